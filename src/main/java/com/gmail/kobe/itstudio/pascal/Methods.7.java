package com.gmail.kobe.itstudio.pascal;

import static com.gmail.kobe.itstudio.pascal.Main.*;

// Sets the keypad into its alphabetic, upper-case and suffix input modes, and resets it to the
// normal layout.
class Methods {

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
}
