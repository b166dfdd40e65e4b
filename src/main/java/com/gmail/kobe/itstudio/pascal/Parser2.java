/*
 * Turns a calculator expression string into tokens, reorders them into reverse Polish order and
 * evaluates that order over plain numbers, Frac values and Cmplx values. All state is static and
 * shared by every instance. parse fills the token, attr, fraction and cmplx arrays. convToRPN
 * moves those tokens through a small stack into calcBuff and its sibling buffers, and calculate
 * replays the buffers on the same stack, leaving the answer in popS, popA and popC. clear, or the
 * constructor, must reset that state before a new expression, because parse appends from the
 * current tn; without a closing '=' the last number is never closed and pending operators stay on
 * the stack.
 */
package com.gmail.kobe.itstudio.pascal;

import java.util.Locale;

/**
 * Instances hold no state of their own, since every field is static. Two Parser2 objects therefore
 * share one set of buffers, and constructing a second one resets whatever the first was working
 * on.
 */
class Parser2 {

    protected static final int DFC = 0x20;
    protected static final int VAR_CONTAINED = 0x10;

    /**
     * Token attributes form a small bit code. The 0x80 bit (OPRND) marks anything calculate pushes
     * as an operand, and NUM (0xc0) adds the 0x40 bit for plain numbers. Values below 0x80, such
     * as OPE, TERM, BKL and BKR, are structural tokens that never pass the OPRND test.
     */
    private static final int OPRND = 0x80;
    /**
     * OPE covers every binary operator token at once; convToRPN and calculate tell '+', '−', '×',
     * '÷', '/', '･' and '@' apart only by their text.
     */
    private static final int OPE = 0x01;
    /**
     * TERM is the attr of the '=' token, and it makes convToRPN flush every pending operator into
     * the output.
     */
    private static final int TERM = 0x02;
    private static final int BKL = 0x03;
    private static final int BKR = 0x04;
    protected static final int COMMA = 0x05;
    private static final int NONE = 0x00;
    /**
     * In the shown parse only the 'i' token is given FUNC1, and it is the only FUNC1 text that
     * convToRPN stacks.
     */
    protected static final int FUNC0 = 0x08;
    private static final int FUNC1 = 0x09;
    protected static final int FUNC2 = 0x0a;
    protected static final int FUNC3 = 0x0b;
    protected static final int LOPE1 = 0x0c;
    protected static final int LOPE2 = 0x0d;
    protected static final int MTRX = 0x81;
    /**
     * A number's attr is NUM + Main.radix, so radix 2, 8, 10 and 16 give BIN 0xc2, OCT 0xc8, DEC
     * 0xca and HEX 0xd0, and all of them pass (attr & NUM) == NUM.
     */
    private static final int NUM = 0xc0;
    /**
     * VAR (0xc1) contains every NUM bit, which is why the number checks in tryToConvFrac also test
     * attr == VAR on top of the NUM mask.
     */
    private static final int VAR = 0xc1;
    /**
     * DMS, FRAC and CMPLX carry the 0x80 bit but not the 0x40 bit, so (attr & NUM) != NUM for them
     * while (attr & OPRND) == OPRND; calculate pushes them as operands and decodes them by their
     * exact value.
     */
    protected static final int DMS = 0xa1;
    private static final int FRAC = 0xa2;
    protected static final int CMPLX = 0xa3;

    private static final int BIN = 0xc2;
    private static final int OCT = 0xc8;
    private static final int DEC = 0xca;
    private static final int HEX = 0xd0;

    /**
     * TOKEN_NUM caps one expression at 20 tokens, counting the implicit operators parse inserts. A
     * write past that throws ArrayIndexOutOfBoundsException, which parse catches and reports as
     * false.
     */
    private static final int TOKEN_NUM = 20;
    private static final int BUFF_SIZE = TOKEN_NUM;
    /**
     * The stack has 10 slots, but slot 0 is a permanent bottom marker, so at most 9 entries can be
     * pending at once. A deeper push throws, and the calling method's catch swallows it.
     */
    private static final int STACK_SIZE = 10;

    /**
     * token and attr are parallel: index k holds the text and attribute of the k-th token, while
     * fraction and cmplx hold that token's Frac or Cmplx value. Entries below tn are complete;
     * token[tn] may be a number that is still being typed.
     */
    private static final String[] token   = new String[TOKEN_NUM];
    /**
     * When ptoken[k] is non-empty, convToRPN emits it instead of token[k] for a DEC token.
     */
    private static final String[] ptoken  = new String[TOKEN_NUM];
    private static final Frac[]   fraction = new Frac[TOKEN_NUM];
    private static final Cmplx[]  cmplx    = new Cmplx[TOKEN_NUM];
    private static final int[]    attr    = new int[TOKEN_NUM];
    /**
     * These are the reverse Polish output, written by convToRPN at bptr and consumed by calculate
     * in order. tokenIdx records the source token index of each entry, or -1 for an empty slot.
     */
    private static final String[] calcBuff = new String[BUFF_SIZE];
    private static final int[]    attrBuff = new int[BUFF_SIZE];
    private static final int[]    tokenIdx = new int[BUFF_SIZE];
    private static final Frac[]   fracBuff = new Frac[BUFF_SIZE];
    private static final Cmplx[]  cmplxBuff= new Cmplx[BUFF_SIZE];
    /**
     * These five parallel arrays form one stack indexed by sptr. pushStack pre-increments sptr, so
     * slot 0 keeps stackS "" and stackA NONE. That slot is the bottom marker that stops the pop
     * loops in convToRPN.
     */
    private static final String[] stackS  = new String[STACK_SIZE];
    private static final int[]    stackA  = new int[STACK_SIZE];
    private static final int[]    stackI  = new int[STACK_SIZE];
    private static final Frac[]   stackF  = new Frac[STACK_SIZE];
    private static final Cmplx[]  stackC  = new Cmplx[STACK_SIZE];

    /**
     * popStack copies the top entry into these before clearing the slot, and after calculate they
     * hold the final result. popF and popC are reused on every pop, so any value needed from them
     * must be taken before the next popStack.
     */
    static String popS;
    static int popA;
    private static int popI;
    private static Frac popF;
    static Cmplx popC;

    /**
     * True while token[tn] is an open number that further digits, 'E', exponent signs or '∞' may
     * extend. A character that ends the number turns it off and advances tn.
     */
    private static boolean isNumeric;
    protected static Frac   ansFrac;
    protected static Cmplx  ansCmplx;

    /**
     * cp is the scan position in the string being parsed, tn the next free token index, sptr the
     * stack top, bptr the next free output slot, and length the length of the string being parsed.
     */
    private static int cp;
    private static int tn;
    private static int sptr;
    private static int bptr;
    private static int length;

    /**
     * These are scratch fields for one operator step in calculate. x, fx, cx and xa describe the
     * right operand, which is popped first; y, fy, cy and ya describe the left operand; z, fz, cz
     * and za describe the result.
     */
    private static double x;
    private static double y;
    private static double z;
    private static String popX;
    private static String popY;
    private static int popIX;
    private static int popIY;
    private static Frac fx;
    private static Frac fy;
    private static Frac fz;
    private static Cmplx cx;
    private static Cmplx cy;
    private static Cmplx cz;
    private static int xa;
    private static int ya;
    private static int za;

    /**
     * These count the ')' and '(' accepted so far. A ')' is refused once the closes would
     * outnumber the opens.
     */
    private static int nBKR;
    private static int nBKL;

    /**
     * These default-constructed values are the source for assign whenever a slot is reset in
     * place. They are also the value that Frac.convDoubleToFrac results are compared with in
     * calculate.
     */
    private static Frac   initFrac;
    private static Cmplx  initCmplx;

    /**
     * The default locale is changed for the whole JVM: any default other than Japan becomes US.
     * This affects every later locale-sensitive call in the process, not only this class.
     */
    Parser2() {
        if (!Locale.getDefault().equals(Locale.JAPAN)) {
            Locale.setDefault(Locale.US);
        }

        // initFrac and initCmplx are created before initialize, since the resets in clear,
        // popStack and calculate copy from them with assign.
        initFrac = new Frac();
        initCmplx = new Cmplx();

        initialize();
    }

    /**
     * Allocates new Frac and Cmplx objects for every slot, whereas clear reuses the existing ones.
     * The in-place assign calls in clear, pushStack, popStack and calculate depend on these slots
     * never being null.
     */
    private void initialize() {
        for (int i = 0; i < TOKEN_NUM; i++) {
            token[i]  = "";
            attr[i]    = NONE;
            fraction[i] = new Frac();
            cmplx[i]    = new Cmplx();
        }
        // ptoken is blanked only here; clear leaves it untouched, so a value placed in it outlives
        // later expressions.
        for (int i = 0; i < TOKEN_NUM; i++) ptoken[i]  = "";
        isNumeric = false;
        cp = 0;
        tn = 0;
        length = 0;
        nBKR = 0;
        nBKL = 0;
        for (int i = 0; i < BUFF_SIZE; i++) {
            calcBuff[i] = ""; attrBuff[i] = NONE; tokenIdx[i] = -1;
            fracBuff[i] = new Frac(); cmplxBuff[i] = new Cmplx();
        }
        for (int i = 0; i < STACK_SIZE; i++) {
            stackS[i] = ""; stackA[i] = NONE; stackI[i] = -1;
            stackF[i] = new Frac(); stackC[i] = new Cmplx();
            // Parser's bstackS and bstackA are reset alongside this class's stack in the same loop
            // over STACK_SIZE, so those arrays must hold at least 10 elements.
            Parser.bstackS[i] = ""; Parser.bstackA[i] = NONE;
        }
        bptr = 0;
        sptr = 0;
        popS = "";
        popA = NONE;
        popI = -1;
        popF = new Frac();
        popC = new Cmplx();
        Parser.bsptr = 0; Parser.bpopS = ""; Parser.bpopA = NONE;

        // The scratch operands are reset here once; calculate resets them again at the start of
        // each operator step.
        xa = NONE; ya = NONE; za = NONE; x = .0; y = .0; z = .0; popX = ""; popY = ""; popIX = -1; popIY = -1;
        fx = new Frac(); fy = new Frac(); fz = new Frac();
        cx = new Cmplx(); cy = new Cmplx(); cz = new Cmplx();
    }

