/*
 * Runs the calculator screen: it builds the status line, the InputEditor display, a hidden matrix
 * table and eight rows of keys entirely in code, and keeps nearly all calculator state in static
 * fields that the other classes read and write directly. A key press goes from onClick to press.
 * press then hands it to the table editor, the ALPHA letters, or plain/shifted, and those give
 * modes 2 and 4 first to logicKey and matrixKey. Typed text passes through type, which may begin
 * the new formula with the shown answer. EXE parses the formula with the shared Parser, may ask
 * for variable or coefficient values one prompt at a time, then calculates, formats the answer by
 * fse, radix and word, redisplays formula and answer and saves both histories. onCreate must
 * allocate the shared objects and build the views before anything that fills or lays them out, and
 * KEEP_STATE lets a new start in the same process keep what the fields hold.
 */
package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.ReplacementTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The calculator's start: builds the display and the keypad in code, keeps the calculator's state
 * in static fields that the other classes share, and runs the keys.
 */
public class Main extends Activity implements View.OnClickListener {

	// ---- context, display and keypad ----
	@SuppressLint("StaticFieldLeak") static Context context;
	/**
	 * The single display view; onCreate reads its text before buildScreen replaces it, so that a
	 * kept start can put the typed formula back.
	 */
	@SuppressLint("StaticFieldLeak") static InputEditor textMain;
	/**
	 * Status line: textSub1 shows the memory indicator, textSub2 the angle unit or the logic word
	 * size, textSub3 the radix, coordinate form or display format, textSub4 the mode tag, and
	 * textSub5 the graph tag or matrix number form.
	 */
	@SuppressLint("StaticFieldLeak") static TextView textSub1, textSub2, textSub3, textSub4, textSub5, text1;
	/**
	 * Keys are named by row and column: the tens digit is the row 1..8 and the units digit the
	 * column, the same number that each key carries as its tag; bindKeys fills them from keys.
	 */
	@SuppressLint("StaticFieldLeak") static Button key11, key12, key13, key14, key15, key16,
			key21, key22, key23, key24, key25, key26, key31, key32, key33, key34, key35, key36,
			key41, key42, key43, key44, key45, key46, key51, key52, key53, key54, key55,
			key61, key62, key63, key64, key65, key71, key72, key73, key74, key75,
			key81, key82, key83, key84, key85;
	/**
	 * Shift labels above the keys; row 1 has no label fields because buildScreen never adds the
	 * first label row to the screen.
	 */
	@SuppressLint("StaticFieldLeak") static TextView label21, label22, label23, label24, label25, label26,
			label31, label32, label33, label34, label35, label36, label41, label42, label43, label44, label45, label46,
			label51, label52, label53, label54, label55, label61, label62, label63, label64, label65,
			label71, label72, label73, label74, label75, label81, label82, label83, label84, label85;
	/**
	 * Drawable ids of the key backgrounds chosen by readSettings; key_num_rsv is the number-key
	 * background of the next colour scheme.
	 */
	static int key_func, key_num, key_alpha, key_mode, key_clear, key_i, key_num_rsv, key_alpha_rsv;
	/**
	 * color_secondfunc also marks an active SHIFT on key11; color_keylabel is the normal key text
	 * colour.
	 */
	static int color_keylabel, color_secondfunc, color_disabled;
	static Typeface typefaceLabela, typefaceLabelb, typefaceDisplay;
	/** Shows the stand-ins of InputEditor.replaceChar and the pads of Matrix.toString as what they stand for; the text stays. */
	static final ReplacementTransformationMethod displayChars = new ReplacementTransformationMethod() {
		@Override protected char[] getOriginal() { return "#\u2215\u00c4\u00c5\u00c2\u00c3~".toCharArray(); }
		@Override protected char[] getReplacement() { return "-/+\u2212() ".toCharArray(); }
	};
	/**
	 * textSizeOrg is the display text size in dip; sdensity holds the display density that
	 * measureDisplay uses to turn dip into pixels.
	 */
	static float textSizeOrg = 26f, stdSize = 16f, sdensity = 1f, fontScale = 1f, factor = 1f;
	/**
	 * width0 is the shorter screen side, lkyh and tpos are fractions of the screen height (tpos is
	 * the toast offset), charPerWidth comes from measureDisplay, and displayOpt is the DISPLAY_OPT
	 * setting that measureScreen uses for the orientation.
	 */
	static int width, width0, lkyh, tpos, charPerWidth, orientation, displayOpt = 1;
	static String screenSize = "normal";
	/**
	 * screenMeasured is set by measureScreen and tested in onResume; clickSoundSys records whether
	 * the system's touch sounds are on, which decides who plays the key click.
	 */
	static boolean screenMeasured, hasvibrator, clickSound = true, clickSoundSys, notification = true, notified;
	static boolean versionNew = true;

	// ---- modes and flags ----
	static int mode = 1, radix = 10, radixrsv = 16, radixAns = 10, coord = 1, coordrsv = 1, coordAns = 1;
	/**
	 * drg cycles DEG, RAD, GRAD; fse is FLT or FIX, SCI or ENG followed by a digit count (RAW is
	 * also honoured by format); mfd is DEC or FRAC in matrix mode. The rsv fields hold the values
	 * a mode change can return to.
	 */
	static String drg = "DEG", drgrsv = "DEG", fse = "FLT", fsersv = "FLT", mfd = "DEC", wordStr = "32bit";
	/**
	 * tabF, tabS and tabE are the digit counts 0..9 picked in cycleFse; word is the logic word
	 * size in bits and cycles 8, 16, 32, 64 on its key; wordorg is the width formatData2 uses.
	 */
	static int tabF = 2, tabS = 2, tabE = 2, word = 32, wordrsv = 32, wordorg = 32, phase, angleInput;
	/**
	 * insert toggles on shifted key 51 and from the menu; enterArg is set while an angle bracket
	 * typed by the polar input assist is still open.
	 */
	static boolean alpha, insert = true, enterArg, inputAssist = true, convDms = true, continuedCalc, highPrecision,
			suppressError, editTable, exitTable, tableChanged, changeParams, shift, dialogChgMode, enterMatName,
			solverRad; // a solver switched to RAD (Methods.drg2rad); ac() restores the unit

	// ---- calculation and input state ----
	static boolean VALID_answer, error, solver, varInput, varExist, varExistrsv;
	/**
	 * ATTR_answer and ATTR_buffer are attribute codes that decide how an answer is formatted;
	 * errorPos is the character offset in formulaBuff that showError marks.
	 */
	static int ATTR_answer, ATTR_buffer, errorPos, dispContent, equType, coeffNum, varCount;
	/**
	 * buffer holds the full-precision result of the last evaluation, answer its displayed text,
	 * and formulaBuff the formula shown above it; recalledBuffer and recalledBufferPrev support
	 * ANS and continued calculation.
	 */
	static String answer = "", answerTag = "", buffer = "", formulaBuff = "", preciseBuff = "", preservingFormula = "",
			preciseFormula = "", recalledBuffer = "", recalledBufferPrev = "", recalledFormula = "", errorItem = "";
	/**
	 * The current execution parameters; resetModes replaces this object with a fresh one on a new
	 * start.
	 */
	static ExecParams execParams = new ExecParams();
	/**
	 * One parser shared by the whole program; onCreate creates it only on a fresh start.
	 */
	static Parser parser;
	/**
	 * Prompt labels of the guided solver entry, one per value asked; for a polynomial slot 0 holds
	 * the degree and the next slots the labels a₀, a₁, …
	 */
	static final String[] coeff = new String[20];
	/**
	 * The values typed at the prompts, indexed in prompt order; nextValue fills it and substituted
	 * and fillCoefficients read it.
	 */
	private static final String[] varValue = new String[20];

	// ---- memories: 11 slots, slot 10 is "M" ----
	static final String[] memory1 = new String[11], memory2 = new String[11], mem = new String[11];
	/**
	 * Each memory slot keeps its attribute code and its value in several forms, one array per
	 * kind.
	 */
	static final int[] attrMemory = new int[11];
	static final Dms[] dmsMemory = new Dms[11];
	static final Frac[] fracMemory = new Frac[11];
	static final Cmplx[] cmplxMemory = new Cmplx[11];
	static final Matrix[] matrixMemory = new Matrix[11];
	static final ExecParams[] mexecParams = new ExecParams[11];
	static boolean usememory;
	/**
	 * Working objects and the initial values that comparisons such as fracDec's test against.
	 */
	static final Dms dmsBuff = new Dms(), initDms = new Dms();
	static final Frac fracBuff = new Frac(), initFrac = new Frac();
	static final Cmplx cmplxBuff = new Cmplx(), initCmplx = new Cmplx();

	// ---- result history: ring of 30 ----
	static final String[] ringBuff1 = new String[30], ringBuff2 = new String[30], history1 = new String[30];
	/**
	 * Entries of the result history as shown in its recall list.
	 */
	static final CharSequence[] history2 = new CharSequence[30];
	static final ExecParams[] ringBuff3 = new ExecParams[30], hexecParams = new ExecParams[30];
	/**
	 * Attribute codes and positions of the result history entries.
	 */
	static final int[] attrRingBuff = new int[30], attrHistory = new int[30], ansptr = new int[30];
	static final Dms[] dmsRingBuff = new Dms[30], dmsHistory = new Dms[30];
	static final Frac[] fracRingBuff = new Frac[30], fracHistory = new Frac[30];
	static final Cmplx[] cmplxRingBuff = new Cmplx[30], cmplxHistory = new Cmplx[30];
	static final Matrix[] matrixRingBuff = new Matrix[30], matrixHistory = new Matrix[30];
	/**
	 * Pointers into the result history ring and counters for matrix answers.
	 */
	static int hptr, anscurrent, ansend, attrResult, ansMatCount, idxm;
	static boolean prevMatrix;
	static String mname = "";

	// ---- formula history: ring of 30 ----
	static final String[] fringBuff1 = new String[30], fringBuff2 = new String[30], fhistory1 = new String[30];
	/**
	 * Formula history entries as shown in its recall list.
	 */
	static final CharSequence[] fhistory2 = new CharSequence[30];
	static final ExecParams[] fringBuff3 = new ExecParams[30], fexecParams = new ExecParams[30];
	/**
	 * Each saved formula keeps up to 8 matrices, the same number as the matrix workspace.
	 */
	static final Matrix[][] fringMatrix = new Matrix[30][8], fhistMatrix = new Matrix[30][8];
	/**
	 * Matrix counts and positions of the formula history entries.
	 */
	static final int[] fringmatCount = new int[30], fhistmatCount = new int[30], prevptr = new int[30];
	static final String[][] fringmatName = new String[30][8], fhistmatName = new String[30][8];
	/**
	 * Pointers into the formula history ring.
	 */
	static int fptr, prevcurrent, prevend;

