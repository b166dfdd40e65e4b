/*
 * Exact rational arithmetic on numbers held as a mixed fraction: an integer part, a numerator that
 * shares its sign, and a denominator. Fraction results are built as one improper numerator over a
 * denominator, then split into integer part and remainder, given a positive denominator and
 * reduced by the GCD. The value 0/0 marks an unset or failed result and is treated as zero by
 * every operator, while the NaN constant marks division by zero. Doubles become fractions from
 * their decimal digits, or failing that through a shared 50-slot ring buffer that saveDecimal
 * fills and searchFraction reads. Until initFracMemory runs those slots are null, so both methods
 * drop into their catch blocks and nothing is saved or found.
 */
package com.gmail.kobe.itstudio.pascal;

import static com.gmail.kobe.itstudio.pascal.Parser.equivInt;
import static java.lang.Math.abs;
import static java.lang.Math.ceil;
import static java.lang.Math.floor;
import static java.lang.Math.pow;
import static java.lang.Math.round;
import static java.util.Locale.getDefault;
import static java.util.Locale.setDefault;

import java.text.DecimalFormat;
import java.util.Locale;

class Frac {

	/**
	 * Marker for "no value": 0_0/0. Operators and conversions compare against it with equals,
	 * never by reference.
	 */
	private final static Frac initFrac = new Frac();						//  0_0/0
	/**
	 * Goes through the reducing constructor: gcd(0, 1) is 1, so it stays 0_0/1.
	 */
	private final static Frac zero = new Frac(0, 0, 1);						//  0_0/1
	/**
	 * The constructor reduces the fields, and gcd(Long.MAX_VALUE, Long.MAX_VALUE) is
	 * Long.MAX_VALUE, so the stored sentinel is intprt Long.MAX_VALUE with nume 1 and denom 1.
	 * equals checks against those reduced fields.
	 */
	private final static Frac NaN = new Frac(Long.MAX_VALUE, Long.MAX_VALUE, Long.MAX_VALUE);	//  not a number

	/**
	 * Capacity of the ring buffer, and also the length of the remainder table in findGCD.
	 */
	final static int FRACMEM_SIZE = 50;
	/**
	 * Slot i of fracMemory holds a fraction whose formatted fractional part is decimalMemory[i].
	 * The two arrays are always written together.
	 */
	final static Frac[] fracMemory = new Frac[FRACMEM_SIZE];
	final static String[] decimalMemory = new String[FRACMEM_SIZE];
	/**
	 * Index of the next slot to write. The newest entry is one slot behind it, wrapping from 0 to
	 * FRACMEM_SIZE - 1.
	 */
	static int fracptr = 0;

	/**
	 * The value is intprt + nume/denom. In normalized results nume carries the same sign as intprt
	 * (or the value's sign when intprt is 0) and denom is positive, so -7/3 is stored as -2, -1,
	 * 3.
	 */
	long intprt;
	long nume;
	long denom;

	/**
	 * Yields the 0/0 marker, which arithmetic treats as zero and toString prints as "0".
	 */
	protected Frac() {

		intprt = 0;
		nume = 0;
		denom = 0;
	}

	protected Frac(Frac fr) {	//  copy constructor

		intprt = fr.intprt;
		nume = fr.nume;
		denom = fr.denom;
	}

	/**
	 * Stores the three parts as given, with no sign normalization, then reduces. A zero
	 * denominator gives the 0/0 marker instead, because reduce would divide by zero.
	 */
	private Frac(long ip, long nu, long de) {	//  binary conversion constructor

		if (de == 0) {

			intprt = 0;
			nume = 0;
			denom = 0;

		} else {

			intprt = ip;
			nume = nu;
			denom = de;

			reduce(this);
		}
	}

	/**
	 * Splits an improper fraction using Java's truncating division. Example: nu -7, de 3 gives
	 * intprt -2; -7 % 3 is -1, so nume is -1 and denom is 3, which is -2_-1/3.
	 */
	protected Frac(long nu, long de) {	//  binary conversion constructor

		if (de == 0) {

			intprt = 0;
			nume = 0;
			denom = 0;

		} else {

			intprt = nu / de;	//  improper fraction -> proper fraction

			if (intprt == 0) {

				if (nu * de == 0) {

					nume = 0;
					denom = 1;

				} else if (nu * de > 0) {

					// With no integer part, the sign comes from nu*de. Example: 1 and -3 give nume
					// -1 and denom 3.
					nume = abs(nu % de);
					denom = abs(de);

				} else {

					nume = -abs(nu % de);
					denom = abs(de);

				}

			} else if (intprt > 0) {

				nume = abs(nu % de);
				denom = abs(de);

			} else if (intprt < 0) {

				nume = -abs(nu % de);
				denom = abs(de);
			}

			reduce(this);
		}
	}

