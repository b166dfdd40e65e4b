package com.gmail.kobe.itstudio.pascal;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class Solver {

	private static AlertDialog dialogSetupInitCond1;
	
	private static final boolean[] se;
	private static final float[] sx;
	private static final float[] sy;
	
	private static final String[] calcbff;
	private static final int[] attrbff;
	private static final String[] tkn;
	private static final int[] atr;

	private static Context context;
	private static Toast toast;

	private static TextView text1;
	private static TextView text2;
	private static TextView text3;
	private static TextView text4;
	private static TextView text5;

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

	private static String ets71;
	private static String ets72;
	private static String ets73;
	private static String ets74;

	private static String str;
	private static String equation;
	private static String condition1;
	private static String condition2;
	private static String graphTitle;
	private static String horizontalAxis;
	private static String verticalAxis;

	private static double constant;

	private static int nvar;
	private static int var;
	private static int ntoken;
	private static int ptr;
	private static int modersv;
	private static int snum;

	private static float xmin;
	private static float xmax;

	private static boolean composeDiffEquation1() {
		
		try {

			constant = 0.0;
			ntoken = 0;
			nvar = 0;
			var = 0;

			String expression = "";

			if (str.contains("y\u2019") && !str.contains("y\u201d")) {

				Main.varExist = false;
				Main.parser.clear();
				// The last character is dropped before parsing; that character is the one the
				// caller puts at the end of the formula.
				if (Main.parser.parse(str.substring(0, str.length() - 1))) {
					// tn counts one token more than is copied, so the final token is left out of
					// tkn and atr.
					ntoken = Parser.tn - 1;
					nvar = Parser.vn;
					StringBuilder exbuff = new StringBuilder();
					for (int i = 0; i < ntoken; i++) {
						tkn[i] = Parser.token[i];
						atr[i] = Parser.attr[i];
					}
					double divisor = 0.0;
					// When the first token is not attribute 193, the tokens before the first 193
					// are taken as a coefficient. Appending "1" and evaluating it gives that
					// coefficient's value. Example: "3*y'…" evaluates "3*1", so the divisor is 3.
					if (atr[0] != 193) {
						for (int i = 0; i < ntoken; i++) {
							if (atr[i] == 193) {
								break;
							}
							exbuff.append(tkn[i]);
						}
						exbuff.append("1");
						Main.parser.clear();
						Main.parser.parse(exbuff + "=");
						Main.parser.convToRPN();
						Main.parser.calculate();
						divisor = Double.parseDouble(Parser.popS);
					}
					// A divisor of 0.0 means there was no leading coefficient (or it evaluated to
					// zero), so the equation is used as written minus its last two characters.
					if (divisor == 0.0) {
						expression = str.substring(0, str.length() - 2);
					} else {
						StringBuilder exbuff1 = new StringBuilder(str.substring(
								str.indexOf("y\u2019") + 3, str.length() - 2));
						expression = str.substring(str.indexOf("y\u2019"),
								str.indexOf("y\u2019") + 3)
								+ "(" + exbuff1 + ")/" + Double.toString(divisor);
					}
				} else {
					toast = ToastL.makeText(context, R.string.toast_error_while_parsing, Toast.LENGTH_LONG, 18.0F);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
				}

				// Set even when parsing failed, so the displayed equation always matches the
				// input.
				equation = str;

				Main.varExist = false;
				Main.parser.clear();
				Main.parser.parse(expression + "=");
				// One of the parsed variables is the derivative itself, so it is not counted.
				nvar = Parser.vn - 1;
				Main.parser.convToRPN();
				if (nvar == 0) {
					// The RPN buffer must start with the derivative symbol. Only then can
					// replacing it by "0" leave the remaining terms, whose negation is the slope.
					if (!(Parser.attrBuff[0] == 193 && Parser.calcBuff[0]
							.equals("y\u2019"))) {
						toast = ToastL.makeText(context, R.string.toast_illegal_diffequation, Toast.LENGTH_LONG, 18.0F);
						toast.setGravity(Gravity.TOP, 0, Main.tpos);
						toast.show();
						return false;
					}
					Parser.calcBuff[0] = "0";
					Parser.attrBuff[0] = 202;
					Main.parser.calculate();
					constant = -Double.parseDouble(Parser.popS);
				} else {
					if (!(Parser.attrBuff[0] == 193 && Parser.calcBuff[0]
							.equals("y\u2019"))) {
						toast = ToastL.makeText(context, R.string.toast_illegal_diffequation, Toast.LENGTH_LONG, 18.0F);
						toast.setGravity(Gravity.TOP, 0, Main.tpos);
						toast.show();
						return false;
					}
					Parser.calcBuff[0] = "0";
					Parser.attrBuff[0] = 202;
					ptr = Parser.bptr;
					for (int i = 0; i < Parser.bptr; i++) {
						if (Parser.attrBuff[i] == 193) {
							if (Parser.calcBuff[i].equalsIgnoreCase("Y")) {
								// Variables are re-tagged with negative codes, -3 for y, -2 for x
								// and -1 for t, so f11 can find and substitute them. var records
								// which independent name was seen, and x wins only if it comes
								// after t.
								Parser.attrBuff[i] = -3;
							} else if (Parser.calcBuff[i].equalsIgnoreCase("X")) {
								Parser.attrBuff[i] = -2;
								var = -2;
							} else if (Parser.calcBuff[i].equalsIgnoreCase("T")) {
								Parser.attrBuff[i] = -1;
								var = -1;
							}
						}
						calcbff[i] = Parser.calcBuff[i];
						attrbff[i] = Parser.attrBuff[i];
						// Attributes 161 and 162 are stored as 202 in the copy, the same tag used
						// for substituted numbers.
						if (attrbff[i] == 162 || attrbff[i] == 161) {
							attrbff[i] = 202;
						}
					}
				}

				// mode is forced to 1 while the formula is saved or moved, then restored. The
				// method-local modersv shadows the field of the same name.
				int modersv = Main.mode;
				Main.mode = 1;
				Main.preservingFormula = str;
				// The formula history is updated only when this formula differs from the entry
				// currently selected, so re-solving it adds no duplicate.
				if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
					Main.formulaBuff = str;
					if (!Main.formulaBuff.equals(Main.recalledFormula)) {
						Methods.saveFormula();
					} else {
						Methods.moveFormula();
					}
				}
				Main.mode = modersv;

				return true;
			}

			toast = ToastL.makeText(context, R.string.toast_not_first_order, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();

			return false;

		} catch (Exception e) {
			toast = ToastL.makeText(context, R.string.toast_error_while_parsing, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();

			return false;
		}
	}

	private static void setupInitCond1() {
		
		try {

			// Empty step and repetition fields default to a step of 0.1 and 200 repetitions.
			if (ets73.equals("")) {
				ets73 = "0.1";
			}

			if (ets74.equals("")) {
				ets74 = "200";
			}

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.setup_init_cond1,
					(ViewGroup) new View(context).findViewById(R.id.layout_root));

			text1 = (TextView) layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			verticalAxis = "y";
			// var -2 labels the axes x. var -1, or 0 when no independent variable appears, labels
			// them t.
			if (var == -2) {
				text1.setText(Html
						.fromHtml("<sup>x</sup>"
								+ "<small>" + "0" + "</small>"));
				horizontalAxis = "x";
			} else if (var == -1 || var == 0) {
				text1.setText(Html
						.fromHtml("<sup>t</sup>"
								+ "<small>" + "0" + "</small>"));
				horizontalAxis = "t";
			}

			text2 = (TextView) layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			if (var == -2) {
				text2.setText(Html.fromHtml("<sup>y</sup><small>0</small><sup>"
						+ " (y at x</sup><small>0</small><sup>)</sup>"));
			} else if (var == -1 || var == 0) {
				text2.setText(Html.fromHtml("<sup>y</sup><small>0</small><sup>"
						+ " (y at t</sup><small>0</small><sup>)</sup>"));
			}

			editText1 = (EditText) layout.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setSingleLine();
			editText1.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText1.requestFocus();

					return true;
				}
			});

			editText2 = (EditText) layout.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setSingleLine();
			editText2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText2.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText2.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText2.requestFocus();

					return true;
				}
			});

			text3 = (TextView) layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			if (var == -2) {
				text3.setText(Html.fromHtml("<i>\u0394</i>x"));
			} else if (var == -1 || var == 0) {
				text3.setText(Html.fromHtml("<i>\u0394</i>t"));
			}

			text4 = (TextView) layout.findViewById(R.id.Text4);
			text4.setTextSize(Main.stdSize);
			text4.setText(R.string.init_cond1_repetition);

			editText3 = (EditText) layout.findViewById(R.id.Edit_Text3);
			editText3.setTextSize(Main.stdSize);
			editText3.setSingleLine();
			editText3.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText3.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText3.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText3.requestFocus();

					return true;
				}
			});

			editText4 = (EditText) layout.findViewById(R.id.Edit_Text4);
			editText4.setTextSize(Main.stdSize);
			editText4.setSingleLine();
			editText4.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText4.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText4.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText4.requestFocus();

					return true;
				}
			});

			text5 = (TextView) layout.findViewById(R.id.Text5);
			text5.setTextSize(Main.stdSize);
			text5.setText(R.string.init_cond1_note);

			int kh = 0;

			// Key height is scaled up by 1.12 only in landscape on screens that are not "large".
			if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				kh = (int) (1.0f * Main.lkyh);
			} else {
				if (Main.screenSize.equals("large")) {
					kh = (int) (1.0f * Main.lkyh);
				} else {
					kh = (int) (1.12f * Main.lkyh);
				}
			}

			Methods.additionalKey1(layout, kh, editText1, editText2, editText3, editText4, editText5, editText6,
					editText7, editText8, editText9, editText10);
			Methods.additionalKey2(layout, kh, editText1, editText2, editText3, editText4, editText5, editText6,
					editText7, editText8, editText9, editText10);
			Methods.additionalKey3(layout, kh, editText1, editText2, editText3, editText4, editText5, editText6,
					editText7, editText8, editText9, editText10);
			Methods.additionalKey4(layout, kh, editText1, editText2, editText3, editText4, editText5, editText6,
					editText7, editText8, editText9, editText10);

			editText1.setText(ets71);
			editText1.setSelection(editText1.getText().toString().length());

			editText2.setText(ets72);
			editText2.setSelection(editText2.getText().toString().length());

			editText3.setText(ets73);
			editText3.setSelection(editText3.getText().toString().length());

			editText4.setText(ets74);
			editText4.setSelection(editText4.getText().toString().length());

			AlertDialog.Builder ad = new AlertDialog.Builder(context).setIcon(0)
					.setTitle(R.string.init_cond1_title)

					.setView(layout)

					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							solveDiffEquation1();
						}
					})
					.setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ets71 = "";
							ets72 = "";
							ets73 = "";
							ets74 = "";
							// Clear empties all four fields and rebuilds the dialog, which refills
							// the step and repetition defaults.
							setupInitCond1();
						}
					})
					.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			dialogSetupInitCond1 = ad.create();

			dialogSetupInitCond1.show();
			if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				dialogSetupInitCond1.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				dialogSetupInitCond1.getWindow().setLayout((int) (Main.width * 0.62f),
						ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			// soft keyboard won't pop up
			dialogSetupInitCond1.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		} catch (Exception e) {
			// On any setup failure the typed values are kept and the dialog is rebuilt with them.
			// If the rebuild fails again, this repeats.
			ets71 = editText1.getText().toString();
			ets72 = editText2.getText().toString();
			ets73 = editText3.getText().toString();
			ets74 = editText4.getText().toString();

			dialogSetupInitCond1.dismiss();
			setupInitCond1();

			toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
		}
	}

	private static void solveDiffEquation1() {

		double x0;
		double y0;
		double dx;
		int n;

		try {
			ets71 = editText1.getText().toString();
			ets72 = editText2.getText().toString();
			ets73 = editText3.getText().toString();
			ets74 = editText4.getText().toString();

			x0 = Double.parseDouble(parse(ets71));
			y0 = Double.parseDouble(parse(ets72));
			dx = Double.parseDouble(parse(ets73));
			n = Integer.parseInt(parse(ets74));

			graphTitle = context.getResources().getString(R.string.solution_graph_title);

			// The labels' first characters ("y" and "x" or "t") come from the rendered HTML text,
			// and the raw typed strings are used so the label shows the input exactly as entered.
			condition1 = text2.getText().toString().substring(0, 1) + " = " + ets72 + " at "
					+ text1.getText().toString().substring(0, 1) + " = " + ets71;
			condition2 = "";

		} catch (Exception e) {
			ets71 = editText1.getText().toString();
			ets72 = editText2.getText().toString();
			ets73 = editText3.getText().toString();
			ets74 = editText4.getText().toString();

			dialogSetupInitCond1.dismiss();
			setupInitCond1();

			toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();

			return;
		}

		// The step must lie in (0, 1], and the repetitions may not exceed 1000, which keeps
		// indices within the sample arrays. A negative n passes this check and produces only the
		// initial point.
		if (dx <= 0 || dx > 1) {
			dialogSetupInitCond1.dismiss();
			setupInitCond1();

			toast = ToastL.makeText(context, R.string.toast_illegal_delta, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();

		} else if (n > 1000) {
			dialogSetupInitCond1.dismiss();
			setupInitCond1();

			toast = ToastL.makeText(context, R.string.toast_illegal_cycles, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
		} else {
			// Angle mode is applied before integrating, so trigonometric terms evaluate in
			// radians.
			Methods.drg2rad();
			runge_kutta1(x0, y0, dx, n);
			xmin = sx[0];
			// xmax is read from the last sample the integrator filled. If runge_kutta1 failed
			// silently, snum keeps its earlier value.
			xmax = sx[snum];

			displaySolution(1);

			Main.dispContent = 3;
		}

	}

	private static void runge_kutta1(double x0, double y0, double h, int n) {

		try {

			double k1, k2, k3, k4;

			double x = x0;
			double y = y0;

			sx[0] = (float) x;
			sy[0] = (float) y;
			se[0] = false;

			// nvar is the variable count minus the derivative itself, so 0 means a constant slope.
			// Both 1 and 2 fall through to the parser-driven slope. Any other count leaves snum
			// unchanged.
			switch (nvar) {
				case 0:
					for (int i = 1; i <= n; i++) {
						k1 = h * f10(x, y);
						// Classic fourth-order Runge-Kutta step: two half-step slopes, then a
						// full-step slope, combined with weights 1,2,2,1 over 6. Example: with f =
						// 2 and h = 0.1, every k is 0.2 and y grows by exactly 0.2 per step.
						k2 = h * f10(0.5 * h + x, 0.5 * k1 + y);
						k3 = h * f10(0.5 * h + x, 0.5 * k2 + y);
						k4 = h * f10(x + h, y + k3);
						y += (2.0 * k2 + k1 + 2.0 * k3 + k4) / 6.0;
						x += h;
						sx[i] = (float) x;
						sy[i] = (float) y;
						se[i] = false;
					}
					// snum is the index of the last filled sample, so sx and sy hold n+1 points
					// from 0 to n.
					snum = n;

					break;
				case 1:
					;
				case 2:
					for (int i = 1; i <= n; i++) {
						k1 = h * f11(x, y);
						k2 = h * f11(0.5 * h + x, 0.5 * k1 + y);
						k3 = h * f11(0.5 * h + x, 0.5 * k2 + y);
						k4 = h * f11(x + h, y + k3);
						y += (2.0 * k2 + k1 + 2.0 * k3 + k4) / 6.0;
						x += h;
						sx[i] = (float) x;
						sy[i] = (float) y;
						se[i] = false;
					}
					snum = n;

					break;
			}

		} catch (Exception e) {
		}

	}

	private static double f10(double x, double y) {

		// With no variable in the right-hand side the slope is the constant folded in at compose
		// time, so x and y are ignored.
		return constant;

	}

	private static double f11(double x, double y) {

		double expressionValue = 0.0;

		try {

			// Rebuilds the parser's RPN buffer from the saved copy on every call, because
			// calculate consumes the buffer and each Runge-Kutta stage needs fresh substitutions.
			Parser.bptr = ptr;
			for (int i = 0; i < ptr; i++) {
				// Slots marked -2 or -1 take the current independent value, and slots marked -3
				// take y; every other slot is restored from the copy.
				if ((attrbff[i] == -2) || (attrbff[i] == -1)) {
					Parser.calcBuff[i] = Double.toString(x);
					Parser.attrBuff[i] = 202;
				} else if (attrbff[i] == -3) {
					Parser.calcBuff[i] = Double.toString(y);
					Parser.attrBuff[i] = 202;
				} else {
					Parser.calcBuff[i] = calcbff[i];
					Parser.attrBuff[i] = attrbff[i];
				}
			}

			if (Main.parser.calculate()) {
				// The derivative slot was replaced by 0, so the buffer evaluates "0 + rest", and
				// negating it gives y' = -(rest). Example: "y'+2y=0" yields -(2y). If calculate
				// fails, the slope stays 0.0.
				expressionValue = -Double.parseDouble(Parser.popS);
			}

		} catch (Exception e) {
		}

		return expressionValue;
	}

	private static boolean composeDiffEquation2() {

		try {

			constant = 0.0;
			ntoken = 0;
			nvar = 0;
			var = 0;

			String expression = "";

			Main.varExist = false;
			Main.parser.clear();
			if (Main.parser.parse(str.substring(0, str.length() - 1))) {
				ntoken = Parser.tn - 1;
				nvar = Parser.vn;
				StringBuilder exbuff = new StringBuilder();
				for (int i = 0; i < ntoken; i++) {
					tkn[i] = Parser.token[i];
					atr[i] = Parser.attr[i];
				}
				double divisor = 0.0;
				if (atr[0] != 193) {
					for (int i = 0; i < ntoken; i++) {
						if (atr[i] == 193) {
							break;
						}
						exbuff.append(tkn[i]);
					}
					exbuff.append("1");
					Main.parser.clear();
					Main.parser.parse(exbuff + "=");
					Main.parser.convToRPN();
					Main.parser.calculate();
					divisor = Double.parseDouble(Parser.popS);
				}
				if (divisor == 0.0) {
					expression = str.substring(0, str.length() - 2);
				} else {
					StringBuilder exbuff1 = new StringBuilder(str.substring(
							str.indexOf("y\u201d") + 3, str.length() - 2));
					expression = str.substring(str.indexOf("y\u201d"),
							str.indexOf("y\u201d") + 3)
							+ "(" + exbuff1 + ")/" + Double.toString(divisor);
				}
			} else {
				toast = ToastL.makeText(context, R.string.toast_error_while_parsing, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			}

			equation = str;

			// The second-order path accepts y'' alone or together with y'. If the formula has
			// neither, no buffer is rebuilt, and the formula is still saved and true is returned.
			if (str.contains("y\u201d") && !str.contains("y\u2019")) {
				Main.parser.clear();
				Main.parser.parse(expression + "=");
				nvar = Parser.vn - 1;
				Main.parser.convToRPN();
				if (nvar == 0) {
					if (!(Parser.attrBuff[0] == 193 && Parser.calcBuff[0]
							.equals("y\u201d"))) {
						toast = ToastL.makeText(context, R.string.toast_illegal_diffequation, Toast.LENGTH_LONG, 18.0F);
						toast.setGravity(Gravity.TOP, 0, Main.tpos);
						toast.show();
						return false;
					}
					Parser.calcBuff[0] = "0";
					Parser.attrBuff[0] = 202;
					Main.parser.calculate();
					constant = -Double.parseDouble(Parser.popS);
				} else {
					if (!(Parser.attrBuff[0] == 193 && Parser.calcBuff[0]
							.equals("y\u201d"))) {
						toast = ToastL.makeText(context, R.string.toast_illegal_diffequation, Toast.LENGTH_LONG, 18.0F);
						toast.setGravity(Gravity.TOP, 0, Main.tpos);
						toast.show();
						return false;
					}
					Parser.calcBuff[0] = "0";
					Parser.attrBuff[0] = 202;
					ptr = Parser.bptr;
					for (int i = 0; i < Parser.bptr; i++) {
						if (Parser.attrBuff[i] == 193) {
							// y' must be checked before plain y, and it is tagged -4. The y''
							// branches both do this, so the slope routine can substitute the first
							// derivative separately.
							if (Parser.calcBuff[i].equals("y\u2019")) {
								Parser.attrBuff[i] = -4;
							} else if (Parser.calcBuff[i].equalsIgnoreCase("Y")) {
								Parser.attrBuff[i] = -3;
							} else if (Parser.calcBuff[i].equalsIgnoreCase("X")) {
								Parser.attrBuff[i] = -2;
								var = -2;
							} else if (Parser.calcBuff[i].equalsIgnoreCase("T")) {
								Parser.attrBuff[i] = -1;
								var = -1;
							}
						}
						calcbff[i] = Parser.calcBuff[i];
						attrbff[i] = Parser.attrBuff[i];
						if (attrbff[i] == 162 || attrbff[i] == 161) {
							attrbff[i] = 202;
						}
					}
				}
			} else if (str.contains("y\u201d") && str.contains("y\u2019")) {
				Main.parser.clear();
				Main.parser.parse(expression + "=");
				nvar = Parser.vn - 1;
				Main.parser.convToRPN();
				if (!(Parser.attrBuff[0] == 193 && Parser.calcBuff[0]
						.equals("y\u201d"))) {
					toast = ToastL.makeText(context, R.string.toast_illegal_diffequation, Toast.LENGTH_LONG, 18.0F);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
					return false;
				}
				Parser.calcBuff[0] = "0";
				Parser.attrBuff[0] = 202;
				ptr = Parser.bptr;
				for (int i = 0; i < Parser.bptr; i++) {
					if (Parser.attrBuff[i] == 193) {
						if (Parser.calcBuff[i].equals("y\u2019")) {
							Parser.attrBuff[i] = -4;
						} else if (Parser.calcBuff[i].equalsIgnoreCase("Y")) {
							Parser.attrBuff[i] = -3;
						} else if (Parser.calcBuff[i].equalsIgnoreCase("X")) {
							Parser.attrBuff[i] = -2;
							var = -2;
						} else if (Parser.calcBuff[i].equalsIgnoreCase("T")) {
							Parser.attrBuff[i] = -1;
							var = -1;
						}
					}
					calcbff[i] = Parser.calcBuff[i];
					attrbff[i] = Parser.attrBuff[i];
					if (attrbff[i] == 162 || attrbff[i] == 161) {
						attrbff[i] = 202;
					}
				}
			}

			int modersv = Main.mode;
			Main.mode = 1;
			Main.preservingFormula = str;
			if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
				Main.formulaBuff = str;
				if (!Main.formulaBuff.equals(Main.recalledFormula)) {
					Methods.saveFormula();
				} else {
					Methods.moveFormula();
				}
			}
			Main.mode = modersv;

			return true;

		} catch (Exception e) {
			toast = ToastL.makeText(context, R.string.toast_error_while_parsing, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();

			return false;
		}
	}

}
