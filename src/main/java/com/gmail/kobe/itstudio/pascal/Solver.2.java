package com.gmail.kobe.itstudio.pascal;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.Toast;
import java.util.Locale;

class Solver {

    /**
     * These int constants are shadowed inside the polynomial cases by local String X and Matrix Y
     * and Z.
     */
    private static final int X = -2, Y = -3, Z = -4;

    /** common variables */
    private static InputEditor textMain;
    private static Context context;
    private static Toast toast;
    private static String
            str, v, fsersv,
            buff, equation,
            graphTitle,
            horizontalAxis, verticalAxis;
    /**
     * For complex roots these hold only the real parts, ordered as the roots are sorted.
     */
    private static double ansMax, ansMin; // real parts of the largest and the smallest roots
    private static int plotType;
    /**
     * When true, the coefficients come from the keypad through cf, cfD and Main.coeff, and the
     * text in textMain is not parsed.
     */
    static boolean keyentry;
            // if true, the equation is entered from keypad

    /** variables for elementary functions */
    private static int var;
    private static boolean explain;

    /** variables for equations */
    private static int nvar;                              // number of variables
    private static final String[] varname;                // names of variables (y and x)
    private static int modersv;                           // saved contents of Main.mode
    /**
     * Row i holds one equation or polynomial. Columns run from the highest power down to the
     * constant, or from the unknowns to the right-hand side.
     */
    static final double[][] cf;                           // table of coefficients
    /**
     * Holds up to 11 complex coefficients, index 0 for the highest power, so degree 10 is the
     * largest.
     */
    static final Cmplx[] cfD;                             // complex coefficients of polynomial equations
    private static int ntoken;

    /** work variable for swapping roots */
    private static final Cmplx temp;

    /** variables for differential equations */
    private static int diff_type;
    private static double constant;
    private static int rootFinding;

    /** variables for definite integrals */
    private static int interval_type;
    private static String condition1, condition2, condition3, condition4, condition5;

    /** input texts, spinner positions and precision flags of the dialogs */
    private static String ets71, ets72, ets73, ets74;
    private static String ets81, ets82, ets83, ets84, ets85;
    private static String ets91, ets92;
    private static String ets101, ets102, ets111, ets112, ets121, ets122;
    private static String ets131, ets132, ets141, ets142, ets151, ets152;
    private static String ets161, ets162, ets171, ets172, ets181;
    private static int spn11, spn12, spn13, spn14, spn15, spn16;
    private static boolean hp9, hp10, hp13, hp14, hp15, hp16, hp17, hp18;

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
                                a = Z.elmt[0][0].e2;
                                b = Z.elmt[1][0].e2;
                                c = Z.elmt[2][0].e2;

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
                                a = Z.elmt[0][0].e2;
                                b = Z.elmt[1][0].e2;
                                c = Z.elmt[2][0].e2;
                                d2 = Z.elmt[3][0].e2;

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
                                a = Z.elmt[0][0].e2;
                                b = Z.elmt[1][0].e2;
                                c = Z.elmt[2][0].e2;
                                d2 = Z.elmt[3][0].e2;
                                d3 = Z.elmt[4][0].e2;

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
                    if (Cmplx.roundToZero(V.elmt[0][0].e4).y == 0.0)
                        condition1 = v + "\u2081=" + Main.formatData(Double.toString(V.elmt[0][0].e4.x));
                    else condition1 = v + "\u2081=" + Cmplx.toString1(V.elmt[0][0].e4);
                    // The plot shows at most four roots. From five onward an ellipsis is shown.
                    if (n >= 2) {
                            if (Cmplx.roundToZero(V.elmt[1][0].e4).y == 0.0)
                                condition2 = v + "\u2082=" + Main.formatData(Double.toString(V.elmt[1][0].e4.x));
                            else condition2 = v + "\u2082=" + Cmplx.toString1(V.elmt[1][0].e4);
                    }
                    if (n >= 3) {
                            if (Cmplx.roundToZero(V.elmt[2][0].e4).y == 0.0)
                                condition3 = v + "\u2083=" + Main.formatData(Double.toString(V.elmt[2][0].e4.x));
                            else condition3 = v + "\u2083=" + Cmplx.toString1(V.elmt[2][0].e4);
                    }
                    if (n >= 4) {
                            if (Cmplx.roundToZero(V.elmt[3][0].e4).y == 0.0)
                                condition4 = v + "\u2084=" + Main.formatData(Double.toString(V.elmt[3][0].e4.x));
                            else condition4 = v + "\u2084=" + Cmplx.toString1(V.elmt[3][0].e4);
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
}
