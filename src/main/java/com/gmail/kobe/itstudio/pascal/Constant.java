/*
 * Shows the calculator's constants in nested AlertDialogs and inserts a picked value into the main
 * input line or into the current table cell. It also lets the user edit three categories of ten
 * slots that persist in the default SharedPreferences. All state is static, and constantMenu or
 * userConstMenu must run first, since either one copies Main.context and Main.textMain, loads the
 * name arrays from resources and syncs the user slots with preferences. Browsing runs constantMenu
 * and then selectConstant; editing runs userConstMenu, specifyConst, alterConst, and on Save
 * getConst and saveConst. Each constant is spread over three index-matched arrays: a localized
 * name, an HTML display string holding symbol, shown value and unit, and the plain number string
 * that is actually inserted.
 */
package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

/**
 * All fields are static and shared by the dialogs, so values such as currentCategory, currentCnst
 * and the editor's EditTexts must be set by an earlier dialog before a later button handler reads
 * them.
 */
@SuppressWarnings("SpellCheckingInspection")
class Constant {
	/**
	 * Rendered category titles for the top menu, rebuilt from cnstMenuSource on every constantMenu
	 * call; menu row i is handed to selectConstant as i + 1.
	 */
	private static final CharSequence[] cnstMenu   = new CharSequence[10];
	/**
	 * Raw HTML category titles from R.array.entries_const_category; the array of 10 here is
	 * replaced on first use, and userConstMenu reads indexes 7 to 9, so the resource needs at
	 * least ten entries.
	 */
	private static       String[]       cnstMenuSource = new String[10];

	/**
	 * Localized names, index-matched with cnstUnit1 and cnst1; the sized arrays here are replaced
	 * by the resource arrays on first use, so list lengths come from the CNST_NUM constants, not
	 * from these sizes.
	 */
	private static String[] cnstName1 = new String[11];
	private static String[] cnstName2 = new String[8];
	private static String[] cnstName3 = new String[20];
	private static String[] cnstName4 = new String[9];
	private static String[] cnstName5 = new String[8];
	private static String[] cnstName51 = new String[7];
	private static String[] cnstName52 = new String[9];
	/**
	 * Names of the user slots in category 6 (menu position 8); unlike the built-in name arrays
	 * these are overwritten slot by slot from preferences and by the editor.
	 */
	private static String[] cnstName6 = new String[10];
	private static String[] cnstName7 = new String[10];
	private static String[] cnstName8 = new String[10];

	/**
	 * Title of the list being shown; specifyConst reuses it inside its own heading.
	 */
	private static String   cnstTitle;
	/**
	 * Symbol and unit of the slot being edited, parsed from its display string by alterConst to
	 * prefill the editor, then read back from the editor by getConst.
	 */
	private static String   cnstSymbol;
	private static String   cnstUnit;
	/**
	 * The slot list, the three-entry edit menu and the slot editor are kept so later buttons can
	 * reopen or query them: the list's Return shows dialogEditCnstMenu again, the editor's Cancel
	 * shows dialogCnstList again, and both editor buttons take their window token from
	 * dialogCnstContent.
	 */
	private static AlertDialog     dialogCnstList;
	private static AlertDialog     dialogEditCnstMenu;
	private static AlertDialog     dialogCnstContent;
	/**
	 * Rendered rows and insertable values of the list now on screen, matched by index; the row
	 * click handler reads cnst[which], so the two are always rebuilt together.
	 */
	private static CharSequence[]  cnstItem;
	private static String[]        cnst;
	/**
	 * User category being edited, as 8, 9 or 10 (their top-menu positions plus one); every branch
	 * keyed on it ignores other values.
	 */
	private static int             currentCategory;
	/**
	 * Slot index from 0 to 9 picked in specifyConst, read later by the Clear button, getConst and
	 * saveConst.
	 */
	private static int             currentCnst;
	/**
	 * Main input line; a picked constant is added here whenever no table is being edited.
	 */
	private static InputEditor     textMain;
	private static Toast           toast;
	private static InputMethodManager inputMethodManager;
	/**
	 * Null until the first menu call; that null check makes the resource and preference loading
	 * run only once per process.
	 */
	private static Context         context;
	/**
	 * Editor fields for name, symbol, unit and value, created by alterConst; getConst reads them,
	 * so it can only run from that editor's Save button.
	 */
	private static EditText        editText1;
	private static EditText        editText2;
	private static EditText        editText3;
	private static EditText        editText4;

	/**
	 * Entry counts of the built-in categories; each must equal the length of its cnstN and
	 * cnstUnitN arrays, and the resource name arrays need at least that many entries, or the list
	 * loop throws and the swallowing catch shows nothing.
	 */
	private static final int CNST_NUM1    = 11;
	private static final int CNST_NUM2    = 8;
	private static final int CNST_NUM3    = 20;
	private static final int CNST_NUM4    = 9;
	private static final int CNST_NUM5    = 8;
	/**
	 * Slot counts used by specifyConst for the user categories, which lists all ten slots, empty
	 * ones included, so a free slot can be filled.
	 */
	private static final int CNST_NUM6    = 10;
	private static final int CNST_NUM51   = 7, CNST_NUM52 = 9;
	private static final int CNST_NUM7    = 10;
	private static final int CNST_NUM8    = 10;
	/**
	 * Both the number of top-menu categories and the number of slots in each user category; every
	 * preference loop runs over this many slots.
	 */
	private static final int CNST_CATEGORY_NUM = 10;

	/**
	 * Number of leading filled slots per user category, found by scanning for the first empty
	 * value; selectConstant lists only that many, so a filled slot sitting after an empty one
	 * would not be shown.
	 */
	private static int cnstNum6, cnstNum7, cnstNum8;

	/**
	 * Display strings index-matched to cnst1: an aqua [ symbol ] tag, the value in ×10 notation
	 * with a superscript exponent, and the unit in ( ) brackets; index 0 shows 2.99792458×10^8
	 * while cnst1[0] is 2.99792458E8. Final applies only to the reference, since selectConstant
	 * rewrites the elements.
	 */
	private static final String[] cnstUnit1 =
			{"<br><font color =\"aqua\">[ <i>C</i> ]</font> "
					+ "2.99792458\u00d710<small><sup>8</sup></small> ( m s<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i><small>\u03bc<small><sub>0</sub></small></small></i> ]</font> "
							+ "1.2566370614\u00d710<small><sup>-6</sup></small> ( N A<small><sup>-2</sup></small> )",
					"<br><font color =\"aqua\">[ <i><small>\u03b5<small><sub>0</sub></small></small></i> ]</font> "
							+ "8.854187817\u00d710<small><sup>-12</sup></small> ( F m<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i><small>Z<small><sub>0</sub></small></small></i> ]</font> "
							+ "376.730313461 ( \u03a9 )",
					"<br><font color =\"aqua\">[ <i>G</i> ]</font> "
							+ "6.67384\u00d710<small><sup>-11</sup></small> ( m<small><sup>3</sup></small> kg<small><sup>-1</sup></small> s<small><sup>-2</sup></small> )",
					"<br><font color =\"aqua\">[ <i>h</i> ]</font> "
							+ "6.62606957\u00d710<small><sup>-34</sup></small> ( J s )",
					"<br><font color =\"aqua\">[ <i>\u0127</i> ]</font> "
							+ "1.054571726\u00d710<small><sup>-34</sup></small> ( J s )",
					"<br><font color =\"aqua\">[ <i>m<sub><small>p</small></sub></i> ]</font> "
							+ "2.17651\u00d710<small><sup>-8</sup></small> ( kg )",
					"<br><font color =\"aqua\">[ <i>T<sub><small>p</small></sub></i> ]</font> "
							+ "1.416833\u00d710<small><sup>32</sup></small> ( K )",
					"<br><font color =\"aqua\">[ <i>l<sub><small>p</small></sub></i> ]</font> "
							+ "1.616199\u00d710<small><sup>-35</sup></small> ( m )",
					"<br><font color =\"aqua\">[ <i>t<sub><small>p</small></sub></i> ]</font> "
							+ "5.39106\u00d710<small><sup>-44</sup></small> ( s )"};

	/**
	 * Plain numbers in Java double syntax that are inserted when a row is picked; the table path
	 * parses them with Double.parseDouble.
	 */
	private static final String[] cnst1 =
			{"2.99792458E8", "1.2566370614E-6", "8.854187817E-12", "376.730313461",
					"6.67384E-11", "6.62606957E-34", "1.054571726E-34", "2.17651E-8",
					"1.416833E32", "1.616199E-35", "5.39106E-44"};