    /**
     * Resets the shared state for a new expression without allocating, by copying initFrac and
     * initCmplx into the existing slot objects. Run it before parse, because parse appends tokens
     * from the current tn and reads token[tn] as the open number.
     */
    protected void clear() {
        for (int i = 0; i < TOKEN_NUM; i++) {
            token[i] = "";
            attr[i] = NONE;
            fraction[i].assign(initFrac);
            cmplx[i].assign(initCmplx);
        }
        isNumeric = false;
        cp = 0;
        tn = 0;
        length = 0;
        nBKR = 0;
        nBKL = 0;
        for (int i = 0; i < BUFF_SIZE; i++) {
            calcBuff[i]  = "";
            attrBuff[i]  = NONE;
            tokenIdx[i]  = -1;
            fracBuff[i].assign(initFrac);
            cmplxBuff[i].assign(initCmplx);
        }
        for (int i = 0; i < STACK_SIZE; i++) {
            stackS[i] = "";
            stackA[i] = NONE;
            stackI[i] = -1;
            stackF[i].assign(initFrac);
            stackC[i].assign(initCmplx);
            Parser.bstackS[i] = "";
            Parser.bstackA[i] = NONE;
        }
        bptr = 0;
        sptr = 0;
        popS = "";
        popA = NONE;
        popI = -1;
        popF.assign(initFrac);
        popC.assign(initCmplx);
        Parser.bsptr = 0;
        Parser.bpopS = "";
        Parser.bpopA = NONE;
    }

    /**
     * Decides whether a double can stand for a long without losing its value. For example, 3.0
     * passes, 2.5 fails because its ceil and floor differ, and 1e19 fails because it is above
     * Long.MAX_VALUE; NaN and infinities are rejected before any comparison.
     */
    private static boolean equivInt(final double x) {
        return (!Double.isInfinite(x)
                && !Double.isNaN(x)
                && Math.ceil(x) - Math.floor(x) == 0.
                && Long.MIN_VALUE <= x
                && x <= Long.MAX_VALUE);
    }

    /**
     * Runs right after parse closes a number token, so token[tn - 1] is the number just finished.
     * It looks back for integer / integer or integer / integer / integer and folds the match into
     * one FRAC token at the first number's slot. The consumed slots are blanked and tn moves back.
     * Nothing happens when Main.varExist is set, Main.radix is not 10 or Main.highPrecision is on;
     * the tokens then remain an ordinary division.
     */
    private void tryToConvFrac() {
        if (!Main.varExist
         && Main.radix == 10
         && !Main.highPrecision){
            // If anything in this block throws, for example Long.parseLong on an out-of-range
            // part, the catch below retries only the two-part form on the last three tokens.
            try {
                if (tn >= 5) {
                    if ((attr[tn - 1] & NUM) != NUM
                     || (attr[tn - 1] == VAR)
                     || token[tn - 1].contains("π")
                     || token[tn - 1].contains("\u0435")
                     || token[tn - 1].contains("∞")
                     || !token[tn - 2].equals("/")
                     || (attr[tn - 3] & NUM) != NUM
                     || (attr[tn - 3] == VAR)
                     || token[tn - 3].contains("π")
                     || token[tn - 3].contains("\u0435")
                     || token[tn - 3].contains("∞"))
                        return;
                    // A '/' two slots further back means the form a/b/c, and five slots collapse
                    // into slot tn - 5. For example, tokens [1, +, 4, /, 1, /, 2] with tn 7 set
                    // fraction[2] to intprt 4, nume 1, denom 2, blank slots 3 to 6 and leave tn at
                    // 3.
                    if (token[tn - 4].equals("/")) {
                        if ((attr[tn - 5] & NUM) != NUM
                         || (attr[tn - 5] == VAR)
                         || token[tn - 5].contains("π")
                         || token[tn - 5].contains("\u0435")
                         || token[tn - 5].contains("∞")
                         || !Methods.checkInt(token[tn - 5])
                         || !Methods.checkInt(token[tn - 3])
                         || !Methods.checkInt(token[tn - 1]))
                            return;
                        final long f1 = Long.parseLong(token[tn - 5]);
                        final long f2 = Long.parseLong(token[tn - 3]);
                        final long f3 = Long.parseLong(token[tn - 1]);

                        // A zero last part leaves every token unchanged, so the input stays a
                        // plain division for calculate to evaluate.
                        if (f3 == 0)
                            return;

                        // The signs of the three parts decide where the minus goes. For example,
                        // 2/1/3 gives intprt 2, nume 1, denom 3, which is 7/3 or about 2.333. A
                        // negative first part alone gives the negative mixed number. Otherwise a
                        // negative last part reads as (a/b)/c and a negative middle part as
                        // a/(b/c), for instance -1/-2/3 gives nume 3 and denom 2, as in Parser.
                        if (Long.signum(f1) * Long.signum(f2) * Long.signum(f3) >= 0) {
                            if (f1 >= 0 && f2 >= 0 && f3 >= 0) {
                                fraction[tn - 5].intprt  = f1;
                                fraction[tn - 5].nume    = f2;
                                fraction[tn - 5].denom   = f3;
                            } else if (f1 >= 0) {
                                fraction[tn - 5].intprt  = 0;
                                fraction[tn - 5].nume    = f1;
                                fraction[tn - 5].denom   = f2 * f3;
                            } else if (f2 >= 0) {
                                fraction[tn - 5].intprt  = 0;
                                fraction[tn - 5].nume    = Math.abs(f1);
                                fraction[tn - 5].denom   = Math.abs(f2 * f3);
                            } else if (f3 >= 0) {
                                fraction[tn - 5].intprt  = 0;
                                fraction[tn - 5].nume    = Math.abs(f1 * f3);
                                fraction[tn - 5].denom   = Math.abs(f2);
                            }
                        } else {
                            // All three parts are negative: -1/-2/-3 gives nume -1 and denom 6, a
                            // value of -1/6.
                            if (f1 < 0 && f2 < 0 && f3 < 0) {
                                fraction[tn - 5].intprt  = 0;
                                fraction[tn - 5].nume    = f1;
                                fraction[tn - 5].denom   = f2 * f3;
                            } else if (f1 < 0) {
                                fraction[tn - 5].intprt  = f1;
                                fraction[tn - 5].nume    = - f2;
                                fraction[tn - 5].denom   = f3;
                            } else if (f2 < 0) {
                                fraction[tn - 5].intprt  = 0;
                                fraction[tn - 5].nume    = - (f1 * f3);
                                fraction[tn - 5].denom   = Math.abs(f2);
                            } else if (f3 < 0) {
                                fraction[tn - 5].intprt  = 0;
                                fraction[tn - 5].nume    = - f1;
                                fraction[tn - 5].denom   = Math.abs(f2 * f3);
                            }
                        }
                        // toProper is applied before the text is built. token keeps the decimal
                        // text of the value so that anything reading the text still sees a number,
                        // and attr FRAC makes convToRPN carry the Frac along with it.
                        fraction[tn - 5].assign(Frac.toProper(fraction[tn - 5]));
                        token[tn - 5] =
                                Double.toString(Frac.toDouble(fraction[tn - 5]));
                        attr[tn - 5]  = FRAC;
                        Frac.saveDecimal(fraction[tn - 5]);

                        // The consumed slots must be blanked, because parse keeps writing from the
                        // new tn and builds numbers with token[tn] += c; stale text there would be
                        // glued onto the next number.
                        token[tn - 4] = ""; attr[tn - 4]  = NONE;
                        fraction[tn - 4].assign(initFrac);
                        token[tn - 3] = ""; attr[tn - 3]  = NONE;
                        fraction[tn - 3].assign(initFrac);
                        token[tn - 2] = ""; attr[tn - 2]  = NONE;
                        fraction[tn - 2].assign(initFrac);
                        token[tn - 1] = ""; attr[tn - 1]  = NONE;
                        fraction[tn - 1].assign(initFrac);
                    
                        tn -= 4;
                    } else {
                        // Five or more tokens but no second '/': only the last three can form a
                        // fraction, by the same rules as the three-token branch below.
                        if (!Methods.checkInt(token[tn - 3])
                         || !Methods.checkInt(token[tn - 1]))
                            return;

                        final long f1 = Long.parseLong(token[tn - 3]);
                        final long f2 = Long.parseLong(token[tn - 1]);

                        if (f2 == 0)
                            return;

                        // The sign always goes to the numerator. 3/-4 and -3/4 both become nume
                        // -3, denom 4, and -3/-4 becomes 3/4. A zero numerator gives signum 0 and
                        // takes the first branch.
                        if (Long.signum(f1) * Long.signum(f2) >= 0) {
                            fraction[tn - 3].intprt = 0;
                            fraction[tn - 3].nume   = Math.abs(f1);
                            fraction[tn - 3].denom  = Math.abs(f2);
                        } else {
                            fraction[tn - 3].intprt = 0;
                            fraction[tn - 3].nume   = - Math.abs(f1);
                            fraction[tn - 3].denom  = Math.abs(f2);
                        }
                        fraction[tn - 3].assign(Frac.toProper(fraction[tn - 3]));
                        token[tn - 3] =
                                Double.toString(Frac.toDouble(fraction[tn - 3]));
                        attr[tn - 3]  = FRAC;
                        Frac.saveDecimal(fraction[tn - 3]);

                        token[tn - 2] = ""; attr[tn - 2]  = NONE;
                        fraction[tn - 2].assign(initFrac);
                        token[tn - 1] = ""; attr[tn - 1]  = NONE;
                        fraction[tn - 1].assign(initFrac);

                        tn -= 2;
                    }
                } else if (tn >= 3) {
                    if ((attr[tn - 1] & NUM) != NUM
                     || (attr[tn - 1] == VAR)
                     || token[tn - 1].contains("π")
                     || token[tn - 1].contains("\u0435")
                     || token[tn - 1].contains("∞")
                     || !token[tn - 2].equals("/")
                     || (attr[tn - 3] & NUM) != NUM
                     || (attr[tn - 3] == VAR)
                     || token[tn - 3].contains("π")
                     || token[tn - 3].contains("\u0435")
                     || token[tn - 3].contains("∞")
                     || !Methods.checkInt(token[tn - 3])
                     || !Methods.checkInt(token[tn - 1]))
                        return;

                    final long f1 = Long.parseLong(token[tn - 3]);
                    final long f2 = Long.parseLong(token[tn - 1]);

                    if (f2 == 0)
                        return;

                    if (Long.signum(f1) * Long.signum(f2) >= 0) {
                        fraction[tn - 3].intprt  = 0;
                        fraction[tn - 3].nume    = Math.abs(f1);
                        fraction[tn - 3].denom   = Math.abs(f2);
                    } else {
                        fraction[tn - 3].intprt  = 0;
                        fraction[tn - 3].nume    = - Math.abs(f1);
                        fraction[tn - 3].denom   = Math.abs(f2);
                    }
                    fraction[tn - 3].assign(Frac.toProper(fraction[tn - 3]));
                    token[tn - 3] =
                            Double.toString(Frac.toDouble(fraction[tn - 3]));
                    attr[tn - 3]  = FRAC;
                    Frac.saveDecimal(fraction[tn - 3]);
                    
                    token[tn - 2] = ""; attr[tn - 2]  = NONE;
                    fraction[tn - 2].assign(initFrac);
                    token[tn - 1] = ""; attr[tn - 1]  = NONE;
                    fraction[tn - 1].assign(initFrac);
 
                    tn -= 2;
                }
            } catch (final Exception e) {
                // This fallback applies the two-part rules to the last three tokens after an
                // exception above. It is outside any try, so a further exception here propagates
                // to parse, whose catch returns false.
                if (tn >= 3) {
                    if ((attr[tn - 1] & NUM) != NUM
                     || (attr[tn - 1] == VAR)
                     || token[tn - 1].contains("π")
                     || token[tn - 1].contains("\u0435")
                     || token[tn - 1].contains("∞")
                     || !token[tn - 2].equals("/")
                     || (attr[tn - 3] & NUM) != NUM
                     || (attr[tn - 3] == VAR)
                     || token[tn - 3].contains("π")
                     || token[tn - 3].contains("\u0435")
                     || token[tn - 3].contains("∞")
                     || !Methods.checkInt(token[tn - 3])
                     || !Methods.checkInt(token[tn - 1]))
                        return;

                    final long f1 = Long.parseLong(token[tn - 3]);
                    final long f2 = Long.parseLong(token[tn - 1]);

                    if (f2 == 0)
                        return;

                    if (Long.signum(f1) * Long.signum(f2) >= 0) {
                        fraction[tn - 3].intprt  = 0;
                        fraction[tn - 3].nume    = Math.abs(f1);
                        fraction[tn - 3].denom   = Math.abs(f2);
                    } else {
                        fraction[tn - 3].intprt  = 0;
                        fraction[tn - 3].nume    = - Math.abs(f1);
                        fraction[tn - 3].denom   = Math.abs(f2);
                    }
                    fraction[tn - 3].assign(Frac.toProper(fraction[tn - 3]));
                    token[tn - 3] =
                            Double.toString(Frac.toDouble(fraction[tn - 3]));
                    attr[tn - 3]  = FRAC;
                    Frac.saveDecimal(fraction[tn - 3]);

                    token[tn - 2] = ""; attr[tn - 2]  = NONE;
                    fraction[tn - 2].assign(initFrac);
                    token[tn - 1] = ""; attr[tn - 1]  = NONE;
                    fraction[tn - 1].assign(initFrac);
 
                    tn -= 2;
                }
            }
        }
    }

