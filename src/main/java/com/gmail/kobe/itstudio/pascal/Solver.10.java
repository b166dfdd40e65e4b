package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigDecimal;
import java.math.MathContext;

// Provides root-finding and plotting functions
class Solver {
	private static TextView text1;
	private static TextView text2;
	private static TextView text3;
	private static TextView text4;
	private static EditText editText1;
	private static EditText editText2;
	private static EditText editText3;
	private static EditText editText4;
	private static EditText editText5;
	private static EditText editText6;
	private static EditText editText7;
	private static EditText editText8;
	private static EditText editText9;
	private static EditText editText10;
	private static CheckBox checkBox;
	private static boolean highPrecision;
	private static String ets161;
	private static String ets162;
	private static String ets171;
	private static String ets172;
	private static String ets181;
	private static int returnIdx;
	private static int rootFinding;
	private static int plotType;
	private static boolean hp17;
	private static boolean hp18;
	private static InputEditor textMain;
	private static Context context;
	private static Toast toast;
	private static AlertDialog dialogSetupRootFinding;
	private static AlertDialog dialogSetupBisection;
	private static AlertDialog dialogSetupNewtonRaphson;
	private static final MathContext mc;
	// for backup
	private static int modersv;
	private static String fsersv;
	// name of the variable shown with the result
	private static String v;
	// for graph
	private static double _x;
	private static String condition1;
	private static String graphTitle; // title of plot window

