package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * All members are static and the class is never instantiated, so there is one library state per
 * process. That state is the open database, the last record read, the staged matrices and the
 * dialog widgets. Each dialog callback reads fields set by the step before it, so the order in
 * which dialogs open one another is part of how the data flows.
 */
class Library {

	/**
	 * Holds one row per row of a stored matrix. Rows are keyed by the owning formula's _id in ID
	 * and the matrix slot in MAT_IDX, and each row has up to nine ATTRn/DATAn column pairs.
	 */
	private static final String MATRIX_TABLE = "matrix_table";
	
	private static final String DB_NAME = "formula_library.db";
	private static final String DB_TABLE = "formula_library";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on databases created under an
	 * older number; new installs go through onCreate only.
	 */
	private static final int DB_VERSION = 2;
	
	/**
	 * Sizes the per-list arrays formulaId, libFormula, formulaParams, oldId and newId. The import
	 * loops index oldId and newId up to LIST_NUM, so LIST_NUM must not exceed this value.
	 */
	private static final int ID_NUM = 100;
	/**
	 * Categories are numbered 1 to 4 and stored as text in CATEGORY; a menu position idx maps to
	 * category idx + 1, so position 0 is category "1".
	 */
	private static final int LIB_CATEGORY_NUM = 4;
	/**
	 * The six manage-menu entries are matched by position in the switch in libManageMenu: 0
	 * register, 1 update, 2 delete, 3 export, 4 import, 5 delete export files.
	 */
	private static final int MANAGE_MENU_NUM = 6;
	/**
	 * UPDATE and DELETE are stored in mode by specifyCategory, and specifyFormula reads mode to
	 * choose between the edit dialog and the delete confirmation.
	 */
	private static final int UPDATE = 1;
	private static final int DELETE = 2;
	private static final int LIST_NUM = 100;
	/**
	 * insertInitialData reads this many entries from each example resource array. If an array is
	 * shorter, the out-of-range index ends the loop through the catch, and the rows inserted
	 * before it stay in the table.
	 */
	private static final int EXAMPLE_NUM = 20;
	
	/**
	 * Set from Main.context in prepareLibrary; every dialog, inflater, resource lookup and toast
	 * in this class is built from it.
	 */
	private static Context context;
	
	/**
	 * The edit dialogs are kept in fields because their button listeners call getButton on them to
	 * get a window token for hiding the soft keyboard. The field is assigned right after create,
	 * which happens before any button can be tapped.
	 */
	private static AlertDialog dialogEditFormula;
	private static AlertDialog dialogModifyFormula;
	private static AlertDialog dialogConfirmOpt;
	private static EditText editText1;
	private static EditText editText2;
	private static TextView text1;
	private static TextView text2;
	private static TextView text3;
	private static TextView text4;
	private static TextView text5;
	private static TextView text6;
	private static TextView text7;
	private static Spinner spinner1;
	private static Toast toast;

	/**
	 * Category of the list last shown, 1-based. The Cancel button of modifyFormula and the Cancel
	 * button of confirmFormula reopen the formula list for this category.
	 */
	private static int currentCategory;
	/**
	 * Position tapped in the selectFormula list. The OK button of confirmInfo reads libFormula and
	 * formulaParams at this position, so it must refer to the list those arrays were filled from.
	 */
	private static int selectedIdx;
	/**
	 * Position in oldId where the search starts while matrix rows are imported; it moves forward
	 * as exported formula ids are matched.
	 */
	private static int startIdx;

	/**
	 * Parallel arrays indexed by list position. selectFormula and specifyFormula refill them on
	 * each query, so position idx in the last shown list is the record with _id formulaId[idx].
	 */
	private static final int[] formulaId = new int[ID_NUM];
	private static final String[] libFormula = new String[ID_NUM];
	private static final String[] formulaParams = new String[ID_NUM];
	
	/**
	 * Open for the whole session from prepareLibrary until closeLibrary.
	 */
	private static SQLiteDatabase db;
	/**
	 * The current record. readTable loads these fields from the database; writeFormula and
	 * updateFormula reload them from the form before saving; the confirm and edit dialogs display
	 * them.
	 */
	private static int id;
	private static String category;
	private static String title;
	private static String note;
	private static String formula;
	/**
	 * Number of matrices the current formula owns, as stored in MAT_COUNT. importLibrary and
	 * deleteTable also overwrite it while they work.
	 */
	private static int matcount;
	/**
	 * Parameter string of the current formula. readTable sets it from PARAMS and registerFormula
	 * sets it from the chosen history entry; writeFormula saves it.
	 */
	private static String strParams;
	private static InputMethodManager inputMethodManager;
	
	/**
	 * Matrices staged for the current formula: up to 8 slots, each with a name, a Matrix, a count
	 * of variable names and up to 10 names. matrixCount3 is the number of slots in use, counted
	 * from slot 0.
	 */
	private static int matrixCount3;
	private static final String[] matName3 = new String[8];
	private static final Matrix[] formulaMatrices = new Matrix[8];
	private static final int[] matVarCount = new int[8];
	private static final String[][] matvarName3 = new String[8][10];
	/**
	 * Scratch list used by readTable to collect the distinct variable names of one matrix before
	 * they are copied into matvarName3; tmpvn3 is its fill count.
	 */
	private static final String[] tmpvarName3 = new String[10];
	private static int tmpvn3;
	/**
	 * True once readTable finds any variable name in a text element of any staged matrix;
	 * confirmInfo copies it into Main.matvarExist.
	 */
	private static boolean matvarExist3;
	
	/**
	 * Raw HTML strings from resources, loaded in prepareLibrary. The parsed copies in libMenu and
	 * manageMenu are rebuilt each time a menu opens.
	 */
	private static String[] libMenuSource = new String[LIB_CATEGORY_NUM];
	private static final CharSequence[] libMenu = new CharSequence[LIB_CATEGORY_NUM];
	
	private static String[] manageMenuSource = new String[MANAGE_MENU_NUM];
	private static final CharSequence[] manageMenu = new CharSequence[MANAGE_MENU_NUM];
	
	/**
	 * Maps formula ids from the export file to the ids given on import. Only formulas with
	 * matrices are recorded, filled from index 0, and -1 marks an unused entry.
	 */
	private static final int[] oldId = new int[ID_NUM];
	private static final int[] newId = new int[ID_NUM];
	/**
	 * UPDATE or DELETE, set by specifyCategory and read by specifyFormula.
	 */
	private static int mode;
	
	/**
	 * Parameters of the formula last loaded by confirmInfo, parsed from its stored parameter
	 * string.
	 */
	private static ExecParams execParams;
	
	/**
	 * Must run before any other method here, because all of them use context and db. It prepares
	 * both the database connection and the in-memory state: category 1 selected, no matrices
	 * staged, and an empty id mapping.
	 */
	static void prepareLibrary() {
		
		// Any default locale other than Japan is replaced by US. Locale.setDefault changes the
		// default for the whole process, not only for this class.
		if(!Locale.getDefault().equals(Locale.JAPAN)) {
			Locale.setDefault(Locale.US);
		}
		
		context = Main.context;
		
		Resources res = context.getResources();
		
		libMenuSource = res.getStringArray(R.array.entries_lib_category);
		manageMenuSource = res.getStringArray(R.array.entries_lib_manage);
		
		DatabaseHelper dbHelper = new DatabaseHelper(Main.context);
		// getWritableDatabase runs DatabaseHelper.onCreate or onUpgrade when needed before
		// returning. The connection stays open until closeLibrary.
		db = dbHelper.getWritableDatabase();
		
		id = 0;
		category = "";
		title = "";
		note = "";
		formula = "";
		matcount = 0;

		currentCategory = 1;
		
		execParams = new ExecParams();

		strParams = "";
		matrixCount3 = 0;

		// Clears all 8 matrix slots and their 10 name entries each, so stale matrices from an
		// earlier session are never carried into a new formula.
		for(int i = 0; i < 8; i++) {
			for(int j = 0; j < 10; j++) {
				matvarName3[i][j] = "";
			}
			matVarCount[i] = 0;
			matName3[i] = "";
			formulaMatrices[i] = new Matrix();
		}
		
		tmpvn3 = 0;
		matvarExist3 = false;
		for(int i = 0; i < 10; i++) {
			tmpvarName3[i] = "";
		}

		// Resets the import id mapping to -1 and the search start to 0.
		for(int i = 0; i < LIST_NUM; i++) {
			startIdx = 0;
			oldId[i] = -1;
			newId[i] = -1;
		}
		
	}
	