    /**
     * Scans buff one character at a time and appends tokens after any already present, inserting
     * implicit operators as it goes. It returns true only if the whole string is scanned. A
     * refused character sequence returns false at once and leaves the tokens built so far in
     * place; any exception, such as running past 20 tokens, also yields false. Characters with no
     * case are skipped.
     */
    protected boolean parse(final String buff) {
        boolean ret = false;
        try {
            length = buff.length();
            cp = 0; // character position
    
            char c;
    
            while(cp < length) {
                c = buff.charAt(cp);
                switch(c) {
                    // 'E' is kept only inside an open number, as the exponent marker; anywhere
                    // else it is ignored.
                    case 'E':
                        if (isNumeric) {
                            token[tn] += 'E'; attr[tn] = NUM + Main.radix;
                        }
                        break;
                    // A '+' directly after 'E' inside an open number is an exponent sign and stays
                    // in the number. Because of the cp > 1 test, a '+' at index 1 is never treated
                    // this way.
                    case '+':
                        if (isNumeric
                         && cp > 1
                         && buff.charAt(cp -1) == 'E') {
                            token[tn] += '+'; attr[tn] = NUM + Main.radix;
                        } else {
                            if (isNumeric) {
                                isNumeric = false; tn++;
                                tryToConvFrac();
                            }
                            // Any other '+' is binary: it is refused at the start, after another
                            // operator, or right after '('.
                            if (tn == 0
                             || (tn > 0
                             &&(attr[tn - 1] == OPE
                             || attr[tn - 1] == BKL))) {
                                return ret;
                            }
                            token[tn] = "+"; attr[tn] = OPE; tn++;
                        }
                        break;
                    // The ASCII '-' is a sign, never subtraction; subtraction uses '−' in the
                    // operator case. It opens a new number whose text starts with "-", and a '-'
                    // inside an open number is refused unless it follows 'E'. For example, "3−-2="
                    // gives the tokens 3, −, -2, =.
                    case '-':
                        if (isNumeric
                         && cp > 1
                         && buff.charAt(cp -1) == 'E') {
                            token[tn] += '-'; attr[tn] = NUM + Main.radix;
                        } else if (!isNumeric) {
                            isNumeric = true;
                            // A sign directly after ')' is refused unless Main.suppressError is
                            // set.
                            if (tn > 0
                             && token[tn - 1].equals(")")
                             && !Main.suppressError) {
                                return ret;
                            }
                            token[tn] = "-"; attr[tn] = NUM + Main.radix;
                        } else {
                            return ret;
                        }
                        break;
                    // A '(' directly after a number, a VAR token or ')' gets an implicit '･'
                    // before it, so "2(3)" becomes 2, ･, (, 3, ). nBKL counts every '(' for the
                    // balance check in the ')' case.
                    case '(':
                        if (isNumeric) {
                            isNumeric = false; tn++;
                            tryToConvFrac();
                            token[tn] = "･"; attr[tn] = OPE; tn++;
                        } else if (tn > 0 
                                && attr[tn - 1] == VAR) {
                            token[tn] = "･"; attr[tn] = OPE; tn++;
                        } else if (tn > 0 && token[tn - 1].equals(")")) {
                            token[tn] = "･"; attr[tn] = OPE; tn++;
                        } 
                        token[tn] = "("; attr[tn] = BKL; nBKL++; tn++;
                        break;
                    case ')':
                        if (isNumeric) {
                            isNumeric = false; tn++;
                            tryToConvFrac();
                        }
                        // A ')' is refused at the start, after an operator, or when nBKR already
                        // equals nBKL. In "(1))" the second ')' sees nBKR 1 and nBKL 1, and 1 > 0
                        // refuses it.
                        if (tn == 0
                         || (tn > 0
                         && attr[tn - 1] == OPE)
                         || nBKR > nBKL - 1) {
                            return ret;
                        }
                        token[tn] = ")"; attr[tn] = BKR; nBKR++; tn++;
                        break;
                    // '=' closes any open number and adds the TERM token that makes convToRPN
                    // flush the operator stack. A number still open when buff ends is never closed
                    // and stays at index tn, outside the range convToRPN reads.
                    case '=':
                        if (isNumeric) {
                            isNumeric = false; tn++;
                            tryToConvFrac();
                        }
                        token[tn] = "="; attr[tn] = TERM; tn++;
                        break;
                    case '@':
                    case '×':
                    case '÷':
                    case '−':
                    case '･':
                        // A '×', '÷' or '−' directly after 'E' inside a number is refused
                        // outright; '@' and '･' are not part of this test.
                        if (       (c == '×' || c == '÷' || c == '−')
                                && cp > 1
                                && (buff.charAt(cp - 1) == 'E')
                                && isNumeric) {
                            return ret;
                        }
                        if (isNumeric) {
                            isNumeric = false; tn++;
                            tryToConvFrac();
                        }
                        // A binary operator needs a left operand, so it is refused at the start,
                        // after another operator, or after '('.
                        if (tn == 0
                         || (tn > 0
                         && attr[tn - 1] == OPE)
                         || (tn > 0
                         && attr[tn - 1] == BKL)) {
                            return ret;
                        }
                        token[tn] = "" + c; attr[tn] = OPE; tn++;
                        break;
                    case '/':
                        // no fraction conversion here: the fraction is still being typed
                        if (isNumeric) {
                            isNumeric = false; tn++;
                        }
                        if (tn == 0
                         || (tn > 0
                         && attr[tn - 1] == OPE)
                         || (tn > 0
                         && attr[tn - 1] == BKL)) {
                            return ret;
                        }
                        // '/' is an ordinary OPE token here; tryToConvFrac later recognises it by
                        // its text once the number after it closes.
                        token[tn] = "/"; attr[tn] = OPE; tn++;
                        break;
                    case '.':
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        // Digits and '.' extend the open number or start a new one at token[tn].
                        // attr is rewritten to NUM + Main.radix on every character, so the radix
                        // at the last character decides the token's type.
                        if (!isNumeric) {
                            isNumeric = true;
                        }
                        // Refused: a digit or '.' right after the 'i' token, a second '.', or a
                        // '.' after the exponent 'E'. The tests read token[tn], which is the open
                        // number.
                        if ((tn > 0
                         && token[tn - 1].equals("i")
                         && attr[tn - 1] == FUNC1)
                         || (c == '.'
                         && token[tn].contains("."))
                         || (c == '.'
                         && token[tn].contains("E"))) {
                            return ret;
                        }
                        token[tn] += c; attr[tn] = NUM + Main.radix;
                        break;
    
                    // 'i' is always written as a product with '@', which convToRPN ranks above
                    // every other operator. "2i" gives 2, @, i, and a lone sign gives -1, @, i for
                    // "-i". ∞ and -∞ are closed without the fraction check, an '@' is also
                    // inserted after ')', and anywhere else 'i' stands alone.
                    case 'i':
                        if (isNumeric) {
                            if (token[tn].equals("-")) {
                                token[tn] = "-1";
                                isNumeric = false; tn++;
                                token[tn] = "@"; attr[tn] = OPE; tn++;
                            } else if (token[tn].equals("∞")
                                    || token[tn].equals("-∞")) {
                                isNumeric = false; tn++;
                                token[tn] = "@"; attr[tn] = OPE; tn++;
                            } else {
                                isNumeric = false; tn++;
                                tryToConvFrac();
                                token[tn] = "@"; attr[tn] = OPE; tn++;
                            }
                            token[tn] = "i"; attr[tn] = FUNC1; tn++;
                        } else if (tn > 0 
                                && attr[tn - 1] == BKR) {
                            token[tn] = "@"; attr[tn] = OPE; tn++;
                            token[tn] = "i"; attr[tn] = FUNC1; tn++;
                        } else {
                            token[tn] = "i"; attr[tn] = FUNC1; tn++;
                        }
                        break;
                    // "∞*" is read as a single CMPLX token and cp is advanced past the '*'; it may
                    // not follow an open number. A '∞' after a lone "-" becomes "-∞", and after
                    // any other open number it is refused. After an 'i' token an implicit '･' is
                    // inserted first.
                    case '∞':
                        if (buff.substring(cp).startsWith("∞*")) {
                            if (!isNumeric) {
                                isNumeric = true;
                                token[tn] = "∞*";
                                attr[tn] = CMPLX; cp++;
                            } else {
                                return ret;
                            }
                        } else if (isNumeric
                                && token[tn].equals("-")) {
                            token[tn] = "-∞";
                            attr[tn] = NUM + Main.radix;
                        } else if (isNumeric
                                && !token[tn].equals("-")) {
                            return ret;
                        } else {
                            if (tn > 0 
                             && token[tn - 1].equals("i")
                             && attr[tn - 1] == FUNC1) {
                                token[tn] = "･"; attr[tn] = OPE; tn++;
                            }
                            isNumeric = true;
                            token[tn] = "∞"; attr[tn] = NUM + Main.radix;
                        }
                        break;
                    default:
                }
                // Each case consumes exactly one character here; only the "∞*" case adds a step
                // for its second character.
                cp++;
            }
            ret = true;
        } catch (final Exception e) {
        }
        return ret;
    }

