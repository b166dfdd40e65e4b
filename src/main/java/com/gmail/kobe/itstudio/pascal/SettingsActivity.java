/*
 * Shows the app's settings screen: an Activity whose only content is a PreferenceFragment that
 * builds every category, list and checkbox in code and stores them under fixed keys in the
 * fragment's SharedPreferences. On creation the fragment loads label arrays from resources,
 * chooses the screen orientation and keep-screen-on flag, and builds the hierarchy. It then
 * enables or disables controls based on device traits held in Main and on two "use default"
 * checkboxes, and replaces each list's placeholder summary with the label of its stored value.
 * While the fragment is resumed, a SharedPreferences listener refreshes the summary of whichever
 * list changed. For the display option it also clears Main.screenMeasured and may warn that shown
 * graphs need a different orientation. The activity stores itself in a static field so that the
 * listener can build that dialog.
 */
package com.gmail.kobe.itstudio.pascal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Hosts the settings fragment in the window's content view and publishes itself through the static
 * context field, so the fragment's preference listener has a Context for its warning dialog.
 */
public class SettingsActivity extends Activity {
	
	/**
	 * Set to the running SettingsActivity in onCreate and used as the Context of the orientation
	 * warning dialog; nothing here clears it, so it keeps pointing at the last created instance.
	 */
	static Context context;
	/**
	 * Holds the most recent orientation warning built by the listener; each new warning replaces
	 * the previous reference.
	 */
	static AlertDialog dialogConfirm;
	
	/**
	 * commit() only schedules the fragment transaction, so the fragment's onCreate runs after this
	 * method returns, by which point context has already been assigned below.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Replacing into android.R.id.content puts the fragment directly in the window's root
		// content view, so no layout file is inflated for this screen.
		getFragmentManager().beginTransaction().replace(android.R.id.content,
				new preferenceFragment()).commit();
		
		// Any default locale other than Japan is forced to US, so locale-sensitive formatting in
		// this process follows either Japanese or US conventions; the fragment applies the same
		// rule again.
		if (!Locale.getDefault().equals(Locale.JAPAN)) {
			Locale.setDefault(Locale.US);
		}
		
		// Assigned after the transaction is queued; the fragment and its listener are created
		// later, so they see this value.
		context = this;
		
	}
	    
	/**
	 * Builds the preference tree in code, keeps references to the controls it must enable, disable
	 * or relabel, and keeps their summaries in step with the stored values.
	 */
	public static class preferenceFragment extends PreferenceFragment
	{
    	/**
    	 * Custom dialog preference stored under VIB_STRENGTH; kept in a field so onCreate can
    	 * disable it when Main.hasvibrator is false.
    	 */
    	private AdjustVibrator dialogPreference;
    	/**
    	 * listPref1 is COLOR, listPref1a is COLOR_A and listPref2 is DISPLAY_OPT; the numbered
    	 * lists from listPref3 on are graph settings whose keys are assigned in
    	 * createPreferenceHierarchy.
    	 */
    	private ListPreference listPref1, listPref1a, listPref2, listPref3, listPref4;
    	private ListPreference listPref5, listPref6, listPref7, listPref8, listPref9;
    	/**
    	 * listPref3 through listPref13 share the graph colour arrays, and listPref14 through
    	 * listPref18 share the graph width arrays.
    	 */
    	private ListPreference listPref10, listPref11, listPref12, listPref13, listPref14;
    	private ListPreference listPref15, listPref16, listPref17, listPref18;
    	/**
    	 * checkBoxPref9 (USE_DEFAULT_COLOR) and checkBoxPref10 (USE_DEFAULT_WIDTH) gate the colour
    	 * and width lists; the other checkboxes are locals because nothing here touches them after
    	 * creation.
    	 */
    	private CheckBoxPreference checkBoxPref9, checkBoxPref10;
    	/**
    	 * Read once in onCreate; the listener has no KEEP_SCREEN branch, so toggling the checkbox
    	 * does not change this window's flag while the screen is open.
    	 */
    	private boolean keepScreen;
    	/**
    	 * Label and value arrays loaded in onCreate; a summary is found by matching the stored
    	 * value to a position in the values array and showing the label at that same position, so
    	 * each pair must share order and length.
    	 */
    	private String colorEntries[], colorValues[];
    	private String colorEntries_a[], colorValues_a[];
    	private String dispOptEntries[], dispOptValues[];
    	/**
    	 * No values array is kept for graph colours: the stored value is parsed as an integer and
    	 * used directly as the index into these labels.
    	 */
    	private String colorGraphEntries[];
    	private String widthGraphEntries[], widthGraphValues[];

    	/**
    	 * Order matters here: the arrays must be loaded and setPreferenceScreen called before any
    	 * listPref or checkBoxPref field is read, since those fields stay null until
    	 * createPreferenceHierarchy assigns them.
    	 */
    	@Override
        public void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            
			if (!Locale.getDefault().equals(Locale.JAPAN)) {
				Locale.setDefault(Locale.US);
			}
			