	protected Frac(long in) {	//  unary conversion constructor

		intprt = in;
		nume = 0;
		denom = 1;
	}

	/**
	 * A whole-valued double becomes an integer fraction. Any other value goes only through the
	 * decimal-digit conversion, without the memory fallback that convDoubleToFrac adds, so a
	 * failure leaves 0/0.
	 */
	protected Frac(double db) {	//  unary conversion constructor

		if (db == 0) {

			intprt = 0;
			nume = 0;
			denom = 1;

		} else if (equivInt(db)) {

			intprt = round(db);
			nume = 0;
			denom = 1;

		} else {

			Frac fr = convDecimalToFrac(db);

			if (fr.equals(initFrac)) {

				intprt = 0;
				nume = 0;
				denom = 0;

			} else {

				intprt = fr.intprt;
				nume = fr.nume;
				denom = fr.denom;
			}
		}
	}

	/**
	 * Copies all three fields into this object in place, so any other reference to it sees the new
	 * value.
	 */
	protected void assign(Frac fr) {

		intprt = fr.intprt;
		nume = fr.nume;
		denom = fr.denom;
	}

	/**
	 * Overloads rather than overrides Object.equals, so it is used only where the argument's
	 * static type is Frac. It compares raw fields, so 1/2 and 2/4 are unequal unless both were
	 * reduced.
	 */
	protected boolean equals(Frac fr) {

		return (intprt == fr.intprt && nume == fr.nume && denom == fr.denom);
	}

	/**
	 * Must run before saveDecimal or searchFraction, since they call methods on the slot strings.
	 * It empties every slot and restarts writing at slot 0.
	 */
	static void initFracMemory() {

		for(int i = 0; i < FRACMEM_SIZE; i++) {
			fracMemory[i] = new Frac();
			decimalMemory[i] = "";
		}

		fracptr = 0;
	}

	/**
	 * Long.parseLong errors propagate to the caller. The result is sign-normalized but not
	 * reduced.
	 */
	static Frac parseFrac(String str) {

		/*
			valid formats

			1. simple fraction		a/b
			2. mixed fraction		i_a/b or i/a/b
			3. integer				i

		*/

		Frac fr = new Frac();

		// Example: "-2_1/3" parses as intprt -2, nume 1, denom 3. The normalization below then
		// makes nume -1.
		if (str.contains("_")) {	//  mixed fraction

			fr.intprt = Long.parseLong(str.substring(0, str.indexOf("_")));

			str = str.substring(str.indexOf("_") + 1);
			fr.nume = Long.parseLong(str.substring(0, str.indexOf("/")));
			fr.denom = Long.parseLong(str.substring(str.indexOf("/") + 1));

		} else if (str.contains("/")) {	//  simple fraction

			// Two slashes are the alternate mixed form, so "2/1/3" means 2_1/3. This is the form
			// toEditFormat writes.
			if (str.length() - str.replace("/", "").length() == 2) {

				fr.intprt = Long.parseLong(str.substring(0, str.indexOf("/")));

				str = str.substring(str.indexOf("/") + 1);
				fr.nume = Long.parseLong(str.substring(0, str.indexOf("/")));
				fr.denom = Long.parseLong(str.substring(str.indexOf("/") + 1));

			} else if (str.length() - str.replace("/", "").length() == 1) {

				fr.intprt = 0;
				fr.nume = Long.parseLong(str.substring(0, str.indexOf("/")));
				fr.denom = Long.parseLong(str.substring(str.indexOf("/") + 1));
			}

		} else {	//  integer

			// Text with neither "_" nor "/" must be a whole long.
			fr.intprt = Long.parseLong(str);
			fr.nume = 0;
			fr.denom = 1;
		}

		//  normalize

		if (fr.denom == 0) {	//  initial value

			// Any zero denominator collapses the whole result to the 0/0 marker, even when an
			// integer part was given.
			fr = new Frac();

		} else if (fr.intprt == 0) {

			// A zero numerator forces the denominator to 1, so "0/7" and "5_0/9" become 0/1 and
			// 5_0/1.
			if (fr.nume == 0)	fr.denom = 1;
			else				fr.denom = abs(fr.denom);

		} else if (fr.intprt > 0) {

			if (fr.nume == 0)	fr.denom = 1;
			else				fr.nume = abs(fr.nume);
			fr.denom = abs(fr.denom);

		} else {	//  (fr.intprt < 0)

			if (fr.nume == 0)	fr.denom = 1;
			else				fr.nume = -abs(fr.nume);
			fr.denom = abs(fr.denom);
		}

		return fr;
	}

