/*
 * Tests drive Parser directly through parse, convToRPN and calculate, with Main's static mode,
 * radix, word size, angle unit and matrix slots set in setUp instead of through the keypad. Parser
 * leaves its results in static fields such as token, attr, popS, popC, popF, calcBuff and bptr, so
 * each check reads them right after the call that set them. The last tests check state that
 * callers carry between calls: ptoken, backup and restore, a rebuilt RPN queue and the parse2nd
 * flag.
 */
package com.gmail.kobe.itstudio.pascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The parser on its own: each operand kind and mode, with Main's fields set directly. */
@RunWith(RobolectricTestRunner.class)
public class ParserTest {

	private Parser p;

	@Before
	public void setUp() {
		// Every static the tests change is reset here, so each test starts in real mode, radix 10,
		// a 32-bit word, coord 1 and degrees.
		Main.context = RuntimeEnvironment.getApplication();
		Main.mode = 1; Main.radix = 10; Main.word = 32; Main.coord = 1; Main.drg = "DEG";
		Main.convDms = true; Main.varExist = false; Main.highPrecision = false; Main.suppressError = false;
		Parser.errorTrace = true;
		// All eight slots get empty names, so calc("[X]") fails because no slot is named X.
		for (int i = 0; i < 8; i++) { Main.matName[i] = ""; Main.matrices[i] = new Matrix(); }
		p = Main.parser = new Parser();
	}

	/** Evaluates s the way the callers do and returns Main.buffer, or "error". */
	private String calc(String s) {
		p.clear();
		// The && chain stops at the first step that returns false, so "error" stands for failure
		// in parsing, RPN conversion or evaluation alike.
		return p.parse(s + "=") && p.convToRPN() && p.calculate() ? Main.buffer : "error";
	}

	private static Matrix mat(int r, int c, double... v) {
		final Matrix m = new Matrix(r, c);
		// Values fill row by row: mat(2, 2, 1, 2, 3, 4) gives rows [1, 2] and [3, 4].
		for (int i = 0; i < r; i++) for (int j = 0; j < c; j++) m.elmt[i][j].assign(v[i * c + j]);
		return m;
	}

	@Test
	public void realPrecedenceAndFunctions() {
		assertEquals("14", calc("2+3×4"));
		// A factor written against a bracket binds before ÷: 6÷(2×3) = 1.
		assertEquals("1", calc("6÷2(3)"));
		// Powers group from the right: 2^(3^2) = 2^9 = 512.
		assertEquals("512", calc("2^3^2"));
		assertEquals("9", calc("(1+2)²"));
		assertEquals("1024", calc("2¹⁰"));
		assertEquals("-0.5", calc("-sin(30)"));
		assertEquals(202, Main.ATTR_answer);
		assertEquals("90", calc("asin(1)"));
		assertEquals("10", calc("nCr(5,2)"));
		assertEquals("24", calc("Γ(5)"));
		assertEquals("120", calc("5!"));
		assertEquals("3", calc("log(2,8)"));
		assertEquals("2", calc("mod(-7,3)"));
		assertEquals("0.1", calc("10%"));
		assertEquals("6", calc("gcd(12,18)"));
		// An unclosed bracket is still accepted.
		assertEquals("3", calc("(1+2"));
		assertEquals(2 * Math.PI, Double.parseDouble(calc("2π")), 1e-15);
		assertEquals("Infinity", calc("1÷0"));
		Main.drg = "RAD";
		assertEquals("-1", calc("cos(π)"));
	}

	@Test
	public void fractionsAreFoldedWithoutVariables() {
		// 1/3+1/6 = 1/2; Main.buffer shows 0.5 while popF keeps the fraction.
		assertEquals("0.5", calc("1/3+1/6"));
		assertEquals(162, Main.ATTR_buffer);
		assertEquals("1/2", Frac.toString(Parser.popF));
		calc("1/2/3");
		assertEquals("1_2/3", Frac.toString(Parser.popF));
		// 3037000500² is above Long.MAX_VALUE, so the folding must not form that product.
		assertEquals("1", calc("3037000500/3037000500")); // parts whose product overflows a long
		calc("1/3037000500/3037000501");
		assertEquals("1_3037000500/3037000501", Frac.toString(Parser.popF));
		// Multiplying a fraction by 3 gives attribute 202, not the fraction attribute 162.
		assertEquals("1", calc("1/3×3"));
		assertEquals(202, Main.ATTR_buffer);
		p.clear();
		p.parse("3/4=");
		assertEquals(2, Parser.tn);
		assertEquals(162, Parser.attr[0]);
		// With variables present, "/" stays a token of its own instead of being folded into a
		// fraction.
		Main.varExist = true;
		p.clear();
		p.parse("3/4=");
		assertEquals("/", Parser.token[1]);
	}

