package com.gmail.kobe.itstudio.pascal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Locale;

class Solver {
// Static fields
	private static  Context context;
	private static  int  var,snum;
	private static  int  ptr;
	private static  Toast toast;

// Fields of solving differential equation
	private static  int  plotType,returnIdx;
	private static  AlertDialog dialogDisplaySolution;

// Fields of chech for root and checking of domain of definition.
	private final static  String  calcbff[];
	private final static  int     attrbff[];
	private static  double  ansMin,ansMax,_a,_b,_x;
	private static  String  ets161,ets162;
	private static  EditText editText1,editText2;
	private static  float   xmax,xmin;
	private static  boolean funcError;
	
	private final static  String[] varname;

// Static variables for solving differential equation numerically.
	private final static  float   sx[];
	private final static  float   sy[];
	private final static  float   sz[];

// Math context for high precision calculation.
	private final static  MathContext mc;

	private static double newtonraphson(double xx) {  // Newton-Raphson method

		double x0,x1 = 0.0,del = 0.0;
		x0 = xx;
		
		// Result flag read by the caller: 1 means root found, 0 means not converged, -1 means
		// diverged.
		returnIdx = 0;
		if (Math.abs(func(x0)) < 1e-18) {  // At a root
			returnIdx = 1;
			return x0;
		} else {
			for (int k=0; k< 30; k++) {
				// Newton step x1 = x0 - f(x0)/f'(x0), with the derivative taken numerically using
				// step 1e-8. At most 30 steps are tried.
				x1 = x0 - func(x0) / differential7(x0,1e-08);
				// A zero or non-finite derivative gives NaN or an infinity here; returnIdx = -1
				// marks that the iteration diverged and the loop stops.
				if (Double.isNaN(x1) || x1 == Double.POSITIVE_INFINITY || x1 == Double.NEGATIVE_INFINITY) {
					returnIdx = -1;
					break;
				}
				// Convergence is judged by the change in f between successive points, not by the
				// change in x.
				del = Math.abs(func(x1) - func(x0));
				if (del < 1e-18) { 
					returnIdx = 1;
					break;
				}
				x0 = x1;
			}
			// If all 30 steps ran without meeting 1e-18, a last change below 1e-14 is still
			// accepted as a root. returnIdx stays 0 when neither bound is met.
			if (returnIdx == 0 && del < 1e-14) returnIdx = 1;
			// Returns the last computed iterate even on failure, so callers must check returnIdx
			// before using it.
			x0 = x1;
			
			return x0;
		}
	}

	private static BigDecimal newtonraphsonB(BigDecimal bx) {  // Newton-Raphson method (High accuracy)
		final BigDecimal h    = new BigDecimal("1.0E-8", mc);
		final BigDecimal EPS1 = new BigDecimal("1.0E-18", mc);
		final BigDecimal EPS2 = new BigDecimal("1.0E-14", mc);
		BigDecimal x0;
		BigDecimal x1 = new BigDecimal(0.0,mc);
		BigDecimal del= new BigDecimal(0.0,mc);
		x0 = bx;
		
		returnIdx = 0;
		if (funcB(x0).abs(mc).compareTo(EPS1) < 0) {  // At a root
			returnIdx = 1;
			return x0;
		} else {
			// Unlike the double version, this loop allows up to 31 steps because the bound is k <=
			// 30.
			for (int k=0; k<= 30; k++) {
				// Every operation passes mc, so rounding follows the shared MathContext rather
				// than exact BigDecimal arithmetic.
				x1 = x0.subtract(funcB(x0).divide(differentialB3(x0, h), mc), mc);
				// The NaN and infinity checks compare against MathB sentinel values instead of
				// using Double tests.
				if (x1.compareTo(MathB.NaN) == 0 || 
								x1.compareTo(MathB.POSITIVE_INFINITY) >= 0 ||
								x1.compareTo(MathB.NEGATIVE_INFINITY) <= 0) {
					returnIdx = -1;
					break;
				}
				del = funcB(x1).subtract(funcB(x0), mc).abs(mc);
				if (del.compareTo(EPS1) < 0) {
					returnIdx = 1;
					break;
				}
				x0 = x1;
			}
			if (returnIdx == 0 && del.compareTo(EPS2) < 0) returnIdx = 1;
			x0 = x1;
			
			return x0;
		}
	}
	
