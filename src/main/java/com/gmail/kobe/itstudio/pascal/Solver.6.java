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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

class Solver {
	private static AlertDialog dialogSetupSimpson;
	private static AlertDialog dialogPlotIntegrand;
	private static AlertDialog dialogSetupDifferential;
	
	// High-precision calculation which uses BigDecimal
	private static final MathContext mc;
	
	private static EditText editText1, editText2, editText3, editText4, editText5, editText6, 
			editText7, editText8, editText9, editText10;
	private static TextView text1, text2, text3;

	private static final String[] varname;
	private static boolean highPrecision;
	private static int diff_type;
	private static double _x, diffCoeff, _a, _b, integralVal;
	private static String fsersv;
	private static int modersv;
	private static String buff;
	private static InputEditor textMain;
	private static Context context;
	private static String ets91;
	private static String ets92;
	private static String ets101;
	private static String ets102;
	private static String ets111;
	private static String ets112;
	private static String ets121;
	private static String ets122;
	private static String condition1;
	private static String condition2;
	private static int spn11;
	private static int spn12;
	private static Toast toast;
	private static Spinner spinner;
	private static int plotType;
		
	private static void execDifferential() {
		double h = 1e-05;
		try {
			// diff_type picks which saved pair of strings holds the input, so each method reopens
			// its dialog with its own last entry.
			if(diff_type == 1) {  // Differential of 3-point approximation
				ets91 = editText1.getText().toString();
				ets92 = editText2.getText().toString();
				_x = Double.parseDouble(parse(ets91));
				h = Double.parseDouble(parse(ets92));
			} else if(diff_type == 2) {  // Differential of 7-point approximation
				ets101 = editText1.getText().toString();
				ets102 = editText2.getText().toString();
				_x = Double.parseDouble(parse(ets101));
				h = Double.parseDouble(parse(ets102));
			}
		} catch (Exception e) {
			// On a parse failure the raw text is saved first, so that setupDifferential can refill
			// the fields before the toast is shown.
			try {
				if(diff_type == 1) {
					ets91 = editText1.getText().toString();
					ets92 = editText2.getText().toString();
				} else if(diff_type == 2) {
				ets101 = editText1.getText().toString();
				ets102 = editText2.getText().toString();
				}
				dialogSetupDifferential.dismiss();
				setupDifferential();
				toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			} catch (Exception ee) {
			}
			return;
		}
		
		try {
			// Step sizes below zero or above 0.01 send the user back to the setup dialog, with the
			// typed text kept in the ets fields.
			if(h < 0 || h > 0.01) {
				if(diff_type == 1) {
					ets91 = editText1.getText().toString();
					ets92 = editText2.getText().toString();
				} else if(diff_type == 2) {
					ets101 = editText1.getText().toString();
					ets102 = editText2.getText().toString();
				}
				dialogSetupDifferential.dismiss();
				setupDifferential();
				toast = ToastL.makeText(context, R.string.toast_illegal_h, Toast.LENGTH_LONG, 18.0f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				return;
			}
			
			// Saves the user's display format and angle mode, then forces RAW and mode 1 while
			// func is sampled. They are put back after the answer is formatted, so that order must
			// be kept.
			fsersv = Main.fse;
			Main.fse = "RAW";
			modersv = Main.mode;
			Main.mode = 1;
			Methods.drg2rad();
			
			if(highPrecision) {
				if(diff_type == 1) {  // Differential of 3-point approximation
					// The BigDecimal result is rounded half-up to 16 decimal places before it is
					// turned back into a double for the shared display path.
					diffCoeff = differentialB3(new BigDecimal(_x, mc), new BigDecimal(h, mc)).setScale(16, RoundingMode.HALF_UP).doubleValue();
				} else if(diff_type == 2) {  // Differential of 7-point approximation
					diffCoeff = differentialB7(new BigDecimal(_x, mc), new BigDecimal(h, mc)).setScale(16, RoundingMode.HALF_UP).doubleValue();
				}
			} else {
				if(diff_type == 1) {  // Differential of 3-point approximation
					diffCoeff = differential3(_x, h);
				} else if(diff_type == 2) {  // Differential of 7-point approximation
					diffCoeff = differential7(_x, h);
				}
			}
			String buff = Double.toString(diffCoeff);
			
			// The numeric result is fed back through the main parser as "value=", so Main.answer
			// is produced by the same pipeline as a typed calculation.
			Main.parser.clear();
			Main.parser.parse(buff + "=");
			Main.parser.convToRPN();
			Main.parser.calculate();
			// Main.answer is formatted before saveResult and reserveAns, so both of them see the
			// formatted value.
			Main.answer = Main.formatData(Main.answer);
			Methods.saveResult();
			reserveAns();
			
			if(diff_type == 1) {
				// The line written to the main display is also kept in condition1, for later use
				// by the plot step.
				textMain.add("\n" + varname[0] + "’(" + ets91 + ")=" + Main.formatData(Main.answer));
				condition1 = varname[0] + "’(" + ets91 + ")=" + Main.formatData(Main.answer);
			} else {
				textMain.add("\n" + varname[0] + "’(" + ets101 + ")=" + Main.formatData(Main.answer));
				condition1 = varname[0] + "’(" + ets101 + ")=" + Main.formatData(Main.answer);
			}
		
			Main.fse = fsersv;
			Main.mode = modersv;
			Main.VALID_answer = true;
			Main.dispContent = 4;
			
			AlertDialog.Builder dialogPlotBuilder = new AlertDialog.Builder(context)
				.setIcon(0)
				.setTitle(R.string.dialog_title_differentiation)
				.setMessage(R.string.dialog_message_plot_differential)
				.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
					@Override
			         public void onClick(DialogInterface dialog, int whichButton) {
						// plotType 3 marks a plot of the derivative. Integrals use plotType 4.
						plotType = 3;
			            plotDifferential();
			         }
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {				        	 
			         }
		         });
			AlertDialog dialogPlotDifferential = dialogPlotBuilder.create();
			dialogPlotDifferential.show();
		} catch (Exception e) {
		}
	}
	
	private static double differential3(double x, double h) {
		// Central difference from the two samples at x+h and x−h. For x=1 and h=1e-5 it evaluates
		// func at 0.99999 and 1.00001 and divides the difference by 2e-5.
		return (func(x+h) - func(x-h)) / (2 * h);
	}
	
	private static double differential7(double x, double h) {
		// Combines six samples at x±h, x±2h and x±3h with weights 1, −9, 45, −45, 9, −1 over 60h.
		// The centre point is never sampled, so func(x) is not evaluated here.
		return (func(3*h+x) - func(2*h+x)*9 + func(x+h)*45 - func(x-h)*45 + func(x-2*h)*9 - func(x-3*h)) / (60 * h);
	}

	private static BigDecimal differentialB3(BigDecimal x, BigDecimal h) {
		final BigDecimal bd2 = MathB.bd2;
		// Every add, subtract and divide passes mc, so each intermediate result is rounded to the
		// same precision rather than growing in digits.
		return funcB(x.add(h, mc)).subtract(funcB(x.subtract(h, mc)), mc).divide(bd2.multiply(h, mc), mc);
	}

	private static BigDecimal differentialB7(BigDecimal x, BigDecimal h) {
		final BigDecimal bd2 = MathB.bd2;
		final BigDecimal bd3 = MathB.bd3;
		final BigDecimal bd9 = new BigDecimal(9, mc);
		final BigDecimal bd45 = new BigDecimal(45, mc);
		final BigDecimal bd60 = new BigDecimal(60, mc);
		// Same weights and sample points as differential7, evaluated in BigDecimal. The terms are
		// chained left to right in the order +3h, +2h, +h, −h, −2h, −3h.
		return funcB(x.add(bd3.multiply(h, mc), mc)).
				subtract(funcB(x.add(bd2.multiply(h, mc), mc)).multiply(bd9, mc), mc).
				add(funcB(x.add(h, mc)).multiply(bd45, mc), mc).
				subtract(funcB(x.subtract(h, mc)).multiply(bd45, mc), mc).
				add(funcB(x.subtract(bd2.multiply(h, mc), mc)).multiply(bd9, mc), mc).
				subtract(funcB(x.subtract(bd3.multiply(h, mc), mc)), mc).
				divide(bd60.multiply(h), mc);
	}

	private static void setupSimpson() {
		try {
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);


			View layoutThis = new View(context);
			View setupSubView = layoutInflater.inflate(R.layout.setup_simpson, (ViewGroup)layoutThis.findViewById(R.id.layout_root));
		
			text1 = (TextView)setupSubView.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.integral_range_lower);
			text2 = (TextView)setupSubView.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.integral_range_upper);
			editText1 = (EditText)setupSubView.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setSingleLine();
			editText1.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			editText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			// The touch listener only moves focus and returns true, which consumes the touch. This
			// keeps the system keyboard from handling input for the field.
			editText1.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						editText1.requestFocus();
						return true;
					}
				}
			);
			editText2 = (EditText)setupSubView.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setSingleLine();
			editText2.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			editText2.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText2.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						editText2.requestFocus();
						return true;
					}
				}
			);
			text3 = (TextView)setupSubView.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			text3.setText(R.string.integral_partition);		
			spinner = (Spinner)setupSubView.findViewById(R.id.Spinner1);
			spinner.setSelection(spn11);
			int kh;				
			// Key height stays at the base lkyh, except in landscape on screens that are not
			// "large", where it is scaled up by 1.12.
			if(Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				kh = (int)(Main.lkyh * 1.0f);
			} else {
				if(Main.screenSize.equals("large")) {
					kh = (int)(Main.lkyh * 1.0f);
				} else {
					kh = (int)(Main.lkyh * 1.12f);
				} 
			}				
			Methods.additionalKey1(setupSubView, kh, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10);				
			Methods.additionalKey2(setupSubView, kh, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10);
			Methods.additionalKey3(setupSubView, kh, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10);
			Methods.additionalKey4(setupSubView, kh, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10);
			// Previously entered bounds are restored with the cursor placed at the end of each
			// field.
			editText1.setText(ets111);
			editText1.setSelection(editText1.getText().toString().length());			
			editText2.setText(ets112);
			editText2.setSelection(editText2.getText().toString().length());
			
			AlertDialog.Builder dialogSetupBuilder = new AlertDialog.Builder(context)
				.setIcon(0)
				.setTitle(R.string.integral_title1)
				.setView(setupSubView)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						execSimpson(); 
		            }
		         })
		         .setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ets111 = "";
						ets112 = "";
						// Clear resets both bounds and puts the spinner back at position 2, then
						// rebuilds the dialog.
						spn11 = 2;		
						setupSimpson();
					}
				})
		         .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {				        	 
		            }
		         });
			dialogSetupSimpson = dialogSetupBuilder.create();			
			dialogSetupSimpson.show();
			// In portrait the dialog spans the full width. In landscape it takes 62 percent of
			// Main.width.
			if(Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				dialogSetupSimpson.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				dialogSetupSimpson.getWindow().setLayout((int)(Main.width * 0.62f), LayoutParams.WRAP_CONTENT);				
			}
			// The soft keyboard is kept hidden, because input comes from the keys added by
			// Methods.additionalKey1 to additionalKey4.
			dialogSetupSimpson.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		} catch (Exception e) {
			// If building the dialog throws, the current text is saved and the dialog is rebuilt,
			// with an illegal-input toast.
			ets111 = editText1.getText().toString();
			ets112 = editText2.getText().toString();
			dialogSetupSimpson.dismiss();
			setupSimpson();
			toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
		}
	}
	
	private static void execSimpson() {		
		try {
			ets111 = editText1.getText().toString();
			ets112 = editText2.getText().toString();
			// Bounds go through parse before Double.parseDouble, so expression text in the fields
			// is reduced to a number first.
			_a = Double.parseDouble(parse(ets111));
			_b = Double.parseDouble(parse(ets112));
		} catch (Exception e) {
			// Invalid bounds reopen the setup dialog with the typed text kept. The inner catch
			// drops any failure while reopening it.
			try {
				ets111 = editText1.getText().toString();
				ets112 = editText2.getText().toString();
				setupSimpson();
				toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				return;
			} catch (Exception ee) {
			}
			return;
		}		

		try {
			// The spinner position is kept in spn11, so the next setupSimpson restores the same
			// choice.
			spn11 = spinner.getSelectedItemPosition();
			String sp = (String) spinner.getSelectedItem();
			// The spinner items are numeric strings, and the selected text is used directly as the
			// partition count n.
			int n = Integer.parseInt(sp);
			
			// Both integration methods require a lower bound strictly below the upper bound. Equal
			// bounds are rejected as well.
			if(_a >= _b) {
				setupSimpson();
				toast = ToastL.makeText(context, R.string.toast_illegal_interval, Toast.LENGTH_LONG, 18.0f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			} else {
				// Same save and override as in execDifferential. Every exit after this point must
				// restore Main.fse and Main.mode.
				fsersv = Main.fse;
				Main.fse = "RAW";
				modersv = Main.mode;
				Main.mode = 1;
				Methods.drg2rad();
				
				integralVal = simpson(_a, _b, n);	
				// Infinite or NaN results are rejected here before the value reaches the parser.
				// The formatting and angle settings saved above are restored on this early return,
				// because the normal restore further down is skipped.
				if(integralVal == Double.POSITIVE_INFINITY || integralVal == Double.NEGATIVE_INFINITY || Double.isNaN(integralVal)) {
					Main.fse = fsersv;
					Main.mode = modersv;
					setupSimpson();
					toast = ToastL.makeText(context, R.string.toast_singular_point, Toast.LENGTH_LONG, 18.0f);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
					return;
				}
				String buff = Double.toString(integralVal);
				
				Main.parser.clear();
				Main.parser.parse(buff + "=");
				Main.parser.convToRPN();
				Main.parser.calculate();
				Main.answer = Main.formatData(Main.answer);
				Methods.saveResult();
				reserveAns();
				
				// The result is shown as F(upper)−F(lower) followed by the value, and the two
				// halves are kept in condition1 and condition2.
				textMain.add("\n" + "F(" + ets112 + ")−F(" + ets111 + ")" + "=" + Main.formatData(Main.answer));
				condition1 = "F(" + ets112 + ")−F(" + ets111 + ")";
				condition2 = "=" + Main.formatData(Main.answer);				
			
				Main.fse = fsersv;
				Main.mode = modersv;
				Main.VALID_answer = true;
				Main.dispContent = 4;
				
				AlertDialog.Builder dialogPlotBuilder = new AlertDialog.Builder(context)
					.setIcon(0)
					.setTitle(R.string.dialog_title_integration)
					.setMessage(R.string.dialog_message_plot_integrand)
					.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
						@Override
				         public void onClick(DialogInterface dialog, int whichButton) {
							plotType = 4;
				            plotIntegrand();
				         }
					})
					.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {				        	 
				         }
			         });
				dialogPlotIntegrand = dialogPlotBuilder.create();
				dialogPlotIntegrand.show();
			}
		} catch (Exception e) {
		}		
	}
	
	private static double simpson(double pa, double pb, int n) {
	    try {
	        double integral = 0;
	        double f0, f1, f2, h;

	        // The step width is one subinterval. For pa=0, pb=1 and n=4, h is 0.25, and the loop
	        // makes two passes covering 0..0.5 and 0.5..1.
	        h = (pb - pa) / n;
	        double a = pa;
	        f0 = func(a);
	        // Each step covers two subintervals
	        for(int i=0; i<n; i+=2) {
		        a += h;
		        f1 = func(a);
		        a += h;
		        f2 = func(a);
		        // Simpson weights 1, 4 and 1 over one panel, scaled by h/3.
		        integral += (4*f1 + f0 + f2) * h / 3;
	            // The right endpoint of this panel becomes the left endpoint of the next one, so
	            // each shared point is evaluated once.
	            f0 = f2;
	        }
	    
	        return integral;
	    } catch (Exception e) {
		    return Double.NaN;	    	
	    }
	}

	private static void setupRomberg() {
		try {
			LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View layoutThis = new View(context);
			View setupSubView = layoutInflater.inflate(R.layout.setup_romberg, (ViewGroup)layoutThis.findViewById(R.id.layout_root));
		
			text1 = (TextView)setupSubView.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.integral_range_lower);
			text2 = (TextView)setupSubView.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.integral_range_upper);
			editText1 = (EditText)setupSubView.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setSingleLine();
			editText1.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			editText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText1.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						editText1.requestFocus();
						return true;
					}
				}
			);
			editText2 = (EditText)setupSubView.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setSingleLine();
			editText2.setRawInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_CLASS_NUMBER);
			editText2.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText2.setOnTouchListener(
				new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						editText2.requestFocus();
						return true;
					}
				}
			);
			text3 = (TextView)setupSubView.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			// This label is built from HTML markup in the string resource.
			text3.setText(Html.fromHtml(context.getResources().getString(R.string.integral_steps)));		
			spinner = (Spinner)setupSubView.findViewById(R.id.Spinner1);
			spinner.setSelection(spn12);
			int kh;				
			if(Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				kh = (int)(Main.lkyh * 1.0f);
			} else {
				if(Main.screenSize.equals("large")) {
					kh = (int)(Main.lkyh * 1.0f);
				} else {
					kh = (int)(Main.lkyh * 1.12f);
				} 
			}				
			Methods.additionalKey1(setupSubView, kh, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10);				
			Methods.additionalKey2(setupSubView, kh, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10);
			Methods.additionalKey3(setupSubView, kh, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10);
			Methods.additionalKey4(setupSubView, kh, editText1, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, editText10);
			editText1.setText(ets121);
			editText1.setSelection(editText1.getText().toString().length());			
			editText2.setText(ets122);
			editText2.setSelection(editText2.getText().toString().length());
			
			AlertDialog.Builder dialogSetupBuilder = new AlertDialog.Builder(context)
				.setIcon(0)
				.setTitle(R.string.integral_title2)
				.setView(setupSubView)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						execRomberg(); 
		            }
		         })
		         .setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ets121 = "";
						ets122 = "";
						// Clear resets the Romberg bounds and puts the spinner back at position 2.
						spn12 = 2;		
						setupRomberg();
					}
				})
		         .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {				        	 
		            }
		         });
			AlertDialog dialogSetupRomberg = dialogSetupBuilder.create();			
			dialogSetupRomberg.show();
			if(Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
				dialogSetupRomberg.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			} else {
				dialogSetupRomberg.getWindow().setLayout((int)(Main.width * 0.62f), LayoutParams.WRAP_CONTENT);				
			}
			dialogSetupRomberg.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);  
		} catch (Exception e) {
			ets121 = editText1.getText().toString();
			ets122 = editText2.getText().toString();
			dialogSetupSimpson.dismiss();
			setupRomberg();
			toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
		}
	}
	
	private static void execRomberg() {		
		try {
			ets121 = editText1.getText().toString();
			ets122 = editText2.getText().toString();
			// Romberg reads its bounds into the same _a and _b fields that Simpson uses.
			_a = Double.parseDouble(parse(ets121));
			_b = Double.parseDouble(parse(ets122));
		} catch (Exception e) {
			try {
				ets121 = editText1.getText().toString();
				ets122 = editText2.getText().toString();
				setupRomberg();
				toast = ToastL.makeText(context, R.string.toast_illegal_input, Toast.LENGTH_LONG, 18.0f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				return;
			} catch (Exception ee) {
			}
			return;
		}		

		try {
			// The position is kept in spn12, which is separate from Simpson's, so each method
			// remembers its own setting.
			spn12 = spinner.getSelectedItemPosition();
			String sp = (String) spinner.getSelectedItem();
			int n = Integer.parseInt(sp);
			if(_a >= _b) {
				setupRomberg();
				toast = ToastL.makeText(context, R.string.toast_illegal_interval, Toast.LENGTH_LONG, 18.0f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			} else {
				// Same save and override as in execSimpson.
				fsersv = Main.fse;
				Main.fse = "RAW";
				modersv = Main.mode;
				Main.mode = 1;
				Methods.drg2rad();
				
				// n is the value selected in the spinner and is passed to romberg as is.
				integralVal = romberg(_a, _b, n);	
				// As in execSimpson, Main.fse and Main.mode must be restored on this early return
				// as well. Otherwise the calculator keeps RAW formatting and mode 1.
				if(integralVal == Double.POSITIVE_INFINITY || integralVal == Double.NEGATIVE_INFINITY || Double.isNaN(integralVal)) {
					Main.fse = fsersv;
					Main.mode = modersv;
					setupRomberg();
					toast = ToastL.makeText(context, R.string.toast_singular_point, Toast.LENGTH_LONG, 18.0f);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
					return;
				}
				String buff = Double.toString(integralVal);
				
				Main.parser.clear();
				Main.parser.parse(buff + "=");
				Main.parser.convToRPN();
				Main.parser.calculate();
				Main.answer = Main.formatData(Main.answer);
				Methods.saveResult();
				reserveAns();
				
				textMain.add("\n" + "F(" + ets122 + ")−F(" + ets121 + ")" + "=" + Main.formatData(Main.answer));
				condition1 = "F(" + ets122 + ")−F(" + ets121 + ")";
				condition2 = "=" + Main.formatData(Main.answer);				
			
				Main.fse = fsersv;
				Main.mode = modersv;
				Main.VALID_answer = true;
				Main.dispContent = 4;
				
				AlertDialog.Builder dialogPlotBuilder = new AlertDialog.Builder(context)
					.setIcon(0)
					.setTitle(R.string.dialog_title_integration)
					.setMessage(R.string.dialog_message_plot_integrand)
					.setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
						@Override
				         public void onClick(DialogInterface dialog, int whichButton) {
							plotType = 4;
				            plotIntegrand();
				         }
					})
					.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {				        	 
				         }
			         });
				dialogPlotIntegrand = dialogPlotBuilder.create();
				dialogPlotIntegrand.show();
			}
		} catch (Exception e) {
		}		
	}
	
}