	// ---- matrix workspace and table editor ----
	static final Matrix[] matrices = new Matrix[8], matvarMatrices = new Matrix[8];
	/**
	 * matName names the matrices of the current formula, at most 8; tmpvarName collects up to 10
	 * variable names for one run of variable input.
	 */
	static final String[] matName = new String[8], tmpvarName = new String[10];
	/**
	 * matvarName[k] lists the variables used inside matrix k, at most 10, with their count in
	 * mvn[k].
	 */
	static final String[][] matvarName = new String[8][10];
	static final int[] mvn = new int[8];
	/**
	 * matrixCount1 is the number of workspace slots in use; exitMatrix raises it and ac resets it
	 * to 0.
	 */
	static int matrixCount1, tmpvn;
	static boolean matvarExist;
	/**
	 * 3 visible table columns in portrait and 5 in landscape, fixed when buildTable runs.
	 */
	static int cellCol = 3;
	/**
	 * The visible 3 × cellCol window of the table; ofstRow and ofstCol say which part of the
	 * matrix it shows.
	 */
	@SuppressLint("StaticFieldLeak") static EditText[][] cell;
	/**
	 * Three fields above the grid; editField uses only indexes 1 and 2.
	 */
	@SuppressLint("StaticFieldLeak") static final EditText[] attrTable = new EditText[3];
	/**
	 * labelRow[0] is the same view as labelCol[0], the corner label above the row labels.
	 */
	@SuppressLint("StaticFieldLeak") static final TextView[] attrLabel = new TextView[4], labelRow = new TextView[4];
	@SuppressLint("StaticFieldLeak") static TextView[] labelCol;
	/**
	 * The whole matrix being edited, up to 8 × 8, kept as text, double, Frac, Cmplx and kind;
	 * exitMatrix copies these five into the matrix elements.
	 */
	static final String[][] cellBuff1 = new String[8][8];
	static final double[][] cellBuff2 = new double[8][8];
	static final Frac[][] cellBuff3 = new Frac[8][8];
	static final Cmplx[][] cellBuff4 = new Cmplx[8][8];
	static final int[][] cellBuff5 = new int[8][8];
	static boolean[][] onEditCell;
	static final boolean[] onEditAttr = new boolean[3];
	/**
	 * curRow and curCol are 1-based positions within the visible window, with curRow 0 meaning the
	 * fields above the grid; brow and bcol are the matrix size being edited.
	 */
	static int curRow, curCol, ofstRow, ofstCol, buffRow, buffCol, brow, bcol;
	static String name = "", sourceItem = "";
	/**
	 * The table's container, hidden until a matrix is edited; setupDisplayAndKey shows it while
	 * editTable is set.
	 */
	@SuppressLint("StaticFieldLeak") private static LinearLayout tableView;

	// ---- dialogs ----
	static AlertDialog dialogList, dialogSelect, dialogShow;
	/**
	 * The last toast shown by showToast.
	 */
	static Toast toast;
	static String htmlsource = "";
	static CharSequence charsequence;
	static String[] func, funcLbl;

	/**
	 * Null when the service is missing; hasvibrator guards each use.
	 */
	private static Vibrator vibrator;
	/**
	 * Vibration length in milliseconds from VIB_STRENGTH; 0 turns vibration off.
	 */
	private static long vibStrength = 12;
	/**
	 * Keys and labels in KEY_NO order, so index i of one array matches index i of the other.
	 */
	private static Button[] keys;
	private static TextView[] labels;
	/**
	 * 44 keys: rows 1 to 4 have six keys and rows 5 to 8 five.
	 */
	private static final int[] KEY_NO = { 11, 12, 13, 14, 15, 16, 21, 22, 23, 24, 25, 26, 31, 32, 33, 34, 35, 36,
			41, 42, 43, 44, 45, 46, 51, 52, 53, 54, 55, 61, 62, 63, 64, 65, 71, 72, 73, 74, 75, 81, 82, 83, 84, 85 };
	/** Key backgrounds of the five colour schemes of the COLOR setting: function key, number key. */
	private static final int[][] KEY_SCHEMES = { { R.drawable.key11, R.drawable.key12 }, { R.drawable.key21, R.drawable.key22 },
			{ R.drawable.key31, R.drawable.key32 }, { R.drawable.key41, R.drawable.key42 },
			{ R.drawable.key61, R.drawable.key62 } };
	/** Shift-label colours of the COLOR_A setting. */
	private static final int[] LABEL_COLORS = { 0xffffa500, 0xffffff00, 0xff00ffff, 0xff00ff00, 0xffffc0cb, 0xffffffff, 0xffffd700 };

	/**
	 * Builds the activity. The order matters: settings before measuring, measuring before
	 * building, and building before the keypad is laid out.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// KEEP_STATE: a new start in the same process (the same application) keeps what the shared fields hold
		final boolean keep = context instanceof Activity && ((Activity) context).getApplication() == getApplication()
				&& PreferenceManager.getDefaultSharedPreferences(this).getBoolean("KEEP_STATE", true);
		// Read from the old display before buildScreen replaces textMain, so that typed text
		// survives a kept start.
		final String shown = keep ? Methods.restoreChar(textMain.getText().toString()) : "";
		context = this;
		// Any locale other than Japan becomes US, so the DecimalFormat patterns in fixed and
		// floating give '.' decimals and ',' grouping, which formatData2 then strips.
		if (!Locale.getDefault().equals(Locale.JAPAN)) Locale.setDefault(Locale.US);
		// Only a fresh start replaces the shared arrays' objects and the modes; a kept start
		// reuses them as they are.
		if (!keep) {
			allocate();
			resetModes();
		}
		// Input states tied to one keypress sequence are always reset, even when the rest is kept.
		alpha = false; phase = 0; shift = false; editTable = false; exitTable = false;
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		hasvibrator = vibrator != null && vibrator.hasVibrator();
		// readSettings must come first because measureScreen reads displayOpt; measureScreen must
		// come before buildScreen because buildTable reads orientation to choose cellCol.
		readSettings();
		measureScreen();
		buildScreen();
		if (!keep) {
			// The parser is created before the clear routines and ac, which uses it when it is not
			// null.
			parser = new Parser();
			Frac.initFracMemory();
			Methods.clearMemory();
			Methods.clearResultHistory();
			Methods.clearFormulaHistory();
		} else textSub1.setText(usememory ? "M" : " "); // the memory indicator of the kept memories
		// Opens the formula library and seeds it on its first use.
		Library.prepareLibrary();
		if (!Library.checkDB()) Library.insertInitialData();
		// These lay out the views, so they must follow buildScreen.
		Methods.setupMatrixTable();
		setupWordAttr();
		setupDisplayAndKey();
		// A fresh start clears everything; a kept start shows the kept answer under its formula,
		// or puts back the text that was being typed.
		textMain.clear();
		if (!keep) ac();
		else if (VALID_answer) redisplay();
		else textMain.add(shown);
		getFragmentManager().beginTransaction().add(new ChangeMenu(), "ChangeMenu").commit();
		new DismissDialogListener(this);
		if (notification && !notified) new NotificationDialog().show(getFragmentManager(), "notification");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// measureScreen in onCreate sets screenMeasured, so right after onCreate this branch is
		// skipped.
		if (textMain != null && !screenMeasured) {
			readSettings();
			measureScreen();
			measureDisplay();
			setupDisplayAndKey();
		}
		// with the system's touch sounds on the keys click by themselves; CLICK_SOUND off silences them
		if (keys != null) for (Button k : keys) k.setSoundEffectsEnabled(clickSound);
	}

	@Override
	protected void onRestart() {
		// Picks up settings that changed while the activity was stopped; the screen is not
		// measured again here.
		super.onRestart();
		readSettings();
		setupDisplayAndKey();
	}

	@Override
	protected void onDestroy() {
		// The library is closed before the activity itself is destroyed.
		Library.closeLibrary();
		super.onDestroy();
	}

	/** The objects that Methods.clearMemory, clearResultHistory and clearFormulaHistory assign into; they set the rest. */
	private static void allocate() {
		// Each of the 11 memory slots, slot 10 being M, gets its own objects.
		for (int i = 0; i < 11; i++) {
			dmsMemory[i] = new Dms(); fracMemory[i] = new Frac(); cmplxMemory[i] = new Cmplx();
		}
		// One object per history entry for all 30 entries of both rings.
		for (int i = 0; i < 30; i++) {
			fexecParams[i] = new ExecParams();
			dmsRingBuff[i] = new Dms(); dmsHistory[i] = new Dms();
			fracRingBuff[i] = new Frac(); fracHistory[i] = new Frac();
			cmplxRingBuff[i] = new Cmplx(); cmplxHistory[i] = new Cmplx();
		}
		// 8 matrix slots with an 8 × 8 cell buffer each and room for 10 variable names per matrix.
		for (int i = 0; i < 8; i++) {
			matName[i] = ""; matrices[i] = new Matrix(); matvarMatrices[i] = new Matrix();
			for (int j = 0; j < 8; j++) {
				cellBuff1[i][j] = ""; cellBuff3[i][j] = new Frac(); cellBuff4[i][j] = new Cmplx();
			}
			for (int j = 0; j < 10; j++) matvarName[i][j] = "";
		}
		for (int i = 0; i < 10; i++) tmpvarName[i] = "";
		// Solver prompts and values start empty, 20 each.
		for (int i = 0; i < 20; i++) { coeff[i] = ""; varValue[i] = ""; }
	}

	/** A fresh start begins in normal mode with the default parameters (ExecParams' defaults). */
	private static void resetModes() {
		// setParams fills the new object; the display settings drg and fse are carried into their
		// reserves instead of being reset.
		execParams = new ExecParams();
		execParams.setParams();
		radixrsv = 16; radixAns = 10; coordrsv = 1; coordAns = 1; drgrsv = drg; fsersv = fse; mfd = "DEC";
		wordrsv = word; wordorg = word; tabF = 2; tabS = 2; tabE = 2;
		insert = true; enterArg = false;
		Graph2D.index2D = 0; Graph3D.index3D = 0;
	}

	/** Reads the settings screen's values (default shared preferences). */
	private void readSettings() {
		// Every setting arrives as a string and is parsed here; the colour scheme string is an
		// index into KEY_SCHEMES, and its default "4" picks the last of the five schemes.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final int scheme = Integer.parseInt(prefs.getString("COLOR", "4"));
		key_func = KEY_SCHEMES[scheme][0];
		// With NUM_KEY_COLOR on, number keys take the function-key background.
		key_num = prefs.getBoolean("NUM_KEY_COLOR", false) ? key_func : KEY_SCHEMES[scheme][1];
		key_i = key_num;
		// The next scheme wraps around: scheme 4 gives (4 + 1) % 5 = 0, the first scheme's number
		// key.
		key_num_rsv = KEY_SCHEMES[(scheme + 1) % KEY_SCHEMES.length][1];
		// MODE_KEY_COLOR applies to both the ALPHA and the MODE key.
		key_alpha = prefs.getBoolean("MODE_KEY_COLOR", false) ? key_func : R.drawable.key_alpha;
		key_mode = prefs.getBoolean("MODE_KEY_COLOR", false) ? key_func : R.drawable.key_mode;
		key_clear = R.drawable.key_clear;
		key_alpha_rsv = R.drawable.key_alpha;
		color_keylabel = Color.WHITE;
		// COLOR_A is an index into LABEL_COLORS; the default "1" picks its second entry.
		color_secondfunc = LABEL_COLORS[Integer.parseInt(prefs.getString("COLOR_A", "1"))];
		color_disabled = 0xff707070;
		displayOpt = Integer.parseInt(prefs.getString("DISPLAY_OPT", "1"));
		vibStrength = Long.parseLong(prefs.getString("VIB_STRENGTH", "12"));
		clickSound = prefs.getBoolean("CLICK_SOUND", true);
		dialogChgMode = prefs.getBoolean("DIALOG_CHG_MODE", false);
		inputAssist = prefs.getBoolean("INPUT_ASSIST", true);
		enterMatName = prefs.getBoolean("ENTER_MAT_NAME", false);
		notification = prefs.getBoolean("NOTIFICATION", true);
		// The window flag follows KEEP_SCREEN each time settings are read, so switching it off
		// also clears it.
		if (prefs.getBoolean("KEEP_SCREEN", true)) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Graph2D.readColors(prefs);
		// A missing system value counts as 1, that is touch sounds on.
		clickSoundSys = android.provider.Settings.System.getInt(getContentResolver(),
				android.provider.Settings.System.SOUND_EFFECTS_ENABLED, 1) != 0;
		typefaceLabela = Typeface.SANS_SERIF;
		typefaceLabelb = Typeface.DEFAULT_BOLD;
		typefaceDisplay = Typeface.MONOSPACE;
	}