	// create setup root finding window
	private static void setupRootFinding() {
		try {
			// Empty bounds fall back to the default plotting range of -5 to 5.
			if (ets161.equals("")) {
				ets161 = "-5";
			}
			if (ets162.equals("")) {
				ets162 = "5";
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The parent passed to inflate comes from an unattached new View, which holds no
			// children.
			View layout = inflater.inflate(R.layout.setup_root_finding,
					(ViewGroup) new View(context)
							.findViewById(R.id.layout_root));
			text1 = (TextView) layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.root_finding_lower);
			text2 = (TextView) layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.root_finding_upper);
			editText1 = (EditText) layout.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setSingleLine();
			editText1.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					editText1.requestFocus();
					return true;
				};
			});
			editText2 = (EditText) layout.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setSingleLine();
			editText2.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText2.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText2.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					editText2.requestFocus();
					return true;
				};
			});
			text3 = (TextView) layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			text3.setText(R.string.root_finding_note);
			int kh;
			if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				kh = (int) (Main.lkyh * 1.0F);
			} else {
				// in landscape, enlarge the keys except on large screens
				if (Main.screenSize.equals("large")) {
					kh = (int) (Main.lkyh * 1.0F);
				} else {
					kh = (int) (Main.lkyh * 1.12F);
				}
			}
			// The same ten EditText fields are passed to each key row. Fields not set in this
			// dialog are left as they are.
			Methods.additionalKey1(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey2(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey3(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey4(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			editText1.setText(ets161);
			// The cursor is placed at the end of the restored text so that key input appends to
			// it.
			editText1.setSelection(editText1.getText().toString().length());
			editText2.setText(ets162);
			editText2.setSelection(editText2.getText().toString().length());
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
					.setIcon(0)
					.setTitle(R.string.root_finding_title)
					.setView(layout)
					.setPositiveButton(R.string.root_finding_button1_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// plotType 5 with plotCheckRoot(3) plots the function over the
									// chosen range, so the user can look for a sign change before
									// picking a method.
									plotType = 5;
									graphTitle = context.getResources()
											.getString(
													R.string.root_finding_graph_title);
									plotCheckRoot(3);
								}
							})
					.setNeutralButton(
							R.string.root_finding_button1_skip,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// "Skip" goes straight to the method last used. When
									// rootFinding is 0, nothing opens.
									if (rootFinding == 1) {
										setupBisection();
									} else if (rootFinding == 2) {
										setupNewtonRaphson();
									}
								}
							})
					.setNegativeButton(R.string.root_finding_button1_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialogSetupRootFinding = dialogBuilder.create();
			dialogSetupRootFinding.show();
			if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				dialogSetupRootFinding.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				// In landscape the dialog is 62% of the screen width. In portrait it fills the
				// full width.
				dialogSetupRootFinding.getWindow().setLayout(
						(int) (Main.width * 0.62F),
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
			// The system keyboard is kept hidden, because input comes from the extra key rows.
			dialogSetupRootFinding.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			// The typed text is saved before the dialog is rebuilt, so reopening it shows the same
			// input and does not reset it to the stored values.
			ets161 = editText1.getText().toString();
			ets162 = editText2.getText().toString();
			dialogSetupRootFinding.dismiss();
			// The dialog is rebuilt recursively after an exception. If the failure happens again
			// on every build, this does not stop.
			setupRootFinding();
			toast = ToastL.makeText(context, R.string.toast_illegal_input,
					Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
		}
	}

	////// BISECTION //////
	// entry setup bisection
	private static void setupBisection() {
		try {
			// highPrecision is shared by both methods, so each dialog reloads it from its own
			// saved flag (hp17 for bisection, hp18 for Newton-Raphson).
			highPrecision = hp17; // reset flag
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.setup_bisection,
					(ViewGroup) new View(context)
							.findViewById(R.id.layout_root));
			text1 = (TextView) layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.bisection_lower);
			text2 = (TextView) layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.bisection_upper);
			editText1 = (EditText) layout.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setSingleLine();
			editText1.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					editText1.requestFocus();
					return true;
				};
			});
			editText2 = (EditText) layout.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setSingleLine();
			editText2.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText2.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText2.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					editText2.requestFocus();
					return true;
				};
			});
			text3 = (TextView) layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			text3.setText(context.getString(R.string.use_highprecision));
			checkBox = (CheckBox) layout.findViewById(R.id.CheckBox1);
			if (highPrecision == true) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			// The checkbox updates the shared flag and this method's saved flag together, so the
			// choice is kept the next time the dialog opens.
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (checkBox.isChecked() == true) {
						highPrecision = true;
						hp17 = true;
					} else {
						highPrecision = false;
						hp17 = false;
					}
				}
			});
			text4 = (TextView) layout.findViewById(R.id.Text4);
			text4.setTextSize(Main.stdSize);
			text4.setText(R.string.bisection_note);
			int kh;
			if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				kh = (int) (Main.lkyh * 1.0F);
			} else {
				if (Main.screenSize.equals("large")) {
					kh = (int) (Main.lkyh * 1.0F);
				} else {
					kh = (int) (Main.lkyh * 1.12F);
				}
			}
			Methods.additionalKey1(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey2(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey3(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey4(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			editText1.setText(ets171);
			editText1.setSelection(editText1.getText().toString().length());
			editText2.setText(ets172);
			editText2.setSelection(editText2.getText().toString().length());
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
					.setIcon(0)
					.setTitle(R.string.bisection_title)
					.setView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The plot opens only when execBisection returns true. On
									// false, that method has already reopened the setup dialog.
									if (execBisection() == true) {
										plotType = 6;
										rootFinding = 1;
										graphTitle = context.getResources()
												.getString(
														R.string.bisection_graph_title);
										plotRootFinding();
									}
								}
							})
					.setNeutralButton(R.string.dialog_clear,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Clear empties both bounds and rebuilds the dialog. There is
									// no plotting-range fallback here, so the fields appear empty.
									ets171 = "";
									ets172 = "";
									setupBisection();
								}
							})
					.setNegativeButton(R.string.dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialogSetupBisection = dialogBuilder.create();
			dialogSetupBisection.show();
			if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				dialogSetupBisection.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				dialogSetupBisection.getWindow().setLayout(
						(int) (Main.width * 0.62F),
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
			dialogSetupBisection.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) { // if user input is invalid
			ets171 = editText1.getText().toString();
			ets172 = editText2.getText().toString();
			dialogSetupBisection.dismiss();
			setupBisection();
			toast = ToastL.makeText(context, R.string.toast_illegal_input,
					Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
		}
	}

	// compute roots of bisection method
	private static boolean execBisection() {
		final double lower; // lower limit
		final double upper; // upper limit
		double solution;
		try { // to parse using expression parser
			ets171 = editText1.getText().toString();
			ets172 = editText2.getText().toString();
			// Bounds go through the expression parser, so input like an expression is accepted as
			// well as a plain number. Any parse failure reopens the dialog with the text kept.
			lower = Double.parseDouble(parse(ets171));
			upper = Double.parseDouble(parse(ets172));
		} catch (Exception e) { // when user input is invalid
			ets171 = editText1.getText().toString();
			ets172 = editText2.getText().toString();
			setupBisection();
			toast = ToastL.makeText(context, R.string.toast_illegal_input,
					Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
			return false;
		}
		// if lower >= upper or the function does not change sign
		if ((lower >= upper) || (func(lower) * func(upper) > 0.0)) {
			setupBisection();
			toast = ToastL.makeText(context,
					R.string.toast_invalid_initial_value, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
			return false;
		} else { // correct input
			// The function is evaluated in radian mode. The user's mode is saved here and restored
			// on every path below.
			modersv = Main.mode; // backup
			Main.mode = 1; // set radian mode
			Methods.drg2rad(); // radian mode
			if (highPrecision == false) { // do not use high-precision
				solution = bisection(lower, upper);
			} else { // use high-precision
				// new BigDecimal(double, mc) starts from the binary value of the parsed double, so
				// the high-precision search begins with the same bounds as the double search.
				BigDecimal lowerB = new BigDecimal(lower, mc);
				BigDecimal upperB = new BigDecimal(upper, mc);
				BigDecimal solutionB = bisectionB(lowerB, upperB);
				// Rounding to 16 decimal places before doubleValue() keeps the high-precision
				// result near the precision a double can hold.
				solutionB = solutionB.setScale(16, BigDecimal.ROUND_HALF_UP);
				solution = solutionB.doubleValue();
			}
			if (returnIdx == 1) { // if the solution exists
				fsersv = Main.fse;
				// fse is forced to "RAW" while the answer is reformatted, then restored from
				// fsersv.
				Main.fse = "RAW"; // set fse
				_x = solution; // for graph
				// condition1 is appended to, not reset, so it must already hold its prefix text
				// before this method runs.
				condition1 += (Main.formatData(Double.toString(solution)));
				Main.parser.clear();
				// The solution is run through the main parser as "value=" so it is stored and
				// formatted the same way as an ordinary calculation.
				Main.parser.parse(Double.toString(solution) + "=");
				Main.parser.convToRPN();
				Main.VALID_answer = true;
				Main.parser.calculate();
				Main.answer = Main.formatData(Main.answer);
				Methods.saveResult();
				textMain.add("\n" + v + "=" + Main.answer);
				Main.dispContent = 5; // put answer on lca
				Main.fse = fsersv; // reset fse
				Main.mode = modersv; // reset mode
			} else { // if the solution not exists
				_x = solution;
				condition1 = "No real solution";
				textMain.add("\nNo real solution");
				Main.dispContent = 5; // put message on lca
				Main.mode = modersv; // reset mode
			}
			return true;
		}
	}

	// executive method of bisection root finding
	private static double bisection(double a, double b) {
		double c = 0.0;
		returnIdx = 0;
		// && binds tighter than ||, so this reads as f(a) is exactly 0, or f(a) is below 1e-18
		// while f(b) is not. When both ends are below 1e-18, neither end branch is taken and the
		// midpoint is tried instead.
		if ((Math.abs(func(a)) == 0) || (Math.abs(func(a)) < 1e-18)
				&& (Math.abs(func(b)) >= 1e-18)) { // if f(a) is the root
			c = a;
			returnIdx = 1;
		} else if ((Math.abs(func(b)) == 0) || (Math.abs(func(b)) < 1e-18)
				&& (Math.abs(func(a)) >= 1e-18)) { // if f(b) is the root
			c = b;
			returnIdx = 1;
		} else {
			c = (a + b) / 2;
			if ((Math.abs(func(c)) == 0) || (Math.abs(func(c)) < 1e-18)) { // if f(c) is the root
				returnIdx = 1;
			} else {
				// Each pass halves the bracket, so 300 passes go far past double resolution. The
				// loop ends early once f(b) falls below 1e-18.
				for (int i = 0; i < 300; i++) {
					c = (a + b) / 2;
					// When f(c) has the sign of neither end, for example when f(c) is exactly 0,
					// neither bound moves. The loop then repeats the same midpoint until the count
					// runs out.
					if (Math.signum(func(c)) == Math.signum(func(a))) {
						a = c;
					} else if (Math.signum(func(c)) == Math.signum(func(b))) {
						b = c;
					}
					// The answer is always taken from the upper bound b, not from the midpoint
					// just evaluated.
					c = b;
					if (Math.abs(func(b)) < 1e-18) {
						returnIdx = 1; // found the root
						break;
					}
				}
				// After 300 passes the looser 1e-14 test on f(b) still counts as a root. Otherwise
				// returnIdx stays 0, which the caller reports as "No real solution".
				if ((returnIdx == 0) && (Math.abs(func(b)) < 1e-14)) {
					returnIdx = 1; // found the root
				} // if the root not exists (after 300 times iteration)
			}
		}
		return c;
	}

	// executive method of bisection root finding (BigDecimal)
	private static BigDecimal bisectionB(BigDecimal aB, BigDecimal bB) {
		// EPS1 is the tolerance that counts as an exact root; EPS2 is the looser tolerance
		// accepted only after all 300 halvings have run without reaching EPS1.
		BigDecimal EPS1 = new BigDecimal("1.0E-18", mc);
		BigDecimal EPS2 = new BigDecimal("1.0E-14", mc);
		BigDecimal cB;
		returnIdx = 0;
		// Same precedence as the double version: exactly 0, or below EPS1 while the other end is
		// not below EPS1.
		if ((funcB(aB).abs(mc).compareTo(MathB.bd0) == 0)
				|| (funcB(aB).abs(mc).compareTo(EPS1) < 0)
				&& (funcB(bB).abs(mc).compareTo(EPS1) >= 0)) { // if f(a) is the root
			cB = aB;
			returnIdx = 1;
		} else if ((funcB(bB).abs(mc).compareTo(MathB.bd0) == 0)
				|| (funcB(bB).abs(mc).compareTo(EPS1) < 0)
				&& (funcB(aB).abs(mc).compareTo(EPS1) >= 0)) { // if f(b) is the root
			cB = bB;
			returnIdx = 1;
		} else {
			// Every operation passes mc, so the midpoint and all comparisons are rounded to the
			// precision of mc.
			cB = (aB.add(bB, mc)).divide(MathB.bd2, mc);
			if ((funcB(cB).abs(mc).compareTo(MathB.bd0) == 0)
					|| (funcB(cB).abs(mc).compareTo(EPS1) < 0)) { // if f(c) is the root
				returnIdx = 1;
			} else {
				for (int i = 0; i < 300; i++) {
					cB = (aB.add(bB, mc)).divide(MathB.bd2, mc);
					if (MathB.signum(funcB(cB)).compareTo(
							MathB.signum(funcB(aB))) == 0) {
						aB = cB;
					} else if (MathB.signum(funcB(cB)).compareTo(
							MathB.signum(funcB(bB))) == 0) {
						bB = cB;
					}
					cB = bB;
					if (funcB(bB).abs(mc).compareTo(EPS1) < 0) {
						returnIdx = 1; // found the root
						break;
					}
				}
				if ((returnIdx == 0)
						&& (funcB(bB).abs(mc).compareTo(EPS2) < 0)) {
					returnIdx = 1;
				} // found the root
			}
		}
		return cB;
	}

	// entry setup Newton-Raphson method
	private static void setupNewtonRaphson() {
		try {
			highPrecision = hp18;
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.setup_newton_raphson,
					(ViewGroup) new View(context)
							.findViewById(R.id.layout_root));
			text1 = (TextView) layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.newton_initial_value);
			editText1 = (EditText) layout.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setSingleLine();
			editText1.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText1.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText1.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent e) {
					editText1.requestFocus();
					return true;
				};
			});
			text2 = (TextView) layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(context.getString(R.string.use_highprecision));
			checkBox = (CheckBox) layout.findViewById(R.id.CheckBox1);
			if (highPrecision == true) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (checkBox.isChecked() == true) {
						highPrecision = true;
						hp18 = true;
					} else {
						highPrecision = false;
						hp18 = false;
					}
				}
			});
			text3 = (TextView) layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			text3.setText(R.string.newton_note);
			int kh;
			if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				kh = (int) (Main.lkyh * 1.0F);
			} else {
				if (Main.screenSize.equals("large")) {
					kh = (int) (Main.lkyh * 1.0F);
				} else {
					kh = (int) (Main.lkyh * 1.12F);
				}
			}
			Methods.additionalKey1(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey2(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey3(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			Methods.additionalKey4(layout, kh, editText1, editText2, editText3,
					editText4, editText5, editText6, editText7, editText8,
					editText9, editText10);
			editText1.setText(ets181);
			editText1.setSelection(editText1.getText().toString().length());
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
					.setIcon(0)
					.setTitle(R.string.newton_title)
					.setView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (execNewtonRaphson() == true) {
										plotType = 6;
										rootFinding = 2;
										graphTitle = context.getResources()
												.getString(
														R.string.newton_graph_title);
										plotRootFinding();
									}
								}
							})
					.setNeutralButton(R.string.dialog_clear,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Clear empties the initial value and rebuilds the dialog.
									ets181 = "";
									setupNewtonRaphson();
								}
							})
					.setNegativeButton(R.string.dialog_cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
			dialogSetupNewtonRaphson = dialogBuilder.create();
			dialogSetupNewtonRaphson.show();
			if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				dialogSetupNewtonRaphson.getWindow().setLayout(
						WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				dialogSetupNewtonRaphson.getWindow().setLayout(
						(int) (Main.width * 0.62F),
						WindowManager.LayoutParams.WRAP_CONTENT);
			}
			dialogSetupNewtonRaphson.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			ets181 = editText1.getText().toString();
			dialogSetupNewtonRaphson.dismiss();
			setupNewtonRaphson();
			toast = ToastL.makeText(context, R.string.toast_illegal_input,
					Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
		}
	}

	////// Newton-Raphson method //////
	private static boolean execNewtonRaphson() {
		final double x0; // initial value
		double solution;
		try { // to parse
			ets181 = editText1.getText().toString();
			// The initial value is parsed the same way as the bisection bounds. On failure the
			// text is kept and the dialog reopens.
			x0 = Double.parseDouble(parse(ets181));
		} catch (Exception e) { // if user input is invalid
			ets181 = editText1.getText().toString();
			setupNewtonRaphson();
			toast = ToastL.makeText(context, R.string.toast_illegal_input,
					Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
			return false;
		}
		// As in bisection, radian mode is forced during the solve and the saved mode is restored
		// on every return path.
		modersv = Main.mode; // backup
		Main.mode = 1; // set radian mode
		Methods.drg2rad(); // radian mode
		if (highPrecision == false) { // do not use high-precision
			solution = newtonraphson(x0);
		} else { // use high-precision
			BigDecimal x0B = new BigDecimal(x0, mc);
			BigDecimal solutionB = newtonraphsonB(x0B);
			// The BigDecimal result is rounded to 16 places before it is converted back to double.
			solutionB = solutionB.setScale(16, BigDecimal.ROUND_HALF_UP);
			solution = solutionB.doubleValue();
		}
		// NaN or an infinite result means Newton-Raphson diverged. The caller gets false, so
		// nothing is plotted and no result is written.
		if ((Double.isNaN(solution) == true)
				|| (solution == Double.POSITIVE_INFINITY)
				|| (solution == Double.NEGATIVE_INFINITY)) { // if the solution not found
			Main.mode = modersv; // reset mode
			return false;
		} else if (returnIdx == -1) { // if the solution not found
			Main.mode = modersv; // reset mode
			return false;
		} else if (returnIdx == 1) { // if the solution exists
			fsersv = Main.fse;
			Main.fse = "RAW"; // set fse
			_x = solution; // for plotting
			condition1 += (Main.formatData(Double.toString(solution)));
			Main.parser.clear();
			Main.parser.parse(Double.toString(solution) + "=");
			Main.parser.convToRPN();
			Main.VALID_answer = true;
			Main.parser.calculate();
			Main.answer = Main.formatData(Main.answer);
			Methods.saveResult();
			textMain.add("\n" + v + "=" + Main.answer);
			Main.dispContent = 5; // put answer on lca
			Main.fse = fsersv; // reset fse
			Main.mode = modersv; // reset mode
		} else { // if the solution not exists
			_x = solution;
			condition1 = "No real solution";
			textMain.add("\nNo real solution");
			Main.dispContent = 5; // put message on lca
			Main.mode = modersv; // reset mode
		}
		return true;
	}

}