	/**
	 * Formats as "i_a/b", "a/b" or an integer, and the NaN sentinel as "NaN". The argument is
	 * reduced in place, so the caller's object is modified.
	 */
	protected static String toString(Frac fr) {

		String str;

		if (fr.equals(NaN)) {

			str = Double.toString(Double.NaN);	//  not a number

		} else if (fr.intprt != 0) {

			if (fr.nume != 0) {

				// When denom is 1 the remainder is already whole, so it is folded into the integer
				// part. Example: 2_1/1 prints "3".
				if (fr.denom == 1)	str = Long.toString(fr.intprt + fr.nume);
				else {

					fr.assign(reduce(fr));
					// The sign is printed once, from intprt. Example: -2_-1/3 prints "-2_1/3".
					str = Long.toString(fr.intprt) + "_" + Long.toString(abs(fr.nume)) + "/" + Long.toString(fr.denom);
				}

			} else {

				str = Long.toString(fr.intprt);
			}

		} else {

			if (fr.nume == 0 && fr.denom == 0) {

				// The 0/0 marker prints "0", the same as a true zero.
				str = Long.toString(fr.nume);	//  initial value 0/0

			} else if (fr.denom == 1) {

				str = Long.toString(fr.nume);	//  整数

			} else {

				fr.assign(reduce(fr));
				str = Long.toString(fr.nume) + "/" + Long.toString(fr.denom);	//  fraction 2/3
			}
		}

		return str;
	}

	/**
	 * Same as toString but separates the mixed form with "/" (for example "2/1/3"), which
	 * parseFrac reads back as the two-slash form. It has no NaN branch, and it also reduces its
	 * argument in place.
	 */
	static String toEditFormat(Frac fr) {

		String str;

		if (fr.intprt != 0) {

			if (fr.nume != 0) {

				if (fr.denom == 1)	str = Long.toString(fr.intprt + fr.nume);
				else {

					fr.assign(reduce(fr));
					str = Long.toString(fr.intprt) + "/" + Long.toString(abs(fr.nume)) + "/" + Long.toString(fr.denom);
				}

			} else {

				str = Long.toString(fr.intprt);
			}

		} else {

			if (fr.nume == 0 && fr.denom == 0) {

				str = Long.toString(fr.nume);	//  initial value 0/0

			} else if (fr.denom == 1) {

				str = Long.toString(fr.nume);	//  整数

			} else {

				fr.assign(reduce(fr));
				str = Long.toString(fr.nume) + "/" + Long.toString(fr.denom);	//  fraction 2/3
			}
		}

		return str;
	}

	/**
	 * Negates intprt and nume and keeps denom, so the sign invariant holds. The 0/0 marker stays
	 * 0/0.
	 */
	private static Frac neg(Frac fr) {

		Frac res = new Frac();

		res.intprt = -fr.intprt;
		res.nume = -fr.nume;
		res.denom = fr.denom;

		return res;
	}

	/**
	 * The unset 0/0 reads as 0.0 instead of dividing by zero, and the NaN sentinel as Double.NaN.
	 */
	static double toDouble(Frac fr) {

		if (fr.intprt == 0 && fr.nume == 0 && fr.denom == 0) {

			return (double)0;

		} else if (fr.equals(NaN)) {

			return Double.NaN;

		} else {

			// The value is recombined as an improper numerator in long arithmetic before the
			// division. Example: -2_-1/3 gives (-6 - 1) / 3 = -2.333…
			return (double)(fr.intprt * fr.denom + fr.nume) / fr.denom;
		}
	}

	/**
	 * Infinite input returns the 0/0 marker. Otherwise decimal conversion is tried first, and the
	 * ring buffer only when that yields 0/0.
	 */
	static Frac convDoubleToFrac(double db) {

		Frac fr = new Frac();

		if (db == Double.POSITIVE_INFINITY || db == Double.NEGATIVE_INFINITY) {

			return fr;

		} else {	//  -Double.MAX_VALUE to +Double.MAX_VALUE

			//  attempt to convert db into fraction form by means of decimal expression

			fr.assign(convDecimalToFrac(db));

			if (fr.equals(initFrac)) {	//  failed

				//  attempt to convert db into fraction using fraction memory

				fr = searchFraction(db);
			}

			return fr;
		}
	}

