package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

class Methods {

    /**
     * The context is read from Main.context once, when this class is first initialised. Every view
     * built here uses that same context.
     */
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    // Recalls the next formula from the history buffers and restores its execution parameters.
    static void previousFormula() {
        try {
            Main.recalledFormula = Main.fringBuff2[Main.prevptr[Main.prevcurrent]];
            // An empty slot changes nothing, not even prevcurrent. A later call reads the same
            // slot again.
            if (!Main.recalledFormula.equals("")) {
                // Main.ac() runs between these saves and the restores below, so both values are
                // kept in locals. The rest of the method reads them only after they are put back,
                // whatever ac() leaves in the fields.
                String recalledFormula1 = Main.recalledFormula;
                int prevcurrent1 = Main.prevcurrent;
                Main.ac();
                Main.recalledFormula = recalledFormula1;
                Main.prevcurrent = prevcurrent1;
                // Everything up to and including the first space is dropped. For example, "12
                // sin(x)" becomes "sin(x)". A formula with no space is kept whole.
                int n = Main.recalledFormula.indexOf(" ");
                if (n != -1) {
                    Main.recalledFormula = Main.recalledFormula.substring(n + 1);
                }
                Main.preciseFormula =  Main.fringBuff1[Main.prevptr[Main.prevcurrent]];
                Main.convDms = false;
                // The first pass parses the precise formula with convDms off. Tokens whose attr
                // has bit 0x80 set, other than 0xc1, are copied into ptoken with any degree sign
                // removed. The loop stops before the last token.
                Main.parser.parse(Main.preciseFormula + "=");
                for (int i = 0; i < Parser.tn - 1; i++) {
                    if ((Parser.attr[i] & 0x80) == 0x80 && (Parser.attr[i] != 0xc1)) {
                        if (Parser.token[i].endsWith("°"))
                            Parser.ptoken[i] = Parser.token[i].replace("°", "");
                        else Parser.ptoken[i] = Parser.token[i];
                    }
                }
                Main.convDms = true;
                Main.parser.clear();
                // The second pass parses the displayed formula with convDms on. Comparing its
                // tokens with ptoken by index assumes both parses yield tokens in the same order.
                Main.parser.parse(Main.recalledFormula + "=");
                // A ptoken equal to the displayed token is cleared, so only precise values that
                // differ from the display survive. An 0xa1 token is cleared only when it is also
                // at most 10 characters long. A longer one is kept even if it matches.
                for (int i = 0; i < Parser.tn - 1; i++) {
                    if ((Parser.attr[i] != 0xa1) && Parser.token[i].equals(Parser.ptoken[i])) {
                        Parser.ptoken[i] = "";
                    } else if ((Parser.attr[i] == 0xa1) && (Parser.ptoken[i].length() <= 10) && Parser.token[i].equals(Parser.ptoken[i])) {
                        Parser.ptoken[i] = "";
                    }
                }
                // Matrices are restored only when the slot recorded at least one. When the count
                // is 0, matrixCount1 and the matrix arrays keep their current contents.
                if (Main.fringmatCount[Main.prevptr[Main.prevcurrent]] != 0) {
                    Main.matrixCount1 = Main.fringmatCount[Main.prevptr[Main.prevcurrent]];
                    for (int jj = 0; jj < Main.matrixCount1; jj++) {
                        Main.matName[jj] = Main.fringmatName[Main.prevptr[Main.prevcurrent]][jj];
                        Main.matrices[jj] = new Matrix(Main.fringMatrix[Main.prevptr[Main.prevcurrent]][jj]);
                        // tmpvn starts at 0 for each matrix, so each matrix gets its own
                        // variable-name list in matvarName[jj], with its count in mvn[jj].
                        Main.tmpvn = 0;
                        for (int i = 0; i < Main.matrices[jj].row; i++) {
                            for (int j = 0; j < Main.matrices[jj].col; j++) {
                                // Only elements whose e5 is 0x10 are parsed for variable names.
                                // Other elements add nothing to the list.
                                if (Main.matrices[jj].elmt[i][j].e5 == 0x10) {
                                    Main.parser.clear();
                                    Main.parser.parse(Main.matrices[jj].elmt[i][j].e1 + "=");
                                    for (int k = 0; k < Parser.vn; k++) {
                                        boolean find = false;
                                        for (int kk = 0; kk <= Main.tmpvn; kk++) {
                                            if (Main.tmpvarName[kk].equals(Parser.variable[k])) {
                                                Main.matvarExist = true;
                                                find = true;
                                                break;
                                            }
                                        }
                                        // A name is appended only if it is not already listed,
                                        // which keeps each matrix's list free of duplicates.
                                        // matvarExist is set to true as soon as any variable is
                                        // seen, whether or not it is new.
                                        if (!find) {
                                            Main.matvarExist = true;
                                            Main.tmpvarName[Main.tmpvn] = Parser.variable[k];
                                            Main.tmpvn++;
                                        }
                                    }
                                }
                            }
                        }
                        Main.mvn[jj] = Main.tmpvn;
                        for (int i = 0; i < Main.tmpvn; i++)
                            Main.matvarName[jj][i] = Main.tmpvarName[i];
                    }
                }
                // The current parameters are read first, so the stored ones are applied only when
                // they differ. Matching parameters skip the display and key rebuild.
                Main.execParams.getParams();
                if (!Main.execParams.equals(Main.fringBuff3[Main.prevptr[Main.prevcurrent]])) {
                    // The reserve values are set before setParams() overwrites the mode. In emode
                    // 1, 3 or 4, the present radix is kept in radixrsv only when the current mode
                    // is 2. Emode 3 and 4 also keep the current fse in fsersv. Emode 2 in mode 2
                    // instead takes the stored eradix as the reserve.
                    if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 1) {
                        if (Main.mode == 2) Main.radixrsv = Main.radix;
                    } else if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 3 || Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 4) {
                        if (Main.mode == 2) Main.radixrsv = Main.radix;
                        Main.fsersv = Main.fse;
                    } else if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 2 && Main.mode == 2) {
                        Main.radixrsv = Main.fringBuff3[Main.prevptr[Main.prevcurrent]].eradix;
                    }
                    Main.fringBuff3[Main.prevptr[Main.prevcurrent]].setParams();
                    // The display and keys are rebuilt after the parameters are applied, so they
                    // reflect the restored mode. radixAns then takes the radix that is now in
                    // effect.
                    Main.setupDisplayAndKey();
                    Main.radixAns = Main.radix;
                }
                // The index wraps to 0 after prevend. Recall therefore cycles through slots 0 to
                // prevend indefinitely.
                if (Main.prevcurrent < Main.prevend)
                    Main.prevcurrent++;
                else Main.prevcurrent = 0;
            }
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    // Adds a row of extra keys that edit whichever of the given fields has focus.
    static void additionalKey1(View layout, int kh, final EditText editText1, final EditText editText2, final EditText editText3, final EditText editText4, final EditText editText5, final EditText editText6, final EditText editText7, final EditText editText8, final EditText editText9, final EditText editText10) {
        try {
            LinearLayout layoutKey = new LinearLayout(context);
            layoutKey.setOrientation(LinearLayout.HORIZONTAL);
            Button akey11 = new Button(context);
            akey11.setBackgroundResource(R.drawable.key);
            akey11.setTextColor(context.getResources().getColor(R.color.White));
            // The text size is 0.47 of the key height, divided by sdensity and given in dip. For
            // example, kh of 120 with sdensity 2 gives 28.2 dip.
            akey11.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey11.setPadding(0, 0, 0, 0);
            akey11.setGravity(Gravity.CENTER);
            akey11.setText("\u03c0");
            akey11.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Main.keyTouchEffect();
                       // This detached EditText is the fallback when none of the fields has focus.
                       // The key press then edits only this view and leaves the visible fields
                       // unchanged.
                       EditText forcused = new EditText(context);
                       // The first focused field in this order wins, so the order matters only if
                       // more than one reports focus.
                       if (editText1 != null && editText1.isFocused()) {
                           forcused = editText1;
                       } else if (editText2 != null && editText2.isFocused()) {
                           forcused = editText2;
                       } else if (editText3 != null && editText3.isFocused()) {
                           forcused = editText3;
                       } else if (editText4 != null && editText4.isFocused()) {
                           forcused = editText4;
                       } else if (editText5 != null && editText5.isFocused()) {
                           forcused = editText5;
                       } else if (editText6 != null && editText6.isFocused()) {
                           forcused = editText6;
                       } else if (editText7 != null && editText7.isFocused()) {
                           forcused = editText7;
                       } else if (editText8 != null && editText8.isFocused()) {
                           forcused = editText8;
                       } else if (editText9 != null && editText9.isFocused()) {
                           forcused = editText9;
                       } else if (editText10 != null && editText10.isFocused()) {
                           forcused = editText10;
                       }
                       String str = forcused.getText().toString();
                       int n = str.length();
                       int c = forcused.getSelectionStart();
                       // The character is appended when the cursor is at the end of the text, and
                       // inserted at the cursor otherwise. The cursor then moves one place right,
                       // past the new character.
                       if (n == c) forcused.setText(str + "\u03c0");
                       else if (c < n)
                           forcused.setText(str.substring(0, c) + "\u03c0" + str.substring(c));
                       forcused.setSelection(c + 1);
                   }
               }
            );
            // Click sound is disabled only when the app setting is off while the system setting is
            // on. In every other case the button keeps its default.
            if (!Main.clickSound && Main.clickSoundSys) akey11.setSoundEffectsEnabled(false);
            // A width of 0 with weight 1.0 gives every key an equal share of the row.
            layoutKey.addView(akey11, Main.createParam(0, kh, 1.0F));
            Button akey12 = new Button(context);
            akey12.setBackgroundResource(R.drawable.key);
            akey12.setTextColor(context.getResources().getColor(R.color.White));
            akey12.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey12.setPadding(0, 0, 0, 0);
            akey12.setGravity(Gravity.CENTER);
            akey12.setText("7");
            akey12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length();
                        int c = forcused.getSelectionStart();
                        // The same insertion rule applies as for the pi key, using "7".
                        if (n == c) forcused.setText(str + "7");
                        else if (c < n)
                            forcused.setText(str.substring(0, c) + "7" + str.substring(c));
                        forcused.setSelection(c + 1);
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey12.setSoundEffectsEnabled(false);
            layoutKey.addView(akey12, Main.createParam(0, kh, 1.0F));
            Button akey13 = new Button(context);
            akey13.setBackgroundResource(R.drawable.key);
            akey13.setTextColor(context.getResources().getColor(R.color.White));
            akey13.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey13.setPadding(0, 0, 0, 0);
            akey13.setGravity(Gravity.CENTER);
            akey13.setText("8");
            akey13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length();
                        int c = forcused.getSelectionStart();
                        // The same insertion rule applies, using "8".
                        if (n == c) forcused.setText(str + "8");
                        else if (c < n)
                            forcused.setText(str.substring(0, c) + "8" + str.substring(c));
                        forcused.setSelection(c + 1);
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey13.setSoundEffectsEnabled(false);
            layoutKey.addView(akey13, Main.createParam(0, kh, 1.0F));
            Button akey14 = new Button(context);
            akey14.setBackgroundResource(R.drawable.key);
            akey14.setTextColor(context.getResources().getColor(R.color.White));
            akey14.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey14.setPadding(0, 0, 0, 0);
            akey14.setGravity(Gravity.CENTER);
            akey14.setText("9");
            akey14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length();
                        int c = forcused.getSelectionStart();
                        // The same insertion rule applies, using "9".
                        if (n == c) forcused.setText(str + "9");
                        else if (c < n)
                            forcused.setText(str.substring(0, c) + "9" + str.substring(c));
                        forcused.setSelection(c + 1);
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey14.setSoundEffectsEnabled(false);
            layoutKey.addView(akey14, Main.createParam(0, kh, 1.0F));
            Button akey15 = new Button(context);
            akey15.setBackgroundResource(R.drawable.key);
            akey15.setTextColor(context.getResources().getColor(R.color.White));
            akey15.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey15.setPadding(0, 0, 0, 0);
            akey15.setGravity(Gravity.CENTER);
            akey15.setText("/");
            akey15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length();
                        int c = forcused.getSelectionStart();
                        // The same insertion rule applies, using "/".
                        if (n == c) forcused.setText(str + "/");
                        else if (c < n)
                            forcused.setText(str.substring(0, c) + "/" + str.substring(c));
                        forcused.setSelection(c + 1);
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey15.setSoundEffectsEnabled(false);
            layoutKey.addView(akey15, Main.createParam(0, kh, 1.0F));
            Button akey16 = new Button(context);
            akey16.setBackgroundResource(R.drawable.key);
            akey16.setTextColor(context.getResources().getColor(R.color.White));
            akey16.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey16.setPadding(0, 0, 0, 0);
            akey16.setGravity(Gravity.CENTER);
            akey16.setText("DEL");
            akey16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length(); int c = forcused.getSelectionStart();
                        // DEL removes the character after the cursor. On empty text, or with the
                        // cursor at the end, nothing changes. The cursor stays at c, which now
                        // points at the character that followed the deleted one.
                        if (n != 0 && c != n) {
                            if (c < n) forcused.setText(str.substring(0, c) + str.substring(c + 1));
                            forcused.setSelection(c);
                        }
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey16.setSoundEffectsEnabled(false);
            layoutKey.addView(akey16, Main.createParam(0, kh, 1.0F));
            Button akey17 = new Button(context);
            akey17.setBackgroundResource(R.drawable.key);
            akey17.setTextColor(context.getResources().getColor(R.color.White));
            akey17.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey17.setPadding(0, 0, 0, 0);
            akey17.setGravity(Gravity.CENTER);
            akey17.setText("BS");
            akey17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        // BS sends a full key-down and key-up pair of KEYCODE_DEL. The EditText
                        // handles it as a normal backspace, which removes the character before the
                        // cursor or the selected text.
                        forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey17.setSoundEffectsEnabled(false);
            layoutKey.addView(akey17, Main.createParam(0, kh, 1.0F));
            ((ViewGroup) layout).addView(layoutKey, Main.createParam(ViewGroup.LayoutParams.MATCH_PARENT, kh));
        } catch (Exception e) {}
    }

}
