package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.content.Context;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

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
        // Keeps the current angle unit in drgrsv so rad2drg can restore it. Calling this twice in
        // a row overwrites the saved unit with "RAD".
        Main.drgrsv = Main.drg;
        Main.drg = "RAD";
        Main.textSub2.setText(Main.drg);
    }

    static void rad2drg() {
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
}
