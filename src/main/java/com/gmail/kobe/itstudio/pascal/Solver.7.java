package com.gmail.kobe.itstudio.pascal;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigDecimal;
import java.math.MathContext;

class Solver {

	private static CheckBox checkBox;
	private static Context context;
	private static EditText editText1;
	private static EditText editText10;
	private static EditText editText2;
	private static EditText editText3;
	private static EditText editText4;
	private static EditText editText5;
	private static EditText editText6;
	private static EditText editText7;
	private static EditText editText8;
	private static EditText editText9;
	private static boolean explain;
	private static int interval_type;
	private static Spinner spinner;
	private static TextView text1;
	private static TextView text2;
	private static TextView text3;
	private static TextView text4;
	private static Toast toast;
	private static final MathContext mc;

	// 数値積分に関連するメソッド・フィールド
	private static double xa, xb;
	// ロンバーグ積分
	private static double romberg(double a, double b, int n) {
		// t holds the current Romberg row and t1 the previous one; both need n + 1 slots because
		// the inner loop writes up to t[k] with k at most n - 1.
		double[] t = new double[n + 1];
		double[] t1 = new double[n + 1];
		int m = 1;
		double h = b - a;
		double d = Double.NaN;
		// Any exception, including a bad n or a failing func, is swallowed and the method returns
		// NaN.
		try {
			t[0] = (func(a) + func(b)) * h / 2.0;
			int k;
			for (k = 1; k < n; k++) {
				System.arraycopy(t, 0, t1, 0, k);
				h = h / 2.0;
				double sum = 0;
				for (int i = 0; i < m; i++) {
					// The new points are the odd multiples of the halved h, so points already used
					// by t1[0] are never evaluated again.
					sum = sum + func(h * (1 + 2 * i) + a);
				}
				m = m * 2;
				// Halving h reuses the previous trapezoid sum: T(h/2) = T(h)/2 + h/2 * (sum of f
				// at the new midpoints). Example: a = 0, b = 1, k = 1 gives h = 0.5 and one new
				// point at 0.5.
				t[0] = t1[0] / 2 + h * sum;
				double r = 1;
				for (int j = 0; j < k; j++) {
					r = r * 4;
					// Richardson step with factor 4^(j+1): r is 4, 16, 64, ... so each column
					// cancels the next even power of h.
					t[j + 1] = (t[j] * r - t1[j]) / (r - 1);
				}
			}
			// After the loop k equals n, so the result is t[n - 1], the most extrapolated entry of
			// the last row; with n <= 1 the loop never runs and t[k - 1] fails, leaving d as NaN.
			d = t[k - 1];
		} catch (Exception e) {
		}
		return d;
	}
	
	private static double doubleExponential(int n) {
		// 2重指数関数型変換(DE公式)
		double s0 = 0.0, h = 1.0, s;
		int numberOfPoints = 1;
		xa = 0.0;
		xb = 0.0;
		s = interval();	
		// Stops when two successive sums differ by at most 1e-12, or once numberOfPoints reaches
		// n; n is a cap on doublings, with n <= 1 returning the first sum from interval().
		while (Math.abs(s - s0) > 1e-12 && numberOfPoints < n) {
			numberOfPoints *= 2;
			s0 = s;
			h *= 0.5;
			// trapezoidal() only adds the new odd points and halves the old sum, so xa and xb must
			// already be set by interval() before this call.
			s = trapezoidal(h, s);
		}
		return s;
	}
	
	// 被積分関数が十分小さくなるまで区間を広げ、積分区間 xa..xb を決める
	private static double interval() {
		double x, fx, fxp, fx0, s, h=1.0, w;
		int n, m;
		x = 0.0; 
		fx = func(x); 
		fx0 = fx;
		fxp = fx;
		x = x + h; 
		fx = func(x); 
		// The first pair contributes h * (f(0) + f(1)); f(0) is counted once here and not again on
		// the left side.
		s = h * (fxp + fx);
		n = 1; 
		w = Math.abs(fxp) + Math.abs(fx);
		while (w > 1e-16 && n < 100) {
			fxp = fx; 
			x = x + h; 
			fx = func(x); 
			n = n + 1; 
			s = s + h * fx; 
			w = Math.abs(fxp) + Math.abs(fx);
		}
		// The last point evaluated is not counted in the interval, so xb = (n - 1) * h. Example:
		// stopping at n = 5 gives xb = 4.
		xb = (double)(n - 1) * h; 
		fxp = fx0; 
		x = 0.0 - h; 
		fx = func(x); 
		m = 1; 
		s = s + h * fx; 
		w = Math.abs(fxp) + Math.abs(fx);
		while (w > 1e-16 && m < 100) {
			x = x - h; 
			fxp = fx; 
			fx = func(x); 
			m = m + 1; 
			s = s + h * fx; 
			w = Math.abs(fxp) + Math.abs(fx);
		}
		// Mirrors xb: stopping at m = 3 gives xa = -2.
		xa = 0.0 - h * (double)(m - 1);
		return s;
	}
	