	/**
	 * Builds the fraction from the scientific-notation digits. Example: 0.125 formats as
	 * "1.25E-1", so i is 2, j is -1, nume is 125 and denom is 10^3. The split and reduce then give
	 * 1/8. Whole values, too many digits or an out-of-range denominator give 0/0.
	 */
	static Frac convDecimalToFrac(double db) {	//  unsafe

		Frac fr = new Frac();

		if (equivInt(db)) {	//  integer: return initial value

		} else {

			// Outside the Japan locale the JVM-wide default locale is switched to US, so
			// DecimalFormat writes the "." and "E" that the parsing below searches for.
			if (getDefault().equals(Locale.JAPAN))	;
			else									setDefault(Locale.US);

			// One digit before the point, up to 16 after it, then the exponent: 2.5 becomes
			// "2.5E0".
			String str = new DecimalFormat("0.0###############E0").format(db);

			if (str.contains(".")) {

				int i = str.substring(str.indexOf(".") + 1, str.indexOf("E")).length();
				int j = Integer.parseInt(str.substring(str.indexOf("E") + 1));

				// Only mantissas with at most 12 digits after the point count as exact. Example:
				// 1/3 formats with 15 such digits, so it fails here and is left for the ring
				// buffer. The condition i > j requires a fractional part.
				if (i > j && i < 13) {	//  convert into integer and check bounds

					fr.nume = Long.parseLong(str.substring(0, str.indexOf(".")) + str.substring(str.indexOf(".") + 1, str.indexOf("E")));
					// pow returns a double, and a cast of a huge double to long saturates at
					// Long.MAX_VALUE. Very small inputs such as 1.0E-300 therefore fail the bound
					// check below.
					fr.denom = (long)(pow(10, i - j));

					if (fr.nume < Long.MAX_VALUE && fr.denom < Long.MAX_VALUE) {	//  reduce value

						// Example: 2.5 gives nume 25 and denom 10, which splits to intprt 2 and
						// nume 5. Reducing by gcd 5 gives 2_1/2.
						fr.intprt = fr.nume / fr.denom;	//  improper fraction -> proper fraction
						fr.nume -= fr.intprt * fr.denom;
						fr.assign(reduce(fr));

					} else {	//  failed

						fr = new Frac();
					}

				} else {	//  failed

					fr = new Frac();
				}

			} else {	//  failed

				fr = new Frac();
			}
		}

		return fr;
	}

	/**
	 * Returns a new object and leaves the argument unchanged. Example: 2_1/3 becomes 7/3 and
	 * -2_-1/3 becomes -7/3. The 0/0 marker becomes 0/1.
	 */
	static Frac toImproper(Frac fr) {	//  帯分数 -> 仮分数

		Frac res = new Frac();

		if (fr.intprt == 0 && fr.nume == 0 && fr.denom == 0) {	//  initial value 0/0 -> 0/1

			res.nume = 0;
			res.denom = 1;

		} else {	//  0/1 -> 0/1, 0_xx/yy -> xx/yy, 整数 -> 整数, 帯分数 -> 仮分数

			res.nume = fr.intprt * fr.denom + fr.nume;
			res.denom = fr.denom;

			res.intprt = 0;

			// A zero numerator forces denom to 1, so zero has a single form after reduction.
			if (res.nume == 0)	res.denom = 1;

			res = reduce(res);
		}

		return res;
	}

