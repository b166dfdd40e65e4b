/*
 * Tests the calculator's workspace: matrices entered in the table editor, the memories, the result
 * and formula histories, formulas whose variables are asked for on EXE, and the options menu. Each
 * test starts a fresh Main and drives it through CalcTest.keys, reading results from the returned
 * display, from static fields of Main and Parser, or from the newest dialog. Matrix results are
 * looked up in Parser.matrices by an index read from Parser.popS.
 */
package com.gmail.kobe.itstudio.pascal;

import static com.gmail.kobe.itstudio.pascal.CalcTest.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** Matrix table, memories, histories, variables and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {
	private Main main;

	@Before
	public void start() {
		main = MainTest.start();
	}

	private static String listItem(int n) {
		// Reads item n of the newest list dialog, so it must be called while that dialog is still
		// open.
		return ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(n).toString();
	}

	@Test
	public void matrixTypedIntoTheTableGivesDeterminantAndInverse() throws Exception {
		// From NORM, the first MODE press gives CMPLX and the second gives MTRX.
		keys("MODE MODE");
		assertEquals("MTRX", Main.textSub4.getText().toString());
		// EDIT takes the row and column count, 2 and 2, then the elements row by row, so det of
		// [[1, 2], [3, 4]] is 1·4 − 2·3 = −2.
		assertEquals("-2", keys("det EDIT 2 EXE 2 EXE 1 EXE 2 EXE 3 EXE 4 EXIT EXE"));
		assertEquals("A", Main.matName[0]);
		keys("AC inv EDIT 2 EXE 2 EXE 1 EXE 2 EXE 3 EXE 4 EXIT EXE");
		// The character at index 1 of Parser.popS is read as the index of the result in
		// Parser.matrices.
		final Matrix inv = Parser.matrices[Integer.parseInt(Parser.popS.substring(1, 2))];
		assertEquals(-2.0, inv.elmt[0][0].value, 1e-12);
		// The inverse of [[1, 2], [3, 4]] is [[−2, 1], [1.5, −0.5]], so element [1][0] is 1.5.
		assertEquals(1.5, inv.elmt[1][0].value, 1e-12);
		keys("VIEW");
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void memoriesStoreRecallAddAndClear() throws Exception {
		keys("5 STO @2");
		// Storing into a memory turns on the M indicator.
		assertEquals("M", Main.textSub1.getText().toString());
		assertEquals("5", keys("AC RCL @2"));
		// M+ pressed twice adds the shown 5 twice, and memory 0 reads back 10.
		keys("AC 5 M+ M+");
		assertEquals("10", keys("AC RCL @0"));
		main.onOptionsItemSelected(new RoboMenuItem(R.id.clear_memories));
		keys("@ok");
		assertEquals("0", Main.memory1[10]);
		assertEquals(" ", Main.textSub1.getText().toString());
	}

	@Test
	public void resultAndFormulaHistories() throws Exception {
		keys("2 + 3 EXE 4 × 5 EXE");
		assertEquals("20", keys("AC ANS"));
		// Pressing ANS again steps back one more result, from 20 to 5.
		assertEquals("5", keys("ANS"));
		keys("AC HIST");
		// Both histories list the newest entry first.
		assertTrue(listItem(0).contains("20") && listItem(1).contains("5"));
		keys("@cancel AC FHIST");
		assertTrue(listItem(0).contains("4×5") && listItem(1).contains("2+3"));
		keys("@cancel AC FML");
		assertEquals("4×5", Methods.restoreChar(Main.textMain.getText().toString()));
	}

	@Test
	public void formulaWithVariablesAsksForEachValue() throws Exception {
		keys("ALPHA ALPHA A ALPHA ALPHA × 2 + ALPHA ALPHA B ALPHA ALPHA");
		// Each variable is asked for in turn: A = 3 and B = 4 give 3 × 2 + 4 = 10.
		assertEquals("A=", keys("EXE"));
		assertEquals("B=", keys("3 EXE"));
		assertEquals("10", keys("4 EXE"));
		assertFalse(Main.varInput);
		keys("EXE"); // asks the values anew; a value typed with ± keeps its sign
		assertEquals("A×2+B\nA=", Methods.restoreChar(Main.textMain.getText().toString()));
		// The second round takes A = 5 and B = −11, and 5 × 2 − 11 = −1.
		assertEquals("-1", keys("5 EXE ± 11 EXE"));
		keys("AC √ ALPHA x ALPHA ALPHA ALPHA EXE"); // the prompt comes after the whole formula
		assertEquals("√(x)\nx=", Methods.restoreChar(Main.textMain.getText().toString()));
	}

	@Test
	public void newMatrixTakesANameThatTheFormulaDoesNotUse() throws Exception {
		keys("MODE MODE EDIT 2 EXE 2 EXE 1 EXE 2 EXE 3 EXE 4 EXIT");
		// key35 and A typed in ALPHA mode put [A] in the formula, so the new matrix is named B.
		keys("AC key35 ALPHA ALPHA A ALPHA ALPHA ▶ × EDIT 2 EXE 2 EXE 5 EXE 6 EXE 7 EXE 8 EXIT");
		assertEquals("[A]×[B]", Methods.restoreChar(Main.textMain.getText().toString()));
		keys("EXE");
		final Matrix product = Parser.matrices[Integer.parseInt(Parser.popS.substring(1, 2))];
		// [[1, 2], [3, 4]] × [[5, 6], [7, 8]] has 1·5 + 2·7 = 19 at [0][0] and 3·6 + 4·8 = 50 at
		// [1][1].
		assertEquals(19.0, product.elmt[0][0].value, 1e-12);
		assertEquals(50.0, product.elmt[1][1].value, 1e-12);
	}

	@Test
	public void optionsMenuItemsOpenWhatTheyName() throws Exception {
		// Each of these items opens a dialog, which is dismissed before the next so the latest
		// dialog is always the new one.
		final int[] dialogs = { R.id.clear_formula, R.id.clear_history, R.id.cnst_manage, R.id.conv_manage,
				R.id.lib_manage, R.id.manual, R.id.help, R.id.about };
		for (int id : dialogs) {
			main.onOptionsItemSelected(new RoboMenuItem(id));
			assertTrue(ShadowDialog.getLatestDialog().isShowing());
			ShadowDialog.getLatestDialog().dismiss();
		}
		main.onOptionsItemSelected(new RoboMenuItem(R.id.cursor_toggle));
		// After one toggle the cursor is no longer in insert mode.
		assertFalse(Main.insert);
		// Settings starts SettingsActivity instead of opening a dialog, so it is checked through
		// the started intent.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
		assertEquals(SettingsActivity.class.getName(),
				org.robolectric.Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
