package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.WindowManager;

/**
 * Formula history kept as a 30-slot ring (fringBuff*, fringmat*, fringMatrix), with fptr as the
 * next write slot, and a recall order in prevptr[0..prevend] running from newest to oldest.
 */
class Methods {
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    /**
     * Resets every ring slot and every dialog list row, and the ring and recall pointers.
     * fhistory2 keeps only its "(n)" label so the list still shows 30 rows.
     */
    static void clearFormulaHistory() {
        for (int i = 0; i < 30; i++) {
            Main.fringBuff1[i] = "";
            Main.fringBuff2[i] = "";
            Main.fringBuff3[i] = new ExecParams();

            // matrix
            Main.fringmatCount[i] = 0;
            for (int m = 0; m < 8; m++) {
                Main.fringmatName[i][m] = "";
                Main.fringMatrix[i][m] = new Matrix();
            }

            Main.fhistory1[i] = "";
            Main.fhistory2[i] = "(" + Integer.toString(i + 1) + ")";
            Main.fhistmatCount[i] = 0;
            for (int m = 0; m < 8; m++) {
                Main.fhistmatName[i][m] = "";
                Main.fhistMatrix[i][m] = new Matrix();
            }
            Main.prevptr[i] = 0;
        }
        Main.fptr = 0;
        Main.prevcurrent = 0;
        Main.prevend = 0;
    }

