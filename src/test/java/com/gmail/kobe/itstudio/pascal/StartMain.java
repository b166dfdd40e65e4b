package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The program's start for the README: launches Main through its manifest entry, presses the keys
 * given in -Dkeys (space separated; a key's text, a shift label such as SOLV, an id such as key85
 * or label21, or digits such as 12; @N picks item N of the open list dialog, @ok / @cancel press
 * its buttons) and prints the display.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMain {

	@Test
	public void run() throws Exception {
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.gmail.kobe.itstudio.pascal");
		Robolectric.buildActivity(Main.class, launch).setup();
		final String keys = System.getProperty("keys", "").trim();
		// The guard matters because splitting an empty string yields one empty token. With no
		// keys, only the start display is printed.
		if (!keys.isEmpty()) for (String k : keys.split("\\s+")) press(k);
		System.out.println("textMain: " + Methods.restoreChar(Main.textMain.getText().toString()).replace("\n", "\n          "));
		final TextView[] subs = { Main.textSub1, Main.textSub2, Main.textSub3, Main.textSub4, Main.textSub5 };
		for (int i = 0; i < subs.length; i++) System.out.println("textSub" + (i + 1) + ": " + subs[i].getText());
	}

	static void press(String k) throws Exception {
		if (k.startsWith("@")) {
			// @ tokens need an open dialog, and the most recent one is taken. With none open, the
			// cast or the call fails.
			final AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
			if (k.equals("@ok")) d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			else if (k.equals("@cancel")) d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			else {
				final ListView list = d.getListView();
				final int n = Integer.parseInt(k.substring(1));
				// The item's view is built from the adapter, and n serves as both position and id.
				list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
			}
		} else if (!click(k)) {
			// An unknown token is pressed one character at a time, so 12 presses 1 then 2. A later
			// unknown character throws after the earlier ones were already pressed.
			for (char c : k.toCharArray()) if (!click(String.valueOf(c))) throw new IllegalArgumentException("no key " + k);
		}
		// Runs the work posted on the main looper, so dialogs and display updates land before the
		// next key.
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the key whose text, shift label or field name is k. */
	static boolean click(String k) throws Exception {
		// Cells are scanned row by row, and the first cell that matches wins. Names missing from
		// Main are skipped.
		for (int row = 1; row <= 8; row++) {
			for (int col = 1; col <= 6; col++) {
				final View key = field("key" + row + col);
				if (key == null) continue;
				final TextView label = (TextView) field("label" + row + col);
				if (k.equals("key" + row + col) || ((TextView) key).getText().toString().equals(k)) {
					key.performClick();
					return true;
				}
				if (label != null && (k.equals("label" + row + col) || label.getText().toString().equals(k))) {
					// A label is reached by pressing key11 first, then the key it sits on.
					Main.key11.performClick();
					key.performClick();
					return true;
				}
			}
		}
		return false;
	}

	private static View field(String name) throws Exception {
		try {
			// The fields are static, hence the null receiver. A missing name gives null.
			return (View) Main.class.getDeclaredField(name).get(null);
		} catch (NoSuchFieldException e) {
			return null;
		}
	}
}
