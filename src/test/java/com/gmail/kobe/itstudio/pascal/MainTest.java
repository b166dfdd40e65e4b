/*
 * Starts Main the way the launcher does and checks its start state. Other test classes reuse
 * start() to get a fresh activity. The KEEP_STATE test quits with the back button and starts
 * again: mode and memory carry over while the setting is on and are reset once it is off.
 */
package com.gmail.kobe.itstudio.pascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	static Main start() {
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.gmail.kobe.itstudio.pascal");
		// A missing launch intent would otherwise fail later with a less direct error.
		assertNotNull("Main is the launcher activity", launch);
		return Robolectric.buildActivity(Main.class, launch).setup().get();
	}

	@Test
	public void keepStateKeepsModeAndMemoryOverANewStartUnlessOff() throws Exception {
		Main main = start();
		// One MODE press turns NORM into CMPLX, a mode change the next start must keep.
		CalcTest.keys("5 STO @0 MODE");
		main.onBackPressed();
		main = start();
		assertEquals("CMPLX", Main.textSub4.getText().toString());
		assertEquals("5", CalcTest.keys("RCL @0"));
		// Written before the back press, so it applies to the quit and restart that follow.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("KEEP_STATE", false).commit();
		main.onBackPressed();
		start();
		assertEquals("NORM", Main.textSub4.getText().toString());
		assertEquals("0", Main.memory1[10]);
	}

	@Test
	public void startShowsTheKeypadWithItsLabels() {
		start();
		assertEquals("SHIFT", Main.key11.getText().toString());
		assertEquals("EXE", Main.key85.getText().toString());
		assertEquals("7", Main.key52.getText().toString());
		assertEquals("SOLV", Main.label21.getText().toString());
		assertEquals("NORM", Main.textSub4.getText().toString());
		assertEquals("DEG", Main.textSub2.getText().toString());
	}
}
