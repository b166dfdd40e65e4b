/*
 * Provides arbitrary-precision math functions on BigDecimal. Most results are computed at
 * DECIMAL128 (34 digits), and a 68-digit context keeps angle reduction accurate. The functions are
 * built on each other: exp is a Taylor series, log is Newton's method on exp, and pow goes through
 * exp and log. Inverse sine is Newton's method on sin and cos, atan goes through asin, the
 * hyperbolic functions go through exp, and atan2 uses atan and hypot. Domain edges such as log(0)
 * or asin(2) return the marker constants POSITIVE_INFINITY, NEGATIVE_INFINITY and NaN, which are
 * ordinary finite numbers that callers must compare against.
 */
package com.gmail.kobe.itstudio.pascal;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class MathB
{
	/**
	 * DECIMAL128 gives 34 significant digits with HALF_EVEN rounding.
	 */
	static final MathContext mc =  MathContext.DECIMAL128;
	/**
	 * Twice the working precision, used by sin and cos when they reduce and reflect angles against
	 * the 68-digit pi constants.
	 */
	private static final MathContext mc2 = new MathContext(68, RoundingMode.HALF_EVEN);
	
	/**
	 * Built with mc, so the longer literal is rounded to 34 digits; the W constants keep 68
	 * digits.
	 */
	static final BigDecimal bdPI = new BigDecimal("3.141592653589793238462643383279502884197169399375105820974944",mc);
	private static final BigDecimal bdPIW = new BigDecimal("3.141592653589793238462643383279502884197169399375105820974944592307816",mc2); // 최대 정밀도
	private static final BigDecimal bdE =  new BigDecimal("2.718281828459045235360287471352662497757247093699959574966967",mc);
	static final BigDecimal bd2 = new BigDecimal("2",mc);
	static final BigDecimal bd2PI = bdPI.multiply(bd2,mc);
	private static final BigDecimal bdPI2 = bdPI.divide(bd2,mc);
	private static final BigDecimal bd2PIW = bdPIW.multiply(bd2,mc2);   // 최대 정밀도
	protected static final BigDecimal bdPI2W = bdPIW.divide(bd2,mc2);   // 최대 정밀도

	static final BigDecimal bd0 = new BigDecimal("0",mc);
	protected static final BigDecimal bd01 = new BigDecimal("0.1",mc);
	static final BigDecimal bd05 = new BigDecimal("0.5",mc);
	static final BigDecimal bd09 = new BigDecimal("0.9",mc);
	static final BigDecimal bd1 = new BigDecimal("1",mc);
	static final BigDecimal bd3 = new BigDecimal("3",mc);
	protected static final BigDecimal bd4 = new BigDecimal("4",mc);
	protected static final BigDecimal bd5 = new BigDecimal("5",mc);

	private static final BigDecimal bd1m = new BigDecimal("-1.0",mc);
	static final BigDecimal bd180 = new BigDecimal("180",mc);
	static final BigDecimal bd200 = new BigDecimal("200",mc);
	static final BigDecimal bd360 = new BigDecimal("360",mc);
	static final BigDecimal bd400 = new BigDecimal("400",mc);

	/**
	 * These three are finite markers. NaN is a tiny positive number, so it compares greater than
	 * zero and can only be recognised by comparing with this constant.
	 */
	static final BigDecimal POSITIVE_INFINITY = new BigDecimal("9.999E99999",mc);
	static final BigDecimal NEGATIVE_INFINITY = new BigDecimal("-9.999E99999",mc);
	protected static final BigDecimal NaN = new BigDecimal("9.999E-99999",mc);

	protected static BigDecimal abs(BigDecimal ax)
	{
		return ax.abs(mc);
	}

	static BigDecimal signum(BigDecimal ax)
	{
		// Returns one of the shared constants rather than a value scaled like the input.
		return (ax.compareTo(bd0) > 0) ? bd1
				: (ax.compareTo(bd0) < 0) ? bd1m
					: bd0;
	}
	
	
	static BigDecimal ceil(BigDecimal ax)
	{
		// setScale(0) with CEILING gives an integer-valued result; ceil(-1.5) is -1 and
		// floor(-1.5) is -2.
		return ax.setScale(0, RoundingMode.CEILING);
	}

	protected static BigDecimal floor(BigDecimal ax)
	{
		return ax.setScale(0, RoundingMode.FLOOR);
	}

	static BigDecimal bint(BigDecimal ax)
	{
		// Adds 0.5 and floors, so halves go toward positive infinity: 2.5 gives 3 and -2.5 gives
		// -2. By contrast, round uses HALF_UP and turns -2.5 into -3.
		return floor(ax.add(bd05,mc));
	}

	protected static BigDecimal round(BigDecimal ax)
	{
		return ax.setScale(0, RoundingMode.HALF_UP);
	}

	static BigDecimal toDegrees(BigDecimal ax)
	{
		return ax.multiply(bd180,mc).divide(bdPI,mc);
	}

	static BigDecimal toRadians(BigDecimal ax)
	{
		return ax.multiply(bdPI,mc).divide(bd180,mc);
	}

    protected static BigDecimal exp(BigDecimal ax)
	{
		// Zero gives exactly 1. A negative argument becomes the reciprocal of exp of its
		// magnitude, so EXP only ever sees positive values.
		return ax.compareTo(bd0) == 0 ? bd1 : ax.compareTo(bd0) < 0 ? bd1.divide(exp(ax.negate(mc)),mc)
				: EXP(ax);
	}

	// Taylor series for the fractional part, times e to the integer part
	private static BigDecimal EXP(BigDecimal ax)
	{
		BigDecimal exp = new BigDecimal(1.0,mc),
			t = new BigDecimal(1.0,mc),
			x = ax.subtract(new BigDecimal(ax.intValue()),mc),
			k = new BigDecimal(1.0,mc);
		
		// For x below 1, the 30th term is at most 1/30!, about 3.8e-33, near the last of the 34
		// digits.
		for (int i = 1; i <= 30; i++)
		{
			t = t.multiply(x.divide(k,mc),mc);
			exp = exp.add(t,mc);
			k = k.add(bd1,mc);
		}
		
		return exp.multiply(bdE.pow(ax.intValue(),mc),mc);
	}

	protected static BigDecimal log(BigDecimal ax)
	{
		BigDecimal log;
		
		// Zero gives the NEGATIVE_INFINITY marker and a negative argument gives the NaN marker.
		if (ax.compareTo(bd0) == 0)
			log = NEGATIVE_INFINITY;
		
		else if (ax.compareTo(bd0) < 0)
			log = NaN;
		
		else
		{
			// Starts from the double logarithm (about 16 digits) and applies Newton's step y = y -
			// (e^y - a)/e^y; each step roughly doubles the correct digits.
			log = new BigDecimal(Math.log(ax.doubleValue()),mc);
			for (int i = 1; i <= 5; i++)
			{
				BigDecimal ex = exp(log);
				log = log.subtract(ex.subtract(ax,mc).divide(ex,mc),mc);
			}
		}
		
		return log;
	}

	protected static BigDecimal log10(BigDecimal ax)
	{
		// Divides the natural log by ln 10, which is computed again on every call.
		return (ax.compareTo(bd0) == 0) ? NEGATIVE_INFINITY
				: (ax.compareTo(bd0) < 0) ? NaN
					: log(ax).divide(log(new BigDecimal(10.0,mc)),mc);
	}

	protected static BigDecimal log(BigDecimal ay,BigDecimal ax)
	{
		// Logarithm of ax to base ay, computed as ln(ax)/ln(ay); log(2, 8) gives 3.
		return (ay.compareTo(bd0) == 0) ? NEGATIVE_INFINITY
				: (ay.compareTo(bd0) < 0 || ax.compareTo(bd0) < 0) ? NaN
					: log(ax).divide(log(ay),mc);
	}

	protected static BigDecimal pow(BigDecimal ay,BigDecimal ax)
	{
		// Exponents 0, 1, 2 and 3 are handled by direct multiplication, and -1 by a reciprocal. A
		// positive base goes through exp(x·ln y). A negative base works only when Parser.equivInt
		// accepts the exponent, and the sign depends on whether the exponent is even: (-2)^5
		// becomes -exp(5·ln 2) = -32, while a fractional exponent gives NaN. A zero base gives 0
		// for a positive exponent and POSITIVE_INFINITY for a negative one.
		return ax.compareTo(bd0) == 0 ? bd1
				: ax.compareTo(bd1) == 0 ? ay
				: ax.compareTo(bd2) == 0 ? ay.multiply(ay,mc)
				: ax.compareTo(bd3) == 0 ? ay.multiply(ay,mc).multiply(ay,mc)
				: ax.compareTo(bd1m) == 0 && ay.compareTo(bd0) != 0 ? bd1.divide(ay,mc)
				: ay.compareTo(bd0) > 0 ? exp(ax.multiply(log(ay),mc))
				: ay.compareTo(bd0) < 0 ? Parser.equivInt(ax) ? 
					ax.remainder(bd2,mc).compareTo(bd0) == 0 ? exp(ax.multiply(log(ay.negate(mc)),mc))
						: exp(ax.multiply(log(ay.negate(mc)),mc)).negate(mc)
						: NaN
				: ay.compareTo(bd0) == 0 ? ax.compareTo(bd0) > 0 ? bd0
					: ax.compareTo(bd0) < 0 ? POSITIVE_INFINITY
					: ax.compareTo(bd0) == 0 ? NaN
					: exp(ax.multiply(log(ay),mc))
				: exp(ax.multiply(log(ay),mc));
	}

	static BigDecimal sqrt(BigDecimal ax)
	{
		BigDecimal sqrt;
		
		if (ax.compareTo(bd0) == 0)
			sqrt = bd0;
		
		else if (ax.compareTo(bd0) < 0)
			sqrt = NaN;
		
		else
		{
			// Five to ten Newton steps from the double estimate reach full precision; the estimate
			// is taken on the value scaled by an even power of ten, so it also covers inputs beyond
			// double range.
			int h = (ax.precision() - ax.scale() - 1) / 2;
			// For ax = 12345 (precision 5, scale 0), h is 2: the double square root of 1.2345 is
			// about 1.1110, and moving the point right by 2 gives 111.10. The loop then applies s
			// = (s + a/s)/2.
			sqrt = new BigDecimal(Math.sqrt(ax.movePointLeft(2 * h).doubleValue()),mc).movePointRight(h);
			for (int i = 1; i <= 10; i++)
				sqrt = sqrt.add(ax.divide(sqrt,mc),mc).multiply(bd05,mc);
		}
		
		return sqrt;
	}

	static BigDecimal cbrt(BigDecimal ax)
	{
		BigDecimal cbrt;
		
		if (ax.compareTo(bd0) == 0)
			cbrt = bd0;
		
		else if (ax.compareTo(bd1) == 0)
			cbrt = bd1;
		
		else if (ax.compareTo(bd1m) == 0)
			cbrt = bd1m;
		
		else
		{
			// Math.cbrt keeps the sign, so negative inputs work; -8 starts near -2. The loop is
			// Newton's step c = (2c + a/c²)/3.
			cbrt = new BigDecimal(Math.cbrt(ax.doubleValue()),mc);
			
			for (int i = 1; i <= 10; i++)
				cbrt = cbrt.multiply(bd2,mc).add(ax.divide(cbrt.multiply(cbrt,mc),mc),mc).divide(bd3,mc);
		}
		
		return cbrt;
	}

    protected static BigDecimal sin(BigDecimal ax)
	{
		BigDecimal sin,xx;
		
		if (ax.compareTo(bd0) < 0)
			sin = sin(ax.negate(mc2)).negate(mc2);
		
		else
		{
			// Reduces the angle modulo 2π at 68 digits before the quadrant reflections.
			BigDecimal x = ax.remainder(bd2PI,mc2);
			
//----- SIN 측정값 영역에 따른 분기 -----------------------------------
			
			if ((x.compareTo(bd0) <= 0) && (x.compareTo(bdPI2) <= 0))
			{
				if (x.compareTo(bd0) == 0) return bd0;
				if (x.compareTo(bdPI2) == 0) return bd1;
			}
			
			else
			{
				if ((x.compareTo(bdPI2) > 0) && (x.compareTo(bdPI) <= 0))
					return (x.compareTo(bdPI) == 0) ? bd0 : sin(bdPIW.subtract(x,mc2));

				if ((x.compareTo(bdPI) > 0) && (x.compareTo(bd2PI) <= 0))
					return sin(x.subtract(bdPIW,mc2)).negate(mc2);
			}

/*-----------------------------------------------------------------
 * sinx = x{1 - xx/(2*3) (1 - xx/(4*5) (1 - xx/(6*7) (...))) }
 *-----------------------------------------------------------------*/			  
			xx = x.multiply(x,mc2).negate(mc2);
			BigDecimal t = x,
				       k = new BigDecimal(1.0,mc2),
				       k2,kk;
			sin = x;
				  
			for (int i = 1; i <= 30; i++)
			{
				 k2 = k.multiply(bd2,mc);
				 kk = k2.multiply(k2.add(bd1,mc2),mc2);

				 // Each term is the previous one times -x² divided by (2k)(2k+1), so the series
				 // alternates without computing factorials.
				 t = t.multiply(xx,mc2).divide(kk,mc2);
				 sin = sin.add(t,mc2);
				 k = k.add(bd1,mc2);
			 }
		 	// The series runs at 68 digits and only the final sum is rounded to the 34-digit
		 	// context.
		 	sin =  sin.round(mc);					
		}
		return sin;
	}

	protected static BigDecimal asin(BigDecimal ax)
	{
		// Exactly ±1 return ±π/2 directly, because the Newton step in asin01 divides by cos, which
		// is zero there.
		return (ax.abs(mc).compareTo(bd1) > 0) ? NaN
				: (ax.compareTo(bd1) == 0) ? bdPI2
					: (ax.compareTo(bd1m) == 0) ? bdPI2.negate(mc)
						: asin01(ax);
	}

	// Newton refinement of the double-precision arcsine
	private static BigDecimal asin01(BigDecimal ax)
	{
		BigDecimal asin = new BigDecimal(Math.asin(ax.doubleValue()),mc);
		
		for (int i = 1; i <= 2; i++)
			asin = asin.add(ax.subtract(sin(asin),mc).divide(cos(asin),mc),mc);
		
		return asin;
	}

	protected static BigDecimal cos(BigDecimal ax)
	{
		BigDecimal cos, xx;
		
		if (ax.compareTo(bd0) < 0)
			cos = cos(ax.negate(mc));
		
		else
		{
			BigDecimal x = ax.remainder(bd2PI,mc2);
			
			if ((x.compareTo(bd0) >= 0) && (x.compareTo(bdPI2) <= 0))
			{
				if (x.compareTo(bd0) == 0) return bd1;
				if (x.compareTo(bdPI2) == 0) return bd0;
			}
			
			else
			{
				if ((x.compareTo(bdPI2) > 0) && (x.compareTo(bdPI) <= 0))
					return (x.compareTo(bdPI) == 0) ? bd1m : cos(bdPIW.subtract(x,mc)).negate(mc);

				if ((x.compareTo(bdPI) > 0) && (x.compareTo(bd2PI) <= 0))
					return cos(bd2PIW.subtract(x,mc));
			}

/*-----------------------------------------------------------------
 * cosx = 1 - xx/(1*2) (1 - xx/(3*4) (1 - xx/(5*6) (...)))
 *-----------------------------------------------------------------*/			  
			xx = x.multiply(x,mc2);
			  
			BigDecimal t = new BigDecimal(1.0,mc2),
				       k = new BigDecimal(1.0,mc2),
				       k2,kk;
			cos = new BigDecimal(1.0,mc2);
				  
			for (int i = 1; i <= 30; i++)
			{
				k2 = k.multiply(bd2,mc2);
				kk = k2.multiply(k2.subtract(bd1,mc2),mc2);

				// Each term is the previous one times -x² divided by (2k)(2k-1).
				t = t.multiply(bd1m,mc2).multiply(xx,mc2).divide(kk,mc2);
				cos = cos.add(t,mc2);
				k = k.add(bd1,mc2);
			 }
		 	cos =  cos.round(mc);					
		}
		
		return cos;
	}

	static BigDecimal acos(BigDecimal ax)
	{
		// Uses acos(x) = π/2 - asin(x), with exact results at ±1.
		return (ax.abs(mc).compareTo(bd1) > 0) ? NaN
				: (ax.compareTo(bd1) == 0) ? bd0
					: (ax.compareTo(bd1m) == 0) ? bdPI
						: bdPI2.subtract(asin(ax),mc);
	}

	static BigDecimal tan(BigDecimal ax)
	{
		// BigDecimal.divide throws ArithmeticException wherever cos returns exactly 0.
		return sin(ax).divide(cos(ax),mc);
	}

	static BigDecimal atan(BigDecimal ax)
	{
		// ±1 return ±π/4 exactly.
		return (ax.compareTo(bd0) == 0) ? bd0
				: (ax.compareTo(bd1) == 0) ? bdPI2.divide(bd2,mc)
					: (ax.compareTo(bd1m) == 0) ? bdPI2.divide(bd2,mc).negate(mc)
						: atan01(ax);
	}

	// atan(x) = asin(2x / (1 + xx)) / 2, corrected for |x| > 1
	private static BigDecimal atan01(BigDecimal ax)
	{
		// x = 2a/(1+a²) equals sin(2·atan a). For |a| < 1 the result is asin(x)/2. Otherwise
		// π·|a|/(2a) supplies ±π/2 and asin(x)/2 is subtracted. For a = 2, x = 0.8 and asin(0.8)/2
		// ≈ 0.4636, so π/2 - 0.4636 ≈ 1.1071.
		BigDecimal x = bd2.multiply(ax,mc).divide(ax.multiply(ax,mc).add(bd1,mc),mc), atan;
		
		atan = (ax.abs(mc).compareTo(bd1) < 0) ? asin(x).multiply(bd05,mc)
				: bdPI.multiply(sqrt(ax.multiply(ax,mc)),mc).divide(bd2.multiply(ax,mc),mc).subtract(asin(x).multiply(bd05,mc),mc);
		
		return atan;
	}

	static BigDecimal sinh(BigDecimal ax)
	{
		BigDecimal exp1 = exp(ax),
				   exp2 = bd1.divide(exp1,mc);
		// Takes e^-x as the reciprocal, so sinh, cosh and tanh each need only one exp call.
		return exp1.subtract(exp2,mc).multiply(bd05,mc);
	}

	static BigDecimal asinh(BigDecimal ax)
	{
		// ln(x + √(x² + 1)).
		return log(ax.add(sqrt(ax.multiply(ax,mc).add(bd1,mc)),mc));	
	}

	static BigDecimal cosh(BigDecimal ax)
	{
		BigDecimal exp1 = exp(ax),
				   exp2 = bd1.divide(exp1,mc);
		return exp1.add(exp2,mc).multiply(bd05,mc);
	}

	static BigDecimal acosh(BigDecimal ax)
	{
		return (ax.compareTo(bd1) < 0) ? NaN
				: log(ax.add(sqrt(ax.multiply(ax,mc).subtract(bd1,mc)),mc));
	}

	static BigDecimal tanh(BigDecimal ax)
	{
		BigDecimal exp1 = exp(ax),
				   exp2 = bd1.divide(exp1,mc);
		return exp1.subtract(exp2,mc).divide(exp1.add(exp2,mc),mc);
	}

	static BigDecimal atanh(BigDecimal ax)
	{
		// Exactly ±1 give the infinity markers and values beyond them give NaN. Inside,
		// ln(√(1+x)/√(1-x)) equals ½·ln((1+x)/(1-x)).
		return (ax.compareTo(bd1) == 0) ? POSITIVE_INFINITY
				: (ax.compareTo(bd1) > 0) ? NaN
					: (ax.compareTo(bd1m) == 0) ? NEGATIVE_INFINITY
						: (ax.compareTo(bd1m) < 0) ? NaN
							: log(sqrt(bd1.add(ax,mc)).divide(sqrt(bd1.subtract(ax,mc)),mc));
	}

	static BigDecimal atan2(BigDecimal ay, BigDecimal ax)
	{
		// Uses the half-angle form 2·atan((r - x)/y) with r = hypot(x, y). For y = 1 and x = 0, r
		// is 1, atan(1) is π/4, and the result is π/2. When y is 0, a positive x gives 0, a
		// negative x gives π, and zero x gives NaN.
		return (ay.compareTo(bd0) == 0) ?
			(ax.compareTo(bd0) == 0) ? NaN
			: (ax.compareTo(bd0) > 0) ? bd0 : bdPI
			: bd2.multiply(atan(hypot(ax, ay).subtract(ax, mc).divide(ay, mc)), mc);
	}

	static BigDecimal hypot(BigDecimal ax, BigDecimal ay)
	{
		// Divides by the larger magnitude so the squared ratio is at most 1; two zero inputs give
		// 0.
		BigDecimal x = ax.abs(mc), y = ay.abs(mc), t = x.min(y);
		x = x.max(y);
		if (x.compareTo(bd0) == 0)
			return bd0;
		t = t.divide(x, mc);
		// For inputs 3 and 4: x is 4 and t is 0.75, √1.5625 is 1.25, and 4 × 1.25 gives 5.
		return x.multiply(sqrt(bd1.add(t.multiply(t, mc), mc)), mc);
	}
}
