package com.gmail.kobe.itstudio.pascal;

import android.text.Html;
import java.text.DecimalFormat;

class Methods {

    static void clearResultHistory() {
        int i;
        // Every history array is reset for all 30 ring slots; slots 0 to 29 are assumed to exist
        // in each array.
        for (i = 0; i < 30; i++) {
            Main.ringBuff1[i] = "0";
            Main.ringBuff2[i] = "";
            Main.ringBuff3[i]   = new ExecParams();
            Main.attrRingBuff[i]   = 0;
            Main.dmsRingBuff[i].assign(Main.initDms);
            Main.fracRingBuff[i].assign(Main.initFrac);
            Main.cmplxRingBuff[i].assign(Main.initCmplx);
            Main.matrixRingBuff[i] = new Matrix();
            Main.history1[i] = "0";
            // History labels are numbered from 1, so slot 0 shows "(1)".
            Main.history2[i] = Html.fromHtml("(" + Integer.toString(i+1) + ")");
            Main.attrHistory[i] = 0;
            Main.hexecParams[i]   = new ExecParams();
            Main.dmsHistory[i].assign(Main.initDms);
            Main.fracHistory[i].assign(Main.initFrac);
            Main.cmplxHistory[i].assign(Main.initCmplx);
            Main.matrixHistory[i] = new Matrix();
            Main.ansptr[i] = 0;
        }
        Main.hptr = 0;
        Main.anscurrent = 0;
        Main.ansend = 0;
        Main.ansMatCount = 0;
    }

    /**
     * Stores the current result at hptr in the 30-entry ring, then rebuilds ansptr so that recall
     * starts from the newest entry.
     */
    static void saveResult() {
        int i, ptr;
        String typePortion = "";
        try {
            // Zero and empty results are not stored, which keeps "0" usable as the marker for an
            // unused slot.
            if (Main.buffer.equals("0") || Main.buffer.equals("0.0") || Main.buffer.equals("")) return;
            if (Main.ATTR_buffer == 129) {
                if (!Main.mname.equals("")) {
                    Main.ringBuff1[Main.hptr] = "[" + Main.mname + "]";
                } else {
                    // Unnamed matrix results get a two-digit label such as "[07]"; the counter
                    // wraps from 99 back to 0, so labels repeat after 100 unnamed matrices.
                    Main.ringBuff1[Main.hptr] = "[" + new DecimalFormat("00").format(Main.ansMatCount) + "]";
                    if (Main.ansMatCount < 99) Main.ansMatCount++;
                    else Main.ansMatCount = 0;
                }
            } else {
                Main.ringBuff1[Main.hptr] = Main.buffer;
            }
            if (Main.mode == 2) {
                if (Main.radix == 10) typePortion = "(Dec) ";
                else if (Main.radix == 16) typePortion = "(Hex) ";
                else if (Main.radix == 8) typePortion = "(Oct) ";
                else if (Main.radix == 2) typePortion = "(Bin) ";
            }
            if (Main.ATTR_buffer == 129) {
                Main.ringBuff2[Main.hptr] = Main.ringBuff1[Main.hptr];
            } else {
                Main.ringBuff2[Main.hptr] = typePortion + Main.answer;
            }
            Main.ringBuff3[Main.hptr].getParams();
            Main.attrRingBuff[Main.hptr]   = Main.ATTR_buffer;
            // Fresh objects are created for every saved slot so that a later assign into one slot
            // cannot alter another slot's value.
            Main.dmsRingBuff[Main.hptr]    = new Dms();
            Main.fracRingBuff[Main.hptr]   = new Frac();
            Main.cmplxRingBuff[Main.hptr]  = new Cmplx();
            if (Main.ATTR_buffer == 161) {
                Main.dmsRingBuff[Main.hptr].assign(Parser.popD);
            } else if (Main.ATTR_buffer == 162) {
                Main.fracRingBuff[Main.hptr].assign(Parser.popF);
            } else if (Main.ATTR_buffer == 163) {
                Main.cmplxRingBuff[Main.hptr].assign(Parser.popC);
            } else if (Main.ATTR_buffer == 129) {
                // The matrix index is read from the second character of popS, so this assumes a
                // single-digit index right after a one-character prefix; a non-digit throws and is
                // reported as an unexpected error.
                Main.idxm = Integer.parseInt(Parser.popS.substring(1,2));
                Main.matrixRingBuff[Main.hptr] = new Matrix(Parser.matrixSources[Main.idxm]);
            }
            // Rebuild the recall order, newest result first
            ptr = Main.hptr;
            Main.anscurrent = 0;
            for (i = 0; i < 30; i++) {
                // A slot still holding "0" was never filled since the last clear, so the walk
                // stops there; saveResult never stores "0" because such buffers return early.
                if (Main.ringBuff1[ptr].equals("0")) {
                    // ansend is the index of the last valid entry in ansptr; it becomes -1 only if
                    // the newest slot were empty.
                    Main.ansend = i - 1;
                    break;
                }
                Main.ansptr[i] = ptr;
                if (i == 29) Main.ansend = i;
                // Walk backwards around the 30-slot ring, wrapping from 0 to 29, so ansptr[0] is
                // the newest result and higher indexes are older ones.
                if (ptr == 0) ptr = 29;
                else          ptr = ptr - 1;
            }
            // hptr is advanced only after the recall order is rebuilt, because that rebuild starts
            // from the slot just written.
            if (Main.hptr < 29) Main.hptr++;
            else           Main.hptr = 0;
        } catch (Exception e) { Main.unexpectedError(); }
    }