	/**
	 * Index-matched to cnst2; both hold eight entries, as CNST_NUM2 requires.
	 */
	private static final String[] cnstUnit2 =
			{"<br><font color =\"aqua\">[ <i>e</i> ]</font> "
					+ "1.602176565\u00d710<small><sup>-19</sup></small> ( C )",
					"<br><font color =\"aqua\">[ <i><small>\u03a6<small><sub>0</sub></small></small></i> ]</font> "
							+ "2.067833758\u00d710<small><sup>-15</sup></small> ( Wb )",
					"<br><font color =\"aqua\">[ <i>G<small><sub>0</sub></small></i> ]</font> "
							+ "7.7480917346\u00d710<small><sup>-5</sup></small> ( S )",
					"<br><font color =\"aqua\">[ <i>G<small><sub>0</sub></small><sup><small>-1</small></sup></i> ]</font> "
							+ "12906.4037217 ( \u03a9 )",
					"<br><font color =\"aqua\">[ <i>K<small><sub>J</sub></small></i> ]</font> "
							+ "4.83597870\u00d710<small><sup>14</sup></small> ( Hz V<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>R<small><sub>k</sub></small></i> ]</font> "
							+ "25812.8074434 ( \u03a9 )",
					"<br><font color =\"aqua\">[ <i>\u03bc<small><sub>B</sub></small></i> ]</font> "
							+ "9.27400968\u00d710<small><sup>-24</sup></small> ( J T<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>\u03bc<small><sub>N</sub></small></i> ]</font> "
							+ "5.05078353<small><sup>-27</sup></small> ( J T<small><sup>-1</sup></small> )"};

	private static final String[] cnst2 =
			{"1.602176565E-19", "2.067833758E-15", "7.7480917346E-5", "12906.4037217",
					"4.83597870E14", "25812.8074434", "9.27400968E-24",
					"5.05078353E-27"};

	/**
	 * A negative value has its minus sign after </font> in the display string, while cnst3 carries
	 * it in the number itself, as at index 16 with -9.28476430E-24.
	 */
	private static final String[] cnstUnit3 =
			{"<br><font color =\"aqua\">[ <i>r<small><sub>e</sub></small></i> ]</font> "
					+ "2.8179402894\u00d710<small><sup>-15</sup></small> ( m )",
					"<br><font color =\"aqua\">[ <i>\u03b1</i> ]</font> "
							+ "7.297352568\u00d710<small><sup>-3</sup></small> ( - )",
					"<br><font color =\"aqua\">[ <i>\u03b1<small><sup>-1</sup></small></i> ]</font> "
							+ "137.035999074 ( - )",
					"<br><font color =\"aqua\">[ <i>R<small><sub>\u221e</sub></small></i> ]</font> "
							+ "1.0973731568539\u00d710<small><sup>7</sup></small> ( m<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>a<small><sub>0</sub></small></i> ]</font> "
							+ "5.2917721086\u00d710<small><sup>-11</sup></small> ( m )",
					"<br><font color =\"aqua\">[ <i>E<small><sub>h</sub></small></i> ]</font> "
							+ "4.35974434\u00d710<small><sup>-18</sup></small> ( J )",
					"<br><font color =\"aqua\">[ <i>h/2m<small><sub>e</sub></small></i> ]</font> "
							+ "3.636947550\u00d710<small><sup>-4</sup></small> ( m<small><sup>2</sup></small> s<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>G<small><sub>F</sub></small>/(\u0127c)<small><sup>3</sup></small></i> ]</font> "
							+ "1.166364\u00d710<small><sup>-5</sup></small> ( G eV<small><sup>-2</sup></small> )",
					"<br><font color =\"aqua\">[ <i>m<small><sub>e</sub></small></i> ]</font> "
							+ "9.10938215\u00d710<small><sup>-31</sup></small> ( kg )",
					"<br><font color =\"aqua\">[ <i>m<small><sub>p</sub></small></i> ]</font> "
							+ "1.672621637\u00d710<small><sup>-27</sup></small> ( kg )",
					"<br><font color =\"aqua\">[ <i>m<small><sub>n</sub></small></i> ]</font> "
							+ "1.67492716\u00d710<small><sup>-27</sup></small> ( kg )",
					"<br><font color =\"aqua\">[ <i>m<small><sub>\u03bc</sub></small></i> ]</font> "
							+ "1.883531475\u00d710<small><sup>-28</sup></small> ( kg )",
					"<br><font color =\"aqua\">[ <i>\u03bb<small><sub>c</sub></small></i> ]</font> "
							+ "2.4263102389\u00d710<small><sup>-12</sup></small> ( m )",
					"<br><font color =\"aqua\">[ <i>\u03bb<small><sub>c,p</sub></small></i> ]</font> "
							+ "1.32140985623\u00d710<small><sup>-15</sup></small> ( m )",
					"<br><font color =\"aqua\">[ <i>\u03bb<small><sub>c,n</sub></small></i> ]</font> "
							+ "1.3195909068\u00d710<small><sup>-15</sup></small> ( m )",
					"<br><font color =\"aqua\">[ <i>\u03bb<small><sub>c,\u03bc</sub></small></i> ]</font> "
							+ "1.173444103\u00d710<small><sup>-14</sup></small> ( m )",
					"<br><font color =\"aqua\">[ <i>\u03bc<small><sub>e</sub></small></i> ]</font> -"
							+ "9.28476430\u00d710<small><sup>-24</sup></small> ( J T<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>\u03bc<small><sub>p</sub></small></i> ]</font> "
							+ "1.410606743\u00d710<small><sup>-26</sup></small> ( J T<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>\u03bc<small><sub>n</sub></small></i> ]</font> -"
							+ "9.6623647\u00d710<small><sup>-27</sup></small> ( J T<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>\u03bc<small><sub>\u03bc</sub></small></i> ]</font> -"
							+ "4.49044807\u00d710<small><sup>-26</sup></small> ( J T<small><sup>-1</sup></small> )"};

		/**
		 * Twenty values, matching CNST_NUM3 and the twenty display strings above.
		 */
		private static final String[] cnst3 =
			{"2.8179402894E-15", "7.297352568E-3", "137.035999074", "1.0973731568539E7",
					"5.2917721086E-11", "4.35974434E-18", "3.636947550E-4", "1.166364E-5",
					"9.10938215E-31", "1.672621637E-27", "1.67492716E-27",
					"1.883531475E-28", "2.4263102389E-12", "1.32140985623E-15",
					"1.3195909068E-15", "1.173444103E-14", "-9.28476430E-24",
					"1.410606743E-26", "-9.6623647E-27", "-4.49044807E-26"};

	/**
	 * An entry may carry extra lines after the unit, as the seventh does with its temperature and
	 * pressure line, since the whole string goes through Html.fromHtml.
	 */
	private static final String[] cnstUnit4 =
			{"<br><font color =\"aqua\">[ <i>u</i> ]</font> "
					+ "1.660538921\u00d710<small><sup>-27</sup></small> ( kg )",
					"<br><font color =\"aqua\">[ <i>N<small><sub>A</sub></small></i> ]</font> "
							+ "6.02214129\u00d710<small><sup>23</sup></small> ( mol<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>F</i> ]</font> "
							+ "9.64853365\u00d710<small><sup>4</sup></small> ( C mol<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>R</i> ]</font> "
							+ "8.3144621 ( J mol<small><sup>-1</sup></small> K<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>k</i> ]</font> "
							+ "1.3806488\u00d710<small><sup>-23</sup></small> ( J K<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i><small>\u03c3</small></i> ]</font> "
							+ "5.670373\u00d710<small><sup>-8</sup></small> ( W m<small><sup>-2</sup></small> K<small><sup>-4</sup></small> )",
					"<br><font color =\"aqua\">[ <i>V<small><sub>m</sub></small></i> ]</font> "
							+ "2.2413968\u00d710<small><sup>-2</sup></small> ( m<small><sup>3</sup></small> mol<small><sup>-1</sup></small> )"
							+ "<br>  T = 273.15K, p = 101.325kPa",
					"<br><font color =\"aqua\">[ <i>c<small><sub>1</sub></small></i> ]</font> "
							+ "3.74177153\u00d710<small><sup>-16</sup></small> ( W m<small><sup>2</sup></small> )",
					"<br><font color =\"aqua\">[ <i>c<small><sub>2</sub></small></i> ]</font> "
							+ "1.4387770\u00d710<small><sup>-2</sup></small> ( m K )"};

		/**
		 * Nine values, matching CNST_NUM4.
		 */
		private static final String[] cnst4 =
			{"1.660538921E-27", "6.02214129E23", "9.64853365E4", "8.3144621",
					"1.3806488E-23", "5.670373E-8", "2.2413968E-2", "3.74177153E-16",
					"1.4387770E-2"};