			// These are the same resource arrays handed to the ListPreferences, so index i in a
			// values array and index i in its entries array describe one option.
			colorEntries = getResources().getStringArray(R.array.entries_color);
			colorValues = getResources().getStringArray(R.array.values_color);
        	colorEntries_a = getResources().getStringArray(R.array.entries_color_a);
			colorValues_a = getResources().getStringArray(R.array.values_color_a);
			dispOptEntries = getResources().getStringArray(R.array.entries_display_opt);
			dispOptValues = getResources().getStringArray(R.array.values_display_opt);
			colorGraphEntries = getResources().getStringArray(R.array.entries_color_graph);
			widthGraphEntries = getResources().getStringArray(R.array.entries_width_graph);
			widthGraphValues = getResources().getStringArray(R.array.values_width_graph);
			// Landscape is requested only when Main.displayOpt is 4 and Main reports a large or
			// xlarge screen; every other case, including displayOpt 4 on a smaller screen, locks
			// this screen to portrait.
			if (Main.displayOpt == 4
					&& (Main.screenSize.equals("xlarge") || Main.screenSize
							.equals("large"))) {

				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			} else {

				getActivity().setRequestedOrientation(
						ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}
			
			// Reads KEEP_SCREEN from the default preferences with false as the fallback, so when
			// nothing is stored yet the flag is not added, even though the checkbox's own default
			// is true.
			keepScreen = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("KEEP_SCREEN", false);
			if (keepScreen) {
				// FLAG_KEEP_SCREEN_ON keeps the display awake only while this window is visible;
				// nothing here clears it.
				getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
			            
            // Building the hierarchy attaches each preference, which loads its stored value or
            // persists its default, so the getValue and isChecked calls below always see a value.
            setPreferenceScreen(createPreferenceHierarchy());
            
			// The display option list can be changed only on large and xlarge screens, the same
			// screen sizes for which landscape can be requested above.
			if (Main.screenSize.equals("xlarge")
					|| Main.screenSize.equals("large")) {
				listPref2.setEnabled(true);
			} else
				listPref2.setEnabled(false);
			
			// Vibration strength cannot be edited on devices that Main reports as having no
			// vibrator.
			if(Main.hasvibrator) {
				dialogPreference.setEnabled(true);
			}
			else {
				dialogPreference.setEnabled(false);
			}
			
			// Sets the initial state that the USE_DEFAULT_COLOR change listener maintains later:
			// while default colours are on, the eleven colour lists are greyed out but keep their
			// stored values.
			if(checkBoxPref9.isChecked()) {
				listPref3.setEnabled(false);
				listPref4.setEnabled(false);
				listPref5.setEnabled(false);
				listPref6.setEnabled(false);
				listPref7.setEnabled(false);
				listPref8.setEnabled(false);
				listPref9.setEnabled(false);
				listPref10.setEnabled(false);
				listPref11.setEnabled(false);
				listPref12.setEnabled(false);
				listPref13.setEnabled(false);
			}
			else {
				listPref3.setEnabled(true);
				listPref4.setEnabled(true);
				listPref5.setEnabled(true);
				listPref6.setEnabled(true);
				listPref7.setEnabled(true);
				listPref8.setEnabled(true);
				listPref9.setEnabled(true);
				listPref10.setEnabled(true);
				listPref11.setEnabled(true);
				listPref12.setEnabled(true);
				listPref13.setEnabled(true);
			}
			
			// Initial state for USE_DEFAULT_WIDTH: when it is checked, all five width lists are
			// disabled.
			if(checkBoxPref10.isChecked()) {
				listPref14.setEnabled(false);
				listPref15.setEnabled(false);
				listPref16.setEnabled(false);
				listPref17.setEnabled(false);
				listPref18.setEnabled(false);
			}
			else {
				listPref14.setEnabled(true);
				listPref16.setEnabled(true);
				listPref16.setEnabled(true);
				listPref17.setEnabled(true);
				listPref18.setEnabled(true);
			}

			// Replaces the placeholder summary with the label of the stored value by comparing it
			// with the first five entries of values_color; if none matches, the resource summary
			// set in createPreferenceHierarchy stays. Example: with the default "4", if
			// colorValues[4] is "4", the summary becomes colorEntries[4].
			String val = listPref1.getValue();	
			if (val.equals(colorValues[0])) {
				listPref1.setSummary(colorEntries[0]);
			} else
				if (val.equals(colorValues[1])) {
					listPref1.setSummary(colorEntries[1]);
				} else
					if (val.equals(colorValues[2])) {
						listPref1.setSummary(colorEntries[2]);
					} else
						if (val.equals(colorValues[3])) {
							listPref1.setSummary(colorEntries[3]);
						} else
							if (val.equals(colorValues[4])) {
								listPref1.setSummary(colorEntries[4]);
							}
			
			// COLOR_A is matched the same way against seven values; a stored value outside those
			// seven leaves the placeholder summary.
			val = listPref1a.getValue();	
			if (val.equals(colorValues_a[0])) {
				listPref1a.setSummary(colorEntries_a[0]);
			} else if (val.equals(colorValues_a[1])) {
					listPref1a.setSummary(colorEntries_a[1]);
			} else if (val.equals(colorValues_a[2])) {
					listPref1a.setSummary(colorEntries_a[2]);
			} else if (val.equals(colorValues_a[3])) {
					listPref1a.setSummary(colorEntries_a[3]);
			} else if (val.equals(colorValues_a[4])) {
					listPref1a.setSummary(colorEntries_a[4]);
			} else if (val.equals(colorValues_a[5])) {
					listPref1a.setSummary(colorEntries_a[5]);
			} else if (val.equals(colorValues_a[6])) {
					listPref1a.setSummary(colorEntries_a[6]);
			}
			
			// Only three display options are compared; listPref2 is read even when it is disabled,
			// because disabling a preference does not clear its stored value.
			val = listPref2.getValue();
			if (val.equals(dispOptValues[0])) {
				listPref2.setSummary(dispOptEntries[0]);
			} else
				if (val.equals(dispOptValues[1])) {
					listPref2.setSummary(dispOptEntries[1]);
				} else
					if (val.equals(dispOptValues[2])) {
						listPref2.setSummary(dispOptEntries[2]);
					}
			
			// Graph colour values are used as positions: parseInt of the stored value indexes
			// colorGraphEntries directly, so values_color_graph must hold "0", "1", ... in order.
			// Example: COLOR_GRAPH1's default "13" shows colorGraphEntries[13]. A non-numeric
			// value throws NumberFormatException, and a number past the end of the array throws
			// ArrayIndexOutOfBoundsException.
			val = listPref3.getValue();
			listPref3.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref4.getValue();
			listPref4.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref5.getValue();
			listPref5.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref6.getValue();
			listPref6.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref7.getValue();
			listPref7.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref8.getValue();
			listPref8.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref9.getValue();
			listPref9.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref10.getValue();
			listPref10.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref11.getValue();
			listPref11.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref12.getValue();
			listPref12.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			val = listPref13.getValue();
			listPref13.setSummary(colorGraphEntries[Integer.parseInt(val)]);
			
			// At startup, width summaries are matched by value against the six entries of
			// values_width_graph, while the listener indexes by the parsed value; both give the
			// same label only when each value equals its position.
			val = listPref14.getValue();
			if (val.equals(widthGraphValues[0])) {
				listPref14.setSummary(widthGraphEntries[0]);
			}
			else if (val.equals(widthGraphValues[1])) {
				listPref14.setSummary(widthGraphEntries[1]);
			}
			else if (val.equals(widthGraphValues[2])) {
				listPref14.setSummary(widthGraphEntries[2]);
			}
			else if (val.equals(widthGraphValues[3])) {
				listPref14.setSummary(widthGraphEntries[3]);
			}
			else if (val.equals(widthGraphValues[4])) {
				listPref14.setSummary(widthGraphEntries[4]);
			}
			else if (val.equals(widthGraphValues[5])) {
				listPref14.setSummary(widthGraphEntries[5]);
			}
			
			// Same six-value match for WIDTH_AXIS.
			val = listPref15.getValue();
			if (val.equals(widthGraphValues[0])) {
				listPref15.setSummary(widthGraphEntries[0]);
			}
			else if (val.equals(widthGraphValues[1])) {
				listPref15.setSummary(widthGraphEntries[1]);
			}
			else if (val.equals(widthGraphValues[2])) {
				listPref15.setSummary(widthGraphEntries[2]);
			}
			else if (val.equals(widthGraphValues[3])) {
				listPref15.setSummary(widthGraphEntries[3]);
			}
			else if (val.equals(widthGraphValues[4])) {
				listPref15.setSummary(widthGraphEntries[4]);
			}
			else if (val.equals(widthGraphValues[5])) {
				listPref15.setSummary(widthGraphEntries[5]);
			}
			
			// Same six-value match for WIDTH_FRAME.
			val = listPref16.getValue();
			if (val.equals(widthGraphValues[0])) {
				listPref16.setSummary(widthGraphEntries[0]);
			}
			else if (val.equals(widthGraphValues[1])) {
				listPref16.setSummary(widthGraphEntries[1]);
			}
			else if (val.equals(widthGraphValues[2])) {
				listPref16.setSummary(widthGraphEntries[2]);
			}
			else if (val.equals(widthGraphValues[3])) {
				listPref16.setSummary(widthGraphEntries[3]);
			}
			else if (val.equals(widthGraphValues[4])) {
				listPref16.setSummary(widthGraphEntries[4]);
			}
			else if (val.equals(widthGraphValues[5])) {
				listPref16.setSummary(widthGraphEntries[5]);
			}

			// Same six-value match for WIDTH_TICK.
			val = listPref17.getValue();
			if (val.equals(widthGraphValues[0])) {
				listPref17.setSummary(widthGraphEntries[0]);
			}
			else if (val.equals(widthGraphValues[1])) {
				listPref17.setSummary(widthGraphEntries[1]);
			}
			else if (val.equals(widthGraphValues[2])) {
				listPref17.setSummary(widthGraphEntries[2]);
			}
			else if (val.equals(widthGraphValues[3])) {
				listPref17.setSummary(widthGraphEntries[3]);
			}
			else if (val.equals(widthGraphValues[4])) {
				listPref17.setSummary(widthGraphEntries[4]);
			}
			else if (val.equals(widthGraphValues[5])) {
				listPref17.setSummary(widthGraphEntries[5]);
			}
			
			// Same six-value match for WIDTH_CURSOR.
			val = listPref18.getValue();
			if (val.equals(widthGraphValues[0])) {
				listPref18.setSummary(widthGraphEntries[0]);
			}
			else if (val.equals(widthGraphValues[1])) {
				listPref18.setSummary(widthGraphEntries[1]);
			}
			else if (val.equals(widthGraphValues[2])) {
				listPref18.setSummary(widthGraphEntries[2]);
			}
			else if (val.equals(widthGraphValues[3])) {
				listPref18.setSummary(widthGraphEntries[3]);
			}
			else if (val.equals(widthGraphValues[4])) {
				listPref18.setSummary(widthGraphEntries[4]);
			}
			else if (val.equals(widthGraphValues[5])) {
				listPref18.setSummary(widthGraphEntries[5]);
			}
        }
    	
    	/**
    	 * The listener is registered only while the fragment is resumed; changes stored while it
    	 * is paused are not reflected in summaries until onCreate runs again.
    	 */
    	@Override
    	public void onResume()
    	{
    		super.onResume();
    		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(listener);
    	}

    	/**
    	 * Unregistering here pairs with onResume, so the listener never runs for a fragment that
    	 * is not in the foreground.
    	 */
    	@Override
    	public void onPause()
    	{
    		super.onPause();
    		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    	}
    	
    	/**
    	 * Kept in a field because SharedPreferences holds registered listeners only weakly; an
    	 * anonymous listener passed inline could be garbage-collected and stop firing.
    	 */
    	private OnSharedPreferenceChangeListener listener = new OnSharedPreferenceChangeListener() {

    		// Dispatches on the changed key to the one list it belongs to and reads the new value
    		// from that ListPreference, which has already stored it, rather than from sharedPref.
    		// Keys with no branch, such as every checkbox key and VIB_STRENGTH, are ignored.
    		@Override
    		public void onSharedPreferenceChanged(SharedPreferences sharedPref, String key) {
    			// Same five-value summary match as in onCreate.
    			if (key.equals("COLOR")) {
    				String val = listPref1.getValue();
    				if (val.equals(colorValues[0])) {	
						listPref1.setSummary(colorEntries[0]);
					} else
						if (val.equals(colorValues[1])) {
							listPref1.setSummary(colorEntries[1]);
						} else
							if (val.equals(colorValues[2])) {
								listPref1.setSummary(colorEntries[2]);
							} else
								if (val.equals(colorValues[3])) {
									listPref1.setSummary(colorEntries[3]);
								} else
									if (val.equals(colorValues[4])) {
										listPref1.setSummary(colorEntries[4]);
									} 
						
    			} else if (key.equals("COLOR_A")) {
					// Seven-value match for COLOR_A, as in onCreate.
					String val = listPref1a.getValue();
					if (val.equals(colorValues_a[0])) {
						listPref1a.setSummary(colorEntries_a[0]);
					} else if (val.equals(colorValues_a[1])) {
						listPref1a.setSummary(colorEntries_a[1]);
					} else if (val.equals(colorValues_a[2])) {
						listPref1a.setSummary(colorEntries_a[2]);
					} else if (val.equals(colorValues_a[3])) {
						listPref1a.setSummary(colorEntries_a[3]);
					} else if (val.equals(colorValues_a[4])) {
						listPref1a.setSummary(colorEntries_a[4]);
					} else if (val.equals(colorValues_a[5])) {
						listPref1a.setSummary(colorEntries_a[5]);
					} else if (val.equals(colorValues_a[6])) {
						listPref1a.setSummary(colorEntries_a[6]);
					}

    			} else if (key.equals("DISPLAY_OPT")) {
					// Besides updating the summary, this branch resets Main.screenMeasured and may
					// show the orientation warning.
					String val = listPref2.getValue();
					if (val.equals(dispOptValues[0])) {
						listPref2.setSummary(dispOptEntries[0]);
					} else
						if (val.equals(dispOptValues[1])) {
							listPref2.setSummary(dispOptEntries[1]);
						} else
							if (val.equals(dispOptValues[2])) {
								listPref2.setSummary(dispOptEntries[2]);
							}
					
					Main.screenMeasured = false;
					
					// Warn when the new option needs a different orientation while graphs are shown
					if ( 
							(Main.orientation == Configuration.ORIENTATION_PORTRAIT && val.equals(dispOptValues[2]) )
							||
							(Main.orientation == Configuration.ORIENTATION_LANDSCAPE && !val.equals(dispOptValues[2]))
							)
						
					{
        				
        				// The warning appears only when Graph2D.index2D or Graph3D.index3D is
        				// non-zero; otherwise the option changes silently. Example: in portrait,
        				// choosing dispOptValues[2] with index2D at 1 shows the dialog, while
        				// choosing dispOptValues[0] in portrait never does.
        				if(Graph2D.index2D != 0 || Graph3D.index3D != 0) {
        					
							// Uses the static context set by SettingsActivity.onCreate as the
							// dialog's Context. The OK handler is empty because pressing an
							// AlertDialog button already dismisses it, so the dialog only informs.
							AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
							context)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle(R.string.dialog_title_change_orientation)
							.setMessage(R.string.dialog_message_change_orientation)
							.setPositiveButton(R.string.dialog_ok,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

									  	}
									});
	
        					dialogConfirm = dialogBuilder.create();
        					dialogConfirm.show();
        				}
        			}

    			} else if (key.equals("COLOR_GRAPH1")) {
    				// COLOR_GRAPH1 to COLOR_GRAPH5 map to listPref3 to listPref7, and
    				// COLOR_BACKGROUND through COLOR_TEXT map to listPref8 to listPref13. Each is
    				// labelled by parsing its value as an index, as in onCreate.
    				String val = listPref3.getValue();
    				listPref3.setSummary(colorGraphEntries[Integer.parseInt(val)]);

    			} else if (key.equals("COLOR_GRAPH2")) {
    				String val = listPref4.getValue();
    				listPref4.setSummary(colorGraphEntries[Integer.parseInt(val)]);

    			} else if (key.equals("COLOR_GRAPH3")) {
    				String val = listPref5.getValue();
    				listPref5.setSummary(colorGraphEntries[Integer.parseInt(val)]);

    			} else if (key.equals("COLOR_GRAPH4")) {
    				String val = listPref6.getValue();
    				listPref6.setSummary(colorGraphEntries[Integer.parseInt(val)]);

    			} else if (key.equals("COLOR_GRAPH5")) {
    				String val = listPref7.getValue();
    				listPref7.setSummary(colorGraphEntries[Integer.parseInt(val)]);

    			} else if (key.equals("COLOR_BACKGROUND")) {
    				String val = listPref8.getValue();
    				listPref8.setSummary(colorGraphEntries[Integer.parseInt(val)]);
    			
    			} else if (key.equals("COLOR_AXIS")) {
    				String val = listPref9.getValue();
    				listPref9.setSummary(colorGraphEntries[Integer.parseInt(val)]);
    			
    			} else if (key.equals("COLOR_ADDITIONAL")) {
    				String val = listPref10.getValue();
    				listPref10.setSummary(colorGraphEntries[Integer.parseInt(val)]);
    			
    			} else if (key.equals("COLOR_FILL")) {
    				String val = listPref11.getValue();
    				listPref11.setSummary(colorGraphEntries[Integer.parseInt(val)]);
    			
    			} else if (key.equals("COLOR_CURSOR")) {
    				String val = listPref12.getValue();
    				listPref12.setSummary(colorGraphEntries[Integer.parseInt(val)]);
    				
    			} else if (key.equals("COLOR_TEXT")) {
    				String val = listPref13.getValue();
    				listPref13.setSummary(colorGraphEntries[Integer.parseInt(val)]);
    				
    			} else if (key.equals("WIDTH_GRAPH")) {
    				// Width keys are labelled here by parsing the value as an index into
    				// widthGraphEntries, which relies on values_width_graph holding its own
    				// positions. Example: WIDTH_GRAPH's default "3" shows widthGraphEntries[3].
    				String val = listPref14.getValue();
    				listPref14.setSummary(widthGraphEntries[Integer.parseInt(val)]);
    			
    			} else if (key.equals("WIDTH_AXIS")) {
    				String val = listPref15.getValue();
    				listPref15.setSummary(widthGraphEntries[Integer.parseInt(val)]);
    			
    			} else if (key.equals("WIDTH_FRAME")) {
    				String val = listPref16.getValue();
    				listPref16.setSummary(widthGraphEntries[Integer.parseInt(val)]);
    			
    			} else if (key.equals("WIDTH_TICK")) {
    				String val = listPref17.getValue();
    				listPref17.setSummary(widthGraphEntries[Integer.parseInt(val)]);
    				
    			} else if (key.equals("WIDTH_CURSOR")) {
    				String val = listPref18.getValue();
    				listPref18.setSummary(widthGraphEntries[Integer.parseInt(val)]);
    				
    			}
    		}
    	};

        /**
         * Builds four titled categories on a root PreferenceScreen and assigns every preference
         * field, so it must run before onCreate reads them. Each preference gets a key, a default
         * and a placeholder summary. A default is persisted only when the preference is attached
         * and no value is stored yet. onCreate later overwrites the list summaries.
         */
        private PreferenceScreen createPreferenceHierarchy()
        {
        	// Root
            PreferenceScreen root = getPreferenceManager().createPreferenceScreen(getActivity());
            root.setTitle(R.string.settings_title);
            
            // Category one holds COLOR, COLOR_A, the MODE_KEY_COLOR and NUM_KEY_COLOR checkboxes,
            // and DISPLAY_OPT.
            PreferenceCategory dialogCat1 = new PreferenceCategory(getActivity());
            dialogCat1.setTitle(R.string.settings_title_category1);
            // Each category is added to root before its children, because adding a preference to a
            // group attaches it using the group's PreferenceManager, which the category only gets
            // once it is in the hierarchy.
            root.addPreference(dialogCat1);
            
            // Adds ListPreference
            listPref1 = new ListPreference(getActivity());
            listPref1.setEntries(R.array.entries_color);
            listPref1.setEntryValues(R.array.values_color);
            listPref1.setKey("COLOR");
            // List defaults are Strings because ListPreference stores its value as a String; "4"
            // must appear in values_color for the summary lookup to find a label.
            listPref1.setDefaultValue("4");
            listPref1.setTitle(R.string.settings_title_list1);
            listPref1.setSummary(R.string.settings_summary_list1);
            listPref1.setDialogTitle(R.string.settings_title_dialog_list1);
            dialogCat1.addPreference(listPref1);
            
            // Adds ListPreference
            listPref1a = new ListPreference(getActivity());
            listPref1a.setEntries(R.array.entries_color_a);
            listPref1a.setEntryValues(R.array.values_color_a);
            listPref1a.setKey("COLOR_A");
            listPref1a.setDefaultValue("1");
            listPref1a.setTitle(R.string.settings_title_list1a);
            listPref1a.setSummary(R.string.settings_summary_list1a);
            listPref1a.setDialogTitle(R.string.settings_title_dialog_list1a);
            dialogCat1.addPreference(listPref1a);
           
            // Adds CheckBoxPreference
            CheckBoxPreference checkBoxPref1 = new CheckBoxPreference(getActivity());
            checkBoxPref1.setKey("MODE_KEY_COLOR");
            checkBoxPref1.setDefaultValue(false);
            checkBoxPref1.setTitle(R.string.settings_title_checkbox1);
            checkBoxPref1.setSummary(R.string.settings_summary_checkbox1);
            dialogCat1.addPreference(checkBoxPref1);
            
            // Adds CheckBoxPreference            
            CheckBoxPreference checkBoxPref2 = new CheckBoxPreference(getActivity());
            checkBoxPref2.setKey("NUM_KEY_COLOR");
            checkBoxPref2.setDefaultValue(false);
            checkBoxPref2.setTitle(R.string.settings_title_checkbox2);
            checkBoxPref2.setSummary(R.string.settings_summary_checkbox2);
            dialogCat1.addPreference(checkBoxPref2);
            
            // Adds ListPreference            
            listPref2 = new ListPreference(getActivity());
            listPref2.setEntries(R.array.entries_display_opt);
            listPref2.setEntryValues(R.array.values_display_opt);
            listPref2.setKey("DISPLAY_OPT");
            listPref2.setDefaultValue("1");
            listPref2.setTitle(R.string.settings_title_list2);
            listPref2.setSummary(R.string.settings_summary_list2);
            listPref2.setDialogTitle(R.string.settings_title_dialog_list2);
            dialogCat1.addPreference(listPref2);
            
            // Category two holds vibration strength and CLICK_SOUND.
            PreferenceCategory dialogCat2 = new PreferenceCategory(getActivity());
            dialogCat2.setTitle(R.string.settings_title_category2);
            root.addPreference(dialogCat2);
            
            // Adds AdjustVibrator
            dialogPreference = new AdjustVibrator(getActivity(), null);
            dialogPreference.setKey("VIB_STRENGTH");
            dialogPreference.setDefaultValue("12");
            dialogPreference.setDialogIcon(R.drawable.no_icon);
            dialogPreference.setTitle(R.string.settings_title_dialogpref);
            dialogPreference.setSummary(R.string.settings_summary_dialogpref);
            dialogPreference.setDialogTitle(R.string.settings_title_dialog1);
            dialogCat2.addPreference(dialogPreference);
            
            //Adds CheckBoxPreference
            CheckBoxPreference checkBoxPref3 = new CheckBoxPreference(getActivity());
            checkBoxPref3.setKey("CLICK_SOUND");
            checkBoxPref3.setDefaultValue(true);
            checkBoxPref3.setTitle(R.string.settings_title_checkbox3);
            checkBoxPref3.setSummary(R.string.settings_summary_checkbox3);
            dialogCat2.addPreference(checkBoxPref3);
            
            // Category three holds behaviour checkboxes; KEEP_SCREEN among them is also read
            // directly in onCreate.
            PreferenceCategory dialogCat3 = new PreferenceCategory(getActivity());
            dialogCat3.setTitle(R.string.settings_title_category3);
            root.addPreference(dialogCat3);
            
            // Adds CheckBoxPreference            
            CheckBoxPreference checkBoxPref4 = new CheckBoxPreference(getActivity());
            checkBoxPref4.setKey("DIALOG_CHG_MODE");
            checkBoxPref4.setDefaultValue(false);
            checkBoxPref4.setTitle(R.string.settings_title_checkbox4);
            checkBoxPref4.setSummary(R.string.settings_summary_checkbox4);
            dialogCat3.addPreference(checkBoxPref4);
            
            // Adds CheckBoxPreference            
            CheckBoxPreference checkBoxPref5 = new CheckBoxPreference(getActivity());
            checkBoxPref5.setKey("INPUT_ASSIST");
            checkBoxPref5.setDefaultValue(true);
            checkBoxPref5.setTitle(R.string.settings_title_checkbox5);
            checkBoxPref5.setSummary(R.string.settings_summary_checkbox5);
            dialogCat3.addPreference(checkBoxPref5);
            
            // Adds CheckBoxPreference  
            CheckBoxPreference checkBoxPref6 = new CheckBoxPreference(getActivity());
            checkBoxPref6.setKey("ENTER_MAT_NAME");
            checkBoxPref6.setDefaultValue(false);
            checkBoxPref6.setTitle(R.string.settings_title_checkbox6);
            checkBoxPref6.setSummary(R.string.settings_summary_checkbox6);
            dialogCat3.addPreference(checkBoxPref6);
            
            // Adds CheckBoxPreference  
            CheckBoxPreference checkBoxPref7 = new CheckBoxPreference(getActivity());
            // This default of true is applied when the preference is attached, which happens after
            // onCreate has already read KEEP_SCREEN with false as the fallback.
            checkBoxPref7.setKey("KEEP_SCREEN");
            checkBoxPref7.setDefaultValue(true);
            checkBoxPref7.setTitle(R.string.settings_title_checkbox7);
            checkBoxPref7.setSummary(R.string.settings_summary_checkbox7);
            dialogCat3.addPreference(checkBoxPref7);
            
            // Adds CheckBoxPreference  
            CheckBoxPreference checkBoxPref8 = new CheckBoxPreference(getActivity());
            checkBoxPref8.setKey("KEEP_STATE");
            checkBoxPref8.setDefaultValue(true);
            checkBoxPref8.setTitle(R.string.settings_title_checkbox8);
            checkBoxPref8.setSummary(R.string.settings_summary_checkbox8);
            dialogCat3.addPreference(checkBoxPref8);
            
            // Category four holds graph appearance, where each USE_DEFAULT checkbox comes just
            // before the lists it gates.
            PreferenceCategory dialogCat4 = new PreferenceCategory(getActivity());
            dialogCat4.setTitle(R.string.settings_title_category4);
            root.addPreference(dialogCat4);
            
            // Adds CheckBoxPreference            
            checkBoxPref9 = new CheckBoxPreference(getActivity());
            checkBoxPref9.setKey("USE_DEFAULT_COLOR");
            checkBoxPref9.setDefaultValue(true);
            checkBoxPref9.setTitle(R.string.settings_title_checkbox9);
            checkBoxPref9.setSummary(R.string.settings_summary_checkbox9);
            dialogCat4.addPreference(checkBoxPref9);
            
            // Changes enabled according to value of Preference
            checkBoxPref9.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                
            	// Runs before the new value is stored and receives it as a Boolean, so toString
            	// yields "true" or "false"; returning true lets the change persist. The list
            	// fields it touches are assigned further down, which works because the callback
            	// only runs on a user click after the hierarchy is complete.
            	public boolean onPreferenceChange(Preference preference, Object object) {
            	  	if(object.toString().equals("true")) {
            			listPref3.setEnabled(false);
            			listPref4.setEnabled(false);
            			listPref5.setEnabled(false);
            			listPref6.setEnabled(false);
            			listPref7.setEnabled(false);
            			listPref8.setEnabled(false);
            			listPref9.setEnabled(false);
            			listPref10.setEnabled(false);
            			listPref11.setEnabled(false);
            			listPref12.setEnabled(false);
            			listPref13.setEnabled(false);
            		}
            	  	else if(object.toString().equals("false")) {
            			listPref3.setEnabled(true);
            			listPref4.setEnabled(true);
            			listPref5.setEnabled(true);
            			listPref6.setEnabled(true);
            			listPref7.setEnabled(true);
            			listPref8.setEnabled(true);
            			listPref9.setEnabled(true);
            			listPref10.setEnabled(true);
            			listPref11.setEnabled(true);
            			listPref12.setEnabled(true);
            			listPref13.setEnabled(true);
            		}
            		return true;
            	}
            }
            );

            // Adds ListPreference            
            listPref3 = new ListPreference(getActivity());
            listPref3.setEntries(R.array.entries_color_graph);
            listPref3.setEntryValues(R.array.values_color_graph);
            listPref3.setKey("COLOR_GRAPH1");
            // Graph colour defaults are positions in entries_color_graph, for example "13" for
            // COLOR_GRAPH1 and "0" for COLOR_BACKGROUND.
            listPref3.setDefaultValue("13");
            listPref3.setTitle(R.string.settings_title_list3);
            listPref3.setSummary(R.string.settings_summary_list3);
            listPref3.setDialogTitle(R.string.settings_title_dialog_list3);
            dialogCat4.addPreference(listPref3);
                        
            // Adds ListPreference            
            listPref4 = new ListPreference(getActivity());
            listPref4.setEntries(R.array.entries_color_graph);
            listPref4.setEntryValues(R.array.values_color_graph);
            listPref4.setKey("COLOR_GRAPH2");
            listPref4.setDefaultValue("6");
            listPref4.setTitle(R.string.settings_title_list4);
            listPref4.setSummary(R.string.settings_summary_list4);
            listPref4.setDialogTitle(R.string.settings_title_dialog_list4);
            dialogCat4.addPreference(listPref4);
            
            // Adds ListPreference            
            listPref5 = new ListPreference(getActivity());
            listPref5.setEntries(R.array.entries_color_graph);
            listPref5.setEntryValues(R.array.values_color_graph);
            listPref5.setKey("COLOR_GRAPH3");
            listPref5.setDefaultValue("10");
            listPref5.setTitle(R.string.settings_title_list5);
            listPref5.setSummary(R.string.settings_summary_list5);
            listPref5.setDialogTitle(R.string.settings_title_dialog_list5);
            dialogCat4.addPreference(listPref5);
            
            // Adds ListPreference            
            listPref6 = new ListPreference(getActivity());
            listPref6.setEntries(R.array.entries_color_graph);
            listPref6.setEntryValues(R.array.values_color_graph);
            listPref6.setKey("COLOR_GRAPH4");
            listPref6.setDefaultValue("18");
            listPref6.setTitle(R.string.settings_title_list6);
            listPref6.setSummary(R.string.settings_summary_list6);
            listPref6.setDialogTitle(R.string.settings_title_dialog_list6);
            dialogCat4.addPreference(listPref6);
            
            // Adds ListPreference            
            listPref7 = new ListPreference(getActivity());
            listPref7.setEntries(R.array.entries_color_graph);
            listPref7.setEntryValues(R.array.values_color_graph);
            listPref7.setKey("COLOR_GRAPH5");
            listPref7.setDefaultValue("15");
            listPref7.setTitle(R.string.settings_title_list7);
            listPref7.setSummary(R.string.settings_summary_list7);
            listPref7.setDialogTitle(R.string.settings_title_dialog_list7);
            dialogCat4.addPreference(listPref7);
            
            // Adds ListPreference            
            listPref8 = new ListPreference(getActivity());
            listPref8.setEntries(R.array.entries_color_graph);
            listPref8.setEntryValues(R.array.values_color_graph);
            listPref8.setKey("COLOR_BACKGROUND");
            listPref8.setDefaultValue("0");
            listPref8.setTitle(R.string.settings_title_list8);
            listPref8.setSummary(R.string.settings_summary_list8);
            listPref8.setDialogTitle(R.string.settings_title_dialog_list8);
            dialogCat4.addPreference(listPref8);
            
            // Adds ListPreference            
            listPref9 = new ListPreference(getActivity());
            listPref9.setEntries(R.array.entries_color_graph);
            listPref9.setEntryValues(R.array.values_color_graph);
            listPref9.setKey("COLOR_AXIS");
            listPref9.setDefaultValue("3");
            listPref9.setTitle(R.string.settings_title_list9);
            listPref9.setSummary(R.string.settings_summary_list9);
            listPref9.setDialogTitle(R.string.settings_title_dialog_list9);
            dialogCat4.addPreference(listPref9);
            
            // Adds ListPreference
            listPref10 = new ListPreference(getActivity());
            listPref10.setEntries(R.array.entries_color_graph);
            listPref10.setEntryValues(R.array.values_color_graph);
            listPref10.setKey("COLOR_ADDITIONAL");
            listPref10.setDefaultValue("2");
            listPref10.setTitle(R.string.settings_title_list10);
            listPref10.setSummary(R.string.settings_summary_list10);
            listPref10.setDialogTitle(R.string.settings_title_dialog_list10);
            dialogCat4.addPreference(listPref10);

            // Adds ListPreference            
            listPref11 = new ListPreference(getActivity());
            listPref11.setEntries(R.array.entries_color_graph);
            listPref11.setEntryValues(R.array.values_color_graph);
            listPref11.setKey("COLOR_FILL");
            listPref11.setDefaultValue("9");
            listPref11.setTitle(R.string.settings_title_list11);
            listPref11.setSummary(R.string.settings_summary_list11);
            listPref11.setDialogTitle(R.string.settings_title_dialog_list11);
            dialogCat4.addPreference(listPref11);
            
            // Adds ListPreference            
            listPref12 = new ListPreference(getActivity());
            listPref12.setEntries(R.array.entries_color_graph);
            listPref12.setEntryValues(R.array.values_color_graph);
            listPref12.setKey("COLOR_CURSOR");
            listPref12.setDefaultValue("7");
            listPref12.setTitle(R.string.settings_title_list12);
            listPref12.setSummary(R.string.settings_summary_list12);
            listPref12.setDialogTitle(R.string.settings_title_dialog_list12);
            dialogCat4.addPreference(listPref12);
            
            // Adds ListPreference            
            listPref13 = new ListPreference(getActivity());
            listPref13.setEntries(R.array.entries_color_graph);
            listPref13.setEntryValues(R.array.values_color_graph);
            listPref13.setKey("COLOR_TEXT");
            listPref13.setDefaultValue("3");
            listPref13.setTitle(R.string.settings_title_list13);
            listPref13.setSummary(R.string.settings_summary_list13);
            listPref13.setDialogTitle(R.string.settings_title_dialog_list13);
            dialogCat4.addPreference(listPref13);

            // Adds CheckBoxPreference            
            checkBoxPref10 = new CheckBoxPreference(getActivity());
            checkBoxPref10.setKey("USE_DEFAULT_WIDTH");
            checkBoxPref10.setDefaultValue(true);
            checkBoxPref10.setTitle(R.string.settings_title_checkbox10);
            checkBoxPref10.setSummary(R.string.settings_summary_checkbox10);
            dialogCat4.addPreference(checkBoxPref10);
            
            // Changes enabled according to value of Preference
            checkBoxPref10.setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                
            	// Same pattern as the colour checkbox, applied to the five width lists and
            	// returning true so the change persists.
            	public boolean onPreferenceChange(Preference preference, Object object) {
            	  	if(object.toString().equals("true")) {
            			listPref14.setEnabled(false);
            			listPref15.setEnabled(false);
            			listPref16.setEnabled(false);
            			listPref17.setEnabled(false);
            			listPref18.setEnabled(false);
            		}
            	  	else if(object.toString().equals("false")) {
            			listPref14.setEnabled(true);
            			listPref15.setEnabled(true);
            			listPref16.setEnabled(true);
            			listPref17.setEnabled(true);
            			listPref18.setEnabled(true);
            		}
            		return true;
            	}
            }
            );
            
            // Adds ListPreference            
            listPref14 = new ListPreference(getActivity());
            listPref14.setEntries(R.array.entries_width_graph);
            listPref14.setEntryValues(R.array.values_width_graph);
            listPref14.setKey("WIDTH_GRAPH");
            // Width defaults range from "0" for WIDTH_CURSOR to "3" for WIDTH_GRAPH, and the
            // listener reads each one as a position in entries_width_graph.
            listPref14.setDefaultValue("3");
            listPref14.setTitle(R.string.settings_title_list14);
            listPref14.setSummary(R.string.settings_summary_list14);
            listPref14.setDialogTitle(R.string.settings_title_dialog_list14);
            dialogCat4.addPreference(listPref14);
            
            // Adds ListPreference            
            listPref15 = new ListPreference(getActivity());
            listPref15.setEntries(R.array.entries_width_graph);
            listPref15.setEntryValues(R.array.values_width_graph);
            listPref15.setKey("WIDTH_AXIS");
            listPref15.setDefaultValue("1");
            listPref15.setTitle(R.string.settings_title_list15);
            listPref15.setSummary(R.string.settings_summary_list15);
            listPref15.setDialogTitle(R.string.settings_title_dialog_list15);
            dialogCat4.addPreference(listPref15);
            
            // Adds ListPreference            
            listPref16 = new ListPreference(getActivity());
            listPref16.setEntries(R.array.entries_width_graph);
            listPref16.setEntryValues(R.array.values_width_graph);
            listPref16.setKey("WIDTH_FRAME");
            listPref16.setDefaultValue("2");
            listPref16.setTitle(R.string.settings_title_list16);
            listPref16.setSummary(R.string.settings_summary_list16);
            listPref16.setDialogTitle(R.string.settings_title_dialog_list16);
            dialogCat4.addPreference(listPref16);
            
            // Adds ListPreference            
            listPref17 = new ListPreference(getActivity());
            listPref17.setEntries(R.array.entries_width_graph);
            listPref17.setEntryValues(R.array.values_width_graph);
            listPref17.setKey("WIDTH_TICK");
            listPref17.setDefaultValue("1");
            listPref17.setTitle(R.string.settings_title_list17);
            listPref17.setSummary(R.string.settings_summary_list17);
            listPref17.setDialogTitle(R.string.settings_title_dialog_list17);
            dialogCat4.addPreference(listPref17);

            // Adds ListPreference            
            listPref18 = new ListPreference(getActivity());
            listPref18.setEntries(R.array.entries_width_graph);
            listPref18.setEntryValues(R.array.values_width_graph);
            listPref18.setKey("WIDTH_CURSOR");
            listPref18.setDefaultValue("0");
            listPref18.setTitle(R.string.settings_title_list18);
            listPref18.setSummary(R.string.settings_summary_list18);
            listPref18.setDialogTitle(R.string.settings_title_dialog_list18);
            dialogCat4.addPreference(listPref18);

            // Returned without being installed; onCreate passes it to setPreferenceScreen.
            return root;
        }
	}
}
