package com.gmail.kobe.itstudio.pascal;

import static com.gmail.kobe.itstudio.pascal.CalcTest.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Constants and unit conversion: keys, lists and the user entries. */
@RunWith(RobolectricTestRunner.class)
public class ConstantTest {
	private Main main;

	/** Starts Main as in a new process: the constant and conversion data are loaded again. */
	@Before
	public void restart() throws Exception {
		final java.lang.reflect.Field context = Constant.class.getDeclaredField("context");
		context.setAccessible(true);
		context.set(null, null);
		final java.lang.reflect.Field initial = UnitConversion.class.getDeclaredField("initialStart");
		initial.setAccessible(true);
		initial.set(null, true);
		Main.context = null; // nor is Main's state kept (KEEP_STATE keeps it within a process)
		main = MainTest.start();
	}

	/** Types the texts into the fields of the open editor and presses Save. */
	private static void save(String... texts) throws Exception {
		final Dialog d = ShadowDialog.getLatestDialog();
		final int[] ids = { R.id.Edit_Text1, R.id.Edit_Text2, R.id.Edit_Text3, R.id.Edit_Text4 };
		for (int i = 0; i < texts.length; i++) ((EditText) d.findViewById(ids[i])).setText(texts[i]);
		keys("@ok");
	}

	@Test
	public void speedOfLightFromTheConstantsList() throws Exception {
		keys("CNST @0 @0 EXE");
		assertEquals("299792458", Main.buffer);
		MainTest.start(); // Main opened again while the process lives on
		assertEquals("2.99792458E8", keys("CNST @0 @0"));
	}

	@Test
	public void conversionOfTheNumberTypedOrTheAnswer() throws Exception {
		assertEquals("2.54", keys("1 CONV @0 @10 @3"));
		assertEquals("212", keys("AC 100 CONV @11 @0 @1"));
		assertEquals("-40", keys("AC ± 40 CONV @11 @0 @1"));
		assertTrue(keys("AC 1 CONV @0 @1 @13").startsWith("0.621371"));
		assertEquals("2+1000", keys("AC 2 + 1 CONV @0 @1 @0"));
		assertEquals("3000", keys("AC 2 + 1 EXE CONV @0 @1 @0"));
		MainTest.start(); // Main opened again while the process lives on: the typed 3000 is kept
		assertEquals("2.54", keys("AC 1 CONV @0 @10 @3"));
	}

	@Test
	public void userConstantAndConversionAreAddedUsedAndKept() throws Exception {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.cnst_manage));
		keys("@0 @4"); // a free slot after empty ones: it moves up to the first of them
		save("Answer", "A", "-", "42");
		main.onOptionsItemSelected(new RoboMenuItem(R.id.conv_manage));
		keys("@0 @7");
		save("kB", "kilobyte", "1000");
		assertEquals("84", keys("CNST @7 @2 × 2 EXE"));
		assertEquals("3000", keys("AC 3 CONV @12 @5 @0"));
		restart();
		assertEquals("84", keys("CNST @7 @2 × 2 EXE"));
		assertEquals("3000", keys("AC 3 CONV @12 @5 @0"));
		for (int slot = 3; slot < 10; slot++) { // all ten slots filled
			main.onOptionsItemSelected(new RoboMenuItem(R.id.cnst_manage));
			keys("@0 @" + slot);
			save("Answer", "A", "-", "4" + slot);
		}
		for (int slot = 6; slot < 10; slot++) {
			main.onOptionsItemSelected(new RoboMenuItem(R.id.conv_manage));
			keys("@0 @" + slot);
			save("kB", "kilobyte", slot + "000");
		}
		assertEquals("98", keys("AC CNST @7 @9 × 2 EXE"));
		restart();
		assertEquals("98", keys("CNST @7 @9 × 2 EXE"));
		assertEquals("27000", keys("AC 3 CONV @12 @9 @0"));
	}

	@Test
	public void nonNumericCoefficientIsRefusedWithItsToast() throws Exception {
		main.onOptionsItemSelected(new RoboMenuItem(R.id.conv_manage));
		keys("@0 @5");
		save("x", "x", "abc");
		keys("3 CONV @12 @0");
		final TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.message);
		assertEquals(main.getString(R.string.toast_invalid_coeff), toast.getText().toString());
	}
}
