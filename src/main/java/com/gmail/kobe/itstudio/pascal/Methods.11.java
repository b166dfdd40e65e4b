package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

class Methods
{
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    /**
     * Loads the matrix editor. A null m starts a new matrix and keeps any dimensions already typed
     * in brow and bcol. A non-null m copies its size and elements into the editor buffers. Both
     * paths clear the temporary variable names.
     */
    static void setupEditMatrix(String name, Matrix m)
    {
	// Matrix Editor
	Main.name = name;

	// Initialisation	
	if (m == null)
	{
            // Attributes
	    for (int j=0; j<3; j++) { Main.attrTable[j].setText(""); Main.onEditAttr[j] = false; }

	    // Matrix Table
	    for (int j=1; j<4; j++) { Main.labelRow[j].setText(""); }	       
	    for (int k=1; k<Main.cellCol+1; k++) { Main.labelCol[k].setText(""); }
	    for (int j=0; j<3; j++)
	    {
		for (int k=0; k<Main.cellCol; k++)
		{
		    Main.cell[j][k].setText(""); Main.onEditCell[j][k] = false;
		}
	    }
			 
	    // Matrix Table (Buffer)
	    for (int j=0; j<8; j++)
	    {
		for (int k=0; k<8; k++)
		{
		    // New objects are created here, so later assign calls on cellBuff3 and cellBuff4 have
		    // a target. The edit path below assigns into these existing objects and depends on
		    // them being allocated.
		    Main.cellBuff1[j][k] = ""; Main.cellBuff2[j][k] = 0.0;
		    Main.cellBuff3[j][k] = new Frac();
		    Main.cellBuff4[j][k] = new Cmplx(); Main.cellBuff5[j][k] = 0;
		}
	    }

	    // Maintain the Dimension of Matrix
	    if (Main.brow == 0 && Main.bcol == 0)
	    {
		Main.attrTable[0].setText(Main.name);
		Main.attrTable[1].setText(""); Main.attrTable[2].setText("");
		// curCol 2 puts the cursor on the row count, slot 1, when neither dimension is known yet.
		Main.curRow = 0; Main.curCol = 2; Main.ofstRow = 0; Main.ofstCol = 0;

		// Set the Cursor on the Attribute Table
		Main.attrTable[1].requestFocus();
		Main.attrTable[1].setCursorVisible(true);
		// The selection is placed at the end of the text so typing appends to it.
		Main.attrTable[1].setSelection(Main.attrTable[1].getText().toString().length());
                Main.onEditAttr[1] = true;
	    }
	    else
	    {
		Main.attrTable[0].setText(Main.name);
		if (Main.brow != 0 && Main.bcol != 0)
		{
		    Main.attrTable[1].setText(Integer.toString(Main.brow));
		    Main.attrTable[2].setText(Integer.toString(Main.bcol));
		    // curCol 3 puts the cursor on the column count, slot 2, once the row count is known.
		    // With both counts set it still lands on columns.
		    Main.curCol = 3;
		}
		else if (Main.brow == 0 && Main.bcol != 0)
		{
		    Main.attrTable[1].setText("");
		    Main.attrTable[2].setText(Integer.toString(Main.bcol));
		    Main.curCol = 2;
		}
		else if (Main.brow != 0 && Main.bcol == 0)
		{
		    Main.attrTable[1].setText(Integer.toString(Main.brow));
		    Main.attrTable[2].setText("");
		    Main.curCol = 3;
		}
		Main.curRow = 0; Main.ofstRow = 0; Main.ofstCol = 0;

		// Set the Cursor on the Attribute Table
		Main.attrTable[Main.curCol-1].requestFocus();
		Main.attrTable[Main.curCol-1].setCursorVisible(true);
		Main.attrTable[Main.curCol-1].setSelection(Main.attrTable[Main.curCol-1].getText().toString().length());
                Main.onEditAttr[Main.curCol-1] = true;
	    }

            // Clear the Buffer of Temporary Variable
            for (int k=0; k<10; k++) { Main.tmpvarName[k] = ""; }
	    Main.tmpvn = 0;
	}

	// Edit the Existing Matrix in the Memory
	else
	{
	    // The buffer loops below run to brow and bcol, which must not exceed the 8x8 buffer size.
	    Main.brow = m.row; Main.bcol = m.col;
	    Main.attrTable[0].setText(Main.name);
	    Main.attrTable[1].setText(Integer.toString(Main.brow));
	    Main.attrTable[2].setText(Integer.toString(Main.bcol));
	    for (int j=0; j<3; j++) { Main.onEditAttr[j] = false; }

	    // Label
	    for (int j=1; j<4; j++)
	    {
		// The label arrays are 1-based here. Index j labels table row j-1, and labels beyond the
		// matrix size are blanked.
		if (j <= Main.brow)
		    Main.labelRow[j].setText(toSub(Integer.toString(j)));
		else
		    Main.labelRow[j].setText("");
	    }
	    for (int k=1; k<Main.cellCol+1; k++)
	    {
		if (k <= Main.bcol)
                    Main.labelCol[k].setText(toSub(Integer.toString(k)));
		else
                    Main.labelCol[k].setText("");
	    }

	    // Matrix Table
	    for (int j=0; j<Math.min(3, Main.brow); j++)
	    {
		// Only the visible window is filled: at most 3 rows and cellCol columns, starting at
		// element (0,0).
		for (int k=0; k<Math.min(Main.cellCol, Main.bcol); k++)
		{
		    Main.cell[j][k].setText(m.elmt[j][k].e1);
		    Main.cell[j][k].setSelection(0);
                    Main.onEditCell[j][k] = false;
		}
	    }

	    // Matrix Table (Buffer)
	    for (int j=0; j<Main.brow; j++)
	    {
		for (int k=0; k<Main.bcol; k++)
		{
		    Main.cellBuff1[j][k] = m.elmt[j][k].e1; Main.cellBuff2[j][k] = m.elmt[j][k].e2;
		    Main.cellBuff3[j][k].assign(m.elmt[j][k].e3);
		    Main.cellBuff4[j][k].assign(m.elmt[j][k].e4);
		    Main.cellBuff5[j][k] = m.elmt[j][k].e5;
		}
	    }

	    // Highlight the First Element of Matrix Table
	    Main.curRow = 1; Main.curCol = 1; Main.ofstRow = 0; Main.ofstCol = 0;
	    Main.buffRow = Main.curRow; Main.buffCol = Main.curCol;
	    Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
	    Main.cell[0][0].requestFocus();
	    Main.cell[0][0].setSelection(0);
	    Main.cell[0][0].setCursorVisible(false);

            // Clear the Buffer of Temporary Variable
            for (int k=0; k<10; k++) { Main.tmpvarName[k] = ""; }
	    Main.tmpvn = 0;
	}
    }

