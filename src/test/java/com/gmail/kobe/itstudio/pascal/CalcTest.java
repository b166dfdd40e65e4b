/*
 * Tests the calculator by pressing its keypad under Robolectric and checking the text on the main
 * display. Each test starts Main again before it runs. The keys helper presses space-separated key
 * labels in order, then returns the last line of the display. Some tests also check the mode
 * labels, Parser.popC or Main.error.
 */
package com.gmail.kobe.itstudio.pascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Calculating through the keypad, in each mode. */
@RunWith(RobolectricTestRunner.class)
public class CalcTest {

	@Before
	public void start() {
		MainTest.start();
	}

	/**
	 * Trims the input and splits it on runs of whitespace, so extra spaces don't matter. Only the
	 * text after the last newline is returned, for example "a\n14" gives "14". With no newline,
	 * lastIndexOf gives -1 and the whole display is returned.
	 */
	static String keys(String keys) throws Exception {
		for (String k : keys.trim().split("\\s+")) StartMain.press(k);
		final String shown = Methods.restoreChar(Main.textMain.getText().toString());
		return shown.substring(shown.lastIndexOf('\n') + 1);
	}

	@Test
	public void normalModeArithmeticFunctionsAndPickers() throws Exception {
		// 2+3×4 gives 14 rather than 20, so × binds tighter than +.
		assertEquals("14", keys("2 + 3 × 4 EXE"));
		assertEquals("0.5", keys("AC sin 30 EXE"));
		assertEquals("10", keys("AC nCr 5 ▶ 2 EXE"));
		assertEquals("24", keys("AC Γ 5 EXE"));
		assertEquals("9", keys("AC ( 1 + 2 ) x² EXE"));
	}

	@Test
	public void smallNegativeAnswerKeepsItsSign() throws Exception {
		assertEquals("-0.5", keys("0 − 0.5 EXE"));
	}

	@Test
	public void operatorOnAnAnswerContinuesFromIt() throws Exception {
		// 10÷4 gives 2.5, and × right after that answer continues from it: 2.5×2 = 5.
		assertEquals("5", keys("10 ÷ 4 EXE × 2 EXE"));
		assertEquals("9", keys("3 EXE x² EXE"));
	}

	@Test
	public void editingKeys() throws Exception {
		assertEquals("23", keys("1 2 3 ◀ ◀ BS EXE"));
		assertEquals("13", keys("AC 1 2 3 ◀ ◀ DEL EXE"));
		assertEquals("193", keys("AC 1 2 3 ◀ ◀ INS 9 EXE"));
		assertEquals("-1", keys("AC INS 2 + 3 ◀ ± EXE"));
		// 2 EXP 3 is 2×10³, which is shown with grouping.
		assertEquals("2,000", keys("AC 2 EXP 3 EXE"));
	}

	@Test
	public void fractionsAndDecimalToggle() throws Exception {
		// 1/3 + 1/6 = 1/2, compared with Frac's own string form.
		assertEquals(Frac.toString(new Frac(1, 2)), keys("1 a/b 3 + 1 a/b 6 EXE"));
		assertEquals("0.5", keys("F⇔D"));
	}

	@Test
	public void displayFormatsFixSciEngAndGrouping() throws Exception {
		assertEquals("1,234,567.5", keys("1234567.5 EXE"));
		assertEquals("0.3333", keys("AC 1 ÷ 3 EXE F-E @4"));
		assertEquals("FIX4", Main.textSub3.getText().toString());
		assertEquals("TAB", Main.label22.getText().toString());
		// TAB goes from 3.33E-1 to 333.33E-3, whose exponent is a multiple of 3, then back to
		// plain digits.
		assertEquals("3.33E-1", keys("TAB @2"));
		assertEquals("333.33E-3", keys("TAB @2"));
		assertEquals("0.3333333333", keys("TAB"));
	}

	@Test
	public void dmsAngles() throws Exception {
		// 12°30' + 0°45' = 13°15'.
		assertTrue(keys("12 °'\" 30 °'\" + 0 °'\" 45 °'\" EXE").startsWith("13\u00b015'"));
	}

	@Test
	public void complexModeProductAndPolarForm() throws Exception {
		keys("MODE");
		assertEquals("CMPLX", Main.textSub4.getText().toString());
		// (3+4i)×i = 3i + 4i² = -4+3i, and the polar magnitude is √(9+16) = 5.
		final String xy = keys("( 3 + 4 i ) × i EXE");
		assertEquals(-4.0, Parser.popC.x, 1e-12);
		assertEquals(3.0, Parser.popC.y, 1e-12);
		assertTrue(xy, xy.endsWith("3i"));
		assertTrue(keys("RTH").startsWith("5\u2220"));
	}

	@Test
	public void logicModeHexAndShift() throws Exception {
		keys("MODE MODE MODE");
		assertEquals("LOGIC", Main.textSub4.getText().toString());
		assertEquals("HEX", Main.textSub3.getText().toString());
		// ff AND f0 = f0, and one left shift makes 1e0.
		assertEquals("f0", keys("f f and f 0 EXE"));
		assertEquals("1e0", keys("SHL"));
		assertEquals("f", keys("AC f 0 ROR ROR ROR ROR"));
		assertEquals("11110000", keys("AC f 0 EXE BIN"));
		keys("WORD");
		assertEquals("64bit", Main.textSub2.getText().toString());
		keys("WORD");
		// -16 is 240−256, the value of 0xf0 read as a signed 8-bit word.
		assertEquals("-16", keys("AC HEX f 0 EXE DEC"));
	}

	@Test
	public void errorIsMarkedInsteadOfAnAnswer() throws Exception {
		assertEquals("Error.", keys("2 + × 3 EXE"));
		assertTrue(Main.error);
	}
}
