/*
 * Runs a chain of dialogs that converts the current value between units and writes the picked
 * result back into the calculator display or the current table cell. It also lets the user edit
 * three categories of ten user-defined conversions kept in SharedPreferences. All state is static:
 * the first call of either conversionMenu or userConversionMenu loads parallel unit, label and
 * coefficient arrays from resources and seeds or reloads the user categories from preferences. The
 * conversion path runs conversionMenu, selectConvertFrom, selectConvertTo and then the tap
 * handler, and it reads the value that setSource stored. The editing path runs userConversionMenu,
 * specifyConversion, alterConversion, then getConv and saveConv.
 */
package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

//-----------------------------------------------------------------------
//-----------------------------------------------------------------------
//-----------------------------------------------------------------------
class UnitConversion{
	/**
	 * True until the first call to conversionMenu or userConversionMenu finishes loading. Both
	 * methods check it, so whichever runs first does the resource and preference loading once per
	 * process.
	 */
	private static boolean initialStart=true;
	/**
	 * Number of entries in the category menu; conversionMenu reads this many strings from
	 * convMenuSource. Categories are numbered 1 to 15 in selectConvertFrom and selectConvertTo.
	 */
	private static final int CONV_CATEGORY_NUM = 15;  //conv category number

	/**
	 * Row counts per category. The arrays below are replaced by resource arrays at first start,
	 * but every loop uses these constants as its bound, so each unit, label and coefficient
	 * resource needs at least this many entries. A shorter one throws, and the surrounding catch
	 * then drops the dialog.
	 */
	private static final int CONV_NUM1 = 32;
	private static final int CONV_NUM2 = 17;
	private static final int CONV_NUM3 = 34;
	private static final int CONV_NUM4 = 21;
	private static final int CONV_NUM5 =  8;
	private static final int CONV_NUM6 = 17;
	private static final int CONV_NUM7 = 14;
	private static final int CONV_NUM8 = 12;
	private static final int CONV_NUM9 = 16;
	private static final int CONV_NUM10= 13;
	private static final int CONV_NUM101=11;
	private static final int CONV_NUM11=  4;  //field: temp
	/**
	 * Each user category has ten slots; specifyConversion lists a fixed ten rows, matching these
	 * values.
	 */
	private static final int CONV_NUM12= 10;  //field: user
	private static final int CONV_NUM13= 10;  //field: user
	private static final int CONV_NUM14= 10;  //field: user

	// number of entries actually defined in the user categories
	private static int convNum12,convNum13,convNum14;

	/**
	 * 1-based category chosen in the category menu. selectConvertTo switches on it, and dialog
	 * titles use convMenuSource[convCategory-1].
	 */
	private static int convCategory;
	/**
	 * Category names rendered from HTML, rebuilt on every call of conversionMenu.
	 */
	private static final CharSequence[] convMenu = new CharSequence[CONV_CATEGORY_NUM];
	/**
	 * Raw category strings. Tabs in them are stripped when they appear in titles, and entries 12
	 * to 14 name the user categories in userConversionMenu.
	 */
	private static String[] convMenuSource=new String[CONV_CATEGORY_NUM];
	/**
	 * Rows of the source-unit list, rebuilt by selectConvertFrom for each category.
	 */
	private static CharSequence convFrom[];
	/**
	 * Rows of the result list, one per unit of the category, index-aligned with convBuffer.
	 */
	private static CharSequence convTo[];

	/**
	 * buffer holds the value to convert as text, and setSource fills both fields. Each return
	 * button copies bufferBK back into buffer before it reopens an earlier list.
	 */
	private static String buffer,bufferBK;
	/**
	 * Unformatted Double.toString result for each target unit. The tap handler writes this
	 * full-precision text into the parser token and the table buffers, while the list shows
	 * trimData of it.
	 */
	private static String[] convBuffer;

	/**
	 * Each category has three parallel arrays: unit symbol (HTML, shown in colour), label, and
	 * coefficient as a decimal string. A value converts from unit a to unit b as
	 * value*coeff[a]/coeff[b], so each coefficient is the unit's size in a common base of its
	 * category.
	 */
	private static String[] conv1Unit=new String[CONV_NUM1];
	private static String[] conv1Label=new String[CONV_NUM1];
	private static String[] conv1=new String[CONV_NUM1];

	private static String[] conv2Unit=new String[CONV_NUM2];
	private static String[] conv2Label=new String[CONV_NUM2];
	private static String[] conv2=new String[CONV_NUM2];

	private static String[] conv3Unit=new String[CONV_NUM3];
	private static String[] conv3Label=new String[CONV_NUM3];
	private static String[] conv3=new String[CONV_NUM3];

	private static String[] conv4Unit=new String[CONV_NUM4];
	private static String[] conv4Label=new String[CONV_NUM4];
	private static String[] conv4=new String[CONV_NUM4];

	private static String[] conv5Unit=new String[CONV_NUM5];
	private static String[] conv5Label=new String[CONV_NUM5];
	private static String[] conv5=new String[CONV_NUM5];

	private static String[] conv6Unit=new String[CONV_NUM6];
	private static String[] conv6Label=new String[CONV_NUM6];
	private static String[] conv6=new String[CONV_NUM6];

	private static String[] conv7Unit=new String[CONV_NUM7];
	private static String[] conv7Label=new String[CONV_NUM7];
	private static String[] conv7=new String[CONV_NUM7];

	private static String[] conv8Unit=new String[CONV_NUM8];
	private static String[] conv8Label=new String[CONV_NUM8];
	private static String[] conv8=new String[CONV_NUM8];

	private static String[] conv9Unit=new String[CONV_NUM9];
	private static String[] conv9Label=new String[CONV_NUM9];
	private static String[] conv9=new String[CONV_NUM9];

	private static String[] conv10Unit=new String[CONV_NUM10];
	private static String[] conv10Label=new String[CONV_NUM10];
	private static String[] conv10=new String[CONV_NUM10];

	/**
	 * These arrays back menu category 11, so from category 11 on, the menu number and the array
	 * number differ.
	 */
	private static String[] conv101Unit=new String[CONV_NUM101];
	private static String[] conv101Label=new String[CONV_NUM101];
	private static String[] conv101=new String[CONV_NUM101];

	/**
	 * Temperature, menu category 12, has no coefficient array; selectConvertTo converts it with
	 * fixed offset formulas.
	 */
	private static String[] conv11Unit=new String[CONV_NUM11];
	private static String[] conv11Label=new String[CONV_NUM11];

	/**
	 * For the user arrays, resource entries only seed preferences while CONV_INIT is false. After
	 * that the arrays are reloaded from the keys CONV12UNITn, CONV12LABELn and CONV12n (likewise
	 * 13 and 14), where n is the slot index.
	 */
	private static String[] conv12Unit=new String[CONV_NUM12];
	private static String[] conv12Label=new String[CONV_NUM12];
	private static String[] conv12=new String[CONV_NUM12];

	private static String[] conv13Unit=new String[CONV_NUM13];
	private static String[] conv13Label=new String[CONV_NUM13];
	private static String[] conv13=new String[CONV_NUM13];

	private static String[] conv14Unit=new String[CONV_NUM14];
	private static String[] conv14Label=new String[CONV_NUM14];
	private static String[] conv14=new String[CONV_NUM14];

	/**
	 * Symbol, label and coefficient fields of the edit dialog, read back by getConv when the user
	 * saves.
	 */
	private static EditText editText1,editText2,editText3;

	/**
	 * currentCategory is 13, 14 or 15 for the user category being edited; currentConv is the slot
	 * index 0 to 9 within it.
	 */
	private static int currentCategory,currentConv;
	/**
	 * Kept so that return and cancel buttons can show an earlier dialog again, and so the save and
	 * cancel handlers can get a window token from dialogConvContent.
	 */
	private static AlertDialog dialogConvList,dialogEditConvMenu,dialogConvContent;

	private static Toast toast;
	/**
	 * Opening font tag for the unit column: aqua when Main.versionNew is true, blue otherwise.
	 */
	private static String tag;
	private static InputMethodManager inputMethodManager;
	/**
	 * Display that receives converted values; conversionMenu refreshes it from Main.textMain on
	 * every call.
	 */
	private static InputEditor textMain;