	private static double trapezoidal(double h, double s) {
		double x, w;
		x = xa + h; 
		w = 0.0;
		// Starting at xa + h and stepping 2h visits only the midpoints between the previous grid
		// points; the endpoints are assumed negligible and are not re-added.
		while (x < xb) {
			double fx = func(x); 
			w = w + fx; 
			x = x + 2.0 * h;
		}
		// New sum = old sum / 2 + h * (sum of new midpoints), the same halving rule used in
		// romberg.
		return 0.5 * s + h * w;
	}

	// 高精度計算
	private static BigDecimal doubleExponentialB(int n) {
		// 2重指数関数型変換(DE公式)
		BigDecimal EPS2 = (new BigDecimal("1.0E-18", mc));
		BigDecimal s0 = MathB.bd0, h = MathB.bd1, s;
		int numberOfPoints = 1;
		xa = 0.0;
		xb = 0.0;
		s = intervalB();	
		// High-precision version of doubleExponential with a tighter tolerance of 1e-18, computed
		// in mc.
		while (s.subtract(s0, mc).abs(mc).compareTo(EPS2) > 0 && numberOfPoints < n) {
			numberOfPoints *= 2;
			s0 = s;
			h = h.multiply(MathB.bd05, mc);
			s = trapezoidalB(h, s);
		}
		return s;
	}
	
	private static BigDecimal intervalB() {
		BigDecimal EPS1 = (new BigDecimal("1.0E-16", mc));
		BigDecimal x, fx, fxp, fx0, s, h=MathB.bd1, w;
		int n, m;
		x = MathB.bd0; 
		fx = funcB(x); 
		fx0 = fx;
		fxp = fx;
		x = x.add(h, mc); 
		fx = funcB(x); 
		s = h.multiply(fxp.add(fx, mc), mc);
		n = 1; 
		w = fxp.abs(mc).add(fx.abs(mc));
		// funcError is cleared before each scan, so a failure flagged by funcB during the scan
		// stops it early. Each side is capped at 30 steps instead of 100 because BigDecimal
		// evaluation is costlier.
		funcError = false;
		while (w.compareTo(EPS1) > 0 && n < 30 && !funcError) {
			fxp = fx; 
			x = x.add(h, mc); 
			fx = funcB(x); 
			n = n + 1; 
			s = s.add(h.multiply(fx, mc), mc); 
			w = fxp.abs(mc).add(fx.abs(mc), mc);
		}
		// xa and xb are stored as double, so trapezoidalB converts them back to BigDecimal. The
		// limits are whole numbers no larger than 29 in size, so they convert exactly.
		xb = h.multiply(new BigDecimal(n - 1, mc)).doubleValue(); 
		fxp = fx0; 
		x = h.negate(mc); 
		fx = funcB(x); 
		m = 1; 
		s = s.add(h.multiply(fx, mc), mc); 
		w = fxp.abs(mc).add(fx.abs(mc), mc);
		funcError = false;
		while (w.compareTo(EPS1) > 0 && m < 30 && !funcError) {
			x = x.subtract(h, mc); 
			fxp = fx; 
			fx = funcB(x); 
			m = m + 1; 
			s = s.add(h.multiply(fx, mc), mc); 
			w = fxp.abs(mc).add(fx.abs(mc), mc);
		}
		xa = h.negate(mc).multiply(new BigDecimal(m - 1, mc)).doubleValue(); 
		return s;
	}
	
