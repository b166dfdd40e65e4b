package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.ViewGroup;

/**
 * Dialog-building helpers that show function and solver pickers and insert the
 * chosen entry into the input or a table cell.
 */
class Methods {
	/**
	 * This is read once, when the class is first used, so every dialog built here uses the Context
	 * that Main.context held at that moment.
	 */
	@SuppressLint("StaticFieldLeak")
	private static final Context context = Main.context;

	/**
	 * Shows the first function picker and inserts the chosen entry into the main input, or into
	 * the current table cell when Main.editTable is set.
	 */
	static void selectFunc1() {
		// Only modes 1, 3 and 4 load lists. Any other mode keeps the Main.funcLbl and Main.func
		// left by the previous picker, so the two arrays must stay index-aligned.
		if (Main.mode == 1) {
			Main.funcLbl = context.getResources().getStringArray(R.array.entries_func1n);
			Main.func = context.getResources().getStringArray(R.array.functions_func1n);
		} else if (Main.mode == 3) {
			Main.funcLbl = context.getResources().getStringArray(R.array.entries_func1c);
			Main.func = context.getResources().getStringArray(R.array.functions_func1c);
		} else if (Main.mode == 4) {
			Main.funcLbl = context.getResources().getStringArray(R.array.entries_func1m);
			Main.func = context.getResources().getStringArray(R.array.functions_func1m);
		}
		// The labels are HTML, so each one is rendered before it is listed. Item i in the dialog
		// inserts Main.func[i].
		final CharSequence[] items = new CharSequence[Main.funcLbl.length];
		for (int i = 0; i < Main.funcLbl.length; i++) {
			Main.htmlsource = Main.funcLbl[i];
			items[i] = Html.fromHtml(Main.htmlsource);
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
				.setIcon(0).setTitle(R.string.dialog_title_func1)
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (!Main.editTable) {
							doOnCond();
							// The caret is placed inside the inserted call. For "sin()",
							// moveLeft(1) puts it between the parentheses.
							if (Main.func[item].endsWith("()")) {
								Main.textMain.add(Main.func[item]);
								Main.textMain.moveLeft(1);
							} else if (Main.func[item].endsWith("(,)")) {
								Main.textMain.add(Main.func[item]);
								Main.textMain.moveLeft(2);
							} else if (Main.func[item].endsWith("))")) {
								Main.textMain.add(Main.func[item]);
								Main.textMain.moveLeft(2);
							} else
								Main.textMain.add(Main.func[item]);
						} else if (Main.curRow != 0) {
							// A cell already being edited gets the entry appended. The caret is
							// then moved back from the current selection start by the same amounts
							// as in the main input.
							if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
								if (Main.func[item].endsWith("()")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.append(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getSelectionStart() - 1);
								} else if (Main.func[item].endsWith("(,)")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.append(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getSelectionStart() - 2);
								} else
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.append(Main.func[item]);
							} else {
								// A cell not yet being edited has its text replaced by the entry.
								// The caret offset is counted from the end of the new text, for
								// example length 5 - 1 = 4 for "sin()".
								if (Main.func[item].endsWith("()")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setText(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getText().toString().length() - 1);
								} else if (Main.func[item].endsWith("(,)")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setText(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getText().toString().length() - 2);
								} else {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setText(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getText().toString().length());
								}
								// The flag is set only after the replace, so the next pick in this
								// cell appends instead of overwriting.
								Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
							}
						}
					}
				});
		// Main.dialogSelect holds the dialog that is currently open, replacing any earlier one.
		Main.dialogSelect = dialogBuilder.create();
		Main.dialogSelect.show();
		// The window size is set after show() so the dialog only takes the space its content
		// needs.
		Main.dialogSelect.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Works like selectFunc1, but uses a single fixed list. It also handles three-argument entries
	 * ending in "(,,)", where moveLeft(3) puts the caret before the first comma. There is no "))"
	 * case here.
	 */
	static void selectFunc2() {
		Main.funcLbl = context.getResources().getStringArray(R.array.entries_func2);
		Main.func = context.getResources().getStringArray(R.array.functions_func2);
		final CharSequence[] items = new CharSequence[Main.funcLbl.length];
		for (int i = 0; i < Main.funcLbl.length; i++) {
			Main.htmlsource = Main.funcLbl[i];
			items[i] = Html.fromHtml(Main.htmlsource);
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
				.setIcon(0).setTitle(R.string.dialog_title_func2)
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (!Main.editTable) {
							doOnCond();
							if (Main.func[item].endsWith("()")) {
								Main.textMain.add(Main.func[item]);
								Main.textMain.moveLeft(1);
							} else if (Main.func[item].endsWith("(,)")) {
								Main.textMain.add(Main.func[item]);
								Main.textMain.moveLeft(2);
							} else if (Main.func[item].endsWith("(,,)")) {
								Main.textMain.add(Main.func[item]);
								Main.textMain.moveLeft(3);
							} else
								Main.textMain.add(Main.func[item]);
						} else if (Main.curRow != 0) {
							if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
								if (Main.func[item].endsWith("()")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.append(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getSelectionStart() - 1);
								} else if (Main.func[item].endsWith("(,)")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.append(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getSelectionStart() - 2);
								} else if (Main.func[item].endsWith("(,,)")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.append(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getSelectionStart() - 3);
								} else
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.append(Main.func[item]);
							} else {
								if (Main.func[item].endsWith("()")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setText(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getText().toString().length() - 1);
								} else if (Main.func[item].endsWith("(,)")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setText(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getText().toString().length() - 2);
								} else if (Main.func[item].endsWith("(,,)")) {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setText(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getText().toString().length() - 3);
								} else {
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setText(Main.func[item]);
									Main.cell[Main.curRow - 1][Main.curCol - 1]
											.setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1]
													.getText().toString().length());
								}
								Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
							}
						}
					}
				});
		Main.dialogSelect = dialogBuilder.create();
		Main.dialogSelect.show();
		Main.dialogSelect.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Shows the solver list. Picking an entry either passes the current input to Solver or starts
	 * guided coefficient entry.
	 */
	static void selectSolver() {
		final String[] item;
		item = context.getResources().getStringArray(R.array.entries_solver);
		final CharSequence[] items = new CharSequence[item.length];
		for (int i = 0; i < item.length; i++) {
			items[i] = Html.fromHtml(item[i]);
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.dialog_title_solver)
				.setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						// The dialog index is 0-based, so item + 1 maps the first entry to case 1.
						switch (item + 1) {
						case 1:
							// If the input is neither empty nor the template prompt shown here, it
							// is treated as a typed equation and solved directly with keyentry
							// false. Otherwise guided entry starts and asks for each coefficient
							// in turn.
							if (!restoreChar(Main.textMain.getText().toString()).equals("") && !restoreChar(Main.textMain.getText().toString()).startsWith("ax\u00B2+bx+c=0")) {
								Solver.keyentry = false;
								Solver.selectSolver(1);
							} else {
								Solver.keyentry = true;
								// The coefficient labels double as prompts. The first one is shown
								// right after the template, as "a:".
								Main.coeff[0] = "a";
								Main.coeff[1] = "b";
								Main.coeff[2] = "c";
								// Main.ac() runs before the input is rewritten, so the template
								// and first prompt are written into a cleared state.
								Main.ac();
								Main.textMain.clear();
								Main.textMain.add("ax\u00B2+bx+c=0");
								Main.textMain.add("\n" + Main.coeff[0] + ":");
								Main.solver = true;
								Main.equType = 1;
								Main.varInput = true;
								Main.varCount = 0;
								// coeffNum is the number of values to collect. A quadratic needs
								// a, b and c, so it is 3.
								Main.coeffNum = 3;
							}
							break;
						case 2:
							if (!restoreChar(Main.textMain.getText().toString()).equals("") && !restoreChar(Main.textMain.getText().toString()).startsWith("ax\u00B3+bx\u00B2+cx+d=0")) {
								Solver.keyentry = false;
								Solver.selectSolver(2);
							} else {
								Solver.keyentry = true;
								Main.coeff[0] = "a";
								Main.coeff[1] = "b";
								Main.coeff[2] = "c";
								Main.coeff[3] = "d";
								Main.ac();
								Main.textMain.clear();
								Main.textMain.add("ax\u00B3+bx\u00B2+cx+d=0");
								Main.textMain.add("\n" + Main.coeff[0] + ":");
								Main.solver = true;
								Main.equType = 2;
								Main.varInput = true;
								Main.varCount = 0;
								// A cubic needs four values, a to d.
								Main.coeffNum = 4;
							}
							break;
						case 3:
							if (!restoreChar(Main.textMain.getText().toString()).equals("") && !restoreChar(Main.textMain.getText().toString()).startsWith("ax\u2074+bx\u00B3+cx\u00B2+dx+e=0")) {
								Solver.keyentry = false;
								Solver.selectSolver(3);
							} else {
								Solver.keyentry = true;
								Main.coeff[0] = "a";
								Main.coeff[1] = "b";
								Main.coeff[2] = "c";
								Main.coeff[3] = "d";
								Main.coeff[4] = "e";
								Main.ac();
								Main.textMain.clear();
								Main.textMain.add("ax\u2074+bx\u00B3+cx\u00B2+dx+e=0");
								Main.textMain.add("\n" + Main.coeff[0] + ":");
								Main.solver = true;
								Main.equType = 3;
								Main.varInput = true;
								Main.varCount = 0;
								// A quartic needs five values, a to e.
								Main.coeffNum = 5;
							}
							break;
						case 4:
							// The general polynomial has no template check. Any non-empty input
							// goes straight to Solver.
							if (!restoreChar(Main.textMain.getText().toString()).equals("")) {
								Solver.keyentry = false;
								Solver.selectSolver(4);
							} else {
								Solver.keyentry = true;
								Main.ac();
								Main.textMain
										.clear();
								Main.textMain
										.add("a\u2080x\u207F+a\u2081x\u207F\u207B\u00B9+...+a\u208E\u208B\u2081x+a\u208E=0");
								// The degree n is asked for first. No coefficient labels are set
								// here, and coeffNum is 6 for this type.
								Main.textMain.add("\nn:");
								Main.solver = true;
								Main.equType = 4;
								Main.varInput = true;
								Main.varCount = 0;
								Main.coeffNum = 6;
							}
							break;
						// The linear systems always start guided entry, whatever the input holds.
						case 5:
							Main.coeff[0] = "a\u2081";
							Main.coeff[1] = "b\u2081";
							Main.coeff[2] = "c\u2081";
							Main.coeff[3] = "a\u2082";
							Main.coeff[4] = "b\u2082";
							Main.coeff[5] = "c\u2082";
							Main.ac();
							Main.textMain.clear();
							Main.textMain.add("a\u2081x+b\u2081y=c\u2081");
							Main.textMain.add("\na\u2082x+b\u2082y=c\u2082");
							Main.textMain.add("\n" + Main.coeff[0] + ":");
							Main.solver = true;
							Main.equType = 5;
							Main.varInput = true;
							Main.varCount = 0;
							// Two equations with three values each (a, b, c) give 2 × 3 = 6.
							Main.coeffNum = 6;
							break;
						case 6:
							Main.coeff[0] = "a\u2081";
							Main.coeff[1] = "b\u2081";
							Main.coeff[2] = "c\u2081";
							Main.coeff[3] = "d\u2081";
							Main.coeff[4] = "a\u2082";
							Main.coeff[5] = "b\u2082";
							Main.coeff[6] = "c\u2082";
							Main.coeff[7] = "d\u2082";
							Main.coeff[8] = "a\u2083";
							Main.coeff[9] = "b\u2083";
							Main.coeff[10] = "c\u2083";
							Main.coeff[11] = "d\u2083";
							Main.ac();
							Main.textMain.clear();
							Main.textMain.add("a\u2081x+b\u2081y+c\u2081z=d\u2081");
							Main.textMain.add("\na\u2082x+b\u2082y+c\u2082z=d\u2082");
							Main.textMain.add("\na\u2083x+b\u2083y+c\u2083z=d\u2083");
							Main.textMain.add("\n" + Main.coeff[0] + ":");
							Main.solver = true;
							Main.equType = 6;
							Main.varInput = true;
							Main.varCount = 0;
							// Three equations with four values each give 3 × 4 = 12.
							Main.coeffNum = 12;
							break;
						case 7:
							Main.coeff[0] = "a\u2081";
							Main.coeff[1] = "b\u2081";
							Main.coeff[2] = "c\u2081";
							Main.coeff[3] = "d\u2081";
							Main.coeff[4] = "e\u2081";
							Main.coeff[5] = "a\u2082";
							Main.coeff[6] = "b\u2082";
							Main.coeff[7] = "c\u2082";
							Main.coeff[8] = "d\u2082";
							Main.coeff[9] = "e\u2082";
							Main.coeff[10] = "a\u2083";
							Main.coeff[11] = "b\u2083";
							Main.coeff[12] = "c\u2083";
							Main.coeff[13] = "d\u2083";
							Main.coeff[14] = "e\u2083";
							Main.coeff[15] = "a\u2084";
							Main.coeff[16] = "b\u2084";
							Main.coeff[17] = "c\u2084";
							Main.coeff[18] = "d\u2084";
							Main.coeff[19] = "e\u2084";
							Main.ac();
							Main.textMain.clear();
							Main.textMain
									.add("a\u2081x\u2081+b\u2081x\u2082+c\u2081x\u2083+d\u2081x\u2084=e\u2081");
							// Only the first and last of the four rows are shown, with this line
							// standing in for the rows between.
							Main.textMain
									.add("\n  :   :   :   :");
							Main.textMain
									.add("\na\u2084x\u2081+b\u2084x\u2082+c\u2084x\u2083+d\u2084x\u2084=e\u2084");
							Main.textMain.add("\n" + Main.coeff[0] + ":");
							Main.solver = true;
							Main.equType = 7;
							Main.varInput = true;
							Main.varCount = 0;
							// Four equations with five values each give 4 × 5 = 20. Main.coeff
							// must hold at least 20 entries.
							Main.coeffNum = 20;
							break;
						// The remaining solvers are fully handled by Solver.selectSolver with the
						// same 1-based number.
						case 8:
							Solver.selectSolver(8);
							break;
						case 9:
							Solver.selectSolver(9);
							break;
						case 10:
							Solver.selectSolver(10);
							break;
						case 11:
							Solver.selectSolver(11);
							break;
						case 12:
							Solver.selectSolver(12);
							break;
						case 13:
							Solver.selectSolver(13);
							break;
						case 14:
							Solver.selectSolver(14);
							break;
						case 15:
							Solver.selectSolver(15);
							break;
						case 16:
							Solver.selectSolver(16);
							break;
						case 17:
							Solver.selectSolver(17);
							break;
						case 18:
							Solver.selectSolver(18);
							break;
						case 19:
							Solver.selectSolver(19);
							break;
						case 20:
							Solver.selectSolver(20);
							break;
						}
					}
				});
		Main.dialogSelect = dialogBuilder.create();
		Main.dialogSelect.show();
		Main.dialogSelect.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

}