    static void previousResult() {
        String typePortion1;
        String typePortion2;
        boolean VALID_answer2;
        try {
            Main.attrResult = Main.attrRingBuff[Main.ansptr[Main.anscurrent]];
            Main.wordorg = Main.ringBuff3[Main.ansptr[Main.anscurrent]].eword;
            if (Main.attrResult == 0) {
                Main.recalledBuffer = "";
            } else if ((Main.attrResult & 0xc0) == 192) {
                Main.preciseBuff = Main.ringBuff1[Main.ansptr[Main.anscurrent]];
                Main.recalledBuffer = Main.formatData2(Main.preciseBuff);
            } else if (Main.attrResult == 161) {
                if (Main.mode == 1) {
                    Main.dmsBuff.assign(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]]);
                    Main.recalledBuffer = Dms.toString(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]]);
                } else if (Main.mode == 3 || Main.mode == 4) {
                    Main.preciseBuff = Double.toString(Dms.toDegree(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]]));
                    Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]])));
                } else if (Main.mode == 2) {
                    Main.preciseBuff = "";
                    // In mode 2 the degree value is rounded to a whole number before formatting,
                    // for example 12.5 degrees becomes 13.
                    Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Dms.toDegree(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]]))));
                }
            } else if (Main.attrResult == 162) {
                if (Main.mode == 1 || Main.mode == 4) {
                    Main.fracBuff.assign(Main.fracRingBuff[Main.ansptr[Main.anscurrent]]);
                    Main.recalledBuffer = Frac.toEditFormat(Main.fracRingBuff[Main.ansptr[Main.anscurrent]]);
                } else if (Main.mode == 3) {
                    Main.preciseBuff = Double.toString(Frac.toDouble(Main.fracRingBuff[Main.ansptr[Main.anscurrent]]));
                    Main.recalledBuffer = Main.formatData2(Double.toString(Frac.toDouble(Main.fracRingBuff[Main.ansptr[Main.anscurrent]])));
                } else if (Main.mode == 2) {
                    Main.preciseBuff = "";
                    Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Frac.toDouble(Main.fracRingBuff[Main.ansptr[Main.anscurrent]]))));
                }
            } else if (Main.attrResult == 163) {
                // VALID_answer is switched off while the complex value is prepared and restored
                // afterwards, leaving the caller's flag unchanged.
                VALID_answer2 = Main.VALID_answer;
                Main.VALID_answer = false;
                Main.cmplxBuff.assign(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                typePortion1 = restoreChar(Main.textMain.getText().toString());
                if (!Main.varInput && !Main.editTable) {
                    // With no previous recall, the parentheses needed around the complex value
                    // depend on the text on both sides of the cursor; for example, with the cursor
                    // inside "()" the value is inserted bare.
                    if (Main.recalledBufferPrev.equals("")) {
                        typePortion2 = typePortion1.substring(0, Main.textMain.getCursor());
                        if (typePortion1.endsWith("()") && typePortion2.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("(") && typePortion2.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]) + ")";
                        } else if (typePortion1.endsWith(")") && typePortion2.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith(")") && typePortion2.endsWith(",")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else {
                            Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]) + ")";
                        }
                    } else {
                        // typePortion2 is the text after the previously recalled value, so
                        // replacing that value keeps the existing brackets or commas around it.
                        typePortion2 = typePortion1.substring(typePortion1.indexOf(Main.recalledBufferPrev) + Main.recalledBufferPrev.length());
                        if (typePortion1.endsWith("(" + Main.recalledBufferPrev + ")")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("(" + Main.recalledBufferPrev + typePortion2) && typePortion2.startsWith(",")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("," + Main.recalledBufferPrev + typePortion2) && typePortion2.startsWith(",")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("," + Main.recalledBufferPrev + typePortion2) && typePortion2.startsWith(")")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("(" + Main.recalledBufferPrev)) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]) + ")";
                        } else {
                            Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]) + ")";
                        }
                    }
                } else {
                    Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                }
                Main.VALID_answer = VALID_answer2;
            } else if (Main.attrResult == 129) {
                if (!Main.editTable) {
                    Main.preciseBuff = Main.ringBuff1[Main.ansptr[Main.anscurrent]].replace(" ", "");
                    Main.recalledBuffer = Main.ringBuff2[Main.ansptr[Main.anscurrent]].replace(" ", "");
                    // Consecutive matrix recalls reuse one matrix slot; matrixCount1 only grows on
                    // the first recall after prevMatrix was cleared.
                    if (!Main.prevMatrix) {
                        Main.matrixCount1++;
                        Main.prevMatrix = true;
                    }
                    // The stored label has its surrounding brackets removed, for example "[07]"
                    // becomes "07".
                    Main.matName[Main.matrixCount1 - 1] = Main.recalledBuffer.substring(1, Main.recalledBuffer.length() - 1);
                    Main.matrices[Main.matrixCount1 - 1] = new Matrix(Main.matrixRingBuff[Main.ansptr[Main.anscurrent]]);
                }
            }
            // Each call steps one entry older, returning to the newest entry after ansend, so
            // repeated recalls cycle through the history.
            if (Main.anscurrent < Main.ansend) Main.anscurrent++;
            else                     Main.anscurrent = 0;
        } catch (Exception e) { Main.unexpectedError(); }
    }
}