	private static BigDecimal trapezoidalB(BigDecimal h, BigDecimal s) {
		BigDecimal x, w;
		// This uses MathB.mc rather than the class field mc.
		x = h.add(new BigDecimal(xa, MathB.mc), MathB.mc); 
		BigDecimal bxb = new BigDecimal(xb, MathB.mc);
		w = MathB.bd0;
		while (x.compareTo(bxb) < 0) {
			BigDecimal fx = funcB(x); 
			w = w.add(fx, MathB.mc); 
			x = x.add(MathB.bd2.multiply(h, MathB.mc), MathB.mc);
		}
		return s.multiply(MathB.bd05, MathB.mc).add(h.multiply(w, MathB.mc), MathB.mc);
	}
	
	// 高精度演算に関するユーティリティ
	private static void highPrecisionGuidance() {
		// explain false means the user ticked "do not show again", so the calculation runs
		// directly without the notice dialog.
		if (!explain) {
			switch (interval_type) {
			case 1:
				calculateDE1();
				break;
			case 2:
				calculateDE2();
				break;
			case 3:
				calculateDE3();
				break;
			case 4:
				calculateDE4();
				break;
			default:
				break;
			}			
		} else {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.high_precision,
					(ViewGroup) new View(context)
							.findViewById(R.id.layout_root));
			
			text1 = (TextView) layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.high_precision_note);
			
