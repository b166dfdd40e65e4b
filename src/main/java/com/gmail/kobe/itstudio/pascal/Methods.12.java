package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import java.text.DecimalFormat;

/**
 * Stores and recalls the calculator's memory slots; index 10 is the "(M)" slot and indices 0 to 9
 * are the numbered slots.
 */
class Methods {
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    static void storeMemory(int idx) {
        try {
            String str = "";
            if (Main.mode == 2) {
                // The radix prefix comes from radixAns when showing a computed answer and from
                // radix while editing, and is added only in mode 2.
                if (!Main.VALID_answer && Main.radix == 10 || Main.VALID_answer && Main.radixAns == 10) {
                    str = "(Dec) ";
                } else if (!Main.VALID_answer && Main.radix == 16 || Main.VALID_answer && Main.radixAns == 16) {
                    str = "(Hex) ";
                } else if (!Main.VALID_answer && Main.radix == 8 || Main.VALID_answer && Main.radixAns == 8) {
                    str = "(Oct) ";
                } else if (!Main.VALID_answer && Main.radix == 2 || Main.VALID_answer && Main.radixAns == 2) {
                    str = "(Bin) ";
                }
            }
            // A buffer of "0", "0.0" or empty clears the slot back to its initial state rather
            // than storing a zero; recallMemory treats memory1 "0" as an empty slot.
            if (Main.buffer.equals("0") || Main.buffer.equals("0.0") || Main.buffer.equals("")) {
                Main.memory1[idx] = "0";
                Main.memory2[idx] = "";
                Main.attrMemory[idx] = 0;
                Main.mexecParams[idx] = new ExecParams();
                Main.dmsMemory[idx].assign(Main.initDms);
                Main.fracMemory[idx].assign(Main.initFrac);
                Main.cmplxMemory[idx].assign(Main.initCmplx);
                Main.matrixMemory[idx] = new Matrix();
            } else if (Main.buffer.equals("NaN") || Main.buffer.equals("Indeterminate.")) {
                // NaN and indeterminate results are not stored
            } else {
                // For attribute 129 the display strings are filled in further down from the matrix
                // name, so the raw buffer is not copied here.
                if (Main.ATTR_buffer != 129) {
                    Main.memory1[idx] = Main.buffer;
                    Main.memory2[idx] = str + Main.answer;
                }
                Main.attrMemory[idx] = Main.ATTR_buffer;
                // The execution parameters are captured at store time so that recallMemory can
                // restore the word setting from this slot.
                Main.mexecParams[idx].getParams();
                Main.mexecParams[idx].ecoord = Main.coordAns;
                // The typed slots are reset before the branch below fills the one matching the
                // attribute, so no stale value from an earlier store stays behind.
                Main.dmsMemory[idx].assign(Main.initDms);
                Main.fracMemory[idx].assign(Main.initFrac);
                Main.cmplxMemory[idx].assign(Main.initCmplx);
                Main.matrixMemory[idx] = new Matrix();
                // When VALID_answer is set the value comes from the parser's last result;
                // otherwise it comes from the edit buffers.
                if (Main.VALID_answer) {
                    if (Main.ATTR_buffer == 161) {
                        Main.dmsMemory[idx].assign(Parser.popD);
                    } else if (Main.ATTR_buffer == 162) {
                        Main.fracMemory[idx].assign(Parser.popF);
                    } else if (Main.ATTR_buffer == 163) {
                        Main.cmplxMemory[idx].assign(Parser.popC);
                    } else if (Main.ATTR_buffer == 129) {
                        if (!Main.mname.equals("")) {
                            Main.memory1[idx] = "[" + Main.mname + "]";
                        } else {
                            // With no matrix name, the label is the answer counter padded to two
                            // digits, for example 3 becomes "[03]".
                            Main.memory1[idx] = "[" + new java.text.DecimalFormat("00").format(Main.ansMatCount) + "]";
                        }
                        Main.memory2[idx] = Main.memory1[idx];
                        // The template index is the single character right after the first
                        // character of popS, so only indices 0 to 9 can be read here.
                        Main.matrixMemory[idx] = new Matrix(Parser.matrixTemplates[Integer.parseInt(Parser.popS.substring(1, 2))]);
                    }
                } else {
                    if (Main.ATTR_buffer == 161) {
                        Main.dmsMemory[idx].assign(Main.dmsBuff);
                    } else if (Main.ATTR_buffer == 162) {
                        Main.fracMemory[idx].assign(Main.fracBuff);
                    } else if (Main.ATTR_buffer == 163) {
                        Main.cmplxMemory[idx].assign(Main.cmplxBuff);
                    } else if (Main.ATTR_buffer == 129) {
                        // Main.idxm is shared state and is overwritten by this search, left at 0
                        // when no name matches.
                        boolean find = false;
                        Main.idxm = 0;
                        // Only the first 8 matrix names are searched.
                        for (int i = 0; i < 8; i++) {
                            if (Main.matName[i].equals(Main.mname)) {
                                Main.idxm = i;
                                find = true;
                                break;
                            }
                        }
                        if (find) {
                            Main.memory1[idx] = "[" + Main.mname + "]";
                            Main.memory2[idx] = "[" + Main.mname + "]";
                            Main.matrixMemory[idx] = new Matrix(Main.matrices[Main.idxm]);
                        } else {
                            // An unknown matrix name leaves the slot looking empty, but the
                            // attribute and parameters set above stay in place.
                            Main.memory1[idx] = "0";
                            Main.memory2[idx] = "";
                        }
                    }
                }
            }
            // Runs after every path, including the NaN path where nothing was stored.
            checkMemory();
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    /**
     * Builds the list labels and shows the store dialog; list row 0 is slot 10 and row i is slot i
     * - 1.
     */
    static void dialogStoreMemory() {
        // Labels fill Main.mem in list order, so row i is written to mem[i]; any failure aborts
        // before the dialog is shown.
        for (int i = 0; i < 11; i++) {
            try {
                if (i == 0) {
                    if (Main.memory1[10].equals("0")) {
                        Main.mem[0] = "(M)";
                    } else {
                        Main.mem[0] = "(M) " + Main.memory2[10];
                    }
                } else if (Main.memory1[i - 1].equals("0")) {
                    Main.mem[i] = "(" + Integer.toString(i) + ")";
                } else {
                    // The separator is an ideographic space, which differs from the ASCII space
                    // used when a label is rebuilt after a store.
                    Main.mem[i] = "(" + Integer.toString(i) + ")\u3000" + Main.memory2[i - 1];
                }
            } catch (Exception e) {
                Main.unexpectedError();
                return;
            }
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
        .setIcon(0)
        .setTitle(R.string.dialog_title_store_memory)
        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        })
        .setItems(Main.mem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {
                    int idx;
                    // Maps the list row back to the slot, so row 0 goes to 10 and row 3 goes to
                    // slot 2.
                    if (item == 0) {
                        idx = 10;
                    } else {
                        idx = item - 1;
                    }
                    if (!Main.editTable) {
                        String str = "";
                        if (Main.mode == 2) {
                            if (!Main.VALID_answer && Main.radix == 10 || Main.VALID_answer && Main.radixAns == 10) {
                                str = "(Dec) ";
                            } else if (!Main.VALID_answer && Main.radix == 16 || Main.VALID_answer && Main.radixAns == 16) {
                                str = "(Hex) ";
                            } else if (!Main.VALID_answer && Main.radix == 8 || Main.VALID_answer && Main.radixAns == 8) {
                                str = "(Oct) ";
                            } else if (!Main.VALID_answer && Main.radix == 2 || Main.VALID_answer && Main.radixAns == 2) {
                                str = "(Bin) ";
                            }
                        }
                        if (Main.buffer.equals("0") || Main.buffer.equals("0.0") || Main.buffer.equals("")) {
                            Main.memory1[idx] = "0";
                            Main.memory2[idx] = "";
                            // The label is written to mem[idx], not mem[item], so for numbered
                            // slots it lands one row away from where the list was built.
                            if (idx == 10) {
                                Main.mem[idx] = "(M)";
                            } else {
                                Main.mem[idx] = "(" + Integer.toString(item) + ")";
                            }
                            Main.attrMemory[idx] = 0;
                            Main.mexecParams[idx] = new ExecParams();
                            Main.dmsMemory[idx].assign(Main.initDms);
                            Main.fracMemory[idx].assign(Main.initFrac);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            Main.matrixMemory[idx] = new Matrix();
                        } else if (Main.buffer.equals("NaN") || Main.buffer.equals("Indeterminate.")) {
                            // NaN and indeterminate results are not stored
                        } else {
                            Main.memory1[idx] = Main.buffer;
                            Main.memory2[idx] = str + Main.answer;
                            if (idx == 10) {
                                Main.mem[idx] = "(M) " + Main.memory2[idx];
                            } else {
                                Main.mem[idx] = "(" + Integer.toString(item) + ") " + Main.memory2[idx];
                            }
                            Main.attrMemory[idx] = Main.ATTR_buffer;
                            Main.mexecParams[idx].getParams();
                            Main.mexecParams[idx].ecoord = Main.coordAns;
                            Main.dmsMemory[idx].assign(Main.initDms);
                            Main.fracMemory[idx].assign(Main.initFrac);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            Main.matrixMemory[idx] = new Matrix();
                            if (Main.VALID_answer) {
                                if (Main.ATTR_buffer == 161) {
                                    Main.dmsMemory[idx].assign(Parser.popD);
                                } else if (Main.ATTR_buffer == 162) {
                                    Main.fracMemory[idx].assign(Parser.popF);
                                } else if (Main.ATTR_buffer == 163) {
                                    Main.cmplxMemory[idx].assign(Parser.popC);
                                } else if (Main.ATTR_buffer == 129) {
                                    if (!Main.mname.equals("")) {
                                        Main.memory1[idx] = "[" + Main.mname + "]";
                                    } else {
                                        Main.memory1[idx] = "[" + new java.text.DecimalFormat("00").format(Main.ansMatCount) + "]";
                                    }
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.matrixMemory[idx] = new Matrix(Parser.matrixTemplates[Integer.parseInt(Parser.popS.substring(1, 2))]);
                                }
                            } else {
                                if (Main.ATTR_buffer == 161) {
                                    Main.dmsMemory[idx].assign(Main.dmsBuff);
                                } else if (Main.ATTR_buffer == 162) {
                                    Main.fracMemory[idx].assign(Main.fracBuff);
                                } else if (Main.ATTR_buffer == 163) {
                                    Main.cmplxMemory[idx].assign(Main.cmplxBuff);
                                } else if (Main.ATTR_buffer == 129) {
                                    boolean find = false;
                                    // This path keeps the found index in a local, unlike
                                    // storeMemory, which writes Main.idxm.
                                    int idxm = 0;
                                    for (int i = 0; i < 8; i++) {
                                        if (Main.matName[i].equals(Main.mname)) {
                                            idxm = i;
                                            find = true;
                                            break;
                                        }
                                    }
                                    if (find) {
                                        Main.memory1[idx] = "[" + Main.mname + "]";
                                        Main.memory2[idx] = "[" + Main.mname + "]";
                                        Main.matrixMemory[idx] = new Matrix(Main.matrices[idxm]);
                                    } else {
                                        Main.memory1[idx] = "0";
                                        Main.memory2[idx] = "";
                                    }
                                }
                            }
                        }
                    } else if (Main.curRow != 0) {
                        int atr = Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1];
                        Main.attrMemory[idx] = atr;
                        Main.mexecParams[idx].getParams();
                        Main.mexecParams[idx].ecoord = Main.coordAns;
                        Main.dmsMemory[idx].assign(Main.initDms);
                        Main.fracMemory[idx].assign(Main.initFrac);
                        Main.cmplxMemory[idx].assign(Main.initCmplx);
                        Main.matrixMemory[idx] = new Matrix();
                        // Attribute 202 keeps the double as text, while 162 and 163 also keep the
                        // typed value for exact recall.
                        if (atr == 202) {
                            Main.memory1[idx] = Double.toString(Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1]);
                            Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                        } else if (atr == 162) {
                            Main.memory1[idx] = Frac.toString(Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1]);
                            Main.memory2[idx] = Main.memory1[idx];
                            Main.fracMemory[idx].assign(Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1]);
                        } else if (atr == 163) {
                            Main.memory1[idx] = Cmplx.toString1(Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1]);
                            Main.memory2[idx] = Main.memory1[idx];
                            Main.cmplxMemory[idx].assign(Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1]);
                        }
                        if (idx == 10) {
                            Main.mem[idx] = "(M) " + Main.memory2[idx];
                        } else {
                            Main.mem[idx] = "(" + Integer.toString(item) + ") " + Main.memory2[idx];
                        }
                    }
                    checkMemory();
                } catch (Exception e) {
                    Main.unexpectedError();
                }
            }
        });
        Main.dialogList = dialogBuilder.create();
        Main.dialogList.show();
        // The window layout is set after show(), since getWindow() is used only once the dialog
        // exists.
        Main.dialogList.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * An empty slot recalls as an empty buffer; otherwise the text depends on the attribute and
     * the current mode.
     */
    static void recallMemory(int idx) {
        try {
            if (Main.memory1[idx].equals("0")) {
                Main.recalledBuffer = "";
            } else {
                // The word setting saved with the slot is restored before any formatting.
                Main.wordorg = Main.mexecParams[idx].eword;
                // Any attribute with both bits 0xC0 set is plain numeric text, for example 202 but
                // not 161 to 163 or 129.
                if ((Main.attrMemory[idx] & 0xC0) == 192) {
                    Main.preciseBuff = Main.memory1[idx];
                    Main.recalledBuffer = Main.formatData2(Main.memory1[idx]);
                } else if (Main.attrMemory[idx] == 161) {
                    if (Main.mode == 1) {
                        Main.dmsBuff.assign(Main.dmsMemory[idx]);
                        Main.recalledBuffer = Dms.toString(Main.dmsMemory[idx]);
                    } else if (Main.mode == 2) {
                        Main.preciseBuff = "";
                        // Mode 2 takes whole numbers only, so degrees are rounded; 12.5 recalls as
                        // 13.
                        Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Dms.toDegree(Main.dmsMemory[idx]))));
                    } else if (Main.mode == 3 || Main.mode == 4) {
                        Main.preciseBuff = Double.toString(Dms.toDegree(Main.dmsMemory[idx]));
                        Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsMemory[idx])));
                    }
                } else if (Main.attrMemory[idx] == 162) {
                    if (Main.mode == 1 || Main.mode == 4) {
                        Main.fracBuff.assign(Main.fracMemory[idx]);
                        Main.recalledBuffer = Frac.toEditFormat(Main.fracMemory[idx]);
                    } else if (Main.mode == 2) {
                        Main.preciseBuff = "";
                        Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Frac.toDouble(Main.fracMemory[idx]))));
                    } else if (Main.mode == 3) {
                        Main.preciseBuff = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                        Main.recalledBuffer = Main.formatData2(Double.toString(Frac.toDouble(Main.fracMemory[idx])));
                    }
                } else if (Main.attrMemory[idx] == 163) {
                    Main.cmplxBuff.assign(Main.cmplxMemory[idx]);
                    // The brackets added around a complex value depend on the text around the
                    // cursor, so recall does not double them inside an existing pair.
                    String buff = restoreChar(Main.textMain.getText().toString());
                    if (!Main.varInput) {
                        // Holds only the text before the cursor; it is compared with the whole
                        // text's ending.
                        String buff1 = buff.substring(0, Main.textMain.getCursor());
                        if (buff.endsWith(")") && buff1.endsWith(",")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                        } else if (buff.endsWith(")") && buff1.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                        } else if (buff.endsWith("(") && buff1.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]) + ")";
                        } else {
                            Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxMemory[idx]) + ")";
                        }
                    } else {
                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                    }
                } else if (Main.attrMemory[idx] == 129) {
                    Main.preciseBuff  = Main.memory2[idx];
                    Main.recalledBuffer = Main.memory1[idx];
                    // A recalled matrix takes the next workspace entry; the name is the label
                    // without its square brackets, for example "[A]" gives "A".
                    Main.matrixCount1++;
                    Main.matName[Main.matrixCount1 - 1] = Main.recalledBuffer.substring(1, Main.recalledBuffer.length() - 1);
                    Main.matrices[Main.matrixCount1 - 1] = new Matrix(Main.matrixMemory[idx]);
                }
            }
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }
}
