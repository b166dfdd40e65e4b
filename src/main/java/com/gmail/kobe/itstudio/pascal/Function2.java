package com.gmail.kobe.itstudio.pascal;

/**
 * Gamma-function family used by Function1 (comb, factln) and the parser: Γ(x), ln|Γ(x)| and the
 * rising factorial (a)n = Γ(a+n)/Γ(a), with poles at the non-positive integers.
 */
class Function2 {

	private static final double[] LANCZOS = {
		0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313,
		-176.61502916214059, 12.507343278686905, -0.13857109526572012,
		9.9843695780195716e-6, 1.5056327351493116e-7 };

	/** The Lanczos series A(x) of Γ(x + 1) with g = 7. */
	private static double lanczosSum(double x) {
		double a = LANCZOS[0];
		// Sums all nine coefficients; the loop bound and the length of LANCZOS must stay equal.
		for (int i = 1; i < 9; i++) a += LANCZOS[i] / (x + i);
		return a;
	}

	private static boolean isPole(double x) {
		return x <= 0 && Parser.equivInt(x);
	}

	static double Gamma(double x) {
		if (Double.isNaN(x)) return Double.NaN;
		// A pole gives NaN here, while logGamma gives +∞ there.
		if (isPole(x)) return Double.NaN;
		if (x < 0.5) {
			// reflection formula Γ(x)Γ(1-x) = π / sin(πx)
			return Math.PI / (Math.sin(Math.PI * x) * Gamma(1 - x));
		}
		// Past this point Γ(x) is larger than the largest double.
		if (x > 171.7) return Double.POSITIVE_INFINITY;
		// Integers up to 21 take the exact product (x−1)!, e.g. x = 5 gives 2·3·4 = 24; 20! is
		// still exact in a double.
		if (Parser.equivInt(x) && x <= 21) {
			double f = 1;
			for (int i = 2; i < (int) x; i++) f *= i;
			return f;
		}
		x -= 1;
		final double a = lanczosSum(x);
		final double t = x + 7.5;
		// t^(x+0.5) is split into two halves around exp(−t), so that large x do not overflow
		// before the scaling.
		return Math.sqrt(2 * Math.PI) * Math.pow(t, (x + 0.5) / 2) * Math.exp(-t) * Math.pow(t, (x + 0.5) / 2) * a;
	}

	/** ln|Γ(x)|; large arguments do not overflow. */
	static double logGamma(double x) {
		if (Double.isNaN(x)) return Double.NaN;
		if (isPole(x)) return Double.POSITIVE_INFINITY;
		if (x < 0.5) {
			return Math.log(Math.PI / Math.abs(Math.sin(Math.PI * x))) - logGamma(1 - x);
		}
		x -= 1;
		final double a = lanczosSum(x);
		final double t = x + 7.5;
		return 0.5 * Math.log(2 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(a);
	}

	/** Rising factorial (a)n = Γ(a+n)/Γ(a) for any real a and n. */
	static double Pochhammer(double a, double n) {
		if (n == 0) return 1.0;
		// A positive integer n takes the direct product a(a+1)…(a+n−1), e.g. a = 3, n = 2 gives 12
		// = Γ(5)/Γ(3).
		if (Parser.equivInt(n) && n > 0 && n <= 1000) {
			double p = 1;
			for (int i = 0; i < (int) n; i++) p *= a + i;
			return p;
		}
		final boolean poleA = isPole(a);
		final boolean poleB = isPole(a + n);
		if (poleA && poleB) {
			// Γ(a+n)/Γ(a) = (-1)^n Γ(1-a)/Γ(1-a-n) when both are poles (n is then an integer)
			final double sign = (Math.abs(n) % 2 == 0) ? 1 : -1;
			// Example: a = −3, n = −1 gives −Γ(4)/Γ(5) = −0.25, which is 1/(a−1).
			return sign * ratio(1 - a, -n);
		}
		if (poleA) return 0.0;
		if (poleB) return Double.POSITIVE_INFINITY;
		return ratio(a + n, -n);
	}

	/** Γ(b)/Γ(b+m) for b and b+m off the poles. */
	private static double ratio(double b, double m) {
		final double g1 = Gamma(b), g2 = Gamma(b + m);
		if (!Double.isInfinite(g1) && !Double.isInfinite(g2) && g2 != 0) return g1 / g2;
		final double sign = Math.signum(Gamma1sign(b)) * Math.signum(Gamma1sign(b + m));
		return sign * Math.exp(logGamma(b) - logGamma(b + m));
	}

	private static double Gamma1sign(double x) {
		if (x > 0) return 1;
		// Γ is negative on (−1, 0), positive on (−2, −1), and so on; Java's −1 % 2 is −1, so an
		// odd floor gives −1.
		return (((long) Math.floor(x)) % 2 == 0) ? 1 : -1;
	}
}
