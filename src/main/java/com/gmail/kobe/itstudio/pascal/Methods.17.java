package com.gmail.kobe.itstudio.pascal;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;

class Methods {

	@SuppressLint("StaticFieldLeak")
	private static final Context context = Main.context;

	static void dialogRecallResultHistory() {
		int i;
		try {
			// walk the ring buffer backwards from the newest entry
			i = Main.hptr;
			// The newest entry sits one slot before Main.hptr, so the walk starts there; from slot
			// 0 it wraps to 29, the last slot of the 30-entry ring.
			i = (i == 0) ? 29 : i - 1;
			// History index k counts from newest to oldest: with hptr 5, k=0 reads slot 4, k=4
			// reads slot 0, k=5 reads slot 29.
			for (int k = 0; k < 30; k++) {
				Main.history1[k] = Main.ringBuff1[i];
				// The visible label is numbered from 1, so the dialog item at position k shows
				// "(k+1)" before the stored text.
				Main.history2[k] = Html.fromHtml("(" + Integer.toString(k + 1) + ")　" + Main.ringBuff2[i]);
				Main.hexecParams[k].assign(Main.ringBuff3[i]);
				Main.attrHistory[k] = Main.attrRingBuff[i];
				Main.dmsHistory[k].assign(Main.dmsRingBuff[i]);
				Main.fracHistory[k].assign(Main.fracRingBuff[i]);
				Main.cmplxHistory[k].assign(Main.cmplxRingBuff[i]);
				// A new Matrix is built from the ring entry, so later changes to the history copy
				// do not reach the ring buffer.
				Main.matrixHistory[k] = new Matrix(Main.matrixRingBuff[i]);
				i = (i == 0) ? 29 : i - 1;
			}
		} catch (Exception e) {
			// Any failure while copying leaves the history half filled, so the dialog is not shown
			// at all.
			Main.unexpectedError();
			return;
		}

		// The selected list position is passed back as item, which indexes the history arrays
		// filled above in the same newest-first order.
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setIcon(0)
				.setTitle(R.string.dialog_title_result_history).setNegativeButton(R.string.dialog_cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).setItems(Main.history2, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						try {
							String buff;
							String buff1;
							if (!Main.editTable) {
								// Entries reading "0", "0.0" or empty are treated as nothing to
								// recall and only clear recalledBuffer.
								if (!Main.history1[item].equals("0") && !Main.history1[item].equals("0.0") && !Main.history1[item].equals("")) {
									Main.attrResult = Main.attrHistory[item];
									Main.wordorg = Main.hexecParams[item].eword;
									// Both top bits of attrResult set marks a plain number; the
									// exact values 0xa1, 0xa2, 0xa3 and 0x81 select the other
									// kinds tested below.
									if ((Main.attrResult & 0xc0) == 0xc0) {
										Main.preciseBuff = Main.history1[item];
										Main.recalledBuffer = Main.formatData2(Main.preciseBuff);
									} else if (Main.attrResult == 0xa1) {
										// A 0xa1 value is kept as Dms only in mode 1; modes 3 and
										// 4 turn it into degrees and mode 2 rounds it to a whole
										// number with no precise copy.
										if (Main.mode == 1) {
											Main.dmsBuff.assign(Main.dmsHistory[item]);
											Main.recalledBuffer = Dms.toString(Main.dmsHistory[item]);
										} else if ((Main.mode == 3) || (Main.mode == 4)) {
											Main.preciseBuff = Double.toString(Dms.toDegree(Main.dmsHistory[item]));
											Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsHistory[item])));
										} else if (Main.mode == 2) {
											Main.preciseBuff = "";
											Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Dms.toDegree(Main.dmsHistory[item]))));
										}
									} else if (Main.attrResult == 0xa2) {
										// A fraction stays a fraction in modes 1 and 4, becomes a
										// double in mode 3 and is rounded in mode 2.
										if ((Main.mode == 1) || (Main.mode == 4)) {
											Main.fracBuff.assign(Main.fracHistory[item]);
											Main.recalledBuffer = Frac.toEditFormat(Main.fracHistory[item]);
										} else if (Main.mode == 3) {
											Main.preciseBuff = Double.toString(Frac.toDouble(Main.fracHistory[item]));
											Main.recalledBuffer = Main.formatData2(Double.toString(Frac.toDouble(Main.fracHistory[item])));
										} else if (Main.mode == 2) {
											Main.preciseBuff = "";
											Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Frac.toDouble(Main.fracHistory[item]))));
										}
									} else if (Main.attrResult == 0xa3) {
										// VALID_answer is cleared while the complex text is built
										// and put back afterwards, so its saved value still
										// decides below whether the display is replaced.
										boolean validAnswerSaved = Main.VALID_answer;
										Main.VALID_answer = false;
										Main.cmplxBuff.assign(Main.cmplxHistory[item]);
										buff = restoreChar(Main.textMain.getText().toString());
										if (!Main.varInput) {
											// With no earlier recall, the text around the cursor
											// decides whether parentheses are added: after "(" or
											// "," inside an existing pair none are added, after an
											// open "(" only the closing one is added, otherwise
											// the value is wrapped in "( )".
											if (Main.recalledBufferPrev.equals("")) {
												// The cursor position must not exceed the restored
												// text length, or substring throws and the catch
												// below reports an unexpected error.
												buff1 = buff.substring(0, Main.textMain.getCursor());
												if (buff.endsWith("()") && buff1.endsWith("(")) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]);
												} else if (buff.endsWith("(") && buff1.endsWith("(")) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]) + ")";
												} else if (buff.endsWith(")") && buff1.endsWith("(")) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]);
												} else if (buff.endsWith(")") && buff1.endsWith(",")) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]);
												} else {
													Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxHistory[item]) + ")";
												}
											} else {
												// After an earlier recall, buff1 is the text
												// following the first occurrence of that recalled
												// string, and the same bracket rules are applied
												// around it.
												buff1 = buff.substring(buff.indexOf(Main.recalledBufferPrev) + Main.recalledBufferPrev.length());
												if (buff.endsWith("(" + Main.recalledBufferPrev + ")")) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]);
												} else if (buff.endsWith("(" + Main.recalledBufferPrev + buff1) && buff1.startsWith(",")) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]);
												} else if (buff.endsWith("," + Main.recalledBufferPrev + buff1) && buff1.startsWith(",")) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]);
												} else if (buff.endsWith("," + Main.recalledBufferPrev + buff1) && buff1.startsWith(")")) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]);
												} else if (buff.endsWith("(" + Main.recalledBufferPrev)) {
													Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]) + ")";
												} else {
													Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxHistory[item]) + ")";
												}
											}
										} else {
											Main.recalledBuffer = Cmplx.toString(Main.cmplxHistory[item]);
										}
										Main.VALID_answer = validAnswerSaved;
									} else if (Main.attrResult == 0x81) {
										Main.recalledBuffer = Main.history1[item].replace(" ", "");
										// A valid answer on screen means a new formula starts, so
										// the matrix name count restarts at the first slot.
										if (Main.VALID_answer) {
											Main.matrixCount1 = 0;
										}
										Main.matrixCount1++;
										// The stored matrix text is taken to be wrapped in one
										// character on each side, and the name is what lies
										// between them.
										Main.matName[Main.matrixCount1 - 1] = Main.recalledBuffer.substring(1, Main.recalledBuffer.length() - 1);
										Main.matrices[Main.matrixCount1 - 1] = new Matrix(Main.matrixHistory[item]);
									}
									// With a valid answer on screen, the recalled value replaces
									// the whole formula and becomes token 0 so the full precision
									// is used rather than the displayed text.
									if (Main.VALID_answer) {
										if (!Main.error) {
											Main.textMain.clear();
											Main.parser.clear();
											Main.parser.clearPtoken();
											Main.textMain.add(Main.recalledBuffer);
											Main.recalledBufferPrev = Main.recalledBuffer;
											Main.VALID_answer = false;
											if ((Main.attrResult & 0xc0) == 0xc0) {
												// Values containing "∞" keep the parsed token
												// instead of the precise string.
												if (!Main.preciseBuff.contains("∞")) {
													Parser.ptoken[0] = Main.preciseBuff;
												}
											} else if (Main.attrResult == 0xa1) {
												if (Main.mode == 1) {
													Parser.ptoken[0] = Double.toString(Main.dmsBuff.degree);
												} else {
													Parser.ptoken[0] = Main.preciseBuff;
												}
											} else if (Main.attrResult == 0xa2) {
												if (Main.mode != 1) {
													Parser.ptoken[0] = Main.preciseBuff;
												}
											} else if (Main.attrResult == 0xa3) {
												if (!Cmplx.isInfinity(Main.cmplxBuff)) {
													// Token slots 1 and 3 take the parts of the complex
													// value: the imaginary part alone when the real part
													// is 0, else real part and absolute imaginary part,
													// or modulus and argument outside coord 1.
													if ((Main.coord == 1) && (Cmplx.Re(Main.cmplxBuff) == 0)) {
														Parser.ptoken[1] = Double.toString(Cmplx.Im(Main.cmplxBuff));
													} else if ((Main.coord == 1) && (Cmplx.Re(Main.cmplxBuff) != 0)) {
														Parser.ptoken[1] = Double.toString(Cmplx.Re(Main.cmplxBuff));
														Parser.ptoken[3] = Double.toString(Math.abs(Cmplx.Im(Main.cmplxBuff)));
													} else {
														Parser.ptoken[1] = Double.toString(Cmplx.abs(Main.cmplxBuff));
														Parser.ptoken[3] = Double.toString(Cmplx.arg(Main.cmplxBuff));
													}
												}
											} else if (Main.attrResult == 0x81) {//DO NOTHING
											}
											Main.preciseBuff = "";
										} else {
											// On error, commas are removed and the recalled text
											// is shown in red followed by "Error.", with the
											// cursor after it.
											Main.errorItem = Main.recalledBuffer;
											Main.errorItem = Main.errorItem.replace(",", "");
											Main.formulaBuff = Main.errorItem;
											Main.errorPos = 0;
											Main.textMain.clear();
											Main.textMain.append(Html.fromHtml("<font color =\"red\">" + Main.errorItem + "</font>"));
											Main.textMain.add("\nError.");
											Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
										}
									} else if (!Main.error) {
										// Otherwise the value is appended and the whole text
										// reparsed, then the precise value is written over the
										// token that the recall produced.
										if (!Main.varInput) {
											Main.textMain.add(Main.recalledBuffer);
											buff = restoreChar(Main.textMain.getText().toString());
											Main.parser.clear();
											Main.parser.parse(buff);
											if ((Main.attrResult & 0xc0) == 0xc0) {
												if (!Main.preciseBuff.contains("∞")) {
													// The search runs from the last token backwards so
													// the newest numeric token, the one just appended,
													// receives the precise value.
													for (
															int j = Parser.tn;
															j >= 0;
															j--) {
														if ((Parser.attr[j] & 0xc0) == 0xc0) {
															Parser.ptoken[j] = Main.preciseBuff;
															break;
														}
													}
												}
											} else if (Main.attrResult == 0xa1) {
												if (Main.mode == 1) {
													Parser.ptoken[Parser.tn] = Double.toString(Main.dmsBuff.degree);
												} else {
													Parser.ptoken[Parser.tn] = Main.preciseBuff;
												}
											} else if (Main.attrResult == 0xa2) {
												if (Main.mode != 1) {
													Parser.ptoken[Parser.tn] = Main.preciseBuff;
												}
											} else if (Main.attrResult == 0xa3) {
												if (!Cmplx.isInfinity(Main.cmplxBuff)) {
													// The offsets from Parser.tn reach back over the
													// tokens of the appended complex text; the tn checks
													// keep the index from going below 0.
													if ((Main.coord == 1) && (Cmplx.Re(Main.cmplxBuff) == 0) && (Parser.tn >= 4)) {
														Parser.ptoken[Parser.tn - 4] = Double.toString(Cmplx.Im(Main.cmplxBuff));
													} else if ((Main.coord == 1) && (Cmplx.Re(Main.cmplxBuff) != 0) && (Parser.tn >= 6)) {
														Parser.ptoken[Parser.tn - 6] = Double.toString(Cmplx.Re(Main.cmplxBuff));
														Parser.ptoken[Parser.tn - 4] = Double.toString(Math.abs(Cmplx.Im(Main.cmplxBuff)));
													} else if ((Main.coord == 2) && (Parser.tn >= 4)) {
														Parser.ptoken[Parser.tn - 4] = Double.toString(Cmplx.abs(Main.cmplxBuff));
														Parser.ptoken[Parser.tn - 2] = Double.toString(Cmplx.arg(Main.cmplxBuff));
													}
												}
											} else if (Main.attrResult == 0x81) {
											}
											Main.preciseBuff = "";
										} else if (Main.attrResult == 0xa1) {
											Main.textMain.add(Main.recalledBuffer);
											Main.preciseBuff = Double.toString(Main.dmsBuff.degree);
										} else if (Main.attrResult == 0xa3) {
											Main.textMain.add(Main.recalledBuffer);
											Main.preciseBuff = Cmplx.toStringPrecise(Main.cmplxBuff);
										} else {
											Main.textMain.add(Main.recalledBuffer);
										}
									} else {
										Main.errorItem = Main.recalledBuffer;
										Main.errorItem = Main.errorItem.replace(",", "");
										Main.textMain.add(Main.errorItem);
										Main.formulaBuff = restoreChar(Main.textMain.getText().toString());
										// errorPos is the first occurrence of the error text, so
										// the same text appearing earlier in the formula would
										// move the highlight and cursor there.
										Main.errorPos = Main.formulaBuff.indexOf(Main.errorItem);
										Main.textMain.clear();
										Main.textMain.append(Html.fromHtml(Main.formulaBuff.replace(Main.errorItem, "<font color =\"red\">" + Main.errorItem + "</font>")));
										Main.textMain.add("\nError.");
										Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
									}
									// The recalled answer is tagged with the radix in use now.
									Main.radixAns = Main.radix;
								} else {
									Main.recalledBuffer = "";
								}
							} else if (!Main.history1[item].equals("0") && !Main.history1[item].equals("0.0") && !Main.history1[item].equals("")) {
								// Row 0 selects no cell, so nothing is recalled into the table;
								// curRow and curCol are 1-based.
								if (Main.curRow != 0) {
									Main.attrResult = Main.attrHistory[item];
									if (Main.attrResult != 0x81) {
										if ((Main.attrResult & 0xc0) == 0xc0) {
											Main.recalledBuffer = Main.formatData2(Main.history1[item]);
											// A cell already being edited gets the value appended;
											// otherwise its text is replaced, the cursor moved to
											// the end and the cell marked as editing.
											if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
												Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
											} else {
												Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
												Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
												Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
												Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
											}
											// The buffers use buffRow and buffCol, not curRow and
											// curCol, so they must point at the same cell for the
											// stored value to match the display.
											Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
											// history1 must parse as a double here; a failure is
											// caught and reported as an unexpected error.
											double d = Double.parseDouble(Main.history1[item]);
											Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
											Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
											Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
											// Plain numbers and 0xa1 values are both stored under
											// kind 0xca, so the degree form is lost in the cell.
											Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0xca;
										} else if (Main.attrResult == 0xa1) {
											Main.recalledBuffer = Main.formatData2(Main.history1[item]);
											if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
												Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
											} else {
												Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
												Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
												Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
												Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
											}
											Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
											double d = Double.parseDouble(Main.history1[item]);
											Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
											Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
											Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
											Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0xca;
										} else if (Main.attrResult == 0xa2) {
											Main.recalledBuffer = Frac.toEditFormat(Main.fracHistory[item]);
											if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
												Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
											} else {
												Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
												Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
												Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
												Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
											}
											Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
											double d = Double.parseDouble(Main.history1[item]);
											Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
											Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(Main.fracHistory[item]);
											Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
											Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0xa2;
										} else if (Main.attrResult == 0xa3) {
											Main.recalledBuffer = Cmplx.toString1(Main.cmplxHistory[item]);
											if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
												Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
											} else {
												Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
												Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
												Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
												Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
											}
											Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
											// A complex cell keeps only the real part in the
											// double and fraction buffers; the full value goes to
											// cellBuff4.
											double d = Main.cmplxHistory[item].x;
											Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
											Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
											Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(Main.cmplxHistory[item]);
											Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0xa3;
										}
									}
								}
							} else {
								Main.recalledBuffer = "";
							}
						} catch (Exception e) {
							Main.unexpectedError();
						}
					}
				});
		Main.dialogList = dialogBuilder.create();
		Main.dialogList.show();
		// The size is set after show, once the dialog has its window.
		Main.dialogList.getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
	}
}
