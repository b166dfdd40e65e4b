package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * These are static helpers that build keypad views from the context held by Main. Main.context has
 * to be set before this class is first used, because the field copies it once when the class
 * loads.
 */
class Methods {
    /**
     * The context is kept in a static field for the life of the class, so it outlives any single
     * screen that uses these helpers.
     */
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    // Builds an extra row of keys (Exp, 0, a dot, =, +, ENTER) and adds it to a layout,
    // with each key writing into or moving focus between the given text fields.
    static void additionalKey4(View layout, final int kh, final EditText t1, final EditText t2, final EditText t3, final EditText t4, final EditText t5, final EditText t6, final EditText t7, final EditText t8, final EditText t9, final EditText t10) {
        // Any exception while building the row is caught and ignored, so rows already added to the
        // layout stay in place.
        try {
            // The key row is a horizontal LinearLayout. It is added to the given layout, which
            // must be a ViewGroup, with full width and height kh.
            LinearLayout layoutKey = new LinearLayout(context);
            layoutKey.setOrientation(LinearLayout.HORIZONTAL);
            Button akey41 = new Button(context);
            akey41.setBackgroundResource(R.drawable.key);
            akey41.setTextColor(context.getResources().getColor(R.color.White));
            // The text size scales with the key height kh. With kh = 100 and Main.sdensity = 2,
            // the size is 100 * 0.47 / 2 = 23.5 dip.
            akey41.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey41.setPadding(0, 0, 0, 0);
            akey41.setGravity(Gravity.CENTER);
            akey41.setText("Exp");
            akey41.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    // If none of t1..t10 has focus, this detached field stays the target, so the
                    // key press changes nothing on screen. The order of the checks decides which
                    // field wins if more than one reports focus.
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    // The character goes in at the selection start. If the cursor is at the end,
                    // it is appended. If the cursor is inside the text, it is spliced in at that
                    // spot. Any other cursor value leaves the text unchanged, but the selection is
                    // still set.
                    String str = forcused.getText().toString();
                    int n = str.length();
                    // The same insert-at-cursor steps repeat for "0", "." and "+". Only the
                    // inserted character differs between them.
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "E");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "E" + str.substring(c));
                    }
                    // The cursor always moves one past the insert point. Typing "E" into "12" with
                    // the cursor at 1 gives "1E2" with the cursor at 2.
                    forcused.setSelection(c + 1);
                }


            });
            // Button sounds are switched off only when the app's own click sound is off and the
            // system sound flag is on. In every other case the view keeps its default sound
            // setting.
            if (!Main.clickSound && Main.clickSoundSys) {
                akey41.setSoundEffectsEnabled(false);
            }
            // Every key gets zero base width and weight 1, so the keys share the row width. ENTER
            // gets weight 2 below, so with a total weight of 7 each small key takes 1/7 of the row
            // and ENTER takes 2/7.
            layoutKey.addView(akey41, Main.createParam(0, kh, 1f));
            Button akey42 = new Button(context);
            akey42.setBackgroundResource(R.drawable.key);
            akey42.setTextColor(context.getResources().getColor(R.color.White));
            akey42.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey42.setPadding(0, 0, 0, 0);
            akey42.setGravity(Gravity.CENTER);
            akey42.setText("0");
            akey42.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "0");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "0" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }


            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey42.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey42, Main.createParam(0, kh, 1f));
            Button akey43 = new Button(context);
            akey43.setBackgroundResource(R.drawable.key);
            akey43.setTextColor(context.getResources().getColor(R.color.White));
            akey43.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey43.setPadding(0, 0, 0, 0);
            akey43.setGravity(Gravity.CENTER);
            // The label is "・", but the character written into the field is an ASCII ".", so the
            // displayed key and the inserted text differ.
            akey43.setText("・");
            akey43.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + ".");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "." + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }


            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey43.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey43, Main.createParam(0, kh, 1f));
            Button akey44 = new Button(context);
            akey44.setBackgroundResource(R.drawable.key);
            akey44.setTextColor(context.getResources().getColor(R.color.White));
            akey44.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey44.setPadding(0, 0, 0, 0);
            akey44.setGravity(Gravity.CENTER);
            akey44.setText("=");
            akey44.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    String str = forcused.getText().toString();
                    // The whole content of the focused field is replaced by what Main.parse
                    // returns, and the cursor goes to its end before focus moves on.
                    str = Main.parse(str);
                    forcused.setText(str);
                    forcused.setSelection(str.length());
                    //カーソル移動
                    if (t1 != null && t1.isFocused()) {
                        if (t2 != null && t2.isFocusable()) {
                            t2.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t2 != null && t2.isFocused()) {
                        if (t3 != null && t3.isFocusable()) {
                            t3.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t3 != null && t3.isFocused()) {
                        if (t4 != null && t4.isFocusable()) {
                            t4.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t4 != null && t4.isFocused()) {
                        if (t5 != null && t5.isFocusable()) {
                            t5.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t5 != null && t5.isFocused()) {
                        if (t6 != null && t6.isFocusable()) {
                            t6.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t6 != null && t6.isFocused()) {
                        if (t7 != null && t7.isFocusable()) {
                            t7.requestFocus();
                        }
                    } else if (t7 != null && t7.isFocused()) {
                        if (t8 != null && t8.isFocusable()) {
                            t8.requestFocus();
                        }
                    } else if (t8 != null && t8.isFocused()) {
                        if (t9 != null && t9.isFocusable()) {
                            t9.requestFocus();
                        }
                    } else if (t9 != null && t9.isFocused()) {
                        if (t10 != null && t10.isFocusable()) {
                            t10.requestFocus();
                        }
                    } else if (t10 != null && t10.isFocused()) {
                        if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    }
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey44.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey44, Main.createParam(0, kh, 1f));
            Button akey45 = new Button(context);
            akey45.setBackgroundResource(R.drawable.key);
            akey45.setTextColor(context.getResources().getColor(R.color.White));
            akey45.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey45.setPadding(0, 0, 0, 0);
            akey45.setGravity(Gravity.CENTER);
            akey45.setText("+");
            akey45.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "+");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "+" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }


            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey45.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey45, Main.createParam(0, kh, 1f));
            Button akey46 = new Button(context);
            akey46.setBackgroundResource(R.drawable.key);
            akey46.setTextColor(context.getResources().getColor(R.color.White));
            akey46.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey46.setPadding(0, 0, 0, 0);
            akey46.setGravity(Gravity.CENTER);
            akey46.setText("ENTER");
            akey46.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    //カーソル移動
                    if (t1 != null && t1.isFocused()) {
                        if (t2 != null && t2.isFocusable()) {
                            t2.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t2 != null && t2.isFocused()) {
                        if (t3 != null && t3.isFocusable()) {
                            t3.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t3 != null && t3.isFocused()) {
                        if (t4 != null && t4.isFocusable()) {
                            t4.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t4 != null && t4.isFocused()) {
                        if (t5 != null && t5.isFocusable()) {
                            t5.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t5 != null && t5.isFocused()) {
                        if (t6 != null && t6.isFocusable()) {
                            t6.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t6 != null && t6.isFocused()) {
                        if (t7 != null && t7.isFocusable()) {
                            t7.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t7 != null && t7.isFocused()) {
                        if (t8 != null && t8.isFocusable()) {
                            t8.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t8 != null && t8.isFocused()) {
                        if (t9 != null && t9.isFocusable()) {
                            t9.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t9 != null && t9.isFocused()) {
                        if (t10 != null && t10.isFocusable()) {
                            t10.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t10 != null && t10.isFocused()) {
                        // Both branches here test t1, so from t10 focus goes to t1 only if t1 is
                        // focusable. Otherwise it stays where it is.
                        if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    }
                }


            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey46.setSoundEffectsEnabled(false);
            }
            // ENTER has weight 2, twice the width of each other key.
            layoutKey.addView(akey46, Main.createParam(0, kh, 2f));
            ((ViewGroup) layout).addView(layoutKey, LinearLayout.LayoutParams.MATCH_PARENT, kh);
            LinearLayout layoutSpace = new LinearLayout(context);
            layoutSpace.setOrientation(LinearLayout.HORIZONTAL);
            ((ViewGroup) layout).addView(layoutSpace, LinearLayout.LayoutParams.MATCH_PARENT, 40);
        } catch (Exception e) { //例外処理
        }
    }

}
