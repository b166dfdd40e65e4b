package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.math.BigDecimal;

// Double-exponential integration over the entered interval; afterwards offers to plot the integrand.
class Solver {

	private static Context context;
	private static InputEditor textMain;
	private static EditText editText1, editText2;
	private static String ets131, ets132;
	private static Toast toast;
	private static int modersv;
	private static int np;
	private static Spinner spinner;
	private static int spn13;
	private static AlertDialog dialogPlotIntegrand;
	private static double _a, _b;
	private static int plotType;
	private static String buff, condition1, condition2;
	private static boolean highPrecision = false;
	private static double integralVal;
	private static String fsersv;

	private static String equation, graphTitle;
	private static String horizontalAxis, verticalAxis, ov, nv;
	private static final String[] varname;
	private static String str;

	/**
	 * Reads the interval, maps it onto [-1,1], applies the double-exponential substitution to the
	 * integrand as text, then reparses it and integrates it.
	 */
	private static void execDoubleExponential1() {
		try {
			//入力された区間の端点を読み取る
			ets131 = editText1.getText().toString();
			ets132 = editText2.getText().toString();
			_a = Double.parseDouble(parse(ets131));
			_b = Double.parseDouble(parse(ets132));
		} catch (Exception e) {
			// A bad endpoint rereads both fields, resets the input and shows a toast. Any failure
			// inside this recovery returns silently.
			try {
				ets131 = editText1.getText().toString();
				ets132 = editText2.getText().toString();
				setupDoubleExponentialA();
				toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				return;
			} catch (Exception e2) {
				return;
			}
		}
		try {
			spn13 = spinner.getSelectedItemPosition();
			np = Integer.parseInt((String) spinner.getSelectedItem());
			// Rejecting a >= b keeps datum strictly positive below, so the division coeff / datum
			// is never by zero.
			if (_a >= _b) {
				setupDoubleExponentialA();
				toast = ToastL.makeText(context, R.string.toast_illegal_interval, Toast.LENGTH_LONG, 18f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			} else {
				//変数xの変数変換
				double datum = (_b - _a) / 2;
				double coeff = (_b + _a) / 2;
				//変数変換の式を計算式に変換
				String datum2 = Double.toString(datum);
				String coeff2 = "";
				// A symmetric interval (a = -b) needs no shift term, so only the scale factor is
				// written.
				if (coeff == 0) coeff2 = "";
				else if (datum != 0) coeff2 = Double.toString(coeff / datum);
				Main.parser.clear();
				if (!Main.parser.parse(str.substring(str.indexOf("=") + 1) + "=")) {
					//式がエラーの場合、エラーメッセージを表示
					toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18f);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
				} else {
					composeFunction();
					// These endpoint values come from the integrand as entered, at ±1, before any
					// change of variable. They choose the substitution branch below.
					double end1 = Math.abs(func(1));
					double end2 = Math.abs(func(-1));
					ov = Parser.variable[0];
					nv = "";
					String processed = "";
					//変数変換の必要がなければそのまま積分する
					if (_a == -1 && _b == 1) {
						StringBuilder sb = new StringBuilder(processed);
						for (int j = 0; j < Parser.tn - 1; j++)
							sb.append(Parser.token[j]);
						processed = sb.toString();
					} else {
						//変数変換の式
						if (coeff2.equals("")) nv = datum2 + "×" + ov;
						else nv = datum2 + "×(" + ov + "+" + coeff2 + ")";
						StringBuilder sb = new StringBuilder(processed);
						for (int j = 0; j < Parser.tn - 1; j++) {
							// Only tokens whose attr is 193 are replaced by the substitution text.
							// All other tokens are copied verbatim.
							if (Parser.attr[j] == 193) sb.append(nv);
							else sb.append(Parser.token[j]);
						}
						processed = sb.toString();
						Main.parser.clear();
						Main.parser.parse(processed + "=");
						composeFunction();
					}
					// Both ends are finite, so this is the plain substitution x = tanh(π/2·sinh
					// t), with dx = π/2·cosh t / cosh²(π/2·sinh t) dt.
					if (end1 != Double.POSITIVE_INFINITY && end2 != Double.POSITIVE_INFINITY) {
						//両端で被積分関数が有限の場合
						nv = "tanh(π/2×sinh(" + ov + "))";
						StringBuilder sb = new StringBuilder();
						for (int j = 0; j < Parser.tn - 1; j++) {
							if (Parser.attr[j] == 193) sb.append(nv);
							else sb.append(Parser.token[j]);
						}
						processed = sb.toString();
						processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
					} else if (end1 == Double.POSITIVE_INFINITY && end2 == Double.POSITIVE_INFINITY) {
						//両端で被積分関数が発散する場合
						if (processed.contains("1−(" + ov + ")²")) {
							processed = processed.replace("1−(" + ov + ")²", "(1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("1−(" + ov + ")^2")) {
							processed = processed.replace("1−(" + ov + ")^2", "(1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("1−(" + ov + ")^2.0")) {
							processed = processed.replace("1−(" + ov + ")^2.0", "(1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("1.0−(" + ov + ")²")) {
							processed = processed.replace("1.0−(" + ov + ")²", "(1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("1.0−(" + ov + ")^2")) {
							processed = processed.replace("1.0−(" + ov + ")^2", "(1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("1.0−(" + ov + ")^2.0")) {
							processed = processed.replace("1.0−(" + ov + ")^2.0", "(1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")²-1")) {
							processed = processed.replace("(" + ov + ")²-1", "(-1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")^2-1")) {
							processed = processed.replace("(" + ov + ")^2-1", "(-1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")^2.0-1")) {
							processed = processed.replace("(" + ov + ")^2.0-1", "(-1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")²-1.0")) {
							processed = processed.replace("(" + ov + ")²-1.0", "(-1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")^2-1.0")) {
							processed = processed.replace("(" + ov + ")^2-1.0", "(-1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")^2.0-1.0")) {
							processed = processed.replace("(" + ov + ")^2.0-1.0", "(1/cosh(π/2×sinh(" + ov + "))²)");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else {
							nv = "tanh(π/2×sinh(" + ov + "))";
							StringBuilder sb = new StringBuilder();
							for (int j = 0; j < Parser.tn - 1; j++) {
								if (Parser.attr[j] == 193) sb.append(nv);
								else sb.append(Parser.token[j]);
							}
							processed = sb.toString();
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						}
					} else if (end1 == Double.POSITIVE_INFINITY && end2 != Double.POSITIVE_INFINITY) {
						//x=1で被積分関数が発散する場合
						if (processed.contains("1−(" + ov + ")")) {
							processed = processed.replace("1−(" + ov + ")", "1/exp(π/2×sinh(" + ov + "))/cosh(π/2×sinh(" + ov + "))");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("1.0−(" + ov + ")")) {
							processed = processed.replace("1.0−(" + ov + ")", "1/exp(π/2×sinh(" + ov + "))/cosh(π/2×sinh(" + ov + "))");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")-1")) {
							processed = processed.replace("(" + ov + ")-1", "-1/exp(π/2×sinh(" + ov + "))/cosh(π/2×sinh(" + ov + "))");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")-1.0")) {
							processed = processed.replace("(" + ov + ")-1.0", "-1/exp(π/2×sinh(" + ov + "))/cosh(π/2×sinh(" + ov + "))");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else {
							nv = "tanh(π/2×sinh(" + ov + "))";
							StringBuilder sb = new StringBuilder();
							for (int j = 0; j < Parser.tn - 1; j++) {
								if (Parser.attr[j] == 193) sb.append(nv);
								else sb.append(Parser.token[j]);
							}
							processed = sb.toString();
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						}
					} else if (end1 != Double.POSITIVE_INFINITY && end2 == Double.POSITIVE_INFINITY) {
						//x=-1で被積分関数が発散する場合
						if (processed.contains("1+(" + ov + ")")) {
							processed = processed.replace("1+(" + ov + ")", "exp(π/2×sinh(" + ov + "))/cosh(π/2×sinh(" + ov + "))");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("1.0+(" + ov + ")")) {
							processed = processed.replace("1.0+(" + ov + ")", "exp(π/2×sinh(" + ov + "))/cosh(π/2×sinh(" + ov + "))");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")+1")) {
							processed = processed.replace("(" + ov + ")+1", "exp(π/2×sinh(" + ov + "))/cosh(π/2×sinh(" + ov + "))");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else if (processed.contains("(" + ov + ")+1.0")) {
							processed = processed.replace("(" + ov + ")+1.0", "exp(π/2×sinh(" + ov + "))/cosh(π/2×sinh(" + ov + "))");
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						} else {
							nv = "tanh(π/2×sinh(" + ov + "))";
							StringBuilder sb = new StringBuilder();
							for (int j = 0; j < Parser.tn - 1; j++) {
								if (Parser.attr[j] == 193) sb.append(nv);
								else sb.append(Parser.token[j]);
							}
							processed = sb.toString();
							processed = "(" + processed + ")×π/2×cosh(" + ov + ")/cosh(π/2×sinh(" + ov + "))²";
						}
					}
					// "π/2" is replaced before "π", so it becomes a single literal instead of π
					// followed by "/2".
					processed = processed.replace("π/2", "1.570796326794896619231321691639752").replace("π", "3.141592653589793238462643383279503");
					Main.parser.clear();
					//式がエラーの場合、エラーメッセージを表示
					if (!Main.parser.parse(processed + "=")) {
						toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18f);
						toast.setGravity(Gravity.TOP, 0, Main.tpos);
						toast.show();
					} else {
						//正常に処理が完了したら
						composeFunction();
						//グラフを書く用にこの式を残しておく
						graphTitle = context.getResources().getString(R.string.integral_graph_title3);
						equation = str;
						// The name of the result variable is the first character of the stored
						// formula. It is upper-cased when varname[1] is already upper case.
						varname[0] = "" + str.charAt(0);
						verticalAxis = varname[0];
						horizontalAxis = varname[1];
						if (varname[1].equals(varname[1].toUpperCase())) varname[0] = varname[0].toUpperCase();
						//式を履歴に保存する
						Main.preservingFormula = str;
						// The formula is stored only if it differs from the history entry at the
						// current pointer. A recalled formula is moved rather than saved again.
						if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
							Main.formulaBuff = str;
							if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
							else Methods.moveFormula();
						}
						Methods.drg2rad();
						// With high precision on, the calculation goes through the guidance step
						// instead of starting here.
						if (highPrecision) highPrecisionGuidance();
						else calculateDE1();
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Computes the integral and shows it as F(b)−F(a). Main.fse and Main.mode are switched to RAW
	 * and 1 for the evaluation and restored on both the failure and the success path.
	 */
	private static void calculateDE1() {
		try {
			fsersv = Main.fse;
			Main.fse = "RAW";
			modersv = Main.mode;
			Main.mode = 1;
			if (highPrecision) np = np; // keeps the selected number of points
			// (b−a)/2 is the Jacobian of the linear map. For [0,4] the [-1,1] result is multiplied
			// by 2. The high-precision result is rounded to 16 decimal places before conversion to
			// double.
			if (highPrecision) integralVal = (_b - _a) / 2 * doubleExponentialB(np).setScale(16, BigDecimal.ROUND_HALF_UP).doubleValue();
			else integralVal = (_b - _a) / 2 * doubleExponential(np);
			// An infinite or NaN result is reported as a singular point, and the input is reset.
			if (integralVal == Double.POSITIVE_INFINITY || integralVal == Double.NEGATIVE_INFINITY || Double.isNaN(integralVal)) {
				//計算結果が成立していなければ
				Main.fse = fsersv;
				Main.mode = modersv;
				setupDoubleExponentialA();
				toast = ToastL.makeText(context, R.string.toast_singular_point, Toast.LENGTH_LONG, 18f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			} else {
				//計算結果が成立していれば
				String buff = Double.toString(integralVal);
				// The number is parsed and evaluated again so that Main.answer, formatting and
				// result saving all follow the normal calculation path.
				Main.parser.clear();
				Main.parser.parse(buff + "=");
				Main.parser.convToRPN();
				Main.parser.calculate();
				Main.answer = Main.formatData(Main.answer);
				Methods.saveResult();
				reserveAns();
				textMain.add("\n" + "F(" + ets132 + ")" + "−" + "F(" + ets131 + ")" + "=" + Main.formatData(Main.answer));
				condition1 = "F(" + ets132 + ")" + "−" + "F(" + ets131 + ")";
				condition2 = "=" + Main.formatData(Main.answer);
				Main.fse = fsersv;
				Main.mode = modersv;
				Main.VALID_answer = true;
				Main.dispContent = 4;
				//=以降の式を取り出す
				Main.parser.clear();
				// The integrand as entered is parsed again, without the substitution, so that a
				// plot shows the original function.
				Main.parser.parse(str.substring(str.indexOf("=") + 1) + "=");
				composeFunction();
				//積分した式をグラフに描くかダイアログを表示する
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setIcon(0).setTitle(R.string.dialog_title_integration).setMessage(R.string.dialog_message_plot_integrand).setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// plotType must be set before plotIntegrand runs.
						plotType = 4;
						plotIntegrand();
					}
				}).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				dialogPlotIntegrand = builder.create();
				dialogPlotIntegrand.show();
			}
		} catch (Exception e) {
		}
	}

}
