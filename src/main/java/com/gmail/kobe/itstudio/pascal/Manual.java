/*
 * Shows the app's manual as two chained dialogs. tableOfContents lists 15 HTML-formatted category
 * titles, and picking one calls manual, which renders that category's HTML text, including images,
 * into a scrolling dialog. The manual dialog's Return button reopens the list. The static context
 * and resources are set only in tableOfContents and are read later by manual and prepareContent,
 * so the list must be shown first. prepareContent hands its rendered text to manual through
 * manualContent.
 */
package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Locale;

class Manual
{
	/**
	 * Loop count for reading entries_manual, so that array needs at least this many entries; it
	 * also matches the fifteen cases in prepareContent.
	 */
	private static final int MANUAL_CATEGORY_NUM = 15;
	private static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
	/**
	 * Copied from Main.context on every tableOfContents call; manual and prepareContent use
	 * whatever was stored last.
	 */
	protected static Context context;
	protected static Resources resources;
	protected static int dwp, dhp;
	private static CharSequence[] manualMenu = new CharSequence[MANUAL_CATEGORY_NUM];
	/**
	 * Filled by prepareContent and read by manual; if rendering throws, the previous category's
	 * text stays here and is shown again.
	 */
	private static CharSequence manualContent;
	private static String htmlSource;
	
	// Manual category menu dialog
	static void tableOfContents()
	{
		context = Main.context;
		String[] manualMenuSource = context.getResources().getStringArray(R.array.entries_manual);
		resources = context.getResources();
		resources.getColor(R.color.Listgray);
		
		// Each title goes through Html.fromHtml, so the menu entries may carry inline markup.
		for (int i = 0; i < MANUAL_CATEGORY_NUM; i++)
			manualMenu[i] = Html.fromHtml(manualMenuSource[i]);
		
		AlertDialog.Builder dialogBuilder
			= new AlertDialog.Builder(context)
				.setIcon(R.drawable.ic_launcher)
				.setTitle(R.string.dialog_title_manual)
				.setNegativeButton(R.string.dialog_close,
					new AlertDialog.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int item) { }
					})
				.setItems(manualMenu,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int item)
						{
							// Dialog items are zero-based and prepareContent's cases run 1 to 15,
							// so item 0 opens manual_text1 and item 14 opens manual_text15.
							manual(item + 1);
						}
					});
		
		AlertDialog dialogContents = dialogBuilder.create();
		dialogContents.show();
		dialogContents.getWindow().setLayout(WRAP_CONTENT, WRAP_CONTENT);
	}
	
	private static void manual(int category)
	{
		// Any default locale other than Locale.JAPAN (ja_JP) is replaced by Locale.US for the
		// whole process. For example, plain "ja" without a country is also replaced, because
		// Locale.equals compares language, country and variant.
		if (!Locale.getDefault().equals(Locale.JAPAN))
			Locale.setDefault(Locale.US);
		
		// Must run before the TextView is filled at setText, because it is what sets
		// manualContent.
		prepareContent(category);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(createParam(MATCH_PARENT, WRAP_CONTENT));
		
		// Only in portrait is the content forced to at least 90% of Main.width0; a width0 of 1080
		// gives a minimum of 972.
		if (Main.orientation == Configuration.ORIENTATION_PORTRAIT)
			layout.setMinimumWidth((int)(Main.width0 * 0.9f));
		
		ScrollView sv = new ScrollView(context);
		sv.setLayoutParams(createParam(MATCH_PARENT, WRAP_CONTENT));
		sv.setFadingEdgeLength(0);
		
		TextView tv2 = new TextView(context);
		tv2.setPadding(10, 10, 10, 10);
		tv2.setLayoutParams(createParam(MATCH_PARENT, WRAP_CONTENT));
		tv2.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		tv2.setTextSize(Main.stdSize);
		tv2.setText(manualContent);
		
		sv.addView(tv2, createParam(WRAP_CONTENT, WRAP_CONTENT));
		layout.addView(sv, createParam(
			WRAP_CONTENT, WRAP_CONTENT));
		
		String title = resources.getString(R.string.dialog_title_manual);
		// The tab indents the title text, because setIcon(0) leaves the title without an icon.
		title = '\t' + title;
		
		AlertDialog.Builder dialogBuilder
			= new AlertDialog.Builder(context)
				.setIcon(0)
				.setTitle(title)
				.setView(layout)
				.setNeutralButton(R.string.dialog_return,
					new AlertDialog.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int item)
						{
							// Return rebuilds the whole category list from resources instead of
							// reusing the earlier dialog.
							tableOfContents();
						}
					})
				.setNegativeButton(R.string.dialog_close,
					new AlertDialog.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int item) { }
					});			
		AlertDialog dialogManual = dialogBuilder.create();
		dialogManual.show();
		// Unlike the contents dialog, which wraps its list, the manual window fills the screen in
		// both directions.
		dialogManual.getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
	}
	
	private static LinearLayout.LayoutParams createParam(int w, int h)
	{
		return new LinearLayout.LayoutParams(w, h);
	}
	
	private static void prepareContent(int category)
	{
		try
		{
			// Each category from 1 to 15 selects its own string resource. Any other value leaves
			// htmlSource as the previous call left it.
			switch (category)
			{
				case 1:
					htmlSource = context.getString(R.string.manual_text1);
					break;
				case 2:
					htmlSource = context.getString(R.string.manual_text2);
					break;
				case 3:
					htmlSource = context.getString(R.string.manual_text3);
					break;
				case 4:
					htmlSource = context.getString(R.string.manual_text4);
					break;
				case 5:
					htmlSource = context.getString(R.string.manual_text5);
					break;
				case 6:
					htmlSource = context.getString(R.string.manual_text6);
					break;
				case 7:
					htmlSource = context.getString(R.string.manual_text7);
					break;
				case 8:
					htmlSource = context.getString(R.string.manual_text8);
					break;
				case 9:
					htmlSource = context.getString(R.string.manual_text9);
					break;
				case 10:
					htmlSource = context.getString(R.string.manual_text10);
					break;
				case 11:
					htmlSource = context.getString(R.string.manual_text11);
					break;
				case 12:
					htmlSource = context.getString(R.string.manual_text12);
					break;
				case 13:
					htmlSource = context.getString(R.string.manual_text13);
					break;
				case 14:
					htmlSource = context.getString(R.string.manual_text14);
					break;
				case 15:
					htmlSource = context.getString(R.string.manual_text15);
					break;
				default:
					break;
			}
			
			// The image getter resolves each img source as the name of a drawable resource in this
			// app's package.
			manualContent = Html.fromHtml(htmlSource, new Html.ImageGetter()
			{
				@Override
				public Drawable getDrawable(String source)
				{
					Drawable drawable = null;

					try
					{
						// getIdentifier returns 0 for an unknown name, and getDrawable(0) then
						// throws; the catch turns that into a null drawable for that image.
						int id = context.getResources().getIdentifier(source, "drawable", context.getPackageName());
						drawable = context.getResources().getDrawable(id);
						// Images are scaled by Main.factor and then by 0.9; a 200-pixel-wide
						// drawable with factor 1.5 gets bounds 270 pixels wide.
						int w = (int)(drawable.getIntrinsicWidth() * Main.factor * 0.9);
						int h = (int)(drawable.getIntrinsicHeight() * Main.factor * 0.9);
						drawable.setBounds(0, 0, w, h);
					}
					catch (Exception ex)
					{
						drawable = null;
					}

					return drawable;
				}
			}, null);
		}
		catch (Exception ex)
		{
			
		}
	}
}