	private static boolean composeFunction() {
		boolean  ret;
		
		try {
			ret = true;
			StringBuilder expr = new StringBuilder();
			
			// The last token is skipped, and an '=' is appended below, so the expression ends in
			// exactly one '='.
			for (int i=0; i<Parser.tn-1; i++) {
				// Tokens with attribute 193 are wrapped in parentheses before reparsing, so their
				// value stays grouped when substituted.
				if (Parser.attr[i] == 193) expr.append("(").append(Parser.token[i]).append(")");
				else expr.append(Parser.token[i]);
			}
			expr.append("=");
			Main.varExist = false;
			Main.parser.clear();
			// parse2nd is set before parse() is called, so the parser treats this string as a
			// second pass.
			Parser.parse2nd = true;
			Main.parser.parse(expr.toString());

			// Variable names are copied starting at index 1, which leaves slot 0 of varname unused
			// by this copy.
			System.arraycopy(Parser.variable, 0, varname, 1, Parser.vn);

			Main.parser.convToRPN();
			ptr = Parser.bptr;
			for (int i = 0; i < ptr; i++) {
				calcbff[i] = Parser.calcBuff[i];
				// Attributes 161 and 162 are stored as 202, the same value func() gives to
				// substituted numbers.
				if ((Parser.attrBuff[i] == 162) || 
						(Parser.attrBuff[i] == 161)) {
					attrbff[i] = 202;
				} else attrbff[i] = Parser.attrBuff[i];
			}
		} catch (Exception e) {
			ret = false;  // composeFunction() has failed.
		}
		
		return ret;
	}

	/**
	 * Evaluate equation (expression) <br>
	 * @param  arg : An operand
	 * @return Calculation result by double <br>
	 */
	private static  double func(double arg) {
		double   ans = 0.0;

		try {
			// The RPN snapshot taken by composeFunction() is restored on every call, because
			// calculate() works on the shared Parser buffers.
			Parser.bptr = ptr;
			for (int i=0; i<ptr; i++) {
				// Each token with attribute 193 is the variable; it is replaced by the argument's
				// text and retagged as 202.
				if (attrbff[i] == 193) {
					Parser.calcBuff[i] = Double.toString(arg);
					Parser.attrBuff[i] = 202;
				} else {
					Parser.calcBuff[i] = calcbff[i];
					Parser.attrBuff[i] = attrbff[i];
				}
			}
			
			// Any failure sets funcError and returns 0.0, so callers must test funcError; a return
			// of 0 alone does not mean a root.
			if (Main.parser.calculate()) {
				if (Parser.popA != 163) {
					if (Parser.popS.equals("NaN")) funcError = true;
					else {
						funcError = false;
						ans = Double.parseDouble(Parser.popS);
					}
				} else funcError = true;
			} else funcError = true;
		} catch (Exception e) {
			funcError = true;
		}
		
		return ans;
	}

	/**
	 * Evaluate equation (expression) <br>
	 * @param ax : An operand
	 * @return Calculation result by BigDecimal <br>
	 */
	private static  BigDecimal funcB(BigDecimal ax) {
		try {
			Parser.bptr = ptr;
			for (int i=0; i<ptr; i++) {
				if (attrbff[i] == 193) {
					Parser.calcBuff[i] = ax.toString();
					Parser.attrBuff[i] = 202;
				} else {
					Parser.calcBuff[i] = calcbff[i];
					Parser.attrBuff[i] = attrbff[i];
				}
			}
			
			if (Main.parser.calculateB()) {
				// The top two bits of bpopA give the result type; only 192 (0xc0) is accepted as a
				// numeric result.
				int type = Parser.bpopA & 0xc0;
				if (type == 192) {
					funcError = false;
					return new BigDecimal(Parser.bpopS, mc);
				}
			} else {
				// When calculateB succeeds but the type is not 192, funcError is left unchanged
				// while 0 is still returned.
				funcError = true;
			}
			
			return MathB.bd0;
		} catch (Exception e) {
			funcError = true;
			return MathB.bd0;
		}
	}

