package com.gmail.kobe.itstudio.pascal;

import static com.gmail.kobe.itstudio.pascal.Main.*;

import android.text.Html;
import android.util.TypedValue;

// Static helpers that reset the calculator's key and label styling to its normal layout
// and to its complex and matrix modes. They use the Main class's views and settings;
// setupCmplx() and setupMatrix() start from setupNormal().
class Methods {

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

}
