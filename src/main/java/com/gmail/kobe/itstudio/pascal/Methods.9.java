package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Sign-toggle editing for the main input field. Every method reads and rewrites shared state on
 * Main and Parser, so it must run on the thread that owns the text field, and no other parse may
 * run between the steps of one call.
 */
class Methods {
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
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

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
}
