/*
 * Evaluates one formula typed on the calculator keypad, working in order through token arrays, a
 * postfix queue and a value stack, all held in static fields. Main's fields decide how it runs:
 * mode 2 is logic mode and mode 3 allows complex results; radix, word, drg, convDms and
 * suppressError also change what happens. Each stage needs the one before it to have run. Errors
 * never throw out of the public methods: they set Main.errorPos and Main.errorItem from the
 * token's character position and may show a toast. backup and restore save and bring back the
 * token and queue state.
 */
package com.gmail.kobe.itstudio.pascal;

import android.view.Gravity;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

/**
 * Formula evaluator. parse() splits the text into token/attr, convToRPN() orders the tokens in
 * postfix into calcBuff/attrBuff (appending at bptr), calculate() evaluates that queue on a stack
 * whose slot 0 stays empty, and calculateB() does the same in BigDecimal for real values. All state
 * is static and shared, so one formula is handled at a time.
 */
class Parser {
	/**
	 * Capacity of every per-token array; a formula with more tokens throws
	 * ArrayIndexOutOfBoundsException in put, and parse catches it as an unexpected error.
	 */
	static final int TOKEN_NUM = 100;
	/**
	 * Capacity of the postfix queue, the operator stack and the value stack.
	 */
	static final int BUFF_SIZE = 100;
	/**
	 * Capacity of the BigDecimal stack; slot 0 stays unused, so at most 19 values can wait at
	 * once, and any more makes calculateB return false.
	 */
	static final int STACK_SIZE = 20;

	static final String[] token = new String[TOKEN_NUM];
	static final int[] attr = new int[TOKEN_NUM];
	/**
	 * When non-empty at an index, operand() emits this text in place of the token for plain
	 * numbers, fractions and DMS values; this class only clears it and saves or restores it.
	 */
	static final String[] ptoken = new String[TOKEN_NUM];
	/**
	 * The degree-minute-second text as typed, kept so that error reports and DMS values can still
	 * use it after convDms has put decimal degrees into token.
	 */
	static final String[] dmsString = new String[TOKEN_NUM];
	static final Frac[] fraction = new Frac[TOKEN_NUM];
	static final Cmplx[] cmplx = new Cmplx[TOKEN_NUM];
	/**
	 * Count of closed tokens; an open literal is built at index tn and only counts once close()
	 * increments this.
	 */
	static int tn;
	static final String[] calcBuff = new String[BUFF_SIZE];
	static final int[] attrBuff = new int[BUFF_SIZE];
	static final Frac[] fracBuff = new Frac[BUFF_SIZE];
	static final Cmplx[] cmplxBuff = new Cmplx[BUFF_SIZE];
	/**
	 * Next free queue slot; emit appends here, and only clearWithoutVariables or restore rewinds
	 * it.
	 */
	static int bptr;
	static String popS = "";
	static int popA;
	/**
	 * popF, popC and popD are filled in place by result(), so callers holding these objects see
	 * each new result.
	 */
	static Frac popF = new Frac();
	static Cmplx popC = new Cmplx();
	static Dms popD = new Dms();
	static String popT = "";
	static final String[] bstackS = new String[STACK_SIZE];
	static final int[] bstackA = new int[STACK_SIZE];
	static int bsptr;
	static String bpopS = "";
	static int bpopA;
	/**
	 * Number of names in variable; parse fails on a new name once nine are registered, so index 9
	 * is never filled.
	 */
	static int vn;
	static final String[] variable = new String[10];
	/**
	 * Set once in the static block to 2^32, 2^32 - 1 and 2^31 - 1.
	 */
	static long mask, maxval, adjust;
	/**
	 * 2^64, the modulus logic() gives to modPow, so "^" keeps the low 64 bits of the power before
	 * lg trims it to the word width.
	 */
	static final BigInteger ADJUST_LONG = BigInteger.ONE.shiftLeft(64);
	/**
	 * Read and cleared on each parse call; while set, a "(" straight after ")" gets no implicit
	 * multiplication, so the two brackets stay adjacent.
	 */
	static boolean parse2nd;
	/**
	 * When false, toast() shows nothing, but error positions are still recorded.
	 */
	static boolean errorTrace = true;
	static Frac initFrac = new Frac();
	/**
	 * Ring of ten result slots that result() fills with matrix answers; the three names below
	 * refer to this same array.
	 */
	static final Matrix[] matrices = new Matrix[10];
	static final Matrix[] matrixTemplates = matrices;
	static final Matrix[] matrixSources = matrices;
	static final Matrix[] matrixAnswers = matrices;

	/**
	 * Attribute codes. 0x80 marks an operand, 0xc0 a number (NUM + radix), so VAR (0xc1) must be
	 * told apart explicitly. LNG is internal: a logic-mode integer on the stack.
	 */
	private static final int NONE = 0x00, OPE = 0x01, TERM = 0x02, BKL = 0x03, BKR = 0x04, FUNC1 = 0x09,
			FUNC2 = 0x0a, FUNC3 = 0x0b, LOPE1 = 0x0c, LOPE2 = 0x0d, OPRND = 0x80, MTRX = 0x81, DMS = 0xa1,
			FRAC = 0xa2, CMPLX = 0xa3, NUM = 0xc0, VAR = 0xc1, DEC = 0xca, LNG = 0xff;
	private static final int ADD = 1, SUB = 2, MUL = 3, DIV = 4;

	/** Function names typed before "(": one argument (FUNC1) or two (FUNC2). */
	private static final String[] FUNCS1 = { "sin", "cos", "tan", "csc", "sec", "cot", "asin", "acos", "atan",
			"acsc", "sinh", "cosh", "tanh", "csch", "sech", "coth", "asinh", "acosh", "atanh", "ln", "log",
			"log\u2082", "exp", "\u221a", "\u221b", "abs", "sgn", "ceil", "floor", "rnd", "cint", "\u0393",
			"ln\u0393", "arg", "Re", "Im", "conj", "det", "inv", "adjt", "trns", "trce", "rank", "sval", "solve",
			"eigen", "diag", "ludcp", "qrdcp", "chdcp", "svdcp", "gram", "norm", "isSym", "isOrth", "isHerm",
			"isPD", "isUnit" };
	private static final String[] FUNCS2 = { "nCr", "nPr", "gcd", "lcm", "mod", "atan2", "hypot", "hconcat",
			"vconcat" };
	private static final String MATFUNCS = " det inv adjt trns trce rank sval solve eigen diag ludcp qrdcp chdcp"
			+ " svdcp gram norm isSym isOrth isHerm isPD isUnit hconcat vconcat ";
	/** Decompositions: the optional second argument picks the part (1 by default) up to this count. */
	private static final String DECOMP = " eigen2 diag3 ludcp3 qrdcp2 chdcp2 svdcp3 ";
	private static final String[] LOGIC = { "and", "or", "xor", "not", "nand", "nor", "xnor" };
	private static final String SUP = "\u2070\u00b9\u00b2\u00b3\u2074\u2075\u2076\u2077\u2078\u2079";
	private static final String PI_S = Double.toString(Math.PI), E_S = Double.toString(Math.E);

	private static final Frac ZERO_F = new Frac();
	private static final Cmplx ZERO_C = new Cmplx();
	/**
	 * Character offset in the input text of each token, used to report where an error is.
	 */
	private static final int[] tpos = new int[TOKEN_NUM];
	/**
	 * Maps each queue entry back to its token index, so evaluation errors can point into the typed
	 * text.
	 */
	private static final int[] idxBuff = new int[BUFF_SIZE];
	private static final String[] opS = new String[BUFF_SIZE];
	/**
	 * Operator stack for convToRPN, slot 0 unused: opI is the token index and opN counts the
	 * arguments of a pending function call.
	 */
	private static final int[] opA = new int[BUFF_SIZE], opI = new int[BUFF_SIZE], opN = new int[BUFF_SIZE];
	/**
	 * Value stack for calculate, slot 0 unused, so a finished formula leaves exactly one value at
	 * stack[1].
	 */
	private static final Val[] stack = new Val[BUFF_SIZE];
	/**
	 * cp is the parse cursor, kept static so helpers and the error handler can read it; matSlot
	 * starts at 9, so the first matrix result goes to slot 0.
	 */
	private static int sptr, cp, matSlot = 9;
	/**
	 * True while token[tn] holds a literal whose characters are still being read.
	 */
	private static boolean lit;
	private static Snap snap;

	static {
		// Every slot gets a live object, because later code only calls assign on these entries and
		// never replaces them.
		for (int i = 0; i < TOKEN_NUM; i++) {
			token[i] = ""; ptoken[i] = ""; dmsString[i] = "";
			fraction[i] = new Frac(); cmplx[i] = new Cmplx();
		}
		for (int i = 0; i < BUFF_SIZE; i++) {
			calcBuff[i] = ""; fracBuff[i] = new Frac(); cmplxBuff[i] = new Cmplx();
		}
		for (int i = 0; i < STACK_SIZE; i++) bstackS[i] = "";
		for (int i = 0; i < variable.length; i++) variable[i] = "";
		for (int i = 0; i < matrices.length; i++) matrices[i] = new Matrix();
		// adjust = 4294967296, mask = 4294967295, maxval = 2147483647.
		adjust = 1L << 32; mask = adjust - 1; maxval = (1L << 31) - 1;
	}

	/**
	 * Constructing a Parser resets the shared static state, including the variable list and
	 * ptoken.
	 */
	Parser() {
		clear();
		clearPtoken();
	}

	/** One value on the calculation stack: k is DEC, LNG, FRAC, DMS, CMPLX or MTRX. */
	private static final class Val {
		/**
		 * Only the field that matches k is set, except x: it holds the double value for DEC, LNG,
		 * FRAC and DMS and the real part for CMPLX, and mixed arithmetic reads it.
		 */
		final int k; final double x; final long n; final Frac f; final Dms d; final Cmplx c; final Matrix m;

		Val(int k, double x, long n, Frac f, Dms d, Cmplx c, Matrix m) {
			this.k = k; this.x = x; this.n = n; this.f = f; this.d = d; this.c = c; this.m = m;
		}
	}

	/** A failure with the message to show (0: none) and the token or queue index it concerns. */
	private static final class Fail extends Exception {
		/**
		 * msg is a string resource id, and 0 means the position is recorded without a toast; at is
		 * a token index in parse and convToRPN but a queue index in calculate.
		 */
		final int msg, at;