	@Test
	public void dmsAngles() {
		// 12.5 + 0.75 = 13.25, which Main.answer shows as 13°15'.
		assertEquals("13.25", calc("12°30'+0°45'"));
		assertEquals(161, Main.ATTR_buffer);
		assertEquals("13°15'", Main.answer);
		p.clear();
		p.parse("-12°30'=");
		assertEquals("-12°30'", Parser.dmsString[0]);
		assertEquals("-12.5", Parser.token[0]);
		Main.drg = "RAD";
		// A ° operand is converted even in RAD, so sin(30°) is 0.5.
		assertEquals("0.5", calc("sin(30°)"));
	}

	@Test
	public void complexNumbersInRectangularAndPolarForm() {
		Main.mode = 3;
		// (3+4i)×i = -4+3i; the imaginary unit becomes the tokens "@" and "i".
		calc("(3+4i)×i");
		assertEquals(163, Main.ATTR_answer);
		assertEquals(-4, Parser.popC.x, 1e-12);
		assertEquals(3, Parser.popC.y, 1e-12);
		assertEquals("@", Parser.token[4]);
		assertEquals("i", Parser.token[5]);
		// With the angle in degrees, 2∠30 is 2cos30 = √3 plus 2sin30 = 1.
		calc("2∠30");
		assertEquals(Math.sqrt(3), Parser.popC.x, 1e-12);
		assertEquals(1, Parser.popC.y, 1e-12);
		assertEquals("2i", calc("√(-4)"));
		assertEquals("5", calc("abs(3+4i)"));
		assertEquals(202, Main.ATTR_answer);
		Main.coord = 2;
		calc("1+i");
		assertTrue(Main.answer, Main.answer.contains("\u2220"));
		Main.mode = 1;
		// Back in mode 1, a negative root gives NaN instead of an imaginary result.
		assertEquals("NaN", calc("√(-1)"));
	}

	@Test
	public void logicModeUsesTheWordSize() {
		Main.mode = 2; Main.radix = 16; Main.word = 8;
		// FF and F0 = F0, which as a signed 8-bit value is -16; likewise 7F+1 = 80 is -128 with 8
		// bits but 128 with 16.
		assertEquals("-16", calc("FF and F0"));
		assertEquals("-128", calc("7f+1"));
		assertEquals("-1", calc("not 0"));
		assertEquals("15", calc("a xor 5"));
		assertEquals(0x0d, Parser.attr[1]);
		Main.word = 16;
		assertEquals("128", calc("7f+1"));
		Main.radix = 2;
		assertEquals("7", calc("101 or 10"));
	}

	@Test
	public void matrices() {
		Main.mode = 4;
		Main.matName[0] = "A"; Main.matrices[0] = mat(2, 2, 1, 2, 3, 4);
		Main.matName[1] = "B"; Main.matrices[1] = mat(2, 1, 5, 6);
		// det = 1×4 − 2×3 = -2, and the inverse is [[-2, 1], [1.5, -0.5]].
		assertEquals("-2", calc("det([A])"));
		final String k = calc("inv([A])");
		assertEquals(129, Main.ATTR_buffer);
		assertEquals(k, Parser.popS);
		// The result string's second character is the index of the result matrix in
		// Parser.matrices.
		final Matrix inv = Parser.matrices[Integer.parseInt(k.substring(1, 2))];
		assertEquals(-2, inv.elmt[0][0].value, 1e-12);
		assertEquals(-0.5, inv.elmt[1][1].value, 1e-12);
		// A product is read from matrixSources; its second row is 3×5 + 4×6 = 39.
		final Matrix ab = Parser.matrixSources[Integer.parseInt(calc("[A]×[B]").substring(1, 2))];
		assertEquals(39, ab.elmt[1][0].value, 1e-12);
		// A² at [1][1] is 3×2 + 4×4 = 22.
		assertEquals(22, Parser.matrices[Integer.parseInt(calc("[A]²").substring(1, 2))].elmt[1][1].value, 1e-12);
		assertEquals("error", calc("[A]÷2÷0")); // 1/2÷0 is not a number
		assertEquals("5", calc("trce([A])"));
		ShadowToast.reset();
		// A determinant of the 2×1 matrix B fails with position 0 and one toast.
		assertEquals("error", calc("det([B])"));
		assertEquals(0, Main.errorPos);
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("error", calc("[A]+1"));
		assertEquals("error", calc("[X]"));
		Parser.errorTrace = false;
		assertEquals("error", calc("[B]×[A]"));
		assertEquals(3, ShadowToast.shownToastCount());
		final Matrix r = Parser.matrices[Integer.parseInt(calc("qrdcp([B],2)").substring(1, 2))]; // tall
		// The first R entry of B's QR has magnitude √(5² + 6²) = √61.
		assertEquals(Math.sqrt(61), Math.abs(r.elmt[0][0].value), 1e-12);
		Main.matrices[0] = mat(2, 2, 2, 0, 3, 5); // eigenvalue 2 leaves a row whose pivot is 3
		final Matrix v = Parser.matrices[Integer.parseInt(calc("eigen([A],2)").substring(1, 2))];
		assertEquals(-v.elmt[0][1].value, v.elmt[1][1].value, 1e-12);
		// A's eigenvalues are 2 and 5; the assertion requires the second column's entries to be
		// opposite.
		Main.matrices[0] = mat(3, 3, 0.005, 1, 0, 0, 0.005, 1, 0, 0, 0.005); // rounded to 3 places, not cut to 0
		assertEquals(0.005, Parser.matrices[Integer.parseInt(calc("eigen([A],1)").substring(1, 2))].elmt[0][0].value, 1e-12);
		assertTrue(Matrix.toViewString("A", mat(1, 1, 5e-12)).contains("5.0000000000E-12"));
	}