	//-----------------------------------------------------------------------
	//conversion menu
	//-----------------------------------------------------------------------
	static void conversionMenu(){
		// Loads all tables on the first call, then shows the category list. A tap opens
		// selectConvertFrom with the 1-based category, so list position 0 becomes category 1.
		// Exceptions while building the dialog are swallowed, so a failure shows nothing.
		int i;

		if(initialStart){
			// Outside Japan the default locale becomes US. This fixes the DecimalFormat symbols in
			// trimData to "," for grouping and "." for decimals, which the tap handler relies on
			// when it strips "," from results.
			if(!Locale.getDefault().equals(Locale.JAPAN))Locale.setDefault(Locale.US);

			Context context=Main.context;
			textMain=Main.textMain;
			// The resource arrays replace the default-sized arrays declared above; loops below
			// still use the CONV_NUM constants as bounds.
			convMenuSource = context.getResources().getStringArray(R.array.entries_conv_category);

			conv1Unit= context.getResources().getStringArray(R.array.unit_conv1);
			conv1Label= context.getResources().getStringArray(R.array.label_conv1);
			conv1= context.getResources().getStringArray(R.array.coeff_conv1);

			conv2Unit= context.getResources().getStringArray(R.array.unit_conv2);
			conv2Label= context.getResources().getStringArray(R.array.label_conv2);
			conv2= context.getResources().getStringArray(R.array.coeff_conv2);

			conv3Unit= context.getResources().getStringArray(R.array.unit_conv3);
			conv3Label= context.getResources().getStringArray(R.array.label_conv3);
			conv3= context.getResources().getStringArray(R.array.coeff_conv3);

			conv4Unit= context.getResources().getStringArray(R.array.unit_conv4);
			conv4Label= context.getResources().getStringArray(R.array.label_conv4);
			conv4= context.getResources().getStringArray(R.array.coeff_conv4);

			conv5Unit= context.getResources().getStringArray(R.array.unit_conv5);
			conv5Label= context.getResources().getStringArray(R.array.label_conv5);
			conv5= context.getResources().getStringArray(R.array.coeff_conv5);

			conv6Unit= context.getResources().getStringArray(R.array.unit_conv6);
			conv6Label= context.getResources().getStringArray(R.array.label_conv6);
			conv6= context.getResources().getStringArray(R.array.coeff_conv6);

			conv7Unit= context.getResources().getStringArray(R.array.unit_conv7);
			conv7Label= context.getResources().getStringArray(R.array.label_conv7);
			conv7= context.getResources().getStringArray(R.array.coeff_conv7);

			conv8Unit= context.getResources().getStringArray(R.array.unit_conv8);
			conv8Label= context.getResources().getStringArray(R.array.label_conv8);
			conv8= context.getResources().getStringArray(R.array.coeff_conv8);

			conv9Unit= context.getResources().getStringArray(R.array.unit_conv9);
			conv9Label= context.getResources().getStringArray(R.array.label_conv9);
			conv9= context.getResources().getStringArray(R.array.coeff_conv9);

			conv10Unit= context.getResources().getStringArray(R.array.unit_conv10);
			conv10Label= context.getResources().getStringArray(R.array.label_conv10);
			conv10= context.getResources().getStringArray(R.array.coeff_conv10);

			conv101Unit= context.getResources().getStringArray(R.array.unit_conv101);
			conv101Label= context.getResources().getStringArray(R.array.label_conv101);
			conv101= context.getResources().getStringArray(R.array.coeff_conv101);

			conv11Unit= context.getResources().getStringArray(R.array.unit_conv11);
			conv11Label= context.getResources().getStringArray(R.array.label_conv11);

			conv12Unit= context.getResources().getStringArray(R.array.unit_conv12);
			conv12Label= context.getResources().getStringArray(R.array.label_conv12);
			conv12=context.getResources().getStringArray(R.array.coeff_conv12);

			conv13Unit= context.getResources().getStringArray(R.array.unit_conv13);
			conv13Label= context.getResources().getStringArray(R.array.label_conv13);
			conv13=context.getResources().getStringArray(R.array.coeff_conv13);

			conv14Unit= context.getResources().getStringArray(R.array.unit_conv14);
			conv14Label= context.getResources().getStringArray(R.array.label_conv14);
			conv14=context.getResources().getStringArray(R.array.coeff_conv14);

//--------save conversion data-----------------------
			context.getResources();
			// CONV_INIT records whether the user-category preferences have been seeded; it reads
			// false until the end of the first run of this block.
			SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();

			boolean convInit=pref.getBoolean("CONV_INIT",false);

			// Seeding run: each slot with a non-empty coefficient in the resources is written to
			// preferences. At an empty resource slot the code reads preferences instead and stops
			// at the first slot whose saved coefficient is also empty, taking its index as
			// convNum12. Example: resource coefficients "1","1000","" with nothing saved write
			// slots 0 and 1, slot 2 reads "", and convNum12 becomes 2.
			if(!convInit){
				int line;
				try{
					for(line=0;line<CONV_NUM12;++line){
						String lineStr=Integer.toString(line);
												//initial status
						if(!conv12[line].equals("")){
							editor.putString("CONV12UNIT"+lineStr,conv12Unit[line]);
							editor.putString("CONV12LABEL"+lineStr,conv12Label[line]);
							editor.putString("CONV12"+lineStr,conv12[line]);
							// apply() updates the in-memory preferences at once and writes to disk
							// in the background; the conv13 and conv14 blocks below use commit(),
							// which writes synchronously.
							editor.apply();
						}
												//saved data exists
						else{
							conv12Unit[line]=pref.getString("CONV12UNIT"+lineStr,"");
							conv12Label[line]=pref.getString("CONV12LABEL"+lineStr,"");
							conv12[line]=pref.getString("CONV12"+lineStr,"");

							if(conv12[line].equals("")){
								convNum12=line;
								break;
							}
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM12;++line){
						String lineStr=Integer.toString(line);
						editor.putString("CONV12UNIT"+lineStr,"");
						editor.putString("CONV12LABEL"+lineStr,"");
						editor.putString("CONV12"+lineStr,"");
					}
					editor.commit();
				}
			}
			else{
				// Later runs clear the arrays, then read slots from preferences in order until the
				// first empty coefficient. convNum12 starts at CONV_NUM12 so that ten filled
				// slots, which never reach the break, give a count of ten.
				int line;
				try{
					for(line=0;line<CONV_NUM12;++line){
						conv12Unit[line]="";
						conv12Label[line]="";
						conv12[line]="";
					}

					convNum12=CONV_NUM12;
					for(line=0;line<CONV_NUM12;++line){
						String lineStr=Integer.toString(line);
						conv12Unit[line]=pref.getString("CONV12UNIT"+lineStr,"");
						conv12Label[line]=pref.getString("CONV12LABEL"+lineStr,"");
						conv12[line]=pref.getString("CONV12"+lineStr,"");
						if(conv12[line].equals("")){
							convNum12=line;
							break;
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM12;++line){
						String lineStr=Integer.toString(line);
						editor.putString("CONV12UNIT"+lineStr,"");
						editor.putString("CONV12LABEL"+lineStr,"");
						editor.putString("CONV12"+lineStr,"");
					}
					editor.commit();
				}
			}

			// Same seeding and reloading as for conv12, applied to conv13.
			if(!convInit){
				int line;
				try{
					for(line=0;line<CONV_NUM13;++line){
						String lineStr=Integer.toString(line);

						if(!conv13[line].equals("")){
							editor.putString("CONV13UNIT"+lineStr,conv13Unit[line]);
							editor.putString("CONV13LABEL"+lineStr,conv13Label[line]);
							editor.putString("CONV13"+lineStr,conv13[line]);
							editor.commit();
						}
						else{
							conv13Unit[line]=pref.getString("CONV13UNIT"+lineStr,"");
							conv13Label[line]=pref.getString("CONV13LABEL"+lineStr,"");
							conv13[line]=pref.getString("CONV13"+lineStr,"");

							if(conv13[line].equals("")){
								convNum13=line;
								break;
							}
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM13;++line){
						String lineStr=Integer.toString(line);
						editor.putString("CONV13UNIT"+lineStr,"");
						editor.putString("CONV13LABEL"+lineStr,"");
						editor.putString("CONV13"+lineStr,"");
					}
					editor.commit();
				}
			}
			else{
				int line;
				try{
					for(line=0;line<CONV_NUM13;++line){
						conv13Unit[line]="";
						conv13Label[line]="";
						conv13[line]="";
					}

					convNum13=CONV_NUM13;
					for(line=0;line<CONV_NUM13;line++){
						String lineStr=Integer.toString(line);
						conv13Unit[line]=pref.getString("CONV13UNIT"+lineStr,"");
						conv13Label[line]=pref.getString("CONV13LABEL"+lineStr,"");
						conv13[line]=pref.getString("CONV13"+lineStr,"");

						if(conv13[line].equals("")){
							convNum13=line;
							break;
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM13;++line){
						String lineStr=Integer.toString(line);
						editor.putString("CONV13UNIT"+lineStr,"");
						editor.putString("CONV13LABEL"+lineStr,"");
						editor.putString("CONV13"+lineStr,"");
					}
					editor.commit();
				}
			}

			// Same steps again for conv14.
			if(!convInit){
				int line;
				try{
					for(line=0;line<CONV_NUM14;++line){
						String lineStr=Integer.toString(line);

						if(!conv14[line].equals("")){
							editor.putString("CONV14UNIT"+lineStr,conv14Unit[line]);
							editor.putString("CONV14LABEL"+lineStr,conv14Label[line]);
							editor.putString("CONV14"+lineStr,conv14[line]);
							editor.commit();
						}
						else{
							conv14Unit[line]=pref.getString("CONV14UNIT"+lineStr,"");
							conv14Label[line]=pref.getString("CONV14LABEL"+lineStr,"");
							conv14[line]=pref.getString("CONV14"+lineStr,"");

							if(conv14[line].equals("")){
								convNum14=line;
								break;
							}
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM14;++line){
						String lineStr=Integer.toString(line);
						editor.putString("CONV14UNIT"+lineStr,"");
						editor.putString("CONV14LABEL"+lineStr,"");
						editor.putString("CONV14"+lineStr,"");
					}
					editor.commit();
				}
			}
			else{
				int line;
				try{
					for(line=0;line<CONV_NUM14;++line){
						conv14Unit[line]="";
						conv14Label[line]="";
						conv14[line]="";
					}

					convNum14=CONV_NUM14;
					for(line=0;line<CONV_NUM14;line++){
						String lineStr=Integer.toString(line);
						conv14Unit[line]=pref.getString("CONV14UNIT"+lineStr,"");
						conv14Label[line]=pref.getString("CONV14LABEL"+lineStr,"");
						conv14[line]=pref.getString("CONV14"+lineStr,"");

						if(conv14[line].equals("")){
							convNum14=line;
							break;
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM14;++line){
						String lineStr=Integer.toString(line);
						editor.putString("CONV14UNIT"+lineStr,"");
						editor.putString("CONV14LABEL"+lineStr,"");
						editor.putString("CONV14"+lineStr,"");
					}
					editor.commit();
				}
			}

			// The flag is set even when a category fell into its catch block, which leaves that
			// category's keys blank. From then on, starts in a new process take the reload
			// branches.
			if(!convInit){
				editor.putBoolean("CONV_INIT",true);
				editor.commit();
			}
			// Later calls skip all loading, so edits made by saveConv stay in the arrays for the
			// rest of the process.
			initialStart=false;
		}
		textMain=Main.textMain;// a Main opened again in the same process brings a new display
//----------------------------------------
		try{
			// Html.fromHtml renders any markup in the category names.
			for(i=0;i<CONV_CATEGORY_NUM;++i)convMenu[i]=Html.fromHtml(convMenuSource[i]);

			final AlertDialog.Builder dialogBuilder=
							new AlertDialog.Builder(Main.context)
							.setIcon(R.drawable.ic_launcher)
							.setTitle(R.string.dialog_title_conv)
							.setItems(convMenu,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int category){
									// List positions are 0-based and categories 1-based.
									selectConvertFrom(category + 1);

								}
							})
							.setNegativeButton(R.string.dialog_cancel,null);// when cancel
			AlertDialog dialogConversionMenu = dialogBuilder.create();
			dialogConversionMenu.show();
			// Shrinks the dialog window to its content; the same call follows every show() in this
			// class.
			dialogConversionMenu.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
//-----------------------------------------------------------------------
		catch(Exception e){}
	}




//-----------------------------------------------------------------------
//	preset conv value
//-----------------------------------------------------------------------
	static void setSource(String buff){
		// Stores the value to convert and its backup. An empty string becomes "0", which
		// selectConvertTo then replaces by 1 in the coefficient categories, so the list shows each
		// unit's ratio to the chosen one.
		if(buff.equals("")){
			buffer="0";
			bufferBK="0";
		}
		else{
			buffer=buff;
			bufferBK=buff;
		}
	}


//-----------------------------------------------------------------------
//	trim sig. figures for display (sensitive to Locale)
//-----------------------------------------------------------------------
	static String trimData(String buff){
		// Formats a numeric string for display with about ten significant digits. Integers up to
		// ten digits appear in grouped form, longer ones in scientific form, and decimals are
		// rounded so that integer and fraction digits come to about ten. Any exception returns the
		// input unchanged.
		int decimalPointPosition;
		String result;
		try{
			// Set again before formatting because each DecimalFormat takes its symbols from the
			// default locale when it is constructed.
			if(!Locale.getDefault().equals(Locale.JAPAN))Locale.setDefault(Locale.US);//Sensitive to Locale

			// MDF is scientific with one integer digit and one to nine fraction digits, so
			// 12345678901 gives "1.23456789E10". MMDFint groups integers, so 1234567 gives
			// "1,234,567". MMDF groups and keeps one to twelve fraction digits.
			final DecimalFormat MDF =  new DecimalFormat("0.0########E0");
			final DecimalFormat MMDFint =  new DecimalFormat("#,###,###,##0");
			final DecimalFormat MMDF =  new DecimalFormat("#,###,###,##0.0###########");

			// When Methods.checkInt accepts the string, it is parsed as a long. Up to ten digits,
			// plus one character for a minus sign, are grouped ("-1234567890" gives
			// "-1,234,567,890"); longer ones go to scientific form.
			if(Methods.checkInt(buff)){
				long l=Long.parseLong(buff);
				if(l>=0&&buff.length()<=10||l<0&&buff.length()<=11)result=MMDFint.format(l);
				else result=MDF.format(l);
			}
			else{
				// Non-integer path: the exact binary value of d is kept in bd for the rounding
				// steps below.
				double d=Double.parseDouble(buff);

				BigDecimal bd=new BigDecimal(d);
				// For |d| of at least 0.001 the value is rounded to 15 decimal places, which
				// removes binary noise: 0.30000000000000004 becomes 0.3. Smaller magnitudes are
				// left unrounded.
				if(Math.abs(d)>=0.001){
					d=bd.setScale(15,BigDecimal.ROUND_HALF_UP).doubleValue();
				}
				// Integral values become plain digits, so 5.0 reaches the branch without "." as
				// "5". Other values use Double.toString, which switches to E notation below 0.001
				// or from 10^7 up.
				if((long)d==d)buff=Long.toString((long)d);
				else buff=Double.toString(d);

				// E notation goes to scientific format. So does an integral value too large for a
				// long, because (long)d then saturates, differs from d, and Double.toString
				// produces an exponent.
				if(buff.contains("E"))result=MDF.format(d);
				else if(!buff.contains(".")){
					// Same ten-digit limit as for long input.
					if(d>=0&&buff.length()<=10||d<0&&buff.length()<=11)result=MMDFint.format(d);
					else result=MDF.format(d);
				}
				else{
					// Short decimals, up to 11 characters with the point or 12 with a minus sign,
					// fit MMDF as they are: 3.14159 gives "3.14159".
					if(d>=0&&buff.length()<=11||d<0&&buff.length()<=12)result=MMDF.format(d);
					else{
						// Longer decimals are rounded to ten digits in total. The point's index
						// equals the count of integer digits, so 10-index decimal places remain.
						// Example: 123.456789012345 has index 3, keeps 7 places, 123.4567890,
						// shown as "123.456789". Values in [0.001, 1) keep 10 places instead.
						decimalPointPosition=buff.indexOf(".");
						if(d>=0){
							if(decimalPointPosition<=10&&!(d<0.001)){
								if(d>=0.001&&d<1)result=MMDF.format(bd.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue());
								else result=MMDF.format(bd.setScale(10-decimalPointPosition, BigDecimal.ROUND_HALF_UP).doubleValue());
							}
							else result=MDF.format(d);
						}
						else{
							// For negative values the index also counts the minus sign, hence
							// 10-index+1 places. Example: -123.456789012345 has index 4, keeps 7
							// places, and shows as "-123.456789".
							if(decimalPointPosition<=11&&!(d>-0.001)){
								if(d<=-0.001&&d>-1)result=MMDF.format(bd.setScale(10, BigDecimal.ROUND_HALF_UP).doubleValue());
								else result=MMDF.format(bd.setScale(10-decimalPointPosition+1, BigDecimal.ROUND_HALF_UP).doubleValue());
							}
							else result=MDF.format(d);
						}
					}
				}
			}
		}
		catch(Exception e){
			// Parse or format failures return the text as it came in. For example, "Infinity" from
			// a zero coefficient is rejected by new BigDecimal and is returned unchanged.
			result=buff;
		}
		return result;
	}

//-----------------------------------------------------------------------
//	select pre-conversion data
//-----------------------------------------------------------------------
	private static void selectConvertFrom(int categoryNo){
		// Builds the source-unit list for the category and records convCategory for
		// selectConvertTo and the titles. A tap passes the unit index on; return restores buffer
		// and reopens the category menu.
		int i;
		convCategory=categoryNo;

		// This tag ends with a space, unlike the one built in selectConvertTo.
		if(Main.versionNew)tag="<font color =\"aqua\"> ";
		else tag="<font color =\"blue\"> ";
		try{
			switch(categoryNo){
			case 1:
				convFrom = new CharSequence[CONV_NUM1];
				for(i=0;i<CONV_NUM1;++i)convFrom[i]=Html.fromHtml(tag+conv1Unit[i]+"</font>"+conv1Label[i]);
				break;
			case 2:
				convFrom = new CharSequence[CONV_NUM2];
				for(i=0;i<CONV_NUM2;++i){
					// Categories 2 and 3 turn every "2" or "3" in a unit symbol into a small
					// superscript, so "m2" becomes "m<small><sup>2</sup></small>". The edit is
					// stored back into the array, so selectConvertTo shows the same markup, and
					// the contains("<sup>") check keeps later calls from wrapping it twice.
					if(!conv2Unit[i].contains("<sup>"))conv2Unit[i]=conv2Unit[i].replace("2", "<small><sup>2</sup></small>");
					convFrom[i]=Html.fromHtml(tag+conv2Unit[i]+"</font>"+conv2Label[i]);
				}
				break;
			case 3:
				convFrom = new CharSequence[CONV_NUM3];
				for(i=0;i<CONV_NUM3;++i){
					if(!conv3Unit[i].contains("<sup>"))conv3Unit[i]=conv3Unit[i].replace("3","<small><sup>3</sup></small>");
					convFrom[i]=Html.fromHtml(tag+conv3Unit[i]+"</font>"+conv3Label[i]);
				}
				break;
			case 4:
				convFrom = new CharSequence[CONV_NUM4];
				for(i=0;i<CONV_NUM4;++i) convFrom[i]=Html.fromHtml(tag+conv4Unit[i]+"</font>"+conv4Label[i]);
				break;
			case 5:
				convFrom = new CharSequence[CONV_NUM5];
				for(i=0;i<CONV_NUM5;++i)convFrom[i]=Html.fromHtml(tag+conv5Unit[i]+"</font>"+conv5Label[i]);
				break;
			case 6:
				convFrom = new CharSequence[CONV_NUM6];
				for(i=0;i<CONV_NUM6;++i)convFrom[i]=Html.fromHtml(tag+conv6Unit[i]+"</font>"+conv6Label[i]);
				break;
			case 7:
				convFrom = new CharSequence[CONV_NUM7];
				for(i=0;i<CONV_NUM7;++i)convFrom[i]=Html.fromHtml(tag+conv7Unit[i]+"</font>"+conv7Label[i]);
				break;
			case 8:
				convFrom = new CharSequence[CONV_NUM8];
				for(i=0;i<CONV_NUM8;++i)convFrom[i]=Html.fromHtml(tag+conv8Unit[i]+"</font>"+conv8Label[i]);
				break;
			case 9:
				convFrom = new CharSequence[CONV_NUM9];
				for(i=0;i<CONV_NUM9;++i)convFrom[i]=Html.fromHtml(tag+conv9Unit[i]+"</font>"+conv9Label[i]);
				break;
			case 10:
				convFrom = new CharSequence[CONV_NUM10];
				for(i=0;i<CONV_NUM10;++i)convFrom[i]=Html.fromHtml(tag+conv10Unit[i]+"</font>"+conv10Label[i]);
				break;
			case 11:
				// Menu category 11 uses the conv101 arrays, and category 12 uses the temperature
				// arrays conv11.
				convFrom = new CharSequence[CONV_NUM101];
				for(i=0;i<CONV_NUM101;++i)convFrom[i]=Html.fromHtml(tag+conv101Unit[i]+"</font>"+conv101Label[i]);
				break;
			case 12:// temperature
				convFrom = new CharSequence[CONV_NUM11];
				for(i=0;i<CONV_NUM11;++i)convFrom[i]=Html.fromHtml(tag+conv11Unit[i]+"</font>"+conv11Label[i]);
				break;
			case 13:// user 1
				// User categories list only the first convNum slots, those before the first empty
				// coefficient.
				convFrom = new CharSequence[convNum12];
				for(i=0;i<convNum12;++i)convFrom[i]=Html.fromHtml(tag+conv12Unit[i]+"</font>"+conv12Label[i]);
				break;
			case 14:// user 2
				convFrom = new CharSequence[convNum13];
				for(i=0;i<convNum13;++i)convFrom[i]=Html.fromHtml(tag+conv13Unit[i]+"</font>"+conv13Label[i]);
				break;
			case 15:// user 3
				convFrom = new CharSequence[convNum14];
				for(i=0;i<convNum14;++i)convFrom[i]=Html.fromHtml(tag+conv14Unit[i]+"</font>"+conv14Label[i]);
				break;
			}

			final	AlertDialog.Builder dialogBuilder=
							new AlertDialog.Builder(Main.context)
							.setIcon(0)
							.setTitle(Main.context.getString(R.string.dialog_title_conv_from)+"　("+convMenuSource[convCategory-1].replace("\t", "")+")")
							.setItems(convFrom,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int index){
									// The index is the source unit's position, which
									// selectConvertTo uses both as the coefficient to multiply by
									// and as the row to mark in red.
									selectConvertTo(index);
								}
							})
							.setNeutralButton(R.string.dialog_return,new DialogInterface.OnClickListener(){// back to the category menu
								@Override
								public void onClick(DialogInterface dialog, int which) {
									buffer=bufferBK;
									conversionMenu();
								}
							})
							.setNegativeButton(R.string.dialog_cancel,null);// when cancel
			AlertDialog dialogConvertFrom = dialogBuilder.create();
			dialogConvertFrom.show();
			dialogConvertFrom.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e){}
	}


//-----------------------------------------------------------------------
//	select post-conversion data
//-----------------------------------------------------------------------
	private static void selectConvertTo(int preIndex){
		// Computes the value in every unit of the category from the unit at preIndex, lists the
		// results with the source row in red, and on a tap writes the picked result back. If
		// buffer does not parse, including a null buffer before any setSource, the method returns
		// without a dialog.
		int i;
		double preConvValue;
		String[] conv;

		try{
			// Integer text goes through Long.parseLong first; any parse failure ends the method
			// silently.
			if(Methods.checkInt(buffer))preConvValue = (double)Long.parseLong(buffer);
			else preConvValue = Double.parseDouble(buffer);
		}
		catch(Exception e){
			return;
		}
		if(Main.versionNew)tag="<font color =\"aqua\">";
		else tag="<font color =\"blue\">";
		try{
			switch(convCategory){
			case 1:
				convTo = new CharSequence[CONV_NUM1];
				conv = new String[CONV_NUM1];
				convBuffer= new String[CONV_NUM1];
				// A zero input is replaced by 1, so the list shows each unit's ratio to the source
				// unit instead of a column of zeros.
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM1;++i){
					// The source coefficient times the value gives base units, which are then
					// divided by the target coefficient. Example: with 1000 for the source and 1
					// for a target, input 5 gives 5000 and input 0 gives 1000. Coefficients are
					// parsed on every use, so a non-numeric one throws and ends in the
					// invalid-coefficient toast.
					convBuffer[i]=Double.toString(Double.parseDouble(conv1[preIndex])*preConvValue/Double.parseDouble(conv1[i]));
					conv[i]=trimData(convBuffer[i]);
					// The source unit's own row is shown in red.
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv1Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv1Unit[i]+"</font>"+conv[i]);
				}
				break;
			// Cases 2 to 11 repeat the same steps with their own arrays and counts.
			case 2:
				convTo = new CharSequence[CONV_NUM2];
				conv = new String[CONV_NUM2];
				convBuffer= new String[CONV_NUM2];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM2;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv2[preIndex])*preConvValue/Double.parseDouble(conv2[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv2Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv2Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 3:
				convTo = new CharSequence[CONV_NUM3];
				conv = new String[CONV_NUM3];
				convBuffer= new String[CONV_NUM3];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM3;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv3[preIndex])*preConvValue/Double.parseDouble(conv3[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv3Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv3Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 4:
				convTo = new CharSequence[CONV_NUM4];
				conv = new String[CONV_NUM4];
				convBuffer= new String[CONV_NUM4];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM4;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv4[preIndex])*preConvValue/Double.parseDouble(conv4[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv4Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv4Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 5:
				convTo = new CharSequence[CONV_NUM5];
				conv = new String[CONV_NUM5];
				convBuffer= new String[CONV_NUM5];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM5;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv5[preIndex])*preConvValue/Double.parseDouble(conv5[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv5Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv5Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 6:
				convTo = new CharSequence[CONV_NUM6];
				conv = new String[CONV_NUM6];
				convBuffer= new String[CONV_NUM6];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM6;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv6[preIndex])*preConvValue/Double.parseDouble(conv6[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv6Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv6Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 7:
				convTo = new CharSequence[CONV_NUM7];
				conv = new String[CONV_NUM7];
				convBuffer= new String[CONV_NUM7];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM7;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv7[preIndex])*preConvValue/Double.parseDouble(conv7[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv7Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv7Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 8:
				convTo = new CharSequence[CONV_NUM8];
				conv = new String[CONV_NUM8];
				convBuffer= new String[CONV_NUM8];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM8;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv8[preIndex])*preConvValue/Double.parseDouble(conv8[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv8Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv8Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 9:
				convTo = new CharSequence[CONV_NUM9];
				conv = new String[CONV_NUM9];
				convBuffer= new String[CONV_NUM9];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM9;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv9[preIndex])*preConvValue/Double.parseDouble(conv9[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv9Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv9Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 10:
				convTo = new CharSequence[CONV_NUM10];
				conv = new String[CONV_NUM10];
				convBuffer= new String[CONV_NUM10];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM10;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv10[preIndex])*preConvValue/Double.parseDouble(conv10[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv10Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv10Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 11:
				convTo = new CharSequence[CONV_NUM101];
				conv = new String[CONV_NUM101];
				convBuffer= new String[CONV_NUM101];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<CONV_NUM101;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv101[preIndex])*preConvValue/Double.parseDouble(conv101[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv101Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv101Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 12:// temperature
				convTo = new CharSequence[CONV_NUM11];
				conv = new String[CONV_NUM11];
				convBuffer= new String[CONV_NUM11];
				// preIndex picks the source scale in the order Celsius, Fahrenheit, Kelvin,
				// Rankine, matching the case comments and offsets. Zero is not replaced here,
				// since it is a real temperature. Example: 100 °C gives 212 °F, 373.15 K and
				// 671.67 R.
				switch(preIndex){
				case 0://℃
						convBuffer[0]=Double.toString(preConvValue);
						convBuffer[1]=Double.toString(preConvValue*9/5+32);
						convBuffer[2]=Double.toString(preConvValue+273.15);
						// Celsius to Rankine goes through Fahrenheit, c*9/5+32, then adds 459.67.
						convBuffer[3]=Double.toString(preConvValue*9/5+459.67+32);
						break;
				case 1://°F
						convBuffer[0]=Double.toString((preConvValue-32)*5/9);
						convBuffer[1]=Double.toString(preConvValue);
						convBuffer[2]=Double.toString((preConvValue-32)*5/9+273.15);
						convBuffer[3]=Double.toString(preConvValue+459.67);
						break;
				case 2://K
						convBuffer[0]=Double.toString((preConvValue-273.15));
						convBuffer[1]=Double.toString((preConvValue-273.15)*9/5+32);
						convBuffer[2]=Double.toString(preConvValue);
						// Kelvin to Rankine only scales by 9/5, so 373.15 K gives 671.67 R.
						convBuffer[3]=Double.toString(preConvValue*9/5);
						break;
				case 3://R
						// Rankine to Celsius subtracts 491.67 before scaling by 5/9, so 671.67 R
						// gives 100 °C.
						convBuffer[0]=Double.toString((preConvValue-459.67-32)*5/9);
						convBuffer[1]=Double.toString((preConvValue-459.67));
						convBuffer[2]=Double.toString((preConvValue*5/9));
						convBuffer[3]=Double.toString((preConvValue));
						break;
				}
				for(i=0;i<CONV_NUM11;++i){
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv11Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv11Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 13:// user 1
				// User categories use convNum as the list length; a preIndex from the source list
				// is below it.
				convTo = new CharSequence[convNum12];
				conv = new String[convNum12];
				convBuffer= new String[convNum12];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<convNum12;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv12[preIndex])*preConvValue/Double.parseDouble(conv12[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv12Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv12Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 14:// user 2
				convTo = new CharSequence[convNum13];
				conv = new String[convNum13];
				convBuffer= new String[convNum13];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<convNum13;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv13[preIndex])*preConvValue/Double.parseDouble(conv13[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv13Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv13Unit[i]+"</font>"+conv[i]);
				}
				break;
			case 15:// user 3
				convTo = new CharSequence[convNum14];
				conv = new String[convNum14];
				convBuffer= new String[convNum14];
				if(preConvValue== 0)preConvValue= 1;
				for(i=0;i<convNum14;++i){
					convBuffer[i]=Double.toString(Double.parseDouble(conv14[preIndex])*preConvValue/Double.parseDouble(conv14[i]));
					conv[i]=trimData(convBuffer[i]);
					if(i==preIndex)convTo[i]=Html.fromHtml(tag+conv14Unit[i]+"</font><font color =\"red\">"+conv[i]+"</font>");
					else convTo[i]=Html.fromHtml(tag+conv14Unit[i]+"</font>"+conv[i]);
				}
				break;
			}
		}
		catch(Exception e){
			// Any failure while building the rows, mostly a coefficient that Double.parseDouble
			// rejects, shows this toast and opens no dialog.
			toast=ToastL.makeText(Main.context,R.string.toast_invalid_coeff,Toast.LENGTH_LONG,18.0F);
			toast.setGravity(Gravity.TOP,0,Main.tpos);
			toast.show();
			return;
		}

		final AlertDialog.Builder dialogBuilder=
						new AlertDialog.Builder(Main.context)
						.setIcon(0)
						.setTitle(Main.context.getString(R.string.dialog_title_conv_to)+"　("+convMenuSource[convCategory-1].replace("\t", "")+")")
						.setItems(convTo,new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int index){
								// Writes the picked result to the calculator display when
								// Main.editTable is false, or to the current table cell otherwise.
								// Any exception here is swallowed.
								try{
									if(!Main.editTable){
										// With Main.VALID_answer set, the display is replaced by
										// the result: the parser is cleared, token 0 gets the
										// full-precision text, and the display shows the trimmed
										// text without grouping commas. The flag is then cleared.
										if(Main.VALID_answer){
											String converted=trimData(convBuffer[index]).replace(",","");
											Main.parser.clear();
											Main.parser.clearPtoken();
											Parser.ptoken[0]=convBuffer[index];
											textMain.clear();
											textMain.add(converted);
											Main.VALID_answer=false;
										}
										else{
											// Otherwise the display has to contain
											// Main.sourceItem. The expression plus "=" is
											// reparsed, the token at Parser.tn-2 gets the
											// full-precision result, and the last occurrence of
											// sourceItem in the text is swapped for the trimmed
											// result. Without sourceItem nothing changes.
											String converted=trimData(convBuffer[index]).replace(",","");
											String buff=Methods.restoreChar(textMain.getText().toString());
											if (buff.lastIndexOf(Main.sourceItem) != -1) {
												Main.parser.clear();
												Main.parser.parse(buff + "=");
												Parser.ptoken[Parser.tn - 2] = convBuffer[index];
												textMain.clear();

												buff = buff.substring(0, buff.lastIndexOf(Main.sourceItem)) +
													    buff.substring(buff.lastIndexOf(Main.sourceItem)).replace(Main.sourceItem, converted);
												// A resulting text ending in "." loses that final
												// point, so "12." becomes "12".
												if (buff.endsWith("."))
													buff = buff.substring(0, buff.length() - 1);
												textMain.add(buff);
											}
										}
									}
									else{
										// Table mode uses the raw Double.toString text rather than
										// trimData. It fills the visible cell at curRow/curCol
										// (1-based) and the value buffers at buffRow/buffCol in
										// text, double, fraction and complex forms.
										String converted=convBuffer[index].replace(",","");
										double d=Double.parseDouble(converted);
										Main.cell[Main.curRow-1][Main.curCol-1].setText(Main.formatData2(converted));
										// Moves the cursor to the end of the new text and makes it
										// visible.
										Main.cell[Main.curRow-1][Main.curCol-1].setSelection(Main.cell[Main.curRow-1][Main.curCol-1].getText().toString().length());
										Main.cell[Main.curRow-1][Main.curCol-1].setCursorVisible(true);

										Main.onEditCell[Main.curRow-1][Main.curCol-1]=true;
										Main.cellBuff1[Main.buffRow-1][Main.buffCol-1]=Main.formatData2(converted);
										Main.cellBuff2[Main.buffRow-1][Main.buffCol-1]=d;
										Main.cellBuff3[Main.buffRow-1][Main.buffCol-1].assign(new Frac(d));
										Main.cellBuff4[Main.buffRow-1][Main.buffCol-1].assign(new Cmplx(d,0));
										Main.cellBuff5[Main.buffRow-1][Main.buffCol-1]=202;
									}
								}
								catch(Exception e){}
							}
						})
						.setNeutralButton(R.string.dialog_return,new DialogInterface.OnClickListener(){// back to the unit list
							@Override
							public void onClick(DialogInterface dialog, int which) {
								buffer=bufferBK;
								selectConvertFrom(convCategory);
							}
						})
						.setNegativeButton(R.string.dialog_cancel,null);
		AlertDialog dialogConvertTo = dialogBuilder.create();
		dialogConvertTo.show();
		dialogConvertTo.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	}

// -----------------------------------------------------------------------
//-----------------------------------------------------------------------
//-----------------------------------------------------------------------
//user defined conversion
//-----------------------------------------------------------------------
//-----------------------------------------------------------------------
	static void userConversionMenu() {
		// Entry point of the editing path. The first call does the same loading as conversionMenu
		// and shares initialStart with it; then the three user categories are listed.
		if (initialStart) {
			if (!Locale.getDefault().equals(Locale.JAPAN)) Locale.setDefault(Locale.US);

			Context context=Main.context;
			textMain=Main.textMain;
			convMenuSource = context.getResources().getStringArray(R.array.entries_conv_category);
		
			conv1Unit= context.getResources().getStringArray(R.array.unit_conv1);
			conv1Label= context.getResources().getStringArray(R.array.label_conv1);
			conv1= context.getResources().getStringArray(R.array.coeff_conv1);
		
			conv2Unit= context.getResources().getStringArray(R.array.unit_conv2);
			conv2Label= context.getResources().getStringArray(R.array.label_conv2);
			conv2= context.getResources().getStringArray(R.array.coeff_conv2);
		
			conv3Unit= context.getResources().getStringArray(R.array.unit_conv3);
			conv3Label= context.getResources().getStringArray(R.array.label_conv3);
			conv3= context.getResources().getStringArray(R.array.coeff_conv3);
		
			conv4Unit= context.getResources().getStringArray(R.array.unit_conv4);
			conv4Label= context.getResources().getStringArray(R.array.label_conv4);
			conv4= context.getResources().getStringArray(R.array.coeff_conv4);
		
			conv5Unit= context.getResources().getStringArray(R.array.unit_conv5);
			conv5Label= context.getResources().getStringArray(R.array.label_conv5);
			conv5= context.getResources().getStringArray(R.array.coeff_conv5);
		
			conv6Unit= context.getResources().getStringArray(R.array.unit_conv6);
			conv6Label= context.getResources().getStringArray(R.array.label_conv6);
			conv6= context.getResources().getStringArray(R.array.coeff_conv6);
		
			conv7Unit= context.getResources().getStringArray(R.array.unit_conv7);
			conv7Label= context.getResources().getStringArray(R.array.label_conv7);
			conv7= context.getResources().getStringArray(R.array.coeff_conv7);

			conv8Unit= context.getResources().getStringArray(R.array.unit_conv8);
			conv8Label= context.getResources().getStringArray(R.array.label_conv8);
			conv8= context.getResources().getStringArray(R.array.coeff_conv8);

			conv9Unit= context.getResources().getStringArray(R.array.unit_conv9);
			conv9Label= context.getResources().getStringArray(R.array.label_conv9);
			conv9= context.getResources().getStringArray(R.array.coeff_conv9);

			conv10Unit= context.getResources().getStringArray(R.array.unit_conv10);
			conv10Label= context.getResources().getStringArray(R.array.label_conv10);
			conv10= context.getResources().getStringArray(R.array.coeff_conv10);

			conv101Unit= context.getResources().getStringArray(R.array.unit_conv101);
			conv101Label= context.getResources().getStringArray(R.array.label_conv101);
			conv101= context.getResources().getStringArray(R.array.coeff_conv101);

			conv11Unit= context.getResources().getStringArray(R.array.unit_conv11);
			conv11Label= context.getResources().getStringArray(R.array.label_conv11);

			conv12Unit= context.getResources().getStringArray(R.array.unit_conv12);
			conv12Label= context.getResources().getStringArray(R.array.label_conv12);
			conv12=context.getResources().getStringArray(R.array.coeff_conv12);

			conv13Unit= context.getResources().getStringArray(R.array.unit_conv13);
			conv13Label= context.getResources().getStringArray(R.array.label_conv13);
			conv13=context.getResources().getStringArray(R.array.coeff_conv13);

			conv14Unit= context.getResources().getStringArray(R.array.unit_conv14);
			conv14Label= context.getResources().getStringArray(R.array.label_conv14);
			conv14=context.getResources().getStringArray(R.array.coeff_conv14);

//--------save conversion data-----------------------
			context.getResources();
			SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			
			boolean	convInit=pref.getBoolean("CONV_INIT",false);
			
			// Same seeding and reload steps as in conversionMenu.
			if(convInit==false){
				int line;
				try{
					for(line=0;line<CONV_NUM12;++line){ 
						String lineStr=Integer.toString(line);
												//initial status
						if(!conv12[line].equals("")){
							editor.putString("CONV12UNIT"+lineStr,conv12Unit[line]);
							editor.putString("CONV12LABEL"+lineStr,conv12Label[line]);
							editor.putString("CONV12"+lineStr,conv12[line]);
							editor.apply();	
						}
												//saved data exists
						else{						
							conv12Unit[line]=pref.getString("CONV12UNIT"+lineStr,"");
							conv12Label[line]=pref.getString("CONV12LABEL"+lineStr,"");
							conv12[line]=pref.getString("CONV12"+lineStr,"");

							if(conv12[line].equals("")){
								convNum12=line;
								break;
							}
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM12;++line) {   
						String lineStr=Integer.toString(line);
						editor.putString("CONV12UNIT"+lineStr,"");
						editor.putString("CONV12LABEL"+lineStr,"");
						editor.putString("CONV12"+lineStr,"");
					}
					editor.commit();
				}
			}
			else{
				int line;
				try{
					for(line=0;line<CONV_NUM12;++line) {   
						conv12Unit[line]="";
						conv12Label[line]="";
						conv12[line]="";
					}

					convNum12=CONV_NUM12;
					for(line=0;line<CONV_NUM12;++line){ 
						String lineStr=Integer.toString(line);
						conv12Unit[line]=pref.getString("CONV12UNIT"+lineStr,"");
						conv12Label[line]=pref.getString("CONV12LABEL"+lineStr,"");
						conv12[line]=pref.getString("CONV12"+lineStr,"");
						if(conv12[line].equals("")){
							convNum12=line;
							break;
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM12;++line){
						String lineStr=Integer.toString(line);
						editor.putString("CONV12UNIT"+lineStr,"");
						editor.putString("CONV12LABEL"+lineStr,"");
						editor.putString("CONV12"+lineStr,"");
					}
					editor.commit();
				}
			}
			
			if(!convInit){
				int line;
				try{
					for(line=0;line<CONV_NUM13;++line){ 
						String lineStr=Integer.toString(line);
						
						if(!conv13[line].equals("")){
							editor.putString("CONV13UNIT"+lineStr,conv13Unit[line]);
							editor.putString("CONV13LABEL"+lineStr,conv13Label[line]);
							editor.putString("CONV13"+lineStr,conv13[line]);
							editor.commit();	
						}
						else{		
							conv13Unit[line]=pref.getString("CONV13UNIT"+lineStr,"");
							conv13Label[line]=pref.getString("CONV13LABEL"+lineStr,"");
							conv13[line]=pref.getString("CONV13"+lineStr,"");

							if(conv13[line].equals("")){
								convNum13=line;
								break;
							}
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM13;++line) {   
						String lineStr=Integer.toString(line);
						editor.putString("CONV13UNIT"+lineStr,"");
						editor.putString("CONV13LABEL"+lineStr,"");
						editor.putString("CONV13"+lineStr,"");
					}
					editor.commit();
				}
			}
			else{
				int line;
				try{
					for(line=0;line<CONV_NUM13;++line) {   
						conv13Unit[line]="";
						conv13Label[line]="";
						conv13[line]="";
					}
					
					convNum13=CONV_NUM13;
					for(line=0;line<CONV_NUM13;++line){ 
						String lineStr=Integer.toString(line);
						conv13Unit[line]=pref.getString("CONV13UNIT"+lineStr,"");
						conv13Label[line]=pref.getString("CONV13LABEL"+lineStr,"");
						conv13[line]=pref.getString("CONV13"+lineStr,"");
						if(conv13[line].equals("")){
							convNum13=line;
							break;
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM13;++line){
						String lineStr=Integer.toString(line);
						editor.putString("CONV13UNIT"+lineStr,"");
						editor.putString("CONV13LABEL"+lineStr,"");
						editor.putString("CONV13"+lineStr,"");
					}
					editor.commit();
				}
			}
			
			if(!convInit){
				int line;
				try{
					for(line=0;line<CONV_NUM14;++line){ 
						String lineStr=Integer.toString(line);
						
						if(!conv14[line].equals("")){
							editor.putString("CONV14UNIT"+lineStr,conv14Unit[line]);
							editor.putString("CONV14LABEL"+lineStr,conv14Label[line]);
							editor.putString("CONV14"+lineStr,conv14[line]);
							editor.commit();	
						}
						else{		
							conv14Unit[line]=pref.getString("CONV14UNIT"+lineStr,"");
							conv14Label[line]=pref.getString("CONV14LABEL"+lineStr,"");
							conv14[line]=pref.getString("CONV14"+lineStr,"");

							if(conv14[line].equals("")){
								convNum14=line;
								break;
							}
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM14;++line){ 
						String lineStr=Integer.toString(line);
						editor.putString("CONV14UNIT"+lineStr,"");
						editor.putString("CONV14LABEL"+lineStr,"");
						editor.putString("CONV14"+lineStr,"");
					}
					editor.commit();
				}
			}
			else{
				int line;
				try{
					for(line=0;line<CONV_NUM14;++line) {   
						conv14Unit[line]="";
						conv14Label[line]="";
						conv14[line]="";
					}
					
					convNum14=CONV_NUM14;
					for(line=0;line<CONV_NUM14;++line) {   
						String lineStr=Integer.toString(line);
						conv14Unit[line]=pref.getString("CONV14UNIT"+lineStr,"");
						conv14Label[line]=pref.getString("CONV14LABEL"+lineStr,"");
						conv14[line]=pref.getString("CONV14"+lineStr,"");
						if(conv14[line].equals("")){
							convNum14=line;
							break;
						}
					}
				}
				catch(Exception e){
					toast=ToastL.makeText(context,R.string.toast_user_conv_error,Toast.LENGTH_LONG,18.0F);
					toast.setGravity(Gravity.TOP,0,Main.tpos);
					toast.show();

					for(line=0;line<CONV_NUM14;++line) {    
						String lineStr=Integer.toString(line);
						editor.putString("CONV14UNIT"+lineStr,"");
						editor.putString("CONV14LABEL"+lineStr,"");
						editor.putString("CONV14"+lineStr,"");
					}
					editor.commit();
				}
			}
			
			if(convInit==false){
				editor.putBoolean("CONV_INIT",true);
				editor.commit();
			}
			initialStart=false;
		}
		
//----------------------------------------
	
		try{
			// Entries 12 to 14 of convMenuSource are the user category names. List positions 0 to
			// 2 map to currentCategory 13 to 15, the same numbers selectConvertFrom uses for these
			// categories.
			final CharSequence[] item=new CharSequence[]{Html.fromHtml(convMenuSource[12]),Html.fromHtml(convMenuSource[13]),Html.fromHtml(convMenuSource[14])};
			final AlertDialog.Builder dialogBuilder=
							new AlertDialog.Builder(Main.context)
							.setIcon(R.drawable.ic_launcher)
							.setTitle(R.string.dialog_title_conv_manage)
							.setItems(item,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int category){
									currentCategory=category+13;
									specifyConversion();
								}
							})
							.setNegativeButton(R.string.dialog_cancel,null);// when cancel
			dialogEditConvMenu = dialogBuilder.create();
			dialogEditConvMenu.show();
			dialogEditConvMenu.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e){}
	}

	private static void specifyConversion(){
		// Lists all ten slots of the current user category, empty ones included, so an empty slot
		// can be picked and filled. A tap opens alterConversion for that slot, and return reshows
		// the user category menu.
		int i;
		try{
			CharSequence[] item = new CharSequence[10];
			if(Main.versionNew)tag="<font color =\"aqua\">";
			else tag="<font color =\"blue\">";
			switch(currentCategory){
			case 13:
				for(i=0;i<10;++i)item[i]=Html.fromHtml(tag+conv12Unit[i]+"</font>"+conv12Label[i]);
				break;
			case 14:
				for(i=0;i<10;++i)item[i]=Html.fromHtml(tag+conv13Unit[i]+"</font>"+conv13Label[i]);
				break;
			case 15:
				for(i=0;i<10;++i)item[i]=Html.fromHtml(tag+conv14Unit[i]+"</font>"+conv14Label[i]);
				break;
			}

			final AlertDialog.Builder dialogBuilder=
							new AlertDialog.Builder(Main.context)
							.setIcon(0)
							.setTitle(Main.context.getString(R.string.dialog_title_conv_specify)+"\n\t("+convMenuSource[currentCategory-1].replace("\t", "")+")")
							.setItems(item,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int index){
									// The tapped row index is the slot index, because every slot
									// is listed here, not only the filled ones.
									alterConversion(index);
								}
							})
							.setNeutralButton(R.string.dialog_return,new DialogInterface.OnClickListener(){// back to the user category menu
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialogEditConvMenu.show();
								}
							})
							.setNegativeButton(R.string.dialog_cancel,null);// when cancel
			dialogConvList = dialogBuilder.create();
			dialogConvList.show();
			dialogConvList.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		catch(Exception e){}	
	}


//-----------------------------------------------------------------------
//	edit user defined conv factor
//-----------------------------------------------------------------------
	private static void alterConversion(int index){
		// Fills the edit dialog with the slot's symbol, label and coefficient. Save stores the
		// fields and persists the category; clear blanks the slot in memory and reopens the
		// dialog; cancel reloads the category from preferences.
		currentConv=index;

		try{
			LayoutInflater inflater = (LayoutInflater)Main.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new bare View has no child with that id, so the root passed here is null and the
			// layout is inflated without a parent.
			View layout = inflater.inflate(R.layout.edit_user_conv, (ViewGroup)new View(Main.context).findViewById(R.id.layout_root));

			TextView text1 = (TextView)layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.user_conv_symbol);

			editText1 = (EditText)layout.findViewById(R.id.Edit_Text1);
			editText1.setTextSize(Main.stdSize);
			// All three fields take plain text, the coefficient included; it is parsed as a number
			// only when a conversion list is built.
			editText1.setInputType(InputType.TYPE_CLASS_TEXT);

			TextView text2 = (TextView)layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.user_conv_label);

			editText2 = (EditText)layout.findViewById(R.id.Edit_Text2);
			editText2.setTextSize(Main.stdSize);
			editText2.setInputType(InputType.TYPE_CLASS_TEXT);

			TextView text3 = (TextView)layout.findViewById(R.id.Text3);
			text3.setTextSize(Main.stdSize);
			text3.setText(R.string.user_conv_coeff);

			editText3 = (EditText)layout.findViewById(R.id.Edit_Text3);
			editText3.setTextSize(Main.stdSize);
			editText3.setInputType(InputType.TYPE_CLASS_TEXT);

			TextView text4 = (TextView)layout.findViewById(R.id.Text4);
			text4.setTextSize(Main.stdSize);
			text4.setText(R.string.user_conv_note);

			if(currentCategory==13){
				String tempStr;
				// Recovers the bare symbol from the stored form "\tsymbol\t:\t" that getConv
				// writes. Example: for "\tkm\t:\t", substring(1) is "km\t:\t", its first tab is at
				// 2, so characters 1 to 2 give "km". Without a leading tab, the text up to the
				// first tab is used; without any tab, the field starts empty.
				if(conv12Unit[currentConv].contains("\t")){
					if(conv12Unit[currentConv].indexOf("\t")==0){
						tempStr=conv12Unit[currentConv].substring(1,conv12Unit[currentConv].substring(1).indexOf("\t")+1);
					}
					else{
					    tempStr=conv12Unit[currentConv].substring(0, conv12Unit[currentConv].indexOf("\t"));
					}
				}
				else tempStr="";
				editText1.setText(tempStr);
				editText2.setText(conv12Label[currentConv]);
				editText3.setText(conv12[currentConv]);
			}
			else if(currentCategory==14){
				String tempStr;
				if(conv13Unit[currentConv].contains("\t")){
					if(conv13Unit[currentConv].indexOf("\t")==0){
						tempStr=conv13Unit[currentConv].substring(1,conv13Unit[currentConv].substring(1).indexOf("\t")+1);
					}
					else{
					    tempStr=conv13Unit[currentConv].substring(0, conv13Unit[currentConv].indexOf("\t"));
					}
				}
				else tempStr="";
				editText1.setText(tempStr);
				editText2.setText(conv13Label[currentConv]);
				editText3.setText(conv13[currentConv]);
			}
			else if(currentCategory==15){
				String tempStr;
				if(conv14Unit[currentConv].contains("\t")){
					if(conv14Unit[currentConv].indexOf("\t")==0){
						tempStr=conv14Unit[currentConv].substring(1,conv14Unit[currentConv].substring(1).indexOf("\t")+1);
					}
					else{
					    tempStr=conv14Unit[currentConv].substring(0, conv14Unit[currentConv].indexOf("\t"));
					}
				}
				else tempStr="";
				editText1.setText(tempStr);
				editText2.setText(conv14Label[currentConv]);
				editText3.setText(conv14[currentConv]);
			}
//-----------------------------------------
			AlertDialog.Builder dialogBuilder=	
							new AlertDialog.Builder(Main.context)
							.setIcon(0)
							.setTitle(R.string.dialog_title_conv_alter)
							.setView(layout)
							.setPositiveButton(R.string.dialog_save,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Hides the keyboard using the save button's window token;
									// dialogConvContent is assigned below, before any button can
									// be pressed.
									inputMethodManager = (InputMethodManager)Main.context.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputMethodManager.hideSoftInputFromWindow(dialogConvContent.getButton(DialogInterface.BUTTON_POSITIVE).getWindowToken(),0);
									// getConv copies the fields into the arrays that saveConv then
									// compacts and writes. After the toast the slot list is
									// rebuilt from the saved state.
									getConv();
									saveConv();
									toast=ToastL.makeText(Main.context,R.string.toast_preserve_data,Toast.LENGTH_LONG,18.0F);
									toast.setGravity(Gravity.TOP,0,Main.tpos);
									toast.show();

									specifyConversion();
								}
							})
							.setNeutralButton(R.string.dialog_clear,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Clear changes only the arrays. Preferences keep the old
									// entry until the next save, and cancel would restore it by
									// reloading.
									if(currentCategory==13){
										conv12Unit[currentConv]="";
										conv12Label[currentConv]="";
										conv12[currentConv]="";									
									}
									else if(currentCategory==14){
										conv13Unit[currentConv]="";
										conv13Label[currentConv]="";
										conv13[currentConv]="";									
									}
									else if(currentCategory==15){
										conv14Unit[currentConv]="";
										conv14Label[currentConv]="";
										conv14[currentConv]="";									
									}
									// Reopening the dialog shows the now-empty fields for the same
									// slot.
									alterConversion(currentConv);
								}
							})
							.setNegativeButton(R.string.dialog_cancel,new DialogInterface.OnClickListener(){
								@Override
								public void onClick(DialogInterface dialog, int which) {
									inputMethodManager = (InputMethodManager)Main.context.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputMethodManager.hideSoftInputFromWindow(dialogConvContent.getButton(DialogInterface.BUTTON_POSITIVE).getWindowToken(),0);
									// Cancel discards unsaved edits by reloading the category from
									// preferences up to the first empty coefficient and recounting
									// convNum.
									SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(Main.context);
									if(currentCategory==13){
										for(int line=0;line<CONV_NUM12;++line){ 
											String lineStr=Integer.toString(line);
											conv12Unit[line]=pref.getString("CONV12UNIT"+lineStr,"");
											conv12Label[line]=pref.getString("CONV12LABEL"+lineStr,"");
											conv12[line]=pref.getString("CONV12"+lineStr,"");
											if(conv12[line].equals("")){
												convNum12=line;
												break;
											}
										}
									}
									else if(currentCategory==14){
										for(int line=0;line<CONV_NUM13;++line){ 
											String lineStr=Integer.toString(line);
											conv13Unit[line]=pref.getString("CONV13UNIT"+lineStr,"");
											conv13Label[line]=pref.getString("CONV13LABEL"+lineStr,"");
											conv13[line]=pref.getString("CONV13"+lineStr,"");
											if(conv13[line].equals("")){
												convNum13=line;
												break;
											}
										}
									}
									else if(currentCategory==15){
										for(int line=0;line<CONV_NUM14;++line){ 
											String lineStr=Integer.toString(line);
											conv14Unit[line]=pref.getString("CONV14UNIT"+lineStr,"");
											conv14Label[line]=pref.getString("CONV14LABEL"+lineStr,"");
											conv14[line]=pref.getString("CONV14"+lineStr,"");
											if(conv14[line].equals("")){
												convNum14=line;
												break;
											}
										}
									}
									// Reshows the slot list dialog made earlier by
									// specifyConversion rather than building a new one.
									dialogConvList.show();									
								}
							});
			dialogConvContent = dialogBuilder.create();
			dialogConvContent.show();
			dialogConvContent.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			dialogConvContent.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE); //soft keyboard rises up w/ dialog
		}
		catch(Exception e){}
	}

//-----------------------------------------------------------------------
	private static void getConv(){
		// Copies the edit fields into the current slot. A symbol that is empty or only spaces
		// clears the unit; otherwise it is stored with its spaces as "\t"+symbol+"\t:\t", so "km"
		// becomes "\tkm\t:\t". Label and coefficient are stored as typed.
		try{
			String tempStr=editText1.getText().toString().replace(" ","");
			if(currentCategory==13) {
				if(tempStr.equals(""))conv12Unit[currentConv]="";
				else conv12Unit[currentConv]="\t"+editText1.getText().toString()+"\t:\t";
				conv12Label[currentConv]=editText2.getText().toString();
				conv12[currentConv]=editText3.getText().toString();
			}
			else if(currentCategory==14) {
				if(tempStr.equals(""))conv13Unit[currentConv]="";
				else conv13Unit[currentConv]="\t"+editText1.getText().toString()+"\t:\t";
				conv13Label[currentConv]=editText2.getText().toString();
				conv13[currentConv]=editText3.getText().toString();
			}
			else if(currentCategory==15) {
				if(tempStr.equals(""))conv14Unit[currentConv]="";
				else conv14Unit[currentConv]="\t"+editText1.getText().toString()+"\t:\t";
				conv14Label[currentConv]=editText2.getText().toString();
				conv14[currentConv]=editText3.getText().toString();
			}
		}
		catch(Exception e){}
	}


//-----------------------------------------------------------------------
	private static void saveConv(){
		// Compacts the current user category and writes it to preferences, updating the count that
		// selectConvertFrom and selectConvertTo use as the list length.
		int line;
		SharedPreferences pref =PreferenceManager.getDefaultSharedPreferences(Main.context);
		SharedPreferences.Editor editor = pref.edit();

		switch(currentCategory){
		case 13:
			// The filled slots are moved up over the empty ones, then written in order up to and
			// including the first empty coefficient. That slot's index becomes the new count, and
			// later slots are left as they are in preferences.
			convNum12=0;
			for(line=0;line<CONV_NUM12;++line){	// move the filled slots up over the empty ones
				String unit=conv12Unit[line],label=conv12Label[line],coefficient=conv12[line];
				conv12Unit[line]=conv12Label[line]=conv12[line]="";
				// convNum12 never exceeds line here, so each write lands on a slot that was
				// already read and blanked. Example: coefficients "1","","2" become "1","2","" and
				// the count ends at 2.
				if(!coefficient.equals("")){
					conv12Unit[convNum12]=unit;conv12Label[convNum12]=label;conv12[convNum12++]=coefficient;
				}
			}
			// Reset to the full size so that ten filled slots, which end the loop without the
			// break, keep a count of ten. Otherwise the count becomes the index of the first empty
			// slot, which is written too so the reload loops stop there.
			convNum12=CONV_NUM12;
			for(line=0;line<CONV_NUM12;++line){
				try{
					String lineStr=Integer.toString(line);
					editor.putString("CONV12UNIT"+lineStr,conv12Unit[line]);
					editor.putString("CONV12LABEL"+lineStr,conv12Label[line]);
					editor.putString("CONV12"+lineStr,conv12[line]);
					if(conv12[line].equals("")){
						convNum12=line;
						break;
					}
				}
				catch(Exception e){
					break;
				}
			}
			break;
		case 14:
			// Same compaction and write for the second user category; the third follows below.
			convNum13=0;
			for(line=0;line<CONV_NUM13;++line){	// move the filled slots up over the empty ones
				String unit=conv13Unit[line],label=conv13Label[line],coefficient=conv13[line];
				conv13Unit[line]=conv13Label[line]=conv13[line]="";
				if(!coefficient.equals("")){
					conv13Unit[convNum13]=unit;conv13Label[convNum13]=label;conv13[convNum13++]=coefficient;
				}
			}
			convNum13=CONV_NUM13;
			for(line=0;line<CONV_NUM13;++line){
				try{
					String lineStr=Integer.toString(line);
					editor.putString("CONV13UNIT"+lineStr,conv13Unit[line]);
					editor.putString("CONV13LABEL"+lineStr,conv13Label[line]);
					editor.putString("CONV13"+lineStr,conv13[line]);
					if(conv13[line].equals("")){
						convNum13=line;
						break;
					}
				}
				catch(Exception e){
					break;
				}
			}
			break;
		case 15:
			convNum14=0;
			for(line=0;line<CONV_NUM14;++line){	// move the filled slots up over the empty ones
				String unit=conv14Unit[line],label=conv14Label[line],coefficient=conv14[line];
				conv14Unit[line]=conv14Label[line]=conv14[line]="";
				if(!coefficient.equals("")){
					conv14Unit[convNum14]=unit;conv14Label[convNum14]=label;conv14[convNum14++]=coefficient;
				}
			}
			convNum14=CONV_NUM14;
			for(line=0;line<CONV_NUM14;++line){
				try{
					String lineStr=Integer.toString(line);
					editor.putString("CONV14UNIT"+lineStr,conv14Unit[line]);
					editor.putString("CONV14LABEL"+lineStr,conv14Label[line]);
					editor.putString("CONV14"+lineStr,conv14[line]);
					if(conv14[line].equals("")){
						convNum14=line;
						break;
					}
				}
				catch(Exception e){
					break;
				}
			}
			break;
		}
		// One apply() covers all keys: the in-memory preferences change at once, and the disk
		// write happens in the background.
		editor.apply();
	}
}