	/**
	 * Display the numerical solution of a differential equation as a list.
	 */
	private static void displaySolution(int order) {
		try {
			// Any locale other than Japan is switched to US for the whole process, which fixes the
			// decimal separator DecimalFormat uses.
			if (!Locale.getDefault().equals(Locale.JAPAN))
				Locale.setDefault(Locale.US);
			((Activity) context).getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
        	LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        	View myview2 = factory.inflate(R.layout.display_solution, 
        			(ViewGroup) new View(context).findViewById(R.id.layout_root));
        	
            TextView tview = (TextView)myview2.findViewById(R.id.Solution_View);
            tview.setTextSize(Main.stdSize);
            DecimalFormat dfx = new DecimalFormat("0.000");
            DecimalFormat dfy = new DecimalFormat("0.000000000");
            
    	    if (order == 1) {
    	    	// A var of -1 or 0 labels the independent variable t; any other value labels it x.
    	    	if ((var != -1) && (var != 0)) {
    	    		tview.setText("\u3000\u3000x = " + dfx.format(sx[0]) + "\u3000\u3000y = " + dfy.format(sy[0]) + "\n");
		    	    // The arrays are read from index 0 through snum inclusive, so they must hold
		    	    // at least snum+1 points.
		    	    for (int i=1; i<=snum; i++) {
			    		tview.append("\u3000\u3000x = " + dfx.format(sx[i]) + "\u3000\u3000y = " + dfy.format(sy[i]) + "\n");
		    	    }
    	    	} else {
    	    		tview.setText("\u3000\u3000t = " + dfx.format(sx[0]) + "\u3000\u3000y = " + dfy.format(sy[0]) + "\n");
		    	    for (int i=1; i<=snum; i++) {
			    		tview.append("\u3000\u3000t = " + dfx.format(sx[i]) + "\u3000\u3000y = " + dfy.format(sy[i]) + "\n");
		    	    }
    	    	}
        	} else if (order == 2) {
    	    	if ((var != -1) && (var != 0)) {
    	    		tview.setText("\u3000x = " + dfx.format(sx[0]) + "\u3000y = " + dfy.format(sy[0]) + 
		    	    				"\u3000y\u2019 = " + dfy.format(sz[0]) +  "\n");
		    	    for (int i=1; i<=snum; i++) {
			    		tview.append("\u3000x = " + dfx.format(sx[i]) + "\u3000y = " + dfy.format(sy[i]) + 
		    	    				"\u3000y\u2019 = " + dfy.format(sz[i]) +  "\n");
		    	    }
    	    	} else {
    	    		tview.setText("\u3000t = " + dfx.format(sx[0]) + "\u3000y = " + dfy.format(sy[0]) + 
		    	    				"\u3000y\u2019 = " + dfy.format(sz[0]) +  "\n");
		    	    for (int i=1; i<=snum; i++) {
			    		tview.append("\u3000t = " + dfx.format(sx[i]) + "\u3000y = " + dfy.format(sy[i]) + 
		    	    				"\u3000y\u2019 = " + dfy.format(sz[i]) +  "\n");
		    	    }
    	    	}
        	}
            
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setIcon(0)
                    .setTitle(R.string.dialog_title_solution)
                    .setView(myview2)
                    .setPositiveButton(R.string.dialog_plot_solution,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                            		plotType = 2;
                            		plotDiffEquation();  // Plot the graph of the Solution
                                }
                            })
                    .setNegativeButton(R.string.dialog_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                /* User clicked Cancel */
                                }
                            });
            
            dialogDisplaySolution = builder.create();
            dialogDisplaySolution.show();
            // The layout is set after show(), so the dialog fills the screen.
            dialogDisplaySolution.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            
    	} catch (Exception e) {
    		toast = ToastL.makeText(context,R.string.toast_error_in_listing,Toast.LENGTH_LONG,18.0f);
            toast.setGravity(Gravity.TOP,0,Main.tpos);
            toast.show();
    	}
    }

	private static void plotEquation() {  // Plot the graph of the Equation
		float range;

		try {
			range = (float) (ansMax - ansMin);
			// Small spans are widened by a factor before padding is added. For example, a span of
			// 0.5 becomes 5, giving 0.5 of padding on each side.
			if (range > 0.01f) {      // Select a suitable range of domain
				if (range <= 0.1f) {
					range *= 100.0f;
				} else if (range <= 1.0f) {
					range *= 10.0f;
				} else if (range <= 5.0f) {
					range *= 5.0f;
				} else if (range <= 10.0f) {
					range *= 2.0f;
				}
				xmax = (float) ansMax + range*0.1f;
				xmin = (float) ansMin - range*0.1f;
			} else {
				if (Math.abs(ansMax) >= 5.0) {
					xmax = (float) (ansMax + Math.abs(ansMax)*2.5);
					xmin = (float) (ansMax - Math.abs(ansMax)*2.5);
				} else if (Math.abs(ansMax) >= 1.0) {
					xmax = (float) (ansMax + Math.abs(ansMax)*2.0);
					xmin = (float) (ansMax - Math.abs(ansMax)*2.0);
				} else {
					xmax = (float) (ansMax + 2.0);
					xmin = (float) (ansMax - 2.0);
				}
			}
			
			range = xmax - xmin;
			xmax += range * 0.1f;
			xmin -= range * 0.1f;
		
			range = xmax - xmin;
		
			// xmax > 0 and xmin < 0 ?
			if ((xmin >= 0 && xmin < range*0.2f) || 
							(xmin < 0 && -xmin < range*0.1f)) {
				xmin = -xmax * 0.2f;
			} else if ((xmax <= 0 && xmax > -range*0.2f) || 
							(xmax > 0 && xmax < range*0.1f)) {
				xmax = -xmin * 0.1f;
			}

			plotSolution(1);         // Draw the graph of function
		} catch (Exception e) {
		}
	}

	private static void plotDiffEquation() {  // Plot the graph of the Differential equation.

		try {
			float range = xmax - xmin;
			// xmax > 0 and xmin < 0 ?
			if ((xmin >= 0 && xmin < range*0.2f) || 
							(xmin < 0 && -xmin < range*0.1f)) {
				xmin = -xmax * 0.2f;
			} else if ((xmax <= 0 && xmax > -range*0.2f) || 
							(xmax > 0 && xmax < range*0.1f)) {
				xmax = -xmin * 0.1f;
			}

			plotSolution(2);           // Draw the graph of differential equation
		} catch (Exception e) {
		}
	}

	private static void plotDifferential() {  // Plot the graph of a differential coefficient
		// Determine the domain of definition
		float range;

		try {
			if (Math.abs(_x) >= 5.0) {
				// The derivative is tested at one bound point; a slope of 100 or more there
				// narrows the window.
				if (Math.abs(differential3(_x + 10.0,1e-05)) < 100.0) {
					xmax = (float) (_x + 10.0);
					xmin = (float) (_x - 10.0);
				} else {
					xmax = (float) (_x +  5.0);
					xmin = (float) (_x -  5.0);
				}
			} else if (Math.abs(_x) >= 1.0) {
				if (Math.abs(differential3(_x + 1.0,1e-05)) < 100.0) {
					xmax = (float) (_x + 5.0);
					xmin = (float) (_x - 5.0);
				} else {
					xmax = (float) (_x + 2.0);
					xmin = (float) (_x - 2.0);
				}
			} else {
				if (Math.abs(differential3(_x + 0.5,1e-05)) < 100.0) {
					xmax = (float) (_x + 2.0);
					xmin = (float) (_x - 2.0);
				} else {
					xmax = (float) (_x + 1.0);
					xmin = (float) (_x - 1.0);
				}
			}
			
			range = xmax - xmin;
			// This tests func(xmax) with its sign but func(xmin) by magnitude. Either trips a
			// shrink of 20% of the span from both ends.
			if (func(xmax) > 10000.0 || Math.abs(func(xmin)) > 10000.0) {
				xmax -= 0.2f * range;
				xmin += 0.2f * range;
			}
			
			range = xmax - xmin;
			// xmax > 0 and xmin < 0 ?
			if ((xmin >= 0 && xmin < range*0.2f) || 
							(xmin < 0 && -xmin < 0.1f*range)) {
				xmin = -xmax * 0.2f;
			} else if ((xmax <= 0 && xmax > -range*0.2f) || 
							(xmax > 0 && xmax < 0.1f*range)) {
				xmax = -xmin * 0.1f;
			}
			
			plotSolution(1);         // Draw the graph of function
		} catch (Exception e) {
		}
	}

	private static void plotIntegrand() {  // Plot the graph of a integrand

		try {
			float range;
			// For an infinite bound, a finite window is chosen and the infinite _a or _b is
			// replaced by a window edge, so later code sees finite limits.
			if (_a == Double.NEGATIVE_INFINITY && _b == Double.POSITIVE_INFINITY) {
				xmax = 6.5f;
				xmin = -xmax;
				_a = xmin;
				_b = xmax;
			} else if (_a == Double.NEGATIVE_INFINITY && _b != Double.POSITIVE_INFINITY) {
				if (_b == 0.0) {
					xmax = 4.0f;
					xmin = -9.0f;
					_a = xmin;
				} else {
					xmax = (float) (_b + 4.0);
					xmin = (float) (_b - 9.0);
					// The shift applied to _b is 1/23.
					if (func(_b) > xmax) _b -= 0.043478260869565216;
					_a = xmin;
				}
			} else if (_a != Double.NEGATIVE_INFINITY && _b == Double.POSITIVE_INFINITY) {
				if (_a == 0.0) {
					xmax = 9.0f;
					xmin = -4.0f;
					_b = xmax;
				} else {
					xmax = (float) (_a + 9.0);
					xmin = (float) (_a - 4.0);
					if (func(_a) > xmax) _a -= 0.043478260869565216;
					_b = xmax;
				}
			} else {
				// For finite limits, the window extends 0.8 of the interval beyond each end. For
				// example, the limits [0,1] give the window [-0.8,1.8].
				xmax = (float) (_b + (_b - _a)*0.8);
				xmin = (float) (_a - (_b - _a)*0.8);
			}		

			range = xmax - xmin;
			// xmax > 0 and xmin < 0 ?
			if ((xmin >= 0 && xmin < range*0.2f) || 
							(xmin < 0 && -xmin < range*0.1f)) {
				xmin = -xmax * 0.2f;
			} else if ((xmax <= 0 && xmax > -range*0.2f) || 
							(xmax > 0 && xmax < range*0.1f)) {
				xmax = -xmin * 0.1f;
			}

			plotSolution(1);         // Draw the graph of function
		} catch (Exception e) {
		}
	}
	
	private static void plotCheckRoot(int btn) {  // Check for correctness of input and the interval

		try {
			ets161 = editText1.getText().toString();
			ets162 = editText2.getText().toString();
			_a = Double.parseDouble(parse(ets161));
			_b = Double.parseDouble(parse(ets162));

			try {
				// An empty or reversed interval is refused; the input dialog is set up again and a
				// toast is shown instead of plotting.
				if (_a >= _b) {
					setupRootFinding();
					toast = ToastL.makeText(context,R.string.toast_invalid_interval,Toast.LENGTH_LONG,18.0f);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();
				} else {
					xmax = (float) _b;
					xmin = (float) _a;
					plotSolution(btn);     // Draw the graph of function
				}
			} catch (Exception e) {
				ets161 = editText1.getText().toString();
				ets162 = editText2.getText().toString();
				setupRootFinding();
				toast = ToastL.makeText(context,R.string.toast_invalid_interval,Toast.LENGTH_LONG,18.0f);
				toast.setGravity(Gravity.TOP,0,Main.tpos);
				toast.show();
			}
		} catch (Exception e) {
			try {
				ets161 = editText1.getText().toString();
				ets162 = editText2.getText().toString();
				setupRootFinding();
				toast = ToastL.makeText(context,R.string.toast_illegal_input,Toast.LENGTH_LONG,18.0f);
				toast.setGravity(Gravity.TOP,0,Main.tpos);
				toast.show();
			} catch (Exception e2) {
				ets161 = editText1.getText().toString();
				ets162 = editText2.getText().toString();
				setupRootFinding();
				toast = ToastL.makeText(context,R.string.toast_invalid_interval,Toast.LENGTH_LONG,18.0f);
				toast.setGravity(Gravity.TOP,0,Main.tpos);
				toast.show();
			}
		}
	}

	private static void plotRootFinding() {  // Plot the graph of function for root finding

		try {
			float range;
			
			if (Math.abs(_x) >= 5.0) {
				xmax = (float) (_x + Math.abs(_x)*2.0);
				xmin = (float) (_x - Math.abs(_x)*2.0);
			} else if (Math.abs(_x) >= 1.0) {
				xmax = (float) (_x + Math.abs(_x)*1.0);
				xmin = (float) (_x - Math.abs(_x)*1.0);
			} else {
				xmax = (float) (_x + 1.0);
				xmin = (float) (_x - 1.0);
			}
			
			range = xmax - xmin;
			// Each side is checked on its own, so only a bound where |f| exceeds 10000 is pulled
			// in by 20% of the span.
			if (Math.abs(func(xmax)) > 10000.0) {
				xmax -= 0.2f * range;
			}
			if (Math.abs(func(xmin)) > 10000.0) {
				xmin += 0.2f * range;
			}
			
			range = xmax - xmin;
			xmax += range * 0.1f;
			xmin -= range * 0.1f;
			
			range = xmax - xmin;
			// xmax > 0 and xmin < 0 ?
			if ((xmin >= 0 && xmin < range*0.2f) || 
							(xmin < 0 && -xmin < range*0.1f)) {
				xmin = -xmax * 0.2f;
			} else if ((xmax <= 0 && xmax > -range*0.2f) || 
							(xmax > 0 && xmax < range*0.1f)) {
				xmax = -xmin * 0.1f;
			}
			
			plotSolution(1);         // Draw the graph of function
		} catch (Exception e) {
		}
	}

}
