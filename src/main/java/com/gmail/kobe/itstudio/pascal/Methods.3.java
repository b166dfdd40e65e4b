package com.gmail.kobe.itstudio.pascal;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Static helpers that drive the shared parser and dialogs through the static state held in Main
 * and Parser; none of the methods is reentrant.
 */
class Methods {

    /** resources */
    @SuppressLint("StaticFieldLeak")
    private static final Context context = Main.context;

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

}
