/*
 * Integer and combinatorial helpers plus two polynomial root finders. Both gcd versions run
 * Euclid's remainder chain in the static arrays nd and ndb, which every call reuses as scratch
 * space, and each lcm divides by its gcd. The double perm and comb choose a case from the signs
 * and integrality of their arguments, and comb falls back on Function2 Gamma, Pochhammer and
 * logGamma where a plain product does not apply or overflows. bairstow deflates a real polynomial
 * two roots at a time, while dka refines all complex roots together.
 */
package com.gmail.kobe.itstudio.pascal;

import java.math.BigDecimal;

/** <p>Functions 1</p>
 * <p>Include: <br>gcd, lcm, bairstow, dka, perm, comb, factorial, factorial2.</p>
 * <p>gcd, lcm, perm, comb have long/double and BigDecimal versions</p>
*/
class Function1 {
	
	private static final int MAX_COUNT = 30; //trial count limit is 30 times
	protected static final double ZERO_THRESHOLD = 1.0e-14;
	/**
	 * Scratch arrays for the remainder chains of the two gcd versions; being static, they are
	 * shared by every call rather than allocated per call.
	 */
	private static final long nd[] = new long[MAX_COUNT];
	private static final BigDecimal ndb[] = new BigDecimal[MAX_COUNT];
	
    /**
     * Returns the last nonzero term of nd[i+2] = nd[i] % nd[i+1]; gcd(12, 18) runs 12, 18, 12, 6,
     * 0 and gives 6. If no zero appears within MAX_COUNT-2 steps, 1 is returned.
     */
    static long gcd(long np, long nq) {
		// the largest common factors of natural numbers
		long gcd = 1L;

		nd[0] = np;
		nd[1] = nq;
		for (int i = 0; (i < MAX_COUNT - 2); i++) {
			// A zero second argument gives the magnitude of the first argument.
			if (nd[i + 1] == 0L) {
				gcd = nd[i] < 0L ? -nd[i] : nd[i];
				break;
			}
			nd[i + 2] = nd[i] % nd[i + 1];
			if (nd[i + 2] != 0L) {
				continue;
			}
			gcd = nd[i + 1];
			// Java's % keeps the dividend's sign: gcd(12, -18) runs 12, -18, 12, -6, 0, so -6 is
			// flipped to 6.
			if (gcd < 0L) {
				gcd *= -1L;
			}
			break;
		}
		return gcd;
	}
	static long lcm(long np, long nq) {
		// the smallest common multiple of natural numbers
		long gcd = Function1.gcd(np, nq);
		// lcm(4, 6): gcd 2, then 2 * 3 * 2 = 12. The sign follows np * nq, since only the gcd is
		// made positive.
		return np / gcd * (nq / gcd) * gcd; // divide np and nq by gcd to prevent from overflow
	}
	
	private static double factln(double n) {
		// 階乗の自然対数(ガンマ関数)
		return Function2.logGamma(1 + n);
	}