    /**
     * Re-syncs the table after brow or bcol changes. Buffer entries outside the new size are
     * reset, and cells outside it stop taking focus.
     */
    static void adjustTable()
    {
	// Label
	for (int k=1; k<4; k++)
	{
	    if (k <= Main.brow)
                Main.labelRow[k].setText(toSub(Integer.toString(k)));
	    else
                Main.labelRow[k].setText("");
	}
	for (int k=1; k<Main.cellCol+1; k++)
	{
	    if (k <= Main.bcol)
                Main.labelCol[k].setText(toSub(Integer.toString(k)));
	    else
                Main.labelCol[k].setText("");
	}

	// Matrix Table (Buffer)
	for (int i=0; i<8; i++)
	{
	    for (int j=0; j<8; j++)
	    {
		// Entries outside brow x bcol are reset so a shrunk matrix leaves no stale values behind.
		if (i >= Main.brow || j >= Main.bcol)
		{
		    Main.cellBuff1[i][j] = ""; Main.cellBuff2[i][j] = 0.0;
		    Main.cellBuff3[i][j].assign(new Frac());
		    Main.cellBuff4[i][j].assign(new Cmplx()); Main.cellBuff5[i][j] = 0;
		}
	    }
	}

	// Matrix Table
	for (int i=0; i<3; i++)
	{
	    for (int j=0; j<Main.cellCol; j++)
	    {
                // Cells outside the matrix are still given their buffer text, which the clearing
                // above has already blanked.
                if (i < Math.min(3, Main.brow) && j < Math.min(Main.cellCol, Main.bcol))
		{
		    Main.cell[i][j].setFocusable(true);
		    Main.cell[i][j].setFocusableInTouchMode(true);
		    Main.cell[i][j].setCursorVisible(false);
		    Main.cell[i][j].setText(Main.cellBuff1[i][j]);
		}
		else
		{
		    Main.cell[i][j].setFocusable(false);
		    Main.cell[i][j].setFocusableInTouchMode(false);
		    Main.cell[i][j].setCursorVisible(false);
		    Main.cell[i][j].setText(Main.cellBuff1[i][j]);
		}
	    }
	}

	// Offset
	Main.ofstRow = 0; Main.ofstCol = 0;
    }

