/*
 * Angle type holding a decimal degree value plus a degree, minute and second breakdown. parseDms
 * reads text such as 12°30'36", fromDegree takes decimal input, and toString prints the breakdown
 * with two-decimal seconds. Arithmetic overloads mix angles with long, double and Frac operands; a
 * Frac counts as (intprt × denom + nume) / denom. Results that stay angles are rebuilt from the
 * new decimal value, while the others return plain doubles. Each static method returning a Dms
 * replaces a value beyond ±1e11, NaN or infinity with a zero angle.
 */
package com.gmail.kobe.itstudio.pascal;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

class Dms {
	/**
	 * Whole degrees, whole minutes and fractional seconds. For a negative angle built by parseDms
	 * or fromDegree, all three carry the minus sign, which toString relies on when it negates min
	 * and sec.
	 */
	private double deg;
	private double min;
	private double sec;
	
	protected double degree; // De-facto property value. Both "deg" and "min" are helpers.
	
	
	Dms() {
		this.degree = 0;
		this.deg = 0;
		this.min = 0;
		this.sec = 0;
	}
	
	
	protected Dms(final Dms dms) {
		this.degree = dms.degree;
		this.deg = dms.deg;
		this.min = dms.min;
		this.sec = dms.sec;
	}
	
	
	/**
	 * Sums the parts without a range check, so (12, 30, 36) gives 12 + 0.5 + 0.01 = 12.51; the
	 * parts are kept as passed, not normalised.
	 */
	protected Dms(final double degree, final double minutes, final double seconds) {
		this.deg = degree;
		this.min = minutes;
		this.sec = seconds;
		this.degree = this.deg + this.min / 60.0 + this.sec / 3600.0;
	}
	
	
	protected void assign(final Dms dms) {
		this.deg = dms.deg;
		this.min = dms.min;
		this.sec = dms.sec;
		this.degree = dms.degree;
	}
	
	
	/**
	 * Overloads rather than overrides Object.equals, so collections and equals(Object) calls never
	 * use it. Doubles are compared exactly, on either the decimal value or all three parts.
	 */
	protected boolean equals(final Dms dms) {
		return (this.degree == dms.degree) || (this.deg == dms.deg && this.min == dms.min && this.sec == dms.sec);
	}
	
	
	/**
	 * Reads optional fields ended by °, ' and " in that order, cutting each off once read. For
	 * example, 12°30'36" gives 12.51 and 30' alone gives 0.5. Text with no marker yields zero, and
	 * a field that is not a number makes the parse throw. A leading ASCII or Unicode minus is
	 * stripped here and applied after the range check.
	 */
	static Dms parseDms(final String s) {
		Dms dms = new Dms();
		Boolean neg = false;
		String body = s;
		String buff; //Splitted buffer.
		
		if (body.startsWith("\u2212") || body.startsWith("-")) {
			neg = true;
			body = body.substring(1);
		}
		if (body.contains("°")) {
			buff = body.substring(0, body.indexOf("°"));
			// Methods.checkInt chooses Long parsing over Double parsing for the field text.
			if (Methods.checkInt(buff)) {
				dms.degree = Long.parseLong(buff);
			} else {
				dms.degree = Double.parseDouble(buff);
			}
			body = body.substring(body.indexOf("°") + 1);
		}
		if (body.contains("'")) {
			buff = body.substring(0, body.indexOf("'"));
			if (Methods.checkInt(buff)) {
				dms.degree = dms.degree + Long.parseLong(buff) / 60.0;
			} else {
				dms.degree = dms.degree + Double.parseDouble(buff) / 60.0;
			}
			body = body.substring(body.indexOf("'") + 1);
		}
		if (body.contains("\"")) {
			buff = body.substring(0, body.indexOf("\""));
			if (Methods.checkInt(buff)) {
				dms.degree = dms.degree + Long.parseLong(buff) / 3600.0;
			} else {
				dms.degree = dms.degree + Double.parseDouble(buff) / 3600.0;
			}
		}
		
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			BigDecimal bd = new BigDecimal(dms.degree);
			// Rounding to 15 decimal places drops error below 1e-15 left by the divisions. Values
			// under 0.001 skip it, because 1.23456789012345e-6 would lose its last five digits.
			if (Math.abs(dms.degree) >= 0.001) dms.degree = bd.setScale(15, BigDecimal.ROUND_HALF_UP).doubleValue();
			// Both branches truncate toward zero with the long casts, so minutes and seconds share
			// the sign of degree: -10°30' becomes degree -10.5, deg -10, min -30, sec 0.
			if (!neg) {
				dms.deg = (long) dms.degree;
				dms.min = (long) ((dms.degree - dms.deg) * 60);
				dms.sec = (dms.degree - dms.deg - dms.min / 60) * 3600;
			} else {
				dms.degree = -dms.degree;
				dms.deg = (long) dms.degree;
				dms.min = (long) ((dms.degree - dms.deg) * 60);
				dms.sec = (dms.degree - dms.deg - dms.min / 60.0) * 3600;
			}
		}
		return dms;
	}
	
	
	// Seconds or minutes that round up to 60 carry over to the next unit.
	
	protected static String toString(final Dms dms) {
		// DecimalFormat follows the default locale, so forcing US outside Japan keeps the '.'
		// separator that the startsWith("60.") checks below depend on.
		if (!Locale.getDefault().equals(Locale.JAPAN)) Locale.setDefault(Locale.US);
		// Seconds are rounded to two decimals, so 59.996 seconds prints as 60.00 and triggers a
		// carry.
		DecimalFormat df1 = new DecimalFormat("#########0");
		DecimalFormat df2 = new DecimalFormat("00");
		DecimalFormat df3 = new DecimalFormat("00.00");
		// Zero, including -0.0, prints as 0°. The negative branch mirrors the positive one,
		// negating min and sec so that only the degree field shows a sign.
		if (dms.degree == 0) {
			return "0°";
		} else if (dms.degree > 0) {
			if (dms.sec == 0 && dms.min == 0) return df1.format(dms.deg) + "°";
			else if (dms.sec == 0 && dms.min != 0) return (df2.format(dms.min).equals("60")) ? df1.format(dms.deg + 1) + "°" : df1.format(dms.deg) + "°" + df2.format(dms.min) + "'";
			else if (dms.sec != 0 && dms.min == 0) {
				// With no whole minutes, seconds that round to 60 become one minute, so
				// 10°0'59.998" prints 10°01'.
				return (df3.format(dms.sec).startsWith("60.")) ? df1.format(dms.deg) + "°" + df2.format(dms.min + 1) + "'" : df1.format(dms.deg) + "°00'" + df3.format(dms.sec) + "\"";
			} else {
				// Seconds rounding to 60 carry into minutes, and 59 minutes then carry into the
				// degree, so 10°59'59.997" prints 11°. The carried forms drop the seconds field.
				return (df3.format(dms.sec).startsWith("60.")) ? (df2.format(dms.min).equals("59") ? df1.format(dms.deg + 1) + "°" : df1.format(dms.deg) + "°" + df2.format(dms.min + 1) + "'") :
						((df2.format(dms.min).equals("60")) ? df1.format(dms.deg + 1) + "°00'" + df3.format(dms.sec) : df1.format(dms.deg) + "°" + df2.format(dms.min) + "'" + df3.format(dms.sec) + "\"");
			}
		} else if (dms.degree < 0) {
			// df1 prints a zero degree without a sign, so when deg is 0 the branches below prefix
			// "-" themselves: -0.5 gives deg 0 and min -30, and prints -0°30'.
			if (dms.sec == 0 && dms.min == 0) return df1.format(dms.deg) + "°";
			else if (dms.sec == 0 && dms.min != 0) return (df2.format(-dms.min).equals("60")) ? df1.format(dms.deg - 1) + "°" : (dms.deg == 0 ? "-" + df1.format(dms.deg) + "°" + df2.format(-dms.min) + "'" : df1.format(dms.deg) + "°" + df2.format(-dms.min) + "'");
			else if (dms.sec != 0 && dms.min == 0) {
				return ((df3.format(-dms.sec).startsWith("60.")) ? (dms.deg == 0 ? "-" + df1.format(dms.deg) + "°01'" : df1.format(dms.deg) + "°01'") :
						(dms.deg == 0 ? "-" + df1.format(dms.deg) + "°00'" + df3.format(-dms.sec) + "\"" : df1.format(dms.deg) + "°00'" + df3.format(-dms.sec) + "\""));
			} else {
				// Carries move the degree away from zero with deg - 1, so -10°59'59.997" prints
				// -11°.
				return (df3.format(-dms.sec).startsWith("60.")) ? (df2.format(-dms.min).equals("59") ? df1.format(dms.deg - 1) + "°" : (dms.deg == 0 ? "-" + df1.format(dms.deg) + "°" + df2.format(-dms.min + 1) + "'" : df1.format(dms.deg) + "°" + df2.format(-dms.min + 1) + "'")) :
						((df2.format(-dms.min).equals("60")) ? df1.format(dms.deg - 1) + "°00'" + df3.format(-dms.sec) : (dms.deg == 0 ? "-" + df1.format(dms.deg) + "°" + df2.format(-dms.min) + "'" + df3.format(-dms.sec) + "\"" : df1.format(dms.deg) + "°" + df2.format(-dms.min) + "'" + df3.format(-dms.sec) + "\""));
			}
		}
		// Reached only when degree is NaN, since every other value meets one of the comparisons
		// above.
		return "0°";
	}
	
	
	static double toDegree(final Dms dms) {
		return dms.degree;
	}
	
	
	/**
	 * Both conversions receive the decimal value, not the breakdown. The search runs when the
	 * first result equals a default-constructed Frac.
	 */
	static Frac toFrac(final Dms dms) {
		Frac frac = new Frac();
		final Frac initFrac = new Frac();
		frac.assign(Frac.convDecimalToFrac(dms.degree));
		if (frac.equals(initFrac)) {
			frac.assign(Frac.searchFraction(dms.degree));
		}
		return frac;
	}


	/**
	 * Splits the value with % and truncating casts. For 10.51, sec is 37836 % 60 ≈ 36, min is
	 * (long)(630.6 % 60) = 30 and deg is 10. Java's % keeps the dividend's sign, so -10.51 gives
	 * -36, -30 and -10. Seconds may land slightly off a whole number, which toString's rounding
	 * hides.
	 */
	static Dms fromDegree(final double deg) {
		Dms dms = new Dms();
		dms.degree = deg;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	/**
	 * For whole degrees within range, the products stay exact in a double, so min and sec come out
	 * as zero.
	 */
	protected static Dms fromDegree(final long deg) {
		Dms dms = new Dms();
		dms.degree = deg;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	/**
	 * Same breakdown as the double overload after parsing; text that is not a number makes the
	 * parse throw.
	 */
	static Dms fromDegree(final String sDegree) {
		Dms dms = new Dms();
		if (Methods.checkInt(sDegree)) {
			dms.degree = Long.parseLong(sDegree);
		} else {
			dms.degree = Double.parseDouble(sDegree);
		}
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	/**
	 * Round off to 2 decimal places only if user inputs are DMS.
	 * @param dms Degree, Minute, Second form.
	 * @return A Frac object.
	 */
	
	static Frac enteredDmsToFrac(final Dms dms) {
		Frac frac = new Frac();
		frac.intprt = (long) dms.degree;
		// Reads the min and sec fields rather than degree, counting hundredths of an arcsecond
		// over 360000 per degree. For example, 10°30'15.255" gives intprt 10 and 181526/360000
		// before reduce.
		frac.nume = (long) (60 * 100 * dms.min) + Math.round(100 * dms.sec);
		frac.denom = 60 * 60 * 100;
		frac.assign(Frac.reduce(frac));
		return frac;
	}
	
	
	/**
	 * Dms + Dms stays an angle with the same breakdown as fromDegree, while the overloads below
	 * that mix in a number or Frac return a bare double with no range check.
	 */
	protected static Dms add(final Dms addend, final Dms augend) {
		Dms dms = new Dms();
		dms.degree = addend.degree + augend.degree;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static double add(final Dms addend, final long augend) {
		return addend.degree + augend;
	}
	
	
	protected static double add(final long addend, final Dms augend) {
		return addend + augend.degree;
	}
	
	
	protected static double add(final Dms addend, final double augend) {
		return addend.degree + augend;
	}
	
	
	protected static double add(final double addend, final Dms augend) {
		return addend + augend.degree;
	}
	
	
	/**
	 * The Frac numerator is formed before the cast, so only the final division is done in double.
	 */
	protected static double add(final Dms addend, final Frac augend) {
		return addend.degree + (double) (augend.intprt * augend.denom + augend.nume) / augend.denom;
	}
	
	
	protected static double add(final Frac addend, final Dms augend) {
		return (double) (addend.intprt * addend.denom + addend.nume) / addend.denom + augend.degree;
	}
	
	
	/**
	 * Difference of two angles, so 10°30' - 20° gives -9.5, broken down as -9, -30 and 0.
	 */
	protected static Dms sub(final Dms minuend, final Dms subtrahend) {
		Dms dms = new Dms();
		dms.degree = minuend.degree - subtrahend.degree;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static double sub(final Dms minuend, final long subtrahend) {
		return minuend.degree - subtrahend;
	}
	
	
	protected static double sub(final long minuend, final Dms subtrahend) {
		return minuend - subtrahend.degree;
	}
	
	
	protected static double sub(final Dms minuend, final double subtrahend) {
		return minuend.degree - subtrahend;
	}
	
	
	protected static double sub(final double minuend, final Dms subtrahend) {
		return minuend - subtrahend.degree;
	}
	
	
	protected static double sub(final Dms minuend, final Frac subtrahend) {
		return minuend.degree - (double) (subtrahend.intprt * subtrahend.denom + subtrahend.nume) / subtrahend.denom;
	}
	
	
	protected static double sub(final Frac minuend, final Dms subtrahend) {
		return (double) (minuend.intprt * minuend.denom + minuend.nume) / minuend.denom - subtrahend.degree;
	}
	
	
	protected static double mul(final Dms multiplicand, final Dms multiplier) {
		return multiplicand.degree * multiplier.degree;
	}
	
	
	/**
	 * Scaling keeps an angle and applies the range check, so 1e10° × 20 exceeds 1e11 and yields a
	 * zero angle.
	 */
	protected static Dms mul(final Dms multiplicand, final long multiplier) {
		Dms dms = new Dms();
		dms.degree = multiplicand.degree * multiplier;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static Dms mul(final long multiplicand, final Dms multiplier) {
		Dms dms = new Dms();
		dms.degree = multiplicand * multiplier.degree;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static Dms mul(final Dms multiplicand, final double multiplier) {
		Dms dms = new Dms();
		dms.degree = multiplicand.degree * multiplier;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static Dms mul(final double multiplicand, final Dms multiplier) {
		Dms dms = new Dms();
		dms.degree = multiplicand * multiplier.degree;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static Dms mul(final Dms multiplicand, final Frac multiplier) {
		Dms dms = new Dms();
		dms.degree = multiplicand.degree * (multiplier.intprt * multiplier.denom + multiplier.nume) / multiplier.denom;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static Dms mul(final Frac multiplicand, final Dms multiplier) {
		Dms dms = new Dms();
		dms.degree = (double) (multiplicand.intprt * multiplicand.denom + multiplicand.nume) / multiplicand.denom * multiplier.degree;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	/**
	 * An angle divided by an angle gives a bare double, so a zero divisor returns an infinity or
	 * NaN unchecked.
	 */
	protected static double div(final Dms dividend, final Dms divisor) {
		return dividend.degree / divisor.degree;
	}
	
	
	protected static Dms div(final Dms dividend, final long divisor) {
		Dms dms = new Dms();
		// A zero divisor makes the double division give an infinity or NaN, which the range check
		// turns into a zero angle.
		dms.degree = dividend.degree / divisor;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static double div(final long dividend, final Dms divisor) {
		return dividend / divisor.degree;
	}
	
	
	protected static Dms div(final Dms dividend, final double divisor) {
		Dms dms = new Dms();
		dms.degree = dividend.degree / divisor;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	protected static double div(final double dividend, final Dms divisor) {
		return dividend / divisor.degree;
	}
	
	
	protected static Dms div(final Dms dividend, final Frac divisor) {
		Dms dms = new Dms();
		// Divides by the Frac numerator, then multiplies by denom, so a zero numerator sum ends as
		// a zero angle.
		dms.degree = dividend.degree / (divisor.intprt * divisor.denom + divisor.nume) * divisor.denom;
		if (dms.degree > 1e11 || dms.degree < -1e11 || Double.isNaN(dms.degree) || dms.degree == Double.POSITIVE_INFINITY || dms.degree == Double.NEGATIVE_INFINITY) {
			dms = new Dms();
		} else {
			dms.sec = dms.degree * 3600 % 60;
			dms.min = (long) (dms.degree * 60 % 60);
			dms.deg = (long) dms.degree;
		}
		return dms;
	}
	
	
	/**
	 * Unlike the Dms-returning overloads, this quotient is not range checked.
	 */
	protected static double div(final Frac dividend, final Dms divisor) {
		return (double) (dividend.intprt * dividend.denom + dividend.nume) / dividend.denom / divisor.degree;
	}
}
