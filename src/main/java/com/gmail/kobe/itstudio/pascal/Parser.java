package com.gmail.kobe.itstudio.pascal;

import java.math.BigDecimal;
import java.math.BigInteger;

/** Formula evaluator (skeleton: members only; evaluation follows). */
class Parser {
	static final int TOKEN_NUM = 100;
	static final int BUFF_SIZE = 100;
	static final int STACK_SIZE = 20;

	static final String[] token = new String[TOKEN_NUM];
	static final int[] attr = new int[TOKEN_NUM];
	static final String[] ptoken = new String[TOKEN_NUM];
	static final String[] dmsString = new String[TOKEN_NUM];
	static final Frac[] fraction = new Frac[TOKEN_NUM];
	static final Cmplx[] cmplx = new Cmplx[TOKEN_NUM];
	static int tn;
	static final String[] calcBuff = new String[BUFF_SIZE];
	static final int[] attrBuff = new int[BUFF_SIZE];
	static final Frac[] fracBuff = new Frac[BUFF_SIZE];
	static final Cmplx[] cmplxBuff = new Cmplx[BUFF_SIZE];
	static int bptr;
	static String popS = "";
	static int popA;
	static Frac popF = new Frac();
	static Cmplx popC = new Cmplx();
	static Dms popD = new Dms();
	static String popT = "";
	static final String[] bstackS = new String[STACK_SIZE];
	static final int[] bstackA = new int[STACK_SIZE];
	static int bsptr;
	static String bpopS = "";
	static int bpopA;
	static int vn;
	static final String[] variable = new String[10];
	static long mask, maxval, adjust;
	static final BigInteger ADJUST_LONG = BigInteger.ONE.shiftLeft(64);
	static boolean parse2nd;
	static boolean errorTrace = true;
	static Frac initFrac = new Frac();
	static final Matrix[] matrices = new Matrix[10];
	static final Matrix[] matrixTemplates = matrices;
	static final Matrix[] matrixSources = matrices;
	static final Matrix[] matrixAnswers = matrices;

	Parser() { }

	boolean parse(String s) { return false; }
	boolean convToRPN() { return false; }
	boolean calculate() { return false; }
	boolean calculateB() { return false; }
	void clear() { }
	void clearWithoutVariables() { }
	void clearPtoken() { }
	void backup() { }
	void restore() { }

	static boolean equivInt(final double x) {
		return (!Double.isInfinite(x) && !Double.isNaN(x) && Math.ceil(x) - Math.floor(x) == 0.
				&& Long.MIN_VALUE <= x && x <= Long.MAX_VALUE);
	}

	static boolean equivInt(final BigDecimal x) {
		return x.signum() == 0 || x.stripTrailingZeros().scale() <= 0;
	}
}
