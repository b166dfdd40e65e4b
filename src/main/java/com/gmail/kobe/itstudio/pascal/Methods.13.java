package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.WindowManager;

/**
 * Helpers for the calculator's memory dialogs; all state lives in static fields of Main, so every
 * method here reads and mutates Main directly.
 */
class Methods {
    /**
     * The context is captured once at class load from Main.context, so Main.context must be set
     * before Methods is first touched.
     */
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    // Inquires which memory address to recall the value and recalls the value
    static void dialogRecallMemory() {
        // Sets up Dialog List of Memory
        for (int i = 0; i < 11; i++) {
            // Any failure while building the labels aborts the whole dialog instead of showing a
            // partial list.
            try {
                // List row 0 is the "(M)" slot, which is stored at index 10; rows 1 to 10 map to
                // slots 0 to 9, so Main.mem needs at least 11 entries and the memory arrays at
                // least 11.
                if (i == 0) {
                    // A memory1 value of "0" marks an empty slot, which is labelled without any
                    // stored text.
                    if (Main.memory1[10].equals("0")) {
                        Main.mem[0] = "(M)";
                    } else {
                        // The label shows memory2, while the value recalled later comes from
                        // memory1 or the typed memory arrays.
                        Main.mem[0] = "(M) " + Main.memory2[10];
                    }
                } else {
                    if (Main.memory1[i - 1].equals("0")) {
                        Main.mem[i] = "(" + Integer.toString(i) + ")";
                    } else {
                        // Numbered rows separate the label from the value with an ideographic
                        // space, the "(M)" row with an ASCII space; row 3 holding "x" reads "(3)"
                        // then that space then "x".
                        Main.mem[i] = "(" + Integer.toString(i) + ")\u3000" + Main.memory2[i - 1];
                    }
                }
            } catch (Exception e) {
                // Reports the failure and skips showing the dialog.
                Main.unexpectedError();
                return;
            }
        }

        // Shows Dialog
        // Dialog List of Memory is about to show.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setIcon(0).setTitle(R.string.dialog_title_recall_memory).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            // Cancel needs no action; dismissing the dialog is enough.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setItems(Main.mem, new DialogInterface.OnClickListener() {
            // Runs when a row is picked: converts the stored value for the current mode and
            // inserts it into the main display or the current table cell.
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Any exception in the recall is routed to unexpectedError rather than left to
                // escape the click handler.
                try {
                    // Slot index in the memory arrays, reversing the row mapping used for the
                    // labels.
                    int idx;

                    // address of memory
                    if (item == 0) {
                        // Row 0 is the "(M)" slot stored last, at index 10.
                        idx = 10;
                    } else {
                        // Rows 1 to 10 map to slots 0 to 9; row 4 recalls slot 3.
                        idx = item - 1;
                    }

                    // Clears the previous valid answer
                    if (Main.VALID_answer) {
                        // With a finished answer on screen and no error, the display is reset by
                        // ac() and VALID_answer is set back to true, so the branch further down
                        // replaces the answer instead of appending to it.
                        if (!Main.error) {
                            Main.ac();
                            Main.VALID_answer = true;
                        }
                    }

                    // Not Table input
                    if (!Main.editTable) {
                        // When recalling a data which stores nothing inside
                        if (Main.memory1[idx].equals("0")) {
                            // An empty slot recalls nothing; recalledBuffer is only cleared, and
                            // nothing is shown.
                            Main.recalledBuffer = "";
                        } else {
                            // Carries the slot's stored word setting over to the recalled value.
                            Main.wordorg = Main.mexecParams[idx].eword;

                            // Real Number
                            if ((Main.attrMemory[idx] & 0b11000000) == 0b11000000) {
                                // preciseBuff keeps the full-precision string while recalledBuffer
                                // holds the formatted display text.
                                Main.preciseBuff = Main.memory1[idx];
                                Main.recalledBuffer = Main.formatData2(Main.memory1[idx]);
                            } else if (Main.attrMemory[idx] == 0b10100001) {
                                // DMS
                                // In DMS mode
                                if (Main.mode == 1) {
                                    // In mode 1 the DMS value keeps its own type and shows in DMS
                                    // notation.
                                    Main.dmsBuff.assign(Main.dmsMemory[idx]);
                                    Main.recalledBuffer = Dms.toString(Main.dmsMemory[idx]);

                                    // In Decimal or Frac Decimal Format Mode
                                } else if (Main.mode == 3 || Main.mode == 4) {
                                    // Modes 3 and 4 get the value converted to decimal degrees.
                                    Main.preciseBuff = Double.toString(Dms.toDegree(Main.dmsMemory[idx]));
                                    Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsMemory[idx])));

                                    // In Hex Format Mode
                                } else if (Main.mode == 2) {
                                    // Mode 2 shows the degrees rounded to a whole number and
                                    // leaves no precise value; 12.6 degrees shows as 13.
                                    Main.preciseBuff = "";
                                    Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Dms.toDegree(Main.dmsMemory[idx]))));
                                }
                            } else if (Main.attrMemory[idx] == 0b10100010) {
                                // FRACTIONAL NUMBER
                                if (Main.mode == 1 || Main.mode == 4) {
                                    // Modes 1 and 4 keep the fraction as a fraction; in the other
                                    // modes it is turned into a double.
                                    Main.fracBuff.assign(Main.fracMemory[idx]);
                                    Main.recalledBuffer = Frac.toEditFormat(Main.fracMemory[idx]);
                                } else if (Main.mode == 3) {
                                    Main.preciseBuff = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                    Main.recalledBuffer = Main.formatData2(Double.toString(Frac.toDouble(Main.fracMemory[idx])));
                                } else if (Main.mode == 2) {
                                    // Mode 2 rounds the fraction; 7/2 becomes 4, since Math.round
                                    // rounds halves up.
                                    Main.preciseBuff = "";
                                    Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Frac.toDouble(Main.fracMemory[idx]))));
                                }
                            } else if (Main.attrMemory[idx] == 0b10100011) {
                                // COMPLEX NUMBER
                                Main.cmplxBuff.assign(Main.cmplxMemory[idx]);

                                // For a complex number, the parentheses added depend on the text
                                // around the cursor, so the result stays a single bracketed value.
                                String buff;
                                buff = Methods.restoreChar(Main.textMain.getText().toString());
                                if (!Main.varInput) {
                                    String buff1;
                                    // The text before the cursor; the cursor must not exceed the
                                    // restored text length, or substring throws.
                                    buff1 = buff.substring(0, Main.textMain.getCursor());

                                    // Just after a comma or an opening parenthesis, with a closing
                                    // one already at the end, the value is inserted bare.
                                    if (buff.endsWith(")") && buff1.endsWith(",")) {
                                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                                    } else if (buff.endsWith(")") && buff1.endsWith("(")) {
                                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                                    } else if (buff.endsWith("(") && buff1.endsWith("(")) {
                                        // An opening parenthesis at both the end and the cursor
                                        // gets only the closing one added.
                                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]) + ")";
                                    } else {
                                        // In every other position the value is wrapped in its own
                                        // pair of parentheses.
                                        Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxMemory[idx]) + ")";
                                    }
                                } else {
                                    // During variable input the complex value goes in without
                                    // parentheses.
                                    Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                                }
                            } else if (Main.attrMemory[idx] == 0b10000001) {
                                // MATRIX
                                Main.recalledBuffer = Main.memory1[idx];
                                // A matrix slot holds its bracketed name in memory1 and the text
                                // from memory2 as the precise value.
                                Main.preciseBuff = Main.memory2[idx];

                                // The number of retrieved matrices increases by one
                                Main.matrixCount1++;

                                // Gives user assigned name to matrix
                                Main.matName[Main.matrixCount1 - 1] = Main.recalledBuffer.substring(1, Main.recalledBuffer.length() - 1);

                                // Restores the matrix from matrix memory
                                Main.matrices[Main.matrixCount1 - 1] = new Matrix(Main.matrixMemory[idx]);
                            }

                            // Final placement: a valid answer is replaced, otherwise the value is
                            // appended to the formula being edited.
                            if (Main.VALID_answer) {
                                if (Main.error) {
                                    //  Error occurs
                                    if (Main.memory2[idx].contains(" ")) {
                                        // For the error display, memory2 text after the first
                                        // space is used; "(1) x+y" gives "x+y".
                                        Main.errorItem = Main.memory2[idx].substring(Main.memory2[idx].indexOf(" ") + 1);
                                    } else {
                                        Main.errorItem = Main.memory2[idx];
                                    }

                                    // Commas are removed from the error text, so it has no
                                    // thousands separators.
                                    Main.errorItem = Main.errorItem.replace(",", "");
                                    Main.formulaBuff = Main.errorItem;
                                    Main.errorPos = 0;
                                    // The display is replaced by the item in red followed by
                                    // "Error.", with the cursor at the end of the item.
                                    Main.textMain.clear();
                                    Main.textMain.append(Html.fromHtml("<font color =\"red\">" + Main.errorItem + "</font>"));
                                    Main.textMain.add("\nError.");
                                    Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                                } else {
                                    // No error occurs
                                    if (!Main.varInput) {
                                        // Stores the recalled data
                                        Main.textMain.clear();
                                        // The recalled value replaces the old answer on screen and
                                        // starts a new formula.
                                        Main.textMain.add(Main.recalledBuffer);

                                        // Clearing VALID_answer makes later input extend this
                                        // formula instead of replacing it.
                                        Main.VALID_answer = false;
                                        if ((Main.attrMemory[idx] & 0b11000000) == 0b11000000) {
                                            // An infinity string is not copied into the token, so
                                            // the token keeps whatever the parser set.
                                            if (!Main.preciseBuff.contains("\u221e")) {
                                                // The display shows rounded text, so token 0 is
                                                // overwritten with the full-precision value for
                                                // evaluation.
                                                Parser.ptoken[0] = Main.preciseBuff;
                                            }
                                        } else if (Main.attrMemory[idx] == 0b10100001) {
                                            if (Main.mode == 1) {
                                                // Mode 1 shows DMS text, so the token gets the DMS
                                                // value's degree field as a double.
                                                Parser.ptoken[0] = Double.toString(Main.dmsBuff.degree);
                                            } else {
                                                Parser.ptoken[0] = Main.preciseBuff;
                                            }
                                        } else if (Main.attrMemory[idx] == 0b10100010) {
                                            // In mode 1 the fraction stays a fraction and the
                                            // parsed token is kept; otherwise the precise decimal
                                            // is used.
                                            if (Main.mode != 1) {
                                                Parser.ptoken[0] = Main.preciseBuff;
                                            }
                                        } else if (Main.attrMemory[idx] == 0b10100011) {
                                            if (!Cmplx.isInfinity(Main.cmplxBuff)) {
                                                // Token positions assume the layout the parser gives
                                                // for a bare complex value: in coord 1, a pure
                                                // imaginary value has its magnitude in token 1,
                                                // otherwise the real part is in token 1 and the
                                                // absolute imaginary part in token 3.
                                                if (Main.coord == 1 && Cmplx.Re(Main.cmplxBuff) == 0) {
                                                    Parser.ptoken[1] = Double.toString(Cmplx.Im(Main.cmplxBuff));
                                                } else if (Main.coord == 1 && Cmplx.Re(Main.cmplxBuff) != 0) {
                                                    Parser.ptoken[1] = Double.toString(Cmplx.Re(Main.cmplxBuff));
                                                    Parser.ptoken[3] = Double.toString(Math.abs(Cmplx.Im(Main.cmplxBuff)));
                                                } else {
                                                    // Any other coord stores the modulus in token 1 and
                                                    // the argument in token 3.
                                                    Parser.ptoken[1] = Double.toString(Cmplx.abs(Main.cmplxBuff));
                                                    Parser.ptoken[3] = Double.toString(Cmplx.arg(Main.cmplxBuff));
                                                }
                                            }
                                        } else if (Main.attrMemory[idx] == 0b10000001) {
                                            // Matrix
                                            // variable name
                                            for (int i = 0; i < Main.matrices[Main.matrixCount1 - 1].row; i++) {
                                                for (int j = 0; j < Main.matrices[Main.matrixCount1 - 1].col; j++) {
                                                    if (Main.matrices[Main.matrixCount1 - 1].elmt[i][j].e5 == 0b00010000) {
                                                        Main.parser.clear();
                                                        Main.parser.parse(Main.matrices[Main.matrixCount1 - 1].elmt[i][j].e1 + "=");
                                                        for (int k = 0; k < Parser.vn; k++) {
                                                            boolean find = false;
                                                            // Includes the slot at tmpvn, so tmpvarName must
                                                            // hold at least tmpvn + 1 non-null entries.
                                                            for (int kk = 0; kk <= Main.tmpvn; kk++) {
                                                                if (Main.tmpvarName[kk].equals(Parser.variable[k])) {
                                                                    Main.matvarExist = true;
                                                                    find = true;
                                                                    break;
                                                                }
                                                            }
                                                            // Adds a name only if it was not seen before;
                                                            // matvarExist is set whenever any variable is found.
                                                            if (!find) {
                                                                Main.matvarExist = true;
                                                                Main.tmpvarName[Main.tmpvn] = Parser.variable[k];
                                                                Main.tmpvn++;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Add to mvn and matvarname
                                            Main.mvn[Main.matrixCount1 - 1] = Main.tmpvn;
                                            // Records the matrix's variable count and names under
                                            // its new matrix index.
                                            for (int i = 0; i < Main.tmpvn; i++) {
                                                Main.matvarName[Main.matrixCount1 - 1][i] = Main.tmpvarName[i];
                                            }
                                        }
                                        // The precise value has been moved into the tokens and is
                                        // cleared so it does not affect the next recall.
                                        Main.preciseBuff = "";
                                    }
                                }
                            } else {
                                // Appends to an expression already being edited.
                                if (Main.error) {
                                    //  Error occurs
                                    if (Main.memory2[idx].contains(" ")) {
                                        Main.errorItem = Main.memory2[idx].substring(Main.memory2[idx].indexOf(" ") + 1);
                                    } else {
                                        Main.errorItem = Main.memory2[idx];
                                    }

                                    Main.errorItem = Main.errorItem.replace(",", "");

                                    // Stores the recalled data
                                    Main.textMain.add(Main.errorItem);

                                    // After the item is appended, the whole formula is restored to
                                    // find where the item sits for red marking.
                                    Main.formulaBuff = restoreChar(Main.textMain.getText().toString());
                                    // indexOf finds the first occurrence, so an identical earlier
                                    // substring would be the one marked and positioned.
                                    Main.errorPos = Main.formulaBuff.indexOf(Main.errorItem);
                                    Main.textMain.clear();
                                    // replace marks every occurrence of the item in red, not just
                                    // the recalled one.
                                    Main.textMain.append(Html.fromHtml(Main.formulaBuff.replace(Main.errorItem, "<font color =\"red\">" + Main.errorItem + "</font>")));
                                    Main.textMain.add("\nError.");
                                    Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                                } else {
                                    // Stores the recalled data
                                    Main.textMain.add(Main.recalledBuffer);

                                    String buff;
                                    buff = restoreChar(Main.textMain.getText().toString());
                                    Main.parser.clear();
                                    // The whole formula is re-parsed so tokens can be patched; the
                                    // recalled value gives the last tokens.
                                    Main.parser.parse(buff);

                                    if ((Main.attrMemory[idx] & 0b11000000) == 0b11000000) {
                                        if (!Main.preciseBuff.contains("\u221e")) {
                                            // Scans backward for the last real-number token, which
                                            // is the one just appended.
                                            for (int j = Parser.tn; j >= 0; j--) {
                                                if ((Parser.attr[j] & 0b11000000) == 0b11000000) {
                                                    Parser.ptoken[j] = Main.preciseBuff;
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (Main.attrMemory[idx] == 0b10100001) {
                                        if (Main.mode == 1) {
                                            // DMS and fraction values take the final token
                                            // Parser.tn.
                                            Parser.ptoken[Parser.tn] = Double.toString(Main.dmsBuff.degree);
                                        } else {
                                            Parser.ptoken[Parser.tn] = Main.preciseBuff;
                                        }
                                    } else if (Main.attrMemory[idx] == 0b10100010) {
                                        if (Main.mode != 1) {
                                            Parser.ptoken[Parser.tn] = Main.preciseBuff;
                                        }
                                    } else if (Main.attrMemory[idx] == 0b10100011) {
                                        if (!Cmplx.isInfinity(Main.cmplxBuff)) {
                                            // A complex value appended inside parentheses sits
                                            // several tokens before the end, so offsets 4, 6 and 2
                                            // count back from tn; each branch first checks that tn
                                            // is large enough not to go negative.
                                            if (Main.coord == 1 && Cmplx.Re(Main.cmplxBuff) == 0 && Parser.tn >= 4) {
                                                Parser.ptoken[Parser.tn - 4] = Double.toString(Cmplx.Im(Main.cmplxBuff));
                                            } else if (Main.coord == 1 && Cmplx.Re(Main.cmplxBuff) != 0 && Parser.tn >= 6) {
                                                Parser.ptoken[Parser.tn - 6] = Double.toString(Cmplx.Re(Main.cmplxBuff));
                                                Parser.ptoken[Parser.tn - 4] = Double.toString(Math.abs(Cmplx.Im(Main.cmplxBuff)));
                                            } else if (Main.coord == 2 && Parser.tn >= 4) {
                                                Parser.ptoken[Parser.tn - 4] = Double.toString(Cmplx.abs(Main.cmplxBuff));
                                                Parser.ptoken[Parser.tn - 2] = Double.toString(Cmplx.arg(Main.cmplxBuff));
                                            }
                                        }
                                    } else if (Main.attrMemory[idx] == 0b10000001) {
                                        // Matrix
                                        // Variable name
                                        for (int i = 0; i < 10; i++) {
                                            // The name list is reset here, unlike the fresh-answer
                                            // path, which keeps earlier names.
                                            Main.tmpvarName[i] = "";
                                        }
                                        Main.tmpvn = 0;

                                        for (int i = 0; i < Main.matrices[Main.matrixCount1 - 1].row; i++) {
                                            for (int j = 0; j < Main.matrices[Main.matrixCount1 - 1].col; j++) {
                                                if (Main.matrices[Main.matrixCount1 - 1].elmt[i][j].e5 == 0b00010000) {
                                                    Main.parser.clear();
                                                    Main.parser.parse(Main.matrices[Main.matrixCount1 - 1].elmt[i][j].e1 + "=");
                                                    for (int k = 0; k < Parser.vn; k++) {
                                                        boolean find = false;
                                                        for (int kk = 0; kk <= Main.tmpvn; kk++) {
                                                            if (Main.tmpvarName[kk].equals(Parser.variable[k])) {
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

                                        // Add to mvn and matvarname
                                        Main.mvn[Main.matrixCount1 - 1] = Main.tmpvn;
                                        for (int i = 0; i < Main.tmpvn; i++) {
                                            Main.matvarName[Main.matrixCount1 - 1][i] = Main.tmpvarName[i];
                                        }
                                    }
                                    Main.preciseBuff = "";
                                }
                            }
                            // The answer radix follows the current radix after any non-empty
                            // recall.
                            Main.radixAns = Main.radix;
                        }
                    } else {
                        // Table input
                        // When recalling a data which stores nothing inside
                        if (Main.memory1[idx].equals("0")) {
                            Main.recalledBuffer = "";
                        } else {
                            // Table input needs a selected cell; row 0 means none, and matrices
                            // cannot be placed in a cell.
                            if (Main.curRow != 0) {
                                if ((Main.attrMemory[idx] != 0b10000001)) {
                                    // Real Number
                                    if ((Main.attrMemory[idx] & 0b11000000) == 0b11000000) {
                                        Main.recalledBuffer = Main.formatData2(Main.memory1[idx]);
                                        // A cell already being edited gets the text appended;
                                        // otherwise the cell text is replaced and editing starts
                                        // with the cursor at the end.
                                        if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
                                        } else {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                            Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                        }
                                        // Every cell keeps all representations (text, double,
                                        // fraction, complex) plus a type tag, so each branch fills
                                        // all five buffers.
                                        Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
                                        double d = Double.parseDouble(Main.memory1[idx]);
                                        Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
                                        Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
                                        Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
                                        // DMS values are stored in a cell as plain reals and get
                                        // the real-number tag 0b11001010.
                                        Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0b11001010;
                                    }
                                    // DMS
                                    else if (Main.attrMemory[idx] == 0b10100001) {
                                        Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsMemory[idx])));
                                        if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
                                        } else {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                            Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                        }
                                        Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
                                        double d = Dms.toDegree(Main.dmsMemory[idx]);
                                        Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
                                        Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
                                        Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
                                        Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0b11001010;
                                    }
                                    // FRACTIONAL NUMBER
                                    else if (Main.attrMemory[idx] == 0b10100010) {
                                        Main.recalledBuffer = Frac.toEditFormat(Main.fracMemory[idx]);
                                        if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
                                        } else {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                            Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                        }
                                        Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
                                        double d = Frac.toDouble(Main.fracMemory[idx]);
                                        Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
                                        // Fractions keep their exact value and fraction tag; the
                                        // double and complex forms are derived from it.
                                        Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(Main.fracMemory[idx]);
                                        Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
                                        Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0b10100010;
                                    }
                                    // COMPLEX NUMBER
                                    else if (Main.attrMemory[idx] == 0b10100011) {
                                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                                        if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
                                        } else {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                            Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                        }
                                        Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
                                        // The double buffer of a complex cell gets only the x
                                        // field.
                                        double d = Main.cmplxMemory[idx].x;
                                        Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
                                        Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
                                        Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(Main.cmplxMemory[idx]);
                                        Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0b10100011;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Main.unexpectedError();
                }
            }
        });
        // The dialog is kept in Main.dialogList so other code can reach it.
        Main.dialogList = dialogBuilder.create();
        Main.dialogList.show();
        // The window size is set after show(), when getWindow() is not null, so the list fits its
        // content.
        Main.dialogList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