	static double perm(double x, double y) {
    	// 順列(permutation) xPy = x!/(x-y)! 0<=y<=x for natural numbers (x>0, y>0)
		double perm = 0;
		// 2.0 is what this version returns for non-integral or negative arguments.
		if (!Parser.equivInt(x) || !Parser.equivInt(y)) {
			perm = 2.0;
		} else if (x < 0 || y < 0) {
			perm = 2.0;
		} else if (x == 0 && y == 0) {
			perm = 1.0;
		} else if (x == 0 && y != 0) {
			perm = 0.0;
		} else if (x != 0 && y == 0) {
			perm = 1.0;
		} else {
			perm = 1;
			// 5P2 multiplies 5 * 4 = 20. With y > x the range crosses 0, so 3P5 = 3*2*1*0*(-1) =
			// 0.
			for(int i=(int)x; i>=(int)(x-y+1); i--){ // multiply the descending series on the factorial(x) by length of y terms
				perm *= i;
			}
		}
		return perm;
	}
	/**
	 * Each branch is picked by the signs of x and y and whether they are integers; non-integer and
	 * negative cases go through Function2 Gamma or Pochhammer.
	 */
	static double comb(double x, double y) {
    	// 組み合わせ(combination) xCy = x!/(x-y)!y! 0<=y<=x for natural numbers (x>0, y>0)
		double comb = 0;
		if (x == 0 && y == 0) {
			comb = 1.0;
		} else if (x == 0 && y != 0) {
			if (Parser.equivInt(y)) {
				comb = 0;
			} else {
				comb = 1 / Function2.Gamma(x-y+1) / Function2.Gamma(1+y);
			}
		} else if (x != 0 && y == 0) {
			comb = 1.0;
		} else if (x > 0 && y < 0) {
			if (Parser.equivInt(y)) {
				comb = 0;
			} else {
				comb = Function2.Gamma(x+1) / Function2.Gamma(y+1) / Function2.Gamma(1+(x-0-y));
			}
		} else if (x < 0 && y > 0) {
			comb = Function2.Pochhammer(x-y+1,y) / Function2.Gamma(1+y);
		} else if (x < 0 && y < 0) {
			if (Parser.equivInt(y)) {
				comb = 0;
			} else if (x==y) {
				comb = 1.0;
			} else {
				comb = Function2.Pochhammer(x-y+1,y) / Function2.Gamma(1+y);
			}
		} else {
			if (y > x) {
				if (Parser.equivInt(x) && Parser.equivInt(y)) {
					comb = 0;
			} else {
					comb = Function2.Pochhammer(y+1,x-y) / Function2.Gamma(1+(x-y));
				}
			} else if (x == y) {
				comb = 1.0;
			} else {				
				if (Parser.equivInt(x) && Parser.equivInt(y)) {
					comb = 1.0;
					// 5C2: the product 5 * 4 = 20 is divided by 2! = 2, giving 10. Once the
					// product reaches infinity, the form exp(factln(x) - factln(y) - factln(x-y))
					// is returned instead.
					for(int i=(int)x; i>=(int)(x-y+1); i--){ // multiply the descending series on the factorial(x) by length of y terms
						comb *= i;
						if (comb == Double.POSITIVE_INFINITY) {
							return Math.exp(factln(x) - factln(y) - factln(x-y));
						}
					}
					// yy = y! cannot overflow first: each of its y factors is no larger than the
					// matching factor of the product above, so that product would already have
					// returned through the log path.
					double  yy = 1.0;
					for(int i=1; i<=(int)y; i++){ // divide the descending series on the factorial(y) by length of y terms
						yy *= i;
					}
					comb = comb / yy;
				} else {
					comb = Math.exp(factln(x) - factln(y) - factln(x-y));
				}
			}
		}
		return comb;
	}

