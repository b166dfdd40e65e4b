/*
 * Tests the SOLV key's solvers: quadratic and linear equations typed in or entered through
 * prompts, root finding, differentiation, integration and differential equations, with their setup
 * dialogs. Each test types a formula with CalcTest.keys, picks a solver with @N, fills the
 * EditTexts of the newest dialog and presses its buttons, idling the main looper after each press.
 * Results are read from the display, or from the solution table of the differential equation
 * solvers, and compared with exact values within a tolerance. The plot test writes colour
 * preferences before Main starts, then draws the plot view on a Canvas and checks the paints of
 * the paths it drew.
 */
package com.gmail.kobe.itstudio.pascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The solvers of the SOLV key, typed and guided, with their setup dialogs. */
@RunWith(RobolectricTestRunner.class)
public class SolverTest {

	/** Types the variable x: ALPHA (lower case), x, then ALPHA three times back to the normal keys. */
	private static final String X = "ALPHA x ALPHA ALPHA ALPHA ";

	private static String display() {
		return Methods.restoreChar(Main.textMain.getText().toString());
	}

	/** The number after the last '=' of the display. */
	private static double result() {
		final String s = display();
		// Takes the text after the last '=' and removes digit grouping, so "y’(2)=12" gives 12.0.
		return Double.parseDouble(s.substring(s.lastIndexOf('=') + 1).replace(",", ""));
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static void fill(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	private static void press(int button) {
		dialog().getButton(button).performClick();
		// The dialog's listener runs through the main looper, so it is idled before the display is
		// read.
		ShadowLooper.idleMainLooper();
	}

	private static String toast() {
		// The solvers show custom toasts, so the text is read from the R.id.message view.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
	}

	@Test
	public void equationsTypedAndGuided() throws Exception {
		MainTest.start();
		CalcTest.keys(X + "x² − 5 " + X + "+ 6 = 0 SOLV @0");
		assertEquals("x²−5x+6=0\nx₁=3\nx₂=2", display());
		// With no formula typed, pick 0 prompts for a, b and c one at a time.
		CalcTest.keys("@cancel AC SOLV @0");
		assertEquals("ax²+bx+c=0\na:", display());
		CalcTest.keys("1 EXE 3 ± EXE 2 EXE");
		assertEquals("ax²+bx+c=0\na:1\nb:-3\nc:2\nx₁=2\nx₂=1", display());
		assertFalse(Main.varInput);
	}

	@Test
	public void linearSystemTwoUnknowns() throws Exception {
		MainTest.start();
		// Pick 4 asks six coefficients in order; 1, 1, 3 and 1, −1, 1 give x + y = 3 and x − y =
		// 1, so x = 2 and y = 1.
		CalcTest.keys("SOLV @4 1 EXE 1 EXE 3 EXE 1 EXE 1 ± EXE 1 EXE");
		assertTrue(display(), display().endsWith("\nc₂:1\nx=2\ny=1"));
	}

	@Test
	public void rootFindingBisectionAndNewton() throws Exception {
		MainTest.start();
		CalcTest.keys(X + "x² − 2 SOLV @18");
		// Bisection over [0, 2] converges on √2, the positive root of x² − 2.
		press(DialogInterface.BUTTON_NEUTRAL); // skip the plot range
		fill(R.id.Edit_Text1, "0");
		fill(R.id.Edit_Text2, "2");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Math.sqrt(2), result(), 1e-12);
		// Newton's method from the single start value 1 reaches the same root.
		CalcTest.keys("AC " + X + "x² − 2 SOLV @19");
		press(DialogInterface.BUTTON_NEUTRAL);
		fill(R.id.Edit_Text1, "1");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Math.sqrt(2), result(), 1e-12);
	}

	@Test
	public void differentiation() throws Exception {
		MainTest.start();
		CalcTest.keys(X + "x³ SOLV @10");
		fill(R.id.Edit_Text1, "2");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(display(), display().startsWith("y=x³\ny’(2)="));
		// The derivative of x³ is 3x², which is 12 at x = 2.
		assertEquals(12, result(), 1e-9);
	}

	@Test
	public void integrationSimpsonRombergDoubleExponential() throws Exception {
		MainTest.start();
		// Each of the three integrators must give the integral of x² over [0, 3], which is 27 / 3
		// = 9.
		for (String solver : new String[] { "@12", "@13", "@14" }) {
			CalcTest.keys("AC " + X + "x² SOLV " + solver);
			fill(R.id.Edit_Text1, "0");
			fill(R.id.Edit_Text2, "3");
			press(DialogInterface.BUTTON_POSITIVE);
			assertTrue(display(), display().startsWith("y=x²\nF(3)−F(0)="));
			assertEquals(solver, 9, result(), 1e-9);
		}
		// Pick 15 takes only the lower bound, and the integral of e^(−x) from 0 to infinity is 1.
		CalcTest.keys("AC eˣ 0 − " + X + "SOLV @15");
		fill(R.id.Edit_Text1, "0");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(display(), display().startsWith("y=exp(0−x)\nF(∞)−F(0)="));
		assertEquals(1, result(), 1e-12);
		assertEquals("0.5", CalcTest.keys("@cancel sin 30 EXE")); // a new formula leaves the result: DEG again
		assertEquals("DEG", Main.textSub2.getText().toString());
	}

