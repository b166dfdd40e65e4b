package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;

class Methods {

    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    /**
     * Closes an angle argument for the key just pressed by appending brackets to the display text.
     * It does nothing unless argument entry is on. Entry is cleared when the mode or coordinate
     * state is not 3 and 2, or when the display is empty.
     */
    static void assistEntArg(String key){
        if( !Main.enterArg ) return;
        if( Main.mode != 3 || Main.coord != 2 ){
            Main.enterArg = false;
            return;
        }
        // The display is read through restoreChar before it is given to the parser.
        String buff = restoreChar(Main.textMain.getText().toString());
        if( buff.equals("") ){
            Main.enterArg = false;
            return;
        }
        String buffrsv = buff;
        String buff1;
        try {
            // part of the formula after the last angle mark
            buff1 = buff.substring(buff.lastIndexOf("∠") + 1);
            if (key.equals(")") || key.equals("=")) {
                Main.parser.clear();
                Main.parser.parse(buff1 + "=");
                Main.parser.convToRPN();
                // The last RPN entry decides the completion; with both top bits of its attribute
                // set it is treated as an operand, so the fragment is kept as typed and argument
                // entry ends.
                if ((Parser.attrBuff[Parser.bptr - 1] & 0xc0) == 0xc0) {
                    // lastIndexOf(buff1) finds where the fragment after the last angle mark
                    // starts, so the text before it is kept and only the fragment is rebuilt.
                    buff = buff.substring(0, buff.lastIndexOf(buff1)) + buff1;
                    Main.enterArg = false;
                } else if (Parser.attrBuff[Parser.bptr - 1] == 9 &&
                        !Parser.calcBuff[Parser.bptr - 1].equals("²") &&
                        !Parser.calcBuff[Parser.bptr - 1].equals("³") &&
                        !(Parser.calcBuff[Parser.bptr - 1].charAt(0) >= '⁴' &&
                                Parser.calcBuff[Parser.bptr - 1].charAt(0) <= '⁹') &&
                        !Parser.calcBuff[Parser.bptr - 1].equals("!") &&
                        !Parser.calcBuff[Parser.bptr - 1].equals("!!")) {
                    // An attribute of 9 whose last entry is not a power sign (², ³, ⁴ to ⁹) or a
                    // factorial (!, !!) gets one closing bracket here, and the loop below may add
                    // more.
                    StringBuilder buffBuilder = new StringBuilder(buff.substring(0, buff.lastIndexOf(buff1)) + buff1 + ")");
                    // Walks back through the RPN entries, adding a bracket for each further entry
                    // with attribute 9 and skipping entries with attribute 3; any other attribute
                    // stops the walk.
                    for (int i = Parser.bptr - 2; i >= 0; i--) {
                        if (Parser.attrBuff[i] == 9 &&
                                !Parser.calcBuff[Parser.bptr - 1].equals("²") &&
                                !Parser.calcBuff[Parser.bptr - 1].equals("³") &&
                                !(Parser.calcBuff[Parser.bptr - 1].charAt(0) >= '⁴' &&
                                        Parser.calcBuff[Parser.bptr - 1].charAt(0) <= '⁹') &&
                                !Parser.calcBuff[Parser.bptr - 1].equals("!") &&
                                !Parser.calcBuff[Parser.bptr - 1].equals("!!"))
                            buffBuilder.append(")");
                        else if (Parser.attrBuff[i] != 3)
                            break;
                    }
                    buff = buffBuilder.toString();
                    Main.enterArg = false;
                } else if( Parser.attrBuff[Parser.bptr-1] == 10){
                    // The text is cut at the last occurrence of the final RPN entry, a bracket is
                    // inserted before it, and the fragment is resumed from that entry's first
                    // occurrence in buff1.
                    buff = buff.substring(0, buff.lastIndexOf(Parser.calcBuff[Parser.bptr - 1])) + ")" +
                            buff1.substring(buff1.indexOf(Parser.calcBuff[Parser.bptr - 1]));
                    Main.enterArg = false;
                } else if( Parser.bptr >= 2 && Parser.attrBuff[Parser.bptr-2] == 1 &&
                        Parser.attrBuff[Parser.bptr-1] == 3){
                    buff = buff.substring( 0, buff.lastIndexOf(buff1) ) +
                            buff1 + ")";
                    Main.enterArg = false;
                } else if( Parser.bptr >= 2 && Parser.attrBuff[Parser.bptr-2] == 10 &&
                        Parser.attrBuff[Parser.bptr-1] == 3){
                    buff = buff.substring( 0, buff.lastIndexOf(buff1) ) +
                            buff1 + ")";
                    Main.enterArg = false;
                }
            } else if (key.equals("/")) return;
            else {
                Main.parser.clear();
                Main.parser.parse(buff1 + "=");
                Main.parser.convToRPN();
                // Any other key: an operand at the end closes the argument with one bracket before
                // the key's own input.
                if( (Parser.attrBuff[Parser.bptr-1] & 0xc0) == 0xc0 ){
                    buff = buff.substring(0, buff.lastIndexOf(buff1)) + buff1 + ")";
                    Main.enterArg = false;
                } else if( Parser.calcBuff[Parser.bptr-1].equals("/") ){
                    // Only when both entries before the slash are operands is the bracket placed
                    // before the slash. Argument entry stays on in that case.
                    if( Parser.bptr >= 3 && (Parser.attrBuff[Parser.bptr-3] & 0xc0) == 0xc0 &&
                            (Parser.attrBuff[Parser.bptr-2] & 0xc0) == 0xc0 ){
                        buff = buff.substring( 0, buff.lastIndexOf(buff1) ) +
                                buff1.substring(0, buff1.indexOf("/")) + ")" +
                                buff1.substring(buff1.indexOf("/"));
                    }
                } else if( Parser.bptr >= 2 && Parser.attrBuff[Parser.bptr-2] == 10 &&
                        Parser.attrBuff[Parser.bptr-1] == 3){
                    // Attribute 10 followed by attribute 3 closes two brackets here, where the ")"
                    // or "=" branch closes one.
                    buff = buff.substring( 0, buff.lastIndexOf(buff1) ) +
                            buff1 + "))";
                    Main.enterArg = false;
                } else if( Parser.attrBuff[Parser.bptr-1] == 162 ){
                    buff = buff.substring(0, buff.lastIndexOf(buff1)) + buff1 + ")";
                    Main.enterArg = false;
                } else if (!Parser.calcBuff[Parser.bptr - 1].equals("²") &&
                        !Parser.calcBuff[Parser.bptr - 1].equals("³") &&
                        !(Parser.calcBuff[Parser.bptr - 1].charAt(0) >= '⁴' &&
                                Parser.calcBuff[Parser.bptr - 1].charAt(0) <= '⁹') &&
                        !Parser.calcBuff[Parser.bptr - 1].equals("!") &&
                        !Parser.calcBuff[Parser.bptr - 1].equals("!!")) {
                    if (Parser.attrBuff[Parser.bptr - 1] == 9 &&
                            !Parser.calcBuff[Parser.bptr - 1].equals("²") &&
                            !Parser.calcBuff[Parser.bptr - 1].equals("³") &&
                            !(Parser.calcBuff[Parser.bptr - 1].charAt(0) >= '⁴' &&
                                    Parser.calcBuff[Parser.bptr - 1].charAt(0) <= '⁹') &&
                            !Parser.calcBuff[Parser.bptr - 1].equals("!") &&
                            !Parser.calcBuff[Parser.bptr - 1].equals("!!")) {
                        StringBuilder buffBuilder = new StringBuilder(buff.substring(0, buff.lastIndexOf(buff1)) + buff1 + ")");
                        for (int i = Parser.bptr - 2; i >= 0; i--){
                            if (Parser.attrBuff[i] == 9 &&
                                    !Parser.calcBuff[Parser.bptr - 1].equals("²") &&
                                    !Parser.calcBuff[Parser.bptr - 1].equals("³") &&
                                    !(Parser.calcBuff[Parser.bptr - 1].charAt(0) >= '⁴' &&
                                            Parser.calcBuff[Parser.bptr - 1].charAt(0) <= '⁹') &&
                                    !Parser.calcBuff[Parser.bptr - 1].equals("!") &&
                                    !Parser.calcBuff[Parser.bptr - 1].equals("!!"))
                                buffBuilder.append(")");
                            else if (Parser.attrBuff[i] != 3)
                                break;
                        }
                        buff = buffBuilder.toString();
                        // One more bracket is added after the chain of brackets from the loop
                        // above.
                        buff = buff + ")";
                        Main.enterArg = false;
                    } else if( Parser.attrBuff[Parser.bptr-1] == 10){
                        buff = buff.substring(0, buff.lastIndexOf(Parser.calcBuff[Parser.bptr - 1])) + ")" +
                                buff1.substring(buff1.indexOf(Parser.calcBuff[Parser.bptr - 1]));
                        Main.enterArg = false;
                    }
                } else {
                    // A trailing power sign or factorial closes the argument with one bracket, but
                    // argument entry stays on.
                    buff = buff.substring( 0, buff.lastIndexOf(buff1) ) +
                            buff1 + ")";
                }
            }
            Main.textMain.clear();
            Main.textMain.add(buff);
        }
        catch(Exception e){
            Main.textMain.clear();
            Main.textMain.add(buffrsv);
        }
    }