	/**
	 * Coefficients run from a[0], the highest power, down to a[n], and roots are written to x from
	 * index p. Degrees 1 and 2 are solved directly. Higher degrees fit a quadratic factor x^2 + p
	 * x + q by Newton steps, store its two roots and recurse on the quotient.
	 */
	private static boolean bairstow(double cf[], int n, double eps, int iter, Cmplx x[], int p) {
	// cf[n+1:0]：高次係数からの多項式の係数
	// eps ：収束判定値
	// iter：反復制限回数
	// 戻り値 true ：解が収束
	//        false：解が収束せず
		boolean blnAns = true;
		int cnt = 0;
		final double tol = eps;
		final int limit = iter;
		boolean conv = false;

		double p1, q1, p2, q2;
		p1 = 1.0; p2 = 0;
		q1 = 1.1; q2 = 0;
		double b[] = new double[n + 1];
		double c[] = new double[n + 1];
		double a[] = new double[n + 1];
	    System.arraycopy(cf, 0, a, 0, n + 1);
		int k = 1;
		// Trailing zero coefficients are dropped, lowering n by their count: x^3 - x^2 with a =
		// {1, -1, 0, 0} becomes degree 1 and gives the root 1.
		if (a[n] == 0) {
			for (int i = n - 1; i >= 0; i--) {
				if (a[i] != 0) {
					break;
				}
				k++;
			}
			n = n - k;
		}
		if (n == 1) {
			if (Math.abs(a[0]) == 0) {
				blnAns = false;
			} else {
				x[p] = new Cmplx(-a[1] / a[0], 0);
			}
		} else if (n == 2) {
			if (Math.abs(a[0]) == 0) {
				if (Math.abs(a[1]) == 0) {
					blnAns = false;
				} else {
					x[p] = new Cmplx(-a[2] / a[1], 0);
				}
			} else {
				double D;
				D = a[1] * a[1] - 4 * a[0] * a[2];
				if (D < 0) {
					D = Math.sqrt(-D);
					a[0] = 2 * a[0];
					x[p] = new Cmplx(-a[1] / a[0], D / a[0]);
					x[p + 1] = new Cmplx(-a[1] / a[0], -D / a[0]);
				} else {
					D = Math.sqrt(D);
					// a[0] becomes 1/(2a) and is reused as the factor: x^2 - 3x + 2 gives D = 1
					// and roots (3 + 1)/2 = 2 and (3 - 1)/2 = 1.
					a[0] = 1 / (2 * a[0]);
					x[p] = new Cmplx(a[0] * (-a[1] + D), 0);
					x[p + 1] = new Cmplx(a[0] * (-a[1] - D), 0);
				}
			}
		} else {
			blnAns = false;
			// b holds the quotient of division by x^2 + p1 x + q1, with its last two terms as
			// remainder; c repeats the division on b to give the derivatives used in the
			// correction.
			while (!conv && cnt <= limit) {
// bの計算
				for (int i = 0; i <= n; i++) {
					if (i == 0) {
						b[i] = a[i];
					} else if (i == 1) {
						b[i] = a[i] - b[i-1] * p1;
					} else {
						b[i] = a[i] - b[i-1] * p1 - b[i-2] * q1;
					}
				}
// cの計算
				for (int i = 0; i <= n; i++) {
					if (i == 0) {
						c[i] = b[i];
					} else if (i == 1) {
						c[i] = b[i] - c[i-1] * p1;
					} else {
						c[i] = b[i] - c[i-1] * p1 - c[i-2] * q1;
					}
				}
				// This is the determinant of the 2x2 system for dp and dq, which is solved by
				// Cramer's rule; a zero value ends the search with false.
				final double D = c[n-2] * c[n-2] - c[n-3] * (c[n-1] - b[n-1]);
				if (Math.abs(D) == 0) {
					blnAns = false;
					break;
				}
				final double dp = (b[n-1] * c[n-2] - b[n] * c[n-3]) / D;
				final double dq = (b[n] * c[n-2] - b[n-1] * (c[n-1] - b[n-1])) / D;
				p2 = p1 + dp;
				q2 = q1 + dq;
				if ((Math.abs(dp) < tol) && (Math.abs(dq) < tol)) {
					conv = true;
					break;
				}
				cnt++;
				p1 = p2;
				q1 = q2;
			}
			if (conv) {
				double D = p2 * p2 - 4 * q2;
				if (D < 0) {
					D = Math.sqrt(-D);
					x[p] = new Cmplx(-0.5 * p2, 0.5 * D);
					x[p + 1] = new Cmplx(-0.5 * p2, -0.5 * D);
				} else {
					D = Math.sqrt(D);
					x[p] = new Cmplx(0.5 * (-p2 + D), 0);
					x[p + 1] = new Cmplx(0.5 * (-p2 - D), 0);
				}
// n次多項式を(n-2)次多項式に縮約
			    n = n - 2;
				// The first n+1 entries of b, with n already lowered by 2, are the quotient's
				// coefficients, and its roots go to x[p+2] onward.
				System.arraycopy(b, 0, a, 0, n + 1);
				blnAns = bairstow(a, n, eps, iter, x, p + 2);
			}
		}
		return blnAns;
	}

