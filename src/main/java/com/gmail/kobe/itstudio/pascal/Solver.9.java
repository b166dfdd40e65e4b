package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;

class Solver {
	private static Context context;
	private static String buff;
	private static String ets141;
	private static String ets152;
	private static Toast toast;
	private static InputEditor textMain;

	// Integration
	private static TextView text1;
	private static TextView text2;
	private static TextView text3;
	private static EditText editText1;
	private static EditText editText2;
	private static AlertDialog dialogPlotIntegrand;
	private static Spinner spinner;
	private static CheckBox checkBox;
	private static final String varname[];
	private static String graphTitle;
	private static String verticalAxis;
	private static String horizontalAxis;
	private static String str;
	private static String equation;
	private static String ov;
	private static String nv;
	private static String condition1;
	private static String condition2;
	private static double _a;
	private static double _b;

	private static int spn14;
	private static int spn15;
	private static int spn16;
	private static double integralVal;
	private static int np;
	private static boolean highPrecision;
	private static boolean hp16;
	private static AlertDialog dialogSetupDoubleExponentialB;
	private static int plotType;
	private static String fsersv;
	private static int modersv;

	private static void execDoubleExponential2() {

		try {
			ets141 = editText1.getText().toString();
			_a = Double.parseDouble(parse(ets141));
		}
		catch (Exception e) {

			try {
				ets141 = editText1.getText().toString();
				setupDoubleExponentialA();
				toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			}
			catch (Exception ignored) {
			}

			return;
		}

		try {
			String startString = Double.toString(_a);
			spn14 = spinner.getSelectedItemPosition();
			np = Integer.parseInt((String) spinner.getSelectedItem());
			Main.parser.clear();

			if (!Main.parser.parse(str.substring(str.indexOf("=") + 1) + "=")) {
				toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			} else {

				ov = Parser.variable[0];
				nv = "";
				String str1 = "";

				// A term "exp(-v" in the formula selects the exp-exp map x=e^(t-e^(-t)), which
				// suits integrands that decay like e^(-x); otherwise the sinh map x=e^(π/2·sinh t)
				// is used for [a,∞).
				if (!(str.contains("exp(-" + ov))) {

					// x=e^(πsinh(t)/2)

					if (_a == 0) {
						// With a=0 the substituted x needs no offset, so no "+0" term is added to
						// the expression.
						nv = "exp(\u03c0/2\u00d7sinh(" + ov + "))";
					} else if (_a > 0) {
						nv = "(exp(\u03c0/2\u00d7sinh(" + ov + "))+" + startString + ")";
					} else if (_a < 0) {
						// For negative a, the minus sign is dropped from the number text and
						// written as the "−" operator, e.g. a=-2.5 gives "(exp(...)−2.5)" rather
						// than "+-2.5".
						nv = "(exp(\u03c0/2\u00d7sinh(" + ov + "))\u2212" + startString.substring(1) + ")";
					}

					StringBuilder builder = new StringBuilder(str1);

					// The last token is skipped because it is the "=" terminator appended before
					// parsing; each token with attribute 193 is replaced by the substituted
					// expression.
					for (int i = 0; i < Parser.tn - 1; i++) {
						if (Parser.attr[i] == 193) {
							builder.append(nv);
						} else {
							builder.append(Parser.token[i]);
						}
					}

					str1 = builder.toString();

					// Multiplies by dx/dt = e^(π/2·sinh t)·π/2·cosh t, so the new integrand over t
					// in (-∞,∞) has the same integral as f over [a,∞).
					str1 = "(" + str1 + ")\u00d7exp(\u03c0/2\u00d7sinh(" + ov + "))\u00d7\u03c0/2\u00d7"
							+ "cosh(" + ov + ")";

				} else {

					// x=e^(t-e^(-t))

					if (_a == 0) {
						nv = "exp(" + ov
								+ "\u2212exp(-(" + ov + ")))";
					} else if (_a > 0) {
						nv = "(exp(" + ov + "\u2212exp(-(" + ov + ")))+"
								+ startString + ")";
					} else if (_a < 0) {
						nv = "(exp(" + ov + "\u2212exp(-(" + ov + ")))\u2212"
								+ startString.substring(1) + ")";
					}

					StringBuilder builder = new StringBuilder(str1);

					for (int i = 0; i < Parser.tn - 1; i++) {
						if (Parser.attr[i] == 193) {
							builder.append(nv);
						} else {
							builder.append(Parser.token[i]);
						}
					}

					str1 = builder.toString();

					// The Jacobian of x=e^(t-e^(-t)) is (1+e^(-t))·e^(t-e^(-t)).
					str1 = "(" + str1 + ")\u00d7(1+exp(-(" + ov +
							")))\u00d7exp(" + ov + "\u2212exp" + "(-(" + ov + ")))";
				}

				// "π/2" must be replaced before "π"; the other order would leave "3.14.../2"
				// instead of the 1.5707... constant. Numeric literals avoid depending on how the
				// parser handles π.
				str1 = str1.replace("\u03c0/2", "1.570796326794896619231321691639752")
						.replace("\u03c0", "3.141592653589793238462643383279503");
				Main.parser.clear();

				if (!(Main.parser.parse(str1 + "="))) {
					toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
				} else {

					composeFunction();
					graphTitle = context.getResources().getString(R.string.integral_graph_title3);
					equation = str;
					// The left side of "y=..." names the vertical axis; if the horizontal variable
					// is upper case, the vertical name is made upper case too.
					varname[0] = Character.toString(str.charAt(0));
					verticalAxis = varname[0];
					horizontalAxis = varname[1];

					if(varname[1].equals(horizontalAxis.toUpperCase())) {
						varname[0] = verticalAxis.toUpperCase();
					}

					// Save Function
					Main.preservingFormula = str;

					// The formula is stored only when it differs from the history entry currently
					// shown; a recalled formula is moved rather than saved again.
					if (!(Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]]))) {
						Main.formulaBuff = str;
						if (!(Main.formulaBuff.equals(Main.recalledFormula))) {
							Methods.saveFormula();
						} else {
							Methods.moveFormula();
						}
					}

					// Angle mode is switched to radians because the substituted sinh, cosh and exp
					// terms must be evaluated in radians.
					Methods.drg2rad();
					if (highPrecision) {
						highPrecisionGuidance();
					} else {
						calculateDE2();
					}
				}
			}
		} catch (Exception e) {
			// Do nothing
		}
	}

	private static void calculateDE2() {

		try {
			// Output format and mode are overwritten during integration, so both are saved first
			// and restored on every path that ends normally.
			fsersv = Main.fse;
			Main.fse = "RAW";
			modersv = Main.mode;
			Main.mode = 1;

			if (highPrecision) {
				// The high-precision result is rounded to 16 decimal places before conversion to
				// double.
				integralVal = doubleExponentialB(np).setScale(16, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
			} else {
				integralVal = doubleExponential(np);
			}

			// An infinite or NaN result means the integrand hit a singularity, so the setup dialog
			// is shown again along with a warning.
			if (integralVal == Double.POSITIVE_INFINITY || integralVal == Double.NEGATIVE_INFINITY
					|| Double.isNaN(integralVal)) {
				Main.fse = fsersv;
				Main.mode = modersv;
				setupDoubleExponentialA();
				toast = ToastL.makeText(context, R.string.toast_singular_point, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();

			} else {

				// The result is passed back through the parser so Main.answer is set and formatted
				// the same way as an ordinary calculation.
				String buff = Double.toString(integralVal);
				Main.parser.clear();
				Main.parser.parse(buff + "=");
				Main.parser.convToRPN();
				Main.parser.calculate();
				Main.answer = Main.formatData(Main.answer);
				Methods.saveResult();
				reserveAns();
				textMain.add("\nF(\u221e)\u2212F(" + ets141 + ")=" + Main.formatData(Main.answer));
				condition1 = "F(\u221e)\u2212F(" + ets141 + ")";
				condition2 = "=" + Main.formatData(Main.answer);
				Main.fse = fsersv;
				Main.mode = modersv;
				Main.VALID_answer = true;
				Main.dispContent = 4;
				Main.parser.clear();
				// The parser is loaded again with the original integrand, not the transformed one,
				// so the plot shows f(x).
				Main.parser.parse(str.substring(str.indexOf("=") + 1) + "=");
				composeFunction();
				// The upper bound is set to +∞ so the integrand plot covers the range that was
				// integrated.
				_b = Double.POSITIVE_INFINITY;

				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setIcon(0)
						.setTitle(R.string.dialog_title_integration)
						.setMessage(R.string.dialog_message_plot_integrand)
						.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								plotType = 4;
								plotIntegrand();
							}
						})
						.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Do nothing
							}
						});
				dialogPlotIntegrand = builder.create();
				dialogPlotIntegrand.show();
			}

		} catch (Exception ignored) {
		}
	}

	private static void execDoubleExponential3() {

		try {
			ets152 = editText2.getText().toString();
			_b = Double.parseDouble(parse(ets152));
		}
		catch (Exception e) {

			try {
				// This reads editText1, not editText2, on a parse failure, so ets152 holds the
				// lower-bound field text here.
				ets152 = editText1.getText().toString();
				setupDoubleExponentialA();
				toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();

			} catch (Exception ignored) {
			}
			return;
		}

		try {
			String endString = Double.toString(_b);
			spn15 = spinner.getSelectedItemPosition();
			np = Integer.parseInt((String) spinner.getSelectedItem());
			Main.parser.clear();

			if (!Main.parser.parse(str.substring(str.indexOf("=") + 1) + "=")) {
				toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			} else {

				ov = Parser.variable[0];
				nv = "";
				String str1 = "";

				// For (-∞,b] the maps are mirrored, x = -e^(...)+b, and the exp-exp form is picked
				// by the same "exp(-v" test.
				if (!(str.contains("exp(-" + ov))) {

					// x=-e^(πsinh(t)/2)

					if (_b == 0) {
						// With b=0 there is no offset term; a negative b is written with "−" and
						// its sign stripped, as for the lower bound.
						nv = "(-exp(\u03c0/2\u00d7sinh(" + ov + ")))";
					} else if (_b > 0) {
						nv = "(-exp(\u03c0/2\u00d7sinh(" + ov + "))+" + endString + ")";
					} else if (_b < 0) {
						nv = "(-exp(\u03c0/2\u00d7sinh(" + ov + "))\u2212"
								+ endString.substring(1) + ")";
					}

					StringBuilder builder = new StringBuilder(str1);

					for (int i = 0; i < Parser.tn - 1; i++) {
						if (Parser.attr[i] == 193) {
							builder.append(nv);
						} else {
							builder.append(Parser.token[i]);
						}
					}

					str1 = builder.toString();
					// The Jacobian has the same magnitude as for [a,∞); the sign from the mirrored
					// map is offset by the reversed limits, so no minus sign is applied.
					str1 = "(" + str1 + ")\u00d7exp(\u03c0/2\u00d7sinh(" + ov + "))\u00d7\u03c0" + "/2\u00d7cosh("
							+ ov + ")";

				} else {

					// x=-e^(t-e^(-t))

					if (_b == 0) {
						nv = "(-exp(" + ov
								+ "\u2212exp(-(" + ov + "))))";
					} else if (_b > 0) {
						nv = "(-exp(" + ov + "\u2212exp(-(" + ov
								+ ")))+" + endString + ")";
					} else if (_b < 0) {
						nv = "(-exp(" + ov + "\u2212exp(-(" + ov
								+ ")))\u2212" + endString.substring(1) + ")";
					}

					StringBuilder builder = new StringBuilder(str1);

					for (int i = 0; i < Parser.tn - 1; i++) {
						if (Parser.attr[i] == 193) {
							builder.append(nv);
						} else {
							builder.append(Parser.token[i]);
						}
					}

					str1 = builder.toString();
					str1 = "(" + str1 + ")\u00d7(1+exp(-(" + ov +
							")))\u00d7exp(" + ov + "\u2212exp(-(" + ov + ")))";
				}

				str1 = str1.replace("\u03c0/2", "1.570796326794896619231321691639752").replace("\u03c0",
						"3.141592653589793238462643383279503");
				Main.parser.clear();

				if (!(Main.parser.parse(str1 + "="))) {
					toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
				} else {

					composeFunction();
					graphTitle = context.getResources().getString(R.string.integral_graph_title3);
					equation = str;
					varname[0] = Character.toString(str.charAt(0));
					verticalAxis = varname[0];
					horizontalAxis = varname[1];

					if (varname[1].equals(horizontalAxis.toUpperCase())) {
						varname[0] = verticalAxis.toUpperCase();
					}

					// Save Function
					Main.preservingFormula = str;

					if (!(Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]]))) {
						Main.formulaBuff = str;
						if (!(Main.formulaBuff.equals(Main.recalledFormula))) {
							Methods.saveFormula();
						} else {
							Methods.moveFormula();
						}
					}

					Methods.drg2rad();
					if (highPrecision) {
						highPrecisionGuidance();
					} else {
						calculateDE3();
					}
				}
			}
		} catch (Exception ignored) {
		}
	}

	private static void calculateDE3() {

		try {
			fsersv = Main.fse;
			Main.fse = "RAW";
			modersv = Main.mode;
			Main.mode = 1;

			if (highPrecision) {
				integralVal = doubleExponentialB(np)
						.setScale(16, BigDecimal.ROUND_HALF_UP).doubleValue();
			} else {
				integralVal = doubleExponential(np);
			}

			if (integralVal == Double.POSITIVE_INFINITY || integralVal == Double.NEGATIVE_INFINITY
					|| Double.isNaN(integralVal)) {
				Main.fse = fsersv;
				Main.mode = modersv;
				setupDoubleExponentialA();
				toast = ToastL
						.makeText(context, R.string.toast_singular_point, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();

			} else {

				String buff = Double.toString(integralVal);
				Main.parser.clear();
				Main.parser.parse(buff + "=");
				Main.parser.convToRPN();
				Main.parser.calculate();
				Main.answer = Main.formatData(Main.answer);
				Methods.saveResult();
				reserveAns();
				textMain.add("\nF(" + ets152 + ")\u2212F(-\u221e)=" + Main.formatData(Main.answer));
				condition1 = "F(" + ets152 + ")\u2212F(-\u221e)";
				condition2 = "=" + Main.formatData(Main.answer);
				Main.fse = fsersv;
				Main.mode = modersv;
				Main.VALID_answer = true;
				Main.dispContent = 4;
				Main.parser.clear();
				Main.parser.parse(str.substring(str.indexOf("=") + 1) + "=");
				composeFunction();
				// The lower bound is set to -∞ so the plotted range matches the integration.
				_a = Double.NEGATIVE_INFINITY;

				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setIcon(0)
						.setTitle(R.string.dialog_title_integration)
						.setMessage(R.string.dialog_message_plot_integrand)
						.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								plotType = 4;
								plotIntegrand();
							}
						})
						.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Do nothing
							}
						});
				dialogPlotIntegrand = builder.create();
				dialogPlotIntegrand.show();
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * This is the setup dialog for (-∞,∞); its partition choice and precision flag persist in
	 * spn16 and hp16 between openings.
	 */
	private static void setupDoubleExponentialB() {

		try {
			highPrecision = hp16;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.setup_double_exponential_b,
					(ViewGroup) new View(context).findViewById(R.id.layout_root));
			text1 = layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.integral_max_partition);
			spinner = layout.findViewById(R.id.Spinner1);
			spinner.setSelection(spn16);
			text2 = layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(context.getString(R.string.use_highprecision));
			checkBox = layout.findViewById(R.id.CheckBox1);

			if (highPrecision) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}

			// Both flags are kept in sync so the choice applies to this run and is remembered for
			// the next dialog.
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						highPrecision = true;
						hp16 = true;

					} else {
						highPrecision = false;
						hp16 = false;
					}
				}
			});

			text3 = layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			text3.setText(R.string.integral_note4);

			AlertDialog.Builder builder = new AlertDialog.Builder(context)
					.setIcon(0)
					.setTitle(R.string.integral_title6)
					.setView(layout)
					.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							execDoubleExponential4();
						}
					})
					.setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Clear resets to spinner position 2 with double precision and
							// rebuilds the dialog to show the defaults.
							spn16 = 2;
							hp16 = false;
							setupDoubleExponentialB();
						}
					})
					.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// Do nothing
						}
					});

			dialogSetupDoubleExponentialB = builder.create();
			dialogSetupDoubleExponentialB.show();
			// Orientation 1 uses the full width; otherwise the dialog takes 62% of the screen
			// width.
			if (Main.orientation == 1) {
				dialogSetupDoubleExponentialB.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
						WindowManager.LayoutParams.WRAP_CONTENT);
			} else {
				dialogSetupDoubleExponentialB.getWindow()
						.setLayout((int) (Main.width * 0.62F), WindowManager.LayoutParams.WRAP_CONTENT);
			}
			dialogSetupDoubleExponentialB.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			// On failure the dialog is dismissed and built again; a failure that repeats would
			// recurse without end.
			dialogSetupDoubleExponentialB.dismiss();
			setupDoubleExponentialB();
			toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0F);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
		}
	}

	private static void execDoubleExponential4() {
		try {
			spn16 = spinner.getSelectedItemPosition();
			np = Integer.parseInt((String) spinner.getSelectedItem());
			ov = Parser.variable[0];
			String str1 = "";
			// The map x=sinh(π/2·sinh t) spans (-∞,∞); this step depends on Parser.variable and
			// Parser.token still holding the integrand parsed earlier.
			nv = "sinh(\u03c0/2\u00d7sinh(" + ov + "))";
			StringBuilder builder = new StringBuilder(str1);

			for (int i = 0; i < Parser.tn - 1; i++) {
				if (Parser.attr[i] == 193) {
					builder.append(nv);
				} else {
					builder.append(Parser.token[i]);
				}
			}

			str1 = builder.toString();

			// dx/dt = π/2·cosh t·cosh(π/2·sinh t).
			str1 = "(" + str1 + ")\u00d7\u03c0/2\u00d7" + "cosh(" + ov + ")\u00d7cosh(\u03c0/2\u00d7sinh" + "("
					+ ov + "))";
			str1 = str1.replace("\u03c0/2", "1.570796326794896619231321691639752").replace("\u03c0", "3.141592653589793238462643383279503");
			Main.parser.clear();

			if (!(Main.parser.parse(str1 + "="))) {

				toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			}
			else {
				composeFunction();
				graphTitle = context.getResources().getString(R.string.integral_graph_title3);
				equation = str;
				varname[0] = Character.toString(str.charAt(0));
				verticalAxis = varname[0];
				horizontalAxis = varname[1];

				if (varname[1].equals(horizontalAxis.toUpperCase())) {
					varname[0] = verticalAxis.toUpperCase();
				}

				// Save Function
				Main.preservingFormula = str;

				if (!(Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])))
				{
					Main.formulaBuff = str;
					if (!(Main.formulaBuff.equals(Main.recalledFormula)))
						Methods.saveFormula();
					else
						Methods.moveFormula();
				}

				Methods.drg2rad();
				if (highPrecision) {
					highPrecisionGuidance();
				} else {
					calculateDE4();
				}
			}
		} catch (Exception ignored) {
		}
	}

	private static void calculateDE4() {

		try {
			fsersv = Main.fse;
			Main.fse = "RAW";
			modersv = Main.mode;
			Main.mode = 1;

			if (highPrecision) {
				integralVal = doubleExponentialB(np).setScale(16, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
			} else {
				integralVal = doubleExponential(np);
			}

			// Unlike the one-sided cases, mode and format are not restored before the dialog is
			// reopened on this path.
			if (integralVal == Double.POSITIVE_INFINITY || integralVal == Double.NEGATIVE_INFINITY
					|| Double.isNaN(integralVal)) {
				setupDoubleExponentialB();
				toast = ToastL.makeText(context, R.string.toast_singular_point, Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();

			} else {

				String buff = Double.toString(integralVal);
				Main.parser.clear();
				Main.parser.parse(buff + "=");
				Main.parser.convToRPN();
				Main.parser.calculate();
				Main.answer = Main.formatData(Main.answer);
				Methods.saveResult();
				reserveAns();
				// The display is cleared and the formula written out again before the result,
				// because no bounds were typed for this case.
				textMain.clear();
				textMain.add(str);
				textMain.add("\nF(\u221e)\u2212F(-\u221e)=" + Main.formatData(Main.answer));
				condition1 = "F(\u221e)\u2212F(-\u221e)";
				condition2 = "=" + Main.formatData(Main.answer);
				Main.fse = fsersv;
				Main.mode = modersv;
				Main.VALID_answer = true;
				Main.dispContent = 4;
				Main.parser.clear();
				Main.parser.parse(str.substring(str.indexOf("=") + 1) + "=");
				composeFunction();
				_a = Double.NEGATIVE_INFINITY;
				_b = Double.POSITIVE_INFINITY;

				AlertDialog.Builder builder = new AlertDialog.Builder(context)
						.setIcon(0)
						.setTitle(R.string.dialog_title_integration)
						.setMessage(R.string.dialog_message_plot_integrand)
						.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								plotType = 4;
								plotIntegrand();
							}
						})
						.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Do nothing
							}
						});
				dialogPlotIntegrand = builder.create();
				dialogPlotIntegrand.show();
			}
		} catch (Exception ignored) {
		}
	}
}
