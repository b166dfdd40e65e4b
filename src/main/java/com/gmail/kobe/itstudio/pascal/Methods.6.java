package com.gmail.kobe.itstudio.pascal;

import android.util.TypedValue;
import android.view.Gravity;

class Methods
{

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

}
