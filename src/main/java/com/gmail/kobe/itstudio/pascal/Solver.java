package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import java.lang.reflect.Array;
import java.math.MathContext;
import android.content.DialogInterface;
import android.view.Gravity;
import java.util.Locale;
import android.widget.LinearLayout;
import java.math.BigDecimal;
import android.content.res.Configuration;
import android.text.Html;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup.LayoutParams;
import java.math.RoundingMode;
import android.app.Activity;
import java.text.DecimalFormat;
import android.graphics.Rect;
import android.annotation.SuppressLint;
import android.graphics.Canvas;

/**
 * Holds all solver state in static fields, so one set of dialogs, buffers and results is shared by
 * every caller; only one solve can be in progress at a time.
 */
class Solver {

    static boolean keyentry;
    /**
     * Interval kinds for integration; NOT_SPECIFIED is 0, so a fresh interval_type reads as
     * unspecified.
     */
    private static final int NOT_SPECIFIED = 0;
    private static final int FINITE = 1;
    private static final int SEMI_INFINITE1 = 2;
    private static final int SEMI_INFINITE2 = 3;
    private static final int INFINITE = 4;

    private static int interval_type;

    private static final int POINT3 = 1;
    private static final int POINT7 = 2;

    static final int MAX_DEGREE = 10;
    /**
     * Magnitudes below 1E-14 are treated as zero, close to the limit of double precision for
     * values near 1.
     */
    private static final double ZERO_THRESHOLD = 1E-14;
    /**
     * Fixed 5 by 5 coefficient table; indices run 0 to 4.
     */
    static final double[][] cf = new double[5][5];
    /**
     * Sized MAX_DEGREE + 1 so a polynomial of degree 10 has room for all 11 coefficients, from the
     * constant term up to the x^10 term.
     */
    static double[] cfB = new double[MAX_DEGREE + 1];

    /**
     * Complex coefficients, with the same MAX_DEGREE + 1 sizing as cfB; the slots start as null
     * until a Cmplx is stored in them.
     */
    static final Cmplx[] cfD = new Cmplx[MAX_DEGREE + 1];
    /**
     * A single shared Cmplx scratch value; whatever it holds is overwritten by the next use.
     */
    private static final Cmplx temp = new Cmplx();

    private static TextView text5;
    private static TextView text4;
    private static TextView text3;
    private static TextView text2;
    private static TextView text1;
    private static InputEditor textMain;
    private static Button key1, key2;
    private static Button key3, key4;
    private static Button key5, key6;
    private static Button key7, key8;
    private static CheckBox checkBox;
    private static Spinner spinner;

    private static Matrix matrixAns;  // To store a solution.

    // The following are for equation solving.
    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    private static AlertDialog dialogSetupSimpson;
    private static AlertDialog dialogSetupInitCond1;
    private static AlertDialog dialogSetupInitCond2;
    private static AlertDialog dialogSetupDoubleExponentialA;
    private static AlertDialog dialogSetupDoubleExponentialB;
    private static AlertDialog dialogSetupDifferential;
    private static AlertDialog dialogPlotSolution;
    private static AlertDialog dialogPlotIntegrand;
    private static EditText editText10;
    private static EditText editText9;
    private static EditText editText8;
    private static EditText editText7;
    private static EditText editText6;
    private static EditText editText3;
    private static EditText editText4;
    private static EditText editText5;

    private static String ets71;
    private static String ets72;
    private static String ets73;
    private static String ets74;
    private static String ets81;
    private static String ets82;
    private static String ets83;
    private static String ets84;
    private static String ets85;
    private static String ets91;
    private static String ets92;
    private static String ets101;
    private static String ets102;
    private static String ets111;
    private static String ets112;
    private static String ets121;
    private static String ets122;
    private static String ets131;
    private static String ets132;
    private static String ets141;
    private static String ets142;
    private static String ets151;
    private static String ets152;
    private static String ets171;
    private static String ets172;
    private static String ets181;

    private static int spn11;
    private static int spn12;
    private static int spn13;
    private static int spn14;
    private static int spn15;
    private static int spn16;

    private static String nv;
    private static String ov;
    private static String v;
    private static String str;

    /**
     * These codes are not in order of value (DIFFERENTIATION is 3, INTEGRAL is 4), so compare
     * against the names and never assume an ordering.
     */
    private static final int EQUATION = 1;
    private static final int DIFF_EQUATION = 2;
    private static final int INTEGRAL = 4;
    private static final int DIFFERENTIATION = 3;

    private static int diff_type;

    // Common to all solvers:
    private static String equation;
    private static int nvar;
    private static int ntoken;
    private static int np;
    /**
     * Number of plot steps; the sample arrays below hold SOLVE_NUM + 1 entries so both end points
     * fit, for example 1000 steps over [a, b] give 1001 points.
     */
    private static final int SOLVE_NUM = 1000;
    private static String graphTitle;
    private static String horizontalAxis;
    private static String verticalAxis;

    // For Runge-Kutta method and others.
    private static final int T = -1;
    private static final int X = -2;
    private static final int Y = -3;
    private static final int Z = -4;
    static private String buff;  // String buffer.
    private static boolean explain;
    private static boolean hp9;
    private static boolean hp10;
    private static boolean hp13;
    private static boolean hp14;
    private static boolean hp15;
    private static boolean hp16;
    private static boolean hp17;
    private static boolean hp18;
    private static String condition1;
    private static String condition2;
    private static String condition3;
    private static String condition4;
    private static String condition5;

    private static double xa;
    private static double xb;
    private static double constant;

    // Variables for saving input values.
    private static String fsersv;
    private static int modersv;

    /**
     * NONE is 0, so rootFinding starts out with no method chosen; BISECTION is 1 and
     * NEWTON_RAPHSON is 2.
     */
    private static final int NONE = 0;
    private static final int NEWTON_RAPHSON = 2;

    private static int nlpos;
    private static int idx;
    private static int rootFinding;
    private static final int BISECTION = 1;
    private static AlertDialog dialogSetupBisection;
    private static AlertDialog dialogSetupNewtonRaphson;
    private static AlertDialog dialogSetupRootFinding;

    static InputMethodManager inputMethodManager;

    // For evaluation with double precision:
    private static final String PIS = "3.141592653589793238462643383279503";
    private static final String PI2S = "1.570796326794896619231321691639752";
    private static double f;
    private static final int CHECK_ROOT = 5;
    private static final int FIND_ROOT = 6;

    private static double diffCoeff;
    private static double integralVal; // Integrated value.

    private static Paint paint;

    private static Path path; // Draw function graph.

    /**
     * Token and attribute buffers of 100 entries each; an expression longer than 100 tokens does
     * not fit.
     */
    private static final String[] calcbff = new String[100];
    private static final int[] attrbff = new int[100];

    /**
     * Plot samples: sx, sy and sz are coordinates, and se flags points where evaluation failed so
     * they can be skipped.
     */
    private static final float[] sx = new float[SOLVE_NUM + 1];
    private static final float[] sy = new float[SOLVE_NUM + 1];
    private static final float[] sz = new float[SOLVE_NUM + 1];
    private static final boolean[] se = new boolean[SOLVE_NUM + 1];  // To detect errors.

    // For displaying coordinates:
    private static float ymin;
    private static float ymax;

    // For assignment:
    private static final String[] varname = new String[10];
    private static final String[] tkn = new String[100];
    private static final int[] atr = new int[100];

    private static String htmlsource;

    /**
     * Uses the same MathContext as MathB, so results here round with the same precision.
     */
    private static final MathContext mc = MathB.mc;

    private static int pa = 0, ab = 0, aa = 0;
    private static String bf = "";
    private static String as = "";
    private static String ps = "";
    private static String pt = "";

    /**
     * Shared scratch objects for display formatting; they are reused across calls rather than
     * created each time.
     */
    private static final Dms pd = new Dms();
    private static final Frac pf = new Frac();
    private static final Cmplx pc = new Cmplx();


    /**
     * These int constants are shadowed inside the polynomial cases by local String X and Matrix Y
     * and Z.
     */

    /** common variables */
    /**
     * For complex roots these hold only the real parts, ordered as the roots are sorted.
     */ // real parts of the largest and the smallest roots
    /**
     * When true, the coefficients come from the keypad through cf, cfD and Main.coeff, and the
     * text in textMain is not parsed.
     */
            // if true, the equation is entered from keypad

    /** variables for elementary functions */

    /** variables for equations */                              // number of variables                // names of variables (y and x)                           // saved contents of Main.mode
    /**
     * Row i holds one equation or polynomial. Columns run from the highest power down to the
     * constant, or from the unknowns to the right-hand side.
     */                           // table of coefficients
    /**
     * Holds up to 11 complex coefficients, index 0 for the highest power, so degree 10 is the
     * largest.
     */                             // complex coefficients of polynomial equations

    /** work variable for swapping roots */

    /** variables for differential equations */

    /** variables for definite integrals */

    /** input texts, spinner positions and precision flags of the dialogs */