	/**
	 * Durand-Kerner style refinement: after dropping trailing zero coefficients and dividing
	 * through by a[0], all n guesses in x are improved together. Every x[j] must already hold a
	 * Cmplx, since values are written with assign.
	 */
	static void dka(Cmplx a[], int n, double eps, int iter, Cmplx x[]) {
		// a[n+1:0]：高次係数からの多項式の係数
		// eps ：収束判定値
		// iter：反復制限回数
		Cmplx adjt = new Cmplx();
		int k = 1;
		if (a[n].equals(Cmplx.zero)) {
			for (int i = n - 1; i >= 0; i--) {
				if (!a[i].equals(Cmplx.zero)) {
					break;
				}
				k++;
			}
			n = n - k;
		}
		Cmplx b[] = new Cmplx[n + 1];
		b[0] = new Cmplx(a[0]);
		for (int j = 1; j <= n; j++) {
			b[j] = new Cmplx(Cmplx.div(a[j], a[0]));
		}
		double amax = 0.0;
		double r0 = 0.0;
		double theta;
		// The starting radius r0 is the largest n * b[j].r^(1/j) for j from 2; guesses are spread
		// evenly on that circle, rotated by pi/(2n), so n=2 starts at angles pi/4 and 5pi/4.
		for (int j = 2; j <= n; j++) {
			amax = n * Math.pow(b[j].r, 1.0 / j);
			if (amax > r0) r0 = amax;
		}
		for (int j = 0; j < n; j++) {
			theta = 2.0 * Math.PI * j / n + Math.PI / (2.0 * n);
			x[j].assign(new Cmplx(r0 * Math.cos(theta), r0 * Math.sin(theta)));
		}
		// numer evaluates the monic polynomial at x[j] by Horner's rule and hx multiplies x[j] -
		// x[k1] over the other guesses; x[j] moves by numer/hx at once, so later guesses in the
		// same pass use it.
		for (int i = 0; i <= iter; i++) {
			double err_max = 0.0;
			for (int j = 0; j < n; j++) {
				Cmplx hx = new Cmplx(1.0, 0.0);
				Cmplx numer = new Cmplx(1.0, 0.0);
				for (int k1 = 0; k1 < n; k1++) {
					numer.assign(Cmplx.add(Cmplx.mul(numer, x[j]), b[k1+1]));
					if (k1 != j) {
						hx.assign(Cmplx.mul(hx, Cmplx.sub(x[j], x[k1])));
					}
				}
				adjt.assign(Cmplx.div(numer, hx));
				x[j].assign(Cmplx.sub(x[j], adjt));
				if (numer.r > err_max) {
					err_max = numer.r;
				}
			}
			if (err_max < eps) break;
		}
	}

