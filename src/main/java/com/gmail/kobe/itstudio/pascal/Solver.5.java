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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

class Solver {
	
	private static CheckBox  checkBox;
	private static String condition1;
	private static String condition2;
	private static double constant;
	private static Context context;
	private static AlertDialog           dialogSetupDifferential;
	private static AlertDialog           dialogSetupInitCond2;
	private static int diff_type;
	private static EditText        editText1, editText10, editText2, editText3, editText4, editText5;
	private static EditText        editText6, editText7, editText8, editText9;
	private static String ets101, ets102;
	private static String ets81, ets82, ets83, ets84, ets85;
	private static String ets91, ets92;
	private static String graphTitle;
	private static boolean highPrecision;
	private static String horizontalAxis;
	private static boolean hp10, hp9;
	private static int nvar;
	private static int ptr;
	private static int snum;
	private static TextView        text1, text2, text3, text4, text5;
	private static Toast toast;
	private static int var;
	private static String verticalAxis;
	private static float xmax;
	private static float xmin;
	
	private static final String[] calcbff;
	private static final int[]    attrbff;
	private static final String[] varname;
	
	private static final float[] sx;
	private static final float[] sy;
	private static final float[] sz;
	private static final boolean[] se;
	
	/**
	 * Builds and shows the initial-condition dialog for a second-order equation. Field text lives
	 * in ets81 to ets85 between openings, so a reopened dialog shows what was typed before.
	 */
	private static void setupInitCond2() {
		try {
			// An empty step or count falls back to 0.1 and 200, so a fresh dialog is never blank
			// in those fields. This runs before the views are built so the defaults reach setText
			// below.
			if (ets84.equals("")) ets84 = "0.1";
			if (ets85.equals("")) ets85 = "200";
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.setup_init_cond2, (ViewGroup) new View(context).findViewById(R.id.layout_root));

	        text1 = (TextView) layout.findViewById(R.id.Text1);
	        text1.setTextSize(Main.stdSize);
	        text1.setGravity(Gravity.BOTTOM);
	        
	        verticalAxis   = "y";
	        
	        // var selects the independent variable: -2 means x, while -1 and 0 mean t. Any other
	        // value leaves the labels and horizontalAxis unset.
	        if (var == -2) {
	  		  	text1.setText(Html.fromHtml("<big><sup>x</sup></big><small>0</small>"));
		  		horizontalAxis = "x";
	        } else if (var == -1 || var == 0) {
	  		  	text1.setText(Html.fromHtml("<sup>t</sup><small>0</small>"));
		  		horizontalAxis = "t";
	        }
	        
	        text2 = (TextView) layout.findViewById(R.id.Text2);
	        text2.setTextSize(Main.stdSize);
	        text2.setGravity(Gravity.BOTTOM);
	        
	        if (var == -2) {
	  		  	text2.setText(Html.fromHtml("<sup>y</sup><small>0</small><sup> (y at x</sup><small>0</small><sup>)</sup>"));
	        } else if (var == -1 || var == 0) {
	  		  	text2.setText(Html.fromHtml("<sup>y</sup><small>0</small><sup> (y at t</sup><small>0</small><sup>)</sup>"));
	        }
	        
	        editText1 = (EditText) layout.findViewById(R.id.Edit_Text1);
	        editText1.setTextSize(Main.stdSize);
	        editText1.setSingleLine();
	        editText1.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	        editText1.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			// Consuming the touch and only requesting focus keeps the system keyboard from
			// appearing; input comes from the custom keys added by Methods.additionalKey1 to 4.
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
	        editText2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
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
	        text3.setGravity(Gravity.BOTTOM);
	        
	        if (var == -2) {
	  		  	text3.setText(Html.fromHtml("<sup>y\u2019</sup><small>0</small><sup> (y\u2019 at x</sup><small>0</small><sup>)</sup>"));
	        } else if (var == -1 || var == 0) {
	  		  	text3.setText(Html.fromHtml("<sup>y\u2019</sup><small>0</small><sup> (y\u2019 at t</sup><small>0</small><sup>)</sup>"));
	        }
	        
	        editText3 = (EditText) layout.findViewById(R.id.Edit_Text3);
	        editText3.setTextSize(Main.stdSize);
	        editText3.setSingleLine();
	        editText3.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	        editText3.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText3.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText3.requestFocus();
					return true;
				}
			});
	        
	        text4 = (TextView) layout.findViewById(R.id.Text4);
	        text4.setTextSize(Main.stdSize);
	        
	        if (var == -2) {
	  		  	text4.setText(Html.fromHtml("<i>\u0394</i>x"));
	        } else if (var == -1 || var == 0) {
	  		  	text4.setText(Html.fromHtml("<i>\u0394</i>t"));
	        }
	        
	        text5 = (TextView) layout.findViewById(R.id.Text5);
	        text5.setTextSize(Main.stdSize);
	        text5.setText(R.string.init_cond1_repetition);
	        
	        editText4 = (EditText) layout.findViewById(R.id.Edit_Text4);
	        editText4.setSingleLine();
	        editText4.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	        editText4.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			editText4.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText4.requestFocus();
					return true;
				}
			});
	        
	        editText5 = (EditText) layout.findViewById(R.id.Edit_Text5);
	        editText5.setTextSize(Main.stdSize);
	        editText5.setSingleLine();
	        editText5.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	        editText5.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText5.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText5.requestFocus();
					return true;
				}
			});
	        
	        TextView text6 = (TextView) layout.findViewById(R.id.Text6);
	        text6.setTextSize(Main.stdSize);
	        text6.setText(R.string.init_cond1_note);

	        // The custom key height is 1.12 times lkyh only in landscape on a screen that is not
	        // "large"; every other case uses lkyh unchanged.
	        int kh;
	        if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	kh = (int) (Main.lkyh*1.0f);
	        } else {
	        	if (Main.screenSize.equals("large")) 
	        		kh = (int) (Main.lkyh*1.0f);
	        	else
	        		kh = (int) (Main.lkyh*1.12f);
	        }
	    	
	    	// The unused field slots are passed as they stand; for this layout only editText1 to
	    	// editText5 were just bound.
	    	Methods.additionalKey1(layout, kh,
	                               editText1, editText2, editText3, editText4, editText5,
	                               editText6, editText7, editText8, editText9, editText10); 
	    	Methods.additionalKey2(layout, kh,
	                               editText1, editText2, editText3, editText4, editText5,
	                               editText6, editText7, editText8, editText9, editText10); 
	    	Methods.additionalKey3(layout, kh,
	                               editText1, editText2, editText3, editText4, editText5,
	                               editText6, editText7, editText8, editText9, editText10); 
			Methods.additionalKey4(layout, kh,
								   editText1, editText2, editText3, editText4, editText5,
								   editText6, editText7, editText8, editText9, editText10);
			
	        // Text is set after the key rows are attached, and the cursor goes to the end of each
	        // field so new key presses append.
	        editText1.setText(ets81);
	        editText1.setSelection(editText1.getText().toString().length());
	        editText2.setText(ets82);
	        editText2.setSelection(editText2.getText().toString().length());
	        editText3.setText(ets83);
	        editText3.setSelection(editText3.getText().toString().length());
	        editText4.setText(ets84);
	        editText4.setSelection(editText4.getText().toString().length());
	        editText5.setText(ets85);
	        editText5.setSelection(editText5.getText().toString().length());

	        AlertDialog.Builder dialogBuilder = 
	        		new AlertDialog.Builder(context)
	        		.setIcon(0)
	        		.setTitle(R.string.init_cond1_title)
	        		.setView(layout)
	                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	solveDiffEquation2();
	                    }
	                })
	                .setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		                    	ets81 = "";
		                    	ets82 = "";
		                    	ets83 = "";
		                    	ets84 = "";
		                    	ets85 = "";
		                    	// Clear empties the stored texts and rebuilds the dialog, which
		                    	// brings back the 0.1 and 200 defaults.
		                    	setupInitCond2();
		                    }
		                })
	                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	// Canceled.
	                    }
	                });
	        	
	        dialogSetupInitCond2 = dialogBuilder.create();
	        dialogSetupInitCond2.show();
	        
	        if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	dialogSetupInitCond2.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	        } else {
	        	dialogSetupInitCond2.getWindow().setLayout((int) (Main.width*0.62f), LayoutParams.WRAP_CONTENT);
	        }
	        
	        // Keeps the system keyboard hidden; the custom keys replace it.
	        dialogSetupInitCond2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
        	ets81 = editText1.getText().toString();
        	ets82 = editText2.getText().toString();
        	ets83 = editText3.getText().toString();
        	ets84 = editText4.getText().toString();
        	ets85 = editText5.getText().toString();
			dialogSetupInitCond2.dismiss();
			setupInitCond2();
			toast = ToastL.makeText(context, R.string.toast_illegal_input,
	       			  Toast.LENGTH_LONG, 18.0f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
         }
		return;
	}
	
	//****** SOLVE DIFFERENTIAL EQUATION ******//
	
	private static void solveDiffEquation2() {
		double x0, y0, z0, h;
		int npoints;
		try {
			ets81 = editText1.getText().toString();
			ets82 = editText2.getText().toString();
			ets83 = editText3.getText().toString();
			ets84 = editText4.getText().toString();
			ets85 = editText5.getText().toString();
			// Each field goes through parse() before number conversion, so typed expressions are
			// evaluated rather than read as bare literals. Any failure here sends the user back to
			// the dialog with the typed text kept.
			x0 = Double.parseDouble(parse(ets81));
			y0 = Double.parseDouble(parse(ets82));
			z0 = Double.parseDouble(parse(ets83));
			h  = Double.parseDouble(parse(ets84));
			npoints = Integer.parseInt(parse(ets85));
			graphTitle = context.getResources().getString(R.string.solution_graph_title);
    		// Builds the caption from the first one or two characters of the label texts, which
    		// after Html.fromHtml begin with y, y' and x or t. This depends on the labels set in
    		// setupInitCond2 keeping that order.
    		condition1 = text2.getText().toString().substring(0, 1) + " = " + ets82 + ",  " +
    					 text3.getText().toString().substring(0, 2) + " = " + ets83 + 
    					" at " + text1.getText().toString().substring(0, 1) + " = " + ets81;
    		condition2 = "";
		} catch (Exception e) {
        	ets81 = editText1.getText().toString();
        	ets82 = editText2.getText().toString();
        	ets83 = editText3.getText().toString();
        	ets84 = editText4.getText().toString();
        	ets85 = editText5.getText().toString();
			dialogSetupInitCond2.dismiss();
			setupInitCond2();
			toast = ToastL.makeText(context, R.string.toast_illegal_input,
	       			  Toast.LENGTH_LONG, 18.0f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
            return;
		}
        // The step must lie in (0, 1], and npoints must be at most 1000 to fit the result arrays.
        // A zero or negative count passes this check and leaves snum at its old value.
        if (h <= 0 || h > 1) {
        	dialogSetupInitCond2.dismiss();
        	setupInitCond2();
			toast = ToastL.makeText(context, R.string.toast_illegal_delta,
	       			  Toast.LENGTH_LONG, 18.0f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
        } else if (npoints <= 1000) {
    		// Angle mode is switched to radians before integrating, so trigonometric functions in
    		// the expression are evaluated in radians.
    		Methods.drg2rad();
            runge_kutta2(x0, y0, z0, h ,npoints);
            // The range comes from the stored floats, so a step that is negative or rounds badly
            // still gives xmin from the start point and xmax from the last step.
            xmin = sx[0];
            xmax = sx[snum];
            displaySolution(2);
            Main.dispContent = 3;
        } else {
    		dialogSetupInitCond2.dismiss();
        	setupInitCond2();
			toast = ToastL.makeText(context, R.string.toast_illegal_cycles,
	       			  Toast.LENGTH_LONG, 18.0f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
        }
		return;
	}
	
	/**
	 * Fourth-order Runge-Kutta for a second-order equation, split into the pair y' = z, z' = g(x,
	 * y, z); each k is a step in y and each m the matching step in z. Results land in sx/sy/sz/se
	 * with index 0 the start point and index i the point after i steps, so the arrays must hold at
	 * least npoints + 1 entries; the caller caps npoints at 1000.
	 */
	private static void runge_kutta2(double x0, double y0, double z0, double h, int npoints) {
		double x = x0, y = y0, z = z0;
		double m1, m2, m3, m4, k1, k2, k3, k4;
		int i;
		try {
			sx[0] = (float) x;
			sy[0] = (float) y;
			se[0] = false;
			
			switch (nvar) {
			
			case 0: // y'' = constant
				for (i=1; i<=npoints; i++) {
					k1 = h * f20y(x, y, z);
					m1 = h * f20z(x, y, z);
					k2 = h * f20y(x + 0.5*h, y + 0.5*k1, z + 0.5*m1);
					m2 = h * f20z(x + 0.5*h, y + 0.5*k1, z + 0.5*m1);
					k3 = h * f20y(x + 0.5*h, y + 0.5*k2, z + 0.5*m2);
					m3 = h * f20z(x + 0.5*h, y + 0.5*k2, z + 0.5*m2);
					k4 = h * f20y(x + h, y + k3, z + m3);
					m4 = h * f20z(x + h, y + k3, z + m3);
					// Weights 1, 2, 2, 1 over 6: the k2 and k3 midpoint slopes count double.
					// Example with y'' = 2, y = 0, z = 0, h = 0.1: k1 = 0, k2 = k3 = 0.01, k4 =
					// 0.02, so y gains 0.01, the exact value of x squared at 0.1.
					y += (2.0*k2 + k1 + 2.0*k3 + k4)/6.0;
					z += (2.0*m2 + m1 + 2.0*m3 + m4)/6.0;
					// x moves only after both y and z have used the old x through the slope calls.
					x += h;
					sx[i] = (float) x;
					sy[i] = (float) y;
					sz[i] = (float) z;
					se[i] = false;
				}
				// snum is the last filled index, not a count; the caller reads sx[snum] as the
				// right end of the plotted range.
				snum = npoints;
				break;
			
			case 1:  // y'' given by the parsed expression in x, y and y'
			case 2:
				for (i=1; i<=npoints; i++) {
					k1 = h * f21y(x, y, z);
					m1 = h * f21z(x, y, z);
					k2 = h * f21y(x + 0.5*h, y + 0.5*k1, z + 0.5*m1);
					m2 = h * f21z(x + 0.5*h, y + 0.5*k1, z + 0.5*m1);
					k3 = h * f21y(x + 0.5*h, y + 0.5*k2, z + 0.5*m2);
					m3 = h * f21z(x + 0.5*h, y + 0.5*k2, z + 0.5*m2);
					k4 = h * f21y(x + h, y + k3, z + m3);
					m4 = h * f21z(x + h, y + k3, z + m3);
					y += (2.0*k2 + k1 + 2.0*k3 + k4)/6.0;
					z += (2.0*m2 + m1 + 2.0*m3 + m4)/6.0;
					x += h;
					sx[i] = (float) x;
					sy[i] = (float) y;
					sz[i] = (float) z;
					se[i] = false;
				}
				snum = npoints;
				break;
			}
			
		} catch (Exception e) {
			// nothing to do.
		}
		return;
	}
	
	//=========================================================
	
	private static double f20y(double x, double y, double z) {
		return z;
	}	
	private static double f20z(double x, double y, double z) {
		return constant;
	}
	private static double f21y(double x, double y, double z) {
		return z;
	}
	/**
	 * Rebuilds the parser input from the stored token copy on every call, since calculate() works
	 * on Parser's shared buffers. Tokens marked -1 or -2 take the value of x, -3 that of y and -4
	 * that of z, and each becomes a plain number with attribute 202.
	 */
	private static double f21z(double x, double y, double z) {
		double answer = 0.0;
		
		try {
			Parser.bptr=ptr;
			for (int i=0; i<ptr; i++) {
				Parser.calcBuff[i] =  calcbff[i];
				Parser.attrBuff[i] =  attrbff[i];
				if (Parser.attrBuff[i] == -2 || Parser.attrBuff[i] == -1) {
					Parser.calcBuff[i] = Double.toString(x);
					Parser.attrBuff[i] = 202;
				} else if (Parser.attrBuff[i] == -3) {
					Parser.calcBuff[i] = Double.toString(y);
					Parser.attrBuff[i] = 202;
				} else if (Parser.attrBuff[i] == -4) {
					Parser.calcBuff[i] = Double.toString(z);
					Parser.attrBuff[i] = 202;
				}
			}
			if (Main.parser.calculate()) {
				// The parser result is negated before use as y''. If calculate() returns false or
				// anything throws, the slope is 0, so the integration carries on without any sign
				// of the failure.
				answer = -Double.parseDouble(Parser.popS);
			}
		} catch (Exception e) {
			// nothing to do.
		}
		return answer;
	}
	
	//****** SETUP DIFFERENTIAL EQUATION ******//
    
	private static void setupDifferential() {
		// Only diff_type 1 and 2 are handled: 1 uses ets91, ets92 and hp9, and 2 uses ets101,
		// ets102 and hp10. For any other value the fields and title stay empty.
		try 
		{
			if (diff_type == 1) {
				highPrecision = hp9;
				if (highPrecision)
				 {
					// An empty tolerance field takes a default that depends on precision: 1.0E-8
					// or 1.0E-5 for type 1, and 1.0E-6 or 1.0E-3 for type 2.
					if (ets92.equals("")) ets92 = "1.0E-8";
				} else {
					if (ets92.equals("")) ets92 = "1.0E-5";
				}
			} else if (diff_type == 2) {
				highPrecision = hp10;
				if (highPrecision) {
					if (ets102.equals("")) ets102 = "1.0E-6";
				} else {
					if (ets102.equals("")) ets102 = "1.0E-3";
				}
			}
			
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        View layout = inflater.inflate(R.layout.setup_differential, (ViewGroup) new View(context).findViewById(R.id.layout_root));

	        text1 = (TextView) layout.findViewById(R.id.Text1);
	        text1.setTextSize(Main.stdSize);
	        text1.setText("\t" + varname[1]);
	        
	        text2 = (TextView) layout.findViewById(R.id.Text2);
	        text2.setTextSize(Main.stdSize);
	        text2.setText("\th");
	         	        
	        editText1 = (EditText) layout.findViewById(R.id.Edit_Text1);
	        editText1.setTextSize(Main.stdSize);
	        editText1.setSingleLine();
	        editText1.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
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
	        editText2.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	        editText2.setImeOptions(EditorInfo.IME_ACTION_DONE);
			editText2.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					editText2.requestFocus();
					return true;
				}
			});
	        
	        text3 = (TextView) layout.findViewById(R.id.Text3);
	        text3.setTextSize(Main.stdSize);
	        text3.setText(context.getString(R.string.use_highprecision));
	        
	        checkBox = (CheckBox) layout.findViewById(R.id.CheckBox1);
	        if (highPrecision) {
	    		checkBox.setChecked(true);
	        } else {
	    		checkBox.setChecked(false);
	        }
	        // Toggling the box overwrites the tolerance field with the matching default, dropping
	        // any value the user typed, and stores the choice in hp9 or hp10 so it lasts across
	        // openings.
	        checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
			        if (checkBox.isChecked()) {
			        	highPrecision = true;
			        	if (diff_type == 1) {
				        	ets92 = "1.0E-8";
				        	editText2.setText(ets92);
				        	hp9 = true;
			        	} else if (diff_type == 2) {
				        	ets102 = "1.0E-6";
				        	editText2.setText(ets102);
				        	hp10 = true;
			        	}
			        	editText2.setSelection(editText2.getText().toString().length());
			        } else {
			        	highPrecision = false;
			        	if (diff_type == 1) {
				        	ets92 = "1.0E-5";
				        	editText2.setText(ets92);
				        	hp9 = false;
			        	} else if (diff_type == 2) {
				        	ets102 = "1.0E-3";
				        	editText2.setText(ets102);
				        	hp10 = false;
			        	}
			        	editText2.setSelection(editText2.getText().toString().length());
			        }
				}
	        });
	
	        text4 = (TextView) layout.findViewById(R.id.Text4);
	        text4.setTextSize(Main.stdSize);
			if (diff_type == 1) {
			    text4.setText(R.string.differential_note3);
			} else if (diff_type == 2) {
			    text4.setText(R.string.differential_note7);
			}
	   
	        int kh;
	        if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	kh = (int) (Main.lkyh*1.0f);
	        } else {
	        	if (Main.screenSize.equals("large")) 
	        		kh = (int) (Main.lkyh*1.0f);
	        	else
	        		kh = (int) (Main.lkyh*1.12f);
	        }
	    	
	    	Methods.additionalKey1(layout, kh,
	                               editText1, editText2, editText3, editText4, editText5,
	                               editText6, editText7, editText8, editText9, editText10); 
	    	Methods.additionalKey2(layout, kh,
	                               editText1, editText2, editText3, editText4, editText5,
	                               editText6, editText7, editText8, editText9, editText10); 
	    	Methods.additionalKey3(layout, kh,
	                               editText1, editText2, editText3, editText4, editText5,
	                               editText6, editText7, editText8, editText9, editText10); 
			Methods.additionalKey4(layout, kh,
								   editText1, editText2, editText3, editText4, editText5,
								   editText6, editText7, editText8, editText9, editText10);
			
			String title = "";
			if (diff_type == 1) {
				editText1.setText(ets91);
				editText2.setText(ets92);
				title = context.getResources().getString(R.string.differential_title1);
			} else if (diff_type == 2) {
				editText1.setText(ets101);
				editText2.setText(ets102);
				title = context.getResources().getString(R.string.differential_title2);
			}
			
	        editText1.setSelection(editText1.getText().toString().length());
	        editText2.setSelection(editText2.getText().toString().length());

	        AlertDialog.Builder dialogBuilder = 
	        		new AlertDialog.Builder(context)
	        		.setIcon(0)
	        		.setTitle(title)
	        		.setView(layout)
	                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
            				execDifferential();
	                    }
	                })
	                .setNeutralButton(R.string.dialog_clear, new DialogInterface.OnClickListener() {
		                    public void onClick(DialogInterface dialog, int whichButton) {
		        				if (diff_type == 1) {
		        					ets91 = "";
		        					ets92 = "";
		        					// Clear also turns high precision back on, so the rebuilt
		        					// dialog gets the high-precision default.
		        					hp9 = true;
		        				} else if (diff_type == 2) {
		        					ets101 = "";
		        					ets102 = "";
		        					hp10 = true;
		        				}
		                    	setupDifferential();
		                    }
		                })
	                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	// Canceled.
	                    }
	                });
	        	
	        dialogSetupDifferential = dialogBuilder.create();
	        dialogSetupDifferential.show();
	        
	        if (Main.orientation == Configuration.ORIENTATION_PORTRAIT) {
	        	dialogSetupDifferential.getWindow().setLayout(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	        } else {
	        	dialogSetupDifferential.getWindow().setLayout((int) (Main.width*0.62f), LayoutParams.WRAP_CONTENT);
	        }
	        
	        dialogSetupDifferential.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		} catch (Exception e) {
			if (diff_type == 1) {
				ets91 = editText1.getText().toString();
				ets92 = editText2.getText().toString();
			} else if (diff_type == 2) {
				ets101 = editText1.getText().toString();
				ets102 = editText2.getText().toString();
			}
			dialogSetupDifferential.dismiss();
			setupDifferential();
			toast = ToastL.makeText(context, R.string.toast_illegal_input,
	       			  Toast.LENGTH_LONG, 18.0f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
        }
		return;
	}
}
