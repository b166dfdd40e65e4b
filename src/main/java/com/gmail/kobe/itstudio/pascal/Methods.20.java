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

/*
 * This part of the class Methods builds a row of extra keys and attaches it to a layout.
 * It relies on members of Main for the touch effect, sound settings, display density
 * and layout parameters.
 */
class Methods {

    /**
     * Taken from Main once, when this class is first loaded, so Main.context must already be set
     * by then. All keys and fallback fields are created with this context.
     */
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    /**
     * Builds one horizontal row of seven keys: √, 4, 5, 6, ×, left and right. The row is added to
     * layout with full width and height kh, so layout must be a ViewGroup. Each insert key edits
     * whichever of the given fields is focused when it is pressed, not when the row is built.
     */
    static void additionalKey2(final View layout,
                               final int kh,
                               final EditText editText1,
                               final EditText editText2,
                               final EditText editText3,
                               final EditText editText4,
                               final EditText editText5,
                               final EditText editText6,
                               final EditText editText7,
                               final EditText editText8,
                               final EditText editText9,
                               final EditText editText10) {


// AKeyLine2
        try {
            // Keys are added left to right in the order below, which is the order they appear on
            // screen.
            LinearLayout layoutKey = new LinearLayout(context);
            layoutKey.setOrientation(LinearLayout.HORIZONTAL);


            final Button akey21 = new Button(context);
            akey21.setBackgroundResource(R.drawable.key);
            akey21.setTextColor(context.getResources().getColor(R.color.White));
            // The size is given in dip but computed from the pixel height kh divided by the
            // density, so the rendered text is about 0.47 of the key height in pixels. For
            // example, kh = 120 and density 2 give 28.2 dip, which is 56.4 px.
            akey21.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey21.setPadding(0, 0, 0, 0);
            akey21.setGravity(Gravity.CENTER);
            akey21.setText("√");
            akey21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs before the text changes on every key press, including the cursor keys.
                    Main.keyTouchEffect();
                    // When none of the ten fields has focus, the key writes into this new field
                    // instead, which is never attached to any layout, so the press changes nothing
                    // on screen.
                    EditText forcused = new EditText(context);
                    // Fields are checked in parameter order and the first focused one wins; null
                    // parameters are skipped, so callers may pass fewer than ten fields.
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
                    // The cursor position is read before setText, because replacing the text
                    // resets it.
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    // The text is rebuilt as a plain String around the cursor position. Appending
                    // when the cursor is at the end and splicing when it is inside give the same
                    // result; a selection start outside 0..n changes no text.
                    if (n == c) {
                        forcused.setText(str + "√()");
                    } else if (c < n) {
                        // Any styling or spans on the old content are lost because the text is
                        // rebuilt as a String.
                        forcused.setText(str.substring(0, c) + "√()" + str.substring(c));
                    }
                    // setText replaces the whole content and resets the cursor, so the cursor is
                    // set again here. The offset of 2 puts it between the parentheses: "ab" with
                    // the cursor at 1 becomes "a√()b" with the cursor at 3, just after "(".
                    forcused.setSelection(c + 2);
                }
            });
            // The button's own system click sound is turned off only when the app sound setting is
            // off and the system sound setting is on; in every other combination the button keeps
            // the default.
            if (!Main.clickSound && Main.clickSoundSys) {
                akey21.setSoundEffectsEnabled(false);
            }
            // Width 0 with weight 1 makes all seven keys share the row width equally, so adding or
            // removing a key resizes the rest.
            layoutKey.addView(akey21, Main.createParam(0, kh, 1.0F));


            final Button akey22 = new Button(context);
            akey22.setBackgroundResource(R.drawable.key);
            akey22.setTextColor(context.getResources().getColor(R.color.White));
            akey22.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey22.setPadding(0, 0, 0, 0);
            akey22.setGravity(Gravity.CENTER);
            akey22.setText("4");
            akey22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                    if (n == c) {
                        forcused.setText(str + "4");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "4" + str.substring(c));
                    }
                    // Moves the cursor one place, just past the inserted character: "12" with the
                    // cursor at 1 becomes "142" with the cursor at 2.
                    forcused.setSelection(c + 1);
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey22.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey22, Main.createParam(0, kh, 1.0F));


            final Button akey23 = new Button(context);
            akey23.setBackgroundResource(R.drawable.key);
            akey23.setTextColor(context.getResources().getColor(R.color.White));
            akey23.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey23.setPadding(0, 0, 0, 0);
            akey23.setGravity(Gravity.CENTER);
            akey23.setText("5");
            akey23.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                    if (n == c) {
                        forcused.setText(str + "5");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "5" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey23.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey23, Main.createParam(0, kh, 1.0F));


            final Button akey24 = new Button(context);
            akey24.setBackgroundResource(R.drawable.key);
            akey24.setTextColor(context.getResources().getColor(R.color.White));
            akey24.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey24.setPadding(0, 0, 0, 0);
            akey24.setGravity(Gravity.CENTER);
            akey24.setText("6");
            akey24.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                    if (n == c) {
                        forcused.setText(str + "6");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "6" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey24.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey24, Main.createParam(0, kh, 1.0F));


            final Button akey25 = new Button(context);
            akey25.setBackgroundResource(R.drawable.key);
            akey25.setTextColor(context.getResources().getColor(R.color.White));
            akey25.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey25.setPadding(0, 0, 0, 0);
            akey25.setGravity(Gravity.CENTER);
            akey25.setText("×");
            akey25.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                    if (n == c) {
                        forcused.setText(str + "×");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "×" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey25.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey25, Main.createParam(0, kh, 1.0F));


            final Button akey26 = new Button(context);
            akey26.setBackgroundResource(R.drawable.key);
            akey26.setTextColor(context.getResources().getColor(R.color.White));
            akey26.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey26.setPadding(0, 0, 0, 0);
            akey26.setGravity(Gravity.CENTER);
            akey26.setText("<");
            akey26.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cursor keys pick their target field the same way as the insert keys, but
                    // leave the text unchanged.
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
                    // A down event followed by an up event forms one full key press, so the
                    // focused field moves its cursor one place left the same way a hardware arrow
                    // key would; at the start of the text nothing moves.
                    forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey26.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey26, Main.createParam(0, kh, 1.0F));


            final Button akey27 = new Button(context);
            akey27.setBackgroundResource(R.drawable.key);
            akey27.setTextColor(context.getResources().getColor(R.color.White));
            akey27.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey27.setPadding(0, 0, 0, 0);
            akey27.setGravity(Gravity.CENTER);
            akey27.setText(">");
            akey27.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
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
                    // Same down and up pair as the left key, moving the cursor one place right; at
                    // the end of the text nothing moves.
                    forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey27.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey27, Main.createParam(0, kh, 1.0F));


            ((ViewGroup) layout).addView(layoutKey, ViewGroup.LayoutParams.MATCH_PARENT, kh);

        } catch (Exception ex) {
        }
    }

}
