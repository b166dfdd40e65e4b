/*
 * Closes the dialog that delivered the click, whichever button was pressed, and holds the Main
 * instance it was given.
 */
package com.gmail.kobe.itstudio.pascal;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final Main main;
	
	DismissDialogListener(Main main) { //コンストラクタ
		this.main = main; // main class.this
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