    /**
     * Shows the 3 x cellCol window whose top-left element is buffer (ir, ic). Labels show 1-based
     * element indices, so ir=2 labels the first visible row 3. ir+3 and ic+cellCol must stay
     * within the 8x8 buffer when the matrix fills the window.
     */
    static void displayTable(int ir, int ic)
    {
	// Label
	for (int k=1; k<Math.min(3, Main.brow)+1; k++) { Main.labelRow[k].setText(toSub(Integer.toString(k+ir))); }
	for (int k=1; k<Math.min(Main.cellCol, Main.bcol)+1; k++) { Main.labelCol[k].setText(toSub(Integer.toString(k+ic))); }

	// Value
	for (int i=0; i<Math.min(3, Main.brow); i++)
	{
	    for (int j=0; j<Math.min(Main.cellCol, Main.bcol); j++)
	    {
		// The text is read as HTML, so red error markup stored by parseElement is shown coloured.
		Main.cell[i][j].setText(Html.fromHtml(Main.cellBuff1[i+ir][j+ic]));
	    }
	}
    }

    /**
     * Evaluates the expression text in cellBuff1[i][j] and fills the decimal, fraction, complex
     * and kind buffers. The kind codes are 0 for empty or error, 0x10 for an expression with
     * variables, 0xca for decimal, 0xa2 for fraction and 0xa3 for complex.
     */
    static void parseElement(int i, int j)
    {
	// Null Expression
	if(Main.cellBuff1[i][j].equals(""))
	{
	    // Empty text is stored as zero, with kind 0.
	    Main.cellBuff2[i][j] = 0; Main.cellBuff3[i][j].assign(Main.initFrac);
	    Main.cellBuff4[i][j].assign(Main.initCmplx); Main.cellBuff5[i][j] = 0;
	}

	// Numeric Expression
	else
	{
	    // Every failure branch, including any exception, leaves the element zeroed with kind 0.
	    try
	    {
		// Clear the Buffer of RPN Parser
	        Main.parser.clear();

		// Parse the Algebraic Expression
		if (Main.parser.parse(Main.cellBuff1[i][j] + "="))
		{
		    // Variable Expression
                    if (Parser.vn != 0)
		    {
			Main.cellBuff2[i][j] = 0; Main.cellBuff3[i][j].assign(Main.initFrac);
			// Expressions that contain variables are not evaluated here. They are only marked as
			// 0x10.
			Main.cellBuff4[i][j].assign(Main.initCmplx); Main.cellBuff5[i][j] = 0x10;
		    }
		    
		    // Pure Numeric Expression
		    else
		    {
			// Convert the Expression from Algebraic to RPN
			if (Main.parser.convToRPN())
			{
		            // Backup of the Blank RPN Buffer Pointer
			    int bptr = Parser.bptr;

			    // Calculate the Value from RPN
			    if (Main.parser.calculate())
			    {
				// Formatting of the Matrix Table
				if (bptr == 1)
				{
				    // Expression is in Decimal or Scientific Notation Form
				    if (Main.ATTR_answer == 0xca)
				    {
					// All three numeric forms are filled from the one result, so any of them can
					// be read later whatever the kind.
					Main.cellBuff2[i][j] = Double.parseDouble(Parser.popS);
					Main.cellBuff3[i][j].assign(new Frac(Main.cellBuff2[i][j]));
					Main.cellBuff4[i][j].assign(new Cmplx(Main.cellBuff2[i][j], 0));
                                        Main.cellBuff5[i][j] = 0xca;

					// Format the Result as Fraction
				 	if (Main.mfd.equals("FRAC") && ! Main.cellBuff3[i][j].equals(Parser.initFrac))
				 	{ Main.cellBuff5[i][j] = 0xa2; }
				    }

				    // Expression is in Fraction Form
				    else if (Main.ATTR_answer == 0xa2)
				    {
                                        Main.cellBuff3[i][j].assign(Parser.popF);
					Main.cellBuff2[i][j] = Frac.toDouble(Main.cellBuff3[i][j]);
                                        Main.cellBuff4[i][j].assign(new Cmplx(Main.cellBuff2[i][j], 0));
					Main.cellBuff5[i][j] = 0xa2;

					// Format the Result as Decimal or Scientific Notation
					if (Main.mfd.equals("DEC")) { Main.cellBuff5[i][j] = 0xca; }
				    }

				    // Expression is in Complex Number Form
				    else if (Main.ATTR_answer == 0xa3)
				    {
                                        Main.cellBuff4[i][j].assign(Parser.popC);
					// A complex result stores only its real part x in the decimal and fraction
					// buffers.
					Main.cellBuff2[i][j] = Main.cellBuff4[i][j].x;
                                        Main.cellBuff3[i][j].assign(new Frac(Main.cellBuff2[i][j]));
					Main.cellBuff5[i][j] = 0xa3;
				    }
				}
				else 
				{
				    // Reset the RPN Buffer Pointer and Convert Again
				    Parser.bptr = 0;
                                    // bptr is taken again from a fresh conversion so that calcBuff
                                    // can be checked for the pure imaginary token patterns below.
                                    Main.parser.convToRPN();
				    bptr = Parser.bptr;

				    // Pure Imaginary Number
				    if (bptr == 5 && Parser.calcBuff[bptr-3].equals("i") && Parser.calcBuff[bptr-2].equals("@") && (Parser.calcBuff[bptr-1].equals("+") || Parser.calcBuff[bptr-1].equals("\u2212")))
				    {
	                                Main.parser.calculate();
				        if (Main.ATTR_answer == 0xa3)
					{
                                            Main.cellBuff4[i][j].assign(Parser.popC);
					    Main.cellBuff2[i][j] = Main.cellBuff4[i][j].x;
                                            Main.cellBuff3[i][j].assign(new Frac(Main.cellBuff2[i][j]));
					    Main.cellBuff5[i][j] = 0xa3;
					}
				        else
					{
					    Main.cellBuff2[i][j] = Double.parseDouble(Parser.popS);
					    Main.cellBuff3[i][j].assign(new Frac(Main.cellBuff2[i][j]));
					    Main.cellBuff4[i][j].assign(new Cmplx(Main.cellBuff2[i][j], 0));
					    Main.cellBuff5[i][j] = 0xca;
                                        }
				    }
				    else if (bptr == 3 && Parser.calcBuff[bptr-2].equals("i") && Parser.calcBuff[bptr-1].equals("@"))
				    {
	                                Main.parser.calculate();
				        if (Main.ATTR_answer == 0xa3)
					{
                                            Main.cellBuff4[i][j].assign(Parser.popC);
					    Main.cellBuff2[i][j] = Main.cellBuff4[i][j].x;
                                            Main.cellBuff3[i][j].assign(new Frac(Main.cellBuff2[i][j]));
					    Main.cellBuff5[i][j] = 0xa3;
					}
					else
					{
					    Main.cellBuff2[i][j] = Double.parseDouble(Parser.popS);
					    Main.cellBuff3[i][j].assign(new Frac(Main.cellBuff2[i][j]));
					    Main.cellBuff4[i][j].assign(new Cmplx(Main.cellBuff2[i][j], 0));
					    Main.cellBuff5[i][j] = 0xca;
					}
				     }
				     else
				     {
					// Calculate the Result
					Main.parser.calculate();

					// Expression is in Decimal or Scientific Notation Form
					if (Main.ATTR_answer == 0xca)
					{
                                            Main.cellBuff2[i][j] = Double.parseDouble(Parser.popS);
					    Main.cellBuff3[i][j].assign(new Frac(Main.cellBuff2[i][j]));
					    Main.cellBuff4[i][j].assign(new Cmplx(Main.cellBuff2[i][j], 0));
					    Main.cellBuff5[i][j] = 0xca;
					}

					// Expression is in Fraction Form
					else if (Main.ATTR_answer == 0xa2)
					{
                                            Main.cellBuff3[i][j].assign(Parser.popF);
					    Main.cellBuff2[i][j] = Frac.toDouble(Main.cellBuff3[i][j]);
                                            Main.cellBuff4[i][j].assign(new Cmplx(Main.cellBuff2[i][j], 0));
					    Main.cellBuff5[i][j] = 0xa2;
					}

					// Expression is in Complex Number Form
					else if (Main.ATTR_answer == 0xa3)
					{
                                            Main.cellBuff4[i][j].assign(Parser.popC);
					    Main.cellBuff2[i][j] = Main.cellBuff4[i][j].x;
                                            Main.cellBuff3[i][j].assign(new Frac(Main.cellBuff2[i][j]));
					    Main.cellBuff5[i][j] = 0xa3;
                                         }
				     }
				}
			    }

			    // Calculation Error
			    else
			    {
				// Highlight the Incorrect Expression with Red Color
				Main.cellBuff1[i][j] = ("<font color =\"red\">" + Main.cell[Main.curRow-1][Main.curCol-1].getText().toString() + "</font>");
				Main.cell[Main.curRow-1][Main.curCol-1].setText(Html.fromHtml(Main.cellBuff1[i][j]));
				Main.cellBuff2[i][j] = 0; Main.cellBuff3[i][j].assign(Main.initFrac);
				Main.cellBuff4[i][j].assign(Main.initCmplx); Main.cellBuff5[i][j] = 0; 
			    }
			}

			// Convert Error
			else
			{
	    		    // Highlight the Incorrect Expression with Red Color
			    Main.cellBuff1[i][j] = ("<font color =\"red\">" + Main.cell[Main.curRow-1][Main.curCol-1].getText().toString() + "</font>");
			    Main.cell[Main.curRow-1][Main.curCol-1].setText(Html.fromHtml(Main.cellBuff1[i][j]));
			    Main.cellBuff2[i][j] = 0; Main.cellBuff3[i][j].assign(Main.initFrac);
			    Main.cellBuff4[i][j].assign(Main.initCmplx); Main.cellBuff5[i][j] = 0;
			}
		    }
		}

		// Syntax Error
		else
		{
		    // Highlight the Incorrect Expression with Red Color
		    Main.cellBuff1[i][j] = ("<font color =\"red\">" + Main.cell[Main.curRow-1][Main.curCol-1].getText().toString() + "</font>");
		    Main.cell[Main.curRow-1][Main.curCol-1].setText(Html.fromHtml(Main.cellBuff1[i][j]));
		    Main.cellBuff2[i][j] = 0; Main.cellBuff3[i][j].assign(Main.initFrac);
		    Main.cellBuff4[i][j].assign(Main.initCmplx); Main.cellBuff5[i][j] = 0;
		}
	    }
	    catch(Exception e)
	    {
		// Highlight the Incorrect Expression with Red Color
		Main.cellBuff1[i][j] = ("<font color =\"red\">" + Main.cell[Main.curRow-1][Main.curCol-1].getText().toString() + "</font>");
		Main.cell[Main.curRow-1][Main.curCol-1].setText(Html.fromHtml(Main.cellBuff1[i][j]));
		Main.cellBuff2[i][j] = 0; Main.cellBuff3[i][j].assign(Main.initFrac);
		Main.cellBuff4[i][j].assign(Main.initCmplx); Main.cellBuff5[i][j] = 0;
	    }
	}
    }

