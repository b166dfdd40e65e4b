/*
 * Represents a complex number that keeps both its rectangular form (x, y) and its polar form (r,
 * th), and provides static arithmetic, logarithm, power, trigonometric and hyperbolic functions,
 * parsing and display formatting. Most operations build a fresh Cmplx and fill all four fields, so
 * later calls can read r and th directly without recomputing them. Infinite values carry r = +∞
 * plus finite or infinite parts, the directionless ∞* carries NaN x, y and th, and the
 * indeterminate result is the all-NaN constant. The transcendental functions test the named
 * infinity constants with equals and isInfinity before falling through to exp/log formulas.
 * Formatting reads the shared fields Main.coord, Main.drg and Main.VALID_answer and can change the
 * JVM default Locale.
 */
package com.gmail.kobe.itstudio.pascal;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * Calculate Complex Number.<br>
 * The real and imaginary values have double-precision accuracy in computation.<br>
 * Circular constant, i, and infinite, ∞, are kept as named constants for their theoretical values in calculation.<br>
 * Complex & hyperbolic functions use double-precision accuracy in computation.<br>
 * <br>
 */
class Cmplx {

    /**
     * Tolerance used by equals, roundToZero, roundToZero2 and coth's multiple-of-π tests; a
     * magnitude or difference of at most 1e-15 counts as zero.
     */
    static final double ZERO_THRESHOLD = 1.0E-15;

    private static final double PI = Math.PI;
    /**
     * Half of π, returned as the real value of atan and atanh for several infinite arguments.
     */
    private static final double PI2 = PI / 2.0;

    /**
     * Symbol for +∞ on the real axis; it is a single "∞", so parseCmplx's contains test on it
     * matches every infinity form, including "-∞", "∞i" and "∞*".
     */
    protected static final String RP_INF_SYMBOL = "\u221e";
    protected static final String RN_INF_SYMBOL = "-\u221e";
    /**
     * Imaginary-axis symbols append "i"; parseCmplx compares whole strings against them, so the
     * exact text matters.
     */
    private static final String IP_INF_SYMBOL = "\u221ei";
    private static final String IN_INF_SYMBOL = "-\u221ei";
    /**
     * "∞*" marks the directionless infinity whose x, y and th are NaN; NaN_SYMBOL is printed for
     * the all-NaN value.
     */
    private static final String INFINITY_SYMBOL = "\u221e*";
    private static final String NaN_SYMBOL = "Indeterminate.";

    /**
     * Diagonal infinities; th comes from atan2 on unit signs, giving π/4, −3π/4, 3π/4 and −π/4.
     * Within this class parseCmplx uses them for strings such as "∞+∞i".
     */
    private static final Cmplx RP_IP_INFINITY = new Cmplx(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Math.atan2(1.0, 1.0));
    private static final Cmplx RN_IN_INFINITY = new Cmplx(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Math.atan2(-1.0, -1.0));
    private static final Cmplx RN_IP_INFINITY = new Cmplx(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Math.atan2(1.0, -1.0));
    private static final Cmplx RP_IN_INFINITY = new Cmplx(Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Math.atan2(-1.0, 1.0));

    /**
     * The imaginary unit with r = 1 and th = π/2. These constants are shared instances that many
     * methods return directly, so a result may be one of them and must not be changed through
     * assign or field writes.
     */
    protected static final Cmplx i = new Cmplx(0.0, 1.0, 1.0, Math.atan2(1.0, 0.0));
    /**
     * All four fields NaN; isNaN tests for this pattern. Since its r is NaN rather than +∞, equals
     * matches it with nothing, itself included.
     */
    protected static final Cmplx NaN = new Cmplx(Double.NaN, Double.NaN, Double.NaN, Double.NaN);

    /**
     * Zero with th = 0; plus1 and minus1 carry th 0 and π from atan2.
     */
    static final Cmplx zero = new Cmplx();
    static final Cmplx plus1 = new Cmplx(1.0, 0.0, 1.0, Math.atan2(0.0, 1.0));
    static final Cmplx minus1 = new Cmplx(-1.0, 0.0, 1.0, Math.atan2(0.0, -1.0));

    /**
     * Directionless infinity: r = +∞ with NaN x, y and th. isInfinity relies on the NaN parts to
     * tell it apart from axis infinities, whose th is a number.
     */
    static final Cmplx INFINITY = new Cmplx(Double.NaN, Double.NaN, Double.POSITIVE_INFINITY, Double.NaN);
    /**
     * Axis infinities; th from atan2 is 0, π, π/2 and −π/2, and the finite part is exactly 0.0.
     */
    static final Cmplx RP_INFINITY = new Cmplx(Double.POSITIVE_INFINITY, 0.0, Double.POSITIVE_INFINITY, Math.atan2(0.0, 1.0));
    static final Cmplx RN_INFINITY = new Cmplx(Double.NEGATIVE_INFINITY, 0.0, Double.POSITIVE_INFINITY, Math.atan2(0.0, -1.0));
    static final Cmplx IP_INFINITY = new Cmplx(0.0, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Math.atan2(1.0, 0.0));
    static final Cmplx IN_INFINITY = new Cmplx(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, Math.atan2(-1.0, 0.0));

    /**
     * The constructors keep the four fields consistent; the four-argument constructor and direct
     * field writes skip that, so code that sets fields by hand must set all four.
     */
    protected double x;					// Real
    protected double y;					// Imaginary
    /**
     * Magnitude; +∞ marks every infinite value, whether or not its x and y are themselves
     * infinite.
     */
    protected double r;					// Absolute
    /**
     * Angle in radians, normally from Math.atan2 and so in (−π, π]; mul and div add or subtract
     * angles without wrapping, so a result's th can leave that range.
     */
    protected double th;				// Argument

    // --- Constructor --- //
    protected Cmplx() {
        // Zero; many methods start from this and then write the fields directly.
        x = 0.0;
        y = 0.0;
        r = 0.0;
        th = 0.0;
    }

    /**
     * Copy; the functions below copy their argument first so the caller's object is not touched by
     * later writes.
     */
    protected Cmplx(Cmplx z) {
        x = z.x;
        y = z.y;
        r = z.r;
        th = z.th;
    }

    /**
     * A real value; atan2(0, x) gives th = 0 for positive x and π for negative, so −3 becomes r =
     * 3, th = π.
     */
    protected Cmplx(double d) {
        x = d;

        y = 0.0;

        r = Math.abs(x);
        th = Math.atan2(y, x);
    }

    /**
     * Same as the double constructor; a long beyond 2^53 loses low bits when widened to double.
     */
    protected Cmplx(long n) {
        x = n;

        y = 0.0;

        r = Math.abs(x);
        th = Math.atan2(y, x);
    }

    protected Cmplx(Frac f) {
        x = Frac.toDouble(f);
        y = 0.0;

        r = Math.abs(x);
        th = Math.atan2(y, x);
    }

    /**
     * Derives the polar form from the parts. Zero gets th = 0 explicitly, and any infinite part
     * sets r to +∞ while atan2 still supplies the angle, so (+∞, 3) gets th = atan2(3, +∞) = 0.
     */
    protected Cmplx(double xx, double yy) {
        x = xx;
        y = yy;

        if (x == 0.0 && y == 0.0) {
            r = 0.0;
            th = 0.0;
        } else if (Math.abs(x) == Double.POSITIVE_INFINITY || Math.abs(y) == Double.POSITIVE_INFINITY) {
            r = Double.POSITIVE_INFINITY;
            th = Math.atan2(y, x);
        } else {
            r = Math.hypot(x, y);
            th = Math.atan2(y, x);
        }
    }

    /**
     * Stores all four values as given with no consistency check; the constants use it because
     * values such as ∞* cannot be derived from x and y.
     */
    protected Cmplx(double xx, double yy, double rr, double tt) {
        x = xx;
        y = yy;

        r = rr;
        th = tt;
    }

    // --- Assign & Equals & Round --- //
    protected void assign(Cmplx z) {
        // Overwrites this object in place with z's four fields; the formatters use it on their
        // argument after rounding.
        x = z.x;
        y = z.y;

        r = z.r;
        th = z.th;
    }

    /**
     * Overloads rather than overrides Object.equals. Two values match on exact rectangular parts,
     * exact polar parts, rectangular parts within 1e-15, polar parts within 1e-15, or when both
     * are ∞*. So (1, 1e-16) equals plus1, and (+∞, 5) built by parseCmplx (r = +∞, th = 0) equals
     * RP_INFINITY through the exact polar test.
     */
    protected boolean equals(Cmplx z) {
        return ((x == z.x && y == z.y) || (r == z.r && th == z.th))
                || (Math.abs(x - z.x) <= ZERO_THRESHOLD && Math.abs(y - z.y) <= ZERO_THRESHOLD)
                || (Math.abs(r - z.r) <= ZERO_THRESHOLD && Math.abs(th - z.th) <= ZERO_THRESHOLD)
                || (Double.isNaN(x) && Double.isNaN(z.x) && Double.isNaN(y) && Double.isNaN(z.y) && Double.isNaN(th) && Double.isNaN(z.th) && r == Double.POSITIVE_INFINITY && z.r == Double.POSITIVE_INFINITY);
    }

