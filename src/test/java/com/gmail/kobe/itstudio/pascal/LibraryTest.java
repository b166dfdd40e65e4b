/*
 * Tests the formula library through the LIB key and the library menu: the built-in examples,
 * registering, updating and deleting a formula, and exporting to and importing from files in the
 * public Downloads directory. Keys and dialog picks are typed through CalcTest.keys, with @N
 * choosing list item N of the newest dialog, and the string it returns is used as the display.
 * Every helper acts on the latest shown dialog, so the order of opening and closing dialogs in a
 * test matters. Each test starts a fresh Main, and external storage is marked mounted before any
 * export or import runs.
 */
package com.gmail.kobe.itstudio.pascal;

import static com.gmail.kobe.itstudio.pascal.CalcTest.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The formula library: examples, register, update, delete, export and import. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private Main main;

	@Before
	public void start() {
		main = MainTest.start();
		// Export and import go through the public Downloads directory, so external storage must
		// report itself mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	private static List<String> items() {
		final ListAdapter a = dialog().getListView().getAdapter();
		final List<String> l = new ArrayList<>();
		// Ideographic spaces are stripped from each item, so padding in the list text does not
		// enter the comparisons.
		for (int i = 0; i < a.getCount(); i++) l.add(a.getItem(i).toString().replace("\u3000", ""));
		return l;
	}

	private static void button(int which) {
		dialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	private void manage(String picks) throws Exception {
		// Opens the library management menu; the picks that follow choose the action, category and
		// entry in the dialogs it opens.
		main.onOptionsItemSelected(new RoboMenuItem(R.id.lib_manage));
		keys(picks);
	}

	/** Fills the register/update dialog and saves it. */
	private static void save(int category, String title) {
		((Spinner) dialog().findViewById(R.id.Spinner1)).setSelection(category);
		((EditText) dialog().findViewById(R.id.Edit_Text1)).setText(title);
		button(DialogInterface.BUTTON_POSITIVE);
	}

	private boolean toast(int id) {
		// The library shows custom toasts, so the text is matched against the R.id.message view
		// inside the toast.
		return ShadowToast.showedCustomToast(main.getString(id), R.id.message);
	}

	private static File download(String name) {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
	}

	/** Answers each value prompt with 2 and returns the answer. */
	private static String exe() throws Exception {
		String r = keys("EXE");
		while (r.endsWith("=")) r = keys("2 EXE");
		return r;
	}

	@Test
	public void examplesAreListedByCategoryAndEachLoadsAndEvaluates() throws Exception {
		final String[] titles = main.getResources().getStringArray(R.array.example_lib_title);
		final String[] formulas = main.getResources().getStringArray(R.array.example_lib_formula);
		// A null answer skips the value check for that example; it still has to evaluate without
		// error.
		final String[] answers = { null, "13,983,816", "3.141592654", "0", "11−2i", "2f", "4", "19.6133",
				"0.02845272289", "2.837491233", "1", "12.56637061", "33.51032164", "2.828427125", "0.06979899341",
				"0.06980962575", "2.08", "1.00", "2.08", "35.00" };
		int n = 0;
		// n runs across all four categories, so the title and formula arrays are in category
		// order: category 0's entries first, then 1, 2 and 3.
		for (int c = 0; c < 4; c++) {
			keys("AC LIB @" + c);
			final List<String> list = items();
			for (int f = 0; f < list.size(); f++, n++) {
				assertEquals(titles[n] + "\n" + formulas[n], list.get(f));
				// Picking entry f shows a preview dialog with the formula in Text1, and OK then
				// loads it into the main display.
				keys("AC LIB @" + c + " @" + f);
				assertEquals(formulas[n], ((TextView) dialog().findViewById(R.id.Text1)).getText().toString());
				keys("@ok");
				assertEquals(formulas[n], Methods.restoreChar(Main.textMain.getText().toString()));
				final String answer = exe();
				if (answers[n] != null) assertEquals(titles[n], answers[n], answer);
				assertFalse(titles[n], Main.error);
			}
		}
		// The four lists together hold exactly the 20 built-in examples.
		assertEquals(20, n);
		assertEquals("2", keys("AC LIB @0 @0 @ok EXE 3 ± EXE 1 EXE 2 EXE")); // b=-3, a=1, c=2
		// Loading these examples also switches the modes shown in the sub displays.
		keys("AC LIB @0 @4 @ok");
		assertEquals("CMPLX", Main.textSub4.getText().toString());
		keys("AC LIB @0 @5 @ok");
		assertEquals("HEX", Main.textSub3.getText().toString());
		keys("AC LIB @3 @0 @ok");
		assertEquals("FIX2", Main.textSub3.getText().toString());
		assertEquals("NORM", Main.textSub4.getText().toString());
		// the cubic is an equation: EXE gave its left side minus the right at x=2, root finding gives a root
		keys("AC LIB @0 @3 @ok SOLV @18");
		button(DialogInterface.BUTTON_NEUTRAL);
		((EditText) dialog().findViewById(R.id.Edit_Text1)).setText("2.5");
		((EditText) dialog().findViewById(R.id.Edit_Text2)).setText("3.5");
		button(DialogInterface.BUTTON_POSITIVE);
		// An empty key string presses nothing and just returns the display as it stands.
		assertEquals("x=3", keys(""));
	}

	@Test
	public void typedFormulaIsRegisteredUpdatedAndDeleted() throws Exception {
		keys("2 × 3 + 4 EXE");
		manage("@0 @0");
		assertEquals("2×3+4", ((TextView) dialog().findViewById(R.id.Text1)).getText().toString());
		save(2, "Ten");
		assertTrue(toast(R.string.toast_register_formula));
		keys("@cancel AC LIB @2");
		assertTrue(items().contains("Ten\n2×3+4"));
		// Category 2 holds five examples, so the new formula is item 5, the sixth entry.
		keys("@5 @ok");
		assertEquals("10", keys("EXE"));

		manage("@1 @2 @5");
		assertEquals("Ten", ((EditText) dialog().findViewById(R.id.Edit_Text1)).getText().toString());
		save(3, "Ten!");
		keys("@cancel AC LIB @2");
		// Moving the formula to category 3 takes it out of category 2, leaving that list at its
		// five examples.
		assertEquals(5, items().size());
		keys("@cancel LIB @3");
		assertTrue(items().contains("Ten!\n2×3+4"));

		// Pick 2 deletes; item 4 of category 3 is the moved formula, listed after the four
		// examples, and the positive button confirms.
		manage("@2 @3 @4");
		button(DialogInterface.BUTTON_POSITIVE);
		keys("@cancel AC LIB @3");
		assertEquals(4, items().size());
		assertFalse(items().contains("Ten!\n2×3+4"));
	}

	/** Number of formulas listed in each category. */
	private static String counts() throws Exception {
		final StringBuilder s = new StringBuilder();
		for (int c = 0; c < 4; c++) {
			keys("LIB @" + c);
			s.append(items().size()).append(c < 3 ? "," : "");
			// Each list is closed with its negative button so the next LIB opens a fresh list.
			button(DialogInterface.BUTTON_NEGATIVE);
		}
		return s.toString();
	}

	@Test
	public void exportThenImportAppendAndOverwriteBringTheFormulasBack() throws Exception {
		keys("MODE MODE det EDIT 2 EXE 2 EXE 1 EXE 2 EXE 3 EXE 4 EXIT EXE");
		manage("@0 @0");
		save(0, "Determinant");
		// a formula without matrices, updated after the one with them, keeps MAT_COUNT 0
		manage("@cancel @1 @2 @0");
		save(2, "Circle");
		manage("@cancel @3 @ok");
		final List<String> lib = Files.readAllLines(download("pascal_lib.txt").toPath(), StandardCharsets.UTF_8);
		// 21 records of 7 lines each: the 20 built-in entries with one example updated, plus
		// Determinant.
		assertEquals(21 * 7, lib.size());
		assertEquals("[12, 3, Circle]", lib.subList(77, 80).toString());
		assertEquals("0", lib.get(83));
		assertEquals("[21, 1, Determinant, , det([A]), 4,10,1,DEG,FLT,0,32, 1]", lib.subList(140, 147).toString());
		assertEquals("[21, 0, A, 2, 2, 1, 202, 1.0, 202, 2.0, 21, 0, A, 2, 2, 2, 202, 3.0, 202, 4.0]",
				Files.readAllLines(download("pascal_mat.txt").toPath(), StandardCharsets.UTF_8).toString());

		manage("@2 @0 @6");
		button(DialogInterface.BUTTON_POSITIVE);
		keys("@cancel MODE MODE AC");
		// Deleting Determinant takes category 0 from 7 entries back to 6; Circle replaced an
		// example, so category 2 still holds 5.
		assertEquals("6,5,5,4", counts());
		manage("@4");
		button(DialogInterface.BUTTON_NEUTRAL);
		// Appending adds all 21 exported records: 6 + 7 = 13, 5 + 5, 5 + 5 and 4 + 4.
		assertEquals("13,10,10,8", counts());
		manage("@4");
		button(DialogInterface.BUTTON_POSITIVE);
		// The second positive press confirms the overwrite, after which the library equals the
		// exported file: 7, 5, 5 and 4.
		button(DialogInterface.BUTTON_POSITIVE);
		assertEquals("7,5,5,4", counts());
		// Determinant comes back as item 6 with its matrix, so loading it brings back MTRX mode
		// and evaluating gives −2 again.
		keys("LIB @0 @6 @ok");
		assertEquals("MTRX", Main.textSub4.getText().toString());
		assertEquals("-2", keys("EXE"));
	}

	@Test
	public void importBeforeAnyExportFindsNoFileAndKeepsTheLibrary() throws Exception {
		manage("@4");
		button(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(toast(R.string.toast_import_file_not_found));
		manage("@4");
		button(DialogInterface.BUTTON_POSITIVE);
		button(DialogInterface.BUTTON_POSITIVE);
		// With no exported file, overwrite leaves the library at its default counts.
		assertEquals("6,5,5,4", counts());
	}
}
