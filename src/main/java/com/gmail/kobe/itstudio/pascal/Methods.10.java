package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

/**
 * Static helpers that wire the matrix table's attribute fields and grid cells to shared state held
 * in Main. curRow and curCol are 1-based grid positions; curRow 0 means an attribute field is
 * being edited.
 */
class Methods {

    /**
     * The context is read once, when this class is first loaded, so Main.context must already be
     * set by then. Otherwise this field stays null for the life of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    // Sets up the listeners and focus handling for the matrix table's attribute fields and grid cells
    // ________________________________________________________________
    static void setupMatrixTable()
    {
        // Attribute slot 0 is a label only. It is made unfocusable so touches and focus moves
        // never land on it.
        Main.attrLabel[0].setText(" NAME ");
        // With focus disabled, this field never gets focus-change events, so nothing is parsed
        // from it.
        Main.attrTable[0].setFocusable(false);
        Main.attrTable[0].setFocusableInTouchMode(false);

        // Slot 1 holds the row count. Its focus-loss listener below sets Main.brow from the text.
        Main.attrLabel[1].setText(" ROW :");
        Main.attrTable[1].setFocusable(true);
        Main.attrTable[1].setFocusableInTouchMode(true);

        // Returning true consumes the touch, so the EditText's default touch handling does not
        // run. Focus, cursor and caret position are therefore set by hand here.
        Main.attrTable[1].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Taking focus here makes any grid cell that had focus lose it first. That cell's
                // focus-loss listener then commits its text before the row field is edited.
                Main.attrTable[1].requestFocus();
                Main.attrTable[1].setCursorVisible(true);
                // Puts the caret after the last character. For text "3" the selection index is 1.
                Main.attrTable[1].setSelection(Main.attrTable[1].getText().toString().length());
                Main.onEditAttr[1] = true;
                // curRow 0 marks that an attribute field, not a grid cell, is active. Cell touch
                // handlers rely on this to skip un-highlighting a previous cell, since cell[-1]
                // would be out of bounds.
                Main.curRow = 0;
                // curCol 2 identifies the row field within the attribute bar.
                Main.curCol = 2;
                // The touch is consumed even though nothing is typed yet.
                return true;
            }
        });

        // Validation runs only when the row field loses focus, so brow keeps its old value while
        // the user is typing.
        Main.attrTable[1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus needs no work, because the touch handler already set up the caret
                // and flags.
                if (!hasFocus) {
                    String str = Main.attrTable[1].getText().toString();
                    // Empty text skips parsing and goes straight to the shared invalid-value path
                    // below, which sets brow to 0.
                    if (!str.equals("")) {
                        // Integer.parseInt throws NumberFormatException for non-digits, a sign
                        // with no digits, or values beyond int range such as "99999999999". All of
                        // these land in the catch below.
                        try {
                            // TABLE DIMENSIONS
                            int in = Integer.parseInt(str);
                            // Limit rows from 1 to 8
                            if (in < 1 || in > 8) {
                                // While the table screen is being exited, focus is lost as a side
                                // effect. The exitTable check keeps that from raising a toast for
                                // a field the user has left.
                                if (!Main.exitTable) {
                                    // Invalid value for matrix rows
                                    Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr2, Toast.LENGTH_LONG, 18.0F);
                                    // Places the toast at the top, offset by Main.tpos, so it sits
                                    // above the on-screen keyboard.
                                    Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                    Main.toast.show();
                                }
                                // brow 0 marks the table as having no rows. Every cell touch
                                // handler then treats all cells as outside the table. Unlike the
                                // parse-failure path, the out-of-range text is left in the field.
                                Main.brow = 0;
                                Main.attrTable[1].setCursorVisible(false);
                                // Clearing the edit flag before returning keeps this field from
                                // being treated as still under edit.
                                Main.onEditAttr[1] = false;
                                return;
                            }
                            // Only a value that parses and falls within range reaches this point
                            // and becomes the row count.
                            Main.brow = in;
                            // tableChanged makes the next cell touch call adjustTable and makes
                            // the next cell focus loss reset the scroll offsets to 0.
                            Main.tableChanged = true;
                            Main.attrTable[1].setCursorVisible(false);
                            Main.onEditAttr[1] = false;
                            return;
                        } catch (Exception e) {
                            if (!Main.exitTable) {
                                // Invalid value for matrix rows
                                Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr2, Toast.LENGTH_LONG, 18.0F);
                                Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                Main.toast.show();
                            }
                            // A rejected row count leaves brow at 0, not at its previous value.
                            // tableChanged is not set on this path.
                            Main.brow = 0;
                            // Clears text that did not parse, so the field no longer shows it.
                            Main.attrTable[1].setText("");
                            Main.attrTable[1].setCursorVisible(false);
                            Main.onEditAttr[1] = false;
                            return;
                        }
                    }
                    // Reached only for empty text, since every non-empty path above returns.
                    if (!Main.exitTable) {
                        // Invalid value for matrix rows
                        Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr2, Toast.LENGTH_LONG, 18.0F);
                        Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        Main.toast.show();
                    }
                    // An empty row field also means zero rows.
                    Main.brow = 0;
                    Main.attrTable[1].setText("");
                    Main.attrTable[1].setCursorVisible(false);
                    Main.onEditAttr[1] = false;
                }
            }
        });

        // Slot 2 holds the column count. It mirrors the row field but writes Main.bcol and uses
        // its own toast text.
        Main.attrLabel[2].setText(" COL :");
        Main.attrTable[2].setFocusable(true);
        Main.attrTable[2].setFocusableInTouchMode(true);

        // The touch is consumed for the same reason as the row field: focus and caret are placed
        // by hand.
        Main.attrTable[2].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requesting focus here makes a focused cell or the row field lose focus, so their
                // pending value is committed or validated first.
                Main.attrTable[2].requestFocus();
                Main.attrTable[2].setCursorVisible(true);
                Main.attrTable[2].setSelection(Main.attrTable[2].getText().toString().length());
                Main.onEditAttr[2] = true;
                Main.curRow = 0;
                // curCol 3 identifies the column field, with curRow 0 again marking an attribute
                // field as active.
                Main.curCol = 3;
                return true;
            }
        });

        // The column count is validated only when this field loses focus.
        Main.attrTable[2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String str = Main.attrTable[2].getText().toString();

                    if (!str.equals("")) {
                        try {
                            // Non-numeric or overflowing text throws here and is handled by the
                            // catch below.
                            int in = Integer.parseInt(str);
                            // Column limits are 1 to 8, the same as rows.
                            if (in < 1 || in > 8) {
                                // No toast is shown while the table screen is being exited.
                                if (!Main.exitTable) {
                                    Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr3, Toast.LENGTH_LONG, 18.0F);
                                    Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                    Main.toast.show();
                                }
                                // bcol 0 makes every cell count as outside the table. The
                                // out-of-range text stays visible.
                                Main.bcol = 0;
                                Main.attrTable[2].setCursorVisible(false);
                                Main.onEditAttr[2] = false;
                                return;
                            }
                            // bcol is stored only for a value from 1 to 8.
                            Main.bcol = in;
                            // A valid column count flags the table as changed, so the next cell
                            // touch calls adjustTable.
                            Main.tableChanged = true;
                            Main.attrTable[2].setCursorVisible(false);
                            Main.onEditAttr[2] = false;
                            return;
                        }
                        catch (Exception e) {
                            if ( !Main.exitTable) {
                                // Invalid value for matrix columns
                                Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr3, Toast.LENGTH_LONG, 18.0F);
                                Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                Main.toast.show();
                            }
                            // A column count that does not parse resets bcol to 0 and clears the
                            // field.
                            Main.bcol = 0;
                            Main.attrTable[2].setText("");
                            Main.attrTable[2].setCursorVisible(false);
                            Main.onEditAttr[2] = false;
                            return;
                        }
                    }

                    // Reached only when the field is empty.
                    if ( !Main.exitTable) {
                        // Invalid value for matrix columns
                        Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr3, Toast.LENGTH_LONG, 18.0F);
                        Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        Main.toast.show();
                    }
                    // An empty column field means zero columns.
                    Main.bcol = 0;
                    Main.attrTable[2].setText("");
                    Main.attrTable[2].setCursorVisible(false);
                    Main.onEditAttr[2] = false;
                }
            }
        });

        // Slot 3 is left as a blank label in matrix mode.
        Main.attrLabel[3].setText(" ");

        //############################## PROCESSING CELLS ROW BY ROW ###################################################

        for (int i=0; i<3; i++)
        for (int k=0; k<Main.cellCol; k++) {
            // Only rows 0 to 2 and columns 0 to Main.cellCol-1 are reset. Each cell is cleared and
            // made focusable before listeners are attached.
            Main.cell[i][k].setFocusable(true);
            Main.cell[i][k].setFocusableInTouchMode(true);
            Main.cell[i][k].setText("");
        }

        // Row 1
        Main.cell[0][0].setOnTouchListener(new View.OnTouchListener() {
            // Touch handler for the top-left cell, grid position (1,1).
            @Override public boolean onTouch(View v, MotionEvent event) {

                // Moving focus to cell[0][0] first forces the previously focused cell or attribute
                // field to lose focus. This commits cell text or validates brow and bcol before
                // the bounds check below reads them. For this cell the call is the same as the
                // later requestFocus.
                Main.cell[0][0].requestFocus();
                // adjustTable is called only after a row or column count was accepted. It runs
                // before brow and bcol are tested.
                if (Main.tableChanged) adjustTable();

                // A cell at zero-based [r][c] belongs to the table only when brow ≥ r+1 and bcol ≥
                // c+1. For this cell both counts must be at least 1, so a count reset to 0
                // excludes it.
                if ((Main.brow < 1) || (Main.bcol < 1)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[0][0].setText("");
                    Main.cellBuff1[0][0] = "";

                    // After a size change, the selection falls back to cell[0][0] even though the
                    // touched cell is outside the table.
                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        // Offsets return to 0 here, so the buffer position equals the grid
                        // position.
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        // buffRow and buffCol are the 1-based buffer position: grid position plus
                        // offset. With ofstRow 0 this is (1,1).
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    // Outside the table the touch is still consumed, so no keyboard caret appears
                    // in this cell.
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[0][0]')
                Main.cell[0][0].setBackgroundResource(R.drawable.frame3);

                Main.cell[0][0].requestFocus();
                // Places the caret at the end of the existing text, because the consumed touch
                // does not position it.
                Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                Main.cell[0][0].setCursorVisible(true);
                // Marks this cell as edited, so its focus-loss listener commits the text. A cell
                // that is never touched never writes to the buffer.
                Main.onEditCell[0][0] = true;

                // Grid positions are 1-based: cell[0][0] is (1,1). The previous-cell lookup above
                // subtracts 1 to index the array.
                Main.curRow = 1;
                Main.curCol = 1;

                // Example: with ofstRow 2 and ofstCol 1, touching this cell gives buffRow 3 and
                // buffCol 2.
                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        // Commits the cell's text into cellBuff1 when focus leaves it. This runs whenever another
        // view, including cell[0][0] itself during a touch, takes focus.
        Main.cell[0][0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // After a size change, offsets are zeroed before the commit below. As a
                    // result, the text is stored at the cell's unshifted position.
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        // Offsets are 0 at this point, so buffRow equals curRow.
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    // Only a cell marked as edited writes its text. This keeps focus moves across
                    // untouched cells from overwriting buffer entries.
                    if (Main.onEditCell[0][0]) {
                        // Buffer index is offset plus the cell's zero-based grid index. For this
                        // cell it is [ofstRow][ofstCol]; with ofstRow 1 and ofstCol 2 that is
                        // cellBuff1[1][2].
                        Main.cellBuff1[Main.ofstRow][Main.ofstCol] = Main.cell[0][0].getText().toString();
                        // parseElement receives the same buffer indices just written.
                        parseElement(Main.ofstRow, Main.ofstCol);
                        // Clearing the flag keeps a later focus loss without a new touch from
                        // committing again.
                        Main.onEditCell[0][0] = false;
                    }
                    // Moving the caret to the start scrolls long text back to its beginning while
                    // the cell is not being edited.
                    Main.cell[0][0].setSelection(0);
                    Main.cell[0][0].setBackgroundResource(R.drawable.frame2);
                    Main.cell[0][0].setCursorVisible(false);
                }
            }
        });

        // Touch handler for cell (1,2). It follows the same steps as cell[0][0], with its own
        // bounds and indices.
        Main.cell[0][1].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                // Focus goes to cell[0][0] first so the prior cell commits and brow/bcol are
                // current before the bounds check.
                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Column index 1 requires bcol of at least 2.
                if ((Main.brow < 1) || (Main.bcol < 2)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[0][1].setText("");
                    Main.cellBuff1[0][1] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    // The touch is consumed even when the cell is outside the table.
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[0][1]')
                Main.cell[0][1].setBackgroundResource(R.drawable.frame3);

                Main.cell[0][1].requestFocus();
                Main.cell[0][1].setSelection(Main.cell[0][1].getText().toString().length());
                Main.cell[0][1].setCursorVisible(true);
                Main.onEditCell[0][1] = true;

                // Grid position (1,2) is stored 1-based.
                Main.curRow = 1;
                Main.curCol = 2;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[0][1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[0][1]) {
                        // Column offset +1 is this cell's zero-based column. With ofstCol 3, the
                        // text goes to column 4 of the buffer.
                        Main.cellBuff1[Main.ofstRow][Main.ofstCol + 1] = Main.cell[0][1].getText().toString();
                        parseElement(Main.ofstRow, Main.ofstCol + 1);
                        Main.onEditCell[0][1] = false;
                    }
                    Main.cell[0][1].setSelection(0);
                    Main.cell[0][1].setBackgroundResource(R.drawable.frame2);
                    Main.cell[0][1].setCursorVisible(false);
                }
            }
        });

        Main.cell[0][2].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Column index 2 requires bcol of at least 3.
                if ((Main.brow < 1) || (Main.bcol < 3)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[0][2].setText("");
                    Main.cellBuff1[0][2] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[0][2]')
                Main.cell[0][2].setBackgroundResource(R.drawable.frame3);

                Main.cell[0][2].requestFocus();
                Main.cell[0][2].setSelection(Main.cell[0][2].getText().toString().length());
                Main.cell[0][2].setCursorVisible(true);
                Main.onEditCell[0][2] = true;

                Main.curRow = 1;
                Main.curCol = 3;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[0][2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[0][2]) {
                        // Buffer column is ofstCol + 2 for this cell.
                        Main.cellBuff1[Main.ofstRow][Main.ofstCol + 2] = Main.cell[0][2].getText().toString();
                        parseElement(Main.ofstRow, Main.ofstCol + 2);
                        Main.onEditCell[0][2] = false;
                    }
                    Main.cell[0][2].setSelection(0);
                    Main.cell[0][2].setBackgroundResource(R.drawable.frame2);
                    Main.cell[0][2].setCursorVisible(false);
                }
            }
        });

        // This region is visible when display is landscape, which allows more elements to be seen
        if (Main.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Columns 3 and 4 get listeners only in landscape. In portrait, touching them runs
            // none of this logic.
            Main.cell[0][3].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Column index 3 requires bcol of at least 4.
                    if ((Main.brow < 1) || (Main.bcol < 4)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[0][3].setText("");
                        Main.cellBuff1[0][3] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[0][3]')
                    Main.cell[0][3].setBackgroundResource(R.drawable.frame3);

                    Main.cell[0][3].requestFocus();
                    Main.cell[0][3].setSelection(Main.cell[0][3].getText().toString().length());
                    Main.cell[0][3].setCursorVisible(true);
                    Main.onEditCell[0][3] = true;

                    Main.curRow = 1;
                    Main.curCol = 4;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[0][3].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[0][3]) {
                            // Buffer column is ofstCol + 3. For example, ofstCol 2 writes to
                            // column 5.
                            Main.cellBuff1[Main.ofstRow][Main.ofstCol + 3] = Main.cell[0][3].getText().toString();
                            parseElement(Main.ofstRow, Main.ofstCol + 3);
                            Main.onEditCell[0][3] = false;
                        }
                        Main.cell[0][3].setSelection(0);
                        Main.cell[0][3].setBackgroundResource(R.drawable.frame2);
                        Main.cell[0][3].setCursorVisible(false);
                    }
                }
            });

            Main.cell[0][4].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Column index 4, the widest column shown, requires bcol of at least 5.
                    if ((Main.brow < 1) || (Main.bcol < 5)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[0][4].setText("");
                        Main.cellBuff1[0][4] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[0][4]')
                    Main.cell[0][4].setBackgroundResource(R.drawable.frame3);

                    Main.cell[0][4].requestFocus();
                    Main.cell[0][4].setSelection(Main.cell[0][4].getText().toString().length());
                    Main.cell[0][4].setCursorVisible(true);
                    Main.onEditCell[0][4] = true;

                    Main.curRow = 1;
                    Main.curCol = 5;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[0][4].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[0][4]) {
                            // Buffer column is ofstCol + 4.
                            Main.cellBuff1[Main.ofstRow][Main.ofstCol + 4] = Main.cell[0][4].getText().toString();
                            parseElement(Main.ofstRow, Main.ofstCol + 4);
                            Main.onEditCell[0][4] = false;
                        }
                        Main.cell[0][4].setSelection(0);
                        Main.cell[0][4].setBackgroundResource(R.drawable.frame2);
                        Main.cell[0][4].setCursorVisible(false);
                    }
                }
            });
        }

        // Row 2 ____________________________________________________________________
        Main.cell[1][0].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Requesting focus on cell[0][0] commits the previous cell before the row-2 bounds
                // check.
                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Row index 1 requires brow of at least 2.
                if ((Main.brow < 2) || (Main.bcol < 1)) {
                    // When a cell is not part of the table, a background color won't be set
                    Main.cell[1][0].setText("");
                    Main.cellBuff1[1][0] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[1][0]')
                Main.cell[1][0].setBackgroundResource(R.drawable.frame3);

                Main.cell[1][0].requestFocus();
                Main.cell[1][0].setSelection(Main.cell[1][0].getText().toString().length());
                Main.cell[1][0].setCursorVisible(true);
                Main.onEditCell[1][0] = true;

                // Row index 1 is stored as grid row 2.
                Main.curRow = 2;
                Main.curCol = 1;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[1][0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[1][0]) {
                        // Row offset +1 matches this cell's zero-based row. With ofstRow 4, the
                        // text lands in buffer row 5.
                        Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol] = Main.cell[1][0].getText().toString();
                        parseElement(Main.ofstRow + 1, Main.ofstCol);
                        Main.onEditCell[1][0] = false;
                    }
                    Main.cell[1][0].setSelection(0);
                    Main.cell[1][0].setBackgroundResource(R.drawable.frame2);
                    Main.cell[1][0].setCursorVisible(false);
                }
            }
        });

        Main.cell[1][1].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Both brow and bcol must be at least 2.
                if ((Main.brow < 2) || (Main.bcol < 2)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[1][1].setText("");
                    Main.cellBuff1[1][1] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[1][1]')
                Main.cell[1][1].setBackgroundResource(R.drawable.frame3);

                Main.cell[1][1].requestFocus();
                Main.cell[1][1].setSelection(Main.cell[1][1].getText().toString().length());
                Main.cell[1][1].setCursorVisible(true);
                Main.onEditCell[1][1] = true;

                Main.curRow = 2;
                Main.curCol = 2;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[1][1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[1][1]) {
                        // Buffer indices are (ofstRow+1, ofstCol+1). With zero offsets that is
                        // [1][1].
                        Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol + 1] = Main.cell[1][1].getText().toString();
                        parseElement(Main.ofstRow + 1, Main.ofstCol + 1);
                        Main.onEditCell[1][1] = false;
                    }
                    Main.cell[1][1].setSelection(0);
                    Main.cell[1][1].setBackgroundResource(R.drawable.frame2);
                    Main.cell[1][1].setCursorVisible(false);
                }
            }
        });

        Main.cell[1][2].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Requires brow ≥ 2 and bcol ≥ 3.
                if ((Main.brow < 2) || (Main.bcol < 3)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[1][2].setText("");
                    Main.cellBuff1[1][2] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[1][2]')
                Main.cell[1][2].setBackgroundResource(R.drawable.frame3);

                Main.cell[1][2].requestFocus();
                Main.cell[1][2].setSelection(Main.cell[1][2].getText().toString().length());
                Main.cell[1][2].setCursorVisible(true);
                Main.onEditCell[1][2] = true;

                Main.curRow = 2;
                Main.curCol = 3;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[1][2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[1][2]) {
                        Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol + 2] = Main.cell[1][2].getText().toString();
                        parseElement(Main.ofstRow + 1, Main.ofstCol + 2);
                        Main.onEditCell[1][2] = false;
                    }
                    Main.cell[1][2].setSelection(0);
                    Main.cell[1][2].setBackgroundResource(R.drawable.frame2);
                    Main.cell[1][2].setCursorVisible(false);
                }
            }
        });

        // This region is visible when display is landscape, which allows more elements to be seen
        if (Main.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Row-2 landscape-only columns. No listeners are attached here in portrait.
            Main.cell[1][3].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Requires brow ≥ 2 and bcol ≥ 4.
                    if ((Main.brow < 2) || (Main.bcol < 4)) {
                        // When a cell is not part of the table, a background color won't be set
                        Main.cell[1][3].setText("");
                        Main.cellBuff1[1][3] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[1][3]')
                    Main.cell[1][3].setBackgroundResource(R.drawable.frame3);

                    Main.cell[1][3].requestFocus();
                    Main.cell[1][3].setSelection(Main.cell[1][3].getText().toString().length());
                    Main.cell[1][3].setCursorVisible(true);
                    Main.onEditCell[1][3] = true;

                    Main.curRow = 2;
                    Main.curCol = 4;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[1][3].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[1][3]) {
                            Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol + 3] = Main.cell[1][3].getText().toString();
                            parseElement(Main.ofstRow + 1, Main.ofstCol + 3);
                            Main.onEditCell[1][3] = false;
                        }
                        Main.cell[1][3].setSelection(0);
                        Main.cell[1][3].setBackgroundResource(R.drawable.frame2);
                        Main.cell[1][3].setCursorVisible(false);
                    }
                }
            });

            Main.cell[1][4].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Requires brow ≥ 2 and bcol ≥ 5.
                    if ((Main.brow < 2) || (Main.bcol < 5)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[1][4].setText("");
                        Main.cellBuff1[1][4] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[1][4]')
                    Main.cell[1][4].setBackgroundResource(R.drawable.frame3);

                    Main.cell[1][4].requestFocus();
                    Main.cell[1][4].setSelection(Main.cell[1][4].getText().toString().length());
                    Main.cell[1][4].setCursorVisible(true);
                    Main.onEditCell[1][4] = true;

                    Main.curRow = 2;
                    Main.curCol = 5;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[1][4].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[1][4]) {
                            // Buffer indices are (ofstRow+1, ofstCol+4).
                            Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol + 4] = Main.cell[1][4].getText().toString();
                            parseElement(Main.ofstRow + 1, Main.ofstCol + 4);
                            Main.onEditCell[1][4] = false;
                        }
                        Main.cell[1][4].setSelection(0);
                        Main.cell[1][4].setBackgroundResource(R.drawable.frame2);
                        Main.cell[1][4].setCursorVisible(false);
                    }
                }
            });
        }

        // Row 3 ____________________________________________________________________
        Main.cell[2][0].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Requesting focus on cell[0][0] first commits the last edited cell and validates
                // pending counts.
                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Row index 2, the last visible row, requires brow of at least 3.
                if ((Main.brow < 3) || (Main.bcol < 1)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[2][0].setText("");
                    Main.cellBuff1[2][0] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[2][0]')
                Main.cell[2][0].setBackgroundResource(R.drawable.frame3);

                Main.cell[2][0].requestFocus();
                Main.cell[2][0].setSelection(Main.cell[2][0].getText().toString().length());
                Main.cell[2][0].setCursorVisible(true);
                Main.onEditCell[2][0] = true;

                // Row index 2 is stored as grid row 3. It is the highest curRow set in this class.
                Main.curRow = 3;
                Main.curCol = 1;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[2][0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[2][0]) {
                        // Row offset +2. With ofstRow 5 and ofstCol 0, the text lands in
                        // cellBuff1[7][0].
                        Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol] = Main.cell[2][0].getText().toString();
                        parseElement(Main.ofstRow + 2, Main.ofstCol);
                        Main.onEditCell[2][0] = false;
                    }
                    Main.cell[2][0].setSelection(0);
                    Main.cell[2][0].setBackgroundResource(R.drawable.frame2);
                    Main.cell[2][0].setCursorVisible(false);
                }
            }
        });

        Main.cell[2][1].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Requires brow ≥ 3 and bcol ≥ 2.
                if ((Main.brow < 3) || (Main.bcol < 2)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[2][1].setText("");
                    Main.cellBuff1[2][1] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[2][1]')
                Main.cell[2][1].setBackgroundResource(R.drawable.frame3);

                Main.cell[2][1].requestFocus();
                Main.cell[2][1].setSelection(Main.cell[2][1].getText().toString().length());
                Main.cell[2][1].setCursorVisible(true);
                Main.onEditCell[2][1] = true;

                Main.curRow = 3;
                Main.curCol = 2;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[2][1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[2][1]) {
                        Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol + 1] = Main.cell[2][1].getText().toString();
                        parseElement(Main.ofstRow + 2, Main.ofstCol + 1);
                        Main.onEditCell[2][1] = false;
                    }
                    Main.cell[2][1].setSelection(0);
                    Main.cell[2][1].setBackgroundResource(R.drawable.frame2);
                    Main.cell[2][1].setCursorVisible(false);
                }
            }
        });

        Main.cell[2][2].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Requires brow ≥ 3 and bcol ≥ 3.
                if ((Main.brow < 3) || (Main.bcol < 3)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[2][2].setText("");
                    Main.cellBuff1[2][2] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[2][2]')
                Main.cell[2][2].setBackgroundResource(R.drawable.frame3);

                Main.cell[2][2].requestFocus();
                Main.cell[2][2].setSelection(Main.cell[2][2].getText().toString().length());
                Main.cell[2][2].setCursorVisible(true);
                Main.onEditCell[2][2] = true;

                Main.curRow = 3;
                Main.curCol = 3;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[2][2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[2][2]) {
                        // Buffer indices are (ofstRow+2, ofstCol+2).
                        Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol + 2] = Main.cell[2][2].getText().toString();
                        parseElement(Main.ofstRow + 2, Main.ofstCol + 2);
                        Main.onEditCell[2][2] = false;
                    }
                    Main.cell[2][2].setSelection(0);
                    Main.cell[2][2].setBackgroundResource(R.drawable.frame2);
                    Main.cell[2][2].setCursorVisible(false);
                }
            }
        });

        // This region is visible when display is landscape, which allows more elements to be seen
        if (Main.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Row-3 landscape-only columns. They stay without listeners in portrait.
            Main.cell[2][3].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Requires brow ≥ 3 and bcol ≥ 4.
                    if ((Main.brow < 3) || (Main.bcol < 4)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[2][3].setText("");
                        Main.cellBuff1[2][3] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[2][3]')
                    Main.cell[2][3].setBackgroundResource(R.drawable.frame3);

                    Main.cell[2][3].requestFocus();
                    Main.cell[2][3].setSelection(Main.cell[2][3].getText().toString().length());
                    Main.cell[2][3].setCursorVisible(true);
                    Main.onEditCell[2][3] = true;

                    Main.curRow = 3;
                    Main.curCol = 4;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[2][3].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[2][3]) {
                            // Buffer indices are (ofstRow+2, ofstCol+3).
                            Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol + 3] = Main.cell[2][3].getText().toString();
                            parseElement(Main.ofstRow + 2, Main.ofstCol + 3);
                            Main.onEditCell[2][3] = false;
                        }
                        Main.cell[2][3].setSelection(0);
                        Main.cell[2][3].setBackgroundResource(R.drawable.frame2);
                        Main.cell[2][3].setCursorVisible(false);
                    }
                }
            });

            Main.cell[2][4].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Requires brow ≥ 3 and bcol ≥ 5. This is the bottom-right visible cell.
                    if ((Main.brow < 3) || (Main.bcol < 5)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[2][4].setText("");
                        Main.cellBuff1[2][4] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[2][4]')
                    Main.cell[2][4].setBackgroundResource(R.drawable.frame3);

                    Main.cell[2][4].requestFocus();
                    Main.cell[2][4].setSelection(Main.cell[2][4].getText().toString().length());
                    Main.cell[2][4].setCursorVisible(true);
                    Main.onEditCell[2][4] = true;

                    Main.curRow = 3;
                    Main.curCol = 5;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[2][4].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[2][4]) {
                            // Buffer indices are (ofstRow+2, ofstCol+4). For example, ofstRow 5
                            // and ofstCol 3 write to cellBuff1[7][7].
                            Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol + 4] = Main.cell[2][4].getText().toString();
                            parseElement(Main.ofstRow + 2, Main.ofstCol + 4);
                            Main.onEditCell[2][4] = false;
                        }
                        Main.cell[2][4].setSelection(0);
                        Main.cell[2][4].setBackgroundResource(R.drawable.frame2);
                        Main.cell[2][4].setCursorVisible(false);
                    }
                }
            });
        }

        //___________________________________________________________________
        //################### END OF CELL ROW BY ROW PROCESSING ############
    }
}
