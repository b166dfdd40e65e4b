package com.gmail.kobe.itstudio.pascal;

import static com.gmail.kobe.itstudio.pascal.Main.*;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.annotation.SuppressLint;
import android.content.Context;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import android.text.Html;
import android.view.Gravity;
import android.widget.Toast;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.util.TypedValue;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.WindowManager;
import java.text.DecimalFormat;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;

class Methods {
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

    static boolean checkInt(String s) {
        return !s.contains(".") && !s.contains("E");
    }

    static boolean checkSgn(String s) {
        return s.startsWith("-");
    }

    static String restoreChar(String s) {
        // Exact inverse of convertChar, applied to the text shown in textMain before it is
        // inspected. A round trip only restores the input if it held none of '#', '∕', 'Ä', 'Å',
        // 'Â', 'Ã' to begin with.
        return s.replace("#", "-").replace("∕", "/").replace("Ä", "+").replace("Å", "−").replace("Â", "(").replace("Ã", ")");
    }

    static String convertChar(String s) {
        // '-' (ASCII hyphen) and '−' (U+2212 minus) are different characters and map to different
        // placeholders, so the two survive the round trip as distinct.
        return s.replace("-", "#").replace("/", "∕").replace("+", "Ä").replace("−", "Å").replace("(", "Â").replace(")", "Ã");
    }