    /**
     * A shunting-yard pass over tokens 0 to tn - 1. FRAC, CMPLX and DEC operands go straight to
     * calcBuff with their index and value. Operators wait on the stack until a token of equal or
     * lower rank arrives, and TERM or ')' pops them out. For example, 1, +, 2, ×, 3, = produce 1 2
     * 3 × +. Any exception, such as a stack overflow, ends the pass silently and leaves a partial
     * buffer.
     */
    void convToRPN() {
        try {
            for (int i = 0; i < tn; i++) {
                // OPRND, MTRX, FUNC0, FUNC2, FUNC3, VAR, DMS, LOPE1, LOPE2, NONE and unlisted
                // values produce no output. A number reaches the DEC case only when it was built
                // with Main.radix 10; other NUM + radix values take the default and emit nothing.
                switch(attr[i]) {
                    case OPRND:
                    case MTRX:
                    case FUNC0:
                    case FUNC2:
                    case FUNC3:
                        break;
                    case OPE:
                        // The pop loops encode rank. '+' and '−' pop every OPE and FUNC1 entry;
                        // '×', '÷' and '/' pop FUNC1, '@', '･', '×', '÷' and '/'; '･' pops FUNC1,
                        // '@' and '･'; '@' pops FUNC1, 'i' and '@'. So '@' binds tightest, then
                        // '･', then the multiplicative group, then '+' and '−'. The bottom marker
                        // and '(' stop every loop, because neither their text nor their attribute
                        // matches.
                        if (token[i].equals("+")) {
                            while(stackA[sptr] == OPE
                               || stackA[sptr] == FUNC1) {
                                popStack();
                                calcBuff[bptr]  = popS;
                                attrBuff[bptr]  = popA;
                                tokenIdx[bptr]  = popI;
                                fracBuff[bptr].assign(popF);
                                cmplxBuff[bptr].assign(popC);
                                bptr++;
                            }
                            // The push comes after the loop, so an earlier '+' is emitted before
                            // this one and equal ranks associate to the left: 1+2+3 becomes 1 2 +
                            // 3 +.
                            pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        } else if (token[i].equals("−")) {
                            while(stackA[sptr] == OPE
                               || stackA[sptr] == FUNC1) {
                                popStack();
                                calcBuff[bptr]  = popS;
                                attrBuff[bptr]  = popA;
                                tokenIdx[bptr]  = popI;
                                fracBuff[bptr].assign(popF);
                                cmplxBuff[bptr].assign(popC);
                                bptr++;
                            }
                            pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        } else if (token[i].equals("×")) {
                            while(stackA[sptr] == FUNC1
                               || stackS[sptr].equals("@")
                               || stackS[sptr].equals("･")
                               || stackS[sptr].equals("×")
                               || stackS[sptr].equals("÷")
                               || stackS[sptr].equals("/")) {
                                popStack();
                                calcBuff[bptr]  = popS;
                                attrBuff[bptr]  = popA;
                                tokenIdx[bptr]  = popI;
                                fracBuff[bptr].assign(popF);
                                cmplxBuff[bptr].assign(popC);
                                bptr++;
                            }
                            pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        } else if (token[i].equals("÷")) {
                            while(stackA[sptr] == FUNC1
                               || stackS[sptr].equals("@")
                               || stackS[sptr].equals("･")
                               || stackS[sptr].equals("×")
                               || stackS[sptr].equals("÷")
                               || stackS[sptr].equals("/")) {
                                popStack();
                                calcBuff[bptr]  = popS;
                                attrBuff[bptr]  = popA;
                                tokenIdx[bptr]  = popI;
                                fracBuff[bptr].assign(popF);
                                cmplxBuff[bptr].assign(popC);
                                bptr++;
                            }
                            pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        } else if (token[i].equals("/")) {
                            while(stackA[sptr] == FUNC1
                               || stackS[sptr].equals("@")
                               || stackS[sptr].equals("･")
                               || stackS[sptr].equals("×")
                               || stackS[sptr].equals("÷")
                               || stackS[sptr].equals("/")) {
                                popStack();
                                calcBuff[bptr]  = popS;
                                attrBuff[bptr]  = popA;
                                tokenIdx[bptr]  = popI;
                                fracBuff[bptr].assign(popF);
                                cmplxBuff[bptr].assign(popC);
                                bptr++;
                            }
                            pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        } else if (token[i].equals("･")) {
                            while(stackA[sptr] == FUNC1
                               || stackS[sptr].equals("@")
                               || stackS[sptr].equals("･")) {
                                popStack();
                                calcBuff[bptr]  = popS;
                                attrBuff[bptr]  = popA;
                                tokenIdx[bptr]  = popI;
                                fracBuff[bptr].assign(popF);
                                cmplxBuff[bptr].assign(popC);
                                bptr++;
                            }
                            pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        } else if (token[i].equals("@")) {
                            while(stackA[sptr] == FUNC1
                               || stackS[sptr].equals("i")
                               || stackS[sptr].equals("@")) {
                                popStack();
                                calcBuff[bptr]  = popS;
                                attrBuff[bptr]  = popA;
                                tokenIdx[bptr]  = popI;
                                fracBuff[bptr].assign(popF);
                                cmplxBuff[bptr].assign(popC);
                                bptr++;
                            }
                            pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        }
                        break;
                    // Flushes every pending operator down to the bottom marker. A '(' left by an
                    // unclosed bracket has non-empty text, so it is popped into calcBuff too with
                    // attr BKL; calculate skips it because BKL is neither an operand, OPE nor
                    // FUNC1.
                    case TERM:
                        while(!stackS[sptr].equals("")) {
                            popStack();
                            calcBuff[bptr]  = popS;
                            attrBuff[bptr]  = popA;
                            tokenIdx[bptr]  = popI;
                            fracBuff[bptr].assign(popF);
                            cmplxBuff[bptr].assign(popC);
                            bptr++;
                        }
                        break;
                    case COMMA:
                        break;
                    // '(' waits on the stack as a barrier that every operator pop loop stops at.
                    case BKL:
                        pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        break;
                    // Pops operators until '(' and then discards the '(' itself, so brackets that
                    // are closed never reach calcBuff.
                    case BKR:
                        while(!stackS[sptr].equals("(")) {
                            popStack();
                            calcBuff[bptr]  = popS;
                            attrBuff[bptr]  = popA;
                            tokenIdx[bptr]  = popI;
                            fracBuff[bptr].assign(popF);
                            cmplxBuff[bptr].assign(popC);
                            bptr++;
                        }
                        if (stackS[sptr].equals("(")) popStack();
                        break;
                    // Only the 'i' function is stacked. Its FUNC1 attr makes any later operator
                    // pop it first, so it lands in the output before the '@' that combines it with
                    // its factor.
                    case FUNC1:
                        if (token[i].equals("i")) {
                            pushStack(token[i], attr[i], i, fraction[i], cmplx[i]);
                        }
                        break;
                    // A FRAC token is emitted with its Frac value; its cmplxBuff slot is not
                    // written and keeps what it held.
                    case FRAC:
                        calcBuff[bptr]  = token[i];
                        attrBuff[bptr]  = attr[i];
                        tokenIdx[bptr]  = i;
                        fracBuff[bptr].assign(fraction[i]);
                        bptr++;
                        break;
                    // Every CMPLX text, including "∞*", is copied with its Cmplx value; calculate
                    // later maps the infinity texts to Cmplx constants by name.
                    case CMPLX:
                        if (token[i].equals("∞i")) {
                            calcBuff[bptr]  = token[i];
                            cmplxBuff[bptr].assign(cmplx[i]);
                        } else if (token[i].equals("-∞i")) {
                            calcBuff[bptr]  = token[i];
                            cmplxBuff[bptr].assign(cmplx[i]);
                        } else if (token[i].equals("∞*")) {
                            calcBuff[bptr]  = token[i];
                            cmplxBuff[bptr].assign(cmplx[i]);
                        } else {
                            calcBuff[bptr]  = token[i];
                            cmplxBuff[bptr].assign(cmplx[i]);
                        }
                        attrBuff[bptr]  = attr[i];
                        tokenIdx[bptr]  = i;
                        bptr++;
                        break;
                    case DEC:
                        if (Main.mode != 2) {
                            if (token[i].equals("-")) {
                                if (token[i + 1].equals("･")) {
                                    calcBuff[bptr] = "-1";
                                } else {
                                    calcBuff[bptr] = "-";
                                }
                            } else if (token[i].equals("π")) {
                                calcBuff[bptr] = Double.toString(Math.PI);
                            } else if (token[i].equals("-π")) {
                                calcBuff[bptr] = Double.toString(-Math.PI);
                            } else if (token[i].equals("\u0435")) {
                                calcBuff[bptr] = Double.toString(Math.E);
                            } else if (token[i].equals("-\u0435")) {
                                calcBuff[bptr] = Double.toString(-Math.E);
                            } else if (token[i].equals("∞")) {
                                calcBuff[bptr] = "∞";
                            } else if (token[i].equals("-∞")) {
                                calcBuff[bptr] = "-∞";
                            } else {
                                if (!ptoken[i].equals("")) {
                                    calcBuff[bptr] = ptoken[i];
                                } else {
                                    calcBuff[bptr] = token[i];
                                }
                            }
                        }
                        attrBuff[bptr] = attr[i];
                        tokenIdx[bptr] = i;
                        bptr++;
                        break;
                    case VAR:
                        break;
                    case DMS:
                    case LOPE1:
                    case LOPE2:
                    case NONE:
                    default:
                        break;
                }
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Pre-increments sptr, so slot 0 is never written by a push. The Frac and Cmplx are passed to
     * assign on the slot's existing objects instead of replacing the slot references, which leaves
     * callers free to reuse fz, cz and the pop buffers afterwards.
     */
    private static void pushStack(final String str, final int atr, final int idx, final Frac frac, final Cmplx cmplx) {
        sptr++; stackS[sptr] = str; stackA[sptr] = atr; stackI[sptr] = idx;
        stackF[sptr].assign(frac); stackC[sptr].assign(cmplx);
    }

    /**
     * Moves the top entry into popS, popA, popI, popF and popC, resets the slot to the empty
     * values, then decrements sptr. Popping at slot 0 returns the bottom marker's empty values and
     * leaves sptr at -1.
     */
    private static void popStack() {
        popS = stackS[sptr]; popA = stackA[sptr]; popI = stackI[sptr];
        popF.assign(stackF[sptr]); popC.assign(stackC[sptr]);
        stackS[sptr] = ""; stackA[sptr] = NONE; stackI[sptr] = -1;
        stackF[sptr].assign(initFrac); stackC[sptr].assign(initCmplx);
        sptr--;
    }

    /**
     * Evaluates calcBuff in order on the shared stack. Operand entries are pushed; an OPE entry
     * pops the right operand x, then the left operand y, and pushes y op x; the 'i' entry pushes
     * the imaginary unit. At the end the top entry is popped, leaving the result in popS, popA and
     * popC. An unparsable number or any exception returns false.
     */
    protected boolean calculate() {
        boolean ret = false;
        try {
            for (int i = 0; i < bptr; i++) {
                // Any attr with the 0x80 bit counts as an operand, so plain numbers, FRAC and
                // CMPLX entries alike are pushed with their values, and the consumed buffer slot
                // is cleared.
                if ((attrBuff[i] & OPRND) == OPRND) {
                    pushStack(calcBuff[i], attrBuff[i], tokenIdx[i],
                              fracBuff[i], cmplxBuff[i]);
                    calcBuff[i]  = "";
                    attrBuff[i]  = NONE;
                    tokenIdx[i]  = -1;
                    fracBuff[i].assign(initFrac);
                    cmplxBuff[i].assign(initCmplx);
                } else if (attrBuff[i] == OPE) {
                    // Scratch state is reset for each operator, so values from the previous step
                    // cannot leak into this step's type dispatch.
                    z = .0; y = .0; x = .0;
                    za = NONE; ya = NONE; xa = NONE;
                    popY = ""; popX = "";
                    popIY = -1; popIX = -1;
                    fx.assign(initFrac); fy.assign(initFrac); fz.assign(initFrac);
                    cx.assign(initCmplx); cy.assign(initCmplx); cz.assign(initCmplx);
                    // The first pop is the right operand: "7−2" gives the output 7 2 −, so x is 2
                    // and y is 7.
                    popStack(); xa = popA; popX = popS; popIX = popI;
                    // Plain numbers are parsed from their text, with "∞" and "-∞" mapped to the
                    // double infinities. A text that is not a number returns false.
                    if ((xa & NUM) == NUM) {
                        try {
                            if (popX.equals("∞")) {
                                x = Double.POSITIVE_INFINITY;
                            } else if (popX.equals("-∞")) {
                                x = Double.NEGATIVE_INFINITY;
                            } else {
                                x = Double.parseDouble(popX);
                            }
                        } catch (final NumberFormatException e) {
                            return ret;
                        }
                    } else if (xa == FRAC) {
                        if (popF.nume != 0) {
                            fx.assign(popF);
                            x = Double.parseDouble(popX);
                        } else {
                            xa = NUM + Main.radix;
                            x = popF.intprt;
                        }
                    } else if (xa == CMPLX) {
                        if (popX.equals("∞i")) {
                            cx.assign(Cmplx.IP_INFINITY); popC.assign(Cmplx.IP_INFINITY);
                        } else if (popX.equals("-∞i")) {
                            cx.assign(Cmplx.IN_INFINITY); popC.assign(Cmplx.IN_INFINITY);
                        } else if (popX.equals("∞*")) {
                            cx.assign(Cmplx.INFINITY); popC.assign(Cmplx.INFINITY);
                        } else {
                            cx.assign(popC);
                        }
                    }

                    // The second pop is the left operand y, decoded by the same rules as x.
                    popStack(); ya = popA; popY = popS; popIY = popI;
                    if ((ya & NUM) == NUM) {
                        try {
                            if (popY.equals("∞")) {
                                y = Double.POSITIVE_INFINITY;
                            } else if (popY.equals("-∞")) {
                                y = Double.NEGATIVE_INFINITY;
                            } else {
                                y = Double.parseDouble(popY);
                            }
                        } catch (final NumberFormatException e) {
                            return ret;
                        }
                    } else if (ya == FRAC) {
                        if (popF.nume != 0) {
                            fy.assign(popF);
                            y = Double.parseDouble(popY);
                        } else {
                            ya = NUM + Main.radix;
                            y = popF.intprt;
                        }
                    } else if (ya == CMPLX) {
                        if (popY.equals("∞i")) {
                            cy.assign(Cmplx.IP_INFINITY); popC.assign(Cmplx.IP_INFINITY);
                        } else if (popY.equals("-∞i")) {
                            cy.assign(Cmplx.IN_INFINITY); popC.assign(Cmplx.IN_INFINITY);
                        } else if (popY.equals("∞*")) {
                            cy.assign(Cmplx.INFINITY); popC.assign(Cmplx.INFINITY);
                        } else {
                            cy.assign(popC);
                        }
                    }

                    // Dispatch is on the right operand's type first and then the left's. Each leaf
                    // applies the operator text in calcBuff[i]: '×', '･' and '@' all mean
                    // multiplication, and '÷' and '/' both mean division.
                    switch (xa) {
                        case FRAC:
                            switch (ya) {
                                case FRAC:
                                    // When both operands are Frac the result stays exact and is
                                    // pushed with its decimal text and the FRAC attr.
                                    if (calcBuff[i].equals("+")) {
                                        fz = Frac.add(fy, fx);
                                        Frac.saveDecimal(fz);
                                        za = FRAC;
                                        pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                 - 1, fz, cz);
                                    } else if (calcBuff[i].equals("−")) {
                                        fz = Frac.sub(fy, fx);
                                        Frac.saveDecimal(fz);
                                        za = FRAC;
                                        pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                 - 1, fz, cz);
                                    } else if (calcBuff[i].equals("×")
                                            || calcBuff[i].equals("･")
                                            || calcBuff[i].equals("@")) {
                                        fz = Frac.mul(fy, fx);
                                        Frac.saveDecimal(fz);
                                        za = FRAC;
                                        pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                 - 1, fz, cz);
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        // Division first computes the double quotient. Only when
                                        // both operands and that quotient are finite is Frac.div
                                        // used; otherwise the double quotient is pushed as a plain
                                        // number.
                                        z = Frac.toDouble(fy) / Frac.toDouble(fx);
                                        if (Frac.toDouble(fy) != Double.POSITIVE_INFINITY
                                                && Frac.toDouble(fy) != Double.NEGATIVE_INFINITY
                                                && Frac.toDouble(fx) != Double.POSITIVE_INFINITY
                                                && Frac.toDouble(fx) != Double.NEGATIVE_INFINITY
                                                && z != Double.POSITIVE_INFINITY
                                                && z != Double.NEGATIVE_INFINITY) {
                                            fz = Frac.div(fy, fx);
                                            Frac.saveDecimal(fz);
                                            za = FRAC;
                                            pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                     - 1, fz, cz);
                                        } else {
                                            za = NUM + Main.radix;
                                            pushStack(Double.toString(z), za, -1, fz, cz);
                                        }
                                    }
                                    break;
                                // Left operand complex, right operand Frac: an infinite left side
                                // makes the result Cmplx.INFINITY for every operator.
                                case CMPLX:
                                    if (calcBuff[i].equals("+")) {
                                        if (Cmplx.isInfinity(cy)) {
                                            cz.assign(Cmplx.INFINITY);
                                        } else {
                                            cz.assign(Cmplx.add(cy, fx));
                                        }
                                    } else if (calcBuff[i].equals("−")) {
                                        if (Cmplx.isInfinity(cy)) {
                                            cz.assign(Cmplx.INFINITY);
                                        } else {
                                            cz.assign(Cmplx.sub(cy, fx));
                                        }
                                    } else if (    calcBuff[i].equals("×")
                                                || calcBuff[i].equals("･")
                                                || calcBuff[i].equals("@")) {
                                        if (Cmplx.isInfinity(cy)) {
                                            cz.assign(Cmplx.INFINITY);
                                        } else {
                                            cz.assign(Cmplx.mul(cy, fx));
                                        }
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        if (Cmplx.isInfinity(cy)) {
                                            cz.assign(Cmplx.INFINITY);
                                        } else {
                                            cz.assign(Cmplx.div(cy, fx));
                                        }
                                    }
                                    // A complex result becomes a real when cz.y or cz.r is 0, or
                                    // when cz.th lies within 1e-15 of a multiple of Math.PI; then
                                    // only cz.x is pushed, as plain-number text. A cz.th of
                                    // Math.PI gives a remainder of 0, while a cz.th just below
                                    // Math.PI leaves a remainder near Math.PI and is caught by the
                                    // second angle test.
                                    if ((cz.y == .0)
                                     || (cz.r == .0)
                                     || (Math.abs(cz.th % Math.PI) <= 1e-15)
                                     || (Math.abs(Math.abs(cz.th % Math.PI) - Math.PI) <= 1e-15)) {
                                        za = NUM + Main.radix;
                                        pushStack(Double.toString(cz.x), za,
                                                 - 1, fz, cz);
                                    } else {
                                        za = CMPLX;
                                        // An infinite complex result is pushed under the fixed
                                        // text "∞*", which the operand decoding above recognises.
                                        if (Cmplx.isInfinity(cz)) {
                                            pushStack("∞*", za, -1, fz, cz);
                                        } else {
                                            pushStack(Cmplx.toString(cz), za,
                                                     - 1, fz, cz);
                                        }
                                    }
                                    break;
                                // Left operand a plain number, right operand Frac. An integral y
                                // keeps the result exact through the long overloads. Otherwise
                                // Frac.convDoubleToFrac(y) is tried, and only when its result
                                // equals initFrac does the step fall back to a double result,
                                // pushed as long text when integral.
                                case BIN:
                                case OCT:
                                case DEC:
                                case HEX:
                                    if (calcBuff[i].equals("+")) {
                                        if (equivInt(y)) {
                                            fz = Frac.add((long) y, fx);
                                            Frac.saveDecimal(fz);
                                            za = FRAC;
                                            pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                     - 1, fz, cz);
                                        } else {
                                            Frac fracy = Frac.convDoubleToFrac(y);
                                            if (!fracy.equals(initFrac)) {
                                                Frac.saveDecimal(Frac.add(fracy, fx));
                                                fz.assign(Frac.add(fracy, fx));
                                                za = FRAC;
                                                pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                         - 1, fz, cz);
                                            } else {
                                                z = Frac.add(y, fx);
                                                za = NUM + Main.radix;
                                                if (equivInt(z)) {
                                                    pushStack(Long.toString((long) z), za,
                                                             - 1, fz, cz);
                                                } else {
                                                    pushStack(Double.toString(z), za,
                                                             - 1, fz, cz);
                                                }
                                            }
                                        }
                                    } else if (calcBuff[i].equals("−")) {
                                        if (equivInt(y)) {
                                            fz = Frac.sub((long) y, fx);
                                            Frac.saveDecimal(fz);
                                            za = FRAC;
                                            pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                     - 1, fz, cz);
                                        } else {
                                            Frac fracy = Frac.convDoubleToFrac(y);
                                            if (!fracy.equals(initFrac)) {
                                                Frac.saveDecimal(Frac.sub(fracy, fx));
                                                fz.assign(Frac.sub(fracy, fx));
                                                za = FRAC;
                                                pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                         - 1, fz, cz);
                                            } else {
                                                z = Frac.sub(y, fx);
                                                za = NUM + Main.radix;
                                                if (equivInt(z)) {
                                                    pushStack(Long.toString((long) z), za,
                                                             - 1, fz, cz);
                                                } else {
                                                    pushStack(Double.toString(z), za,
                                                             - 1, fz, cz);
                                                }
                                            }
                                        }
                                    } else if (calcBuff[i].equals("×")
                                            || calcBuff[i].equals("･")
                                            || calcBuff[i].equals("@")) {
                                        if (equivInt(y)) {
                                            fz = Frac.mul((long) y, fx);
                                            Frac.saveDecimal(fz);
                                            za = FRAC;
                                            pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                     - 1, fz, cz);
                                        } else {
                                            Frac fracy = Frac.convDoubleToFrac(y);
                                            if (!fracy.equals(initFrac)) {
                                                Frac.saveDecimal(Frac.mul(fracy, fx));
                                                fz.assign(Frac.mul(fracy, fx));
                                                za = FRAC;
                                                pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                         - 1, fz, cz);
                                            } else {
                                                z = Frac.mul(y, fx);
                                                za = NUM + Main.radix;
                                                if (equivInt(z)) {
                                                    pushStack(Long.toString((long) z), za,
                                                             - 1, fz, cz);
                                                } else {
                                                    pushStack(Double.toString(z), za,
                                                             - 1, fz, cz);
                                                }
                                            }
                                        }
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        // Division also requires y, fx and the double quotient to
                                        // be finite before any Frac path runs; otherwise the
                                        // double quotient is pushed.
                                        z = y / Frac.toDouble(fx);
                                        if (y != Double.POSITIVE_INFINITY
                                                && y != Double.NEGATIVE_INFINITY
                                                && Frac.toDouble(fx) != Double.POSITIVE_INFINITY
                                                && Frac.toDouble(fx) != Double.NEGATIVE_INFINITY
                                                && z != Double.POSITIVE_INFINITY
                                                && z != Double.NEGATIVE_INFINITY) {
                                            if (equivInt(y)) {
                                                fz = Frac.div((long) y, fx);
                                                Frac.saveDecimal(fz);
                                                za = FRAC;
                                                pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                         - 1, fz, cz);
                                            } else {
                                                Frac fracy = Frac.convDoubleToFrac(y);
                                                if (!fracy.equals(initFrac)) {
                                                    Frac.saveDecimal(Frac.div(fracy, fx));
                                                    fz.assign(Frac.div(fracy, fx));
                                                    za = FRAC;
                                                    pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                             - 1, fz, cz);
                                                } else {
                                                    z = Frac.div(y, fx);
                                                    za = NUM + Main.radix;
                                                    if (equivInt(z)) {
                                                        pushStack(Long.toString((long) z), za,
                                                                 - 1, fz, cz);
                                                    } else {
                                                        pushStack(Double.toString(z), za,
                                                                 - 1, fz, cz);
                                                    }
                                                }
                                            }
                                        } else {
                                            za = NUM + Main.radix;
                                            pushStack(Double.toString(z), za, -1, fz, cz);
                                        }
                                    }
                                    break;
                                default:
                            }
                            break;
                        // Right operand complex, left operand Frac: an infinite right side makes
                        // the result Cmplx.INFINITY for '+', '−' and multiplication.
                        case CMPLX:
                            switch (ya) {
                                case FRAC:
                                    if (calcBuff[i].equals("+")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            cz.assign(Cmplx.INFINITY);
                                        } else {
                                            cz.assign(Cmplx.add(fy, cx));
                                        }
                                    } else if (calcBuff[i].equals("−")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            cz.assign(Cmplx.INFINITY);
                                        } else {
                                            cz.assign(Cmplx.sub(fy, cx));
                                        }
                                    } else if (    calcBuff[i].equals("×")
                                                || calcBuff[i].equals("･")
                                                || calcBuff[i].equals("@")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            cz.assign(Cmplx.INFINITY);
                                        } else {
                                            cz.assign(Cmplx.mul(fy, cx));
                                        }
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            z = .0;
                                            za = NUM + Main.radix;
                                        } else {
                                            cz.assign(Cmplx.div(fy, cx));
                                        }
                                    }
                                    // In this branch only a zero cz.y reduces the result to a real
                                    // number.
                                    if (cz.y == .0) {
                                        za = NUM + Main.radix;
                                        pushStack(Double.toString(cz.x), za,
                                                 - 1, fz, cz);
                                    } else {
                                        za = CMPLX;
                                        if (Cmplx.isInfinity(cz)) {
                                            pushStack("∞*", za, -1, fz, cz);
                                        } else {
                                            pushStack(Cmplx.toString(cz), za,
                                                     - 1, fz, cz);
                                        }
                                    }
                                    break;
                                // Two complex operands. When both are infinite, '+', '−' and
                                // division give Cmplx.NaN and multiplication gives Cmplx.INFINITY;
                                // when only one side is infinite, the result is Cmplx.INFINITY.
                                case CMPLX:
                                    if (calcBuff[i].equals("+")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            if (Cmplx.isInfinity(cy)) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else {
                                            if (Cmplx.isInfinity(cy)) {
                                                cz.assign(Cmplx.INFINITY);
                                            } else {
                                                cz.assign(Cmplx.add(cy, cx));
                                            }
                                        }
                                    } else if (calcBuff[i].equals("−")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            if (Cmplx.isInfinity(cy)) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else {
                                            if (Cmplx.isInfinity(cy)) {
                                                cz.assign(Cmplx.INFINITY);
                                            } else {
                                                cz.assign(Cmplx.sub(cy, cx));
                                            }
                                        }
                                    } else if (    calcBuff[i].equals("×")
                                                || calcBuff[i].equals("･")
                                                || calcBuff[i].equals("@")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            if (Cmplx.isInfinity(cy)) {
                                                cz.assign(Cmplx.INFINITY);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else {
                                            if (Cmplx.isInfinity(cy)) {
                                                cz.assign(Cmplx.INFINITY);
                                            } else {
                                                cz.assign(Cmplx.mul(cy, cx));
                                            }
                                        }
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            if (Cmplx.isInfinity(cy)) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else {
                                            if (Cmplx.isInfinity(cy)) {
                                                cz.assign(Cmplx.INFINITY);
                                            } else {
                                                cz.assign(Cmplx.div(cy, cx));
                                            }
                                        }
                                    }
                                    if ((cz.y == .0)
                                     || (cz.r == .0)
                                     || (Math.abs(cz.th % Math.PI) <= 1e-15)
                                     || (Math.abs(Math.abs(cz.th % Math.PI) - Math.PI) <= 1e-15)) {
                                        za = NUM + Main.radix;
                                        pushStack(Double.toString(cz.x), za,
                                                 - 1, fz, cz);
                                    } else {
                                        za = CMPLX;
                                        if (Cmplx.isInfinity(cz)) {
                                            pushStack("∞*", za, -1, fz, cz);
                                        } else {
                                            pushStack(Cmplx.toString(cz), za,
                                                     - 1, fz, cz);
                                        }
                                    }
                                    break;
                                // Right operand complex, left a plain number; an integral y uses
                                // the long overloads. For "2i" the output 2 i @ arrives here with
                                // y 2 and cx set by the 'i' entry, so the result is Cmplx.mul(2,
                                // cx). With an infinite cx, an infinite y gives Cmplx.NaN except
                                // under multiplication, and a y of 0 times infinity gives
                                // Cmplx.NaN.
                                case BIN:
                                case OCT:
                                case DEC:
                                case HEX:
                                    if (calcBuff[i].equals("+")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            if (y == Double.POSITIVE_INFINITY
                                                    || y == Double.NEGATIVE_INFINITY) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else if (equivInt(y)) {
                                            cz.assign(Cmplx.add((long) y, cx));
                                        } else {
                                            cz.assign(Cmplx.add(y, cx));
                                        }
                                    } else if (calcBuff[i].equals("−")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            if (y == Double.POSITIVE_INFINITY
                                                    || y == Double.NEGATIVE_INFINITY) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else if (equivInt(y)) {
                                            cz.assign(Cmplx.sub((long) y, cx));
                                        } else {
                                            cz.assign(Cmplx.sub(y, cx));
                                        }
                                    } else if (    calcBuff[i].equals("×")
                                                || calcBuff[i].equals("･")
                                                || calcBuff[i].equals("@")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            if (y == Double.POSITIVE_INFINITY
                                                    || y == Double.NEGATIVE_INFINITY) {
                                                cz.assign(Cmplx.INFINITY);
                                            } else {
                                                if (y == .0) {
                                                    cz.assign(Cmplx.NaN);
                                                } else {
                                                    cz.assign(Cmplx.INFINITY);
                                                }
                                            }
                                        } else if (equivInt(y)) {
                                            cz.assign(Cmplx.mul((long) y, cx));
                                        } else {
                                            cz.assign(Cmplx.mul(y, cx));
                                        }
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        if (Cmplx.isInfinity(cx)) {
                                            if (y == Double.POSITIVE_INFINITY
                                                    || y == Double.NEGATIVE_INFINITY) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                z = .0;
                                                za = NUM + Main.radix;
                                            }
                                        } else if (equivInt(y)) {
                                            cz.assign(Cmplx.div((long) y, cx));
                                        } else {
                                            cz.assign(Cmplx.div(y, cx));
                                        }
                                    }
                                    // As in the Frac case above, only a zero cz.y reduces this
                                    // result to a real number.
                                    if (cz.y == .0) {
                                        za = NUM + Main.radix;
                                        pushStack(Double.toString(cz.x), za,
                                                 - 1, fz, cz);
                                    } else {
                                        za = CMPLX;
                                       if (Cmplx.isInfinity(cz)) {
                                           pushStack("∞*", za, -1, fz, cz);
                                       } else {
                                            pushStack(Cmplx.toString(cz), za,
                                                     - 1, fz, cz);
                                       }
                                    }
                                    break;
                                default:
                            }
                            break;
                        case BIN:
                        case OCT:
                        case DEC:
                        case HEX:
                            switch (ya) {
                                // Left operand Frac, right a plain number. This mirrors the branch
                                // with the roles swapped: an integral x uses the long overloads,
                                // otherwise convDoubleToFrac(x) is tried before falling back to
                                // doubles.
                                case FRAC:
                                    if (calcBuff[i].equals("+")) {
                                        if (equivInt(x)) {
                                            fz = Frac.add(fy, (long) x);
                                            Frac.saveDecimal(Frac.reduce(fz));
                                            za = FRAC;
                                            pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                     - 1, fz, cz);
                                        } else {
                                            Frac fracx = Frac.convDoubleToFrac(x);
                                            if (!fracx.equals(initFrac)) {
                                                Frac.saveDecimal(Frac.add(fy, fracx));
                                                fz = Frac.add(fy, fracx);
                                                za = FRAC;
                                                pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                         - 1, fz, cz);
                                            } else {
                                                z = Frac.add(fy, x);
                                                za = NUM + Main.radix;
                                                if (equivInt(z)) {
                                                    pushStack(Long.toString((long) z), za,
                                                             - 1, fz, cz);
                                                } else {
                                                    pushStack(Double.toString(z), za,
                                                             - 1, fz, cz);
                                                }
                                            }
                                        }
                                    } else if (calcBuff[i].equals("−")) {
                                        if (equivInt(x)) {
                                            fz = Frac.sub(fy, (long) x);
                                            Frac.saveDecimal(fz);
                                            za = FRAC;
                                            pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                     - 1, fz, cz);
                                        } else {
                                            Frac fracx = Frac.convDoubleToFrac(x);
                                            if (!fracx.equals(initFrac)) {
                                                Frac.saveDecimal(Frac.sub(fy, fracx));
                                                fz = Frac.sub(fy, fracx);
                                                za = FRAC;
                                                pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                         - 1, fz, cz);
                                            } else {
                                                z = Frac.sub(fy, x);
                                                za = NUM + Main.radix;
                                                if (equivInt(z)) {
                                                    pushStack(Long.toString((long) z), za,
                                                             - 1, fz, cz);
                                                } else {
                                                    pushStack(Double.toString(z), za,
                                                             - 1, fz, cz);
                                                }
                                            }
                                        }
                                    } else if (calcBuff[i].equals("×")
                                            || calcBuff[i].equals("･")
                                            || calcBuff[i].equals("@")) {
                                        if (equivInt(x)) {
                                            fz = Frac.mul(fy, (long) x);
                                            Frac.saveDecimal(fz);
                                            za = FRAC;
                                            pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                     - 1, fz, cz);
                                        } else {
                                            Frac fracx = Frac.convDoubleToFrac(x);
                                            if (!fracx.equals(initFrac)) {
                                                Frac.saveDecimal(Frac.mul(fy, fracx));
                                                fz = Frac.mul(fy, fracx);
                                                za = FRAC;
                                                pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                         - 1, fz, cz);
                                            } else {
                                                z = Frac.mul(fy, x);
                                                za = NUM + Main.radix;
                                                if (equivInt(z)) {
                                                    pushStack(Long.toString((long) z), za,
                                                             - 1, fz, cz);
                                                } else {
                                                    pushStack(Double.toString(z), za,
                                                             - 1, fz, cz);
                                                }
                                            }
                                        }
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        // The same finiteness guard as the other Frac divisions is
                                        // applied before any exact division with x as the divisor.
                                        z = Frac.toDouble(fy) / x;
                                        if (Frac.toDouble(fy) != Double.POSITIVE_INFINITY
                                                && Frac.toDouble(fy) != Double.NEGATIVE_INFINITY
                                                && x != Double.POSITIVE_INFINITY
                                                && x != Double.NEGATIVE_INFINITY
                                                && z != Double.POSITIVE_INFINITY
                                                && z != Double.NEGATIVE_INFINITY) {
                                            if (equivInt(x)) {
                                                fz = Frac.div(fy, (long) x);
                                                Frac.saveDecimal(fz);
                                                za = FRAC;
                                                pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                          -1, fz, cz);
                                            } else {
                                                Frac fracx = Frac.convDoubleToFrac(x);
                                                if (!fracx.equals(initFrac)) {
                                                    Frac.saveDecimal(Frac.div(fy, fracx));
                                                    fz = Frac.div(fy, fracx);
                                                    za = FRAC;
                                                    pushStack(Double.toString(Frac.toDouble(fz)), za,
                                                              -1, fz, cz);
                                                } else {
                                                    z = Frac.div(fy, x);
                                                    za = NUM + Main.radix;
                                                    if (equivInt(z)) {
                                                        pushStack(Long.toString((long) z), za,
                                                                 - 1, fz, cz);
                                                    } else {
                                                        pushStack(Double.toString(z), za,
                                                                 - 1, fz, cz);
                                                    }
                                                }
                                            }
                                        } else {
                                            za = NUM + Main.radix;
                                            pushStack(Double.toString(z), za, -1, fz, cz);
                                        }
                                    }
                                    break;
                                // Left operand complex, right a plain number. An infinite left
                                // side times anything gives Cmplx.INFINITY; for the other
                                // operators an infinite x as well gives Cmplx.NaN, and otherwise
                                // the result is Cmplx.INFINITY.
                                case CMPLX:
                                    if (calcBuff[i].equals("+")) {
                                        if (Cmplx.isInfinity(cy)) {
                                            if (x == Double.POSITIVE_INFINITY
                                                    || x == Double.NEGATIVE_INFINITY) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else if (equivInt(x)) {
                                            cz.assign(Cmplx.add(cy, (long) x));
                                        } else {
                                            cz.assign(Cmplx.add(cy, x));
                                        }
                                    } else if (calcBuff[i].equals("−")) {
                                        if (Cmplx.isInfinity(cy)) {
                                            if (x == Double.POSITIVE_INFINITY
                                                    || x == Double.NEGATIVE_INFINITY) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else if (equivInt(x)) {
                                            cz.assign(Cmplx.sub(cy, (long) x));
                                        } else {
                                            cz.assign(Cmplx.sub(cy, x));
                                        }
                                    } else if (    calcBuff[i].equals("×")
                                                || calcBuff[i].equals("･")
                                                || calcBuff[i].equals("@")) {
                                        if (Cmplx.isInfinity(cy)) {
                                            cz.assign(Cmplx.INFINITY);
                                        } else {
                                            if (equivInt(x)) {
                                                cz.assign(Cmplx.mul(cy, (long) x));
                                            } else {
                                                cz.assign(Cmplx.mul(cy, x));
                                            }
                                        }
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        if (Cmplx.isInfinity(cy)) {
                                            if (x == Double.POSITIVE_INFINITY
                                                    || x == Double.NEGATIVE_INFINITY) {
                                                cz.assign(Cmplx.NaN);
                                            } else {
                                                cz.assign(Cmplx.INFINITY);
                                            }
                                        } else if (equivInt(x)) {
                                            cz.assign(Cmplx.div(cy, (long) x));
                                        } else {
                                            cz.assign(Cmplx.div(cy, x));
                                        }
                                    }
                                    if ((cz.y == .0)
                                     || (cz.r == .0)
                                     || (Math.abs(cz.th % Math.PI) <= 1e-15)
                                     || (Math.abs(Math.abs(cz.th % Math.PI) - Math.PI) <= 1e-15)) {
                                        za = NUM + Main.radix;
                                        pushStack(Double.toString(cz.x), za,
                                                 - 1, fz, cz);
                                    } else {
                                        za = CMPLX;
                                        if (Cmplx.isInfinity(cz)) {
                                            pushStack("∞*", za, -1, fz, cz);
                                        } else {
                                            pushStack(Cmplx.toString(cz), za,
                                                     - 1, fz, cz);
                                        }
                                    }
                                    break;
                                // Two plain numbers use double arithmetic. An integral result is
                                // pushed as long text, so 2 × 3 pushes "6" rather than "6.0".
                                case BIN:
                                case OCT:
                                case DEC:
                                case HEX:
                                    if (       calcBuff[i].equals("×")
                                            || calcBuff[i].equals("･")
                                            || calcBuff[i].equals("@")) {
                                        z = y * x;
                                    } else if (calcBuff[i].equals("÷")
                                            || calcBuff[i].equals("/")) {
                                        // Two nonzero, finite, whole numbers also get a
                                        // mixed-number Frac in fz: intprt is the truncated
                                        // quotient, nume the remainder and denom the divisor, with
                                        // the sign moved off denom. 7 ÷ 2 gives 3 1/2. 7 ÷ -2
                                        // gives intprt -3, nume 1 and denom -2, flipped to nume -1
                                        // and denom 2. The value itself is still pushed as the
                                        // text 3.5 or -3.5 with the radix attr.
                                        z = y / x;
                                        if (!Double.isInfinite(y)
                                                && !Double.isInfinite(x)
                                                && x != 0 && y != 0
                                                && equivInt(y)
                                                && equivInt(x)) {
                                            if (Main.mode != 2) {
                                                final Frac frac = new Frac();
                                                frac.intprt = (long) z;
                                                frac.nume   = (long) y % (long) x;
                                                frac.denom  = (long) x;
                                                if (frac.denom < 0) {
                                                    frac.nume  = - frac.nume;
                                                    frac.denom = - frac.denom;
                                                }
                                                Frac.saveDecimal(frac);
                                                fz.assign(frac);
                                            } else {
                                                // In mode 2 the quotient is rounded with Math.round,
                                                // so halves go toward positive infinity: 7 ÷ 2 gives
                                                // 4 and -7 ÷ 2 gives -3.
                                                z = Math.round(z);
                                            }
                                        }
                                    } else if (calcBuff[i].equals("+")) {
                                        z = y + x;
                                    } else if (calcBuff[i].equals("−")) {
                                        z = y - x;
                                    }
                                    za = NUM + Main.radix;
                                    if (equivInt(z)) {
                                        pushStack(Long.toString((long) z), za,
                                                -1, fz, cz);
                                    } else {
                                        pushStack(Double.toString(z), za,
                                                -1, fz, cz);
                                    }
                                    break;
                                default:
                            }
                            break;
                        default:
                    }
                    if ((za & NUM) != NUM) {
                        if (za == FRAC) {
                            if (fz.intprt > Long.MAX_VALUE
                             || fz.intprt < Long.MIN_VALUE
                             || fz.nume   > Long.MAX_VALUE
                             || fz.nume   < Long.MIN_VALUE
                             || fz.denom  > Long.MAX_VALUE
                             || fz.denom  < Long.MIN_VALUE
                            ) {
                                return false; // error
                            }
                        }
                    }
                    // The consumed operator slot is cleared, like the operand slots.
                    calcBuff[i]  = "";
                    attrBuff[i]  = NONE;
                    tokenIdx[i]  = -1;
                    fracBuff[i].assign(initFrac);
                    cmplxBuff[i].assign(initCmplx);
                } else if (attrBuff[i] == FUNC1) {
                    y = .0; x = .0;
                    ya = NONE; xa = NONE;
                    popX = ""; popIX = -1;
                    fx.assign(initFrac); fy.assign(initFrac);
                    cx.assign(initCmplx); cy.assign(initCmplx);
                    if        (calcBuff[i].equals("i")) {
                        cy.assign(Cmplx.i);
                        ya = CMPLX;
                    }
                    if ((cy.y == .0)
                     || (cy.r == .0)
                     || (Math.abs(cy.th % Math.PI) <= 1e-15)
                     || (Math.abs(Math.abs(cy.th % Math.PI) - Math.PI) <= 1e-15)) {
                        ya = NUM + Main.radix;
                        pushStack(Double.toString(cy.x), ya, -1, fy, cy);
                    } else {
                        if (Cmplx.isInfinity(cy)) {
                            pushStack("∞*", ya, -1, fy, cy);
                        } else {
                            pushStack(Cmplx.toString(cy), ya, -1, fy, cy);
                        }
                    }
                    calcBuff[i]  = "";
                    attrBuff[i]  = NONE;
                    tokenIdx[i]  = -1;
                    fracBuff[i].assign(initFrac);
                    cmplxBuff[i].assign(initCmplx);
                }
            }
            // This final pop leaves the expression's value in popS, popA, popF and popC. If
            // nothing was ever pushed, it returns the bottom marker's empty values.
            popStack();
            ret = true;
        } catch (final Exception e) {
        }
        return ret;
    }
}
