package com.gmail.kobe.itstudio.pascal;

class Methods {

    // Adds the current input to memory slot 10, choosing the arithmetic from the stored
    // attribute of the slot and the attribute of the input.
    static void addMemory() {
        // Slot 10 is the running-total memory: every branch below reads the stored attribute from
        // attrMemory[10] and the new input's attribute from ATTR_buffer, and writes the result
        // back into the same slot.
        final int idx = 10;
        try {
            // The outer switch picks the type held in memory and the inner switch picks the type
            // of the input. A pair with no case, such as a matrix stored with a non-matrix input,
            // falls to a default and leaves the slot unchanged.
            switch (Main.attrMemory[idx]) {
                case 0:
                    // Attribute 0 marks an empty slot, so each case here stores the input as-is.
                    // It also resets the typed stores it does not use to their init values, so no
                    // value from an earlier entry survives in them.
                    switch (Main.ATTR_buffer) {
                        case 129:
                            {
                                boolean find = false;
                                int idxm = 0;
                                // Only the first eight matrix names are searched. If mname matches
                                // none of them, nothing is stored and the slot stays empty.
                                for (int i = 0; i < 8; i++) {
                                    if (Main.matName[i].equals(Main.mname)) {
                                        idxm = i;
                                        find = true;
                                        break;
                                    }
                                }
                                if (find) {
                                    Main.mexecParams[idx] = new ExecParams();
                                    Main.mexecParams[idx].emode = Main.mode;
                                    Main.mexecParams[idx].eradix = 10;
                                    Main.memory1[idx] = "[" + Main.mname + "]";
                                    Main.memory2[idx] = "[" + Main.mname + "]";
                                    Main.attrMemory[idx] = 129;
                                    // A new Matrix is built from the named one, so later edits to
                                    // that named matrix do not reach the stored copy.
                                    Main.matrixMemory[idx] = new Matrix(Main.matrices[idxm]);
                                }
                                break;
                            }
                        case 161:
                            Main.mexecParams[idx] = new ExecParams();
                            Main.mexecParams[idx].emode = 1;
                            Main.mexecParams[idx].eradix = 10;
                            // When VALID_answer is set, the value comes from the parser's last
                            // result (popD, popF or popC). Otherwise it comes from the directly
                            // entered buffer (dmsBuff, fracBuff or cmplxBuff). The same choice is
                            // made in every branch below.
                            if (Main.VALID_answer) {
                                Main.dmsMemory[idx].assign(Parser.popD);
                                Main.memory1[idx] = Main.buffer;
                                Main.memory2[idx] = Dms.toString(Parser.popD);
                                Main.attrMemory[idx] = 161;
                            } else {
                                Main.dmsMemory[idx].assign(Main.dmsBuff);
                                Main.memory1[idx] = Main.buffer;
                                Main.memory2[idx] = Dms.toString(Main.dmsBuff);
                                Main.attrMemory[idx] = 161;
                            }
                            Main.fracMemory[idx].assign(Main.initFrac);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            break;
                        case 162:
                            Main.mexecParams[idx] = new ExecParams();
                            Main.mexecParams[idx].emode = 1;
                            Main.mexecParams[idx].eradix = 10;
                            if (Main.VALID_answer) {
                                Main.fracMemory[idx].assign(Parser.popF);
                                Main.memory1[idx] = Main.buffer;
                                Main.memory2[idx] = Frac.toString(Parser.popF);
                                Main.attrMemory[idx] = 162;
                            } else {
                                Main.fracMemory[idx].assign(Main.fracBuff);
                                Main.memory1[idx] = Main.buffer;
                                Main.memory2[idx] = Frac.toString(Main.fracBuff);
                                Main.attrMemory[idx] = 162;
                            }
                            Main.dmsMemory[idx].assign(Main.initDms);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            break;
                        case 163:
                            {
                                // coord is swapped to coordAns only while the stored coordinate is
                                // recorded in ecoord. It is restored at the end of this case, so
                                // the global setting is unchanged once the method returns.
                                final int tmpCoord = Main.coord;
                                Main.mexecParams[idx] = new ExecParams();
                                Main.mexecParams[idx].emode = 3;
                                Main.mexecParams[idx].eradix = 10;
                                if (Main.VALID_answer) {
                                    Main.coord = Main.coordAns;
                                    Main.mexecParams[idx].ecoord = Main.coord;
                                    Main.cmplxMemory[idx].assign(Parser.popC);
                                    Main.memory1[idx] = Main.buffer;
                                    Main.memory2[idx] = Cmplx.toString(Parser.popC);
                                    Main.attrMemory[idx] = 163;
                                } else {
                                    Main.mexecParams[idx].ecoord = Main.coord;
                                    Main.cmplxMemory[idx].assign(Main.cmplxBuff);
                                    Main.memory1[idx] = Main.buffer;
                                    Main.memory2[idx] = Cmplx.toString(Main.cmplxBuff);
                                    Main.attrMemory[idx] = 163;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.coord = tmpCoord;
                                break;
                            }
                        case 194:
                        case 200:
                        case 208:
                            {
                                // radixAns applies only when the input is a result. The global
                                // radix is restored at the end of this case.
                                final int tmpRadix = Main.radix;
                                if (Main.VALID_answer) {
                                    Main.radix = Main.radixAns;
                                }
                                Main.mexecParams[idx] = new ExecParams();
                                Main.mexecParams[idx].emode = 2;
                                Main.mexecParams[idx].eradix = Main.radix;
                                Main.mexecParams[idx].eword = Main.word;
                                // The stored attribute follows the effective radix, not
                                // ATTR_buffer: 16 gives 208, 8 gives 200 and 2 gives 194. With any
                                // other radix, no branch runs, so memory1, memory2 and attrMemory
                                // keep their old values, which for an empty slot means nothing is
                                // shown.
                                if (Main.radix == 16) {
                                    Main.memory1[idx] = Main.buffer;
                                    Main.memory2[idx] = "(Hex) " + Main.formatData(Main.buffer);
                                    Main.attrMemory[idx] = 208;
                                } else if (Main.radix == 8) {
                                    Main.memory1[idx] = Main.buffer;
                                    Main.memory2[idx] = "(Oct) " + Main.formatData(Main.buffer);
                                    Main.attrMemory[idx] = 200;
                                } else if (Main.radix == 2) {
                                    Main.memory1[idx] = Main.buffer;
                                    Main.memory2[idx] = "(Bin) " + Main.formatData(Main.buffer);
                                    Main.attrMemory[idx] = 194;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.cmplxMemory[idx].assign(Main.initCmplx);
                                Main.radix = tmpRadix;
                                break;
                            }
                        case 202:
                            Main.mexecParams[idx] = new ExecParams();
                            // Decimal input keeps the current mode. Only in mode 2 does it also
                            // record the word size and add a "(Dec) " prefix, so the text matches
                            // the other radix displays.
                            if (Main.mode != 2) {
                                Main.mexecParams[idx].emode = Main.mode;
                                Main.mexecParams[idx].eradix = 10;
                                Main.memory1[idx] = Main.buffer;
                                Main.memory2[idx] = Main.formatData(Main.buffer);
                                Main.attrMemory[idx] = 202;
                            } else if (Main.mode == 2) {
                                Main.mexecParams[idx].emode = 2;
                                Main.mexecParams[idx].eradix = 10;
                                Main.mexecParams[idx].eword = Main.word;
                                Main.memory1[idx] = Main.buffer;
                                Main.memory2[idx] = "(Dec) " + Main.formatData(Main.buffer);
                                Main.attrMemory[idx] = 202;
                            }
                            Main.dmsMemory[idx].assign(Main.initDms);
                            Main.fracMemory[idx].assign(Main.initFrac);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            break;
                        default:
                            break;
                    }
                    break;
                case 129:
                    switch (Main.ATTR_buffer) {
                        case 129:
                            {
                                boolean find = false;
                                int idxm = 0;
                                for (int i = 0; i < 8; i++) {
                                    if (Main.matName[i].equals(Main.mname)) {
                                        idxm = i;
                                        find = true;
                                        break;
                                    }
                                }
                                // Matrices are added only when their row and column counts match.
                                // A size mismatch or an unknown name leaves the stored matrix
                                // untouched.
                                if (find && Main.matrixMemory[idx].row == Main.matrices[idxm].row
                                        && Main.matrixMemory[idx].col == Main.matrices[idxm].col) {
                                    Main.matrixMemory[idx].assign(Matrix.add(Main.matrixMemory[idx], Main.matrices[idxm]));
                                }
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 161:
                    switch (Main.ATTR_buffer) {
                        case 161:
                            if (Main.VALID_answer) {
                                Main.dmsMemory[idx].assign(Dms.add(Main.dmsMemory[idx], Parser.popD));
                                // memory1 holds the decimal-degree form of the total so it can be
                                // parsed back as a double, while memory2 holds the DMS text shown
                                // to the user.
                                Main.memory1[idx] = Double.toString(Dms.toDegree(Main.dmsMemory[idx]));
                                Main.memory2[idx] = Dms.toString(Main.dmsMemory[idx]);
                                Main.attrMemory[idx] = 161;
                            } else {
                                Main.dmsMemory[idx].assign(Dms.add(Main.dmsMemory[idx], Main.dmsBuff));
                                Main.memory1[idx] = Double.toString(Dms.toDegree(Main.dmsMemory[idx]));
                                Main.memory2[idx] = Dms.toString(Main.dmsMemory[idx]);
                                Main.attrMemory[idx] = 161;
                            }
                            Main.fracMemory[idx].assign(Main.initFrac);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            break;
                        case 162:
                            {
                                // A DMS value plus a fraction is worked out exactly as a fraction,
                                // then stored as a plain decimal with attribute 202. The fraction
                                // is kept only through saveDecimal, so the slot no longer holds
                                // either a DMS or a fraction value.
                                final Frac sumF = new Frac();
                                if (Main.VALID_answer) {
                                    sumF.assign(Frac.add(Dms.toFrac(Main.dmsMemory[idx]), Parser.popF));
                                } else {
                                    sumF.assign(Frac.add(Dms.toFrac(Main.dmsMemory[idx]), Main.fracBuff));
                                }
                                Frac.saveDecimal(sumF);
                                double dble = Frac.toDouble(sumF);
                                // A whole result is written without ".0". For example, a sum of
                                // 3.0 is stored as "3".
                                if (Parser.equivInt(dble)) {
                                    Main.memory1[idx] = Long.toString((long) dble);
                                    Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    Main.attrMemory[idx] = 202;
                                } else {
                                    Main.memory1[idx] = Double.toString(dble);
                                    Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    Main.attrMemory[idx] = 202;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.cmplxMemory[idx].assign(Main.initCmplx);
                                break;
                            }
                        case 163:
                            {
                                final int tmpCoord = Main.coord;
                                // mexecParams[idx] is changed in place here, not replaced, so the
                                // earlier slot entry must have left a non-null ExecParams.
                                Main.mexecParams[idx].emode = 3;
                                if (Main.VALID_answer) {
                                    Main.coord = Main.coordAns;
                                    Main.mexecParams[idx].ecoord = Main.coord;
                                    // The DMS value is added into the complex number, and the slot
                                    // becomes complex. The DMS store is then reset below.
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.dmsMemory[idx], Parser.popC));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                } else {
                                    Main.mexecParams[idx].ecoord = Main.coord;
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.dmsMemory[idx], Main.cmplxBuff));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.coord = tmpCoord;
                                break;
                            }
                        case 194:
                        case 200:
                        case 202:
                        case 208:
                            {
                                // mode and radix are forced to 1 and 10 for the duration,
                                // presumably so that formatData produces decimal text. The
                                // caller's values are restored at the end of this case.
                                final int tmpMode = Main.mode;
                                final int tmpRadix = Main.radix;
                                Main.mode = 1;
                                Main.radix = 10;
                                // buffer is parsed as a decimal double even when the input
                                // attribute says hex, octal or binary, so buffer must already hold
                                // decimal text here. Otherwise parseDouble throws, and the catch
                                // below reports an unexpected error.
                                double x = Dms.toDegree(Main.dmsMemory[idx]) + Double.parseDouble(Main.buffer);
                                if (Parser.equivInt(x)) {
                                    Main.memory1[idx] = Long.toString((long) x);
                                    Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    Main.attrMemory[idx] = 202;
                                } else { // 整数じゃなかった
                                    // A non-whole input is retried as an exact fraction so that
                                    // the DMS value plus the decimal avoids rounding. An
                                    // init-valued fraction from convDecimalToFrac is taken to mean
                                    // the conversion failed, and in that case the plain double sum
                                    // is kept.
                                    if (Main.ATTR_buffer == 202 && !checkInt(Main.buffer)) { // 入力は小数
                                        Frac operand = Frac.convDecimalToFrac(Double.parseDouble(Main.buffer));
                                        if (!operand.equals(Main.initFrac)) { // 有理数にできる
                                            operand.assign(Frac.add(Dms.toFrac(Main.dmsMemory[idx]), operand));
                                            x = Frac.toDouble(operand);
                                            Frac.saveDecimal(operand);
                                        }
                                    }
                                    Main.memory1[idx] = Double.toString(x);
                                    Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    Main.attrMemory[idx] = 202;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.cmplxMemory[idx].assign(Main.initCmplx);
                                Main.mode = tmpMode;
                                Main.radix = tmpRadix;
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 162:
                    switch (Main.ATTR_buffer) {
                        case 161:
                            if (Main.VALID_answer) {
                                Main.fracMemory[idx].assign(Frac.add(Main.fracMemory[idx], Dms.toFrac(Parser.popD)));
                                Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                Main.attrMemory[idx] = 162;
                            } else {
                                Main.fracMemory[idx].assign(Frac.add(Main.fracMemory[idx], Dms.toFrac(Main.dmsBuff)));
                                Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                Main.attrMemory[idx] = 162;
                            }
                            // Only this fraction-plus-DMS path calls saveDecimal on the stored
                            // fraction. The fraction-plus-fraction path below does not.
                            Frac.saveDecimal(Main.fracMemory[idx]);
                            Main.dmsMemory[idx].assign(Main.initDms);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            break;
                        case 162:
                            if (Main.VALID_answer) {
                                Main.fracMemory[idx].assign(Frac.add(Main.fracMemory[idx], Parser.popF));
                                Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                Main.attrMemory[idx] = 162;
                            } else {
                                Main.fracMemory[idx].assign(Frac.add(Main.fracMemory[idx], Main.fracBuff));
                                Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                Main.attrMemory[idx] = 162;
                            }
                            Main.dmsMemory[idx].assign(Main.initDms);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            break;
                        case 163:
                            {
                                final int tmpCoord = Main.coord;
                                Main.mexecParams[idx].emode = 3;
                                if (Main.VALID_answer) {
                                    Main.coord = Main.coordAns;
                                    Main.mexecParams[idx].ecoord = Main.coord;
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.fracMemory[idx], Parser.popC));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                } else {
                                    Main.mexecParams[idx].ecoord = Main.coord;
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.fracMemory[idx], Main.cmplxBuff));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.coord = tmpCoord;
                                break;
                            }
                        case 194:
                        case 200:
                        case 202:
                        case 208:
                            {
                                final int tmpMode = Main.mode;
                                final int tmpRadix = Main.radix;
                                Main.mode = 1;
                                Main.radix = 10;
                                // An integer input stays an exact fraction (attribute 162). A
                                // non-integer input stays a fraction only if convDoubleToFrac
                                // succeeds. Otherwise the total drops to a plain decimal (202) and
                                // the fraction store is cleared.
                                if (checkInt(Main.buffer)) {
                                    Main.fracMemory[idx]
                                            .assign(Frac.add(Main.fracMemory[idx], Long.parseLong(Main.buffer)));
                                    Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                    Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                    Main.attrMemory[idx] = 162;
                                } else {
                                    Frac tmpFrac = Frac.convDoubleToFrac(Double.parseDouble(Main.buffer));
                                    if (!tmpFrac.equals(Main.initFrac)) { // 有理数に変換できた場合は有理数に加える
                                        Main.fracMemory[idx].assign(Frac.add(Main.fracMemory[idx], tmpFrac));
                                        Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                        Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                        Main.attrMemory[idx] = 162;
                                    } else {
                                        double x = Frac.add(Main.fracMemory[idx], Double.parseDouble(Main.buffer)); // 計算結果は整数の保証なし
                                        if (Parser.equivInt(x)) {
                                            Main.memory1[idx] = Long.toString((long) x);
                                            Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 202;
                                        } else {
                                            Main.memory1[idx] = Double.toString(x);
                                            Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 202;
                                        }
                                        Main.fracMemory[idx].assign(Main.initFrac);
                                    }
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.cmplxMemory[idx].assign(Main.initCmplx);
                                Main.mode = tmpMode;
                                Main.radix = tmpRadix;
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 163:
                    switch (Main.ATTR_buffer) {
                        case 161:
                            {
                                final int tmpMode = Main.mode;
                                final int tmpCoord = Main.coord;
                                Main.mode = 3;
                                // The stored complex value is combined using the coordinate system
                                // it was saved under, not the current one. The current mode and
                                // coord are restored afterwards.
                                Main.coord = Main.mexecParams[idx].ecoord;
                                if (Main.VALID_answer) {
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.cmplxMemory[idx], Parser.popD));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                } else {
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.cmplxMemory[idx], Main.dmsBuff));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.mode = tmpMode;
                                Main.coord = tmpCoord;
                                break;
                            }
                        case 162:
                            {
                                final int tmpMode = Main.mode;
                                final int tmpCoord = Main.coord;
                                Main.mode = 3;
                                Main.coord = Main.mexecParams[idx].ecoord;
                                if (Main.VALID_answer) {
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.cmplxMemory[idx], Parser.popF));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                } else {
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.cmplxMemory[idx], Main.fracBuff));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.mode = tmpMode;
                                Main.coord = tmpCoord;
                                break;
                            }
                        case 163:
                            {
                                // 計算ミスしないように4つの要素をコピー
                                final Cmplx copy1 = new Cmplx();
                                final Cmplx copy2 = new Cmplx();
                                copy1.assign(Main.cmplxMemory[idx]);
                                final int tmpCoord = Main.coord;
                                Main.coord = Main.mexecParams[idx].ecoord;
                                if (Main.VALID_answer) {
                                    copy2.assign(Parser.popC);
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.cmplxMemory[idx], Parser.popC));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                } else {
                                    copy2.assign(Main.cmplxBuff);
                                    Main.cmplxMemory[idx].assign(Cmplx.add(Main.cmplxMemory[idx], Main.cmplxBuff));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                }
                                // If two operands of magnitude above 1 sum to within 1e-15 on both
                                // axes, the result is treated as rounding noise and the slot is
                                // cleared to empty (attribute 0). For example, (2+3i) + (-2-3i)
                                // leaving 1e-16 becomes "0". Small operands are exempt, so
                                // genuinely tiny values survive.
                                if ((Cmplx.abs(copy1) > 1.0) && (Cmplx.abs(copy2) > 1.0)
                                        && (Math.abs(Main.cmplxMemory[idx].x) < 1e-15)
                                        && (Math.abs(Main.cmplxMemory[idx].y) < 1e-15)) {
                                    Main.memory1[idx] = "0";
                                    Main.memory2[idx] = ""; //虚数もゼロ
                                    Main.mexecParams[idx] = new ExecParams();
                                    Main.attrMemory[idx] = 0;
                                    Main.cmplxMemory[idx].assign(Main.initCmplx);
                                } else if (Main.cmplxMemory[idx].y == 0.0) { // 虚数部が0になった
                                    double x = Main.cmplxMemory[idx].x;
                                    if (Parser.equivInt(x)) {
                                        Main.memory1[idx] = Long.toString((long) x);
                                        Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    } else {
                                        Main.memory1[idx] = Double.toString(x);
                                        Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    }
                                    Main.mexecParams[idx].emode = 1;
                                    Main.attrMemory[idx] = 202;
                                    Main.cmplxMemory[idx].assign(Main.initCmplx);
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.coord = tmpCoord;
                                break;
                            }
                        case 194:
                        case 200:
                        case 202:
                        case 208:
                            {
                                final int tmpMode = Main.mode;
                                final int tmpRadix = Main.radix;
                                final int tmpCoord = Main.coord;
                                Main.mode = 3;
                                Main.radix = 10;
                                Main.coord = Main.mexecParams[idx].ecoord;
                                // A whole-number input is added as a long, so values beyond double
                                // precision are not rounded before the complex add.
                                if (checkInt(Main.buffer)) {
                                    Main.cmplxMemory[idx]
                                            .assign(Cmplx.add(Main.cmplxMemory[idx], Long.parseLong(Main.buffer)));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                } else {
                                    Main.cmplxMemory[idx]
                                            .assign(Cmplx.add(Main.cmplxMemory[idx], Double.parseDouble(Main.buffer)));
                                    Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.attrMemory[idx] = 163;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.mode = tmpMode;
                                Main.radix = tmpRadix;
                                Main.coord = tmpCoord;
                                break;
                            }
                        default:
                            break;
                    }
                    break;
                case 194:
                case 200:
                case 208:
                    {
                        double x;
                        switch (Main.ATTR_buffer) {
                            case 161:
                                // The stored integer text and the DMS input's buffer are both
                                // parsed as doubles. buffer must therefore hold decimal-degree
                                // text, not DMS notation.
                                x = Double.parseDouble(Main.memory1[idx]) + Double.parseDouble(Main.buffer);
                                Main.mexecParams[idx].emode = 1;
                                Main.mexecParams[idx].eradix = 10;
                                Main.mexecParams[idx].eword = 32;
                                if (Parser.equivInt(x)) {
                                    Main.memory1[idx] = Long.toString((long) x);
                                    Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    Main.attrMemory[idx] = 202;
                                } else { // 整数じゃない
                                    // The fraction is built from the stored value only. The DMS
                                    // input is then added exactly, and x is replaced only if that
                                    // conversion succeeds.
                                    Frac operand = Frac.convDecimalToFrac(Double.parseDouble(Main.memory1[idx]));
                                    if (!operand.equals(Main.initFrac)) { // 有理数にできる
                                        if (Main.VALID_answer) {
                                            operand.assign(Frac.add(operand, Dms.toFrac(Parser.popD)));
                                        } else {
                                            operand.assign(Frac.add(operand, Dms.toFrac(Main.dmsBuff)));
                                        }
                                        x = Frac.toDouble(operand);
                                        Frac.saveDecimal(operand);
                                    }
                                    Main.memory1[idx] = Double.toString(x);
                                    Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    Main.attrMemory[idx] = 202;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.cmplxMemory[idx].assign(Main.initCmplx);
                                break;
                            case 162:
                                Main.mexecParams[idx].emode = 1;
                                Main.mexecParams[idx].eradix = 10;
                                Main.mexecParams[idx].eword = 32;
                                if (Main.VALID_answer) {
                                    // Long.parseLong requires memory1 to hold integer text. That
                                    // is true while the attribute is 194, 200 or 208, because the
                                    // whole-number branches write Long.toString.
                                    Main.fracMemory[idx].assign(Frac.add(Long.parseLong(Main.memory1[idx]), Parser.popF));
                                    Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                    Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                    Main.attrMemory[idx] = 162;
                                } else {
                                    Main.fracMemory[idx].assign(Frac.add(Long.parseLong(Main.memory1[idx]), Main.fracBuff));
                                    Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                    Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                    Main.attrMemory[idx] = 162;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.cmplxMemory[idx].assign(Main.initCmplx);
                                break;
                            case 163:
                                {
                                    final int tmpCoord = Main.coord;
                                    Main.mexecParams[idx].emode = 3;
                                    Main.mexecParams[idx].eradix = 10;
                                    Main.mexecParams[idx].eword = 32;
                                    if (Main.VALID_answer) {
                                        Main.coord = Main.coordAns;
                                        Main.mexecParams[idx].ecoord = Main.coord;
                                        Main.cmplxMemory[idx].assign(Cmplx.add(Long.parseLong(Main.memory1[idx]), Parser.popC));
                                        Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                        Main.memory2[idx] = Main.memory1[idx];
                                        Main.attrMemory[idx] = 163;
                                    } else {
                                        Main.mexecParams[idx].ecoord = Main.coord;
                                        Main.cmplxMemory[idx].assign(Cmplx.add(Long.parseLong(Main.memory1[idx]), Main.cmplxBuff));
                                        Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                        Main.memory2[idx] = Main.memory1[idx];
                                        Main.attrMemory[idx] = 163;
                                    }
                                    Main.dmsMemory[idx].assign(Main.initDms);
                                    Main.fracMemory[idx].assign(Main.initFrac);
                                    Main.coord = tmpCoord;
                                    break;
                                }
                            case 194:
                            case 200:
                            case 202:
                            case 208:
                                {
                                    final int tmpMode = Main.mode;
                                    final int tmpRadix = Main.radix;
                                    final int tmpWord = Main.word;
                                    // An integer sum keeps the slot's own radix. The word size is
                                    // widened to the larger of the stored and current sizes before
                                    // formatting, so a value stored under a wider word is not cut
                                    // off. For example, a stored word of 64 against a current 32
                                    // formats with 64.
                                    x = Double.parseDouble(Main.memory1[idx]) + Double.parseDouble(Main.buffer);
                                    if (Parser.equivInt(x)) {
                                        Main.mode = 2;
                                        Main.radix = Main.mexecParams[idx].eradix;
                                        Main.word = Math.max(Main.mexecParams[idx].eword, Main.word);
                                        // setupWordAttr is called after changing word so that
                                        // formatData uses the new size. It is called again after
                                        // word is restored, so the global state matches its value
                                        // on entry.
                                        Main.setupWordAttr();
                                        if (Main.radix == 16) {
                                            Main.memory1[idx] = Long.toString((long) x);
                                            Main.memory2[idx] = "(Hex) " + Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 208;
                                        } else if (Main.radix == 8) {
                                            Main.memory1[idx] = Long.toString((long) x);
                                            Main.memory2[idx] = "(Oct) " + Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 200;
                                        } else if (Main.radix == 2) {
                                            Main.memory1[idx] = Long.toString((long) x);
                                            Main.memory2[idx] = "(Bin) " + Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 194;
                                        }
                                    } else { // 10進数に変換
                                        Main.mode = 1;
                                        Main.radix = 10;
                                        Main.mexecParams[idx].emode = 1;
                                        Main.mexecParams[idx].eradix = 10;
                                        Main.mexecParams[idx].eword = 32;
                                        Main.memory1[idx] = Double.toString(x);
                                        Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                        Main.attrMemory[idx] = 202;
                                    }
                                    Main.dmsMemory[idx].assign(Main.initDms);
                                    Main.fracMemory[idx].assign(Main.initFrac);
                                    Main.cmplxMemory[idx].assign(Main.initCmplx);
                                    Main.mode = tmpMode;
                                    Main.radix = tmpRadix;
                                    Main.word = tmpWord;
                                    Main.setupWordAttr();
                                    break;
                                }
                            default:
                                break;
                        }
                        break;
                    }
                case 202:
                    {
                        double x;
                        switch (Main.ATTR_buffer) {
                            case 161:
                                x = Double.parseDouble(Main.memory1[idx]) + Double.parseDouble(Main.buffer);
                                Main.mexecParams[idx].emode = 1;
                                Main.mexecParams[idx].eradix = 10;
                                Main.mexecParams[idx].eword = 32;
                                if (Parser.equivInt(x)) {
                                    Main.memory1[idx] = Long.toString((long) x);
                                    Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    Main.attrMemory[idx] = 202;
                                } else { // 整数じゃない
                                    Frac operand = Frac.convDecimalToFrac(Double.parseDouble(Main.memory1[idx]));
                                    if (!operand.equals(Main.initFrac)) { // 有理数にできる
                                        if (Main.VALID_answer) {
                                            operand.assign(Frac.add(operand, Dms.toFrac(Parser.popD)));
                                        } else {
                                            operand.assign(Frac.add(operand, Dms.toFrac(Main.dmsBuff)));
                                        }
                                        x = Frac.toDouble(operand);
                                        Frac.saveDecimal(operand);
                                    }
                                    Main.memory1[idx] = Double.toString(x);
                                    Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                    Main.attrMemory[idx] = 202;
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.fracMemory[idx].assign(Main.initFrac);
                                Main.cmplxMemory[idx].assign(Main.initCmplx);
                                break;
                            case 162:
                                Main.mexecParams[idx].emode = 1;
                                Main.mexecParams[idx].eradix = 10;
                                Main.mexecParams[idx].eword = 32;
                                // An integer stored value is added exactly as a fraction.
                                // Otherwise the stored decimal is converted to a fraction, and the
                                // result is kept only as decimal text, with the exact value passed
                                // through saveDecimal.
                                if (checkInt(Main.memory1[idx])) {
                                    if (Main.VALID_answer) {
                                        Main.fracMemory[idx]
                                                .assign(Frac.add(Long.parseLong(Main.memory1[idx]), Parser.popF));
                                        Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                        Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                        Main.attrMemory[idx] = 162;
                                    } else {
                                        Main.fracMemory[idx]
                                                .assign(Frac.add(Long.parseLong(Main.memory1[idx]), Main.fracBuff));
                                        Main.memory1[idx] = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                        Main.memory2[idx] = Frac.toString(Main.fracMemory[idx]);
                                        Main.attrMemory[idx] = 162;
                                    }
                                } else {
                                    Frac tmpFrac = Frac.convDoubleToFrac(Double.parseDouble(Main.memory1[idx]));
                                    if (!tmpFrac.equals(Main.initFrac)) {
                                        if (Main.VALID_answer) {
                                            double sum = Frac.toDouble(Frac.add(tmpFrac, Parser.popF));
                                            // The fraction sum is computed a second time for
                                            // saveDecimal. Both calls use the same operands, so
                                            // they give the same value.
                                            Frac.saveDecimal(Frac.add(tmpFrac, Parser.popF));
                                            Main.memory1[idx] = Double.toString(sum);
                                            Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 202;
                                            Main.fracMemory[idx].assign(Main.initFrac);
                                        } else {
                                            double sum = Frac.toDouble(Frac.add(tmpFrac, Main.fracBuff));
                                            Frac.saveDecimal(Frac.add(tmpFrac, Main.fracBuff));
                                            Main.memory1[idx] = Double.toString(sum);
                                            Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 202;
                                            Main.fracMemory[idx].assign(Main.initFrac);
                                        }
                                    } else {
                                        // If the stored decimal cannot become a fraction, buffer
                                        // is parsed as a double here, so the fraction input's
                                        // buffer must hold decimal-parsable text.
                                        double sum = Double.parseDouble(Main.memory1[idx])
                                                + Double.parseDouble(Main.buffer);
                                        Main.memory1[idx] = Double.toString(sum);
                                        Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                        Main.attrMemory[idx] = 202;
                                        Main.fracMemory[idx].assign(Main.initFrac);
                                    }
                                }
                                Main.dmsMemory[idx].assign(Main.initDms);
                                Main.cmplxMemory[idx].assign(Main.initCmplx);
                                break;
                            case 163:
                                {
                                    final int tmpCoord = Main.coord;
                                    Main.mexecParams[idx].emode = 3;
                                    Main.mexecParams[idx].eradix = 10;
                                    Main.mexecParams[idx].eword = 32;
                                    if (Main.VALID_answer) {
                                        Main.coord = Main.coordAns;
                                        Main.mexecParams[idx].ecoord = Main.coord;
                                        Main.cmplxMemory[idx]
                                                .assign(Cmplx.add(Double.parseDouble(Main.memory1[idx]), Parser.popC));
                                        Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                        Main.memory2[idx] = Main.memory1[idx];
                                        Main.attrMemory[idx] = 163;
                                    } else {
                                        Main.mexecParams[idx].ecoord = Main.coord;
                                        Main.cmplxMemory[idx]
                                                .assign(Cmplx.add(Double.parseDouble(Main.memory1[idx]), Main.cmplxBuff));
                                        Main.memory1[idx] = Cmplx.toString(Main.cmplxMemory[idx]);
                                        Main.memory2[idx] = Main.memory1[idx];
                                        Main.attrMemory[idx] = 163;
                                    }
                                    Main.dmsMemory[idx].assign(Main.initDms);
                                    Main.fracMemory[idx].assign(Main.initFrac);
                                    Main.coord = tmpCoord;
                                    break;
                                }
                            case 194:
                            case 200:
                            case 202:
                            case 208:
                                {
                                    final int tmpMode = Main.mode;
                                    final int tmpRadix = Main.radix;
                                    final int tmpWord = Main.word;
                                    Main.radix = 10;
                                    x = Double.parseDouble(Main.memory1[idx]) + Double.parseDouble(Main.buffer);
                                    if (Parser.equivInt(x)) {
                                        // A whole sum keeps programmer mode only if the slot was
                                        // saved in mode 2. In that case it stores the widened word
                                        // and the "(Dec) " label. Otherwise the slot keeps its own
                                        // saved mode with word 32.
                                        if (Main.mexecParams[idx].emode == 2) {
                                            Main.mode = 2;
                                            Main.word = Math.max(Main.mexecParams[idx].eword, Main.word);
                                            Main.setupWordAttr();
                                            Main.mexecParams[idx].eradix = 10;
                                            Main.mexecParams[idx].eword = Main.word;
                                            Main.memory1[idx] = Long.toString((long) x);
                                            Main.memory2[idx] = "(Dec) " + Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 202;
                                        } else {
                                            Main.mode = Main.mexecParams[idx].emode;
                                            Main.mexecParams[idx].eradix = 10;
                                            Main.mexecParams[idx].eword = 32;
                                            Main.memory1[idx] = Long.toString((long) x);
                                            Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                            Main.attrMemory[idx] = 202;
                                        }
                                    } else {
                                        Main.mode = 1;
                                        Main.mexecParams[idx].emode = 1;
                                        Main.mexecParams[idx].eradix = 10;
                                        Main.mexecParams[idx].eword = 32;
                                        Main.memory1[idx] = Double.toString(x);
                                        Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                                        Main.attrMemory[idx] = 202;
                                    }
                                    Main.dmsMemory[idx].assign(Main.initDms);
                                    Main.fracMemory[idx].assign(Main.initFrac);
                                    Main.cmplxMemory[idx].assign(Main.initCmplx);
                                    Main.mode = tmpMode;
                                    Main.radix = tmpRadix;
                                    Main.word = tmpWord;
                                    Main.setupWordAttr();
                                    break;
                                }
                            default:
                                break;
                        }
                        break;
                    }
                default:
                    break;
            }
            // checkMemory runs only when no exception was raised. Any exception, such as a parse
            // failure on buffer or memory1, is sent to unexpectedError instead, and the slot may
            // be left partly updated.
            checkMemory();
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }
}
