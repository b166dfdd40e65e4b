package com.gmail.kobe.itstudio.pascal;

/**
 * This class contains methods for some calculations
 *
 */
class Methods {
	/**
	 * Memory calculation :  -
	 */
	static void subMemory(){

		// Dispatch is on the current type tag of memory slot 10 (0 when empty, else the tag of
		// what it holds), then on the type tag of the input buffer; pairs not listed fall through
		// and leave the slot as it was.
		try {
			// When the slot is empty, the stored value becomes the negated input, since 0 minus x
			// equals minus x.
			switch (Main.attrMemory[10]) {
			case 0:
				switch (Main.ATTR_buffer) {
				case 129:
					boolean find = false;
					int idxm = 0;
					// Searches the eight named matrices; idxm stays 0 and find stays false when no
					// name matches, and the slot is then left unchanged.
					for (int i = 0; i < 8; i++) {
						if (Main.matName[i].equals(Main.mname)) {
							idxm = i;
							find = true;
							break;
						}
					}
					if (find) {
						Main.mexecParams[10] = new ExecParams();
						Main.mexecParams[10].emode = Main.mode;
						Main.mexecParams[10].eradix = 10;
						Main.memory1[10] = "[" + Main.mname + "]";
						Main.memory2[10] = "[" + Main.mname + "]";
						Main.attrMemory[10] = 0x81;
						// Stores the negated matrix as a new Matrix so later subtraction does not
						// write into Main.matrices.
						Main.matrixMemory[10] =new Matrix(Matrix.mul(Main.matrices[idxm],-1.0));
					}
					break;
				case 161:// dms
					Main.mexecParams[10] = new ExecParams();
					Main.mexecParams[10].emode = 1;
					Main.mexecParams[10].eradix = 10;
					if (Main.VALID_answer) {
						Main.dmsMemory[10].assign(Dms.sub(Main.initDms, Parser.popD));
						Main.memory1[10] = Main.buffer;
						Main.memory2[10] = Dms.toString(
								Main.dmsMemory[10]);
						Main.attrMemory[10] = 0xa1;
					} else {
						Main.dmsMemory[10].assign(Dms.sub(Main.initDms, Main.dmsBuff));
						Main.memory1[10] = Main.buffer;
						Main.memory2[10] = Dms.toString(
								Main.dmsMemory[10]);
						Main.attrMemory[10] = 0xa1;
					}
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 162:// frac
					Main.mexecParams[10] = new ExecParams();
					Main.mexecParams[10].emode = 1;
					Main.mexecParams[10].eradix = 10;
					if (Main.VALID_answer) {
						// Subtracting from 0L gives the negated fraction, e.g. 0 minus 3/4 gives
						// -3/4.
						Main.fracMemory[10].assign(Frac.sub(0L,Parser.popF));
						Main.memory1[10] = Main.buffer;
						Main.memory2[10] = Frac.toString(
								Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					} else {
						Main.fracMemory[10].assign(Frac.sub(0L,Main.fracBuff));
						Main.memory1[10] = Main.buffer;
						Main.memory2[10] = Frac.toString(
								Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 163:// complex
					// coord is switched to the answer's coordinate form while the value is stored
					// and restored afterwards, so the global setting is unchanged once this case
					// ends.
					int coord1 = Main.coord;
					Main.mexecParams[10] = new ExecParams();
					Main.mexecParams[10].emode = 3;
					Main.mexecParams[10].eradix = 10;
					if (Main.VALID_answer) {
						Main.coord = Main.coordAns;
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(0.0,Parser.popC));
						Main.memory1[10] = Main.buffer;
						Main.memory2[10] = Cmplx.toString(
								Main.cmplxMemory[10]);
						Main.attrMemory[10] = 0xa3;
					} else {
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(0.0,Main.cmplxBuff));
						Main.memory1[10] = Main.buffer;
						Main.memory2[10] = Cmplx.toString(
								Main.cmplxMemory[10]);
						Main.attrMemory[10] = 0xa3;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.coord = coord1;
					break;
				case 194:
				case 200:
				case 208:
					// A valid answer carries its own radix; the global radix is borrowed for
					// formatting and put back at the end of the case.
					int radix1 = Main.radix;
					if (Main.VALID_answer) {
						Main.radix = Main.radixAns;
					}
					Main.mexecParams[10] = new ExecParams();
					Main.mexecParams[10].emode = 2;
					Main.mexecParams[10].eradix = Main.radix;
					Main.mexecParams[10].eword = Main.word;
					// Only radix 16, 8 and 2 set memory1 and the tag, so any other radix leaves
					// them as they were. Negating Long.MIN_VALUE overflows and gives itself back.
					if (Main.radix == 16) {
						Main.memory1[10] = Long
								.toString(-Long.parseLong(Main.buffer));
						Main.memory2[10] = "(Hex) " + Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xd0;
					} else if (Main.radix == 8) {
						Main.memory1[10] = Long
								.toString(-Long.parseLong(Main.buffer));
						Main.memory2[10] = "(Oct) " + Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xc8;
					} else if (Main.radix == 2) {
						Main.memory1[10] = Long
								.toString(-Long.parseLong(Main.buffer));
						Main.memory2[10] = "(Bin) " + Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xc2;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					Main.radix = radix1;
					break;
				case 202:
					Main.mexecParams[10] = new ExecParams();
					// Outside mode 2 the buffer may hold a decimal, so checkInt picks long or
					// double parsing; in mode 2 it is always parsed as a long.
					if(Main.mode != 2){
						Main.mexecParams[10].emode = Main.mode;
						Main.mexecParams[10].eradix = 10;
						if (checkInt(Main.buffer)) {
							Main.memory1[10] = Long.toString(-Long
									.parseLong(Main.buffer));
						} else {
							Main.memory1[10] = Double
									.toString(-Double.parseDouble(Main.buffer));
						}
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}else if(Main.mode == 2){
						Main.mexecParams[10].emode = 2;
						Main.mexecParams[10].eradix = 10;
						Main.mexecParams[10].eword = Main.word;
						Main.memory1[10] = Long.toString(-Long
								.parseLong(Main.buffer));
						Main.memory2[10]="(Dec) "+Main.formatData(Long.toString(-Long
								.parseLong(Main.buffer)));
						Main.attrMemory[10] = 0xca;
					}

					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				}
				break;
			case 0x81:
				switch (Main.ATTR_buffer) {
				case 129:
					boolean find = false;
					int idxm = 0;
					for (int i = 0; i < 8; i++) {
						if (Main.matName[i].equals(Main.mname)) {
							idxm = i;
							find = true;
							break;
						}
					}
					// Subtraction happens only when a named matrix matches and its row and column
					// counts equal the stored matrix's; otherwise memory stays unchanged.
					if (find && Main.matrixMemory[10].row == Main.matrices[idxm].row && Main.matrixMemory[10].col == Main.matrices[idxm].col) {
						Main.matrixMemory[10].assign(Matrix.sub(Main.matrixMemory[10],Main.matrices[idxm]));
					}
					break;
				}
				break;
			case 0xa1:// minus
				switch (Main.ATTR_buffer) {
				case 161:
					if (Main.VALID_answer) {
						Main.dmsMemory[10].assign(Dms.sub(Main.dmsMemory[10], Parser.popD));
						Main.memory1[10] = Double.toString(Dms.toDegree(Main.dmsMemory[10]));
						Main.memory2[10] = Dms.toString(Main.dmsMemory[10]);
						Main.attrMemory[10] = 0xa1;
					} else {
						Main.dmsMemory[10].assign(Dms.sub(Main.dmsMemory[10], Main.dmsBuff));
						Main.memory1[10] = Double.toString(Dms.toDegree(Main.dmsMemory[10]));
						Main.memory2[10] = Dms.toString(Main.dmsMemory[10]);
						Main.attrMemory[10] = 0xa1;
					}
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 162:
					// A dms value minus a fraction is worked out exactly as fractions, then stored
					// as a plain decimal with tag 0xca, not as a fraction.
					Frac frac = new Frac();
					if (Main.VALID_answer) {
						frac.assign(Frac.sub(Dms.toFrac(Main.dmsMemory[10]), Parser.popF));
					} else {
						frac.assign(Frac.sub(Dms.toFrac(Main.dmsMemory[10]), Main.fracBuff));
					}
					Frac.saveDecimal(frac);
					double d = Frac.toDouble(frac);
					// Whole results, checked by equivInt, are written without a fraction part,
					// e.g. 5.0 is stored as "5".
					if (Parser.equivInt(d)) {
						Main.memory1[10] = Long.toString((long) d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					} else {
						Main.memory1[10] = Double.toString(d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 163:
					int coord1 = Main.coord;
					// Assumes mexecParams[10] already exists, which holds once the slot has a
					// non-zero tag, since each tag-setting branch above creates it.
					Main.mexecParams[10].emode = 3;
					if (Main.VALID_answer) {
						Main.coord = Main.coordAns;
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.dmsMemory[10], Parser.popC));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					} else {
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.dmsMemory[10], Main.cmplxBuff));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.coord = coord1;
					break;
				case 200:
				case 194:
				case 202:
				case 208:
					// mode and radix are forced to decimal so formatData renders base 10, and are
					// restored at the end of the case.
					int mode1 = Main.mode;
					int radix1 = Main.radix;
					Main.mode = 1;
					Main.radix = 10;
					// The dms memory is turned into degrees before subtracting, e.g. 1°30' minus
					// 0.5 gives 1.0, stored as "1".
					d = Dms.toDegree(Main.dmsMemory[10]) - Double.parseDouble(Main.buffer);
					if (Parser.equivInt(d)) {
						Main.memory1[10] = Long.toString((long) d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					} else {
						// For a decimal input, a fraction form is tried so the difference is
						// exact; if the conversion gives initFrac, the double result d is kept.
						if (Main.ATTR_buffer == 0xca && !checkInt(Main.buffer)) {
							Frac frac1 = Frac.convDecimalToFrac(Double.parseDouble(Main.buffer));
							if (!frac1.equals(Main.initFrac)) {
								frac1.assign(Frac.sub(Dms.toFrac(Main.dmsMemory[10]), frac1));
								d = Frac.toDouble(frac1);
								Frac.saveDecimal(frac1);
							}
						}
						Main.memory1[10] = Double.toString(d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					Main.mode = mode1;
					Main.radix = radix1;
					break;
				}
				break;
			case 0xa2:// minus
				switch (Main.ATTR_buffer) {
				case 161:
					if (Main.VALID_answer) {
						Main.fracMemory[10].assign(Frac.sub(Main.fracMemory[10],
								Dms.toFrac(Parser.popD)));
						Main.memory1[10] = Double.toString(Frac.toDouble(Main.fracMemory[10]));
						Main.memory2[10] = Frac.toString(Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					} else {
						Main.fracMemory[10].assign(Frac.sub(Main.fracMemory[10],
								Dms.toFrac(Main.dmsBuff)));
						Main.memory1[10] = Double.toString(Frac.toDouble(Main.fracMemory[10]));
						Main.memory2[10] = Frac.toString(Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					}
					// The fraction minus dms result stays a fraction; saveDecimal is applied to
					// the stored slot value.
					Frac.saveDecimal(Main.fracMemory[10]);
					Main.dmsMemory[10].assign(Main.initDms);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 162:
					if (Main.VALID_answer) {
						Main.fracMemory[10].assign(Frac.sub(Main.fracMemory[10],
								Parser.popF));
						Main.memory1[10] = Double.toString(Frac.toDouble(Main.fracMemory[10]));
						Main.memory2[10] = Frac.toString(Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					} else {
						Main.fracMemory[10].assign(Frac.sub(Main.fracMemory[10],
								Main.fracBuff));
						Main.memory1[10] = Double.toString(Frac.toDouble(Main.fracMemory[10]));
						Main.memory2[10] = Frac.toString(Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 163:
					int coord1 = Main.coord;
					Main.mexecParams[10].emode = 3;
					if (Main.VALID_answer) {
						Main.coord = Main.coordAns;
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.fracMemory[10], Parser.popC));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					} else {
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.fracMemory[10], Main.cmplxBuff));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.coord = coord1;
					break;
				case 200:
				case 194:
				case 202:
				case 208:
					int mode1 = Main.mode;
					int radix1 = Main.radix;
					Main.mode = 1;
					Main.radix = 10;
					if (checkInt(Main.buffer)) {
						Main.fracMemory[10].assign(Frac.sub(Main.fracMemory[10],
								Long.parseLong(Main.buffer)));
						Main.memory1[10] = Double.toString(Frac
								.toDouble(Main.fracMemory[10]));
						Main.memory2[10] = Frac
								.toString(Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					} else {
						// A non-integer input is converted to a fraction when possible; otherwise
						// the result drops to a double with tag 0xca and the fraction memory is
						// cleared.
						Frac frac1 = Frac.convDoubleToFrac(Double
								.parseDouble(Main.buffer));
						if (!frac1.equals(Main.initFrac)) {
							Main.fracMemory[10].assign(Frac.sub(Main.fracMemory[10],
									frac1));
							Main.memory1[10] = Double.toString(Frac
									.toDouble(Main.fracMemory[10]));
							Main.memory2[10] = Frac
									.toString(Main.fracMemory[10]);
							Main.attrMemory[10] = 0xa2;
						} else {
							// This Frac.sub overload returns a double, used when the input has no
							// fraction form.
							double d1 = Frac.sub(Main.fracMemory[10],
									Double.parseDouble(Main.buffer));
							if (Parser.equivInt(d1)) {
								Main.memory1[10] = Long.toString((long) d1);
								Main.memory2[10] = Main.formatData(Main.memory1[10]);
								Main.attrMemory[10] = 0xca;
							} else {
								Main.memory1[10] = Double.toString(d1);
								Main.memory2[10] = Main.formatData(Main.memory1[10]);
								Main.attrMemory[10] = 0xca;
							}
							Main.fracMemory[10].assign(Main.initFrac);
						}
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					Main.mode = mode1;
					Main.radix = radix1;
					break;
				}
				break;
			case 0xa3:// minus
				switch (Main.ATTR_buffer) {
				case 129:
					boolean find = false;
					int idxm = 0;
					for (int i = 0; i < 8; i++) {
						if (Main.matName[i].equals(Main.mname)) {
							idxm = i;
							find = true;
							break;
						}
					}
					if (find && Main.matrixMemory[10].row == Main.matrices[idxm].row && Main.matrixMemory[10].col == Main.matrices[idxm].col) {
						Main.matrixMemory[10].assign(Matrix.sub(Main.matrixMemory[10],Main.matrices[idxm]));
					}
					break;
				case 161:
					// A complex memory keeps its own coordinate form in ecoord; mode and coord are
					// borrowed from it so toString uses that form, then restored.
					int mode1 = Main.mode;
					int coord1 = Main.coord;
					Main.mode = 3;
					Main.coord = Main.mexecParams[10].ecoord;
					if (Main.VALID_answer) {
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.cmplxMemory[10],Parser.popD));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					} else {
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.cmplxMemory[10],Main.dmsBuff));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.mode = mode1;
					Main.coord = coord1;
					break;
				case 162:
					mode1 = Main.mode;
					coord1 = Main.coord;
					Main.mode = 3;
					Main.coord = Main.mexecParams[10].ecoord;
					if (Main.VALID_answer) {
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.cmplxMemory[10],Parser.popF));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					} else {
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.cmplxMemory[10],Main.fracBuff));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.mode = mode1;
					Main.coord = coord1;
					break;
				case 163:
					// Copies of both operands are kept so the cancellation check below can look at
					// their magnitudes after memory is overwritten.
					Cmplx cmplx1 = new Cmplx();
					Cmplx cmplx2 = new Cmplx();
					cmplx1.assign(Main.cmplxMemory[10]);
					coord1 = Main.coord;
					Main.coord = Main.mexecParams[10].ecoord;
					if (Main.VALID_answer) {
						cmplx2.assign(Parser.popC);
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.cmplxMemory[10],Parser.popC));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					} else {
						cmplx2.assign(Main.cmplxBuff);
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.cmplxMemory[10],Main.cmplxBuff));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}
					// Values above magnitude 1 that cancel leave a residue below 1e-15 instead of
					// exact zero, so this resets the slot to the empty state with tag 0 and fresh
					// ExecParams; without it a tiny nonzero complex number would stay stored.
					if(Cmplx.abs(cmplx1) > 1 && Cmplx.abs(cmplx2) > 1 && Math.abs(Main.cmplxMemory[10].x) < 1e-15 && Math.abs(Main.cmplxMemory[10].y) < 1e-15){
						Main.memory1[10] = "0";
						Main.memory2[10] = "";
						Main.mexecParams[10] = new ExecParams();
						Main.attrMemory[10] = 0;
						Main.cmplxMemory[10].assign(Main.initCmplx);
					}else if(Main.cmplxMemory[10].y == 0.0){
						double d2 = Main.cmplxMemory[10].x;
						if(Parser.equivInt(d2)){
							Main.memory1[10] = Long.toString((long) d2);
							Main.memory2[10] = Main.formatData(Main.memory1[10]);
						}else{
							Main.memory1[10] = Double.toString(d2);
							Main.memory2[10] = Main.formatData(Main.memory1[10]);
						}
						Main.mexecParams[10].emode = 1;
						Main.attrMemory[10] = 0xca;
						Main.cmplxMemory[10].assign(Main.initCmplx);
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.coord = coord1;
					break;
				case 194:
				case 200:
				case 208:
				case 202:
					mode1 = Main.mode;
					int radix1 = Main.radix;
					coord1 = Main.coord;
					Main.mode = 3;
					Main.radix = 10;
					Main.coord = Main.mexecParams[10].ecoord;
					if (checkInt(Main.buffer)) {
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.cmplxMemory[10],Long.parseLong(Main.buffer)));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}else{
						Main.cmplxMemory[10].assign(Cmplx.sub(Main.cmplxMemory[10],Double.parseDouble(Main.buffer)));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.mode = mode1;
					Main.radix = radix1;
					Main.coord = coord1;
					break;
				}
				break;
			case 208:// minus
			case 200:
			case 194:
				switch (Main.ATTR_buffer) {
				case 161:// dms
					// memory1 holds the integer value in base 10 text, so it parses as a decimal
					// regardless of the display radix.
					double d = Double.parseDouble(Main.memory1[10]) - Double.parseDouble(Main.buffer);
					Main.mexecParams[10].emode = 1;
					Main.mexecParams[10].eradix = 10;
					Main.mexecParams[10].eword = 32;
					if(Parser.equivInt(d)){
						Main.memory1[10] = Long.toString((long) d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}else{
						// If memory1 has a fraction form, the dms input is subtracted exactly as
						// fractions and d is replaced by that result.
						Frac frac = Frac.convDecimalToFrac(Double
								.parseDouble(Main.memory1[10]));
						if (!frac.equals(Main.initFrac)) {
							if (Main.VALID_answer) {
								frac.assign(Frac.sub(frac,Dms.toFrac(Parser.popD)));
							} else {
								frac.assign(Frac.sub(frac,Dms.toFrac(Main.dmsBuff)));
							}
							d = Frac.toDouble(frac);
							Frac.saveDecimal(frac);
						}
						Main.memory1[10] = Double.toString(d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 162:// frac
					Main.mexecParams[10].emode = 1;
					Main.mexecParams[10].eradix = 10;
					Main.mexecParams[10].eword = 32;
					if (Main.VALID_answer) {
						// Long.parseLong on memory1 assumes the integer memory holds whole-number
						// text; a decimal string would throw and end in unexpectedError.
						Main.fracMemory[10].assign(Frac.sub(Long.parseLong(Main.memory1[10]),Parser.popF));
						Main.memory1[10] = Double.toString(Frac.toDouble(Main.fracMemory[10]));
						Main.memory2[10] = Frac.toString(
								Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					} else {
						Main.fracMemory[10].assign(Frac.sub(Long.parseLong(Main.memory1[10]),Main.fracBuff));
						Main.memory1[10] = Double.toString(Frac.toDouble(Main.fracMemory[10]));
						Main.memory2[10] = Frac.toString(
								Main.fracMemory[10]);
						Main.attrMemory[10] = 0xa2;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 163:// complex
					int coord1 = Main.coord;
					Main.mexecParams[10].emode = 3;
					Main.mexecParams[10].eradix = 10;
					Main.mexecParams[10].eword = 32;
					if (Main.VALID_answer) {
						Main.coord = Main.coordAns;
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(Long.parseLong(Main.memory1[10]),Parser.popC));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					} else {
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(Long.parseLong(Main.memory1[10]),Main.cmplxBuff));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.coord = coord1;
					break;
				case 200:
				case 194:
				case 208:
				case 202:
					int mode1 = Main.mode;
					int radix1 = Main.radix;
					int word1 = Main.word;
					// Whole differences stay in the integer mode with the slot's radix and the
					// wider of the stored and current word sizes; others fall back to decimal mode
					// 1.
					d = Double.parseDouble(Main.memory1[10]) - Double.parseDouble(Main.buffer);
					if(Parser.equivInt(d)){
						Main.mode = 2;
						Main.radix = Main.mexecParams[10].eradix;
						// Widening the word keeps a result such as 300 representable when the
						// current word is narrower than the stored one.
						Main.word = Math.max(Main.mexecParams[10].eword, Main.word);
						Main.setupWordAttr();
						if (Main.radix == 16) {
							Main.memory1[10] = Long
									.toString((long) d);
							Main.memory2[10] = "(Hex) " + Main.formatData(Main.memory1[10]);
							Main.attrMemory[10] = 0xd0;
						} else if (Main.radix == 8) {
							Main.memory1[10] = Long
									.toString((long) d);
							Main.memory2[10] = "(Oct) " + Main.formatData(Main.memory1[10]);
							Main.attrMemory[10] = 0xc8;
						} else if (Main.radix == 2) {
							Main.memory1[10] = Long
									.toString((long) d);
							Main.memory2[10] = "(Bin) " + Main.formatData(Main.memory1[10]);
							Main.attrMemory[10] = 0xc2;
						}
					}else{
						Main.mode = 1;
						Main.radix = 10;
						Main.mexecParams[10].emode = 1;
						Main.mexecParams[10].eradix = 10;
						Main.mexecParams[10].eword = 32;
						Main.memory1[10] = Double.toString(d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					Main.mode = mode1;
					Main.radix = radix1;
					Main.word = word1;
					// setupWordAttr runs again after restoring word so global word settings match
					// the restored value.
					Main.setupWordAttr();
					break;
				}
				break;
			case 0xca:// minus
				switch (Main.ATTR_buffer) {
				case 161:// dms
					double d = Double.parseDouble(Main.memory1[10]) - Double.parseDouble(Main.buffer);
					Main.mexecParams[10].emode = 1;
					Main.mexecParams[10].eradix = 10;
					Main.mexecParams[10].eword = 32;
					if(Parser.equivInt(d)){
						Main.memory1[10] = Long.toString((long) d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}else{
						Frac frac = Frac.convDecimalToFrac(Double
								.parseDouble(Main.memory1[10]));
						if (!frac.equals(Main.initFrac)) {
							if (Main.VALID_answer) {
								frac.assign(Frac.sub(frac,Dms.toFrac(Parser.popD)));
							} else {
								frac.assign(Frac.sub(frac,Dms.toFrac(Main.dmsBuff)));
							}
							d = Frac.toDouble(frac);
							Frac.saveDecimal(frac);
						}
						Main.memory1[10] = Double.toString(d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 162:// frac
					Main.mexecParams[10].emode = 1;
					Main.mexecParams[10].eradix = 10;
					Main.mexecParams[10].eword = 32;
					// An integer memory minus a fraction stays a fraction (tag 0xa2); a decimal
					// memory becomes a decimal result (tag 0xca).
					if (checkInt(Main.memory1[10])) {
						if (Main.VALID_answer) {
							Main.fracMemory[10].assign(Frac.sub(Long.parseLong(Main.memory1[10]),
									Parser.popF));
							Main.memory1[10] = Double.toString(Frac.toDouble(Main.fracMemory[10]));
							Main.memory2[10] = Frac.toString(
									Main.fracMemory[10]);
							Main.attrMemory[10] = 0xa2;
						} else {
							Main.fracMemory[10].assign(Frac.sub(Long.parseLong(Main.memory1[10]),
									Main.fracBuff));
							Main.memory1[10] = Double.toString(Frac.toDouble(Main.fracMemory[10]));
							Main.memory2[10] = Frac.toString(
									Main.fracMemory[10]);
							Main.attrMemory[10] = 0xa2;
						}
					} else {
						Frac frac = Frac.convDoubleToFrac(Double
								.parseDouble(Main.memory1[10]));
						if (!frac.equals(Main.initFrac)) {
							if (Main.VALID_answer) {
								double d1 = Frac.toDouble(Frac.sub(frac,
										Parser.popF));
								// The difference is computed a second time just to feed
								// saveDecimal; both calls take the same operands.
								Frac.saveDecimal(Frac.sub(frac, Parser.popF));
								Main.memory1[10] = Double.toString(d1);
								Main.memory2[10] = Main.formatData(Main.memory1[10]);
								Main.attrMemory[10] = 0xca;
								Main.fracMemory[10].assign(Main.initFrac);
							} else {
								double d1 = Frac.toDouble(Frac.sub(frac,
										Main.fracBuff));
								Frac.saveDecimal(Frac.sub(frac, Main.fracBuff));
								Main.memory1[10] = Double.toString(d1);
								Main.memory2[10] = Main.formatData(Main.memory1[10]);
								Main.attrMemory[10] = 0xca;
								Main.fracMemory[10].assign(Main.initFrac);
							}
						} else {
							// With no fraction form for the memory, plain double subtraction uses
							// the buffer text.
							double d1 = Double.parseDouble(Main.memory1[10])
									- Double.parseDouble(Main.buffer);
							Main.memory1[10] = Double.toString(d1);
							Main.memory2[10] = Main.formatData(Main.memory1[10]);
							Main.attrMemory[10] = 0xca;
							Main.fracMemory[10].assign(Main.initFrac);
						}
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					break;
				case 163:// complex
					int coord1 = Main.coord;
					Main.mexecParams[10].emode = 3;
					Main.mexecParams[10].eradix = 10;
					Main.mexecParams[10].eword = 32;
					if (Main.VALID_answer) {
						Main.coord = Main.coordAns;
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(Double.parseDouble(Main.memory1[10]),Parser.popC));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					} else {
						Main.mexecParams[10].ecoord = Main.coord;
						Main.cmplxMemory[10].assign(Cmplx.sub(Double.parseDouble(Main.memory1[10]),Main.cmplxBuff));
						Main.memory1[10] = Cmplx.toString(Main.cmplxMemory[10]);
						Main.memory2[10] = Main.memory1[10];
						Main.attrMemory[10] = 0xa3;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.coord = coord1;
					break;
				case 194:
				case 200:
				case 208:
				case 202:
					int mode1 = Main.mode;
					int radix1 = Main.radix;
					int word1 = Main.word;
					Main.radix = 10;
					d = Double.parseDouble(Main.memory1[10]) - Double.parseDouble(Main.buffer);
					if(Parser.equivInt(d)){
						// A decimal-radix integer memory stored in mode 2 stays in mode 2 marked
						// "(Dec)"; other modes keep their own emode with a 32-bit word.
						if(Main.mexecParams[10].emode == 2){
							Main.mode = 2;
							Main.word = Math.max(Main.mexecParams[10].eword, Main.word);
							Main.setupWordAttr();
							Main.mexecParams[10].eradix = 10;
							Main.mexecParams[10].eword = Main.word;
							Main.memory1[10] = Long.toString((long) d);
							Main.memory2[10] = "(Dec) " + Main.formatData(Main.memory1[10]);
							Main.attrMemory[10] = 0xca;
						}else{
							Main.mode = Main.mexecParams[10].emode;
							Main.mexecParams[10].eradix = 10;
							Main.mexecParams[10].eword = 32;
							Main.memory1[10] = Long.toString((long) d);
							Main.memory2[10] = Main.formatData(Main.memory1[10]);
							Main.attrMemory[10] = 0xca;
						}
					}else{
						Main.mode = 1;
						Main.mexecParams[10].emode = 1;
						Main.mexecParams[10].eradix = 10;
						Main.mexecParams[10].eword = 32;
						Main.memory1[10] = Double.toString(d);
						Main.memory2[10] = Main.formatData(Main.memory1[10]);
						Main.attrMemory[10] = 0xca;
					}
					Main.dmsMemory[10].assign(Main.initDms);
					Main.fracMemory[10].assign(Main.initFrac);
					Main.cmplxMemory[10].assign(Main.initCmplx);
					Main.mode = mode1;
					Main.radix = radix1;
					Main.word = word1;
					Main.setupWordAttr();
					break;
				}
				break;
			default:
			}
			// Runs only when no exception was thrown, after slot 10's fields have been rewritten.
			checkMemory();
		} catch (Exception e) {
			Main.unexpectedError();
		}
	
	}
}