    static String toSup(String s) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Superscript ¹²³ sit in Latin-1 and the rest in the U+2070 block, so the offsets
            // differ: '1'+0x88 = '¹' (U+00B9), '2'+0x80 = '²' (U+00B2), '0'+0x2040 = '⁰' (U+2070).
            // Any character that is not a digit is dropped.
            if (c == '1') buf.append((char) (c + 0x88));
            else if (c == '2' || c == '3') buf.append((char) (c + 0x80));
            else if (c == '0' || (c >= '4' && c <= '9')) buf.append((char) (c + 0x2040));
        }
        return buf.toString();
    }

    static String fromSup(String s) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Reverses toSup with the same three offsets. Characters that are not superscript
            // digits are dropped, so "x²" gives "2".
            if (c == '¹') buf.append((char) (c - 0x88));
            else if (c == '²' || c == '³') buf.append((char) (c - 0x80));
            else if (c == '⁰' || (c >= '⁴' && c <= '⁹')) buf.append((char) (c - 0x2040));
        }
        return buf.toString();
    }

    static String toSub(String s) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // '0'+0x2050 = '₀' (U+2080). Subscript digits are one contiguous block, so a single
            // offset covers all ten. Characters that are not digits are dropped.
            if (c >= '0' && c <= '9') buf.append((char) (c + 0x2050));
        }
        return buf.toString();
    }

    static String fromSub(String s) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= '₀' && c <= '₉') buf.append((char) (c - 0x2050));
        }
        return buf.toString();
    }

    static String replaceSuffix(String s) {
        final StringBuilder result = new StringBuilder();
        int n = s.length();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            if (c >= '₀' && s.charAt(i) <= '₉') {
                // Each subscript digit becomes its ASCII digit inside HTML sub tags; '∛' and '§'
                // also get HTML markup, and all other characters pass through unchanged.
                result.append("<small><small><sub>").append((char) (s.charAt(i) - 0x2050)).append("</sub></small></small>");
            } else if (c == '∛') {
                result.append("<small><small><sup>3</sup></small></small>√");
            } else if (s.charAt(i) == '§') {
                result.append("<small>×</small>");
            } else {
                result.append(s.charAt(i));
            }
        }
        return result.toString();
    }

    static void addMulOnCond(String s) {
        try {
            // The cursor position is used to index this restored text, so both refer to the same
            // characters.
            String buff = Methods.restoreChar(Main.textMain.getText().toString());
            if (buff.equals(""))
                Main.textMain.add(s);
            else {
                int pos = Main.textMain.getCursor();
                if (pos == 0) {
                    Main.textMain.clear();
                    Main.textMain.add(s + buff);
                    // Cursor goes right after the inserted text, assuming s is one character.
                    Main.textMain.setCursor(1);
                } else {
                    char c = buff.charAt(pos - 1);
                    if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '₀' && c <= '₉')) {
                        // In hexadecimal mode, a-f are digits, so no multiplication sign is put
                        // after them.
                        if (Main.mode == 2 && Main.radix == 16 && (c >= 'a' && c <= 'f'))
                            Main.textMain.add(s);
                        else if (Main.mode == 3 && c == 'i')
                            Main.textMain.add(s);
                        else {
                            if (Main.mode == 4) {
                                // Inside an open '[' no multiplication sign is inserted
                                boolean find = false;
                                // Scans left from the cursor. A '[' reached before any ']' means
                                // the cursor is inside an open bracket.
                                for (int i = pos - 1; i >= 0; i--) {
                                    if (buff.charAt(i) == ']')
                                        break;
                                    if (buff.charAt(i) == '[') {
                                        find = true;
                                        break;
                                    }
                                }
                                if (find) Main.textMain.add(s);
                                else Main.textMain.add("\uff65" + s);
                            } else
                                Main.textMain.add("\uff65" + s);
                        }
                    } else
                        Main.textMain.add(s);
                }
            }
        } catch (Exception e) {
            // Any exception during editing is reported through Main.unexpectedError instead of
            // propagating.
            Main.unexpectedError();
        }
    }

    /**
     * Same as doOnCond except that it leaves Main.angleInput untouched when neither error nor
     * answer is showing.
     */
    static void doOnCond1() {
        if (Main.error) {
            // After an error, the formula in formulaBuff is put back and the cursor returns to
            // where it was before clearing.
            int cur = Main.textMain.getCursor();
            Main.textMain.clear();
            Main.textMain.setCursorVisible(true);
            Main.textMain.add(Main.formulaBuff);
            Main.textMain.setCursor(cur);
            Main.error = false;
        } else if (Main.VALID_answer) {
            Main.textMain.clear();
            Main.ac();
        }
    }

    static void doOnCond() {
        if (Main.error) {
            int cur = Main.textMain.getCursor();
            Main.textMain.clear();
            Main.textMain.setCursorVisible(true);
            Main.textMain.add(Main.formulaBuff);
            Main.textMain.setCursor(cur);
            Main.error = false;
        } else if (Main.VALID_answer) {
            Main.textMain.clear();
            Main.ac();
        } else
            Main.angleInput = 1;
    }

    static boolean endWithNumeric(String s) {
        // Returns false for an empty string and true only when the last character is an ASCII
        // digit.
        return ((s.length() != 0) && (s.charAt(s.length() - 1) >= '0' && s.charAt(s.length() - 1) <= '9'));
    }

    static void drg2rad() {
        // Keeps the current angle unit in drgrsv so rad2drg can restore it (Main.ac does, once the
        // solver's result is left). A second call before that keeps the unit saved first.
        if (!Main.solverRad) Main.drgrsv = Main.drg;
        Main.solverRad = true;
        Main.drg = "RAD";
        Main.textSub2.setText(Main.drg);
    }

    static void rad2drg() {
        Main.solverRad = false;
        Main.drg = Main.drgrsv;
        Main.textSub2.setText(Main.drg);
    }

    private static String changeSign(int idx, String digits) {
        String result = "";
        if (Main.word < 64) {
            // Short word length
            long lv = Long.parseLong(digits, Main.radix);
            if (lv >= 0L && lv <= Parser.maxval) {
                lv = ((~lv) + 1L) & (Parser.mask);
            } else if (lv > Parser.maxval && lv <= (Parser.maxval * 2L + 1L)) {
                lv = ~(lv - Parser.adjust) + 1L;
            }
            switch (Main.radix) {
                case 2:
                    result = Long.toBinaryString(lv);
                    break;
                case 8:
                    result = Long.toOctalString(lv);
                    break;
                case 16:
                    result = Long.toHexString(lv);
                    break;
                case 10:
                    // In decimal, the sign is shown literally, so only a '-' is prefixed.
                    result = "-" + digits;
                    break;
            }
        } else {
            // Long word length
            BigInteger bv = new BigInteger(Parser.token[idx], Main.radix);
            long lv = 0L;
            switch (Main.radix) {
                case 2:
                    // 64 binary digits with a leading 1 means the sign bit is set.
                    if (digits.length() == 64 && Integer.parseInt(Parser.token[idx].substring(0, 1), 2) == 1) {
                        lv = Long.parseLong((bv.subtract(Parser.ADJUST_LONG)).toString());
                    } else if (digits.length() < 64) {
                        lv = Long.parseLong(Parser.token[idx], 2);
                    }
                    result = Long.toBinaryString((~lv) + 1L);
                    break;
                case 8:
                    // 22 octal digits cover 66 bits, so the top digit holds only bit 63. A leading
                    // 1 means the sign bit is set.
                    if (digits.length() == 22 && Integer.parseInt(Parser.token[idx].substring(0, 1), 8) == 1) {
                        lv = Long.parseLong((bv.subtract(Parser.ADJUST_LONG)).toString());
                    } else if (digits.length() < 22) {
                        lv = Long.parseLong(Parser.token[idx], 8);
                    }
                    result = Long.toOctalString((~lv) + 1L);
                    break;
                case 10:
                    // ~x + 1 is two's-complement negation. Long.MIN_VALUE maps to itself.
                    result = Long.toString(~Long.parseLong(digits) + 1L);
                    break;
                case 16:
                    // 16 hex digits with a first digit of 8 or more means bit 63 is set.
                    if (digits.length() == 16 && Integer.parseInt(Parser.token[idx].substring(0, 1), 16) >= 8) {
                        lv = Long.parseLong((bv.subtract(Parser.ADJUST_LONG)).toString());
                    } else if (digits.length() < 16) {
                        lv = Long.parseLong(Parser.token[idx], 16);
                    }
                    result = Long.toHexString((~lv) + 1L);
                    break;
            }
        }
        return result;
    }

    static void arithmeticShift(int dir, int n) {
        byte bv;
        short sv;
        int iv;
        long lv;

        try {
            if (Main.VALID_answer) {
                // An answer is held in decimal, possibly with a fraction or exponent, and is
                // rounded HALF_UP to a long. Otherwise the buffer holds digits typed in the
                // current radix. If the text cannot be parsed, answer is cleared and nothing
                // shifts.
                if (Methods.checkInt(Main.buffer)) lv = Long.parseLong(Main.buffer);
                else lv = new BigDecimal(Main.buffer).setScale(0, RoundingMode.HALF_UP).longValue();
            } else
                lv = Long.parseLong(Main.buffer, Main.radix);
        } catch (NumberFormatException e) {
            Main.answer = "";
            return;
        }

        switch (Main.word) {
            case 8:
                bv = (byte) lv;
                // Compound shifts on byte/short/int cast the result back, so bits beyond the word
                // are lost. ">>=" copies the sign bit in from the left. The shift distance is
                // taken mod 32 on the promoted int, so for a byte with n = 9, left shifting gives
                // 0.
                if (dir == 1) bv <<= n;
                else if (dir == 2) bv >>= n;
                Main.buffer = Byte.toString(bv);
                switch (Main.radix) {
                    case 2:
                        // bv is sign-extended when widened to long. Parser.mask cuts it back to
                        // the word's bits so the digits come out unsigned: -1 becomes "11111111"
                        // in binary.
                        Main.answer = Long.toBinaryString(bv & Parser.mask);
                        break;
                    case 8:
                        Main.answer = Long.toOctalString(bv & Parser.mask);
                        break;
                    case 16:
                        Main.answer = Long.toHexString(bv & Parser.mask);
                        break;
                    case 10:
                        Main.answer = Byte.toString(bv);
                        break;
                }
                break;
            case 16:
                sv = (short) lv;
                if (dir == 1) sv <<= n;
                else if (dir == 2) sv >>= n;
                Main.buffer = Short.toString(sv);
                switch (Main.radix) {
                    case 2:
                        Main.answer = Long.toBinaryString(sv & Parser.mask);
                        break;
                    case 8:
                        Main.answer = Long.toOctalString(sv & Parser.mask);
                        break;
                    case 16:
                        Main.answer = Long.toHexString(sv & Parser.mask);
                        break;
                    case 10:
                        Main.answer = Short.toString(sv);
                        break;
                }
                break;
            case 32:
                iv = (int) lv;
                if (dir == 1) iv <<= n;
                else if (dir == 2) iv >>= n;
                Main.buffer = Integer.toString(iv);
                switch (Main.radix) {
                    case 2:
                        Main.answer = Long.toBinaryString(iv & Parser.mask);
                        break;
                    case 8:
                        Main.answer = Long.toOctalString(iv & Parser.mask);
                        break;
                    case 16:
                        Main.answer = Long.toHexString(iv & Parser.mask);
                        break;
                    case 10:
                        Main.answer = Integer.toString(iv);
                        break;
                }
                break;
            case 64:
                if (dir == 1) lv <<= n;
                else if (dir == 2) lv >>= n;
                Main.buffer = Long.toString(lv);
                switch (Main.radix) {
                    case 2:
                        // For 64-bit words, Long.toBinaryString/toOctalString/toHexString already
                        // print the unsigned two's-complement form, so no mask is applied.
                        Main.answer = Long.toBinaryString(lv);
                        break;
                    case 8:
                        Main.answer = Long.toOctalString(lv);
                        break;
                    case 16:
                        Main.answer = Long.toHexString(lv);
                        break;
                    case 10:
                        Main.answer = Long.toString(lv);
                        break;
                }
                break;
        }
    }

    static void rotate(int dir) {
        long lv;

        try {
            if (Main.VALID_answer) {
                if (Methods.checkInt(Main.buffer)) lv = Long.parseLong(Main.buffer);
                else {
                    final BigDecimal bd = new BigDecimal(Main.buffer);
                    lv = bd.setScale(0, RoundingMode.HALF_UP).longValue();
                }
            } else lv = Long.parseLong(Main.buffer, Main.radix);
        } catch (NumberFormatException e) {
            Main.answer = "";
            return;
        }

        switch (Main.word) {
            case 8:
                byte bv = (byte) lv;
                // A rotate is a one-bit shift that moves the bit pushed out at one end back in at
                // the other end. For example, 0x81 rotated left gives 0x03, and rotated right
                // gives 0xC0.
                final byte MSB8 = (byte) 0x80, LSB8 = 0x01, MSK8 = 0x7F;
                if (dir == 1) {
                    // (bv & MSB8) compares sign-extended ints, and both sides equal -128 exactly
                    // when bit 7 is set.
                    if ((bv & MSB8) == MSB8) bv = (byte) ((bv << 1) | LSB8);
                    else bv <<= 1;
                } else if (dir == 2) {
                    if ((bv & LSB8) == LSB8) bv = (byte) ((bv >> 1) | MSB8);
                    else bv = (byte) ((bv >> 1) & MSK8);
                }
                Main.buffer = Byte.toString(bv);
                switch (Main.radix) {
                    case 2:
                        Main.answer = Long.toBinaryString(bv & Parser.mask);
                        break;
                    case 8:
                        Main.answer = Long.toOctalString(bv & Parser.mask);
                        break;
                    case 16:
                        Main.answer = Long.toHexString(bv & Parser.mask);
                        break;
                    case 10:
                        Main.answer = Byte.toString(bv);
                        break;
                }
                break;
            case 16:
                short sv = (short) lv;
                final short MSB16 = (short) 0x8000, LSB16 = 0x0001, MSK16 = 0x7FFF;
                if (dir == 1) {
                    if ((sv & MSB16) == MSB16) sv = (short) ((sv << 1) | LSB16);
                    else sv <<= 1;
                } else if (dir == 2) {
                    if ((sv & LSB16) == LSB16) sv = (short) ((sv >> 1) | MSB16);
                    else sv = (short) ((sv >> 1) & MSK16);
                }
                Main.buffer = Short.toString(sv);
                switch (Main.radix) {
                    case 2:
                        Main.answer = Long.toBinaryString(sv & Parser.mask);
                        break;
                    case 8:
                        Main.answer = Long.toOctalString(sv & Parser.mask);
                        break;
                    case 16:
                        Main.answer = Long.toHexString(sv & Parser.mask);
                        break;
                    case 10:
                        Main.answer = Short.toString(sv);
                        break;
                }
                break;
            case 32:
                int iv = (int) lv;
                final int MSB32 = 0x80000000, LSB32 = 0x00000001, MSK32 = 0x7FFFFFFF;
                if (dir == 1) {
                    if ((iv & MSB32) == MSB32) iv = (iv << 1) | LSB32;
                    else iv <<= 1;
                } else if (dir == 2) {
                    if ((iv & LSB32) == LSB32) iv = (iv >> 1) | MSB32;
                    else iv = (iv >> 1) & MSK32;
                }
                Main.buffer = Integer.toString(iv);
                switch (Main.radix) {
                    case 2:
                        Main.answer = Long.toBinaryString(iv & Parser.mask);
                        break;
                    case 8:
                        Main.answer = Long.toOctalString(iv & Parser.mask);
                        break;
                    case 16:
                        Main.answer = Long.toHexString(iv & Parser.mask);
                        break;
                    case 10:
                        Main.answer = Integer.toString(iv);
                        break;
                }
                break;
            case 64:
                final long MSB64 = 0x8000000000000000L, LSB64 = 0x0000000000000001L, MSK64 = 0x7FFFFFFFFFFFFFFFL;
                if (dir == 1) {
                    if ((lv & MSB64) == MSB64) lv = (lv << 1) | LSB64;
                    else lv <<= 1;
                } else if (dir == 2) {
                    if ((lv & LSB64) == LSB64) lv = (lv >> 1) | MSB64;
                    else lv = (lv >> 1) & MSK64;
                }
                Main.buffer = Long.toString(lv);
                switch (Main.radix) {
                    case 2:
                        Main.answer = Long.toBinaryString(lv);
                        break;
                    case 8:
                        Main.answer = Long.toOctalString(lv);
                        break;
                    case 16:
                        Main.answer = Long.toHexString(lv);
                        break;
                    case 10:
                        Main.answer = Long.toString(lv);
                        break;
                }
                break;
        }
    }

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

	/**
	 * Static helpers that drive the shared parser and dialogs through the static state held in Main
	 * and Parser; none of the methods is reentrant.
	 */

    /** resources */

    /** convert each complex number written as (x+yi) in the main text to its calculated form,
     *  keeping its modulus and argument as precise tokens (ptoken) */
    static void convXYtoRTH() {
        String buffrsv;
        String str1 = "", str2;
        // Two slots per converted number (modulus, then argument), so at most ten (x+yi) groups
        // fit before the index runs past the array.
        String[] ptk = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        int i, j;
        int jj = 0;
        int st = 0, en;
        int ptn = 0;
        int bktR;

        // restoreChar runs before parsing, so the parser sees the text that restoreChar returns.
        Main.formulaBuff = restoreChar(Main.textMain.getText().toString());
        buffrsv = Main.formulaBuff;

        // An empty formula returns before varExist is saved, so it stays unchanged.
        if (Main.formulaBuff.equals("")) return;

        try{
            // varExist is forced on while parsing and put back at the end, including after an
            // exception.
            Main.varExistrsv = Main.varExist;
            Main.varExist = true;
            Main.parser.clear();
            // Errors are silenced only around this parse; if parse throws, the flag stays set
            // because the catch does not reset it.
            Main.suppressError = true;
            Main.parser.parse(Main.formulaBuff + "=");
            Main.suppressError = false;
            // Moves the precise tokens onto the re-parsed number tokens before the token values
            // are copied into the group string.
            relocatePtoken();
            // The loop ends at tn - 2 so that token[i + 1] is always in range; the last token is
            // the added "=".
            for (i = 0; i < Parser.tn - 2; i++) {
                // An "i" followed by ")" closes one (x+yi) group; the scan below walks back to its
                // opening bracket.
                if ((Parser.token[i].equals("i") && (Parser.token[i + 1].equals(")")))) {
                    str1 = "i)";
                    bktR = 0;
                    en = i + 1;
                    StringBuilder strBuilder = new StringBuilder(str1);
                    // Walks back only as far as jj, the token after the last converted group, so a
                    // group is never rebuilt from tokens already consumed.
                    for (j = i - 1; j >= jj; j--) {
                        // Number tokens carry both top attribute bits; 193 is excluded so the next
                        // branch can reject it.
                        if(((Parser.attr[j] & 0xc0) == 192) && (Parser.attr[j] != 193)) {
                            strBuilder.insert(0, Parser.token[j]);
                            // The precise token is put in only at bracket depth zero. The group
                            // string gets the displayed token, so it still matches the formula
                            // text for replace().
                            if (bktR == 0 && !Parser.ptoken[j].equals("")) Parser.token[j] = Parser.ptoken[j];
                        }
                        else if (Parser.attr[j] == 193) {
                            Main.error = true;
                            Main.errorPos = Main.formulaBuff.indexOf(Parser.token[j] + strBuilder);
                            Main.errorItem = Parser.token[j];
                            Main.textMain.clear();
                            Main.textMain.append(Html.fromHtml(Main.formulaBuff.substring(0, Main.errorPos)
                                    + "<font color =\"red\">" + Main.errorItem + "</font>"
                                    + Main.formulaBuff.substring(Main.errorPos + Main.errorItem.length())));
                            Main.textMain.add("\nError.");
                            Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                            return;
                        }
                        else if (Parser.token[j].equals(")")) {
                            bktR++;
                            strBuilder.insert(0, Parser.token[j]);
                        }
                        else if (!Parser.token[j].equals("(")) {
                            if (!Parser.token[j].equals("\uff65")) {
                                // "@" is never written out. When "-1" comes before it, the pair
                                // becomes a single minus sign and both tokens are skipped.
                                if (Parser.token[j].equals("@")) {
                                    if (Parser.token[j-1].equals("-1")) {
                                        strBuilder.insert(0, "-");
                                        j--;
                                    }
                                }
                                else strBuilder.insert(0, Parser.token[j]);
                            }
                        } else {
                            // Depth drops to -1 only at the "(" that matches the closing "i)",
                            // which gives the group start st.
                            if (--bktR == -1) {
                                strBuilder.insert(0, Parser.token[j]);
                                st = j;
                                break;
                            }
                            strBuilder.insert(0, Parser.token[j]);
                        }
                    }
                    str2 = strBuilder.toString();
                    jj = en + 1;
                    int tnrsv = Parser.tn;
                    // Limits the token list to the group plus one token, and blanks everything
                    // before st below, so convToRPN and calculate evaluate this group alone.
                    Parser.tn = en + 1;
                    for (j = 0; j < st; j++) {
                        Parser.token[j] = ""; Parser.attr[j] = 0;
                        Parser.fraction[j].assign(Main.initFrac); Parser.cmplx[j].assign(Main.initCmplx);
                    }
                    Main.parser.convToRPN();
                    Main.answer = "";
                    // On success, the first exact occurrence of the group text, and any identical
                    // copies, are replaced by the bracketed answer.
                    if (Main.parser.calculate()) {
                        Main.formulaBuff = Main.formulaBuff.replace(str2, "(" + Main.answer + ")");
                        // Modulus and argument of the result are kept at full double precision for
                        // reattachment after the re-parse.
                        ptk[ptn] = Double.toString(Cmplx.abs(Parser.popC));
                        ptk[ptn+1] = Double.toString(Cmplx.arg(Parser.popC));
                        ptn += 2;
                        // Restores the full token count. The group tokens are cleared, and the
                        // scan resumes after en with the tokens that follow left as they were.
                        Parser.tn = tnrsv;
                        for (j = st; j <= en; j++) {
                            Parser.token[j] = ""; Parser.attr[j] = 0;
                            Parser.fraction[j].assign(Main.initFrac); Parser.cmplx[j].assign(Main.initCmplx);
                        }
                        // Clears the calculation buffer up to bptr so the next group starts from
                        // an empty buffer.
                        for (j = 0; j <= Parser.bptr - 1; j++) {
                            Parser.calcBuff[j] = ""; Parser.attrBuff[j] = 0;
                            Parser.fracBuff[j].assign(Main.initFrac); Parser.cmplxBuff[j].assign(Main.initCmplx);
                        }
                        continue;
                    }
                    // errorPos from calculate is relative to the group, so it is shifted by the
                    // group's position in the formula.
                    if (Main.errorPos != -1) Main.errorPos = Main.formulaBuff.indexOf(str2) + Main.errorPos;
                    Main.error = true;
                    if (Main.errorPos != -1) {
                        Main.textMain.clear();
                        if (Main.formulaBuff.contains(Main.errorItem)) {
                            Main.textMain.append(Html.fromHtml(Main.formulaBuff.substring(0, Main.errorPos)
                                    + "<font color =\"red\">" + Main.errorItem + "</font>"
                                    + Main.formulaBuff.substring(Main.errorPos + Main.errorItem.length())));
                            Main.textMain.add("\nError.");
                            Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                        } else {
                            Main.textMain.append(Html.fromHtml("<font color =\"red\">" + Main.formulaBuff + "</font>"));
                            Main.textMain.add("\nError.");
                            Main.textMain.setCursor(Main.formulaBuff.length());
                        }
                    } else {
                        Main.textMain.clear();
                        Main.textMain.append(Html.fromHtml("<font color =\"red\">" + Main.formulaBuff + "</font>"));
                        Main.textMain.add("\nError.");
                        Main.textMain.setCursor(Main.formulaBuff.length());
                    }
                    return;
                }
            }

            // Re-parses the rewritten formula. Its number tokens are shorter than the stored
            // doubles, so they are matched by prefix below.
            Main.parser.clear();
            Main.parser.clearPtoken();
            Main.parser.parse(Main.formulaBuff + "=");
            // ptn now holds the last filled index, so 0 ≤ i ≤ ptn covers every stored value; with
            // no groups it is -1 and the loop is skipped.
            ptn--;
            for (i = 0; i <= ptn; i++) {
                if (!ptk[i].equals("")) {
                    if (!ptk[i].contains("E")) {
                        for (j = 0; j < Parser.tn - 1; j++) {
                            // Only tokens of nine or more characters are matched, and their last
                            // digit is dropped because it may be rounded. For example, "1.4142136"
                            // matches the prefix "1.414213" of "1.4142135623730951".
                            if ((Parser.token[j].length() >= 9)
                                    && (ptk[i].startsWith(Parser.token[j].substring(0, Parser.token[j].length() - 1))))
                                Parser.ptoken[j] = ptk[i];
                        }
                    } else {
                        // For exponent forms only the mantissas are compared. The token's mantissa
                        // must be at least eight characters long.
                        str1 = ptk[i].substring(0, ptk[i].indexOf("E"));
                        for (j = 0; j < Parser.tn - 1; j++) {
                            if (Parser.token[j].contains("E")) {
                                str2 = Parser.token[j].substring(0, Parser.token[j].indexOf("E"));
                                if ((str2.length() >= 8)
                                        && (str1.startsWith(str2.substring(0, str2.length() - 1))))
                                    Parser.ptoken[j] = ptk[i];
                            }
                        }
                    }
                }
            }

            Main.parser.clear();
            Main.textMain.clear();
            Main.textMain.add(Main.formulaBuff);
        }
        catch (Exception e) {
            Main.parser.clear();
            Main.textMain.clear();
            Main.textMain.add(buffrsv);
            Main.toast = ToastL.makeText(context, R.string.toast_error_exist, Toast.LENGTH_LONG, 18);
            Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
            Main.toast.show();
            Main.error = true;
        }
        // Also runs after the catch, so varExist is restored on both success and failure.
        Main.varExist = Main.varExistrsv;
    }

    /** reassign the precise tokens (ptoken) to the number tokens they match after re-parsing */
    static void relocatePtoken() {
        int i, j;
        int ptn = 0;
        // Holds at most twenty precise tokens; a longer list would overflow it.
        String[] ptk = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

        // All precise tokens are gathered in token order, then cleared and matched again against
        // the current token positions.
        for (i = 0; i < Parser.tn - 1; i++) {
            if (!Parser.ptoken[i].equals(""))
                ptk[ptn++] = Parser.ptoken[i];
        }

        Main.parser.clearPtoken();

        for (i = 0; i < ptn; i++) {
            if (!ptk[i].equals("")) {
                if (!ptk[i].contains("E")) {
                    for (j = 0; j < Parser.tn - 1; j++) {
                        if ((Parser.attr[j] & 0x80) == 128 && !Parser.token[j].contains("\u03c0")
                                && !Parser.token[j].contains("\u0435")) {
                            if ((Parser.token[j].length() >= 9)
                                    && (ptk[i].startsWith(Parser.token[j].substring(0, Parser.token[j].length() - 1))))
                                Parser.ptoken[j] = ptk[i];
                            else if ((Parser.token[j].length() >= 9) && (Parser.attr[j] == 161)
                                    && ((ptk[i].startsWith(Parser.token[j].substring(0, 7))))) {
                                Parser.ptoken[j] = ptk[i];
                            } else if (!checkInt(Parser.token[j])) {
                                double d = Math.log10(Math.abs(Double.parseDouble(Parser.token[j])));
                                if (Math.abs(Double.parseDouble(ptk[i]) - Double.parseDouble(Parser.token[j]))
                                        <= 0.001 * Math.pow(10.0, d))
                                    Parser.ptoken[j] = ptk[i];
                            }
                        }
                    }
                }
                else {
                    for (j = 0; j < Parser.tn - 1; j++) {
                        if ((Parser.attr[j] & 0x80) == 128 && !Parser.token[j].contains("\u03c0")
                                && !Parser.token[j].contains("\u0435")) {
                            String str1 = ptk[i].substring(0, ptk[i].indexOf("E"));
                            // n is the exponent of the stored value and sets the tolerance. For
                            // example, 1.5E-7 gives 0.001 × 10^-7.
                            int n = Integer.parseInt(ptk[i].substring(ptk[i].indexOf("E") + 1));
                            if(Parser.token[j].contains("E")) {
                                String str2 = Parser.token[j].substring(0, Parser.token[j].indexOf("E"));
                                if ((str2.length() >= 8) && (str1.startsWith(str2.substring(0, str2.length() - 1))))
                                    Parser.ptoken[j] = ptk[i];
                                else if ((str2.length() >= 8) && (Parser.attr[j] == 161)
                                        && ((str1.startsWith(str2.substring(0, 7)))))
                                    Parser.ptoken[j] = ptk[i];
                                else if (Math.abs(Double.parseDouble(ptk[i]) - Double.parseDouble(Parser.token[j]))
                                        <= 0.001 * Math.pow(10.0, n))
                                    Parser.ptoken[j] = ptk[i];
                            }
                        }
                    }
                }
            }
        }
    }

    /** rebuild a formula from its tokens, using the precise tokens where available */
    static String toFormulaWithPtoken(String sourceFormula) {
        int i;
        StringBuilder resultFormula = new StringBuilder();
        boolean success = true;

        // An empty source is not re-parsed, so the tokens left from the last parse are rebuilt.
        if (!sourceFormula.equals("")) {
            Main.parser.clear();
            success = Main.parser.parse(sourceFormula + "=");
        }

        if (!success) return "";

        relocatePtoken();
        for (i = 0; i < Parser.tn - 1; i++) {
            // Attribute 161 tokens are written back with a degree sign. Attribute 162 tokens are
            // written back as fractions in editable form.
            if (Parser.attr[i] == 161) {
                resultFormula.append(Parser.token[i]).append("\u00b0");
            } else if (Parser.attr[i] == 162) {
                resultFormula.append(Frac.toEditFormat(Parser.fraction[i]));
            } else if(Parser.token[i].equals("@")) {
                // not written back to the formula
            } else if (Parser.token[i].equals("\uff65")) {
                if ((i >= 1) && (Parser.attr[i-1] == 193) && (Parser.attr[i+1] == 193))
                    resultFormula.append(Parser.token[i]);
            } else if (Parser.token[i].equals(")")) {
                // In case of list 
                if (Parser.token[i + 1].equals("(")) {
                    resultFormula.append(",");
                    i++;
                } else resultFormula.append(Parser.token[i]);
            } else {
                // Number tokens that have a precise value are written out with full precision
                // instead of their displayed form.
                if ((Parser.attr[i] & 0xc0) == 192 && !Parser.ptoken[i].equals("")) {
                    resultFormula.append(Parser.ptoken[i]);
                } else {
                    resultFormula.append(Parser.token[i]);
                }
            }
        }

        return resultFormula.toString();
    }

    /** show a guidance dialog with the given title and html text */
    static void displayGuidance(String title, String htmlsource) {
        Main.htmlsource = htmlsource;
        replaceToHtml();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                .setIcon(0)
                .setTitle(title)
                .setMessage(Main.charsequence)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                    }
                });
        Main.dialogShow = dialogBuilder.create();
        Main.dialogShow.show();
    }

    /** help */
    static void help() {
        try {
            Main.htmlsource = context.getString(R.string.dialog_help_text);
            replaceToHtml();

            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(Main.createParam( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            ScrollView sv = new ScrollView(context);
            sv.setLayoutParams(Main.createParam(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            sv.setFadingEdgeLength(0);

            TextView tv2 = new TextView(context);
            tv2.setLayoutParams(Main.createParam( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv2.setPadding(10, 10, 10, 10);
            tv2.setTextSize(Main.stdSize);
            tv2.setText(Main.charsequence);
            sv.addView(tv2, Main.createParam( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.addView(sv, Main.createParam( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
                    .setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.dialog_title_help)
                    .setView(layout)
                    .setNegativeButton(R.string.dialog_close, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            Main.dialogShow = dialogBuilder.create();
            Main.dialogShow.show();
            // The window is resized after show() so the help view fills the screen.
            Main.dialogShow.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    /** about */
    static void about() {
        // create the AlertDialog as an about page
        LayoutInflater inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // The inflate parent is looked up on a fresh empty View, so it resolves to null and the
        // layout is inflated without a parent.
        View layout = inflater.inflate( R.layout.about, (ViewGroup) new View(context).findViewById(R.id.layout_root));

        Main.text1 = (TextView) layout.findViewById(R.id.Text1);
        Main.text1.setTextSize(Main.stdSize);

        Main.htmlsource = context.getString(R.string.dialog_about_text);
        Main.charsequence = Html.fromHtml(Main.htmlsource);
        Main.text1.setText(Main.charsequence);

        AlertDialog.Builder dialogBuilder3 = new AlertDialog.Builder(context)
                .setIcon(R.drawable.ic_launcher)
                .setTitle(R.string.dialog_title_about)
                .setView(layout)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        Main.dialogShow = dialogBuilder3.create();
        Main.dialogShow.show();
        Main.dialogShow.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** convert htmlsource to styled text;
     *  images given by IMG SRC are loaded from the drawable resources of the same name */
    private static void replaceToHtml() {
        // Image sources are looked up by name among the drawables and scaled to 90% of the
        // intrinsic size times Main.factor.
        Main.charsequence = Html.fromHtml(Main.htmlsource, new Html.ImageGetter() {
            public Drawable getDrawable(String source) {
                Drawable drawable;
                int id;

                try {
                    id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
                    drawable = context.getResources().getDrawable(id);
                    int w = (int) (drawable.getIntrinsicWidth() * Main.factor * 0.9);
                    int h = (int) (drawable.getIntrinsicHeight() * Main.factor * 0.9);
                    drawable.setBounds(0, 0, w, h);
                } catch (Exception e) {
                    drawable =  null;
                }
                return drawable;
            } }, null);
    }

    /** change mode by alert dialog */
    static void dialogChangeMode() {
        String[] item = context.getResources().getStringArray(R.array.entries_mode);
        CharSequence[] items = new CharSequence[item.length];
        System.arraycopy(item, 0, items, 0, item.length);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setIcon(0);
        dialogBuilder.setTitle(R.string.dialog_title_mode_change);

        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The indexes must follow the order of R.array.entries_mode. Any other index does
                // nothing.
                switch(item){
                    case 0: toNormalMode(); break;
                    case 1: toComplexMode(); break;
                    case 2: toMatrixMode(); break;
                    case 3: toLogicalMode(); break;
                    default: break;
                }
            } });

        Main.dialogSelect = dialogBuilder.create();
        Main.dialogSelect.show();
        Main.dialogSelect.getWindow().setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


	/*
	 * Routines that switch the calculator between its modes and update the mode labels
	 * and graph indicators.
	 */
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

	// Static helpers that reset the calculator's key and label styling to its normal layout
	// and to its complex and matrix modes. They use the Main class's views and settings;
	// setupCmplx() and setupMatrix() start from setupNormal().

	// =============================================================================
	// Setup FX Panel
	// =============================================================================

	// NORMAL PAD
	static void setupNormal() {
		// The text size is reset in dip from textSizeOrg on every call. This undoes any size
		// another mode or display change may have left on textMain.
		textMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textSizeOrg);
		// level 1
		key11.setBackgroundResource(key_func); key11.setTypeface(typefaceLabela);
		key11.setTextColor(color_keylabel);  key11.setText(R.string.key_11);
		key12.setBackgroundResource(key_func); key12.setTypeface(typefaceLabela);
		key12.setTextColor(color_keylabel);  key12.setText(R.string.key_12);
		key13.setBackgroundResource(key_func); key13.setTypeface(typefaceLabela);
		key13.setTextColor(color_keylabel);  key13.setText(R.string.key_13);
		key14.setBackgroundResource(key_func); key14.setTypeface(typefaceLabela);
		key14.setTextColor(color_keylabel);  key14.setText(R.string.key_14);
		key15.setBackgroundResource(key_alpha); key15.setTypeface(typefaceLabelb);
		key15.setTextColor(color_keylabel);  key15.setText(R.string.key_15);
		key16.setBackgroundResource(key_mode); key16.setTypeface(typefaceLabelb);
		key16.setTextColor(color_keylabel);  key16.setText(R.string.key_16);
		// level 2
		label21.setTypeface(typefaceLabelb); label21.setText(R.string.label_21); label21.setTextColor(color_secondfunc);
		label22.setTypeface(typefaceLabela); label22.setText(R.string.label_22); label22.setTextColor(color_secondfunc);
		label23.setTypeface(typefaceLabela); label23.setText(R.string.label_23); label23.setTextColor(color_secondfunc);
		label24.setTypeface(typefaceLabela); label24.setText(R.string.label_24); label24.setTextColor(color_secondfunc);
		label25.setTypeface(typefaceLabela); label25.setText(R.string.label_25); label25.setTextColor(color_secondfunc);
		label26.setTypeface(typefaceLabela); label26.setText(R.string.label_26); label26.setTextColor(color_secondfunc);
		key21.setBackgroundResource(key_func); key21.setTypeface(typefaceLabela);
		key21.setTextColor(color_keylabel);	 key21.setText(R.string.key_21);
		key22.setBackgroundResource(key_func); key22.setTypeface(typefaceLabela);
		key22.setTextColor(color_keylabel);	 key22.setText(R.string.key_22);
		key23.setBackgroundResource(key_func); key23.setTypeface(typefaceLabela);
		key23.setTextColor(color_keylabel);	 key23.setText(R.string.key_23);
		key24.setBackgroundResource(key_func); key24.setTypeface(typefaceLabela);
		key24.setTextColor(color_keylabel);	 key24.setText(R.string.key_24);
		key25.setBackgroundResource(key_func); key25.setTypeface(typefaceLabela);
		key25.setTextColor(color_keylabel);	 key25.setText(R.string.key_25);
		key26.setBackgroundResource(key_func); key26.setTypeface(typefaceLabela);
		key26.setTextColor(color_keylabel);	 key26.setText(R.string.key_26);
		// level 3
		label31.setTypeface(typefaceLabelb); label31.setText(R.string.label_31); label31.setTextColor(color_secondfunc);
		label32.setTypeface(typefaceLabelb); label32.setText(R.string.label_32); label32.setTextColor(color_secondfunc);
		label33.setTypeface(typefaceLabelb); label33.setText(R.string.label_33); label33.setTextColor(color_secondfunc);
		label34.setTypeface(typefaceLabelb); label34.setText(R.string.label_34); label34.setTextColor(color_secondfunc);
		label35.setTypeface(typefaceLabelb); label35.setText(R.string.label_35); label35.setTextColor(color_secondfunc);
		label36.setTypeface(typefaceLabela); label36.setText(R.string.label_36); label36.setTextColor(color_secondfunc);
		key31.setBackgroundResource(key_func); key31.setTypeface(typefaceLabelb);
		key31.setTextColor(color_keylabel);	 key31.setText(R.string.key_31);
		key32.setBackgroundResource(key_func); key32.setTypeface(typefaceLabelb);
		key32.setTextColor(color_keylabel);   key32.setText(R.string.key_32);
		key33.setBackgroundResource(key_func); key33.setTypeface(typefaceLabelb);
		key33.setTextColor(color_keylabel);	 key33.setText(R.string.key_33);
		key34.setBackgroundResource(key_func); key34.setTypeface(typefaceLabelb);
		key34.setTextColor(color_keylabel); key34.setText(R.string.key_34);
		key35.setBackgroundResource(key_func); key35.setTypeface(typefaceLabelb);
		key35.setTextColor(color_keylabel);	 key35.setText(R.string.key_35);
		key36.setBackgroundResource(key_func); key36.setTypeface(typefaceLabelb);
		key36.setTextColor(color_keylabel); key36.setText(R.string.key_36);
		// level 4
		label41.setTypeface(typefaceLabelb); label41.setText(R.string.label_41); label41.setTextColor(color_secondfunc);
		label42.setTypeface(typefaceLabelb); label42.setText(R.string.label_42); label42.setTextColor(color_secondfunc);
		label43.setTypeface(typefaceLabelb); label43.setText(R.string.label_43); label43.setTextColor(color_secondfunc);
		label44.setTypeface(typefaceLabelb); label44.setText(R.string.label_44); label44.setTextColor(color_secondfunc);
		label45.setTypeface(typefaceLabelb); label45.setText(R.string.label_45); label45.setTextColor(color_secondfunc);
		label46.setTypeface(typefaceLabelb); label46.setText(R.string.label_46); label46.setTextColor(color_secondfunc);
		key41.setBackgroundResource(key_func); key41.setTypeface(typefaceLabelb);
		key41.setTextColor(color_keylabel);	 key41.setText(R.string.key_41);
		key42.setBackgroundResource(key_func); key42.setTypeface(typefaceLabelb);
		key42.setTextColor(color_keylabel);   key42.setText(R.string.key_42);
		key43.setBackgroundResource(key_func); key43.setTypeface(typefaceLabelb);
		key43.setTextColor(color_keylabel);	 key43.setText(R.string.key_43);
		key44.setBackgroundResource(key_func); key44.setTypeface(typefaceLabelb);
		key44.setTextColor(color_keylabel); key44.setText(R.string.key_44);
		key45.setBackgroundResource(key_func); key45.setTypeface(typefaceLabelb);
		key45.setTextColor(color_keylabel);	 key45.setText(R.string.key_45);
		key46.setBackgroundResource(key_func); key46.setTypeface(typefaceLabelb);
		key46.setTextColor(color_keylabel); key46.setText(R.string.key_46);
		// level 5
		label52.setTypeface(typefaceLabela); label52.setText(R.string.label_52); label52.setTextColor(color_secondfunc);
		label53.setTypeface(typefaceLabela); label53.setText(R.string.label_53); label53.setTextColor(color_secondfunc);
		label54.setTypeface(typefaceLabela); label54.setText(R.string.label_54); label54.setTextColor(color_secondfunc);
		label55.setTypeface(typefaceLabela); label55.setText(R.string.label_55); label55.setTextColor(color_secondfunc);
		key51.setBackgroundResource(key_clear); key51.setTypeface(typefaceLabela);
		key51.setTextColor(color_keylabel);  key51.setText(R.string.key_51);
		key52.setBackgroundResource(key_num); key52.setTypeface(typefaceLabelb);
		key52.setTextColor(color_keylabel);	key52.setText(R.string.key_52);
		key53.setBackgroundResource(key_num); key53.setTypeface(typefaceLabelb);
		key53.setTextColor(color_keylabel);	 key53.setText(R.string.key_53);
		key54.setBackgroundResource(key_num); key54.setTypeface(typefaceLabelb);
		key54.setTextColor(color_keylabel); 	key54.setText(R.string.key_54);
		key55.setBackgroundResource(key_func); key55.setTypeface(typefaceLabelb);
		key55.setTextColor(color_keylabel);  key55.setText(R.string.key_55);
		// level 6
		label61.setTypeface(typefaceLabela); label61.setText(R.string.label_61); label61.setTextColor(color_secondfunc);
		label62.setTypeface(typefaceDisplay); label62.setText(R.string.label_62); label62.setTextColor(color_secondfunc);
		label63.setTypeface(typefaceDisplay); label63.setText(R.string.label_63); label63.setTextColor(color_secondfunc);
		label64.setTypeface(typefaceLabela); label64.setText(R.string.label_64); label64.setTextColor(color_secondfunc);
		label65.setTypeface(typefaceLabela); label65.setText(R.string.label_65); label65.setTextColor(color_secondfunc);
		key61.setBackgroundResource(key_func); key61.setTypeface(typefaceLabelb);
		key61.setTextColor(color_keylabel);	 key61.setText(R.string.key_61);
		key62.setBackgroundResource(key_num); key62.setTypeface(typefaceLabelb);
		key62.setTextColor(color_keylabel); 	key62.setText(R.string.key_62);
		key63.setBackgroundResource(key_num); key63.setTypeface(typefaceLabelb);
		key63.setTextColor(color_keylabel); 	key63.setText(R.string.key_63);
		key64.setBackgroundResource(key_num); key64.setTypeface(typefaceLabelb);
		key64.setTextColor(color_keylabel); key64.setText(R.string.key_64);
		key65.setBackgroundResource(key_func); key65.setTypeface(typefaceLabelb);
		key65.setTextColor(color_keylabel); key65.setText(R.string.key_65);
		// level 7
		label71.setTypeface(typefaceLabela); label71.setText(R.string.label_71); label71.setTextColor(color_secondfunc);
		label72.setTypeface(typefaceLabela); label72.setText(R.string.label_72); label72.setTextColor(color_secondfunc);
		label73.setTypeface(typefaceLabela); label73.setText(R.string.label_73); label73.setTextColor(color_secondfunc);
		label74.setTypeface(typefaceLabela); label74.setText(R.string.label_74); label74.setTextColor(color_secondfunc);
		label75.setTypeface(typefaceLabela); label75.setText(R.string.label_75); label75.setTextColor(color_secondfunc);
		key71.setBackgroundResource(key_func); key71.setTypeface(typefaceLabela);
		key71.setTextColor(color_keylabel);  key71.setText(R.string.key_71);
		key72.setBackgroundResource(key_num); key72.setTypeface(typefaceLabelb);
		key72.setTextColor(color_keylabel); 	key72.setText(R.string.key_72);
		key73.setBackgroundResource(key_num); key73.setTypeface(typefaceLabelb);
		key73.setTextColor(color_keylabel); 	key73.setText(R.string.key_73);
		key74.setBackgroundResource(key_num); key74.setTypeface(typefaceLabelb);
		key74.setTextColor(color_keylabel); 	key74.setText(R.string.key_74);
		key75.setBackgroundResource(key_func); key75.setTypeface(typefaceLabelb);
		key75.setTextColor(color_keylabel); 	key75.setText(R.string.key_75);
		// level 8
		label81.setTypeface(typefaceLabela); label81.setText(R.string.label_81); label81.setTextColor(color_secondfunc);
		label82.setTypeface(typefaceLabela); label82.setText(R.string.label_82); label82.setTextColor(color_secondfunc);
		label83.setTypeface(typefaceLabela); label83.setText(R.string.label_83); label83.setTextColor(color_secondfunc);
		label84.setTypeface(typefaceLabelb); label84.setText(R.string.label_84); label84.setTextColor(color_secondfunc);
		label85.setTypeface(typefaceLabela); label85.setText(R.string.label_85); label85.setTextColor(color_secondfunc);
		key81.setBackgroundResource(key_func); key81.setTypeface(typefaceLabelb);
		key81.setTextColor(color_keylabel);  key81.setText(R.string.key_81);
		key82.setBackgroundResource(key_num); key82.setTypeface(typefaceLabelb);
		key82.setTextColor(color_keylabel); 	key82.setText(R.string.key_82);
		key83.setBackgroundResource(key_num); key83.setTypeface(typefaceLabelb);
		key83.setTextColor(color_keylabel); 	key83.setText(R.string.key_83);
		key84.setBackgroundResource(key_func); key84.setTypeface(typefaceLabelb);
		key84.setTextColor(color_keylabel); 	key84.setText(R.string.key_84);
		key85.setBackgroundResource(key_func); key85.setTypeface(typefaceLabelb);
		key85.setTextColor(color_keylabel); 	key85.setText(R.string.key_85);

		// This runs after label22 has been set from R.string.label_22 above, so the literal
		// replaces that resource text. Only the exact string "FLT" gives "F-E"; any other fse
		// value gives "TAB". Because fse.equals is called on fse, a null fse throws here.
		if (fse.equals("FLT")) label22.setText("F-E");
		else label22.setText("TAB");
	}

	// CMPLX PAD
	static void setupCmplx() {
		// Starts from the full normal layout so that only the keys and labels that differ in
		// complex mode are touched below. Anything a mode changes has to be restored by
		// setupNormal(), or it would carry over into the next mode.
		setupNormal();
		// The F-E label is forced here regardless of fse, overriding the fse choice made at the
		// end of setupNormal(). The key under it is only greyed with color_disabled; its text and
		// background stay as setupNormal() left them.
		label22.setText("F-E"); key22.setTextColor(color_disabled);

		// setupNormal() gives label62 and label63 typefaceDisplay, so both must be switched to
		// typefaceLabela here before their text is replaced.
		label61.setText("/"); label62.setTypeface(typefaceLabela); label62.setText("XY"); label63.setTypeface(typefaceLabela); label63.setText("RTH");
		// A coord value of 1 shows "i" on the key; any other value shows the angle sign, so only 1
		// selects the "i" form.
		if (coord==1) key61.setText("i"); else key61.setText("\u2220");
		// The background is swapped from key_func to key_i, and setupNormal() sets key61 back to
		// key_func. That reset is what keeps a later switch to normal mode from keeping this look.
		key61.setBackgroundResource(key_i);
	}

	// MATRIX PAD
	static void setupMatrix() {
		// Rebuilds the normal layout first; the matrix-specific texts below only overwrite part of
		// it. Keys that are not mentioned, such as key45, key46 and the digit rows, keep their
		// normal labels.
		setupNormal();
		// As in complex mode, label22 ignores fse and always reads "F-E".
		label22.setText("F-E");
		// Complex mode greys this key, so the colour is set back explicitly. The call to
		// setupNormal() above already does this, so the line only matters if that order changes.
		key22.setTextColor(color_keylabel);
		// Key text set here stays until setupNormal() runs again and reapplies R.string.key_22.
		key22.setText("F/D");

		label31.setText("ludcp"); label32.setText("diag");
		label33.setText("conj");  label34.setText("solve");
		// Html.fromHtml builds a styled span for a bold "[A]" with a small superscript n. A plain
		// string would show the tags as literal text.
		label35.setText(Html.fromHtml("<b>[A]<small><small><sup>n</sup></small></small></b>")); label36.setText("VIEW");
		key31.setText("adjt");
		key32.setText("eign");
		key33.setText("inv");
		key34.setText("trns");
		key35.setText("[ ]");
		key36.setText("EDIT");

		label41.setText("svdcp"); label42.setText("qrdcp");
		label43.setText("chdcp");
		// The bullet, circled-times and section signs render in typefaceDisplay, unlike the other
		// matrix labels. setupNormal() sets label44 back to typefaceLabelb.
		label44.setTypeface(typefaceDisplay); label44.setText("\u2022"+" INNER");  // inner-vector
		label45.setTypeface(typefaceDisplay); label45.setText("\u2297"+" OUTER");  // outer-vector
		label46.setTypeface(typefaceDisplay); label46.setText("\u00a7"+" CROSS");  // cross-vector
		key41.setText("sval");
		key42.setText("rank");
		key43.setText("trce");
		key44.setText("det");

		// Same relabelling as complex mode, but here XY and RTH are drawn in color_disabled.
		// setupNormal() restores color_secondfunc for both labels.
		label61.setText("/"); label62.setTypeface(typefaceLabela); label62.setTextColor(color_disabled); label62.setText("XY"); label63.setTypeface(typefaceLabela); label63.setTextColor(color_disabled); label63.setText("RTH");
		// The key_i background is applied before the text here, which is the reverse of the order
		// in setupCmplx(). Both calls set independent properties, so the order does not change the
		// result.
		key61.setBackgroundResource(key_i);
		// The coord rule matches setupCmplx(): 1 gives "i", and any other value gives the angle
		// sign.
		if (coord==1) key61.setText("i"); else key61.setText("\u2220");
	}



	/**
	 * Lays out the statistics keypad on top of the normal layout. It changes only the text of the
	 * third and fourth rows and the typeface of label36. Because of that, every other property
	 * comes from setupNormal and must be set there.
	 */
	static void setupStatistics()
	{

		// This call must run first so that the text assignments below are not overwritten.
		setupNormal();

		Main.label31.setText("stats1");
		Main.label32.setText("stats2");
		Main.label33.setText("stats3");
		Main.label34.setText("stats4");
		Main.label35.setText("stats5");
		// label36 switches to typefaceLabelb here, while setupHex switches it back to
		// typefaceLabela. Either mode has to set it explicitly.
		Main.label36.setTypeface(Main.typefaceLabelb);
		Main.label36.setText("stats6");
		Main.key31.setText("st1");
		Main.key32.setText("st2");
		Main.key33.setText("st3");
		Main.key34.setText("st4");
		Main.key35.setText("st5");
		Main.key36.setText("st6");

		Main.label41.setText("stats7");
		Main.label42.setText("stats8");
		Main.label43.setText("stats9");
		Main.label44.setText("statsa");
		Main.label45.setText("statsb");
		Main.label46.setText("statsc");
		Main.key41.setText("st7");
		Main.key42.setText("st8");
		Main.key43.setText("st9");
		// key45 and key46 are left as setupNormal set them, so in this mode they keep their
		// normal-mode text.
		Main.key44.setText("sta");

	}

	/**
	 * Builds the complete keypad for hex entry and serves as the common base for setupDec,
	 * setupOct and setupBin. It explicitly sets the background, typeface, colour and text of every
	 * key and label it touches, so switching modes never depends on what the previous mode left
	 * behind. Any key or label added to the programmer keypad must be set here, or it will keep
	 * stale state when the mode changes.
	 */
	static void setupHex()
	{

		// Restores the default display size, because setupBin may have shrunk it on an earlier
		// call.
		Main.textMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Main.textSizeOrg);

		Main.key11.setBackgroundResource(Main.key_func);
		Main.key11.setTypeface(Main.typefaceLabela);
		Main.key11.setTextColor(Main.color_keylabel);
		Main.key11.setText(R.string.key_11);

		Main.key12.setBackgroundResource(Main.key_func);
		Main.key12.setTypeface(Main.typefaceLabela);
		Main.key12.setTextColor(Main.color_keylabel);
		Main.key12.setText(R.string.key_12);

		Main.key13.setBackgroundResource(Main.key_func);
		Main.key13.setTypeface(Main.typefaceLabela);
		Main.key13.setTextColor(Main.color_keylabel);
		Main.key13.setText(R.string.key_13);

		Main.key14.setBackgroundResource(Main.key_func);
		Main.key14.setTypeface(Main.typefaceLabela);
		Main.key14.setTextColor(Main.color_keylabel);
		Main.key14.setText(R.string.key_14);

		Main.key15.setBackgroundResource(Main.key_alpha);
		Main.key15.setTypeface(Main.typefaceLabelb);
		Main.key15.setTextColor(Main.color_keylabel);
		Main.key15.setText(R.string.key_15);

		Main.key16.setBackgroundResource(Main.key_mode);
		Main.key16.setTypeface(Main.typefaceLabelb);
		Main.key16.setTextColor(Main.color_keylabel);
		Main.key16.setText(R.string.key_16);

		Main.label21.setTypeface(Main.typefaceLabelb);
		Main.label21.setText(R.string.label_21);
		Main.label21.setTextColor(Main.color_disabled);
		Main.label22.setTypeface(Main.typefaceLabela);
		Main.label22.setText(R.string.label_22);
		Main.label22.setTextColor(Main.color_disabled);
		Main.label23.setTypeface(Main.typefaceLabela);
		Main.label23.setText(R.string.label_23);
		Main.label23.setTextColor(Main.color_secondfunc);
		Main.label24.setTypeface(Main.typefaceLabela);
		Main.label24.setText(R.string.label_24);
		Main.label24.setTextColor(Main.color_secondfunc);
		Main.label25.setTypeface(Main.typefaceLabela);
		Main.label25.setText(R.string.label_25);
		Main.label25.setTextColor(Main.color_secondfunc);
		Main.label26.setTypeface(Main.typefaceLabela);
		Main.label26.setText(R.string.label_26);
		Main.label26.setTextColor(Main.color_secondfunc);

		Main.key21.setBackgroundResource(Main.key_func);
		Main.key21.setTypeface(Main.typefaceLabela);
		// These two function keys start greyed out in every programmer mode, since the derived
		// modes never change their colour.
		Main.key21.setTextColor(Main.color_disabled);
		Main.key21.setText(R.string.key_21);

		Main.key22.setBackgroundResource(Main.key_func);
		Main.key22.setTypeface(Main.typefaceLabela);
		Main.key22.setTextColor(Main.color_disabled);
		Main.key22.setText(R.string.key_22);

		Main.key23.setBackgroundResource(Main.key_func);
		Main.key23.setTypeface(Main.typefaceLabela);
		Main.key23.setTextColor(Main.color_keylabel);
		Main.key23.setText(R.string.key_23);

		Main.key24.setBackgroundResource(Main.key_func);
		Main.key24.setTypeface(Main.typefaceLabela);
		Main.key24.setTextColor(Main.color_keylabel);
		Main.key24.setText(R.string.key_24);

		Main.key25.setBackgroundResource(Main.key_func);
		Main.key25.setTypeface(Main.typefaceLabela);
		Main.key25.setTextColor(Main.color_keylabel);
		Main.key25.setText(R.string.key_25);

		Main.key26.setBackgroundResource(Main.key_func);
		Main.key26.setTypeface(Main.typefaceLabela);
		Main.key26.setTextColor(Main.color_keylabel);
		Main.key26.setText(R.string.key_26);

		Main.label31.setTypeface(Main.typefaceLabelb);
		Main.label31.setText(R.string.key_41);
		Main.label31.setTextColor(Main.color_secondfunc);
		Main.label32.setTypeface(Main.typefaceLabelb);
		Main.label32.setText(R.string.key_42);
		Main.label32.setTextColor(Main.color_secondfunc);
		Main.label33.setTypeface(Main.typefaceLabelb);
		Main.label33.setText(R.string.key_43);
		Main.label33.setTextColor(Main.color_secondfunc);
		Main.label34.setTypeface(Main.typefaceLabelb);
		Main.label34.setText("nand");
		Main.label34.setTextColor(Main.color_secondfunc);
		Main.label35.setTypeface(Main.typefaceLabelb);
		Main.label35.setText("nor");
		Main.label35.setTextColor(Main.color_secondfunc);
		Main.label36.setTypeface(Main.typefaceLabela);
		Main.label36.setText("xnor");
		Main.label36.setTextColor(Main.color_secondfunc);

		// Hex digits d, e and f sit on the third and fourth rows alongside the bitwise operators.
		// The derived modes identify these digit keys by name when disabling them, so moving a
		// digit to another key means updating setupDec, setupOct and setupBin as well.
		Main.key31.setBackgroundResource(Main.key_num_rsv);
		Main.key31.setTypeface(Main.typefaceLabelb);
		Main.key31.setTextColor(Main.color_keylabel);
		Main.key31.setText("d");

		Main.key32.setBackgroundResource(Main.key_num_rsv);
		Main.key32.setTypeface(Main.typefaceLabelb);
		Main.key32.setTextColor(Main.color_keylabel);
		Main.key32.setText("e");

		Main.key33.setBackgroundResource(Main.key_num_rsv);
		Main.key33.setTypeface(Main.typefaceLabelb);
		Main.key33.setTextColor(Main.color_keylabel);
		Main.key33.setText("f");

		Main.key34.setBackgroundResource(Main.key_func);
		Main.key34.setTypeface(Main.typefaceLabelb);
		Main.key34.setTextColor(Main.color_keylabel);
		Main.key34.setText("and");

		Main.key35.setBackgroundResource(Main.key_func);
		Main.key35.setTypeface(Main.typefaceLabelb);
		Main.key35.setTextColor(Main.color_keylabel);
		Main.key35.setText("or");

		Main.key36.setBackgroundResource(Main.key_func);
		Main.key36.setTypeface(Main.typefaceLabelb);
		Main.key36.setTextColor(Main.color_keylabel);
		Main.key36.setText("xor");

		Main.label41.setTypeface(Main.typefaceLabelb);
		Main.label41.setText(R.string.label_41);
		Main.label41.setTextColor(Main.color_secondfunc);
		Main.label42.setTypeface(Main.typefaceLabelb);
		Main.label42.setText(R.string.label_42);
		Main.label42.setTextColor(Main.color_secondfunc);
		Main.label43.setTypeface(Main.typefaceLabelb);
		Main.label43.setText(R.string.label_43);
		Main.label43.setTextColor(Main.color_secondfunc);
		Main.label44.setTypeface(Main.typefaceLabelb);
		Main.label44.setText(R.string.label_44);
		Main.label44.setTextColor(Main.color_disabled);
		Main.label45.setTypeface(Main.typefaceLabelb);
		Main.label45.setText(R.string.label_45);
		Main.label45.setTextColor(Main.color_secondfunc);
		Main.label46.setTypeface(Main.typefaceLabelb);
		Main.label46.setText(R.string.label_46);
		Main.label46.setTextColor(Main.color_secondfunc);

		// Hex digits a, b and c occupy keys 41 to 43. The derived modes disable these same three
		// keys, so they must stay in step with this layout.
		Main.key41.setBackgroundResource(Main.key_num_rsv);
		Main.key41.setTypeface(Main.typefaceLabelb);
		Main.key41.setTextColor(Main.color_keylabel);
		Main.key41.setText("a");

		Main.key42.setBackgroundResource(Main.key_num_rsv);
		Main.key42.setTypeface(Main.typefaceLabelb);
		Main.key42.setTextColor(Main.color_keylabel);
		Main.key42.setText("b");

		Main.key43.setBackgroundResource(Main.key_num_rsv);
		Main.key43.setTypeface(Main.typefaceLabelb);
		Main.key43.setTextColor(Main.color_keylabel);
		Main.key43.setText("c");

		Main.key44.setBackgroundResource(Main.key_func);
		Main.key44.setTypeface(Main.typefaceLabelb);
		Main.key44.setTextColor(Main.color_keylabel);
		Main.key44.setText("not");

		Main.key45.setBackgroundResource(Main.key_func);
		Main.key45.setTypeface(Main.typefaceLabelb);
		Main.key45.setTextColor(Main.color_keylabel);
		Main.key45.setText(R.string.key_45);

		Main.key46.setBackgroundResource(Main.key_func);
		Main.key46.setTypeface(Main.typefaceLabelb);
		Main.key46.setTextColor(Main.color_keylabel);
		Main.key46.setText(R.string.key_46);

		Main.label51.setTypeface(Main.typefaceLabela);
		Main.label51.setText(R.string.label_51);
		Main.label51.setTextColor(Main.color_secondfunc);
		Main.label52.setTypeface(Main.typefaceLabela);
		Main.label52.setText("ROL");
		Main.label52.setTextColor(Main.color_secondfunc);
		Main.label53.setTypeface(Main.typefaceLabela);
		Main.label53.setText("BIN");
		Main.label53.setTextColor(Main.color_secondfunc);
		Main.label54.setTypeface(Main.typefaceLabela);
		Main.label54.setText("DEC");
		Main.label54.setTextColor(Main.color_secondfunc);
		Main.label55.setTypeface(Main.typefaceLabela);
		Main.label55.setText(R.string.label_55);
		Main.label55.setTextColor(Main.color_disabled);

		Main.key51.setBackgroundResource(Main.key_clear);
		Main.key51.setTypeface(Main.typefaceLabela);
		Main.key51.setTextColor(Main.color_keylabel);
		Main.key51.setText(R.string.key_51);

		Main.key52.setBackgroundResource(Main.key_num_rsv);
		Main.key52.setTypeface(Main.typefaceLabelb);
		Main.key52.setTextColor(Main.color_keylabel);
		Main.key52.setText(R.string.key_52);

		Main.key53.setBackgroundResource(Main.key_num_rsv);
		Main.key53.setTypeface(Main.typefaceLabelb);
		Main.key53.setTextColor(Main.color_keylabel);
		Main.key53.setText(R.string.key_53);

		Main.key54.setBackgroundResource(Main.key_num_rsv);
		Main.key54.setTypeface(Main.typefaceLabelb);
		Main.key54.setTextColor(Main.color_keylabel);
		Main.key54.setText(R.string.key_54);

		Main.key55.setBackgroundResource(Main.key_func);
		Main.key55.setTypeface(Main.typefaceLabelb);
		Main.key55.setTextColor(Main.color_keylabel);
		Main.key55.setText(R.string.key_55);

		Main.label61.setTypeface(Main.typefaceLabela);
		Main.label61.setText(R.string.label_61);
		Main.label61.setTextColor(Main.color_disabled);
		Main.label62.setTypeface(Main.typefaceLabela);
		// Only label62 and label63 get centred gravity here. That gravity is not reset by any
		// other method shown, so it stays in place after leaving this mode.
		Main.label62.setGravity(Gravity.CENTER);
		Main.label62.setText("ROR");
		Main.label62.setTextColor(Main.color_secondfunc);
		Main.label63.setTypeface(Main.typefaceLabela);
		Main.label63.setGravity(Gravity.CENTER);
		Main.label63.setText("OCT");
		Main.label63.setTextColor(Main.color_secondfunc);
		Main.label64.setTypeface(Main.typefaceLabela);
		Main.label64.setText("HEX");
		Main.label64.setTextColor(Main.color_secondfunc);
		Main.label65.setTypeface(Main.typefaceLabela);
		Main.label65.setText("WORD");
		Main.label65.setTextColor(Main.color_secondfunc);

		Main.key61.setBackgroundResource(Main.key_func);
		Main.key61.setTypeface(Main.typefaceLabelb);
		Main.key61.setTextColor(Main.color_keylabel);
		Main.key61.setText(R.string.key_61);

		Main.key62.setBackgroundResource(Main.key_num_rsv);
		Main.key62.setTypeface(Main.typefaceLabelb);
		Main.key62.setTextColor(Main.color_keylabel);
		Main.key62.setText(R.string.key_62);

		Main.key63.setBackgroundResource(Main.key_num_rsv);
		Main.key63.setTypeface(Main.typefaceLabelb);
		Main.key63.setTextColor(Main.color_keylabel);
		Main.key63.setText(R.string.key_63);

		Main.key64.setBackgroundResource(Main.key_num_rsv);
		Main.key64.setTypeface(Main.typefaceLabelb);
		Main.key64.setTextColor(Main.color_keylabel);
		Main.key64.setText(R.string.key_64);

		Main.key65.setBackgroundResource(Main.key_func);
		Main.key65.setTypeface(Main.typefaceLabelb);
		Main.key65.setTextColor(Main.color_keylabel);
		Main.key65.setText(R.string.key_65);

		Main.label71.setTypeface(Main.typefaceLabela);
		Main.label71.setText(R.string.label_71);
		Main.label71.setTextColor(Main.color_disabled);
		Main.label72.setTypeface(Main.typefaceLabela);
		Main.label72.setText("SHL");
		Main.label72.setTextColor(Main.color_secondfunc);
		Main.label73.setTypeface(Main.typefaceLabela);
		Main.label73.setText(R.string.label_73);
		Main.label73.setTextColor(Main.color_secondfunc);
		Main.label74.setTypeface(Main.typefaceLabela);
		Main.label74.setText(R.string.label_74);
		Main.label74.setTextColor(Main.color_secondfunc);
		Main.label75.setTypeface(Main.typefaceLabela);
		Main.label75.setText(R.string.label_75);
		Main.label75.setTextColor(Main.color_secondfunc);

		Main.key71.setBackgroundResource(Main.key_func);
		Main.key71.setTypeface(Main.typefaceLabela);
		Main.key71.setTextColor(Main.color_keylabel);
		Main.key71.setText(R.string.key_71);

		Main.key72.setBackgroundResource(Main.key_num_rsv);
		Main.key72.setTypeface(Main.typefaceLabelb);
		Main.key72.setTextColor(Main.color_keylabel);
		Main.key72.setText(R.string.key_72);

		Main.key73.setBackgroundResource(Main.key_num_rsv);
		Main.key73.setTypeface(Main.typefaceLabelb);
		Main.key73.setTextColor(Main.color_keylabel);
		Main.key73.setText(R.string.key_73);

		Main.key74.setBackgroundResource(Main.key_num_rsv);
		Main.key74.setTypeface(Main.typefaceLabelb);
		Main.key74.setTextColor(Main.color_keylabel);
		Main.key74.setText(R.string.key_74);

		Main.key75.setBackgroundResource(Main.key_func);
		Main.key75.setTypeface(Main.typefaceLabelb);
		Main.key75.setTextColor(Main.color_keylabel);
		Main.key75.setText(R.string.key_75);

		Main.label81.setTypeface(Main.typefaceLabela);
		Main.label81.setText(R.string.label_81);
		Main.label81.setTextColor(Main.color_secondfunc);
		Main.label82.setTypeface(Main.typefaceLabela);
		Main.label82.setText("SHR");
		Main.label82.setTextColor(Main.color_secondfunc);
		Main.label83.setTypeface(Main.typefaceLabela);
		Main.label83.setText(R.string.label_83);
		Main.label83.setTextColor(Main.color_disabled);
		Main.label84.setTypeface(Main.typefaceLabelb);
		Main.label84.setText(R.string.label_84);
		Main.label84.setTextColor(Main.color_disabled);
		Main.label85.setTypeface(Main.typefaceLabela);
		Main.label85.setText(R.string.label_85);
		Main.label85.setTextColor(Main.color_secondfunc);

		Main.key81.setBackgroundResource(Main.key_func);
		Main.key81.setTypeface(Main.typefaceLabelb);
		Main.key81.setTextColor(Main.color_keylabel);
		Main.key81.setText(R.string.key_81);

		Main.key82.setBackgroundResource(Main.key_num_rsv);
		Main.key82.setTypeface(Main.typefaceLabelb);
		Main.key82.setTextColor(Main.color_keylabel);
		Main.key82.setText(R.string.key_82);

		Main.key83.setBackgroundResource(Main.key_num_rsv);
		Main.key83.setTypeface(Main.typefaceLabelb);
		// key83 is always shown disabled in programmer modes, even in hex.
		Main.key83.setTextColor(Main.color_disabled);
		Main.key83.setText(R.string.key_83);

		Main.key84.setBackgroundResource(Main.key_func);
		Main.key84.setTypeface(Main.typefaceLabelb);
		Main.key84.setTextColor(Main.color_keylabel);
		Main.key84.setText(R.string.key_84);

		Main.key85.setBackgroundResource(Main.key_func);
		Main.key85.setTypeface(Main.typefaceLabelb);
		Main.key85.setTextColor(Main.color_keylabel);
		Main.key85.setText(R.string.key_85);

	}

	/**
	 * Decimal mode differs from hex only in greying out the six keys labelled a to f (keys 41 to
	 * 43 and 31 to 33). The rest of the digit keys keep the colour that setupHex gave them.
	 */
	static void setupDec()
	{

		// This call must come first. setupHex resets every key's text colour, so any disabling
		// done before it would be overwritten.
		setupHex();

		Main.key31.setTextColor(Main.color_disabled);
		Main.key32.setTextColor(Main.color_disabled);
		Main.key33.setTextColor(Main.color_disabled);
		Main.key41.setTextColor(Main.color_disabled);
		Main.key42.setTextColor(Main.color_disabled);
		Main.key43.setTextColor(Main.color_disabled);

	}

	/**
	 * Octal mode reuses the hex layout and then disables keys 31 to 33, 41 to 43, 53 and 54. Those
	 * are the digit keys that octal input does not use. Keys 52, 62 to 64 and 72 to 74, 82 stay
	 * active.
	 */
	static void setupOct()
	{

		// Same ordering rule as in setupDec: the reset in setupHex has to run before the disabling
		// below.
		setupHex();

		Main.key31.setTextColor(Main.color_disabled);
		Main.key32.setTextColor(Main.color_disabled);
		Main.key33.setTextColor(Main.color_disabled);
		Main.key41.setTextColor(Main.color_disabled);
		Main.key42.setTextColor(Main.color_disabled);
		Main.key43.setTextColor(Main.color_disabled);
		Main.key53.setTextColor(Main.color_disabled);
		Main.key54.setTextColor(Main.color_disabled);

	}

	/**
	 * Binary mode starts from the full hex layout, then greys out every digit key except the two
	 * left active: key72 and key82. Since setupHex sets every key colour, this method must call it
	 * first or colours from the previous mode would carry over.
	 */
	static void setupBin()
	{

		// Same ordering rule: the full reset comes first, then the disabling and the optional text
		// shrink.
		setupHex();

		// Binary strings get long at wide word sizes, so at 32 bits and above the main display is
		// shrunk to 80 percent of its normal size. For example, a textSizeOrg of 40 gives 32 dip.
		// Below 32 the size set in setupHex stays.
		if(Main.word >= 32)
		{
			Main.textMain.setTextSize(TypedValue.COMPLEX_UNIT_DIP, Main.textSizeOrg * 0.8F);
		}

		Main.key31.setTextColor(Main.color_disabled);
		Main.key32.setTextColor(Main.color_disabled);
		Main.key33.setTextColor(Main.color_disabled);
		Main.key41.setTextColor(Main.color_disabled);
		Main.key42.setTextColor(Main.color_disabled);
		Main.key43.setTextColor(Main.color_disabled);
		Main.key52.setTextColor(Main.color_disabled);
		Main.key53.setTextColor(Main.color_disabled);
		Main.key54.setTextColor(Main.color_disabled);
		Main.key62.setTextColor(Main.color_disabled);
		Main.key63.setTextColor(Main.color_disabled);
		Main.key64.setTextColor(Main.color_disabled);
		Main.key73.setTextColor(Main.color_disabled);
		Main.key74.setTextColor(Main.color_disabled);

	}


	// Sets the keypad into its alphabetic, upper-case and suffix input modes, and resets it to the
	// normal layout.

    // Set into Alpha = Lower-case mode
    static void setAlpha() {
        alpha = true;
        phase = 2;
        // While a table is edited, the status label is left as it is and only the keys change.
        if (!editTable)
            textSub4.setText("LOWER");
        key21.setBackgroundResource(key_alpha_rsv);
        key22.setBackgroundResource(key_alpha_rsv);
        key23.setBackgroundResource(key_alpha_rsv);
        key24.setBackgroundResource(key_alpha_rsv);
        key25.setBackgroundResource(key_alpha_rsv);
        key26.setBackgroundResource(key_alpha_rsv);
        key31.setBackgroundResource(key_alpha_rsv);
        key32.setBackgroundResource(key_alpha_rsv);
        key33.setBackgroundResource(key_alpha_rsv);
        key34.setBackgroundResource(key_alpha_rsv);
        key35.setBackgroundResource(key_alpha_rsv);
        key36.setBackgroundResource(key_alpha_rsv);
        key41.setBackgroundResource(key_alpha_rsv);
        key42.setBackgroundResource(key_alpha_rsv);
        key43.setBackgroundResource(key_alpha_rsv);
        key44.setBackgroundResource(key_alpha_rsv);
        key45.setBackgroundResource(key_alpha_rsv);
        key46.setBackgroundResource(key_alpha_rsv);
        key52.setBackgroundResource(key_alpha_rsv);
        key53.setBackgroundResource(key_alpha_rsv);
        key54.setBackgroundResource(key_alpha_rsv);
        key62.setBackgroundResource(key_alpha_rsv);
        key63.setBackgroundResource(key_alpha_rsv);
        key64.setBackgroundResource(key_alpha_rsv);
        key72.setBackgroundResource(key_alpha_rsv);
        key73.setBackgroundResource(key_alpha_rsv);
        key74.setBackgroundResource(key_alpha_rsv);
        key82.setBackgroundResource(key_alpha_rsv);
        key83.setBackgroundResource(key_alpha_rsv);
        key21.setTypeface(typefaceLabela);
        key22.setTypeface(typefaceLabela);
        key23.setTypeface(typefaceLabela);
        key24.setTypeface(typefaceLabela);
        key25.setTypeface(typefaceLabela);
        key26.setTypeface(typefaceLabela);
        key31.setTypeface(typefaceLabela);
        key32.setTypeface(typefaceLabela);
        key33.setTypeface(typefaceLabela);
        key34.setTypeface(typefaceLabela);
        key35.setTypeface(typefaceLabela);
        key36.setTypeface(typefaceLabela);
        key41.setTypeface(typefaceLabela);
        key42.setTypeface(typefaceLabela);
        key43.setTypeface(typefaceLabela);
        key44.setTypeface(typefaceLabela);
        key45.setTypeface(typefaceLabela);
        key46.setTypeface(typefaceLabela);
        key52.setTypeface(typefaceLabela);
        key53.setTypeface(typefaceLabela);
        key54.setTypeface(typefaceLabela);
        key62.setTypeface(typefaceLabela);
        key63.setTypeface(typefaceLabela);
        key64.setTypeface(typefaceLabela);
        key72.setTypeface(typefaceLabela);
        key73.setTypeface(typefaceLabela);
        // Keys 74, 82, 83 and 84 take the second label typeface because they show punctuation and
        // infinity symbols, not letters.
        key74.setTypeface(typefaceLabelb);
        key82.setTypeface(typefaceLabelb);
        key83.setTypeface(typefaceLabelb);
        // Key 84 gets its typeface here but keeps its earlier background, colour and text; it is
        // not one of the letter keys.
        key84.setTypeface(typefaceLabelb);
        // Hex mode: keys 21-26 stay on as the hex digits A-F, so their lower-case labels are
        // dimmed instead of set to the key label colour.
        if (mode == 2 && radix == 16) {
            key21.setTextColor(color_disabled);
            key22.setTextColor(color_disabled);
            key23.setTextColor(color_disabled);
            key24.setTextColor(color_disabled);
            key25.setTextColor(color_disabled);
            key26.setTextColor(color_disabled);
        } else {
            key21.setTextColor(color_keylabel);
            key22.setTextColor(color_keylabel);
            key23.setTextColor(color_keylabel);
            key24.setTextColor(color_keylabel);
            key25.setTextColor(color_keylabel);
            key26.setTextColor(color_keylabel);
        }
        key31.setTextColor(color_keylabel);
        key32.setTextColor(color_keylabel);
        // Key 33 ("i") is dimmed in lower-case mode only; setAlphaShift turns it back on for "I",
        // so a change here needs a matching change there.
        key33.setTextColor(color_disabled);
        key34.setTextColor(color_keylabel);
        key35.setTextColor(color_keylabel);
        key36.setTextColor(color_keylabel);
        key41.setTextColor(color_keylabel);
        key42.setTextColor(color_keylabel);
        key43.setTextColor(color_keylabel);
        key44.setTextColor(color_keylabel);
        key45.setTextColor(color_keylabel);
        key46.setTextColor(color_keylabel);
        key52.setTextColor(color_keylabel);
        key53.setTextColor(color_keylabel);
        key54.setTextColor(color_keylabel);
        key62.setTextColor(color_keylabel);
        key63.setTextColor(color_keylabel);
        key64.setTextColor(color_keylabel);
        key72.setTextColor(color_keylabel);
        key73.setTextColor(color_keylabel);
        key74.setTextColor(color_keylabel);
        key82.setTextColor(color_keylabel);
        key83.setTextColor(color_keylabel);
        key21.setText("a");
        key22.setText("b");
        key23.setText("c");
        key24.setText("d");
        key25.setText("e");
        key26.setText("f");
        key31.setText("g");
        key32.setText("h");
        key33.setText("i");
        key34.setText("j");
        key35.setText("k");
        key36.setText("l");
        key41.setText("m");
        key42.setText("n");
        key43.setText("o");
        key44.setText("p");
        key45.setText("q");
        key46.setText("r");
        key52.setText("s");
        key53.setText("t");
        key54.setText("u");
        key62.setText("v");
        key63.setText("w");
        key64.setText("x");
        key72.setText("y");
        key73.setText("z");
        key74.setText(",");
        key82.setText("∞");
        key83.setText("∞*");
    }

    // Set into Alpha = Upper-case mode
    static void setAlphaShift() {
        alpha = true;
        phase = 1;
        if (!editTable)
            textSub4.setText("UPPER");
        // Re-enables keys 21-26 and 33 that setAlpha may have dimmed, so hex mode and "i" no
        // longer grey out the upper-case letters.
        key21.setTextColor(color_keylabel);
        key22.setTextColor(color_keylabel);
        key23.setTextColor(color_keylabel);
        key24.setTextColor(color_keylabel);
        key25.setTextColor(color_keylabel);
        key26.setTextColor(color_keylabel);
        key33.setTextColor(color_keylabel);
        key21.setText("A");
        key22.setText("B");
        key23.setText("C");
        key24.setText("D");
        key25.setText("E");
        key26.setText("F");
        key31.setText("G");
        key32.setText("H");
        key33.setText("I");
        key34.setText("J");
        key35.setText("K");
        key36.setText("L");
        key41.setText("M");
        key42.setText("N");
        key43.setText("O");
        key44.setText("P");
        key45.setText("Q");
        key46.setText("R");
        key52.setText("S");
        key53.setText("T");
        key54.setText("U");
        key62.setText("V");
        key63.setText("W");
        key64.setText("X");
        key72.setText("Y");
        key73.setText("Z");
    }

    // Set into Alpha subscript (suffix) mode
    static void setAlphaSuffix() {
        alpha = true;
        phase = 3;
        if (!editTable)
            textSub4.setText("SUBSCR");
        // Keys 52-82 switch to the second typeface for their resource labels; key 83 keeps the
        // typeface it had before.
        key52.setTypeface(typefaceLabelb);
        key53.setTypeface(typefaceLabelb);
        key54.setTypeface(typefaceLabelb);
        key62.setTypeface(typefaceLabelb);
        key63.setTypeface(typefaceLabelb);
        key64.setTypeface(typefaceLabelb);
        key72.setTypeface(typefaceLabelb);
        key73.setTypeface(typefaceLabelb);
        key74.setTypeface(typefaceLabelb);
        key82.setTypeface(typefaceLabelb);
        // The letter rows 21-46 are dimmed but keep their letters, so the layout stays in place
        // and only the lower rows and key 82 are usable.
        key21.setTextColor(color_disabled);
        key22.setTextColor(color_disabled);
        key23.setTextColor(color_disabled);
        key24.setTextColor(color_disabled);
        key25.setTextColor(color_disabled);
        key26.setTextColor(color_disabled);
        key31.setTextColor(color_disabled);
        key32.setTextColor(color_disabled);
        key33.setTextColor(color_disabled);
        key34.setTextColor(color_disabled);
        key35.setTextColor(color_disabled);
        key36.setTextColor(color_disabled);
        key41.setTextColor(color_disabled);
        key42.setTextColor(color_disabled);
        key43.setTextColor(color_disabled);
        key44.setTextColor(color_disabled);
        key45.setTextColor(color_disabled);
        key46.setTextColor(color_disabled);
        key82.setTextColor(color_keylabel);
        key83.setTextColor(color_disabled);
        key84.setTextColor(color_disabled);
        // Lower keys show the same resource labels as the normal layout, so subscripts are typed
        // on that row's own keys.
        key52.setText(R.string.key_52);
        key53.setText(R.string.key_53);
        key54.setText(R.string.key_54);
        key62.setText(R.string.key_62);
        key63.setText(R.string.key_63);
        key64.setText(R.string.key_64);
        key72.setText(R.string.key_72);
        key73.setText(R.string.key_73);
        key74.setText(R.string.key_74);
        key82.setText(R.string.key_82);
        key83.setText(R.string.key_83);
    }

    // Leave Alpha mode; table editing in mode 4 gets its own key layout on top of the normal one
    static void resetAlpha() {
        alpha = false;
        phase = 0;
        // Table editing is checked only in mode 4; in other modes editTable gives the plain normal
        // layout.
        if (mode == 4 && editTable) {
            // Builds the normal layout first; every key below is then overwritten, so this block
            // decides the final look.
            setupDisplayAndKey();
            // Top rows 11-26 become table-edit commands on the reserved numeric background,
            // replacing the normal labels.
            key11.setBackgroundResource(key_num_rsv);
            key11.setTypeface(typefaceLabelb);
            key11.setTextColor(color_keylabel);
            key11.setText("EXIT");
            key12.setBackgroundResource(key_num_rsv);
            key12.setTypeface(typefaceLabela);
            key12.setTextColor(color_keylabel);
            key12.setText("#");
            key13.setBackgroundResource(key_num_rsv);
            key13.setTypeface(typefaceLabela);
            key13.setTextColor(color_keylabel);
            key13.setText("%");
            key14.setBackgroundResource(key_num_rsv);
            key14.setTypeface(typefaceLabela);
            key14.setTextColor(color_keylabel);
            key14.setText("$");
            key21.setBackgroundResource(key_num_rsv);
            key21.setTypeface(typefaceLabela);
            key21.setTextColor(color_keylabel);
            key21.setText("CLC");
            key22.setBackgroundResource(key_num_rsv);
            key22.setTypeface(typefaceLabela);
            key22.setTextColor(color_keylabel);
            key22.setText("DEL");
            key23.setBackgroundResource(key_num_rsv);
            key23.setTypeface(typefaceLabela);
            key23.setTextColor(color_keylabel);
            key23.setText("&");
            key24.setBackgroundResource(key_num_rsv);
            key24.setTypeface(typefaceLabela);
            key24.setTextColor(color_keylabel);
            key24.setText("BS");
            key25.setBackgroundResource(key_num_rsv);
            key25.setTypeface(typefaceLabelb);
            key25.setTextColor(color_keylabel);
            key25.setText("COPY");
            key26.setBackgroundResource(key_num_rsv);
            key26.setTypeface(typefaceLabelb);
            key26.setTextColor(color_keylabel);
            key26.setText("PASTE");
            // Rows 31-46 go back to function keys with their resource labels, undoing the letters
            // from the alpha modes.
            key31.setBackgroundResource(key_func);
            key31.setTypeface(typefaceLabelb);
            key31.setTextColor(color_keylabel);
            key31.setText(R.string.key_31);
            key32.setBackgroundResource(key_func);
            key32.setTypeface(typefaceLabelb);
            key32.setTextColor(color_keylabel);
            key32.setText(R.string.key_32);
            key33.setBackgroundResource(key_func);
            key33.setTypeface(typefaceLabelb);
            key33.setTextColor(color_keylabel);
            key33.setText(R.string.key_33);
            key34.setBackgroundResource(key_func);
            key34.setTypeface(typefaceLabelb);
            key34.setTextColor(color_keylabel);
            key34.setText(R.string.key_34);
            key35.setBackgroundResource(key_func);
            key35.setTypeface(typefaceLabelb);
            key35.setTextColor(color_keylabel);
            key35.setText(R.string.key_35);
            key36.setBackgroundResource(key_func);
            key36.setTypeface(typefaceLabelb);
            key36.setTextColor(color_keylabel);
            key36.setText(R.string.key_36);
            key41.setBackgroundResource(key_func);
            key41.setTypeface(typefaceLabelb);
            key41.setTextColor(color_keylabel);
            key41.setText(R.string.key_41);
            key42.setBackgroundResource(key_func);
            key42.setTypeface(typefaceLabelb);
            key42.setTextColor(color_keylabel);
            key42.setText(R.string.key_42);
            key43.setBackgroundResource(key_func);
            key43.setTypeface(typefaceLabelb);
            key43.setTextColor(color_keylabel);
            key43.setText(R.string.key_43);
            key44.setBackgroundResource(key_func);
            key44.setTypeface(typefaceLabelb);
            key44.setTextColor(color_keylabel);
            key44.setText(R.string.key_44);
            key45.setBackgroundResource(key_func);
            key45.setTypeface(typefaceLabelb);
            key45.setTextColor(color_keylabel);
            key45.setText(R.string.key_45);
            key46.setBackgroundResource(key_func);
            // Key 46, like keys 52-82 below, gets no text colour here, so it keeps whatever colour
            // setupDisplayAndKey gave it.
            key46.setTypeface(typefaceLabelb);
            key46.setText(R.string.key_46);
            // Number keys take the normal numeric background again, not the reserved one used for
            // the top command rows.
            key52.setBackgroundResource(key_num);
            key52.setTypeface(typefaceLabelb);
            key52.setText(R.string.key_52);
            key53.setBackgroundResource(key_num);
            key53.setTypeface(typefaceLabelb);
            key53.setText(R.string.key_53);
            key54.setBackgroundResource(key_num);
            key54.setTypeface(typefaceLabelb);
            key54.setText(R.string.key_54);
            key62.setBackgroundResource(key_num);
            key62.setTypeface(typefaceLabelb);
            key62.setText(R.string.key_62);
            key63.setBackgroundResource(key_num);
            key63.setTypeface(typefaceLabelb);
            key63.setText(R.string.key_63);
            key64.setBackgroundResource(key_num);
            key64.setTypeface(typefaceLabelb);
            key64.setText(R.string.key_64);
            key72.setBackgroundResource(key_num);
            key72.setTypeface(typefaceLabelb);
            key72.setText(R.string.key_72);
            key73.setBackgroundResource(key_num);
            key73.setTypeface(typefaceLabelb);
            key73.setText(R.string.key_73);
            key74.setBackgroundResource(key_num);
            key74.setTypeface(typefaceLabelb);
            key74.setText(R.string.key_74);
            key82.setBackgroundResource(key_num);
            key82.setTypeface(typefaceLabelb);
            key82.setText(R.string.key_82);
            key83.setBackgroundResource(key_num);
            key83.setTypeface(typefaceLabelb);
            // Key 83 gets its colour set again because setAlphaSuffix dims it.
            key83.setTextColor(color_keylabel);
            key83.setText(R.string.key_83);
            // Key 84 is the only one past row 4 on the function background; its colour is set
            // again because setAlphaSuffix dims it.
            key84.setBackgroundResource(key_func);
            key84.setTypeface(typefaceLabelb);
            key84.setTextColor(color_keylabel);
            key84.setText(R.string.key_84);
        } else
            setupDisplayAndKey();
    }

	/**
	 * Dialog-building helpers that show function and solver pickers and insert the
	 * chosen entry into the input or a table cell.
	 */
	/**
	 * This is read once, when the class is first used, so every dialog built here uses the Context
	 * that Main.context held at that moment.
	 */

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


	/**
	 * Sign-toggle editing for the main input field. Every method reads and rewrites shared state on
	 * Main and Parser, so it must run on the thread that owns the text field, and no other parse may
	 * run between the steps of one call.
	 */
    // Toggle a minus sign at the cursor: remove the '-' at the cursor, else the last '-' before it, else insert one
    static void sgn2() {
        // Get text from the main text field and restore any character transformations
        String text = restoreChar(Main.textMain.getText().toString());
        // The cursor is an index into the restored text. Every substring below relies on it lying
        // between 0 and text.length().
        int pos = Main.textMain.getCursor();
        // Proceed only if cursor is not at the end of the text
        if (pos != text.length()) {
            String before = text.substring(0, pos); // Text before the cursor
            // Case 1: Character at cursor is '-'
            if (text.charAt(pos) == '-') {
                // Remove the '-' at cursor
                text = before + text.substring(pos + 1);
            }
            // Case 2: There is a '-' before the cursor, but the character at cursor is not '-'
            else if (before.contains("-")) {
                // Remove the last '-' before cursor
                int last = before.lastIndexOf("-");
                // Only the last '-' before the cursor is removed. Because it is strictly before
                // pos, the cursor index now points one character further right in the shortened
                // text.
                text = text.substring(0, last) + text.substring(last + 1);
            }
            // Case 3: No '-' before cursor, add one
            else {
                // The '-' goes in at the cursor, so the old character at pos shifts right by one
                // while the cursor stays on the new '-'.
                text = before + "-" + text.substring(pos);
            }
            // Update the main text field and restore cursor position
            Main.textMain.clear();
            // The field is cleared and refilled, so any formatting the field held is rebuilt from
            // the restored string.
            Main.textMain.add(text);
            // The original pos is restored unchanged in all three cases. It stays in range because
            // the text shrinks by at most one character and pos was below the old length.
            Main.textMain.setCursor(pos);
        }
    }

    /**
     * Holds the same Context object as Main.context for the toast shown on a syntax error. It is
     * read once at class load, so it must already be set when Methods is first used.
     */

    // Toggle the sign of the number or sub-expression at the cursor
    static void sgn() {
        if (Main.radix == 10) {
            // Decimal mode
            if (!Main.VALID_answer) {
                doOnCond1();
                // Obtain text from input and restore special characters
                String text = restoreChar(Main.textMain.getText().toString());
                // Empty input has no operand to negate, so a bare '-' is added instead.
                if (!text.equals("")) {
                    int start;
                    String expression;
                    int cursor;
                    int offset;
                    // In plain input the whole text is edited. In variable input only the part
                    // after the last ':' is edited, and the prefix is re-attached unchanged when
                    // writing back.
                    if (!Main.varInput) {
                        start = 0;
                        expression = text;
                        // cursor holds the expression length, not the caret. offset is the caret
                        // position relative to the expression's start.
                        cursor = expression.length();
                        offset = Main.textMain.getCursor();
                    } else {
                        if (!Main.solver) {
                            // Parsing below overwrites the parser's state, so in variable input it
                            // is backed up first. Every exit path in this branch restores it under
                            // the same !solver condition.
                            Main.parser.backup();
                        }
                        // lastIndexOf returns -1 when there is no ':', so start becomes 0 and the
                        // whole text is edited.
                        start = text.lastIndexOf(":") + 1;
                        // Edit only the part after the last ':'
                        expression = text.substring(start);
                        cursor = expression.length();
                        // The caret index converted into the expression's own coordinates.
                        // Example: text "a:12" with the caret at 4 gives start 2 and offset 2.
                        offset = Main.textMain.getCursor() - start;
                    }
                    // Initialize variables
                    StringBuilder exp = new StringBuilder();
                    String target = "";
                    String str = "";
                    String str2 = "";
                    // varExist is cleared for the duration of the parse and put back only on the
                    // successful path at the end.
                    boolean backupVarExist = Main.varExist;
                    Main.varExist = false;
                    // Empty expression with the caret at its start: simply type a '-'.
                    if (offset == 0 && cursor == 0) {
                        Main.textMain.add("-");
                        if (Main.varInput && !Main.solver) {
                            Main.parser.restore();
                        }
                    } else if ((offset == 0 || offset == 1) && expression.equals("-")) {
                        // str2 is still "" at this point, so the first branch is the one taken.
                        if (str2.equals("")) {
                            Main.textMain.clear();
                            Main.textMain.add(text.substring(0, start));
                            Main.textMain.setCursor(start);
                        } else {
                            Main.textMain.clear();
                            Main.textMain.add(text.substring(0, start) + str2);
                            Main.textMain.setCursor(start);
                        }
                        if (Main.varInput && !Main.solver) {
                            Main.parser.restore();
                        }
                    } else {
                        try {
                            // The expression is cut down only when the caret is inside it. With
                            // the caret at the end, the whole expression is parsed directly.
                            if (offset < cursor) {
                                Main.parser.clear();
                                // Errors are suppressed so that half-typed input can still be
                                // tokenized without a message reaching the user.
                                Main.suppressError = true;
                                // The trailing "=" is appended for the parser. Token arrays
                                // Parser.token and Parser.attr then hold Parser.tn entries, and
                                // the last one is skipped by both loops.
                                Main.parser.parse(expression + "="); // Parse expression
                                Main.suppressError = false;
                                boolean function = false;
                                // Rebuilds the source text token by token in the form the user
                                // typed, until the rebuilt length reaches the caret. Several token
                                // groups are merged so that the cut never falls inside a group.
                                for (int i = 0; i < Parser.tn - 1; i++) {
                                    // Token-by-token reconstruction up to the cursor
                                    if (Parser.token[i].equals("\uff65")) {
                                        // Lookahead reads i+1 and i+2 with no bound check. This
                                        // relies on the appended "=" and the parser's token layout
                                        // keeping those indices filled.
                                        if (i > 0 && Parser.attr[i - 1] == 193
                                                && Parser.token[i + 1].equals("-") && Parser.attr[i + 2] == 193) {
                                            // The three tokens are emitted and the index skips
                                            // both of them, so they are not emitted a second time.
                                            exp.append(Parser.token[i]).append(Parser.token[i + 1]).append(Parser.token[i + 2]);
                                            i += 2;
                                        } else if (i > 0 && Parser.attr[i - 1] == 193 && Parser.attr[i + 1] == 193) {
                                            exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                            i++;
                                        }
                                    } else if ((Parser.attr[i] & 0xc0) == 192 && Parser.attr[i] != 193) {
                                        // Handle imaginary units and numbers
                                        if (Parser.token[i].equals("-1") && Parser.token[i + 1].equals("@")) {
                                            exp.append("-i");
                                            i += 2;
                                        } else {
                                            exp.append(Parser.token[i]);
                                        }
                                    } else if (Parser.token[i].equals("@")) {
                                        // "@" alone is written back as "i".
                                        exp.append("i");
                                        i++;
                                    } else if (Parser.token[i].equals(")") && Parser.token[i + 1].equals("\uff65") && Parser.token[i + 2].equals("(")) {
                                        exp.append(Parser.token[i]);
                                        i++;
                                    } else if (Parser.token[i].equals(")") && Parser.token[i + 1].equals("(")) {
                                        // Handle multiple arguments in functions
                                        if ((Parser.attr[i + 2] & 0x80) == 128) {
                                            if (Parser.token[i + 3].equals(")")) {
                                                // Inside a call opened by an attr-11 token, the
                                                // argument's closing ")" is left for the next
                                                // iteration to emit.
                                                if (function) {
                                                    exp.append(",").append(Parser.token[i + 2]);
                                                    i = i + 2;
                                                } else {
                                                    exp.append(",").append(Parser.token[i + 2]).append(Parser.token[i + 3]);
                                                    i = i + 3;
                                                }
                                            } else if (Parser.token[i + 3].equals("@")) {
                                                if (Parser.token[i + 2].equals("-1")) {
                                                    exp.append(",-").append(Parser.token[i + 4]);
                                                } else {
                                                    exp.append(",").append(Parser.token[i + 2]).append(Parser.token[i + 4]);
                                                }
                                                i = i + 4;
                                            } else {
                                                exp.append(",").append(Parser.token[i + 2]);
                                                i = i + 2;
                                            }
                                        } else if (Parser.attr[i + 2] == 9 && Parser.token[i + 2].equals("i")) {
                                            exp.append(",").append(Parser.token[i + 2]);
                                            i = i + 2;
                                        } else if (Parser.attr[i + 2] == 9) {
                                            exp.append(",").append(Parser.token[i + 2]).append(Parser.token[i + 3]);
                                            i = i + 3;
                                        } else if (Parser.attr[i + 2] == 10) {
                                            exp.append(",").append(Parser.token[i + 2]).append(Parser.token[i + 3]);
                                            i = i + 3;
                                        } else if (Parser.attr[i + 2] == 11) {
                                            exp.append(",").append(Parser.token[i + 2]).append(Parser.token[i + 3]);
                                            i = i + 3;
                                        } else if (Parser.token[i + 2].equals(")") && !Parser.token[i + 3].equals("(")) {
                                            exp.append(",").append(Parser.token[i + 2]);
                                            i = i + 2;
                                        } else if (Parser.token[i + 2].equals(")") && Parser.token[i + 3].equals("(")) {
                                            // An empty argument between two ")(" pairs is rebuilt
                                            // as ",,".
                                            exp.append(",,");
                                            i = i + 3;
                                        }
                                    } else if (Parser.attr[i] == 161) {
                                        // Attribute 161 is written from its stored dmsString
                                        // rather than from the token.
                                        exp.append(Parser.dmsString[i]);
                                    } else if (Parser.attr[i] == 162) {
                                        // Fractions are emitted in edit format when that text
                                        // appears in the input, and otherwise in improper form.
                                        // The same choice is repeated when negating at line 451,
                                        // so the target string can be found.
                                        if (!expression.contains(Frac.toEditFormat(Parser.fraction[i]))) {
                                            exp.append(Frac.toString(Frac.toImproper(Parser.fraction[i])));
                                        } else {
                                            exp.append(Frac.toEditFormat(Parser.fraction[i]));
                                        }
                                    } else if (Parser.attr[i] == 9 && Parser.token[i + 1].equals("(")) {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                        i++;
                                    } else if (Parser.attr[i] == 10 && Parser.token[i + 1].equals("(")) {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                        i++;
                                    } else if (Parser.attr[i] == 11 && Parser.token[i + 1].equals("(")) {
                                        // Sets the flag read at line 133 for the arguments that
                                        // follow.
                                        function = true;
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                        i++;
                                    } else if (Parser.attr[i] == 12 || Parser.attr[i] == 13) {
                                        // Attributes 12 and 13 are written with a space on each
                                        // side. The caret arithmetic later relies on these spaces.
                                        exp.append(" ").append(Parser.token[i]).append(" ");
                                    } else {
                                        exp.append(Parser.token[i]);
                                    }
                                    // Stop once the reconstructed expression reaches the cursor
                                    if (exp.length() >= offset) {
                                        // Uses the original expression's length. This assumes the
                                        // rebuilt prefix has the same length as the original text
                                        // up to that point.
                                        str2 = expression.substring(exp.length());
                                        expression = exp.toString();
                                        break;
                                    }
                                }
                            }
                            // Parse reconstructed expression (second parse to determine token at cursor)
                            Main.parser.clear();
                            Main.suppressError = true;
                            Parser.parse2nd = true;
                            // A false result leads to the syntax-error toast. An exception thrown
                            // during either parse is handled by the catch block instead.
                            if (Main.parser.parse(expression + "=")) {
                                Parser.parse2nd = false;
                                Main.suppressError = false;
                                // Walk the tokens backwards to find what the sign applies to
                                for (int i = Parser.tn - 2; i >= 0; i--) {
                                    if ((Parser.attr[i] & 0x80) == 128) {
                                        if (Parser.attr[i] == 193) {
                                            // Token at index 0: prefix it with '-'. The caret
                                            // moves by one or two so that it stays after the same
                                            // characters of a one- or two-character token.
                                            if (i == 0) {
                                                target = Parser.token[i];
                                                str = "-" + target;
                                                // Adjust cursor if editing at beginning
                                                if (Parser.token[i].length() == 1) {
                                                    // The offset != 0 check guards charAt(offset - 1)
                                                    // against index -1.
                                                    if (offset != 0 && expression.charAt(offset - 1) == Parser.token[i].charAt(0)) {
                                                        offset++;
                                                    }
                                                } else if (Parser.token[i].length() == 2 && offset != 0) {
                                                    if (expression.charAt(offset - 1) == Parser.token[i].charAt(0)) {
                                                        offset = offset + 2;
                                                    } else if (expression.charAt(offset - 1) == Parser.token[i].charAt(1)) {
                                                        offset++;
                                                    }
                                                }
                                            } else if (i > 1 && !Parser.token[i - 1].equals("-") && !Parser.token[i - 1].equals("\uff65")) {
                                                target = Parser.token[i];
                                                str = "-" + Parser.token[i];
                                                if (Parser.token[i].length() == 1) {
                                                    if (expression.charAt(offset - 1) == Parser.token[i].charAt(0)) {
                                                        offset++;
                                                    }
                                                } else if (Parser.token[i].length() == 2) {
                                                    if (expression.charAt(offset - 1) == Parser.token[i].charAt(0)) {
                                                        offset = offset + 2;
                                                    } else if (expression.charAt(offset - 1) == Parser.token[i].charAt(1)) {
                                                        offset++;
                                                    }
                                                }
                                            } else if (i > 0 && Parser.token[i - 1].equals("-")) {
                                                // A '-' token before this one means the token is
                                                // already negated, so the pair is replaced by the
                                                // token alone and the caret moves back one.
                                                target = Parser.token[i - 1] + Parser.token[i];
                                                str = target.substring(1);
                                                // Adjust cursor if editing a negative number
                                                if (offset == expression.length()) {
                                                    offset--;
                                                } else if (expression.charAt(offset - 1) == '-') {
                                                    offset--;
                                                }
                                            } else if (i > 3 && Parser.token[i - 1].equals("\uff65") && (Parser.attr[i - 2] & 0xc0) == 192
                                                    && Parser.attr[i - 2] != 193 && Parser.token[i - 3].equals("\uff65")
                                                    && (Parser.attr[i - 4] & 0xc0) == 192) {
                                                if (Parser.token[i - 4].startsWith("-")) {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2] + Parser.token[i];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2] + Parser.token[i];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 1 && Parser.token[i - 1].equals("\uff65") && (Parser.attr[i - 2] & 0xc0) == 192
                                                    && Parser.attr[i - 2] != 193) {
                                                if (Parser.token[i - 2].startsWith("-")) {
                                                    target = Parser.token[i - 2] + Parser.token[i];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 2] + Parser.token[i];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 1 && Parser.token[i - 1].equals("\uff65") && Parser.attr[i - 2] == 193) {
                                                target = Parser.token[i];
                                                str = "-" + Parser.token[i];
                                                if (expression.charAt(offset - 1) != '\uff65') {
                                                    offset++;
                                                }
                                            } else if (i > 1 && Parser.token[i - 1].equals("\uff65") && (Parser.token[i - 2].equals(")") || Parser.token[i - 2].equals("\u00b2")
                                                    || Parser.token[i - 2].equals("\u00b3") || (Parser.token[i - 2].charAt(0) >= '\u2074' && Parser.token[i - 2].charAt(0) <= '\u2079')
                                                    || Parser.token[i - 2].equals("!") || Parser.token[i - 2].equals("!!"))) {
                                                target = Parser.token[i];
                                                str = "-" + Parser.token[i];
                                                offset++;
                                            }
                                            break;
                                        }
                                        if ((Parser.attr[i] & 0xc0) == 192) {
                                            // General numeric operand handling
                                            if (Parser.token[i].equals("-")) {
                                                target = "-";
                                                str = "";
                                                if (offset > 0 && expression.charAt(offset - 1) == '-') {
                                                    offset--;
                                                }
                                            } else if (i > 3 && Parser.token[i - 1].equals("\uff65") && Parser.attr[i - 2] == 193
                                                    && Parser.token[i - 3].equals("\uff65") && (Parser.attr[i - 4] & 0xc0) == 192) {
                                                if (Parser.token[i - 4].startsWith("-")) {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 1 && Parser.token[i - 1].equals("\uff65") && Parser.attr[i - 2] == 193) {
                                                if (i > 2 && Parser.token[i - 3].equals("-")) {
                                                    target = Parser.token[i - 3] + Parser.token[i - 2];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 2];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 1 && Parser.token[i - 1].equals("\uff65") && (Parser.attr[i - 2] & 0xc0) == 192) {
                                                if (Parser.token[i - 2].startsWith("-")) {
                                                    target = Parser.token[i - 2] + Parser.token[i];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 2] + Parser.token[i];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (!Parser.token[i].contains("E")) {
                                                if (Parser.token[i].startsWith("-")) {
                                                    target = Parser.token[i];
                                                    str = target.substring(1);
                                                    if (offset > 0 && expression.charAt(offset - 1) != ',') {
                                                        offset--;
                                                    }
                                                } else {
                                                    target = Parser.token[i];
                                                    str = "-" + target;
                                                    if (offset != 0 && expression.charAt(offset - 1) != ',') {
                                                        offset++;
                                                    }
                                                }
                                                // In plain input, ptoken for this index is kept in
                                                // step with the new sign. It is left alone when it
                                                // is empty or in variable input.
                                                if (!Main.varInput && !Parser.ptoken[i].equals("")) {
                                                    if (str.startsWith("-")) {
                                                        Parser.ptoken[i] = "-" + Parser.ptoken[i];
                                                    } else {
                                                        Parser.ptoken[i] = Parser.ptoken[i].substring(1);
                                                    }
                                                }
                                            } else if (Parser.token[i].contains("E")) {
                                                // Cursor before the exponent: negate the whole number,
                                                // otherwise negate the exponent
                                                if (offset != cursor && offset < expression.substring(0,
                                                        expression.lastIndexOf(Parser.token[i])).length()
                                                        + Parser.token[i].indexOf("E") + 1) {
                                                    if (Parser.token[i].startsWith("-")) {
                                                        target = Parser.token[i];
                                                        str = target.substring(1);
                                                        if (offset > 0) {
                                                            offset--;
                                                        }
                                                    } else {
                                                        target = Parser.token[i];
                                                        str = "-" + target;
                                                        if (offset > 0) {
                                                            offset++;
                                                        }
                                                    }
                                                    if (!Main.varInput && !Parser.ptoken[i].equals("")) {
                                                        if (str.startsWith("-")) {
                                                            Parser.ptoken[i] = "-" + Parser.ptoken[i];
                                                        } else {
                                                            Parser.ptoken[i] = Parser.ptoken[i].substring(1);
                                                        }
                                                    }
                                                } else {
                                                    // An exponent that ends in an incomplete "E+", "E"
                                                    // or "E-" gets its sign character toggled in place.
                                                    if (Parser.token[i].endsWith("E+")) {
                                                        target = "E+";
                                                        str = "E-";
                                                        if (expression.charAt(offset - 1) != 'E' && !str2.equals("")) {
                                                            offset--;
                                                        }
                                                    } else if (Parser.token[i].endsWith("E")) {
                                                        target = "E";
                                                        str = "E-";
                                                        offset++;
                                                    } else if (Parser.token[i].endsWith("E-")) {
                                                        target = "E-";
                                                        str = "E";
                                                        offset--;
                                                    } else {
                                                        // For a complete exponent, only the digits after 'E'
                                                        // become the target, so the final replace acts on
                                                        // the last occurrence of those digits.
                                                        target = Parser.token[i].substring(Parser.token[i].indexOf("E") + 1);
                                                        if (target.startsWith("+")) {
                                                            str = "-" + target.substring(1);
                                                            if (expression.charAt(offset - 1) == '+') {
                                                                offset--;
                                                            }
                                                        } else if (target.startsWith("-")) {
                                                            str = target.substring(1);
                                                            if (expression.charAt(offset - 1) != 'E') {
                                                                offset--;
                                                            }
                                                        } else {
                                                            str = "-" + target;
                                                            if (expression.charAt(offset - 1) != 'E') {
                                                                offset++;
                                                            }
                                                        }
                                                    }
                                                    // Only the ptoken exponent follows the change. All
                                                    // leading '-' are stripped when turning positive, so
                                                    // a doubled sign cannot build up.
                                                    if (!Main.varInput && !Parser.ptoken[i].equals("") && Parser.ptoken[i].contains("E")) {
                                                        StringBuilder temp = new StringBuilder(Parser.ptoken[i].substring(Parser.ptoken[i].indexOf("E") + 1));
                                                        if (str.startsWith("-")) {
                                                            if (!temp.toString().startsWith("-")) {
                                                                temp.insert(0, "-");
                                                            }
                                                        } else {
                                                            while (temp.toString().startsWith("-")) {
                                                                temp = new StringBuilder(temp.substring(1));
                                                            }
                                                        }
                                                        Parser.ptoken[i] = Parser.ptoken[i].substring(0, Parser.ptoken[i].indexOf("E") + 1) + temp;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                        // Attribute 161 is negated through its dmsString text,
                                        // which is what appears in the input.
                                        if (Parser.attr[i] == 161) {
                                            // Toggle sign for DMS
                                            if (Parser.dmsString[i].startsWith("-")) {
                                                target = Parser.dmsString[i];
                                                str = target.substring(1);
                                                if (offset != 0) {
                                                    offset--;
                                                }
                                            } else {
                                                target = Parser.dmsString[i];
                                                str = "-" + target;
                                                if (offset != 0) {
                                                    offset++;
                                                }
                                            }
                                            if (!Main.varInput && !Parser.ptoken[i].equals("")) {
                                                if (str.startsWith("-")) {
                                                    Parser.ptoken[i] = "-" + Parser.ptoken[i];
                                                } else {
                                                    Parser.ptoken[i] = Parser.ptoken[i].substring(1);
                                                }
                                            }
                                            break;
                                        }
                                        // Attribute 162 (fraction): the form that actually appears
                                        // in the expression is picked first, so the final
                                        // lastIndexOf can find it.
                                        if (Parser.attr[i] == 162) {
                                            // Toggle sign for fraction
                                            target = Frac.toEditFormat(Parser.fraction[i]);
                                            if (!expression.contains(target)) {
                                                target = Frac.toString(Frac.toImproper(Parser.fraction[i]));
                                            }
                                            if (target.startsWith("-")) {
                                                str = target.substring(1);
                                                if (offset != 0) {
                                                    offset--;
                                                }
                                            } else {
                                                str = "-" + target;
                                                if (offset != 0) {
                                                    offset++;
                                                }
                                            }
                                            break;
                                        }
                                    } else if (Parser.attr[i] == 1 && !Parser.token[i].equals("\uff65") && !Parser.token[i].equals("@") || Parser.attr[i] == 2) {
                                        // Operator at the cursor
                                        if (str2.startsWith("-")) {
                                            str2 = str2.substring(1);
                                        } else {
                                            expression = expression + "-";
                                            // Adjust cursor if editing at end
                                            if (str2.equals("")) {
                                                // The caret moves past the new '-' only when nothing
                                                // follows it.
                                                offset++;
                                            }
                                        }
                                        Main.textMain.clear();
                                        if (!Main.varInput) {
                                            Main.textMain.add(expression + str2);
                                            Main.textMain.setCursor(offset);
                                        } else {
                                            Main.textMain.add(text.substring(0, start) + expression + str2);
                                            Main.textMain.setCursor(start + offset);
                                            if (!Main.solver) {
                                                Main.parser.restore();
                                            }
                                        }
                                        return;
                                    } else if (Parser.attr[i] == 4) {
                                        // The offset - 1 reads assume the caret is not at 0 once a
                                        // token sits before index i.
                                        if (i > 0 && Parser.attr[i - 1] == 3 && expression.charAt(offset - 1) == ')') {
                                            target = ")";
                                            str = "-)";
                                        } else if (i > 0 && Parser.attr[i - 1] == 3 && expression.charAt(offset - 1) == ',') {
                                            target = ",)";
                                            str = ",-)";
                                            if (offset != expression.length()) {
                                                offset++;
                                            }
                                        } else if (i > 0 && Parser.token[i - 1].equals("-") && expression.charAt(offset - 1) == ')') {
                                            target = "-";
                                            str = "";
                                            offset--;
                                        } else if (i > 0 && Parser.token[i - 1].equals("-")) {
                                            target = ",-)";
                                            str = ",)";
                                            if (offset == expression.length()) {
                                                offset--;
                                            } else if (expression.charAt(offset - 1) == '-') {
                                                offset--;
                                            }
                                        } else if (i > 2 && (Parser.attr[i - 1] & 0x80) == 128 && Parser.token[i - 2].equals("\uff65")) {
                                            if (i > 4 && (Parser.attr[i - 3] & 0x80) == 128 && Parser.token[i - 4].equals("\uff65") && (Parser.attr[i - 5] & 0xc0) == 192) {
                                                if (Parser.token[i - 5].startsWith("-")) {
                                                    target = Parser.token[i - 5] + Parser.token[i - 3] + Parser.token[i - 1];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 5] + Parser.token[i - 3] + Parser.token[i - 1];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 2 && Parser.attr[i - 1] == 193 && Parser.attr[i - 3] == 193) {
                                                target = Parser.token[i - 2] + Parser.token[i - 1];
                                                str = Parser.token[i - 2] + "-" + Parser.token[i - 1];
                                                offset++;
                                            } else if (i > 2 && (Parser.attr[i - 1] & 0xc0) == 192 && Parser.attr[i - 1] != 193 && Parser.attr[i - 3] == 193) {
                                                if (i > 3 && Parser.token[i - 4].equals("-")) {
                                                    target = Parser.token[i - 4] + Parser.token[i - 3] + Parser.token[i - 1];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 3] + Parser.token[i - 1];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if ((Parser.attr[i - 3] & 0x80) == 128) {
                                                if (Parser.token[i - 3].startsWith("-")) {
                                                    target = Parser.token[i - 3] + Parser.token[i - 1];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 3] + Parser.token[i - 1];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            }
                                        } else if (i > 0 && (Parser.attr[i - 1] & 0xc1) == 193) {
                                            if (i > 1 && Parser.token[i - 2].equals("-")) {
                                                target = Parser.token[i - 2] + Parser.token[i - 1];
                                                str = target.substring(1);
                                                offset--;
                                            } else {
                                                target = Parser.token[i - 1];
                                                str = "-" + target;
                                                offset++;
                                            }
                                        } else if (i > 0 && (Parser.attr[i - 1] & 0xc0) == 192) {
                                            // For an 'E' number before this token, the same
                                            // mantissa-or-exponent rule as at line 348 applies,
                                            // using token i - 1.
                                            if (Parser.token[i - 1].contains("E")) {
                                                // Cursor before the exponent: negate the whole number,
                                                // otherwise negate the exponent
                                                if (offset != cursor && offset < expression.substring(0,
                                                        expression.lastIndexOf(Parser.token[i - 1])).length()
                                                        + Parser.token[i - 1].indexOf("E") + 1) {
                                                    if (Parser.token[i - 1].startsWith("-")) {
                                                        target = Parser.token[i - 1];
                                                        str = target.substring(1);
                                                        if (offset > 0) {
                                                            offset--;
                                                        }
                                                    } else {
                                                        target = Parser.token[i - 1];
                                                        str = "-" + target;
                                                        if (offset > 0) {
                                                            offset++;
                                                        }
                                                    }
                                                    if (!Main.varInput && !Parser.ptoken[i - 1].equals("")) {
                                                        if (str.startsWith("-")) {
                                                            Parser.ptoken[i - 1] = "-" + Parser.ptoken[i - 1];
                                                        } else {
                                                            Parser.ptoken[i - 1] = Parser.ptoken[i - 1].substring(1);
                                                        }
                                                    }
                                                } else {
                                                    if (Parser.token[i - 1].endsWith("E+")) {
                                                        target = "E+";
                                                        str = "E-";
                                                        if (expression.charAt(offset - 1) != 'E' && !str2.equals("")) {
                                                            offset--;
                                                        }
                                                    } else if (Parser.token[i - 1].endsWith("E")) {
                                                        target = "E";
                                                        str = "E-";
                                                        offset++;
                                                    } else if (Parser.token[i - 1].endsWith("E-")) {
                                                        target = "E-";
                                                        str = "E";
                                                        offset--;
                                                    } else {
                                                        target = Parser.token[i - 1].substring(Parser.token[i - 1].indexOf("E") + 1);
                                                        if (target.startsWith("+")) {
                                                            str = "-" + target.substring(1);
                                                            if (expression.charAt(offset - 1) == '+') {
                                                                offset--;
                                                            }
                                                        } else if (target.startsWith("-")) {
                                                            str = target.substring(1);
                                                            if (expression.charAt(offset - 1) != 'E') {
                                                                offset--;
                                                            }
                                                        } else {
                                                            str = "-" + target;
                                                            if (expression.charAt(offset - 1) != 'E') {
                                                                offset++;
                                                            }
                                                        }
                                                    }
                                                    if (!Main.varInput && !Parser.ptoken[i - 1].equals("") && Parser.ptoken[i - 1].contains("E")) {
                                                        StringBuilder temp = new StringBuilder(Parser.ptoken[i - 1].substring(Parser.ptoken[i - 1].indexOf("E") + 1));
                                                        if (str.startsWith("-")) {
                                                            if (!temp.toString().startsWith("-")) {
                                                                temp.insert(0, "-");
                                                            }
                                                        } else {
                                                            while (temp.toString().startsWith("-")) {
                                                                temp = new StringBuilder(temp.substring(1));
                                                            }
                                                        }
                                                        Parser.ptoken[i - 1] = Parser.ptoken[i - 1].substring(0, Parser.ptoken[i - 1].indexOf("E") + 1) + temp;
                                                    }
                                                }
                                            } else if (Parser.token[i - 1].startsWith("-")) {
                                                // The ")" is included in the target so that the
                                                // replace hits the number at the close rather than
                                                // an earlier copy.
                                                target = Parser.token[i - 1] + ")";
                                                str = target.substring(1);
                                                if (offset == expression.length()) {
                                                    offset--;
                                                } else if (expression.charAt(offset) != '-') {
                                                    offset--;
                                                }
                                            } else {
                                                target = Parser.token[i - 1] + ")";
                                                str = "-" + target;
                                                if (expression.charAt(offset - 1) != ',') {
                                                    offset++;
                                                }
                                            }
                                        } else if (i > 0 && Parser.attr[i - 1] == 9 && Parser.token[i - 1].equals("i")) {
                                            if (i > 1 && Parser.token[i - 2].equals("@")) {
                                                if (i > 6 && (Parser.attr[i - 3] & 0x80) == 128 && Parser.token[i - 4].equals("\uff65")
                                                        && (Parser.attr[i - 5] & 0x80) == 128 && Parser.token[i - 6].equals("\uff65")
                                                        && (Parser.attr[i - 7] & 0xc0) == 192) {
                                                    if (Parser.token[i - 7].startsWith("-")) {
                                                        target = Parser.token[i - 7] + Parser.token[i - 5] + Parser.token[i - 3];
                                                        str = target.substring(1);
                                                        offset--;
                                                    } else {
                                                        target = Parser.token[i - 7] + Parser.token[i - 5] + Parser.token[i - 3];
                                                        str = "-" + target;
                                                        offset++;
                                                    }
                                                } else if (i > 4 && (Parser.attr[i - 3] & 0x80) == 128 && Parser.token[i - 4].equals("\uff65")
                                                        && Parser.attr[i - 5] == 193) {
                                                    if (i > 5 && Parser.token[i - 6].equals("-")) {
                                                        target = Parser.token[i - 6] + Parser.token[i - 5] + Parser.token[i - 3];
                                                        str = target.substring(1);
                                                        offset--;
                                                    } else {
                                                        target = Parser.token[i - 5] + Parser.token[i - 3];
                                                        str = "-" + target;
                                                        offset++;
                                                    }
                                                } else if (i > 4 && (Parser.attr[i - 3] & 0x80) == 128 && Parser.token[i - 4].equals("\uff65")
                                                        && (Parser.attr[i - 5] & 0xc0) == 192) {
                                                    if (Parser.token[i - 5].startsWith("-")) {
                                                        target = Parser.token[i - 5] + Parser.token[i - 3];
                                                        str = target.substring(1);
                                                        offset--;
                                                    } else {
                                                        target = Parser.token[i - 5] + Parser.token[i - 3];
                                                        str = "-" + target;
                                                        offset++;
                                                    }
                                                } else if (i > 2 && (Parser.attr[i - 3] & 0xc0) == 192) {
                                                    if (Parser.token[i - 3].equals("-1")) {
                                                        target = "-i";
                                                        str = "i";
                                                        offset--;
                                                    } else if (Parser.token[i - 3].startsWith("-")) {
                                                        target = Parser.token[i - 3];
                                                        str = target.substring(1);
                                                        offset--;
                                                    } else if (!Parser.token[i - 3].startsWith("-")) {
                                                        target = Parser.token[i - 3];
                                                        str = "-" + target;
                                                        offset++;
                                                    }
                                                }
                                            } else if (i > 1 && !Parser.token[i - 2].equals("@")) {
                                                target = "i";
                                                str = "-i";
                                                offset++;
                                            }
                                        }
                                        // The break sits outside the inner if, so an attr-4 token
                                        // always ends the scan, even when no case matched. target
                                        // then stays "".
                                        break;
                                    } else if (Parser.attr[i] == 3) {
                                        // Left parenthesis handling
                                        if (i <= 0 || offset != 0 && (offset <= 0 || expression.charAt(offset - 1) == '(')
                                                || (Parser.attr[i - 1] != 9 || Parser.token[i - 1].equals("\u00b2")
                                                || Parser.token[i - 1].equals("\u00b3") || Parser.token[i - 1].charAt(0) >= '\u2074'
                                                && Parser.token[i - 1].charAt(0) <= '\u2079' || Parser.token[i - 1].equals("!")
                                                || Parser.token[i - 1].equals("!!") || Parser.token[i - 1].equals("i"))
                                                && Parser.attr[i - 1] != 10 && Parser.attr[i - 1] != 11) {
                                            // At the very start, '(' becomes "-(". The caret jumps
                                            // past both characters only when nothing follows.
                                            if (i == 0 && offset == 0) {
                                                target = "(";
                                                str = "-(";
                                                if (str2.equals("")) {
                                                    offset = offset + 2;
                                                }
                                            } else if (offset == expression.length() && expression.charAt(offset - 1) != ',' && !str2.startsWith("-")) {
                                                target = "(";
                                                str = "(-";
                                                if (str2.equals("") || str2.startsWith(")") || str2.startsWith(",")) {
                                                    offset++;
                                                }
                                            } else if (offset == expression.length() && str2.startsWith("-")) {
                                                str2 = str2.substring(1);
                                                Main.textMain.clear();
                                                if (!Main.varInput) {
                                                    Main.textMain.add(expression + str2);
                                                    Main.textMain.setCursor(offset);
                                                } else {
                                                    Main.textMain.add(text.substring(0, start) + expression + str2);
                                                    Main.textMain.setCursor(start + offset);
                                                    if (!Main.solver) {
                                                        Main.parser.restore();
                                                    }
                                                }
                                                return;
                                            } else if (offset > 0 && offset < expression.length() && expression.charAt(offset - 1) == ','
                                                    && expression.charAt(offset) == ',') {
                                                target = ",,";
                                                str = ",-,";
                                                offset++;
                                            } else if (offset > 1 && expression.charAt(offset - 2) == ',' && expression.charAt(offset - 1) == ','
                                                    && str2.charAt(0) == ')') {
                                                target = ",,";
                                                str = ",,-";
                                                offset++;
                                            }
                                            break;
                                        }
                                    } else if (Parser.attr[i] == 9 && !Parser.token[i].equals("\u00b2") && !Parser.token[i].equals("\u00b3")
                                            && (Parser.token[i].charAt(0) < '\u2074' || Parser.token[i].charAt(0) > '\u2079')
                                            && !Parser.token[i].equals("!") && !Parser.token[i].equals("!!") && !Parser.token[i].equals("i")
                                            || Parser.attr[i] == 10 || Parser.attr[i] == 11) {
                                        if (offset == 0) {
                                            target = Parser.token[i];
                                            str = "-" + target;
                                        } else if (i > 0 && Parser.token[i - 1].equals("\uff65")) {
                                            if (i > 5 && (Parser.attr[i - 2] & 0x80) == 128 && Parser.token[i - 3].equals("\uff65")
                                                    && (Parser.attr[i - 4] & 0x80) == 128 && Parser.token[i - 5].equals("\uff65")
                                                    && (Parser.attr[i - 6] & 0xc0) == 192) {
                                                if (Parser.token[i - 6].startsWith("-")) {
                                                    // The target is everything before the first
                                                    // occurrence of this function name, so the whole
                                                    // leading group flips sign.
                                                    target = expression.substring(0, expression.indexOf(Parser.token[i]));
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = expression.substring(0, expression.indexOf(Parser.token[i]));
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 3 && (Parser.attr[i - 2] & 0x80) == 128 && Parser.token[i - 3].equals("\uff65") && Parser.attr[i - 4] == 193) {
                                                if (i > 4 && Parser.token[i - 5].equals("-")) {
                                                    target = Parser.token[i - 5] + Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 3 && (Parser.attr[i - 2] & 0x80) == 128 && Parser.token[i - 3].equals("\uff65")
                                                    && (Parser.attr[i - 4] & 0xc0) == 192) {
                                                if (Parser.token[i - 4].startsWith("-")) {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 1 && Parser.attr[i - 2] == 193) {
                                                if (i > 2 && Parser.token[i - 3].equals("-")) {
                                                    target = Parser.token[i - 3] + Parser.token[i - 2];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 2];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 1 && (Parser.attr[i - 2] & 0xc0) == 192) {
                                                if (Parser.token[i - 2].startsWith("-")) {
                                                    target = Parser.token[i - 2] + Parser.token[i];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 2] + Parser.token[i];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            }
                                        } else if (Parser.attr[i] == 10 && Parser.token[i].equals("^")) {
                                            target = Parser.token[i];
                                            str = target + "-";
                                            offset++;
                                        } else {
                                            target = Parser.token[i];
                                            str = "-" + target;
                                            offset++;
                                        }
                                        break;
                                    } else if (Parser.attr[i] == 9 && Parser.token[i].equals("i")) {
                                        if (i == 0 || (i > 0 && Parser.token[i - 1].equals("("))) {
                                            // Imaginary unit at the beginning of the expression or after "("
                                            target = "i";
                                            str = "-i";
                                            if (offset > 0 && expression.charAt(offset - 1) == 'i') {
                                                offset++;
                                            }
                                        } else if (i > 0 && (Parser.token[i - 1].equals("+") || Parser.token[i - 1].equals("\u2212"))) {
                                            target = "i";
                                            str = "-i";
                                            if (expression.charAt(offset - 1) == 'i') {
                                                offset++;
                                            }
                                        } else if (i > 0 && (Parser.token[i - 1].equals("\u00d7") || Parser.token[i - 1].equals("\u00f7") || Parser.token[i - 1].equals("/"))) {
                                            target = "i";
                                            str = "-i";
                                            if (expression.charAt(offset - 1) == 'i') {
                                                offset++;
                                            }
                                        } else if (i > 0 && Parser.token[i - 1].equals("@")) {
                                            if (i > 5 && (Parser.attr[i - 2] & 0x80) == 128 && Parser.token[i - 3].equals("\uff65")
                                                    && (Parser.attr[i - 4] & 0x80) == 128 && Parser.token[i - 5].equals("\uff65")
                                                    && (Parser.attr[i - 6] & 0xc0) == 192) {
                                                if (Parser.token[i - 6].startsWith("-")) {
                                                    target = Parser.token[i - 6] + Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = Parser.token[i - 6].substring(1) + Parser.token[i - 4] + Parser.token[i - 2];
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 6] + Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = "-" + Parser.token[i - 6] + Parser.token[i - 4] + Parser.token[i - 2];
                                                    offset++;
                                                }
                                            } else if (i > 3 && (Parser.attr[i - 2] & 0x80) == 128 && Parser.token[i - 3].equals("\uff65") && Parser.attr[i - 4] == 193) {
                                                if (i > 4 && Parser.token[i - 5].equals("-")) {
                                                    target = "-" + Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = Parser.token[i - 4] + Parser.token[i - 2];
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = "-" + Parser.token[i - 4] + Parser.token[i - 2];
                                                    offset++;
                                                }
                                            } else if (i > 3 && (Parser.attr[i - 2] & 0x80) == 128 && Parser.token[i - 3].equals("\uff65")
                                                    && (Parser.attr[i - 4] & 0xc0) == 192) {
                                                if (Parser.token[i - 4].startsWith("-")) {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = Parser.token[i - 4].substring(1) + Parser.token[i - 2];
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2];
                                                    str = "-" + Parser.token[i - 4] + Parser.token[i - 2];
                                                    offset++;
                                                }
                                            } else if (i > 1 && Parser.token[i - 2].equals(")")) {
                                                // Look back for the opening parenthesis of the group
                                                for (int z = i - 2; z >= 0; z--) {
                                                    if (z == 0 && Parser.token[z].equals("(")) {
                                                        target = Parser.token[z];
                                                        str = "-" + target;
                                                        offset++;
                                                    } else if (z > 0 && Parser.token[z].equals("(") && !Parser.token[z - 1].equals(")")) {
                                                        if (Parser.attr[z - 1] != 9 && Parser.attr[z - 1] != 10 && Parser.attr[z - 1] != 11) {
                                                            if (Parser.token[z - 1].equals("\uff65")) {
                                                                if (z > 1 && (Parser.attr[z - 2] & 0xc0) == 192 && Parser.token[z - 2].startsWith("-")) {
                                                                    target = Parser.token[z - 2] + Parser.token[z];
                                                                    str = target.substring(1);
                                                                    offset--;
                                                                } else if ((Parser.attr[z - 2] & 0xc0) == 192) {
                                                                    target = Parser.token[z - 2] + Parser.token[z];
                                                                    str = "-" + target;
                                                                    offset++;
                                                                }
                                                            } else {
                                                                target = Parser.token[z];
                                                                str = "-" + target;
                                                                offset++;
                                                            }
                                                            break;
                                                        }
                                                        if (z > 2 && Parser.token[z - 2].equals("\uff65")) {
                                                            if (Parser.attr[z - 3] == 193) {
                                                                if (z > 3 && Parser.token[z - 4].equals("-")) {
                                                                    target = Parser.token[z - 4] + Parser.token[z - 3];
                                                                    str = target.substring(1);
                                                                    offset--;
                                                                } else {
                                                                    target = Parser.token[z - 3];
                                                                    str = "-" + target;
                                                                    offset++;
                                                                }
                                                            } else if ((Parser.attr[z - 3] & 0xc0) == 192 && Parser.token[z - 3].startsWith("-")) {
                                                                target = Parser.token[z - 3] + Parser.token[z - 1];
                                                                str = target.substring(1);
                                                                offset--;
                                                            } else if ((Parser.attr[z - 3] & 0xc0) == 192) {
                                                                target = Parser.token[z - 3] + Parser.token[z - 1];
                                                                str = "-" + target;
                                                                offset++;
                                                            }
                                                            break;
                                                        }
                                                        target = Parser.token[z - 1] + Parser.token[z];
                                                        str = "-" + target;
                                                        offset++;
                                                        break;
                                                    }
                                                }
                                            } else if (i > 1 && Parser.attr[i - 2] == 193) {
                                                if (i > 2 && Parser.token[i - 3].equals("-")) {
                                                    target = Parser.token[i - 3] + Parser.token[i - 2];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 2];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 1 && (Parser.attr[i - 2] & 0xc0) == 192 && Parser.attr[i - 2] != 193) {
                                                if (Parser.token[i - 2].equals("-1")) {
                                                    target = "-i";
                                                    str = "i";
                                                    offset--;
                                                } else if (Parser.token[i - 2].startsWith("-")) {
                                                    target = Parser.token[i - 2] + Parser.token[i];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 2] + Parser.token[i];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            }
                                            // ptoken[i - 2] is indexed without checking i > 1.
                                            // This relies on the "@" branch only being reached
                                            // with a token at i - 2.
                                            if (!Main.varInput && !Parser.ptoken[i - 2].equals("")) {
                                                if (str.startsWith("-")) {
                                                    Parser.ptoken[i - 2] = "-" + Parser.ptoken[i - 2];
                                                } else {
                                                    Parser.ptoken[i - 2] = Parser.ptoken[i - 2].substring(1);
                                                }
                                            }
                                        }
                                        break;
                                    } else if ((Parser.attr[i] == 12 || Parser.attr[i] == 13)
                                            && (offset == expression.length() || expression.charAt(offset - 1) != ' ')) {
                                        if (str2.startsWith("-")) {
                                            str2 = str2.substring(1);
                                        } else {
                                            str2 = "-" + str2;
                                        }
                                        Main.textMain.clear();
                                        if (!Main.varInput) {
                                            Main.textMain.add(expression + str2);
                                            Main.textMain.setCursor(offset);
                                        } else {
                                            Main.textMain.add(text.substring(0, start) + expression + str2);
                                            Main.textMain.setCursor(start + offset);
                                            if (!Main.solver) {
                                                Main.parser.restore();
                                            }
                                        }
                                        return;
                                    }
                                }
                                // Perform string substitution and update the input text
                                expression = expression.substring(0, expression.lastIndexOf(target)) + expression.substring(expression.lastIndexOf(target)).replace(target, str);
                                Main.textMain.clear();
                                if (!Main.varInput) {
                                    Main.textMain.add(expression + str2);
                                    Main.textMain.setCursor(offset);
                                } else {
                                    Main.textMain.add(text.substring(0, start) + expression + str2);
                                    Main.textMain.setCursor(start + offset);
                                    if (!Main.solver) {
                                        Main.parser.restore();
                                    }
                                }
                                // varExist is restored only here. The early returns and the error
                                // paths leave it false.
                                Main.varExist = backupVarExist;
                            } else {
                                // Parse failed: syntax-error toast at the Main.tpos offset, then
                                // the flags and parser backup are reset.
                                Main.toast = ToastL.makeText(context, R.string.toast_syntax_error, Toast.LENGTH_LONG, 18.0F);
                                Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                Main.toast.show();
                                Parser.parse2nd = false;
                                Main.suppressError = false;
                                if (Main.varInput && !Main.solver) {
                                    Main.parser.restore();
                                }
                            }
                        } catch (Exception e) {
                            if (Main.varInput && !Main.solver) {
                                Main.parser.restore();
                            }
                            // Any runtime failure restores the parser backup before reporting, so
                            // variable input is not left holding state from the trim parse.
                            Main.unexpectedError();
                        }
                    }
                } else {
                    Main.textMain.add("-");
                }
            } else {
                // A valid answer is replaced: doOnCond() runs first, then a bare '-' is typed.
                doOnCond();
                Main.textMain.add("-");
            }
        } else {
            // Non-decimal radix. It uses its own rebuild rules, and most numeric signs are flipped
            // through changeSign.
            if (!Main.VALID_answer) {
                doOnCond();
                String text = restoreChar(Main.textMain.getText().toString());
                if (!text.equals("")) {
                    int start;
                    String expression;
                    int cursor;
                    int offset;
                    if (!Main.varInput) {
                        start = 0;
                        expression = text;
                        cursor = expression.length();
                        offset = Main.textMain.getCursor();
                    } else {
                        // Unlike the decimal branch, the backup here is unconditional, matching
                        // the unconditional restore calls below.
                        Main.parser.backup();
                        start = text.lastIndexOf(":") + 1;
                        // Edit only the part after the last ':'
                        expression = text.substring(start);
                        cursor = expression.length();
                        offset = Main.textMain.getCursor() - start;
                    }
                    StringBuilder exp = new StringBuilder();
                    try {
                        String target = "";
                        String str = "";
                        String str2 = "";
                        if (offset < cursor) {
                            Main.parser.clear();
                            Main.suppressError = true;
                            Main.parser.parse(expression + "="); // Parse expression
                            Main.suppressError = false;
                            for (int i = 0; i < Parser.tn - 1; i++) {
                                // Token-by-token reconstruction up to the cursor
                                if (Parser.token[i].equals("\uff65")) {
                                    if (i >= 1 && Parser.attr[i - 1] == 193
                                            && Parser.token[i + 1].equals("-") && Parser.attr[i + 2] == 193) {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]).append(Parser.token[i + 2]);
                                        i = i + 2;
                                    } else if (i >= 1 && Parser.attr[i - 1] == 193 && Parser.attr[i + 1] == 193) {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                        i = i + 1;
                                    }
                                } else if (Parser.token[i].equals("+") || Parser.token[i].equals("\u2212") || Parser.token[i].equals("\u00d7") || Parser.token[i].equals("\u00f7") || Parser.token[i].equals("/")) {
                                    if (Parser.token[i + 1].equals("(")) {
                                        // Operator before '('
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]).append(Parser.token[i + 2]);
                                        i = i + 2;
                                    } else if ((Parser.attr[i + 1] == 9 || Parser.attr[i + 1] == 10) && Parser.token[i + 2].equals("(")) {
                                        if (Parser.token[i + 3].equals(")")) {
                                            exp.append(Parser.token[i]).append(Parser.token[i + 1]).append(Parser.token[i + 2]);
                                            i = i + 2;
                                        } else {
                                            exp.append(Parser.token[i]).append(Parser.token[i + 1]).append(Parser.token[i + 2]).append(Parser.token[i + 3]);
                                            i = i + 3;
                                        }
                                    } else {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                        i = i + 1;
                                    }
                                } else if ((Parser.attr[i] & 0xc0) == 192 && Parser.attr[i] != 193) {
                                    exp.append(Parser.token[i]);
                                } else if (Parser.token[i].equals("(")) {
                                    if ((Parser.attr[i + 1] & 0x80) == 128) {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                        i = i + 1;
                                    } else {
                                        exp.append(Parser.token[i]);
                                    }
                                } else if (Parser.token[i].equals(")") && Parser.token[i + 1].equals("\uff65") && Parser.token[i + 2].equals("(")) {
                                    exp.append(Parser.token[i]);
                                    i = i + 1;
                                } else if (Parser.token[i].equals(")") && Parser.token[i + 1].equals("(")) {
                                    // Handle multiple arguments in functions
                                    if ((Parser.attr[i + 2] & 0x80) == 128) {
                                        if (Parser.token[i + 3].equals(")")) {
                                            exp.append(",").append(Parser.token[i + 2]).append(Parser.token[i + 3]);
                                            i = i + 3;
                                        } else {
                                            exp.append(",").append(Parser.token[i + 2]);
                                            i = i + 2;
                                        }
                                    } else if (Parser.token[i + 2].equals(")") && !Parser.token[i + 3].equals("(")) {
                                        exp.append(",").append(Parser.token[i + 2]);
                                        i = i + 2;
                                    }
                                } else if (Parser.attr[i] == 9 && Parser.token[i + 1].equals("(")) {
                                    if (Parser.token[i + 2].equals(")")) {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                        i = i + 1;
                                    } else {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]).append(Parser.token[i + 2]);
                                        i = i + 2;
                                    }
                                } else if (Parser.attr[i] == 10 && Parser.token[i + 1].equals("(")) {
                                    if (Parser.token[i + 2].equals(")")) {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]);
                                        i = i + 1;
                                    } else {
                                        exp.append(Parser.token[i]).append(Parser.token[i + 1]).append(Parser.token[i + 2]);
                                        i = i + 2;
                                    }
                                } else if (Parser.attr[i] == 12 || Parser.attr[i] == 13) {
                                    exp.append(" ").append(Parser.token[i]).append(" ").append(Parser.token[i + 1]);
                                    i = i + 1;
                                } else {
                                    exp.append(Parser.token[i]);
                                }
                                if (exp.length() >= offset) {
                                    // Without the length check, substring would throw when the
                                    // rebuilt text is longer than the original.
                                    if (expression.length() > exp.length()) {
                                        str2 = expression.substring(exp.length());
                                    }
                                    expression = exp.toString();
                                    break;
                                }
                            }
                        }
                        // Parse reconstructed expression (second parse to determine token at cursor)
                        Main.parser.clear();
                        Main.suppressError = true;
                        Parser.parse2nd = true;
                        if (Main.parser.parse(expression + "=")) {
                            Parser.parse2nd = false;
                            Main.suppressError = false;
                            // Walk the tokens backwards to find what the sign applies to
                            for (int i = Parser.tn - 2; i >= 0; i--) {
                                if ((Parser.attr[i] & 0x80) == 128) {
                                    if (Parser.attr[i] == 193) {
                                        if (i == 0) {
                                            target = Parser.token[i];
                                            str = "-" + target;
                                            // Adjust cursor if editing at beginning
                                            if (Parser.token[i].length() == 1) {
                                                if (offset != 0 && expression.charAt(offset - 1) == Parser.token[i].charAt(0)) {
                                                    offset++;
                                                }
                                            } else if (Parser.token[i].length() == 2 && offset != 0) {
                                                if (expression.charAt(offset - 1) == Parser.token[i].charAt(0)) {
                                                    offset = offset + 2;
                                                } else if (expression.charAt(offset - 1) == Parser.token[i].charAt(1)) {
                                                    offset++;
                                                }
                                            }
                                        } else if (i > 1 && !Parser.token[i - 1].equals("-") && !Parser.token[i - 1].equals("\uff65")) {
                                            // Function or constant followed by "(", with no '('
                                            // before the caret: the name and its '(' are negated
                                            // together.
                                            if (i > 1 && Parser.token[i - 1].equals("(") && (Parser.attr[i - 2] == 9 || Parser.attr[i - 2] == 10)
                                                    && !expression.substring(0, offset).contains("(")) {
                                                // Handle function or constant with parentheses
                                                if (i > 3 && Parser.token[i - 3].equals("\uff65") && Parser.token[i - 4].equals("-")) {
                                                    target = Parser.token[i - 4] + Parser.token[i - 2] + Parser.token[i - 1];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 2] + Parser.token[i - 1];
                                                    str = "-" + target;
                                                    // The caret moves only when it sits right after the
                                                    // name, not right after an operator.
                                                    if (offset != 0 && expression.charAt(offset - 1) != '+' && expression.charAt(offset - 1) != '\u2212'
                                                            && expression.charAt(offset - 1) != '\u00d7' && expression.charAt(offset - 1) != '\u00f7'
                                                            && expression.charAt(offset - 1) != '/') {
                                                        offset++;
                                                    }
                                                }
                                            } else {
                                                target = Parser.token[i];
                                                str = "-" + Parser.token[i];
                                                // Caret inside the spaced 12/13 token: the caret is
                                                // placed at the end of the expression minus the
                                                // target's length.
                                                if (i > 0 && (Parser.attr[i - 1] == 12 || Parser.attr[i - 1] == 13)
                                                        && offset >= expression.indexOf(Parser.token[i - 1])
                                                        && offset < expression.indexOf(Parser.token[i - 1]) + Parser.token[i - 1].length() + 1) {
                                                    offset = expression.length() - target.length();
                                                } else if (Parser.token[i].length() == 1) {
                                                    if (expression.charAt(offset - 1) == Parser.token[i].charAt(0)) {
                                                        offset++;
                                                    }
                                                } else if (Parser.token[i].length() == 2) {
                                                    if (expression.charAt(offset - 1) == Parser.token[i].charAt(0)) {
                                                        offset = offset + 2;
                                                    } else if (expression.charAt(offset - 1) == Parser.token[i].charAt(1)) {
                                                        offset++;
                                                    }
                                                }
                                            }
                                        } else if (i > 0 && Parser.token[i - 1].equals("-")) {
                                            target = Parser.token[i - 1] + Parser.token[i];
                                            str = target.substring(1);
                                            // Adjust cursor if editing a negative number
                                            if (offset == expression.length()) {
                                                offset--;
                                            } else if (expression.charAt(offset - 1) == '-') {
                                                offset--;
                                            }
                                        } else if (i > 1 && Parser.token[i - 1].equals("\uff65") && (Parser.attr[i - 2] & 0xc0) == 192
                                                && Parser.attr[i - 2] != 193) {
                                            target = Parser.token[i - 2];
                                            // changeSign rewrites the token, and the token array
                                            // is patched so the rebuild below counts the new
                                            // length.
                                            str = changeSign(i - 2, target);
                                            Parser.token[i - 2] = str;
                                            // The caret is recomputed unless it already sat just
                                            // before the target at the end of the expression.
                                            if (offset != expression.length() - target.length()) {
                                                // Rebuild the text up to this token to place the cursor
                                                StringBuilder sb = new StringBuilder();
                                                for (int k = 0; k <= i; k++) {
                                                    if (Parser.token[k].equals("\uff65")) {
                                                        if (k >= 1 && Parser.attr[k - 1] == 193 && Parser.attr[k + 1] == 193) {
                                                            sb.append(Parser.token[k]);
                                                        }
                                                    } else if (Parser.attr[k] == 12 || Parser.attr[k] == 13) {
                                                        sb.append(" ").append(Parser.token[k]).append(" ");
                                                    } else if (Parser.token[k].equals(")") && Parser.token[k + 1].equals("(")) {
                                                        sb.append(',');
                                                        k++;
                                                    } else {
                                                        sb.append(Parser.token[k]);
                                                    }
                                                }
                                                offset = sb.length();
                                            }
                                        } else if (i > 1 && Parser.token[i - 1].equals("\uff65") && Parser.attr[i - 2] == 193) {
                                            target = Parser.token[i];
                                            str = "-" + Parser.token[i];
                                            if (expression.charAt(offset - 1) != '\uff65') {
                                                offset++;
                                            }
                                        } else if (i > 1 && Parser.token[i - 1].equals("\uff65") && (Parser.token[i - 2].equals(")") || Parser.token[i - 2].equals("\u00b2")
                                                || Parser.token[i - 2].equals("\u00b3") || (Parser.token[i - 2].charAt(0) >= '\u2074' && Parser.token[i - 2].charAt(0) <= '\u2079')
                                                || Parser.token[i - 2].equals("!") || Parser.token[i - 2].equals("!!"))) {
                                            target = Parser.token[i];
                                            str = "-" + Parser.token[i];
                                            offset++;
                                        }
                                    } else if ((Parser.attr[i] & 0xc0) == 192 && Parser.attr[i] != 193) {
                                        // General numeric operand handling
                                        if (i > 1 && Parser.token[i - 1].equals("(") && (Parser.attr[i - 2] == 9 || Parser.attr[i - 2] == 10)
                                                && !expression.substring(0, offset).contains("(")) {
                                            // Handle function or constant with parentheses
                                            if (i > 3 && Parser.token[i - 3].equals("\uff65") && Parser.token[i - 4].equals("-")) {
                                                target = Parser.token[i - 4] + Parser.token[i - 2] + Parser.token[i - 1];
                                                str = target.substring(1);
                                                offset--;
                                            } else {
                                                target = Parser.token[i - 2] + Parser.token[i - 1];
                                                str = "-" + target;
                                                if (offset != 0 && expression.charAt(offset - 1) != '+' && expression.charAt(offset - 1) != '\u2212'
                                                        && expression.charAt(offset - 1) != '\u00d7' && expression.charAt(offset - 1) != '\u00f7'
                                                        && expression.charAt(offset - 1) != '/') {
                                                    offset++;
                                                }
                                            }
                                        } else if (!Parser.token[i].equals("-")) {
                                            if (i > 0 && offset < expression.length() && Parser.token[i - 1].equals("(") && expression.charAt(offset) == '(') {
                                                if (i > 2 && Parser.token[i - 2].equals("\uff65") && Parser.token[i - 3].equals("-")) {
                                                    target = Parser.token[i - 3] + Parser.token[i - 1];
                                                    str = target.substring(1);
                                                    offset--;
                                                } else {
                                                    target = Parser.token[i - 1];
                                                    str = "-" + target;
                                                    offset++;
                                                }
                                            } else if (i > 0 && (Parser.attr[i - 1] == 12 || Parser.attr[i - 1] == 13)) {
                                                // Caret past the 12/13 operator: the number after it
                                                // changes sign. Caret before it: the number before
                                                // it changes sign instead.
                                                if (offset > expression.indexOf(Parser.token[i - 1])) {
                                                    target = Parser.token[i];
                                                    str = changeSign(i, target);
                                                    Parser.token[i] = str;
                                                    if (offset > expression.indexOf(target)) {
                                                        StringBuilder sb = new StringBuilder();
                                                        for (int k = 0; k <= i; k++) {
                                                            if (Parser.token[k].equals("\uff65")) {
                                                                if (k >= 1 && Parser.attr[k - 1] == 193 && Parser.attr[k + 1] == 193) {
                                                                    sb.append(Parser.token[k]);
                                                                }
                                                            } else if (Parser.attr[k] == 12 || Parser.attr[k] == 13) {
                                                                sb.append(" ").append(Parser.token[k]).append(" ");
                                                            } else if (Parser.token[k].equals(")") && Parser.token[k + 1].equals("(")) {
                                                                sb.append(",");
                                                                k++;
                                                            } else {
                                                                sb.append(Parser.token[k]);
                                                            }
                                                        }
                                                        offset = sb.length();
                                                    }
                                                } else if (offset <= expression.indexOf(Parser.token[i - 1]) && i > 1
                                                        && (Parser.attr[i - 2] & 0xc0) == 192 && Parser.attr[i - 2] != 193) {
                                                    target = Parser.token[i - 2];
                                                    // changeSign is called with index i while token i -
                                                    // 2 is the one replaced.
                                                    str = changeSign(i, target);
                                                    Parser.token[i - 2] = str;
                                                    StringBuilder sb = new StringBuilder();
                                                    for (int k = 0; k <= i - 2; k++) {
                                                        if (Parser.token[k].equals("\uff65")) {
                                                            if (k >= 1 && Parser.attr[k - 1] == 193 && Parser.attr[k + 1] == 193) {
                                                                sb.append(Parser.token[k]);
                                                            }
                                                        } else if (Parser.attr[k] == 12 || Parser.attr[k] == 13) {
                                                            sb.append(" ").append(Parser.token[k]).append(" ");
                                                        } else if (Parser.token[k].equals(")") && Parser.token[k + 1].equals("(")) {
                                                            sb.append(",");
                                                            k++;
                                                        } else {
                                                            sb.append(Parser.token[k]);
                                                        }
                                                    }
                                                    // The +1 places the caret one character after the
                                                    // rebuilt prefix that ends at the changed number.
                                                    offset = sb.length() + 1;
                                                }
                                            } else {
                                                target = Parser.token[i];
                                                str = changeSign(i, target);
                                                Parser.token[i] = str;
                                                if (offset != expression.length() - target.length()) {
                                                    StringBuilder sb = new StringBuilder();
                                                    for (int k = 0; k <= i; k++) {
                                                        if (Parser.token[k].equals("\uff65")) {
                                                            if (k >= 1 && Parser.attr[k - 1] == 193 && Parser.attr[k + 1] == 193) {
                                                                sb.append(Parser.token[k]);
                                                            }
                                                        } else if (Parser.attr[k] == 12 || Parser.attr[k] == 13) {
                                                            sb.append(" ").append(Parser.token[k]).append(" ");
                                                        } else if (Parser.token[k].equals(")") && Parser.token[k + 1].equals("(")) {
                                                            sb.append(",");
                                                            k++;
                                                        } else {
                                                            sb.append(Parser.token[k]);
                                                        }
                                                    }
                                                    offset = sb.length();
                                                }
                                            }
                                        } else {
                                            // A lone '-' is deleted. The caret moves back only
                                            // when it sat at the end.
                                            target = "-";
                                            str = "";
                                            // Adjust cursor if editing at end
                                            if (offset == expression.length()) {
                                                offset--;
                                            }
                                        }
                                    }
                                    break;
                                } else if (Parser.attr[i] == 4) {
                                    if (i > 2 && (Parser.attr[i - 1] & 0x80) == 128 && Parser.token[i - 2].equals("\uff65")) {
                                        if (i > 2 && Parser.attr[i - 3] == 193) {
                                            target = Parser.token[i - 2] + Parser.token[i - 1];
                                            str = Parser.token[i - 2] + "-" + Parser.token[i - 1];
                                            offset++;
                                        } else if (i > 2 && (Parser.attr[i - 3] & 0xc0) == 192 && Parser.attr[i - 3] != 193) {
                                            target = Parser.token[i - 3];
                                            str = changeSign(i - 3, target);
                                            Parser.token[i - 3] = str;
                                            // The -1 accounts for the closing token after the
                                            // number when checking whether the caret already sits
                                            // at the end.
                                            if (offset != expression.length() - target.length() - 1) {
                                                StringBuilder sb = new StringBuilder();
                                                for (int k = 0; k <= i; k++) {
                                                    if (Parser.token[k].equals("\uff65")) {
                                                        if (k >= 1 && Parser.attr[k - 1] == 193 && Parser.attr[k + 1] == 193) {
                                                            sb.append(Parser.token[k]);
                                                        }
                                                    } else if (Parser.attr[k] == 12 || Parser.attr[k] == 13) {
                                                        sb.append(" ").append(Parser.token[k]).append(" ");
                                                    } else if (Parser.token[k].equals(")") && Parser.token[k + 1].equals("(")) {
                                                        sb.append(",");
                                                        k++;
                                                    } else {
                                                        sb.append(Parser.token[k]);
                                                    }
                                                }
                                                // The caret stays just after a ")" and moves inside
                                                // it otherwise. After a ',' it keeps its old value.
                                                if (expression.charAt(offset - 1) == ')') {
                                                    offset = sb.length();
                                                } else if (expression.charAt(offset - 1) != ',') {
                                                    offset = sb.length() - 1;
                                                }
                                            }
                                        }
                                    } else if (i > 0 && Parser.attr[i - 1] == 193) {
                                        if (i > 1 && Parser.token[i - 2].equals("-")) {
                                            target = Parser.token[i - 2] + Parser.token[i - 1];
                                            str = target.substring(1);
                                            offset--;
                                        } else {
                                            target = Parser.token[i - 1];
                                            str = "-" + target;
                                            // The caret moves unless the character under it is the
                                            // start of the same token.
                                            if ((offset < expression.length() && expression.charAt(offset) != Parser.token[i - 1].charAt(0)) || (offset == expression.length())) {
                                                offset++;
                                            }
                                        }
                                    } else if (i > 0 && (Parser.attr[i - 1] & 0xc0) == 192 && Parser.attr[i - 1] != 193) {
                                        target = Parser.token[i - 1];
                                        str = changeSign(i - 1, target);
                                        Parser.token[i - 1] = str;
                                        if (offset != expression.length() - target.length() - 1) {
                                            StringBuilder sb = new StringBuilder();
                                            for (int k = 0; k <= i; k++) {
                                                if (Parser.token[k].equals("\uff65")) {
                                                    if (k >= 1 && Parser.attr[k - 1] == 193 && Parser.attr[k + 1] == 193) {
                                                        sb.append(Parser.token[k]);
                                                    }
                                                } else if (Parser.attr[k] == 12 || Parser.attr[k] == 13) {
                                                    sb.append(" ").append(Parser.token[k]).append(" ");
                                                } else if (Parser.token[k].equals(")") && Parser.token[k + 1].equals("(")) {
                                                    sb.append(",");
                                                    k++;
                                                } else {
                                                    sb.append(Parser.token[k]);
                                                }
                                            }
                                            if (expression.charAt(offset - 1) == ')') {
                                                offset = sb.length();
                                            } else if (expression.charAt(offset - 1) != ',') {
                                                offset = sb.length() - 1;
                                            }
                                        }
                                    }
                                    break;
                                } else if (Parser.attr[i] == 3) {
                                    // Left parenthesis handling
                                    if (i == 0 && offset <= 1) {
                                        target = "(";
                                        str = "-(";
                                        if (offset == 0) {
                                            offset = offset + 2;
                                        } else {
                                            offset++;
                                        }
                                    } else if (i == 2 && Parser.token[i - 1].equals("\uff65") && Parser.token[i - 2].equals("-") && expression.charAt(offset - 1) == '(') {
                                        target = "-(";
                                        str = "(";
                                        offset--;
                                    } else if ((i > 0 && Parser.attr[i - 1] == 9 || Parser.attr[i - 1] == 10)
                                            && !expression.substring(0, offset).contains("(")) {
                                        if (i > 2 && Parser.token[i - 2].equals("\uff65") && Parser.token[i - 3].startsWith("-")) {
                                            target = Parser.token[i - 3] + Parser.token[i - 1] + Parser.token[i];
                                            str = target.substring(1);
                                            offset--;
                                        } else {
                                            target = Parser.token[i - 1] + Parser.token[i];
                                            str = "-" + target;
                                            if (!expression.substring(offset).startsWith(Parser.token[i - 1])) {
                                                offset++;
                                            }
                                        }
                                    }
                                    break;
                                }
                            }
                            // Perform string substitution and update the input text
                            expression = expression.substring(0, expression.lastIndexOf(target)) + expression.substring(expression.lastIndexOf(target)).replace(target, str);
                            Main.textMain.clear();
                            if (!Main.varInput) {
                                Main.textMain.add(expression + str2);
                                Main.textMain.setCursor(offset);
                            } else {
                                Main.textMain.add(text.substring(0, start) + expression + str2);
                                Main.textMain.setCursor(start + offset);
                                if (!Main.solver) {
                                    Main.parser.restore();
                                }
                            }
                        } else {
                            // Parse failure here shows no toast. The flags are reset and the
                            // parser backup is restored.
                            Parser.parse2nd = false;
                            Main.suppressError = false;
                            if (Main.varInput) {
                                Main.parser.restore();
                            }
                        }
                    } catch (Exception e) {
                        if (Main.varInput) {
                            Main.parser.restore();
                        }
                        Main.unexpectedError();
                    }
                }
            } else {
                // With a valid answer in a non-decimal radix, nothing is typed. Only radix 10
                // enters this else.
                if (Main.radix == 10) {
                    doOnCond();
                    Main.textMain.add("-");
                }
            }
        }
    }

	/**
	 * Static helpers that wire the matrix table's attribute fields and grid cells to shared state held
	 * in Main. curRow and curCol are 1-based grid positions; curRow 0 means an attribute field is
	 * being edited.
	 */

    /**
     * The context is read once, when this class is first loaded, so Main.context must already be
     * set by then. Otherwise this field stays null for the life of the process.
     */

    // Sets up the listeners and focus handling for the matrix table's attribute fields and grid cells
    // ________________________________________________________________
    static void setupMatrixTable()
    {
        // Attribute slot 0 is a label only. It is made unfocusable so touches and focus moves
        // never land on it.
        Main.attrLabel[0].setText(" NAME ");
        // With focus disabled, this field never gets focus-change events, so nothing is parsed
        // from it.
        Main.attrTable[0].setFocusable(false);
        Main.attrTable[0].setFocusableInTouchMode(false);

        // Slot 1 holds the row count. Its focus-loss listener below sets Main.brow from the text.
        Main.attrLabel[1].setText(" ROW :");
        Main.attrTable[1].setFocusable(true);
        Main.attrTable[1].setFocusableInTouchMode(true);

        // Returning true consumes the touch, so the EditText's default touch handling does not
        // run. Focus, cursor and caret position are therefore set by hand here.
        Main.attrTable[1].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Taking focus here makes any grid cell that had focus lose it first. That cell's
                // focus-loss listener then commits its text before the row field is edited.
                Main.attrTable[1].requestFocus();
                Main.attrTable[1].setCursorVisible(true);
                // Puts the caret after the last character. For text "3" the selection index is 1.
                Main.attrTable[1].setSelection(Main.attrTable[1].getText().toString().length());
                Main.onEditAttr[1] = true;
                // curRow 0 marks that an attribute field, not a grid cell, is active. Cell touch
                // handlers rely on this to skip un-highlighting a previous cell, since cell[-1]
                // would be out of bounds.
                Main.curRow = 0;
                // curCol 2 identifies the row field within the attribute bar.
                Main.curCol = 2;
                // The touch is consumed even though nothing is typed yet.
                return true;
            }
        });

        // Validation runs only when the row field loses focus, so brow keeps its old value while
        // the user is typing.
        Main.attrTable[1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus needs no work, because the touch handler already set up the caret
                // and flags.
                if (!hasFocus) {
                    String str = Main.attrTable[1].getText().toString();
                    // Empty text skips parsing and goes straight to the shared invalid-value path
                    // below, which sets brow to 0.
                    if (!str.equals("")) {
                        // Integer.parseInt throws NumberFormatException for non-digits, a sign
                        // with no digits, or values beyond int range such as "99999999999". All of
                        // these land in the catch below.
                        try {
                            // TABLE DIMENSIONS
                            int in = Integer.parseInt(str);
                            // Limit rows from 1 to 8
                            if (in < 1 || in > 8) {
                                // While the table screen is being exited, focus is lost as a side
                                // effect. The exitTable check keeps that from raising a toast for
                                // a field the user has left.
                                if (!Main.exitTable) {
                                    // Invalid value for matrix rows
                                    Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr2, Toast.LENGTH_LONG, 18.0F);
                                    // Places the toast at the top, offset by Main.tpos, so it sits
                                    // above the on-screen keyboard.
                                    Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                    Main.toast.show();
                                }
                                // brow 0 marks the table as having no rows. Every cell touch
                                // handler then treats all cells as outside the table. Unlike the
                                // parse-failure path, the out-of-range text is left in the field.
                                Main.brow = 0;
                                Main.attrTable[1].setCursorVisible(false);
                                // Clearing the edit flag before returning keeps this field from
                                // being treated as still under edit.
                                Main.onEditAttr[1] = false;
                                return;
                            }
                            // Only a value that parses and falls within range reaches this point
                            // and becomes the row count.
                            Main.brow = in;
                            // tableChanged makes the next cell touch call adjustTable and makes
                            // the next cell focus loss reset the scroll offsets to 0.
                            Main.tableChanged = true;
                            Main.attrTable[1].setCursorVisible(false);
                            Main.onEditAttr[1] = false;
                            return;
                        } catch (Exception e) {
                            if (!Main.exitTable) {
                                // Invalid value for matrix rows
                                Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr2, Toast.LENGTH_LONG, 18.0F);
                                Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                Main.toast.show();
                            }
                            // A rejected row count leaves brow at 0, not at its previous value.
                            // tableChanged is not set on this path.
                            Main.brow = 0;
                            // Clears text that did not parse, so the field no longer shows it.
                            Main.attrTable[1].setText("");
                            Main.attrTable[1].setCursorVisible(false);
                            Main.onEditAttr[1] = false;
                            return;
                        }
                    }
                    // Reached only for empty text, since every non-empty path above returns.
                    if (!Main.exitTable) {
                        // Invalid value for matrix rows
                        Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr2, Toast.LENGTH_LONG, 18.0F);
                        Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        Main.toast.show();
                    }
                    // An empty row field also means zero rows.
                    Main.brow = 0;
                    Main.attrTable[1].setText("");
                    Main.attrTable[1].setCursorVisible(false);
                    Main.onEditAttr[1] = false;
                }
            }
        });

        // Slot 2 holds the column count. It mirrors the row field but writes Main.bcol and uses
        // its own toast text.
        Main.attrLabel[2].setText(" COL :");
        Main.attrTable[2].setFocusable(true);
        Main.attrTable[2].setFocusableInTouchMode(true);

        // The touch is consumed for the same reason as the row field: focus and caret are placed
        // by hand.
        Main.attrTable[2].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Requesting focus here makes a focused cell or the row field lose focus, so their
                // pending value is committed or validated first.
                Main.attrTable[2].requestFocus();
                Main.attrTable[2].setCursorVisible(true);
                Main.attrTable[2].setSelection(Main.attrTable[2].getText().toString().length());
                Main.onEditAttr[2] = true;
                Main.curRow = 0;
                // curCol 3 identifies the column field, with curRow 0 again marking an attribute
                // field as active.
                Main.curCol = 3;
                return true;
            }
        });

        // The column count is validated only when this field loses focus.
        Main.attrTable[2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String str = Main.attrTable[2].getText().toString();

                    if (!str.equals("")) {
                        try {
                            // Non-numeric or overflowing text throws here and is handled by the
                            // catch below.
                            int in = Integer.parseInt(str);
                            // Column limits are 1 to 8, the same as rows.
                            if (in < 1 || in > 8) {
                                // No toast is shown while the table screen is being exited.
                                if (!Main.exitTable) {
                                    Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr3, Toast.LENGTH_LONG, 18.0F);
                                    Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                    Main.toast.show();
                                }
                                // bcol 0 makes every cell count as outside the table. The
                                // out-of-range text stays visible.
                                Main.bcol = 0;
                                Main.attrTable[2].setCursorVisible(false);
                                Main.onEditAttr[2] = false;
                                return;
                            }
                            // bcol is stored only for a value from 1 to 8.
                            Main.bcol = in;
                            // A valid column count flags the table as changed, so the next cell
                            // touch calls adjustTable.
                            Main.tableChanged = true;
                            Main.attrTable[2].setCursorVisible(false);
                            Main.onEditAttr[2] = false;
                            return;
                        }
                        catch (Exception e) {
                            if ( !Main.exitTable) {
                                // Invalid value for matrix columns
                                Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr3, Toast.LENGTH_LONG, 18.0F);
                                Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                                Main.toast.show();
                            }
                            // A column count that does not parse resets bcol to 0 and clears the
                            // field.
                            Main.bcol = 0;
                            Main.attrTable[2].setText("");
                            Main.attrTable[2].setCursorVisible(false);
                            Main.onEditAttr[2] = false;
                            return;
                        }
                    }

                    // Reached only when the field is empty.
                    if ( !Main.exitTable) {
                        // Invalid value for matrix columns
                        Main.toast = ToastL.makeText(context, R.string.toast_invalid_table_attr3, Toast.LENGTH_LONG, 18.0F);
                        Main.toast.setGravity(Gravity.TOP, 0, Main.tpos);
                        Main.toast.show();
                    }
                    // An empty column field means zero columns.
                    Main.bcol = 0;
                    Main.attrTable[2].setText("");
                    Main.attrTable[2].setCursorVisible(false);
                    Main.onEditAttr[2] = false;
                }
            }
        });

        // Slot 3 is left as a blank label in matrix mode.
        Main.attrLabel[3].setText(" ");

        //############################## PROCESSING CELLS ROW BY ROW ###################################################

        for (int i=0; i<3; i++)
        for (int k=0; k<Main.cellCol; k++) {
            // Only rows 0 to 2 and columns 0 to Main.cellCol-1 are reset. Each cell is cleared and
            // made focusable before listeners are attached.
            Main.cell[i][k].setFocusable(true);
            Main.cell[i][k].setFocusableInTouchMode(true);
            Main.cell[i][k].setText("");
        }

        // Row 1
        Main.cell[0][0].setOnTouchListener(new View.OnTouchListener() {
            // Touch handler for the top-left cell, grid position (1,1).
            @Override public boolean onTouch(View v, MotionEvent event) {

                // Moving focus to cell[0][0] first forces the previously focused cell or attribute
                // field to lose focus. This commits cell text or validates brow and bcol before
                // the bounds check below reads them. For this cell the call is the same as the
                // later requestFocus.
                Main.cell[0][0].requestFocus();
                // adjustTable is called only after a row or column count was accepted. It runs
                // before brow and bcol are tested.
                if (Main.tableChanged) adjustTable();

                // A cell at zero-based [r][c] belongs to the table only when brow ≥ r+1 and bcol ≥
                // c+1. For this cell both counts must be at least 1, so a count reset to 0
                // excludes it.
                if ((Main.brow < 1) || (Main.bcol < 1)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[0][0].setText("");
                    Main.cellBuff1[0][0] = "";

                    // After a size change, the selection falls back to cell[0][0] even though the
                    // touched cell is outside the table.
                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        // Offsets return to 0 here, so the buffer position equals the grid
                        // position.
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        // buffRow and buffCol are the 1-based buffer position: grid position plus
                        // offset. With ofstRow 0 this is (1,1).
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    // Outside the table the touch is still consumed, so no keyboard caret appears
                    // in this cell.
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[0][0]')
                Main.cell[0][0].setBackgroundResource(R.drawable.frame3);

                Main.cell[0][0].requestFocus();
                // Places the caret at the end of the existing text, because the consumed touch
                // does not position it.
                Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                Main.cell[0][0].setCursorVisible(true);
                // Marks this cell as edited, so its focus-loss listener commits the text. A cell
                // that is never touched never writes to the buffer.
                Main.onEditCell[0][0] = true;

                // Grid positions are 1-based: cell[0][0] is (1,1). The previous-cell lookup above
                // subtracts 1 to index the array.
                Main.curRow = 1;
                Main.curCol = 1;

                // Example: with ofstRow 2 and ofstCol 1, touching this cell gives buffRow 3 and
                // buffCol 2.
                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        // Commits the cell's text into cellBuff1 when focus leaves it. This runs whenever another
        // view, including cell[0][0] itself during a touch, takes focus.
        Main.cell[0][0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    // After a size change, offsets are zeroed before the commit below. As a
                    // result, the text is stored at the cell's unshifted position.
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        // Offsets are 0 at this point, so buffRow equals curRow.
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    // Only a cell marked as edited writes its text. This keeps focus moves across
                    // untouched cells from overwriting buffer entries.
                    if (Main.onEditCell[0][0]) {
                        // Buffer index is offset plus the cell's zero-based grid index. For this
                        // cell it is [ofstRow][ofstCol]; with ofstRow 1 and ofstCol 2 that is
                        // cellBuff1[1][2].
                        Main.cellBuff1[Main.ofstRow][Main.ofstCol] = Main.cell[0][0].getText().toString();
                        // parseElement receives the same buffer indices just written.
                        parseElement(Main.ofstRow, Main.ofstCol);
                        // Clearing the flag keeps a later focus loss without a new touch from
                        // committing again.
                        Main.onEditCell[0][0] = false;
                    }
                    // Moving the caret to the start scrolls long text back to its beginning while
                    // the cell is not being edited.
                    Main.cell[0][0].setSelection(0);
                    Main.cell[0][0].setBackgroundResource(R.drawable.frame2);
                    Main.cell[0][0].setCursorVisible(false);
                }
            }
        });

        // Touch handler for cell (1,2). It follows the same steps as cell[0][0], with its own
        // bounds and indices.
        Main.cell[0][1].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                // Focus goes to cell[0][0] first so the prior cell commits and brow/bcol are
                // current before the bounds check.
                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Column index 1 requires bcol of at least 2.
                if ((Main.brow < 1) || (Main.bcol < 2)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[0][1].setText("");
                    Main.cellBuff1[0][1] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    // The touch is consumed even when the cell is outside the table.
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[0][1]')
                Main.cell[0][1].setBackgroundResource(R.drawable.frame3);

                Main.cell[0][1].requestFocus();
                Main.cell[0][1].setSelection(Main.cell[0][1].getText().toString().length());
                Main.cell[0][1].setCursorVisible(true);
                Main.onEditCell[0][1] = true;

                // Grid position (1,2) is stored 1-based.
                Main.curRow = 1;
                Main.curCol = 2;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[0][1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[0][1]) {
                        // Column offset +1 is this cell's zero-based column. With ofstCol 3, the
                        // text goes to column 4 of the buffer.
                        Main.cellBuff1[Main.ofstRow][Main.ofstCol + 1] = Main.cell[0][1].getText().toString();
                        parseElement(Main.ofstRow, Main.ofstCol + 1);
                        Main.onEditCell[0][1] = false;
                    }
                    Main.cell[0][1].setSelection(0);
                    Main.cell[0][1].setBackgroundResource(R.drawable.frame2);
                    Main.cell[0][1].setCursorVisible(false);
                }
            }
        });

        Main.cell[0][2].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Column index 2 requires bcol of at least 3.
                if ((Main.brow < 1) || (Main.bcol < 3)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[0][2].setText("");
                    Main.cellBuff1[0][2] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[0][2]')
                Main.cell[0][2].setBackgroundResource(R.drawable.frame3);

                Main.cell[0][2].requestFocus();
                Main.cell[0][2].setSelection(Main.cell[0][2].getText().toString().length());
                Main.cell[0][2].setCursorVisible(true);
                Main.onEditCell[0][2] = true;

                Main.curRow = 1;
                Main.curCol = 3;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[0][2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[0][2]) {
                        // Buffer column is ofstCol + 2 for this cell.
                        Main.cellBuff1[Main.ofstRow][Main.ofstCol + 2] = Main.cell[0][2].getText().toString();
                        parseElement(Main.ofstRow, Main.ofstCol + 2);
                        Main.onEditCell[0][2] = false;
                    }
                    Main.cell[0][2].setSelection(0);
                    Main.cell[0][2].setBackgroundResource(R.drawable.frame2);
                    Main.cell[0][2].setCursorVisible(false);
                }
            }
        });

        // This region is visible when display is landscape, which allows more elements to be seen
        if (Main.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Columns 3 and 4 get listeners only in landscape. In portrait, touching them runs
            // none of this logic.
            Main.cell[0][3].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Column index 3 requires bcol of at least 4.
                    if ((Main.brow < 1) || (Main.bcol < 4)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[0][3].setText("");
                        Main.cellBuff1[0][3] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[0][3]')
                    Main.cell[0][3].setBackgroundResource(R.drawable.frame3);

                    Main.cell[0][3].requestFocus();
                    Main.cell[0][3].setSelection(Main.cell[0][3].getText().toString().length());
                    Main.cell[0][3].setCursorVisible(true);
                    Main.onEditCell[0][3] = true;

                    Main.curRow = 1;
                    Main.curCol = 4;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[0][3].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[0][3]) {
                            // Buffer column is ofstCol + 3. For example, ofstCol 2 writes to
                            // column 5.
                            Main.cellBuff1[Main.ofstRow][Main.ofstCol + 3] = Main.cell[0][3].getText().toString();
                            parseElement(Main.ofstRow, Main.ofstCol + 3);
                            Main.onEditCell[0][3] = false;
                        }
                        Main.cell[0][3].setSelection(0);
                        Main.cell[0][3].setBackgroundResource(R.drawable.frame2);
                        Main.cell[0][3].setCursorVisible(false);
                    }
                }
            });

            Main.cell[0][4].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Column index 4, the widest column shown, requires bcol of at least 5.
                    if ((Main.brow < 1) || (Main.bcol < 5)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[0][4].setText("");
                        Main.cellBuff1[0][4] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[0][4]')
                    Main.cell[0][4].setBackgroundResource(R.drawable.frame3);

                    Main.cell[0][4].requestFocus();
                    Main.cell[0][4].setSelection(Main.cell[0][4].getText().toString().length());
                    Main.cell[0][4].setCursorVisible(true);
                    Main.onEditCell[0][4] = true;

                    Main.curRow = 1;
                    Main.curCol = 5;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[0][4].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[0][4]) {
                            // Buffer column is ofstCol + 4.
                            Main.cellBuff1[Main.ofstRow][Main.ofstCol + 4] = Main.cell[0][4].getText().toString();
                            parseElement(Main.ofstRow, Main.ofstCol + 4);
                            Main.onEditCell[0][4] = false;
                        }
                        Main.cell[0][4].setSelection(0);
                        Main.cell[0][4].setBackgroundResource(R.drawable.frame2);
                        Main.cell[0][4].setCursorVisible(false);
                    }
                }
            });
        }

        // Row 2 ____________________________________________________________________
        Main.cell[1][0].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Requesting focus on cell[0][0] commits the previous cell before the row-2 bounds
                // check.
                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Row index 1 requires brow of at least 2.
                if ((Main.brow < 2) || (Main.bcol < 1)) {
                    // When a cell is not part of the table, a background color won't be set
                    Main.cell[1][0].setText("");
                    Main.cellBuff1[1][0] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[1][0]')
                Main.cell[1][0].setBackgroundResource(R.drawable.frame3);

                Main.cell[1][0].requestFocus();
                Main.cell[1][0].setSelection(Main.cell[1][0].getText().toString().length());
                Main.cell[1][0].setCursorVisible(true);
                Main.onEditCell[1][0] = true;

                // Row index 1 is stored as grid row 2.
                Main.curRow = 2;
                Main.curCol = 1;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[1][0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[1][0]) {
                        // Row offset +1 matches this cell's zero-based row. With ofstRow 4, the
                        // text lands in buffer row 5.
                        Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol] = Main.cell[1][0].getText().toString();
                        parseElement(Main.ofstRow + 1, Main.ofstCol);
                        Main.onEditCell[1][0] = false;
                    }
                    Main.cell[1][0].setSelection(0);
                    Main.cell[1][0].setBackgroundResource(R.drawable.frame2);
                    Main.cell[1][0].setCursorVisible(false);
                }
            }
        });

        Main.cell[1][1].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Both brow and bcol must be at least 2.
                if ((Main.brow < 2) || (Main.bcol < 2)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[1][1].setText("");
                    Main.cellBuff1[1][1] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[1][1]')
                Main.cell[1][1].setBackgroundResource(R.drawable.frame3);

                Main.cell[1][1].requestFocus();
                Main.cell[1][1].setSelection(Main.cell[1][1].getText().toString().length());
                Main.cell[1][1].setCursorVisible(true);
                Main.onEditCell[1][1] = true;

                Main.curRow = 2;
                Main.curCol = 2;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[1][1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[1][1]) {
                        // Buffer indices are (ofstRow+1, ofstCol+1). With zero offsets that is
                        // [1][1].
                        Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol + 1] = Main.cell[1][1].getText().toString();
                        parseElement(Main.ofstRow + 1, Main.ofstCol + 1);
                        Main.onEditCell[1][1] = false;
                    }
                    Main.cell[1][1].setSelection(0);
                    Main.cell[1][1].setBackgroundResource(R.drawable.frame2);
                    Main.cell[1][1].setCursorVisible(false);
                }
            }
        });

        Main.cell[1][2].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Requires brow ≥ 2 and bcol ≥ 3.
                if ((Main.brow < 2) || (Main.bcol < 3)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[1][2].setText("");
                    Main.cellBuff1[1][2] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[1][2]')
                Main.cell[1][2].setBackgroundResource(R.drawable.frame3);

                Main.cell[1][2].requestFocus();
                Main.cell[1][2].setSelection(Main.cell[1][2].getText().toString().length());
                Main.cell[1][2].setCursorVisible(true);
                Main.onEditCell[1][2] = true;

                Main.curRow = 2;
                Main.curCol = 3;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[1][2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[1][2]) {
                        Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol + 2] = Main.cell[1][2].getText().toString();
                        parseElement(Main.ofstRow + 1, Main.ofstCol + 2);
                        Main.onEditCell[1][2] = false;
                    }
                    Main.cell[1][2].setSelection(0);
                    Main.cell[1][2].setBackgroundResource(R.drawable.frame2);
                    Main.cell[1][2].setCursorVisible(false);
                }
            }
        });

        // This region is visible when display is landscape, which allows more elements to be seen
        if (Main.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Row-2 landscape-only columns. No listeners are attached here in portrait.
            Main.cell[1][3].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Requires brow ≥ 2 and bcol ≥ 4.
                    if ((Main.brow < 2) || (Main.bcol < 4)) {
                        // When a cell is not part of the table, a background color won't be set
                        Main.cell[1][3].setText("");
                        Main.cellBuff1[1][3] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[1][3]')
                    Main.cell[1][3].setBackgroundResource(R.drawable.frame3);

                    Main.cell[1][3].requestFocus();
                    Main.cell[1][3].setSelection(Main.cell[1][3].getText().toString().length());
                    Main.cell[1][3].setCursorVisible(true);
                    Main.onEditCell[1][3] = true;

                    Main.curRow = 2;
                    Main.curCol = 4;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[1][3].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[1][3]) {
                            Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol + 3] = Main.cell[1][3].getText().toString();
                            parseElement(Main.ofstRow + 1, Main.ofstCol + 3);
                            Main.onEditCell[1][3] = false;
                        }
                        Main.cell[1][3].setSelection(0);
                        Main.cell[1][3].setBackgroundResource(R.drawable.frame2);
                        Main.cell[1][3].setCursorVisible(false);
                    }
                }
            });

            Main.cell[1][4].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Requires brow ≥ 2 and bcol ≥ 5.
                    if ((Main.brow < 2) || (Main.bcol < 5)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[1][4].setText("");
                        Main.cellBuff1[1][4] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[1][4]')
                    Main.cell[1][4].setBackgroundResource(R.drawable.frame3);

                    Main.cell[1][4].requestFocus();
                    Main.cell[1][4].setSelection(Main.cell[1][4].getText().toString().length());
                    Main.cell[1][4].setCursorVisible(true);
                    Main.onEditCell[1][4] = true;

                    Main.curRow = 2;
                    Main.curCol = 5;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[1][4].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[1][4]) {
                            // Buffer indices are (ofstRow+1, ofstCol+4).
                            Main.cellBuff1[Main.ofstRow + 1][Main.ofstCol + 4] = Main.cell[1][4].getText().toString();
                            parseElement(Main.ofstRow + 1, Main.ofstCol + 4);
                            Main.onEditCell[1][4] = false;
                        }
                        Main.cell[1][4].setSelection(0);
                        Main.cell[1][4].setBackgroundResource(R.drawable.frame2);
                        Main.cell[1][4].setCursorVisible(false);
                    }
                }
            });
        }

        // Row 3 ____________________________________________________________________
        Main.cell[2][0].setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Requesting focus on cell[0][0] first commits the last edited cell and validates
                // pending counts.
                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Row index 2, the last visible row, requires brow of at least 3.
                if ((Main.brow < 3) || (Main.bcol < 1)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[2][0].setText("");
                    Main.cellBuff1[2][0] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[2][0]')
                Main.cell[2][0].setBackgroundResource(R.drawable.frame3);

                Main.cell[2][0].requestFocus();
                Main.cell[2][0].setSelection(Main.cell[2][0].getText().toString().length());
                Main.cell[2][0].setCursorVisible(true);
                Main.onEditCell[2][0] = true;

                // Row index 2 is stored as grid row 3. It is the highest curRow set in this class.
                Main.curRow = 3;
                Main.curCol = 1;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[2][0].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[2][0]) {
                        // Row offset +2. With ofstRow 5 and ofstCol 0, the text lands in
                        // cellBuff1[7][0].
                        Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol] = Main.cell[2][0].getText().toString();
                        parseElement(Main.ofstRow + 2, Main.ofstCol);
                        Main.onEditCell[2][0] = false;
                    }
                    Main.cell[2][0].setSelection(0);
                    Main.cell[2][0].setBackgroundResource(R.drawable.frame2);
                    Main.cell[2][0].setCursorVisible(false);
                }
            }
        });

        Main.cell[2][1].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Requires brow ≥ 3 and bcol ≥ 2.
                if ((Main.brow < 3) || (Main.bcol < 2)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[2][1].setText("");
                    Main.cellBuff1[2][1] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[2][1]')
                Main.cell[2][1].setBackgroundResource(R.drawable.frame3);

                Main.cell[2][1].requestFocus();
                Main.cell[2][1].setSelection(Main.cell[2][1].getText().toString().length());
                Main.cell[2][1].setCursorVisible(true);
                Main.onEditCell[2][1] = true;

                Main.curRow = 3;
                Main.curCol = 2;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[2][1].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[2][1]) {
                        Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol + 1] = Main.cell[2][1].getText().toString();
                        parseElement(Main.ofstRow + 2, Main.ofstCol + 1);
                        Main.onEditCell[2][1] = false;
                    }
                    Main.cell[2][1].setSelection(0);
                    Main.cell[2][1].setBackgroundResource(R.drawable.frame2);
                    Main.cell[2][1].setCursorVisible(false);
                }
            }
        });

        Main.cell[2][2].setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {

                Main.cell[0][0].requestFocus();
                if (Main.tableChanged) adjustTable();

                // Requires brow ≥ 3 and bcol ≥ 3.
                if ((Main.brow < 3) || (Main.bcol < 3)) {
                    // When a cell is not part of the table, a background color won't be set.
                    Main.cell[2][2].setText("");
                    Main.cellBuff1[2][2] = "";

                    if (Main.tableChanged) {
                        Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                        Main.cell[0][0].requestFocus();
                        Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                        Main.cell[0][0].setCursorVisible(true);
                        Main.onEditCell[0][0] = true;
                        Main.curRow = 1;
                        Main.curCol = 1;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow + Main.ofstRow;
                        Main.buffCol = Main.curCol + Main.ofstCol;
                    }
                    return true;
                }

                // Remove the background color of the previous cell
                if (Main.curRow != 0)
                    Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                // Set the background color of the current cell ('cell[2][2]')
                Main.cell[2][2].setBackgroundResource(R.drawable.frame3);

                Main.cell[2][2].requestFocus();
                Main.cell[2][2].setSelection(Main.cell[2][2].getText().toString().length());
                Main.cell[2][2].setCursorVisible(true);
                Main.onEditCell[2][2] = true;

                Main.curRow = 3;
                Main.curCol = 3;

                Main.buffRow = Main.curRow + Main.ofstRow;
                Main.buffCol = Main.curCol + Main.ofstCol;

                return true;
            }
        });

        Main.cell[2][2].setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!hasFocus) {
                    if (Main.tableChanged) {
                        Main.tableChanged = false;
                        Main.ofstRow = 0;
                        Main.ofstCol = 0;
                        Main.buffRow = Main.curRow;
                        Main.buffCol = Main.curCol;
                    }
                    if (Main.onEditCell[2][2]) {
                        // Buffer indices are (ofstRow+2, ofstCol+2).
                        Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol + 2] = Main.cell[2][2].getText().toString();
                        parseElement(Main.ofstRow + 2, Main.ofstCol + 2);
                        Main.onEditCell[2][2] = false;
                    }
                    Main.cell[2][2].setSelection(0);
                    Main.cell[2][2].setBackgroundResource(R.drawable.frame2);
                    Main.cell[2][2].setCursorVisible(false);
                }
            }
        });

        // This region is visible when display is landscape, which allows more elements to be seen
        if (Main.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Row-3 landscape-only columns. They stay without listeners in portrait.
            Main.cell[2][3].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Requires brow ≥ 3 and bcol ≥ 4.
                    if ((Main.brow < 3) || (Main.bcol < 4)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[2][3].setText("");
                        Main.cellBuff1[2][3] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[2][3]')
                    Main.cell[2][3].setBackgroundResource(R.drawable.frame3);

                    Main.cell[2][3].requestFocus();
                    Main.cell[2][3].setSelection(Main.cell[2][3].getText().toString().length());
                    Main.cell[2][3].setCursorVisible(true);
                    Main.onEditCell[2][3] = true;

                    Main.curRow = 3;
                    Main.curCol = 4;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[2][3].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[2][3]) {
                            // Buffer indices are (ofstRow+2, ofstCol+3).
                            Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol + 3] = Main.cell[2][3].getText().toString();
                            parseElement(Main.ofstRow + 2, Main.ofstCol + 3);
                            Main.onEditCell[2][3] = false;
                        }
                        Main.cell[2][3].setSelection(0);
                        Main.cell[2][3].setBackgroundResource(R.drawable.frame2);
                        Main.cell[2][3].setCursorVisible(false);
                    }
                }
            });

            Main.cell[2][4].setOnTouchListener(new View.OnTouchListener() {
                @Override public boolean onTouch(View v, MotionEvent event) {

                    Main.cell[0][0].requestFocus();
                    if (Main.tableChanged) adjustTable();

                    // Requires brow ≥ 3 and bcol ≥ 5. This is the bottom-right visible cell.
                    if ((Main.brow < 3) || (Main.bcol < 5)) {
                        // When a cell is not part of the table, a background color won't be set.
                        Main.cell[2][4].setText("");
                        Main.cellBuff1[2][4] = "";

                        if (Main.tableChanged) {
                            Main.cell[0][0].setBackgroundResource(R.drawable.frame3);
                            Main.cell[0][0].requestFocus();
                            Main.cell[0][0].setSelection(Main.cell[0][0].getText().toString().length());
                            Main.cell[0][0].setCursorVisible(true);
                            Main.onEditCell[0][0] = true;
                            Main.curRow = 1;
                            Main.curCol = 1;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow + Main.ofstRow;
                            Main.buffCol = Main.curCol + Main.ofstCol;
                        }
                        return true;
                    }

                    // Remove the background color of the previous cell
                    if (Main.curRow != 0)
                        Main.cell[Main.curRow - 1][Main.curCol - 1].setBackgroundResource(R.drawable.frame2);
                    // Set the background color of the current cell ('cell[2][4]')
                    Main.cell[2][4].setBackgroundResource(R.drawable.frame3);

                    Main.cell[2][4].requestFocus();
                    Main.cell[2][4].setSelection(Main.cell[2][4].getText().toString().length());
                    Main.cell[2][4].setCursorVisible(true);
                    Main.onEditCell[2][4] = true;

                    Main.curRow = 3;
                    Main.curCol = 5;

                    Main.buffRow = Main.curRow + Main.ofstRow;
                    Main.buffCol = Main.curCol + Main.ofstCol;

                    return true;
                }
            });

            Main.cell[2][4].setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        if (Main.tableChanged) {
                            Main.tableChanged = false;
                            Main.ofstRow = 0;
                            Main.ofstCol = 0;
                            Main.buffRow = Main.curRow;
                            Main.buffCol = Main.curCol;
                        }
                        if (Main.onEditCell[2][4]) {
                            // Buffer indices are (ofstRow+2, ofstCol+4). For example, ofstRow 5
                            // and ofstCol 3 write to cellBuff1[7][7].
                            Main.cellBuff1[Main.ofstRow + 2][Main.ofstCol + 4] = Main.cell[2][4].getText().toString();
                            parseElement(Main.ofstRow + 2, Main.ofstCol + 4);
                            Main.onEditCell[2][4] = false;
                        }
                        Main.cell[2][4].setSelection(0);
                        Main.cell[2][4].setBackgroundResource(R.drawable.frame2);
                        Main.cell[2][4].setCursorVisible(false);
                    }
                }
            });
        }

        //___________________________________________________________________
        //################### END OF CELL ROW BY ROW PROCESSING ############
    }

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
		    Main.cell[j][k].setText(m.elmt[j][k].text);
		    Main.cell[j][k].setSelection(0);
                    Main.onEditCell[j][k] = false;
		}
	    }

	    // Matrix Table (Buffer)
	    for (int j=0; j<Main.brow; j++)
	    {
		for (int k=0; k<Main.bcol; k++)
		{
		    Main.cellBuff1[j][k] = m.elmt[j][k].text; Main.cellBuff2[j][k] = m.elmt[j][k].value;
		    Main.cellBuff3[j][k].assign(m.elmt[j][k].frac);
		    Main.cellBuff4[j][k].assign(m.elmt[j][k].cmplx);
		    Main.cellBuff5[j][k] = m.elmt[j][k].kind;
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
	Main.text1.setTransformationMethod(Main.displayChars);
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

	/**
	 * Stores and recalls the calculator's memory slots; index 10 is the "(M)" slot and indices 0 to 9
	 * are the numbered slots.
	 */

    static void storeMemory(int idx) {
        try {
            String str = "";
            if (Main.mode == 2) {
                // The radix prefix comes from radixAns when showing a computed answer and from
                // radix while editing, and is added only in mode 2.
                if (!Main.VALID_answer && Main.radix == 10 || Main.VALID_answer && Main.radixAns == 10) {
                    str = "(Dec) ";
                } else if (!Main.VALID_answer && Main.radix == 16 || Main.VALID_answer && Main.radixAns == 16) {
                    str = "(Hex) ";
                } else if (!Main.VALID_answer && Main.radix == 8 || Main.VALID_answer && Main.radixAns == 8) {
                    str = "(Oct) ";
                } else if (!Main.VALID_answer && Main.radix == 2 || Main.VALID_answer && Main.radixAns == 2) {
                    str = "(Bin) ";
                }
            }
            // A buffer of "0", "0.0" or empty clears the slot back to its initial state rather
            // than storing a zero; recallMemory treats memory1 "0" as an empty slot.
            if (Main.buffer.equals("0") || Main.buffer.equals("0.0") || Main.buffer.equals("")) {
                Main.memory1[idx] = "0";
                Main.memory2[idx] = "";
                Main.attrMemory[idx] = 0;
                Main.mexecParams[idx] = new ExecParams();
                Main.dmsMemory[idx].assign(Main.initDms);
                Main.fracMemory[idx].assign(Main.initFrac);
                Main.cmplxMemory[idx].assign(Main.initCmplx);
                Main.matrixMemory[idx] = new Matrix();
            } else if (Main.buffer.equals("NaN") || Main.buffer.equals("Indeterminate.")) {
                // NaN and indeterminate results are not stored
            } else {
                // For attribute 129 the display strings are filled in further down from the matrix
                // name, so the raw buffer is not copied here.
                if (Main.ATTR_buffer != 129) {
                    Main.memory1[idx] = Main.buffer;
                    Main.memory2[idx] = str + Main.answer;
                }
                Main.attrMemory[idx] = Main.ATTR_buffer;
                // The execution parameters are captured at store time so that recallMemory can
                // restore the word setting from this slot.
                Main.mexecParams[idx].getParams();
                Main.mexecParams[idx].ecoord = Main.coordAns;
                // The typed slots are reset before the branch below fills the one matching the
                // attribute, so no stale value from an earlier store stays behind.
                Main.dmsMemory[idx].assign(Main.initDms);
                Main.fracMemory[idx].assign(Main.initFrac);
                Main.cmplxMemory[idx].assign(Main.initCmplx);
                Main.matrixMemory[idx] = new Matrix();
                // When VALID_answer is set the value comes from the parser's last result;
                // otherwise it comes from the edit buffers.
                if (Main.VALID_answer) {
                    if (Main.ATTR_buffer == 161) {
                        Main.dmsMemory[idx].assign(Parser.popD);
                    } else if (Main.ATTR_buffer == 162) {
                        Main.fracMemory[idx].assign(Parser.popF);
                    } else if (Main.ATTR_buffer == 163) {
                        Main.cmplxMemory[idx].assign(Parser.popC);
                    } else if (Main.ATTR_buffer == 129) {
                        if (!Main.mname.equals("")) {
                            Main.memory1[idx] = "[" + Main.mname + "]";
                        } else {
                            // With no matrix name, the label is the answer counter padded to two
                            // digits, for example 3 becomes "[03]".
                            Main.memory1[idx] = "[" + new java.text.DecimalFormat("00").format(Main.ansMatCount) + "]";
                        }
                        Main.memory2[idx] = Main.memory1[idx];
                        // The template index is the single character right after the first
                        // character of popS, so only indices 0 to 9 can be read here.
                        Main.matrixMemory[idx] = new Matrix(Parser.matrixTemplates[Integer.parseInt(Parser.popS.substring(1, 2))]);
                    }
                } else {
                    if (Main.ATTR_buffer == 161) {
                        Main.dmsMemory[idx].assign(Main.dmsBuff);
                    } else if (Main.ATTR_buffer == 162) {
                        Main.fracMemory[idx].assign(Main.fracBuff);
                    } else if (Main.ATTR_buffer == 163) {
                        Main.cmplxMemory[idx].assign(Main.cmplxBuff);
                    } else if (Main.ATTR_buffer == 129) {
                        // Main.idxm is shared state and is overwritten by this search, left at 0
                        // when no name matches.
                        boolean find = false;
                        Main.idxm = 0;
                        // Only the first 8 matrix names are searched.
                        for (int i = 0; i < 8; i++) {
                            if (Main.matName[i].equals(Main.mname)) {
                                Main.idxm = i;
                                find = true;
                                break;
                            }
                        }
                        if (find) {
                            Main.memory1[idx] = "[" + Main.mname + "]";
                            Main.memory2[idx] = "[" + Main.mname + "]";
                            Main.matrixMemory[idx] = new Matrix(Main.matrices[Main.idxm]);
                        } else {
                            // An unknown matrix name leaves the slot looking empty, but the
                            // attribute and parameters set above stay in place.
                            Main.memory1[idx] = "0";
                            Main.memory2[idx] = "";
                        }
                    }
                }
            }
            // Runs after every path, including the NaN path where nothing was stored.
            checkMemory();
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    /**
     * Builds the list labels and shows the store dialog; list row 0 is slot 10 and row i is slot i
     * - 1.
     */
    static void dialogStoreMemory() {
        // Labels fill Main.mem in list order, so row i is written to mem[i]; any failure aborts
        // before the dialog is shown.
        for (int i = 0; i < 11; i++) {
            try {
                if (i == 0) {
                    if (Main.memory1[10].equals("0")) {
                        Main.mem[0] = "(M)";
                    } else {
                        Main.mem[0] = "(M) " + Main.memory2[10];
                    }
                } else if (Main.memory1[i - 1].equals("0")) {
                    Main.mem[i] = "(" + Integer.toString(i) + ")";
                } else {
                    // The separator is an ideographic space, which differs from the ASCII space
                    // used when a label is rebuilt after a store.
                    Main.mem[i] = "(" + Integer.toString(i) + ")\u3000" + Main.memory2[i - 1];
                }
            } catch (Exception e) {
                Main.unexpectedError();
                return;
            }
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
        .setIcon(0)
        .setTitle(R.string.dialog_title_store_memory)
        .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        })
        .setItems(Main.mem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                try {
                    int idx;
                    // Maps the list row back to the slot, so row 0 goes to 10 and row 3 goes to
                    // slot 2.
                    if (item == 0) {
                        idx = 10;
                    } else {
                        idx = item - 1;
                    }
                    if (!Main.editTable) {
                        String str = "";
                        if (Main.mode == 2) {
                            if (!Main.VALID_answer && Main.radix == 10 || Main.VALID_answer && Main.radixAns == 10) {
                                str = "(Dec) ";
                            } else if (!Main.VALID_answer && Main.radix == 16 || Main.VALID_answer && Main.radixAns == 16) {
                                str = "(Hex) ";
                            } else if (!Main.VALID_answer && Main.radix == 8 || Main.VALID_answer && Main.radixAns == 8) {
                                str = "(Oct) ";
                            } else if (!Main.VALID_answer && Main.radix == 2 || Main.VALID_answer && Main.radixAns == 2) {
                                str = "(Bin) ";
                            }
                        }
                        if (Main.buffer.equals("0") || Main.buffer.equals("0.0") || Main.buffer.equals("")) {
                            Main.memory1[idx] = "0";
                            Main.memory2[idx] = "";
                            // The label is written to mem[idx], not mem[item], so for numbered
                            // slots it lands one row away from where the list was built.
                            if (idx == 10) {
                                Main.mem[idx] = "(M)";
                            } else {
                                Main.mem[idx] = "(" + Integer.toString(item) + ")";
                            }
                            Main.attrMemory[idx] = 0;
                            Main.mexecParams[idx] = new ExecParams();
                            Main.dmsMemory[idx].assign(Main.initDms);
                            Main.fracMemory[idx].assign(Main.initFrac);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            Main.matrixMemory[idx] = new Matrix();
                        } else if (Main.buffer.equals("NaN") || Main.buffer.equals("Indeterminate.")) {
                            // NaN and indeterminate results are not stored
                        } else {
                            Main.memory1[idx] = Main.buffer;
                            Main.memory2[idx] = str + Main.answer;
                            if (idx == 10) {
                                Main.mem[idx] = "(M) " + Main.memory2[idx];
                            } else {
                                Main.mem[idx] = "(" + Integer.toString(item) + ") " + Main.memory2[idx];
                            }
                            Main.attrMemory[idx] = Main.ATTR_buffer;
                            Main.mexecParams[idx].getParams();
                            Main.mexecParams[idx].ecoord = Main.coordAns;
                            Main.dmsMemory[idx].assign(Main.initDms);
                            Main.fracMemory[idx].assign(Main.initFrac);
                            Main.cmplxMemory[idx].assign(Main.initCmplx);
                            Main.matrixMemory[idx] = new Matrix();
                            if (Main.VALID_answer) {
                                if (Main.ATTR_buffer == 161) {
                                    Main.dmsMemory[idx].assign(Parser.popD);
                                } else if (Main.ATTR_buffer == 162) {
                                    Main.fracMemory[idx].assign(Parser.popF);
                                } else if (Main.ATTR_buffer == 163) {
                                    Main.cmplxMemory[idx].assign(Parser.popC);
                                } else if (Main.ATTR_buffer == 129) {
                                    if (!Main.mname.equals("")) {
                                        Main.memory1[idx] = "[" + Main.mname + "]";
                                    } else {
                                        Main.memory1[idx] = "[" + new java.text.DecimalFormat("00").format(Main.ansMatCount) + "]";
                                    }
                                    Main.memory2[idx] = Main.memory1[idx];
                                    Main.matrixMemory[idx] = new Matrix(Parser.matrixTemplates[Integer.parseInt(Parser.popS.substring(1, 2))]);
                                }
                            } else {
                                if (Main.ATTR_buffer == 161) {
                                    Main.dmsMemory[idx].assign(Main.dmsBuff);
                                } else if (Main.ATTR_buffer == 162) {
                                    Main.fracMemory[idx].assign(Main.fracBuff);
                                } else if (Main.ATTR_buffer == 163) {
                                    Main.cmplxMemory[idx].assign(Main.cmplxBuff);
                                } else if (Main.ATTR_buffer == 129) {
                                    boolean find = false;
                                    // This path keeps the found index in a local, unlike
                                    // storeMemory, which writes Main.idxm.
                                    int idxm = 0;
                                    for (int i = 0; i < 8; i++) {
                                        if (Main.matName[i].equals(Main.mname)) {
                                            idxm = i;
                                            find = true;
                                            break;
                                        }
                                    }
                                    if (find) {
                                        Main.memory1[idx] = "[" + Main.mname + "]";
                                        Main.memory2[idx] = "[" + Main.mname + "]";
                                        Main.matrixMemory[idx] = new Matrix(Main.matrices[idxm]);
                                    } else {
                                        Main.memory1[idx] = "0";
                                        Main.memory2[idx] = "";
                                    }
                                }
                            }
                        }
                    } else if (Main.curRow != 0) {
                        int atr = Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1];
                        Main.attrMemory[idx] = atr;
                        Main.mexecParams[idx].getParams();
                        Main.mexecParams[idx].ecoord = Main.coordAns;
                        Main.dmsMemory[idx].assign(Main.initDms);
                        Main.fracMemory[idx].assign(Main.initFrac);
                        Main.cmplxMemory[idx].assign(Main.initCmplx);
                        Main.matrixMemory[idx] = new Matrix();
                        // Attribute 202 keeps the double as text, while 162 and 163 also keep the
                        // typed value for exact recall.
                        if (atr == 202) {
                            Main.memory1[idx] = Double.toString(Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1]);
                            Main.memory2[idx] = Main.formatData(Main.memory1[idx]);
                        } else if (atr == 162) {
                            Main.memory1[idx] = Frac.toString(Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1]);
                            Main.memory2[idx] = Main.memory1[idx];
                            Main.fracMemory[idx].assign(Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1]);
                        } else if (atr == 163) {
                            Main.memory1[idx] = Cmplx.toString1(Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1]);
                            Main.memory2[idx] = Main.memory1[idx];
                            Main.cmplxMemory[idx].assign(Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1]);
                        }
                        if (idx == 10) {
                            Main.mem[idx] = "(M) " + Main.memory2[idx];
                        } else {
                            Main.mem[idx] = "(" + Integer.toString(item) + ") " + Main.memory2[idx];
                        }
                    }
                    checkMemory();
                } catch (Exception e) {
                    Main.unexpectedError();
                }
            }
        });
        Main.dialogList = dialogBuilder.create();
        Main.dialogList.show();
        // The window layout is set after show(), since getWindow() is used only once the dialog
        // exists.
        Main.dialogList.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * An empty slot recalls as an empty buffer; otherwise the text depends on the attribute and
     * the current mode.
     */
    static void recallMemory(int idx) {
        try {
            if (Main.memory1[idx].equals("0")) {
                Main.recalledBuffer = "";
            } else {
                // The word setting saved with the slot is restored before any formatting.
                Main.wordorg = Main.mexecParams[idx].eword;
                // Any attribute with both bits 0xC0 set is plain numeric text, for example 202 but
                // not 161 to 163 or 129.
                if ((Main.attrMemory[idx] & 0xC0) == 192) {
                    Main.preciseBuff = Main.memory1[idx];
                    Main.recalledBuffer = Main.formatData2(Main.memory1[idx]);
                } else if (Main.attrMemory[idx] == 161) {
                    if (Main.mode == 1) {
                        Main.dmsBuff.assign(Main.dmsMemory[idx]);
                        Main.recalledBuffer = Dms.toString(Main.dmsMemory[idx]);
                    } else if (Main.mode == 2) {
                        Main.preciseBuff = "";
                        // Mode 2 takes whole numbers only, so degrees are rounded; 12.5 recalls as
                        // 13.
                        Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Dms.toDegree(Main.dmsMemory[idx]))));
                    } else if (Main.mode == 3 || Main.mode == 4) {
                        Main.preciseBuff = Double.toString(Dms.toDegree(Main.dmsMemory[idx]));
                        Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsMemory[idx])));
                    }
                } else if (Main.attrMemory[idx] == 162) {
                    if (Main.mode == 1 || Main.mode == 4) {
                        Main.fracBuff.assign(Main.fracMemory[idx]);
                        Main.recalledBuffer = Frac.toEditFormat(Main.fracMemory[idx]);
                    } else if (Main.mode == 2) {
                        Main.preciseBuff = "";
                        Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Frac.toDouble(Main.fracMemory[idx]))));
                    } else if (Main.mode == 3) {
                        Main.preciseBuff = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                        Main.recalledBuffer = Main.formatData2(Double.toString(Frac.toDouble(Main.fracMemory[idx])));
                    }
                } else if (Main.attrMemory[idx] == 163) {
                    Main.cmplxBuff.assign(Main.cmplxMemory[idx]);
                    // The brackets added around a complex value depend on the text around the
                    // cursor, so recall does not double them inside an existing pair.
                    String buff = restoreChar(Main.textMain.getText().toString());
                    if (!Main.varInput) {
                        // Holds only the text before the cursor; it is compared with the whole
                        // text's ending.
                        String buff1 = buff.substring(0, Main.textMain.getCursor());
                        if (buff.endsWith(")") && buff1.endsWith(",")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                        } else if (buff.endsWith(")") && buff1.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                        } else if (buff.endsWith("(") && buff1.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]) + ")";
                        } else {
                            Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxMemory[idx]) + ")";
                        }
                    } else {
                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                    }
                } else if (Main.attrMemory[idx] == 129) {
                    Main.preciseBuff  = Main.memory2[idx];
                    Main.recalledBuffer = Main.memory1[idx];
                    // A recalled matrix takes the next workspace entry; the name is the label
                    // without its square brackets, for example "[A]" gives "A".
                    Main.matrixCount1++;
                    Main.matName[Main.matrixCount1 - 1] = Main.recalledBuffer.substring(1, Main.recalledBuffer.length() - 1);
                    Main.matrices[Main.matrixCount1 - 1] = new Matrix(Main.matrixMemory[idx]);
                }
            }
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

	/**
	 * Helpers for the calculator's memory dialogs; all state lives in static fields of Main, so every
	 * method here reads and mutates Main directly.
	 */
    /**
     * The context is captured once at class load from Main.context, so Main.context must be set
     * before Methods is first touched.
     */

    // Inquires which memory address to recall the value and recalls the value
    static void dialogRecallMemory() {
        // Sets up Dialog List of Memory
        for (int i = 0; i < 11; i++) {
            // Any failure while building the labels aborts the whole dialog instead of showing a
            // partial list.
            try {
                // List row 0 is the "(M)" slot, which is stored at index 10; rows 1 to 10 map to
                // slots 0 to 9, so Main.mem needs at least 11 entries and the memory arrays at
                // least 11.
                if (i == 0) {
                    // A memory1 value of "0" marks an empty slot, which is labelled without any
                    // stored text.
                    if (Main.memory1[10].equals("0")) {
                        Main.mem[0] = "(M)";
                    } else {
                        // The label shows memory2, while the value recalled later comes from
                        // memory1 or the typed memory arrays.
                        Main.mem[0] = "(M) " + Main.memory2[10];
                    }
                } else {
                    if (Main.memory1[i - 1].equals("0")) {
                        Main.mem[i] = "(" + Integer.toString(i) + ")";
                    } else {
                        // Numbered rows separate the label from the value with an ideographic
                        // space, the "(M)" row with an ASCII space; row 3 holding "x" reads "(3)"
                        // then that space then "x".
                        Main.mem[i] = "(" + Integer.toString(i) + ")\u3000" + Main.memory2[i - 1];
                    }
                }
            } catch (Exception e) {
                // Reports the failure and skips showing the dialog.
                Main.unexpectedError();
                return;
            }
        }

        // Shows Dialog
        // Dialog List of Memory is about to show.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setIcon(0).setTitle(R.string.dialog_title_recall_memory).setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            // Cancel needs no action; dismissing the dialog is enough.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setItems(Main.mem, new DialogInterface.OnClickListener() {
            // Runs when a row is picked: converts the stored value for the current mode and
            // inserts it into the main display or the current table cell.
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Any exception in the recall is routed to unexpectedError rather than left to
                // escape the click handler.
                try {
                    // Slot index in the memory arrays, reversing the row mapping used for the
                    // labels.
                    int idx;

                    // address of memory
                    if (item == 0) {
                        // Row 0 is the "(M)" slot stored last, at index 10.
                        idx = 10;
                    } else {
                        // Rows 1 to 10 map to slots 0 to 9; row 4 recalls slot 3.
                        idx = item - 1;
                    }

                    // Clears the previous valid answer
                    if (Main.VALID_answer) {
                        // With a finished answer on screen and no error, the display is reset by
                        // ac() and VALID_answer is set back to true, so the branch further down
                        // replaces the answer instead of appending to it.
                        if (!Main.error) {
                            Main.ac();
                            Main.VALID_answer = true;
                        }
                    }

                    // Not Table input
                    if (!Main.editTable) {
                        // When recalling a data which stores nothing inside
                        if (Main.memory1[idx].equals("0")) {
                            // An empty slot recalls nothing; recalledBuffer is only cleared, and
                            // nothing is shown.
                            Main.recalledBuffer = "";
                        } else {
                            // Carries the slot's stored word setting over to the recalled value.
                            Main.wordorg = Main.mexecParams[idx].eword;

                            // Real Number
                            if ((Main.attrMemory[idx] & 0b11000000) == 0b11000000) {
                                // preciseBuff keeps the full-precision string while recalledBuffer
                                // holds the formatted display text.
                                Main.preciseBuff = Main.memory1[idx];
                                Main.recalledBuffer = Main.formatData2(Main.memory1[idx]);
                            } else if (Main.attrMemory[idx] == 0b10100001) {
                                // DMS
                                // In DMS mode
                                if (Main.mode == 1) {
                                    // In mode 1 the DMS value keeps its own type and shows in DMS
                                    // notation.
                                    Main.dmsBuff.assign(Main.dmsMemory[idx]);
                                    Main.recalledBuffer = Dms.toString(Main.dmsMemory[idx]);

                                    // In Decimal or Frac Decimal Format Mode
                                } else if (Main.mode == 3 || Main.mode == 4) {
                                    // Modes 3 and 4 get the value converted to decimal degrees.
                                    Main.preciseBuff = Double.toString(Dms.toDegree(Main.dmsMemory[idx]));
                                    Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsMemory[idx])));

                                    // In Hex Format Mode
                                } else if (Main.mode == 2) {
                                    // Mode 2 shows the degrees rounded to a whole number and
                                    // leaves no precise value; 12.6 degrees shows as 13.
                                    Main.preciseBuff = "";
                                    Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Dms.toDegree(Main.dmsMemory[idx]))));
                                }
                            } else if (Main.attrMemory[idx] == 0b10100010) {
                                // FRACTIONAL NUMBER
                                if (Main.mode == 1 || Main.mode == 4) {
                                    // Modes 1 and 4 keep the fraction as a fraction; in the other
                                    // modes it is turned into a double.
                                    Main.fracBuff.assign(Main.fracMemory[idx]);
                                    Main.recalledBuffer = Frac.toEditFormat(Main.fracMemory[idx]);
                                } else if (Main.mode == 3) {
                                    Main.preciseBuff = Double.toString(Frac.toDouble(Main.fracMemory[idx]));
                                    Main.recalledBuffer = Main.formatData2(Double.toString(Frac.toDouble(Main.fracMemory[idx])));
                                } else if (Main.mode == 2) {
                                    // Mode 2 rounds the fraction; 7/2 becomes 4, since Math.round
                                    // rounds halves up.
                                    Main.preciseBuff = "";
                                    Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Frac.toDouble(Main.fracMemory[idx]))));
                                }
                            } else if (Main.attrMemory[idx] == 0b10100011) {
                                // COMPLEX NUMBER
                                Main.cmplxBuff.assign(Main.cmplxMemory[idx]);

                                // For a complex number, the parentheses added depend on the text
                                // around the cursor, so the result stays a single bracketed value.
                                String buff;
                                buff = Methods.restoreChar(Main.textMain.getText().toString());
                                if (!Main.varInput) {
                                    String buff1;
                                    // The text before the cursor; the cursor must not exceed the
                                    // restored text length, or substring throws.
                                    buff1 = buff.substring(0, Main.textMain.getCursor());

                                    // Just after a comma or an opening parenthesis, with a closing
                                    // one already at the end, the value is inserted bare.
                                    if (buff.endsWith(")") && buff1.endsWith(",")) {
                                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                                    } else if (buff.endsWith(")") && buff1.endsWith("(")) {
                                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                                    } else if (buff.endsWith("(") && buff1.endsWith("(")) {
                                        // An opening parenthesis at both the end and the cursor
                                        // gets only the closing one added.
                                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]) + ")";
                                    } else {
                                        // In every other position the value is wrapped in its own
                                        // pair of parentheses.
                                        Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxMemory[idx]) + ")";
                                    }
                                } else {
                                    // During variable input the complex value goes in without
                                    // parentheses.
                                    Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                                }
                            } else if (Main.attrMemory[idx] == 0b10000001) {
                                // MATRIX
                                Main.recalledBuffer = Main.memory1[idx];
                                // A matrix slot holds its bracketed name in memory1 and the text
                                // from memory2 as the precise value.
                                Main.preciseBuff = Main.memory2[idx];

                                // The number of retrieved matrices increases by one
                                Main.matrixCount1++;

                                // Gives user assigned name to matrix
                                Main.matName[Main.matrixCount1 - 1] = Main.recalledBuffer.substring(1, Main.recalledBuffer.length() - 1);

                                // Restores the matrix from matrix memory
                                Main.matrices[Main.matrixCount1 - 1] = new Matrix(Main.matrixMemory[idx]);
                            }

                            // Final placement: a valid answer is replaced, otherwise the value is
                            // appended to the formula being edited.
                            if (Main.VALID_answer) {
                                if (Main.error) {
                                    //  Error occurs
                                    if (Main.memory2[idx].contains(" ")) {
                                        // For the error display, memory2 text after the first
                                        // space is used; "(1) x+y" gives "x+y".
                                        Main.errorItem = Main.memory2[idx].substring(Main.memory2[idx].indexOf(" ") + 1);
                                    } else {
                                        Main.errorItem = Main.memory2[idx];
                                    }

                                    // Commas are removed from the error text, so it has no
                                    // thousands separators.
                                    Main.errorItem = Main.errorItem.replace(",", "");
                                    Main.formulaBuff = Main.errorItem;
                                    Main.errorPos = 0;
                                    // The display is replaced by the item in red followed by
                                    // "Error.", with the cursor at the end of the item.
                                    Main.textMain.clear();
                                    Main.textMain.append(Html.fromHtml("<font color =\"red\">" + Main.errorItem + "</font>"));
                                    Main.textMain.add("\nError.");
                                    Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                                } else {
                                    // No error occurs
                                    if (!Main.varInput) {
                                        // Stores the recalled data
                                        Main.textMain.clear();
                                        // The recalled value replaces the old answer on screen and
                                        // starts a new formula.
                                        Main.textMain.add(Main.recalledBuffer);

                                        // Clearing VALID_answer makes later input extend this
                                        // formula instead of replacing it.
                                        Main.VALID_answer = false;
                                        if ((Main.attrMemory[idx] & 0b11000000) == 0b11000000) {
                                            // An infinity string is not copied into the token, so
                                            // the token keeps whatever the parser set.
                                            if (!Main.preciseBuff.contains("\u221e")) {
                                                // The display shows rounded text, so token 0 is
                                                // overwritten with the full-precision value for
                                                // evaluation.
                                                Parser.ptoken[0] = Main.preciseBuff;
                                            }
                                        } else if (Main.attrMemory[idx] == 0b10100001) {
                                            if (Main.mode == 1) {
                                                // Mode 1 shows DMS text, so the token gets the DMS
                                                // value's degree field as a double.
                                                Parser.ptoken[0] = Double.toString(Main.dmsBuff.degree);
                                            } else {
                                                Parser.ptoken[0] = Main.preciseBuff;
                                            }
                                        } else if (Main.attrMemory[idx] == 0b10100010) {
                                            // In mode 1 the fraction stays a fraction and the
                                            // parsed token is kept; otherwise the precise decimal
                                            // is used.
                                            if (Main.mode != 1) {
                                                Parser.ptoken[0] = Main.preciseBuff;
                                            }
                                        } else if (Main.attrMemory[idx] == 0b10100011) {
                                            if (!Cmplx.isInfinity(Main.cmplxBuff)) {
                                                // Token positions assume the layout the parser gives
                                                // for a bare complex value: in coord 1, a pure
                                                // imaginary value has its magnitude in token 1,
                                                // otherwise the real part is in token 1 and the
                                                // absolute imaginary part in token 3.
                                                if (Main.coord == 1 && Cmplx.Re(Main.cmplxBuff) == 0) {
                                                    Parser.ptoken[1] = Double.toString(Cmplx.Im(Main.cmplxBuff));
                                                } else if (Main.coord == 1 && Cmplx.Re(Main.cmplxBuff) != 0) {
                                                    Parser.ptoken[1] = Double.toString(Cmplx.Re(Main.cmplxBuff));
                                                    Parser.ptoken[3] = Double.toString(Math.abs(Cmplx.Im(Main.cmplxBuff)));
                                                } else {
                                                    // Any other coord stores the modulus in token 1 and
                                                    // the argument in token 3.
                                                    Parser.ptoken[1] = Double.toString(Cmplx.abs(Main.cmplxBuff));
                                                    Parser.ptoken[3] = Double.toString(Cmplx.arg(Main.cmplxBuff));
                                                }
                                            }
                                        } else if (Main.attrMemory[idx] == 0b10000001) {
                                            // Matrix
                                            // variable name
                                            for (int i = 0; i < Main.matrices[Main.matrixCount1 - 1].row; i++) {
                                                for (int j = 0; j < Main.matrices[Main.matrixCount1 - 1].col; j++) {
                                                    if (Main.matrices[Main.matrixCount1 - 1].elmt[i][j].kind == 0b00010000) {
                                                        Main.parser.clear();
                                                        Main.parser.parse(Main.matrices[Main.matrixCount1 - 1].elmt[i][j].text + "=");
                                                        for (int k = 0; k < Parser.vn; k++) {
                                                            boolean find = false;
                                                            for (int kk = 0; kk < Main.tmpvn; kk++) {
                                                                if (Main.tmpvarName[kk].equals(Parser.variable[k])) {
                                                                    Main.matvarExist = true;
                                                                    find = true;
                                                                    break;
                                                                }
                                                            }
                                                            // Adds a name only if it was not seen before;
                                                            // matvarExist is set whenever any variable is found.
                                                            if (!find) {
                                                                Main.matvarExist = true;
                                                                Main.tmpvarName[Main.tmpvn] = Parser.variable[k];
                                                                Main.tmpvn++;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Add to mvn and matvarname
                                            Main.mvn[Main.matrixCount1 - 1] = Main.tmpvn;
                                            // Records the matrix's variable count and names under
                                            // its new matrix index.
                                            for (int i = 0; i < Main.tmpvn; i++) {
                                                Main.matvarName[Main.matrixCount1 - 1][i] = Main.tmpvarName[i];
                                            }
                                        }
                                        // The precise value has been moved into the tokens and is
                                        // cleared so it does not affect the next recall.
                                        Main.preciseBuff = "";
                                    }
                                }
                            } else {
                                // Appends to an expression already being edited.
                                if (Main.error) {
                                    //  Error occurs
                                    if (Main.memory2[idx].contains(" ")) {
                                        Main.errorItem = Main.memory2[idx].substring(Main.memory2[idx].indexOf(" ") + 1);
                                    } else {
                                        Main.errorItem = Main.memory2[idx];
                                    }

                                    Main.errorItem = Main.errorItem.replace(",", "");

                                    // Stores the recalled data
                                    Main.textMain.add(Main.errorItem);

                                    // After the item is appended, the whole formula is restored to
                                    // find where the item sits for red marking.
                                    Main.formulaBuff = restoreChar(Main.textMain.getText().toString());
                                    // indexOf finds the first occurrence, so an identical earlier
                                    // substring would be the one marked and positioned.
                                    Main.errorPos = Main.formulaBuff.indexOf(Main.errorItem);
                                    Main.textMain.clear();
                                    // replace marks every occurrence of the item in red, not just
                                    // the recalled one.
                                    Main.textMain.append(Html.fromHtml(Main.formulaBuff.replace(Main.errorItem, "<font color =\"red\">" + Main.errorItem + "</font>")));
                                    Main.textMain.add("\nError.");
                                    Main.textMain.setCursor(Main.errorPos + Main.errorItem.length());
                                } else {
                                    // Stores the recalled data
                                    Main.textMain.add(Main.recalledBuffer);

                                    String buff;
                                    buff = restoreChar(Main.textMain.getText().toString());
                                    Main.parser.clear();
                                    // The whole formula is re-parsed so tokens can be patched; the
                                    // recalled value gives the last tokens.
                                    Main.parser.parse(buff);

                                    if ((Main.attrMemory[idx] & 0b11000000) == 0b11000000) {
                                        if (!Main.preciseBuff.contains("\u221e")) {
                                            // Scans backward for the last real-number token, which
                                            // is the one just appended.
                                            for (int j = Parser.tn; j >= 0; j--) {
                                                if ((Parser.attr[j] & 0b11000000) == 0b11000000) {
                                                    Parser.ptoken[j] = Main.preciseBuff;
                                                    break;
                                                }
                                            }
                                        }
                                    } else if (Main.attrMemory[idx] == 0b10100001) {
                                        if (Main.mode == 1) {
                                            // DMS and fraction values take the final token
                                            // Parser.tn.
                                            Parser.ptoken[Parser.tn] = Double.toString(Main.dmsBuff.degree);
                                        } else {
                                            Parser.ptoken[Parser.tn] = Main.preciseBuff;
                                        }
                                    } else if (Main.attrMemory[idx] == 0b10100010) {
                                        if (Main.mode != 1) {
                                            Parser.ptoken[Parser.tn] = Main.preciseBuff;
                                        }
                                    } else if (Main.attrMemory[idx] == 0b10100011) {
                                        if (!Cmplx.isInfinity(Main.cmplxBuff)) {
                                            // A complex value appended inside parentheses sits
                                            // several tokens before the end, so offsets 4, 6 and 2
                                            // count back from tn; each branch first checks that tn
                                            // is large enough not to go negative.
                                            if (Main.coord == 1 && Cmplx.Re(Main.cmplxBuff) == 0 && Parser.tn >= 4) {
                                                Parser.ptoken[Parser.tn - 4] = Double.toString(Cmplx.Im(Main.cmplxBuff));
                                            } else if (Main.coord == 1 && Cmplx.Re(Main.cmplxBuff) != 0 && Parser.tn >= 6) {
                                                Parser.ptoken[Parser.tn - 6] = Double.toString(Cmplx.Re(Main.cmplxBuff));
                                                Parser.ptoken[Parser.tn - 4] = Double.toString(Math.abs(Cmplx.Im(Main.cmplxBuff)));
                                            } else if (Main.coord == 2 && Parser.tn >= 4) {
                                                Parser.ptoken[Parser.tn - 4] = Double.toString(Cmplx.abs(Main.cmplxBuff));
                                                Parser.ptoken[Parser.tn - 2] = Double.toString(Cmplx.arg(Main.cmplxBuff));
                                            }
                                        }
                                    } else if (Main.attrMemory[idx] == 0b10000001) {
                                        // Matrix
                                        // Variable name
                                        for (int i = 0; i < 10; i++) {
                                            // The name list is reset here, unlike the fresh-answer
                                            // path, which keeps earlier names.
                                            Main.tmpvarName[i] = "";
                                        }
                                        Main.tmpvn = 0;

                                        for (int i = 0; i < Main.matrices[Main.matrixCount1 - 1].row; i++) {
                                            for (int j = 0; j < Main.matrices[Main.matrixCount1 - 1].col; j++) {
                                                if (Main.matrices[Main.matrixCount1 - 1].elmt[i][j].kind == 0b00010000) {
                                                    Main.parser.clear();
                                                    Main.parser.parse(Main.matrices[Main.matrixCount1 - 1].elmt[i][j].text + "=");
                                                    for (int k = 0; k < Parser.vn; k++) {
                                                        boolean find = false;
                                                        for (int kk = 0; kk < Main.tmpvn; kk++) {
                                                            if (Main.tmpvarName[kk].equals(Parser.variable[k])) {
                                                                Main.matvarExist = true;
                                                                find = true;
                                                                break;
                                                            }
                                                        }
                                                        if (!find) {
                                                            Main.matvarExist = true;
                                                            Main.tmpvarName[Main.tmpvn] = Parser.variable[k];
                                                            Main.tmpvn++;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // Add to mvn and matvarname
                                        Main.mvn[Main.matrixCount1 - 1] = Main.tmpvn;
                                        for (int i = 0; i < Main.tmpvn; i++) {
                                            Main.matvarName[Main.matrixCount1 - 1][i] = Main.tmpvarName[i];
                                        }
                                    }
                                    Main.preciseBuff = "";
                                }
                            }
                            // The answer radix follows the current radix after any non-empty
                            // recall.
                            Main.radixAns = Main.radix;
                        }
                    } else {
                        // Table input
                        // When recalling a data which stores nothing inside
                        if (Main.memory1[idx].equals("0")) {
                            Main.recalledBuffer = "";
                        } else {
                            // Table input needs a selected cell; row 0 means none, and matrices
                            // cannot be placed in a cell.
                            if (Main.curRow != 0) {
                                if ((Main.attrMemory[idx] != 0b10000001)) {
                                    // Real Number
                                    if ((Main.attrMemory[idx] & 0b11000000) == 0b11000000) {
                                        Main.recalledBuffer = Main.formatData2(Main.memory1[idx]);
                                        // A cell already being edited gets the text appended;
                                        // otherwise the cell text is replaced and editing starts
                                        // with the cursor at the end.
                                        if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
                                        } else {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                            Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                        }
                                        // Every cell keeps all representations (text, double,
                                        // fraction, complex) plus a type tag, so each branch fills
                                        // all five buffers.
                                        Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
                                        double d = Double.parseDouble(Main.memory1[idx]);
                                        Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
                                        Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
                                        Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
                                        // DMS values are stored in a cell as plain reals and get
                                        // the real-number tag 0b11001010.
                                        Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0b11001010;
                                    }
                                    // DMS
                                    else if (Main.attrMemory[idx] == 0b10100001) {
                                        Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsMemory[idx])));
                                        if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
                                        } else {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                            Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                        }
                                        Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
                                        double d = Dms.toDegree(Main.dmsMemory[idx]);
                                        Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
                                        Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
                                        Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
                                        Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0b11001010;
                                    }
                                    // FRACTIONAL NUMBER
                                    else if (Main.attrMemory[idx] == 0b10100010) {
                                        Main.recalledBuffer = Frac.toEditFormat(Main.fracMemory[idx]);
                                        if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
                                        } else {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                            Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                        }
                                        Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
                                        double d = Frac.toDouble(Main.fracMemory[idx]);
                                        Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
                                        // Fractions keep their exact value and fraction tag; the
                                        // double and complex forms are derived from it.
                                        Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(Main.fracMemory[idx]);
                                        Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(new Cmplx(d, 0.0));
                                        Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0b10100010;
                                    }
                                    // COMPLEX NUMBER
                                    else if (Main.attrMemory[idx] == 0b10100011) {
                                        Main.recalledBuffer = Cmplx.toString(Main.cmplxMemory[idx]);
                                        if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledBuffer);
                                        } else {
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledBuffer);
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.recalledBuffer.length());
                                            Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                            Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                        }
                                        Main.cellBuff1[Main.buffRow - 1][Main.buffCol - 1] = Main.recalledBuffer;
                                        // The double buffer of a complex cell gets only the x
                                        // field.
                                        double d = Main.cmplxMemory[idx].x;
                                        Main.cellBuff2[Main.buffRow - 1][Main.buffCol - 1] = d;
                                        Main.cellBuff3[Main.buffRow - 1][Main.buffCol - 1].assign(new Frac(d));
                                        Main.cellBuff4[Main.buffRow - 1][Main.buffCol - 1].assign(Main.cmplxMemory[idx]);
                                        Main.cellBuff5[Main.buffRow - 1][Main.buffCol - 1] = 0b10100011;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Main.unexpectedError();
                }
            }
        });
        // The dialog is kept in Main.dialogList so other code can reach it.
        Main.dialogList = dialogBuilder.create();
        Main.dialogList.show();
        // The window size is set after show(), when getWindow() is not null, so the list fits its
        // content.
        Main.dialogList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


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

	/**
	 * This class contains methods for some calculations
	 *
	 */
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


    static void clearResultHistory() {
        int i;
        // Every history array is reset for all 30 ring slots; slots 0 to 29 are assumed to exist
        // in each array.
        for (i = 0; i < 30; i++) {
            Main.ringBuff1[i] = "0";
            Main.ringBuff2[i] = "";
            Main.ringBuff3[i]   = new ExecParams();
            Main.attrRingBuff[i]   = 0;
            Main.dmsRingBuff[i].assign(Main.initDms);
            Main.fracRingBuff[i].assign(Main.initFrac);
            Main.cmplxRingBuff[i].assign(Main.initCmplx);
            Main.matrixRingBuff[i] = new Matrix();
            Main.history1[i] = "0";
            // History labels are numbered from 1, so slot 0 shows "(1)".
            Main.history2[i] = Html.fromHtml("(" + Integer.toString(i+1) + ")");
            Main.attrHistory[i] = 0;
            Main.hexecParams[i]   = new ExecParams();
            Main.dmsHistory[i].assign(Main.initDms);
            Main.fracHistory[i].assign(Main.initFrac);
            Main.cmplxHistory[i].assign(Main.initCmplx);
            Main.matrixHistory[i] = new Matrix();
            Main.ansptr[i] = 0;
        }
        Main.hptr = 0;
        Main.anscurrent = 0;
        Main.ansend = 0;
        Main.ansMatCount = 0;
    }

    /**
     * Stores the current result at hptr in the 30-entry ring, then rebuilds ansptr so that recall
     * starts from the newest entry.
     */
    static void saveResult() {
        int i, ptr;
        String typePortion = "";
        try {
            // Zero and empty results are not stored, which keeps "0" usable as the marker for an
            // unused slot.
            if (Main.buffer.equals("0") || Main.buffer.equals("0.0") || Main.buffer.equals("")) return;
            if (Main.ATTR_buffer == 129) {
                if (!Main.mname.equals("")) {
                    Main.ringBuff1[Main.hptr] = "[" + Main.mname + "]";
                } else {
                    // Unnamed matrix results get a two-digit label such as "[07]"; the counter
                    // wraps from 99 back to 0, so labels repeat after 100 unnamed matrices.
                    Main.ringBuff1[Main.hptr] = "[" + new DecimalFormat("00").format(Main.ansMatCount) + "]";
                    if (Main.ansMatCount < 99) Main.ansMatCount++;
                    else Main.ansMatCount = 0;
                }
            } else {
                Main.ringBuff1[Main.hptr] = Main.buffer;
            }
            if (Main.mode == 2) {
                if (Main.radix == 10) typePortion = "(Dec) ";
                else if (Main.radix == 16) typePortion = "(Hex) ";
                else if (Main.radix == 8) typePortion = "(Oct) ";
                else if (Main.radix == 2) typePortion = "(Bin) ";
            }
            if (Main.ATTR_buffer == 129) {
                Main.ringBuff2[Main.hptr] = Main.ringBuff1[Main.hptr];
            } else {
                Main.ringBuff2[Main.hptr] = typePortion + Main.answer;
            }
            Main.ringBuff3[Main.hptr].getParams();
            Main.attrRingBuff[Main.hptr]   = Main.ATTR_buffer;
            // Fresh objects are created for every saved slot so that a later assign into one slot
            // cannot alter another slot's value.
            Main.dmsRingBuff[Main.hptr]    = new Dms();
            Main.fracRingBuff[Main.hptr]   = new Frac();
            Main.cmplxRingBuff[Main.hptr]  = new Cmplx();
            if (Main.ATTR_buffer == 161) {
                Main.dmsRingBuff[Main.hptr].assign(Parser.popD);
            } else if (Main.ATTR_buffer == 162) {
                Main.fracRingBuff[Main.hptr].assign(Parser.popF);
            } else if (Main.ATTR_buffer == 163) {
                Main.cmplxRingBuff[Main.hptr].assign(Parser.popC);
            } else if (Main.ATTR_buffer == 129) {
                // The matrix index is read from the second character of popS, so this assumes a
                // single-digit index right after a one-character prefix; a non-digit throws and is
                // reported as an unexpected error.
                Main.idxm = Integer.parseInt(Parser.popS.substring(1,2));
                Main.matrixRingBuff[Main.hptr] = new Matrix(Parser.matrixSources[Main.idxm]);
            }
            // Rebuild the recall order, newest result first
            ptr = Main.hptr;
            Main.anscurrent = 0;
            for (i = 0; i < 30; i++) {
                // A slot still holding "0" was never filled since the last clear, so the walk
                // stops there; saveResult never stores "0" because such buffers return early.
                if (Main.ringBuff1[ptr].equals("0")) {
                    // ansend is the index of the last valid entry in ansptr; it becomes -1 only if
                    // the newest slot were empty.
                    Main.ansend = i - 1;
                    break;
                }
                Main.ansptr[i] = ptr;
                if (i == 29) Main.ansend = i;
                // Walk backwards around the 30-slot ring, wrapping from 0 to 29, so ansptr[0] is
                // the newest result and higher indexes are older ones.
                if (ptr == 0) ptr = 29;
                else          ptr = ptr - 1;
            }
            // hptr is advanced only after the recall order is rebuilt, because that rebuild starts
            // from the slot just written.
            if (Main.hptr < 29) Main.hptr++;
            else           Main.hptr = 0;
        } catch (Exception e) { Main.unexpectedError(); }
    }

    static void previousResult() {
        String typePortion1;
        String typePortion2;
        boolean VALID_answer2;
        try {
            Main.attrResult = Main.attrRingBuff[Main.ansptr[Main.anscurrent]];
            Main.wordorg = Main.ringBuff3[Main.ansptr[Main.anscurrent]].eword;
            if (Main.attrResult == 0) {
                Main.recalledBuffer = "";
            } else if ((Main.attrResult & 0xc0) == 192) {
                Main.preciseBuff = Main.ringBuff1[Main.ansptr[Main.anscurrent]];
                Main.recalledBuffer = Main.formatData2(Main.preciseBuff);
            } else if (Main.attrResult == 161) {
                if (Main.mode == 1) {
                    Main.dmsBuff.assign(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]]);
                    Main.recalledBuffer = Dms.toString(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]]);
                } else if (Main.mode == 3 || Main.mode == 4) {
                    Main.preciseBuff = Double.toString(Dms.toDegree(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]]));
                    Main.recalledBuffer = Main.formatData2(Double.toString(Dms.toDegree(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]])));
                } else if (Main.mode == 2) {
                    Main.preciseBuff = "";
                    // In mode 2 the degree value is rounded to a whole number before formatting,
                    // for example 12.5 degrees becomes 13.
                    Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Dms.toDegree(Main.dmsRingBuff[Main.ansptr[Main.anscurrent]]))));
                }
            } else if (Main.attrResult == 162) {
                if (Main.mode == 1 || Main.mode == 4) {
                    Main.fracBuff.assign(Main.fracRingBuff[Main.ansptr[Main.anscurrent]]);
                    Main.recalledBuffer = Frac.toEditFormat(Main.fracRingBuff[Main.ansptr[Main.anscurrent]]);
                } else if (Main.mode == 3) {
                    Main.preciseBuff = Double.toString(Frac.toDouble(Main.fracRingBuff[Main.ansptr[Main.anscurrent]]));
                    Main.recalledBuffer = Main.formatData2(Double.toString(Frac.toDouble(Main.fracRingBuff[Main.ansptr[Main.anscurrent]])));
                } else if (Main.mode == 2) {
                    Main.preciseBuff = "";
                    Main.recalledBuffer = Main.formatData2(Long.toString(Math.round(Frac.toDouble(Main.fracRingBuff[Main.ansptr[Main.anscurrent]]))));
                }
            } else if (Main.attrResult == 163) {
                // VALID_answer is switched off while the complex value is prepared and restored
                // afterwards, leaving the caller's flag unchanged.
                VALID_answer2 = Main.VALID_answer;
                Main.VALID_answer = false;
                Main.cmplxBuff.assign(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                typePortion1 = restoreChar(Main.textMain.getText().toString());
                if (!Main.varInput && !Main.editTable) {
                    // With no previous recall, the parentheses needed around the complex value
                    // depend on the text on both sides of the cursor; for example, with the cursor
                    // inside "()" the value is inserted bare.
                    if (Main.recalledBufferPrev.equals("")) {
                        typePortion2 = typePortion1.substring(0, Main.textMain.getCursor());
                        if (typePortion1.endsWith("()") && typePortion2.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("(") && typePortion2.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]) + ")";
                        } else if (typePortion1.endsWith(")") && typePortion2.endsWith("(")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith(")") && typePortion2.endsWith(",")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else {
                            Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]) + ")";
                        }
                    } else {
                        // typePortion2 is the text after the previously recalled value, so
                        // replacing that value keeps the existing brackets or commas around it.
                        typePortion2 = typePortion1.substring(typePortion1.indexOf(Main.recalledBufferPrev) + Main.recalledBufferPrev.length());
                        if (typePortion1.endsWith("(" + Main.recalledBufferPrev + ")")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("(" + Main.recalledBufferPrev + typePortion2) && typePortion2.startsWith(",")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("," + Main.recalledBufferPrev + typePortion2) && typePortion2.startsWith(",")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("," + Main.recalledBufferPrev + typePortion2) && typePortion2.startsWith(")")) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                        } else if (typePortion1.endsWith("(" + Main.recalledBufferPrev)) {
                            Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]) + ")";
                        } else {
                            Main.recalledBuffer = "(" + Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]) + ")";
                        }
                    }
                } else {
                    Main.recalledBuffer = Cmplx.toString(Main.cmplxRingBuff[Main.ansptr[Main.anscurrent]]);
                }
                Main.VALID_answer = VALID_answer2;
            } else if (Main.attrResult == 129) {
                if (!Main.editTable) {
                    Main.preciseBuff = Main.ringBuff1[Main.ansptr[Main.anscurrent]].replace(" ", "");
                    Main.recalledBuffer = Main.ringBuff2[Main.ansptr[Main.anscurrent]].replace(" ", "");
                    // Consecutive matrix recalls reuse one matrix slot; matrixCount1 only grows on
                    // the first recall after prevMatrix was cleared.
                    if (!Main.prevMatrix) {
                        Main.matrixCount1++;
                        Main.prevMatrix = true;
                    }
                    // The stored label has its surrounding brackets removed, for example "[07]"
                    // becomes "07".
                    Main.matName[Main.matrixCount1 - 1] = Main.recalledBuffer.substring(1, Main.recalledBuffer.length() - 1);
                    Main.matrices[Main.matrixCount1 - 1] = new Matrix(Main.matrixRingBuff[Main.ansptr[Main.anscurrent]]);
                }
            }
            // Each call steps one entry older, returning to the newest entry after ansend, so
            // repeated recalls cycle through the history.
            if (Main.anscurrent < Main.ansend) Main.anscurrent++;
            else                     Main.anscurrent = 0;
        } catch (Exception e) { Main.unexpectedError(); }
    }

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

	/**
	 * Formula history kept as a 30-slot ring (fringBuff*, fringmat*, fringMatrix), with fptr as the
	 * next write slot, and a recall order in prevptr[0..prevend] running from newest to oldest.
	 */

    /**
     * Resets every ring slot and every dialog list row, and the ring and recall pointers.
     * fhistory2 keeps only its "(n)" label so the list still shows 30 rows.
     */
    static void clearFormulaHistory() {
        for (int i = 0; i < 30; i++) {
            Main.fringBuff1[i] = "";
            Main.fringBuff2[i] = "";
            Main.fringBuff3[i] = new ExecParams();

            // matrix
            Main.fringmatCount[i] = 0;
            for (int m = 0; m < 8; m++) {
                Main.fringmatName[i][m] = "";
                Main.fringMatrix[i][m] = new Matrix();
            }

            Main.fhistory1[i] = "";
            Main.fhistory2[i] = "(" + Integer.toString(i + 1) + ")";
            Main.fhistmatCount[i] = 0;
            for (int m = 0; m < 8; m++) {
                Main.fhistmatName[i][m] = "";
                Main.fhistMatrix[i][m] = new Matrix();
            }
            Main.prevptr[i] = 0;
        }
        Main.fptr = 0;
        Main.prevcurrent = 0;
        Main.prevend = 0;
    }

    /**
     * Stores the current formula in slot fptr, rebuilds the newest-first recall order, then moves
     * fptr forward with a wrap at 30.
     */
    static void saveFormula() {
        try {
            String radixString = "";
            // In mode 2 the display text gets a radix tag. A radix other than 10, 16, 8 or 2 gets
            // no tag.
            if (Main.mode == 2) {
                if (Main.radix == 10)
                    radixString = "(Dec) ";
                else if (Main.radix == 16)
                    radixString = "(Hex) ";
                else if (Main.radix == 8)
                    radixString = "(Oct) ";
                else if (Main.radix == 2)
                    radixString = "(Bin) ";
            }
            Main.fringBuff1[Main.fptr] = Main.preservingFormula;
            // A trailing "=" is dropped so the stored text can be recalled and parsed again with
            // "=" added.
            if (Main.formulaBuff.endsWith("=")) {
                Main.fringBuff2[Main.fptr] = radixString + Main.formulaBuff.substring(0, Main.formulaBuff.length() - 1);
            } else {
                Main.fringBuff2[Main.fptr] = radixString + Main.formulaBuff;
            }
            Main.fringBuff3[Main.fptr].getParams();

            // matrix
            Main.fringmatCount[Main.fptr] = Main.matrixCount1;
            for (int i = 0; i < Main.matrixCount1; i++) {
                Main.fringmatName[Main.fptr][i] = Main.matName[i];
                // When matrix variables exist, the matvar copies are stored instead of the plain
                // matrices. Copying keeps later edits out of the history.
                if (Main.matvarExist) {
                    Main.fringMatrix[Main.fptr][i] = new Matrix(Main.matvarMatrices[i]);
                } else {
                    Main.fringMatrix[Main.fptr][i] = new Matrix(Main.matrices[i]);
                }
            }

            int tmpptr = Main.fptr;
            Main.prevcurrent = 0;
            // Walk backward from fptr through at most 30 slots. Stop at the first empty slot
            // (prevend = i - 1) or after all 30 (prevend = 29). For example, with fptr 1 and slots
            // 0..1 filled, prevptr = [1, 0] and prevend = 1.
            for (int i = 0; i < 30; i++) {
                if (Main.fringBuff1[tmpptr].equals("")) {
                    Main.prevend = i - 1;
                    break;
                } else {
                    Main.prevptr[i] = tmpptr;
                }
                if (i == 29) {
                    Main.prevend = i;
                    break;
                } else if (tmpptr == 0) {
                    tmpptr = 29;
                } else {
                    tmpptr--;
                }
            }
            if (Main.fptr < 29) {
                Main.fptr++;
            } else {
                Main.fptr = 0;
            }
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    /**
     * Replaces the entry saved last (slot fptr - 1) with the current formula. When fptr is 0
     * nothing is done, so after the ring wraps the entry in slot 29 is not overwritten.
     */
    static void overWriteFormula() {
        try {
            if (Main.fptr != 0) {
                String radixString = "";
                if (Main.mode == 2) {
                    if (Main.radix == 10)
                        radixString = "(Dec) ";
                    else if (Main.radix == 16)
                        radixString = "(Hex) ";
                    else if (Main.radix == 8)
                        radixString = "(Oct) ";
                    else if (Main.radix == 2)
                        radixString = "(Bin) ";
                }
                Main.fringBuff1[Main.fptr - 1] = Main.preservingFormula;
                if (Main.formulaBuff.endsWith("=")) {
                    Main.fringBuff2[Main.fptr - 1] = radixString + Main.formulaBuff.substring(0, Main.formulaBuff.length() - 1);
                } else {
                    Main.fringBuff2[Main.fptr - 1] = radixString + Main.formulaBuff;
                }
                Main.fringBuff3[Main.fptr - 1].getParams();

                // matrix
                Main.fringmatCount[Main.fptr - 1] = Main.matrixCount1;
                for (int i = 0; i < Main.matrixCount1; i++) {
                    Main.fringmatName[Main.fptr - 1][i] = Main.matName[i];
                    if (Main.matvarExist) {
                        Main.fringMatrix[Main.fptr - 1][i] = new Matrix(Main.matvarMatrices[i]);
                    } else {
                        Main.fringMatrix[Main.fptr - 1][i] = new Matrix(Main.matrices[i]);
                    }
                }
            }
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    static void moveFormula() {
        String rsvString1;
        String rsvString2;
        String[] rsvMatName = new String[8];
        Matrix[] rsvMatMatrix = new Matrix[8];
        int rsvMatCount;
        int start, end;

        // prevcurrent 0 means nothing was recalled, or recall wrapped after the last entry, so the
        // entry taken is the oldest in recall order; otherwise it is the entry recalled last
        // (prevcurrent - 1).
        if (Main.prevcurrent == 0) {
            start = Main.prevptr[Main.prevend];
        } else {
            start = Main.prevptr[Main.prevcurrent - 1];
        }
        // end is the newest slot, the one just before fptr, wrapping to 29 when fptr is 0.
        if (Main.fptr == 0) {
            end = 29;
        } else {
            end = Main.fptr - 1;
        }

        // Copy the chosen entry out first, since the shifting below overwrites slot start before
        // the entry is written back at end.
        rsvString1 = Main.fringBuff1[start];
        rsvString2 = Main.fringBuff2[start];

        rsvMatCount = Main.fringmatCount[start];
        for (int j = 0; j < rsvMatCount; j++) {
            rsvMatName[j] = Main.fringmatName[start][j];
            rsvMatMatrix[j] = new Matrix(Main.fringMatrix[start][j]);
        }

        // Entries start+1..end move down one slot so the chosen entry can go to the newest
        // position. When end is behind start, the shift wraps through 29 -> 0.
        if (end >= start) {
            for (int i = start; i <= end; i++) {
                // Slot 29 takes its successor from slot 0, since the ring wraps.
                if (i == 29) {
                    Main.fringBuff1[i] = Main.fringBuff1[0];
                    Main.fringBuff2[i] = Main.fringBuff2[0];
                    Main.fringBuff3[i].assign(Main.fringBuff3[0]);

                    // matrix
                    Main.fringmatCount[i] = Main.fringmatCount[0];
                    for (int j = 0; j < Main.fringmatCount[i]; j++) {
                        Main.fringmatName[i][j] = Main.fringmatName[0][j];
                        Main.fringMatrix[i][j] = new Matrix(Main.fringMatrix[0][j]);
                    }
                } else {
                    Main.fringBuff1[i] = Main.fringBuff1[i + 1];
                    Main.fringBuff2[i] = Main.fringBuff2[i + 1];
                    Main.fringBuff3[i].assign(Main.fringBuff3[i + 1]);

                    // matrix
                    Main.fringmatCount[i] = Main.fringmatCount[i + 1];
                    for (int j = 0; j < Main.fringmatCount[i]; j++) {
                        Main.fringmatName[i][j] = Main.fringmatName[i + 1][j];
                        Main.fringMatrix[i][j] = new Matrix(Main.fringMatrix[i + 1][j]);
                    }
                }
            }
        } else {
            // Wrapped case, for example start 27 and end 2: 27..28 take 28..29, 29 takes 0, then
            // 0..2 take 1..3.
            for (int i = start; i <= 28; i++) {
                Main.fringBuff1[i] = Main.fringBuff1[i + 1];
                Main.fringBuff2[i] = Main.fringBuff2[i + 1];
                Main.fringBuff3[i].assign(Main.fringBuff3[i + 1]);

                // matrix
                Main.fringmatCount[i] = Main.fringmatCount[i + 1];
                for (int j = 0; j < Main.fringmatCount[i]; j++) {
                    Main.fringmatName[i][j] = Main.fringmatName[i + 1][j];
                    Main.fringMatrix[i][j] = new Matrix(Main.fringMatrix[i + 1][j]);
                }
            }
            Main.fringBuff1[29] = Main.fringBuff1[0];
            Main.fringBuff2[29] = Main.fringBuff2[0];
            Main.fringBuff3[29].assign(Main.fringBuff3[0]);

            // matrix
            Main.fringmatCount[29] = Main.fringmatCount[0];
            for (int j = 0; j < Main.fringmatCount[29]; j++) {
                Main.fringmatName[29][j] = Main.fringmatName[0][j];
                Main.fringMatrix[29][j] = new Matrix(Main.fringMatrix[0][j]);
            }

            // Slot end takes end+1 here too, but it is overwritten just below by the saved entry.
            for (int i = 0; i <= end; i++) {
                Main.fringBuff1[i] = Main.fringBuff1[i + 1];
                Main.fringBuff2[i] = Main.fringBuff2[i + 1];
                Main.fringBuff3[i].assign(Main.fringBuff3[i + 1]);

                // matrix
                Main.fringmatCount[i] = Main.fringmatCount[i + 1];
                for (int j = 0; j < Main.fringmatCount[i]; j++) {
                    Main.fringmatName[i][j] = Main.fringmatName[i + 1][j];
                    Main.fringMatrix[i][j] = new Matrix(Main.fringMatrix[i + 1][j]);
                }
            }

        }
        Main.fringBuff1[end] = rsvString1;
        Main.fringBuff2[end] = rsvString2;
        // The params come from the current state through getParams, not from the moved entry.
        Main.fringBuff3[end].getParams();

        // matrix
        Main.fringmatCount[end] = rsvMatCount;
        for (int j = 0; j < Main.fringmatCount[end]; j++) {
            Main.fringmatName[end][j] = rsvMatName[j];
            Main.fringMatrix[end][j] = new Matrix(rsvMatMatrix[j]);
        }

        // The recall cursor goes back to the newest entry.
        Main.prevcurrent = 0;
    }

    /**
     * Copies the ring into fhistory* in recall order and shows it as a list. Rows past prevend
     * keep only the "(n)" label.
     */
    static void dialogRecallFormulaHistory() {
        AlertDialog.Builder builder;
        int ncount = 0;
        try {
            for (int i = 0; i <= Main.prevend; i++) {
                Main.fhistory1[i] = Main.fringBuff1[Main.prevptr[i]];
                // The ideographic space separates the index from the formula. The text passes
                // through HTML so that replaceSuffix markup is rendered.
                Main.fhistory2[i] = Html.fromHtml("(" + Integer.toString(i + 1) + ")\u3000"
                        + replaceSuffix(Main.fringBuff2[Main.prevptr[i]]));
                Main.fexecParams[i].assign(Main.fringBuff3[Main.prevptr[i]]);

                // matrix
                Main.fhistmatCount[i] = Main.fringmatCount[Main.prevptr[i]];
                // An entry with no matrices gets its 8 matrix rows reset, so data from earlier
                // dialogs does not remain.
                if (Main.fhistmatCount[i] != 0) {
                    for (int j = 0; j < Main.fhistmatCount[i]; j++) {
                        Main.fhistmatName[i][j] = Main.fringmatName[Main.prevptr[i]][j];
                        Main.fhistMatrix[i][j] = new Matrix(Main.fringMatrix[Main.prevptr[i]][j]);
                    }
                } else {
                    for (int j = 0; j < 8; j++) {
                        Main.fhistmatName[i][j] = "";
                        Main.fhistMatrix[i][j] = new Matrix();
                    }
                }
                ncount++;
            }
            for (int i = ncount; i < 30; i++) {
                Main.fhistory1[i] = "";
                Main.fhistory2[i] = Html.fromHtml("(" + Integer.toString(i + 1) + ")");
            }
        } catch (Exception e) {
            Main.unexpectedError();
            // The dialog is not shown when the list could not be built.
            return;
        }
        builder = new AlertDialog.Builder(context)
                .setIcon(0)
                .setTitle(R.string.dialog_title_formula_history)
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setItems(Main.fhistory2, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        String formulaView1;
                        int prevcurrent1;
                        int n;

                        try {
                            Main.prevcurrent = item;
                            Main.recalledFormula = Main.fringBuff2[Main.prevptr[item]];
                            // An empty slot stored as the bare "(n) " label is not recalled.
                            if (Main.recalledFormula.equals("(" + Integer.toString(item + 1) + ") ")) {
                                return;
                            }

                            // keep the recalled formula and position across the parser reset
                            formulaView1 = Main.recalledFormula;
                            prevcurrent1 = Main.prevcurrent;
                            Main.parser.clear();
                            Main.parser.clearPtoken();
                            Main.recalledFormula = formulaView1;
                            Main.prevcurrent = prevcurrent1;
                            // Drops the leading radix tag such as "(Hex) ". The text up to the
                            // first space is removed.
                            n = Main.recalledFormula.indexOf(" ");
                            if (n != -1) { // hit
                                Main.recalledFormula = Main.recalledFormula.substring(n + 1);
                            }

                            Main.preciseFormula = Main.fhistory1[item];
                            Main.parser.clear();
                            Main.parser.clearPtoken();
                            Main.convDms = false;
                            // The first parse runs on the stored full-precision text (fhistory1)
                            // with convDms off. Its tokens fill ptoken with any "°" removed, for
                            // tokens whose attribute has bit 0x80 set, except 0xC1.
                            Main.parser.parse(Main.preciseFormula + "=");

                            // formula registration(accuracy version conversion)
                            for (int i = 0; i < Parser.tn - 1; i++) {
                                if ((Parser.attr[i] & 0x80) == 128 && Parser.attr[i] != 0xC1) {
                                    if (Parser.token[i].endsWith("°")) {
                                        Parser.ptoken[i] = Parser.token[i].replace("°", "");
                                    } else {
                                        Parser.ptoken[i] = Parser.token[i];
                                    }
                                }
                            }

                            Main.convDms = true;
                            Main.parser.clear();
                            // The second parse runs on the display text with convDms on. Wherever
                            // a precise token equals the displayed one, ptoken is cleared so only
                            // differing tokens keep a precise value. A 0xA1 token is cleared only
                            // when it is at most 10 characters long.
                            Main.parser.parse(Main.recalledFormula + "=");

                            // display `formula` restore
                            for (int i = 0; i < Parser.tn - 1; i++) {
                                if ((Parser.attr[i] != 0xA1) && (Parser.token[i].equals(Parser.ptoken[i]))) {
                                    Parser.ptoken[i] = "";
                                } else if ((Parser.attr[i] == 0xA1) && (Parser.ptoken[i].length() <= 10) && (Parser.token[i].equals(Parser.ptoken[i]))) {
                                    Parser.ptoken[i] = "";
                                }
                            }

                            // matrix to confirm
                            if (Main.fhistmatCount[item] != 0) {
                                Main.matrixCount1 = Main.fhistmatCount[item];
                                for (int kk = 0; kk < Main.matrixCount1; kk++) {
                                    Main.matName[kk] = Main.fhistmatName[item][kk];
                                    Main.matrices[kk] = new Matrix(Main.fhistMatrix[item][kk]);

                                    // check `matvarName` exist
                                    Main.tmpvn = 0;
                                    for (int i = 0; i < Main.matrices[kk].row; i++) {
                                        for (int j = 0; j < Main.matrices[kk].col; j++) {
                                            // Elements with kind == 16 are parsed to collect their
                                            // variable names, without repeats, into tmpvarName.
                                            // matvarExist is set when any variable is found.
                                            if (Main.matrices[kk].elmt[i][j].kind == 16) {
                                                Main.parser.clear();
                                                Main.parser.parse(Main.matrices[kk].elmt[i][j].text + "=");
                                                for (int k = 0; k < Parser.vn; k++) {
                                                    boolean find = false;
                                                    for (int l = 0; l < Main.tmpvn; l++) {
                                                        if (Main.tmpvarName[l].equals(Parser.variable[k])) {
                                                            Main.matvarExist = true;
                                                            find = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!find) {
                                                        Main.matvarExist = true;
                                                        Main.tmpvarName[Main.tmpvn] = Parser.variable[k];
                                                        Main.tmpvn++;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    Main.mvn[kk] = Main.tmpvn;
                                    for (int i = 0; i < Main.tmpvn; i++) {
                                        Main.matvarName[kk][i] = Main.tmpvarName[i];
                                    }
                                }
                            }

                            // specified parameters unmatched confirm
                            if (Main.mode != 4 || !Main.editTable) {
                                Main.execParams.getParams();

                                // When the entry's params differ from the current ones, the radix
                                // and fse the entry needs are kept before setParams switches
                                // modes. For emode 2 the entry's own eradix is kept.
                                if (!Main.execParams.equals(Main.fexecParams[item])) {
                                    if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 1) {
                                        if (Main.mode == 2) {
                                            Main.radixrsv = Main.radix;
                                        }
                                    } else if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 3 || Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 4) {
                                        if (Main.mode == 2) {
                                            Main.radixrsv = Main.radix;
                                        }
                                        Main.fsersv = Main.fse;
                                    } else if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 2) {
                                        if (Main.mode == 2)
                                            Main.radixrsv = Main.fringBuff3[Main.prevptr[Main.prevcurrent]].eradix;
                                    }
                                    Main.fexecParams[item].setParams();

                                    Main.setupDisplayAndKey();
                                    Main.radixAns = Main.radix;
                                }
                            }

                            // Moves the recall cursor forward, wrapping to 0 after prevend.
                            if (Main.prevcurrent < Main.prevend) {
                                Main.prevcurrent++;
                            } else {
                                Main.prevcurrent = 0;
                            }

                            // add to textMain
                            if (!Main.editTable) {
                                Main.textMain.clear();
                                Main.textMain.add(Main.recalledFormula);
                                Main.textMain.setCursor(Main.textMain.getText().toString().length());
                                Main.VALID_answer = false;
                            } else {
                                // In table editing, recall goes to the current cell only if a cell
                                // is selected and the entry has no matrices. An open cell gets the
                                // text appended. Otherwise the cell is replaced and opened for
                                // editing.
                                if (Main.curRow != 0 && Main.fhistmatCount[item] == 0) {
                                    if (Main.onEditCell[Main.curRow - 1][Main.curCol - 1]) {
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].append(Main.recalledFormula);
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1].getText().toString().length());
                                    } else {
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].setText(Main.recalledFormula);
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].setSelection(Main.cell[Main.curRow - 1][Main.curCol - 1].getText().toString().length());
                                        Main.cell[Main.curRow - 1][Main.curCol - 1].setCursorVisible(true);
                                        Main.onEditCell[Main.curRow - 1][Main.curCol - 1] = true;
                                    }
                                    Main.cellBuff5[Main.curRow - 1][Main.curCol - 1] = 0;
                                }
                            }
                        } catch (Exception e) {
                            Main.unexpectedError();
                        }
                    }
                });
        Main.dialogList = builder.create();
        Main.dialogList.show();
        Main.dialogList.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }



    /**
     * The context is read from Main.context once, when this class is first initialised. Every view
     * built here uses that same context.
     */

    // Recalls the next formula from the history buffers and restores its execution parameters.
    static void previousFormula() {
        try {
            Main.recalledFormula = Main.fringBuff2[Main.prevptr[Main.prevcurrent]];
            // An empty slot changes nothing, not even prevcurrent. A later call reads the same
            // slot again.
            if (!Main.recalledFormula.equals("")) {
                // Main.ac() runs between these saves and the restores below, so both values are
                // kept in locals. The rest of the method reads them only after they are put back,
                // whatever ac() leaves in the fields.
                String recalledFormula1 = Main.recalledFormula;
                int prevcurrent1 = Main.prevcurrent;
                Main.ac();
                Main.recalledFormula = recalledFormula1;
                Main.prevcurrent = prevcurrent1;
                // Everything up to and including the first space is dropped. For example, "12
                // sin(x)" becomes "sin(x)". A formula with no space is kept whole.
                int n = Main.recalledFormula.indexOf(" ");
                if (n != -1) {
                    Main.recalledFormula = Main.recalledFormula.substring(n + 1);
                }
                Main.preciseFormula =  Main.fringBuff1[Main.prevptr[Main.prevcurrent]];
                Main.convDms = false;
                // The first pass parses the precise formula with convDms off. Tokens whose attr
                // has bit 0x80 set, other than 0xc1, are copied into ptoken with any degree sign
                // removed. The loop stops before the last token.
                Main.parser.parse(Main.preciseFormula + "=");
                for (int i = 0; i < Parser.tn - 1; i++) {
                    if ((Parser.attr[i] & 0x80) == 0x80 && (Parser.attr[i] != 0xc1)) {
                        if (Parser.token[i].endsWith("°"))
                            Parser.ptoken[i] = Parser.token[i].replace("°", "");
                        else Parser.ptoken[i] = Parser.token[i];
                    }
                }
                Main.convDms = true;
                Main.parser.clear();
                // The second pass parses the displayed formula with convDms on. Comparing its
                // tokens with ptoken by index assumes both parses yield tokens in the same order.
                Main.parser.parse(Main.recalledFormula + "=");
                // A ptoken equal to the displayed token is cleared, so only precise values that
                // differ from the display survive. An 0xa1 token is cleared only when it is also
                // at most 10 characters long. A longer one is kept even if it matches.
                for (int i = 0; i < Parser.tn - 1; i++) {
                    if ((Parser.attr[i] != 0xa1) && Parser.token[i].equals(Parser.ptoken[i])) {
                        Parser.ptoken[i] = "";
                    } else if ((Parser.attr[i] == 0xa1) && (Parser.ptoken[i].length() <= 10) && Parser.token[i].equals(Parser.ptoken[i])) {
                        Parser.ptoken[i] = "";
                    }
                }
                // Matrices are restored only when the slot recorded at least one. When the count
                // is 0, matrixCount1 and the matrix arrays keep their current contents.
                if (Main.fringmatCount[Main.prevptr[Main.prevcurrent]] != 0) {
                    Main.matrixCount1 = Main.fringmatCount[Main.prevptr[Main.prevcurrent]];
                    for (int jj = 0; jj < Main.matrixCount1; jj++) {
                        Main.matName[jj] = Main.fringmatName[Main.prevptr[Main.prevcurrent]][jj];
                        Main.matrices[jj] = new Matrix(Main.fringMatrix[Main.prevptr[Main.prevcurrent]][jj]);
                        // tmpvn starts at 0 for each matrix, so each matrix gets its own
                        // variable-name list in matvarName[jj], with its count in mvn[jj].
                        Main.tmpvn = 0;
                        for (int i = 0; i < Main.matrices[jj].row; i++) {
                            for (int j = 0; j < Main.matrices[jj].col; j++) {
                                // Only elements whose kind is 0x10 are parsed for variable names.
                                // Other elements add nothing to the list.
                                if (Main.matrices[jj].elmt[i][j].kind == 0x10) {
                                    Main.parser.clear();
                                    Main.parser.parse(Main.matrices[jj].elmt[i][j].text + "=");
                                    for (int k = 0; k < Parser.vn; k++) {
                                        boolean find = false;
                                        for (int kk = 0; kk < Main.tmpvn; kk++) {
                                            if (Main.tmpvarName[kk].equals(Parser.variable[k])) {
                                                Main.matvarExist = true;
                                                find = true;
                                                break;
                                            }
                                        }
                                        // A name is appended only if it is not already listed,
                                        // which keeps each matrix's list free of duplicates.
                                        // matvarExist is set to true as soon as any variable is
                                        // seen, whether or not it is new.
                                        if (!find) {
                                            Main.matvarExist = true;
                                            Main.tmpvarName[Main.tmpvn] = Parser.variable[k];
                                            Main.tmpvn++;
                                        }
                                    }
                                }
                            }
                        }
                        Main.mvn[jj] = Main.tmpvn;
                        for (int i = 0; i < Main.tmpvn; i++)
                            Main.matvarName[jj][i] = Main.tmpvarName[i];
                    }
                }
                // The current parameters are read first, so the stored ones are applied only when
                // they differ. Matching parameters skip the display and key rebuild.
                Main.execParams.getParams();
                if (!Main.execParams.equals(Main.fringBuff3[Main.prevptr[Main.prevcurrent]])) {
                    // The reserve values are set before setParams() overwrites the mode. In emode
                    // 1, 3 or 4, the present radix is kept in radixrsv only when the current mode
                    // is 2. Emode 3 and 4 also keep the current fse in fsersv. Emode 2 in mode 2
                    // instead takes the stored eradix as the reserve.
                    if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 1) {
                        if (Main.mode == 2) Main.radixrsv = Main.radix;
                    } else if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 3 || Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 4) {
                        if (Main.mode == 2) Main.radixrsv = Main.radix;
                        Main.fsersv = Main.fse;
                    } else if (Main.fringBuff3[Main.prevptr[Main.prevcurrent]].emode == 2 && Main.mode == 2) {
                        Main.radixrsv = Main.fringBuff3[Main.prevptr[Main.prevcurrent]].eradix;
                    }
                    Main.fringBuff3[Main.prevptr[Main.prevcurrent]].setParams();
                    // The display and keys are rebuilt after the parameters are applied, so they
                    // reflect the restored mode. radixAns then takes the radix that is now in
                    // effect.
                    Main.setupDisplayAndKey();
                    Main.radixAns = Main.radix;
                }
                // The index wraps to 0 after prevend. Recall therefore cycles through slots 0 to
                // prevend indefinitely.
                if (Main.prevcurrent < Main.prevend)
                    Main.prevcurrent++;
                else Main.prevcurrent = 0;
            }
        } catch (Exception e) {
            Main.unexpectedError();
        }
    }

    // Adds a row of extra keys that edit whichever of the given fields has focus.
    static void additionalKey1(View layout, int kh, final EditText editText1, final EditText editText2, final EditText editText3, final EditText editText4, final EditText editText5, final EditText editText6, final EditText editText7, final EditText editText8, final EditText editText9, final EditText editText10) {
        try {
            LinearLayout layoutKey = new LinearLayout(context);
            layoutKey.setOrientation(LinearLayout.HORIZONTAL);
            Button akey11 = new Button(context);
            akey11.setBackgroundResource(R.drawable.key);
            akey11.setTextColor(context.getResources().getColor(R.color.White));
            // The text size is 0.47 of the key height, divided by sdensity and given in dip. For
            // example, kh of 120 with sdensity 2 gives 28.2 dip.
            akey11.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey11.setPadding(0, 0, 0, 0);
            akey11.setGravity(Gravity.CENTER);
            akey11.setText("\u03c0");
            akey11.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Main.keyTouchEffect();
                       // This detached EditText is the fallback when none of the fields has focus.
                       // The key press then edits only this view and leaves the visible fields
                       // unchanged.
                       EditText forcused = new EditText(context);
                       // The first focused field in this order wins, so the order matters only if
                       // more than one reports focus.
                       if (editText1 != null && editText1.isFocused()) {
                           forcused = editText1;
                       } else if (editText2 != null && editText2.isFocused()) {
                           forcused = editText2;
                       } else if (editText3 != null && editText3.isFocused()) {
                           forcused = editText3;
                       } else if (editText4 != null && editText4.isFocused()) {
                           forcused = editText4;
                       } else if (editText5 != null && editText5.isFocused()) {
                           forcused = editText5;
                       } else if (editText6 != null && editText6.isFocused()) {
                           forcused = editText6;
                       } else if (editText7 != null && editText7.isFocused()) {
                           forcused = editText7;
                       } else if (editText8 != null && editText8.isFocused()) {
                           forcused = editText8;
                       } else if (editText9 != null && editText9.isFocused()) {
                           forcused = editText9;
                       } else if (editText10 != null && editText10.isFocused()) {
                           forcused = editText10;
                       }
                       String str = forcused.getText().toString();
                       int n = str.length();
                       int c = forcused.getSelectionStart();
                       // The character is appended when the cursor is at the end of the text, and
                       // inserted at the cursor otherwise. The cursor then moves one place right,
                       // past the new character.
                       if (n == c) forcused.setText(str + "\u03c0");
                       else if (c < n)
                           forcused.setText(str.substring(0, c) + "\u03c0" + str.substring(c));
                       forcused.setSelection(c + 1);
                   }
               }
            );
            // Click sound is disabled only when the app setting is off while the system setting is
            // on. In every other case the button keeps its default.
            if (!Main.clickSound && Main.clickSoundSys) akey11.setSoundEffectsEnabled(false);
            // A width of 0 with weight 1.0 gives every key an equal share of the row.
            layoutKey.addView(akey11, Main.createParam(0, kh, 1.0F));
            Button akey12 = new Button(context);
            akey12.setBackgroundResource(R.drawable.key);
            akey12.setTextColor(context.getResources().getColor(R.color.White));
            akey12.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey12.setPadding(0, 0, 0, 0);
            akey12.setGravity(Gravity.CENTER);
            akey12.setText("7");
            akey12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length();
                        int c = forcused.getSelectionStart();
                        // The same insertion rule applies as for the pi key, using "7".
                        if (n == c) forcused.setText(str + "7");
                        else if (c < n)
                            forcused.setText(str.substring(0, c) + "7" + str.substring(c));
                        forcused.setSelection(c + 1);
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey12.setSoundEffectsEnabled(false);
            layoutKey.addView(akey12, Main.createParam(0, kh, 1.0F));
            Button akey13 = new Button(context);
            akey13.setBackgroundResource(R.drawable.key);
            akey13.setTextColor(context.getResources().getColor(R.color.White));
            akey13.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey13.setPadding(0, 0, 0, 0);
            akey13.setGravity(Gravity.CENTER);
            akey13.setText("8");
            akey13.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length();
                        int c = forcused.getSelectionStart();
                        // The same insertion rule applies, using "8".
                        if (n == c) forcused.setText(str + "8");
                        else if (c < n)
                            forcused.setText(str.substring(0, c) + "8" + str.substring(c));
                        forcused.setSelection(c + 1);
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey13.setSoundEffectsEnabled(false);
            layoutKey.addView(akey13, Main.createParam(0, kh, 1.0F));
            Button akey14 = new Button(context);
            akey14.setBackgroundResource(R.drawable.key);
            akey14.setTextColor(context.getResources().getColor(R.color.White));
            akey14.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey14.setPadding(0, 0, 0, 0);
            akey14.setGravity(Gravity.CENTER);
            akey14.setText("9");
            akey14.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length();
                        int c = forcused.getSelectionStart();
                        // The same insertion rule applies, using "9".
                        if (n == c) forcused.setText(str + "9");
                        else if (c < n)
                            forcused.setText(str.substring(0, c) + "9" + str.substring(c));
                        forcused.setSelection(c + 1);
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey14.setSoundEffectsEnabled(false);
            layoutKey.addView(akey14, Main.createParam(0, kh, 1.0F));
            Button akey15 = new Button(context);
            akey15.setBackgroundResource(R.drawable.key);
            akey15.setTextColor(context.getResources().getColor(R.color.White));
            akey15.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey15.setPadding(0, 0, 0, 0);
            akey15.setGravity(Gravity.CENTER);
            akey15.setText("/");
            akey15.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length();
                        int c = forcused.getSelectionStart();
                        // The same insertion rule applies, using "/".
                        if (n == c) forcused.setText(str + "/");
                        else if (c < n)
                            forcused.setText(str.substring(0, c) + "/" + str.substring(c));
                        forcused.setSelection(c + 1);
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey15.setSoundEffectsEnabled(false);
            layoutKey.addView(akey15, Main.createParam(0, kh, 1.0F));
            Button akey16 = new Button(context);
            akey16.setBackgroundResource(R.drawable.key);
            akey16.setTextColor(context.getResources().getColor(R.color.White));
            akey16.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey16.setPadding(0, 0, 0, 0);
            akey16.setGravity(Gravity.CENTER);
            akey16.setText("DEL");
            akey16.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        String str = forcused.getText().toString();
                        int n = str.length(); int c = forcused.getSelectionStart();
                        // DEL removes the character after the cursor. On empty text, or with the
                        // cursor at the end, nothing changes. The cursor stays at c, which now
                        // points at the character that followed the deleted one.
                        if (n != 0 && c != n) {
                            if (c < n) forcused.setText(str.substring(0, c) + str.substring(c + 1));
                            forcused.setSelection(c);
                        }
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey16.setSoundEffectsEnabled(false);
            layoutKey.addView(akey16, Main.createParam(0, kh, 1.0F));
            Button akey17 = new Button(context);
            akey17.setBackgroundResource(R.drawable.key);
            akey17.setTextColor(context.getResources().getColor(R.color.White));
            akey17.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 0.47f * kh / Main.sdensity);
            akey17.setPadding(0, 0, 0, 0);
            akey17.setGravity(Gravity.CENTER);
            akey17.setText("BS");
            akey17.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Main.keyTouchEffect();
                        EditText forcused = new EditText(context);
                        if (editText1 != null && editText1.isFocused()) {
                            forcused = editText1;
                        } else if (editText2 != null && editText2.isFocused()) {
                            forcused = editText2;
                        } else if (editText3 != null && editText3.isFocused()) {
                            forcused = editText3;
                        } else if (editText4 != null && editText4.isFocused()) {
                            forcused = editText4;
                        } else if (editText5 != null && editText5.isFocused()) {
                            forcused = editText5;
                        } else if (editText6 != null && editText6.isFocused()) {
                            forcused = editText6;
                        } else if (editText7 != null && editText7.isFocused()) {
                            forcused = editText7;
                        } else if (editText8 != null && editText8.isFocused()) {
                            forcused = editText8;
                        } else if (editText9 != null && editText9.isFocused()) {
                            forcused = editText9;
                        } else if (editText10 != null && editText10.isFocused()) {
                            forcused = editText10;
                        }
                        // BS sends a full key-down and key-up pair of KEYCODE_DEL. The EditText
                        // handles it as a normal backspace, which removes the character before the
                        // cursor or the selected text.
                        forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    }
                }
            );
            if (!Main.clickSound && Main.clickSoundSys) akey17.setSoundEffectsEnabled(false);
            layoutKey.addView(akey17, Main.createParam(0, kh, 1.0F));
            ((ViewGroup) layout).addView(layoutKey, Main.createParam(ViewGroup.LayoutParams.MATCH_PARENT, kh));
        } catch (Exception e) {}
    }


	/*
	 * This part of the class Methods builds a row of extra keys and attaches it to a layout.
	 * It relies on members of Main for the touch effect, sound settings, display density
	 * and layout parameters.
	 */

    /**
     * Taken from Main once, when this class is first loaded, so Main.context must already be set
     * by then. All keys and fallback fields are created with this context.
     */

    /**
     * Builds one horizontal row of seven keys: √, 4, 5, 6, ×, left and right. The row is added to
     * layout with full width and height kh, so layout must be a ViewGroup. Each insert key edits
     * whichever of the given fields is focused when it is pressed, not when the row is built.
     */
    static void additionalKey2(final View layout,
                               final int kh,
                               final EditText editText1,
                               final EditText editText2,
                               final EditText editText3,
                               final EditText editText4,
                               final EditText editText5,
                               final EditText editText6,
                               final EditText editText7,
                               final EditText editText8,
                               final EditText editText9,
                               final EditText editText10) {


// AKeyLine2
        try {
            // Keys are added left to right in the order below, which is the order they appear on
            // screen.
            LinearLayout layoutKey = new LinearLayout(context);
            layoutKey.setOrientation(LinearLayout.HORIZONTAL);


            final Button akey21 = new Button(context);
            akey21.setBackgroundResource(R.drawable.key);
            akey21.setTextColor(context.getResources().getColor(R.color.White));
            // The size is given in dip but computed from the pixel height kh divided by the
            // density, so the rendered text is about 0.47 of the key height in pixels. For
            // example, kh = 120 and density 2 give 28.2 dip, which is 56.4 px.
            akey21.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey21.setPadding(0, 0, 0, 0);
            akey21.setGravity(Gravity.CENTER);
            akey21.setText("√");
            akey21.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs before the text changes on every key press, including the cursor keys.
                    Main.keyTouchEffect();
                    // When none of the ten fields has focus, the key writes into this new field
                    // instead, which is never attached to any layout, so the press changes nothing
                    // on screen.
                    EditText forcused = new EditText(context);
                    // Fields are checked in parameter order and the first focused one wins; null
                    // parameters are skipped, so callers may pass fewer than ten fields.
                    if (editText1 != null && editText1.isFocused()) {
                        forcused = editText1;
                    } else if (editText2 != null && editText2.isFocused()) {
                        forcused = editText2;
                    } else if (editText3 != null && editText3.isFocused()) {
                        forcused = editText3;
                    } else if (editText4 != null && editText4.isFocused()) {
                        forcused = editText4;
                    } else if (editText5 != null && editText5.isFocused()) {
                        forcused = editText5;
                    } else if (editText6 != null && editText6.isFocused()) {
                        forcused = editText6;
                    } else if (editText7 != null && editText7.isFocused()) {
                        forcused = editText7;
                    } else if (editText8 != null && editText8.isFocused()) {
                        forcused = editText8;
                    } else if (editText9 != null && editText9.isFocused()) {
                        forcused = editText9;
                    } else if (editText10 != null && editText10.isFocused()) {
                        forcused = editText10;
                    }
                    // The cursor position is read before setText, because replacing the text
                    // resets it.
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    // The text is rebuilt as a plain String around the cursor position. Appending
                    // when the cursor is at the end and splicing when it is inside give the same
                    // result; a selection start outside 0..n changes no text.
                    if (n == c) {
                        forcused.setText(str + "√()");
                    } else if (c < n) {
                        // Any styling or spans on the old content are lost because the text is
                        // rebuilt as a String.
                        forcused.setText(str.substring(0, c) + "√()" + str.substring(c));
                    }
                    // setText replaces the whole content and resets the cursor, so the cursor is
                    // set again here. The offset of 2 puts it between the parentheses: "ab" with
                    // the cursor at 1 becomes "a√()b" with the cursor at 3, just after "(".
                    forcused.setSelection(c + 2);
                }
            });
            // The button's own system click sound is turned off only when the app sound setting is
            // off and the system sound setting is on; in every other combination the button keeps
            // the default.
            if (!Main.clickSound && Main.clickSoundSys) {
                akey21.setSoundEffectsEnabled(false);
            }
            // Width 0 with weight 1 makes all seven keys share the row width equally, so adding or
            // removing a key resizes the rest.
            layoutKey.addView(akey21, Main.createParam(0, kh, 1.0F));


            final Button akey22 = new Button(context);
            akey22.setBackgroundResource(R.drawable.key);
            akey22.setTextColor(context.getResources().getColor(R.color.White));
            akey22.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey22.setPadding(0, 0, 0, 0);
            akey22.setGravity(Gravity.CENTER);
            akey22.setText("4");
            akey22.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (editText1 != null && editText1.isFocused()) {
                        forcused = editText1;
                    } else if (editText2 != null && editText2.isFocused()) {
                        forcused = editText2;
                    } else if (editText3 != null && editText3.isFocused()) {
                        forcused = editText3;
                    } else if (editText4 != null && editText4.isFocused()) {
                        forcused = editText4;
                    } else if (editText5 != null && editText5.isFocused()) {
                        forcused = editText5;
                    } else if (editText6 != null && editText6.isFocused()) {
                        forcused = editText6;
                    } else if (editText7 != null && editText7.isFocused()) {
                        forcused = editText7;
                    } else if (editText8 != null && editText8.isFocused()) {
                        forcused = editText8;
                    } else if (editText9 != null && editText9.isFocused()) {
                        forcused = editText9;
                    } else if (editText10 != null && editText10.isFocused()) {
                        forcused = editText10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "4");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "4" + str.substring(c));
                    }
                    // Moves the cursor one place, just past the inserted character: "12" with the
                    // cursor at 1 becomes "142" with the cursor at 2.
                    forcused.setSelection(c + 1);
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey22.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey22, Main.createParam(0, kh, 1.0F));


            final Button akey23 = new Button(context);
            akey23.setBackgroundResource(R.drawable.key);
            akey23.setTextColor(context.getResources().getColor(R.color.White));
            akey23.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey23.setPadding(0, 0, 0, 0);
            akey23.setGravity(Gravity.CENTER);
            akey23.setText("5");
            akey23.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (editText1 != null && editText1.isFocused()) {
                        forcused = editText1;
                    } else if (editText2 != null && editText2.isFocused()) {
                        forcused = editText2;
                    } else if (editText3 != null && editText3.isFocused()) {
                        forcused = editText3;
                    } else if (editText4 != null && editText4.isFocused()) {
                        forcused = editText4;
                    } else if (editText5 != null && editText5.isFocused()) {
                        forcused = editText5;
                    } else if (editText6 != null && editText6.isFocused()) {
                        forcused = editText6;
                    } else if (editText7 != null && editText7.isFocused()) {
                        forcused = editText7;
                    } else if (editText8 != null && editText8.isFocused()) {
                        forcused = editText8;
                    } else if (editText9 != null && editText9.isFocused()) {
                        forcused = editText9;
                    } else if (editText10 != null && editText10.isFocused()) {
                        forcused = editText10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "5");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "5" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey23.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey23, Main.createParam(0, kh, 1.0F));


            final Button akey24 = new Button(context);
            akey24.setBackgroundResource(R.drawable.key);
            akey24.setTextColor(context.getResources().getColor(R.color.White));
            akey24.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey24.setPadding(0, 0, 0, 0);
            akey24.setGravity(Gravity.CENTER);
            akey24.setText("6");
            akey24.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (editText1 != null && editText1.isFocused()) {
                        forcused = editText1;
                    } else if (editText2 != null && editText2.isFocused()) {
                        forcused = editText2;
                    } else if (editText3 != null && editText3.isFocused()) {
                        forcused = editText3;
                    } else if (editText4 != null && editText4.isFocused()) {
                        forcused = editText4;
                    } else if (editText5 != null && editText5.isFocused()) {
                        forcused = editText5;
                    } else if (editText6 != null && editText6.isFocused()) {
                        forcused = editText6;
                    } else if (editText7 != null && editText7.isFocused()) {
                        forcused = editText7;
                    } else if (editText8 != null && editText8.isFocused()) {
                        forcused = editText8;
                    } else if (editText9 != null && editText9.isFocused()) {
                        forcused = editText9;
                    } else if (editText10 != null && editText10.isFocused()) {
                        forcused = editText10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "6");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "6" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey24.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey24, Main.createParam(0, kh, 1.0F));


            final Button akey25 = new Button(context);
            akey25.setBackgroundResource(R.drawable.key);
            akey25.setTextColor(context.getResources().getColor(R.color.White));
            akey25.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey25.setPadding(0, 0, 0, 0);
            akey25.setGravity(Gravity.CENTER);
            akey25.setText("×");
            akey25.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (editText1 != null && editText1.isFocused()) {
                        forcused = editText1;
                    } else if (editText2 != null && editText2.isFocused()) {
                        forcused = editText2;
                    } else if (editText3 != null && editText3.isFocused()) {
                        forcused = editText3;
                    } else if (editText4 != null && editText4.isFocused()) {
                        forcused = editText4;
                    } else if (editText5 != null && editText5.isFocused()) {
                        forcused = editText5;
                    } else if (editText6 != null && editText6.isFocused()) {
                        forcused = editText6;
                    } else if (editText7 != null && editText7.isFocused()) {
                        forcused = editText7;
                    } else if (editText8 != null && editText8.isFocused()) {
                        forcused = editText8;
                    } else if (editText9 != null && editText9.isFocused()) {
                        forcused = editText9;
                    } else if (editText10 != null && editText10.isFocused()) {
                        forcused = editText10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "×");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "×" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey25.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey25, Main.createParam(0, kh, 1.0F));


            final Button akey26 = new Button(context);
            akey26.setBackgroundResource(R.drawable.key);
            akey26.setTextColor(context.getResources().getColor(R.color.White));
            akey26.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey26.setPadding(0, 0, 0, 0);
            akey26.setGravity(Gravity.CENTER);
            akey26.setText("<");
            akey26.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cursor keys pick their target field the same way as the insert keys, but
                    // leave the text unchanged.
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (editText1 != null && editText1.isFocused()) {
                        forcused = editText1;
                    } else if (editText2 != null && editText2.isFocused()) {
                        forcused = editText2;
                    } else if (editText3 != null && editText3.isFocused()) {
                        forcused = editText3;
                    } else if (editText4 != null && editText4.isFocused()) {
                        forcused = editText4;
                    } else if (editText5 != null && editText5.isFocused()) {
                        forcused = editText5;
                    } else if (editText6 != null && editText6.isFocused()) {
                        forcused = editText6;
                    } else if (editText7 != null && editText7.isFocused()) {
                        forcused = editText7;
                    } else if (editText8 != null && editText8.isFocused()) {
                        forcused = editText8;
                    } else if (editText9 != null && editText9.isFocused()) {
                        forcused = editText9;
                    } else if (editText10 != null && editText10.isFocused()) {
                        forcused = editText10;
                    }
                    // A down event followed by an up event forms one full key press, so the
                    // focused field moves its cursor one place left the same way a hardware arrow
                    // key would; at the start of the text nothing moves.
                    forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                    forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey26.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey26, Main.createParam(0, kh, 1.0F));


            final Button akey27 = new Button(context);
            akey27.setBackgroundResource(R.drawable.key);
            akey27.setTextColor(context.getResources().getColor(R.color.White));
            akey27.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * 0.47f) / Main.sdensity);
            akey27.setPadding(0, 0, 0, 0);
            akey27.setGravity(Gravity.CENTER);
            akey27.setText(">");
            akey27.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (editText1 != null && editText1.isFocused()) {
                        forcused = editText1;
                    } else if (editText2 != null && editText2.isFocused()) {
                        forcused = editText2;
                    } else if (editText3 != null && editText3.isFocused()) {
                        forcused = editText3;
                    } else if (editText4 != null && editText4.isFocused()) {
                        forcused = editText4;
                    } else if (editText5 != null && editText5.isFocused()) {
                        forcused = editText5;
                    } else if (editText6 != null && editText6.isFocused()) {
                        forcused = editText6;
                    } else if (editText7 != null && editText7.isFocused()) {
                        forcused = editText7;
                    } else if (editText8 != null && editText8.isFocused()) {
                        forcused = editText8;
                    } else if (editText9 != null && editText9.isFocused()) {
                        forcused = editText9;
                    } else if (editText10 != null && editText10.isFocused()) {
                        forcused = editText10;
                    }
                    // Same down and up pair as the left key, moving the cursor one place right; at
                    // the end of the text nothing moves.
                    forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                    forcused.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey27.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey27, Main.createParam(0, kh, 1.0F));


            ((ViewGroup) layout).addView(layoutKey, ViewGroup.LayoutParams.MATCH_PARENT, kh);

        } catch (Exception ex) {
        }
    }


	/**
	 * This class provides static helpers that build on-screen key rows using the shared Main.context.
	 */

		/**
		 * The Context is held statically from Main.context and read when the class is first
		 * initialised, so Main.context must be set before that happens.
		 */

		/** additionalKey3
		 * Set additional buttons.
		 *      +/- 1 2 3 － PREV NEXT
		 * @param layout            Layout the row of keys is added to.
		 * @param kh                Key height.
		 * @param int1 - int10      EditText fields the keys act on (any of them may be null).
		 */
		static void additionalKey3 (final View layout, final int kh, final EditText int1, final EditText int2, final EditText int3, final EditText int4, final EditText int5, final EditText int6, final EditText int7, final EditText int8, final EditText int9, final EditText int10)
			{
				// Any exception while building the row is swallowed, so on failure the row is
				// simply not added to the layout.
				try
					{
						// The seven keys share one horizontal row. Each gets width 0, weight 1.0
						// and height kh, so they split the row width equally.
						final LinearLayout layoutKey = new LinearLayout(context);
						layoutKey.setOrientation(LinearLayout.HORIZONTAL);

						final Button		akey31	 = new Button(context);
						akey31.setBackgroundResource(R.drawable.key);
						akey31.setTextColor(context.getResources().getColor(R.color.White));
						// The text size scales with the key height and is divided by Main.sdensity
						// before being set in dip. For example, kh = 100 and sdensity = 2.0 give
						// 100 × 0.47 / 2 = 23.5 dip.
						akey31.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey31.setPadding(0, 0, 0, 0);
						akey31.setGravity(Gravity.CENTER);
						// The label uses U+2212 for the minus, while the sign itself is applied as
						// an ASCII '-'.
						akey31.setText("+/\u2212");
						akey31.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										// Main.keyTouchEffect runs before the edit, on every tap,
										// even when no field is focused.
										Main.keyTouchEffect();
										// If none of the ten fields has focus, the key acts on
										// this new, detached field, so the tap changes nothing on
										// screen.
										EditText forcused = new EditText(context);
										// The first focused field in the order int1 to int10 wins,
										// and null parameters are skipped.
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String	inputted	= forcused.getText().toString();
										final int		length		= inputted.length();
										final int		cursor		= forcused.getSelectionStart();
										// The sign key toggles a leading '-' and keeps the cursor
										// on the same character. For example, "12" with the cursor
										// at 1 becomes "-12" with the cursor at 2, and toggling
										// again gives "12" with the cursor back at 1.
										if (length == 0)
											{
												// An empty field gets only the sign, so the
												// following digit keys append after it.
												forcused.setText("-");
												forcused.setSelection(cursor + 1);
											}
										else
											{
												if (inputted.charAt(0) == '-')
													{
														forcused.setText(inputted.substring(1));
														// The cursor is clamped at 0 so that a cursor
														// already at the start does not become -1 when the
														// sign is removed.
														forcused.setSelection(Math.max(cursor - 1, 0));
													}
												else
													{
														forcused.setText("-" + inputted);
														forcused.setSelection(cursor + 1);
													}
											}
									}
							});
						// The button's own click sound is turned off only when Main.clickSound is
						// false and Main.clickSoundSys is true.
						if (!Main.clickSound && Main.clickSoundSys)
							akey31.setSoundEffectsEnabled(false);
						layoutKey.addView(akey31, Main.createParam(0, kh, 1.0F));

						final Button akey32 = new Button(context);
						akey32.setBackgroundResource(R.drawable.key);
						akey32.setTextColor(context.getResources().getColor(R.color.White));
						akey32.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey32.setPadding(0, 0, 0, 0);
						akey32.setGravity(Gravity.CENTER);
						akey32.setText("1");
						akey32.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										EditText forcused = new EditText(context);
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String inputted	= forcused.getText().toString();
										final int    length		= inputted.length();
										int			 cursor		= forcused.getSelectionStart();
										// The digit is inserted at the cursor. For example, "45"
										// with the cursor at 1 becomes "415", and the cursor moves
										// to 2, just past the new digit.
										if (length == cursor)
											{
												forcused.setText(inputted + "1");
											}
										else if (length > cursor)
											{
												forcused.setText(inputted.substring(0, cursor) + "1" + inputted.substring(cursor));
											}
										// This runs after either branch, so the cursor always
										// advances by one past the inserted character.
										forcused.setSelection(cursor+1);
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey32.setSoundEffectsEnabled(false);
						layoutKey.addView(akey32, Main.createParam(0, kh, 1.0F));

						final Button akey33 = new Button(context);
						akey33.setBackgroundResource(R.drawable.key);
						akey33.setTextColor(context.getResources().getColor(R.color.White));
						akey33.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey33.setPadding(0, 0, 0, 0);
						akey33.setGravity(Gravity.CENTER);
						akey33.setText("2");
						akey33.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										EditText forcused = new EditText(context);
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String	inputted	= forcused.getText().toString();
										final int		length		= inputted.length();
										int				cursor		= forcused.getSelectionStart();
										if (length == cursor)
											{
												forcused.setText(inputted + "2");
											}
										else if (length > cursor)
											{
												forcused.setText(inputted.substring(0, cursor) + "2" + inputted.substring(cursor));
											}
										forcused.setSelection(cursor+1);
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey33.setSoundEffectsEnabled(false);
						layoutKey.addView(akey33, Main.createParam(0, kh, 1.0F));

						final Button akey34 = new Button(context);
						akey34.setBackgroundResource(R.drawable.key);
						akey34.setTextColor(context.getResources().getColor(R.color.White));
						akey34.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey34.setPadding(0, 0, 0, 0);
						akey34.setGravity(Gravity.CENTER);
						akey34.setText("3");
						akey34.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										EditText forcused = new EditText(context);
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String	inputted	= forcused.getText().toString();
										final int		length		= inputted.length();
										int				cursor		= forcused.getSelectionStart();
										if (length == cursor)
											{
												forcused.setText(inputted + "3");
											}
										else if (length > cursor)
											{
												forcused.setText(inputted.substring(0, cursor) + "3" + inputted.substring(cursor));
											}
										forcused.setSelection(cursor+1);
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey34.setSoundEffectsEnabled(false);
						layoutKey.addView(akey34, Main.createParam(0, kh, 1.0F));

						final Button akey35 = new Button(context);
						akey35.setBackgroundResource(R.drawable.key);
						akey35.setTextColor(context.getResources().getColor(R.color.White));
						akey35.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey35.setPadding(0, 0, 0, 0);
						akey35.setGravity(Gravity.CENTER);
						// The label and the inserted text are U+2212, the minus sign, rather than
						// the hyphen character.
						akey35.setText("\u2212");
						akey35.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										EditText forcused = new EditText(context);
										if		(int1 != null && int1.isFocused())	forcused = int1;
										else if	(int2 != null && int2.isFocused())	forcused = int2;
										else if (int3 != null && int3.isFocused())	forcused = int3;
										else if (int4 != null && int4.isFocused())	forcused = int4;
										else if (int5 != null && int5.isFocused())	forcused = int5;
										else if (int6 != null && int6.isFocused())	forcused = int6;
										else if (int7 != null && int7.isFocused())	forcused = int7;
										else if (int8 != null && int8.isFocused())	forcused = int8;
										else if (int9 != null && int9.isFocused())	forcused = int9;
										else if (int10!= null && int10.isFocused())	forcused = int10;
										final String inputted = forcused.getText().toString();
										final int    length   = inputted.length();
										final int    cursor   = forcused.getSelectionStart();
										// The key inserts U+2212, not the ASCII '-'. This differs
										// from the sign key, which checks for and adds an ASCII
										// '-' at position 0.
										if (length == cursor)
											{
												forcused.setText(inputted + "\u2212");
											}
										else if (length > cursor)
											{
												forcused.setText(inputted.substring(0, cursor) + "\u2212" + inputted.substring(cursor));
											}
										forcused.setSelection(cursor + 1);
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey35.setSoundEffectsEnabled(false);
						layoutKey.addView(akey35, Main.createParam(0, kh, 1.0F));

						final Button akey36 = new Button(context);
						akey36.setBackgroundResource(R.drawable.key);
						akey36.setTextColor(context.getResources().getColor(R.color.White));
						akey36.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey36.setPadding(0, 0, 0, 0);
						akey36.setGravity(Gravity.CENTER);
						akey36.setText("PREV");
						akey36.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										// PREV moves focus to the field before the focused one.
										// From int1 it wraps to the highest-numbered field that is
										// non-null and focusable, and it falls back to int1 itself
										// if no other field qualifies.
										if		(int1 != null && int1.isFocused())
											{
												// From the first field, wrap around to the last focusable one
												if  (int10   != null && int10.isFocusable())
													int10.requestFocus();
												else if (int9 != null && int9.isFocusable())
													int9 .requestFocus();
												else if (int8 != null && int8.isFocusable())
													int8 .requestFocus();
												else if (int7 != null && int7.isFocusable())
													int7 .requestFocus();
												else if (int6 != null && int6.isFocusable())
													int6 .requestFocus();
												else if (int5 != null && int5.isFocusable())
													int5 .requestFocus();
												else if (int4 != null && int4.isFocusable())
													int4 .requestFocus();
												else if (int3 != null && int3.isFocusable())
													int3 .requestFocus();
												else if (int2 != null && int2.isFocusable())
													int2 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int2 != null && int2.isFocused())
											{
												// From any other field, PREV goes only to the field
												// directly before it. If that field is null or not
												// focusable, focus stays where it is.
												if  (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int3 != null && int3.isFocused())
											{
												if  (int2 != null && int2.isFocusable())
													int2 .requestFocus();
											}
										else if (int4 != null && int4.isFocused())
											{
												if  (int3 != null && int3.isFocusable())
													int3 .requestFocus();
											}
										else if (int5 != null && int5.isFocused())
											{
												if  (int4 != null && int4.isFocusable())
													int4 .requestFocus();
											}
										else if (int6 != null && int6.isFocused())
											{
												if  (int5 != null && int5.isFocusable())
													int5 .requestFocus();
											}
										else if (int7 != null && int7.isFocused())
											{
												if  (int6 != null && int6.isFocusable())
													int6 .requestFocus();
											}
										else if (int8 != null && int8.isFocused())
											{
												if  (int7 != null && int7.isFocusable())
													int7 .requestFocus();
											}
										else if (int9 != null && int9.isFocused())
											{
												if  (int8 != null && int8.isFocusable())
													int8 .requestFocus();
											}
										else if (int10!= null && int10.isFocused())
											{
												if  (int9 != null && int9.isFocusable())
													int9 .requestFocus();
											}
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey36.setSoundEffectsEnabled(false);
						layoutKey.addView(akey36, Main.createParam(0, kh, 1.0F));

						final Button akey37 = new Button(context);
						akey37.setBackgroundResource(R.drawable.key);
						akey37.setTextColor(context.getResources().getColor(R.color.White));
						akey37.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (float)kh * 0.47F / Main.sdensity);
						akey37.setPadding(0, 0, 0, 0);
						akey37.setGravity(Gravity.CENTER);
						akey37.setText("NEXT");
						akey37.setOnClickListener(new View.OnClickListener()
							{
								@Override
								public void onClick (final View view)
									{
										Main.keyTouchEffect();
										// From int1 through int5, NEXT moves to the next field, or
										// wraps to int1 when the next field is null or not
										// focusable.
										if      (int1 != null && int1.isFocused())
											{
												if  (int2 != null && int2.isFocusable())
													int2 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int2 != null && int2.isFocused())
											{
												if  (int3 != null && int3.isFocusable())
													int3 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int3 != null && int3.isFocused())
											{
												if  (int4 != null && int4.isFocusable())
													int4 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int4 != null && int4.isFocused())
											{
												if  (int5 != null && int5.isFocusable())
													int5 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int5 != null && int5.isFocused())
											{
												if  (int6 != null && int6.isFocusable())
													int6 .requestFocus();
												else if (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
										else if (int6 != null && int6.isFocused())
											{
												// From int6 through int9, NEXT moves only to the
												// directly next field, with no wrap to int1. If that
												// field is missing or not focusable, focus stays
												// where it is.
												if  (int7 != null && int7.isFocusable())
													int7 .requestFocus();
											}
										else if (int7 != null && int7.isFocused())
											{
												if  (int8 != null && int8.isFocusable())
													int8 .requestFocus();
											}
										else if (int8 != null && int8.isFocused())
											{
												if  (int9 != null && int9.isFocusable())
													int9 .requestFocus();
											}
										else if (int9 != null && int9.isFocused())
											{
												if  (int10!= null && int10.isFocusable())
													int10.requestFocus();
											}
										else if (int10!= null && int10.isFocused())
											{
												// From int10, NEXT wraps to int1.
												if  (int1 != null && int1.isFocusable())
													int1 .requestFocus();
											}
									}
							});
						if (!Main.clickSound && Main.clickSoundSys)
							akey37.setSoundEffectsEnabled(false);
						layoutKey.addView(akey37, Main.createParam(0, kh, 1.0F));

						((ViewGroup)layout).addView(layoutKey, ViewGroup.LayoutParams.MATCH_PARENT, kh);
					}
				catch (Exception ignored)
					{}
			}

	/**
	 * These are static helpers that build keypad views from the context held by Main. Main.context has
	 * to be set before this class is first used, because the field copies it once when the class
	 * loads.
	 */
    /**
     * The context is kept in a static field for the life of the class, so it outlives any single
     * screen that uses these helpers.
     */

    // Builds an extra row of keys (Exp, 0, a dot, =, +, ENTER) and adds it to a layout,
    // with each key writing into or moving focus between the given text fields.
    static void additionalKey4(View layout, final int kh, final EditText t1, final EditText t2, final EditText t3, final EditText t4, final EditText t5, final EditText t6, final EditText t7, final EditText t8, final EditText t9, final EditText t10) {
        // Any exception while building the row is caught and ignored, so rows already added to the
        // layout stay in place.
        try {
            // The key row is a horizontal LinearLayout. It is added to the given layout, which
            // must be a ViewGroup, with full width and height kh.
            LinearLayout layoutKey = new LinearLayout(context);
            layoutKey.setOrientation(LinearLayout.HORIZONTAL);
            Button akey41 = new Button(context);
            akey41.setBackgroundResource(R.drawable.key);
            akey41.setTextColor(context.getResources().getColor(R.color.White));
            // The text size scales with the key height kh. With kh = 100 and Main.sdensity = 2,
            // the size is 100 * 0.47 / 2 = 23.5 dip.
            akey41.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey41.setPadding(0, 0, 0, 0);
            akey41.setGravity(Gravity.CENTER);
            akey41.setText("Exp");
            akey41.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    // If none of t1..t10 has focus, this detached field stays the target, so the
                    // key press changes nothing on screen. The order of the checks decides which
                    // field wins if more than one reports focus.
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    // The character goes in at the selection start. If the cursor is at the end,
                    // it is appended. If the cursor is inside the text, it is spliced in at that
                    // spot. Any other cursor value leaves the text unchanged, but the selection is
                    // still set.
                    String str = forcused.getText().toString();
                    int n = str.length();
                    // The same insert-at-cursor steps repeat for "0", "." and "+". Only the
                    // inserted character differs between them.
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "E");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "E" + str.substring(c));
                    }
                    // The cursor always moves one past the insert point. Typing "E" into "12" with
                    // the cursor at 1 gives "1E2" with the cursor at 2.
                    forcused.setSelection(c + 1);
                }


            });
            // Button sounds are switched off only when the app's own click sound is off and the
            // system sound flag is on. In every other case the view keeps its default sound
            // setting.
            if (!Main.clickSound && Main.clickSoundSys) {
                akey41.setSoundEffectsEnabled(false);
            }
            // Every key gets zero base width and weight 1, so the keys share the row width. ENTER
            // gets weight 2 below, so with a total weight of 7 each small key takes 1/7 of the row
            // and ENTER takes 2/7.
            layoutKey.addView(akey41, Main.createParam(0, kh, 1f));
            Button akey42 = new Button(context);
            akey42.setBackgroundResource(R.drawable.key);
            akey42.setTextColor(context.getResources().getColor(R.color.White));
            akey42.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey42.setPadding(0, 0, 0, 0);
            akey42.setGravity(Gravity.CENTER);
            akey42.setText("0");
            akey42.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "0");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "0" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }


            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey42.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey42, Main.createParam(0, kh, 1f));
            Button akey43 = new Button(context);
            akey43.setBackgroundResource(R.drawable.key);
            akey43.setTextColor(context.getResources().getColor(R.color.White));
            akey43.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey43.setPadding(0, 0, 0, 0);
            akey43.setGravity(Gravity.CENTER);
            // The label is "・", but the character written into the field is an ASCII ".", so the
            // displayed key and the inserted text differ.
            akey43.setText("・");
            akey43.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + ".");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "." + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }


            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey43.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey43, Main.createParam(0, kh, 1f));
            Button akey44 = new Button(context);
            akey44.setBackgroundResource(R.drawable.key);
            akey44.setTextColor(context.getResources().getColor(R.color.White));
            akey44.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey44.setPadding(0, 0, 0, 0);
            akey44.setGravity(Gravity.CENTER);
            akey44.setText("=");
            akey44.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    String str = forcused.getText().toString();
                    // The whole content of the focused field is replaced by what Main.parse
                    // returns, and the cursor goes to its end before focus moves on.
                    str = Main.parse(str);
                    forcused.setText(str);
                    forcused.setSelection(str.length());
                    //カーソル移動
                    if (t1 != null && t1.isFocused()) {
                        if (t2 != null && t2.isFocusable()) {
                            t2.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t2 != null && t2.isFocused()) {
                        if (t3 != null && t3.isFocusable()) {
                            t3.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t3 != null && t3.isFocused()) {
                        if (t4 != null && t4.isFocusable()) {
                            t4.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t4 != null && t4.isFocused()) {
                        if (t5 != null && t5.isFocusable()) {
                            t5.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t5 != null && t5.isFocused()) {
                        if (t6 != null && t6.isFocusable()) {
                            t6.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t6 != null && t6.isFocused()) {
                        if (t7 != null && t7.isFocusable()) {
                            t7.requestFocus();
                        }
                    } else if (t7 != null && t7.isFocused()) {
                        if (t8 != null && t8.isFocusable()) {
                            t8.requestFocus();
                        }
                    } else if (t8 != null && t8.isFocused()) {
                        if (t9 != null && t9.isFocusable()) {
                            t9.requestFocus();
                        }
                    } else if (t9 != null && t9.isFocused()) {
                        if (t10 != null && t10.isFocusable()) {
                            t10.requestFocus();
                        }
                    } else if (t10 != null && t10.isFocused()) {
                        if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    }
                }
            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey44.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey44, Main.createParam(0, kh, 1f));
            Button akey45 = new Button(context);
            akey45.setBackgroundResource(R.drawable.key);
            akey45.setTextColor(context.getResources().getColor(R.color.White));
            akey45.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey45.setPadding(0, 0, 0, 0);
            akey45.setGravity(Gravity.CENTER);
            akey45.setText("+");
            akey45.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    EditText forcused = new EditText(context);
                    if (t1 != null && t1.isFocused()) {
                        forcused = t1;
                    } else if (t2 != null && t2.isFocused()) {
                        forcused = t2;
                    } else if (t3 != null && t3.isFocused()) {
                        forcused = t3;
                    } else if (t4 != null && t4.isFocused()) {
                        forcused = t4;
                    } else if (t5 != null && t5.isFocused()) {
                        forcused = t5;
                    } else if (t6 != null && t6.isFocused()) {
                        forcused = t6;
                    } else if (t7 != null && t7.isFocused()) {
                        forcused = t7;
                    } else if (t8 != null && t8.isFocused()) {
                        forcused = t8;
                    } else if (t9 != null && t9.isFocused()) {
                        forcused = t9;
                    } else if (t10 != null && t10.isFocused()) {
                        forcused = t10;
                    }
                    String str = forcused.getText().toString();
                    int n = str.length();
                    int c = forcused.getSelectionStart();
                    if (n == c) {
                        forcused.setText(str + "+");
                    } else if (c < n) {
                        forcused.setText(str.substring(0, c) + "+" + str.substring(c));
                    }
                    forcused.setSelection(c + 1);
                }


            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey45.setSoundEffectsEnabled(false);
            }
            layoutKey.addView(akey45, Main.createParam(0, kh, 1f));
            Button akey46 = new Button(context);
            akey46.setBackgroundResource(R.drawable.key);
            akey46.setTextColor(context.getResources().getColor(R.color.White));
            akey46.setTextSize(TypedValue.COMPLEX_UNIT_DIP, (kh * .47F / Main.sdensity));
            akey46.setPadding(0, 0, 0, 0);
            akey46.setGravity(Gravity.CENTER);
            akey46.setText("ENTER");
            akey46.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //キータッチ時の効果
                    Main.keyTouchEffect();
                    //カーソル移動
                    if (t1 != null && t1.isFocused()) {
                        if (t2 != null && t2.isFocusable()) {
                            t2.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t2 != null && t2.isFocused()) {
                        if (t3 != null && t3.isFocusable()) {
                            t3.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t3 != null && t3.isFocused()) {
                        if (t4 != null && t4.isFocusable()) {
                            t4.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t4 != null && t4.isFocused()) {
                        if (t5 != null && t5.isFocusable()) {
                            t5.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t5 != null && t5.isFocused()) {
                        if (t6 != null && t6.isFocusable()) {
                            t6.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t6 != null && t6.isFocused()) {
                        if (t7 != null && t7.isFocusable()) {
                            t7.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t7 != null && t7.isFocused()) {
                        if (t8 != null && t8.isFocusable()) {
                            t8.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t8 != null && t8.isFocused()) {
                        if (t9 != null && t9.isFocusable()) {
                            t9.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t9 != null && t9.isFocused()) {
                        if (t10 != null && t10.isFocusable()) {
                            t10.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    } else if (t10 != null && t10.isFocused()) {
                        // Both branches here test t1, so from t10 focus goes to t1 only if t1 is
                        // focusable. Otherwise it stays where it is.
                        if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        } else if (t1 != null && t1.isFocusable()) {
                            t1.requestFocus();
                        }
                    }
                }


            });
            if (!Main.clickSound && Main.clickSoundSys) {
                akey46.setSoundEffectsEnabled(false);
            }
            // ENTER has weight 2, twice the width of each other key.
            layoutKey.addView(akey46, Main.createParam(0, kh, 2f));
            ((ViewGroup) layout).addView(layoutKey, LinearLayout.LayoutParams.MATCH_PARENT, kh);
            LinearLayout layoutSpace = new LinearLayout(context);
            layoutSpace.setOrientation(LinearLayout.HORIZONTAL);
            ((ViewGroup) layout).addView(layoutSpace, LinearLayout.LayoutParams.MATCH_PARENT, 40);
        } catch (Exception e) { //例外処理
        }
    }

}
