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
 * This class provides static helpers that build on-screen key rows using the shared Main.context.
 */
class Methods
	{

		/**
		 * The Context is held statically from Main.context and read when the class is first
		 * initialised, so Main.context must be set before that happens.
		 */
		@SuppressLint("StaticFieldLeak")
		private static final Context context = Main.context;

		/** additionalKey3
		 * Set additional buttons.
		 *      +/- 1 2 3 － PREV NEXT
		 * @param layout            Layout the row of keys is added to.
		 * @param kh                Key height.
		 * @param int1 - int10      EditText fields the keys act on (any of them may be null).
		 */
		static void additionalKey3 (final View layout, final int kh, final EditText int1, final EditText int2, final EditText int3, final EditText int4, final EditText int5, final EditText int6, final EditText int7, final EditText int8, final EditText int9, final EditText int10)
			{
				// Any exception while building the row is swallowed, so on failure the row is
				// simply not added to the layout.
				try
					{
						// The seven keys share one horizontal row. Each gets width 0, weight 1.0
						// and height kh, so they split the row width equally.
						final LinearLayout layoutKey = new LinearLayout(context);
						layoutKey.setOrientation(LinearLayout.HORIZONTAL);

						final Button		akey31	 = new Button(context);
						akey31.setBackgroundResource(R.drawable.key);
						akey31.setTextColor(context.getResources().getColor(R.color.White));
						// The text size scales with the key height and is divided by Main.sdensity
						// before being set in dip. For example, kh = 100 and sdensity = 2.0 give
						// 100 × 0.47 / 2 = 23.5 dip.
						akey31.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey31.setPadding(0, 0, 0, 0);
						akey31.setGravity(Gravity.CENTER);
						// The label uses U+2212 for the minus, while the sign itself is applied as
						// an ASCII '-'.
						akey31.setText("+/\u2212");
						akey31.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										// Main.keyTouchEffect runs before the edit, on every tap,
										// even when no field is focused.
										Main.keyTouchEffect();
										// If none of the ten fields has focus, the key acts on
										// this new, detached field, so the tap changes nothing on
										// screen.
										EditText forcused = new EditText(context);
										// The first focused field in the order int1 to int10 wins,
										// and null parameters are skipped.
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String	inputted	= forcused.getText().toString();
										final int		length		= inputted.length();
										final int		cursor		= forcused.getSelectionStart();
										// The sign key toggles a leading '-' and keeps the cursor
										// on the same character. For example, "12" with the cursor
										// at 1 becomes "-12" with the cursor at 2, and toggling
										// again gives "12" with the cursor back at 1.
										if (length == 0)
											{
												// An empty field gets only the sign, so the
												// following digit keys append after it.
												forcused.setText("-");
												forcused.setSelection(cursor + 1);
											}
										else
											{
												if (inputted.charAt(0) == '-')
													{
														forcused.setText(inputted.substring(1));
														// The cursor is clamped at 0 so that a cursor
														// already at the start does not become -1 when the
														// sign is removed.
														forcused.setSelection(Math.max(cursor - 1, 0));
													}
												else
													{
														forcused.setText("-" + inputted);
														forcused.setSelection(cursor + 1);
													}
											}
									}
							});
						// The button's own click sound is turned off only when Main.clickSound is
						// false and Main.clickSoundSys is true.
						if (!Main.clickSound && Main.clickSoundSys)
							akey31.setSoundEffectsEnabled(false);
						layoutKey.addView(akey31, Main.createParam(0, kh, 1.0F));

						final Button akey32 = new Button(context);
						akey32.setBackgroundResource(R.drawable.key);
						akey32.setTextColor(context.getResources().getColor(R.color.White));
						akey32.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey32.setPadding(0, 0, 0, 0);
						akey32.setGravity(Gravity.CENTER);
						akey32.setText("1");
						akey32.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										EditText forcused = new EditText(context);
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String inputted	= forcused.getText().toString();
										final int    length		= inputted.length();
										int			 cursor		= forcused.getSelectionStart();
										// The digit is inserted at the cursor. For example, "45"
										// with the cursor at 1 becomes "415", and the cursor moves
										// to 2, just past the new digit.
										if (length == cursor)
											{
												forcused.setText(inputted + "1");
											}
										else if (length > cursor)
											{
												forcused.setText(inputted.substring(0, cursor) + "1" + inputted.substring(cursor));
											}
										// This runs after either branch, so the cursor always
										// advances by one past the inserted character.
										forcused.setSelection(cursor+1);
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey32.setSoundEffectsEnabled(false);
						layoutKey.addView(akey32, Main.createParam(0, kh, 1.0F));

						final Button akey33 = new Button(context);
						akey33.setBackgroundResource(R.drawable.key);
						akey33.setTextColor(context.getResources().getColor(R.color.White));
						akey33.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey33.setPadding(0, 0, 0, 0);
						akey33.setGravity(Gravity.CENTER);
						akey33.setText("2");
						akey33.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										EditText forcused = new EditText(context);
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String	inputted	= forcused.getText().toString();
										final int		length		= inputted.length();
										int				cursor		= forcused.getSelectionStart();
										if (length == cursor)
											{
												forcused.setText(inputted + "2");
											}
										else if (length > cursor)
											{
												forcused.setText(inputted.substring(0, cursor) + "2" + inputted.substring(cursor));
											}
										forcused.setSelection(cursor+1);
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey33.setSoundEffectsEnabled(false);
						layoutKey.addView(akey33, Main.createParam(0, kh, 1.0F));

						final Button akey34 = new Button(context);
						akey34.setBackgroundResource(R.drawable.key);
						akey34.setTextColor(context.getResources().getColor(R.color.White));
						akey34.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey34.setPadding(0, 0, 0, 0);
						akey34.setGravity(Gravity.CENTER);
						akey34.setText("3");
						akey34.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										EditText forcused = new EditText(context);
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String	inputted	= forcused.getText().toString();
										final int		length		= inputted.length();
										int				cursor		= forcused.getSelectionStart();
										if (length == cursor)
											{
												forcused.setText(inputted + "3");
											}
										else if (length > cursor)
											{
												forcused.setText(inputted.substring(0, cursor) + "3" + inputted.substring(cursor));
											}
										forcused.setSelection(cursor+1);
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey34.setSoundEffectsEnabled(false);
						layoutKey.addView(akey34, Main.createParam(0, kh, 1.0F));

						final Button akey35 = new Button(context);
						akey35.setBackgroundResource(R.drawable.key);
						akey35.setTextColor(context.getResources().getColor(R.color.White));
						akey35.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey35.setPadding(0, 0, 0, 0);
						akey35.setGravity(Gravity.CENTER);
						// The label and the inserted text are U+2212, the minus sign, rather than
						// the hyphen character.
						akey35.setText("\u2212");
						akey35.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										EditText forcused = new EditText(context);
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String inputted = forcused.getText().toString();
										final int    length   = inputted.length();
										final int    cursor   = forcused.getSelectionStart();
										// The key inserts U+2212, not the ASCII '-'. This differs
										// from the sign key, which checks for and adds an ASCII
										// '-' at position 0.
										if (length == cursor)
											{
												forcused.setText(inputted + "\u2212");
											}
										else if (length > cursor)
											{
												forcused.setText(inputted.substring(0, cursor) + "\u2212" + inputted.substring(cursor));
											}
										forcused.setSelection(cursor + 1);
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey35.setSoundEffectsEnabled(false);
						layoutKey.addView(akey35, Main.createParam(0, kh, 1.0F));

						final Button akey36 = new Button(context);
						akey36.setBackgroundResource(R.drawable.key);
						akey36.setTextColor(context.getResources().getColor(R.color.White));
						akey36.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey36.setPadding(0, 0, 0, 0);
						akey36.setGravity(Gravity.CENTER);
						akey36.setText("PREV");
						akey36.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										// PREV moves focus to the field before the focused one.
										// From int1 it wraps to the highest-numbered field that is
										// non-null and focusable, and it falls back to int1 itself
										// if no other field qualifies.
										if		(int1 != null && int1.isFocused())
											{
												// From the first field, wrap around to the last focusable one
												if  (int10   != null && int10.isFocusable())
													int10.requestFocus();
												else if (int9 != null && int9.isFocusable())
													int9 .requestFocus();
												else if (int8 != null && int8.isFocusable())
													int8 .requestFocus();
												else if (int7 != null && int7.isFocusable())
													int7 .requestFocus();
												else if (int6 != null && int6.isFocusable())
													int6 .requestFocus();
												else if (int5 != null && int5.isFocusable())
													int5 .requestFocus();
												else if (int4 != null && int4.isFocusable())
													int4 .requestFocus();
												else if (int3 != null && int3.isFocusable())
													int3 .requestFocus();
												else if (int2 != null && int2.isFocusable())
													int2 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int2 != null && int2.isFocused())
											{
												// From any other field, PREV goes only to the field
												// directly before it. If that field is null or not
												// focusable, focus stays where it is.
												if  (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int3 != null && int3.isFocused())
											{
												if  (int2 != null && int2.isFocusable())
													int2 .requestFocus();
											}
										else if (int4 != null && int4.isFocused())
											{
												if  (int3 != null && int3.isFocusable())
													int3 .requestFocus();
											}
										else if (int5 != null && int5.isFocused())
											{
												if  (int4 != null && int4.isFocusable())
													int4 .requestFocus();
											}
										else if (int6 != null && int6.isFocused())
											{
												if  (int5 != null && int5.isFocusable())
													int5 .requestFocus();
											}
										else if (int7 != null && int7.isFocused())
											{
												if  (int6 != null && int6.isFocusable())
													int6 .requestFocus();
											}
										else if (int8 != null && int8.isFocused())
											{
												if  (int7 != null && int7.isFocusable())
													int7 .requestFocus();
											}
										else if (int9 != null && int9.isFocused())
											{
												if  (int8 != null && int8.isFocusable())
													int8 .requestFocus();
											}
										else if (int10!= null && int10.isFocused())
											{
												if  (int9 != null && int9.isFocusable())
													int9 .requestFocus();
											}
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey36.setSoundEffectsEnabled(false);
						layoutKey.addView(akey36, Main.createParam(0, kh, 1.0F));

						final Button akey37 = new Button(context);
						akey37.setBackgroundResource(R.drawable.key);
						akey37.setTextColor(context.getResources().getColor(R.color.White));
						akey37.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey37.setPadding(0, 0, 0, 0);
						akey37.setGravity(Gravity.CENTER);
						akey37.setText("NEXT");
						akey37.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										// From int1 through int5, NEXT moves to the next field, or
										// wraps to int1 when the next field is null or not
										// focusable.
										if      (int1 != null && int1.isFocused())
											{
												if  (int2 != null && int2.isFocusable())
													int2 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int2 != null && int2.isFocused())
											{
												if  (int3 != null && int3.isFocusable())
													int3 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int3 != null && int3.isFocused())
											{
												if  (int4 != null && int4.isFocusable())
													int4 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int4 != null && int4.isFocused())
											{
												if  (int5 != null && int5.isFocusable())
													int5 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int5 != null && int5.isFocused())
											{
												if  (int6 != null && int6.isFocusable())
													int6 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int6 != null && int6.isFocused())
											{
												// From int6 through int9, NEXT moves only to the
												// directly next field, with no wrap to int1. If that
												// field is missing or not focusable, focus stays
												// where it is.
												if  (int7 != null && int7.isFocusable())
													int7 .requestFocus();
											}
										else if (int7 != null && int7.isFocused())
											{
												if  (int8 != null && int8.isFocusable())
													int8 .requestFocus();
											}
										else if (int8 != null && int8.isFocused())
											{
												if  (int9 != null && int9.isFocusable())
													int9 .requestFocus();
											}
										else if (int9 != null && int9.isFocused())
											{
												if  (int10!= null && int10.isFocusable())
													int10.requestFocus();
											}
										else if (int10!= null && int10.isFocused())
											{
												// From int10, NEXT wraps to int1.
												if  (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey37.setSoundEffectsEnabled(false);
						layoutKey.addView(akey37, Main.createParam(0, kh, 1.0F));

						((ViewGroup)layout).addView(layoutKey, ViewGroup.LayoutParams.MATCH_PARENT, kh);
					}
				catch (Exception ignored)
					{}
			}
	}