	/** The solution table's lines. */
	private static String[] solution() {
		return ((TextView) dialog().findViewById(R.id.Solution_View)).getText().toString().trim().split("\n");
	}

	/** The number after "name = " in a line of the solution table. */
	private static double valueIn(String line, String name) {
		// The value is cut at the first ideographic space, which separates columns in a row.
		return Double.parseDouble(line.split(name + " = ")[1].trim().split("\u3000")[0]);
	}

	@Test
	public void differentialEquationsFirstAndSecondOrder() throws Exception {
		MainTest.start();
		// y’ = y from t = 0 with y = 1, step 0.1 and 10 steps, so row 10 is t = 1, where y = e.
		CalcTest.keys("ALPHA SHIFT y = y ALPHA ALPHA ALPHA SOLV @8");
		fill(R.id.Edit_Text1, "0");
		fill(R.id.Edit_Text2, "1");
		fill(R.id.Edit_Text3, "0.1");
		fill(R.id.Edit_Text4, "10");
		press(DialogInterface.BUTTON_POSITIVE);
		String[] rows = solution();
		assertEquals(1, valueIn(rows[10], "t"), 1e-12);
		assertEquals(Math.E, valueIn(rows[10], "y"), 1e-5);
		// y” + y = 0 with y(0) = 0, y’(0) = 1 is sin t; the first row shows the initial y’ too
		CalcTest.keys("@cancel AC ALPHA SHIFT y SHIFT y + y ALPHA ALPHA ALPHA SOLV @9");
		fill(R.id.Edit_Text1, "0");
		fill(R.id.Edit_Text2, "0");
		fill(R.id.Edit_Text3, "1");
		fill(R.id.Edit_Text4, "0.1");
		fill(R.id.Edit_Text5, "10");
		press(DialogInterface.BUTTON_POSITIVE);
		rows = solution();
		// Row 0 is the start point, with the initial y’ of 1.
		assertEquals(1, valueIn(rows[0], "y’"), 1e-12);
		assertEquals(Math.sin(1), valueIn(rows[10], "y"), 1e-5);
		assertEquals(Math.cos(1), valueIn(rows[10], "y’"), 1e-5);
		CalcTest.keys("@cancel AC"); // leaving the result gives back the angle unit that the solver switched
		assertEquals("DEG", Main.textSub2.getText().toString());
		assertEquals("0.5", CalcTest.keys("sin 30 EXE"));
	}

	@Test
	public void newtonRaphsonHighPrecisionOnAZeroDerivative() throws Exception {
		MainTest.start();
		CalcTest.keys(X + "x² + 1 SOLV @19");
		press(DialogInterface.BUTTON_NEUTRAL);
		// A start value of 1 first steps to x = 0 (1 − 2 / 2), where 2x is 0, and the solver then
		// reports no real solution.
		fill(R.id.Edit_Text1, "1"); // high precision is on by default; the derivative is 0 at x = 0
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("x²+1=0\nNo real solution", display());
	}

	@Test
	public void emptyIntervalShowsItsToast() throws Exception {
		MainTest.start();
		CalcTest.keys(X + "x² SOLV @12");
		fill(R.id.Edit_Text1, "3");
		fill(R.id.Edit_Text2, "3");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_illegal_interval), toast());
		// Equal bounds give the illegal-interval toast, and the display keeps the formula without
		// a result.
		assertEquals("y=x²", display());
	}

	@Test
	public void plotDrawsInTheColoursOfTheSettings() throws Exception {
		// Written before start so Main reads the custom colours; USE_DEFAULT_COLOR false makes the
		// chosen entries take effect.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("USE_DEFAULT_COLOR", false).putString("COLOR_GRAPH1", "5").putString("COLOR_BACKGROUND", "1")
				.putString("COLOR_FILL", "12").commit();
		MainTest.start();
		CalcTest.keys(X + "x² SOLV @12");
		fill(R.id.Edit_Text1, "0");
		fill(R.id.Edit_Text2, "3");
		press(DialogInterface.BUTTON_POSITIVE);
		// The first positive press integrates; the second, on the result dialog, plots the
		// integrand.
		press(DialogInterface.BUTTON_POSITIVE); // plot the integrand
		final View plot = ((ViewGroup) dialog().findViewById(R.id.layout_root)).getChildAt(0);
		assertTrue(plot instanceof Solver.PlotSolution);
		assertEquals(Graph2D.cTable[1], ((ColorDrawable) plot.getBackground()).getColor());
		// The view is measured and laid out by hand so it has a size before it draws.
		plot.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		plot.layout(0, 0, 480, 640);
		// Toasts are reset so any toast raised while drawing would show up in the null check.
		ShadowToast.reset();
		final Canvas canvas = new Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
		plot.draw(canvas);
		assertNull(ShadowToast.getLatestToast());
		final ShadowCanvas drawn = Shadows.shadowOf(canvas);
		// The graph path and the fill path are drawn in that order, each with the paint of its
		// colour setting.
		assertEquals(2, drawn.getPathPaintHistoryCount());
		assertEquals(Graph2D.cTable[5], drawn.getDrawnPathPaint(0).getColor());
		assertEquals(Graph2D.cTable[12], drawn.getDrawnPathPaint(1).getColor());
	}
}