	/**
	 * Entries without an exponent show the number directly, such as 483597.9, which cnst5 stores
	 * unchanged.
	 */
	private static final String[] cnstUnit5 =
			{"<br><font color =\"aqua\">[ <i>A<small><sub>r</sub></small>(\u00b9\u00b2C)</i> ]</font> 12 ( - )",
					"<br><font color =\"aqua\">[ <i>M<small><sub>u</sub></small></i> ]</font> "
							+ "1\u00d710<small><sup>-3</sup></small> ( kg mol<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>M(\u00b9\u00b2C)</i> ]</font> "
							+ "12\u00d710<small><sup>-3</sup></small> ( kg mol<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>K<small><sub>j-90</sub></small></i> ]</font> "
							+ "483597.9 ( GHz V<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>R<small><sub>k-90</sub></small></i> ]</font> "
							+ "25812.807 ( \u03a9 )",
					"<br><font color =\"aqua\">[ ssp ]</font> 100 ( kPa )",
					"<br><font color =\"aqua\">[ g ]</font> "
							+ "9.80665 ( m s<small><sup>-2</sup></small> )",
					"<br><font color =\"aqua\">[ atm ]</font> 101.325 ( kPa )"};

	/**
	 * Whole numbers carry a trailing .0 here, as 12.0 for the shown 12, while 1.0E-3 stands for
	 * the shown 1×10^-3.
	 */
	private static final String[] cnst5 =
			{"12.0", "1.0E-3", "12.0E-3", "483597.9", "25812.807", "100.0", "9.80665",
					"101.325"};

	/**
	 * Index-matched to cnst51, seven entries for CNST_NUM51; this category opens from menu
	 * position 6.
	 */
	private static final String[] cnstUnit51 =
			{"<br><font color =\"aqua\">[ \u03c4<small><sub>a</sub></small> ]</font> "
					+ "499.0004782 ( s )",
					"<br><font color =\"aqua\">[ <i>GE</i> ]</font> "
							+ "3.986004356\u00d710<small><sup>14</sup></small> ( m<small><sup>3</sup></small> s<small><sup>-2</sup></small> )",
					"<br><font color =\"aqua\">[ <i>\u03bc</i> ]</font> 0.01230002 ( - )",
					"<br><font color =\"aqua\">[ <i>GS</i> ]</font> "
							+ "1.32712442099\u00d710<small><sup>20</sup></small> ( m<small><sup>3</sup></small> s<small><sup>-2</sup></small> )",
					"<br><font color =\"aqua\">[ <i>S/E</i> ]</font> 332946.0 ( - )",
					"<br><font color =\"aqua\">[ <i>S</i> ]</font> "
							+ "1.9891\u00d710<small><sup>30</sup></small> ( kg )",
					"<br><font color =\"aqua\">[ A ]</font> "
							+ "1.495978707\u00d710<small><sup>11</sup></small> ( m )"};

	final private static String[] cnst51 =
			{"499.0004782", "3.986004356E14", "0.01230002", "1.32712442099E20", "332946.0",
					"1.9891E30", "1.495978707E11"};

	private static final String[] cnstUnit52 =
			{"<br><font color =\"aqua\">[ <i>GE</i> ]</font> "
					+ "3986005\u00d710<small><sup>8</sup></small> ( m<small><sup>3</sup></small> s<small><sup>-2</sup></small> )",
					"<br><font color =\"aqua\">[ <i>\u03c9</i> ]</font> "
							+ "7292115\u00d710<small><sup>-11</sup></small> ( rad s<small><sup>-1</sup></small> )",
					"<br><font color =\"aqua\">[ <i>J<small><sub>2</sub></small></i> ]</font> "
							+ "1082635.9\u00d710<small><sup>-9</sup></small> ( - )",
					"<br><font color =\"aqua\">[ <i>a</i> ]</font> 6378137 ( m )",
					"<br><font color =\"aqua\">[ <i>b</i> ]</font> 6356752.31414 ( m )",
					"<br><font color =\"aqua\">[ <i>f</i> ]</font> 1/298.257222101 ( - )",
					"<br><font color =\"aqua\">[ <i>a</i> ]</font> 6378137 ( m )",
					"<br><font color =\"aqua\">[ <i>b</i> ]</font> 6356752.31424518 ( m )",
					"<br><font color =\"aqua\">[ <i>f</i> ]</font> 1/298.257223563 ( - )"};

	/**
	 * Values shown as 1/x are stored as their decimal, so 1/298.257222101 becomes
	 * 3.352810681182319E-3; indexes 3 and 6 both hold 6378137.0 because the display lists a twice.
	 */
	private static final String[] cnst52 =
			{"3.986005E14", "7292115E-11", "1082635.9E-9", "6378137.0", "6356752.31414",
					"3.352810681182319E-3", "6378137.0", "6356752.31424518",
					"3.35281066474748E-3"};

	/**
	 * Factory defaults for the ten slots of user category 6: filled entries are written to
	 * preferences on the first run, and empty ones are replaced by what preferences hold; the
	 * length must stay CNST_CATEGORY_NUM, since every slot loop indexes 0 to 9.
	 */
	private static final String[] cnstUnit6 =
			{"<br><font color =\"aqua\">[ <i>\u03b1<small><sup>-1</sup></small></i> ]</font> "
					+ "137.035999074 ( - )",
					"<br><font color =\"aqua\">[ <i>E<small><sub>h</sub></small></i> ]</font> "
							+ "4.35974434\u00d710<small><sup>-18</sup></small> ( J )", "", "", "", "",
					"", "", "", ""};

	/**
	 * An empty value marks a free slot, and every load loop stops at the first one.
	 */
	private static final String[] cnst6 =
			{"137.035999074", "4.35974434E-18", "", "", "", "", "", "", "", ""};

	/**
	 * Defaults for user category 7: two filled slots, eight free.
	 */
	private static final String[] cnstUnit7 =
			{
					"<br><font color =\"aqua\">[ <i>\u03a6</i> ]</font> 1.61803398875 ( - )",
					"<br><font color =\"aqua\">[ <i>\u03b6<small><sub>s</sub></small></i> ]</font> "
							+ "2.41421356237 ( - )", "", "", "", "", "", "", "", ""};

	private static final String[] cnst7 =
			{"1.61803398875", "2.41421356237", "", "", "", "", "", "", "", ""};

	/**
	 * Defaults for user category 8: one filled slot, nine free.
	 */
	private static final String[] cnstUnit8 =
			{"<br><font color =\"aqua\">[ <i>\u03a9</i> ]</font> 0.5671432904 ( - )",
					"", "", "", "", "", "", "", "", ""};

	private static final String[] cnst8 =
			{"0.5671432904", "", "", "", "", "", "", "", "", ""};