    static void matrixViewer(String text)
    {
	// Initiate the Matrix Viewer
	LayoutInflater factoryMV = (LayoutInflater)context.getSystemService("layout_inflater");
	// Inflates the viewer layout, which shows the given text in a text view.
	View ME = factoryMV.inflate(R.layout.matrix_viewer, (ViewGroup)new View(context).findViewById(R.id.layout_root));
	Main.text1 = (TextView)ME.findViewById(R.id.Text1);
	Main.text1.setTextSize(Main.stdSize*1.3f);
	Main.text1.setTypeface(Main.typefaceDisplay);
	Main.text1.setText(text);
	AlertDialog.Builder ME_Builder = new AlertDialog.Builder(context).setIcon(0).setTitle(R.string.dialog_title_matrix_viewer).setView(ME).setPositiveButton(R.string.dialog_close, new DialogInterface.OnClickListener()
	{
	    // The close button needs no action, because the dialog dismisses itself when a button is
	    // pressed.
	    @Override
	    public void onClick(DialogInterface dialog, int which)
	    {
	    }
        });
	Main.dialogShow = ME_Builder.create();
	Main.dialogShow.show();
	// The dialog is resized to fit its content after show().
	Main.dialogShow.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
		   			      WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scans the 11 memory slots in order. Each slot holding a zero form ("0", "0.0", "0°", "0/…",
     * "0i", or a zero magnitude before the angle sign) is reset. The scan stops at the first slot
     * in use, so slots after it are left as they are.
     */
    private static void checkMemory()
    {
	// Check the Memory
	Main.usememory = false;	
	for (int k=0; k<11; k++)
	{
	    if (Main.memory1[k].equals("0") || Main.memory1[k].equals("0.0")
	    || Main.memory1[k].equals("0\u00b0") || Main.memory1[k].startsWith("0/")
	    || Main.memory1[k].equals("0i") || Main.memory1[k].startsWith("0.0\u2220")
	    || Main.memory1[k].startsWith("0\u2220"))
	    { // Memory not used
		Main.memory1[k] = "0"; Main.memory2[k] = ""; Main.attrMemory[k] = 0; Main.mexecParams[k] = new ExecParams();
		Main.dmsMemory[k].assign(Main.initDms); Main.fracMemory[k].assign(Main.initFrac);
		Main.cmplxMemory[k].assign(Main.initCmplx); Main.matrixMemory[k] = new Matrix();
	    }
	    else
	    { // Memory has been used
		// A single slot in use is enough to show the M indicator.
		Main.usememory = true; break;
	    }
	}

	// Update the Indicator of Memory
	if (Main.usememory) { Main.textSub1.setText("M"); }
	else { Main.textSub1.setText(" "); }
    }

    /**
     * Resets all 11 slots. Slot 0 is labelled "(M)" and slots 1 to 10 are labelled "(k)".
     */
    static void clearMemory()
    {
	// Clear the Value in Memory
	for (int k=0; k<11; k++)
	{ 
	    Main.memory1[k] = "0"; Main.memory2[k] = "";
	    if (k == 0) { Main.mem[0] = "(M)"; }
	    else { Main.mem[k] = ("(" + Integer.toString(k) + ")"); }
	    Main.attrMemory[k] = 0; Main.mexecParams[k] = new ExecParams(); 
	    Main.dmsMemory[k].assign(Main.initDms); Main.fracMemory[k].assign(Main.initFrac);
	    Main.cmplxMemory[k].assign(Main.initCmplx); Main.matrixMemory[k] = new Matrix();
	}
	Main.usememory = false; Main.textSub1.setText(" ");
    }
}
