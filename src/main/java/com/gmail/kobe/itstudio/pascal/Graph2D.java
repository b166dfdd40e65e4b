package com.gmail.kobe.itstudio.pascal;

import android.content.SharedPreferences;

/**
 * 2D graph state and colours: index2D is the number of the open 2D graph (0 for none), cTable the
 * graph colours in the order of R.array.values_color_graph, and sNo the cTable indexes chosen in
 * the settings (COLOR_GRAPH1..5, COLOR_BACKGROUND, COLOR_AXIS, COLOR_ADDITIONAL, COLOR_FILL,
 * COLOR_CURSOR, COLOR_TEXT).
 */
class Graph2D {
	static int index2D = 0;

	static final int[] cTable = {
		0xff000000, 0xffffffff, 0xff808080, 0xffc0c0c0, 0xff404040,
		0xffff0000, 0xffffa500, 0xffffff00, 0xffffd700, 0xff203060,
		0xff00ff00, 0xff008000, 0xff00ffff, 0xff00bfff, 0xff0000ff,
		0xffff00ff, 0xff800080, 0xffa52a2a, 0xffffc0cb, 0xff000080 };

	private static final String[] KEYS = { "COLOR_GRAPH1", "COLOR_GRAPH2", "COLOR_GRAPH3", "COLOR_GRAPH4",
		"COLOR_GRAPH5", "COLOR_BACKGROUND", "COLOR_AXIS", "COLOR_ADDITIONAL", "COLOR_FILL", "COLOR_CURSOR", "COLOR_TEXT" };
	/**
	 * cTable indexes kept as strings, as the settings store them; each must be below cTable.length
	 * (20).
	 */
	private static final String[] DEFAULTS = { "13", "6", "10", "18", "15", "0", "3", "2", "9", "7", "3" };

	static final int[] sNo = new int[KEYS.length];
	static {
		// sNo holds the defaults before readColors has run.
		for (int i = 0; i < sNo.length; i++) sNo[i] = Integer.parseInt(DEFAULTS[i]);
	}

	/** Reads the graph colour settings into sNo; the defaults when USE_DEFAULT_COLOR is on. */
	static void readColors(SharedPreferences prefs) {
		final boolean useDefault = prefs.getBoolean("USE_DEFAULT_COLOR", true);
		for (int i = 0; i < sNo.length; i++) {
			// A stored value that is not a number throws NumberFormatException.
			sNo[i] = Integer.parseInt(useDefault ? DEFAULTS[i] : prefs.getString(KEYS[i], DEFAULTS[i]));
		}
	}
}