	@Test
	public void equationGivesLeftMinusRight() {
		// An equation yields left minus right: 2 − 1 = 1.
		assertEquals("1", calc("2=1"));
		p.clear();
		p.parse("y’=x+y=");
		assertEquals(3, Parser.vn);
		assertEquals("y’", Parser.variable[0]);
		p.convToRPN();
		assertEquals("y’", Parser.calcBuff[0]);
		final String[] v = { "0", "2", "3" };
		// Attribute 193 marks variable operands; y’=0, x=2, y=3 give 0 − (2+3) = -5.
		for (int i = 0, n = 0; i < Parser.bptr; i++)
			if (Parser.attrBuff[i] == 193) { Parser.calcBuff[i] = v[n++]; Parser.attrBuff[i] = 202; }
		assertTrue(p.calculate());
		assertEquals("-5", Parser.popS);
	}

	@Test
	public void calculateBWorksOnTheSameQueue() {
		p.clear();
		p.parse("x^2+2x=");
		p.convToRPN();
		for (int i = 0; i < Parser.bptr; i++)
			if (Parser.attrBuff[i] == 193) { Parser.calcBuff[i] = "3"; Parser.attrBuff[i] = 202; }
		// With x = 3, x²+2x = 9 + 6 = 15, left in bpopS and bpopA.
		assertTrue(p.calculateB());
		assertEquals("15", Parser.bpopS);
		assertEquals(202, Parser.bpopA);
		Main.drg = "RAD";
		p.clear();
		p.parse("sin(π÷6)=");
		p.convToRPN();
		assertTrue(p.calculateB());
		assertEquals(0.5, Double.parseDouble(Parser.bpopS), 1e-30);
		p.clear();
		p.parse("√(-1)=");
		p.convToRPN();
		// calculateB returns false here, whereas calculate in mode 1 gives NaN.
		assertFalse(p.calculateB());
	}

	@Test
	public void errorsReturnFalseWithThePosition() {
		assertEquals("error", calc("1+"));
		assertEquals(1, Main.errorPos);
		// Without varExist, x is an error reported at position 1 with errorItem "x".
		assertEquals("error", calc("2x+1"));
		assertEquals(1, Main.errorPos);
		assertEquals("x", Main.errorItem);
		p.clear();
		assertFalse(p.parse("2×+1="));
		assertEquals(2, Main.errorPos);
		// parse is called again without clear; "(2)-3" fails unless suppressError is set.
		assertFalse(p.parse("(2)-3="));
		Main.suppressError = true;
		p.clear();
		assertTrue(p.parse("(2)-3="));
	}

	@Test
	public void stateSurvivesAsTheCallersExpect() {
		p.clear();
		p.clearPtoken();
		// ptoken[0] holds a longer form of a displayed number, and the typed 1.414 evaluates with
		// it, giving 2.41421356237.
		Parser.ptoken[0] = "1.41421356237";
		assertEquals("2.41421356237", calc("1.414+1"));
		p.clearPtoken();
		p.clear();
		p.parse("2+3");
		assertEquals(2, Parser.tn);
		assertEquals("3", Parser.token[2]);
		p.clear();
		p.parse("2x+3=");
		// backup keeps the parsed 2x+3 while 7×7 is evaluated, and restore brings back its tokens
		// and variable count.
		p.backup();
		assertEquals("49", calc("7×7"));
		p.restore();
		assertEquals("x", Parser.token[2]);
		assertEquals(1, Parser.vn);
		p.clear();
		p.parse("3+4i=");
		p.convToRPN();
		assertEquals(5, Parser.bptr);
		assertTrue(p.calculate());
		// Zeroing bptr lets convToRPN rebuild the queue from the same tokens, and a second
		// calculate still gives imaginary part 4.
		Parser.bptr = 0;
		p.convToRPN();
		assertTrue(p.calculate());
		assertEquals(4, Parser.popC.y, 0);
		p.clear();
		// With parse2nd set, nCr(5)(2) is read as nCr(5,2), and parse clears the flag.
		Parser.parse2nd = true;
		assertTrue(p.parse("nCr(5)(2)="));
		assertFalse(Parser.parse2nd);
		p.convToRPN();
		p.calculate();
		assertEquals("10", Main.buffer);
	}
}