	/**
	 * Recombines into one improper numerator, then splits again. Example: 0_7/3 becomes 2_1/3. The
	 * argument is left unchanged.
	 */
	static Frac toProper(Frac fr) {	//  仮分数 -> 帯分数

		Frac res = new Frac();

		if (fr.intprt == 0 && fr.nume == 0 && fr.denom == 0) {	//  initial value 0/0 -> 0/1

			res.nume = 0;
			res.denom = 1;

		} else {	//  0/1 -> 0/1, 0_xx/yy -> 0_xx/yy, 整数 -> 整数, 帯分数 -> 帯分数

			res.nume = fr.intprt * fr.denom + fr.nume;
			res.denom = fr.denom;

			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	/**
	 * Divides the argument's own fields and returns the same object, so the caller's fraction
	 * changes. denom must not be 0, because findGCD starts with nume % denom. Example: 4/6 becomes
	 * 2/3, and 0/5 becomes 0/1 because the GCD is 5.
	 */
	static Frac reduce(Frac fr) {	//  unsafe

		long gcd = findGCD(fr);

		fr.nume /= gcd;	//  reduce by the greatest common divisors
		fr.denom /= gcd;

		return fr;
	}

	/**
	 * Fills a remainder table, tab[k+2] = tab[k] % tab[k+1], until a remainder is zero. Example:
	 * 4, 6 gives 4, 6, 4, 2, 0, so the GCD is 2. If no zero appears within 48 steps, 1 is returned
	 * and the fraction is not reduced.
	 */
	private static long findGCD(Frac fr) {	//  Euclid's algorithm

		long[] tabGCD = new long[FRACMEM_SIZE];

		final long nume = fr.nume;
		final long denom = fr.denom;

		long gcd = 1;

		tabGCD[0] = nume;
		tabGCD[1] = denom;

		for (int i = 0; i < FRACMEM_SIZE - 2; i++) {

			tabGCD[i + 2] = tabGCD[i] % tabGCD[i + 1];

			if (tabGCD[i + 2] == 0) {

				gcd = tabGCD[i + 1];

				// Java's % takes the sign of the dividend, so the last nonzero remainder can be
				// negative. Example: -125 and 1000 stop at -125, which becomes 125.
				if (gcd < 0)	gcd = -gcd;

				break;
			}
		}

		return gcd;
	}

	/**
	 * Records the fractional part of a result so that a later double can be matched back to an
	 * exact fraction. It does nothing when Main.continuedCalc is set, and all exceptions are
	 * swallowed.
	 */
	static void saveDecimal(Frac fr) {

		if (Main.continuedCalc)	return;

		try {

			// A whole number has no fractional part worth storing.
			if (fr.nume == 0)	return;

			if (getDefault().equals(Locale.JAPAN))	;
			else									setDefault(Locale.US);

			double db = abs((double)fr.nume / fr.denom);

			// Only the part after the point is stored. Example: 7/3 is stored as about 0.333… with
			// nume 1 and denom 3.
			if (db > 1)	db -= floor(db);

			String str = new DecimalFormat("0.0###############E0").format(db);

			int i = fracptr;

			if (i == 0)	i = FRACMEM_SIZE - 1;
			else		i--;

			// Scans all 50 slots, newest first. An identical string already present means no new
			// slot is used.
			for (int j = 0; j < FRACMEM_SIZE; j++) {

				if (decimalMemory[i].equals(str))	return;	//  value already exists

				if (i == 0)	i = FRACMEM_SIZE - 1;
				else		i--;
			}

			decimalMemory[fracptr] = str;
			// The slot keeps only the fractional remainder with a positive sign, and its intprt
			// stays 0. Example: -7/3 is stored as 1/3.
			fracMemory[fracptr].nume = abs(fr.nume % fr.denom);
			fracMemory[fracptr].denom = abs(fr.denom);

			// The pointer wraps, so the 51st distinct entry overwrites the oldest.
			if (fracptr < FRACMEM_SIZE - 1)	fracptr++;
			else							fracptr = 0;

		} catch (Exception ex) {

		}
	}

	/**
	 * Returns 0/0 when nothing matches, when Main.continuedCalc is set, when db is whole, or on
	 * any exception.
	 */
	static Frac searchFraction(double db) {

		Frac fr = new Frac();

		if (Main.continuedCalc)	return fr;

		try {

			if (ceil(db) - floor(db) == 0)	return fr;

			//  only the fractional part of db is searched

			if (getDefault().equals(Locale.JAPAN))	;
			else									setDefault(Locale.US);

			double intDb;
			double fracDb;

			// The integer part is truncated toward zero, and fracDb is always the positive
			// fractional magnitude. Example: -2.25 gives intDb -2 and fracDb 0.25.
			if (db > 0) {

				intDb = floor(db);
				fracDb = db - intDb;

			} else {

				intDb = ceil(db);
				fracDb = intDb - db;
			}

			String str = new DecimalFormat("0.0###############E0").format(fracDb);

			int i = fracptr;

			if (i == 0)	i = FRACMEM_SIZE - 1;
			else		i--;

			// A slot matches when its string starts with this mantissa and ends with the same
			// exponent. A shorter mantissa here can therefore match a longer stored one.
			String head = str.substring(0, str.indexOf("E"));
			String tail = str.substring(str.indexOf("E"));

			for (int j = 0; j < FRACMEM_SIZE; j++) {

				if (decimalMemory[i].startsWith(head) == true && decimalMemory[i].endsWith(tail) == true) {	//  string matched

					fr.assign(fracMemory[i]);

					// intprt comes from the integer part of db, and nume is negated for negative
					// input. toProper then turns the result into the proper mixed form. For
					// example, intprt 2 with stored 1/3 becomes 2_1/3.
					if (db > 0) {	//  redeem sign

						fr.intprt = (long)intDb;	//  positive number case

					} else {

						fr.intprt = (long)intDb;	//  negative number case
						// For -2.333…, intprt is -2 and the stored 1/3 becomes -1/3, giving
						// -2_-1/3, which is -7/3.
						fr.nume = -fr.nume;
					}

					fr.assign(toProper(fr));	//  improper fraction -> proper fraction

					break;
				}

				if (i == 0)	i = FRACMEM_SIZE - 1;
				else		i--;
			}

		} catch (Exception ex) {

			fr = new Frac();
		}

		return fr;
	}

	/**
	 * Example: 1/2 + 1_1/3 gives nume (0*2+1)*3 + 2*(1*3+1) = 11 and denom 6, which splits to
	 * 1_5/6.
	 */
	protected static Frac add(Frac fr1, Frac fr2) {

		/*
			fr1 + fr2

				fr1				fr2

				not (0ig)	+	not (0ig)
				not (0ig)	+	0ig
				0ig			+	not (0ig)
				0ig			+	0ig					optimize
		*/

		Frac res = new Frac();

		// A zero operand returns the other argument object itself, not a copy. Changing the result
		// in place (assign, or the reduce inside toString) also changes that operand.
		if (fr1.equals(initFrac) || fr1.equals(zero))	res = fr2;
		else if (fr2.equals(initFrac) || fr2.equals(zero))	res = fr1;
		else {

			//  ((fr1.inprt * fr1.denom + fr1.nume) * fr2.denom + fr1.denom * (fr2.intprt * fr2.denom + fr2.nume)) / (fr1.denom * fr2.denom)

			res.nume = (fr1.intprt * fr1.denom + fr1.nume) * fr2.denom + fr1.denom * (fr2.intprt * fr2.denom + fr2.nume);
			res.denom = fr1.denom * fr2.denom;

			// Truncating division gives intprt the sign of the quotient. The branches below set
			// denom positive and give nume the result's sign, using nume*denom when intprt is 0.
			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	/**
	 * The integer is scaled by the denominator and added to the improper numerator. Example: 1_1/3
	 * + 2 gives 10/3, which becomes 3_1/3.
	 */
	protected static Frac add(Frac fr, long in) {

		Frac res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = new Frac(in);

		} else {

			res = new Frac();

			res.nume = fr.intprt * fr.denom + fr.nume + fr.denom * in;
			res.denom = fr.denom;

			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	/**
	 * Mirror of add(Frac, long). A zero fraction gives a new integer fraction.
	 */
	protected static Frac add(long in, Frac fr) {

		Frac res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = new Frac(in);

		} else {

			res = new Frac();

			res.nume = (fr.intprt * fr.denom + fr.nume) + fr.denom * in;
			res.denom = fr.denom;

			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	/**
	 * The fraction is converted to double before adding. A zero fraction returns db unchanged.
	 */
	protected static double add(Frac fr, double db) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = db;

		} else {

			res = db + (double)(fr.intprt * fr.denom + fr.nume) / fr.denom;

		}

		return res;
	}

	protected static double add(double db, Frac fr) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = db;

		} else {

			res = db + (double)(fr.intprt * fr.denom + fr.nume) / fr.denom;

		}

		return res;
	}

	/**
	 * The cases follow add, but a zero minuend returns the negated subtrahend as a new object. A
	 * zero subtrahend returns fr1 itself.
	 */
	protected static Frac sub(Frac fr1, Frac fr2) {

		/*
			fr1 - fr2

				fr1				fr2

				not (0ig)	-	not (0ig)
				not (0ig)	-	0ig
				0ig			-	not (0ig)
				0ig			-	0ig					optimize
		*/

		Frac res = new Frac();

		if (fr1.equals(initFrac) || fr1.equals(zero))	res = neg(fr2);
		else if (fr2.equals(initFrac) || fr2.equals(zero))	res = fr1;
		else {

			//  ((fr1.inprt * fr1.denom + fr1.nume) * fr2.denom - fr1.denom * (fr2.intprt * fr2.denom + fr2.nume)) / (fr1.denom * fr2.denom)

			res.nume = (fr1.intprt * fr1.denom + fr1.nume) * fr2.denom - fr1.denom * (fr2.intprt * fr2.denom + fr2.nume);
			res.denom = fr1.denom * fr2.denom;

			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	protected static Frac sub(Frac fr, long in) {

		Frac res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			// 0 - in is a new integer fraction holding -in.
			res = new Frac(-in);

		} else {

			res = new Frac();

			res.nume = fr.intprt * fr.denom + fr.nume - fr.denom * in;
			res.denom = fr.denom;

			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	protected static Frac sub(long in, Frac fr) {

		Frac res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = new Frac(in);

		} else {

			res = new Frac();

			// Example: 2 - 1/3 gives 3*2 - 1 = 5 over 3, which becomes 1_2/3.
			res.nume = fr.denom * in - (fr.intprt * fr.denom + fr.nume);
			res.denom = fr.denom;

			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	protected static double sub(Frac fr, double db) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = -db;

		} else {

			res = (double)(fr.intprt * fr.denom + fr.nume) / fr.denom - db;

		}

		return res;
	}

	protected static double sub(double db, Frac fr) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = db;

		} else {

			res = db - (double)(fr.intprt * fr.denom + fr.nume) / fr.denom;

		}

		return res;
	}

	/**
	 * Works in doubles with the degree field of dms. A zero fraction gives the negated degree
	 * value.
	 */
	protected static double sub(Frac fr, Dms dms) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = -dms.degree;

		} else {

			res = (double)(fr.intprt * fr.denom + fr.nume) / fr.denom - dms.degree;

		}

		return res;
	}

