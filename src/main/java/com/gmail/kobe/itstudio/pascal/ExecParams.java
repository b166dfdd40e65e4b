package com.gmail.kobe.itstudio.pascal;

/**
 * Snapshot of the calculator settings held in Main's static fields, so they can be saved, compared
 * and restored together.
 */
class ExecParams {
    int emode = 1;		// DEF/DEGREE or RAD/RADIAN or GRAD/GRADIAN
    int eradix = 10;  	// Radix of numbers
    int ecoord = 1;   	// Rectangular or Polar
    private String edrg = "DEG";	// The format of display DEG or RAD or GRAD
    private String efse = "FLT";	// FLT or FIX or SCI or ENG
    private boolean evar = false; //変数の有無flag
    int eword = 32;
    
	protected void assign(ExecParams ep) {
		this.emode = ep.emode;
		this.eradix = ep.eradix;
		this.ecoord = ep.ecoord;
		this.edrg = ep.edrg;
		this.efse = ep.efse;
		this.evar = ep.evar;
		this.eword = ep.eword;
	}
	/**
	 * Overloads rather than overrides Object.equals, so collections and Object-typed calls never
	 * use this comparison.
	 */
	protected boolean equals(ExecParams ep) {
		return this.emode == ep.emode
			&& this.eradix == ep.eradix
			&& this.ecoord == ep.ecoord
			&& this.edrg.equals(ep.edrg)
			&& this.efse.equals(ep.efse)
			&& this.evar == ep.evar
			&& this.eword == ep.eword;
	}
	void getParams() {
		emode = Main.mode;		// DEF/DEGREE or RAD/RADIAN or GRAD/GRADIAN
		eradix = Main.radix;  	// Radix of numbers
		ecoord = Main.coord;   	// Rectangular or Polar
		edrg = Main.drg;	// The format of display DEG or RAD or GRAD
		efse = Main.fse;	// FLT or FIX or SCI or ENG
		evar = Main.varExist; //変数の有無flag
		eword = Main.word;  //レジスタのビット長
	}
	/**
	 * Restores every setting to Main; the digit count after FIX, SCI or ENG is also parsed into
	 * its own tab field.
	 */
	void setParams() {
		Main.mode = emode;	// DEF/DEGREE or RAD/RADIAN or GRAD/GRADIAN
		Main.radix = eradix;  	// Radix of numbers
		Main.coord = ecoord;   	// Rectangular or Polar
		Main.drg = edrg;		// The format of display DEG or RAD or GRAD
		Main.fse = efse;	// FLT or FIX or SCI or ENG
		if (Main.fse.startsWith("FIX")) {
			// Expects efse like "FIX4"; a plain "FIX" with no digits makes parseInt throw on the
			// empty suffix.
			Main.tabF = Integer.parseInt(Main.fse.substring(3));
		} else if (Main.fse.startsWith("SCI")) {
			Main.tabS = Integer.parseInt(Main.fse.substring(3));
		} else if (Main.fse.startsWith("ENG")) {
			Main.tabE = Integer.parseInt(Main.fse.substring(3));
		}
		Main.varExist = evar; //変数の有無flag
		Main.word = eword;
 	}
	/**
	 * Field order here must match parseExecParams; for example mode 1, radix 10, coord 1, DEG,
	 * FIX4, var on, word 32 gives "1,10,1,DEG,FIX4,1,32".
	 */
	protected static String toString(ExecParams ep) {
		 // comma separated string of an ExecParams object
        String str = "";
        str = str + Integer.toString(ep.emode) + ",";
		str = str + Integer.toString(ep.eradix) + ",";
		str = str + Integer.toString(ep.ecoord) + ",";
		str = str + ep.edrg + ",";
		str = str + ep.efse + ",";
		if (ep.evar) {
			str = str + "1,";
		} else {
			str = str + "0,";
		}
		str = str+ Integer.toString(ep.eword);
        return str;
    }
	/**
	 * Reads the fields in the order toString writes them; the first five commas must be present or
	 * substring throws.
	 */
	static ExecParams parseExecParams(String objstr) {
		 // ExecParams object represented by the comma separated string
		ExecParams ep = new ExecParams();
        String str = objstr;

        ep.emode = Integer.parseInt(str.substring(0,str.indexOf(",")));
        str = str.substring(str.indexOf(",")+1);
        ep.eradix = Integer.parseInt(str.substring(0,str.indexOf(",")));
		str = str.substring(str.indexOf(",")+1);
		ep.ecoord = Integer.parseInt(str.substring(0,str.indexOf(",")));			
		str = str.substring(str.indexOf(",")+1);
		ep.edrg = str.substring(0,str.indexOf(","));
		str = str.substring(str.indexOf(",")+1);
		ep.efse = str.substring(0,str.indexOf(","));
		str = str.substring(str.indexOf(",")+1);
		// A sixth comma means the word length is present; strings without it still parse, with
		// word length 32.
		if (str.contains(",")) {
			// Any value other than "1" or "0" leaves evar at its default false.
			if (str.substring(0, str.indexOf(",")).equals("1")) {
				ep.evar = true;
			} else if (str.substring(0, str.indexOf(",")).equals("0")) {
				ep.evar = false;
			}
			ep.eword = Integer.parseInt(str.substring(str.indexOf(",")+1));
		} else { //ビット長の項目がない場合は32
			if (str.equals("1")) {
				ep.evar = true;
			} else if (str.equals("0")) {
				ep.evar = false;
			}
			ep.eword = 32;
		}
        return ep;
    }
}