    /**
     * Stores the current formula in slot fptr, rebuilds the newest-first recall order, then moves
     * fptr forward with a wrap at 30.
     */
    static void saveFormula() {
        try {
            String radixString = "";
            // In mode 2 the display text gets a radix tag. A radix other than 10, 16, 8 or 2 gets
            // no tag.
            if (Main.mode == 2) {
                if (Main.radix == 10)
                    radixString = "(Dec) ";
                else if (Main.radix == 16)
                    radixString = "(Hex) ";
                else if (Main.radix == 8)
                    radixString = "(Oct) ";
                else if (Main.radix == 2)
                    radixString = "(Bin) ";
            }
            Main.fringBuff1[Main.fptr] = Main.preservingFormula;
            // A trailing "=" is dropped so the stored text can be recalled and parsed again with
            // "=" added.
            if (Main.formulaBuff.endsWith("=")) {
                Main.fringBuff2[Main.fptr] = radixString + Main.formulaBuff.substring(0, Main.formulaBuff.length() - 1);
            } else {
                Main.fringBuff2[Main.fptr] = radixString + Main.formulaBuff;
            }
            Main.fringBuff3[Main.fptr].getParams();

            // matrix
            Main.fringmatCount[Main.fptr] = Main.matrixCount1;
            for (int i = 0; i < Main.matrixCount1; i++) {
                Main.fringmatName[Main.fptr][i] = Main.matName[i];
                // When matrix variables exist, the matvar copies are stored instead of the plain
                // matrices. Copying keeps later edits out of the history.
                if (Main.matvarExist) {
                    Main.fringMatrix[Main.fptr][i] = new Matrix(Main.matvarMatrices[i]);
                } else {
                    Main.fringMatrix[Main.fptr][i] = new Matrix(Main.matrices[i]);
                }
            }

            int tmpptr = Main.fptr;
            Main.prevcurrent = 0;
            // Walk backward from fptr through at most 30 slots. Stop at the first empty slot
            // (prevend = i - 1) or after all 30 (prevend = 29). For example, with fptr 1 and slots
            // 0..1 filled, prevptr = [1, 0] and prevend = 1.
            for (int i = 0; i < 30; i++) {
                if (Main.fringBuff1[tmpptr].equals("")) {
                    Main.prevend = i - 1;
                    break;
                } else {
                    Main.prevptr[i] = tmpptr;
                }
                if (i == 29) {
                    Main.prevend = i;
                    break;
                } else if (tmpptr == 0) {
                    tmpptr = 29;
                } else {
                    tmpptr--;
                }
            }
            if (Main.fptr < 29) {
                Main.fptr++;
            } else {
                Main.fptr = 0;
            }
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    /**
     * Replaces the entry saved last (slot fptr - 1) with the current formula. When fptr is 0
     * nothing is done, so after the ring wraps the entry in slot 29 is not overwritten.
     */
    static void overWriteFormula() {
        try {
            if (Main.fptr != 0) {
                String radixString = "";
                if (Main.mode == 2) {
                    if (Main.radix == 10)
                        radixString = "(Dec) ";
                    else if (Main.radix == 16)
                        radixString = "(Hex) ";
                    else if (Main.radix == 8)
                        radixString = "(Oct) ";
                    else if (Main.radix == 2)
                        radixString = "(Bin) ";
                }
                Main.fringBuff1[Main.fptr - 1] = Main.preservingFormula;
                if (Main.formulaBuff.endsWith("=")) {
                    Main.fringBuff2[Main.fptr - 1] = radixString + Main.formulaBuff.substring(0, Main.formulaBuff.length() - 1);
                } else {
                    Main.fringBuff2[Main.fptr - 1] = radixString + Main.formulaBuff;
                }
                Main.fringBuff3[Main.fptr - 1].getParams();

                // matrix
                Main.fringmatCount[Main.fptr - 1] = Main.matrixCount1;
                for (int i = 0; i < Main.matrixCount1; i++) {
                    Main.fringmatName[Main.fptr - 1][i] = Main.matName[i];
                    if (Main.matvarExist) {
                        Main.fringMatrix[Main.fptr - 1][i] = new Matrix(Main.matvarMatrices[i]);
                    } else {
                        Main.fringMatrix[Main.fptr - 1][i] = new Matrix(Main.matrices[i]);
                    }
                }
            }
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    static void moveFormula() {
        String rsvString1;
        String rsvString2;
        String[] rsvMatName = new String[8];
        Matrix[] rsvMatMatrix = new Matrix[8];
        int rsvMatCount;
        int start, end;

        // prevcurrent 0 means nothing was recalled, or recall wrapped after the last entry, so the
        // entry taken is the oldest in recall order; otherwise it is the entry recalled last
        // (prevcurrent - 1).
        if (Main.prevcurrent == 0) {
            start = Main.prevptr[Main.prevend];
        } else {
            start = Main.prevptr[Main.prevcurrent - 1];
        }
        // end is the newest slot, the one just before fptr, wrapping to 29 when fptr is 0.
        if (Main.fptr == 0) {
            end = 29;
        } else {
            end = Main.fptr - 1;
        }

        // Copy the chosen entry out first, since the shifting below overwrites slot start before
        // the entry is written back at end.
        rsvString1 = Main.fringBuff1[start];
        rsvString2 = Main.fringBuff2[start];

        rsvMatCount = Main.fringmatCount[start];
        for (int j = 0; j < rsvMatCount; j++) {
            rsvMatName[j] = Main.fringmatName[start][j];
            rsvMatMatrix[j] = new Matrix(Main.fringMatrix[start][j]);
        }

        // Entries start+1..end move down one slot so the chosen entry can go to the newest
        // position. When end is behind start, the shift wraps through 29 -> 0.
        if (end >= start) {
            for (int i = start; i <= end; i++) {
                // Slot 29 takes its successor from slot 0, since the ring wraps.
                if (i == 29) {
                    Main.fringBuff1[i] = Main.fringBuff1[0];
                    Main.fringBuff2[i] = Main.fringBuff2[0];
                    Main.fringBuff3[i].assign(Main.fringBuff3[0]);

                    // matrix
                    Main.fringmatCount[i] = Main.fringmatCount[0];
                    for (int j = 0; j < Main.fringmatCount[i]; j++) {
                        Main.fringmatName[i][j] = Main.fringmatName[0][j];
                        Main.fringMatrix[i][j] = new Matrix(Main.fringMatrix[0][j]);
                    }
                } else {
                    Main.fringBuff1[i] = Main.fringBuff1[i + 1];
                    Main.fringBuff2[i] = Main.fringBuff2[i + 1];
                    Main.fringBuff3[i].assign(Main.fringBuff3[i + 1]);

                    // matrix
                    Main.fringmatCount[i] = Main.fringmatCount[i + 1];
                    for (int j = 0; j < Main.fringmatCount[i]; j++) {
                        Main.fringmatName[i][j] = Main.fringmatName[i + 1][j];
                        Main.fringMatrix[i][j] = new Matrix(Main.fringMatrix[i + 1][j]);
                    }
                }
            }
        } else {
            // Wrapped case, for example start 27 and end 2: 27..28 take 28..29, 29 takes 0, then
            // 0..2 take 1..3.
            for (int i = start; i <= 28; i++) {
                Main.fringBuff1[i] = Main.fringBuff1[i + 1];
                Main.fringBuff2[i] = Main.fringBuff2[i + 1];
                Main.fringBuff3[i].assign(Main.fringBuff3[i + 1]);

                // matrix
                Main.fringmatCount[i] = Main.fringmatCount[i + 1];
                for (int j = 0; j < Main.fringmatCount[i]; j++) {
                    Main.fringmatName[i][j] = Main.fringmatName[i + 1][j];
                    Main.fringMatrix[i][j] = new Matrix(Main.fringMatrix[i + 1][j]);
                }
            }
            Main.fringBuff1[29] = Main.fringBuff1[0];
            Main.fringBuff2[29] = Main.fringBuff2[0];
            Main.fringBuff3[29].assign(Main.fringBuff3[0]);

            // matrix
            Main.fringmatCount[29] = Main.fringmatCount[0];
            for (int j = 0; j < Main.fringmatCount[29]; j++) {
                Main.fringmatName[29][j] = Main.fringmatName[0][j];
                Main.fringMatrix[29][j] = new Matrix(Main.fringMatrix[0][j]);
            }

            // Slot end takes end+1 here too, but it is overwritten just below by the saved entry.
            for (int i = 0; i <= end; i++) {
                Main.fringBuff1[i] = Main.fringBuff1[i + 1];
                Main.fringBuff2[i] = Main.fringBuff2[i + 1];
                Main.fringBuff3[i].assign(Main.fringBuff3[i + 1]);

                // matrix
                Main.fringmatCount[i] = Main.fringmatCount[i + 1];
                for (int j = 0; j < Main.fringmatCount[i]; j++) {
                    Main.fringmatName[i][j] = Main.fringmatName[i + 1][j];
                    Main.fringMatrix[i][j] = new Matrix(Main.fringMatrix[i + 1][j]);
                }
            }

        }
        Main.fringBuff1[end] = rsvString1;
        Main.fringBuff2[end] = rsvString2;
        // The params come from the current state through getParams, not from the moved entry.
        Main.fringBuff3[end].getParams();

        // matrix
        Main.fringmatCount[end] = rsvMatCount;
        for (int j = 0; j < Main.fringmatCount[end]; j++) {
            Main.fringmatName[end][j] = rsvMatName[j];
            Main.fringMatrix[end][j] = new Matrix(rsvMatMatrix[j]);
        }

        // The recall cursor goes back to the newest entry.
        Main.prevcurrent = 0;
    }

    /**
     * Copies the ring into fhistory* in recall order and shows it as a list. Rows past prevend
     * keep only the "(n)" label.
     */
    static void dialogRecallFormulaHistory() {
        AlertDialog.Builder builder;
        int ncount = 0;
        try {
            for (int i = 0; i <= Main.prevend; i++) {
                Main.fhistory1[i] = Main.fringBuff1[Main.prevptr[i]];
                // The ideographic space separates the index from the formula. The text passes
                // through HTML so that replaceSuffix markup is rendered.
                Main.fhistory2[i] = Html.fromHtml("(" + Integer.toString(i + 1) + ")\u3000"
                        + replaceSuffix(Main.fringBuff2[Main.prevptr[i]]));
                Main.fexecParams[i].assign(Main.fringBuff3[Main.prevptr[i]]);

                // matrix
                Main.fhistmatCount[i] = Main.fringmatCount[Main.prevptr[i]];
                // An entry with no matrices gets its 8 matrix rows reset, so data from earlier
                // dialogs does not remain.
                if (Main.fhistmatCount[i] != 0) {
                    for (int j = 0; j < Main.fhistmatCount[i]; j++) {
                        Main.fhistmatName[i][j] = Main.fringmatName[Main.prevptr[i]][j];
                        Main.fhistMatrix[i][j] = new Matrix(Main.fringMatrix[Main.prevptr[i]][j]);
                    }
                } else {
                    for (int j = 0; j < 8; j++) {
                        Main.fhistmatName[i][j] = "";
                        Main.fhistMatrix[i][j] = new Matrix();
                    }
                }
                ncount++;
            }
            for (int i = ncount; i < 30; i++) {
                Main.fhistory1[i] = "";
                Main.fhistory2[i] = Html.fromHtml("(" + Integer.toString(i + 1) + ")");
            }
        } catch (Exception e) {
            Main.unexpectedError();
            // The dialog is not shown when the list could not be built.
            return;
        }
        builder = new AlertDialog.Builder(context)
                .setIcon(0)
                .setTitle(R.string.dialog_title_formula_history)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setItems(Main.fhistory2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String formulaView1;
                        int prevcurrent1;
                        int n;

                        try {
                            Main.prevcurrent = item;
                            Main.recalledFormula = Main.fringBuff2[Main.prevptr[item]];
                            // An empty slot stored as the bare "(n) " label is not recalled.
                            if (Main.recalledFormula.equals("(" + Integer.toString(item + 1) + ") ")) {
                                return;
                            }

                            // keep the recalled formula and position across the parser reset
                            formulaView1 = Main.recalledFormula;
                            prevcurrent1 = Main.prevcurrent;
                            Main.parser.clear();
                            Main.parser.clearPtoken();
                            Main.recalledFormula = formulaView1;
                            Main.prevcurrent = prevcurrent1;
                            // Drops the leading radix tag such as "(Hex) ". The text up to the
                            // first space is removed.
                            n = Main.recalledFormula.indexOf(" ");
                            if (n != -1) { // hit
                                Main.recalledFormula = Main.recalledFormula.substring(n + 1);
                            }

                            Main.preciseFormula = Main.fhistory1[item];
                            Main.parser.clear();
                            Main.parser.clearPtoken();
                            Main.convDms = false;
                            // The first parse runs on the stored full-precision text (fhistory1)
                            // with convDms off. Its tokens fill ptoken with any "°" removed, for
                            // tokens whose attribute has bit 0x80 set, except 0xC1.
                            Main.parser.parse(Main.preciseFormula + "=");

                            // formula registration(accuracy version conversion)
                            for (int i = 0; i < Parser.tn - 1; i++) {
                                if ((Parser.attr[i] & 0x80) == 128 && Parser.attr[i] != 0xC1) {
                                    if (Parser.token[i].endsWith("°")) {
                                        Parser.ptoken[i] = Parser.token[i].replace("°", "");
                                    } else {
                                        Parser.ptoken[i] = Parser.token[i];
                                    }
                                }
                            }

                            Main.convDms = true;
                            Main.parser.clear();
                            // The second parse runs on the display text with convDms on. Wherever
                            // a precise token equals the displayed one, ptoken is cleared so only
                            // differing tokens keep a precise value. A 0xA1 token is cleared only
                            // when it is at most 10 characters long.
                            Main.parser.parse(Main.recalledFormula + "=");

                            // display `formula` restore
                            for (int i = 0; i < Parser.tn - 1; i++) {
                                if ((Parser.attr[i] != 0xA1) && (Parser.token[i].equals(Parser.ptoken[i]))) {
                                    Parser.ptoken[i] = "";
                                } else if ((Parser.attr[i] == 0xA1) && (Parser.ptoken[i].length() <= 10) && (Parser.token[i].equals(Parser.ptoken[i]))) {
                                    Parser.ptoken[i] = "";
                                }
                            }

                            // matrix to confirm
                            if (Main.fhistmatCount[item] != 0) {
                                Main.matrixCount1 = Main.fhistmatCount[item];
                                for (int kk = 0; kk < Main.matrixCount1; kk++) {
                                    Main.matName[kk] = Main.fhistmatName[item][kk];
                                    Main.matrices[kk] = new Matrix(Main.fhistMatrix[item][kk]);

                                    // check `matvarName` exist
                                    Main.tmpvn = 0;
                                    for (int i = 0; i < Main.matrices[kk].row; i++) {
                                        for (int j = 0; j < Main.matrices[kk].col; j++) {
                                            // Elements with e5 == 16 are parsed to collect their
                                            // variable names, without repeats, into tmpvarName.
                                            // matvarExist is set when any variable is found.
                                            if (Main.matrices[kk].elmt[i][j].e5 == 16) {
                                                Main.parser.clear();
                                                Main.parser.parse(Main.matrices[kk].elmt[i][j].e1 + "=");
                                                for (int k = 0; k < Parser.vn; k++) {
                                                    boolean find = false;
                                                    for (int l = 0; l <= Main.tmpvn; l++) {
                                                        if (Main.tmpvarName[l].equals(Parser.variable[k])) {
                                                            Main.matvarExist = true;
                                                            find = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!find) {
                                                        Main.matvarExist = true;
                                                        Main.tmpvarName[Main.tmpvn] = Parser.variable[k];
                                                        Main.tmpvn++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    Main.mvn[kk] = Main.tmpvn;
                                    for (int i = 0; i < Main.tmpvn; i++) {
                                        Main.matvarName[kk][i] = Main.tmpvarName[i];
                                    }
                                }
                            }

                            // specified parameters unmatched confirm
                            if (Main.mode != 4 || !Main.editTable) {
                                Main.execParams.getParams();

                                // When the entry's params differ from the current ones, the radix
                                // and fse the entry needs are kept before setParams switches
                                // modes. For emode 2 the entry's own eradix is kept.
                                if (!Main.execParams.equals(Main.fexecParams[item])) {
                                    if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 1) {
                                        if (Main.mode == 2) {
                                            Main.radixrsv = Main.radix;
                                        }
                                    } else if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 3 || Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 4) {
                                        if (Main.mode == 2) {
                                            Main.radixrsv = Main.radix;
                                        }
                                        Main.fsersv = Main.fse;
                                    } else if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 2) {
                                        if (Main.mode == 2)
                                            Main.radixrsv = Main.fringBuff3[Main.prevptr[Main.prevcurrent]].eradix;
                                    }
                                    Main.fexecParams[item].setParams();

                                    Main.setupDisplayAndKey();
                                    Main.radixAns = Main.radix;
                                }
                            }

                            // Moves the recall cursor forward, wrapping to 0 after prevend.
                            if (Main.prevcurrent < Main.prevend) {
                                Main.prevcurrent++;
                            } else {
                                Main.prevcurrent = 0;
                            }

                            // add to textMain
                            if (!Main.editTable) {
                                Main.textMain.clear();
                                Main.textMain.add(Main.recalledFormula);
                                Main.textMain.setCursor(Main.textMain.getText().toString().length());
                                Main.VALID_answer = false;
                            } else {
                                // In table editing, recall goes to the current cell only if a cell
                                // is selected and the entry has no matrices. An open cell gets the
                                // text appended. Otherwise the cell is replaced and opened for
                                // editing.
                                if (Main.curRow != 0 && Main.fhistmatCount[item] == 0) {
                                    if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledFormula);
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1].getText().toString().length());
                                    } else {
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledFormula);
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1].getText().toString().length());
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                        Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                    }
                                    Main.cellBuff5[Main.curRow - 1][Main.curCol - 1] = 0;
                                }
                            }
                        } catch (Exception e) {
                            Main.unexpectedError();
                        }
                    }
                });
        Main.dialogList = builder.create();
        Main.dialogList.show();
        Main.dialogList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

}