    /** main routine */
    static void selectSolver(int index) {

        // Any default locale other than Japanese is replaced with US for the whole process, not
        // just for this call.
        if (!Locale.getDefault().equals(Locale.JAPAN)) Locale.setDefault(Locale.US);
        int n = 0;
        context = Main.context;
        textMain = Main.textMain;

        // Every entry resets the shared result strings, so a solver that sets only some of them
        // never shows text left over from an earlier run.
        str = ""; v = ""; equation = "";
        condition1 = ""; condition2 = ""; condition3 = ""; condition4 = ""; condition5 = "";
        plotType = 0; graphTitle = ""; verticalAxis = ""; horizontalAxis = "";

        var = 0;
        constant = 0.0;
        explain = true;
            ets74
                    =  ets73
                    =  ets72
                    =  ets71 = "";
            ets85
                    =  ets84
                    =  ets83
                    =  ets82
                    =  ets81 = "";
            ets102
                    =  ets101 =  ets92
                    =  ets91 = "";
            ets112
                    =  ets111 =  ets122
                    =  ets121
                    =  ets152
                    =  ets151
                    =  ets142
                    =  ets141
                    =  ets132
                    =  ets131 = "";
            ets162
                    =  ets161 = "";
            ets172
                    =  ets171 = "";
            ets181 = "";

        // Spinner positions, precision flags and dialog texts are reset to their defaults on every
        // entry, so the dialogs opened below never show values from an earlier call.
        spn11 = 4;
        spn12 = 2;
            spn13 = 2;
            spn14 = 2;
            spn15 = 2;
            spn16 = 2;

                hp9
                        = hp10 = true;
                        hp13
                                = hp14
                                = hp15
                                = hp16 = false;
                            hp17 = true;
                        hp18 = true;

        // The caller's Main.fse is saved and replaced with "FLT" for the solve. Every early return
        // below restores it first, and the outer catch restores it too. Any new exit path must do
        // the same.
        fsersv = Main.fse; Main.fse = "FLT";
        try {
        switch (index) {
        case 1: {    // solve a quadratic equation
            double a, b, c;

            a = cf[0][0];
            b = cf[0][1];
            c = cf[0][2];

            varname[0] = "y";
            varname[1] = "x";

            // str is taken to end with "=0". Cutting one character keeps a trailing '=' for the
            // parser, and cutting two leaves only the left-hand side.
            str = Methods.restoreChar(textMain.getText().toString());
            if (!keyentry && !str.equals("")) {
                if (!checkAlgebraicEquation()) {
                    Main.fse = fsersv;
                    return;
                }
                try {
                    // get the variable X
                    Main.varExist = false;
                    Main.parser.clear();
                    // A first parse is needed only to find the single variable and the token list.
                    // Values are substituted into the tokens afterwards.
                    if (Main.parser.parse(str.substring(0, str.length() - 1))) {
                        if (Parser.vn != 1) {
                            Main.fse = fsersv;
                            toast = ToastL.makeText(context, R.string.toast_plural_variables, Toast.LENGTH_LONG, 18.0F);
                            toast.setGravity(Gravity.TOP, 0, Main.tpos);
                            toast.show();
                            return;
                        }
                        // The last token is the terminating '=', so it is left out of the rebuilt
                        // expression.
                        ntoken = Parser.tn - 1;
                        nvar = Parser.vn;
                        varname[1] = Parser.variable[0];

                        // check the degree by substituting a large value for X
                        String X = varname[1];
                        StringBuilder bffBuilder = new StringBuilder();
                        for (int j = 0; j < ntoken; j++) {
                            if (Parser.token[j].equals(X)) {
                                Parser.token[j] = "(1.0E150)";
                                // Attribute 202 marks the substituted text as a numeric token, so
                                // the second-pass parse treats it as a number and not as the
                                // variable.
                                Parser.attr[j] = 202;
                            }
                            bffBuilder.append(Parser.token[j]);
                        }
                        String bff = bffBuilder.toString();
                        Main.parser.clearWithoutVariables();
                        // parse2nd must be cleared straight after this parse, because later parses
                        // in the same run are first-pass parses.
                        Parser.parse2nd = true;
                        Main.parser.parse(bff + '=');
                        Parser.parse2nd = false;
                        Main.parser.convToRPN();
                        if (Main.parser.calculate()) {
                            if (Main.buffer.equals("Infinity") || Main.buffer.equals("-Infinity") || Main.buffer.equals("NaN")) {
                                Main.fse = fsersv;
                                toast = ToastL.makeText(context, R.string.toast_error_degree_not2, Toast.LENGTH_LONG, 18.0F);
                                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                toast.show();
                                return;
                            }
                            if (Math.abs(Double.parseDouble(Main.buffer)) >= 1E200) {
                                n = 2; // degree
                                double dd;
                                int k, i;
                                // Three sample values fix the three coefficients. The sample
                                // points alternate in sign, giving 1, -1, 2.
                                double[] cc = new double[3]; // values of the polynomial at x = 1, -1, 2

                                k = 0; dd = 0.0;
                                for (i = 0; i < 3; i++) {
                                    dd += 1.0;
                                    Main.parser.clear();
                                    // The original text is re-parsed for every sample, because the
                                    // previous substitution overwrote Parser.token in place.
                                    bff = str.substring(0, str.length() - 2);
                                    Main.parser.parse(bff + '=');
                                    StringBuilder bffBuilder1 = new StringBuilder();
                                    for (int j = 0; j < ntoken; j++) {
                                        if (Parser.token[j].equals(X)) {
                                            Parser.token[j] = '(' + Double.toString(dd) + ')';
                                            Parser.attr[j] = 202;
                                        }
                                        bffBuilder1.append(Parser.token[j]);
                                    }
                                    bff = bffBuilder1.toString();
                                    Main.parser.clearWithoutVariables();
                                    Parser.parse2nd = true;
                                    Main.parser.parse(bff + '=');
                                    Parser.parse2nd = false;
                                    Main.parser.convToRPN();
                                    Main.parser.calculate();
                                    // calculate() leaves its result as text in Main.buffer, which
                                    // is parsed back into a double here.
                                    cc[k] = Double.parseDouble(Main.buffer);
                                    k++;
                                    if (k >= 3) break;

                                    Main.parser.clear();
                                    bff = str.substring(0, str.length() - 2);
                                    Main.parser.parse(bff + '=');
                                    StringBuilder bffBuilder11 = new StringBuilder();
                                    for (int j = 0; j < ntoken; j++) {
                                        if (Parser.token[j].equals(X)) {
                                            Parser.token[j] = '(' + Double.toString(-dd) + ')';
                                            Parser.attr[j] = 202;
                                        }
                                        bffBuilder11.append(Parser.token[j]);
                                    }
                                    bff = bffBuilder11.toString();
                                    Main.parser.clearWithoutVariables();
                                    Parser.parse2nd = true;
                                    Main.parser.parse(bff + '=');
                                    Parser.parse2nd = false;
                                    Main.parser.convToRPN();
                                    Main.parser.calculate();
                                    cc[k] = Double.parseDouble(Main.buffer);
                                    k++;
                                    if (k >= 3) break;
                                }

                                // solve for the coefficients
                                Matrix Y = new Matrix(n + 1, n + 2);
                                k = 0; dd = 0.0;
                                for (i = 0; i < (n + 1); i++) {
                                    dd += 1.0;
                                    for (int j = 0; j < (n + 1); j++) Y.elmt[k][j] = new MatElement(Math.pow(dd, n - j));
                                    Y.elmt[k][n + 1] = new MatElement(cc[k]);
                                    k++;
                                    if (k >= (n + 1)) break;
                                    for (int j = 0; j < (n + 1); j++) Y.elmt[k][j] = new MatElement(Math.pow(-dd, n - j));
                                    Y.elmt[k][n + 1] = new MatElement(cc[k]);
                                    k++;
                                    if (k >= (n + 1)) break;
                                }
                                // The points are distinct, so the system is non-singular. Its
                                // solution is exact up to rounding for a true quadratic.
                                Matrix Z = new Matrix(Matrix.solveSimultaneousEquations(Y));
                                a = Z.elmt[0][0].value;
                                b = Z.elmt[1][0].value;
                                c = Z.elmt[2][0].value;

                            } else {
                                Main.fse = fsersv;
                                toast = ToastL.makeText(context, R.string.toast_error_degree_not2, Toast.LENGTH_LONG, 18.0F);
                                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                toast.show();
                                return;
                            }
                        } else {
                            Main.fse = fsersv;
                            toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                            toast.setGravity(Gravity.TOP, 0, Main.tpos);
                            toast.show();
                            return;
                        }
                    } else {
                        Main.fse = fsersv;
                        toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                        toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        toast.show();
                        return;
                    }
                } catch (Exception e) {
                    Main.fse = fsersv;
                    toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                    toast.setGravity(Gravity.TOP, 0, Main.tpos);
                    toast.show();
                    return;
                }
            }
            // The plotted vertical axis follows the case of the variable, so X gives Y.
            v = varname[1];
            if (Character.isUpperCase(v.charAt(0))) varname[0] = "Y";

            double d;

            // A discriminant with magnitude under 1e-14 is treated as a double root, so nearly
            // touching roots are reported as equal.
            d = b * b - 4.0 * a * c;
            if (Math.abs(d) < 1e-14) {
                // real roots with multiplicity 2
                double[] ans = new double[2];
                // Here a is assumed to be non-zero. The keypad path does not check it, and the
                // parse path ensures it only through the degree test.
                ans[0] = -b / (2.0 * a);
                ans[1] = ans[0];
                displayAnsR(ans, 2, 1);
                ansMax = ans[0];
                ansMin = ans[0];
                condition1 = v + "\u2081=" + Main.formatData(Double.toString(ans[0]));
                condition2 = v + "\u2082=" + Main.formatData(Double.toString(ans[1]));
                condition3 = ""; condition4 = "";

            } else if (d > 0.0) {
                // real roots
                double[] ans = new double[2];
                // The sign of a decides which formula gives the larger root. With a > 0, +sqrt is
                // larger, and with a < 0 the order flips. This keeps ans[0] as the maximum for
                // ansMax. Example: a = -1, b = 0, c = 4 gives ans = {2, -2}.
                if (a > 0.0) {
                    ans[0] = (-b + Math.sqrt(d)) / (2.0 * a);
                    ans[1] = (-b - Math.sqrt(d)) / (2.0 * a);
                } else {
                    ans[0] = (-b - Math.sqrt(d)) / (2.0 * a);
                    ans[1] = (-b + Math.sqrt(d)) / (2.0 * a);
                }
                displayAnsR(ans, 2, 1);
                ansMax = ans[0];
                ansMin = ans[1];
                condition1 = v + "\u2081=" + Main.formatData(Double.toString(ans[0]));
                condition2 = v + "\u2082=" + Main.formatData(Double.toString(ans[1]));
                condition3 = ""; condition4 = "";

            } else if (d < 0.0) {
                // pair of complex roots
                Cmplx[] ans = quadraticEq(a, b, c);
                // The root with positive imaginary part is shown first.
                if (ans[0].y < 0.0) {
                    // temp is one shared object, so the swap copies values through it and not
                    // references.
                    temp.assign(ans[0]);
                    ans[0].assign(ans[1]);
                    ans[1].assign(temp);
                }
                displayAnsC(ans, 2);
                ansMax = ans[0].x;
                ansMin = ans[1].x;
                condition1 = v + "\u2081=" + Cmplx.toString1(ans[0]);
                condition2 = v + "\u2082=" + Cmplx.toString1(ans[1]);
                condition3 = ""; condition4 = "";
            }

            // draw the function
            if (!keyentry) buff = str.substring(0, str.length() - 2);
            else { // entered from keypad
                buff = "";
                // In the keypad branch the display text is rebuilt from the Main.coeff strings so
                // the plot shows what was typed. A coefficient of ±1 is dropped. A leading
                // parenthesis keeps "-1" from collapsing, since the minus would then belong inside
                // the parentheses.
                if (a == 1.0) buff = "x\u00b2";
                else if (a == -1.0 && !Main.coeff[0].startsWith("(")) buff = "-x\u00b2";
                else buff = Main.coeff[0] + "x\u00b2";
                if (b > 0.0) {
                    if (b == 1.0) buff += "+x";
                    else buff += "+" + Main.coeff[1] + "x";
                } else if (b < 0.0) {
                    if (b == -1.0) buff += "\u2212x";
                    else buff += "\u2212" + Main.coeff[1].substring(1) + "x";
                }
                if (c > 0.0) buff += "+" + Main.coeff[2];
                else if (c < 0.0) buff += "\u2212" + Main.coeff[2].substring(1);
            }
            Main.parser.clear();
            if (Main.parser.parse(buff + '=')) {
                if (composeFunction()) {
                    graphTitle = context.getResources().getString(R.string.equation_graph_title);
                    verticalAxis = varname[0]; horizontalAxis = varname[1];
                    equation = varname[0] + '=' + buff;
                    buff += "=0";
                    // Main.mode is set to 1 only while the formula history is updated, then put
                    // back. The history is written only if the formula differs from the last
                    // stored entry.
                    modersv = Main.mode; Main.mode = 1; Main.preservingFormula = buff;
                    if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                        Main.formulaBuff = buff;
                        // A formula that was recalled from history is moved rather than saved
                        // again, so it is not duplicated.
                        if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                        else Methods.moveFormula();
                    }
                    Main.mode = modersv;

                    // The dialog is asynchronous, so selectSolver returns before either button
                    // runs. Both buttons call restoreAns() to undo the results reserved earlier.
                    new AlertDialog.Builder(context)
                            .setIcon(0)
                            .setTitle(R.string.dialog_title_equation)
                            .setMessage(R.string.dialog_message_plot_equation)
                            .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    plotType = 1;
                                    plotEquation();
                                    restoreAns();
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    restoreAns();
                                }
                            }).create()
                            .show();
                }
            }
            break;
        }

            // --------------------------------------------------------------------

        case 2: {    // solve a cubic equation
            double a, b, c, d2;

            a = cf[0][0];
            b = cf[0][1];
            c = cf[0][2];
            d2 = cf[0][3];

            varname[0] = "y";
            varname[1] = "x";

            str = Methods.restoreChar(textMain.getText().toString());
            if (!keyentry && !str.equals("")) {
                if (!checkAlgebraicEquation()) {
                    Main.fse = fsersv;
                    return;
                }
                try {
                    // get the variable X
                    Main.varExist = false;
                    Main.parser.clear();
                    if (Main.parser.parse(str.substring(0, str.length() - 1))) {
                        if (Parser.vn != 1) {
                            Main.fse = fsersv;
                            toast = ToastL.makeText(context, R.string.toast_plural_variables, Toast.LENGTH_LONG, 18.0F);
                            toast.setGravity(Gravity.TOP, 0, Main.tpos);
                            toast.show();
                            return;
                        }
                        ntoken = Parser.tn - 1;
                        nvar = Parser.vn;
                        varname[1] = Parser.variable[0];

                        // check the degree by substituting a large value for X
                        String X = varname[1];
                        StringBuilder bffBuilder = new StringBuilder();
                        for (int j = 0; j < ntoken; j++) {
                            if (Parser.token[j].equals(X)) {
                                // For a cubic, 1e100 cubed gives about 1e300, so a true cubic
                                // passes the 1e250 threshold. A quadratic gives about 1e200 and
                                // fails, and a quartic overflows to Infinity.
                                Parser.token[j] = "(1.0E100)";
                                Parser.attr[j] = 202;
                            }
                            bffBuilder.append(Parser.token[j]);
                        }
                        String bff = bffBuilder.toString();
                        Main.parser.clearWithoutVariables();
                        Parser.parse2nd = true;
                        Main.parser.parse(bff + '=');
                        Parser.parse2nd = false;
                        Main.parser.convToRPN();
                        if (Main.parser.calculate()) {
                            if (Main.buffer.equals("Infinity") || Main.buffer.equals("-Infinity") || Main.buffer.equals("NaN")) {
                                Main.fse = fsersv;
                                toast = ToastL.makeText(context, R.string.toast_error_degree_not3, Toast.LENGTH_LONG, 18.0F);
                                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                toast.show();
                                return;
                            }
                            if (Math.abs(Double.parseDouble(Main.buffer)) >= 1E250) {
                                n = 3; // degree
                                double dd;
                                int k, i;
                                // Four samples solve for four coefficients. The loop stops as soon
                                // as k reaches n+1, partway through an iteration if needed.
                                double[] cc = new double[4]; // values of the polynomial at x = 1, -1, 2, -2

                                k = 0; dd = 0.0;
                                for (i = 0; i < (n + 1); i++) {
                                    dd += 1.0;
                                    Main.parser.clear();
                                    bff = str.substring(0, str.length() - 2);
                                    Main.parser.parse(bff + '=');
                                    StringBuilder bffBuilder1 = new StringBuilder();
                                    for (int j = 0; j < ntoken; j++) {
                                        if (Parser.token[j].equals(X)) {
                                            Parser.token[j] = '(' + Double.toString(dd) + ')';
                                            Parser.attr[j] = 202;
                                        }
                                        bffBuilder1.append(Parser.token[j]);
                                    }
                                    bff = bffBuilder1.toString();
                                    Main.parser.clearWithoutVariables();
                                    Parser.parse2nd = true;
                                    Main.parser.parse(bff + '=');
                                    Parser.parse2nd = false;
                                    Main.parser.convToRPN();
                                    Main.parser.calculate();
                                    cc[k] = Double.parseDouble(Main.buffer);
                                    k++;
                                    if (k >= (n + 1)) break;

                                    Main.parser.clear();
                                    bff = str.substring(0, str.length() - 2);
                                    Main.parser.parse(bff + '=');
                                    StringBuilder bffBuilder11 = new StringBuilder();
                                    for (int j = 0; j < ntoken; j++) {
                                        if (Parser.token[j].equals(X)) {
                                            Parser.token[j] = '(' + Double.toString(-dd) + ')';
                                            Parser.attr[j] = 202;
                                        }
                                        bffBuilder11.append(Parser.token[j]);
                                    }
                                    bff = bffBuilder11.toString();
                                    Main.parser.clearWithoutVariables();
                                    Parser.parse2nd = true;
                                    Main.parser.parse(bff + '=');
                                    Parser.parse2nd = false;
                                    Main.parser.convToRPN();
                                    Main.parser.calculate();
                                    cc[k] = Double.parseDouble(Main.buffer);
                                    k++;
                                    if (k >= (n + 1)) break;
                                }

                                // solve for the coefficients
                                Matrix Y = new Matrix(n + 1, n + 2);
                                k = 0; dd = 0.0;
                                for (i = 0; i < (n + 1); i++) {
                                    dd += 1.0;
                                    for (int j = 0; j < (n + 1); j++) Y.elmt[k][j] = new MatElement(Math.pow(dd, n - j));
                                    Y.elmt[k][n + 1] = new MatElement(cc[k]);
                                    k++;
                                    if (k >= (n + 1)) break;
                                    for (int j = 0; j < (n + 1); j++) Y.elmt[k][j] = new MatElement(Math.pow(-dd, n - j));
                                    Y.elmt[k][n + 1] = new MatElement(cc[k]);
                                    k++;
                                    if (k >= (n + 1)) break;
                                }
                                Matrix Z = new Matrix(Matrix.solveSimultaneousEquations(Y));
                                a = Z.elmt[0][0].value;
                                b = Z.elmt[1][0].value;
                                c = Z.elmt[2][0].value;
                                d2 = Z.elmt[3][0].value;

                            } else {
                                Main.fse = fsersv;
                                toast = ToastL.makeText(context, R.string.toast_error_degree_not3, Toast.LENGTH_LONG, 18.0F);
                                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                toast.show();
                                return;
                            }
                        } else {
                            Main.fse = fsersv;
                            toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                            toast.setGravity(Gravity.TOP, 0, Main.tpos);
                            toast.show();
                            return;
                        }
                    } else {
                        Main.fse = fsersv;
                        toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                        toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        toast.show();
                        return;
                    }
                } catch (Exception e) {
                    Main.fse = fsersv;
                    toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                    toast.setGravity(Gravity.TOP, 0, Main.tpos);
                    toast.show();
                    return;
                }
            }
            v = varname[1];
            if (Character.isUpperCase(v.charAt(0))) varname[0] = "Y";

            // The order of roots returned by cardano is not relied on. They are sorted below.
            Cmplx[] ans = cardano(a, b, c, d2);
            // sort roots in descending order
            for (int i = 0; i < 2; i++) {
                for (int j = i + 1; j < 3; j++) {
                    if (ans[i].x < ans[j].x) {
                        temp.assign(ans[i]); ans[i].assign(ans[j]); ans[j].assign(temp);
                    } else if (Math.abs(ans[i].x - ans[j].x) < 1e-14) {
                        if (ans[i].y < ans[j].y) {
                            temp.assign(ans[i]); ans[i].assign(ans[j]); ans[j].assign(temp);
                        }
                    }
                }
            }
            displayAnsC(ans, 3);
            ansMax = ans[0].x;
            ansMin = ans[2].x;
            // Roots whose imaginary part rounds to zero are printed as plain real numbers.
            if (Cmplx.roundToZero(ans[0]).y == 0.0)
                condition1 = v + "\u2081=" + Main.formatData(Double.toString(ans[0].x));
            else condition1 = v + "\u2081=" + Cmplx.toString1(ans[0]);
            if (Cmplx.roundToZero(ans[1]).y == 0.0)
                condition2 = v + "\u2082=" + Main.formatData(Double.toString(ans[1].x));
            else condition2 = v + "\u2082=" + Cmplx.toString1(ans[1]);
            if (Cmplx.roundToZero(ans[2]).y == 0.0)
                condition3 = v + "\u2083=" + Main.formatData(Double.toString(ans[2].x));
            else condition3 = v + "\u2083=" + Cmplx.toString1(ans[2]);
            condition4 = "";

            // draw the function
            if (!keyentry) buff = str.substring(0, str.length() - 2);
            else { // entered from keypad
                buff = "";
                if (a == 1.0) buff = "x\u00b3";
                else if (a == -1.0) buff = "-x\u00b3";
                else buff = Main.coeff[0] + "x\u00b3";
                if (b > 0.0) {
                    if (b == 1.0) buff += "+x\u00b2";
                    else buff += "+" + Main.coeff[1] + "x\u00b2";
                } else if (b < 0.0) {
                    if (b == -1.0) buff += "\u2212x\u00b2";
                    else buff += "\u2212" + Main.coeff[1].substring(1) + "x\u00b2";
                }
                if (c > 0.0) {
                    if (c == 1.0) buff += "+x";
                    else buff += "+" + Main.coeff[2] + "x";
                } else if (c < 0.0) {
                    if (c == -1.0) buff += "\u2212x";
                    else buff += "\u2212" + Main.coeff[2].substring(1) + "x";
                }
                if (d2 > 0.0) buff += "+" + Main.coeff[3];
                else if (d2 < 0.0) buff += "\u2212" + Main.coeff[3].substring(1);
            }
            Main.parser.clear();
            if (Main.parser.parse(buff + '=')) {
                if (composeFunction()) {
                    graphTitle = context.getResources().getString(R.string.equation_graph_title);
                    verticalAxis = varname[0]; horizontalAxis = varname[1];
                    equation = varname[0] + '=' + buff;
                    buff += "=0";
                    modersv = Main.mode; Main.mode = 1; Main.preservingFormula = buff;
                    if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                        Main.formulaBuff = buff;
                        if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                        else Methods.moveFormula();
                    }
                    Main.mode = modersv;

                    new AlertDialog.Builder(context)
                            .setIcon(0)
                            .setTitle(R.string.dialog_title_equation)
                            .setMessage(R.string.dialog_message_plot_equation)
                            .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    plotType = 1;
                                    plotEquation();
                                    restoreAns();
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    restoreAns();
                                }
                            }).create()
                            .show();
                }
            }
            break;
        }

            // --------------------------------------------------------------------

        case 3: {    // solve a quartic equation
            double a, b, c, d2, d3;

            a = cf[0][0];
            b = cf[0][1];
            c = cf[0][2];
            d2 = cf[0][3];
            d3 = cf[0][4];

            varname[0] = "y";
            varname[1] = "x";

            str = Methods.restoreChar(textMain.getText().toString());
            if (!keyentry && !str.equals("")) {
                if (!checkAlgebraicEquation()) {
                    Main.fse = fsersv;
                    return;
                }
                try {
                    // get the variable X
                    Main.varExist = false;
                    Main.parser.clear();
                    if (Main.parser.parse(str.substring(0, str.length() - 1))) {
                        if (Parser.vn != 1) {
                            Main.fse = fsersv;
                            toast = ToastL.makeText(context, R.string.toast_plural_variables, Toast.LENGTH_LONG, 18.0F);
                            toast.setGravity(Gravity.TOP, 0, Main.tpos);
                            toast.show();
                            return;
                        }
                        ntoken = Parser.tn - 1;
                        nvar = Parser.vn;
                        varname[1] = Parser.variable[0];

                        // check the degree by substituting a large value for X
                        String X = varname[1];
                        StringBuilder bffBuilder = new StringBuilder();
                        for (int j = 0; j < ntoken; j++) {
                            if (Parser.token[j].equals(X)) {
                                // For a quartic, 1e75 to the fourth power gives about 1e300, which
                                // passes the 1e275 threshold. A cubic gives about 1e225 and fails,
                                // and a quintic overflows.
                                Parser.token[j] = "(1.0E75)";
                                Parser.attr[j] = 202;
                            }
                            bffBuilder.append(Parser.token[j]);
                        }
                        String bff = bffBuilder.toString();
                        Main.parser.clearWithoutVariables();
                        Parser.parse2nd = true;
                        Main.parser.parse(bff + '=');
                        Parser.parse2nd = false;
                        Main.parser.convToRPN();
                        if (Main.parser.calculate()) {
                            if (Main.buffer.equals("Infinity") || Main.buffer.equals("-Infinity") || Main.buffer.equals("NaN")) {
                                Main.fse = fsersv;
                                toast = ToastL.makeText(context, R.string.toast_error_degree_not4, Toast.LENGTH_LONG, 18.0F);
                                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                toast.show();
                                return;
                            }
                            if (Math.abs(Double.parseDouble(Main.buffer)) >= 1E275) {
                                n = 4; // degree
                                double dd;
                                int k, i;
                                // Five samples alternate in sign, ending on a single positive
                                // point: 1, -1, 2, -2, 3.
                                double[] cc = new double[5]; // values of the polynomial at x = 1, -1, 2, -2, 3

                                k = 0; dd = 0.0;
                                for (i = 0; i < (n + 1); i++) {
                                    dd += 1.0;
                                    Main.parser.clear();
                                    bff = str.substring(0, str.length() - 2);
                                    Main.parser.parse(bff + '=');

                                    StringBuilder bffBuilder1 = new StringBuilder();
                                    for (int j = 0; j < ntoken; j++) {
                                        if (Parser.token[j].equals(X)) {
                                            Parser.token[j] = '(' + Double.toString(dd) + ')';
                                            Parser.attr[j] = 202;
                                        }
                                        bffBuilder1.append(Parser.token[j]);
                                    }
                                    bff = bffBuilder1.toString();
                                    Main.parser.clearWithoutVariables();
                                    Parser.parse2nd = true;
                                    Main.parser.parse(bff + '=');
                                    Parser.parse2nd = false;
                                    Main.parser.convToRPN();
                                    Main.parser.calculate();
                                    cc[k] = Double.parseDouble(Main.buffer);
                                    k++;
                                    if (k >= (n + 1)) break;

                                    Main.parser.clear();
                                    bff = str.substring(0, str.length() - 2);
                                    Main.parser.parse(bff + '=');

                                    StringBuilder bffBuilder11 = new StringBuilder();
                                    for (int j = 0; j < ntoken; j++) {
                                        if (Parser.token[j].equals(X)) {
                                            Parser.token[j] = '(' + Double.toString(-dd) + ')';
                                            Parser.attr[j] = 202;
                                        }
                                        bffBuilder11.append(Parser.token[j]);
                                    }
                                    bff = bffBuilder11.toString();
                                    Main.parser.clearWithoutVariables();
                                    Parser.parse2nd = true;
                                    Main.parser.parse(bff + '=');
                                    Parser.parse2nd = false;
                                    Main.parser.convToRPN();
                                    Main.parser.calculate();
                                    cc[k] = Double.parseDouble(Main.buffer);
                                    k++;
                                    if (k >= (n + 1)) break;
                                }

                                // solve for the coefficients
                                Matrix Y = new Matrix(n + 1, n + 2);
                                k = 0; dd = 0.0;
                                for (i = 0; i < (n + 1); i++) {
                                    dd += 1.0;
                                    for (int j = 0; j < (n + 1); j++) Y.elmt[k][j] = new MatElement(Math.pow(dd, n - j));
                                    Y.elmt[k][n + 1] = new MatElement(cc[k]);
                                    k++;
                                    if (k >= (n + 1)) break;
                                    for (int j = 0; j < (n + 1); j++) Y.elmt[k][j] = new MatElement(Math.pow(-dd, n - j));
                                    Y.elmt[k][n + 1] = new MatElement(cc[k]);
                                    k++;
                                    if (k >= (n + 1)) break;
                                }
                                Matrix Z = new Matrix(Matrix.solveSimultaneousEquations(Y));
                                a = Z.elmt[0][0].value;
                                b = Z.elmt[1][0].value;
                                c = Z.elmt[2][0].value;
                                d2 = Z.elmt[3][0].value;
                                d3 = Z.elmt[4][0].value;

                            } else {
                                Main.fse = fsersv;
                                toast = ToastL.makeText(context, R.string.toast_error_degree_not4, Toast.LENGTH_LONG, 18.0F);
                                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                toast.show();
                                return;
                            }
                        } else {
                            Main.fse = fsersv;
                            toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                            toast.setGravity(Gravity.TOP, 0, Main.tpos);
                            toast.show();
                            return;
                        }
                    } else {
                        Main.fse = fsersv;
                        toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                        toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        toast.show();
                        return;
                    }
                } catch (Exception e) {
                    Main.fse = fsersv;
                    toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                    toast.setGravity(Gravity.TOP, 0, Main.tpos);
                    toast.show();
                    return;
                }
            }
            v = varname[1];
            if (Character.isUpperCase(v.charAt(0))) varname[0] = "Y";

            Cmplx[] ans2 = ferrari(a, b, c, d2, d3);
            // sort roots in descending order
            for (int i = 0; i < 3; i++) {
                for (int j = i + 1; j < 4; j++) {
                    if (ans2[i].x < ans2[j].x) {
                        temp.assign(ans2[i]); ans2[i].assign(ans2[j]); ans2[j].assign(temp);
                    } else if (Math.abs(ans2[i].x - ans2[j].x) < 1e-14) {
                        if (ans2[i].y < ans2[j].y) {
                            temp.assign(ans2[i]); ans2[i].assign(ans2[j]); ans2[j].assign(temp);
                        }
                    }
                }
            }
            displayAnsC(ans2, 4);
            ansMax = ans2[0].x;
            ansMin = ans2[3].x;
            if (Cmplx.roundToZero(ans2[0]).y == 0.0)
                condition1 = v + "\u2081=" + Main.formatData(Double.toString(ans2[0].x));
            else condition1 = v + "\u2081=" + Cmplx.toString1(ans2[0]);
            if (Cmplx.roundToZero(ans2[1]).y == 0.0)
                condition2 = v + "\u2082=" + Main.formatData(Double.toString(ans2[1].x));
            else condition2 = v + "\u2082=" + Cmplx.toString1(ans2[1]);
            if (Cmplx.roundToZero(ans2[2]).y == 0.0)
                condition3 = v + "\u2083=" + Main.formatData(Double.toString(ans2[2].x));
            else condition3 = v + "\u2083=" + Cmplx.toString1(ans2[2]);
            if (Cmplx.roundToZero(ans2[3]).y == 0.0)
                condition4 = v + "\u2084=" + Main.formatData(Double.toString(ans2[3].x));
            else condition4 = v + "\u2084=" + Cmplx.toString1(ans2[3]);

            // draw the function
            if (!keyentry) buff = str.substring(0, str.length() - 2);
            else {
                buff = "";
                if (a == 1.0) buff = "x\u2074";
                else if (a == -1.0 && !Main.coeff[0].startsWith("(")) buff = "-x\u2074";
                else buff = Main.coeff[0] + "x\u2074";
                if (b > 0.0) {
                    if (b == 1.0) buff += "+x\u00b3";
                    else buff += "+" + Main.coeff[1] + "x\u00b3";
                } else if (b < 0.0) {
                    if (b == -1.0) buff += "\u2212x\u00b3";
                    else buff += "\u2212" + Main.coeff[1].substring(1) + "x\u00b3";
                }
                if (c > 0.0) {
                    if (c == 1.0) buff += "+x\u00b2";
                    else buff += "+" + Main.coeff[2] + "x\u00b2";
                } else if (c < 0.0) {
                    if (c == -1.0) buff += "\u2212x\u00b2";
                    else buff += "\u2212" + Main.coeff[2].substring(1) + "x\u00b2";
                }
                if (d2 > 0.0) {
                    if (d2 == 1.0) buff += "+x";
                    else buff += "+" + Main.coeff[3] + "x";
                } else if (d2 < 0.0) {
                    if (d2 == -1.0) buff += "\u2212x";
                    else buff += "\u2212" + Main.coeff[3].substring(1) + "x";
                }
                if (d3 > 0.0) buff += "+" + Main.coeff[4];
                else if (d3 < 0.0) buff += "\u2212" + Main.coeff[4].substring(1);
            }
            Main.parser.clear();
            if (Main.parser.parse(buff + '=')) {
                if (composeFunction()) {
                    graphTitle = context.getResources().getString(R.string.equation_graph_title);
                    verticalAxis = varname[0]; horizontalAxis = varname[1];
                    equation = varname[0] + '=' + buff;
                    buff += "=0";
                    modersv = Main.mode; Main.mode = 1; Main.preservingFormula = buff;
                    if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                        Main.formulaBuff = buff + '=';
                        if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                        else Methods.moveFormula();
                    }
                    Main.mode = modersv;

                    new AlertDialog.Builder(context)
                            .setIcon(0)
                            .setTitle(R.string.dialog_title_equation)
                            .setMessage(R.string.dialog_message_plot_equation)
                            .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    plotType = 1;
                                    plotEquation();
                                    restoreAns();
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    restoreAns();
                                }
                            }).create()
                            .show();
                }
            }
            break;
        }

            // --------------------------------------------------------------------

        case 4: {    // solve an algebraic equation of degree up to 10
            // V holds the roots as an n×1 matrix for display as [V]. If neither branch below fills
            // it, it stays empty.
            varname[0] = "y";
            varname[1] = "x";
            Matrix V = new Matrix();

            str = Methods.restoreChar(textMain.getText().toString());
            if (!keyentry && !str.equals("")) {
                if (!checkAlgebraicEquation()) {
                    Main.fse = fsersv;
                    return;
                }
                Cmplx[] x;
                int k, s, i;

                n = 0; k = 0;
                try {
                    // estimate the degree by substituting 1e16 for the variable
                    buff = Methods.restoreChar(textMain.getText().toString());
                    Main.parser.clear();
                    Main.parser.parse(buff.substring(0, buff.length() - 1));
                    if (Parser.vn != 1) {
                        Main.fse = fsersv;
                        toast = ToastL.makeText(context, R.string.toast_plural_variables, Toast.LENGTH_LONG, 18.0F);
                        toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        toast.show();
                        return;
                    }
                    ntoken = Parser.tn - 1;
                    nvar = Parser.vn;
                    varname[1] = Parser.variable[0];
                    v = varname[1];
                    // Substituting 1e16 gives p(1e16) ≈ c·10^(16n), and dividing log10 by 16
                    // recovers n. Example: 3x⁵ gives 3e80, log10 ≈ 80.48, /16 ≈ 5.03, which rounds
                    // to 5. The estimate is off when |c| is far from 1 by about 10^8 or more.
                    double constant = Math.pow(10.0, 16.0);
                    StringBuilder bffBuilder = new StringBuilder();
                    for (int j = 0; j < ntoken; j++) {
                        if (Parser.token[j].equals(v)) {
                            Parser.token[j] = '(' + Double.toString(constant) + ')';
                            Parser.attr[j] = 202;
                        }
                        bffBuilder.append(Parser.token[j]);
                    }
                    String bff = bffBuilder.toString();
                    Main.parser.clearWithoutVariables();
                    Parser.parse2nd = true;
                    Main.parser.parse(bff + '=');
                    Parser.parse2nd = false;
                    Main.parser.convToRPN();
                    if (!Main.parser.calculate()) {
                        Main.fse = fsersv;
                        toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                        toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        toast.show();
                        return;
                    }

                    int degree;
                    // An overflow is mapped to 20, which is above every degree accepted below.
                    if (!Main.buffer.equals("Infinity") && !Main.buffer.equals("-Infinity"))
                        degree = (int) Math.round(Math.log10(Math.abs(Double.parseDouble(Main.buffer))) / 16.0);
                    else
                        degree = 20;

                    // All 11 slots are cleared, so a coefficient for a power that does not appear
                    // stays zero.
                    for (i = 0; i < 11; i++) cfD[i] = new Cmplx();
                    Main.parser.clear();
                    Main.parser.parse(buff.substring(0, buff.length() - 1));
                    // The first occurrence of the variable must carry the highest power. A first
                    // exponent below the estimated degree means the terms are not in descending
                    // order, or the expression is not a polynomial.
                    for (i = 0; i < Parser.tn - 1; i++) {
                        if (Parser.token[i].equals(v)) {
                            // handle superscript (power with upper index)
                            if (Parser.token[i + 1].charAt(0) == '\u00b2'
                                    || Parser.token[i + 1].charAt(0) == '\u00b3'
                                    || Parser.token[i + 1].charAt(0) == '\u00b9'
                                    || Parser.token[i + 1].charAt(0) >= '\u2074' && Parser.token[i + 1].charAt(0) <= '\u2079') {
                                n = Integer.parseInt(Methods.fromSup(Parser.token[i + 1]));
                                k = i + 2;
                            } else if (Parser.token[i + 1].equals("^")) {
                                // An exponent with a decimal point is truncated toward zero.
                                if (!Parser.token[i + 2].contains(".")) n = Integer.parseInt(Parser.token[i + 2]);
                                else n = (int) Double.parseDouble(Parser.token[i + 2]);
                                k = i + 3;
                            } else {
                                // if there is no power operator, the degree is 1
                                n = 1; k = i + 1;
                            }
                            if (n < degree) {
                                Main.fse = fsersv;
                                toast = ToastL.makeText(context, R.string.toast_error_not_polynomial, Toast.LENGTH_LONG, 18.0F);
                                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                toast.show();
                                return;
                            }
                            if (n > 10) {
                                Main.fse = fsersv;
                                toast = ToastL.makeText(context, R.string.toast_error_degree_over10, Toast.LENGTH_LONG, 18.0F);
                                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                toast.show();
                                return;
                            }
                            // From here on, degree holds the actual leading exponent, and every
                            // later term must have a lower one.
                            degree = n;
                            // coefficient of X^n
                            if (i == 0) {
                                // if X is first, the coefficient of X^n is 1
                                cfD[0] = new Cmplx(1.0, 0.0);
                            } else if (i == 1) {
                                // if X is second, the coefficient of X^n is '-'=-1
                                cfD[0] = new Cmplx(-1.0, 0.0);
                            } else if (Parser.token[i - 1].equals("\uff65")) {
                                // coefficient joined by the dot operator
                                StringBuilder bffBuilder11 = new StringBuilder();
                                for (int j = 0; j < i - 1; j++) bffBuilder11.append(Parser.token[j]);
                                bff = bffBuilder11.toString();
                                // The parser state is backed up so the coefficient can be
                                // evaluated in isolation. It must be restored before the outer
                                // token scan continues.
                                Main.parser.backup();
                                Main.parser.clear();
                                Main.parser.parse(bff + '=');
                                Main.parser.convToRPN();
                                Main.parser.calculate();
                                // Attributes 202 and 162 give a real answer as text, and 163 gives
                                // a complex result in Parser.popC.
                                if (Main.ATTR_answer == 202 || Main.ATTR_answer == 162) {
                                    cfD[0] = new Cmplx(Double.parseDouble(Main.answer), 0.0);
                                } else if (Main.ATTR_answer == 163)
                                    cfD[0].assign(Parser.popC);
                                Main.parser.restore();
                            }
                            break;
                        }
                    }
                    // s carries the sign of the current term, taken from the last '+' or '−' token
                    // seen.
                    for (s = 1, i = k; i < Parser.tn - 1; i++) {
                        // compute the other coefficients
                        if (Parser.token[i].equals("+")) s = 1; else if (Parser.token[i].equals("\u2212")) s = -1;
                        StringBuilder bffBuilder11 = new StringBuilder();
                        // Tokens up to the next variable or the final '=' form the coefficient
                        // text. The outer index i jumps past the exponent, so the next scan starts
                        // at the following term.
                        for (int j = i + 1; j <= Parser.tn - 1; j++) {
                            if (Parser.token[j].equals(v)) {
                                int n1;
                                // handle upper suffix (power)
                                if (Parser.token[j + 1].charAt(0) == '\u00b2'
                                        || Parser.token[j + 1].charAt(0) == '\u00b3'
                                        || Parser.token[j + 1].charAt(0) == '\u00b9'
                                        || Parser.token[j + 1].charAt(0) >= '\u2074' && Parser.token[j + 1].charAt(0) <= '\u2079') {
                                    n1 = Integer.parseInt(Methods.fromSup(Parser.token[j + 1]));
                                    i = j + 1;
                                } else if (Parser.token[j + 1].equals("^")) {
                                    if (!Parser.token[j + 2].contains(".")) n1 = Integer.parseInt(Parser.token[j + 2]);
                                    else n1 = (int) Double.parseDouble(Parser.token[j + 2]);
                                    i = j + 2;
                                } else {
                                    n1 = 1; i = j;
                                }
                                // The exponents of later terms must fall strictly below the
                                // previous one. A repeated or rising power is rejected as a
                                // non-polynomial.
                                if (n1 >= degree) {
                                    Main.fse = fsersv;
                                    toast = ToastL.makeText(context, R.string.toast_error_not_polynomial, Toast.LENGTH_LONG, 18.0F);
                                    toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                    toast.show();
                                    return;
                                }
                                // A term with no coefficient text, such as "+x²", has a
                                // coefficient of ±1.
                                if (bffBuilder11.toString().equals("")) {
                                    // The index is n - n1 because cfD runs from the highest power.
                                    // Example: with n = 3, the coefficient of x goes to cfD[2].
                                    cfD[n - n1].assign(new Cmplx(s, 0.0));
                                } else {
                                    // A trailing dot operator between the coefficient and the
                                    // variable is dropped before the coefficient is evaluated.
                                    if (bffBuilder11.toString().endsWith("\uff65")) {
                                        bffBuilder11 = new StringBuilder(bffBuilder11.substring(0, bffBuilder11.length() - 1));
                                    }
                                    Main.parser.backup();
                                    Main.parser.clear();
                                    Main.parser.parse(bffBuilder11 + "=");
                                    Main.parser.convToRPN();
                                    Main.parser.calculate();
                                    if (Main.ATTR_answer == 202 || Main.ATTR_answer == 162) {
                                        cfD[n - n1] = new Cmplx(Double.parseDouble(Main.answer), 0.0);
                                    } else if (Main.ATTR_answer == 163)
                                        cfD[n - n1].assign(Parser.popC);
                                    if (s == -1)
                                        cfD[n - n1].assign(Cmplx.neg(cfD[n - n1]));
                                    Main.parser.restore();
                                }
                                break;
                            }
                            // if there is no X, the term is the constant term
                            if (Parser.token[j].equals("=")) {
                                i = j;
                                Main.parser.backup();
                                Main.parser.clear();
                                Main.parser.parse(bffBuilder11 + "=");
                                Main.parser.convToRPN();
                                Main.parser.calculate();
                                if (Main.ATTR_answer == 202 || Main.ATTR_answer == 162) {
                                    cfD[n] = new Cmplx(Double.parseDouble(Main.answer), 0.0);
                                } else if (Main.ATTR_answer == 163)
                                    cfD[n].assign(Parser.popC);
                                if (s == -1)
                                    cfD[n].assign(Cmplx.neg(cfD[n]));
                                Main.parser.restore();
                                break;
                            }
                            bffBuilder11.append(Parser.token[j]);
                        }
                    }
                    // copy the coefficients for Function1.dka()
                    x = new Cmplx[n];
                    for (i = 0; i < n; i++) x[i] = new Cmplx();
                    // dka receives a copy of the coefficients, so cfD is never changed by the root
                    // finder.
                    Cmplx[] cfD1 = new Cmplx[n + 1];
                    for (i = 0; i < n + 1; i++) cfD1[i] = new Cmplx(cfD[i]);
                    // calculate roots of the above polynomial
                    Function1.dka(cfD1, n, 1e-14, 1000, x);
                    // sort roots in descending order
                    for (i = 0; i < n - 1; i++) {
                        for (int j = i + 1; j < n; j++) {
                            if (x[i].x < x[j].x) {
                                temp.assign(x[i]); x[i].assign(x[j]); x[j].assign(temp);
                            } else if (Math.abs(x[i].x - x[j].x) < 1e-14) {
                                if (x[i].y < x[j].y) {
                                    temp.assign(x[i]); x[i].assign(x[j]); x[j].assign(temp);
                                }
                            }
                        }
                    }
                    // count close roots (conjugate pairs excluded) and round multiple roots to fewer digits
                    int[] flg = new int[n];
                    int[] cnt = new int[n];
                    int count;
                    for (i = 0; i < n; i++) { // initialization
                        flg[i] = 0;
                        cnt[i] = 1;
                    }
                    for (i = 0; i < n - 1; i++) {
                        if (flg[i] == 0) {
                            count = 1;
                            for (int j = i + 1; j < n; j++) {
                                boolean conjugate = Math.abs(x[i].y) > 1e-14
                                        && Cmplx.abs(Cmplx.sub(x[i], Cmplx.conj(x[j]))) < 1e-14;
                                if (!conjugate && Math.abs(x[i].r - x[j].r) < 0.001) {
                                    flg[i] = 1; flg[j] = 1; count++;
                                }
                            }
                            cnt[i] = count;
                            for (int j = i + 1; j < n; j++) {
                                if (flg[j] == 1) cnt[j] = count;
                            }
                        }
                    }
                    // The display precision shrinks as the multiplicity grows: 12 digits for a
                    // single root, 5 for a double root, and 3 for a triple or higher root.
                    // Multiple roots converge only to about 1/m of full precision.
                    for (i = 0; i < n; i++) {
                        if (cnt[i] == 1) x[i].assign(x[i].round(12));
                        else if (cnt[i] == 2) x[i].assign(x[i].round(5));
                        else if (cnt[i] == 3) x[i].assign(x[i].round(3));
                        else x[i].assign(x[i].round(3));
                    }
                    // make matrix from the roots
                    V = new Matrix(n, 1);
                    for (i = 0; i < n; i++) V.elmt[i][0] = new MatElement(x[i]);
                    // These indices assume n ≥ 1. A constant equation with n = 0 fails here and is
                    // reported by the catch.
                    ansMax = x[0].x;
                    ansMin = x[n - 1].x;

                } catch (Exception e) {
                    Main.fse = fsersv;
                    toast = ToastL.makeText(context, R.string.toast_error_in_processing, Toast.LENGTH_LONG, 18.0F);
                    toast.setGravity(Gravity.TOP, 0, Main.tpos);
                    toast.show();
                    return;
                }
            }
            v = varname[1];
            if (Character.isUpperCase(v.charAt(0))) varname[0] = "Y";

            if (keyentry) {
                Cmplx[] x;

                try {
                    // get highest power
                    n = Main.coeffNum - 1;

                    // copy the coefficients for Function1.dka()
                    x = new Cmplx[n];
                    for (int i = 0; i < n; i++) x[i] = new Cmplx();
                    Cmplx[] cfD1 = new Cmplx[n + 1];
                    for (int i = 0; i < n + 1; i++) cfD1[i] = new Cmplx(cfD[i]);
                    // calculate roots of the above polynomial
                    Main.VALID_answer = true;
                    Function1.dka(cfD1, n, 1e-14, 1000, x);
                    // sort roots in descending order
                    for (int i = 0; i < n - 1; i++) {
                        for (int j = i + 1; j < n; j++) {
                            if (x[i].x < x[j].x) {
                                temp.assign(x[i]); x[i].assign(x[j]); x[j].assign(temp);
                            } else if (Math.abs(x[i].x - x[j].x) < 1e-14) {
                                if (x[i].y < x[j].y) {
                                    temp.assign(x[i]); x[i].assign(x[j]); x[j].assign(temp);
                                }
                            }
                        }
                    }
                    // count close roots (conjugate pairs excluded) and round multiple roots to fewer digits
                    int count;
                    int[] flg = new int[n];
                    int[] cnt = new int[n];
                    for (int i = 0; i < n; i++) { // initialization
                        flg[i] = 0;
                        cnt[i] = 1;
                    }
                    for (int i = 0; i < n - 1; i++) {
                        if (flg[i] == 0) {
                            count = 1;
                            for (int j = i + 1; j < n; j++) {
                                boolean conjugate = Math.abs(x[i].y) > 1e-14
                                        && Cmplx.abs(Cmplx.sub(x[i], Cmplx.conj(x[j]))) < 1e-14;
                                if (!conjugate && Math.abs(x[i].r - x[j].r) < 0.001) {
                                    flg[i] = 1; flg[j] = 1; count++;
                                }
                            }
                            cnt[i] = count;
                            for (int j = i + 1; j < n; j++) {
                                if (flg[j] == 1) cnt[j] = count;
                            }
                        }
                    }
                    for (int i = 0; i < n; i++) {
                        if (cnt[i] == 1) x[i].assign(x[i].round(12));
                        else if (cnt[i] == 2) x[i].assign(x[i].round(5));
                        else if (cnt[i] == 3) x[i].assign(x[i].round(3));
                        else x[i].assign(x[i].round(3));
                    }
                    // make matrix from roots
                    V = new Matrix(n, 1);
                    for (int i = 0; i < n; i++) V.elmt[i][0] = new MatElement(x[i]);
                    ansMax = x[0].x;
                    ansMin = x[n - 1].x;

                    // make buff by polynomial
                    buff = "";
                    // Here Main.coeff[i+1] is the text of cfD[i], offset by one. Some branches
                    // rewrite these strings in place to flip their signs, so Main.coeff is not
                    // kept as entered.
                    if (n == 1) {
                        if (cfD[0].x == 1.0 && cfD[0].y == 0.0) buff = "x";
                        else if (cfD[0].x == 0.0 && cfD[0].y == 1.0)
                            buff = "ix";
                        else if (cfD[0].x == -1.0 && cfD[0].y == 0.0)
                            buff = "-x";
                        else if (cfD[0].x == 0.0 && cfD[0].y == -1.0)
                            buff = "-ix";
                        else if (cfD[0].x > 0.0) buff = Main.coeff[1] + 'x';
                        else if (cfD[0].x < 0.0) {
                            // For a coefficient with a negative real part, the leading '-' is
                            // removed and the sign of the imaginary part is flipped. A '-' is then
                            // written before the whole coefficient.
                            Main.coeff[1] = Main.coeff[1].replace("-", "");
                            if (cfD[0].y < 0.0)
                                Main.coeff[1] = Main.coeff[1].replace("\u2212", "+");
                            else Main.coeff[1] = Main.coeff[1].replace("+", "\u2212");
                            buff = "-" + Main.coeff[1] + 'x';
                        } else buff = Main.coeff[1] + 'x';
                        if (!Main.coeff[2].equals("")) {
                            if (!Main.coeff[2].startsWith("-")) buff += '+' + Main.coeff[2];
                            else {
                                Main.coeff[2] = Main.coeff[2].replace("-", "");
                                buff += "\u2212" + Main.coeff[2];
                            }
                        }
                    } else {
                        if (cfD[0].x == 1.0 && cfD[0].y == 0.0)
                            buff = "x" + Methods.toSup(Integer.toString(n));
                        else if (cfD[0].x == 0.0 && cfD[0].y == 1.0)
                            buff = "ix" + Methods.toSup(Integer.toString(n));
                        else if (cfD[0].x == -1.0 && cfD[0].y == 0.0)
                            buff = "-x" + Methods.toSup(Integer.toString(n));
                        else if (cfD[0].x == 0.0 && cfD[0].y == -1.0)
                            buff = "-ix" + Methods.toSup(Integer.toString(n));
                        else {
                            if (cfD[0].x > 0.0) buff = Main.coeff[1] + 'x';
                            else if (cfD[0].x < 0.0) {
                                Main.coeff[1] = Main.coeff[1].replace("-", "");
                                if (cfD[0].y < 0.0)
                                    Main.coeff[1] = Main.coeff[1].replace("\u2212", "+");
                                else Main.coeff[1] = Main.coeff[1].replace("+", "\u2212");
                                buff = "-" + Main.coeff[1] + 'x';
                            } else buff = Main.coeff[1] + 'x';
                            buff += Methods.toSup(Integer.toString(n));
                        }
                        for (int i = 1; i < n; i++) {
                            if (cfD[i].x == 1.0 && cfD[i].y == 0.0)
                                buff += "+x";
                            else if (cfD[i].x == 0.0 && cfD[i].y == 1.0)
                                buff += "+ix";
                            else if (cfD[i].x == -1.0 && cfD[i].y == 0.0)
                                buff += "\u2212x";
                            else if (cfD[i].x == 0.0 && cfD[i].y == -1.0)
                                buff += "\u2212ix";
                            else if (cfD[i].x > 0.0) buff += "+" + Main.coeff[i + 1] + 'x';
                            else if (cfD[i].x < 0.0) {
                                Main.coeff[i + 1] = Main.coeff[i + 1].replace("-", "");
                                if (cfD[i].y < 0.0)
                                    Main.coeff[i + 1] = Main.coeff[i + 1].replace("\u2212", "+");
                                else Main.coeff[i + 1] = Main.coeff[i + 1].replace("+", "\u2212");
                                buff += "\u2212" + Main.coeff[i + 1] + 'x';
                            } else if (cfD[i].y > 0.0)
                                buff += "+" + Main.coeff[i + 1] + 'x';
                            else if (cfD[i].y < 0.0) {
                                Main.coeff[i + 1] = Main.coeff[i + 1].replace("-", "");
                                buff += "\u2212" + Main.coeff[i + 1] + 'x';
                            }
                            // No exponent is written for the linear term, where i = n-1, or for
                            // zero coefficients.
                            if (!Main.coeff[i + 1].equals("0") && !Main.coeff[i + 1].equals("0.0") && i < n - 1)
                                buff += Methods.toSup(Integer.toString(n - i));
                        }
                        if (!Main.coeff[n + 1].equals("0") && !Main.coeff[n + 1].equals("0.0")) {
                            if (!Main.coeff[n + 1].startsWith("-")) buff += '+' + Main.coeff[n + 1];
                            else {
                                Main.coeff[n + 1] = Main.coeff[n + 1].replace("-", "");
                                buff += "\u2212" + Main.coeff[n + 1];
                            }
                        }
                    }
                    buff += "=0";
                } catch (Exception e) {
                    Main.fse = fsersv;
                    toast = ToastL.makeText(context, R.string.toast_error_in_processing, Toast.LENGTH_LONG, 18.0F);
                    toast.setGravity(Gravity.TOP, 0, Main.tpos);
                    toast.show();
                    return;
                }
            }

            // Mode 3 is used while the formula is stored. A recalled formula is overwritten in
            // place instead of being saved again.
            Main.formulaBuff = buff;
            modersv = Main.mode; Main.mode = 3; Main.preservingFormula = Main.formulaBuff;
            if (Main.recalledFormula.equals(Main.formulaBuff)) {
                Methods.moveFormula(); Methods.overWriteFormula(); Main.recalledFormula = "";
            } else Methods.saveFormula();

            // The roots are published as matrix V in slot 0, and evaluating "[V]=" turns them into
            // the current answer.
            Main.matrices[0] = new Matrix(V);
            Main.matName[0] = "V";
            Main.parser.clear();
            Main.parser.parse("[V]=");
            Main.parser.convToRPN();
            Main.parser.calculate();
            Main.VALID_answer = true;
            Main.answerTag = v + "\u208e =";
            textMain.add("\n" + Main.answerTag);
            textMain.add("\n" + Main.answer);
            Main.mname = v;
            Methods.saveResult();
            Main.mode = modersv;

            // The answer is reserved before the plot dialog opens, and restoreAns() in both
            // buttons undoes this.
            reserveAns();

            // draw the function
            Main.parser.clear();
            // The "=0" added above is removed from the display formula before plotting.
            buff = buff.substring(0, buff.length() - 2);
            for (int i = 0; i < n + 1; i++) {
                // If any coefficient has an imaginary part above 1e-15, only the real part of the
                // polynomial is plotted.
                if (Math.abs(cfD[i].y) > 1e-15) {
                    buff = "Re(" + buff + ")";
                    break;
                }
            }
            if (Main.parser.parse(buff + '=')) {
                if (composeFunction()) {
                    graphTitle = context.getResources().getString(R.string.equation_graph_title);
                    verticalAxis = varname[0]; horizontalAxis = varname[1];
                    equation = varname[0] + '=' + buff;
                    if (Cmplx.roundToZero(V.elmt[0][0].cmplx).y == 0.0)
                        condition1 = v + "\u2081=" + Main.formatData(Double.toString(V.elmt[0][0].cmplx.x));
                    else condition1 = v + "\u2081=" + Cmplx.toString1(V.elmt[0][0].cmplx);
                    // The plot shows at most four roots. From five onward an ellipsis is shown.
                    if (n >= 2) {
                            if (Cmplx.roundToZero(V.elmt[1][0].cmplx).y == 0.0)
                                condition2 = v + "\u2082=" + Main.formatData(Double.toString(V.elmt[1][0].cmplx.x));
                            else condition2 = v + "\u2082=" + Cmplx.toString1(V.elmt[1][0].cmplx);
                    }
                    if (n >= 3) {
                            if (Cmplx.roundToZero(V.elmt[2][0].cmplx).y == 0.0)
                                condition3 = v + "\u2083=" + Main.formatData(Double.toString(V.elmt[2][0].cmplx.x));
                            else condition3 = v + "\u2083=" + Cmplx.toString1(V.elmt[2][0].cmplx);
                    }
                    if (n >= 4) {
                            if (Cmplx.roundToZero(V.elmt[3][0].cmplx).y == 0.0)
                                condition4 = v + "\u2084=" + Main.formatData(Double.toString(V.elmt[3][0].cmplx.x));
                            else condition4 = v + "\u2084=" + Cmplx.toString1(V.elmt[3][0].cmplx);
                    }
                    if (n >= 5) {
                        condition5 = "         ...";
                    }

                    new AlertDialog.Builder(context)
                            .setIcon(0)
                            .setTitle(R.string.dialog_title_equation)
                            .setMessage(R.string.dialog_message_plot_equation)
                            .setPositiveButton(R.string.dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    plotType = 1;
                                    plotEquation();
                                    restoreAns();
                                }
                            })
                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    restoreAns();
                                }
                            }).create()
                            .show();
                }
            }
            break;
        }

            // --------------------------------------------------------------------

        case 5: {    // solve simultaneous equations of 2 equations and 2 unknowns by Cramer's rule
            double a1 = cf[0][0];
            double b1 = cf[0][1];
            double c1 = cf[0][2];
            double a2 = cf[1][0];
            double b2 = cf[1][1];
            double c2 = cf[1][2];

            // Cramer's rule is used here, and a determinant within 1e-14 of zero is reported as
            // having no solution. A dependent system with infinitely many solutions is reported
            // the same way.
            double d = a1 * b2 - a2 * b1;
            if (Math.abs(d) <= 1e-14) { // the equations have no solution.
                noSolution();
                break;
            }

            modersv = Main.mode; Main.mode = 1;
            double dd;

            dd = b2 * c1 - b1 * c2;
            // When both numerator and determinant hold integer values, the answer is passed on as
            // an exact fraction such as "7/3", so the calculator can show it as a fraction and not
            // as a rounded decimal.
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\nx=" + Main.answer);

            dd = -a2 * c1 + a1 * c2;
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            // VALID_answer is held false while parsing and set true only before calculate(). The
            // previous unknown's answer is saved by then, and the parse of the next one leaves it
            // untouched.
            Main.VALID_answer = false;
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\ny=" + Main.answer);

            // A value of 2 for dispContent marks the display as holding a multi-line result.
            Main.dispContent = 2;
            Main.mode = modersv;
            break;
        }

        case 6: {    // solve simultaneous equations of 3 equations and 3 unknowns by Cramer's rule
            double a1 = cf[0][0];
            double b1 = cf[0][1];
            double c1 = cf[0][2];
            double d1 = cf[0][3];

            double a2 = cf[1][0];
            double b2 = cf[1][1];
            double c2 = cf[1][2];
            double d2 = cf[1][3];

            double a3 = cf[2][0];
            double b3 = cf[2][1];
            double c3 = cf[2][2];
            double d3 = cf[2][3];

            // This is the 3×3 determinant written out by the rule of Sarrus.
            double d = a1 * b2 * c3 + b1 * c2 * a3 + c1 * a2 * b3 - c1 * b2 * a3 - b1 * a2 * c3 - a1 * c2 * b3;
            if (Math.abs(d) <= 1e-14) { // the equations have no solution.
                noSolution();
                break;
            }

            modersv = Main.mode; Main.mode = 1;
            double dd;

            // Each numerator is the dot product of one adjugate row with the right-hand side d1,
            // d2, d3.
            dd = (b2 * c3 - c2 * b3) * d1 + (c1 * b3 - b1 * c3) * d2 + (b1 * c2 - c1 * b2) * d3;
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\nx=" + Main.answer);

            dd = (c2 * a3 - a2 * c3) * d1 + (a1 * c3 - c1 * a3) * d2 + (c1 * a2 - a1 * c2) * d3;
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            Main.VALID_answer = false;
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\ny=" + Main.answer);

            dd = (a2 * b3 - b2 * a3) * d1 + (b1 * a3 - a1 * b3) * d2 + (a1 * b2 - b1 * a2) * d3;
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            Main.VALID_answer = false;
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\nz=" + Main.answer);

            Main.dispContent = 2;
            Main.mode = modersv;
            break;
        }

        case 7: {    // solve simultaneous equations of 4 equations and 4 unknowns by Cramer's rule
            double a11 = cf[0][0];
            double a12 = cf[0][1];
            double a13 = cf[0][2];
            double a14 = cf[0][3];
            double e1 = cf[0][4];
            double a21 = cf[1][0];
            double a22 = cf[1][1];
            double a23 = cf[1][2];
            double a24 = cf[1][3];
            double e2 = cf[1][4];
            double a31 = cf[2][0];
            double a32 = cf[2][1];
            double a33 = cf[2][2];
            double a34 = cf[2][3];
            double e3 = cf[2][4];
            double a41 = cf[3][0];
            double a42 = cf[3][1];
            double a43 = cf[3][2];
            double a44 = cf[3][3];
            double e4 = cf[3][4];

            // determinant
            double d = a11 * a22 * a33 * a44 + a11 * a23 * a34 * a42 + a11 * a24 * a32 * a43
                    + a12 * a21 * a34 * a43 + a12 * a23 * a31 * a44 + a12 * a24 * a33 * a41
                    + a13 * a21 * a32 * a44 + a13 * a22 * a34 * a41 + a13 * a24 * a31 * a42
                    + a14 * a21 * a33 * a42 + a14 * a22 * a31 * a43 + a14 * a23 * a32 * a41
                    - a11 * a22 * a34 * a43 - a11 * a23 * a32 * a44 - a11 * a24 * a33 * a42
                    - a12 * a21 * a33 * a44 - a12 * a23 * a34 * a41 - a12 * a24 * a31 * a43
                    - a13 * a21 * a34 * a42 - a13 * a22 * a31 * a44 - a13 * a24 * a32 * a41
                    - a14 * a21 * a32 * a43 - a14 * a22 * a33 * a41 - a14 * a23 * a31 * a42;
            if (Math.abs(d) <= 1e-14) { // the equations have no solution.
                noSolution();
                break;
            }

            // cofactors (adjugate matrix)
            double b11 = a22 * a33 * a44 + a23 * a34 * a42 + a24 * a32 * a43 - a22 * a34 * a43
                    - a23 * a32 * a44 - a24 * a33 * a42;
            double b12 = a12 * a34 * a43 + a13 * a32 * a44 + a14 * a33 * a42 - a12 * a33 * a44
                    - a13 * a34 * a42 - a14 * a32 * a43;
            double b13 = a12 * a23 * a44 + a13 * a24 * a42 + a14 * a22 * a43 - a12 * a24 * a43
                    - a13 * a22 * a44 - a14 * a23 * a42;
            double b14 = a12 * a24 * a33 + a13 * a22 * a34 + a14 * a23 * a32 - a12 * a23 * a34
                    - a13 * a24 * a32 - a14 * a22 * a33;
            double b21 = a21 * a34 * a43 + a23 * a31 * a44 + a24 * a33 * a41 - a21 * a33 * a44
                    - a23 * a34 * a41 - a24 * a31 * a43;
            double b22 = a11 * a33 * a44 + a13 * a34 * a41 + a14 * a31 * a43 - a11 * a34 * a43
                    - a13 * a31 * a44 - a14 * a33 * a41;
            double b23 = a11 * a24 * a43 + a13 * a21 * a44 + a14 * a23 * a41 - a11 * a23 * a44
                    - a13 * a24 * a41 - a14 * a21 * a43;
            double b24 = a11 * a23 * a34 + a13 * a24 * a31 + a14 * a21 * a33 - a11 * a24 * a33
                    - a13 * a21 * a34 - a14 * a23 * a31;
            double b31 = a21 * a32 * a44 + a22 * a34 * a41 + a24 * a31 * a42 - a21 * a34 * a42
                    - a22 * a31 * a44 - a24 * a32 * a41;
            double b32 = a11 * a34 * a42 + a12 * a31 * a44 + a14 * a32 * a41 - a11 * a32 * a44
                    - a12 * a34 * a41 - a14 * a31 * a42;
            double b33 = a11 * a22 * a44 + a12 * a24 * a41 + a14 * a21 * a42 - a11 * a24 * a42
                    - a12 * a21 * a44 - a14 * a22 * a41;
            double b34 = a11 * a24 * a32 + a12 * a21 * a34 + a14 * a22 * a31 - a11 * a22 * a34
                    - a12 * a24 * a31 - a14 * a21 * a32;
            double b41 = a21 * a33 * a42 + a22 * a31 * a43 + a23 * a32 * a41 - a21 * a32 * a43
                    - a22 * a33 * a41 - a23 * a31 * a42;
            double b42 = a11 * a32 * a43 + a12 * a33 * a41 + a13 * a31 * a42 - a11 * a33 * a42
                    - a12 * a31 * a43 - a13 * a32 * a41;
            double b43 = a11 * a23 * a42 + a12 * a21 * a43 + a13 * a22 * a41 - a11 * a22 * a43
                    - a12 * a23 * a41 - a13 * a21 * a42;
            double b44 = a11 * a22 * a33 + a12 * a23 * a31 + a13 * a21 * a32 - a11 * a23 * a32
                    - a12 * a21 * a33 - a13 * a22 * a31;

            modersv = Main.mode; Main.mode = 1;
            double dd;

            dd = b11 * e1 + b12 * e2 + b13 * e3 + b14 * e4;
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\nx\u2081=" + Main.answer);

            dd = b21 * e1 + b22 * e2 + b23 * e3 + b24 * e4;
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            Main.VALID_answer = false;
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\nx\u2082=" + Main.answer);

            dd = b31 * e1 + b32 * e2 + b33 * e3 + b34 * e4;
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            Main.VALID_answer = false;
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\nx\u2083=" + Main.answer);

            dd = b41 * e1 + b42 * e2 + b43 * e3 + b44 * e4;
            if (Parser.equivInt(dd) && Parser.equivInt(d)) {
                buff = Long.toString((long) dd) + '/' + Long.toString((long) d);
            } else {
                buff = Double.toString(dd / d);
            }
            Main.VALID_answer = false;
            Main.parser.clear(); Main.parser.parse(buff + '='); Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            Main.answer = Main.formatData(Main.answer);
            Methods.saveResult();
            textMain.add("\nx\u2084=" + Main.answer);

            Main.dispContent = 2;
            Main.mode = modersv;
            break;
        }

        case 8: {    // solve simultaneous equations given as a matrix
            if (!checkMatrix()) {
                Main.fse = fsersv;
                return;
            }
            // The matrix itself is taken from Main.matrices[0], after checkMatrix has passed. The
            // text is only stored in the history.
            Main.formulaBuff = Methods.restoreChar(textMain.getText().toString());
            modersv = Main.mode; Main.mode = 4; Main.preservingFormula = Main.formulaBuff;
            if (Main.recalledFormula.equals(Main.formulaBuff)) {
                Methods.moveFormula(); Methods.overWriteFormula(); Main.recalledFormula = "";
            } else Methods.saveFormula();

            Matrix vx = new Matrix(Matrix.solveSimultaneousEquations(Main.matrices[0]));
            Main.answerTag = "x\u208e =";
            Main.VALID_answer = true; Main.ATTR_buffer = 129; Main.ATTR_answer = 129;
            Main.answer = Matrix.toString(vx);
            textMain.add("\n" + Main.answerTag);
            textMain.add("\n" + Main.answer);
            Main.mname = "x";
            // The answer lives in matrix answer slot 0. popS and buffer point at "[0]", so
            // saveResult stores a reference to that slot.
            Parser.popS = "[0]";        // result place: [0]
            Parser.matrixAnswers[0] = new Matrix(vx);
            Main.buffer = "[0]";    // expression for saveResult()  (answer=[0])
            Methods.saveResult();
            Main.mode = modersv;
            break;
        }

        case 9:     // solve differential equations (first type)
            if (!checkEquation()) {
                Main.fse = fsersv;
                return;
            }
            if (!composeDiffEquation1()) {
                Main.fse = fsersv;
                return;
            }

            setupInitCond1();
            break;

        case 10:    // solve differential equations (second type)
            if (!checkEquation()) {
                Main.fse = fsersv;
                return;
            }
            if (!composeDiffEquation2()) {
                Main.fse = fsersv;
                return;
            }

            setupInitCond2();
            break;

        case 11:    // differentiate a function (diff_type 1)
            if (!checkFunctionExpression()) {
                Main.fse = fsersv;
                return;
            }
            Main.parser.clear();
            // Only the right-hand side of "f=..." is parsed, and exactly one variable is allowed.
            if (Main.parser.parse(str.substring(str.indexOf("=") + 1) + '=') && Parser.vn == 1) {
                if (!composeFunction()) {
                    Main.fse = fsersv;
                    return;
                }

                graphTitle = context.getResources().getString(R.string.differential_title1);
                equation = str;
                // The function name is the first character of str, such as the "y" in "y=...".
                varname[0] = "" + str.charAt(0);
                verticalAxis = varname[0];
                horizontalAxis = varname[1];
                // use an upper case function name when the variable is upper case
                if (varname[1].equals(varname[1].toUpperCase())) varname[0] = varname[0].toUpperCase();
                modersv = Main.mode; Main.mode = 1; Main.preservingFormula = str;
                if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                    Main.formulaBuff = str;
                    if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                    else Methods.moveFormula();
                }
                Main.mode = modersv;

                // diff_type tells setupDifferential which variant to run, and it must be set
                // before the call.
                diff_type = 1;
                setupDifferential();
                break;
            } else {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // --------------------------------------------------------------------

        case 12:    // differentiate a function (diff_type 2)
            if (!checkFunctionExpression()) {
                Main.fse = fsersv;
                return;
            }
            Main.parser.clear();
            if (Main.parser.parse(str.substring(str.indexOf("=") + 1) + '=') && Parser.vn == 1) {
                if (!composeFunction()) {
                    Main.fse = fsersv;
                    return;
                }

                graphTitle = context.getResources().getString(R.string.differential_title2);
                equation = str;
                condition1 = ""; condition2 = ""; condition3 = ""; condition4 = "";
                varname[0] = "" + str.charAt(0);
                verticalAxis = varname[0];
                horizontalAxis = varname[1];
                // use an upper case function name when the variable is upper case
                if (varname[1].equals(varname[1].toUpperCase())) varname[0] = varname[0].toUpperCase();
                modersv = Main.mode; Main.mode = 1; Main.preservingFormula = str;
                if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                    Main.formulaBuff = str;
                    if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                    else Methods.moveFormula();
                }
                Main.mode = modersv;

                diff_type = 2;
                setupDifferential();
                break;
            } else {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // --------------------------------------------------------------------

        case 13:    // numerical integration by Simpson's rule
            if (!checkFunctionExpression()) {
                Main.fse = fsersv;
                return;
            }
            Main.parser.clear();
            if (Main.parser.parse(str.substring(str.indexOf("=") + 1) + '=') && Parser.vn == 1) {
                if (!composeFunction()) {
                    Main.fse = fsersv;
                    return;
                }

                graphTitle = context.getResources().getString(R.string.integral_graph_title1);
                equation = str;
                condition1 = ""; condition2 = ""; condition3 = ""; condition4 = "";
                varname[0] = "" + str.charAt(0);
                verticalAxis = varname[0];
                horizontalAxis = varname[1];
                // use an upper case function name when the variable is upper case
                if (varname[1].equals(varname[1].toUpperCase())) varname[0] = varname[0].toUpperCase();
                modersv = Main.mode; Main.mode = 1; Main.preservingFormula = str;
                if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                    Main.formulaBuff = str;
                    if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                    else Methods.moveFormula();
                }
                Main.mode = modersv;

                setupSimpson();
                break;

            } else {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // --------------------------------------------------------------------

        case 14:    // numerical integration by Romberg integration
            if (!checkFunctionExpression()) {
                Main.fse = fsersv;
                return;
            }
            Main.parser.clear();
            if (Main.parser.parse(str.substring(str.indexOf("=") + 1) + '=') && Parser.vn == 1) {
                if (!composeFunction()) {
                    Main.fse = fsersv;
                    return;
                }

                graphTitle = context.getResources().getString(R.string.integral_graph_title2);
                equation = str;
                condition1 = ""; condition2 = ""; condition3 = ""; condition4 = "";
                varname[0] = "" + str.charAt(0);
                verticalAxis = varname[0];
                horizontalAxis = varname[1];
                // use an upper case function name when the variable is upper case
                if (varname[1].equals(varname[1].toUpperCase())) varname[0] = varname[0].toUpperCase();
                modersv = Main.mode; Main.mode = 1; Main.preservingFormula = str;
                if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                    Main.formulaBuff = str;
                    if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                    else Methods.moveFormula();
                }
                Main.mode = modersv;

                setupRomberg();
                break;
            } else {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // --------------------------------------------------------------------

        case 15:     // numerical integration by the double exponential formula (interval type 1)
            if (!checkFunctionExpression()) {
                Main.fse = fsersv;
                return;
            }
            Main.parser.clear();
            if (Main.parser.parse(str.substring(str.indexOf("=") + 1) + '=') && Parser.vn == 1) {
                if (!composeFunction()) {
                    Main.fse = fsersv;
                    return;
                }

                // interval_type picks the interval form inside setupDoubleExponentialA. Types 1 to
                // 3 share that setup, and type 4 uses setupDoubleExponentialB.
                interval_type = 1;
                setupDoubleExponentialA();
                break;

            } else {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // --------------------------------------------------------------------

        case 16:     // numerical integration by the double exponential formula (interval type 2)
            if (!checkFunctionExpression()) {
                Main.fse = fsersv;
                return;
            }
            Main.parser.clear();
            if (Main.parser.parse(str.substring(str.indexOf("=") + 1) + '=') && Parser.vn == 1) {
                if (!composeFunction()) {
                    Main.fse = fsersv;
                    return;
                }

                interval_type = 2;
                setupDoubleExponentialA();
                break;

            } else {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // --------------------------------------------------------------------

        case 17:     // numerical integration by the double exponential formula (interval type 3)
            if (!checkFunctionExpression()) {
                Main.fse = fsersv;
                return;
            }
            Main.parser.clear();
            if (Main.parser.parse(str.substring(str.indexOf("=") + 1) + '=') && Parser.vn == 1) {
                if (!composeFunction()) {
                    Main.fse = fsersv;
                    return;
                }

                interval_type = 3;
                setupDoubleExponentialA();
                break;

            } else {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // --------------------------------------------------------------------

        case 18:    // numerical integration by the double exponential formula (interval type 4)
            if (!checkFunctionExpression()) {
                Main.fse = fsersv;
                return;
            }
            Main.parser.clear();
            if (Main.parser.parse(str.substring(str.indexOf("=") + 1) + '=') && Parser.vn == 1) {
                if (!composeFunction()) {
                    Main.fse = fsersv;
                    return;
                }

                interval_type = 4;
                setupDoubleExponentialB();
                break;
            } else {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_illegal_function, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // --------------------------------------------------------------------

        case 19:     // root finding (type 1)
            if (!checkEquation()) {
                Main.fse = fsersv;
                return;
            }

            Main.varExist = false;
            // get the variable
            Main.parser.clear();
            equation = str;
            if (!Main.parser.parse(str.substring(0, str.length() - 1))) {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_invalid_equation, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }
            nvar = Parser.vn;
            if (nvar != 1) {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_plural_variables, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            v = Parser.variable[0];
            horizontalAxis = v;
            if (Character.isUpperCase(v.charAt(0))) {
                // The display equation is built from str without its trailing "=0". For example,
                // "x²−2=0" becomes "y=x²−2".
                verticalAxis = "Y"; equation = "Y=" + equation.substring(0, str.length() - 2);
            } else {
                verticalAxis = "y"; equation = "y=" + equation.substring(0, str.length() - 2);
            }
            if (!composeFunction()) {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_error_in_equation, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }

            // preservingFormula leaves out the "=0", but formulaBuff keeps the full str.
            modersv = Main.mode; Main.mode = 1; Main.preservingFormula = str.substring(0, str.length() - 2);
            if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                Main.formulaBuff = str;
                if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                else Methods.moveFormula();
            }
            Main.mode = modersv;

            // The root value is filled in by the root-finding dialog after this prefix.
            condition1 = Parser.variable[0] + '=';

            // rootFinding tells setupRootFinding which method to use, and it must be set before
            // the call.
            rootFinding = 1;
            setupRootFinding();
            break;

            // --------------------------------------------------------------------

        case 20:    // root finding (type 2)
            if (!checkEquation()) {
                Main.fse = fsersv;
                return;
            }

            Main.varExist = false;
            // get the variable
            Main.parser.clear();
            equation = str;
            if (!Main.parser.parse(str.substring(0, str.length() - 1))) {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_invalid_equation, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }
            nvar = Parser.vn;
            if (nvar != 1) {
                Main.fse = fsersv;
                toast = ToastL.makeText(context, R.string.toast_plural_variables, Toast.LENGTH_LONG, 18.0F);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
                return;
            }
            v = Parser.variable[0];
            horizontalAxis = v;
            if (Character.isUpperCase(v.charAt(0))) {
                verticalAxis = "Y"; equation = "Y=" + equation.substring(0, str.length() - 2);
            } else {
                verticalAxis = "y"; equation = "y=" + equation.substring(0, str.length() - 2);
            }
            if (!composeFunction()) {
                Main.fse = fsersv;
                return;
            }

            modersv = Main.mode; Main.mode = 1; Main.preservingFormula = str.substring(0, str.length() - 2);
            if (!Main.preservingFormula.equals(Main.fringBuff2[Main.prevptr[Main.prevcurrent]])) {
                Main.formulaBuff = str;
                if (!Main.formulaBuff.equals(Main.recalledFormula)) Methods.saveFormula();
                else Methods.moveFormula();
            }
            Main.mode = modersv;

            condition1 = Parser.variable[0] + '=';

            rootFinding = 2;
            setupRootFinding();
            break;

        default:
            break;
        }
        // This restores Main.fse for every case that reaches the end with break.
        Main.fse = fsersv;
        } catch (Exception e) {
            // Any exception not caught inside a case still restores Main.fse before its toast is
            // shown.
            Main.fse = fsersv;
            toast = ToastL.makeText(context, R.string.toast_error_in_calculating, Toast.LENGTH_LONG, 18.0F);
            toast.setGravity(Gravity.TOP, 0, Main.tpos);
            toast.show();
        }
    }

	/*
	 * Helpers that check the input text, save and restore parser state, solve
	 * linear, quadratic, cubic and quartic equations, and show the answers.
	 */

    private static LinearLayout.LayoutParams createParam(int w, int h) {
        return new LinearLayout.LayoutParams(w, h);
    }

    /**
     * Uses str as already set by the caller; unlike checkEquation it does not re-read the editor.
     */
    private static boolean checkAlgebraicEquation() {
        boolean ret = false;
        if (str.length() == 1) {
            if (((str.charAt(0) >= 'A') && (str.charAt(0) <= 'Z')) || ((str.charAt(0) >= 'a')
                    && (str.charAt(0) <= 'z'))) {
                // A lone letter becomes an equation in that variable set to zero. For example, "x"
                // becomes "x=0".
                str += "=0";
                textMain.clear();
                textMain.add(str);
                ret = true;
            } // 未处理单独数字的情形
        } else {
            // Only the first line is kept. Clearing VALID_answer stops a previous answer below the
            // input from being reused.
            nlpos = str.indexOf("\n");
            if (nlpos != -1) {
                str = str.substring(0, nlpos);
                textMain.clear();
                textMain.add(str);
                Main.VALID_answer = false;
            }
            // A leading "X=" prefix is dropped so the rest is read as the left side of an
            // equation.
            if ((((str.charAt(0) >= 'A') && (str.charAt(0) <= 'Z')) || ((str.charAt(0) >= 'a')
                    && (str.charAt(0) <= 'z'))) && (str.charAt(1) == '=')) {
                str = str.substring(2);
            }
            // The text is normalized to end in "=0". "x+1" becomes "x+1=0", "x+1=" becomes
            // "x+1=0", and "x-0=0" stays as it is.
            if (str.endsWith("0")) {
                if (!str.endsWith("=0")) {
                    textMain.add("=0");
                    str += "=0";
                }
            } else if (str.endsWith("=")) {
                textMain.add("0");
                str += "0";
            } else {
                textMain.add("=0");
                str += "=0";
            }
            // The editor is rewritten with the full normalized text, replacing the partial appends
            // made just above.
            textMain.clear();
            textMain.add(str);
            ret = true;
        }
        return ret;
    }

    private static boolean checkEquation() {
        boolean ret = false;
        str = Methods.restoreChar(textMain.getText().toString());
        if (str.equals("")) {
            String title = context.getString(R.string.dialog_title_function_and_equation);
            htmlsource = context.getString(R.string.dialog_message_function_and_equation);
            Methods.displayGuidance(title, htmlsource);
        } else {
            nlpos = str.indexOf("\n");
            if (nlpos != -1) {
                str = str.substring(0, nlpos);
                textMain.clear();
                textMain.add(str);
                Main.VALID_answer = false;
            }
            if ((((str.charAt(0) >= 'A') && (str.charAt(0) <= 'Z')) || ((str.charAt(0) >= 'a')
                    && (str.charAt(0) <= 'z'))) && (str.charAt(1) == '=')) {
                str = str.substring(2);
            }
            if (str.endsWith("0")) {
                if (!str.endsWith("=0")) {
                    textMain.add("=0");
                    str += "=0";
                }
            } else if (str.endsWith("=")) {
                textMain.add("0");
                str += "0";
            } else {
                textMain.add("=0");
                str += "=0";
            }
            textMain.clear();
            textMain.add(str);
            ret = true;
        }
        return ret;
    }

    private static boolean checkFunctionExpression() {
        boolean ret = false;
        str = Methods.restoreChar(textMain.getText().toString());
        if (str.equals("")) {
            String title = context.getString(R.string.dialog_title_function_and_equation);
            htmlsource = context.getString(R.string.dialog_message_function_and_equation);
            Methods.displayGuidance(title, htmlsource);
        } else {
            nlpos = str.indexOf("\n");
            if (nlpos != -1) {
                str = str.substring(0, nlpos);
                textMain.clear();
                textMain.add(str);
                Main.VALID_answer = false;
            }
            // A trailing "=0" is removed, because a function is entered as an expression, not an
            // equation.
            if (str.endsWith("=0")) {
                str = str.substring(0, str.length() - 2);
                textMain.clear();
                textMain.add(str);
            }
            // Without a single-letter "X=" prefix the text is read as y = expression. For example,
            // "x^2" becomes "y=x^2".
            if ((str.length() <= 2) || ((((str.charAt(0) < 'A') || (str.charAt(0) > 'Z')) && ((str.charAt(0) < 'a') || (str.charAt(0) > 'z'))) || (str.charAt(1) != '='))) {
                str = "y=" + str;
                textMain.clear();
                textMain.add(str);
            }
            // Moves the cursor to the end of the possibly rewritten text.
            if (textMain.getCursor() != str.length()) {
                textMain.setCursor(str.length());
            }
            ret = true;
        }
        return ret;
    }

    /**
     * Keeps only the first line of the matrix text. Empty input shows the guidance dialog instead.
     */
    private static boolean checkMatrix() {
        boolean ret = false;
        str = Methods.restoreChar(textMain.getText().toString());
        if (str.equals("")) {
            String title = context.getString(R.string.dialog_title_augmented_matrix);
            htmlsource = context.getString(R.string.dialog_message_augmented_matrix);
            Methods.displayGuidance(title, htmlsource);
        } else {
            nlpos = str.indexOf("\n");
            if (nlpos != -1) {
                str = str.substring(0, nlpos);
                textMain.clear();
                textMain.add(str);
                Main.VALID_answer = false;
            }
            textMain.clear();
            textMain.add(str);
            ret = true;
        }
        return ret;
    }

    /**
     * Snapshots the parser and Main answer state so that restoreAns can undo the parsing done
     * while displaying roots.
     */
    private static void reserveAns() {
        pa = Parser.popA;
        ab = Main.ATTR_buffer;
        aa = Main.ATTR_answer;
        bf = Main.buffer;
        as = Main.answer;
        ps = Parser.popS;
        pt = Parser.popT;
        pd.assign(Parser.popD);
        pf.assign(Parser.popF);
        pc.assign(Parser.popC);
        // For this kind of answer the popped string holds the matrix slot as its single character
        // at index 1. The matrix is copied so that later edits to the slot do not change the
        // snapshot.
        if (Parser.popA == 129) {
            idx = Integer.parseInt(Parser.popS.substring(1, 2));
            matrixAns = new Matrix(Parser.matrices[idx]);
        }
    }

    private static void restoreAns() {
        Parser.popA = pa;
        Main.ATTR_buffer = ab;
        Main.ATTR_answer = aa;
        Main.buffer = bf;
        Main.answer = as;
        Parser.popS = ps;
        Parser.popT = pt;
        Parser.popD.assign(pd);
        Parser.popF.assign(pf);
        Parser.popC.assign(pc);
        // Writes a copy of the snapshot back, so one snapshot can be restored more than once.
        if (pa == 129) {
            idx = Integer.parseInt(ps.substring(1, 2));
            Parser.matrices[idx] = new Matrix(matrixAns);
        }
    }

    private static Cmplx[] linearEq(Cmplx a, Cmplx b) {
        Cmplx[] ans = { Cmplx.roundToZero(Cmplx.div(Cmplx.neg(b), a)) };
        return ans;
    }

    private static Cmplx[] quadraticEq(double a, double b, double c) {
        Cmplx[] ans = { new Cmplx(), new Cmplx() };
        double D;
        Cmplx d;
        // With a zero the equation is linear and a single root -c/b is returned. Its polar fields
        // are set by hand because the fields are written directly.
        if (a == 0.0) {
            ans = new Cmplx[1];
            ans[0] = new Cmplx();
            ans[0].x = -c / b;
            ans[0].y = 0.0;
            ans[0].r = Math.abs(ans[0].x);
            ans[0].th = Math.atan2(0.0, ans[0].x);
        } else {
            D = b * b - 4 * a * c;
            d = Cmplx.sqrt(new Cmplx(D, 0.0));
            // A discriminant within 1e-14 of zero is treated as a double root. For example, x^2 -
            // 2x + 1 gives 1, 1.
            if (Math.abs(D) < 1e-014) {
                ans[0].assign(new Cmplx(-b / (2 * a), 0.0));
                ans[1].assign(ans[0]);
            } else {
                // For a = 1, b = -3, c = 2 the discriminant is 1, so this gives 2 and the next
                // line gives 1.
                ans[0].assign(Cmplx.roundToZero(Cmplx.div(Cmplx.add(-b, d), 2 * a)));
                ans[1].assign(Cmplx.roundToZero(Cmplx.div(Cmplx.sub(-b, d), 2 * a)));
            }
        }
        return ans;
    }

    private static Cmplx[] quadraticEq(Cmplx a, Cmplx b, Cmplx c) {
        Cmplx[] ans;
        Cmplx D;
        // A zero leading coefficient falls back to the linear solver and returns a single root.
        if (a.equals(Cmplx.zero)) {
            ans = linearEq(b, c);
        } else {
            ans = new Cmplx[] { new Cmplx(), new Cmplx() };
            D = new Cmplx(Cmplx.sub(Cmplx.mul(b, b), Cmplx.mul(4.0, Cmplx.mul(a, c))));
            // The modulus of the complex discriminant is compared, so a nearly zero value in any
            // direction counts as a double root.
            if (D.r < 1e-014) {
                ans[0].assign(Cmplx.div(Cmplx.neg(b), Cmplx.mul(2.0, a)));
                ans[1].assign(ans[0]);
            } else {
                ans[0].assign(Cmplx
                        .div(Cmplx.add(Cmplx.neg(b),
                                Cmplx.sqrt(Cmplx.sub(Cmplx.mul(b, b), Cmplx.mul(4.0, Cmplx.mul(a, c))))),
                                Cmplx.mul(a, 2.0)));
                ans[1].assign(Cmplx
                        .div(Cmplx.sub(Cmplx.neg(b),
                                Cmplx.sqrt(Cmplx.sub(Cmplx.mul(b, b), Cmplx.mul(4.0, Cmplx.mul(a, c))))),
                                Cmplx.mul(a, 2.0)));
            }
        }
        return ans;
    }

    private static Cmplx[] cardano(double a, double b, double c, double d) {
        Cmplx[] ans;
        Cmplx D, D0, D1;
        Cmplx E, F, G, H;
        double Prec = 1e-012;
        if (a == 0.0) {
            // A zero leading coefficient drops to the real quadratic, so the result may have fewer
            // than three entries.
            ans = quadraticEq(b, c, d);
        } else {
            ans = new Cmplx[] { new Cmplx(), new Cmplx(), new Cmplx() };
            // If b, c and d are all zero, the three default Cmplx entries are returned unchanged.
            if ((b != 0.0) || (c != 0.0) || (d != 0.0)) {
                // D is the cubic discriminant with its sign reversed, D0 = b^2 - 3ac and D1 =
                // -(2b^3 - 9abc + 27a^2 d). Only their real parts are filled.
                D = new Cmplx(27 * a * a * d * d - 18 * a * b * c * d + 4 * a * c * c * c + 4 * b * b * b * d - b * b
                        * c * c, 0.0);
                D0 = new Cmplx(b * b - 3 * a * c, 0.0);
                D1 = new Cmplx(-27 * a * a * d + 9 * a * b * c - 2 * b * b * b, 0.0);
                // When D and D0 both vanish there is a triple root at -b/(3a). For example, x^3 -
                // 3x^2 + 3x - 1 gives 1, 1, 1.
                if ((Math.abs(D.x) < Prec) && (Math.abs(D0.x) < Prec)) {
                    ans[0] = new Cmplx(-b / (3 * a), 0.0);
                    ans[1] = new Cmplx(ans[0]);
                    ans[2] = new Cmplx(ans[0]);
                } else if ((Math.abs(D.x) < Prec) && (Math.abs(D0.x) >= Prec)) {
                    ans[0] = new Cmplx(Cmplx.div(9 * a * d - b * c, Cmplx.mul(2.0, D0)));
                    ans[1] = new Cmplx(ans[0]);
                    ans[2] = new Cmplx(Cmplx.div(4 * a * b * c - 9 * a * a * d - b * b * b, Cmplx.mul(a, D0)));
                } else {
                    E = new Cmplx();
                    // With b = c = 0 and ad > 0 the added branch of the cube-root argument can
                    // cancel to zero, so the subtracted branch is used. This keeps E, the divisor
                    // of F, nonzero.
                    if ((b == 0.0) && (c == 0.0) && (a * d > 0.0)) {
                        E.assign(Cmplx.pow(Cmplx.sub(Cmplx.mul(4.0, D1), Cmplx.mul(12 * a, Cmplx.sqrt(Cmplx.mul(3.0, D)))),
                                1 / 3.0));
                    } else {
                        E.assign(Cmplx.pow(Cmplx.add(Cmplx.mul(4.0, D1), Cmplx.mul(12 * a, Cmplx.sqrt(Cmplx.mul(3.0, D)))),
                                1 / 3.0));
                    }
                    F = new Cmplx(Cmplx.div(4 * (b * b - 3 * a * c), E));
                    // cube roots of unity
                    G = new Cmplx(-1 / 2.0, Math.sqrt(3) / 2);
                    H = new Cmplx(-1 / 2.0, -Math.sqrt(3) / 2);

                    // The three roots use the same E and F, rotated by the complex cube roots of
                    // unity G and H in opposite orders.
                    ans[0] = Cmplx.roundToZero(Cmplx.mul(1 / (6 * a), Cmplx.add(-2 * b, Cmplx.add(E, F))));
                    ans[1] = Cmplx.roundToZero(Cmplx.mul(1 / (6 * a),
                            Cmplx.add(-2 * b, Cmplx.add(Cmplx.mul(G, E), Cmplx.mul(H, F)))));
                    ans[2] = Cmplx.roundToZero(Cmplx.mul(1 / (6 * a),
                            Cmplx.add(-2 * b, Cmplx.add(Cmplx.mul(H, E), Cmplx.mul(G, F)))));
                }
            }
        }
        return ans;
    }

    /**
     * Takes the root whose imaginary part is smallest in magnitude and returns only its real part.
     * Only the first three entries are examined, so ans must hold at least three.
     */
    private static Double findRealAns(Cmplx[] ans) {
        double ymin = Math.abs(ans[0].y);
        int idx = 0;
        double y;
        for (int i = 1; i < 3; i++) {
            y = Math.abs(ans[i].y);
            if (y < ymin) {
                ymin = y;
                idx = i;
            }
        }
        return ans[idx].x;
    }

    private static Cmplx[] ferrari(double a, double b, double c, double d, double e) {
        Cmplx[] ans;
        if (a != 0) {
            Cmplx[] ans2 = new Cmplx[2];
            ans2[0] = new Cmplx();
            ans2[1] = new Cmplx();
            // a y^4 + b y^3 + c y^2 + d y + e = 0 #equation
            // y = x - b/(4a)                      #relation between x and y,
            // x^4 + Ax^2 + Bx + C = 0             #iff 令a=1
            //                                     #   C=e-bd/4+b^2c/16-3b^4/256
            Cmplx[] ans3 = new Cmplx[3];
            ans3[0] = new Cmplx();
            ans3[1] = new Cmplx();
            ans3[2] = new Cmplx();
            ans = new Cmplx[4];
            ans[0] = new Cmplx();
            ans[1] = new Cmplx();
            ans[2] = new Cmplx();
            ans[3] = new Cmplx();
            // If b, c, d and e are all zero, the four default Cmplx entries are returned without
            // any arithmetic.
            if ((b != 0.0) || (c != 0.0) || (d != 0.0) || (e != 0.0)) {
                // normalize to a monic polynomial
                b = b / a;
                c = c / a;
                d = d / a;
                e = e / a;
                Cmplx a4 = new Cmplx(b / 4.0, 0.0);
                // x=z-a4
                double A = c - 0.375 * b * b;
                double B = b * b * b / 8.0 + d - b * c / 2.0;
                // 0.375 is 3/8 and 0.01171875 is 3/256. These give the coefficients of z^4 + Az^2
                // + Bz + C after the monic quartic is shifted by x = z - b/4.
                double C = e - 0.01171875 * b * b * b * b + b * b * c / 16.0 - b * d / 4.0;

                // round the depressed coefficients to 14 decimal places
                BigDecimal bd = new BigDecimal(A);
                // Rounding to 14 decimals turns tiny leftovers of the substitution into exact
                // zeros, so the B test below can pick the biquadratic path. For example, B = 3e-17
                // becomes 0.
                A = bd.setScale(14, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                BigDecimal bd1 = new BigDecimal(B);
                B = bd1.setScale(14, BigDecimal.ROUND_HALF_EVEN).doubleValue();
                BigDecimal bd2 = new BigDecimal(C);
                C = bd2.setScale(14, BigDecimal.ROUND_HALF_EVEN).doubleValue();

                // With B near zero the resolvent split would divide by M for nothing, so the
                // quartic is solved as a quadratic in z^2 instead.
                if (Math.abs(B) < 1e-12) {
                    // when B==0 the equation is biquadratic:
                    // solve u^2+Au+C = 0 and take x = ±sqrt(u)
                    ans2 = quadraticEq(1.0, A, C);
                    Cmplx x1 = new Cmplx(ans2[0]);
                    x1.assign(Cmplx.sqrt(x1));
                    Cmplx x2 = new Cmplx(ans2[1]);
                    x2.assign(Cmplx.sqrt(x2));
                    ans[0].assign(Cmplx.sub(x1, a4));
                    ans[1].assign(Cmplx.sub(Cmplx.neg(x1), a4));
                    ans[2].assign(Cmplx.sub(x2, a4));
                    ans[3].assign(Cmplx.sub(Cmplx.neg(x2), a4));
                } else {
                    // take a real root L of the resolvent cubic and split
                    // the depressed quartic into two quadratics
                    Cmplx MM = new Cmplx();
                    Cmplx b1 = new Cmplx();
                    Cmplx c1 = new Cmplx();
                    Cmplx b2 = new Cmplx();
                    Cmplx c2 = new Cmplx();
                    // The resolvent cubic has a monic leading coefficient, so cardano always
                    // returns three entries here, which findRealAns relies on. Its root with the
                    // smallest imaginary part is taken as the real L used to split the quartic.
                    double L = findRealAns(cardano(1.0, -A / 2.0, -C, A * C / 2.0 - B * B / 8.0)); // cubic
                    // With M = A - 2L, the depressed quartic factors as (z^2 + sqrt(-M) z + L + N
                    // sqrt(-M))(z^2 - sqrt(-M) z + L - N sqrt(-M)), where N = B/(2M).
                    double M = A - 2 * L;
                    double N = B / (2.0 * M);
                    MM.assign(Cmplx.sqrt(new Cmplx(-M, 0.0)));
                    b1.assign(MM);
                    c1.assign(Cmplx.add(L, Cmplx.mul(MM, N)));
                    // The two quadratic factors differ only in the sign of MM. Each one supplies
                    // two of the four roots, which are then shifted back by a4.
                    ans2 = quadraticEq(Cmplx.plus1, b1, c1);
                    Cmplx z = new Cmplx(ans2[0]);
                    ans[0].assign(Cmplx.roundToZero(Cmplx.sub(z, a4)));
                    z.assign(ans2[1]);
                    ans[1].assign(Cmplx.roundToZero(Cmplx.sub(z, a4)));
                    b2.assign(Cmplx.neg(MM));
                    c2.assign(Cmplx.sub(L, Cmplx.mul(MM, N)));
                    ans2 = quadraticEq(Cmplx.plus1, b2, c2);
                    z.assign(ans2[0]);
                    ans[2].assign(Cmplx.roundToZero(Cmplx.sub(z, a4)));
                    z.assign(ans2[1]);
                    ans[3].assign(Cmplx.roundToZero(Cmplx.sub(z, a4)));
                }
            }
        } else {
            // With a zero leading coefficient the quartic drops to a cubic in the remaining
            // coefficients.
            ans = cardano(b, c, d, e);
        }
        return ans;
    }

    private static void noSolution() {
        textMain.add("\nNo Solution Exists");
        Main.VALID_answer = true;
    }

    /**
     * Every root is run through the parser so the display uses its formatting. Mode and coord are
     * saved and restored so the user's settings survive the pass.
     */
    private static void displayAnsC(Cmplx[] ans, int len) {
        boolean cmplxExist;
        String buff;
        Cmplx z = new Cmplx();
        String variableName = varname[1];
        int savedMode = Main.mode;
        char suffix;
        int savedCoord = Main.coord;
        Main.coord = 1;

        cmplxExist = false;
        Main.mode = 3;
        // If any root has a nonzero imaginary part, the narrow layout prints values without
        // variable labels.
        for (int i = 0; i < len; i++) {
            z.assign(Cmplx.roundToZero(ans[i]));
            if (z.y != 0.0) {
                cmplxExist = true;
                break;
            }
        }

        // On screens narrower than 29 characters, complex roots are printed without the variable
        // name and subscript so they fit.
        if (Main.charPerWidth < 29) {
            for (int i = 0; i < len; i++) {
                Main.mode = 3;
                z.assign(Cmplx.roundToZero(ans[i]));
                // Real roots are parsed in mode 1 and complex ones in mode 3, so each value is
                // formatted as its own kind.
                if (z.y == 0.0) {
                    Main.mode = 1;
                    buff = Double.toString(z.x);
                } else
                    buff = Cmplx.toStringPrecise(z);
                /* parsing must be executed in order to truncate numbers on display */
                Main.parser.clear();
                Main.parser.parse(buff + "=");
                Main.parser.convToRPN();
                Main.VALID_answer = true;
                Main.parser.calculate();
                // 8320 is the Unicode subscript zero, so the roots are labelled with subscripts 1,
                // 2, 3 in order.
                suffix = (char) (8320 + i + 1);
                if (cmplxExist) {
                    if (Main.ATTR_answer == 202) {
                        textMain.add("\n" + Main.formatData(Main.answer));
                        Main.answer = Main.formatData(Main.answer);
                    } else if (Main.ATTR_answer == 163) {
                        textMain.add("\n" + Cmplx.toString1(Parser.popC));
                    }
                } else {
                    if (Main.ATTR_answer == 202) {
                        textMain.add("\n" + variableName + suffix + "=" + Main.formatData(Main.answer));
                        Main.answer = Main.formatData(Main.answer);
                    } else if (Main.ATTR_answer == 163) {
                        textMain.add("\n" + Cmplx.toString1(Parser.popC));
                    }
                }
                Methods.saveResult();
            }
            // Snapshots the state left by the last parsed root.
            reserveAns();
        } else {
            for (int i = 0; i < len; i++) {
                Main.mode = 3;
                z.assign(Cmplx.roundToZero(ans[i]));
                if (z.y == 0.0) {
                    Main.mode = 1;
                    buff = Double.toString(z.x);
                } else
                    buff = Cmplx.toStringPrecise(z);
                Main.parser.clear();
                Main.parser.parse(buff + "=");
                Main.parser.convToRPN();
                Main.VALID_answer = true;
                Main.parser.calculate();
                suffix = (char) (8320 + i + 1);
                if (Main.ATTR_answer == 202) {
                    textMain.add("\n" + variableName + suffix + "=" + Main.formatData(Main.answer));
                    Main.answer = Main.formatData(Main.answer);
                } else if (Main.ATTR_answer == 163) {
                    buff = "\n" + variableName + suffix + "=" + Cmplx.toString1(Parser.popC);
                    textMain.add(buff);
                }
                Methods.saveResult();
            }
            reserveAns();
        }
        Main.mode = savedMode;
        Main.coord = savedCoord;
        Main.dispContent = 2;
    }

    /**
     * When label is 1, a single root is printed as "x=" with no subscript and several roots get
     * subscripts. Any other label names the values x, y, z and so on, from code 120.
     */
    private static void displayAnsR(double[] ans, int len, int label) {
        String buff;
        String variableName = varname[1];
        int savedMode = Main.mode;
        Main.mode = 1;

        for (int i = 0; i < len; i++) {
            buff = Double.toString(ans[i]);
            Main.parser.clear();
            Main.parser.parse(buff + "=");
            Main.parser.convToRPN();
            Main.VALID_answer = true;
            Main.parser.calculate();
            // parse and calculate are necessary real numbers may be displayed mistakenly
            // in decimal squeezing
            Methods.saveResult();
            // The answer is reformatted after saveResult, so the stored result keeps the
            // unformatted text.
            Main.answer = Main.formatData(Main.answer);
            if (label == 1) {
                if (len == 1)
                    textMain.add("\n" + variableName + "=" + Main.answer);
                else
                    textMain.add("\n" + variableName + (char) (8320 + i + 1) + "=" + Main.answer);
            } else
                textMain.add("\n" + (char) (120 + i) + "=" + Main.answer);
        }
        reserveAns();
        Main.mode = savedMode;
        Main.dispContent = 2;
    }

    /**
     * Evaluates input as an expression and returns the parser buffer. Returns an empty string if
     * parsing, RPN conversion or calculation fails.
     */
    private static String parse(String input) {
        Main.parser.clear();
        if (Main.parser.parse(input + "=")) {
            if (Main.parser.convToRPN()) {
                if (Main.parser.calculate())
                    return Main.buffer;
            }
        }
        return "";
    }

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
			sz[0] = (float) z;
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

	// High-precision calculation which uses BigDecimal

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
			// Step sizes of zero or below, or above 0.01, send the user back to the setup dialog,
			// with the typed text kept in the ets fields.
			if(h <= 0 || h > 0.01) {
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

	// 数値積分に関連するメソッド・フィールド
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

	// Double-exponential integration over the entered interval; afterwards offers to plot the integrand.
	private static boolean highPrecision = false;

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

	// Integration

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

			if (integralVal == Double.POSITIVE_INFINITY || integralVal == Double.NEGATIVE_INFINITY
					|| Double.isNaN(integralVal)) {
				Main.fse = fsersv;
				Main.mode = modersv;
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

	// Provides root-finding and plotting functions
	// for backup
	// name of the variable shown with the result
	// for graph // title of plot window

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


// Static fields
	private static  Context context;
	private static  int  var,snum;
	private static  int  ptr;
	private static  Toast toast;

// Fields of solving differential equation
	private static  int  plotType,returnIdx;
	private static  AlertDialog dialogDisplaySolution;

// Fields of chech for root and checking of domain of definition.
	private static  double  ansMin,ansMax,_a,_b,_x;
	private static  String  ets161,ets162;
	private static  EditText editText1,editText2;
	private static  float   xmax,xmin;
	private static  boolean funcError;

// Static variables for solving differential equation numerically.

// Math context for high precision calculation.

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
				// A zero derivative allows no step: the search ends unconverged (returnIdx 0), which
				// the caller reports as no real solution.
				final BigDecimal d = differentialB3(x0, h);
				if (d.signum() == 0) return x0;
				// Every operation passes mc, so rounding follows the shared MathContext rather
				// than exact BigDecimal arithmetic.
				x1 = x0.subtract(funcB(x0).divide(d, mc), mc);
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



    private static void plotSolution(int btn) {
        try {
            Locale defaultLoc = Locale.getDefault();
            // DecimalFormat below uses the default locale at creation, so the decimal separator
            // must be '.' for Float.parseFloat to read the formatted text back. Japan already uses
            // '.', so only other locales are switched to US.
            if (!defaultLoc.equals(Locale.JAPAN)) Locale.setDefault(Locale.US);

            paint = new Paint();
            path = new Path();

            /*
                define range of x & y
             */
            float rx = xmax - xmin, dx = 0.0F;
            if (plotType == 2) {
                rx = xmax - xmin;
                ymax = -3.4028235E38F;
                ymin = Float.MAX_VALUE;
                // For plotType 2 the points come from sy[1..snum], which are already filled, so
                // index 0 is not scanned.
                for (int i = 1; i <= snum; i++) {
                    if (sy[i] > ymax)
                        ymax = sy[i];
                    if (sy[i] < ymin)
                        ymin = sy[i];
                }
                // A nearly flat curve would give a zero-height axis. Non-zero limits are widened
                // by half their size, e.g. 4 and 4 become 6 and 2. A zero limit falls back to
                // -10..10.
                if (Math.abs(ymax - ymin) < 0.001) {
                    if (ymax != 0.0F && ymin != 0.0F) {
                        ymax += 0.5F * Math.abs(ymax);
                        ymin -= 0.5F * Math.abs(ymax);
                    } else {
                        ymax = 10.0F;
                        ymin = -10.0F;
                    }
                }
            } else {
                rx = xmax - xmin;
                // Error tracing is off while sampling, so points where func fails are only flagged
                // in se instead of being reported. It is switched back on after the loop.
                Parser.errorTrace = false;
                // 299 steps give 300 samples at indices 0..299, with the last one landing on xmax
                // because dx is rx / 299. The sx, sy and se arrays must hold at least 300 entries.
                snum = 299;
                dx = rx / (float) snum;
                float x = xmin;

                ymax = -3.4028235E38F;
                ymin = Float.MAX_VALUE;
                sx[0] = x;
                sy[0] = (float) func(x);
                se[0] = funcError;
                x += dx;

                for (int i = 1; i <= snum; i++) {
                    sx[i] = x;
                    sy[i] = (float) func(x);
                    se[i] = funcError;
                    // Failed points are kept in the arrays but excluded from the y range, so one
                    // bad value cannot stretch the axis.
                    if (!funcError) {
                        if (sy[i] > ymax)
                            ymax = sy[i];
                        if (sy[i] < ymin)
                            ymin = sy[i];
                    }
                    x += dx;
                }

                Parser.errorTrace = true;
                if (Math.abs(ymax - ymin) < 0.001) {
                    if (ymax != 0.0F && ymin != 0.0F) {
                        ymax += 0.5F * Math.abs(ymax);
                        ymin -= 0.5F * Math.abs(ymax);
                    } else {
                        ymax = 10.0F;
                        ymin = -10.0F;
                    }
                }
            }

            float ry = ymax - ymin;
            // Smaller ranges get proportionally more headroom, e.g. ry = 2 adds 2.5 * 2 = 5 on
            // each side, giving a range of 12. Ranges of 10 or more get no extra beyond the 10%
            // margin below.
            if (plotType == 1 || plotType == 5 || plotType == 6) {
                if (ry == 0.0F) {
                    ymax = 5.0F;
                    ymin = -5.0F;
                } else if (ry < 0.100000D) {
                    ymax += 50.0F * ry;
                    ymin -= 50.0F * ry;
                } else if (ry < 1.0F) {
                    ymax += 5.0F * ry;
                    ymin -= 5.0F * ry;
                } else if (ry < 5.0F) {
                    ymax += 2.5F * ry;
                    ymin -= 2.5F * ry;
                } else if (ry < 10.0F) {
                    ymax += 1.0F * ry;
                    ymin -= 1.0F * ry;
                }

                ry = ymax - ymin;
                ymin -= 0.1F * ry;
                ymax += 0.1F * ry;
                ry = ymax - ymin;
                // When the lower or upper limit lies within 10% of the range from zero, that side
                // is moved just past zero. This keeps the x axis visible without leaving a thin
                // sliver.
                if (ymin >= 0.0F && ymin < 0.1F * ry || ymin < 0.0F && -ymin < 0.1F * ry)
                    ymin = -ymax * 0.1F;
                else if (ymax <= 0.0F && ymax > -ry * 0.1F || ymax > 0.0F && ymax < 0.1F * ry)
                    ymax = -ymin * 0.1F;
                ry = ymax - ymin;
            } else if (plotType == 2) {
                ymax += 0.1F * ry;
                ymin -= 0.1F * ry;
                ry = ymax - ymin;
                if (ymin >= 0.0F && ymin < 0.1F * ry || ymin < 0.0F && -ymin < 0.1F * ry)
                    ymin = -ry * 0.1F;
                else if (ymax <= 0.0F && ymax > -ry * 0.1F || ymax > 0.0F && ymax < 0.1F * ry)
                    ymax = 0.1F * ry;
                ry = ymax - ymin;
            } else if (plotType == 3) {
                // For plotType 3 the view is centred on func(_x). The steeper ry is compared with
                // rx, the tighter the zoom, from ry / 2 down to ry / 10000, so the area near _x
                // stays readable.
                if (ry > 100000.0F * rx) {
                    ymax = (float) func(_x) + ry / 10000.0F;
                    ymin = (float) func(_x) - ry / 10000.0F;
                } else if (ry > 10000.0F * rx) {
                    ymax = (float) func(_x) + ry / 1000.0F;
                    ymin = (float) func(_x) - ry / 1000.0F;
                } else if (ry > 1000.0F * rx) {
                    ymax = (float) func(_x) + ry / 100.0F;
                    ymin = (float) func(_x) - ry / 100.0F;
                } else if (ry > 100.0F * rx) {
                    ymax = (float) func(_x) + ry / 10.0F;
                    ymin = (float) func(_x) - ry / 10.0F;
                } else {
                    ymax = (float) func(_x) + ry / 2.0F;
                    ymin = (float) func(_x) - ry / 2.0F;
                }

                ry = ymax - ymin;
                // Here the lower limit is moved whenever it is non-negative, not only when it is
                // near zero. Zero is therefore always in view for plotType 3.
                if (ymin >= 0.0F || ymin < 0.0F && -ymin < 0.1F * ry)
                    ymin = -ymax * 0.1F;
                else if (ymax <= 0.0F || ymax > 0.0F && ymax < 0.1F * ry)
                    ymax = -ymin * 0.1F;
                ry = ymax - ymin;
            } else if (plotType == 4) {
                // For plotType 4, sampling skips three steps at each end of [_a, _b], and dx comes
                // from the 300-point pass above. Samples are taken only if _b - _a exceeds 6 * dx.
                float xx = (float) _a + 3.0F * dx;
                float max = -3.4028235E38F;
                float min = Float.MAX_VALUE;
                while (xx <= (float) _b - 3.0F * dx) {
                    float yy = (float) func(xx);
                    if (yy > max) max = yy;
                    if (yy < min) min = yy;
                    xx += dx;
                }
                // The top limit is three times the sampled peak, and the bottom limit sits 30% of
                // that below zero.
                ymax = 3.0F * max;
                ymin = -ymax * 0.3F;
                ry = ymax - ymin;
                ymax += 0.1F * ry;
                ymin -= 0.1F * ry;
                ry = ymax - ymin;
            }

            // This rounds the axis limits to three significant digits by formatting and parsing
            // back, e.g. 12345.678 becomes "1.23E4" and then 12300. Ranges between 0.001 and 0.1
            // keep five digits, and ranges of 0.001 or less are left unrounded.
            if (ry > 0.1D) {
                DecimalFormat df = new DecimalFormat("0.00E0");
                ymin = Float.parseFloat(df.format(ymin));
                ymax = Float.parseFloat(df.format(ymax));
            } else if (ry > 0.001D) {
                DecimalFormat df = new DecimalFormat("0.0000E0");
                ymin = Float.parseFloat(df.format(ymin));
                ymax = Float.parseFloat(df.format(ymax));
            }

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = new View(context);
            layout = inflater.inflate(R.layout.graph, (ViewGroup) layout.findViewById(R.id.layout_root));
            // The width comes from Main.width0, so the graph scales with the screen.
            layout.setMinimumWidth((int) (Main.width0 * 0.95F));
            PlotSolution v = new PlotSolution(context);
            v.setLayoutParams(createParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            v.setBackgroundColor(Graph2D.cTable[Graph2D.sNo[5]]);
            ((ViewGroup) layout).addView(v, createParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // btn selects the button set for the dialog. For btn 2 and 3 a new dialog is built
            // only for plotType 2 and 5 respectively; otherwise the dialog already stored in
            // dialogPlotSolution is shown.
            if (btn == 1) {
                AlertDialog.Builder dialogBuilder;
                dialogBuilder = new AlertDialog.Builder(context)
                        .setIcon(0)
                        .setTitle(graphTitle)
                        .setView(layout)
                        .setNegativeButton(R.string.dialog_close,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int which) {
                                        // Root finding (plotType 5) keeps its state on close, and
                                        // every other plot type restores the saved answer.
                                        if (plotType != 5) restoreAns();
                                    }
                                });
                dialogPlotSolution = dialogBuilder.create();
            } else if (btn == 2) {
                if (plotType == 2) {
                    AlertDialog.Builder dialogBuilder;
                    dialogBuilder = new AlertDialog.Builder(context)
                            .setIcon(0)
                            .setTitle(graphTitle)
                            .setView(layout)
                            .setNeutralButton(R.string.dialog_return,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            // Return goes back to the solution listing instead of
                                            // closing outright.
                                            dialogDisplaySolution.show();
                                        }
                                    })
                            .setNegativeButton(R.string.dialog_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            if (plotType != 5) restoreAns();
                                        }
                                    });
                    dialogPlotSolution = dialogBuilder.create();
                }
            } else if (btn == 3) {
                if (plotType == 5) {
                    AlertDialog.Builder dialogBuilder;
                    dialogBuilder = new AlertDialog.Builder(context)
                            .setIcon(0)
                            .setTitle(graphTitle)
                            .setView(layout)
                            .setPositiveButton(R.string.root_finding_button2_ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            // The chosen method, 1 for bisection and 2 for
                                            // Newton-Raphson, starts only after the user confirms
                                            // on the plot.
                                            if (plotType == 5) {
                                                if (rootFinding == 1)
                                                    setupBisection();
                                                else if (rootFinding == 2)
                                                    setupNewtonRaphson();
                                            }
                                        }
                                    })
                            .setNeutralButton(R.string.root_finding_button2_return,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            // This goes back to the root-finding setup so the
                                            // function or interval can be changed.
                                            setupRootFinding();
                                        }
                                    })
                            .setNegativeButton(R.string.root_finding_button2_cancel,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface d, int which) {
                                            if (plotType != 5) restoreAns();
                                        }
                                    });
                    dialogPlotSolution = dialogBuilder.create();
                }
            }

            dialogPlotSolution.show();
            // The window size is set after show(), because the dialog window is laid out when
            // shown. Wrapping content lets the graph's minimum width of 95% of the screen decide
            // the size.
            dialogPlotSolution.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
        }
    }

    /**
     * The view that draws the sampled curve; its fields hold layout and scaling values for
     * drawing.
     */ // 区間の始点 // 区間の終点 // 接点の x // サンプリング x // サンプリング y // サンプリング数 // 微係数

    /**
     * Draws the axes, grid, tick labels, curve, optional tangent or filled region, and a text
     * label block from the static state of Solver; any exception during drawing is caught and
     * shown as a toast instead of crashing the view.
     */


    static class PlotSolution extends View {
        private static int CH;
        private static int CW;
        private float DY;
        private float LX;
        private float LY;
        private int OX;
        private int OY;
        private float PX;
        private float PY;
        private int X1;
        private int X2;
        private int Y1;
        private int Y2;
        private float aspect;
        private float ch;
        private float csize;
        private float cw;
        private float ddx;
        private float ddy;
        private int k;
        private float maxWidth;
        private int nt;
        private Rect rect;
        private float rx;
        private float ry;
        private float ry1;
        private float scx;
        private float scy;
        private float t;
        private float textWidth;
        private float tx;
        private float ty;
        private float x;
        private float x1;
        private float x2;
        private float xx;
        private float xx1;
        private float xx2;
        private float y;
        private float y1;
        private float y2;
        private float yy;

        PlotSolution(Context context) {
            super(context);
        }

        @SuppressLint("DrawAllocation")
        @Override
        public void onDraw(Canvas canvas) {
            try {
                // 小数点は., でなければならない。
                if (!Locale.getDefault().equals(Locale.JAPAN)) {
                    Locale.setDefault(Locale.US);
                }
                // 表示領域
                rect = canvas.getClipBounds(); //  getClipBounds()は動的にメモリ割り当てするのでGC対象。
                X1 = rect.left;
                X2 = rect.right;
                CW = X2 - X1;
                Y1 = rect.top;
                Y2 = rect.bottom;
                CH = Y2 - Y1;
                aspect = (float) CH / (float) CW;

                ry = Math.abs(ymax - ymin);
                rx = Math.abs(xmax - xmin);

                // The y range is stretched to match the screen aspect only when it is already
                // within 0.6 to 1.2 times the aspect-matched height, so near-square plots get
                // equal units on both axes while very tall or flat ranges keep their own scale.
                if (ry > rx * aspect * 0.6 && ry < aspect * rx * 1.2) {
                    ry1 = rx * aspect;
                    // The range is widened evenly on both ends, keeping the curve centred; this
                    // mutates the shared ymin and ymax, so every later draw starts from the
                    // adjusted range.
                    if (ymax >= 0 && ymin >= 0) {
                        ymin -= (ry1 - ry) * 0.5f;
                        ymax = ymin + ry1;
                    } else if (ymax >= 0 && ymin < 0) {
                        ymin -= (ry1 - ry) * 0.5f;
                        ymax = ymin + ry1;
                    } else if (ymax < 0 && ymin < 0) {
                        ymax += (ry1 - ry) * 0.5f;
                        ymin = ymax - ry1;
                    }
                }

                x1 = xmin;
                x2 = xmax;
                cw = x2 - x1;
                scx = CW / cw;
                csize = 20f * Main.sdensity * Main.fontScale;

                tx = cw / 7;
                // The tick unit is one tenth of the power of ten nearest the span, for example a
                // span of 35 gives log10 about 1.54, rounded to 2, so t is 10; the step is then 2t
                // or t depending on whether a seventh of the span reaches t.
                t = (float) Math.pow(10, (int) Math.round(Math.log10(cw))) / 10f;
                if (tx >= t) {
                    tx = 2 * t;
                } else {
                    tx = t;
                }

                x = xmin;
                k = 0;
                // Counts how many ticks fit in the x range; the 1000 cap on x stops the count for
                // ranges extending past 1000, and more than ten ticks makes the step 2.5 times
                // larger.
                while (x < xmax && x < 1000f) {
                    x = xmin + k * tx;
                    k++;
                }
                nt = k - 1;
                if (nt >= 11) {
                    tx *= 2.5f;
                }

                // Rounding through a four-significant-digit format removes float noise such as
                // 0.19999999 so tick labels come out on clean values.
                tx = Float.parseFloat(new DecimalFormat("0.000E0").format(tx));

                y1 = ymin;
                y2 = ymax;
                ch = y2 - y1;
                scy = CH / ch;
                ty = ch / 7;
                t = (float) Math.pow(10, (int) Math.round(Math.log10(ch))) / 10f;
                if (ty >= t) {
                    ty = 2 * t;
                } else {
                    ty = t;
                }
                ty = Float.parseFloat(new DecimalFormat("0.000E0").format(ty));

                y = ymin;
                k = 0;
                // The k limit bounds the loop if ty is zero or not finite, which would otherwise
                // never advance y.
                while (y < ymax && k < 1000) {
                    y = ymin + k * ty;
                    k++;
                }
                nt = k - 1;
                if (nt >= 11) {
                    ty *= 2.5f;
                }

                ty = Float.parseFloat(new DecimalFormat("0.000E0").format(ty));

                // OX and OY are the pixel position of the origin; OY is flipped because screen y
                // grows downward. They may fall outside the view when zero is not in range.
                OX = (int) (+(0 - x1) * CW / (x2 - x1));
                OY = CH - (int) ((0 - y1) * CH / (y2 - y1));

                Paint.FontMetrics fm = paint.getFontMetrics();
                DecimalFormat df = new DecimalFormat("0.0E0");
                DecimalFormat df1 = new DecimalFormat("####0");
                DecimalFormat df2 = new DecimalFormat("0.0#");
                DecimalFormat df3 = new DecimalFormat("0.000#");
                DecimalFormat df4 = new DecimalFormat("0.0000#E0");

                paint.setAntiAlias(true);

                // x軸を先に実線で描く。
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1.5f * Main.sdensity);
                paint.setColor(Graph2D.cTable[Graph2D.sNo[6]]);
                // The x axis line and its labels are placed at the origin only when it is inside
                // the view; otherwise labels go along the bottom edge.
                if (OY > 0 && OY < Y2) {
                    canvas.drawLine(0, OY, CW, OY, paint);
                }
                paint.setStrokeWidth(0.5f * Main.sdensity);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(csize);
                paint.setTextAlign(Paint.Align.CENTER);

                // OX から右方向に走査
                k = 0;
                // Ticks are stepped outward from the origin rather than from xmin, so every grid
                // line lands on a whole multiple of tx.
                PX = OX + tx * scx;
                while (PX < X2 && k < 1000) {
                    x = k * tx;
                    if (x >= xmin) {
                        PX = OX + x * scx;
                        canvas.drawLine(PX, 0, PX, CH, paint);
                        if (OY > 0 && OY < Y2) {
                            // The label format is picked by the size of the step, not of the
                            // value, so all labels on one axis share a precision: scientific at
                            // 1000 or more, integers from 1, two decimals from 0.01, four from
                            // 0.0001.
                            if (Math.abs(tx) >= 1000) {
                                canvas.drawText(df.format(x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 1) {
                                canvas.drawText(df1.format(x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 0.01f) {
                                canvas.drawText(df2.format(x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 0.0001f) {
                                canvas.drawText(df3.format(x), PX, OY + csize * 1.2f, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df4.format(x))), PX, OY + csize * 1.2f, paint);
                            }
                        } else {
                            if (Math.abs(tx) >= 1000) {
                                canvas.drawText(df.format(x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 1) {
                                canvas.drawText(df1.format(x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 0.01f) {
                                canvas.drawText(df2.format(x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 0.0001f) {
                                canvas.drawText(df3.format(x), PX, Y2 - csize * 0.8f, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df4.format(x))), PX, Y2 - csize * 0.8f, paint);
                            }
                        }
                    }
                    k++;
                }

                paint.setTextSize(csize * 1.125f);
                if (OY > 0 && OY < Y2) {
                    canvas.drawText(horizontalAxis, X2 - csize, OY - csize, paint);
                } else {
                    canvas.drawText(horizontalAxis, X2 - csize, Y2 - csize * 2.4f, paint);
                }

                paint.setTextSize(csize);

                // OX から左方向に走査
                k = 1;
                // The left scan starts at k equal to 1 because the grid line at zero was already
                // drawn by the right scan.
                PX = OX - k * scx * tx;
                while (PX > X1 && k < 1000) {
                    x = k * tx;
                    if (-x <= xmax) {
                        PX = OX - x * scx;
                        canvas.drawLine(PX, 0, PX, CH, paint);
                        if (OY > 0 && OY < Y2) {
                            if (Math.abs(tx) >= 1000) {
                                canvas.drawText(df.format(-x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 1) {
                                canvas.drawText(df1.format(-x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 0.01f) {
                                canvas.drawText(df2.format(-x), PX, OY + csize * 1.2f, paint);
                            } else if (Math.abs(tx) >= 0.0001f) {
                                canvas.drawText(df3.format(-x), PX, OY + csize * 1.2f, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df4.format(-x))), PX, OY + csize * 1.2f, paint);
                            }
                        } else {
                            if (Math.abs(tx) >= 1000) {
                                canvas.drawText(df.format(-x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 1) {
                                canvas.drawText(df1.format(-x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 0.01f) {
                                canvas.drawText(df2.format(-x), PX, Y2 - csize * 0.8f, paint);
                            } else if (Math.abs(tx) >= 0.0001f) {
                                canvas.drawText(df3.format(-x), PX, Y2 - csize * 0.8f, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df4.format(-x))), PX, Y2 - csize * 0.8f, paint);
                            }
                        }
                    }
                    k++;
                }

                // y軸を先に実線で描く。
                paint.setStrokeWidth(1.5f * Main.sdensity);
                if (OX > 0 && OX < X2) {
                    canvas.drawLine(OX, 0, OX, CH, paint);
                }
                paint.setStrokeWidth(0.5f * Main.sdensity);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(csize);
                paint.setTextAlign(Paint.Align.RIGHT);

                // Half the font height is added to each y label baseline so the text is vertically
                // centred on its grid line.
                float dy = (fm.descent - fm.ascent) / 2;

                // OY から上方向に走査
                k = 1;
                PY = OY - k * scy * ty;

                // Upward and downward y scans use a 10000 cap, unlike the 1000 cap on the x scans.
                while (PY > Y1 && k < 10000) {
                    y = k * ty;
                    if (y >= ymin) {
                        PY = OY - y * scy;
                        canvas.drawLine(0, PY, CW, PY, paint);
                        if (OX > 0 && OX < X2) {
                            paint.setTextAlign(Paint.Align.RIGHT);
                            if (Math.abs(ty) >= 1000) {
                                canvas.drawText(df.format(y), OX - csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 1) {
                                canvas.drawText(df1.format(y), OX - csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 0.01f) {
                                canvas.drawText(df2.format(y), OX - csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 0.0001f) {
                                canvas.drawText(df3.format(y), OX - csize * 0.6f, PY + dy, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df.format(y))), OX - csize * 0.6f, PY + dy, paint);
                            }
                        } else {
                            paint.setTextAlign(Paint.Align.LEFT);
                            if (Math.abs(ty) >= 1000) {
                                canvas.drawText(df.format(y), X1 + csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 1) {
                                canvas.drawText(df1.format(y), X1 + csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 0.01f) {
                                canvas.drawText(df2.format(y), X1 + csize * 0.6f, PY + dy, paint);
                            } else if (Math.abs(ty) >= 0.0001f) {
                                canvas.drawText(df3.format(y), X1 + csize * 0.6f, PY + dy, paint);
                            } else {
                                canvas.drawText(Float.toString(Float.parseFloat(df.format(y))), X1 + csize * 0.6f, PY + dy, paint);
                            }
                        }
                    }
                    k++;
                }

                paint.setTextSize(csize * 1.125f);
                if (OX > 0 && OX < X2) {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(verticalAxis, OX + csize * 0.6f, Y1 + csize * 1.5f, paint);
                } else {
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(verticalAxis, X1 + csize * 3, Y1 + csize * 1.5f, paint);
                }
                paint.setTextSize(csize);

                // OY から下方向に走査
                k = 1;
                PY = OY + k * scy * ty;
                while (PY < Y2 && k < 10000) {
                    y = k * ty;
                    PY = OY + y * scy;
                    canvas.drawLine(0, PY, CW, PY, paint);
                    if (OX > 0 && OX < X2) {
                        paint.setTextAlign(Paint.Align.RIGHT);
                        if (Math.abs(ty) >= 1000) {
                            canvas.drawText(df.format(-y), OX - csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 1) {
                            canvas.drawText(df1.format(-y), OX - csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 0.01f) {
                            canvas.drawText(df2.format(-y), OX - csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 0.0001f) {
                            canvas.drawText(df3.format(-y), OX - csize * 0.6f, PY + dy, paint);
                        } else {
                            canvas.drawText(Float.toString(Float.parseFloat(df.format(-y))), OX - csize * 0.6f, PY + dy, paint);
                        }
                    } else {
                        paint.setTextAlign(Paint.Align.LEFT);
                        if (Math.abs(ty) >= 1000) {
                            canvas.drawText(df.format(-y), X1 + csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 1) {
                            canvas.drawText(df1.format(-y), X1 + csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 0.01f) {
                            canvas.drawText(df2.format(-y), X1 + csize * 0.6f, PY + dy, paint);
                        } else if (Math.abs(ty) >= 0.0001f) {
                            canvas.drawText(df3.format(-y), X1 + csize * 0.6f, PY + dy, paint);
                        } else {
                            canvas.drawText(Float.toString(Float.parseFloat(df.format(-y))), X1 + csize * 0.6f, PY + dy, paint);
                        }
                    }
                    k++;
                }

                paint.setTextSize(csize);
                paint.setTextAlign(Paint.Align.LEFT);

                DY = paint.getTextSize() * 1.4f;

                if (plotType == 2) {
                    // グラフ原点を基準にラベル表示位置を調整
                    if (OX > 0 && OX <= CW * 0.5f) {
                        LX = OX + CW * 0.15f;
                    } else if (OX > CW * 0.5f && OX < CW) {
                        LX = X1 + CW * 0.05f;
                    } else if (OX <= 0 || OX > CW) {
                        LX = X1 + CW * 0.15f;
                    }
                    if (OY > 0 && OY <= CH * 0.5f) {
                        LY = Y2 - CH * 0.35f;
                    } else if (OY > CH * 0.5f && OY < CH) {
                        LY = Y1 + CH * 0.15f;
                    } else if (OY <= 0 || OY > CH) {
                        LY = Y1 + CH * 0.15f;
                    }
                } else {
                    if (OX > 0 && OX <= CW * 0.5f) {
                        LX = OX + CW * 0.05f;
                        // Converts a point near the label's right end back to a graph x so the
                        // curve height there decides whether the top or bottom has more free space
                        // for the label.
                        float xx = (LX + cw * 0.15f - OX) / scx;
                        if (Math.abs(func(xx) - ymax) >= Math.abs(func(xx) - ymin)) { // 上からの空白が大きい
                            LY = Y1 + CH * 0.15f;
                            // If the chosen label row lies within about three to four text heights
                            // of the x axis, the label is moved to the opposite band to avoid
                            // overlapping axis labels.
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= 3 * csize)) {
                                LX = X1 + CW * 0.05f;
                                if ((LX - OX) <= 0) {
                                    LX = OX + CW * 0.05f;
                                }
                                LY = Y2 - CH * 0.35f;
                            }
                        } else { // 下からの空白が大きい
                            LY = Y2 - CH * 0.35f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= 3 * csize)) {
                                LX = X1 + CW * 0.05f;
                                if ((LX - OX) <= 0) {
                                    LX = OX + CW * 0.05f;
                                }
                                LY = Y1 + CH * 0.15f;
                            }
                        }
                    } else if (OX > CW * 0.5f && OX < CW) {
                        LX = X1 + CW * 0.05f;
                        float xx = (LX + cw * 0.15f - OX) / scx;
                        if (Math.abs(func(xx) - ymax) >= Math.abs(func(xx) - ymin)) { // 上からの空白が大きい
                            LY = Y1 + CH * 0.15f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= csize * 3.0)) {
                                LY = OY + csize * 5; // ラベルは下
                            }
                        } else { // 下からの空白が大きい
                            LY = Y2 - CH * 0.35f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= csize * 3.0)) {
                                LY = OY - csize * 3; // ラベルは上
                            }
                        }
                    } else if (OX <= 0 || OX >= CW) {
                        LX = X1 + CW * 0.15f;
                        float xx = (LX + cw * 0.15f - OX) / scx;
                        if (Math.abs(func(xx) - ymax) >= Math.abs(func(xx) - ymin)) { // 上からの空白が大きい
                            LY = Y1 + CH * 0.15f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= csize * 3.0)) {
                                LX = CW * 0.55f; // 右下に移動
                                LY = Y2 - CH * 0.35f;
                            }
                        } else { // 下からの空白が大きい
                            LY = Y2 - CH * 0.35f;
                            if ((OY >= LY && OY - LY <= 4 * csize) || (LY >= OY && LY - OY <= csize * 3.0)) {
                                LX = CW * 0.55f; // 右上に移動
                                LY = Y1 + CH * 0.15f;
                            }
                        }
                    }
                }

                // plot is called before drawing path, since the curve path is built from the
                // current sample state.
                plot();

                // いわゆる曲線を引く。
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2.5f * Main.sdensity);
                paint.setColor(Graph2D.cTable[Graph2D.sNo[0]]);
                canvas.drawPath(path, paint);

                if (plotType == 3) {
                    // 接線を引く。
                    path = null;
                    path = new Path();

                    // A near-zero slope is drawn as a horizontal line across the whole x range,
                    // because solving x from y would divide by the slope.
                    if (Math.abs(diffCoeff) <= 1e-8) {
                        PX = OX + xmax * scx;
                        PY = OY - ((float) func(_x)) * scy;
                        path.moveTo(PX, PY);
                        PX = OX + xmin * scx;
                        PY = OY - ((float) func(_x)) * scy;
                        path.lineTo(PX, PY);
                    } else {
                        // y=mx+c <->x=(y - c)/m
                        ddy = (float) (ymax - func(_x));
                        ddx = ddy / (float) diffCoeff;
                        PX = OX + ((float) _x + ddx) * scx;
                        PY = OY - (((float) func(_x)) + ddy) * scy;
                        path.moveTo(PX, PY);
                        ddy = (float) (func(_x) - ymin);
                        ddx = ddy / (float) diffCoeff;
                        PX = OX + ((float) _x - ddx) * scx;
                        PY = OY - (((float) func(_x)) - ddy) * scy;
                        path.lineTo(PX, PY);
                    }

                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(2.5f * Main.sdensity);
                    paint.setColor(Graph2D.cTable[Graph2D.sNo[7]]); // 線の色

                    canvas.drawPath(path, paint);
                } else if (plotType == 4) {
                    // 区間 [a, b] と曲線で囲まれた領域を描く。
                    path = null;
                    path = new Path();

                    float yy0 = (float) func(_a);

                    // f(a) and f(b) are clamped to the visible y range so the filled edge never
                    // leaves the view.
                    if (yy0 > ymax) {
                        yy0 = ymax;
                    }
                    if (yy0 < ymin) {
                        yy0 = ymin;
                    }

                    PX = OX + (float) _a * scx;
                    PY = OY - yy0 * scy;
                    // The region outline runs from (a,f(a)) down to (a,0), along the x axis to
                    // (b,0), up to (b,f(b)), then back along the sampled curve to a.
                    path.moveTo(PX, PY); //(a,f(a))

                    PX = OX + (float) _a * scx;
                    PY = OY - 0 * scy;
                    path.lineTo(PX, PY); //(a,0)

                    // y = 0
                    PX = OX + (float) _b * scx;
                    PY = OY - 0 * scy;
                    path.lineTo(PX, PY); //(b,0)

                    yy0 = (float) func(_b);
                    if (yy0 > ymax) {
                        yy0 = ymax;
                    }
                    if (yy0 < ymin) {
                        yy0 = ymin;
                    }
                    PX = OX + (float) _b * scx;
                    PY = OY - yy0 * scy;
                    path.lineTo(PX, PY); //(b,f(b))

                    int jj = 0;
                    // 後ろ向きに検索
                    for (int ii = snum; ii >= 0; ii--) {
                        if (sx[ii + 1] > (float) _b && sx[ii] <= (float) _b) {
                            jj = ii;
                            break;
                        }
                    }
                    PX = OX + sx[jj] * scx;
                    PY = OY - sy[jj] * scy;
                    path.lineTo(PX, PY);

                    // a まで標本点を逆にたどる
                    for (int ii = jj - 1; ii >= 0; ii--) {
                        PX = OX + sx[ii] * scx;
                        PY = OY - sy[ii] * scy;

                        path.lineTo(PX, PY);
                        // The backward walk stops at the first sample at or below a, closing the
                        // outline near x equal to a.
                        if (sx[ii + 1] > (float) _a && sx[ii] <= (float) _a) {
                            break;
                        }
                    }

                    paint.setStyle(Paint.Style.FILL_AND_STROKE);
                    paint.setStrokeWidth(2.5f * Main.sdensity);
                    paint.setColor(Graph2D.cTable[Graph2D.sNo[8]]); // 領域を塗りつぶす色
                    canvas.drawPath(path, paint);
                }

                maxWidth = 0.0f;

                // The widest of the label strings is measured so the block can be moved left when
                // it would run past the right edge.
                textWidth = paint.measureText(equation);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition1);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition2);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition3);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition4);
                maxWidth = Math.max(maxWidth, textWidth);
                textWidth = paint.measureText(condition5);
                maxWidth = Math.max(maxWidth, textWidth);

                // ラベルが右側にはみ出す場合
                if ((LX + (int) maxWidth) > (X2 - 2)) {
                    LX = (X2 - (int) maxWidth - 5);
                }

                paint.setColor(Graph2D.cTable[Graph2D.sNo[6]]);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawText(equation, LX, LY, paint);
                // condition1 is hidden for plotType 5; empty condition strings are skipped,
                // leaving their row blank and not shifting the later rows up.
                if (plotType != 5 && !condition1.equals("")) {
                    canvas.drawText(condition1, LX, LY + DY, paint);
                }
                if (!condition2.equals("")) {
                    canvas.drawText(condition2, LX, LY + 2 * DY, paint);
                }
                if (!condition3.equals("")) {
                    canvas.drawText(condition3, LX, LY + 3 * DY, paint);
                }
                if (!condition4.equals("")) {
                    canvas.drawText(condition4, LX, LY + 4 * DY, paint);
                }
                if (!condition5.equals("")) {
                    canvas.drawText(condition5, LX, LY + 5 * DY, paint);
                }

            } catch (Exception e) {
                toast = ToastL.makeText(context, R.string.toast_cannot_plot_graph, Toast.LENGTH_LONG, 18f);
                toast.setGravity(Gravity.TOP, 0, Main.tpos);
                toast.show();
            }
        }

        private void plot() {
            // Parser error tracing is switched off while func is probed, including at undefined
            // points, and switched back on at the end. An exception would leave it off.
            Parser.errorTrace = false;
            int j = 0;
            int i;
            // find the first sample where the curve enters the visible range
            for (i = 0;i <= snum;i++) {
                // A jump from below ymin straight to above ymax is clamped in place to the two
                // bounds, which changes sy for the rest of the pass.
                if (i > 0 && sy[i - 1] < ymin && sy[i] > ymax) {
                    sy[i - 1] = ymin;
                    sy[i] = ymax;
                    j = i - 1;
                    break;
                }
                if (i > 0 && sy[i - 1] > ymax && sy[i] < ymin) {
                    sy[i - 1] = ymax;
                    sy[i] = ymin;
                    j = i - 1;
                    break;
                }
                // se[i + 1] is read while i can equal snum, so se needs at least snum + 2 entries.
                // The test stops at the last undefined sample before a defined one.
                if ((sy[i] >= ymin && sy[i] <= ymax) || se[i] && !se[i + 1]) {
                    j = i;
                    break;
                }
            }
            // j stays 0 both when sample 0 is visible and when nothing is found, so an all-hidden
            // curve is still drawn from its first two samples.
            if (j == 0) {
                PX = OX + sx[j] * scx;
                PY = OY - sy[j] * scy;
                path.moveTo(PX, PY);
                PX = OX + sx[j + 1] * scx;
                PY = OY - sy[j + 1] * scy;
                if (se[j]) {
                    path.moveTo(PX, PY);
                }else {
                    path.lineTo(PX, PY);
                }
                j += 2;
            }else {
                // start where the segment crosses the upper or lower bound
                if (sy[j - 1] > ymax) {
                    // Linear interpolation of the crossing. With sx = 1 and 2, sy = 10 and 4, and
                    // ymax = 6, the crossing x is 1 + 1 * 4 / 6, about 1.67.
                    PX = OX + (sx[j - 1] + (sx[j] - sx[j - 1]) * (sy[j - 1] - ymax) / (sy[j - 1] - sy[j])) * scx;
                    PY = OY - ymax * scy;
                }else if (sy[j - 1] < ymin) {
                    PX = OX + (sx[j - 1] + (sx[j] - sx[j - 1]) * (ymin - sy[j - 1]) / (sy[j] - sy[j - 1])) * scx;
                    PY = OY - ymin * scy;
                }
                path.moveTo(PX, PY);
                j++;
            }
            // Each step reads sy[j - 2] and se[j - 2], so j must be at least 2 here; both start
            // branches leave it there only when the entry sample was found at index 1 or later, or
            // after the j == 0 branch added 2.
            for (;j <= snum;j++) {
                PX = OX + sx[j] * scx;
                PY = OY - sy[j] * scy;
                if (se[j - 2] || se[j - 1] || se[j]) {
                    if (se[j - 1] || se[j]) {
                        if (se[j - 1] && se[j]) {
                            path.moveTo(PX, PY);
                        }else if (se[j - 1]) {
                            // bisect toward the point where the function becomes defined
                            xx1 = sx[j - 1];
                            xx2 = sx[j];
                            xx = 0f;
                            yy = 0f;
                            // funcError set means still undefined, so the lower end moves right.
                            // After 20 halvings a defined hit ends the search, and the interval is
                            // then about one millionth of the step wide.
                            for (int k = 0;k < 100;k++) {
                                xx = (xx1 + xx2) / 2f;
                                yy = (float) func(xx);
                                if (funcError) {
                                    xx1 = xx;
                                }else {
                                    xx2 = xx;
                                    if (k >= 20) {
                                        break;
                                    }
                                }
                            }
                            if (yy > ymax) {
                                yy = ymax;
                            }else if (yy < ymin) {
                                yy = ymin;
                            }
                            // A gap larger than 30% of ch between the boundary value and the next
                            // sample starts the stroke at the nearer screen edge, so the curve
                            // appears to come in from off screen.
                            if (Math.abs(sy[j] - yy) > ch * 0.3f) {
                                if (sy[j] - yy > 0) {
                                    path.moveTo(OX + xx * scx, OY - ymin * scy);
                                }else if (sy[j] - yy < 0) {
                                    path.moveTo(OX + xx * scx, OY - ymax * scy);
                                }else {
                                    path.moveTo(OX + xx * scx, OY - yy * scy);
                                }
                                path.lineTo(PX, PY);
                            }else {
                                path.moveTo(OX + xx * scx, OY - yy * scy);
                                path.lineTo(PX, PY);
                            }
                        }else if (se[j]) {
                            // bisect toward the point where the function becomes undefined
                            xx1 = sx[j - 1];
                            xx2 = sx[j];
                            xx = 0f;
                            yy = 0f;
                            // This mirrors the search above: errors move the upper end left, so xx
                            // approaches the last defined x from inside.
                            for (int k = 0;k < 100;k++) {
                                xx = (xx1 + xx2) / 2f;
                                yy = (float) func(xx);
                                if (funcError) {
                                    xx2 = xx;
                                }else {
                                    xx1 = xx;
                                    if (k >= 20) {
                                        break;
                                    }
                                }
                            }
                            if (yy > ymax) {
                                yy = ymax;
                            }else if (yy < ymin) {
                                yy = ymin;
                            }
                            // The stroke ends at the boundary and the pen lifts, so no line
                            // crosses the undefined gap.
                            path.lineTo(OX + xx * scx, OY - yy * scy);
                            path.moveTo(PX, PY);
                        }
                    }else {
                        path.lineTo(PX, PY);
                    }
                }else if (Math.abs(sy[j - 1] - sy[j - 2]) > 0 && Math.abs(sy[j] - sy[j - 1]) > Math.abs(sy[j - 1] - sy[j - 2]) * 10
                            || Math.abs(sy[j - 1] - sy[j - 2]) == 0f && Math.abs(sy[j] - sy[j - 1]) > ch * 0.01f) {
                    // sudden jump: draw a step
                    if (j < snum) {
                        // The lookahead value is clamped just past the bounds so that the next
                        // comparison does not see a huge value. This writes into sy.
                        if (sy[j + 1] > ymax) {
                            sy[j + 1] = ymax + ch * 0.01f;
                        }else if (sy[j + 1] < ymin) {
                            sy[j + 1] = ymin - ch * 0.01f;
                        }
                        if (Math.abs(sy[j + 1] - sy[j]) > 0 && Math.abs(sy[j] - sy[j - 1]) > Math.abs(sy[j + 1] - sy[j]) * 10
                                || Math.abs(sy[j + 1] - sy[j]) == 0f && Math.abs(sy[j] - sy[j - 1]) > ch * 0.01f) {
                            // Here the next step is also small, so the jump is isolated. It is
                            // drawn vertically at the current x instead of as a slant.
                            path.lineTo(PX, OY - sy[j - 1] * scy);
                            path.lineTo(PX, PY);
                        }else {
                            path.lineTo(PX, PY);
                        }
                    }else {
                        path.lineTo(PX, PY);
                    }
                }else if ((sy[j - 1] - sy[j - 2]) * (sy[j] - sy[j - 1]) < 0
                            && Math.abs(differential3(sx[j - 1], 1e-5)) > 4
                            && Math.abs(sy[j] - sy[j - 1]) > ch * 0.03f) {
                    // direction changes sharply: pole or narrow extremum
                    if (sy[j - 1] - sy[j - 2] > 0 && sy[j] - sy[j - 1] < 0 && sy[j - 1] * sy[j] < 0) {
                        path.lineTo(OX + sx[j - 1] * scx, OY - ymax * scy);
                        path.lineTo(OX + sx[j] * scx, OY - ymin * scy);
                    }else if (sy[j - 1] - sy[j - 2] > 0 && sy[j] - sy[j - 1] < 0 && sy[j - 1] * sy[j] > 0) {
                        // search for the local maximum
                        xx1 = sx[j - 1];
                        xx2 = sx[j];
                        xx = 0f;
                        yy = 0f;
                        float max = sy[j - 1];
                        // Thirty halvings move toward whichever half raised max. yy keeps the last
                        // value computed, not max, and is then clamped.
                        for (int k = 0;k < 30;k++) {
                            xx = (xx1 + xx2) / 2f;
                            yy = (float) func(xx);
                            if (yy > max) {
                                max = yy;
                                xx1 = xx;
                            }else {
                                xx2 = xx;
                            }
                        }
                        if (yy > ymax) {
                            yy = ymax;
                        }else if (yy < ymin) {
                            yy = ymin;
                        }
                        path.lineTo(OX + sx[j - 1] * scx, OY - yy * scy);
                        // The line continues only if the curve keeps falling. Otherwise the pen
                        // lifts so that no false segment is drawn.
                        if (j < snum && sy[j + 1] - sy[j] < 0) {
                            path.lineTo(OX + sx[j] * scx, OY - sy[j] * scy);
                        }else {
                            path.moveTo(OX + sx[j] * scx, OY - sy[j] * scy);
                        }
                    }else if (sy[j - 1] - sy[j - 2] < 0 && sy[j] - sy[j - 1] > 0 && sy[j - 1] * sy[j] < 0) {
                        path.lineTo(OX + sx[j - 1] * scx, OY - ymin * scy);
                        path.lineTo(OX + sx[j] * scx, OY - ymax * scy);
                    }else if (sy[j - 1] - sy[j - 2] < 0 && sy[j] - sy[j - 1] > 0 && sy[j - 1] * sy[j] > 0) {
                        // search for the local minimum
                        xx1 = sx[j - 1];
                        xx2 = sx[j];
                        xx = 0f;
                        yy = 0f;
                        float min = sy[j - 1];
                        for (int k = 0;k < 30;k++) {
                            xx = (xx1 + xx2) / 2f;
                            yy = (float) func(xx);
                            if (yy < min) {
                                min = yy;
                                xx1 = xx;
                            }else {
                                xx2 = xx;
                            }
                        }
                        if (yy > ymax) {
                            yy = ymax;
                        }else if (yy < ymin) {
                            yy = ymin;
                        }
                        path.lineTo(OX + sx[j - 1] * scx, OY - yy * scy);
                        if (j < snum && sy[j + 1] - sy[j] > 0) {
                            path.lineTo(OX + sx[j] * scx, OY - sy[j] * scy);
                        }else {
                            path.moveTo(OX + sx[j] * scx, OY - sy[j] * scy);
                        }
                    }else if (Math.abs(sy[j] - sy[j - 1]) < ch * 0.8f) {
                        path.lineTo(PX, PY);
                    }else {
                        path.moveTo(PX, PY);
                    }
                }else {
                    path.lineTo(PX, PY);
                }
            }
            Parser.errorTrace = true;
        }

    }
}