	/**
	 * Same remainder chain as the long version; remainder also works on fractions, so gcd(1.5,
	 * 0.6) runs 1.5, 0.6, 0.3, 0 and gives 0.3.
	 */
	static BigDecimal gcd(BigDecimal np, BigDecimal nq) {
		// the largest common factors of natural numbers
		BigDecimal gcd = new BigDecimal(1.0, MathB.mc);

		ndb[0] = np;
		ndb[1] = nq;
		for (int i = 0; (i < MAX_COUNT - 2); i++) {
			if (ndb[i + 1].compareTo(MathB.bd0) == 0) {
				gcd = ndb[i].abs(MathB.mc);
				break;
			}
			ndb[i + 2] = ndb[i].remainder(ndb[i + 1], MathB.mc);
			if (ndb[i + 2].compareTo(MathB.bd0) != 0) {
				continue;
			}
			gcd = ndb[i + 1];
			if (gcd.compareTo(MathB.bd0) < 0.0) {
				gcd = gcd.negate(MathB.mc);
			}
			break;
		}
		return gcd;
	}
	static BigDecimal lcm(BigDecimal np, BigDecimal nq) {
		// the smallest common multiple of natural numbers
		BigDecimal gcd = gcd(np, nq);
		return np.divide(gcd, MathB.mc).
				multiply(nq.divide(gcd, MathB.mc), MathB.mc).multiply(gcd, MathB.mc);
				// divide np and nq by gcd to prevent from overflow
	}
	/**
	 * 0! is 1 because the loop does not run; negative or non-integral input gives NaN.
	 */
	static BigDecimal factorial(BigDecimal bn) {
		// factorial
		BigDecimal fact;
		if (Parser.equivInt(bn) && (bn.compareTo(MathB.bd0) >= 0)) {
			int n = bn.intValue();
			fact = new BigDecimal(1.0, MathB.mc);
			BigDecimal k = new BigDecimal(1.0, MathB.mc);
			for (int i=1; i<=n; i++) {
				fact = fact.multiply(k, MathB.mc);
				k = k.add(MathB.bd1, MathB.mc);
			}
		} else {
			fact = MathB.NaN;
		}
		return fact;
	}
	/**
	 * Multiplies the numbers of n's parity up to n: 7!! = 1*3*5*7 = 105 and 6!! = 2*4*6 = 48.
	 */
	static BigDecimal factorial2(BigDecimal bn) {
		// factorial of double
		BigDecimal fact2;
		if (Parser.equivInt(bn) && (bn.compareTo(MathB.bd0) >= 0)) {
			int n = bn.intValue();
			fact2 = new BigDecimal(1.0, MathB.mc);
			if (n % 2 ==0) {
				BigDecimal k = new BigDecimal(2.0, MathB.mc);
				for (int i = 2; i <= n; i += 2) {
					fact2 = fact2.multiply(k, MathB.mc);
					k = k.add(MathB.bd2, MathB.mc);
				}
			} else {
				BigDecimal k = new BigDecimal(1.0, MathB.mc);
				for (int i = 1; i <= n; i += 2) {
					fact2 = fact2.multiply(k, MathB.mc);
					k = k.add(MathB.bd2, MathB.mc);
				}
			}
		} else {
			fact2 = MathB.NaN;
		}
		return fact2;
	}
	/**
	 * As in the double version, r > n passes through 0 and yields 0; invalid input gives MathB.NaN
	 * instead of 2.0.
	 */
	static BigDecimal perm(BigDecimal bn, BigDecimal br) {
		// 順列(permutation) nPn-r = n!/(n-nr)! 0<=n-r<=n n,r 自然数
		BigDecimal perm;
		if (!Parser.equivInt(bn) || !Parser.equivInt(br)) {
			perm = MathB.NaN;
		} else if (bn.compareTo(MathB.bd0) < 0 || br.compareTo(MathB.bd0) < 0) {
			perm = MathB.NaN;
		} else {
			int n = bn.intValue();
			int r = br.intValue();
			if (n == 0 && r == 0) {
				perm = MathB.bd1;
			} else if (n == 0 && r != 0) {
				perm = MathB.bd0;
			} else if (n != 0 && r == 0) {
				perm = MathB.bd1;
			} else {
				perm = new BigDecimal(1.0, MathB.mc);
				BigDecimal k = new BigDecimal(n, MathB.mc); 
				for(int i=n; i>=n-r+1; i--){
					perm = perm.multiply(k, MathB.mc);
					k = k.subtract(MathB.bd1, MathB.mc);
				}
			}
		}
		return perm;
	}
	static BigDecimal comb(BigDecimal bn, BigDecimal br) {
		// 組み合わせ(combination) nCn-r = n!/(n-nr)!nr! 0<=n-r<=n n,r 自然数
		return perm(bn, br).divide(factorial(br), MathB.mc);
	}
}