	/**
	 * Opens formula_library.db at version 2 and creates or upgrades its schema. Both hooks swallow
	 * SQLException, so a failing statement leaves the schema as it was without any message.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			try {
				db.execSQL("create table if not exists " + DB_TABLE + "(_id integer primary key autoincrement, "
						                                            + "CATEGORY text, "
						                                            + "TITLE text, "
						                                            + "NOTE text, "
						                                            + "FORMULA text, "
						                                            + "PARAMS text, "
						                                            + "MAT_COUNT integer)");
				
				db.execSQL("create table if not exists " + MATRIX_TABLE + "(ID integer, "
				                                            + "MAT_IDX integer, "
				                                            + "MAT_NAME text, "
				                                            + "'ROW' integer, "
				                                            + "COL integer, "
				                                            + "ROW_NO integer, "
				                                            + "ATTR1 integer, "
				                                            + "DATA1 text, "
				                                            + "ATTR2 integer, "
				                                            + "DATA2 text, "
				                                            + "ATTR3 integer, "
				                                            + "DATA3 text, "
				                                            + "ATTR4 integer, "
				                                            + "DATA4 text, "
				                                            + "ATTR5 integer, "
				                                            + "DATA5 text, "
				                                            + "ATTR6 integer, "
				                                            + "DATA6 text, "
				                                            + "ATTR7 integer, "
				                                            + "DATA7 text, "
				                                            + "ATTR8 integer, "
				                                            + "DATA8 text, "
				                                            + "ATTR9 integer, "
				                                            + "DATA9 text)");
			}
			catch(SQLException e) {}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				db.execSQL("alter table " + DB_TABLE + " add column MAT_COUNT integer");
				
				db.execSQL("create table if not exists " + MATRIX_TABLE + "(ID integer, "
						+ "MAT_IDX integer, "
						+ "MAT_NAME text, "
						+ "'ROW' integer, "
						+ "COL integer, "
						+ "ROW_NO integer, "
						+ "ATTR1 integer, "
						+ "DATA1 text, "
						+ "ATTR2 integer, "
						+ "DATA2 text, "
						+ "ATTR3 integer, "
						+ "DATA3 text, "
						+ "ATTR4 integer, "
						+ "DATA4 text, "
						+ "ATTR5 integer, "
						+ "DATA5 text, "
						+ "ATTR6 integer, "
						+ "DATA6 text, "
						+ "ATTR7 integer, "
						+ "DATA7 text, "
						+ "ATTR8 integer, "
						+ "DATA8 text, "
						+ "ATTR9 integer, "
						+ "DATA9 text)");
			}
			catch(SQLException e) {}
			
		}
		
	}
	
	
	/**
	 * Opens the top-level category chooser. Tapping entry i records category i + 1 and opens
	 * selectFormula for it; Cancel only closes the dialog.
	 */
	static void flibMenu() {
		
		try {
			for(int i = 0; i < LIB_CATEGORY_NUM; i++) {
				// Menu strings are stored as HTML and parsed each time the menu opens, so markup
				// in the string resources shows as styled text.
				libMenu[i] = Html.fromHtml(libMenuSource[i]);
			}
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
			                                           .setIcon(R.drawable.ic_launcher)
			                                           .setTitle(R.string.dialog_title_lib)
			                                           .setItems(libMenu, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int idx) {
		                                        		   		currentCategory = idx + 1;
		                                        		   		selectFormula(currentCategory);
			                                        	   }
				
			                                           })
			                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        	   }                                       	   
			                                           });
		
			AlertDialog dialogFLibMenu = dialogBuilder.create();
			dialogFLibMenu.show();
			// The size is set after show, making the dialog window wrap its content.
			dialogFLibMenu.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e) {}
	}
	
	
	/**
	 * Lists the formulas of one category and leads to confirmInfo for the one tapped. The category
	 * number is matched as text, so targetCategory 2 queries CATEGORY = '2'. Row i of the cursor
	 * fills formulaId[i], libFormula[i] and formulaParams[i], which the click handler reads back
	 * by position.
	 */
	static private void selectFormula(int targetCategory) {
		
		try {
			Cursor cursor = db.query(DB_TABLE, 
			                         new String[] {"_id", "TITLE", "CATEGORY", "NOTE", "FORMULA", "PARAMS", "MAT_COUNT"},
			                         "CATEGORY = '" + Integer.toString(targetCategory) + "'", null, null, null, null);
			int n = cursor.getCount();
			// The cursor count fixes the list length. An empty category gives an empty list, and
			// the dialog still opens with only its buttons.
			CharSequence[] item = new CharSequence[n];
			String dialogTitle = "";

			
			cursor.moveToFirst();
			for(int i = 0; i < n; i++) {
				formulaId[i] = cursor.getInt(0);
				libFormula[i] = cursor.getString(4);
				formulaParams[i] = cursor.getString(5);
				// Each entry shows the title, a line break and the formula, each indented by a
				// full-width space. Methods.replaceSuffix changes only the displayed copy;
				// libFormula[i] keeps the stored text.
				item[i] = Html.fromHtml("　" + cursor.getString(1) + "<br>　" + Methods.replaceSuffix(libFormula[i]));
				cursor.moveToNext();
			}
			cursor.close();
			
			// Chooses the dialog title for categories 1 to 4; any other value leaves the title
			// empty.
			switch(targetCategory) {
			case 1:
				 dialogTitle = context.getResources().getString(R.string.dialog_title_lib1);
				 break;
			case 2:
				 dialogTitle = context.getResources().getString(R.string.dialog_title_lib2);
				 break;
			case 3:
				 dialogTitle = context.getResources().getString(R.string.dialog_title_lib3);
				 break;
			case 4:
				 dialogTitle = context.getResources().getString(R.string.dialog_title_lib4);
				 break;
			}

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
			                                           .setIcon(0)
			                                           .setTitle(dialogTitle)
			                                           .setItems(item, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int idx) {
			                                        		   
			                                        		   try {
			                                        			   // readTable must run before confirmInfo, because
			                                        			   // confirmInfo only displays the static fields
			                                        			   // readTable fills. readTable catches its own
			                                        			   // failures, so on a failed read the fields keep the
			                                        			   // values of the previous record.
			                                        			   readTable(formulaId[idx]);
			                                        		   }
			                                        		   catch(Exception e) {}
			                                        		   
			                                        		   selectedIdx = idx;
			                                        		   confirmInfo();
			                                        	   }
				
			                                           })
			                                           .setNeutralButton(R.string.dialog_return, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        		   // Return reopens the category chooser, and Cancel
			                                        		   // just closes the list.
			                                        		   flibMenu();
			                                        	   }                                       	   
			                                           })
			                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        	   }                                       	   
			                                           });
			AlertDialog dialogSelectFormula = dialogBuilder.create();
			dialogSelectFormula.show();
			dialogSelectFormula.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);			
			
		}
		catch(Exception e) {}
		
	}

	
	/**
	 * Shows the record loaded by readTable. OK loads the formula into the main display: it clears
	 * the display, copies any staged matrices into Main, appends the formula text and applies the
	 * formula's saved parameters if they differ from the current ones.
	 */
	static private void confirmInfo() {

		try {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.confirm_formula, (ViewGroup)new View(context).findViewById(R.id.layout_root));
			
			text1 = (TextView)layout.findViewById(R.id.Text1);
			text1.setTypeface(Main.typefaceDisplay);
			text1.setTransformationMethod(Main.displayChars);
			text1.setTextSize(Main.stdSize);
			text1.setHorizontallyScrolling(true);
			text1.setText(formula);
		
			text2 = (TextView)layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.lib_category);
		
			text3 = (TextView)layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			// category holds a 1-based number as text, so "3" picks libMenuSource[2]; tab
			// characters are stripped from the label before it is shown.
			text3.setText(
					libMenuSource[Integer.parseInt(category) - 1].replace("\t", ""));
		
			text4 = (TextView)layout.findViewById(R.id.Text4);
			text4.setTextSize(Main.stdSize);
			text4.setText(R.string.lib_title);
		
			text5 = (TextView)layout.findViewById(R.id.Text5);
			text5.setTextSize(Main.stdSize);
			text5.setText(Html.fromHtml(title));
		
			text6 = (TextView)layout.findViewById(R.id.Text6);
			text6.setTextSize(Main.stdSize);
			text6.setText(R.string.lib_note);
		
			text7 = (TextView)layout.findViewById(R.id.Text7);
			text7.setTextSize(Main.stdSize);
			text7.setText(Html.fromHtml(note));

			AlertDialog.Builder dialogBuilder  = new AlertDialog.Builder(context)
			                                           .setIcon(0)
			                                           .setTitle(R.string.dialog_title_lib_select_confirm)
			                                           .setView(layout)
			                                           .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        	    	// The main text and Main state are cleared first, so
			                                        	    	// the loaded formula replaces whatever was entered.
			                                        	    	Main.textMain.clear();
			                                        	       Main.ac();
			                                        	       
			                                        	       // Matrices are copied only when readTable staged
			                                        	       // some. With matrixCount3 at 0, Main's matrix fields
			                                        	       // are left as Main.ac leaves them.
			                                        	       if(matrixCount3 != 0) {
			                                        	    	   Main.matrixCount1 = matrixCount3;
			                                        	    	   for(int i = 0; i < matrixCount3; i++) {
			                                        	    		   Main.matName[i] = matName3[i];
			                                        	    		   // Each matrix goes to Main through the Matrix copy
			                                        	    		   // constructor. Only the first matVarCount[i]
			                                        	    		   // variable names are copied into Main.matvarName[i].
			                                        	    		   Main.matrices[i] = new Matrix(formulaMatrices[i]);
			                                        	    		   Main.mvn[i] = matVarCount[i];
			                                        	    		   System.arraycopy(matvarName3[i], 0, Main.matvarName[i], 0, matVarCount[i]);
			                                        	    	   }
			                                        	    	   Main.matvarExist = matvarExist3;
			                                        	       }
			                                        	       
			                                        	       // The text comes from libFormula at the tapped
			                                        	       // position, not from the formula field. The cursor
			                                        	       // is then placed after the last character.
			                                        	       Main.textMain.add(libFormula[selectedIdx]);
			                                        	       Main.textMain.setCursor(Main.textMain.getText().toString().length());
			                                        	       
			                                        	       // Restores the parameters saved with the formula and
			                                        	       // compares them with the settings captured from Main
			                                        	       // by getParams. Only a mismatch changes settings and
			                                        	       // rebuilds the display and keys.
			                                        	       execParams = ExecParams.parseExecParams(formulaParams[selectedIdx]);
			                                        	       
			                                        	       ExecParams current = new ExecParams();
			                                        	       current.getParams();

			                                        	       if(!current.equals(execParams)) {
			                                           
			                                        	    	   // Before setParams overwrites the settings, some
			                                        	    	   // current values are saved into Main's reserve
			                                        	    	   // fields. For emode 1, 3 or 4 while Main.mode is 2,
			                                        	    	   // the current radix goes to radixrsv, and emode 3 or
			                                        	    	   // 4 also saves fse into fsersv. For emode 2 while
			                                        	    	   // Main.mode is 2, the formula's own eradix goes to
			                                        	    	   // radixrsv instead.
			                                        	    	   if(execParams.emode == 1) {
			                                           
			                                        	    		   if(Main.mode == 2) {
			                                        	    			   Main.radixrsv = Main.radix;
			                                        	    		   }
			                                        	    	   }
			                                           
			                                        	    	   else if(execParams.emode == 3 || execParams.emode == 4) {
			                                        	    		   if(Main.mode == 2) {
			                                        	    			  Main.radixrsv = Main.radix;
			                                        	    		   }
			                                        	    		   Main.fsersv = Main.fse;
			                                        	    	   }
			                                           
			                                        	    	   else if(execParams.emode == 2) {
			                                        	    		   if(Main.mode == 2) {
			                                        	    			   Main.radixrsv = execParams.eradix;
			                                        	    		   }
			                                        	    	   }
			                                           
			                                        		   execParams.setParams();
			                                           
			                                        	       Main.setupDisplayAndKey();
			                                        	   }
			                                        	   else {
			                                        		   // The settings already match, so the display is not
			                                        		   // rebuilt and Main.changeParams is cleared.
			                                        		   Main.changeParams = false;
			                                        	   }
			                                        	   
			                                        	   // Runs on both branches, so any result shown before
			                                        	   // the load is no longer treated as valid.
			                                        	   Main.VALID_answer = false;
			                                           }
			                                           })
			                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                           	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        	   }                                       	   
			                                           });
		
			AlertDialog dialogConfirmInfo = dialogBuilder.create();
			dialogConfirmInfo.show();
			dialogConfirmInfo.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e) {}
		
	}


	
	/**
	 * Opens the management menu. Every action dialog returns here through its Return or Cancel
	 * button, except the edit and delete flows, which go back to their own category or formula
	 * lists.
	 */
	static void libManageMenu() {
		
		try {
			for(int i = 0; i < MANAGE_MENU_NUM; i++) {
				manageMenu[i] = Html.fromHtml(manageMenuSource[i]);
			}
			
			AlertDialog.Builder dialogBuilder  = new AlertDialog.Builder(context)
			                                           .setIcon(R.drawable.ic_launcher)
			                                           .setTitle(R.string.dialog_title_lib_manage)
			                                           .setItems(manageMenu, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int idx) {
			                                        		   switch(idx) {
			                                        		   case 0:
			                                        			   registerFormula();
			                                        			   break;
			                                        		   case 1:
			                                        			   specifyCategory(UPDATE);
			                                        			   break;
			                                        		   case 2:
			                                        			   specifyCategory(DELETE);
			                                        			   break;
			                                        		   case 3:
			                                        			   exportInfo();
			                                        			   break;
			                                        		   case 4:
			                                        			   importOption();
			                                        			   break;
			                                        		   case 5:
			                                        			   confirmDelete();
			                                        			   break;
			                                        		   }
			                                        	   }
				
			                                           })
			                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                           	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        	   }                                       	   
			                                           });
		
			AlertDialog dialogLibManageMenu = dialogBuilder.create();
			dialogLibManageMenu.show();
			dialogLibManageMenu.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e) {}
	}

	
	 /**
	  * Builds the list of the last 30 calculations from Main's ring buffers, newest first, and
	  * lets the user pick one to save. Main.fptr is the next slot to be written, so the newest
	  * entry is one before it, wrapping from 0 to 29. With fptr 5, entries are read from slots 4,
	  * 3, 2, 1, 0, 29, down to 5. With fptr 0, reading starts at slot 29.
	  */
	 static private void registerFormula() {
		 
		 try {
			 int fptr1 = Main.fptr;
			 fptr1 = (fptr1 == 0) ? 29 : fptr1 - 1;
			 	 
			 for(int i = 0; i < 30; i++) {
				 Main.fhistory1[i] = Main.fringBuff1[fptr1];
				 // Each entry is numbered from (1) for the newest, followed by a full-width space
				 // and the formula as shown by Methods.replaceSuffix.
				 Main.fhistory2[i] = Html.fromHtml("(" + Integer.toString(i + 1) + ")　" + Methods.replaceSuffix(Main.fringBuff2[fptr1]));
				 Main.fexecParams[i].assign(Main.fringBuff3[fptr1]);
				 Main.fhistmatCount[i] = Main.fringmatCount[fptr1];
				 
				 // Matrices of a history entry are copied into Main's history arrays, and entries
				 // without matrices get all 8 slots cleared, so no matrix of an older entry stays
				 // listed under a newer one.
				 if(Main.fhistmatCount[i] != 0) {
					 for(int j = 0; j < Main.fhistmatCount[i]; j++) {
						 Main.fhistmatName[i][j] = Main.fringmatName[fptr1][j];
						 Main.fhistMatrix[i][j] = new Matrix(Main.fringMatrix[fptr1][j]);
					 }
				 }
				 else {
					 for(int j = 0; j < 8; j++) {
						 Main.fhistmatName[i][j] = "";
						 Main.fhistMatrix[i][j] = new Matrix();
					 }
				 }
				 fptr1 = (fptr1 == 0) ? 29 : fptr1 - 1;								 
			 }

			 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
			                                            .setIcon(0)
			                                            .setTitle(R.string.dialog_title_lib_register)
			                                            .setItems(Main.fhistory2, new DialogInterface.OnClickListener() {
			                                         	   @Override
			                                         	   public void onClick(DialogInterface dialog, int item) {
			                                         		   String str;
			                                         		   
			                                         		   // Stages the picked entry's matrices for writeTable.
			                                         		   // Matrix references in the history text are slot
			                                         		   // numbers in brackets, and each is replaced by its
			                                         		   // name. With names A and B, "[0]+[1]" becomes
			                                         		   // "[A]+[B]", and the names and matrices go into
			                                         		   // matName3 and formulaMatrices.
			                                         		   if(Main.fhistmatCount[item] != 0) {
			                                         			   matrixCount3 = Main.fhistmatCount[item];
			                                         			   str = Methods.restoreChar(Main.fhistory1[item]);
			                                         			   for(int i = 0; i < matrixCount3; i++) {
			                                         				   String si = Integer.toString(i);
			                                         				   str = str.replace("[" + si + "]", "[" + Main.fhistmatName[item][i] + "]");
			                                         				   matName3[i] = Main.fhistmatName[item][i];
			                                         				   formulaMatrices[i] = new Matrix(Main.fhistMatrix[item][i]);
			                                         			   }
			                                         		   }
			                                         		   else {
			                                         			   // With no matrices, matrixCount3 is set to 0 and all
			                                         			   // 8 slots are cleared, so writeTable stores no
			                                         			   // matrix rows for this formula.
			                                         			   str = Methods.restoreChar(Main.fhistory1[item]);
			                                         			   matrixCount3 = 0;
			                                         			   for(int i = 0; i < 8; i++) {
			                                         				   matName3[i] = "";
			                                         				   formulaMatrices[i] = new Matrix(); 
			                                         			   }
			                                         		   }
			                                         		   
			                                         		   // show does not block, so strParams is assigned
			                                         		   // right after the form opens and before Save can be
			                                         		   // tapped. writeFormula therefore saves the
			                                         		   // parameters of the entry picked here.
			                                         		   enterContent(str);
			                                         		   strParams = ExecParams.toString(Main.fexecParams[item]);
			                                         	   }
				
			                                            })
			                                            .setNeutralButton(R.string.dialog_return, new DialogInterface.OnClickListener() {
			                                         	   @Override
			                                         	   public void onClick(DialogInterface dialog, int which) {
			                                         		   libManageMenu();
			                                         	   }                                       	   
			                                            })
			                                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                            	   @Override
			                                         	   public void onClick(DialogInterface dialog, int which) {
			                                         	   }                                       	   
			                                            });
		
			AlertDialog dialogRegisterFormula = dialogBuilder.create();
			dialogRegisterFormula.show();
			dialogRegisterFormula.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 }
		 catch(Exception e) {}
		 
	 }
		
	 
	/**
	 * Shows the registration form for a formula picked from history. The formula is shown
	 * read-only, the category spinner starts at its first entry, and the title and note fields
	 * start empty. Save stores the record and Cancel discards it; both hide the keyboard and
	 * reopen the history list.
	 */
	private static void enterContent(String targetFormula) {
		
		try {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.register_formula, (ViewGroup)new View(context).findViewById(R.id.layout_root));

			text1 = (TextView)layout.findViewById(R.id.Text1);
			text1.setTypeface(Main.typefaceDisplay);
			text1.setTransformationMethod(Main.displayChars);
			text1.setTextSize(Main.stdSize);
			text1.setText(targetFormula);
			
			text2 = (TextView)layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.lib_category);
			
			spinner1 = (Spinner)layout.findViewById(R.id.Spinner1);
			spinner1.setSelection(0);

			text3 = (TextView)layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			text3.setText(R.string.lib_title);
			
			editText1 = (EditText)layout.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setInputType(InputType.TYPE_CLASS_TEXT);
		
			text4 = (TextView)layout.findViewById(R.id.Text4);
			text4.setTextSize(Main.stdSize);
			text4.setText(R.string.lib_note);
			
			editText2 = (EditText)layout.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setInputType(InputType.TYPE_CLASS_TEXT);

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
			                                           .setIcon(0)
			                                           .setTitle(R.string.dialog_title_lib_register_content)
			                                           .setView(layout)
			                                           .setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        		   // The keyboard is hidden through the Save button's
			                                        		   // window token, because the form forces it visible
			                                        		   // when the dialog opens.
			                                        		   inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			                                        		   inputMethodManager.hideSoftInputFromWindow(dialogEditFormula.getButton(DialogInterface.BUTTON_POSITIVE).getWindowToken(), 0);

			                                        		   // The form values are read by writeFormula while the
			                                        		   // widgets still hold them. The toast follows the
			                                        		   // write whether or not the insert succeeded.
			                                        		   writeFormula();
			                                        		   
			                                        		   toast = ToastL.makeText(context, R.string.toast_register_formula, Toast.LENGTH_LONG, 18f);
			                                        		   toast.setGravity(Gravity.TOP, 0, Main.tpos);
			                                  	               toast.show();
			                                  	               
			                                  	               registerFormula();
			                                        	   }
				
			                                           })
			                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                           	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                           		   inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			                                           		   inputMethodManager.hideSoftInputFromWindow(dialogEditFormula.getButton(DialogInterface.BUTTON_POSITIVE).getWindowToken(), 0);

			                                           		   registerFormula();
			                                        	   }                                       	   
			                                           });	    
		  	       
			dialogEditFormula = dialogBuilder.create();
			dialogEditFormula.show();
			dialogEditFormula.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The soft keyboard opens with the dialog so the title can be typed at once.
			dialogEditFormula.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		catch(Exception e) {}
	 
	}
	
	 
	/**
	 * Collects the form into the current-record fields and inserts it with the parameters and
	 * matrices staged by registerFormula. Spinner position 0 becomes category "1".
	 */
	private static void writeFormula() {
		
		try {
			category = Integer.toString(spinner1.getSelectedItemPosition() + 1);
			title = editText1.getText().toString();
			note = editText2.getText().toString();
			// getText returns the stored formula characters; the transformation method set on
			// text1 only changes what is drawn.
			formula = text1.getText().toString();
			matcount = matrixCount3;

			writeTable(category, title, note, formula, strParams, matcount);
		}
		catch(Exception e) {}
		
	}

	
	/**
	 * Opens the category chooser for the update or delete flow and records which flow is active in
	 * mode. Tapping category i lists that category through specifyFormula, and Return goes back to
	 * the management menu.
	 */
	static private void specifyCategory(int newMode) {
		
		try {
			String dialogTitle = "";
			
			mode = newMode;
			
			if(mode == UPDATE) {
				dialogTitle = context.getResources().getString(R.string.dialog_title_lib_update);
			}
			else if(mode == DELETE) {
				dialogTitle = context.getResources().getString(R.string.dialog_title_lib_delete);
			}
		
			for(int i = 0; i < LIB_CATEGORY_NUM; i++) {
				libMenu[i] = Html.fromHtml(libMenuSource[i]);
			}
			
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
			                                           .setIcon(0)
			                                           .setTitle(dialogTitle)
			                                           .setItems(libMenu, new DialogInterface.OnClickListener() {
			                                           	   @Override
			                                        	   public void onClick(DialogInterface dialog, int idx) {
			                                        		   currentCategory = idx + 1;
			                                        		   specifyFormula(currentCategory);
			                                        	   }
				
			                                           })
			                                           .setNeutralButton(R.string.dialog_return, new DialogInterface.OnClickListener() {
			                                           	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                           		   libManageMenu();
			                                        	   }                                       	   
			                                           })
			                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                           	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        	   }	                                       	   
			                                           });
		
			AlertDialog dialogSpecifyCategory = dialogBuilder.create();
			dialogSpecifyCategory.show();
			dialogSpecifyCategory.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e) {}
		
	}

	 
	/**
	 * Lists one category's formulas for editing or deleting. Only _id, TITLE and FORMULA are
	 * queried, so formulaParams keeps the values of an earlier selectFormula. The tapped record is
	 * read into the current fields before the next dialog opens.
	 */
	static private void specifyFormula(int targetCategory) {
		
		try {
			Cursor cursor = db.query(DB_TABLE, 
				                     new String[] {"_id", "TITLE", "FORMULA"},
	                                 "CATEGORY = '" + Integer.toString(targetCategory) + "'", null, null, null, null);
			int n = cursor.getCount();
			CharSequence[] item = new CharSequence[n];
			String dialogTitle = "";
		
			if(mode == UPDATE) {
				dialogTitle = context.getResources().getString(R.string.dialog_title_lib_update_formula);
			}
			else if(mode == DELETE) {
				dialogTitle = context.getResources().getString(R.string.dialog_title_lib_delete_formula);
			}
		
			cursor.moveToFirst();
			for(int i = 0; i < n; i++){
				formulaId[i] = cursor.getInt(0);
				libFormula[i] = cursor.getString(2);
				item[i] = Html.fromHtml("　" + cursor.getString(1) + "<br>　" + Methods.replaceSuffix(libFormula[i]));
				cursor.moveToNext();
			}
			cursor.close();
		
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
			                                           .setIcon(0)
			                                           .setTitle(dialogTitle)
			                                           .setItems(item, new DialogInterface.OnClickListener() {
			                                           	   @Override
			                                       	       public void onClick(DialogInterface dialog, int idx) {
			                                       		       
			                                       		   try {
			                                       			   readTable(formulaId[idx]);
			                                       		   }
			                                       		   catch(Exception e) {}

			                                       		   // mode still holds the flow chosen in
			                                       		   // specifyCategory, and it decides whether the tapped
			                                       		   // record goes to the edit form or to the delete
			                                       		   // confirmation.
			                                       		   if(mode == Library.UPDATE) {
			                                       			  modifyFormula(formulaId[idx]);
			                                       		   }
			                                       		   else if(mode == Library.DELETE) {
			                                       			  confirmFormula(formulaId[idx]);
			                                       		   }
			                                       	   }
				
			                                           })
			                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                           	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        	   }	                                       	   
			                                           });
		
			AlertDialog dialogSpecifyFormula = dialogBuilder.create();
			dialogSpecifyFormula.show();
			dialogSpecifyFormula.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e) {}
		
	}

	 
	/**
	 * Shows the registration layout prefilled with the record read by readTable. It stores
	 * targetId in id so updateFormula knows which row to rewrite. Category "2" preselects spinner
	 * position 1. Save updates the row and reopens the update category chooser; Cancel reopens the
	 * formula list of currentCategory.
	 */
	static private void modifyFormula(int targetId) {
		
		try {
			id = targetId;

			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.register_formula, (ViewGroup)new View(context).findViewById(R.id.layout_root));
			
			text1 = (TextView)layout.findViewById(R.id.Text1);
			text1.setTypeface(Main.typefaceDisplay);
			text1.setTransformationMethod(Main.displayChars);
			text1.setTextSize(Main.stdSize);
			text1.setText(formula);
			
			text2 = (TextView)layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.lib_category);
		
			spinner1 = (Spinner)layout.findViewById(R.id.Spinner1);
			spinner1.setSelection(Integer.parseInt(category) - 1);

			text3 = (TextView)layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			text3.setText(R.string.lib_title);		
		
			editText1 = (EditText)layout.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			editText1.setInputType(InputType.TYPE_CLASS_TEXT);
			editText1.setText(title);

			text4 = (TextView)layout.findViewById(R.id.Text4);
			text4.setTextSize(Main.stdSize);
			text4.setText(R.string.lib_note);
		
			editText2 = (EditText)layout.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setInputType(InputType.TYPE_CLASS_TEXT);
			editText2.setText(note);

			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
			                                           .setIcon(0)
			                                           .setTitle(R.string.dialog_title_lib_update_content)
			                                           .setView(layout)
			                                           .setPositiveButton(R.string.dialog_save, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                        		   inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			                                        		   inputMethodManager.hideSoftInputFromWindow(dialogModifyFormula.getButton(DialogInterface.BUTTON_POSITIVE).getWindowToken(), 0);

			                                        		   // updateFormula reads the edited widgets, so it must
			                                        		   // run before the dialog goes away.
			                                        		   updateFormula();
			                                        		   
			                                        		   toast = ToastL.makeText(context, R.string.toast_update_formula, Toast.LENGTH_LONG, 18f);
			                                        		   toast.setGravity(Gravity.TOP, 0, Main.tpos);
			                                  	               toast.show();
			                                  	      
			                                        		   specifyCategory(UPDATE);
			                                        	   }
				
			                                           })
			                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                        	   @Override
			                                        	   public void onClick(DialogInterface dialog, int which) {
			                                           		   inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			                                           		   inputMethodManager.hideSoftInputFromWindow(dialogModifyFormula.getButton(DialogInterface.BUTTON_POSITIVE).getWindowToken(), 0);

			                                           		   specifyFormula(currentCategory);
			                                        	   }                                       	   
			                                           });	    
		  	       
			dialogModifyFormula = dialogBuilder.create();
			dialogModifyFormula.show();
			dialogModifyFormula.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			dialogModifyFormula.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		}
		catch(Exception e) {}
		
	}
	
	
	/**
	 * Copies the edited form into the current fields and rewrites row id. matcount comes from
	 * matrixCount3, which readTable set from this record's stored count.
	 */
	private static void updateFormula() {
		
		try {
			category = Integer.toString(spinner1.getSelectedItemPosition() + 1);
			title = editText1.getText().toString();
			note = editText2.getText().toString();
			formula = text1.getText().toString();
			matcount = matrixCount3;

			updateTable(id, category, title, note, formula, matcount);
		}
		catch(Exception e) {}
		
	}
	 
	
	 /**
	  * Shows the record read by readTable for deletion and stores targetId in id for
	  * deleteFormula. Unlike confirmInfo, the category label is shown without removing tab
	  * characters. Delete removes the row and reopens the delete category chooser; Cancel reopens
	  * the formula list of currentCategory.
	  */
	 static private void confirmFormula(int targetId) {
		 
		 try {
			 id = targetId;

			 LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 View layout = inflater.inflate(R.layout.confirm_formula, (ViewGroup)new View(context).findViewById(R.id.layout_root));
		
			 text1 = (TextView)layout.findViewById(R.id.Text1);
			 text1.setTypeface(Main.typefaceDisplay);
			 text1.setTransformationMethod(Main.displayChars);
			 text1.setTextSize(Main.stdSize);
			 text1.setHorizontallyScrolling(true);
			 text1.setText(formula);
		
			 text2 = (TextView)layout.findViewById(R.id.Text2);
			 text2.setTextSize(Main.stdSize);
			 text2.setText(R.string.lib_category);
		
			 text3 = (TextView)layout.findViewById(R.id.Text3);
			 text3.setTextSize(Main.stdSize);
			 text3.setText(libMenuSource[Integer.parseInt(category) - 1]);
		
			 text4 = (TextView)layout.findViewById(R.id.Text4);
			 text4.setTextSize(Main.stdSize);
			 text4.setText(R.string.lib_title);
		
			 text5 = (TextView)layout.findViewById(R.id.Text5);
			 text5.setTextSize(Main.stdSize);
			 text5.setText(Html.fromHtml(title));
		
			 text6 = (TextView)layout.findViewById(R.id.Text6);
			 text6.setTextSize(Main.stdSize);
			 text6.setText(R.string.lib_note);
		
			 text7 = (TextView)layout.findViewById(R.id.Text7);
			 text7.setTextSize(Main.stdSize);
			 text7.setText(Html.fromHtml(note));

			 AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
			                                            .setIcon(0)
			                                            .setTitle(R.string.dialog_title_lib_delete_confirm)
			                                            .setView(layout)
			                                            .setPositiveButton(R.string.dialog_delete, new DialogInterface.OnClickListener() {
			                                            	@Override
			                                         	    public void onClick(DialogInterface dialog, int which) {
			                                         	    	deleteFormula();
		
			                                         	    	toast = ToastL.makeText(context, R.string.toast_delete_formula, Toast.LENGTH_LONG, 18f);
			                                         	    	toast.setGravity(Gravity.TOP, 0, Main.tpos);
			                                         	    	toast.show();
		
			                                         	    	specifyCategory(DELETE);
			                                         	    }
				
			                                            })
			                                            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
			                                            	@Override
			                                         	    public void onClick(DialogInterface dialog, int which) {
			                                         		    specifyFormula(currentCategory);
			                                         	    }                                       	   
			                                            });
		
		
			 AlertDialog dialogConfirmFormula = dialogBuilder.create();
			 dialogConfirmFormula.show();
			 dialogConfirmFormula.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 }
		 catch(Exception e) {}
	
	 }
	
	
	/**
	 * Deletes the row whose _id confirmFormula left in id, together with its matrix rows.
	 */
	private static void deleteFormula() {
		 
		 try {
			 deleteTable(id);
		 }
		 catch(Exception e) {}
		
	 }
	
	
	/**
	 * Shows where the two export files will be written. OK starts exportLibrary; Cancel returns to
	 * the management menu.
	 */
	private static void exportInfo() {

		File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		String message = context.getString(R.string.dialog_message_about_export_file) + "\n\t" + path.toString() + "/pascal_lib.txt"
				 + "\n\t" + path.toString() + "/pascal_mat.txt" + "\n";
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
		                                           .setIcon(android.R.drawable.ic_dialog_info)
		                                           .setTitle(R.string.dialog_title_about_export_file)
		                                           .setMessage(message)
		                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
		                                           	@Override
		                                        	public void onClick(DialogInterface dialog, int which) {
		                                        		libManageMenu();
		                                        		       
		                                        	}                                       	   
		                                           })
		                                           .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
		                                        	@Override
		                                        	public void onClick(DialogInterface dialog, int which) {
		                                        		exportLibrary();
		                                        	}

				
		                                           });

		AlertDialog dialogExportInfo = dialogBuilder.create();
		dialogExportInfo.show();
		dialogExportInfo.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
	}
	
	
	/**
	 * Writes the library to pascal_lib.txt and, when the matrix table has rows, the matrices to
	 * pascal_mat.txt, both in the public Downloads directory and both in UTF-8. If external
	 * storage is not mounted, only an error dialog is shown.
	 */
	private static void exportLibrary() {
		
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)) {
			toast = ToastL.makeText(context, R.string.toast_export_start, Toast.LENGTH_LONG, 18f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
			
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			
			File file1 = new File(path, "pascal_lib.txt");
		
			FileOutputStream fos1 = null;
			OutputStreamWriter osw1 = null;
			PrintWriter pw1 = null;
			
			try {
				// The Downloads directory is created if it is missing. An existing pascal_lib.txt
				// is overwritten, because FileOutputStream truncates the file.
				path.mkdirs();
				fos1 = new FileOutputStream(file1);
				osw1 = new OutputStreamWriter(fos1, "UTF-8");
				pw1 = new PrintWriter(osw1);

				// Each formula becomes seven CRLF-terminated lines, in ascending _id order: _id,
				// CATEGORY, TITLE, NOTE, FORMULA, PARAMS and MAT_COUNT. importLibrary reads them
				// back in the same order, one line per field.
				Cursor cursor = db.query(DB_TABLE, new String[] {"_id", "CATEGORY", "TITLE", "NOTE", "FORMULA", "PARAMS", "MAT_COUNT"},
						null, null, null, null, "_id");
		
				while(cursor.moveToNext()) {
					pw1.append(Integer.toString(cursor.getInt(0))).append("\r\n");
					pw1.append(cursor.getString(1)).append("\r\n");
					pw1.append(cursor.getString(2)).append("\r\n");
					pw1.append(cursor.getString(3)).append("\r\n");
					pw1.append(cursor.getString(4)).append("\r\n");
					pw1.append(cursor.getString(5)).append("\r\n");
					pw1.append(Integer.toString(cursor.getInt(6))).append("\r\n");
				}
				cursor.close();
			}
			catch(FileNotFoundException e) {
				toast = ToastL.makeText(context, R.string.toast_file_not_found, Toast.LENGTH_LONG, 18f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			}
			catch(IOException e) {
				toast = ToastL.makeText(context, R.string.toast_file_io_error, Toast.LENGTH_LONG, 18f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
			}
			catch(Exception e) {}
			finally {
				// Closing the PrintWriter flushes the buffered text through the writer into the
				// file; the later closes of the inner streams are guarded and their errors
				// ignored.
				if(pw1 != null){
					try {
						pw1.close();
					}
					catch(Exception e) {}
				}
				if(osw1 != null) {
					try {
						osw1.close();
					}
					catch(Exception e) {}
				}
				if(fos1 != null) {
					try {
						fos1.close();
					}
					catch(Exception e) {}
				}
			}		
		
			// Rows are ordered by ID, MAT_IDX and ROW_NO. The rows of one formula therefore come
			// together and in the same ascending-id order as the formula file, which the id
			// mapping in importLibrary relies on.
			Cursor cursor1 = db.query(MATRIX_TABLE, new String[] {"ID", "MAT_IDX", "MAT_NAME", "ROW", "COL", "ROW_NO",
					"ATTR1", "DATA1", "ATTR2", "DATA2", "ATTR3", "DATA3", "ATTR4", "DATA4", "ATTR5", "DATA5", "ATTR6", "DATA6",
					"ATTR7", "DATA7", "ATTR8", "DATA8", "ATTR9", "DATA9"}, null, null, null, null, "ID, MAT_IDX, ROW_NO") ;
		
			// When the matrix table is empty no matrix file is written, so any pascal_mat.txt
			// already in the directory is left as it was.
			if(cursor1.getCount() != 0) {
				File file2 = new File(path, "pascal_mat.txt");
			
				FileOutputStream fos2 = null;
				OutputStreamWriter osw2 = null;
				PrintWriter pw2 = null;
			
				try {
					fos2 = new FileOutputStream(file2);
					osw2 = new OutputStreamWriter(fos2, "UTF-8");
					pw2 = new PrintWriter(osw2);
				
					// Each matrix row becomes six fixed lines, ID, MAT_IDX, MAT_NAME, ROW, COL and
					// ROW_NO, followed by COL pairs of attribute and data lines. A row with COL 3
					// takes 6 + 6 = 12 lines.
					while(cursor1.moveToNext()) {
						pw2.append(Integer.toString(cursor1.getInt(0))).append("\r\n");
						pw2.append(Integer.toString(cursor1.getInt(1))).append("\r\n");
						pw2.append(cursor1.getString(2)).append("\r\n");
						pw2.append(Integer.toString(cursor1.getInt(3))).append("\r\n");
					
						int col = cursor1.getInt(4);
						pw2.append(Integer.toString(col)).append("\r\n");
						pw2.append(Integer.toString(cursor1.getInt(5))).append("\r\n");
					
						for(int j = 0; j < col; j++) {
							// ATTRn and DATAn sit at cursor columns 6 + 2(n-1) and 7 + 2(n-1), so
							// matrix column j maps to columns j*2+6 and j*2+7.
							int attr = cursor1.getInt(j * 2 + 6);
							String data = cursor1.getString(j * 2 + 7);
						
							pw2.append(Integer.toString(attr)).append("\r\n");
							pw2.append(data).append("\r\n");
						}
					}
					cursor1.close();
				}
				catch(FileNotFoundException e) {
					toast = ToastL.makeText(context, R.string.toast_file_not_found, Toast.LENGTH_LONG, 18f);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
				}
				catch(IOException e) {
					toast = ToastL.makeText(context, R.string.toast_file_io_error, Toast.LENGTH_LONG, 18f);
					toast.setGravity(Gravity.TOP, 0, Main.tpos);
					toast.show();
				}
				finally {
					if(pw2 != null) {
						try {
							pw2.close();
						} 
						catch(Exception e) {}
					}
					if(osw2 != null) {
						try {
							osw2.close();
						} 
						catch(Exception e) {}
					}
					if(fos2 != null) {
						try {
							fos2.close();
						} 
						catch(Exception e) {}
					}
				}
			}
			
			// The end toast is shown even after an error toast from either file.
			toast = ToastL.makeText(context, R.string.toast_export_end, Toast.LENGTH_LONG, 18f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
			toast.show();
			
		}
		else {
			AlertDialog dialogError1 = new AlertDialog.Builder(context)
			                                 .setIcon(android.R.drawable.ic_dialog_alert)
			                                 .setTitle(R.string.dialog_title_sd_not_available)
			                                 .setMessage(R.string.dialog_message_sd_not_available)
			                                 .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			                                        @Override
			                                        public void onClick(DialogInterface dialog, int which) {
			                                        }                                       	   
			                                 })
			                                 .create();
			dialogError1.show();
			dialogError1.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);				
		}
	}
	
	
	/**
	 * Offers to append the import file's formulas to the library (importLibrary(1)) or to replace
	 * the library with them, which first asks for confirmation through confirmOption. Cancel
	 * returns to the management menu.
	 */
	private static void importOption() {
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
		                                           .setIcon(android.R.drawable.ic_dialog_alert)
		                                           .setTitle(R.string.dialog_title_import_opt)
		                                           .setMessage(R.string.dialog_message_import_opt)
		                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
		                                           	@Override
	                                        	    public void onClick(DialogInterface dialog, int which) {
	                                        		   libManageMenu();
		                                        	}                                       	   
		                                           })
		                                           .setNeutralButton(R.string.dialog_append, new DialogInterface.OnClickListener() {
		                                            @Override
		                                        	public void onClick(DialogInterface dialog, int which) {
		                                        		importLibrary(1);
		                                        	}                                     	   
		                                           })                        
		                                           .setPositiveButton(R.string.dialog_overwrite, new DialogInterface.OnClickListener() {
		                                        	@Override
		                                        	public void onClick(DialogInterface dialog, int which) {
		                                        		confirmOption();
		                                        	}

				
		                                           });

		AlertDialog dialogInportOpt = dialogBuilder.create();
		dialogInportOpt.show();
		dialogInportOpt.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
	}
	
	
	/**
	 * Last confirmation before the library is replaced; OK runs importLibrary(2) and Cancel only
	 * closes.
	 */
	private static void confirmOption() {
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
		                                           .setIcon(android.R.drawable.ic_dialog_alert)
		                                           .setTitle(R.string.dialog_title_confirm_opt)
		                                           .setMessage(R.string.dialog_message_confirm_opt)
		                                           .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
		                                        	@Override
		                                        	public void onClick(DialogInterface dialog, int which) {
			                                       		importLibrary(2);
		                                        	}
				
		                                           })
		                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
		                                           @Override
		                                           public void onClick(DialogInterface dialog, int which) {
		                                           }	                                       	   
		                                       });
        
		dialogConfirmOpt = dialogBuilder.create();
		dialogConfirmOpt.show();
		dialogConfirmOpt.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
	}
	
	
	/**
	 * Reads the formula file and then the matrix file from Downloads and inserts their contents.
	 * opt 2 empties both tables first, and opt 1 adds to what is there. Each formula gets a new
	 * autoincrement _id, so matrix rows are re-keyed through the oldId/newId mapping built while
	 * the formula file is read.
	 */
	private static void importLibrary(int opt) {
		
		String state = Environment.getExternalStorageState();
		if(state.equals(Environment.MEDIA_MOUNTED)) {	
			
			// The mapping from an earlier import is cleared, so ids from that import cannot be
			// matched.
			for(int i = 0; i < LIST_NUM; i++) {
				startIdx = 0;
				oldId[i] = -1;
				newId[i] = -1;
			}
			
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			
			File file1 = new File(path, "pascal_lib.txt");
			
			FileInputStream fis1 = null;
			InputStreamReader isr1 = null;
			BufferedReader br1 = null;
			
			try {
				toast = ToastL.makeText(context, R.string.toast_import_start, Toast.LENGTH_LONG, 18f);
				toast.setGravity(Gravity.TOP, 0, Main.tpos);
				toast.show();
				
				// Overwrite mode empties both tables and resets the autoincrement counter kept in
				// sqlite_sequence for formula_library, so reimported rows are numbered from 1
				// again. The file is opened first, so a missing pascal_lib.txt leaves the library
				// as it was.
				fis1 = new FileInputStream(file1);
				if(opt == 2) {
					db.delete(DB_TABLE, null, null);
					db.delete(MATRIX_TABLE, null, null);
					db.execSQL("delete from sqlite_sequence where name = 'formula_library'");
				}
	    			
				isr1 = new InputStreamReader(fis1, "UTF-8");
				br1 = new BufferedReader(isr1);

				int i = 0;
				String line;
				// The first line of each seven-line record is the exported _id, held in line, and
				// the next six lines are read in export order. A line that does not parse as a
				// number throws, the generic catch ends the loop silently, and the records
				// inserted before it stay.
				while((line = br1.readLine()) != null) {	    			
					ContentValues values1 = new ContentValues();
					values1.put("CATEGORY", br1.readLine());
					values1.put("TITLE", br1.readLine());
					values1.put("NOTE", br1.readLine());
					values1.put("FORMULA", br1.readLine());
					values1.put("PARAMS", br1.readLine());
					matcount = Integer.parseInt(br1.readLine());
					values1.put("MAT_COUNT", matcount);
					
					// The exported _id is not reused; the database assigns a new one. For example,
					// exported formulas 3 without matrices and 7 with matrices, appended to a
					// library whose next id is 21, become 21 and 22, and only oldId[0] = 7,
					// newId[0] = 22 is recorded.
					int newid = (int)db.insert(DB_TABLE, "", values1);
					
					// remember the id mapping of formulas that own matrices
					if(matcount != 0) {
						int oldid = Integer.parseInt(line);
						oldId[i] = oldid;
						newId[i] = newid;
						i++;
					}
				}
			}
			catch(FileNotFoundException e) {
				toast = ToastL.makeText(context, R.string.toast_import_file_not_found, Toast.LENGTH_LONG, 18f);
	    		toast.setGravity(Gravity.TOP, 0, Main.tpos);
	            toast.show();
	        }
			catch(IOException e) {
				toast = ToastL.makeText(context, R.string.toast_file_io_error, Toast.LENGTH_LONG, 18f);
	    		toast.setGravity(Gravity.TOP, 0, Main.tpos);
	            toast.show();
			}
			catch(Exception e) {}
			finally {
				if(br1 != null) {
					try {
						br1.close();
					}
					catch(Exception e) {}
				}
				if(isr1 != null) {
					try {
						isr1.close();
					}
					catch(Exception e) {}
				}
				if(fis1 != null) {
					try {
						fis1.close();
					}
					catch(Exception e) {}
				}
			}
		
			// The matrix file is read even when the formula file failed, using whatever mapping
			// was built.
			File file2 = new File(path, "pascal_mat.txt");
			
			FileInputStream fis2 = null;
			InputStreamReader isr2 = null;
			BufferedReader br2 = null;
			
			try {
				fis2 = new FileInputStream(file2);
				isr2 = new InputStreamReader(fis2, "UTF-8");
				br2 = new BufferedReader(isr2);
				
				int oldid = -1;
				int newid = -1;
				startIdx = 0;

				String line;
				while((line = br2.readLine()) != null) {	
					// translate the exported formula id into the newly inserted one
					if(oldid != Integer.parseInt(line)) {
						oldid = Integer.parseInt(line);
						// Because both files are in ascending id order, successive exported ids
						// are found at successive mapping entries. startIdx moves forward by one
						// for each id matched, so later searches skip entries already used.
						// Continuing the example, every matrix row with ID 7 is stored under ID
						// 22.
						for(int i = startIdx; i < LIST_NUM; i++) {
							if(oldId[i] == oldid) {
								newid = newId[i];
								startIdx++;
								break;
							}
						}
					}
					
					ContentValues values2 = new ContentValues();
					values2.put("ID", newid);
					values2.put("MAT_IDX", Integer.parseInt(br2.readLine()));
					values2.put("MAT_NAME", br2.readLine());
					values2.put("ROW", Integer.parseInt(br2.readLine()));
					int col = Integer.parseInt(br2.readLine());
					values2.put("COL", col);
					values2.put("ROW_NO", Integer.parseInt(br2.readLine()));
				
					// Reads exactly COL attribute/data line pairs, matching the export layout, so
					// the next line read is the ID of the following matrix row.
					for(int j = 0; j < col; j++) {
						values2.put("ATTR" + Integer.toString(j + 1), Integer.parseInt(br2.readLine()));
						values2.put("DATA" + Integer.toString(j + 1), br2.readLine());
					}
					db.insert(MATRIX_TABLE, "", values2);
				}
			}
			catch(FileNotFoundException e) {
				toast = ToastL.makeText(context, R.string.toast_import_file_not_found, Toast.LENGTH_LONG, 18f);
	    		toast.setGravity(Gravity.TOP, 0, Main.tpos);
	            toast.show();
	        }
			catch(IOException e) {
				toast = ToastL.makeText(context, R.string.toast_file_io_error, Toast.LENGTH_LONG, 18f);
	    		toast.setGravity(Gravity.TOP, 0, Main.tpos);
	            toast.show();
			}
			catch(Exception e) {}
			finally {
				if(br2 != null) {
					try {
						br2.close();
					}
					catch(Exception e) {}
				}
				if(isr2 != null) {
					try {
						isr2.close();
					}
					catch(Exception e) {}
				}
				if(fis2 != null) {
					try {
						fis2.close();
					}
					catch(Exception e) {}
				}
				
			}
			
			// The end toast is shown regardless of earlier error toasts.
			toast = ToastL.makeText(context, R.string.toast_import_end, Toast.LENGTH_LONG, 18f);
    		toast.setGravity(Gravity.TOP, 0, Main.tpos);
            toast.show();
            
		}
		else {
			AlertDialog dialogError2 = new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
			                                                      .setTitle(R.string.dialog_title_sd_not_available)
			                                                      .setMessage(R.string.dialog_message_sd_not_available)
			                                                      .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
			                                                              @Override
			                                                              public void onClick(DialogInterface dialog, int which) {
			                                                              }                                     	   
			                                                      })
			                                                      .create();
			dialogError2.show();
			dialogError2.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
	}
	
	
	/**
	 * Asks before deleting the two export files. OK deletes them, and Cancel returns to the
	 * management menu.
	 */
	private static void confirmDelete() {
		
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
		                                           .setIcon(android.R.drawable.ic_dialog_alert)
		                                           .setTitle(R.string.dialog_title_confirm_delete)
		                                           .setMessage(R.string.dialog_message_confirm_delete)
		                                           .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
		                                           @Override
		                                           public void onClick(DialogInterface dialog, int which) {
			                                        	  deleteExportFile();
		                                           }
				
		                                           })
		                                           .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
		                                           @Override
		                                           public void onClick(DialogInterface dialog, int which) {
		                                          	     libManageMenu();                                       	   
		                                           }                       	     
		                                           });

		                                      
		dialogConfirmOpt = dialogBuilder.create();
		dialogConfirmOpt.show();
		dialogConfirmOpt.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		
	}
	
	
	/**
	 * File.delete returns false for a missing file, and the results are not checked, so the toast
	 * appears even if one or both files did not exist.
	 */
	private static void deleteExportFile() {
		
		try {
			File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			File file1 = new File(path, "pascal_lib.txt");
			file1.delete();
			File file2 = new File(path, "pascal_mat.txt");
			file2.delete();
			
			toast = ToastL.makeText(context, R.string.toast_file_delete, Toast.LENGTH_LONG, 18f);
			toast.setGravity(Gravity.TOP, 0, Main.tpos);
	        toast.show();
	        
		}
		catch(Exception e) {}
	}

	
	/**
	 * Reports whether the formula table has at least one row. It returns false for an empty table
	 * and for any query failure alike.
	 */
	static boolean checkDB() {
		
		try {
			Cursor cursor = db.query(DB_TABLE, new String[] {"_id"}, null, null, null, null, null);
			if(cursor.getCount() == 0) {
				cursor.close();
				return false;
			}
			cursor.close();
			return true;
		}
		catch(Exception e) {
			return false;
		}
		
	}

	
	/**
	 * Seeds the library from parallel resource arrays, one entry per index up to EXAMPLE_NUM. The
	 * matrix count is parsed from text, so a non-numeric entry ends seeding at that index through
	 * the catch.
	 */
	static void insertInitialData() {
		
		try {	
			Resources res = context.getResources();
			
			String[] _category = res.getStringArray(R.array.example_lib_category);
			String[] _title = res.getStringArray(R.array.example_lib_title);
			String[] _note = res.getStringArray(R.array.example_lib_note);
			String[] _formula = res.getStringArray(R.array.example_lib_formula);
			String[] _params = res.getStringArray(R.array.example_lib_params);
			String[] _mat_count = res.getStringArray(R.array.example_lib_mat_count);

			for(int i = 0; i < EXAMPLE_NUM; i++){
				writeTable(_category[i], _title[i], _note[i], _formula[i], _params[i], Integer.parseInt(_mat_count[i]));
			}
		}
		catch(Exception e) {}
		
	}
	
	
	/**
	 * Closes the connection opened in prepareLibrary; calls that use db after this fail and are
	 * swallowed by their own catch blocks.
	 */
	static void closeLibrary() {
		
		try {
			db.close();
		}
		catch(Exception e) {}
		
	}

	
	/**
	 * Inserts one formula row and stores its new _id in id, or -1 if the insert fails. When
	 * matCount is nonzero, it adds one matrix-table row per row of each staged matrix. The matrix
	 * loop takes its count from matrixCount3 and formulaMatrices rather than from matCount, so
	 * those must be staged before the call.
	 */
	private static void writeTable(String categoryValue, String titleValue, String noteValue,
			                       String formulaValue, String paramsValue, int matCount) {
	
		try {
			ContentValues values1 = new ContentValues();
			values1.put("CATEGORY", categoryValue);
			values1.put("TITLE", titleValue);
			values1.put("NOTE", noteValue);
			values1.put("FORMULA", formulaValue);
			values1.put("PARAMS", paramsValue);
			values1.put("MAT_COUNT", matCount);
		
			id = (int)db.insert(DB_TABLE, "", values1);
		
			if(matCount != 0) {
				for(int k = 0; k < matrixCount3; k++) {
					// Each matrix row is stored with its 1-based ROW_NO and the matrix's full
					// size. A 2-by-3 matrix in slot 0 gives two rows with MAT_IDX 0, ROW 2, COL 3
					// and ROW_NO 1 and 2, each filling ATTR1 to ATTR3 and DATA1 to DATA3.
					for(int i = 0; i < formulaMatrices[k].row; i++) {
						ContentValues values2 = new ContentValues();
						values2.put("ID", id);
						values2.put("MAT_IDX", k);
						values2.put("MAT_NAME", matName3[k]);
						values2.put("ROW", formulaMatrices[k].row);
						values2.put("COL", formulaMatrices[k].col);
						values2.put("ROW_NO", i + 1);
	
						for(int j = 0; j < formulaMatrices[k].col; j++) {
							int attr = formulaMatrices[k].elmt[i][j].kind;
							values2.put("ATTR" + Integer.toString(j + 1), attr);
		
							// Only the field that matches the attribute code is stored as text;
							// any other code leaves DATA empty, and readTable then fills only kind
							// for that element.
							if(attr == 202) {
								values2.put("DATA" + Integer.toString(j + 1), Double.toString(formulaMatrices[k].elmt[i][j].value));
							}
							else if(attr == 162) {
								values2.put("DATA" + Integer.toString(j + 1), Frac.toString(formulaMatrices[k].elmt[i][j].frac));
							}
							else if(attr == 163) {
								values2.put("DATA" + Integer.toString(j + 1), Cmplx.toString1(formulaMatrices[k].elmt[i][j].cmplx));
							}
							else if(attr == 16) {
								values2.put("DATA" + Integer.toString(j + 1), formulaMatrices[k].elmt[i][j].text);
							}
						}
						db.insert(MATRIX_TABLE, "", values2);
					}
				}
			}
		}
		catch(Exception e) {}
		
	}
	
	
	 /**
	  * Rewrites CATEGORY, TITLE, NOTE, FORMULA and MAT_COUNT of the row with _id itemId. PARAMS
	  * and that formula's rows in the matrix table are not changed. The row is matched by
	  * comparing _id with the number written as text.
	  */
	 private static void updateTable(int itemId, String categoryValue, String titleValue, String noteValue,
			                         String formulaValue, int matCount) {
		 
		 try {		 
			 ContentValues values = new ContentValues();
			 values.put("_id", itemId);
			 values.put("CATEGORY", categoryValue);
			 values.put("TITLE", titleValue);
			 values.put("NOTE", noteValue);
			 values.put("FORMULA", formulaValue);
			 values.put("MAT_COUNT", matCount);
			 db.update(DB_TABLE, values, "_id = '" + itemId + "'", null);
		 }
		 catch(Exception e) {}
		 
	 }
	
	
	/**
	 * Loads one formula into the current fields and, when it has matrices, rebuilds them into the
	 * staged arrays along with the variable names used in their text elements. If the row is
	 * missing, the thrown exception is caught here and every field keeps its earlier value.
	 */
	private static void readTable(int targetId) {
		
		try {
			Cursor cursor = db.query(DB_TABLE, new String[] {"_id", "CATEGORY", "TITLE", "NOTE", "FORMULA", "PARAMS", "MAT_COUNT"},
								"_id = '" + targetId + "'", null, null, null, null);
			
			if(cursor.getCount() == 0) {
				throw new Exception();
			}
		
			cursor.moveToFirst();
			id = cursor.getInt(0);
			category = cursor.getString(1);
			title = cursor.getString(2);
			note = cursor.getString(3);
			formula = cursor.getString(4);
			strParams = cursor.getString(5);
			matcount = cursor.getInt(6);
			cursor.close();

			// Matrix state is reset and reloaded only when the formula owns matrices; a formula
			// without them sets matrixCount3 to 0, so confirmInfo and updateFormula ignore the
			// matrices of a previously read formula.
			matrixCount3 = matcount;
			if(matcount != 0) {
			
				for(int i = 0; i < 8; i++) {
					for(int j = 0; j < 10; j++) {
						matvarName3[i][j] = "";
					}
					matVarCount[i] = 0;
					matName3[i] = "";
					formulaMatrices[i] = new Matrix();
				}
				tmpvn3 = 0;
				matvarExist3 = false;
				for(int i = 0; i < 10; i++) {
					tmpvarName3[i] = "";
				}
				
			
				int idx = -1;
				int col = 0;
			
				Cursor cursor1 = db.query(MATRIX_TABLE, new String[] {"ID", "MAT_IDX", "MAT_NAME", "ROW", "COL", "ROW_NO",
						"ATTR1", "DATA1", "ATTR2", "DATA2", "ATTR3", "DATA3", "ATTR4", "DATA4", "ATTR5", "DATA5",
						"ATTR6", "DATA6", "ATTR7", "DATA7", "ATTR8", "DATA8", "ATTR9", "DATA9"},
							"ID = '" + id + "'", null, null, null, "MAT_IDX, ROW_NO") ;
			
				// A formula that claims matrices but has no matrix rows ends the read here, after
				// the slots have already been cleared.
				if(cursor1.getCount() == 0) {
					throw new Exception();
				}				

				// Rows arrive ordered by MAT_IDX and then ROW_NO. A change of MAT_IDX starts a new
				// matrix sized from ROW and COL, and the rows that follow fill it. ROW_NO is
				// 1-based, so a row with MAT_IDX 1 and ROW_NO 3 fills row index 2 of
				// formulaMatrices[1].
				while(cursor1.moveToNext()) {
					if(idx != cursor1.getInt(1)) {
						idx = cursor1.getInt(1);
						matName3[idx] = cursor1.getString(2);
						int row = cursor1.getInt(3);
						col = cursor1.getInt(4);
						formulaMatrices[idx] = new Matrix(row, col);
					}
					int ii = cursor1.getInt(5) - 1;
				
					for(int jj = 0; jj < col; jj++) {
						int attr = cursor1.getInt(jj * 2 + 6);
						String data = cursor1.getString(jj * 2 + 7);
										
						// kind holds the attribute code; each branch below fills the field named by
						// the code from DATA and derives the other representations from it, so
						// every element ends with all of text, value, frac and cmplx set.
						formulaMatrices[idx].elmt[ii][jj].kind = attr;
					
						if(attr == 202) {
							double d = Double.parseDouble(data);
							formulaMatrices[idx].elmt[ii][jj].value = d;
							
							// If Parser.equivInt accepts d, the text and fraction use its long
							// form, so a stored 3.0 would show as "3" and become Frac(3).
							// Otherwise Double.toString gives the text, for example "0.5".
							if(Parser.equivInt(d)) {
								formulaMatrices[idx].elmt[ii][jj].text = Long.toString((long)d);
								formulaMatrices[idx].elmt[ii][jj].frac = new Frac((long)d);
							}
							else {
								formulaMatrices[idx].elmt[ii][jj].text = Double.toString(d);
								formulaMatrices[idx].elmt[ii][jj].frac = new Frac(d);
							}
							formulaMatrices[idx].elmt[ii][jj].cmplx = new Cmplx(d, 0.0);
						}
						else if(attr == 162) {
							// The fraction is parsed from DATA; value and the real part of cmplx
							// come from its double form.
							Frac f = new Frac(Frac.parseFrac(data));
							double d = Frac.toDouble(f);
							formulaMatrices[idx].elmt[ii][jj].frac.assign(f);
							formulaMatrices[idx].elmt[ii][jj].text = Frac.toString(f);
							formulaMatrices[idx].elmt[ii][jj].value = d;
							formulaMatrices[idx].elmt[ii][jj].cmplx = new Cmplx(d, 0.0);
						}
						else if(attr == 163) {
							// The complex number is parsed from DATA; value and the fraction use
							// only its real part x.
							Cmplx c = new Cmplx(Cmplx.parseCmplx(data));
							double d = c.x;
							formulaMatrices[idx].elmt[ii][jj].cmplx.assign(c);
							formulaMatrices[idx].elmt[ii][jj].text = Cmplx.toString1(c);
							formulaMatrices[idx].elmt[ii][jj].value = d;
							formulaMatrices[idx].elmt[ii][jj].frac = new Frac(d);
						}
						else if(attr == 16){
							// A text element keeps DATA as it is, and its numeric fields are set
							// to zero or empty.
							formulaMatrices[idx].elmt[ii][jj].text = data;
							formulaMatrices[idx].elmt[ii][jj].value = 0.0;
							formulaMatrices[idx].elmt[ii][jj].frac = new Frac();
							formulaMatrices[idx].elmt[ii][jj].cmplx = new Cmplx();
						}
					}
				}
				cursor1.close();
			
				// For each staged matrix, every text element is parsed with Main.parser, with "="
				// appended, and the distinct variable names reported in Parser.variable are
				// collected in tmpvarName3. tmpvn3 restarts at 0 for each matrix, so every matrix
				// keeps its own name list, and only 10 distinct names per matrix fit.
				for(int jj = 0; jj < matrixCount3; jj++) {
					tmpvn3 = 0;
					for(int i = 0; i < formulaMatrices[jj].row; i++) {
						for(int j = 0; j < formulaMatrices[jj].col; j++) {
							if(formulaMatrices[jj].elmt[i][j].kind == 16) {
								Main.parser.clear();
								Main.parser.parse(formulaMatrices[jj].elmt[i][j].text + "=");
								for(int k = 0; k < Parser.vn; k++) {
									boolean find = false;
									// Only the names already collected for this matrix are
									// compared.
									for(int kk = 0; kk < tmpvn3; kk++) {
										if(tmpvarName3[kk].equals(Parser.variable[k])) {
											matvarExist3 = true;
											find = true;
											break;
										}
									}
									if(!find) {
										matvarExist3 = true;
										tmpvarName3[tmpvn3] = Parser.variable[k];
										tmpvn3++;
									}
								}
							}
						}
					}
					
					// The count and names collected for matrix jj are copied into its own slot
					// before the next matrix reuses the scratch list.
					matVarCount[jj] = tmpvn3;
					System.arraycopy(tmpvarName3, 0, matvarName3[jj], 0, tmpvn3);
				}	
			}
		}
		catch(Exception e) {}
		
	}
	
	
	/**
	 * Deletes one formula row and, when its stored MAT_COUNT is nonzero, its matrix rows as well.
	 * MAT_COUNT is read before the delete, because the row is gone afterwards. For an id with no
	 * row, getInt on the empty cursor throws and the catch leaves both tables as they were.
	 */
	private static void deleteTable(int targetId) {
		
		try {
			Cursor cursor = db.query(DB_TABLE, new String[] {"_id", "MAT_COUNT"}, "_id = '" + targetId + "'", null, null, null, null);
			cursor.moveToFirst();
			matcount = cursor.getInt(1);
			cursor.close();
					
			db.delete(DB_TABLE, "_id = '" + targetId + "'", null);
			if(matcount != 0) {
				db.delete(MATRIX_TABLE, "ID = '" + targetId + "'", null);
			}
		}
		catch(Exception e) {}
		
	}
	
}
