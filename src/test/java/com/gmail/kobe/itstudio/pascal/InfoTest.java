/*
 * Tests Main's information dialogs and its settings screen under Robolectric: the manual, help,
 * about and the start notice, then the preference screen and how stored settings change Main. Each
 * test launches Main from its launcher intent and keeps the ActivityController, so a test can run
 * pause, stop, restart and resume on the same activity after writing preferences. Dialog contents
 * are checked by collecting every TextView's text under the dialog's decor view and searching it
 * for the rendered resource string. The settings screen is reached through the intent Main hands
 * to startActivity; that intent is then built into a SettingsActivity by hand, and its preference
 * fragment is inspected.
 */
package com.gmail.kobe.itstudio.pascal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Manual, help, about, the notice, the settings screen and the settings taking effect in Main. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	/**
	 * Kept beside the activity so a test can drive its lifecycle, for example to return it to the
	 * foreground after the preferences change.
	 */
	private ActivityController<Main> controller;
	private Main main;

	@Before
	public void start() {
		Main.notified = false; // a new user: the notice is shown once at start
		// Asking the package manager for the launch intent starts Main through its manifest
		// launcher entry, not by class name alone.
		final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.gmail.kobe.itstudio.pascal");
		// setup() runs create, start and resume and makes the activity visible, so its start
		// dialogs are already shown when a test begins.
		controller = Robolectric.buildActivity(Main.class, launch).setup();
		main = controller.get();
	}

	/** Presses a dialog button; the dialog runs its listener from the main looper. */
	private static void press(AlertDialog d, int which) {
		d.getButton(which).performClick();
		// The click only posts the listener to the main looper, so assertions made without idling
		// it would see the state from before the press.
		ShadowLooper.idleMainLooper();
	}

	private void menu(int id) {
		// A false return means Main did not handle the id, so a wrong or removed menu id fails
		// here and not later.
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(id)));
	}

	/** Opens the settings screen from the menu, as Main starts it; returns its preference fragment. */
	private PreferenceFragment settings() {
		menu(R.id.settings);
		// Robolectric records the started intent without launching anything, so the activity is
		// built by hand from that same intent.
		final Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		// The preference fragment is looked up in android.R.id.content, the container the fragment
		// is taken to fill.
		return (PreferenceFragment) Robolectric.buildActivity(SettingsActivity.class, intent).setup().get()
				.getFragmentManager().findFragmentById(android.R.id.content);
	}

	/** All texts of the views of a shown dialog, one per line. */
	private static String texts(Dialog d) {
		final StringBuilder sb = new StringBuilder();
		collect(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// Buttons are TextViews too, so their labels land in the text along with titles and
		// message bodies.
		if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
		// Recursion is depth first, so texts appear in view tree order, one per line.
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
	}

	private String html(String name) {
		// The string is looked up by name so the manual pages can be built as manual_text1 to
		// manual_text15 in a loop; fromHtml drops the markup and trim removes edge whitespace, so
		// the result can match the rendered dialog text.
		return Html.fromHtml(main.getString(main.getResources().getIdentifier(name, "string", main.getPackageName()))).toString().trim();
	}

	@Test
	public void manualListsFifteenCategoriesAndEachOpensItsPage() {
		menu(R.id.manual);
		// Each pass opens page i and returns through the neutral button, which leaves the contents
		// dialog as the latest dialog again for the next pass.
		for (int i = 0; i < 15; i++) {
			final AlertDialog toc = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.dialog_title_manual), shadowOf(toc).getTitle().toString());
			// The count is checked on every pass, so the contents list shown again after Return
			// must still hold all 15 entries.
			assertEquals(15, toc.getListView().getAdapter().getCount());
			shadowOf(toc).clickOnItem(i);
			final AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
			assertNotEquals(toc, page);
			final String text = html("manual_text" + (i + 1));
			// The length check keeps an empty or near-empty page string from passing the contains
			// test trivially.
			assertTrue("page " + (i + 1), text.length() > 20 && texts(page).contains(text));
			press(page, DialogInterface.BUTTON_NEUTRAL); // Return: back to the contents
		}
	}

	@Test
	public void noticeHelpAndAboutShowTheirTexts() {
		final Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(texts(notice).contains(main.getString(R.string.dialog_notification_text)));
		// Ticking the box and then pressing the positive button stores NOTIFICATION as false; the
		// check uses true as its default, so a missing key would fail too.
		notice.findViewById(R.id.CheckBox1).performClick();
		press((AlertDialog) notice, DialogInterface.BUTTON_POSITIVE);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("NOTIFICATION", true));

		menu(R.id.help);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.dialog_title_help), shadowOf(d).getTitle().toString());
		assertTrue(texts(d).contains(html("dialog_help_text")));
		menu(R.id.about);
		d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.dialog_title_about), shadowOf(d).getTitle().toString());
		assertTrue(texts(d).contains(html("dialog_about_text")));
	}

	@Test
	public void settingsScreenShowsEveryEntryAndTheVibrationTestRuns() {
		final PreferenceFragment fragment = settings();
		// walk counts only leaf entries, looking into nested groups, and asserts a title and
		// summary on each one along the way.
		assertEquals(30, walk(fragment.getPreferenceScreen()));
		assertEquals("Black", fragment.findPreference("COLOR").getSummary().toString()); // the stored choice
		((ListPreference) fragment.findPreference("COLOR")).setValue("0");
		// The summary follows the new value at once, with no restart of the screen.
		assertEquals("Gray", fragment.findPreference("COLOR").getSummary().toString());

		// Vibration: tap its entry, press Test, move the slider to 40 and press OK
		final ListView list = fragment.getView().findViewById(android.R.id.list);
		// The list also holds group headers, so the position is found by the identity of the
		// VIB_STRENGTH preference and not by its index among preferences.
		int pos = 0;
		while (list.getAdapter().getItem(pos) != fragment.findPreference("VIB_STRENGTH")) pos++;
		list.performItemClick(null, pos, 0);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.TestButton).performClick();
		// The test vibration uses the strength stored before the slider moves.
		assertEquals(12, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		((SeekBar) dialog.findViewById(R.id.Slider)).setProgress(40);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		// The slider value is stored as a string, so it is read with getString.
		assertEquals("40", PreferenceManager.getDefaultSharedPreferences(main).getString("VIB_STRENGTH", ""));
	}

	/** Counts the entries below g; each has a title and a summary. */
	private static int walk(PreferenceGroup g) {
		// Groups add nothing to the count themselves; only their leaves do, and a group needs a
		// title but not a summary.
		int n = 0;
		for (int i = 0; i < g.getPreferenceCount(); i++) {
			final Preference p = g.getPreference(i);
			assertTrue(p.getKey() + " title", p.getTitle() != null && p.getTitle().length() > 0);
			if (p instanceof PreferenceGroup) { n += walk((PreferenceGroup) p); continue; }
			assertTrue(p.getKey() + " summary", p.getSummary() != null && p.getSummary().length() > 0);
			n++;
		}
		return n;
	}

	@Test
	public void storedSettingsTakeEffectWhenMainComesBack() {
		// Before any change, key11 carries the key61 drawable that goes with the default colour.
		assertEquals(R.drawable.key61, shadowOf(Main.key11.getBackground()).getCreatedFromResId()); // default "Black"
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("COLOR", "0").putBoolean("MODE_KEY_COLOR", true)
				.putBoolean("DIALOG_CHG_MODE", true).putString("VIB_STRENGTH", "40").putBoolean("KEEP_SCREEN", false)
				.putBoolean("CLICK_SOUND", false).putBoolean("INPUT_ASSIST", false).putBoolean("ENTER_MAT_NAME", true).commit();
		// The preferences are written first and then the activity is brought back, so anything
		// read on restart or resume sees the new values.
		controller.pause().stop().restart().resume(); // back from the settings screen

		assertEquals(R.drawable.key11, Main.key_func);
		assertEquals(R.drawable.key11, shadowOf(Main.key11.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.key12, shadowOf(Main.key52.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.key11, shadowOf(Main.key16.getBackground()).getCreatedFromResId());
		assertFalse(shadowOf(main.getWindow()).getFlag(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON));
		assertFalse(Main.key52.isSoundEffectsEnabled()); // no click sound
		assertFalse(Main.inputAssist);
		assertTrue(Main.enterMatName);

		final int mode = Main.mode;
		// DIALOG_CHG_MODE is on, so the MODE key opens a list and Main.mode stays as it was before
		// the click.
		Main.key16.performClick(); // MODE opens the list of modes instead of switching
		final AlertDialog modes = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.dialog_title_mode_change), shadowOf(modes).getTitle().toString());
		assertEquals(4, modes.getListView().getAdapter().getCount());
		assertEquals(mode, Main.mode);
		// The key click vibrates for the stored VIB_STRENGTH of 40 ms, no longer the 12 ms seen on
		// the settings screen.
		assertEquals(40, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void landscapeDisplayOptionTurnsALargeScreen() {
		// The requested orientation is portrait before the option is set, so the later landscape
		// value comes from the restart.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
		final PreferenceFragment fragment = settings();
		assertTrue(fragment.findPreference("DISPLAY_OPT").isEnabled());
		((ListPreference) fragment.findPreference("DISPLAY_OPT")).setValue("4");
		assertEquals("Landscape", fragment.findPreference("DISPLAY_OPT").getSummary().toString());
		controller.pause().stop().restart().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
		assertTrue(Main.screenMeasured);
	}
}
