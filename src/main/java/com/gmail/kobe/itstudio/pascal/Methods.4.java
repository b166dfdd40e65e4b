package com.gmail.kobe.itstudio.pascal;

import android.text.Html;
import java.math.BigInteger;

/*
 * Routines that switch the calculator between its modes and update the mode labels
 * and graph indicators.
 */
class Methods
{
	/**
	 * Enters logic mode with the base, word size and display format saved in the rsv fields; does
	 * nothing while an error is shown.
	 */
	static void toLogicalMode() {
		if (!Main.error)
		{
			Main.textMain.clear();
			Main.ac();

			Main.mode = 2;
			Main.radix = Main.radixrsv;
			Main.radixAns = Main.radixrsv;
			Main.word = Main.wordrsv;
			Main.fse = Main.fsersv;
			Main.setupWordAttr();

			// Any radix other than 2, 8, 10 or 16 leaves the base keys and label as they were.
			switch (Main.radix)
			{
			case 2:
				Methods.setupBin();
				Main.textSub3.setText("BIN");
				break;
			case 8:
				Methods.setupOct();
				Main.textSub3.setText("OCT");
				break;
			case 10:
				Methods.setupDec();
				Main.textSub3.setText("DEC");
				break;
			case 16:
				Methods.setupHex();
				Main.textSub3.setText("HEX");
				break;
			}
			Main.measureDisplay();

			Main.textSub2.setText(Main.wordStr);
			Main.textSub4.setText("LOGIC");

			// The graph label shows G2(n) and G3(n) for whichever of the 2D and 3D indexes is
			// non-zero, or a single space when both are zero.
			String str = " ";

			if (Graph2D.index2D == 0)
			{
				if (Graph3D.index3D == 0)
				{
					str = " ";
				}
				else str = "G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			else
			{
				if (Graph3D.index3D == 0)
				{
					str = "G2(" + Integer.toString(Graph2D.index2D) + ")";
				}
				else str = "G2(" + Integer.toString(Graph2D.index2D) + ")G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			Main.textSub5.setText(str);
		}
	}

	/**
	 * Leaves complex, matrix or logic mode and returns to normal decimal mode; in complex and
	 * logic modes nothing happens while an error is shown.
	 */
	static void toNormalMode()
	{
		if (Main.alpha) resetAlpha();

		if (Main.mode == 3)
		{
			if (!Main.error)
			{
				String buff = Methods.restoreChar(Main.textMain.getText().toString());

				if (!buff.equals(""))
				{
					// A shown answer is always cleared on leaving this mode; a typed expression is
					// kept unless it holds complex parts.
					if (!Main.VALID_answer)
					{
						boolean complex = false;

						Main.parser.clear();
						Main.parser.parse(buff + "=");

						// Stops before the last token, which is the "=" appended for parsing.
						for (int i = 0; i < Parser.tn - 1; i++)
						{
							// An expression that uses complex notation or complex-only functions
							// cannot be kept in normal mode, so the entry is cleared.
							if (Parser.token[i].equals("i") && Parser.attr[i] == 0x09 ||
								Parser.token[i].equals("\u2220"))
							{
								complex = true;
								break;
							}
							if (Parser.attr[i] == 0x09 &&
								(Parser.token[i].equals("conj") ||
								Parser.token[i].equals("arg") ||
								Parser.token[i].equals("Re") ||
								Parser.token[i].equals("Im")))
							{
								complex = true;
								break;
							}
						}
						if (complex)
						{
							Main.textMain.clear();
							Main.ac();
						}
					}
					else
					{
						Main.textMain.clear();
						Main.ac();
					}
				}
				else if (buff.equals(""))
				{
					Main.ac();
				}
				Main.mode = 1;
				Main.radix = 10;
				Main.radixAns = 10;
				Main.fse = Main.fsersv;
				Methods.setupNormal();

				Main.textSub2.setText(Main.drg);
				Main.textSub3.setText(Main.fse);
				Main.textSub4.setText("NORM");

				String str = " ";

				if (Graph2D.index2D == 0)
				{
					if (Graph3D.index3D == 0)
					{
						str = " ";
					}
					else str = "G3(" + Integer.toString(Graph3D.index3D) + ")";
				}
				else
				{
					if (Graph3D.index3D == 0)
					{
						str = "G2(" + Integer.toString(Graph2D.index2D) + ")";
					}
					else str = "G2(" + Integer.toString(Graph2D.index2D) + ")G3(" + Integer.toString(Graph3D.index3D) + ")";
				}
				Main.textSub5.setText(str);
			}
		}
		else if (Main.mode == 4)
		{
			Main.mode = 1;
			Main.radix = 10;
			Main.radixAns = 10;
			Main.fse = Main.fsersv;
			Methods.setupNormal();

			Main.textSub2.setText(Main.drg);
			Main.textSub3.setText(Main.fse);
			Main.textSub4.setText("NORM");

			String str = " ";

			if (Graph2D.index2D == 0)
			{
				if (Graph3D.index3D == 0)
				{
					str = " ";
				}
				else str = "G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			else
			{
				if (Graph3D.index3D == 0)
				{
					str = "G2(" + Integer.toString(Graph2D.index2D) + ")";
				}
				else str = "G2(" + Integer.toString(Graph2D.index2D) + ")G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			Main.textSub5.setText(str);
		}
		else if (Main.mode == 2)
		{
			if (!Main.error)
			{
				StringBuilder buff = new StringBuilder(Methods.restoreChar(Main.textMain.getText().toString()));

				if (!buff.toString().equals(""))
				{
					// A shown answer is cleared instead of being converted to decimal.
					if (Main.VALID_answer)
					{
						Main.textMain.clear();
						Main.ac();

						Main.mode = 1;
						Main.radixrsv = Main.radix;
						Main.radix = 10;
						Main.radixAns = 10;
						Main.fse = Main.fsersv;
						Main.setupWordAttr();
						Methods.setupNormal();
						Main.measureDisplay();

						Main.textSub2.setText(Main.drg);
						Main.textSub3.setText(Main.fse);
						Main.textSub4.setText("NORM");
					}
					else
					{
						// In decimal the typed text needs no conversion and is carried over
						// unchanged.
						if (Main.radix == 10)
						{
							Main.mode = 1;
							Main.radixrsv = Main.radix;
							Main.radix = 10;
							Main.radixAns = 10;
							Main.fse = Main.fsersv;
							Main.setupWordAttr();
							Methods.setupNormal();
							Main.measureDisplay();

							Main.textSub2.setText(Main.drg);
							Main.textSub3.setText(Main.fse);
							Main.textSub4.setText("NORM");
						}
						else
						{
							// Copies of radix and radixAns let the error path restore them.
							int radix = Main.radix;
							int radixAns = Main.radixAns;

							boolean converted = true;

							String formulaBuffer = buff.toString();

							Main.formulaBuff = formulaBuffer;

							if (!buff.toString().equals(""))
							{
								Main.parser.clear();
								Main.parser.parse(buff + "=");

								buff = new StringBuilder();

								for (int i = 0; i < Parser.tn - 1; i++)
								{
									if (Parser.attr[i] == 0xc1)
									{
										converted = false;
									}
									else if ((Parser.attr[i] & 0xc0) == 0xc0 && Parser.attr[i] != 0xc1 ||
										(Parser.attr[i]) == 0xa1 || Parser.attr[i] == 0xa2)
									{
										try
										{
											// Values are read as unsigned numbers of the word size and written back as signed decimals
											switch (Main.word)
											{
											case 8:
											{
												// With an 8-bit word a token is read as unsigned and
												// reinterpreted as two's complement: hex "FF" gives
												// 255, written back as 255 - 256 = -1, while "7F"
												// stays 127; anything over 255 fails the conversion.
												long lv = Long.parseLong(Parser.token[i], radix);
												if (lv >= 0 && lv <= 127)
												{
													Parser.token[i] = Long.toString(lv);
												}
												else if (lv > 127 && lv <= 255)
												{
													Parser.token[i] = Long.toString(lv - 256);
												}
												else converted = false;
												break;
											}
											case 16:
											{
												// Same rule for 16 bits: "8000" in hex is 32768 and
												// becomes 32768 - 65536 = -32768; values over 65535
												// fail.
												long lv = Long.parseLong(Parser.token[i], radix);
												if (lv >= 0 && lv <= 32767)
												{
													Parser.token[i] = Long.toString(lv);
												}
												else if (lv > 32767 && lv <= 65535)
												{
													Parser.token[i] = Long.toString(lv - 65536);
												}
												else converted = false;
												break;
											}
											case 32:
											{
												// Same rule for 32 bits, using long so the unsigned
												// range up to 4294967295 fits: "FFFFFFFF" gives
												// 4294967295 - 4294967296 = -1.
												long lv = Long.parseLong(Parser.token[i], radix);
												if (lv >= 0 && lv <= 2147483647)
												{
													Parser.token[i] = Long.toString(lv);
												}
												else if (lv > 2147483647 && lv <= 4294967295L)
												{
													Parser.token[i] = Long.toString(lv - 4294967296L);
												}
												else converted = false;
												break;
											}
											case 64:
											{
												// A 64-bit unsigned value can exceed long, so it is
												// parsed as BigInteger and its sign is decided from
												// the digit count and leading digit rather than from
												// its size.
												BigInteger bv = new BigInteger(Parser.token[i], radix);
												if (radix == 16)
												{
													// Sixteen hex digits with a leading digit of 8 or
													// more have the top bit set, so Parser.ADJUST_LONG
													// is subtracted to get the signed value; shorter
													// tokens already fit in a long.
													if (Parser.token[i].length() == 16 && Integer.parseInt(Parser.token[i].substring(0, 1), 16) >= 8)
													{
														Parser.token[i] = Long.toString(Long.parseLong(bv.subtract(Parser.ADJUST_LONG).toString()));
													}
													else if (Parser.token[i].length() == 16 && Integer.parseInt(Parser.token[i].substring(0, 1), 16) < 8 ||
														Parser.token[i].length() < 16)
													{
														Parser.token[i] = Long.toString(Long.parseLong(Parser.token[i], 16));
													}
													else converted = false;
												}
												else if (radix == 8)
												{
													// Twenty-two octal digits hold 64 bits only when the
													// leading digit is 1, which is the top bit; any
													// longer token, or one of 22 digits led by another
													// digit, fails.
													if (Parser.token[i].length() == 22 && Integer.parseInt(Parser.token[i].substring(0, 1), 8) == 1)
													{
														Parser.token[i] = Long.toString(Long.parseLong(bv.subtract(Parser.ADJUST_LONG).toString()));
													}
													else if (Parser.token[i].length() < 22)
													{
														Parser.token[i] = Long.toString(Long.parseLong(Parser.token[i], 8));
													}
													else converted = false;
												}
												else if (radix == 2)
												{
													// Sixty-four binary digits led by a 1 have the top
													// bit set; a token longer than 64 digits fails.
													if (Parser.token[i].length() == 64 && Integer.parseInt(Parser.token[i].substring(0, 1), 2) == 1)
													{
														Parser.token[i] = Long.toString(Long.parseLong(bv.subtract(Parser.ADJUST_LONG).toString()));
													}
													else if (Parser.token[i].length() < 64)
													{
														Parser.token[i] = Long.toString(Long.parseLong(Parser.token[i], 2));
													}
													else converted = false;
												}
												break;
											}
											}
										}
										catch (Exception e) { converted = false; }
									}
									// Stops at the first token that could not be converted and
									// keeps it so the error display can mark it.
									if (converted == false)
									{
										Main.errorItem = Parser.token[i];
										break;
									}
									// This character is kept only between two tokens of attribute
									// 0xc1 and dropped everywhere else.
									if (Parser.token[i].equals("\uff65"))
									{
										// The i + 1 read stays in range because the loop ends
										// before the last token, the "=" appended for parsing.
										if (i > 0 && Parser.attr[i - 1] == 0xc1 && Parser.attr[i + 1] == 0xc1)
										{
											buff.append(Parser.token[i]);
										}
									}
									else
									{
										buff.append(Parser.token[i]);
									}
								}
							}
							if (converted == false)
							{
								Main.error = true;
								// Only the first place the failing text appears is marked by
								// errorPos, although replace below colours every occurrence of it.
								Main.errorPos = Main.formulaBuff.indexOf(Main.errorItem);

								Main.textMain.clear();
								Main.textMain.append(Html.fromHtml(formulaBuffer.replace(Main.errorItem, "<font color =\"red\">" + Main.errorItem + "</font>")));
								Main.textMain.add("\nError.");
								Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());

								// On failure the mode is left at 2 and the radix values taken
								// before parsing are put back, so the user stays in the base they
								// were typing in.
								Main.radix = radix;
								Main.radixAns = radixAns;
								Main.fse = Main.fsersv;
							}
							else
							{
								Main.textMain.clear();
								Main.textMain.add(buff.toString());
								Main.mode = 1;
								// Keeps the current base in radixrsv so that toLogicalMode can
								// return to it.
								Main.radixrsv = Main.radix;
								Main.radix = 10;
								Main.radixAns = 10;
								Main.fse = Main.fsersv;
								Main.setupWordAttr();
								Methods.setupNormal();

								Main.textSub2.setText(Main.drg);
								Main.textSub3.setText(Main.fse);
								Main.textSub4.setText("NORM");
							}
						}
					}
				}
				else if (buff.toString().equals(""))
				{
					Main.ac();

					Main.mode = 1;
					Main.radixrsv = Main.radix;
					Main.radix = 10;
					Main.radixAns = 10;
					Main.fse = Main.fsersv;
					Main.setupWordAttr();
					Methods.setupNormal();
					Main.measureDisplay();

					Main.textSub2.setText(Main.drg);
					Main.textSub3.setText(Main.fse);
					Main.textSub4.setText("NORM");

					String str = " ";

					if (Graph2D.index2D == 0)
					{
						if (Graph3D.index3D == 0)
						{
							str = " ";
						}
						else str = "G3(" + Integer.toString(Graph3D.index3D) + ")";
					}
					else
					{
						if (Graph3D.index3D == 0)
						{
							str = "G2(" + Integer.toString(Graph2D.index2D) + ")";
						}
						else str = "G2(" + Integer.toString(Graph2D.index2D) + ")G3(" + Integer.toString(Graph3D.index3D) + ")";
					}
					Main.textSub5.setText(str);
				}
			}
		}
	}

	/**
	 * Enters complex mode, clearing the entry if it holds a token of attribute 0xa1 or 0xa2 or if
	 * it is an answer.
	 */
	static void toComplexMode()
	{
		if (!Main.error)
		{
			if (Main.alpha) resetAlpha();

			String buff = Methods.restoreChar(Main.textMain.getText().toString());
			if (!buff.equals(""))
			{
				if (!Main.VALID_answer)
				{
					Main.parser.parse(buff + "=");
					for (int i = 0; i < Parser.tn - 1; i++)
					{
						if (Parser.attr[i] == 0xa1 || Parser.attr[i] == 0xa2)
						{
							Main.textMain.clear();
							Main.ac();
							break;
						}
					}
				}
				else
				{
					Main.textMain.clear();
					Main.ac();
				}
			}
			else if (buff.equals(""))
			{
				Main.ac();
			}
			Main.mode = 3;
			Main.radix = 10;
			Main.radixAns = 10;
			// The previous display format is kept in fsersv only when it is not already FLT, so
			// entering twice does not overwrite the saved format with FLT.
			if (!Main.fse.equals("FLT"))
			{
				Main.fsersv = Main.fse;
				Main.fse = "FLT";
			}
			Methods.setupCmplx();

			Main.textSub2.setText(Main.drg);
			if (Main.coord == 1)
			{
				Main.textSub3.setText("Z(XY)");
			}
			else Main.textSub3.setText("Z(r\u03b8)");
			Main.textSub4.setText("CMPLX");

			String str = " ";

			if (Graph2D.index2D == 0)
			{
				if (Graph3D.index3D == 0)
				{
					str = " ";
				}
				else str = "G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			else
			{
				if (Graph3D.index3D == 0)
				{
					str = "G2(" + Integer.toString(Graph2D.index2D) + ")";
				}
				else str = "G2(" + Integer.toString(Graph2D.index2D) + ")G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			Main.textSub5.setText(str);
		}
	}

	/**
	 * Enters statistics mode with the same entry-clearing rule as complex mode and restores the
	 * saved display format.
	 */
	static void toStatisticsMode()
	{
		if (!Main.error)
		{
			if (Main.alpha) resetAlpha();

			String buff = Methods.restoreChar(Main.textMain.getText().toString());
			if (!buff.equals(""))
			{
				if (!Main.VALID_answer)
				{
					Main.parser.parse(buff + "=");
					for (int i = 0; i < Parser.tn - 1; i++)
					{
						if (Parser.attr[i] == 0xa1 || Parser.attr[i] == 0xa2)
						{
							Main.textMain.clear();
							Main.ac();
							break;
						}
					}
				}
				else
				{
					Main.textMain.clear();
					Main.ac();
				}
			}
			else if (buff.equals(""))
			{
				Main.ac();
			}
			Main.mode = 5;
			Main.radix = 10;
			Main.radixAns = 10;
			Main.fse = Main.fsersv;
			Methods.setupStatistics();

			Main.textSub2.setText(Main.drg);
			Main.textSub3.setText(Main.fse);
			Main.textSub4.setText("STAT");

			String str = " ";
			if (Graph2D.index2D == 0)
			{
				if (Graph3D.index3D == 0)
				{
					str = " ";
				}
				else str = "G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			else
			{
				if (Graph3D.index3D == 0)
				{
					str = "G2(" + Integer.toString(Graph2D.index2D) + ")";
				}
				else str = "G2(" + Integer.toString(Graph2D.index2D) + ")G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			Main.textSub5.setText(str);
		}
	}

	/**
	 * Enters matrix mode with the same entry-clearing rule, forces FLT and XY coordinates, and
	 * keeps the previous coordinate setting in coordrsv.
	 */
	static void toMatrixMode()
	{
		if (!Main.error)
		{
			if (Main.alpha) resetAlpha();

			String buff = Methods.restoreChar(Main.textMain.getText().toString());
			if (!buff.equals(""))
			{
				if (!Main.VALID_answer)
				{
					Main.parser.parse(buff + "=");
					for (int i = 0; i < Parser.tn - 1; i++)
					{
						if (Parser.attr[i] == 0xa1 || Parser.attr[i] == 0xa2)
						{
							Main.textMain.clear();
							Main.ac();
							break;
						}
					}
				}
				else
				{
					Main.textMain.clear();
					Main.ac();
				}
			}
			else if (buff.equals(""))
			{
				Main.ac();
			}
			Main.mode = 4;
			Main.radix = 10;
			Main.radixAns = 10;
			if (!Main.fse.equals("FLT"))
			{
				Main.fsersv = Main.fse;
				Main.fse = "FLT";
			}
			Main.coordrsv = Main.coord;
			Main.coord = 1;
			Methods.setupMatrix();

			Main.textSub2.setText(Main.drg);
			Main.textSub3.setText("Z(XY)");
			Main.textSub4.setText("MTRX");
			Main.textSub5.setText(Main.mfd);

			// With no graphs active the label shows mfd instead of a blank.
			String str = Main.mfd;

			if (Graph2D.index2D == 0)
			{
				if (Graph3D.index3D == 0)
				{
					str = Main.mfd;
				}
				else str = "G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			else
			{
				if (Graph3D.index3D == 0)
				{
					str = "G2(" + Integer.toString(Graph2D.index2D) + ")";
				}
				else str = "G2(" + Integer.toString(Graph2D.index2D) + ")G3(" + Integer.toString(Graph3D.index3D) + ")";
			}
			Main.textSub5.setText(str);
		}
	}
}