			text2 = (TextView) layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.high_precision_check_text);
			
			checkBox = (CheckBox) layout.findViewById(R.id.CheckBox1);
			// Inside this branch explain is always true, so the box always starts unchecked.
			if (explain) {
				checkBox.setChecked(false);				
			} else {
				checkBox.setChecked(true);				
			}
			checkBox
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A checked box turns the notice off for later calls.
							explain = !(checkBox.isChecked());
						}
					});
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
					context)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.dialog_title_high_precision)
					.setView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (interval_type) {
									case 1:
										calculateDE1();
										break;
									case 2:
										calculateDE2();
										break;
									case 3:
										calculateDE3();
										break;
									case 4:
										calculateDE4();
										break;
									default:
										break;
									}
								}
							});

			AlertDialog dialogHighPrecision = dialogBuilder
					.create();
			dialogHighPrecision.show();
		}
	}
	
	// 2重指数関数数値積分のための下端・上端の入力ダイアログ表示
	private static AlertDialog dialogSetupDoubleExponentialA;
	private static int spn13, spn14, spn15;
	private static String ets131, ets132;
	private static String ets141, ets142;
	private static String ets151, ets152;
	private static boolean highPrecision;
	private static boolean hp13;
	private static boolean hp14;
	private static boolean hp15;
	private static boolean funcError;
	private static void setupDoubleExponentialA() {
		try {
			String title = "";
			// Each integral type keeps its own inputs, spinner position and precision flag (suffix
			// 13/14/15 for types 1/2/3), so switching types does not lose what was entered.
			if (interval_type == 1) {
				highPrecision = hp13;
			} else if (interval_type == 2) {
				// Type 2 has an infinite upper limit and type 3 an infinite lower limit. That
				// limit is forced to an infinity symbol and its field is disabled further down.
				ets142 = "\u221e";
				highPrecision = hp14;
			} else if (interval_type == 3) {
				ets151 = "-\u221e";
			    highPrecision = hp15;
			}
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.setup_double_exponential_a,
					(ViewGroup) new View(context)
							.findViewById(R.id.layout_root));
		
			text1 = (TextView) layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.integral_range_lower);
			text2 = (TextView) layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.integral_range_upper);

			editText1 = (EditText) layout.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setSingleLine();
			editText1.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			editText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText1.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Consuming the touch stops the soft keyboard from opening; entry goes through
					// the custom keys added by Methods.additionalKey1..4.
					editText1.requestFocus();
					return true;
				}
			});

			editText2 = (EditText) layout.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setSingleLine();
			editText2.setRawInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_SIGNED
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
			text3.setText(R.string.integral_max_partition);
			
			spinner = (Spinner) layout.findViewById(R.id.Spinner1);
			if (interval_type == 1) {
				spinner.setSelection(spn13);
			} else if (interval_type == 2) {
				spinner.setSelection(spn14);
			} else if (interval_type == 3) {
				spinner.setSelection(spn15);
			}
			
			text4 = (TextView) layout.findViewById(R.id.Text4);
			text4.setTextSize(Main.stdSize);
			text4.setText(context
					.getString(R.string.use_highprecision));
			
			checkBox = (CheckBox) layout.findViewById(R.id.CheckBox1);
			if (highPrecision) {
				checkBox.setChecked(true);				
			} else {
				checkBox.setChecked(false);
			}
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (checkBox.isChecked()) {
						highPrecision = true;
						if (interval_type == 1) {
							hp13 = highPrecision;
						} else if (interval_type == 2) {
							hp14 = highPrecision;
						} else if (interval_type == 3) {
							hp15 = highPrecision;
						}
					} else {
						highPrecision = false;
						if (interval_type == 1) {
							hp13 = highPrecision;
						} else if (interval_type == 2) {
							hp14 = highPrecision;
						} else if (interval_type == 3) {
							hp15 = highPrecision;
						}
					}	
				}
			});
			
			int kh;
			if (Main.orientation == 1) {
				kh = (int) (Main.lkyh * 1.0f);
			} else {
				if (Main.screenSize.equals("large")) {
					kh = (int) (Main.lkyh * 1.0f);
				} else {
					kh = (int) (Main.lkyh * 1.12f);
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
						
			switch (interval_type) {
			case 1:
				editText1.setText(ets131);
				editText1.setSelection(editText1.getText().toString().length());
				editText2.setText(ets132);
				editText2.setSelection(editText2.getText().toString().length());
				title = context.getResources().getString(
						R.string.integral_title3);
				break;
			case 2:
				editText1.setText(ets141);
				editText1.setSelection(editText1.getText().toString().length());
				editText2.setText(ets142);
				editText2.setSelection(editText2.getText().toString().length());
				title = context.getResources().getString(
						R.string.integral_title4);
				editText2.setFocusable(false);
				editText2.setEnabled(false);
				// A disabled field would otherwise be greyed out; copying the other field's colour
				// keeps the infinity symbol readable.
				editText2.setTextColor(editText1.getCurrentTextColor());
				break;
			case 3:
				editText1.setText(ets151);
				editText1.setSelection(editText1.getText().toString().length());
				editText2.setText(ets152);
				editText2.setSelection(editText2.getText().toString().length());
				title = context.getResources().getString(
						R.string.integral_title5);
				editText1.setFocusable(false);
				editText1.setEnabled(false);
				editText1.setTextColor(editText2.getCurrentTextColor());
				break;
			default:
				break;
			}
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
					.setIcon(0)
					.setTitle(title)
					.setView(layout)
					.setPositiveButton(R.string.dialog_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (interval_type) {
									case 1:
										execDoubleExponential1();
										break;
									case 2:
										execDoubleExponential2();
										break;
									case 3:
										execDoubleExponential3();
										break;
									default:
										break;
									}
								}
							})
					.setNeutralButton(R.string.dialog_clear,	
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									switch (interval_type) {
									case 1:
										ets131 = "";
										ets132 = "";
										// Clear resets the fields to empty, the spinner to
										// position 2 and precision to off, then rebuilds the
										// dialog.
										spn13 = 2;
										hp13 = false;
										break;
									case 2:
										ets141 = "";
										ets142 = "";
										spn14 = 2;
										hp14 = false;
										break;
									case 3:
										ets151 = "";
										ets152 = "";
										spn15 = 2;
										hp15 = false;
										break;
									default:
										break;
									}									
									setupDoubleExponentialA();
								}
							})
					.setNegativeButton(R.string.dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							});
			dialogSetupDoubleExponentialA = dialogBuilder.create();
			dialogSetupDoubleExponentialA.show();
			if (Main.orientation == 1) {
				dialogSetupDoubleExponentialA.getWindow().setLayout(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {			
				dialogSetupDoubleExponentialA
						.getWindow()
						.setLayout(
								(int) (Main.width * 0.62f),
								ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			dialogSetupDoubleExponentialA.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			// 入力内容を保存してダイアログを出し直す
			switch (interval_type) {
			case 1:
				ets131 = editText1.getText().toString();
				ets132 = editText2.getText().toString();
				break;
			case 2:
				ets141 = editText1.getText().toString();
				ets142 = editText2.getText().toString();
				break;
			case 3:
				ets151 = editText1.getText().toString();
				ets152 = editText2.getText().toString();
				break;
			default:
				break;
			}
			dialogSetupDoubleExponentialA.dismiss();
			setupDoubleExponentialA();
			toast = ToastL.makeText(context,
					R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0f);
			toast.setGravity(Gravity.TOP, 0,
					Main.tpos);
			toast.show();
		}
	}
}