    /**
     * Replaces each bracketed polar group containing "∠" with its computed value in parentheses,
     * then parses the result again so ptoken carries full-precision values.
     */
    static void convRTHtoXY(){
        Main.formulaBuff = restoreChar(Main.textMain.getText().toString());
        String buffrsv = Main.formulaBuff;
        if( Main.formulaBuff.equals("") ) return;
        try {
            String str;
            String str1;
            int st = 0, en = 0, jj = 0, ptn = 0;
            StringBuilder strBuilder;
            // Two slots are filled per converted group (x then y), so at most ten groups fit
            // before ptn runs past the array and the catch restores the text.
            String ptk[] = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
            // varExist is forced on for the parse and put back at the end from varExistrsv.
            Main.varExistrsv = Main.varExist;
            Main.varExist = true;
            Main.parser.clear();
            // Errors are kept quiet during this parse so that the error branches below can mark
            // the failing token.
            Main.suppressError = true;
            Main.parser.parse(Main.formulaBuff + "=");
            Main.suppressError = false;
            relocatePtoken();
            int i, j, bktR, bktL, tnrsv;
            // Stops at tn-2, which leaves out the "=" the parser adds and the slot before it.
            for (i = 0; i < Parser.tn - 2; i++) {
                if (Parser.token[i].equals("∠")) {
                    bktR = 0;
                    strBuilder = new StringBuilder("∠");
                    j = i - 1;
                    while (true) {
                        // scan left of the angle mark up to its opening bracket
                        if (j >= jj) {
                            // Operands are copied in. Only at bracket depth 0 is the shown token
                            // swapped for its stored full-precision form, when there is one.
                            if ((Parser.attr[j] & 0xc0) == 0xc0 && Parser.attr[j] != 193) {
                                strBuilder.insert(0, Parser.token[j]);
                                if (bktR == 0)
                                    if (!Parser.ptoken[j].equals("")) Parser.token[j] = Parser.ptoken[j];
                                j--;
                                continue;
                            } else if (Parser.attr[j] == 193) {
                                Main.error = true;
                                Main.errorPos = Main.formulaBuff.indexOf(Parser.token[j] + strBuilder.toString());
                                Main.errorItem = Parser.token[j];
                                Main.textMain.clear();
                                Main.textMain.append(Html.fromHtml(Main.formulaBuff.substring(0, Main.errorPos)
                                        + "<font color =\"red\">" + Main.errorItem + "</font>"
                                        + Main.formulaBuff.substring(Main.errorPos + Main.errorItem.length())));
                                Main.textMain.add("\nError.");
                                Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                                return;
                            } else if (Parser.token[j].equals(")")) {
                                bktR++;
                                strBuilder.insert(0, Parser.token[j]);
                                j--;
                                continue;
                            } else if (Parser.token[j].equals("(")) {
                                // The bracket that drops depth to -1 opens the group; st records
                                // its token index.
                                if (--bktR == -1) {
                                    strBuilder.insert(0, Parser.token[j]);
                                    st = j;
                                } else {
                                    strBuilder.insert(0, Parser.token[j]);
                                    j--;
                                    continue;
                                }
                            } else {
                                if( !Parser.token[j].equals("\uff65") )
                                strBuilder.insert(0, Parser.token[j]);
                                j--;
                                continue;
                            }
                        }
                        // scan right of the angle mark up to the closing bracket
                        str = strBuilder.toString();
                        bktL = 0;
                        strBuilder = new StringBuilder(str);
                        for (j = i + 1; j <= Parser.tn - 2; j++) {
                            if ((Parser.attr[j] & 0xc0) == 0xc0 && Parser.attr[j] != 193) {
                                strBuilder.append(Parser.token[j]);
                                if (bktL == 0)
                                    if (!Parser.ptoken[j].equals("")) Parser.token[j] = Parser.ptoken[j];
                                // When the operand is the last real token the group is unclosed,
                                // so ")" and "=" are added to both the token list and formulaBuff.
                                if (j == Parser.tn - 2) {
                                    Parser.token[Parser.tn - 1] = ")";
                                    Parser.token[Parser.tn] = "=";
                                    Parser.tn++;
                                    Main.formulaBuff += ")";
                                }
                            } else if (Parser.attr[j] == 193) {
                                Main.error = true;
                                Main.errorPos = Main.formulaBuff.indexOf(strBuilder.toString() + Parser.token[j]) + strBuilder.length();
                                Main.errorItem = Parser.token[j];
                                Main.textMain.clear();
                                Main.textMain.append(Html.fromHtml(Main.formulaBuff.substring(0, Main.errorPos)
                                        + "<font color =\"red\">" + Main.errorItem + "</font>"
                                        + Main.formulaBuff.substring(Main.errorPos + Main.errorItem.length())));
                                Main.textMain.add("\nError.");
                                Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                                return;
                            } else if (Parser.token[j].equals("(")) {
                                bktL++;
                                strBuilder.append(Parser.token[j]);
                            } else if (Parser.token[j].equals(")")) {
                                // The closing bracket that drops depth to -1 ends the group at en.
                                if (--bktL == -1) {
                                    strBuilder.append(Parser.token[j]);
                                    en = j;
                                    break;
                                }
                                strBuilder.append(Parser.token[j]);
                            } else {
                                if( !Parser.token[j].equals("\uff65") )
                                strBuilder.append(Parser.token[j]);
                            }
                        }
                        str1 = strBuilder.toString();
                        jj = en + 1;
                        tnrsv = Parser.tn;
                        // Evaluation is limited to tokens up to en by shortening tn and blanking
                        // everything before st. Tokens from earlier groups are cleared the same
                        // way.
                        Parser.tn = en + 1;
                        for (j = 0; j < st; j++) {
                            Parser.token[j] = "";
                            Parser.attr[j] = 0;
                            Parser.fraction[j].assign(Main.initFrac);
                            Parser.cmplx[j].assign(Main.initCmplx);
                        }
                        Main.parser.convToRPN();
                        Main.answer = "";
                        if( Main.parser.calculate() ) {
                            // Every occurrence of the group's text is replaced, not only the one
                            // at st.
                            Main.formulaBuff = Main.formulaBuff.replace(str1, "(" + Main.answer + ")");
                            // x and y of the result are stored as Double strings, which later find
                            // the matching tokens by prefix.
                            ptk[ptn] = Double.toString(Parser.popC.x);
                            ptk[ptn + 1] = Double.toString(Parser.popC.y);
                            ptn += 2;
                            // After a successful replacement the for loop is left, so the scan
                            // continues with the next "∠" after index i; the while loop only
                            // repeats through its continue statements.
                            Parser.tn = tnrsv;
                            for (j = st; j <= en; j++){
                                Parser.token[j] = "";
                                Parser.attr[j] = 0;
                                Parser.fraction[j].assign(Main.initFrac);
                                Parser.cmplx[j].assign(Main.initCmplx);
                            }
                            for (j = 0; j <= Parser.bptr-1; j++) {
                                Parser.calcBuff[j] = "";
                                Parser.attrBuff[j] = 0;
                                Parser.fracBuff[j].assign(Main.initFrac);
                                Parser.cmplxBuff[j].assign(Main.initCmplx);
                            }
                            break;
                        } else {
                            // errorPos is taken as relative to the group's text and shifted to its
                            // place in the whole formula. A value of -1 means no position is
                            // known, and the whole formula is shown in red.
                            if( Main.errorPos != -1 ) Main.errorPos = Main.formulaBuff.indexOf(str1) + Main.errorPos;
                            Main.error = true;
                            if( Main.errorPos == -1 ){
                                Main.textMain.clear();
                                Main.textMain.append(Html.fromHtml("<font color =\"red\">" + Main.formulaBuff + "</font>"));
                                Main.textMain.add("\nError.");
                                Main.textMain.setCursor(Main.formulaBuff.length());
                                return;
                            }
                            else if( Main.formulaBuff.contains(Main.errorItem) ){
                                Main.textMain.clear();
                                Main.textMain.append(Html.fromHtml(Main.formulaBuff.substring(0, Main.errorPos)
                                        + "<font color =\"red\">" + Main.errorItem + "</font>"
                                        + Main.formulaBuff.substring(Main.errorPos + Main.errorItem.length())));
                                Main.textMain.add("\nError.");
                                Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                                return;
                            }
                            else {
                                Main.textMain.clear();
                                Main.textMain.append(Html.fromHtml("<font color =\"red\">" + Main.formulaBuff + "</font>"));
                                Main.textMain.add("\nError.");
                                Main.textMain.setCursor(Main.formulaBuff.length());
                                return;
                            }
                        }
                    }
                }
            }
            // reconstruct ptoken
            Main.parser.clear();
            Main.parser.clearPtoken();
            Main.parser.parse(Main.formulaBuff + "=");
            // ptn becomes the last filled slot, so a run with no conversions makes the loop below
            // run zero times.
            ptn--;
            for(i=0; i<=ptn; i++)
                if( !ptk[i].equals("") ) {
                    if( !ptk[i].contains("E") ) {
                        // A token of 9 or more characters matches a stored value when the value
                        // starts with the token minus its last digit. For example, token 1.2345679
                        // matches 1.23456789 on the prefix 1.234567.
                        for (j = 0; j < Parser.tn - 1; j++)
                            if (Parser.token[j].length() >= 9 &&
                                    ptk[i].startsWith(Parser.token[j].substring(0, Parser.token[j].length() - 1))) {
                                Parser.ptoken[j] = ptk[i];
                            }
                    } else {
                        // For values in exponent form, only the parts before "E" are compared. The
                        // token's part must be at least 8 characters.
                        String s1;
                        s1 = ptk[i].substring(0, ptk[i].indexOf("E") );
                        for (j = 0; j < Parser.tn - 1; j++)
                            if (Parser.token[j].contains("E")) {
                                String s2;
                                s2 = Parser.token[j].substring(0, Parser.token[j].indexOf("E") );
                                if (s2.length() >= 8 && s1.startsWith(s2.substring(0, s2.length() - 1)))
                                    Parser.ptoken[j] = ptk[i];
                            }
                    }
                }
            Main.parser.clear();
            Main.textMain.clear();
            Main.textMain.add(Main.formulaBuff);
        }
        catch( Exception e ){
            Main.parser.clear();
            Main.textMain.clear();
            Main.textMain.add(buffrsv);
            Main.toast = ToastL.makeText(context, R.string.toast_error_exist, Toast.LENGTH_LONG,
                    18f);
            Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
            Main.toast.show();
            Main.error = true;
        }
        Main.varExist = Main.varExistrsv;
    }
}
