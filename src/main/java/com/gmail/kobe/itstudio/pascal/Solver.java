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
    private static Context context;

    private static Matrix matrixAns;  // To store a solution.

    // The following are for equation solving.
    private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    private static AlertDialog dialogSetupSimpson;
    private static AlertDialog dialogSetupInitCond1;
    private static AlertDialog dialogSetupInitCond2;
    private static AlertDialog dialogSetupDoubleExponentialA;
    private static AlertDialog dialogSetupDoubleExponentialB;
    private static AlertDialog dialogSetupDifferential;
    private static AlertDialog dialogDisplaySolution;
    private static AlertDialog dialogPlotSolution;
    private static AlertDialog dialogPlotIntegrand;
    private static EditText editText10;
    private static EditText editText9;
    private static EditText editText8;
    private static EditText editText7;
    private static EditText editText6;
    private static EditText editText1;
    private static EditText editText2;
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
    private static String ets161;
    private static String ets162;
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
    private static Toast toast;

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

    private static int plotType;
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
    private static int var;
    static private String buff;  // String buffer.
    private static boolean explain;
    private static boolean highPrecision;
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
    private static boolean funcError;

    private static double xa;
    private static double xb;
    private static double constant;

    // Variables for saving input values.
    private static int snum;
    private static String fsersv;
    private static int modersv;

    /**
     * NONE is 0, so rootFinding starts out with no method chosen; BISECTION is 1 and
     * NEWTON_RAPHSON is 2.
     */
    private static final int NONE = 0;
    private static final int NEWTON_RAPHSON = 2;

    private static int nlpos;
    private static int returnIdx;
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
    private static double _x;

    private static double diffCoeff;
    private static double _a;
    private static double _b;
    private static double integralVal; // Integrated value.

    private static double ansMax;
    private static double ansMin;

    private static Paint paint;

    private static int ptr;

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
    private static float xmin;
    private static float xmax;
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
}