    /**
     * Rounds each part to 15 decimals half-even through the exact binary value in BigDecimal, then
     * zeroes anything below 1e-14. For example 0.30000000000000004 becomes 0.3. new BigDecimal
     * throws NumberFormatException on an infinite or NaN part, so only finite values can be
     * rounded here.
     */
    protected Cmplx round() {
        Cmplx z = new Cmplx();
        z.x = new BigDecimal(x).setScale(15, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if (Math.abs(z.x) < 1.0E-14) {
            z.x = 0.0;
        }
        z.y = new BigDecimal(y).setScale(15, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if (Math.abs(z.y) < 1.0E-14) {
            z.y = 0.0;
        }

        z.r = Math.hypot(z.x, z.y);
        z.th = Math.atan2(z.y, z.x);

        return z;
    }

    /**
     * Same as round(), but to dp decimals. The zero cutoff is 10^(-dp), the last kept digit: for dp
     * = 3, 0.0004 becomes 0 and 0.005 stays.
     */
    protected Cmplx round(int dp) {
        double threshold = Math.pow(10.0, -dp);
        Cmplx z = new Cmplx();
        z.x = new BigDecimal(x).setScale(dp, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if (Math.abs(z.x) < threshold) {
            z.x = 0.0;
        }
        z.y = new BigDecimal(y).setScale(dp, BigDecimal.ROUND_HALF_EVEN).doubleValue();
        if (Math.abs(z.y) < threshold) {
            z.y = 0.0;
        }

        // r and th are recomputed from the rounded parts so all four fields agree afterwards.
        z.r = Math.hypot(z.x, z.y);
        z.th = Math.atan2(z.y, z.x);

        return z;
    }

    // --- Parse --- //
    static Cmplx parseCmplx(String str) {
        // Reads the forms the formatters write: U+2212 "−" separates the real and imaginary parts,
        // and ASCII "-" is a number's own sign. A null string throws NullPointerException, a
        // malformed number throws NumberFormatException from Double.parseDouble, and an infinity
        // string that matches no case below returns zero.
        Cmplx z = new Cmplx();

        if (str.contains(RP_INF_SYMBOL)) {
            // A leading "+" is dropped so it is not taken as a separator. "−+" collapses to "−",
            // "−-" becomes "+", and "E+" becomes "E" so an exponent sign is not split on. For
            // example "3−-2i" turns into "3+2i".
            if (str.startsWith("+")) str = str.substring(1);
            str = str.replace("−+", "−").replace("−-", "+").replace("E+", "E");

            // A leading "∞" means the real part is +∞, or that the value is ∞* or +∞i.
            if (str.startsWith(RP_INF_SYMBOL)) {
                if (str.equals(INFINITY_SYMBOL)) {
                    z.assign(Cmplx.INFINITY);
                } else if (str.equals(IP_INF_SYMBOL)) {
                    z.assign(Cmplx.IP_INFINITY);
                } else if (str.equals(RP_INF_SYMBOL)) {
                    z.assign(Cmplx.RP_INFINITY);
                } else if (str.equals(RP_INF_SYMBOL + "+" + IP_INF_SYMBOL)) {
                    z.assign(Cmplx.RP_IP_INFINITY);
                } else if (str.equals(RP_INF_SYMBOL + "−" + IP_INF_SYMBOL)) {
                    z.assign(Cmplx.RP_IN_INFINITY);
                } else if (str.startsWith(RP_INF_SYMBOL + "+")) {
                    int n = str.indexOf("+");
                    z.x = Double.POSITIVE_INFINITY;
                    z.y = Double.parseDouble(str.substring(n + 1, str.length() - 1));
                    z.r = Double.POSITIVE_INFINITY;
                    z.th = Math.atan2(0.0, 1.0);
                } else if (str.startsWith(RP_INF_SYMBOL + "−")) {
                    // "∞−Yi": splits on U+2212 and negates the parsed value, so "∞−3i" gives y =
                    // −3.
                    int n = str.indexOf("−");
                    z.x = Double.POSITIVE_INFINITY;
                    z.y = -Double.parseDouble(str.substring(n + 1, str.length() - 1));
                    z.r = Double.POSITIVE_INFINITY;
                    z.th = Math.atan2(0.0, 1.0);
                }
            } else if (str.startsWith(RN_INF_SYMBOL)) {
                // "-" + IP_INF_SYMBOL is "-∞i", the negative imaginary infinity; it starts with
                // "-∞", which is why it is tested in this branch.
                if (str.equals("-" + IP_INF_SYMBOL)) {
                    z.assign(Cmplx.IN_INFINITY);
                } else if (str.equals(RN_INF_SYMBOL)) {
                    z.assign(Cmplx.RN_INFINITY);
                } else if (str.equals(RN_INF_SYMBOL + "+" + IP_INF_SYMBOL)) {
                    z.assign(Cmplx.RN_IP_INFINITY);
                } else if (str.equals(RN_INF_SYMBOL + "−" + IP_INF_SYMBOL)) {
                    z.assign(Cmplx.RN_IN_INFINITY);
                } else if (str.startsWith(RN_INF_SYMBOL + "+")) {
                    int n = str.indexOf("+");
                    z.x = Double.NEGATIVE_INFINITY;
                    z.y = Double.parseDouble(str.substring(n + 1, str.length() - 1));
                    z.r = Double.POSITIVE_INFINITY;
                    z.th = Math.atan2(0.0, -1.0);
                } else if (str.startsWith(RN_INF_SYMBOL + "−")) {
                    int n = str.indexOf("−");
                    z.x = Double.NEGATIVE_INFINITY;
                    z.y = -Double.parseDouble(str.substring(n + 1, str.length() - 1));
                    z.r = Double.POSITIVE_INFINITY;
                    z.th = Math.atan2(0.0, -1.0);
                }
            } else if (str.endsWith("+" + IP_INF_SYMBOL)) {
                int n = str.indexOf("+");
                z.x = Double.parseDouble(str.substring(0, n));
                z.y = Double.POSITIVE_INFINITY;
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(1.0, 0.0);
            } else if (str.endsWith("−" + IP_INF_SYMBOL)) {
                int n = str.indexOf("−");
                z.x = Double.parseDouble(str.substring(0, n));
                z.y = Double.NEGATIVE_INFINITY;
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(-1.0, 0.0);
            }
        } else {
            if (str.startsWith("+")) str = str.substring(1);
            str = str.replace("−+", "−").replace("−-", "+").replace("E+", "E");

            // After normalisation a "+" can only be the separator, so "1.5E+3+2i" becomes
            // "1.5E3+2i" and parses to x = 1500, y = 2. A lone "i" or "-i" after the separator
            // means a unit imaginary part.
            if (str.contains("+")) {
                int n = str.indexOf("+");
                z.x = Double.parseDouble(str.substring(0, n));
                str = str.substring(n + 1);
                if (str.equals("i")) {
                    z.y = 1.0;
                } else if (str.equals("-i")) {
                    z.y = -1.0;
                } else {
                    z.y = Double.parseDouble(str.substring(0, str.length() - 1));
                }
            } else if (str.contains("−")) {
                int n = str.indexOf("−");
                z.x = Double.parseDouble(str.substring(0, n));
                str = str.substring(n + 1);
                if (str.equals("i")) {
                    z.y = -1.0;
                } else if (str.equals("-i")) {
                    z.y = 1.0;
                } else {
                    z.y = -Double.parseDouble(str.substring(0, str.length() - 1));
                }
            } else if (str.contains("i")) {
                z.x = 0.0;
                if (str.equals("i")) {
                    z.y = 1.0;
                } else if (str.equals("-i")) {
                    z.y = -1.0;
                } else {
                    z.y = Double.parseDouble(str.substring(0, str.length() - 1));
                }
            } else {
                z.y = 0.0;
                z.x = Double.parseDouble(str);
            }

            // The polar form is rebuilt from the parsed parts in this finite branch, while each
            // infinite case above sets r and th itself.
            z.r = Math.hypot(z.x, z.y);
            z.th = Math.atan2(z.y, z.x);
        }

        return z;
    }

    /**
     * Formats for display: rectangular when Main.coord is 1, otherwise polar "r∠angle" in the unit
     * named by Main.drg. Infinite values are dispatched on which part is infinite. Finite values
     * go through roundToZero and are written back into z, so the caller's object loses parts that
     * roundToZero zeroes.
     */
    protected static String toString(Cmplx z) {
        String result = "";
        if (Main.coord == 1) {
            if (z.r == Double.POSITIVE_INFINITY) {
                // ∞* is checked first because its NaN parts would fail every comparison below.
                if (isInfinity(z)) {								// ∞*
                    result = INFINITY_SYMBOL;
                } else if (z.x == Double.POSITIVE_INFINITY) {
                    if (z.y == Double.POSITIVE_INFINITY) {			// +∞+∞i
                        result = RP_INF_SYMBOL + "+" + IP_INF_SYMBOL;
                    } else if (z.y == Double.NEGATIVE_INFINITY) {	// +∞−∞i
                        result = RP_INF_SYMBOL + "−" + IP_INF_SYMBOL;
                    } else if (z.y == 0.0) {						// +∞
                        result = RP_INF_SYMBOL;
                    } else if (z.y > 0.0) {							// +∞+Yi
                        // A whole-number part goes through trimData(long) so it prints without
                        // ".0".
                        if ((long) z.y == z.y) {
                            result = RP_INF_SYMBOL + "+" + trimData((long) z.y) + "i";
                        } else {
                            result = RP_INF_SYMBOL + "+" + trimData(z.y) + "i";
                        }
                    } else if (z.y < 0.0) {							// +∞−Yi
                        if ((long) z.y == z.y) {
                            // trimData writes the value's own "-", and substring(1) drops it
                            // because U+2212 is already written as the separator, so y = −2 prints
                            // "∞−2i".
                            result = RP_INF_SYMBOL + "−" + trimData((long) z.y).substring(1) + "i";
                        } else {
                            result = RP_INF_SYMBOL + "−" + trimData(z.y).substring(1) + "i";
                        }
                    }
                } else if (z.x == Double.NEGATIVE_INFINITY) {
                    if (z.y == Double.POSITIVE_INFINITY) {			// -∞+∞i
                        result = RN_INF_SYMBOL + "+" + IP_INF_SYMBOL;
                    } else if (z.y == Double.NEGATIVE_INFINITY) {	// -∞−∞i
                        result = RN_INF_SYMBOL + "−" + IP_INF_SYMBOL;
                    } else if (z.y == 0.0) {						// -∞
                        result = RN_INF_SYMBOL;
                    } else if (z.y > 0.0) {							// -∞+Yi
                        if ((long) z.y == z.y) {
                            result = RN_INF_SYMBOL + "+" + trimData((long) z.y) + "i";
                        } else {
                            result = RN_INF_SYMBOL + "+" + trimData(z.y) + "i";
                        }
                    } else if (z.y < 0.0) {							// -∞−Yi
                        if ((long) z.y == z.y) {
                            result = RN_INF_SYMBOL + "−" + trimData((long) z.y).substring(1) + "i";
                        } else {
                            result = RN_INF_SYMBOL + "−" + trimData(z.y).substring(1) + "i";
                        }
                    }
                } else if (z.x == 0.0) {							// 0
                    if (z.y == Double.POSITIVE_INFINITY) {			// +∞i
                        result = IP_INF_SYMBOL;
                    } else if (z.y == Double.NEGATIVE_INFINITY) {	// -∞i
                        result = IN_INF_SYMBOL;
                    }
                } else if (z.y == Double.POSITIVE_INFINITY) {		// X+∞i
                    if ((long) z.x == z.x) {
                        result = trimData((long) z.x) + "+" + IP_INF_SYMBOL;
                    } else {
                        result = trimData(z.x) + "+" + IP_INF_SYMBOL;
                    }
                } else if (z.y == Double.NEGATIVE_INFINITY) {		// X−∞i
                    if ((long) z.x == z.x) {
                        result = trimData((long) z.x) + "−" + IP_INF_SYMBOL;
                    } else {
                        result = trimData(z.x) + "−" + IP_INF_SYMBOL;
                    }
                }
            } else if (Cmplx.isNaN(z)) {
                result = NaN_SYMBOL;
            } else {
                // Parts negligible against the other part are zeroed and stored back into z, so
                // (3, 1e-17) prints "3", because 1e-17/3 is below 1e-15.
                z.assign(roundToZero(z));

                // The four branches below pick trimData(long) or trimData(double) for each part by
                // whether it is a whole number; otherwise they follow the same layout rules.
                if ((long) z.x == z.x && (long) z.y == z.y) {		// Integer + Integer
                    if (z.y >= 0.0) {
                        // A zero real part is left out and a unit imaginary part prints as "i"
                        // rather than "1i".
                        if (z.x == 0.0) {							// Real not exist
                            if (z.y == 1.0) {
                                result = "i";						// Imaginary = 1
                            } else {
                                // Also catches values that only format as "1" after trimData's
                                // rounding.
                                if (trimData((long) z.y).equals("1")) {	// Imaginary = 1
                                    result = "i";
                                } else {
                                    result = trimData((long) z.y) + "i";
                                }
                            }
                        } else {
                            if (z.y == 1.0) {						// Imaginary = 1
                                result = trimData((long) z.x) + "+i";
                            } else {
                                if (trimData((long) z.y).equals("1")) {	// Imaginary = 1
                                    result = trimData((long) z.x) + "+i";
                                } else {
                                    result = trimData((long) z.x) + "+" + trimData((long) z.y) + "i";
                                }
                            }
                        }
                    } else {
                        if (z.x == 0.0) {							// Real not exist
                            if (z.y == -1.0) {						// Imaginary = -1
                                result = "-i";
                            } else if (trimData((long) z.y).equals("-1")) {
                                result = "-i";
                            } else {
                                result = trimData((long) z.y) + "i";
                            }
                        } else {
                            if (z.y == -1.0) {						// Imaginary = -1
                                result = trimData((long) z.x) + "−i";
                            } else if (trimData((long) z.y).equals("-1")) {	// Imaginary = -1
                                result = trimData((long) z.x) + "−i";
                            } else {
                                String str = trimData((long) z.y);
                                if (str.startsWith("-")) {
                                    str = "−" + str.substring(1);
                                }
                                result = trimData((long) z.x) + str + "i";
                            }
                        }
                    }
                } else if ((long) z.x != z.x && (long) z.y != z.y) {	// Decimal + Decimal
                    if (z.y >= 0.0) {
                        if (z.x == 0.0) {							// Real not exist
                            if (z.y == 1.0) {
                                result = "i";						// Imaginary = 1
                            } else {
                                // trimData rounds values of magnitude at least 0.9 to 12 decimals,
                                // so y = 0.99999999999999 formats as "1" and prints as "i".
                                if (trimData(z.y).equals("1")) {	// Imaginary = 1
                                    result = "i";
                                } else {
                                    result = trimData(z.y) + "i";
                                }
                            }
                        } else {
                            if (z.y == 1.0) {						// Imaginary = 1
                                result = trimData(z.x) + "+i";
                            } else {
                                if (trimData(z.y).equals("1")) {	// Imaginary = 1
                                    result = trimData(z.x) + "+i";
                                } else {
                                    // For example (0.5, 0.25) prints "0.5+0.25i".
                                    result = trimData(z.x) + "+" + trimData(z.y) + "i";
                                }
                            }
                        }
                    } else {
                        if (z.x == 0.0) {							// Real not exist
                            if (z.y == -1.0) {						// Imaginary = -1
                                result = "-i";
                            } else if (trimData(z.y).equals("-1")) {
                                result = "-i";
                            } else {
                                result = trimData(z.y) + "i";
                            }
                        } else {
                            if (z.y == -1.0) {						// Imaginary = -1
                                result = trimData(z.x) + "−i";
                            } else if (trimData(z.y).equals("-1")) {	// Imaginary = -1
                                result = trimData(z.x) + "−i";
                            } else {
                                String str = trimData(z.y);
                                // trimData's leading "-" becomes U+2212, so (0.5, −0.25) prints
                                // "0.5−0.25i".
                                if (str.startsWith("-")) {
                                    str = "−" + str.substring(1);
                                }
                                result = trimData(z.x) + str + "i";
                            }
                        }
                    }
                } else if ((long) z.x == z.x && (long) z.y != z.y) {	// Integer + Decimal
                    if (z.y >= 0.0) {
                        if (z.x == 0.0) {							// Real not exist
                            if (z.y == 1.0) {
                                result = "i";						// Imaginary = 1
                            } else {
                                if (trimData(z.y).equals("1")) {	// Imaginary = 1
                                    result = "i";
                                } else {
                                    result = trimData(z.y) + "i";
                                }
                            }
                        } else {
                            if (z.y == 1.0) {						// Imaginary = 1
                                result = trimData((long) z.x) + "+i";
                            } else {
                                if (trimData(z.y).equals("1")) {	// Imaginary = 1
                                    result = trimData((long) z.x) + "+i";
                                } else {
                                    // Whole real part with a fractional imaginary part, for
                                    // example (2, 0.5) prints "2+0.5i".
                                    result = trimData((long) z.x) + "+" + trimData(z.y) + "i";
                                }
                            }
                        }
                    } else {
                        if (z.x == 0.0) {							// Real not exist
                            if (z.y == -1.0) {						// Imaginary = -1
                                result = "-i";
                            } else if (trimData(z.y).equals("-1")) {
                                result = "-i";
                            } else {
                                result = trimData(z.y) + "i";
                            }
                        } else {
                            if (z.y == -1.0) {						// Imaginary = -1
                                result = trimData((long) z.x) + "−i";
                            } else if (trimData(z.y).equals("-1")) {	// Imaginary = -1
                                result = trimData((long) z.x) + "−i";
                            } else {
                                String str = trimData(z.y);
                                if (str.startsWith("-")) {
                                    str = "−" + str.substring(1);
                                }
                                result = trimData((long) z.x) + str + "i";
                            }
                        }
                    }
                } else if ((long) z.x != z.x && (long) z.y == z.y) {	// Decimal + Integer
                    if (z.y >= 0.0) {
                        if (z.x == 0.0) {							// Real not exist
                            if (z.y == 1.0) {
                                result = "i";						// Imaginary = 1
                            } else {
                                if (trimData((long) z.y).equals("1")) {	// Imaginary = 1
                                    result = "i";
                                } else {
                                    result = trimData((long) z.y) + "i";
                                }
                            }
                        } else {
                            if (z.y == 1.0) {						// Imaginary = 1
                                result = trimData(z.x) + "+i";
                            } else {
                                if (trimData((long) z.y).equals("1")) {	// Imaginary = 1
                                    result = trimData(z.x) + "+i";
                                } else {
                                    // Fractional real part with a whole imaginary part, for
                                    // example (0.5, 3) prints "0.5+3i".
                                    result = trimData(z.x) + "+" + trimData((long) z.y) + "i";
                                }
                            }
                        }
                    } else {
                        if (z.x == 0.0) {							// Real not exist
                            if (z.y == -1.0) {						// Imaginary = -1
                                result = "-i";
                            } else if (trimData((long) z.y).equals("-1")) {
                                result = "-i";
                            } else {
                                result = trimData((long) z.y) + "i";
                            }
                        } else {
                            if (z.y == -1.0) {						// Imaginary = -1
                                result = trimData(z.x) + "−i";
                            } else if (trimData((long) z.y).equals("-1")) {	// Imaginary = -1
                                result = trimData(z.x) + "−i";
                            } else {
                                String str = trimData((long) z.y);
                                if (str.startsWith("-")) {
                                    str = "−" + str.substring(1);
                                }
                                result = trimData(z.x) + str + "i";
                            }
                        }
                    }
                }
            }
        } else {											// Polar Format
            // Polar output of an infinite value shows "∞" with the stored angle; th is scaled by
            // 180/π for DEG and 200/π for GRAD, so π/2 shows as 90 or 100.
            if (z.r == Double.POSITIVE_INFINITY) {
                if (isInfinity(z)) {						// ∞*
                    result = INFINITY_SYMBOL;
                } else if (Main.drg.equals("DEG")) {
                    result = RP_INF_SYMBOL + "∠" + trimData((z.th * 180.0) / PI);
                } else if (Main.drg.equals("RAD")) {
                    result = RP_INF_SYMBOL + "∠" + trimData(z.th);
                } else if (Main.drg.equals("GRAD")) {
                    result = RP_INF_SYMBOL + "∠" + trimData((z.th * 200.0) / PI);
                }
            } else if (Cmplx.isNaN(z)) {
                result = NaN_SYMBOL;
            } else {
                // The same in-place roundToZero as the rectangular branch, so the polar form also
                // loses negligible parts.
                z.assign(roundToZero(z));

                // A drg value other than DEG, RAD or GRAD matches no branch, and the method
                // returns the empty string.
                if (Main.drg.equals("DEG")) {
                    result = trimData(z.r) + "∠" + trimData((z.th * 180.0) / PI);
                } else if (Main.drg.equals("RAD")) {
                    result = trimData(z.r) + "∠" + trimData(z.th);
                } else if (Main.drg.equals("GRAD")) {
                    result = trimData(z.r) + "∠" + trimData((z.th * 200.0) / PI);
                }
            }
        }
        return result;
    }

    /**
     * Rectangular output whatever Main.coord holds, following the same rules as toString's
     * rectangular branch, including writing the rounded value back into z.
     */
    static String toString1(Cmplx z) {
        String result = "";

        if (z.r == Double.POSITIVE_INFINITY) {
            if (isInfinity(z)) {						// ∞*
                result = INFINITY_SYMBOL;
            } else if (z.x == Double.POSITIVE_INFINITY) {
                if (z.y == Double.POSITIVE_INFINITY) {			// +∞+∞i
                    result = RP_INF_SYMBOL + "+" + IP_INF_SYMBOL;
                } else if (z.y == Double.NEGATIVE_INFINITY) {	// +∞−∞i
                    result = RP_INF_SYMBOL + "−" + IP_INF_SYMBOL;
                } else if (z.y == 0.0) {						// +∞
                    result = RP_INF_SYMBOL;
                } else if (z.y > 0.0) {							// +∞+Yi
                    if ((long) z.y == z.y) {
                        result = RP_INF_SYMBOL + "+" + trimData((long) z.y) + "i";
                    } else {
                        result = RP_INF_SYMBOL + "+" + trimData(z.y) + "i";
                    }
                } else if (z.y < 0.0) {							// +∞−Yi
                    if ((long) z.y == z.y) {
                        result = RP_INF_SYMBOL + "−" + trimData((long) z.y).substring(1) + "i";
                    } else {
                        result = RP_INF_SYMBOL + "−" + trimData(z.y).substring(1) + "i";
                    }
                }
            } else if (z.x == Double.NEGATIVE_INFINITY) {
                if (z.y == Double.POSITIVE_INFINITY) {			// -∞+∞i
                    result = RN_INF_SYMBOL + "+" + IP_INF_SYMBOL;
                } else if (z.y == Double.NEGATIVE_INFINITY) {	// -∞−∞i
                    result = RN_INF_SYMBOL + "−" + IP_INF_SYMBOL;
                } else if (z.y == 0.0) {						// -∞
                    result = RN_INF_SYMBOL;
                } else if (z.y > 0.0) {							// -∞+Yi
                    if ((long) z.y == z.y) {
                        result = RN_INF_SYMBOL + "+" + trimData((long) z.y) + "i";
                    } else {
                        result = RN_INF_SYMBOL + "+" + trimData(z.y) + "i";
                    }
                } else if (z.y < 0.0) {							// -∞−Yi
                    if ((long) z.y == z.y) {
                        result = RN_INF_SYMBOL + "−" + trimData((long) z.y).substring(1) + "i";
                    } else {
                        result = RN_INF_SYMBOL + "−" + trimData(z.y).substring(1) + "i";
                    }
                }
            } else if (z.x == 0.0) {							// 0
                if (z.y == Double.POSITIVE_INFINITY) {			// +∞i
                    result = IP_INF_SYMBOL;
                } else if (z.y == Double.NEGATIVE_INFINITY) {	// -∞i
                    result = IN_INF_SYMBOL;
                }
            } else if (z.y == Double.POSITIVE_INFINITY) {		// X+∞i
                if ((long) z.x == z.x) {
                    result = trimData((long) z.x) + "+" + IP_INF_SYMBOL;
                } else {
                    result = trimData(z.x) + "+" + IP_INF_SYMBOL;
                }
            } else if (z.y == Double.NEGATIVE_INFINITY) {		// X−∞i
                if ((long) z.x == z.x) {
                    result = trimData((long) z.x) + "−" + IP_INF_SYMBOL;
                } else {
                    result = trimData(z.x) + "−" + IP_INF_SYMBOL;
                }
            }
        } else if (Cmplx.isNaN(z)) {
            result = NaN_SYMBOL;
        } else {
            // Zeroes negligible parts and stores them back into the caller's object before
            // formatting.
            z.assign(roundToZero(z));

            if ((long) z.x == z.x && (long) z.y == z.y) {		// Integer + Integer
                if (z.y >= 0.0) {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == 1.0) {
                            result = "i";						// Imaginary = 1
                        } else {
                            if (trimData((long) z.y).equals("1")) {	// Imaginary = 1
                                result = "i";
                            } else {
                                result = trimData((long) z.y) + "i";
                            }
                        }
                    } else {
                        if (z.y == 1.0) {						// Imaginary = 1
                            result = trimData((long) z.x) + "+i";
                        } else {
                            if (trimData((long) z.y).equals("1")) {	// Imaginary = 1
                                result = trimData((long) z.x) + "+i";
                            } else {
                                result = trimData((long) z.x) + "+" + trimData((long) z.y) + "i";
                            }
                        }
                    }
                } else {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == -1.0) {						// Imaginary = -1
                            result = "-i";
                        } else if (trimData((long) z.y).equals("-1")) {
                            result = "-i";
                        } else {
                            result = trimData((long) z.y) + "i";
                        }
                    } else {
                        if (z.y == -1.0) {						// Imaginary = -1
                            result = trimData((long) z.x) + "−i";
                        } else if (trimData((long) z.y).equals("-1")) {	// Imaginary = -1
                            result = trimData((long) z.x) + "−i";
                        } else {
                            String str = trimData((long) z.y);
                            if (str.startsWith("-")) {
                                str = "−" + str.substring(1);
                            }
                            result = trimData((long) z.x) + str + "i";
                        }
                    }
                }
            } else if ((long) z.x != z.x && (long) z.y != z.y) {	// Decimal + Decimal
                if (z.y >= 0.0) {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == 1.0) {
                            result = "i";						// Imaginary = 1
                        } else {
                            if (trimData(z.y).equals("1")) {	// Imaginary = 1
                                result = "i";
                            } else {
                                result = trimData(z.y) + "i";
                            }
                        }
                    } else {
                        if (z.y == 1.0) {						// Imaginary = 1
                            result = trimData(z.x) + "+i";
                        } else {
                            if (trimData(z.y).equals("1")) {	// Imaginary = 1
                                result = trimData(z.x) + "+i";
                            } else {
                                result = trimData(z.x) + "+" + trimData(z.y) + "i";
                            }
                        }
                    }
                } else {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == -1.0) {						// Imaginary = -1
                            result = "-i";
                        } else if (trimData(z.y).equals("-1")) {
                            result = "-i";
                        } else {
                            result = trimData(z.y) + "i";
                        }
                    } else {
                        if (z.y == -1.0) {						// Imaginary = -1
                            result = trimData(z.x) + "−i";
                        } else if (trimData(z.y).equals("-1")) {	// Imaginary = -1
                            result = trimData(z.x) + "−i";
                        } else {
                            String str = trimData(z.y);
                            if (str.startsWith("-")) {
                                str = "−" + str.substring(1);
                            }
                            result = trimData(z.x) + str + "i";
                        }
                    }
                }
            } else if ((long) z.x == z.x && (long) z.y != z.y) {	// Integer + Decimal
                if (z.y >= 0.0) {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == 1.0) {
                            result = "i";						// Imaginary = 1
                        } else {
                            if (trimData(z.y).equals("1")) {	// Imaginary = 1
                                result = "i";
                            } else {
                                result = trimData(z.y) + "i";
                            }
                        }
                    } else {
                        if (z.y == 1.0) {						// Imaginary = 1
                            result = trimData((long) z.x) + "+i";
                        } else {
                            if (trimData(z.y).equals("1")) {	// Imaginary = 1
                                result = trimData((long) z.x) + "+i";
                            } else {
                                result = trimData((long) z.x) + "+" + trimData(z.y) + "i";
                            }
                        }
                    }
                } else {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == -1.0) {						// Imaginary = -1
                            result = "-i";
                        } else if (trimData(z.y).equals("-1")) {
                            result = "-i";
                        } else {
                            result = trimData(z.y) + "i";
                        }
                    } else {
                        if (z.y == -1.0) {						// Imaginary = -1
                            result = trimData((long) z.x) + "−i";
                        } else if (trimData(z.y).equals("-1")) {	// Imaginary = -1
                            result = trimData((long) z.x) + "−i";
                        } else {
                            String str = trimData(z.y);
                            if (str.startsWith("-")) {
                                str = "−" + str.substring(1);
                            }
                            result = trimData((long) z.x) + str + "i";
                        }
                    }
                }
            } else if ((long) z.x != z.x && (long) z.y == z.y) {	// Decimal + Integer
                if (z.y >= 0.0) {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == 1.0) {
                            result = "i";						// Imaginary = 1
                        } else {
                            if (trimData((long) z.y).equals("1")) {	// Imaginary = 1
                                result = "i";
                            } else {
                                result = trimData((long) z.y) + "i";
                            }
                        }
                    } else {
                        if (z.y == 1.0) {						// Imaginary = 1
                            result = trimData(z.x) + "+i";
                        } else {
                            if (trimData((long) z.y).equals("1")) {	// Imaginary = 1
                                result = trimData(z.x) + "+i";
                            } else {
                                result = trimData(z.x) + "+" + trimData((long) z.y) + "i";
                            }
                        }
                    }
                } else {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == -1.0) {						// Imaginary = -1
                            result = "-i";
                        } else if (trimData((long) z.y).equals("-1")) {
                            result = "-i";
                        } else {
                            result = trimData((long) z.y) + "i";
                        }
                    } else {
                        if (z.y == -1.0) {						// Imaginary = -1
                            result = trimData(z.x) + "−i";
                        } else if (trimData((long) z.y).equals("-1")) {	// Imaginary = -1
                            result = trimData(z.x) + "−i";
                        } else {
                            String str = trimData((long) z.y);
                            if (str.startsWith("-")) {
                                str = "−" + str.substring(1);
                            }
                            result = trimData(z.x) + str + "i";
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * Polar output whatever Main.coord holds, with the angle unit from Main.drg, as in toString's
     * polar branch.
     */
    static String toString2(Cmplx z) {
        String result = "";

        if (z.r == Double.POSITIVE_INFINITY) {
            if (isInfinity(z)) {							// ∞*
                result = INFINITY_SYMBOL;
            } else if (Main.drg.equals("DEG")) {
                result = RP_INF_SYMBOL + "∠" + trimData((z.th * 180.0) / PI);
            } else if (Main.drg.equals("RAD")) {
                result = RP_INF_SYMBOL + "∠" + trimData(z.th);
            } else if (Main.drg.equals("GRAD")) {
                result = RP_INF_SYMBOL + "∠" + trimData((z.th * 200.0) / PI);
            }
        } else if (Cmplx.isNaN(z)) {
            result = NaN_SYMBOL;
        } else {
            // Writes the rounded value back into z, so its x, y, r and th all change.
            z.assign(roundToZero(z));

            if (Main.drg.equals("DEG")) {
                result = trimData(z.r) + "∠" + trimData((z.th * 180.0) / PI);
            } else if (Main.drg.equals("RAD")) {
                result = trimData(z.r) + "∠" + trimData(z.th);
            } else if (Main.drg.equals("GRAD")) {
                result = trimData(z.r) + "∠" + trimData((z.th * 200.0) / PI);
            }
        }

        return result;
    }


    /**
     * Like toString but without roundToZero, so the argument is left untouched. Finite parts use
     * Long.toString and Double.toString, with full digits and no grouping: 0.1 + 0.2 prints
     * "0.30000000000000004". Infinite values and the polar form still go through trimData.
     */
    static String toStringPrecise(Cmplx z) {
        String result = "";
        if (Main.coord == 1) {
            if (z.r == Double.POSITIVE_INFINITY) {
                if (isInfinity(z)) {					// ∞*
                    result = INFINITY_SYMBOL;
                } else if (z.x == Double.POSITIVE_INFINITY) {
                    if (z.y == Double.POSITIVE_INFINITY) {				// +∞+∞i
                        result = RP_INF_SYMBOL + "+" + IP_INF_SYMBOL;
                    } else if (z.y == Double.NEGATIVE_INFINITY) {	// +∞−∞i
                        result = RP_INF_SYMBOL + "−" + IP_INF_SYMBOL;
                    } else if (z.y == 0.0) {					// +∞
                        result = RP_INF_SYMBOL;
                    } else if (z.y > 0.0) {						// +∞+Yi
                        if ((long) z.y == z.y) {
                            result = RP_INF_SYMBOL + "+" + trimData((long) z.y) + "i";
                        } else {
                            result = RP_INF_SYMBOL + "+" + trimData(z.y) + "i";
                        }
                    } else if (z.y < 0.0) {						// +∞−Yi
                        if ((long) z.y == z.y) {
                            result = RP_INF_SYMBOL + "−" + trimData((long) z.y).substring(1) + "i";
                        } else {
                            result = RP_INF_SYMBOL + "−" + trimData(z.y).substring(1) + "i";
                        }
                    }
                } else if (z.x == Double.NEGATIVE_INFINITY) {
                    if (z.y == Double.POSITIVE_INFINITY) {				// -∞+∞i
                        result = RN_INF_SYMBOL + "+" + IP_INF_SYMBOL;
                    } else if (z.y == Double.NEGATIVE_INFINITY) {	// -∞−∞i
                        result = RN_INF_SYMBOL + "−" + IP_INF_SYMBOL;
                    } else if (z.y == 0.0) {					// -∞
                        result = RN_INF_SYMBOL;
                    } else if (z.y > 0.0) {						// -∞+Yi
                        if ((long) z.y == z.y) {
                            result = RN_INF_SYMBOL + "+" + trimData((long) z.y) + "i";
                        } else {
                            result = RN_INF_SYMBOL + "+" + trimData(z.y) + "i";
                        }
                    } else if (z.y < 0.0) {						// -∞−Yi
                        if ((long) z.y == z.y) {
                            result = RN_INF_SYMBOL + "−" + trimData((long) z.y).substring(1) + "i";
                        } else {
                            result = RN_INF_SYMBOL + "−" + trimData(z.y).substring(1) + "i";
                        }
                    }
                } else if (z.x == 0.0) {
                    if (z.y == Double.POSITIVE_INFINITY) {				// +∞i
                        result = IP_INF_SYMBOL;
                    } else if (z.y == Double.NEGATIVE_INFINITY) {	// -∞i
                        result = IN_INF_SYMBOL;
                    }
                } else if (z.y == Double.POSITIVE_INFINITY) {			// X+∞i
                    if ((long) z.x == z.x) {
                        result = trimData((long) z.x) + "+" + IP_INF_SYMBOL;
                    } else {
                        result = trimData(z.x) + "+" + IP_INF_SYMBOL;
                    }
                } else if (z.y == Double.NEGATIVE_INFINITY) {		// X−∞i
                    if ((long) z.x == z.x) {
                        result = trimData((long) z.x) + "−" + IP_INF_SYMBOL;
                    } else {
                        result = trimData(z.x) + "−" + IP_INF_SYMBOL;
                    }
                }
            } else if (Cmplx.isNaN(z)) {
                result = NaN_SYMBOL;
            } else if ((long) z.x == z.x && (long) z.y == z.y) {	// Integer + Integer
                if (z.y >= 0.0) {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == 1.0) {
                            result = "i";						// Imaginary = 1
                        } else {
                            result = Long.toString((long) z.y) + "i";
                        }
                    } else {
                        if (z.y == 1.0) {						// Imaginary = 1
                            result = Long.toString((long) z.x) + "+i";
                        } else {
                            result = Long.toString((long) z.x) + "+" + Long.toString((long) z.y) + "i";
                        }
                    }
                } else {
                    if (z.x == 0.0) {									// Real not exist
                        if (z.y == -1.0) {								// Imaginary = -1
                            result = "-i";
                        } else {
                            result = Long.toString((long) z.y) + "i";	// Imaginary = n
                        }
                    } else {
                        if (z.y == -1.0) {								// Imaginary = -1
                            result = Long.toString((long) z.x) + "−i";
                        } else {											// Imaginary = n
                            String str = Long.toString((long) z.y);
                            if (str.startsWith("-")) {
                                str = "−" + str.substring(1);
                            }
                            result = Long.toString((long) z.x) + str + "i";
                        }

                    }
                }
            } else if ((long) z.x != z.x && (long) z.y != z.y) {	// Decimal + Decimal
                if (z.y >= 0.0) {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == 1.0) {
                            result = "i";							// Imaginary = 1
                        } else {
                            result = Double.toString(z.y) + "i";		// Imaginary = n
                        }
                    } else {
                        if (z.y == 1.0) {							// Imaginary = 1
                            result = Double.toString(z.x) + "+i";
                        } else {
                            result = Double.toString(z.x) + "+" + Double.toString(z.y) + "i";
                        }
                    }
                } else {
                    if (z.x == 0.0) {									// Real not exist
                        if (z.y == -1.0) {								// Imaginary = -1
                            result = "-i";
                        } else {
                            result = Double.toString(z.y) + "i";		// Imaginary = n
                        }
                    } else {
                        if (z.y == -1.0) {										// Imaginary = -1
                            result = Double.toString(z.x) + "−i";
                        } else {													// Imaginary = n
                            // Replaces the "-" of Double.toString with U+2212, so (0.5, −0.25)
                            // prints "0.5−0.25i".
                            String str = Double.toString(z.y);
                            if (str.startsWith("-")) {
                                str = "−" + str.substring(1);
                            }
                            result = Double.toString(z.x) + str + "i";
                        }
                    }
                }
            } else if ((long) z.x == z.x && (long) z.y != z.y) {	// Integer + Decimal
                if (z.y >= 0.0) {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == 1.0) {
                            result = "i";							// Imaginary = 1
                        } else {
                            result = Double.toString(z.y) + "i";		// Imaginary = n
                        }
                    } else {
                        if (z.y == 1.0) {							// Imaginary = 1
                            result = Long.toString((long) z.x) + "+i";
                        } else {
                            result = Long.toString((long) z.x) + "+" + Double.toString(z.y) + "i";
                        }
                    }
                } else {
                    if (z.x == 0.0) {									// Real not exist
                        if (z.y == -1.0) {								// Imaginary = -1
                            result = "-i";
                        } else {
                            result = Double.toString(z.y) + "i";						// Imaginary = n
                        }
                    } else {
                        if (z.y == -1.0) {										// Imaginary = -1
                            result = Long.toString((long) z.x) + "−i";
                        } else {													// Imaginary = n
                            String str = Double.toString(z.y);
                            if (str.startsWith("-")) {
                                str = "−" + str.substring(1);
                            }
                            result = Long.toString((long) z.x) + str + "i";
                        }
                    }
                }
            } else if ((long) z.x != z.x && (long) z.y == z.y) {	// Decimal + Integer
                if (z.y >= 0.0) {
                    if (z.x == 0.0) {							// Real not exist
                        if (z.y == 1.0) {
                            result = "i";							// Imaginary = 1
                        } else {
                            result = Long.toString((long) z.y) + "i";	// Imaginary = n
                        }
                    } else {
                        if (z.y == 1.0) {						// Imaginary = 1
                            result = Double.toString(z.x) + "+i";
                        } else {
                            result = Double.toString(z.x) + "+" + Long.toString((long) z.y) + "i";
                        }
                    }
                } else {
                    if (z.x == 0.0) {									// Real not exist
                        if (z.y == -1.0) {								// Imaginary = -1
                            result = "-i";
                        } else {
                            result = Long.toString((long) z.y) + "i";	// Imaginary = n
                        }
                    } else {
                        if (z.y == -1.0) {										// Imaginary = -1
                            result = Double.toString(z.x) + "−i";
                        } else {													// Imaginary = n
                            String str = Long.toString((long) z.y);
                            if (str.startsWith("-")) {
                                str = "−" + str.substring(1);
                            }
                            result = Double.toString(z.x) + str + "i";
                        }
                    }
                }
            }
        } else {										// Polar Format
            if (z.r == Double.POSITIVE_INFINITY) {
                if (isInfinity(z)) {					// ∞*
                    result = INFINITY_SYMBOL;
                } else if (Main.drg.equals("DEG")) {
                    result = RP_INF_SYMBOL + "∠" + trimData((z.th * 180.0) / PI);
                } else if (Main.drg.equals("RAD")) {
                    result = RP_INF_SYMBOL + "∠" + trimData(z.th);
                } else if (Main.drg.equals("GRAD")) {
                    result = RP_INF_SYMBOL + "∠" + trimData((z.th * 200.0) / PI);
                }
            } else if (Cmplx.isNaN(z)) {
                result = NaN_SYMBOL;
            } else if (Main.drg.equals("DEG")) {
                result = trimData(z.r) + "∠" + trimData((z.th * 180.0) / PI);
            } else if (Main.drg.equals("RAD")) {
                result = trimData(z.r) + "∠" + trimData(z.th);
            } else if (Main.drg.equals("GRAD")) {
                result = trimData(z.r) + "∠" + trimData((z.th * 200.0) / PI);
            }
        }
        return result;
    }

    /**
     * Rectangular form of toStringPrecise whatever Main.coord holds; the argument is not modified
     * and finite parts print with full Long.toString or Double.toString digits.
     */
    static String toStringPrecise1(Cmplx z) {
        String result = "";

        if (z.r == Double.POSITIVE_INFINITY) {
            if (isInfinity(z)) {				// ∞*
                result = INFINITY_SYMBOL;
            } else if (z.x == Double.POSITIVE_INFINITY) {
                if (z.y == Double.POSITIVE_INFINITY) {				// +∞+∞i
                    result = RP_INF_SYMBOL + "+" + IP_INF_SYMBOL;
                } else if (z.y == Double.NEGATIVE_INFINITY) {	// +∞−∞i
                    result = RP_INF_SYMBOL + "−" + IP_INF_SYMBOL;
                } else if (z.y == 0.0) {							// +∞
                    result = RP_INF_SYMBOL;
                } else if (z.y > 0.0) {								// +∞+Yi
                    if ((long) z.y == z.y) {
                        result = RP_INF_SYMBOL + "+" + trimData((long) z.y) + "i";
                    } else {
                        result = RP_INF_SYMBOL + "+" + trimData(z.y) + "i";
                    }
                } else if (z.y < 0.0) {								// +∞−Yi
                    if ((long) z.y == z.y) {
                        result = RP_INF_SYMBOL + "−" + trimData((long) z.y).substring(1) + "i";
                    } else {
                        result = RP_INF_SYMBOL + "−" + trimData(z.y).substring(1) + "i";
                    }
                }
            } else if (z.x == Double.NEGATIVE_INFINITY) {
                if (z.y == Double.POSITIVE_INFINITY) {				// -∞+∞i
                    result = RN_INF_SYMBOL + "+" + IP_INF_SYMBOL;
                } else if (z.y == Double.NEGATIVE_INFINITY) {	// -∞−∞i
                    result = RN_INF_SYMBOL + "−" + IP_INF_SYMBOL;
                } else if (z.y == 0.0) {					// -∞
                    result = RN_INF_SYMBOL;
                } else if (z.y > 0.0) {						// -∞+Yi
                    if ((long) z.y == z.y) {
                        result = RN_INF_SYMBOL + "+" + trimData((long) z.y) + "i";
                    } else {
                        result = RN_INF_SYMBOL + "+" + trimData(z.y) + "i";
                    }
                } else if (z.y < 0.0) {						// -∞−Yi
                    if ((long) z.y == z.y) {
                        result = RN_INF_SYMBOL + "−" + trimData((long) z.y).substring(1) + "i";
                    } else {
                        result = RN_INF_SYMBOL + "−" + trimData(z.y).substring(1) + "i";
                    }
                }
            } else if (z.x == 0.0) {
                if (z.y == Double.POSITIVE_INFINITY) {				// +∞i
                    result = IP_INF_SYMBOL;
                } else if (z.y == Double.NEGATIVE_INFINITY) {	// -∞i
                    result = IN_INF_SYMBOL;
                }
            } else if (z.y == Double.POSITIVE_INFINITY) {			// X+∞i
                if ((long) z.x == z.x) {
                    result = trimData((long) z.x) + "+" + IP_INF_SYMBOL;
                } else {
                    result = trimData(z.x) + "+" + IP_INF_SYMBOL;
                }
            } else if (z.y == Double.NEGATIVE_INFINITY) {		// X−∞i
                if ((long) z.x == z.x) {
                    result = trimData((long) z.x) + "−" + IP_INF_SYMBOL;
                } else {
                    result = trimData(z.x) + "−" + IP_INF_SYMBOL;
                }
            }
        } else if (Cmplx.isNaN(z)) {
            result = NaN_SYMBOL;
        } else if ((long) z.x == z.x && (long) z.y == z.y) {	// Integer + Integer
            if (z.y >= 0.0) {
                if (z.x == 0.0) {							// Real not exist
                    if (z.y == 1.0) {
                        result = "i";						// Imaginary = 1
                    } else {
                        result = Long.toString((long) z.y) + "i";	// Imaginary = n
                    }
                } else {
                    if (z.y == 1.0) {						// Imaginary = 1
                        result = Long.toString((long) z.x) + "+i";
                    } else {
                        result = Long.toString((long) z.x) + "+" + Long.toString((long) z.y) + "i";
                    }
                }
            } else {
                if (z.x == 0.0) {								// Real not exist
                    if (z.y == -1.0) {								// Imaginary = -1
                        result = "-i";
                    } else {
                        result = Long.toString((long) z.y) + "i";	// Imaginary = n
                    }
                } else {
                    if (z.y == -1.0) {								// Imaginary = -1
                        result = Long.toString((long) z.x) + "−i";
                    } else {
                        String str = Long.toString((long) z.y);	// Imaginary = n
                        if (str.startsWith("-")) {
                            str = "−" + str.substring(1);
                        }
                        result = Long.toString((long) z.x) + str + "i";
                    }
                }
            }
        } else if ((long) z.x != z.x && (long) z.y != z.y) {	// Decimal + Decimal
            if (z.y >= 0.0) {
                if (z.x == 0.0) {							// Real not exist
                    if (z.y == 1.0) {
                        result = "i";							// Imaginary = 1
                    } else {
                        result = Double.toString(z.y) + "i";		// Imaginary = n
                    }
                } else {
                    if (z.y == 1.0) {							// Imaginary = 1
                        result = Double.toString(z.x) + "+i";
                    } else {
                        result = Double.toString(z.x) + "+" + Double.toString(z.y) + "i";
                    }
                }
            } else {
                if (z.x == 0.0) {								// Real not exist
                    if (z.y == -1.0) {								// Imaginary = -1
                        result = "-i";
                    } else {
                        result = Double.toString(z.y) + "i";		// Imaginary = n
                    }
                } else {
                    if (z.y == -1.0) {										// Imaginary = -1
                        result = Double.toString(z.x) + "−i";
                    } else {
                        String str = Double.toString(z.y);											// Imaginary = n
                        if (str.startsWith("-")) {
                            str = "−" + str.substring(1);
                        }
                        result = Double.toString(z.x) + str + "i";
                    }
                }
            }
        } else if ((long) z.x == z.x && (long) z.y != z.y) {	// Integer + Decimal
            if (z.y >= 0.0) {
                if (z.x == 0.0) {							// Real not exist
                    if (z.y == 1.0) {
                        result = "i";							// Imaginary = 1
                    } else {
                        result = Double.toString(z.y) + "i";		// Imaginary = n
                    }
                } else {
                    if (z.y == 1.0) {							// Imaginary = 1
                        result = Long.toString((long) z.x) + "+i";
                    } else {
                        result = Long.toString((long) z.x) + "+" + Double.toString(z.y) + "i";
                    }
                }
            } else {
                if (z.x == 0.0) {								// Real not exist
                    if (z.y == -1.0) {								// Imaginary = -1
                        result = "-i";
                    } else {
                        result = Double.toString(z.y) + "i";		// Imaginary = n
                    }
                } else {
                    if (z.y == -1.0) {										// Imaginary = -1
                        result = Long.toString((long) z.x) + "−i";
                    } else {
                        String str = Double.toString(z.y);											// Imaginary = n
                        if (str.startsWith("-")) {
                            str = "−" + str.substring(1);
                        }
                        result = Long.toString((long) z.x) + str + "i";
                    }

                }
            }
        } else if ((long) z.x != z.x && (long) z.y == z.y) {	// Decimal + Integer
            if (z.y >= 0.0) {
                if (z.x == 0.0) {							// Real not exist
                    if (z.y == 1.0) {
                        result = "i";							// Imaginary = 1
                    } else {
                        result = Long.toString((long) z.y) + "i";	// Imaginary = n
                    }

                } else {
                    if (z.y == 1.0) {						// Imaginary = 1
                        result = Double.toString(z.x) + "+i";
                    } else {
                        result = Double.toString(z.x) + "+" + Long.toString((long) z.y) + "i";
                    }
                }
            } else {
                if (z.x == 0.0) {								// Real not exist
                    if (z.y == -1.0) {								// Imaginary = -1
                        result = "-i";
                    } else {
                        result = Long.toString((long) z.y) + "i";	// Imaginary = n
                    }
                } else {
                    if (z.y == -1.0) {										// Imaginary = -1
                        result = Double.toString(z.x) + "−i";
                    } else {
                        String str = Long.toString((long) z.y);											// Imaginary = n
                        if (str.startsWith("-")) {
                            str = "−" + str.substring(1);
                        }
                        result = Double.toString(z.x) + str + "i";
                    }
                }
            }
        }

        return result;
    }

    /**
     * Polar form of toStringPrecise whatever Main.coord holds; it matches toString2 except that z
     * is not passed through roundToZero first.
     */
    protected static String toStringPrecise2(Cmplx z) {
        String result = "";
        if (z.r == Double.POSITIVE_INFINITY) {
            if (isInfinity(z)) {						// ∞*
                result = INFINITY_SYMBOL;
            } else if (Main.drg.equals("DEG")) {
                result = RP_INF_SYMBOL + "∠" + trimData((z.th * 180.0) / PI);
            } else if (Main.drg.equals("RAD")) {
                result = RP_INF_SYMBOL + "∠" + trimData(z.th);
            } else if (Main.drg.equals("GRAD")) {
                result = RP_INF_SYMBOL + "∠" + trimData((z.th * 200.0) / PI);
            }
        } else if (Cmplx.isNaN(z)) {
            result = NaN_SYMBOL;
        } else if (Main.drg.equals("DEG")) {
            result = trimData(z.r) + "∠" + trimData((z.th * 180.0) / PI);
        } else if (Main.drg.equals("RAD")) {
            result = trimData(z.r) + "∠" + trimData(z.th);
        } else if (Main.drg.equals("GRAD")) {
            result = trimData(z.r) + "∠" + trimData((z.th * 200.0) / PI);
        }
        return result;
    }

    /**
     * Formats a whole number. Up to 10 digits (11 characters with a minus sign) print plainly,
     * with thousands grouping when Main.VALID_answer is set, so 1234567 gives "1,234,567". Longer
     * values switch to scientific form, so 12345678901 gives "1.2345678901E10".
     */
    private static String trimData(long l) {
        // Unless the default locale is Japan, the JVM-wide default becomes US; DecimalFormat then
        // takes its decimal and grouping symbols from that default.
        if (!Locale.getDefault().equals(Locale.JAPAN))
            Locale.setDefault(Locale.US);

        DecimalFormat df1 = new DecimalFormat("0.0########E0");
        DecimalFormat df2 = new DecimalFormat("#,###,###,##0");
        DecimalFormat df3 = new DecimalFormat("#########0");

        String str = Long.toString(l);
        if ((l >= 0 && str.length() <= 10) || (l < 0 && str.length() <= 11)) {
            if (Main.VALID_answer) {
                return df2.format(l);
            } else {
                return df3.format(l);
            }
        } else {
            return df1.format(l);
        }
    }

    /**
     * Formats a real part or angle for display, choosing plain, grouped or scientific form by the
     * length of the value's plain text so the shown digits stay within roughly ten characters.
     */
    private static String trimData(double d) {
        if (!Locale.getDefault().equals(Locale.JAPAN))
            Locale.setDefault(Locale.US);

        DecimalFormat df1 = new DecimalFormat("0.0########E0");
        DecimalFormat df2 = new DecimalFormat("#,###,###,##0");
        DecimalFormat df3 = new DecimalFormat("#########0");
        DecimalFormat df4 = new DecimalFormat("#,###,###,##0.0###########");
        DecimalFormat df5 = new DecimalFormat("#########0.0###########");

        BigDecimal bd = new BigDecimal(d);
        // Values of magnitude at least 0.9 are rounded to 12 decimals half-up to remove binary
        // noise, so 2.9999999999999996 becomes 3.0 and takes the integer path. bd keeps the
        // unrounded value for the setScale calls further down.
        if (Math.abs(d) >= 0.9) {
            d = bd.setScale(12, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        String str;
        // Whole values are printed through long so "3.0" becomes "3". A value beyond the long
        // range does not survive the cast, so 1e20 goes through Double.toString as "1.0E20" and
        // ends up in scientific form.
        if ((long) d == d) {
            str = Long.toString((long) d);
        } else {
            str = Double.toString(d);
        }

        // ------------------------- //
        if (str.contains("E")) {
            return df1.format(d);				// Scientific notation(Main Digits > 11)
        } else if (!str.contains(".")) {		// Integer Part
            if ((d >= 0 && str.length() <= 10) || (d < 0 && str.length() <= 11)) {
                if (Main.VALID_answer) {
                    return df2.format(d);
                } else {
                    return df3.format(d);
                }
            } else {
                return df1.format(d);  			// Scientific notation(Main Digits > 11)
            }
        } else {								// Decimal Part
            // Short decimal text (up to 11 characters, 12 with a sign) keeps up to 12 fraction
            // digits, with grouping when VALID_answer is set; 3.14159 prints "3.14159".
            if ((d >= 0 && str.length() <= 11) || (d < 0 && str.length() <= 12)) {
                if (Main.VALID_answer) {
                    return df4.format(d);
                } else {
                    return df5.format(d);
                }
            } else {
                // n is the index of ".", the count of characters before the point, including any
                // minus sign.
                int n = str.indexOf(".");
                if (d >= 0) {
                    if (n <= 10 && !(d < 0.001)) {
                        // Values in [0.001, 1) keep 10 decimals, so 0.123456789012345 becomes
                        // 0.123456789.
                        if (d >= 0.001 && d < 1.0) {
                            if (Main.VALID_answer) {
                                return df4.format(bd.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue());
                            } else {
                                return df5.format(bd.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue());    // Decimal Part Maybe round to 0.1, 0.01, 0.001 or take Decimal.
                            }
                        } else {
                            if (Main.VALID_answer) {
                                // Larger values keep 10 − n decimals, holding about ten digits in
                                // total: 3.141592653589793 has n = 1 and prints "3.141592654".
                                return df4.format(bd.setScale((10 - n), BigDecimal.ROUND_HALF_UP).doubleValue());
                            } else {
                                return df5.format(bd.setScale((10 - n), BigDecimal.ROUND_HALF_UP).doubleValue()); // Integer Part + Maybe Decimal Part
                            }
                        }
                    } else {
                        return df1.format(d); 			// Scientific notation(Main Digits > 11)
                    }
                } else {
                    if (n <= 11 && !(d > -0.001)) {
                        if (d <= -0.001 && d > -1.0) {
                            if (Main.VALID_answer) {
                                return df4.format(bd.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue());
                            } else {
                                return df5.format(bd.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue());    // Decimal Part Maybe round to 0.1, 0.01, 0.001 or take Decimal.
                            }
                        } else {
                            if (Main.VALID_answer) {
                                // For negatives n counts the minus sign, hence 10 − n + 1:
                                // −3.141592653589793 has n = 2 and also keeps 9 decimals, printing
                                // "-3.141592654".
                                return df4.format(bd.setScale((10 - n + 1), BigDecimal.ROUND_HALF_UP).doubleValue());
                            } else {
                                return df5.format(bd.setScale((10 - n + 1), BigDecimal.ROUND_HALF_UP).doubleValue()); // Integer Part + Maybe Decimal Part
                            }
                        }
                    } else {
                        return df1.format(d); 	// Scientific notation(Main Digits > 11)
                    }
                }
            }
        }
    }

    /**
     * True for the ∞* pattern: r = +∞ with NaN x, y and th. Axis and diagonal infinities have a
     * numeric th and do not match.
     */
    static boolean isInfinity(Cmplx z) {
        return z.r == Double.POSITIVE_INFINITY && Double.isNaN(z.x) && Double.isNaN(z.y) && Double.isNaN(z.th);
    }

    /**
     * True for the all-NaN pattern; ∞* has r = +∞ and does not match.
     */
    protected static boolean isNaN(Cmplx z) {
        return Double.isNaN(z.r) && Double.isNaN(z.x) && Double.isNaN(z.y) && Double.isNaN(z.th);
    }

    // --- Round negligible parts to zero --- //
    static Cmplx roundToZero(Cmplx zz) {
        // Relative test: a part is dropped when it is at most 1e-15 times the other, so (1000,
        // 1e-13) loses its imaginary part (ratio 1e-16). When the other part is exactly 0 the
        // ratio would be infinite or NaN, so an absolute 1e-15 test is used instead. Both tests
        // read the original zz, and the two-argument constructor rebuilds r and th.
        Cmplx z = new Cmplx(zz);
        if (Math.abs(zz.y / zz.x) <= ZERO_THRESHOLD || (zz.x == 0.0 && Math.abs(zz.y) <= ZERO_THRESHOLD)) {
            z.y = 0.0;
        }
        if (Math.abs(zz.x / zz.y) <= ZERO_THRESHOLD || (zz.y == 0.0 && Math.abs(zz.x) <= ZERO_THRESHOLD)) {
            z.x = 0.0;
        }

        return new Cmplx(z.x, z.y);
    }

    protected static Cmplx roundToZero2(Cmplx zz) {
        // Absolute test: each part at most 1e-15 in magnitude becomes 0 independently, so (1e-16,
        // 5) becomes (0, 5); r and th are rebuilt from the result.
        Cmplx z = new Cmplx(zz);
        if (Math.abs(zz.x) <= ZERO_THRESHOLD) {
            z.x = 0.0;
        }
        if (Math.abs(zz.y) <= ZERO_THRESHOLD) {
            z.y = 0.0;
        }

        return new Cmplx(z.x, z.y);
    }

    protected static Cmplx roundToZero2(Cmplx zz, double threshold) {
        // Same as roundToZero2 with a caller-chosen threshold; threshold 0.001 turns (0.0005, 2)
        // into (0, 2).
        Cmplx z = new Cmplx(zz);
        if (Math.abs(zz.x) <= threshold) {
            z.x = 0.0;
        }
        if (Math.abs(zz.y) <= threshold) {
            z.y = 0.0;
        }

        return new Cmplx(z.x, z.y);
    }

    // --- Real & Imaginary & Abs & Argument & Conjugate & Negative & sign --- //
    static double Re(Cmplx z) {
        return z.x;
    }

    static double Im(Cmplx z) {
        return z.y;
    }

    protected static double abs(Cmplx z) {
        return z.r;
    }

    static double arg(Cmplx z) {
        // Converts the stored radian angle to the unit in Main.drg (×180/π for DEG, ×200/π for
        // GRAD); any other unit returns radians, and ∞* has no direction, so it gives NaN.
        return (isInfinity(z)) ? Double.NaN : (Main.drg.equals("RAD")) ? z.th : (Main.drg.equals("DEG")) ? (z.th * 180.0) / PI : (Main.drg.equals("GRAD")) ? (z.th * 200.0) / PI : z.th;
    }

    /**
     * ∞* returns the shared INFINITY constant; otherwise y and th are negated and r kept, so −1
     * (th = π) conjugates to th = −π.
     */
    protected static Cmplx conj(Cmplx zz) {
        Cmplx z;
        if (isInfinity(zz)) {
            z = INFINITY;
        } else {
            z = new Cmplx();

            z.x = zz.x;
            z.y = -zz.y;
            z.r = zz.r;
            z.th = -zz.th;
        }

        return z;
    }

    /**
     * Zero parts are copied rather than negated so the result holds no new −0.0; th comes from
     * atan2 on the new parts, so neg(1+i) has th = −3π/4, and r is copied, keeping +∞ for infinite
     * values.
     */
    static Cmplx neg(Cmplx zz) {
        Cmplx z = new Cmplx();
        if (zz.x != 0.0) {
            z.x = -zz.x;
        } else {
            z.x = zz.x;
        }
        if (zz.y != 0.0) {
            z.y = -zz.y;
        } else {
            z.y = zz.y;
        }
        z.r = zz.r;
        z.th = Math.atan2(z.y, z.x);

        return z;
    }

    // z / |z|, or 0 for z = 0
    static Cmplx signum(Cmplx zz) {
        // Uses the tolerant equals, so anything within 1e-15 of zero returns the shared zero
        // instead of dividing by a tiny magnitude; otherwise (3+4i)/5 = 0.6+0.8i.
        return (zz.equals(zero)) ? zero : div(zz, abs(zz));
    }

    // --- Ceiling of Complex --- //
    static Cmplx ceil(Cmplx zz) {
        // Rounds each part up on its own: ceil(1.2−1.5i) = 2−1i.
        return new Cmplx(Math.ceil(Re(zz)), Math.ceil(Im(zz)));
    }

    // --- Floor of Complex --- //
    protected static Cmplx floor(Cmplx zz) {
        // Rounds each part down on its own: floor(1.2−1.5i) = 1−2i.
        return new Cmplx(Math.floor(Re(zz)), Math.floor(Im(zz)));
    }

    // --- Cint of Complex --- //
    static Cmplx cint(Cmplx zz) {
        // Math.round rounds halves upward, so −2.5 becomes −2 and 2.5 becomes 3; r and th are
        // recomputed from the rounded parts.
        Cmplx z = new Cmplx(zz);

        z.x = Math.round(z.x);
        z.y = Math.round(z.y);
        z.r = Math.hypot(z.x, z.y);
        z.th = Math.atan2(z.y, z.x);

        return z;
    }

    // --- Round of Complex --- //
    protected static Cmplx round(Cmplx zz) {
        // Same rounding as cint: each part through Math.round, then the polar form rebuilt.
        Cmplx z = new Cmplx(zz);

        z.x = Math.round(z.x);
        z.y = Math.round(z.y);
        z.r = Math.hypot(z.x, z.y);
        z.th = Math.atan2(z.y, z.x);

        return z;
    }

    // --- Addition --- //
    protected static Cmplx add(Cmplx z1, Cmplx z2) {
        // When both operands are infinite the parts are summed, and a NaN part means opposite
        // infinities met, as with RP_INFINITY + RN_INFINITY giving +∞ + (−∞), so NaN is returned.
        // When one operand is infinite it absorbs the finite one and a copy of it is returned.
        Cmplx z = new Cmplx();

        if (z1.r == Double.POSITIVE_INFINITY || z2.r == Double.POSITIVE_INFINITY) {
            if (z1.r == Double.POSITIVE_INFINITY && z2.r == Double.POSITIVE_INFINITY) {
                z.x = z1.x + z2.x;
                z.y = z1.y + z2.y;

                if (Double.isNaN(z.x) || Double.isNaN(z.y)) {		// ∞ + (-∞)
                    return NaN;
                }
            } else if (z1.r == Double.POSITIVE_INFINITY && z2.r != Double.POSITIVE_INFINITY) {
                return new Cmplx(z1);
            } else if (z1.r != Double.POSITIVE_INFINITY && z2.r == Double.POSITIVE_INFINITY) {
                return new Cmplx(z2);
            }
        }

        // Both-infinite sums without NaN also land here, where an infinite part sets r to +∞.
        z.x = z1.x + z2.x;
        z.y = z1.y + z2.y;

        if (z.x == 0.0 && z.y == 0.0) {
            z.r = 0.0;
            z.th = 0.0;
        } else if (Math.abs(z.x) == Double.POSITIVE_INFINITY || Math.abs(z.y) == Double.POSITIVE_INFINITY) {
            z.r = Double.POSITIVE_INFINITY;
            z.th = Math.atan2(z.y, z.x);
        } else {
            z.r = Math.hypot(z.x, z.y);
            z.th = Math.atan2(z.y, z.x);
        }

        return z;
    }

    /**
     * Real infinity d: a finite zz gives the shared ±∞ constant, matching or opposite real
     * infinities give a copy or NaN, and an imaginary infinity gets d as its real part. ∞* matches
     * none of these tests because its parts are NaN, and is returned as a copy further down.
     */
    protected static Cmplx add(Cmplx zz, double d) {
        Cmplx z = new Cmplx();

        if (Math.abs(d) == Double.POSITIVE_INFINITY) {
            if (d > 0.0) {
                if (zz.r != Double.POSITIVE_INFINITY) {
                    return RP_INFINITY;
                } else if (zz.x == Double.POSITIVE_INFINITY) {
                    return new Cmplx(zz);
                } else if (zz.x == Double.NEGATIVE_INFINITY) {
                    return NaN;
                } else if (Math.abs(zz.y) == Double.POSITIVE_INFINITY) {
                    return new Cmplx(d, zz.y);
                }
            } else {
                if (zz.r != Double.POSITIVE_INFINITY) {
                    return RN_INFINITY;
                } else if (zz.x == Double.POSITIVE_INFINITY) {
                    return NaN;
                } else if (zz.x == Double.NEGATIVE_INFINITY) {
                    return new Cmplx(zz);
                } else if (Math.abs(zz.y) == Double.POSITIVE_INFINITY) {
                    return new Cmplx(d, zz.y);
                }
            }
        }

        // An infinite zz absorbs a finite d unchanged.
        if (zz.r == Double.POSITIVE_INFINITY) {
            return new Cmplx(zz);
        } else {
            z.x = zz.x + d;
            z.y = zz.y;

            if (z.x == 0.0 && z.y == 0.0) {
                z.r = 0.0;
                z.th = 0.0;
            } else if (Math.abs(z.x) == Double.POSITIVE_INFINITY || Math.abs(z.y) == Double.POSITIVE_INFINITY) {
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(z.y, z.x);
            } else {
                z.r = Math.hypot(z.x, z.y);
                z.th = Math.atan2(z.y, z.x);
            }
        }

        return z;
    }

    /**
     * Addition commutes, so the reversed argument order reuses add(zz, d).
     */
    protected static Cmplx add(double d, Cmplx zz) {
        return add(zz, d);
    }

    protected static Cmplx add(Cmplx zz, Dms dms) {
        // Adds the angle's degree value as a plain real number.
        return add(zz, dms.degree);
    }

    protected static Cmplx add(Dms dms, Cmplx zz) {
        return add(zz, dms.degree);
    }

    protected static Cmplx add(Cmplx zz, Frac frac) {
        // The mixed number intprt + nume/denom is formed as (intprt·denom + nume)/denom, with the
        // numerator cast to double before dividing so 1 1/2 gives 3/2 = 1.5 rather than an integer
        // quotient.
        double d = (double) (frac.intprt * frac.denom + frac.nume) / frac.denom;
        return add(zz, d);
    }

    protected static Cmplx add(Frac frac, Cmplx zz) {
        double d = (double) (frac.intprt * frac.denom + frac.nume) / frac.denom;
        return add(zz, d);
    }

    // --- Subtraction --- //
    protected static Cmplx sub(Cmplx z1, Cmplx z2) {
        // Mirrors add: opposite-signed infinities that cancel give NaN, an infinite z1 absorbs a
        // finite z2, and a finite z1 minus an infinite z2 gives neg(z2), so 5 − (+∞) is −∞.
        Cmplx z = new Cmplx();

        if (z1.r == Double.POSITIVE_INFINITY || z2.r == Double.POSITIVE_INFINITY) {
            if (z1.r == Double.POSITIVE_INFINITY && z2.r == Double.POSITIVE_INFINITY) {
                z.x = z1.x - z2.x;
                z.y = z1.y - z2.y;

                if (Double.isNaN(z.x) || Double.isNaN(z.y)) {		// ∞ - ∞
                    return NaN;
                }
            } else if (z1.r == Double.POSITIVE_INFINITY && z2.r != Double.POSITIVE_INFINITY) {
                return new Cmplx(z1);
            } else if (z1.r != Double.POSITIVE_INFINITY && z2.r == Double.POSITIVE_INFINITY) {
                return new Cmplx(neg(z2));
            }
        }

        // Both-infinite differences without NaN also come here, so (+∞, 0) − (0, +∞) keeps r = +∞
        // with parts (+∞, −∞).
        z.x = z1.x - z2.x;
        z.y = z1.y - z2.y;

        if (z.x == 0.0 && z.y == 0.0) {
            z.r = 0.0;
            z.th = 0.0;
        } else if (Math.abs(z.x) == Double.POSITIVE_INFINITY || Math.abs(z.y) == Double.POSITIVE_INFINITY) {
            z.r = Double.POSITIVE_INFINITY;
            z.th = Math.atan2(z.y, z.x);
        } else {
            z.r = Math.hypot(z.x, z.y);
            z.th = Math.atan2(z.y, z.x);
        }

        return z;
    }

    protected static Cmplx sub(Cmplx zz, double d) {
        Cmplx z = new Cmplx();

        if (Math.abs(d) == Double.POSITIVE_INFINITY) {
            if (d > 0.0) {															// Z - +∞
                if (zz.r != Double.POSITIVE_INFINITY) {
                    return RN_INFINITY;							// finite Z - +∞
                } else if (zz.x == Double.POSITIVE_INFINITY) {
                    return NaN;																// +∞ - +∞
                } else if (zz.x == Double.NEGATIVE_INFINITY) {
                    return new Cmplx(zz);						// -∞ - +∞
                } else if (Math.abs(zz.y) == Double.POSITIVE_INFINITY) {
                    return new Cmplx(-d, zz.y);													// Z - +∞	Z.y = +∞i or -∞i
                }
            } else {																// Z - -∞
                if (zz.r != Double.POSITIVE_INFINITY) {
                    return RP_INFINITY;							// finite Z - -∞
                } else if (zz.x == Double.POSITIVE_INFINITY) {
                    return new Cmplx(zz);						// +∞ - -∞
                } else if (zz.x == Double.NEGATIVE_INFINITY) {
                    return NaN;																// -∞ - -∞
                } else if (Math.abs(zz.y) == Double.POSITIVE_INFINITY) {				// Z - -∞	Z.y = +∞i or -∞i
                    return new Cmplx(-d, zz.y);
                }
            }
        }

        // Subtracting a finite real from an infinite value leaves it unchanged.
        if (zz.r == Double.POSITIVE_INFINITY) {
            return new Cmplx(zz);
        } else {
            z.x = zz.x - d;
            z.y = zz.y;

            if (z.x == 0.0 && z.y == 0.0) {
                z.r = 0.0;
                z.th = 0.0;
            } else if (Math.abs(z.x) == Double.POSITIVE_INFINITY || Math.abs(z.y) == Double.POSITIVE_INFINITY) {
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(z.y, z.x);
            } else {
                z.r = Math.hypot(z.x, z.y);
                z.th = Math.atan2(z.y, z.x);
            }
        }

        return z;
    }

    /**
     * d minus zz. With d = +∞ and a real part of −∞ in zz, the result is (+∞, −y), so +∞ − (−∞ +
     * 2i) gives (+∞, −2); matching infinities give NaN. A finite d minus an infinite zz is
     * neg(zz).
     */
    protected static Cmplx sub(double d, Cmplx zz) {
        Cmplx z = new Cmplx();

        if (Math.abs(d) == Double.POSITIVE_INFINITY) {
            if (d > 0.0) {
                if (zz.r != Double.POSITIVE_INFINITY) {
                    return RP_INFINITY;
                } else if (zz.x == Double.POSITIVE_INFINITY) {
                    return NaN;
                } else if (zz.x == Double.NEGATIVE_INFINITY) {
                    return new Cmplx(d, -zz.y);
                } else if (Math.abs(zz.y) == Double.POSITIVE_INFINITY) {
                    return new Cmplx(d, -zz.y);
                }
            } else {
                if (zz.r != Double.POSITIVE_INFINITY) {
                    return RN_INFINITY;
                } else if (zz.x == Double.POSITIVE_INFINITY) {
                    return new Cmplx(d, -zz.y);
                } else if (zz.x == Double.NEGATIVE_INFINITY) {
                    return NaN;
                } else if (Math.abs(zz.y) == Double.POSITIVE_INFINITY) {
                    return new Cmplx(d, -zz.y);
                }
            }
        }

        if (zz.r == Double.POSITIVE_INFINITY) {
            return new Cmplx(neg(zz));
        } else {
            z.x = d - zz.x;
            // Writing 0.0 − y gives +0.0 when y is 0, where −y would give −0.0.
            z.y = 0.0 - zz.y;

            if (z.x == 0.0 && z.y == 0.0) {
                z.r = 0.0;
                z.th = 0.0;
            } else if (Math.abs(z.x) == Double.POSITIVE_INFINITY || Math.abs(z.y) == Double.POSITIVE_INFINITY) {
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(z.y, z.x);
            } else {
                z.r = Math.hypot(z.x, z.y);
                z.th = Math.atan2(z.y, z.x);
            }
        }

        return z;
    }

    protected static Cmplx sub(Cmplx zz, Dms dms) {
        return sub(zz, dms.degree);
    }

    protected static Cmplx sub(Dms dms, Cmplx zz) {
        // Subtracts from the angle's degree value taken as a real number.
        return sub(dms.degree, zz);
    }

    protected static Cmplx sub(Cmplx zz, Frac frac) {
        double d = (double) (frac.intprt * frac.denom + frac.nume) / frac.denom;
        return sub(zz, d);
    }

    protected static Cmplx sub(Frac frac, Cmplx zz) {
        double d = (double) (frac.intprt * frac.denom + frac.nume) / frac.denom;
        return sub(d, zz);
    }

    // --- Multiplication --- //
    protected static Cmplx mul(Cmplx z1, Cmplx z2) {
        // The rectangular and polar products are computed side by side: r1·r2 and th1 + th2. The
        // angle is not wrapped into (−π, π], so (−1)·(−1) has x = 1 but th = 2π, and log reads th
        // directly.
        Cmplx z = new Cmplx();

        if (z1.r != Double.POSITIVE_INFINITY && z2.r != Double.POSITIVE_INFINITY) {
            z.x = z1.x * z2.x - z1.y * z2.y;
            z.y = z1.x * z2.y + z1.y * z2.x;
            z.r = z1.r * z2.r;
            z.th = z1.th + z2.th;
        } else {
            z.x = z1.x * z2.x - z1.y * z2.y;
            z.y = z1.x * z2.y + z1.y * z2.x;
            z.r = z1.r * z2.r;
            z.th = z1.th + z2.th;
            // r is NaN when +∞ meets 0, as in RP_INFINITY·zero, so the result is indeterminate.
            if (Double.isNaN(z.r)) {  // +∞ * 0 | 0 * +∞
                return NaN;
            }

            // Cross terms such as ∞·0 turn an otherwise finite part into NaN, which is treated as
            // 0: RP_INFINITY·2 gives x = ∞, y = ∞·0 + 0·2 = NaN → 0, so (∞, 0).
            if (Double.isNaN(z.x)) {  // +∞ * 0 | 0 * +∞
                z.x = 0.0;
            }
            if (Double.isNaN(z.y)) { // +∞ * 0 | 0 * +∞
                z.y = 0.0;
            }
        }

        return z;
    }

    /**
     * With infinite d the direction is kept: d > 0 keeps zz's angle, d < 0 takes the angle of −zz,
     * so (1+i)·(−∞) gives (−∞, −∞) with th = −3π/4. For ∞*, the NaN parts pass the != 0 test and
     * the result is still NaN-parted with r = +∞.
     */
    protected static Cmplx mul(Cmplx zz, double d) {
        Cmplx z = new Cmplx();

        if (Math.abs(d) == Double.POSITIVE_INFINITY) {
            if (zz.x != 0.0 && zz.y != 0.0) {				// (X+Yi) * ±∞
                z.x = zz.x * d;								// X
                z.y = zz.y * d;								// Y
                z.r = Double.POSITIVE_INFINITY;
                if (d > 0.0) {
                    z.th = Math.atan2(zz.y, zz.x);
                } else {
                    z.th = Math.atan2(-zz.y, -zz.x);
                }
            } else if (zz.x != 0.0 && zz.y == 0.0) {		// X * ±∞
                z.x = zz.x * d;
                z.y = 0.0;
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(0.0, z.x);
            } else if (zz.x == 0.0 && zz.y != 0.0) {		// Yi * ±∞
                z.x = 0.0;
                z.y = zz.y * d;
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(z.y, 0.0);
            } else if (zz.x == 0.0 && zz.y == 0.0) {		// 0 * ±∞
                return NaN;
            }
        } else {
            // Finite scaling; an overflowing part sets r to +∞ instead of computing hypot.
            z.x = zz.x * d;
            z.y = zz.y * d;

            if (z.x == 0.0 && z.y == 0.0) {
                z.r = 0.0;
                z.th = 0.0;
            } else if (Math.abs(z.x) == Double.POSITIVE_INFINITY || Math.abs(z.y) == Double.POSITIVE_INFINITY) {
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(z.y, z.x);
            } else {
                z.r = Math.hypot(z.x, z.y);
                z.th = Math.atan2(z.y, z.x);
            }
        }

        return z;
    }

    protected static Cmplx mul(double d, Cmplx zz) {
        return mul(zz, d);
    }

    protected static Cmplx mul(Cmplx zz, Dms dms) {
        return mul(zz, dms.degree);
    }

    protected static Cmplx mul(Dms dms, Cmplx zz) {
        return mul(zz, dms.degree);
    }

    protected static Cmplx mul(Cmplx zz, Frac frac) {
        double d = (double) (frac.intprt * frac.denom + frac.nume) / frac.denom;
        return mul(zz, d);
    }

    protected static Cmplx mul(Frac frac, Cmplx zz) {
        double d = (double) (frac.intprt * frac.denom + frac.nume) / frac.denom;
        return mul(zz, d);
    }

    // --- Division --- //
    protected static Cmplx div(Cmplx z1, Cmplx z2) {
        // Divides by the larger-magnitude part of z2 first (Smith's method), which avoids squaring
        // |z2|. For (1+i)/(1−i): c = −1, x = (1 − 1)/(1 + 1) = 0, y = (1 + 1)/2 = 1, giving i.
        Cmplx z = new Cmplx();

        if (Math.abs(z2.x) >= Math.abs(z2.y)) {
            double c = z2.y / z2.x;
            z.x = (z1.x + z1.y * c) / (z2.x + z2.y * c);
            z.y = (z1.y - z1.x * c) / (z2.x + z2.y * c);
        } else {
            double c = z2.x / z2.y;
            z.x = (z1.x * c + z1.y) / (z2.x * c + z2.y);
            z.y = (z1.y * c - z1.x) / (z2.x * c + z2.y);
        }

        // When either operand is infinite, NaN parts produced by ∞/∞ or ∞·0 are taken as 0; if
        // both end up 0 the result is exactly zero with th = 0.
        if (z1.r == Double.POSITIVE_INFINITY || z2.r == Double.POSITIVE_INFINITY) {
            if (Double.isNaN(z.x)) {  // +∞ / +∞
                z.x = 0.0;
            }
            if (Double.isNaN(z.y)) { // +∞ / +∞
                z.y = 0.0;
            }
        }

        if (z.x == 0.0 && z.y == 0.0) {
            z.r = 0.0;
            z.th = 0.0;
        } else {
            // r and th come from the polar quotient r1/r2 and th1 − th2 rather than from hypot,
            // and the angle is not wrapped.
            z.r = z1.r / z2.r;
            z.th = z1.th - z2.th;
        }

        return z;
    }

    protected static Cmplx div(Cmplx zz, double d) {
        Cmplx z = new Cmplx();

        // Dividing by a real infinity sends a finite value to the shared zero and an infinite one
        // to NaN.
        if (Math.abs(d) == Double.POSITIVE_INFINITY) {
            if (zz.r != Double.POSITIVE_INFINITY) {
                return zero;
            } else {
                return NaN;
            }
        } else {
            z.x = zz.x / d;
            z.y = zz.y / d;

            if (z.x == 0.0 && z.y == 0.0) {
                z.r = 0.0;
                z.th = 0.0;
            } else if (Math.abs(z.x) == Double.POSITIVE_INFINITY || Math.abs(z.y) == Double.POSITIVE_INFINITY) {
                z.r = Double.POSITIVE_INFINITY;
                z.th = Math.atan2(z.y, z.x);
            } else {
                z.r = Math.hypot(z.x, z.y);
                z.th = Math.atan2(z.y, z.x);
            }
        }

        return z;
    }

    /**
     * d divided by zz. An infinite d with finite zz multiplies d by 1/zz = conj(zz)/|zz|², so
     * +∞/(2i) uses (0, −0.5) and gives −∞i. A finite d over an infinite zz is zero.
     */
    protected static Cmplx div(double d, Cmplx zz) {
        Cmplx z = new Cmplx();
        Cmplx z1 = new Cmplx(d, 0.0);
        Cmplx z2 = new Cmplx(zz);

        if (Math.abs(d) == Double.POSITIVE_INFINITY) {
            if (zz.r != Double.POSITIVE_INFINITY) {
                z = mul(d, new Cmplx(z2.x / (z2.x * z2.x + z2.y * z2.y), -z2.y / (z2.x * z2.x + z2.y * z2.y)));
            } else {
                return NaN;
            }
        } else {
            if (zz.r == Double.POSITIVE_INFINITY) {
                z = zero;
            } else {
                // Smith's scaling with a real numerator: for 1/(1+i), c = 1, x = 1/2 = 0.5, y =
                // −1/2 = −0.5.
                if (Math.abs(z2.x) >= Math.abs(z2.y)) {
                    double c = z2.y / z2.x;
                    z.x = z1.x / (z2.x + z2.y * c);
                    z.y = -z1.x * c / (z2.x + z2.y * c);
                } else {
                    double c = z2.x / z2.y;
                    z.x = z1.x * c / (z2.x * c + z2.y);
                    z.y = -z1.x / (z2.x * c + z2.y);
                }

                if (z.x == 0.0 && z.y == 0.0) {
                    z.r = 0.0;
                    z.th = 0.0;
                } else if (Math.abs(z.x) == Double.POSITIVE_INFINITY || Math.abs(z.y) == Double.POSITIVE_INFINITY) {
                    z.r = Double.POSITIVE_INFINITY;
                    z.th = Math.atan2(z.y, z.x);
                } else {
                    z.r = Math.hypot(z.x, z.y);
                    z.th = Math.atan2(z.y, z.x);
                }
            }
        }

        return z;
    }

    protected static Cmplx div(Cmplx zz, Dms dms) {
        return div(zz, dms.degree);
    }

    protected static Cmplx div(Dms dms, Cmplx zz) {
        return div(dms.degree, zz);
    }

    protected static Cmplx div(Cmplx zz, Frac frac) {
        double d = (double) (frac.intprt * frac.denom + frac.nume) / frac.denom;
        return div(zz, d);
    }

    protected static Cmplx div(Frac frac, Cmplx zz) {
        double d = (double) (frac.intprt * frac.denom + frac.nume) / frac.denom;
        return div(d, zz);
    }

    // --- Logarithm --- //
    protected static Cmplx log(Cmplx zz) {
        // Every named infinity, whatever its direction, has log magnitude +∞ and returns
        // RP_INFINITY. Otherwise ln r + i·th uses the stored r and th, so log(i) = iπ/2. log(0)
        // gives Math.log(0) = −∞, and adding a finite value to −∞ yields RN_INFINITY.
        Cmplx z = new Cmplx(zz);
        return (z.equals(RP_INFINITY)) ? RP_INFINITY : (z.equals(RN_INFINITY)) ? RP_INFINITY : (z.equals(IP_INFINITY)) ? RP_INFINITY : (z.equals(IN_INFINITY)) ? RP_INFINITY : (isInfinity(z)) ? RP_INFINITY : add(Math.log(z.r), mul(i, z.th));
    }

    static Cmplx log10(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // log z / ln 10, so log10(100) is about 2.
        return div(log(z), Math.log(10.0));
    }

    protected static Cmplx log2(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // log z / ln 2, so log2(8) is about 3.
        return div(log(z), Math.log(2.0));
    }

    /**
     * Logarithm of z in base a as log z / log a; a = 1 makes the divisor zero.
     */
    protected static Cmplx log(Cmplx aa, Cmplx zz) {
        Cmplx a = new Cmplx(aa);
        Cmplx z = new Cmplx(zz);
        return div(log(z), log(a));
    }

    // --- Exponent --- //
    protected static Cmplx exp(Cmplx zz) {
        // Zero gives the shared plus1 through the tolerant equals, so a value within 1e-15 of 0
        // also returns exactly 1. e^+∞ is +∞, e^−∞ is zero, and imaginary or directionless
        // infinities have no limit and give NaN.
        Cmplx z = new Cmplx(zz);

        if (z.equals(zero)) {
            z = plus1;
        } else if (z.equals(RP_INFINITY)) {			// e^+∞ = +∞
            z = RP_INFINITY;
        } else if (z.equals(RN_INFINITY)) {			// e^-∞ = +0
            z = zero;
        } else if (z.equals(IP_INFINITY)) {			// e^+∞i
            z = NaN;
        } else if (z.equals(IN_INFINITY)) {			// e^-∞i
            z = NaN;
        } else if (isInfinity(z)) {					// e^∞*
            z = NaN;
        } else {
            // e^x·(cos y + i·sin y); exp(iπ) gives about (−1, 1.22e-16) because sin π is not
            // exactly 0 in double.
            z.x = Math.exp(zz.x) * Math.cos(zz.y);
            z.y = Math.exp(zz.x) * Math.sin(zz.y);

            z.r = Math.hypot(z.x, z.y);
            z.th = Math.atan2(z.y, z.x);
        }

        return z;
    }

    static Cmplx sqrt(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // √r·e^(i·th/2); with th in (−π, π] this is the principal root, so sqrt(−4) uses r = 4, th
        // = π and gives about 2i. −∞ maps to +∞i and ∞* to ∞*.
        return (z.equals(RP_INFINITY)) ? RP_INFINITY : (z.equals(RN_INFINITY)) ? IP_INFINITY : (isInfinity(z)) ? INFINITY : mul(Math.sqrt(z.r), exp(mul(i, z.th / 2.0)));
    }

    // --- Sine --- //
    protected static Cmplx sin(Cmplx zz) {
        // (e^(iz) − e^(−iz))/(2i); ±∞i map to themselves because sin(iy) = i·sinh y, and ∞* gives
        // NaN.
        Cmplx z = new Cmplx(zz);
        return (z.equals(IP_INFINITY)) ? IP_INFINITY : (z.equals(IN_INFINITY)) ? IN_INFINITY : (isInfinity(z)) ? NaN : div(sub(exp(mul(i, z)), exp(mul(neg(i), z))), mul(2.0, i));
    }

    protected static Cmplx asin(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // −i·log(iz + √(1 − z²)); asin(0) = −i·log 1 = 0. Real infinities map to ∓∞i and imaginary
        // ones to themselves.
        return (z.equals(RP_INFINITY)) ? IN_INFINITY : (z.equals(RN_INFINITY)) ? IP_INFINITY : (z.equals(IP_INFINITY)) ? IP_INFINITY : (z.equals(IN_INFINITY)) ? IN_INFINITY : (isInfinity(z)) ? INFINITY : mul(neg(i), log(add(mul(i, z), sqrt(sub(1.0, mul(z, z))))));
    }

    static Cmplx sinh(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // (e^z − e^(−z))/2, with ±∞ mapped to themselves.
        return (z.equals(RP_INFINITY)) ? RP_INFINITY : (z.equals(RN_INFINITY)) ? RN_INFINITY : (isInfinity(z)) ? NaN : div(sub(exp(z), exp(mul(-1.0, z))), 2.0);
    }

    static Cmplx asinh(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // log(z + √(z² + 1)); real infinities keep their sign and imaginary ones map to the real
        // infinity of the same sign.
        return (z.equals(RP_INFINITY)) ? RP_INFINITY : (z.equals(RN_INFINITY)) ? RN_INFINITY : (z.equals(IP_INFINITY)) ? RP_INFINITY : (z.equals(IN_INFINITY)) ? RN_INFINITY : (isInfinity(z)) ? INFINITY : log(add(zz, sqrt(add(mul(z, z), 1.0))));
    }

    // --- Cosecant --- //
    protected static Cmplx csc(Cmplx zz) {
        // 1/sin z; zero, where sin vanishes, gives ∞*, and ±∞i give zero since |sin| grows without
        // bound there.
        Cmplx z = new Cmplx(zz);
        return (z.equals(zero)) ? INFINITY : (z.equals(IP_INFINITY)) ? zero : (z.equals(IN_INFINITY)) ? zero : (isInfinity(z)) ? NaN : div(1.0, sin(z));
    }

    protected static Cmplx acsc(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // −i·log(√(1 − 1/z²) + i/z), the arcsine of 1/z; zero gives ∞*, and every named infinity
        // gives zero.
        return (z.equals(zero)) ? INFINITY : (z.equals(RP_INFINITY)) ? zero : (z.equals(RN_INFINITY)) ? zero : (z.equals(IP_INFINITY)) ? zero : (z.equals(IN_INFINITY)) ? zero : (isInfinity(z)) ? zero : mul(neg(i), log(add(sqrt(sub(1.0, div(1.0, mul(z, z)))), div(i, z))));
    }

    static Cmplx csch(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // 1/sinh z; zero gives ∞* and ±∞ give zero.
        return (z.equals(zero)) ? INFINITY : (z.equals(RP_INFINITY)) ? zero : (z.equals(RN_INFINITY)) ? zero : (isInfinity(z)) ? NaN : div(1.0, sinh(z));
    }

    // --- Cosine --- //
    protected static Cmplx cos(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // (e^(iz) + e^(−iz))/2; along the imaginary axis cos(iy) = cosh y, so ±∞i give +∞.
        return (z.equals(IP_INFINITY)) ? RP_INFINITY : (z.equals(IN_INFINITY)) ? RP_INFINITY : (isInfinity(z)) ? NaN : div(add(exp(mul(i, z)), exp(mul(neg(i), z))), 2.0);
    }

    static Cmplx acos(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // −i·log(z + i√(1 − z²)); acos(1) = −i·log 1 = 0.
        return (z.equals(RP_INFINITY)) ? IP_INFINITY : (z.equals(RN_INFINITY)) ? IN_INFINITY : (z.equals(IP_INFINITY)) ? IN_INFINITY : (z.equals(IN_INFINITY)) ? IP_INFINITY : (isInfinity(z)) ? INFINITY : mul(neg(i), log(add(z, mul(i, sqrt(sub(1.0, mul(z, z)))))));
    }

    static Cmplx cosh(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // (e^z + e^(−z))/2; both real infinities give +∞ since cosh is even.
        return (z.equals(RP_INFINITY)) ? RP_INFINITY : (z.equals(RN_INFINITY)) ? RP_INFINITY : (isInfinity(z)) ? NaN : div(add(exp(z), exp(neg(z))), 2.0);
    }

    static Cmplx acosh(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // log(z + √(z² − 1)); every named infinity, ∞* included, gives +∞.
        return (z.equals(RP_INFINITY)) ? RP_INFINITY : (z.equals(RN_INFINITY)) ? RP_INFINITY : (z.equals(IP_INFINITY)) ? RP_INFINITY : (z.equals(IN_INFINITY)) ? RP_INFINITY : (isInfinity(z)) ? RP_INFINITY : log(add(z, sqrt(sub(mul(z, z), 1.0))));
    }

    // --- Secant --- //
    static Cmplx sec(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // 1/cos z; ±∞i give zero since |cos| grows without bound along the imaginary axis.
        return (z.equals(IP_INFINITY)) ? zero : (z.equals(IN_INFINITY)) ? zero : (isInfinity(z)) ? NaN : div(1.0, cos(z));
    }

    static Cmplx sech(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // 1/cosh z; ±∞ give zero.
        return (z.equals(RP_INFINITY)) ? zero : (z.equals(RN_INFINITY)) ? zero : (isInfinity(z)) ? NaN : div(1.0, cosh(z));
    }

    // --- Tangent --- //
    static Cmplx tan(Cmplx zz) {
        // sin z / cos z; tan(iy) = i·tanh y tends to ±i, so ±∞i give ±i.
        Cmplx z = new Cmplx(zz);
        return (z.equals(IP_INFINITY)) ? i : (z.equals(IN_INFINITY)) ? neg(i) : (isInfinity(z)) ? NaN : div(sin(z), cos(z));
    }

    static Cmplx atan(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // (i/2)·log((i + z)/(i − z)). For z = 1 the quotient is −i, whose log is −iπ/2, giving
        // π/4. ±i make i − z or i + z zero and return ±∞i instead; the infinities return ±π/2.
        return (z.equals(RP_INFINITY)) ? new Cmplx(PI2, 0.0) : (z.equals(RN_INFINITY)) ? new Cmplx(-PI2, 0.0) : (z.equals(IP_INFINITY)) ? new Cmplx(PI2, 0.0) : (z.equals(IN_INFINITY)) ? new Cmplx(-PI2, 0.0) : (z.equals(i)) ? IP_INFINITY : (z.equals(neg(i))) ? IN_INFINITY : mul(div(i, 2.0), log(div(add(i, z), sub(i, z))));
    }

    static Cmplx tanh(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // sinh z / cosh z, with ±∞ giving ±1.
        return (z.equals(RP_INFINITY)) ? plus1 : (z.equals(RN_INFINITY)) ? minus1 : (isInfinity(z)) ? NaN : div(sinh(z), cosh(z));
    }

    static Cmplx atanh(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // ½·log((1 + z)/(1 − z)), so atanh(0.5) = ½·ln 3 ≈ 0.5493; the named infinities return the
        // fixed values shown.
        return (z.equals(RP_INFINITY)) ? new Cmplx(-PI2, 0.0) : (z.equals(RN_INFINITY)) ? new Cmplx(PI2, 0.0) : (z.equals(IP_INFINITY)) ? new Cmplx(0.0, PI2) : (z.equals(IN_INFINITY)) ? new Cmplx(0.0, -PI2) : mul(0.5, log(div(add(1.0, z), sub(1.0, z))));
    }

    // --- Cotangent --- //
    static Cmplx cot(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        // cos z / sin z; zero gives ∞*, and ±∞i give ∓i since cot(iy) = −i·coth y.
        return (z.equals(zero)) ? INFINITY : (z.equals(IP_INFINITY)) ? neg(i) : (z.equals(IN_INFINITY)) ? i : (isInfinity(z)) ? NaN : div(cos(z), sin(z));
    }

    protected static Cmplx coth(Cmplx zz) {
        Cmplx z = new Cmplx(zz);
        Cmplx cmplx;

        // Handles the exact zeros and poles of coth on the imaginary axis by testing, before
        // dividing cosh by sinh, whether the imaginary part is a multiple of π or of π/2.
        if (z.equals(zero)) {
            cmplx = INFINITY;
        } else if (z.equals(IP_INFINITY)) {
            cmplx = plus1;
        } else if (z.equals(IN_INFINITY)) {
            cmplx = minus1;
        } else if (isInfinity(z)) {
            cmplx = NaN;
        } else if (z.x == 0.0) {	// Pure imaginary
            double q;
            // coth(iy) = −i·cot y, so sin y = 0 at multiples of π makes it infinite; the second
            // test catches remainders just below π left by rounding.
            if (Math.abs(z.y % PI) <= ZERO_THRESHOLD || Math.abs(Math.abs(z.y % PI) - PI) <= ZERO_THRESHOLD) {
                return INFINITY;
            } else {
                // q = y/π; an odd multiple of π/2 makes q a multiple of 0.5, where cos y = 0 and
                // coth is zero; y = π/2 gives q = 0.5. Multiples of π also pass this test but were
                // caught above.
                q = z.y / PI;
                if (Math.abs(q % 0.5) <= ZERO_THRESHOLD || Math.abs(Math.abs(q % 0.5) - 0.5) <= ZERO_THRESHOLD) {
                    return zero;
                }
            }
            cmplx = div(cosh(z), sinh(z));
        } else {
            cmplx = div(cosh(z), sinh(z));
        }

        return cmplx;
    }

    // --- Arctangent2(y, x) --- //
    protected static Cmplx atan2(Cmplx zz) {    // -i*ln((x+yi)/abs(x+yi))
        // −i·log(z/|z|) returns the argument of z as a complex number; for 1+i, z/|z| = e^(iπ/4),
        // whose log is iπ/4, giving π/4.
        Cmplx z = new Cmplx(zz);
        return mul(neg(i), log(div(z, z.r)));
    }

    protected static Cmplx atan2(Cmplx zz1, Cmplx zz2) {
        // Computed as atan(z1/z2), so atan2(1, 1) = atan(1) = π/4.
        Cmplx z1 = new Cmplx(zz1);
        Cmplx z2 = new Cmplx(zz2);
        return atan(div(z1, z2));
    }

    protected static Cmplx atan2(Cmplx zz, double x) {
        // Real x wrapped as a complex number, then atan(z/x).
        Cmplx z1 = new Cmplx(zz);
        Cmplx z2 = new Cmplx(x, 0.0);
        return atan(div(z1, z2));
    }

    protected static Cmplx atan2(double y, Cmplx zz) {
        // Real y wrapped as a complex number, then atan(y/z).
        Cmplx z1 = new Cmplx(y, 0.0);
        Cmplx z2 = new Cmplx(zz);
        return atan(div(z1, z2));
    }

    // --- Hypotenuse --- //
    static Cmplx hypot(Cmplx zz1, Cmplx zz2) { // sqrt(|z1|^2+|z2|^2)
        // Returns the real value √(|z1|² + |z2|²), scaled by the larger magnitude to avoid
        // overflow: |z1| = 3, |z2| = 4 gives 4·√(0.5625 + 1) = 5. A zero first magnitude returns
        // |z2| directly, avoiding 0/0.
        Cmplx z = new Cmplx();

        if (zz1.r == 0.0) {
            z.x = zz2.r;
        } else if (zz1.r >= zz2.r) {
            z.x = zz1.r * Math.sqrt((zz2.r / zz1.r) * (zz2.r / zz1.r) + 1);
        } else {
            z.x = zz2.r * Math.sqrt((zz1.r / zz2.r) * (zz1.r / zz2.r) + 1);
        }

        z.y = 0.0;

        z.r = Math.hypot(z.x, z.y);
        z.th = Math.atan2(z.y, z.x);

        return z;
    }

    // --- Pow --- //
    protected static Cmplx pow(Cmplx zz1, Cmplx zz2) {		// z^w = exp(w*log(z))
        // z^w = exp(w·log z), reached after the special cases. 2^3 comes out close to 8, possibly
        // off in the last bits, and (−8)^(1/3) takes the principal branch, 1 + i√3.
        Cmplx z1 = new Cmplx(zz1);
        Cmplx z2 = new Cmplx(zz2);

        // Base zero is decided by the sign of the exponent's real part: positive gives 0, negative
        // gives ∞*, and zero is indeterminate.
        if (z1.equals(zero)) {						// p = 0
            if (Re(z2) > 0.0) {					// ℜq > 0
                return zero;
            } else if (Re(z2) < 0.0) {			// ℜq < 0
                return INFINITY;
            } else if (Re(z2) == 0.0) {		// ℜq = 0
                return NaN;
            }
        } else if (z1.equals(RP_INFINITY)) {		// p = +∞
            if (z2.equals(zero)) {															// q = 0
                return NaN;
            } else if (z2.equals(i)) {
                return NaN;
            } else if (z2.equals(minus1)) {
                return zero;
            } else if (Re(z2) < 0.0) {													// ℜq < 0
                return zero;
            } else if (Re(z2) > 0.0 && Im(z2) != 0.0) {									// ℜq > 0 and ℑq ≠ 0
                return INFINITY;
            } else if (Re(z2) > 0.0) {                                                                		// ℜq > 0 and ℑq = 0
                return RP_INFINITY;
            }
        }

        // Exponent +∞: bases ±1 and ±i of modulus 1 are indeterminate. 0.5^+∞ is 0, 2^+∞ is +∞,
        // and (1+i)^+∞ is ∞* since the direction keeps turning.
        if (z2.equals(RP_INFINITY)) {								// q = +∞
            if (z1.equals(plus1)) {
                return NaN;
            } else if (z1.equals(minus1)) {
                return NaN;
            } else if (z1.equals(i)) {
                return NaN;
            } else if (z1.equals(neg(i))) {
                return NaN;
            } else if (abs(z1) < 1.0) {				// |p| < +1
                return zero;
            } else if (z1.y != 0.0 && abs(z1) > 1.0) {			// ℑp ≠ 0 and |p| > +1
                return INFINITY;
            } else if (z1.y == 0.0 && z1.x > 1.0) {		// ℑp = 0 and p > +1
                return RP_INFINITY;
            }
        } else if (z2.equals(RN_INFINITY)) {			    // q = -∞
            if (z1.equals(plus1)) {
                return NaN;
            } else if (z1.equals(minus1)) {
                return NaN;
            } else if (z1.equals(i)) {
                return NaN;
            } else if (z1.equals(neg(i))) {
                return NaN;
            } else if (z1.y != 0.0 && abs(z1) < 1.0) {			// ℑp ≠ 0 and |p| < +1
                return INFINITY;
            } else if (abs(z1) > 1.0) {				// |p| > +1
                return zero;
            } else if (z1.y == 0.0 && z1.x < 1.0) {		// ℑp = 0 and p < +1
                return RP_INFINITY;
            } else if (z1.equals(RP_INFINITY)) {											// p = +∞
                return zero;
            } else if (z1.equals(RN_INFINITY)) {											// p = -∞
                return zero;
            } else if (z1.equals(IP_INFINITY)) {											// p = +∞i
                return zero;
            } else if (z1.equals(IN_INFINITY)) {											// p = -∞i
                return zero;
            } else if (isInfinity(z1)) {																// p = ∞*
                return zero;
            }
        }

        return exp(mul(z2, log(z1)));
    }

    /**
     * Real exponent wrapped as a complex number with zero imaginary part.
     */
    protected static Cmplx pow(Cmplx zz, double d) {
        Cmplx z1 = new Cmplx(zz);
        Cmplx z2 = new Cmplx(d, 0.0);
        return pow(z1, z2);
    }

    /**
     * Real base wrapped as a complex number, so a negative base such as −8 goes through the
     * complex logarithm.
     */
    protected static Cmplx pow(double d, Cmplx zz) {
        Cmplx z1 = new Cmplx(d, 0.0);
        Cmplx z2 = new Cmplx(zz);
        return pow(z1, z2);
    }
}