		Fail(int msg, int at) {
			this.msg = msg; this.at = at;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// parse
	// ---------------------------------------------------------------------------------------------

	/**
	 * Tokenizes s. A literal is closed only when something follows it, so without a final "=" the
	 * last literal stays open at index tn. False, with Main.errorPos/errorItem, on a syntax error.
	 */
	boolean parse(final String s) {
		// The flag applies to this call only and is cleared at once, even if parsing fails.
		final boolean second = parse2nd;
		parse2nd = false;
		cp = 0;
		try {
			resetTokens();
			lit = false;
			// In logic mode a number is tagged NUM plus the radix, so radix 16 gives 0xd0 and
			// radix 10 gives 0xca, which is DEC itself.
			final boolean logic = Main.mode == 2;
			final int numA = logic ? NUM + Main.radix : DEC;
			final int len = s.length();
			// Bracket counts let a comma be refused when no "(" is still open.
			int nbkl = 0, nbkr = 0;
			String w;
			for (; cp < len; cp++) {
				final char c = s.charAt(cp);
				if (c == ' ' || c == '\n') {
					close(false);
				} else if (logic && (w = logicWord(s)) != null) {
					close(false);
					// "not" is a prefix and must not follow a finished operand, while the binary
					// words must follow one; any other combination fails.
					if (w.equals("not") == opEnd()) throw new Fail(0, 0);
					put(w, w.equals("not") ? LOPE1 : LOPE2);
					// The loop's own cp++ steps past the last character of the word.
					cp += w.length() - 1;
				} else if (logic ? Character.digit(c, Main.radix) >= 0 && c < 128 : c >= '0' && c <= '9' || c == '.') {
					if (!lit) {
						operandStart();
						open(String.valueOf(c), numA);
					} else if (c == '.' && (token[tn].contains(".") || token[tn].contains("E"))) {
						throw new Fail(0, 0);
					} else {
						token[tn] += c;
					}
				} else if (c == 'E' && lit && attr[tn] == DEC && !token[tn].contains("E") && token[tn].matches("-?[0-9.]+")) {
					token[tn] += c;
				} else if ((c == '+' || c == '-') && lit && token[tn].endsWith("E")) {
					token[tn] += c;
				} else if (c == '-') {
					if (lit || tn > 0 && token[tn - 1].equals(")") && !Main.suppressError) throw new Fail(0, 0);
					operandStart();
					open("-", numA);
				} else if (c == '\u03c0' || c == '\u0435') {
					if (lit && token[tn].equals("-")) {
						token[tn] += c;
					} else {
						operandStart();
						open(String.valueOf(c), numA);
					}
					close(true);
				} else if (c == '\u221e') {
					// "∞*" is complex infinity and uses up the "*"; a pending "-" may only become
					// "-∞", and a literal in any other state fails here.
					final boolean star = cp + 1 < len && s.charAt(cp + 1) == '*';
					if (lit && (star || !token[tn].equals("-"))) throw new Fail(0, 0);
					if (lit) {
						token[tn] = "-\u221e";
					} else {
						operandStart();
						open(star ? "\u221e*" : "\u221e", star ? CMPLX : numA);
						if (star) {
							cmplx[tn].assign(Cmplx.INFINITY);
							cp++;
						}
					}
					close(true);
				} else if ((w = funcName(s)) != null) {
					operandStart();
					put(w, funcAttr(w));
					cp += w.length() - 1;
				} else if (c == 'i') {
					// An "i" touching a just-closed ∞ or -∞ (its tpos plus its length equals cp)
					// turns that token into the directed complex infinity "∞i" or "-∞i".
					if (!lit && tn > 0 && (token[tn - 1].equals("\u221e") || token[tn - 1].equals("-\u221e"))
							&& tpos[tn - 1] + token[tn - 1].length() == cp) {
						token[tn - 1] += "i";
						attr[tn - 1] = CMPLX;
						cmplx[tn - 1].assign(token[tn - 1].startsWith("-") ? Cmplx.IN_INFINITY : Cmplx.IP_INFINITY);
						continue;
					}
					// A lone pending sign becomes "-1", so "-i" is read as -1 @ i.
					if (lit && token[tn].equals("-")) token[tn] = "-1";
					close(false);
					// "@" is implicit multiplication with i and has the higher precedence 11, so
					// "2i" becomes the single product 2 @ i.
					if (opEnd()) put("@", OPE);
					put("i", FUNC1);
				} else if (Character.isLetter(c)) {
					final int start = cp;
					String v = String.valueOf(c);
					// One following prime or subscript character joins the letter, so "x₁" and "x"
					// are different variables.
					if (cp + 1 < len && "\u2019\u201d\u2080\u2081\u2082\u2083\u2084\u2085\u2086\u2087\u2088\u2089"
							.indexOf(s.charAt(cp + 1)) >= 0) v += s.charAt(++cp);
					// A pending "-" is closed as its own token; operand() later turns it into a
					// prefix negation of the variable.
					if (lit && token[tn].equals("-")) close(true);
					else operandStart();
					put(v, VAR);
					// The start offset is written afresh because cp may already have moved onto
					// the suffix character.
					tpos[tn - 1] = start;
					int k = 0;
					while (k < vn && !variable[k].equals(v)) k++;
					if (k == vn) {
						if (vn == variable.length - 1) throw new Fail(0, 0);
						variable[vn++] = v;
					}
				} else if (c == '(') {
					// Without the flag, ")(" gets an implicit "･" between the brackets, as any
					// operand does after another.
					if (!(second && !lit && tn > 0 && token[tn - 1].equals(")"))) operandStart();
					put("(", BKL);
					nbkl++;
				} else if (c == ')') {
					close(false);
					// A ")" may not come first or right after an operator, "(" or function name,
					// unless suppressError is set.
					if (tn == 0 || !Main.suppressError && (isOperator(tn - 1) || attr[tn - 1] == BKL
							|| isFunc(token[tn - 1], attr[tn - 1]))) throw new Fail(0, 0);
					put(")", BKR);
					nbkr++;
				} else if (c == ',') {
					// A comma becomes ")(" inside the call, so "gcd(4,6)" gives gcd ( 4 ) ( 6 ),
					// and convToRPN counts that as two arguments.
					close(false);
					if (nbkl <= nbkr) throw new Fail(0, 0);
					put(")", BKR);
					put("(", BKL);
					nbkr++;
					nbkl++;
				} else if (c == '=') {
					close(false);
					put("=", TERM);
				} else if ("+\u2212\u00d7\u00f7/\uff65@\u2220\u2022\u2297\u00a7^".indexOf(c) >= 0) {
					// A left operand of "/" is closed without folding, so in "1/2/3" neither 1 nor
					// 2 is folded early; the whole pattern folds once the token after 3 closes it.
					close(c == '/');
					if (!opEnd()) throw new Fail(0, 0);
					// "^" is tagged FUNC2 but still goes through the binary-operator path in
					// convToRPN.
					put(String.valueOf(c), c == '^' ? FUNC2 : OPE);
				} else if (SUP.indexOf(c) >= 0 || c == '!' || c == '%') {
					close(false);
					if (!opEnd()) throw new Fail(0, 0);
					// "!!" is one token, and a run of superscript digits forms a single postfix
					// token.
					int e = cp + 1;
					if (c == '!' && e < len && s.charAt(e) == '!') e++;
					while (SUP.indexOf(c) >= 0 && e < len && SUP.indexOf(s.charAt(e)) >= 0) e++;
					put(s.substring(cp, e), FUNC1);
					cp = e - 1;
				} else if (c == '\u00b0' || c == '\'' || c == '"') {
					// Degree, minute and second marks may only extend a decimal or DMS literal
					// with digits, never a lone sign or a logic-mode number.
					if (!lit || logic || token[tn].equals("-") || attr[tn] != DEC && attr[tn] != DMS) throw new Fail(0, 0);
					token[tn] += c;
					attr[tn] = DMS;
				} else if (c == '[') {
					// The whole bracketed text up to the next "]" becomes one matrix token;
					// findMatrix later resolves the name.
					final int e = s.indexOf(']', cp);
					if (e < 0) throw new Fail(0, 0);
					operandStart();
					put(s.substring(cp, e + 1), MTRX);
					cp = e;
				} else {
					throw new Fail(0, 0);
				}
			}
			// Success can leave the last literal open at token[tn], for a caller that keeps on
			// typing.
			return true;
		} catch (Fail e) {
			// All parse failures carry message 0, so a syntax error only records its position,
			// while unexpected exceptions also show a toast.
			Main.errorPos = cp;
			Main.errorItem = cp < s.length() ? String.valueOf(s.charAt(cp)) : "";
		} catch (Exception e) {
			Main.errorPos = cp;
			Main.errorItem = cp < s.length() ? String.valueOf(s.charAt(cp)) : "";
			if (!Main.suppressError) toast(R.string.parser_parse_unexpected_error);
		}
		return false;
	}

	/**
	 * Starts a literal at token[tn] without counting it; close() counts it later.
	 */
	private static void open(final String t, final int a) {
		token[tn] = t;
		attr[tn] = a;
		tpos[tn] = cp;
		lit = true;
	}

	/**
	 * Appends a finished token, stamping it with the current cursor.
	 */
	private static void put(final String t, final int a) {
		token[tn] = t;
		attr[tn] = a;
		tpos[tn] = cp;
		tn++;
	}

	/** Closes the open literal; a DMS literal keeps its typed text in dmsString. */
	private static void close(final boolean noFold) {
		if (!lit) return;
		lit = false;
		// With Main.convDms the token becomes decimal degrees for evaluation, and the typed text
		// survives in dmsString.
		if (attr[tn] == DMS) {
			dmsString[tn] = token[tn];
			if (Main.convDms) token[tn] = num(Dms.parseDms(token[tn]).degree);
		}
		tn++;
		// Folding runs after tn++, so fold() sees the just-closed literal at tn - 1.
		if (!noFold) fold();
	}

	/** Before an operand: the open literal is closed, and "･" goes in after a finished operand. */
	private static void operandStart() {
		close(false);
		if (opEnd()) put("\uff65", OPE);
	}

	/**
	 * True when the previous token ends an operand: any OPRND-tagged token, ")", "i" or a postfix
	 * operator. Binary operators need this, and operandStart inserts "･" when it holds.
	 */
	private static boolean opEnd() {
		if (tn == 0) return false;
		final String t = token[tn - 1];
		return (attr[tn - 1] & OPRND) != 0 || t.equals(")") || attr[tn - 1] == FUNC1 && (t.equals("i") || isPostfix(t));
	}

	private static boolean isOperator(final int k) {
		return attr[k] == OPE || attr[k] == LOPE1 || attr[k] == LOPE2 || token[k].equals("^");
	}

	private static boolean isPostfix(final String t) {
		return t.length() > 0 && SUP.indexOf(t.charAt(0)) >= 0 || t.equals("!") || t.equals("!!") || t.equals("%");
	}

	private static boolean isFunc(final String t, final int a) {
		// Tells prefix functions apart from tokens that share their attribute: "^", "i", the
		// prefix "-" and the postfix operators.
		return a == FUNC3 || a == FUNC2 && !t.equals("^") || a == FUNC1 && !t.equals("i") && !t.equals("-") && !isPostfix(t);
	}

	private static String logicWord(final String s) {
		// A word only counts at a word start, and the letters read must equal a logic word in
		// full, so "andx" is no match.
		if (cp > 0 && Character.isLetterOrDigit(s.charAt(cp - 1))) return null;
		int e = cp;
		while (e < s.length() && s.charAt(e) < 128 && Character.isLetter(s.charAt(e))) e++;
		final String w = s.substring(cp, e);
		for (String l : LOGIC) if (l.equals(w)) return w;
		return null;
	}

	/** The longest function name at cp that is followed by "(". */
	private static String funcName(final String s) {
		// A name matches only when "(" follows it directly, so "log(" and "log₂(" can never both
		// match at one spot.
		String best = null;
		for (String[] names : new String[][] { FUNCS1, FUNCS2 })
			for (String f : names)
				if ((best == null || f.length() > best.length()) && s.startsWith(f + "(", cp)) best = f;
		return best;
	}

	private static int funcAttr(final String f) {
		for (String g : FUNCS2) if (g.equals(f)) return FUNC2;
		return FUNC1;
	}

	/**
	 * Folds a just closed "a / b" into one fraction token, or "a / b / c" into the mixed number
	 * a b/c (signs as the keypad enters them), when no variables, radix 10 and no high precision.
	 */
	private static void fold() {
		// Folding happens only for plain decimal input, so other modes see "/" as ordinary
		// division.
		if (Main.varExist || Main.highPrecision || Main.radix != 10 || Main.mode == 2) return;
		// Each operand must be a DEC token of at most 18 digits with an optional minus, so
		// Long.parseLong cannot overflow.
		if (tn >= 5 && isInt(tn - 1) && token[tn - 2].equals("/") && isInt(tn - 3) && token[tn - 4].equals("/")
				&& isInt(tn - 5)) {
			final long f1 = Long.parseLong(token[tn - 5]), f2 = Long.parseLong(token[tn - 3]), f3 = Long.parseLong(token[tn - 1]);
			if (f3 == 0) return;
			final Frac f = new Frac();
			// The branches turn typed signs into one Frac: 1/2/3 gives intprt 1, nume 2, denom 3;
			// -1/2/3 gives intprt -1, nume -2, denom 3; 3/-4 in the two-token case gives nume -3,
			// denom 4.
			if (Long.signum(f1) * Long.signum(f2) * Long.signum(f3) >= 0) {
				if (f1 >= 0 && f2 >= 0 && f3 >= 0) { f.intprt = f1; f.nume = f2; f.denom = f3; }
				else if (f1 >= 0) { f.nume = f1; f.denom = f2 * f3; }
				else if (f2 >= 0) { f.nume = Math.abs(f1); f.denom = Math.abs(f2 * f3); }
				else { f.nume = Math.abs(f1 * f3); f.denom = Math.abs(f2); }
			} else if (f1 < 0 && f2 < 0 && f3 < 0) { f.nume = f1; f.denom = f2 * f3; }
			else if (f1 < 0) { f.intprt = f1; f.nume = -f2; f.denom = f3; }
			else if (f2 < 0) { f.nume = -(f1 * f3); f.denom = Math.abs(f2); }
			else { f.nume = -f1; f.denom = Math.abs(f2 * f3); }
			setFrac(tn - 5, f, 4);
		} else if (tn >= 3 && isInt(tn - 1) && token[tn - 2].equals("/") && isInt(tn - 3)) {
			final long f1 = Long.parseLong(token[tn - 3]), f2 = Long.parseLong(token[tn - 1]);
			if (f2 == 0) return;
			final Frac f = new Frac();
			f.nume = Long.signum(f1) * Long.signum(f2) >= 0 ? Math.abs(f1) : -Math.abs(f1);
			f.denom = Math.abs(f2);
			setFrac(tn - 3, f, 2);
		}
	}

	private static boolean isInt(final int k) {
		return attr[k] == DEC && token[k].matches("-?[0-9]{1,18}");
	}

	private static void setFrac(final int k, final Frac f, final int drop) {
		fraction[k].assign(Frac.toProper(f));
		// The token text becomes the double value, which later stages use when they fall back to
		// real arithmetic.
		token[k] = Double.toString(Frac.toDouble(fraction[k]));
		attr[k] = FRAC;
		Frac.saveDecimal(fraction[k]);
		// Blanks the folded tokens, and lowering tn lets the next tokens overwrite those slots.
		for (int j = k + 1; j <= k + drop; j++) {
			token[j] = "";
			attr[j] = NONE;
		}
		tn -= drop;
	}

	// ---------------------------------------------------------------------------------------------
	// convToRPN
	// ---------------------------------------------------------------------------------------------

	/**
	 * Shunting-yard from token[0..tn) into the queue at bptr. Blank (attr 0) tokens are skipped,
	 * brackets left open are closed at the end and a surplus ")" is ignored. A comma pair ")(" in
	 * a call counts an argument; the function goes out with attr FUNC1/2/3 for 1/2/3 arguments.
	 */
	boolean convToRPN() {
		// i is declared outside the try so the catch can report the token being handled.
		int i = 0;
		try {
			int sp = 0;
			int last = tn - 1;
			while (last >= 0 && attr[last] == NONE) last--;
			for (i = 0; i < tn; i++) {
				final String t = token[i];
				final int a = attr[i];
				if (a == NONE) continue;
				if (t.equals("(")) {
					sp = push(sp, t, BKL, i);
				} else if (t.equals(")")) {
					while (sp > 0 && !opS[sp].equals("(")) sp = emitOp(sp);
					// A surplus ")" with no "(" on the stack is skipped.
					if (sp == 0) continue;
					sp--;
					// A ")" followed by "(" is the comma pair from parse; parse puts "･" between a
					// real ")(", so that case only appears when parse2nd was set.
					final boolean comma = i + 1 < tn && token[i + 1].equals("(") && attr[i + 1] != NONE;
					if (sp > 0 && isFunc(opS[sp], opA[sp])) {
						if (comma) {
							opN[sp]++;
							// ++i uses up the "(" of the pair, and the function stays on the stack
							// with one more argument counted.
							sp = push(sp, "(", BKL, ++i);
						} else {
							sp = emitOp(sp);
						}
					} else if (comma) {
						// A comma pair outside any function call fails at that token.
						throw new Fail(0, i);
					}
				} else if (t.equals("=") && i == last) {
					while (sp > 0) sp = opS[sp].equals("(") ? sp - 1 : emitOp(sp);
				} else if ((a & OPRND) != 0 || a == FUNC1 && t.equals("i")) {
					sp = operand(i, sp);
				} else if (a == FUNC1 && isPostfix(t)) {
					emit(t, FUNC1, i, null, null);
				} else if (isFunc(t, a) || a == LOPE1) {
					sp = push(sp, t, a, i);
				} else {
					// Pops while the stacked operator binds tighter, or equally tightly for
					// left-associative ones; "^" pops only on strictly higher precedence, so 2^3^2
					// becomes 2 3 2 ^ ^.
					final int p = prec(t, a);
					while (sp > 0 && !opS[sp].equals("(") && !isFunc(opS[sp], opA[sp])
							&& (prec(opS[sp], opA[sp]) > p || prec(opS[sp], opA[sp]) == p && !t.equals("^"))) sp = emitOp(sp);
					sp = push(sp, t, a, i);
				}
			}
			while (sp > 0) sp = opS[sp].equals("(") ? sp - 1 : emitOp(sp);
			return true;
		} catch (Fail e) {
			at(e.at);
			toast(e.msg);
		} catch (Exception e) {
			at(i);
			toast(R.string.parser_rpn_unexpected_error);
		}
		return false;
	}

	private static int operand(final int i, int sp) throws Fail {
		final String t = token[i], p = ptoken[i];
		final int a = attr[i];
		if (a == FUNC1 || a == VAR) {
			emit(t, a, i, null, null);
		} else if (a == CMPLX) {
			emit(t, a, i, null, cmplx[i]);
		} else if (a == MTRX) {
			if (findMatrix(t) == null) throw new Fail(R.string.parser_rpn_matrix_read_error, i);
			emit(t, a, i, null, null);
		} else if (a == FRAC) {
			// A fraction carries its exact value in fracBuff alongside the double text; a ptoken
			// override turns it into a plain decimal.
			if (p.isEmpty()) emit(t, a, i, fraction[i], null);
			else emit(p, DEC, i, null, null);
		} else if (a == DMS) {
			// DMS values go out as decimal degrees, from the typed text when it was kept.
			emit(!p.isEmpty() ? p : num(!dmsString[i].isEmpty() ? Dms.parseDms(dmsString[i]).degree
					: Double.parseDouble(t.replace("\u00b0", ""))), a, i, null, null);
		} else if (t.equals("-")) {
			// A lone "-" before a variable becomes the prefix function "-"; before an implicit
			// "･", as in "-(", it becomes "-1", so the product negates.
			int nx = i + 1;
			while (nx < tn && attr[nx] == NONE) nx++;
			if (nx < tn && attr[nx] == VAR) sp = push(sp, "-", FUNC1, i);
			else emit(nx < tn && token[nx].equals("\uff65") ? "-1" : "-", a, i, null, null);
		} else {
			// Constants are written out as full double text; bd() recognises π and е by this exact
			// text so calculateB can use exact values.
			emit(!p.isEmpty() ? p : t.equals("\u03c0") ? PI_S : t.equals("-\u03c0") ? "-" + PI_S : t.equals("\u0435") ? E_S
					: t.equals("-\u0435") ? "-" + E_S : t.equals("\u221e") ? "Infinity" : t.equals("-\u221e") ? "-Infinity" : t,
					a, i, null, null);
		}
		return sp;
	}

	private static int push(final int sp, final String t, final int a, final int i) {
		opS[sp + 1] = t;
		opA[sp + 1] = a;
		opI[sp + 1] = i;
		// Each pushed entry starts with one argument; only comma pairs raise it.
		opN[sp + 1] = 1;
		return sp + 1;
	}

	private static int emitOp(final int sp) throws Fail {
		int a = opA[sp];
		if (isFunc(opS[sp], a)) {
			// The attribute goes out by argument count, so two arguments give FUNC2 whatever list
			// the name came from; more than three fail.
			if (opN[sp] > 3) throw new Fail(0, opI[sp]);
			a = opN[sp] == 1 ? FUNC1 : opN[sp] == 2 ? FUNC2 : FUNC3;
		}
		emit(opS[sp], a, opI[sp], null, null);
		return sp - 1;
	}

	private static void emit(final String t, final int a, final int i, final Frac f, final Cmplx c) {
		calcBuff[bptr] = t;
		attrBuff[bptr] = a;
		idxBuff[bptr] = i;
		// Queue slots keep their own Frac and Cmplx objects and copy values in, zeroed when the
		// entry has none.
		fracBuff[bptr].assign(f == null ? ZERO_F : f);
		cmplxBuff[bptr].assign(c == null ? ZERO_C : c);
		bptr++;
	}

	/** Binding strength; "^" is right-associative, "not" and the sign of "-x" are prefixes; r∠θ is one number. */
	private static int prec(final String t, final int a) {
		if (a == LOPE1) return 5;
		if (a == LOPE2) return t.endsWith("or") ? (t.startsWith("x") ? 3 : 2) : 4;
		switch (t) {
			case "=": return 1;
			case "+": case "\u2212": return 6;
			case "\u2220": case "\uff65": return 9;
			case "-": return 10;
			case "@": return 11;
			case "^": return 12;
			default: return 8;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// calculate
	// ---------------------------------------------------------------------------------------------

	/**
	 * Evaluates calcBuff[0..bptr) (attr-0 entries are skipped). The result goes to pop*, to
	 * Main.buffer (full precision; "[k]" for a matrix in matrices[k]), Main.answer (the same number
	 * text for reals, fractions; Dms.toString, Cmplx.toString or Matrix.toString otherwise) and
	 * Main.ATTR_answer/ATTR_buffer.
	 */
	boolean calculate() {
		int i = -1;
		try {
			sptr = 0;
			for (i = 0; i < bptr; i++) {
				final int a = attrBuff[i];
				final String s = calcBuff[i];
				if (a == NONE) continue;
				// Operands carry the OPRND bit; LNG is never queued, because it only exists on the
				// stack.
				if ((a & OPRND) == OPRND) {
					push(load(i));
				} else if (a == FUNC1 && s.equals("i")) {
					push(cx(Cmplx.i));
				} else if (a == LOPE1) {
					push(logic(s, pop(i), null, i));
				} else if (isFunc(s, a) || a == FUNC1) {
					// Functions take as many stack values as their tag says, filled from the top
					// down, so v[0] is the first argument.
					final Val[] v = new Val[a == FUNC1 ? 1 : a == FUNC2 ? 2 : 3];
					for (int k = v.length - 1; k >= 0; k--) v[k] = pop(i);
					push(func(s, v, i));
				} else {
					// y is popped first, because it was pushed last as the right operand.
					final Val y = pop(i), x = pop(i);
					push(op(s, a, x, y, i));
				}
			}
			// More than one value left means operands with no operator between them; it is
			// reported at the last queue entry.
			if (sptr != 1) throw new Fail(0, bptr - 1);
			result(stack[1]);
			return true;
		} catch (Fail e) {
			report(e.msg, e.at);
		} catch (Exception e) {
			report(R.string.parser_calc_unexpected_error, i);
		}
		return false;
	}

	private static void push(final Val v) {
		stack[++sptr] = v;
	}

	private static Val pop(final int i) throws Fail {
		// Underflow, as in "2+=", is reported at the queue entry that needed the value.
		if (sptr < 1) throw new Fail(0, i);
		final Val v = stack[sptr];
		stack[sptr--] = null;
		return v;
	}

	private static Val load(final int i) throws Fail {
		final String s = calcBuff[i];
		final int a = attrBuff[i];
		try {
			switch (a) {
				case VAR:
					// A variable cannot be evaluated here, so the formula fails at that entry.
					throw new Fail(0, i);
				case MTRX: {
					final Matrix m = findMatrix(s);
					if (m == null) throw new Fail(R.string.parser_rpn_matrix_read_error, i);
					return mt(m);
				}
				case CMPLX:
					return cx(s.equals("\u221e*") ? Cmplx.INFINITY : s.equals("\u221ei") ? Cmplx.IP_INFINITY
							: s.equals("-\u221ei") ? Cmplx.IN_INFINITY : new Cmplx(cmplxBuff[i]));
				case FRAC:
					// A zero denominator means no fraction was attached, so the double text is
					// used.
					return fracBuff[i].denom != 0 ? fr(fracBuff[i]) : re(Double.parseDouble(s));
				case DMS:
					return dm(Dms.fromDegree(Double.parseDouble(s)));
				default:
					if (Main.mode != 2) return re(Double.parseDouble(s));
					// In logic mode a DEC literal is rounded half up to a whole number, and other
					// literals are read in radix attr - NUM, for example 0xd0 gives 16.
					return lg(a == DEC ? new BigDecimal(s).setScale(0, BigDecimal.ROUND_HALF_UP).longValue()
							: new BigInteger(s, a - NUM).longValue());
			}
		} catch (NumberFormatException e) {
			throw new Fail(0, i);
		}
	}

	private static Val op(final String s, final int a, final Val x, final Val y, final int i) throws Fail {
		// In logic mode every binary operator becomes integer logic, including + and ×.
		if (a == LOPE2 || Main.mode == 2) return logic(s, x, y, i);
		if (s.equals("^")) return pow(x, y, i);
		if (s.equals("\u2220")) return polar(x, y, i);
		if (s.equals("\u2022") || s.equals("\u2297") || s.equals("\u00a7")) return vector(s, x, y, i);
		// "=" subtracts, and ×, "･" and "@" all multiply; the chain below picks the richest type:
		// matrix, then complex, DMS, fraction and real.
		final int o = s.equals("+") ? ADD : s.equals("\u2212") || s.equals("=") ? SUB
				: s.equals("\u00f7") || s.equals("/") ? DIV : MUL;
		if (x.k == MTRX || y.k == MTRX) return matOp(o, x, y, i);
		if (x.k == CMPLX || y.k == CMPLX) return cx(cop(o, x, y));
		if (x.k == DMS || y.k == DMS) return dmsOp(o, x, y);
		if (x.k == FRAC || y.k == FRAC) return fracOp(o, x, y);
		return re(rop(o, x.x, y.x));
	}

	private static double rop(final int o, final double p, final double q) {
		return o == ADD ? p + q : o == SUB ? p - q : o == MUL ? p * q : p / q;
	}

	/** Fractions combine exactly with fractions and integers; an overflow falls back to doubles. */
	private static Val fracOp(final int o, final Val x, final Val y) {
		// The double result r is worked out first, both as the fallback and as a check on the
		// exact result.
		final double p = x.x, q = y.x, r = rop(o, p, q);
		// Stays exact only when the other operand is integer-valued; 1/3 + 0.5 falls back to a
		// double.
		if (x.k != FRAC && !equivInt(p) || y.k != FRAC && !equivInt(q) || o == DIV && q == 0) return re(r);
		final Frac f;
		if (x.k == FRAC && y.k == FRAC) {
			f = o == ADD ? Frac.add(x.f, y.f) : o == SUB ? Frac.sub(x.f, y.f)
					: o == MUL ? Frac.mul(x.f, y.f) : Frac.div(x.f, y.f);
		} else if (x.k == FRAC) {
			final long n = (long) q;
			f = o == ADD ? Frac.add(x.f, n) : o == SUB ? Frac.sub(x.f, n) : o == MUL ? Frac.mul(x.f, n) : Frac.div(x.f, n);
		} else {
			final long n = (long) p;
			f = o == ADD ? Frac.add(n, y.f) : o == SUB ? Frac.sub(n, y.f) : o == MUL ? Frac.mul(n, y.f) : Frac.div(n, y.f);
		}
		// A Frac result off the double by more than 1e-9 relative, or with a non-positive
		// denominator, is treated as overflow and the double is used; 1/3 + 2 stays 7/3.
		if (f.denom <= 0 || Math.abs(Frac.toDouble(f) - r) > 1e-9 * Math.max(1, Math.abs(r))) return re(r);
		return fr(f);
	}

	private static Val dmsOp(final int o, final Val x, final Val y) {
		// Two DMS values add or subtract to a DMS but multiply or divide to a plain number; with
		// an ordinary number, sums are plain and products DMS.
		if (x.k == DMS && y.k == DMS) {
			return o == ADD ? dm(Dms.add(x.d, y.d)) : o == SUB ? dm(Dms.sub(x.d, y.d))
					: re(o == MUL ? Dms.mul(x.d, y.d) : Dms.div(x.d, y.d));
		}
		if (x.k == DMS) {
			if (y.k == FRAC) {
				return o == ADD ? re(Dms.add(x.d, y.f)) : o == SUB ? re(Frac.sub(x.d, y.f))
						: o == MUL ? dm(Dms.mul(x.d, y.f)) : dm(Dms.div(x.d, y.f));
			}
			final double q = y.x;
			final boolean n = equivInt(q);
			switch (o) {
				case ADD: return re(n ? Dms.add(x.d, (long) q) : Dms.add(x.d, q));
				case SUB: return re(n ? Dms.sub(x.d, (long) q) : Dms.sub(x.d, q));
				case MUL: return dm(n ? Dms.mul(x.d, (long) q) : Dms.mul(x.d, q));
				default: return dm(n ? Dms.div(x.d, (long) q) : Dms.div(x.d, q));
			}
		}
		if (x.k == FRAC) {
			return o == ADD ? re(Dms.add(x.f, y.d)) : o == SUB ? re(Frac.sub(x.f, y.d))
					: o == MUL ? dm(Dms.mul(x.f, y.d)) : re(Dms.div(x.f, y.d));
		}
		final double p = x.x;
		final boolean n = equivInt(p);
		switch (o) {
			case ADD: return re(n ? Dms.add((long) p, y.d) : Dms.add(p, y.d));
			case SUB: return re(n ? Dms.sub((long) p, y.d) : Dms.sub(p, y.d));
			case MUL: return dm(n ? Dms.mul((long) p, y.d) : Dms.mul(p, y.d));
			default: return re(n ? Dms.div((long) p, y.d) : Dms.div(p, y.d));
		}
	}

	/** Complex arithmetic with the Cmplx overloads for real, fraction and DMS operands. */
	private static Cmplx cop(final int o, final Val x, final Val y) {
		if (x.k == CMPLX && y.k == CMPLX) {
			return o == ADD ? Cmplx.add(x.c, y.c) : o == SUB ? Cmplx.sub(x.c, y.c)
					: o == MUL ? Cmplx.mul(x.c, y.c) : Cmplx.div(x.c, y.c);
		}
		if (x.k == CMPLX) {
			final Cmplx z = x.c;
			if (y.k == FRAC) return o == ADD ? Cmplx.add(z, y.f) : o == SUB ? Cmplx.sub(z, y.f)
					: o == MUL ? Cmplx.mul(z, y.f) : Cmplx.div(z, y.f);
			if (y.k == DMS) return o == ADD ? Cmplx.add(z, y.d) : o == SUB ? Cmplx.sub(z, y.d)
					: o == MUL ? Cmplx.mul(z, y.d) : Cmplx.div(z, y.d);
			return o == ADD ? Cmplx.add(z, y.x) : o == SUB ? Cmplx.sub(z, y.x) : o == MUL ? Cmplx.mul(z, y.x) : Cmplx.div(z, y.x);
		}
		final Cmplx z = y.c;
		if (x.k == FRAC) return o == ADD ? Cmplx.add(x.f, z) : o == SUB ? Cmplx.sub(x.f, z)
				: o == MUL ? Cmplx.mul(x.f, z) : Cmplx.div(x.f, z);
		if (x.k == DMS) return o == ADD ? Cmplx.add(x.d, z) : o == SUB ? Cmplx.sub(x.d, z)
				: o == MUL ? Cmplx.mul(x.d, z) : Cmplx.div(x.d, z);
		return o == ADD ? Cmplx.add(x.x, z) : o == SUB ? Cmplx.sub(x.x, z) : o == MUL ? Cmplx.mul(x.x, z) : Cmplx.div(x.x, z);
	}

	private static Val pow(final Val x, final Val y, final int i) throws Fail {
		// A matrix power needs an integer exponent of at most 1e9 in size and a square matrix; a
		// negative exponent inverts first, so A^-2 is (A⁻¹)².
		if (x.k == MTRX) {
			if (y.k != DEC && y.k != FRAC || !equivInt(y.x) || Math.abs(y.x) > 1e9)
				throw new Fail(R.string.parser_matrix_illeagal_argument, i);
			if (x.m.row != x.m.col) throw new Fail(R.string.parser_matrix_not_square, i);
			int n = (int) y.x;
			Matrix m = x.m;
			if (n < 0) {
				invertible(m, i);
				m = Matrix.inverse(m);
				n = -n;
			}
			return mt(Matrix.power(m, n));
		}
		if (y.k == MTRX) throw new Fail(R.string.parser_matrix_operation_not_defined, i);
		if (x.k == CMPLX || y.k == CMPLX) {
			return cx(x.k == CMPLX && y.k == CMPLX ? Cmplx.pow(x.c, y.c)
					: x.k == CMPLX ? Cmplx.pow(x.c, y.x) : Cmplx.pow(x.x, y.c));
		}
		final double b = x.x, e = y.x;
		// Integer powers up to 64 of a fraction use repeated exact multiplication, so (1/2)^3
		// stays 1/8; a negative exponent takes the reciprocal last.
		if (x.k == FRAC && equivInt(e) && Math.abs(e) <= 64) {
			Val r = re(1);
			for (int k = 0; k < Math.abs(e); k++) r = fracOp(MUL, r, x);
			return e < 0 ? fracOp(DIV, re(1), r) : r;
		}
		final double r = Math.pow(b, e);
		// In mode 3 a NaN from a negative base, such as (-8)^0.5, is computed again as a complex
		// power.
		if (Double.isNaN(r) && b < 0 && Main.mode == 3) return cx(Cmplx.pow(b, new Cmplx(e)));
		return re(r);
	}

	/** r∠θ, θ in the unit Main.drg names (a DMS angle is in degrees). */
	private static Val polar(final Val x, final Val y, final int i) throws Fail {
		if (x.k == MTRX || y.k == MTRX) throw new Fail(R.string.parser_matrix_operation_not_defined, i);
		if (x.k == CMPLX || y.k == CMPLX) return cx(Cmplx.mul(toC(x), Cmplx.exp(Cmplx.mul(Cmplx.i, toRadC(toC(y))))));
		final boolean deg = y.k == DMS;
		// Going through trig keeps quarter turns exact: 2∠90 in DEG gives real part exactly 0.
		return cx(new Cmplx(x.x * trig("cos", y.x, deg), x.x * trig("sin", y.x, deg)));
	}

	/** Logic mode: integers of Main.word bits (two's complement). */
	private static Val logic(final String s, final Val x, final Val y, final int i) throws Fail {
		// A unary "not" has no y, so q is 0 and unused.
		final long p = lng(x, i), q = y == null ? 0 : lng(y, i);
		switch (s) {
			case "not": return lg(~p);
			case "and": return lg(p & q);
			case "nand": return lg(~(p & q));
			case "or": return lg(p | q);
			case "nor": return lg(~(p | q));
			case "xor": return lg(p ^ q);
			case "xnor": return lg(~(p ^ q));
			case "+": return lg(p + q);
			case "\u2212": case "=": return lg(p - q);
			case "\u00d7": case "\uff65": case "@": return lg(p * q);
			case "\u00f7": case "/":
				if (q == 0) throw new Fail(0, i);
				return lg(p / q);
			case "^":
				if (q < 0) throw new Fail(0, i);
				// Plain long multiplication would also wrap, but modPow keeps large exponents
				// cheap while giving the same low 64 bits.
				return lg(BigInteger.valueOf(p).modPow(BigInteger.valueOf(q), ADJUST_LONG).longValue());
			default: throw new Fail(0, i);
		}
	}

	private static long lng(final Val v, final int i) throws Fail {
		if (v.k == LNG) return v.n;
		if (v.k == CMPLX || v.k == MTRX || Double.isNaN(v.x) || Double.isInfinite(v.x)) throw new Fail(0, i);
		// ROUND_HALF_UP rounds away from zero, so 2.5 gives 3 and -2.5 gives -3.
		return new BigDecimal(v.x).setScale(0, BigDecimal.ROUND_HALF_UP).longValue();
	}

	private static Val func(final String f, final Val[] v, final int i) throws Fail {
		final Val a = v[0];
		final boolean sup = SUP.indexOf(f.charAt(0)) >= 0;
		// Logic mode supports only negation, superscript powers and a non-zero mod; every other
		// function fails.
		if (Main.mode == 2) {
			if (f.equals("-")) return lg(-lng(a, i));
			if (sup) return logic("^", a, lg(Long.parseLong(Methods.fromSup(f))), i);
			if (f.equals("mod") && v.length == 2 && lng(v[1], i) != 0) return lg(Math.floorMod(lng(a, i), lng(v[1], i)));
			throw new Fail(0, i);
		}
		// Negation and percent reuse op(), so they follow the same type rules, and a fraction
		// stays exact.
		if (f.equals("-")) return op("\u00d7", OPE, re(-1), a, i);
		if (f.equals("%")) return op("\u00f7", OPE, a, re(100), i);
		if (sup) return pow(a, re(Double.parseDouble(Methods.fromSup(f))), i);
		// Matrix function names are checked before any matrix test, so det of a scalar fails
		// inside matFunc with its own message.
		if (MATFUNCS.contains(" " + f + " ")) return matFunc(f, v, i);
		if (a.k == MTRX || v.length > 1 && v[1].k == MTRX) {
			if (v.length == 1 && f.equals("conj")) return mt(Matrix.conjugate(a.m));
			if (v.length == 1 && f.equals("rnd")) return mt(a.m.round());
			throw new Fail(R.string.parser_matrix_operation_not_defined, i);
		}
		if (v.length == 2) return func2(f, a, v[1], i);
		// A single argument must belong to a one-argument name; atan2 is allowed too, with a
		// complex argument.
		if (v.length != 1 || funcAttr(f) != FUNC1 && !f.equals("atan2")) throw new Fail(0, i);
		if (f.equals("!") || f.equals("!!")) {
			if (a.k == CMPLX) throw new Fail(0, i);
			return re(fact(a.x, f.length() == 2));
		}
		if (a.k == CMPLX) return cfunc(f, a.c, i);
		if (a.k == FRAC && f.equals("abs")) {
			final Frac g = new Frac(a.f);
			g.intprt = Math.abs(g.intprt);
			g.nume = Math.abs(g.nume);
			return fr(g);
		}
		final double r = rfunc(f, a.x, a.k == DMS, i);
		// In mode 3 a NaN from a real input in these functions is computed again in complex form,
		// so √(-4) gives 2i.
		if (Double.isNaN(r) && !Double.isNaN(a.x) && Main.mode == 3
				&& " asin acos acsc acosh atanh ln log log\u2082 \u221a ".contains(" " + f + " ")) return cfunc(f, toC(a), i);
		return re(r);
	}

	private static double fact(final double x, final boolean twice) {
		// A non-integer x! is Γ(x + 1), so 0.5! is Γ(1.5); a non-integer x!! is NaN.
		if (!equivInt(x)) return twice ? Double.NaN : Function2.Gamma(x + 1);
		if (x < 0) return Double.NaN;
		double r = 1;
		// Multiplies down by 1 or 2 while k > 1, so 5!! = 5 × 3 = 15, and stops once r becomes
		// infinite.
		for (double k = x; k > 1 && !Double.isInfinite(r); k -= twice ? 2 : 1) r *= k;
		return r;
	}

	private static double rfunc(final String f, final double x, final boolean deg, final int i) throws Fail {
		switch (f) {
			case "sin": case "cos": case "tan": case "csc": case "sec": case "cot": return trig(f, x, deg);
			// Inverse results go back to the angle unit; clean only rounds when that unit is not
			// radians.
			case "asin": return clean(!Main.drg.equals("RAD"), fromRad(Math.asin(x)));
			case "acos": return clean(!Main.drg.equals("RAD"), fromRad(Math.acos(x)));
			case "atan": return clean(!Main.drg.equals("RAD"), fromRad(Math.atan(x)));
			case "acsc": return clean(!Main.drg.equals("RAD"), fromRad(Math.asin(1 / x)));
			case "sinh": return Math.sinh(x);
			case "cosh": return Math.cosh(x);
			case "tanh": return Math.tanh(x);
			case "csch": return 1 / Math.sinh(x);
			case "sech": return 1 / Math.cosh(x);
			case "coth": return 1 / Math.tanh(x);
			// The sign and absolute value make asinh odd-symmetric, so negative inputs avoid the
			// cancellation in x + √(x² + 1).
			case "asinh": return Math.signum(x) * Math.log(Math.abs(x) + Math.sqrt(x * x + 1));
			case "acosh": return Math.log(x + Math.sqrt(x * x - 1));
			case "atanh": return 0.5 * Math.log((1 + x) / (1 - x));
			case "ln": return Math.log(x);
			case "log": return Math.log10(x);
			case "log\u2082": return Math.log(x) / Math.log(2);
			case "exp": return Math.exp(x);
			case "\u221a": return Math.sqrt(x);
			case "\u221b": return Math.cbrt(x);
			case "abs": return Math.abs(x);
			case "sgn": return Math.signum(x);
			case "ceil": return Math.ceil(x);
			case "floor": return Math.floor(x);
			// Adds 0.5 and floors, so 2.5 gives 3 and -2.5 gives -2; from 4.5e15 up x is returned
			// unchanged.
			case "rnd": case "cint": return Math.abs(x) < 4.5e15 ? Math.floor(x + 0.5) : x;
			case "\u0393": return Function2.Gamma(x);
			case "ln\u0393": return Function2.logGamma(x);
			case "arg": return Cmplx.arg(new Cmplx(x));
			case "Re": case "conj": return x;
			case "Im": return 0;
			default: throw new Fail(0, i);
		}
	}

	private static Val cfunc(final String f, final Cmplx z, final int i) throws Fail {
		switch (f) {
			// Trig arguments go to radians and inverse results come back, the same way as in the
			// real functions.
			case "sin": return cx(Cmplx.sin(toRadC(z)));
			case "cos": return cx(Cmplx.cos(toRadC(z)));
			case "tan": return cx(Cmplx.tan(toRadC(z)));
			case "csc": return cx(Cmplx.csc(toRadC(z)));
			case "sec": return cx(Cmplx.sec(toRadC(z)));
			case "cot": return cx(Cmplx.cot(toRadC(z)));
			case "asin": return cx(fromRadC(Cmplx.asin(z)));
			case "acos": return cx(fromRadC(Cmplx.acos(z)));
			case "atan": return cx(fromRadC(Cmplx.atan(z)));
			case "acsc": return cx(fromRadC(Cmplx.acsc(z)));
			case "atan2": return cx(fromRadC(Cmplx.atan2(z)));
			case "sinh": return cx(Cmplx.sinh(z));
			case "cosh": return cx(Cmplx.cosh(z));
			case "tanh": return cx(Cmplx.tanh(z));
			case "csch": return cx(Cmplx.csch(z));
			case "sech": return cx(Cmplx.sech(z));
			case "coth": return cx(Cmplx.coth(z));
			case "asinh": return cx(Cmplx.asinh(z));
			case "acosh": return cx(Cmplx.acosh(z));
			case "atanh": return cx(Cmplx.atanh(z));
			case "ln": return cx(Cmplx.log(z));
			case "log": return cx(Cmplx.log10(z));
			case "log\u2082": return cx(Cmplx.log2(z));
			case "exp": return cx(Cmplx.exp(z));
			case "\u221a": return cx(Cmplx.sqrt(z));
			case "\u221b": return cx(Cmplx.pow(z, 1.0 / 3));
			case "abs": return re(Cmplx.abs(z));
			case "arg": return re(Cmplx.arg(z));
			case "Re": return re(Cmplx.Re(z));
			case "Im": return re(Cmplx.Im(z));
			case "conj": return cx(Cmplx.conj(z));
			case "sgn": return cx(Cmplx.signum(z));
			case "ceil": return cx(Cmplx.ceil(z));
			case "floor": return cx(Cmplx.floor(z));
			case "rnd": return cx(Cmplx.round(z));
			case "cint": return cx(Cmplx.cint(z));
			default: throw new Fail(0, i);
		}
	}

	private static Val func2(final String f, final Val a, final Val b, final int i) throws Fail {
		if (a.k == CMPLX || b.k == CMPLX) {
			switch (f) {
				// With a complex operand only log, hypot and atan2 are defined.
				case "log": return cx(Cmplx.log(toC(a), toC(b)));
				case "hypot": return cx(Cmplx.hypot(toC(a), toC(b)));
				case "atan2":
					return cx(fromRadC(a.k == CMPLX && b.k == CMPLX ? Cmplx.atan2(a.c, b.c)
							: a.k == CMPLX ? Cmplx.atan2(a.c, b.x) : Cmplx.atan2(a.x, b.c)));
				default: throw new Fail(0, i);
			}
		}
		final double x = a.x, y = b.x;
		final boolean ints = equivInt(x) && equivInt(y);
		switch (f) {
			case "nCr": return re(Function1.comb(x, y));
			case "nPr": return re(ints && x >= 0 && y >= 0 ? Function1.perm(x, y) : Double.NaN);
			case "gcd": return re(!ints ? Double.NaN : y == 0 ? Math.abs(x) : Function1.gcd((long) x, (long) y));
			case "lcm": return re(!ints ? Double.NaN : x == 0 || y == 0 ? 0 : Math.abs(Function1.lcm((long) x, (long) y)));
			// Floored modulus: mod(-7, 3) = -7 - 3 × floor(-2.33) = 2, so the result takes the
			// divisor's sign.
			case "mod": return re(y == 0 ? Double.NaN : x - y * Math.floor(x / y));
			case "atan2": return re(fromRad(Math.atan2(x, y)));
			case "hypot": return re(Math.hypot(x, y));
			case "log": {
				// The first argument is the base: log(2, 8) = ln 8 / ln 2 = 3.
				final double r = Math.log(y) / Math.log(x);
				if (Double.isNaN(r) && Main.mode == 3) return cx(Cmplx.log(toC(a), toC(b)));
				return re(r);
			}
			default: throw new Fail(0, i);
		}
	}

	/** sin … cot of x in Main.drg (deg: x in degrees), exact at quarter turns. */
	private static double trig(final String f, final double x, final boolean deg) {
		// q is a quarter turn in the active unit; radians get 0 and never use the exact path.
		final double q = deg || Main.drg.equals("DEG") ? 90 : Main.drg.equals("GRAD") ? 100 : 0;
		double s, c;
		if (q != 0 && Math.abs(x) < 1e15 && x % q == 0) {
			// Normalises the quarter index into 0 to 3: x = -90 in DEG gives (-1 % 4 + 4) % 4 = 3,
			// so sin is -1.
			final int k = (int) (((x / q) % 4 + 4) % 4);
			s = k == 1 ? 1 : k == 3 ? -1 : 0;
			c = k == 0 ? 1 : k == 2 ? -1 : 0;
		} else {
			final double r = deg ? Math.toRadians(x) : toRad(x);
			s = Math.sin(r);
			c = Math.cos(r);
		}
		final boolean on = q != 0;
		switch (f) {
			case "sin": return clean(on, s);
			case "cos": return clean(on, c);
			// A cosine of exactly 0, as at 90 degrees, makes tan and sec NaN rather than a huge
			// number.
			case "tan": return c == 0 ? Double.NaN : clean(on, s / c);
			case "csc": return s == 0 ? Double.NaN : clean(on, 1 / s);
			case "sec": return c == 0 ? Double.NaN : clean(on, 1 / c);
			default: return s == 0 ? Double.NaN : clean(on, c / s);
		}
	}

	/** Angles in degrees or grads: rounds to 15 significant digits, so that sin(30) gives 0.5. */
	private static double clean(final boolean on, final double r) {
		// new BigDecimal(r) holds the exact binary value, so a result such as 0.49999999999999994
		// rounds to 15 digits before converting back.
		return !on || Double.isNaN(r) || Double.isInfinite(r) || r == 0 ? r
				: new BigDecimal(r).round(new MathContext(15)).doubleValue();
	}

	private static double toRad(final double x) {
		return Main.drg.equals("DEG") ? Math.toRadians(x) : Main.drg.equals("GRAD") ? x * Math.PI / 200 : x;
	}

	private static double fromRad(final double r) {
		return Main.drg.equals("DEG") ? Math.toDegrees(r) : Main.drg.equals("GRAD") ? r * 200 / Math.PI : r;
	}

	private static Cmplx toRadC(final Cmplx z) {
		// Multiplies by the size of one unit in radians, π/180 in DEG.
		return Main.drg.equals("RAD") ? z : Cmplx.mul(z, toRad(1));
	}

	private static Cmplx fromRadC(final Cmplx z) {
		return Main.drg.equals("RAD") ? z : Cmplx.mul(z, fromRad(1));
	}

	// --- matrices ---

	private static Matrix findMatrix(final String s) {
		if (s.length() < 3) return null;
		// Strips the brackets: a name from Main.matName is tried first, then a single digit picks
		// a result slot, so "[3]" reads matrices[3], as result() writes in Main.buffer.
		final String name = s.substring(1, s.length() - 1);
		for (int k = 0; k < Main.matName.length; k++)
			if (name.equals(Main.matName[k])
					&& Main.matrices[k] != null && Main.matrices[k].elmt != null) return Main.matrices[k];
		if (name.matches("[0-9]") && matrices[name.charAt(0) - '0'].elmt != null) return matrices[name.charAt(0) - '0'];
		return null;
	}

	private static Val matOp(final int o, final Val x, final Val y, final int i) throws Fail {
		if (x.k == MTRX && y.k == MTRX) {
			final Matrix p = x.m, q = y.m;
			if (o == DIV) throw new Fail(R.string.parser_matrix_operation_not_defined, i);
			// Products need p.col = q.row; sums and differences need equal shapes.
			if (o == MUL ? p.col != q.row : p.row != q.row || p.col != q.col)
					throw new Fail(R.string.parser_matrix_col_row_unmatch, i);
			return mt(o == ADD ? Matrix.add(p, q) : o == SUB ? Matrix.sub(p, q) : Matrix.mul(p, q));
		}
		// A matrix and a scalar only multiply, or divide with the matrix on the left.
		if (o == ADD || o == SUB) throw new Fail(R.string.parser_matrix_type_different, i);
		if (x.k == MTRX) {
			if (o == MUL) return mt(y.k == CMPLX ? Matrix.mul(x.m, y.c)
					: y.k == FRAC ? Matrix.mul(x.m, y.f) : Matrix.mul(x.m, y.x));
			return mt(y.k == CMPLX ? Matrix.div(x.m, y.c) : y.k == FRAC ? Matrix.div(x.m, y.f) : Matrix.div(x.m, y.x));
		}
		if (o == DIV) throw new Fail(R.string.parser_matrix_operation_not_defined, i);
		return mt(x.k == CMPLX ? Matrix.mul(x.c, y.m) : x.k == FRAC ? Matrix.mul(x.f, y.m) : Matrix.mul(x.x, y.m));
	}

	/** • inner, ⊗ outer and § cross product of vectors (a row vector is taken as a column). */
	private static Val vector(final String s, final Val x, final Val y, final int i) throws Fail {
		if (x.k != MTRX || y.k != MTRX) throw new Fail(R.string.parser_vector_illeagal_argument, i);
		final Matrix p = column(x.m, i), q = column(y.m, i);
		if (s.equals("\u2297")) return mt(Matrix.outerProduct(p, q));
		// The outer product accepts any two lengths; inner needs equal lengths and cross needs two
		// 3-vectors.
		if (p.row != q.row || s.equals("\u00a7") && p.row != 3) throw new Fail(R.string.parser_vector_illeagal_order, i);
		return s.equals("\u2022") ? me(Matrix.innerProduct(p, q)) : mt(Matrix.crossProduct(p, q));
	}

	private static Matrix column(final Matrix m, final int i) throws Fail {
		if (m.col == 1) return m;
		if (m.row == 1) return Matrix.transpose(m);
		throw new Fail(R.string.parser_vector_illeagal_argument, i);
	}

	private static void invertible(final Matrix m, final int i) throws Fail {
		double big = 0;
		// big is the largest r field of any element; the determinant's r must exceed 1e-14 ×
		// big^n, so a 2 × 2 with entries up to 10 needs more than 1e-12.
		for (int r = 0; r < m.row; r++) for (int c = 0; c < m.col; c++) big = Math.max(big, m.elmt[r][c].cmplx.r);
		if (!(Matrix.det(m).cmplx.r > 1e-14 * Math.pow(big, m.row))) throw new Fail(R.string.parser_matrix_not_invertible, i);
	}

	/**
	 * Matrix functions. Decompositions take an optional part number: eigen 1 values, 2 vectors;
	 * diag 1 P, 2 D, 3 P⁻¹; ludcp 1 L, 2 U, 3 P; qrdcp 1 Q, 2 R; chdcp 1 L, 2 Lᴴ; svdcp 1 U, 2 Σ, 3 V.
	 */
	private static Val matFunc(final String f, final Val[] v, final int i) throws Fail {
		if (v[0].k != MTRX) throw new Fail(R.string.parser_matrix_illeagal_argument, i);
		final Matrix m = v[0].m;
		if (f.equals("hconcat") || f.equals("vconcat")) {
			if (v.length != 2 || v[1].k != MTRX) throw new Fail(R.string.parser_matrix_illeagal_argument, i);
			final Matrix n = v[1].m;
			if (f.equals("hconcat") ? m.row != n.row : m.col != n.col) throw new Fail(R.string.parser_matrix_col_row_unmatch, i);
			return mt(f.equals("hconcat") ? Matrix.hconcat(m, n) : Matrix.vconcat(m, n));
		}
		// The digit after a DECOMP name is its part count: for "diag" the character after " diag"
		// is '3'.
		final int d = DECOMP.indexOf(" " + f);
		final int parts = d < 0 ? 1 : DECOMP.charAt(d + f.length() + 1) - '0';
		int part = 1;
		if (v.length == 2) {
			// The part number must be an integer DEC value, and only decomposition names take one.
			if (d < 0 || v[1].k != DEC || !equivInt(v[1].x)) throw new Fail(R.string.parser_matrix_illeagal_argument, i);
			part = (int) v[1].x;
		}
		if (v.length > 2 || part < 1 || part > parts) throw new Fail(R.string.parser_matrix_illeagal_argument, i);
		// The first switch handles functions valid for any shape; the rest need a square matrix.
		final boolean square = m.row == m.col;
		switch (f) {
			case "trns": return mt(Matrix.transpose(m));
			case "rank": return re(Matrix.rank(m));
			case "sval": return mt(Matrix.singularValue(m));
			// norm applies to vectors only; column() fails on any other shape.
			case "norm": return re(Matrix.norm(column(m, i)));
			case "isSym": return re(m.isSymmetric() ? 1 : 0);
			case "isOrth": return re(m.isOrthogonal() ? 1 : 0);
			case "isHerm": return re(m.isHermitian() ? 1 : 0);
			case "isUnit": return re(m.isUnitary() ? 1 : 0);
			case "isPD": return re(square && m.isPositiveDefinite() ? 1 : 0);
			case "solve":
				if (m.col != m.row + 1) throw new Fail(R.string.parser_matrix_not_augmented, i);
				return mt(Matrix.solveSimultaneousEquations(m));
			case "ludcp": {
				final Matrix p = Matrix.LUdecomp(m, 3);
				return mt(part == 3 ? p : Matrix.LUdecomp(m, part));
			}
			case "qrdcp": {
				final Matrix r = Matrix.QRdecomp(m, 2);
				return mt(part == 2 ? r : Matrix.QRdecomp(m, 1));
			}
			case "svdcp": {
				final Matrix w = Matrix.SVdecomp(m, 3);
				return mt(part == 3 ? w : Matrix.SVdecomp(m, part));
			}
			default:
		}
		if (!square) throw new Fail(R.string.parser_matrix_not_square, i);
		switch (f) {
			case "det": return me(Matrix.det(m));
			case "trce": return me(Matrix.trace(m));
			case "adjt": return mt(Matrix.adjoint(m));
			case "gram": return mt(Matrix.gramschmidt(m));
			case "inv":
				invertible(m, i);
				return mt(Matrix.inverse(m));
			case "eigen": {
				final Matrix e = Matrix.eigen(m, 2);
				return mt(part == 2 ? e : Matrix.eigen(m, 1));
			}
			case "diag": {
				final Matrix p = Matrix.diag(m, 3);
				return mt(part == 3 ? p : Matrix.diag(m, part));
			}
			case "chdcp": {
				// Cholesky needs a Hermitian, positive definite matrix, and each failure has its
				// own message.
				if (!m.isHermitian()) throw new Fail(R.string.parser_matrix_not_hermitian, i);
				if (!m.isPositiveDefinite()) throw new Fail(R.string.parser_matrix_not_positive_definite, i);
				final Matrix h = Matrix.Choleskydecomp(m, 2);
				return mt(part == 2 ? h : Matrix.Choleskydecomp(m, 1));
			}
			default: throw new Fail(0, i);
		}
	}

	// --- values ---

	private static Val re(final double x) {
		return new Val(DEC, x, 0, null, null, null, null);
	}

	private static Val lg(long n) {
		final int w = Main.word;
		if (w > 0 && w < 64) {
			// Keeps the low w bits and reads them as signed: w = 8 turns 200 into 200 - 256 = -56.
			// A width of 64 or over leaves n as is.
			n &= (1L << w) - 1;
			if (n >= 1L << (w - 1)) n -= 1L << w;
		}
		return new Val(LNG, n, n, null, null, null, null);
	}

	private static Val fr(final Frac f) {
		// A zero denominator with a zero numerator is the integer part; any other zero denominator
		// is NaN.
		if (f.denom == 0) return re(f.nume == 0 ? f.intprt : Double.NaN);
		final Frac g = Frac.toProper(f);
		// Whole results such as 4/2 become plain reals.
		if (g.nume == 0) return re(g.intprt);
		return new Val(FRAC, Frac.toDouble(g), 0, g, null, null, null);
	}

	private static Val dm(final Dms d) {
		return new Val(DMS, d.degree, 0, null, d, null, null);
	}

	/** A complex value with no imaginary part (or at an angle of 0 or π) becomes real. */
	private static Val cx(Cmplx c) {
		// roundToZero is skipped for an infinite or NaN r.
		if (!Double.isNaN(c.r) && !Double.isInfinite(c.r)) c = Cmplx.roundToZero(c);
		// A zero imaginary part, a zero r, or an angle within 1e-15 of a multiple of π collapses
		// to a real value.
		if (c.y == 0 || c.r == 0 || Math.abs(c.th % Math.PI) <= 1e-15 || Math.abs(Math.abs(c.th % Math.PI) - Math.PI) <= 1e-15)
			return re(c.x);
		return new Val(CMPLX, c.x, 0, null, null, c, null);
	}

	private static Val mt(final Matrix m) {
		return new Val(MTRX, 0, 0, null, null, null, m);
	}

	private static Val me(final MatElement e) {
		// Matrix elements keep their own type, so det of an integer matrix can be a fraction or a
		// complex value.
		return e.kind == FRAC ? fr(e.frac) : e.kind == CMPLX ? cx(e.cmplx) : re(e.value);
	}

	private static Cmplx toC(final Val v) {
		return v.k == CMPLX ? v.c : v.k == FRAC ? new Cmplx(v.f) : equivInt(v.x) ? new Cmplx((long) v.x) : new Cmplx(v.x);
	}

	private static String num(final double x) {
		// Integer values below 1e15 print without ".0": 3.0 gives "3".
		return equivInt(x) && Math.abs(x) < 1e15 ? Long.toString((long) x) : Double.toString(x);
	}

	private static void result(final Val v) {
		String answer;
		switch (v.k) {
			case LNG:
				popS = Long.toString(v.n);
				popA = DEC;
				answer = popS;
				break;
			case FRAC:
				popF.assign(v.f);
				Frac.saveDecimal(popF);
				popS = Double.toString(v.x);
				popA = FRAC;
				answer = popS;
				break;
			case DMS:
				popD.assign(v.d);
				popS = num(v.x);
				popA = DMS;
				answer = Dms.toString(popD);
				break;
			case CMPLX:
				popC.assign(v.c);
				popS = Cmplx.toStringPrecise1(v.c);
				popA = CMPLX;
				answer = Cmplx.toString(new Cmplx(v.c));
				break;
			case MTRX:
				// Each matrix answer takes the next of ten slots, so up to ten recent results stay
				// reachable as "[0]" to "[9]", and the eleventh overwrites the oldest.
				matSlot = (matSlot + 1) % matrices.length;
				matrices[matSlot] = new Matrix(v.m);
				popS = "[" + matSlot + "]";
				popA = MTRX;
				answer = Matrix.toString(v.m);
				break;
			default:
				popS = num(v.x);
				popA = DEC;
				answer = popS;
		}
		Main.buffer = popS;
		Main.answer = answer;
		Main.ATTR_answer = popA;
		Main.ATTR_buffer = popA;
	}

	private static void report(final int msg, final int q) {
		// Queue indices outside the buffer, such as -1 before the loop starts, give an unknown
		// position.
		at(q >= 0 && q < BUFF_SIZE ? idxBuff[q] : -1);
		toast(msg);
	}

	/** Main.errorPos/errorItem for token t (-1: position unknown). */
	private static void at(final int t) {
		if (t < 0 || t >= TOKEN_NUM) {
			Main.errorPos = -1;
			Main.errorItem = "";
			return;
		}
		Main.errorPos = tpos[t];
		// Shows what the user typed: the DMS text or the fraction in edit format, and nothing for
		// an implicit "･".
		Main.errorItem = attr[t] == DMS && !dmsString[t].isEmpty() ? dmsString[t]
				: attr[t] == FRAC ? Frac.toEditFormat(new Frac(fraction[t])) : token[t].equals("\uff65") ? "" : token[t];
	}

	private static void toast(final int id) {
		// Message 0 marks an error that only records its position.
		if (id == 0 || !errorTrace) return;
		try {
			Main.toast = ToastL.makeText(Main.context, id, Toast.LENGTH_LONG, 18f);
			Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
			Main.toast.show();
		} catch (Exception e) {
			// without a context the message is dropped; the false return still reports the error
		}
	}

	// ---------------------------------------------------------------------------------------------
	// calculateB
	// ---------------------------------------------------------------------------------------------

	/** BigDecimal evaluation of the queue for real values; the result is in bpopS/bpopA. */
	boolean calculateB() {
		try {
			bsptr = 0;
			for (int i = 0; i < bptr; i++) {
				final int a = attrBuff[i];
				final String s = calcBuff[i];
				if (a == NONE) continue;
				final BigDecimal r;
				if ((a & OPRND) == OPRND) {
					// Variables, matrices and complex values are outside this path, so false tells
					// the caller to keep the double result.
					if (a == VAR || a == MTRX || a == CMPLX) return false;
					// Fractions are turned into an improper numerator divided by the denominator
					// at MathB.mc precision, so 1/3 keeps full precision.
					r = a == FRAC && fracBuff[i].denom != 0 ? new BigDecimal(Frac.toImproper(fracBuff[i]).nume)
							.divide(new BigDecimal(fracBuff[i].denom), MathB.mc) : bd(s);
				} else if (a == FUNC1 || isFunc(s, a)) {
					final BigDecimal[] v = new BigDecimal[a == FUNC1 ? 1 : a == FUNC2 ? 2 : 3];
					for (int k = v.length - 1; k >= 0; k--) v[k] = bpop();
					r = funcB(s, v);
				} else {
					final BigDecimal y = bpop(), x = bpop();
					r = opB(s, x, y);
				}
				// A null from opB or funcB, which covers logic words and matrix functions, stops
				// the whole evaluation.
				if (r == null) return false;
				// Values wait on the stack as strings and are read again with MathB.mc by bpop.
				bstackS[++bsptr] = r.toString();
				bstackA[bsptr] = DEC;
			}
			if (bsptr != 1) return false;
			bpopS = bstackS[1];
			bpopA = DEC;
			// A NaN result counts as failure.
			return new BigDecimal(bpopS, MathB.mc).compareTo(MathB.NaN) != 0;
		} catch (Exception e) {
			return false;
		}
	}

	private static BigDecimal bpop() {
		if (bsptr < 1) throw new IllegalStateException();
		// Reading back rounds the value to MathB.mc, and the slot is cleared.
		final BigDecimal v = new BigDecimal(bstackS[bsptr], MathB.mc);
		bstackS[bsptr] = "";
		bstackA[bsptr--] = NONE;
		return v;
	}

	private static BigDecimal bd(final String s) {
		switch (s) {
			case "Infinity": return MathB.POSITIVE_INFINITY;
			case "-Infinity": return MathB.NEGATIVE_INFINITY;
			default:
				// Matches the exact text operand() emitted for π and е, so they get full precision
				// and not the 16 digits of a double.
				if (s.equals(PI_S)) return MathB.bdPI;
				if (s.equals("-" + PI_S)) return MathB.bdPI.negate();
				if (s.equals(E_S)) return MathB.exp(MathB.bd1);
				if (s.equals("-" + E_S)) return MathB.exp(MathB.bd1).negate();
				return new BigDecimal(s, MathB.mc);
		}
	}

	private static BigDecimal opB(final String s, final BigDecimal x, final BigDecimal y) {
		switch (s) {
			case "+": return x.add(y, MathB.mc);
			case "\u2212": case "=": return x.subtract(y, MathB.mc);
			case "\u00d7": case "\uff65": case "@": return x.multiply(y, MathB.mc);
			case "\u00f7": case "/": return x.divide(y, MathB.mc);
			case "^": return MathB.pow(x, y);
			default: return null;
		}
	}

	private static BigDecimal funcB(final String f, final BigDecimal[] v) {
		final BigDecimal x = v[0], one = MathB.bd1;
		if (v.length == 2) {
			final BigDecimal y = v[1];
			switch (f) {
				case "nCr": return Function1.comb(x, y);
				case "nPr": return Function1.perm(x, y);
				case "gcd": return Function1.gcd(x, y);
				case "lcm": return Function1.lcm(x, y);
				// Floored modulus, as in func2, so mod(-7, 3) is 2.
				case "mod": return x.subtract(y.multiply(MathB.floor(x.divide(y, MathB.mc)), MathB.mc), MathB.mc);
				case "atan2": return fromRadB(MathB.atan2(x, y));
				case "hypot": return MathB.hypot(x, y);
				case "log": return MathB.log(x, y);
				default: return null;
			}
		}
		if (v.length != 1) return null;
		// A superscript power token raises x to the exponent read from the superscript digits.
		if (SUP.indexOf(f.charAt(0)) >= 0) return MathB.pow(x, new BigDecimal(Methods.fromSup(f)));
		switch (f) {
			case "-": return x.negate(MathB.mc);
			case "%": return x.divide(new BigDecimal(100), MathB.mc);
			case "!": return Function1.factorial(x);
			case "!!": return Function1.factorial2(x);
			case "sin": return MathB.sin(toRadB(x));
			case "cos": return MathB.cos(toRadB(x));
			case "tan": return MathB.tan(toRadB(x));
			case "csc": return one.divide(MathB.sin(toRadB(x)), MathB.mc);
			case "sec": return one.divide(MathB.cos(toRadB(x)), MathB.mc);
			case "cot": return one.divide(MathB.tan(toRadB(x)), MathB.mc);
			case "asin": return fromRadB(MathB.asin(x));
			case "acos": return fromRadB(MathB.acos(x));
			case "atan": return fromRadB(MathB.atan(x));
			case "acsc": return fromRadB(MathB.asin(one.divide(x, MathB.mc)));
			case "sinh": return MathB.sinh(x);
			case "cosh": return MathB.cosh(x);
			case "tanh": return MathB.tanh(x);
			case "csch": return one.divide(MathB.sinh(x), MathB.mc);
			case "sech": return one.divide(MathB.cosh(x), MathB.mc);
			case "coth": return one.divide(MathB.tanh(x), MathB.mc);
			case "asinh": return MathB.asinh(x);
			case "acosh": return MathB.acosh(x);
			case "atanh": return MathB.atanh(x);
			case "ln": return MathB.log(x);
			case "log": return MathB.log10(x);
			case "log\u2082": return MathB.log(MathB.bd2, x);
			case "exp": return MathB.exp(x);
			case "\u221a": return MathB.sqrt(x);
			case "\u221b": return MathB.cbrt(x);
			case "abs": return MathB.abs(x);
			case "sgn": return MathB.signum(x);
			case "ceil": return MathB.ceil(x);
			case "floor": return MathB.floor(x);
			case "rnd": return MathB.round(x);
			case "cint": return MathB.bint(x);
			case "Re": case "conj": return x;
			case "Im": return MathB.bd0;
			default: return null;
		}
	}

	private static BigDecimal toRadB(final BigDecimal x) {
		return Main.drg.equals("DEG") ? MathB.toRadians(x) : Main.drg.equals("GRAD")
				? x.multiply(MathB.bdPI, MathB.mc).divide(MathB.bd200, MathB.mc) : x;
	}

	private static BigDecimal fromRadB(final BigDecimal r) {
		return Main.drg.equals("DEG") ? MathB.toDegrees(r) : Main.drg.equals("GRAD")
				? r.multiply(MathB.bd200, MathB.mc).divide(MathB.bdPI, MathB.mc) : r;
	}

	// ---------------------------------------------------------------------------------------------
	// state
	// ---------------------------------------------------------------------------------------------

	/** Resets tokens, queue and stacks, and the variable list; ptoken and pop* are kept. */
	void clear() {
		// Keeps ptoken and the pop results; clearPtoken is separate.
		clearWithoutVariables();
		vn = 0;
		for (int i = 0; i < variable.length; i++) variable[i] = "";
	}

	void clearWithoutVariables() {
		resetTokens();
		for (int i = 0; i < BUFF_SIZE; i++) {
			calcBuff[i] = "";
			attrBuff[i] = NONE;
			idxBuff[i] = -1;
			fracBuff[i].assign(ZERO_F);
			cmplxBuff[i].assign(ZERO_C);
			stack[i] = null;
		}
		bptr = 0;
		sptr = 0;
		for (int i = 0; i < STACK_SIZE; i++) {
			bstackS[i] = "";
			bstackA[i] = NONE;
		}
		bsptr = 0;
		bpopS = "";
		bpopA = NONE;
	}

	void clearPtoken() {
		for (int i = 0; i < TOKEN_NUM; i++) ptoken[i] = "";
	}

	private static void resetTokens() {
		for (int i = 0; i < TOKEN_NUM; i++) {
			token[i] = "";
			attr[i] = NONE;
			tpos[i] = 0;
			dmsString[i] = "";
			fraction[i].assign(ZERO_F);
			cmplx[i].assign(ZERO_C);
		}
		tn = 0;
		lit = false;
	}

	/** Keeps one deep copy of tokens, queue and variables for restore(). */
	void backup() {
		// A later backup replaces the earlier one; only one snapshot exists.
		snap = new Snap();
	}

	void restore() {
		if (snap != null) snap.put();
	}

	private static final class Snap {
		/**
		 * The String and int arrays are shallow clones, which is enough because their elements are
		 * not changed in place.
		 */
		final String[] tk = token.clone(), pt = ptoken.clone(), ds = dmsString.clone(),
				cb = calcBuff.clone(), vr = variable.clone();
		final int[] at = attr.clone(), tp = tpos.clone(), ab = attrBuff.clone(), ib = idxBuff.clone();
		/**
		 * Frac and Cmplx entries are copied one by one, because the live arrays are changed in
		 * place through assign.
		 */
		final Frac[] fr = new Frac[TOKEN_NUM], fb = new Frac[BUFF_SIZE];
		final Cmplx[] cx = new Cmplx[TOKEN_NUM], cb2 = new Cmplx[BUFF_SIZE];
		final int n = tn, b = bptr, v = vn;

		Snap() {
			for (int i = 0; i < TOKEN_NUM; i++) { fr[i] = new Frac(fraction[i]); cx[i] = new Cmplx(cmplx[i]); }
			for (int i = 0; i < BUFF_SIZE; i++) { fb[i] = new Frac(fracBuff[i]); cb2[i] = new Cmplx(cmplxBuff[i]); }
		}

		/**
		 * Values are assigned into the existing objects, so references held elsewhere stay valid;
		 * the value stacks, pop fields and lit are not restored.
		 */
		void put() {
			System.arraycopy(tk, 0, token, 0, TOKEN_NUM);
			System.arraycopy(pt, 0, ptoken, 0, TOKEN_NUM);
			System.arraycopy(ds, 0, dmsString, 0, TOKEN_NUM);
			System.arraycopy(at, 0, attr, 0, TOKEN_NUM);
			System.arraycopy(tp, 0, tpos, 0, TOKEN_NUM);
			System.arraycopy(cb, 0, calcBuff, 0, BUFF_SIZE);
			System.arraycopy(ab, 0, attrBuff, 0, BUFF_SIZE);
			System.arraycopy(ib, 0, idxBuff, 0, BUFF_SIZE);
			System.arraycopy(vr, 0, variable, 0, variable.length);
			for (int i = 0; i < TOKEN_NUM; i++) { fraction[i].assign(fr[i]); cmplx[i].assign(cx[i]); }
			for (int i = 0; i < BUFF_SIZE; i++) { fracBuff[i].assign(fb[i]); cmplxBuff[i].assign(cb2[i]); }
			tn = n;
			bptr = b;
			vn = v;
		}
	}

	static boolean equivInt(final double x) {
		// Whole and within long range: 3.0 is true, 2.5 false, 1e19 false, and NaN or infinity
		// false.
		return (!Double.isInfinite(x) && !Double.isNaN(x) && Math.ceil(x) - Math.floor(x) == 0.
				&& Long.MIN_VALUE <= x && x <= Long.MAX_VALUE);
	}

	static boolean equivInt(final BigDecimal x) {
		// Zero is accepted directly; otherwise trailing zeros are stripped, so 3.00 is whole and
		// 2.50 is not.
		return x.signum() == 0 || x.stripTrailingZeros().scale() <= 0;
	}
}