	/**
	 * Reads density, size and orientation into the shared fields and requests the orientation the
	 * settings ask for.
	 */
	private void measureScreen() {
		final DisplayMetrics dm = getResources().getDisplayMetrics();
		final Configuration conf = getResources().getConfiguration();
		sdensity = dm.density;
		factor = dm.density;
		fontScale = conf.fontScale;
		width = dm.widthPixels;
		// The shorter side, the same in either orientation.
		width0 = Math.min(dm.widthPixels, dm.heightPixels);
		orientation = conf.orientation;
		final int size = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		screenSize = size == Configuration.SCREENLAYOUT_SIZE_XLARGE ? "xlarge"
				: size == Configuration.SCREENLAYOUT_SIZE_LARGE ? "large" : size == Configuration.SCREENLAYOUT_SIZE_SMALL ? "small" : "normal";
		// Key and toast positions scale with the screen height: on a 1920-pixel screen lkyh is 134
		// and tpos is 230.
		lkyh = (int) (dm.heightPixels * 0.07f);
		tpos = (int) (dm.heightPixels * 0.12f);
		// as the settings screen: display option 4 on a large screen is landscape, all else portrait
		setRequestedOrientation(displayOpt == 4 && (screenSize.equals("xlarge") || screenSize.equals("large"))
				? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Lets onResume skip measuring again.
		screenMeasured = true;
	}

	/** The display, the matrix table and the keypad, all built in code. */
	private void buildScreen() {
		// Everything is stacked vertically: the status line, the display, the hidden table, then
		// label and key rows in turn.
		final LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.BLACK);
		final LinearLayout subs = new LinearLayout(this);
		// The five status fields share the width in the ratio 1:2:2:2:3.
		textSub1 = subText(subs, 1f); textSub2 = subText(subs, 2f); textSub3 = subText(subs, 2f);
		textSub4 = subText(subs, 2f); textSub5 = subText(subs, 3f);
		root.addView(subs, createParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		textMain = new InputEditor(this);
		// The system keyboard stays hidden; the keypad is the only input.
		textMain.setShowSoftInputOnFocus(false);
		textMain.setTextColor(Color.BLACK);
		textMain.setBackgroundColor(getResources().getColor(R.color.Displaygreen, null));
		textMain.setTypeface(Typeface.MONOSPACE);
		textMain.setTransformationMethod(displayChars);
		textMain.setGravity(Gravity.TOP | Gravity.START);
		textMain.setMinLines(3);
		textMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeOrg);
		root.addView(textMain, createParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Between display and keypad, kept GONE until the table editor opens.
		root.addView(buildTable(), createParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		keys = new Button[KEY_NO.length];
		labels = new TextView[KEY_NO.length];
		// Key numbers are row * 10 + column, so the rows give 11–16, 21–26, …, 81–85, and indexOf
		// puts each key at its KEY_NO position.
		for (int row = 1; row <= 8; row++) {
			final int n = row <= 4 ? 6 : 5;
			final LinearLayout labelRow = new LinearLayout(this), keyRow = new LinearLayout(this);
			for (int c = 1; c <= n; c++) {
				final int no = row * 10 + c, idx = indexOf(no);
				final TextView label = new TextView(this);
				label.setGravity(Gravity.CENTER);
				label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11f);
				labelRow.addView(label, createParam(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				final Button key = new Button(this);
				// onClick reads this tag back to know which key was pressed.
				key.setTag(no);
				key.setAllCaps(false);
				key.setPadding(0, 0, 0, 0);
				key.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
				key.setOnClickListener(this);
				final LinearLayout.LayoutParams lp = createParam(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
				lp.setMargins(2, 2, 2, 2);
				keyRow.addView(key, lp);
				keys[idx] = key;
				labels[idx] = label;
			}
			// the label and key rows share the height left below the display, so that all of them show on any screen
			if (row > 1) root.addView(labelRow, createParam(ViewGroup.LayoutParams.MATCH_PARENT, 0, 0.4f));
			// Key rows weigh 1 and label rows 0.4 of the height left over.
			root.addView(keyRow, createParam(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		}
		// Must follow the loop; it copies the finished arrays into the named fields.
		bindKeys();
		// Key 51's label is a fixed text resource, the only label set here.
		label51.setText(R.string.label_51);
		setContentView(root);
	}

	/**
	 * Adds one status field of the given width weight, starting with a space so that the row keeps
	 * its height.
	 */
	private TextView subText(LinearLayout parent, float weight) {
		final TextView t = new TextView(this);
		t.setTextColor(Color.WHITE);
		t.setTypeface(Typeface.MONOSPACE);
		t.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f);
		t.setText(" ");
		parent.addView(t, createParam(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight));
		return t;
	}

	/** The matrix table editor: name/size fields, then a 3 × cellCol grid; shown while editTable. */
	private View buildTable() {
		// Builds name/size fields, a header row and three grid rows.
		tableView = new LinearLayout(this);
		tableView.setOrientation(LinearLayout.VERTICAL);
		tableView.setVisibility(View.GONE);
		final LinearLayout attrs = new LinearLayout(this);
		// Four labels alternate with three fields: label, field, label, field, label, field,
		// label.
		for (int i = 0; i < 4; i++) {
			attrLabel[i] = tableText();
			attrs.addView(attrLabel[i], createParam(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			if (i < 3) {
				attrTable[i] = tableEdit();
				attrs.addView(attrTable[i], createParam(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
		}
		tableView.addView(attrs);
		// Taken from the orientation measured before buildScreen runs; cell, onEditCell and
		// labelCol are all sized from it.
		cellCol = (orientation == Configuration.ORIENTATION_LANDSCAPE) ? 5 : 3;
		cell = new EditText[3][cellCol];
		onEditCell = new boolean[3][cellCol];
		// One more header than columns: index 0 is the corner above the row labels.
		labelCol = new TextView[cellCol + 1];
		final LinearLayout head = new LinearLayout(this);
		for (int k = 0; k <= cellCol; k++) {
			labelCol[k] = tableText();
			head.addView(labelCol[k], createParam(0, ViewGroup.LayoutParams.WRAP_CONTENT, k == 0 ? 0.4f : 1f));
		}
		tableView.addView(head);
		for (int j = 0; j < 3; j++) {
			final LinearLayout line = new LinearLayout(this);
			// Row labels 1..3 sit in front of each grid row; index 0 is set to the corner label
			// below.
			labelRow[j + 1] = tableText();
			line.addView(labelRow[j + 1], createParam(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f));
			for (int k = 0; k < cellCol; k++) {
				cell[j][k] = tableEdit();
				cell[j][k].setBackgroundResource(R.drawable.frame2);
				line.addView(cell[j][k], createParam(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
			}
			tableView.addView(line);
		}
		// Both header arrays share the corner, so either index 0 addresses it.
		labelRow[0] = labelCol[0];
		return tableView;
	}

	/**
	 * A white centred label used for all table headers.
	 */
	private TextView tableText() {
		final TextView t = new TextView(this);
		t.setTextColor(Color.WHITE);
		t.setGravity(Gravity.CENTER);
		return t;
	}

	/**
	 * Table fields refuse the system keyboard; typeInCell and tableKey edit them instead.
	 */
	private EditText tableEdit() {
		final EditText e = new EditText(this);
		e.setShowSoftInputOnFocus(false);
		e.setSingleLine(true);
		e.setTextColor(Color.WHITE);
		e.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		return e;
	}

	/**
	 * Linear search of KEY_NO; an unknown number gives -1.
	 */
	private static int indexOf(int no) {
		for (int i = 0; i < KEY_NO.length; i++) if (KEY_NO[i] == no) return i;
		return -1;
	}

	/**
	 * Copies keys and labels into the named fields by KEY_NO index; labels 0–5 of row 1 get no
	 * name.
	 */
	private static void bindKeys() {
		key11 = keys[0]; key12 = keys[1]; key13 = keys[2]; key14 = keys[3]; key15 = keys[4]; key16 = keys[5];
		key21 = keys[6]; key22 = keys[7]; key23 = keys[8]; key24 = keys[9]; key25 = keys[10]; key26 = keys[11];
		key31 = keys[12]; key32 = keys[13]; key33 = keys[14]; key34 = keys[15]; key35 = keys[16]; key36 = keys[17];
		key41 = keys[18]; key42 = keys[19]; key43 = keys[20]; key44 = keys[21]; key45 = keys[22]; key46 = keys[23];
		key51 = keys[24]; key52 = keys[25]; key53 = keys[26]; key54 = keys[27]; key55 = keys[28];
		key61 = keys[29]; key62 = keys[30]; key63 = keys[31]; key64 = keys[32]; key65 = keys[33];
		key71 = keys[34]; key72 = keys[35]; key73 = keys[36]; key74 = keys[37]; key75 = keys[38];
		key81 = keys[39]; key82 = keys[40]; key83 = keys[41]; key84 = keys[42]; key85 = keys[43];
		label21 = labels[6]; label22 = labels[7]; label23 = labels[8]; label24 = labels[9]; label25 = labels[10]; label26 = labels[11];
		label31 = labels[12]; label32 = labels[13]; label33 = labels[14]; label34 = labels[15]; label35 = labels[16]; label36 = labels[17];
		label41 = labels[18]; label42 = labels[19]; label43 = labels[20]; label44 = labels[21]; label45 = labels[22]; label46 = labels[23];
		label51 = labels[24]; label52 = labels[25]; label53 = labels[26]; label54 = labels[27]; label55 = labels[28];
		label61 = labels[29]; label62 = labels[30]; label63 = labels[31]; label64 = labels[32]; label65 = labels[33];
		label71 = labels[34]; label72 = labels[35]; label73 = labels[36]; label74 = labels[37]; label75 = labels[38];
		label81 = labels[39]; label82 = labels[40]; label83 = labels[41]; label84 = labels[42]; label85 = labels[43];
	}

	// =============================================================================
	// Methods the other classes call
	// =============================================================================

	/** All clear: a new, empty formula. */
	static void ac() {
		// Clears answer, formula and recall state; callers that need an empty display clear
		// textMain themselves, as key 51 does before calling this.
		VALID_answer = false;
		continuedCalc = false;
		error = false;
		answer = "";
		answerTag = "";
		formulaBuff = "";
		preservingFormula = "";
		recalledBuffer = "";
		recalledBufferPrev = "";
		recalledFormula = "";
		prevcurrent = 0;
		anscurrent = 0;
		solver = false;
		varInput = false;
		varCount = 0;
		matrixCount1 = 0;
		matvarExist = false;
		prevMatrix = false;
		mname = "";
		dispContent = 0;
		angleInput = 0;
		if (solverRad) Methods.rad2drg();
		// Guided entry from an earlier solver run ends here; nextValue sets the flag again once
		// all values are in.
		Solver.keyentry = false;
		// parser is null only before onCreate creates it.
		if (parser != null) {
			parser.clear();
			parser.clearPtoken();
		}
	}

	/**
	 * Shown when a key throws anything, from onClick's catch.
	 */
	static void unexpectedError() {
		showToast(R.string.toast_unexpected_error);
	}

	/** A long toast at the top of the screen, as the other classes show theirs. */
	private static void showToast(int id) {
		// Placed at the top, tpos pixels down, so it does not cover the keypad.
		toast = ToastL.makeText(context, id, Toast.LENGTH_LONG, 18f);
		toast.setGravity(Gravity.TOP, 0, tpos);
		toast.show();
	}

	/** Lays out the keypad and the status line for the current mode and radix; the input stays. */
	static void setupDisplayAndKey() {
		// The graph tag, or a space when no graph is open.
		String graph = graphTag(" ");
		switch (mode) {
		// Logic mode: the radix picks the keypad and the word size takes the angle unit's place;
		// setupWordAttr runs before wordStr is shown.
		case 2:
			switch (radix) {
			case 2: Methods.setupBin(); textSub3.setText("BIN"); break;
			case 8: Methods.setupOct(); textSub3.setText("OCT"); break;
			case 16: Methods.setupHex(); textSub3.setText("HEX"); break;
			default: Methods.setupDec(); textSub3.setText("DEC"); break;
			}
			setupWordAttr();
			textSub2.setText(wordStr);
			textSub4.setText("LOGIC");
			break;
		case 3:
			Methods.setupCmplx();
			textSub2.setText(drg);
			textSub3.setText(coord == 1 ? "Z(XY)" : "Z(r\u03b8)");
			textSub4.setText("CMPLX");
			break;
		case 4:
			Methods.setupMatrix();
			textSub2.setText(drg);
			textSub3.setText("Z(XY)");
			textSub4.setText("MTRX");
			// In matrix mode the fifth field shows DEC or FRAC when no graph is open.
			graph = graphTag(mfd);
			break;
		case 5:
			Methods.setupStatistics();
			textSub2.setText(drg);
			textSub3.setText(fse);
			textSub4.setText("STAT");
			break;
		default:
			Methods.setupNormal();
			textSub2.setText(drg);
			textSub3.setText(fse);
			textSub4.setText("NORM");
			break;
		}
		textSub5.setText(graph);
		// The table editor overrides the mode tag and shows the table.
		if (editTable) textSub4.setText("EDIT");
		tableView.setVisibility(editTable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Both graphs give both tags, as in "G2(1)G3(3)"; none gives the text passed in.
	 */
	private static String graphTag(String none) {
		if (Graph2D.index2D == 0 && Graph3D.index3D == 0) return none;
		String str = "";
		if (Graph2D.index2D != 0) str = "G2(" + Graph2D.index2D + ")";
		if (Graph3D.index3D != 0) str += "G3(" + Graph3D.index3D + ")";
		return str;
	}

	/** Applies the logic word size: wordStr and the parser's mask, largest value and adjustment. */
	static void setupWordAttr() {
		// For word 16: adjust = 65536, mask = 65535 and maxval = 32767.
		wordStr = word + "bit";
		// 64 bits is handled apart because Java shifts a long by its count mod 64, so 1L << 64 is
		// 1, not 2⁶⁴.
		if (word >= 64) {
			Parser.mask = -1L;
			Parser.maxval = Long.MAX_VALUE;
			Parser.adjust = 0;
		} else {
			Parser.adjust = 1L << word;
			Parser.mask = Parser.adjust - 1;
			Parser.maxval = (1L << (word - 1)) - 1;
		}
	}

	/** Fits the display text to the screen width. */
	static void measureDisplay() {
		// Binary with more than 16 bits uses 80 % of the size; characters per line assume a glyph
		// 0.6 of the text size wide, for example 1080 / (26 × 3 × 0.6) gives 23.
		final float size = (mode == 2 && radix == 2 && word > 16) ? textSizeOrg * 0.8f : textSizeOrg;
		textMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
		charPerWidth = (int) (width / (size * sdensity * 0.6f));
	}

	/**
	 * Feedback for each key press, given before the key runs.
	 */
	static void keyTouchEffect() {
		// Vibrates only with a vibrator and a strength above zero.
		if (hasvibrator && vibStrength > 0) vibrator.vibrate(vibStrength);
		// keys click by themselves when the system's touch sounds are on; otherwise the click is played here
		if (clickSound && !clickSoundSys) {
			final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			if (am != null) am.playSoundEffect(AudioManager.FX_KEY_CLICK, -1f);
		}
	}

	static LinearLayout.LayoutParams createParam(int w, int h) {
		return new LinearLayout.LayoutParams(w, h);
	}

	static LinearLayout.LayoutParams createParam(int w, int h, float weight) {
		return new LinearLayout.LayoutParams(w, h, weight);
	}

	/** Evaluates s; returns the full-precision result (Main.buffer), or "" when it fails. */
	static String parse(String s) {
		// The parser expects a closing "=", which is appended; the three steps stop at the first
		// failure, and on success the result is read from the shared buffer that the parser sets.
		parser.clear();
		if (parser.parse(s + "=") && parser.convToRPN() && parser.calculate()) return buffer;
		return "";
	}

	/** Formats a number text for display by fse, or by radix and word in logic mode. */
	static String formatData(String s) {
		// Uses fse and the current word; formatData2 uses wordorg, ignores fse and drops the
		// grouping commas.
		return format(s, word, true);
	}

	/** Formats a recalled value as text to be typed back into a formula; logic words by wordorg. */
	static String formatData2(String s) {
		return format(s, wordorg, false).replace(",", "");
	}

	/**
	 * Special texts and matrix texts pass unchanged; logic mode rounds half up to an integer word;
	 * RAW keeps the text; anything that cannot be parsed is returned as it came.
	 */
	private static String format(String s, int bits, boolean byFse) {
		try {
			if (s.equals("Infinity")) return "\u221e";
			if (s.equals("-Infinity")) return "-\u221e";
			if (s.equals("NaN") || s.equals("Indeterminate.") || s.equals("") || s.startsWith("[")) return s;
			if (mode == 2) return toRadix(new BigDecimal(s).setScale(0, BigDecimal.ROUND_HALF_UP).toBigInteger(), bits);
			if (byFse && fse.equals("RAW")) return s;
			final double d = Double.parseDouble(s);
			if (byFse && fse.startsWith("FIX")) return fixed(d, tabF);
			if (byFse && fse.startsWith("SCI")) return scientific(d, tabS, 1);
			if (byFse && fse.startsWith("ENG")) return scientific(d, tabE, 3);
			return floating(d);
		} catch (Exception e) {
			return s;
		}
	}

	/** The value as a word of the given bits: signed in decimal, the two's complement pattern otherwise. */
	private static String toRadix(BigInteger v, int bits) {
		// The value's low bits as an unsigned word: -1 with 8 bits gives 255, shown as "ff" in
		// hex; in decimal a set top bit subtracts 2⁸, giving back -1.
		BigInteger w = v.and(BigInteger.ONE.shiftLeft(bits).subtract(BigInteger.ONE));
		if (radix != 10) return w.toString(radix);
		if (w.testBit(bits - 1)) w = w.subtract(BigInteger.ONE.shiftLeft(bits));
		return w.toString();
	}

	/**
	 * Pattern for n = 2 while an answer is shown is "#,##0.00", so 1234.5678 becomes "1,234.57";
	 * while typing, no grouping.
	 */
	private static String fixed(double d, int n) {
		final StringBuilder p = new StringBuilder(VALID_answer ? "#,##0" : "0");
		if (n > 0) p.append('.');
		for (int i = 0; i < n; i++) p.append('0');
		return new DecimalFormat(p.toString()).format(d);
	}

	/**
	 * Mantissa with n decimals and an exponent that is a multiple of step (1 for SCI, 3 for ENG).
	 */
	private static String scientific(double d, int n, int step) {
		// Zero has no logarithm, so it is shown as fixed zero with n decimals.
		if (d == 0) return fixed(0, n);
		int exp = (int) Math.floor(Math.log10(Math.abs(d)));
		// Rounds the exponent down to a multiple of step, negatives included: exp -7 with step 3
		// gives ((-7 % 3) + 3) % 3 = 2, so -9.
		exp -= ((exp % step) + step) % step;
		BigDecimal m = new BigDecimal(d).movePointLeft(exp).setScale(n, BigDecimal.ROUND_HALF_UP);
		// Rounding can reach 10^step: 9.996 with n 2 and step 1 gives 10.00, so the exponent rises
		// to 1 and the mantissa is recomputed as 1.00, giving "1.00E1".
		if (m.abs().compareTo(BigDecimal.TEN.pow(step)) >= 0) {
			exp += step;
			m = new BigDecimal(d).movePointLeft(exp).setScale(n, BigDecimal.ROUND_HALF_UP);
		}
		return m.toPlainString() + "E" + exp;
	}

	/** About ten significant digits, grouped by thousands when an answer is shown. */
	private static String floating(double d) {
		// NaN and infinities have no BigDecimal form and keep Java's text.
		if (Double.isNaN(d) || Double.isInfinite(d)) return Double.toString(d);
		if (d == 0) return "0";
		// Ten significant digits with trailing zeros removed; exp is the decimal exponent of the
		// leading digit, e.g. 1234.5 has precision 5 and scale 1, so exp 3.
		final BigDecimal bd = new BigDecimal(d).round(new MathContext(10)).stripTrailingZeros();
		final int exp = bd.precision() - bd.scale() - 1;
		// Outside 10⁻⁴ … 10¹⁰ the result is scientific: 1e10 gives "1.0E10" and 0.000012 gives
		// "1.2E-5", while 0.00012 stays plain.
		if (exp >= 10 || exp < -4) {
			final String m = bd.movePointLeft(exp).toPlainString();
			return (m.contains(".") ? m : m + ".0") + "E" + exp;
		}
		// Grouping applies only to a shown answer.
		if (!VALID_answer) return bd.toPlainString();
		final String plain = bd.toPlainString();
		final int dot = plain.indexOf('.');
		final String ip = dot < 0 ? plain : plain.substring(0, dot);
		// Only the integer part is grouped and the sign is added back after abs: -1234567.5 gives
		// "-1,234,567.5", and -0.5, whose integer part "-0" parses to 0, still gives "-0.5".
		return (d < 0 ? "-" : "") + new DecimalFormat("#,##0").format(new BigInteger(ip).abs()) + (dot < 0 ? "" : plain.substring(dot));
	}

	// =============================================================================
	// Keys
	// =============================================================================

	@Override
	public void onClick(View v) {
		// Feedback comes first; any exception from a key becomes the unexpected-error toast
		// instead of ending the activity.
		keyTouchEffect();
		try {
			press((Integer) v.getTag());
		} catch (Exception e) {
			unexpectedError();
		}
	}

	/** Runs key no (11..85), honouring SHIFT, ALPHA and the mode. */
	static void press(int no) {
		// Table keys work only without SHIFT or ALPHA; keys tableKey does not take fall through to
		// the normal handling.
		if (editTable && !shift && !alpha && tableKey(no)) return;
		if (no == 11) {
			// SHIFT toggles and shows its state in key11's text colour.
			shift = !shift;
			key11.setTextColor(shift ? color_secondfunc : color_keylabel);
			return;
		}
		// SHIFT is consumed by the next key, whatever that key does.
		final boolean sh = shift;
		shift = false;
		key11.setTextColor(color_keylabel);
		// Any key other than ANS ends an ANS stepping sequence, which previousAnswer detects
		// through recalledBufferPrev.
		if (no != 26) recalledBufferPrev = "";
		// In ALPHA the letter keys type the text shown on the key.
		if (alpha && isLetterKey(no)) {
			final String letter = keyOf(no).getText().toString();
			if (phase == 3) {
				// subscript: only the digit keys type, as subscript digits
				if (!Methods.toSub(letter).equals("")) type(Methods.toSub(letter));
			} else if (!sh) {
				// Without SHIFT the key's text is typed as it is.
				type(letter);
			} else if (Character.isLetter(letter.charAt(0))) {
				// SHIFT + letter: the derivative y’; pressed again, y”
				final String text = Methods.restoreChar(textMain.getText().toString());
				if (text.endsWith(letter + "\u2019")) {
					textMain.backspace();
					type("\u201d");
				} else type(letter + "\u2019");
			}
			return;
		}
		if (sh) shifted(no);
		else plain(no);
	}

	/**
	 * Keys that type letters in ALPHA: rows 2 to 4 and the digit keys.
	 */
	private static boolean isLetterKey(int no) {
		return (no >= 21 && no <= 46) || no == 52 || no == 53 || no == 54 || no == 62 || no == 63 || no == 64
				|| no == 72 || no == 73 || no == 74 || no == 82 || no == 83;
	}

	/**
	 * Fails for a number missing from KEY_NO, which onClick reports as an unexpected error.
	 */
	private static Button keyOf(int no) {
		return keys[indexOf(no)];
	}

	/**
	 * Logic and matrix modes get the key first; when they return false the normal assignment below
	 * applies.
	 */
	private static void plain(int no) {
		if (mode == 2 && logicKey(no, false)) return;
		if (mode == 4 && matrixKey(no, false)) return;
		switch (no) {
		case 12: textMain.moveLeft(); break;
		case 13: textMain.moveRight(); break;
		case 14: Methods.doOnCond1(); textMain.backspace(); break;
		case 15: alphaKey(); break;
		case 16: modeKey(); break;
		case 21: cycleDrg(); break;
		case 22: fracDec(); break;
		case 23: if (mode != 2) Methods.selectFunc1(); break; // no FNC1 list applies to logic mode
		case 24: Constant.constantMenu(); break;
		case 25: store(); break;
		case 26: previousAnswer(); break;
		case 31: function("sin()"); break;
		case 32: function("cos()"); break;
		case 33: function("tan()"); break;
		case 34: function("ln()"); break;
		case 35: function("log()"); break;
		case 36: function("\u221a()"); break;
		case 41: type("("); break;
		case 42: type(")"); break;
		case 43: type(","); break;
		case 44: type("\u00b2"); break;
		case 45: type("^"); break;
		case 46: type("^(-1)"); break;
		// The display is cleared before ac, which does not touch the text itself.
		case 51: textMain.clear(); ac(); break;
		case 52: type("7"); break;
		case 53: type("8"); break;
		case 54: type("9"); break;
		case 55: type("\u00f7"); break;
		case 61:
			if (mode == 3 && coord == 2 && inputAssist) {
				// input assist: the angle gets its own bracket, closed by Methods.assistEntArg
				Methods.addMulOnCond("\u2220(");
				// type passes enterArg to Methods.assistEntArg on the next operator or ")",
				// closing the angle bracket.
				enterArg = true;
			} else if (mode == 3 || mode == 4) Methods.addMulOnCond(coord == 1 ? "i" : "\u2220");
			else dmsMark();
			break;
		case 62: type("4"); break;
		case 63: type("5"); break;
		case 64: type("6"); break;
		case 65: type("\u00d7"); break;
		case 71: type("E"); break;
		case 72: type("1"); break;
		case 73: type("2"); break;
		case 74: type("3"); break;
		case 75: type("\u2212"); break;
		case 81: Methods.sgn(); break;
		case 82: type("0"); break;
		case 83: type("."); break;
		case 84: type("+"); break;
		case 85: exe(); break;
		default: break;
		}
	}

	/**
	 * Mode handlers first, as in plain, then the shifted functions.
	 */
	private static void shifted(int no) {
		if (mode == 2 && logicKey(no, true)) return;
		if (mode == 4 && matrixKey(no, true)) return;
		switch (no) {
		case 14: Methods.doOnCond1(); textMain.delete(); break;
		case 21: Methods.selectSolver(); break;
		// The display format key does nothing in complex and matrix modes.
		case 22: if (mode != 3 && mode != 4) cycleFse(); break;
		case 23: Methods.selectFunc2(); break;
		case 24:
			// the answer is converted, or else the last number typed (UnitConversion replaces it)
			sourceItem = VALID_answer ? buffer : Methods.restoreChar(textMain.getText().toString())
					.replaceAll("^.*?(-?[0-9.]*(E-?[0-9]+)?)$", "$1");
			UnitConversion.setSource(sourceItem);
			UnitConversion.conversionMenu();
			break;
		case 25: Methods.dialogRecallMemory(); break;
		case 26: Methods.dialogRecallResultHistory(); break;
		case 31: function("asin()"); break;
		case 32: function("acos()"); break;
		case 33: function("atan()"); break;
		case 34: function("exp()"); break;
		case 35: type("10^"); break;
		case 36: function("\u221b()"); break;
		case 41: Library.flibMenu(); break;
		case 42:
			// previousFormula leaves recalledFormula empty when there is nothing to recall, and
			// the display is then left as it was.
			Methods.previousFormula();
			if (!recalledFormula.equals("")) {
				textMain.clear();
				textMain.add(recalledFormula);
			}
			break;
		case 43: Methods.dialogRecallFormulaHistory(); break;
		case 44: type("\u00b3"); break;
		case 45: function("abs()"); break;
		case 46: type("!"); break;
		// Same toggle as the options menu item.
		case 51: insert = !insert; break;
		// An unevaluated formula is calculated first so that M+ and M− have an answer to add or
		// subtract.
		case 52: evaluateInput(); Methods.addMemory(); break;
		case 53: evaluateInput(); Methods.subMemory(); break;
		case 54: Methods.doOnCond1(); textMain.delete(); break;
		case 55: type("%"); break;
		case 61: type("/"); break;
		case 62:
			// In complex mode these keys choose rectangular or polar form; in matrix mode they do
			// nothing.
			if (mode == 3) coordKey(1);
			else if (mode != 4) Methods.addMulOnCond("\u03c0");
			break;
		case 63:
			if (mode == 3) coordKey(2);
			else if (mode != 4) Methods.addMulOnCond("\u0435");
			break;
		// For "(,)" the cursor moves two left, to just after "(" and before the comma.
		case 64: function("nCr(,)"); break;
		case 65: function("nPr(,)"); break;
		case 71: function("\u0393()"); break;
		case 72: function("gcd(,)"); break;
		case 73: function("lcm(,)"); break;
		case 74: function("mod(,)"); break;
		case 75: function("rnd()"); break;
		case 81: function("sinh()"); break;
		case 82: function("cosh()"); break;
		case 83: function("tanh()"); break;
		case 84: type("\u221e"); break;
		case 85: type("="); break;
		default: break;
		}
	}

	/** Logic-mode keys: hex digits, logic operators, shifts and rotations, radix and word. */
	private static boolean logicKey(int no, boolean sh) {
		// Hex digit keys 31, 32, 33 give d, e, f and 41, 42, 43 give a, b, c, so key 41 in hex
		// types "a".
		final String hex = "def" + "abc";
		final int[] hexKeys = { 31, 32, 33, 41, 42, 43 };
		for (int i = 0; i < hexKeys.length; i++) {
			if (hexKeys[i] != no) continue;
			// Shifted, keys 31–33 type the brackets and comma, and shifted 41–43 return false to
			// get the normal shifted function; unshifted outside hex they are consumed and type
			// nothing.
			if (sh && i < 3) type(i == 0 ? "(" : i == 1 ? ")" : ",");
			else if (!sh && radix == 16) type(hex.substring(i, i + 1));
			else if (sh) return false;
			return true;
		}
		if (!sh) {
			switch (no) {
			case 34: type(" and "); return true;
			case 35: type(" or "); return true;
			case 36: type(" xor "); return true;
			case 44: type(" not "); return true;
			case 52: case 53: case 54: case 62: case 63: case 64: case 72: case 73: case 74: case 82:
				// The key's shown text is read as a hex digit, and digits not below the radix are
				// consumed without typing: in octal, key "9" types nothing.
				final int digit = Integer.parseInt(keyOf(no).getText().toString(), 16);
				if (digit < radix) type(keyOf(no).getText().toString());
				return true;
			// These keys have no logic-mode use and are swallowed.
			case 61: case 71: case 83: return true;
			default: return false;
			}
		}
		switch (no) {
		case 34: type(" nand "); return true;
		case 35: type(" nor "); return true;
		case 36: type(" xnor "); return true;
		case 52: shiftKey(true, 1); return true;
		case 62: shiftKey(true, 2); return true;
		case 72: shiftKey(false, 1); return true;
		case 82: shiftKey(false, 2); return true;
		case 53: changeRadix(2); return true;
		case 54: changeRadix(10); return true;
		case 63: changeRadix(8); return true;
		case 64: changeRadix(16); return true;
		case 65:
			// 8 → 16 → 32 → 64 → 8; a shown answer is reformatted for the new width.
			word = word == 64 ? 8 : word * 2;
			wordrsv = word;
			setupWordAttr();
			textSub2.setText(wordStr);
			if (VALID_answer) showAnswer();
			return true;
		case 55: case 61: case 71: return true;
		default: return false;
		}
	}

	/** SHL/SHR/ROL/ROR by one bit, on the answer or on the number typed; the result becomes the answer. */
	private static void shiftKey(boolean rotate, int dir) {
		// No shift or rotation on an error display.
		if (error) return;
		// A shown answer is the operand; otherwise the typed text becomes both buffer and formula.
		if (VALID_answer) formulaBuff = answer;
		else buffer = formulaBuff = Methods.restoreChar(textMain.getText().toString()).trim();
		if (rotate) Methods.rotate(dir);
		else Methods.arithmeticShift(dir, 1);
		// An empty answer means the operation produced nothing, and the display is left as it was.
		if (answer.equals("")) return;
		VALID_answer = true;
		// The attribute is 0xc0 plus the radix, e.g. 0xd0 for hex, which calculate and the
		// formatting treat as a logic result.
		ATTR_buffer = ATTR_answer = 0xc0 + radix;
		radixAns = radix;
		redisplay();
	}

	/**
	 * The new radix is also kept as the reserve, and a shown answer is converted at once.
	 */
	private static void changeRadix(int r) {
		radix = r;
		radixrsv = r;
		if (VALID_answer) {
			radixAns = r;
			showAnswer();
		}
		setupDisplayAndKey();
	}

	/** Matrix-mode keys (Methods.setupMatrix): matrix functions, the table editor and the viewer. */
	private static boolean matrixKey(int no, boolean sh) {
		// Keys 31–36 map to indexes 0–5 and 41–46 to 6–11; plainNames stops at index 9, so
		// unshifted 45 and 46 fall through, and shifted 44 types "•".
		final String[] plainNames = { "adjt()", "eigen()", "inv()", "trns()", null, null, "sval()", "rank()", "trce()", "det()" };
		final String[] shiftNames = { "ludcp()", "diag()", "conj()", "solve()", "^", null, "svdcp()", "qrdcp()", "chdcp()", "\u2022", "\u2297", "\u00a7" };
		if (no == 22 && !sh) {
			// Toggles DEC and FRAC for matrix answers.
			mfd = mfd.equals("DEC") ? "FRAC" : "DEC";
			textSub5.setText(graphTag(mfd));
			if (VALID_answer) showAnswer();
			return true;
		}
		// Types an empty bracket pair with the cursor between for a matrix name.
		if (no == 35 && !sh) { Methods.doOnCond(); textMain.add("[]"); textMain.moveLeft(); return true; }
		// Unshifted key 36 opens the table editor and shifted key 36 the viewer.
		if (no == 36 && !sh) { editMatrix(); return true; }
		if (no == 36) { viewMatrix(); return true; }
		final int i = (no >= 31 && no <= 36) ? no - 31 : (no >= 41 && no <= 46) ? no - 35 : -1;
		if (i < 0) return false;
		final String s = sh ? shiftNames[i] : (i < plainNames.length ? plainNames[i] : null);
		if (s == null) return false;
		if (s.endsWith("()")) function(s);
		else type(s);
		return true;
	}

	/** Operators that, pressed while an answer is shown, continue the calculation from that answer. */
	private static final List<String> CONTINUING = Arrays.asList("+", "\u2212", "\u00d7", "\u00f7", "^",
			"\u00b2", "\u00b3", "^(-1)", "!", "%", " and ", " or ", " xor ", " nand ", " nor ", " xnor ", "\u2022", "\u2297", "\u00a7");

	/**
	 * Types s at the cursor; a shown answer or error is cleared first, as Methods.doOnCond does. An
	 * operator typed on a shown answer starts the new formula with that answer (continued calculation).
	 */
	static void type(String s) {
		// While the table is open every typed text goes into the current field.
		if (editTable) {
			typeInCell(s);
			return;
		}
		// The polar angle bracket is closed before the operator or ")" itself is typed.
		if (enterArg && "+\u2212\u00d7\u00f7^)/".contains(s)) Methods.assistEntArg(s);
		// Taken before doOnCond clears the shown answer; a continuing operator on an answer first
		// types recalledBuffer, the previous result, so "+" on a shown 5 starts the new formula
		// with that result and then "+".
		final boolean continued = VALID_answer && !error && CONTINUING.contains(s);
		Methods.doOnCond();
		if (continued) {
			continuedCalc = true;
			Methods.previousResult();
			textMain.add(recalledBuffer);
		}
		textMain.add(s);
	}

	/** Types a function name with its brackets and puts the cursor inside them. */
	private static void function(String s) {
		// The cursor lands inside the brackets so that the argument can be typed at once.
		type(s);
		if (s.endsWith("(,)")) textMain.moveLeft(2);
		else if (s.endsWith("()")) textMain.moveLeft();
	}

	/**
	 * Inserts at the selection start; with no selection, -1 is taken as 0, the start of the field.
	 */
	private static void typeInCell(String s) {
		final EditText e = editField();
		e.getText().insert(Math.max(0, e.getSelectionStart()), s);
	}

	/** The table field being edited: a cell, or the row/column field when curRow is 0. */
	private static EditText editField() {
		// curCol 1 or 2 selects field 1 and curCol 3 field 2; field 0 is never chosen here.
		if (curRow == 0) return attrTable[Math.max(1, curCol - 1)];
		return cell[curRow - 1][curCol - 1];
	}

	/** The °'" key types the next DMS mark after the number before the cursor: °, then ', then ". */
	private static void dmsMark() {
		// Only the text before the cursor counts; the loop skips the digits and points of the
		// number being typed.
		final String text = Methods.restoreChar(textMain.getText().toString()).substring(0, textMain.getCursor());
		int i = text.length() - 1;
		while (i >= 0 && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.')) i--;
		// "12°30" gives "'" next and "12°30'15" gives "\""; on a shown answer the key always types
		// °.
		final String before = i >= 0 ? text.substring(0, i + 1) : "";
		if (before.endsWith("\u00b0") && !VALID_answer) type("'");
		else if (before.endsWith("'") && !VALID_answer) type("\"");
		else type("\u00b0");
	}

	private static void alphaKey() {
		// ALPHA steps through its phases, from off through the shift and suffix phases back to
		// off.
		if (!alpha) Methods.setAlpha();
		else if (phase == 2) Methods.setAlphaShift();
		else if (phase == 1) Methods.setAlphaSuffix();
		else Methods.resetAlpha();
	}

	/**
	 * Without the mode dialog the key steps from mode 1 to complex, from 3 to matrix, from 4 to
	 * logic, and from any other mode to normal.
	 */
	private static void modeKey() {
		if (solverRad) Methods.rad2drg(); // a mode change leaves the solver's result, as ac() does
		if (dialogChgMode) {
			Methods.dialogChangeMode();
			return;
		}
		switch (mode) {
		case 1: Methods.toComplexMode(); break;
		case 3: Methods.toMatrixMode(); break;
		case 4: Methods.toLogicalMode(); break;
		default: Methods.toNormalMode(); break;
		}
	}

	/** XY / RTH: the answer, or the complex numbers typed, in rectangular (1) or polar (2) form. */
	private static void coordKey(int c) {
		// A shown answer is reformatted; otherwise the complex numbers typed are rewritten in the
		// new form.
		coord = c;
		setupDisplayAndKey();
		if (VALID_answer) showAnswer();
		else if (c == 1) Methods.convRTHtoXY();
		else Methods.convXYtoRTH();
	}

	/**
	 * Cycles DEG → RAD → GRAD; logic mode keeps the word size in textSub2, and only an answer with
	 * attribute 163, the one showAnswer formats from Parser.popC, is reformatted.
	 */
	private static void cycleDrg() {
		drg = drg.equals("DEG") ? "RAD" : drg.equals("RAD") ? "GRAD" : "DEG";
		if (mode != 2) textSub2.setText(drg);
		if (VALID_answer && ATTR_buffer == 163) showAnswer();
	}

	/** F-E cycles FLT → FIX → SCI → ENG; with TAB showing (not FLT) it also asks for the digits. */
	private static void cycleFse() {
		// From FLT the next format is FIX, then SCI, then ENG, then FLT again; returning to FLT
		// needs no digits.
		final String next = fse.equals("FLT") ? "FIX" : fse.startsWith("FIX") ? "SCI" : fse.startsWith("SCI") ? "ENG" : "FLT";
		if (next.equals("FLT")) {
			setFse("FLT");
			return;
		}
		final int title = next.equals("FIX") ? R.string.dialog_title_tabF : next.equals("SCI") ? R.string.dialog_title_tabS : R.string.dialog_title_tabE;
		final CharSequence[] items = new CharSequence[10];
		for (int i = 0; i < 10; i++) items[i] = Integer.toString(i);
		// The chosen row is the digit count: picking 3 while going to FIX sets tabF to 3 and fse
		// to "FIX3".
		dialogSelect = new AlertDialog.Builder(context).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int n) {
				if (next.equals("FIX")) tabF = n; else if (next.equals("SCI")) tabS = n; else tabE = n;
				setFse(next + n);
			}
		}).create();
		dialogSelect.show();
	}

	/**
	 * Also the reserve, so that returning from a mode that changes the format restores this one;
	 * key 22's label reads F-E in FLT and TAB otherwise.
	 */
	static void setFse(String f) {
		fse = f;
		fsersv = f;
		textSub3.setText(fse);
		label22.setText(fse.equals("FLT") ? "F-E" : "TAB");
		if (VALID_answer) showAnswer();
	}

	/** F⇔D: a fraction answer is shown as a decimal, and a decimal answer as a fraction when it has one. */
	private static void fracDec() {
		// Three cases: a fraction shown becomes its decimal (attribute 202); a fraction result
		// shown as decimal goes back to the fraction; a decimal answer becomes a fraction when
		// convDoubleToFrac finds one different from initFrac, else nothing changes.
		if (!VALID_answer || error) return;
		if (ATTR_answer == 162) {
			ATTR_answer = 202;
			answer = formatData(Double.toString(Frac.toDouble(Parser.popF)));
		} else if (ATTR_buffer == 162) {
			ATTR_answer = 162;
			answer = Frac.toString(Parser.popF);
		} else {
			final Frac fr = ATTR_answer == 202 ? Frac.convDoubleToFrac(Double.parseDouble(buffer)) : initFrac;
			if (fr.equals(initFrac)) return;
			Parser.popF = fr;
			ATTR_buffer = ATTR_answer = 162;
			answer = Frac.toString(fr);
		}
		redisplay();
	}

	/** Reformats the shown answer (after a change of format, radix, word or unit). */
	private static void showAnswer() {
		// The form is chosen by ATTR_buffer; for a matrix the digit at index 1 of buffer selects
		// Parser.matrices.
		if (ATTR_buffer == 163) answer = Cmplx.toString(Parser.popC);
		else if (ATTR_buffer == 162 && ATTR_answer == 162) answer = Frac.toString(Parser.popF);
		else if (ATTR_buffer == 161) answer = Dms.toString(Parser.popD);
		else if (ATTR_buffer == 129) answer = Matrix.toViewString(buffer, Parser.matrices[Integer.parseInt(buffer.substring(1, 2))]);
		else answer = formatData(buffer);
		redisplay();
	}

	/**
	 * The formula on the first line, the answer on the next, and the cursor at the end of the
	 * formula.
	 */
	private static void redisplay() {
		textMain.clear();
		textMain.add(formulaBuff + "\n" + answer);
		textMain.setCursor(formulaBuff.length());
	}

	// =============================================================================
	// EXE: calculation, variables and guided solver entry
	// =============================================================================

	static void exe() {
		// The order of the checks matters: the table editor, a pending value prompt and an open
		// angle bracket are all handled before the formula itself.
		if (editTable) {
			Methods.displayTable(ofstRow, ofstCol);
			return;
		}
		if (varInput) {
			nextValue();
			return;
		}
		if (enterArg) Methods.assistEntArg("=");
		// EXE on an error only clears it.
		if (error) {
			Methods.doOnCond();
			return;
		}
		String text = Methods.restoreChar(textMain.getText().toString());
		// EXE again on a shown answer runs the same formula again.
		if (VALID_answer) text = formulaBuff;
		if (text.trim().equals("")) return;
		formulaBuff = text;
		convDms = true;
		varExist = false;
		parser.clear();
		if (!parser.parse(text + "=")) {
			showError();
			return;
		}
		// Logic mode never asks for variable values.
		if (mode != 2 && startVariableInput()) return;
		calculate(text);
	}

	/** Runs the parsed formula and shows its answer, saving both to the histories. */
	private static void calculate(String shownFormula) {
		// Both steps must succeed; the answer text then comes from the parser's result or from
		// formatData.
		if (!parser.convToRPN() || !parser.calculate()) {
			showError();
			return;
		}
		VALID_answer = true;
		radixAns = radix;
		coordAns = coord;
		// The formula is saved with its parsed tokens so that the histories can replay it.
		preservingFormula = Methods.toFormulaWithPtoken(shownFormula);
		formulaBuff = shownFormula;
		if (ATTR_answer == 162) answer = Frac.toString(Parser.popF);
		else if (ATTR_answer == 202 || (ATTR_answer & 0xc0) == 0xc0) answer = formatData(answer);
		// A matrix answer clears mname.
		if (ATTR_buffer == 129) mname = "";
		redisplay();
		// Both histories are saved after the display, from the final answer and formula.
		Methods.saveResult();
		Methods.saveFormula();
	}

	/**
	 * Clamps errorPos into the formula and trims the marked item to fit; "2+*3" with errorPos 2
	 * and item "*" shows "2+", a red "*", then "3".
	 */
	private static void showError() {
		error = true;
		VALID_answer = false;
		final String text = formulaBuff;
		int pos = Math.max(0, Math.min(errorPos, text.length()));
		String item = errorItem == null ? "" : errorItem;
		if (pos + item.length() > text.length()) item = text.substring(pos);
		textMain.clear();
		textMain.append(Html.fromHtml(Methods.convertChar(text.substring(0, pos)) + "<font color =\"red\">"
				+ Methods.convertChar(item) + "</font>" + Methods.convertChar(text.substring(pos + item.length()))));
		textMain.setBuffer(textMain.getText().toString());
		textMain.add("\nError.");
		// The cursor goes just after the marked item.
		textMain.setCursor(pos + item.length());
	}

	/** Evaluates the input so that STO, M+ and M− have a value when no answer is shown. */
	private static void evaluateInput() {
		// Only when nothing is shown and something was typed; exe may start variable input
		// instead, and then no answer exists yet.
		if (VALID_answer || error) return;
		final String text = Methods.restoreChar(textMain.getText().toString());
		if (text.equals("")) return;
		exe();
	}

	/**
	 * STO evaluates first and opens the store dialog unless that evaluation failed.
	 */
	private static void store() {
		evaluateInput();
		if (!error) Methods.dialogStoreMemory();
	}

	/** ANS: types the previous result; pressed again, it steps to the one before. */
	private static void previousAnswer() {
		// A shown answer or error is cleared before recalling.
		if (VALID_answer || error) {
			textMain.clear();
			ac();
		}
		final String text = Methods.restoreChar(textMain.getText().toString());
		// When the text still ends with the value ANS typed last, that value is removed so the
		// next press replaces it with the earlier result instead of appending.
		if (!recalledBufferPrev.equals("") && text.endsWith(recalledBufferPrev)) {
			textMain.clear();
			textMain.add(text.substring(0, text.length() - recalledBufferPrev.length()));
		}
		Methods.previousResult();
		if (recalledBuffer.equals("")) return;
		textMain.add(recalledBuffer);
		recalledBufferPrev = recalledBuffer;
	}

	/** A formula, or a matrix in it, holding variables asks for each value on the display. */
	private static boolean startVariableInput() {
		// The formula's own variables come first, then those of its matrices not already listed,
		// up to 10 names.
		tmpvn = 0;
		for (int i = 0; i < Parser.vn; i++) tmpvarName[tmpvn++] = Parser.variable[i];
		matvarExist = false;
		for (int k = 0; k < matrixCount1; k++) {
			for (int i = 0; i < mvn[k]; i++) {
				matvarExist = true;
				boolean known = false;
				for (int j = 0; j < tmpvn; j++) known |= tmpvarName[j].equals(matvarName[k][i]);
				if (!known && tmpvn < 10) tmpvarName[tmpvn++] = matvarName[k][i];
			}
		}
		// Nothing to ask means the caller calculates at once.
		if (tmpvn == 0) return false;
		varExist = Parser.vn > 0;
		// The parsed formula is saved because parsing each typed value reuses the parser;
		// nextValue restores it.
		parser.backup();
		varInput = true;
		varCount = 0;
		// An answer shown before is dropped so that EXE runs the value prompts from the start.
		VALID_answer = false; // EXE again on an answer asks the values anew, below the formula
		textMain.clear();
		textMain.add(formulaBuff + "\n" + tmpvarName[0] + "=");
		return true;
	}

	/** The parsed text with each variable replaced by its given value. */
	private static String substituted() {
		// Rebuilds the text from every token but the last; a variable becomes its value in
		// brackets, so x² with x = -2 gives (-2)², not -2².
		final StringBuilder f = new StringBuilder();
		for (int i = 0; i < Parser.tn - 1; i++) {
			String t = Parser.token[i];
			if (Parser.attr[i] == 0xc1) {
				for (int k = 0; k < tmpvn; k++) if (tmpvarName[k].equals(t)) t = "(" + varValue[k] + ")";
			} else if (Parser.attr[i] == 0x0c || Parser.attr[i] == 0x0d) {
				// Tokens with attributes 0x0c and 0x0d get a space on each side.
				t = " " + t + " ";
			} else if (!Parser.ptoken[i].equals("")) {
				// Other tokens use their ptoken text when one is set.
				t = Parser.ptoken[i];
			}
			f.append(t);
		}
		return f.toString();
	}

	/** Parses text rebuilt from tokens; false when it fails. */
	private static boolean parseSubstituted(String text) {
		// parse2nd is set only for this one parse and cleared right after.
		parser.clear();
		Parser.parse2nd = true;
		final boolean ok = parser.parse(text + "=");
		Parser.parse2nd = false;
		return ok;
	}

	/** EXE while values are asked for: the text after the last prompt is the value. */
	private static void nextValue() {
		// The value is the text after the last "=", that is after the current prompt.
		final String text = Methods.restoreChar(textMain.getText().toString());
		final String value = text.substring(text.lastIndexOf('=') + 1).trim();
		if (solver) {
			// Solver prompts end in ":", so the text after the last colon is evaluated; an empty
			// or attribute-163 result is refused and the same prompt stays.
			final String r = parse(text.substring(text.lastIndexOf(':') + 1).trim());
			if (r.equals("") || ATTR_buffer == 163) {
				showToast(R.string.toast_syntax_error);
				return;
			}
			if (equType == 4 && varCount == 0) {
				// the degree n comes first, then the n + 1 coefficients a₀ … aₙ
				final int n = (int) Math.round(Double.parseDouble(r));
				if (n < 1 || n > 10) {
					showToast(R.string.toast_error_degree_over10);
					return;
				}
				coeff[0] = Integer.toString(n);
				for (int k = 0; k <= n; k++) coeff[k + 1] = "a" + Methods.toSub(Integer.toString(k));
				// For degree 3, coeff[1..4] become a₀…a₃ and coeffNum is 5: the degree prompt plus
				// four coefficients.
				coeffNum = n + 2;
			} else {
				varValue[varCount] = r;
				// The answered prompt slot now holds the value as formatData2 shows it.
				coeff[varCount] = formatData2(r);
			}
			varCount++;
			// Each prompt is added as a new line under the previous ones.
			if (varCount < coeffNum) {
				textMain.add("\n" + coeff[varCount] + ":");
				return;
			}
			// Runs only once the last value is in.
			fillCoefficients();
			varInput = false;
			Solver.keyentry = true; // ac() cleared it when the entry started
			Solver.selectSolver(equType);
			return;
		}
		final String r = valueOf(value);
		parser.restore(); // the formula again, as Methods.sgn expects while a value is typed
		// A value that fails leaves varCount as it is, so the same variable is asked again.
		if (r == null) {
			showToast(R.string.toast_syntax_error);
			return;
		}
		varValue[varCount++] = r;
		if (varCount < tmpvn) {
			// The prompt goes at the end, wherever the cursor was left.
			textMain.setCursor(textMain.length());
			textMain.add("\n" + tmpvarName[varCount] + "=");
			return;
		}
		varInput = false;
		// The formula with its variable names, as typed, is what calculate shows and saves.
		final String shown = formulaBuff;
		// Each matrix is copied before its elements are replaced by numbers, so restoreMatrices
		// can bring back the variables.
		for (int k = 0; k < matrixCount1; k++) {
			matvarMatrices[k] = new Matrix(matrices[k]);
			for (int i = 0; i < matrices[k].row; i++) {
				for (int j = 0; j < matrices[k].col; j++) {
					final MatElement me = matrices[k].elmt[i][j];
					// Only elements of kind 0x10, the kind exitMatrix counts as holding variables,
					// are evaluated.
					if (me.kind != 0x10) continue;
					parser.clear();
					parser.parse(me.text + "=");
					// Each element is parsed, its variables replaced, then parsed again and
					// calculated; the first failure restores the matrices and shows the error.
					if (!parseSubstituted(substituted()) || !parser.convToRPN() || !parser.calculate()) {
						restoreMatrices();
						showError();
						return;
					}
					if (ATTR_buffer == 163) me.assign(Parser.popC);
					else if (ATTR_buffer == 162) me.assign(Parser.popF);
					else me.assign(Double.parseDouble(buffer));
				}
			}
		}
		// The formula itself comes back from the backup after the elements reused the parser.
		parser.restore();
		final boolean ok = parseSubstituted(substituted());
		if (ok) calculate(shown);
		else showError();
		// The matrices get their variables back after the run, so EXE on the same formula asks for
		// the values again.
		restoreMatrices();
	}

	/** Matrices holding variables get their variables back after a run. */
	private static void restoreMatrices() {
		// Without variables in any matrix no copies were made.
		if (!matvarExist) return;
		for (int k = 0; k < matrixCount1; k++) matrices[k] = new Matrix(matvarMatrices[k]);
	}

	/** A typed value for a variable: a number, or a complex value in complex mode. */
	private static String valueOf(String value) {
		// A value in complex or fraction form keeps that form as text; otherwise the
		// full-precision buffer is used.
		if (parse(value).equals("")) return null;
		if (ATTR_buffer == 163) return Cmplx.toStringPrecise(Parser.popC);
		if (ATTR_buffer == 162) return Frac.toEditFormat(Parser.popF);
		return buffer;
	}

	/** Hands the guided coefficients to the solver: cf rows for equations, cfD for polynomials. */
	private static void fillCoefficients() {
		// For a polynomial the degree slot is dropped and varValue[1..] become the real parts of
		// cfD; degree 3 fills cfD[0..3].
		if (equType == 4) {
			coeffNum--;
			for (int k = 0; k < coeffNum; k++) Solver.cfD[k] = new Cmplx(Double.parseDouble(varValue[k + 1]), 0.0);
			return;
		}
		// From equType 5 on there are equType − 3 rows of coeffNum / rows each: equType 5 with 6
		// values gives two rows of three, so value 4 goes to cf[1][1]; other types fill a single
		// row.
		final int n = equType >= 5 ? equType - 3 : 1;
		for (int i = 0; i < coeffNum; i++) Solver.cf[i / (coeffNum / n)][i % (coeffNum / n)] = Double.parseDouble(varValue[i]);
	}

	// =============================================================================
	// Matrix table and viewer
	// =============================================================================

	private static void editMatrix() {
		// Without ENTER_MAT_NAME the next free name is used directly; otherwise a dialog proposes
		// it and OK opens that name.
		if (!enterMatName) {
			openTable(nextMatrixName());
			return;
		}
		final EditText input = new EditText(context);
		input.setSingleLine(true);
		input.setText(nextMatrixName());
		dialogShow = new AlertDialog.Builder(context).setTitle(R.string.dialog_title_matrix_viewer).setView(input)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					// The name is trimmed and passed on as typed.
					public void onClick(DialogInterface d, int w) { openTable(input.getText().toString().trim()); }
				}).setNegativeButton(R.string.dialog_cancel, null).create();
		dialogShow.show();
	}

	/** The first name that no matrix of the formula has, counted or only typed as [name]. */
	private static String nextMatrixName() {
		// A to Z; a letter counts as used when the formula shows [letter] or a workspace slot
		// holds it; with all 26 used, "A" is returned.
		for (char c = 'A'; c <= 'Z'; c++) {
			boolean used = inFormula(String.valueOf(c));
			for (int i = 0; i < matrixCount1; i++) if (matName[i].equals(String.valueOf(c))) used = true;
			if (!used) return String.valueOf(c);
		}
		return "A";
	}

	/**
	 * An empty name never counts as in the formula.
	 */
	private static boolean inFormula(String n) {
		return !n.equals("") && Methods.restoreChar(textMain.getText().toString()).contains("[" + n + "]");
	}

	/**
	 * Opens an existing matrix of that name when one is in use (the last match wins) and remembers
	 * the display cursor for exitMatrix.
	 */
	private static void openTable(String n) {
		Matrix m = null;
		for (int i = 0; i < matrixCount1; i++) if (matName[i].equals(n)) m = matrices[i];
		textCursor = textMain.getCursor();
		editTable = true;
		exitTable = false;
		brow = 0;
		bcol = 0;
		tableView.setVisibility(View.VISIBLE);
		Methods.setupEditMatrix(n, m);
		Methods.resetAlpha();
	}

	/**
	 * A matrix answer first, then the last workspace matrix, then the display text; with none of
	 * these nothing opens.
	 */
	private static void viewMatrix() {
		final String text = Methods.restoreChar(textMain.getText().toString());
		if (VALID_answer && ATTR_buffer == 129) Methods.matrixViewer(answer);
		else if (matrixCount1 > 0) Methods.matrixViewer(Matrix.toViewString(matName[matrixCount1 - 1], matrices[matrixCount1 - 1]));
		else if (!text.equals("")) Methods.matrixViewer(text);
	}

	/** Keys of the table editor (Methods.resetAlpha): EXIT, the arrows # % $ &, CLC, DEL, BS, COPY, PASTE, EXE. */
	private static boolean tableKey(int no) {
		// The field and its cursor, with no selection taken as 0, are shared by all table keys
		// below.
		final EditText e = editField();
		final int at = Math.max(0, e.getSelectionStart());
		switch (no) {
		case 11: exitMatrix(); return true;
		case 12: moveCell(-1, 0); return true;
		case 13: moveCell(0, -1); return true;
		case 14: moveCell(0, 1); return true;
		case 23: moveCell(1, 0); return true;
		// CLC empties the field.
		case 21: e.setText(""); return true;
		// DEL removes the character after the cursor and BS, below, the one before it.
		case 22: if (at < e.length()) e.getText().delete(at, at + 1); return true;
		case 24: if (at > 0) e.getText().delete(at - 1, at); return true;
		// COPY keeps the whole field's text, PASTE inserts it at the cursor.
		case 25: clip = e.getText().toString(); return true;
		case 81:
			// ±: the sign of the field's value
			if (e.getText().toString().startsWith("-")) e.getText().delete(0, 1);
			else e.getText().insert(0, "-");
			return true;
		case 26: e.getText().insert(at, clip); return true;
		// EXE walks the matrix: in the top fields from field 2 to the right, else down into the
		// grid; in the grid to the right up to column bcol, then to column 1 of the next row, and
		// at the last cell it re-enters that same cell.
		case 85:
			if (curRow == 0) moveCell(curCol == 2 ? 0 : 1, curCol == 2 ? 1 : 0);
			else if (curCol + ofstCol < bcol) moveCell(0, 1);
			else if (curRow + ofstRow < brow) moveCell(1, 1 - curCol - ofstCol);
			else moveCell(0, 0);
			return true;
		default: return false;
		}
	}

	/**
	 * The COPY text for PASTE; it lasts while the process runs.
	 */
	private static String clip = "";
	/**
	 * The display cursor saved by openTable, put back in exitMatrix.
	 */
	private static int textCursor;

	/** Moves the edit to the field dr rows and dc columns away, scrolling the 3 × cellCol window. */
	private static void moveCell(int dr, int dc) {
		// From the top fields, down goes to the first cell and left or right to field 1 or 2; up
		// does nothing.
		if (curRow == 0) {
			if (dr > 0) {
				touch(cell[0][0]);
			} else if (dc != 0) {
				touch(attrTable[dc > 0 ? 2 : 1]);
			}
			return;
		}
		// r and c are 1-based positions in the whole matrix.
		final int r = curRow + ofstRow + dr, c = curCol + ofstCol + dc;
		textMain.requestFocus(); // the cell left commits its text first
		// Moving above row 1 goes back to the top fields; moves outside the matrix are ignored.
		if (r < 1) {
			touch(attrTable[1]);
			return;
		}
		if (r > brow || c < 1 || c > bcol) return;
		// The window scrolls just enough to show the target: with 3 columns at offset 0, going to
		// column 4 sets the offset to 1 and uses window column index 2.
		int or = ofstRow, oc = ofstCol;
		if (r - or > 3) or = r - 3;
		if (r - or < 1) or = r - 1;
		if (c - oc > cellCol) oc = c - cellCol;
		if (c - oc < 1) oc = c - 1;
		// The table is redrawn only when its offset changed.
		if (or != ofstRow || oc != ofstCol) {
			ofstRow = or;
			ofstCol = oc;
			Methods.displayTable(or, oc);
		}
		touch(cell[r - or - 1][c - oc - 1]);
	}

	/**
	 * Sends a synthetic press at (0, 0) to the view, then gives it focus if it still lacks it.
	 */
	private static void touch(View v) {
		final android.view.MotionEvent ev = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0);
		v.dispatchTouchEvent(ev);
		// The event object is recycled once it has been dispatched.
		ev.recycle();
		if (!v.hasFocus()) v.requestFocus();
	}

	/** EXIT: the table becomes the matrix of its name, which is then typed into the formula. */
	private static void exitMatrix() {
		// exitTable is set before the cursor goes back, clamped to the display's current length.
		exitTable = true;
		textMain.requestFocus();
		textMain.setCursor(Math.min(textCursor, textMain.length()));
		if (brow > 0 && bcol > 0) {
			final Matrix m = new Matrix(brow, bcol);
			boolean withVariables = false;
			for (int i = 0; i < brow; i++) {
				for (int j = 0; j < bcol; j++) {
					final MatElement me = m.elmt[i][j];
					// An empty cell becomes "0", and kind 0 becomes 0xca.
					me.text = cellBuff1[i][j].equals("") ? "0" : cellBuff1[i][j];
					me.value = cellBuff2[i][j];
					me.frac.assign(cellBuff3[i][j]);
					me.cmplx.assign(cellBuff4[i][j]);
					me.kind = cellBuff5[i][j] == 0 ? 0xca : cellBuff5[i][j];
					if (me.kind == 0x10) withVariables = true;
				}
			}
			// the slot of that name, else the first free one that holds no matrix the formula names
			int k = 0;
			while (k < 8 && !matName[k].equals(name) && (k < matrixCount1 || inFormula(matName[k]))) k++;
			if (k < 8) {
				matName[k] = name;
				matrices[k] = m;
				// matrixCount1 grows to cover the slot used.
				if (k >= matrixCount1) matrixCount1 = k + 1;
				// The matrix's variable list is rebuilt from its variable elements, without
				// duplicates and at most 10.
				mvn[k] = 0;
				if (withVariables) {
					for (int i = 0; i < brow; i++) {
						for (int j = 0; j < bcol; j++) {
							if (m.elmt[i][j].kind != 0x10) continue;
							parser.clear();
							parser.parse(m.elmt[i][j].text + "=");
							for (int v = 0; v < Parser.vn; v++) {
								boolean known = false;
								for (int u = 0; u < mvn[k]; u++) known |= matvarName[k][u].equals(Parser.variable[v]);
								if (!known && mvn[k] < 10) matvarName[k][mvn[k]++] = Parser.variable[v];
							}
						}
					}
				}
			}
		}
		// Cleared before type so that the name goes into the display, not into a table field.
		editTable = false;
		Methods.resetAlpha();
		// The name is typed in brackets only when the table had a size.
		if (brow > 0 && bcol > 0) type("[" + name + "]");
	}

	// =============================================================================
	// Options menu
	// =============================================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Matrix mode has its own menu.
		getMenuInflater().inflate(mode == 4 ? R.menu.menu1 : R.menu.menu, menu);
		return true;
	}

	/**
	 * Items not handled here go to the superclass; the clearing items first ask for confirmation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		final int id = item.getItemId();
		if (id == R.id.clear_memories) confirm(R.string.dialog_title_clear_memories, R.string.dialog_message_clear_memories, 1);
		else if (id == R.id.clear_history) confirm(R.string.dialog_title_clear_history, R.string.dialog_message_clear_history, 2);
		else if (id == R.id.clear_formula) confirm(R.string.dialog_title_clear_formula, R.string.dialog_message_clear_formula, 3);
		else if (id == R.id.cursor_toggle) insert = !insert;
		else if (id == R.id.cnst_manage) Constant.userConstMenu();
		else if (id == R.id.conv_manage) UnitConversion.userConversionMenu();
		else if (id == R.id.lib_manage) Library.libManageMenu();
		else if (id == R.id.manual) Manual.tableOfContents();
		else if (id == R.id.help) Methods.help();
		else if (id == R.id.about) Methods.about();
		else if (id == R.id.settings) startActivity(new Intent(this, SettingsActivity.class));
		else return super.onOptionsItemSelected(item);
		return true;
	}

	/**
	 * what picks the clear: 1 memories, 2 result history, anything else formula history; only OK
	 * clears and shows the toast, and Cancel changes nothing.
	 */
	private static void confirm(int title, int message, final int what) {
		dialogShow = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int w) {
						int done;
						if (what == 1) { Methods.clearMemory(); done = R.string.toast_clear_memories; }
						else if (what == 2) { Methods.clearResultHistory(); done = R.string.toast_clear_history; }
						else { Methods.clearFormulaHistory(); done = R.string.toast_clear_formula; }
						// The toast confirms the clear just done.
						showToast(done);
					}
				}).setNegativeButton(R.string.dialog_cancel, null).create();
		// The dialog is kept in dialogShow, like the other dialogs.
		dialogShow.show();
	}
}