	protected static double sub(Dms dms, Frac fr) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = dms.degree;

		} else {

			res = dms.degree - (double)(fr.intprt * fr.denom + fr.nume) / fr.denom;

		}

		return res;
	}

	/**
	 * Example: 1/2 * 1_1/3 gives 1*4 over 6, and 4/6 reduces to 2/3.
	 */
	protected static Frac mul(Frac fr1, Frac fr2) {

		/*
			fr1 * fr2

				fr1				fr2

				not (0ig)	*	not (0ig)
				not (0ig)	*	0ig
				0ig			*	not (0ig)
				0ig			*	0ig					optimize
		*/

		Frac res;

		// Zero operands return the shared zero constant itself, so callers must not change that
		// result in place.
		if (fr1.equals(initFrac) || fr1.equals(zero))	res = zero;
		else if (fr2.equals(initFrac) || fr2.equals(zero))	res = zero;
		else {

			//  ((fr1.inprt * fr1.denom + fr1.nume) * (fr2.intprt * fr2.denom + fr2.nume)) / (fr1.denom * fr2.denom)

			res = new Frac();

			res.nume = (fr1.intprt * fr1.denom + fr1.nume) * (fr2.intprt * fr2.denom + fr2.nume);
			res.denom = fr1.denom * fr2.denom;

			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	protected static Frac mul(Frac fr, long in) {

		Frac res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = zero;

		} else {

			// A zero integer factor also returns the shared zero constant.
			if (in == 0) {

				res = zero;

			} else {

				res = new Frac();

				res.nume = (fr.intprt * fr.denom + fr.nume) * in;
				res.denom = fr.denom;

				res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

				if (res.intprt == 0) {

					if (res.nume * res.denom == 0) {

						res.nume = 0;
						res.denom = 1;

					} else if (res.nume * res.denom > 0) {

						res.nume = abs(res.nume);
						res.denom = abs(res.denom);

					} else {

						res.nume = -abs(res.nume);
						res.denom = abs(res.denom);
					}

				} else if (res.intprt > 0) {

					res.nume = abs(res.nume % res.denom);
					res.denom = abs(res.denom);

				} else if (res.intprt < 0) {

					res.nume = -abs(res.nume % res.denom);
					res.denom = abs(res.denom);
				}

				res = reduce(res);
			}
		}

		return res;
	}

	protected static Frac mul(long in, Frac fr) {

		Frac res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = zero;

		} else {

			if (in == 0) {

				res = zero;

			} else {

				res = new Frac();

				res.nume = (fr.intprt * fr.denom + fr.nume) * in;
				res.denom = fr.denom;

				res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

				if (res.intprt == 0) {

					if (res.nume * res.denom == 0) {

						res.nume = 0;
						res.denom = 1;

					} else if (res.nume * res.denom > 0) {

						res.nume = abs(res.nume);
						res.denom = abs(res.denom);

					} else {

						res.nume = -abs(res.nume);
						res.denom = abs(res.denom);
					}

				} else if (res.intprt > 0) {

					res.nume = abs(res.nume % res.denom);
					res.denom = abs(res.denom);

				} else if (res.intprt < 0) {

					res.nume = -abs(res.nume % res.denom);
					res.denom = abs(res.denom);
				}

				res = reduce(res);
			}
		}

		return res;
	}

	/**
	 * Any zero operand returns 0 without using the other value, so even an infinite db yields 0.
	 */
	protected static double mul(Frac fr, double db) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = 0;

		} else {

			if (db == 0) {

				res = 0;

			} else {

				res = (double)(fr.intprt * fr.denom + fr.nume) * db / fr.denom;

			}
		}

		return res;
	}

	protected static double mul(double db, Frac fr) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = 0;

		} else {

			if (db == 0) {

				res = 0;

			} else {

				res = (double)(fr.intprt * fr.denom + fr.nume) * db / fr.denom;

			}
		}

		return res;
	}

	/**
	 * The divisor is inverted into the cross products. Example: 1/2 ÷ -1/3 gives nume 3 and denom
	 * -2. This splits to intprt -1 and nume -1, with denom made 2, which is -1_-1/2.
	 */
	protected static Frac div(Frac fr1, Frac fr2) {

		/*
			fr1 / fr2

				fr1				fr2

				not (0ig)	/	not (0ig)
				not (0ig)	/	0ig			NaN
				0ig			/	not (0ig)	0
				0ig			/	0ig			0
		*/

		Frac res;

		// A zero dividend gives the zero constant even when the divisor is also zero. A zero
		// divisor alone returns the NaN constant.
		if (fr1.equals(initFrac) || fr1.equals(zero))	res = zero;
		else if (fr2.equals(initFrac) || fr2.equals(zero))	res = NaN;
		else {

			//  ((fr1.inprt * fr1.denom + fr1.nume) * fr2.denom) / (fr1.denom * (fr2.intprt * fr2.denom + fr2.nume))

			res = new Frac();

			res.nume = (fr1.intprt * fr1.denom + fr1.nume) * fr2.denom;
			res.denom = fr1.denom * (fr2.intprt * fr2.denom + fr2.nume);

			res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

			if (res.intprt == 0) {

				if (res.nume * res.denom == 0) {

					res.nume = 0;
					res.denom = 1;

				} else if (res.nume * res.denom > 0) {

					res.nume = abs(res.nume);
					res.denom = abs(res.denom);

				} else {

					res.nume = -abs(res.nume);
					res.denom = abs(res.denom);
				}

			} else if (res.intprt > 0) {

				res.nume = abs(res.nume % res.denom);
				res.denom = abs(res.denom);

			} else if (res.intprt < 0) {

				res.nume = -abs(res.nume % res.denom);
				res.denom = abs(res.denom);
			}

			res = reduce(res);
		}

		return res;
	}

	protected static Frac div(Frac fr, long in) {

		Frac res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = zero;

		} else {

			if (in == 0) {

				res = NaN;

			} else {

				res = new Frac();

				res.nume = (fr.intprt * fr.denom + fr.nume);
				// Division by in is folded into the denominator, which may become negative. The
				// sign branches below move that sign into nume.
				res.denom = fr.denom * in;

				res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

				if (res.intprt == 0) {

					if (res.nume * res.denom == 0) {

						res.nume = 0;
						res.denom = 1;

					} else if (res.nume * res.denom > 0) {

						res.nume = abs(res.nume);
						res.denom = abs(res.denom);

					} else {

						res.nume = -abs(res.nume);
						res.denom = abs(res.denom);
					}

				} else if (res.intprt > 0) {

					res.nume = abs(res.nume % res.denom);
					res.denom = abs(res.denom);

				} else if (res.intprt < 0) {

					res.nume = -abs(res.nume % res.denom);
					res.denom = abs(res.denom);
				}

				res = reduce(res);
			}
		}

		return res;
	}

	protected static Frac div(long in, Frac fr) {

		Frac res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = NaN;

		} else {

			if (in == 0) {

				res = zero;

			} else {

				res = new Frac();

				// Takes the reciprocal of the fraction. Example: 2 ÷ 1_1/3 gives 6 over 4, which
				// splits to 1_2/4 and reduces to 1_1/2.
				res.nume = (fr.denom * in);
				res.denom = fr.intprt * fr.denom + fr.nume;

				res.intprt = res.nume / res.denom;	//  improper fraction -> proper fraction

				if (res.intprt == 0) {

					if (res.nume * res.denom == 0) {

						res.nume = 0;
						res.denom = 1;

					} else if (res.nume * res.denom > 0) {

						res.nume = abs(res.nume);
						res.denom = abs(res.denom);

					} else {

						res.nume = -abs(res.nume);
						res.denom = abs(res.denom);
					}

				} else if (res.intprt > 0) {

					res.nume = abs(res.nume % res.denom);
					res.denom = abs(res.denom);

				} else if (res.intprt < 0) {

					res.nume = -abs(res.nume % res.denom);
					res.denom = abs(res.denom);
				}

				res = reduce(res);
			}
		}

		return res;
	}

	protected static double div(Frac fr, double db) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = 0;

		} else {

			if (db == 0) {

				res = Double.NaN;

			} else {

				// fr.denom * db is a double, so the division is done in floating point even though
				// the numerator is computed in long.
				res = (fr.intprt * fr.denom + fr.nume) / (fr.denom * db);

			}
		}

		return res;
	}

	protected static double div(double db, Frac fr) {

		double res;

		if (fr.equals(initFrac) || fr.equals(zero)) {

			res = Double.NaN;

		} else {

			if (db == 0) {

				res = 0;

			} else {

				// A zero fraction was already mapped to Double.NaN, and a zero db gives 0 before
				// this division.
				res = (fr.denom * db) / (fr.intprt * fr.denom + fr.nume);

			}
		}

		return res;
	}
}