	/**
	 * Opens the top category menu; the first call in a process also loads the name arrays and
	 * syncs the three user categories with preferences, and picking row i opens selectConstant(i +
	 * 1).
	 */
	static void constantMenu() {
		if (context == null) {
			// Any default locale other than Japan is replaced by US English for the whole process
			// before the resources are read.
			if (!Locale.getDefault().equals(Locale.JAPAN)) {
				Locale.setDefault(Locale.US);
			}

			// Main must already have set its static context and textMain, because the resource
			// calls below use context straight away.
			context = Main.context;
			textMain = Main.textMain;

			context.getResources();
			// Category titles in menu order; indexes 7 to 9 are the three user categories.
			cnstMenuSource =
					context.getResources().getStringArray(R.array.entries_const_category);

			cnstName1 = context.getResources().getStringArray(R.array.entries_const1);
			cnstName2 = context.getResources().getStringArray(R.array.entries_const2);
			cnstName3 = context.getResources().getStringArray(R.array.entries_const3);
			cnstName4 = context.getResources().getStringArray(R.array.entries_const4);
			cnstName5 = context.getResources().getStringArray(R.array.entries_const5);
			cnstName51 = context.getResources().getStringArray(R.array.entries_const51);
			cnstName52 = context.getResources().getStringArray(R.array.entries_const52);
			cnstName6 = context.getResources().getStringArray(R.array.entries_const6);
			cnstName7 = context.getResources().getStringArray(R.array.entries_const7);
			cnstName8 = context.getResources().getStringArray(R.array.entries_const8);

			// User slots are stored in the app's default SharedPreferences under CNST6NAMEi,
			// CNST6UNITi and CNST6i, and the same with 7 and 8, for i from 0 to 9.
			final SharedPreferences pref =
					PreferenceManager.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = pref.edit();

			// CNST_INIT is false until the sync below has run once, so the factory defaults are
			// written to preferences only on the first run.
			boolean cnstInit = pref.getBoolean("CNST_INIT", false);

			// Each category has its own try, so an error in one resets only that category's keys
			// and the next category still loads.
			try {
				// First run: slots with a built-in default are written out, and slots without one
				// are read from preferences until the first empty value; for cnst6 the loop writes
				// slots 0 and 1, reads slot 2 and, if it is empty, sets cnstNum6 to 2.
				if (!cnstInit) {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						if (!cnst6[i].equals("")) {
							editor.putString("CNST6NAME" + rewrite, cnstName6[i]);
							editor.putString("CNST6UNIT" + rewrite, cnstUnit6[i]);
							editor.putString("CNST6" + rewrite, cnst6[i]);
							// apply stores the keys put so far without waiting for the disk write,
							// unlike the commit calls used for categories 7 and 8.
							editor.apply();
						} else {
							if (cnst6[i].equals("")) {
								cnstName6[i] = pref.getString("CNST6NAME" + rewrite, "");
								cnstUnit6[i] = pref.getString("CNST6UNIT" + rewrite, "");
								cnst6[i] = pref.getString("CNST6" + rewrite, "");
								// An empty stored value ends the list; slots after it are not
								// read.
								if (cnst6[i].equals("")) {
									cnstNum6 = i;
									break;
								}
							}
						}
					}
				} else {
					// Later runs blank every slot first, so a slot missing from preferences ends
					// up empty instead of keeping its factory default.
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						cnstName6[i] = "";
						cnstUnit6[i] = "";
						cnst6[i] = "";
					}
					// Stays 10 only when all ten stored values are non-empty; otherwise the loop
					// sets it to the index of the first empty one.
					cnstNum6 = CNST_CATEGORY_NUM;
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						cnstName6[i] = pref.getString("CNST6NAME" + rewrite, "");
						cnstUnit6[i] = pref.getString("CNST6UNIT" + rewrite, "");
						cnst6[i] = pref.getString("CNST6" + rewrite, "");
						if (cnst6[i].equals("")) {
							cnstNum6 = i;
							break;
						}
					}
				}
			} catch (Exception e) {
				// Any exception here leaves the in-memory slots as they were but blanks all thirty
				// preference keys of this category, so the next process loads it with no slots.
				toast = ToastL.makeText(context, R.string.toast_user_cnst_error,
						Toast.LENGTH_LONG, 18.0F);
				// The long toast is placed at the top, Main.tpos pixels down.
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
					String refresh = Integer.toString(i);
					editor.putString("CNST6NAME" + refresh, "");
					editor.putString("CNST6UNIT" + refresh, "");
					editor.putString("CNST6" + refresh, "");
				}
				// commit writes the blanked keys synchronously before the next category is tried.
				editor.commit();
			}
			// Same sync for category 7 under the CNST7 keys; cnst7 has two defaults, so a first
			// run writes slots 0 and 1 and then reads from slot 2.
			try {
				if (!cnstInit) {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						if (!cnst7[i].equals("")) {
							editor.putString("CNST7NAME" + rewrite, cnstName7[i]);
							editor.putString("CNST7UNIT" + rewrite, cnstUnit7[i]);
							editor.putString("CNST7" + rewrite, cnst7[i]);
							// Here each filled default slot is committed synchronously as it is
							// written.
							editor.commit();
						} else {
							if (cnst7[i].equals("")) {
								cnstName7[i] = pref.getString("CNST7NAME" + rewrite, "");
								cnstUnit7[i] = pref.getString("CNST7UNIT" + rewrite, "");
								cnst7[i] = pref.getString("CNST7" + rewrite, "");
								if (cnst7[i].equals("")) {
									cnstNum7 = i;
									break;
								}
							}
						}
					}
				} else {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						cnstName7[i] = "";
						cnstUnit7[i] = "";
						cnst7[i] = "";
					}
					cnstNum7 = CNST_CATEGORY_NUM;
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						cnstName7[i] = pref.getString("CNST7NAME" + rewrite, "");
						cnstUnit7[i] = pref.getString("CNST7UNIT" + rewrite, "");
						cnst7[i] = pref.getString("CNST7" + rewrite, "");
						if (cnst7[i].equals("")) {
							cnstNum7 = i;
							break;
						}
					}
				}
			} catch (Exception e) {
				toast = ToastL.makeText(context, R.string.toast_user_cnst_error,
						Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
					String refresh = Integer.toString(i);
					editor.putString("CNST7NAME" + refresh, "");
					editor.putString("CNST7UNIT" + refresh, "");
					editor.putString("CNST7" + refresh, "");
				}
				editor.commit();
			}
			// Same sync for category 8: with its single default, a first run writes slot 0, reads
			// slot 1 and, if that is empty, sets cnstNum8 to 1.
			try {
				if (!cnstInit) {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						if (!cnst8[i].equals("")) {
							editor.putString("CNST8NAME" + rewrite, cnstName8[i]);
							editor.putString("CNST8UNIT" + rewrite, cnstUnit8[i]);
							editor.putString("CNST8" + rewrite, cnst8[i]);
							editor.commit();
						} else {
							cnstName8[i] = pref.getString("CNST8NAME" + rewrite, "");
							cnstUnit8[i] = pref.getString("CNST8UNIT" + rewrite, "");
							cnst8[i] = pref.getString("CNST8" + rewrite, "");
							if (cnst8[i].equals("")) {
								cnstNum8 = i;
								break;
							}
						}
					}
				} else {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						cnstName8[i] = "";
						cnstUnit8[i] = "";
						cnst8[i] = "";
					}
					cnstNum8 = CNST_CATEGORY_NUM;
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						cnstName8[i] = pref.getString("CNST8NAME" + rewrite, "");
						cnstUnit8[i] = pref.getString("CNST8UNIT" + rewrite, "");
						cnst8[i] = pref.getString("CNST8" + rewrite, "");
						if (cnst8[i].equals("")) {
							cnstNum8 = i;
							break;
						}
					}
				}
			} catch (Exception e) {
				toast = ToastL.makeText(context, R.string.toast_user_cnst_error,
						Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
					String refresh = Integer.toString(i);
					editor.putString("CNST8NAME" + refresh, "");
					editor.putString("CNST8UNIT" + refresh, "");
					editor.putString("CNST8" + refresh, "");
				}
				editor.commit();
			}
			// Set even when a category's catch ran, so later runs take the reload branch with
			// whatever keys that catch left.
			if (!cnstInit) {
				editor.putBoolean("CNST_INIT", true);
				editor.commit();
			}
		}
		// A Main opened again in the same process brings a new context and display.
		context = Main.context;
		textMain = Main.textMain;
		// Any exception while building or showing the menu is swallowed, and the menu simply does
		// not appear.
		try {
			for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
				// Needs ten entries in cnstMenuSource; each raw title is rendered again on every
				// call.
				cnstMenu[i] = Html.fromHtml(cnstMenuSource[i]);
			}

			// Cancel has an empty handler; the button itself dismisses the dialog.
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
					.setIcon(R.drawable.ic_launcher)
					.setTitle(R.string.dialog_title_const)
					.setNegativeButton(R.string.dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}
					).setItems(cnstMenu, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Row 0 becomes category 1, so rows 7 to 9 reach the user categories
							// as 8 to 10.
							selectConstant(which + 1);
						}
					});
			AlertDialog dialogConstantMenu = dialogBuilder.create();
			dialogConstantMenu.show();
			// Shrinks the shown dialog window to the size of its list.
			dialogConstantMenu.getWindow().setLayout(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the rows for category w1 (1 to 10) into cnstItem and cnst, then shows them; a picked
	 * row inserts cnst[which] into the input line or the current table cell. A value outside 1 to
	 * 10 leaves the previous title and lists in place.
	 */
	private static void selectConstant(int w1) {
		try {
			switch (w1) {
				case 1:
					cnstTitle = context.getString(R.string.dialog_title_const_category1);
					// Fresh arrays on every call, so the click handler below always reads the list
					// now on screen.
					cnstItem = new CharSequence[CNST_NUM1];
					cnst = new String[CNST_NUM1];
					for (int j = 0; j < CNST_NUM1; j++) {
						cnst[j] = cnst1[j];
						// On older platform versions aqua is swapped for blue in the static string
						// itself; once done, replace finds nothing on later opens.
						if (!Main.versionNew) {
							cnstUnit1[j] = cnstUnit1[j].replace("aqua", "blue");
						}
						// The name and the display string are rendered as one row, the leading
						// <br> putting the symbol, value and unit on a second line.
						cnstItem[j] = Html.fromHtml(cnstName1[j] + cnstUnit1[j]);
					}
					break;
				case 2:
					cnstTitle = context.getString(R.string.dialog_title_const_category2);
					cnstItem = new CharSequence[CNST_NUM2];
					cnst = new String[CNST_NUM2];
					for (int j = 0; j < CNST_NUM2; j++) {
						cnst[j] = cnst2[j];
						if (!Main.versionNew) {
							cnstUnit2[j] = cnstUnit2[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName2[j] + cnstUnit2[j]);
					}
					break;
				case 3:
					cnstTitle = context.getString(R.string.dialog_title_const_category3);
					cnstItem = new CharSequence[CNST_NUM3];
					cnst = new String[CNST_NUM3];
					for (int j = 0; j < CNST_NUM3; j++) {
						cnst[j] = cnst3[j];
						if (!Main.versionNew) {
							cnstUnit3[j] = cnstUnit3[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName3[j] + cnstUnit3[j]);
					}
					break;
				case 4:
					cnstTitle = context.getString(R.string.dialog_title_const_category4);
					cnstItem = new CharSequence[CNST_NUM4];
					cnst = new String[CNST_NUM4];
					for (int j = 0; j < CNST_NUM4; j++) {
						cnst[j] = cnst4[j];
						if (!Main.versionNew) {
							cnstUnit4[j] = cnstUnit4[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName4[j] + cnstUnit4[j]);
					}
					break;
				case 5:
					cnstTitle = context.getString(R.string.dialog_title_const_category5);
					cnstItem = new CharSequence[CNST_NUM5];
					cnst = new String[CNST_NUM5];
					for (int j = 0; j < CNST_NUM5; j++) {
						cnst[j] = cnst5[j];
						if (!Main.versionNew) {
							cnstUnit5[j] = cnstUnit5[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName5[j] + cnstUnit5[j]);
					}
					break;
				// Menu positions 6 and 7 open the sub-categories 51 and 52, so cases 8 to 10 are
				// two ahead of the user array numbers 6 to 8.
				case 6:
					cnstTitle = context.getString(R.string.dialog_title_const_category51);
					cnstItem = new CharSequence[CNST_NUM51];
					cnst = new String[CNST_NUM51];
					for (int j = 0; j < CNST_NUM51; j++) {
						cnst[j] = cnst51[j];
						if (!Main.versionNew) {
							cnstUnit51[j] = cnstUnit51[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName51[j] + cnstUnit51[j]);
					}
					break;
				case 7:
					cnstTitle = context.getString(R.string.dialog_title_const_category52);
					cnstItem = new CharSequence[CNST_NUM52];
					cnst = new String[CNST_NUM52];
					for (int j = 0; j < CNST_NUM52; j++) {
						cnst[j] = cnst52[j];
						if (!Main.versionNew) {
							cnstUnit52[j] = cnstUnit52[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName52[j] + cnstUnit52[j]);
					}
					break;
				// User categories list only their cnstNum6 leading filled slots; with none filled
				// the list is empty.
				case 8:
					cnstTitle = context.getString(R.string.dialog_title_const_category6);
					cnstItem = new CharSequence[cnstNum6];
					cnst = new String[cnstNum6];
					for (int j = 0; j < cnstNum6; j++) {
						cnst[j] = cnst6[j];
						if (!Main.versionNew) {
							cnstUnit6[j] = cnstUnit6[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName6[j] + cnstUnit6[j]);
					}
					break;
				case 9:
					cnstTitle = context.getString(R.string.dialog_title_const_category7);
					cnstItem = new CharSequence[cnstNum7];
					cnst = new String[cnstNum7];
					for (int j = 0; j < cnstNum7; j++) {
						cnst[j] = cnst7[j];
						if (!Main.versionNew) {
							cnstUnit7[j] = cnstUnit7[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName7[j] + cnstUnit7[j]);
					}
					break;
				case 10:
					cnstTitle = context.getString(R.string.dialog_title_const_category8);
					cnstItem = new CharSequence[cnstNum8];
					cnst = new String[cnstNum8];
					for (int j = 0; j < cnstNum8; j++) {
						cnst[j] = cnst8[j];
						if (!Main.versionNew) {
							cnstUnit8[j] = cnstUnit8[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName8[j] + cnstUnit8[j]);
					}
					break;
				default:
					break;
			}

			AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context)
					.setIcon(0)
					.setTitle(cnstTitle)
					.setItems(cnstItem, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Outside table editing the value goes into the main input;
									// after a result is shown (VALID_answer) the line is cleared
									// first, so the constant starts a new expression.
									if (!Main.editTable) {
										if (Main.VALID_answer) {
											textMain.clear();
											textMain.add(cnst[which]);
											Main.VALID_answer = false;
										} else {
											textMain.add(cnst[which]);
										}
									} else {
										// curRow and curCol are 1-based indexes into the cell
										// grid; with curRow at 0 the pick is ignored.
										if (Main.curRow != 0) {
											// A cell already being edited gets the formatted value
											// appended to its text; otherwise its text is replaced
											// and the cell is put into edit mode with a visible
											// cursor.
											if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
												Main.cell[Main.curRow - 1][Main.curCol - 1]
														.append(Main.formatData2(cnst[which]));
												// Cursor moves to the end of the new text.
												Main.cell[Main.curRow - 1][Main.curCol - 1]
														.setSelection(
																Main.cell[Main.curRow - 1][Main.curCol - 1]
																		.getText().toString().length());
											} else {
												Main.cell[Main.curRow - 1][Main.curCol - 1]
														.setText(Main.formatData2(cnst[which]));
												Main.cell[Main.curRow - 1][Main.curCol - 1]
														.setSelection(
																Main.cell[Main.curRow - 1][Main.curCol - 1]
																		.getText().toString().length());
												Main.cell[Main.curRow - 1][Main.curCol - 1]
														.setCursorVisible(true);
												Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
											}

											// The cell's buffers change only when the value parses
											// as a double; a user value that does not parse
											// changes just the text and leaves the old buffers.
											try {
												double data = Double.parseDouble(cnst[which]);
												Main.cellBuff1[Main.curRow - 1][Main.curCol - 1]
														= Main.formatData2(cnst[which]);
												Main.cellBuff2[Main.curRow - 1][Main.curCol - 1] = data;
												// The same number is also stored as a Frac and as a
												// Cmplx built from data and 0.0.
												Main.cellBuff3[Main.curRow - 1][Main.curCol - 1].assign(new Frac(data));
												Main.cellBuff4[Main.curRow - 1][Main.curCol - 1].assign(new Cmplx(data, 0.0));
												Main.cellBuff5[Main.curRow - 1][Main.curCol - 1] = 202;
											} catch (NumberFormatException e) {
											}
										}
									}
								}
							}
					).setNeutralButton(R.string.dialog_return,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Return rebuilds and reopens the top menu.
									constantMenu();
								}
							}
					).setNegativeButton(R.string.dialog_cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							}
					);
			AlertDialog dialogConstant = dialogBuilder1.create();
			dialogConstant.show();
			dialogConstant.getWindow().setLayout(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
			);
		} catch (Exception e) {
		}
	}

	/**
	 * Opens the three-entry menu for editing user categories; it runs the same once-per-process
	 * load as constantMenu first, so either can be the first call.
	 */
	static void userConstMenu() {
		// Same loading and preference sync as in constantMenu, line for line; a change to one copy
		// must be made in the other too.
		if (context == null) {
			if (!Locale.getDefault().equals(Locale.JAPAN)) {
				Locale.setDefault(Locale.US);
			}

			context = Main.context;
			textMain = Main.textMain;

			context.getResources();
			cnstMenuSource =
					context.getResources().getStringArray(R.array.entries_const_category);

			cnstName1 = context.getResources().getStringArray(R.array.entries_const1);
			cnstName2 = context.getResources().getStringArray(R.array.entries_const2);
			cnstName3 = context.getResources().getStringArray(R.array.entries_const3);
			cnstName4 = context.getResources().getStringArray(R.array.entries_const4);
			cnstName5 = context.getResources().getStringArray(R.array.entries_const5);
			cnstName51 = context.getResources().getStringArray(R.array.entries_const51);
			cnstName52 = context.getResources().getStringArray(R.array.entries_const52);
			cnstName6 = context.getResources().getStringArray(R.array.entries_const6);
			cnstName7 = context.getResources().getStringArray(R.array.entries_const7);
			cnstName8 = context.getResources().getStringArray(R.array.entries_const8);

			final SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor editor = pref.edit();

			boolean cnstInit = pref.getBoolean("CNST_INIT", false);

			// Category 6: first run seeds the two defaults, later runs reload up to the first
			// empty value; an exception blanks its keys.
			try {
				if (!cnstInit) {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						if (!cnst6[i].equals("")) {
							editor.putString("CNST6NAME" + rewrite, cnstName6[i]);
							editor.putString("CNST6UNIT" + rewrite, cnstUnit6[i]);
							editor.putString("CNST6" + rewrite, cnst6[i]);
							editor.apply();
						} else {
							if (cnst6[i].equals("")) {
								cnstName6[i] = pref.getString("CNST6NAME" + rewrite, "");
								cnstUnit6[i] = pref.getString("CNST6UNIT" + rewrite, "");
								cnst6[i] = pref.getString("CNST6" + rewrite, "");
								if (cnst6[i].equals("")) {
									cnstNum6 = i;
									break;
								}
							}
						}
					}
				} else {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						cnstName6[i] = "";
						cnstUnit6[i] = "";
						cnst6[i] = "";
					}
					cnstNum6 = CNST_CATEGORY_NUM;
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						cnstName6[i] = pref.getString("CNST6NAME" + rewrite, "");
						cnstUnit6[i] = pref.getString("CNST6UNIT" + rewrite, "");
						cnst6[i] = pref.getString("CNST6" + rewrite, "");
						if (cnst6[i].equals("")) {
							cnstNum6 = i;
							break;
						}
					}
				}
			} catch (Exception e) {
				toast = ToastL.makeText(context, R.string.toast_user_cnst_error,
						Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
					String refresh = Integer.toString(i);
					editor.putString("CNST6NAME" + refresh, "");
					editor.putString("CNST6UNIT" + refresh, "");
					editor.putString("CNST6" + refresh, "");
				}
				editor.commit();
			}
			// Category 7, the same rules under the CNST7 keys.
			try {
				if (!cnstInit) {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						if (!cnst7[i].equals("")) {
							editor.putString("CNST7NAME" + rewrite, cnstName7[i]);
							editor.putString("CNST7UNIT" + rewrite, cnstUnit7[i]);
							editor.putString("CNST7" + rewrite, cnst7[i]);
							editor.commit();
						} else {
							if (cnst7[i].equals("")) {
								cnstName7[i] = pref.getString("CNST7NAME" + rewrite, "");
								cnstUnit7[i] = pref.getString("CNST7UNIT" + rewrite, "");
								cnst7[i] = pref.getString("CNST7" + rewrite, "");
								if (cnst7[i].equals("")) {
									cnstNum7 = i;
									break;
								}
							}
						}
					}
				} else {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						cnstName7[i] = "";
						cnstUnit7[i] = "";
						cnst7[i] = "";
					}
					cnstNum7 = CNST_CATEGORY_NUM;
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						cnstName7[i] = pref.getString("CNST7NAME" + rewrite, "");
						cnstUnit7[i] = pref.getString("CNST7UNIT" + rewrite, "");
						cnst7[i] = pref.getString("CNST7" + rewrite, "");
						if (cnst7[i].equals("")) {
							cnstNum7 = i;
							break;
						}
					}
				}
			} catch (Exception e) {
				toast = ToastL.makeText(context, R.string.toast_user_cnst_error,
						Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
					String refresh = Integer.toString(i);
					editor.putString("CNST7NAME" + refresh, "");
					editor.putString("CNST7UNIT" + refresh, "");
					editor.putString("CNST7" + refresh, "");
				}
				editor.commit();
			}
			// Category 8, the same rules under the CNST8 keys.
			try {
				if (!cnstInit) {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						if (!cnst8[i].equals("")) {
							editor.putString("CNST8NAME" + rewrite, cnstName8[i]);
							editor.putString("CNST8UNIT" + rewrite, cnstUnit8[i]);
							editor.putString("CNST8" + rewrite, cnst8[i]);
							editor.commit();
						} else {
							cnstName8[i] = pref.getString("CNST8NAME" + rewrite, "");
							cnstUnit8[i] = pref.getString("CNST8UNIT" + rewrite, "");
							cnst8[i] = pref.getString("CNST8" + rewrite, "");
							if (cnst8[i].equals("")) {
								cnstNum8 = i;
								break;
							}
						}
					}
				} else {
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						cnstName8[i] = "";
						cnstUnit8[i] = "";
						cnst8[i] = "";
					}
					cnstNum8 = CNST_CATEGORY_NUM;
					for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
						String rewrite = Integer.toString(i);
						cnstName8[i] = pref.getString("CNST8NAME" + rewrite, "");
						cnstUnit8[i] = pref.getString("CNST8UNIT" + rewrite, "");
						cnst8[i] = pref.getString("CNST8" + rewrite, "");
						if (cnst8[i].equals("")) {
							cnstNum8 = i;
							break;
						}
					}
				}
			} catch (Exception e) {
				toast = ToastL.makeText(context, R.string.toast_user_cnst_error,
						Toast.LENGTH_LONG, 18.0F);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
					String refresh = Integer.toString(i);
					editor.putString("CNST8NAME" + refresh, "");
					editor.putString("CNST8UNIT" + refresh, "");
					editor.putString("CNST8" + refresh, "");
				}
				editor.commit();
			}
			// Marks the sync as done, so later processes reload the slots instead of seeding
			// defaults.
			if (!cnstInit) {
				editor.putBoolean("CNST_INIT", true);
				editor.commit();
			}
		}
		// A Main opened again in the same process brings a new context and display.
		context = Main.context;
		textMain = Main.textMain;

		// This local array shadows the field cnstMenu and holds only the last three category
		// titles.
		CharSequence[] cnstMenu = new CharSequence[3];
		cnstMenu[0] = Html.fromHtml(cnstMenuSource[7]);
		cnstMenu[1] = Html.fromHtml(cnstMenuSource[8]);
		cnstMenu[2] = Html.fromHtml(cnstMenuSource[9]);

		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.dialog_title_const_manage)
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}
				).setItems(cnstMenu, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rows 0 to 2 become 8 to 10, the same numbering selectConstant uses for
						// these categories.
						currentCategory = which + 8;
						specifyConst();
					}
				});
		// Kept in a field so the slot list's Return button can show this menu again.
		dialogEditCnstMenu = dialogBuilder.create();
		dialogEditCnstMenu.show();
		dialogEditCnstMenu.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
	}

	/**
	 * Lists all ten slots of currentCategory, empty ones included, so the user can pick a free
	 * slot to fill or a filled one to change; a pick opens alterConst for that slot.
	 */
	private static void specifyConst() {
		try {
			switch (currentCategory) {
				case 8:
					cnstTitle = context.getString(R.string.dialog_title_const_category6);
					// CNST_NUM6 instead of cnstNum6, unlike selectConstant, which is what makes
					// the empty slots selectable here.
					cnstItem = new CharSequence[CNST_NUM6];
					cnst = new String[CNST_NUM6];
					for (int j = 0; j < CNST_NUM6; j++) {
						cnst[j] = cnst6[j];
						if (!Main.versionNew) {
							cnstUnit6[j] = cnstUnit6[j].replace("aqua", "blue");
						}
						// An empty slot renders as a blank row, since its name and display string
						// are both empty.
						cnstItem[j] = Html.fromHtml(cnstName6[j] + cnstUnit6[j]);
					}
					break;
				case 9:
					cnstTitle = context.getString(R.string.dialog_title_const_category7);
					cnstItem = new CharSequence[CNST_NUM7];
					cnst = new String[CNST_NUM7];
					for (int j = 0; j < CNST_NUM7; j++) {
						cnst[j] = cnst7[j];
						if (!Main.versionNew) {
							cnstUnit7[j] = cnstUnit7[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName7[j] + cnstUnit7[j]);
					}
					break;
				case 10:
					cnstTitle = context.getString(R.string.dialog_title_const_category8);
					cnstItem = new CharSequence[CNST_NUM8];
					cnst = new String[CNST_NUM8];
					for (int j = 0; j < CNST_NUM8; j++) {
						cnst[j] = cnst8[j];
						if (!Main.versionNew) {
							cnstUnit8[j] = cnstUnit8[j].replace("aqua", "blue");
						}
						cnstItem[j] = Html.fromHtml(cnstName8[j] + cnstUnit8[j]);
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// On any error no list is shown.
			return;
		}
		// The heading puts the category title, with its tabs removed, in parentheses under the
		// generic title.
		AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context)
				.setIcon(0).setTitle(context.getString(R.string.dialog_title_const_specify)
						+ "\n\t(" + cnstTitle.replace("\t", "") + ")")
				.setItems(cnstItem,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								alterConst(which);
							}
						}
				).setNeutralButton(R.string.dialog_return,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Shows the saved edit menu again instead of building a new one.
								dialogEditCnstMenu.show();
							}
						}
				).setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}
				);
		// Kept so the editor's Cancel can return to this list; Save builds a fresh list through
		// specifyConst instead.
		dialogCnstList = dialogBuilder1.create();
		dialogCnstList.show();
		dialogCnstList.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
	}

	/**
	 * Opens the editor for slot which of currentCategory, prefilled with its name, value, and the
	 * symbol and unit parsed from its display string. Save stores the slot and reopens the list,
	 * Clear blanks it in memory and reopens the editor, and Cancel reloads the category from
	 * preferences.
	 */
	private static void alterConst(int which) {
		currentCnst = which;
		try {
			if (currentCategory == 8) {
				// The symbol is the text between the first "[ " and the first " ]", markup
				// included; the default slot of category 8 gives <i>Ω</i>.
				if (cnstUnit6[which].contains("[ ")) {
					cnstSymbol = cnstUnit6[which].substring(
							cnstUnit6[which].indexOf("[ ") + 2,
							cnstUnit6[which].indexOf(" ]")
					);
				} else {
					cnstSymbol = "";
				}
				// The unit is the text between "( " and the first " )"; for "0.5671432904 ( - )"
				// that is "-". A string without the markers, such as an empty slot, gives empty
				// fields.
				if (cnstUnit6[which].contains("( ")) {
					cnstUnit = cnstUnit6[which].substring(
							cnstUnit6[which].indexOf("( ") + 2,
							cnstUnit6[which].indexOf(" )")
					);
				} else {
					cnstUnit = "";
				}
			} else if (currentCategory == 9) {
				if (cnstUnit7[which].contains("[ ")) {
					cnstSymbol = cnstUnit7[which].substring(
							cnstUnit7[which].indexOf("[ ") + 2,
							cnstUnit7[which].indexOf(" ]")
					);
				} else {
					cnstSymbol = "";
				}
				if (cnstUnit7[which].contains("( ")) {
					cnstUnit = cnstUnit7[which].substring(
							cnstUnit7[which].indexOf("( ") + 2,
							cnstUnit7[which].indexOf(" )")
					);
				} else {
					cnstUnit = "";
				}
			} else if (currentCategory == 10) {
				if (cnstUnit8[which].contains("[ ")) {
					cnstSymbol = cnstUnit8[which].substring(
							cnstUnit8[which].indexOf("[ ") + 2,
							cnstUnit8[which].indexOf(" ]")
					);
				} else {
					cnstSymbol = "";
				}
				if (cnstUnit8[which].contains("( ")) {
					cnstUnit = cnstUnit8[which].substring(
							cnstUnit8[which].indexOf("( ") + 2,
							cnstUnit8[which].indexOf(" )")
					);
				} else {
					cnstUnit = "";
				}
			}
		} catch (Exception e) {
			// A display string with an opening marker but no closing one after it makes substring
			// throw, and then no editor opens.
			return;
		}

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new View has no id, so findViewById returns null and the layout is inflated without a
		// parent, returning its own root.
		@SuppressWarnings("ConstantConditions")
		View layout = inflater.inflate(R.layout.edit_user_cnst,
				(ViewGroup) new View(context).findViewById(R.id.layout_root)
		);

		// Each label and field takes Main.stdSize as its text size.
		TextView text1 = (TextView) layout.findViewById(R.id.Text1);
		text1.setTextSize(Main.stdSize);
		text1.setText(R.string.user_const_quantity);
		// All four fields take plain text; the value is not checked as a number here.
		editText1 = (EditText) layout.findViewById(R.id.Edit_Text1);
		editText1.setTextSize(Main.stdSize);
		editText1.setInputType(InputType.TYPE_CLASS_TEXT);

		TextView text2 = (TextView) layout.findViewById(R.id.Text2);
		text2.setTextSize(Main.stdSize);
		text2.setText(R.string.user_const_symbol);
		editText2 = (EditText) layout.findViewById(R.id.Edit_Text2);
		editText2.setTextSize(Main.stdSize);
		editText2.setInputType(InputType.TYPE_CLASS_TEXT);
		editText2.setText(cnstSymbol);

		TextView text3 = (TextView) layout.findViewById(R.id.Text3);
		text3.setTextSize(Main.stdSize);
		text3.setText(R.string.user_const_unit);
		editText3 = (EditText) layout.findViewById(R.id.Edit_Text3);
		editText3.setTextSize(Main.stdSize);
		editText3.setInputType(InputType.TYPE_CLASS_TEXT);
		editText3.setText(cnstUnit);

		TextView text4 = (TextView) layout.findViewById(R.id.Text4);
		text4.setTextSize(Main.stdSize);
		text4.setText(R.string.user_const_constant);
		editText4 = (EditText) layout.findViewById(R.id.Edit_Text4);
		editText4.setTextSize(Main.stdSize);
		editText4.setInputType(InputType.TYPE_CLASS_TEXT);

		// Name and value come straight from the arrays; symbol and unit were parsed above.
		if (currentCategory == 8) {
			editText1.setText(cnstName6[which]);
			editText4.setText(cnst6[which]);
		} else if (currentCategory == 9) {
			editText1.setText(cnstName7[which]);
			editText4.setText(cnst7[which]);
		} else if (currentCategory == 10) {
			editText1.setText(cnstName8[which]);
			editText4.setText(cnst8[which]);
		}

		TextView text5 = (TextView) layout.findViewById(R.id.Text5);
		text5.setTextSize(Main.stdSize);
		text5.setText(R.string.user_const_note);

		AlertDialog.Builder dialogBuilder1 = new AlertDialog.Builder(context)
				.setIcon(0)
				.setTitle(R.string.dialog_title_const_alter)
				.setView(layout)
				.setPositiveButton(R.string.dialog_save,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Hides the keyboard using the Save button's window token as the
								// dialog closes.
								inputMethodManager = (InputMethodManager)
										context.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								//noinspection ConstantConditions
								inputMethodManager.hideSoftInputFromWindow(
										dialogCnstContent.getButton(
												AlertDialog.BUTTON_POSITIVE)
												.getWindowToken(), 0
								);
								// getConst must come first so that saveConst writes the edited
								// slot; saveConst then packs the slots and updates the count.
								getConst();
								saveConst();
								toast = ToastL.makeText(context,
										R.string.toast_preserve_data,
										Toast.LENGTH_LONG, 18.0F);
								toast.setGravity(Gravity.TOP, 0, Main.tpos);
								toast.show();
								// Reopens the slot list built afresh from the saved arrays.
								specifyConst();
							}
						}
				).setNeutralButton(R.string.dialog_clear,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Clear blanks the slot in memory only; the blank is stored only
								// if Save follows, and Cancel restores the slot from preferences.
								if (currentCategory == 8) {
									cnstName6[currentCnst] = "";
									cnstUnit6[currentCnst] = "";
									cnst6[currentCnst] = "";
								} else if (currentCategory == 9) {
									cnstName7[currentCnst] = "";
									cnstUnit7[currentCnst] = "";
									cnst7[currentCnst] = "";
								} else if (currentCategory == 10) {
									cnstName8[currentCnst] = "";
									cnstUnit8[currentCnst] = "";
									cnst8[currentCnst] = "";
								}
								// Reopening the editor on the same slot shows its now empty
								// fields.
								alterConst(currentCnst);
							}
						}
				).setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								inputMethodManager = (InputMethodManager)
										context.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								//noinspection ConstantConditions
								inputMethodManager.hideSoftInputFromWindow(
										dialogCnstContent.getButton(
												AlertDialog.BUTTON_POSITIVE)
												.getWindowToken(), 0
								);

								// Cancel drops unsaved in-memory edits by reading this category
								// back from preferences up to the first empty value and setting
								// its count to that index.
								SharedPreferences pref = PreferenceManager.
										getDefaultSharedPreferences(context);
								if (currentCategory == 8) {
									for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
										String rewrite = Integer.toString(i);
										cnstName6[i] = pref.getString("CNST6NAME" + rewrite, "");
										cnstUnit6[i] = pref.getString("CNST6UNIT" + rewrite, "");
										cnst6[i] = pref.getString("CNST6" + rewrite, "");
										if (cnst6[i].equals("")) {
											cnstNum6 = i;
											break;
										}
									}
								} else if (currentCategory == 9) {
									for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
										String rewrite = Integer.toString(i);
										cnstName7[i] = pref.getString("CNST7NAME" + rewrite, "");
										cnstUnit7[i] = pref.getString("CNST7UNIT" + rewrite, "");
										cnst7[i] = pref.getString("CNST7" + rewrite, "");
										if (cnst7[i].equals("")) {
											cnstNum7 = i;
											break;
										}
									}
								} else if (currentCategory == 10) {
									for (int i = 0; i < CNST_CATEGORY_NUM; i++) {
										String rewrite = Integer.toString(i);
										cnstName8[i] = pref.getString("CNST8NAME" + rewrite, "");
										cnstUnit8[i] = pref.getString("CNST8UNIT" + rewrite, "");
										cnst8[i] = pref.getString("CNST8" + rewrite, "");
										if (cnst8[i].equals("")) {
											cnstNum8 = i;
											break;
										}
									}
								}
								// Returns to the slot list that was shown before the edit.
								dialogCnstList.show();
							}
						}
				);
		dialogCnstContent = dialogBuilder1.create();
		dialogCnstContent.show();
		dialogCnstContent.getWindow().setLayout(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		);
		// Keeps the soft keyboard open while the editor is on screen.
		dialogCnstContent.getWindow().setSoftInputMode(WindowManager.LayoutParams.
				SOFT_INPUT_STATE_ALWAYS_VISIBLE
		);
	}

	/**
	 * Copies the editor fields into slot currentCnst of currentCategory and rebuilds its display
	 * string in the [ symbol ] value ( unit ) layout that alterConst parses; an empty value
	 * empties the whole slot. Exceptions are swallowed.
	 */
	private static void getConst() {
		@SuppressWarnings("StringBufferReplaceableByString")
		StringBuilder color = new StringBuilder();
		{
			// Opening of the display string, aqua or, on older versions, blue, matching what
			// selectConstant shows.
			color.append("<br><font color ");
			if (Main.versionNew) {
				color.append("=\"aqua\">[ ");
			} else {
				color.append("=\"blue\">[ ");
			}
		}

		try {
			switch (currentCategory) {
				case 8:
					cnstName6[currentCnst] = editText1.getText().toString();

					cnstSymbol = editText2.getText().toString();
					cnstUnit = editText3.getText().toString();
					// Spaces are removed so neither the symbol nor the unit can hold the " ]" or "
					// )" marker itself, which keeps alterConst's search on the real closing
					// markers.
					cnstSymbol = cnstSymbol.replace(" ", "");
					cnstUnit = cnstUnit.replace(" ", "");

					// The raw text is stored as the value that gets inserted; only the display
					// copy is upper-cased.
					cnst6[currentCnst] = editText4.getText().toString();
					String wstr = cnst6[currentCnst].toUpperCase();
					// An empty value clears name and display too, making a free slot that
					// saveConst packs away.
					if (wstr.equals("")) {
						cnstName6[currentCnst] = "";
						cnstUnit6[currentCnst] = "";
					} else {
						String exponent;
						// An exponent is split at the first E and shown as ×10 with a superscript:
						// 6.02e23 becomes 6.02E23, then 6.02×10<small><sup>23</sup></small>.
						if (wstr.contains("E")) {
							exponent = wstr.substring(wstr.indexOf("E") + 1);
							wstr = wstr.substring(0, wstr.indexOf("E"));
							wstr = wstr + "\u00d710<small><sup>" + exponent + "</sup></small>";
						}
						// color is a StringBuilder, so + uses its text; symbol k, value 2 and unit
						// m give <br><font color ="aqua">[ k ]</font> 2 ( m ).
						cnstUnit6[currentCnst] = color + cnstSymbol + " ]</font> "
								+ wstr + " ( " + cnstUnit + " )";
					}
					break;
				case 9:
					cnstName7[currentCnst] = editText1.getText().toString();

					cnstSymbol = editText2.getText().toString();
					cnstUnit = editText3.getText().toString();
					cnstSymbol = cnstSymbol.replace(" ", "");
					cnstUnit = cnstUnit.replace(" ", "");

					cnst7[currentCnst] = editText4.getText().toString();
					// wstr was declared under case 8; the whole switch body is one scope, and it
					// is assigned here before use.
					wstr = cnst7[currentCnst].toUpperCase();
					if (wstr.equals("")) {
						cnstName7[currentCnst] = "";
						cnstUnit7[currentCnst] = "";
					} else {
						String exponent;
						if (wstr.contains("E")) {
							exponent = wstr.substring(wstr.indexOf("E") + 1);
							wstr = wstr.substring(0, wstr.indexOf("E"));
							wstr = wstr + "\u00d710<small><sup>" + exponent + "</sup></small>";
						}
						cnstUnit7[currentCnst] = color + cnstSymbol + " ]</font> "
								+ wstr + " ( " + cnstUnit + " )";
					}
					break;
				case 10:
					cnstName8[currentCnst] = editText1.getText().toString();

					cnstSymbol = editText2.getText().toString();
					cnstUnit = editText3.getText().toString();
					cnstSymbol = cnstSymbol.replace(" ", "");
					cnstUnit = cnstUnit.replace(" ", "");

					cnst8[currentCnst] = editText4.getText().toString();
					// Same steps as case 8 for category 8's arrays.
					wstr = cnst8[currentCnst].toUpperCase();
					if (wstr.equals("")) {
						cnstName8[currentCnst] = "";
						cnstUnit8[currentCnst] = "";
					} else {
						String exponent;
						if (wstr.contains("E")) {
							exponent = wstr.substring(wstr.indexOf("E") + 1);
							wstr = wstr.substring(0, wstr.indexOf("E"));
							wstr = wstr + "\u00d710<small><sup>" + exponent + "</sup></small>";
						}
						cnstUnit8[currentCnst] = color + cnstSymbol + " ]</font> "
								+ wstr + " ( " + cnstUnit + " )";
					}
					break;
				default:
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Moves the category's filled slots up over the empty ones, then writes the slots from index 0
	 * up to and including the first empty one and sets the count to that index. Keys after that
	 * slot are left as they were in preferences.
	 */
	private static void saveConst() {
		// All writes go through one editor and are stored by the single apply after the switch,
		// which returns without waiting for the disk.
		SharedPreferences pref = PreferenceManager.
				getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = pref.edit();

		switch (currentCategory) {
			case 8:
				try {
					// cnstNum6 serves as the write index while packing.
					cnstNum6 = 0;
					for (int j = 0; j < CNST_CATEGORY_NUM; j++) {	//  move the filled slots up over the empty ones
						// Reading the slot into locals before blanking it lets a slot that stays
						// in place (cnstNum6 equal to j) be written back; values a, empty, b
						// become a, b, empty with cnstNum6 at 2.
						String name = cnstName6[j], unit = cnstUnit6[j], value = cnst6[j];
						cnstName6[j] = cnstUnit6[j] = cnst6[j] = "";
						if (!value.equals("")) {
							cnstName6[cnstNum6] = name; cnstUnit6[cnstNum6] = unit; cnst6[cnstNum6++] = value;
						}
					}
					// Reset so a category with all ten slots filled keeps 10 when the loop finds
					// no empty value.
					cnstNum6 = CNST_CATEGORY_NUM;
					for (int j = 0; j < CNST_CATEGORY_NUM; j++) {
						String rewrite = Integer.toString(j);

						editor.putString("CNST6NAME" + rewrite, cnstName6[j]);
						editor.putString("CNST6UNIT" + rewrite, cnstUnit6[j]);
						editor.putString("CNST6" + rewrite, cnst6[j]);

						// The first empty slot is written too, so the load loops stop there even
						// if later keys still hold older values.
						if (cnst6[j].equals("")) {
							cnstNum6 = j;
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case 9:
				try {
					// Same packing and writing for category 7's arrays and keys.
					cnstNum7 = 0;
					for (int j = 0; j < CNST_CATEGORY_NUM; j++) {	//  move the filled slots up over the empty ones
						String name = cnstName7[j], unit = cnstUnit7[j], value = cnst7[j];
						cnstName7[j] = cnstUnit7[j] = cnst7[j] = "";
						if (!value.equals("")) {
							cnstName7[cnstNum7] = name; cnstUnit7[cnstNum7] = unit; cnst7[cnstNum7++] = value;
						}
					}
					cnstNum7 = CNST_CATEGORY_NUM;
					for (int j = 0; j < CNST_CATEGORY_NUM; j++) {
						String rewrite = Integer.toString(j);

						editor.putString("CNST7NAME" + rewrite, cnstName7[j]);
						editor.putString("CNST7UNIT" + rewrite, cnstUnit7[j]);
						editor.putString("CNST7" + rewrite, cnst7[j]);

						if (cnst7[j].equals("")) {
							cnstNum7 = j;
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			case 10:
				try {
					// Same packing and writing for category 8's arrays and keys.
					cnstNum8 = 0;
					for (int j = 0; j < CNST_CATEGORY_NUM; j++) {	//  move the filled slots up over the empty ones
						String name = cnstName8[j], unit = cnstUnit8[j], value = cnst8[j];
						cnstName8[j] = cnstUnit8[j] = cnst8[j] = "";
						if (!value.equals("")) {
							cnstName8[cnstNum8] = name; cnstUnit8[cnstNum8] = unit; cnst8[cnstNum8++] = value;
						}
					}
					cnstNum8 = CNST_CATEGORY_NUM;
					for (int j = 0; j < CNST_CATEGORY_NUM; j++) {
						String rewrite = Integer.toString(j);

						editor.putString("CNST8NAME" + rewrite, cnstName8[j]);
						editor.putString("CNST8UNIT" + rewrite, cnstUnit8[j]);
						editor.putString("CNST8" + rewrite, cnst8[j]);

						if (cnst8[j].equals("")) {
							cnstNum8 = j;
							break;
						}
					}
				} catch (Exception e) {
				}
				break;
			default:
				break;
		}
		// With a currentCategory outside 8 to 10 nothing was put, and apply has nothing new to
		// store.
		editor.apply();
	}
}
