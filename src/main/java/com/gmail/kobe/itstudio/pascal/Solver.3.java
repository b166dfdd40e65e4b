package com.gmail.kobe.itstudio.pascal;

import android.content.Context;
import android.widget.LinearLayout;
import java.math.BigDecimal;

/*
 * Helpers that check the input text, save and restore parser state, solve
 * linear, quadratic, cubic and quartic equations, and show the answers.
 */
class Solver {
    private static String str, buff, htmlsource;
    private static Matrix matrixAns;
    private static int nlpos, pa, ab, aa, idx;
    private static String bf, as;
    private static String ps, pt;
    private static final Dms pd;
    private static final Frac pf;
    private static final Cmplx pc;

    private static final String[] varname;

    private static InputEditor textMain;

    private static Context context;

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
}
