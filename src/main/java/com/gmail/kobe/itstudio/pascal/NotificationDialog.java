/*
 * Shows a non-cancelable notice dialog with a message and a "don't notify" checkbox, and saves the
 * user's choice. onCreateDialog fills the checkbox from Main.notification and sets Main.notified
 * as soon as the dialog is built. The OK listener reads the same checkBox field and stores the
 * opposite value under "NOTIFICATION" in the default shared preferences.
 */
package com.gmail.kobe.itstudio.pascal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Locale;

/**
 * ある変化を通知するためのクラスです。
 *     このクラスでは、通知をしないようにするかのチェックボックスが選択できるようになっています。
 */
public class NotificationDialog extends DialogFragment
{
	/** チェックボックスは、このインスタンス変数として宣言することにより、他のメソッドよりアクセスを可能にしています */
	private CheckBox checkBox;

	/**
	 * Changes the process-wide default locale to US on every construction unless it is already
	 * JAPAN, which affects later locale-dependent formatting anywhere in the app.
	 */
	public NotificationDialog()
	{
		/* 端末のデフォルトのロケールが JAPAN ではない場合 */
		if (!Locale.getDefault().equals(Locale.JAPAN))
		{
			/* ロケールを US (アメリカ) にセットします */
			Locale.setDefault(Locale.US);
		}
	}

	/*
	* @see android.app.DialogFragment#onCreateDialog(android.os.Bundle)
	*/
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		LayoutInflater inflater = this.getActivity().getLayoutInflater();
		View layout = inflater.inflate(R.layout.notification, (ViewGroup) (new View(this.getActivity())).findViewById(R.id.layout_root));

		TextView text1 = (TextView) layout.findViewById(R.id.Text1);
			text1.setTextSize(Main.stdSize);
			text1.setText(R.string.dialog_notification_text);

		TextView text2 = (TextView) layout.findViewById(R.id.Text2);
			text2.setTextSize(Main.stdSize);
			text2.setText(R.string.dialog_notification_check_text);

		this.checkBox = (CheckBox) layout.findViewById(R.id.CheckBox1);
			// The checkbox means "stop notifying", so it is checked exactly when Main.notification
			// is false.
			if(Main.notification)
				this.checkBox.setChecked(false);
			else this.checkBox.setChecked(true);

		// Set when the dialog is built, before the user presses OK.
		Main.notified = true;

		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
			builder.setIcon(R.drawable.ic_launcher);
			builder.setTitle(R.string.dialog_title_notification);
			builder.setView(layout);
			builder.setCancelable(false);
			// Both the builder and the fragment are made non-cancelable, so back or an outside
			// touch cannot close the dialog and OK is the only way out.
			this.setCancelable(false);
			builder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int id)
				{
					SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(NotificationDialog.this.getActivity());
					SharedPreferences.Editor editor = pref.edit();

					// Inverted mapping: checked stores false, unchecked stores true. Only the
					// preference is written here; Main.notification itself is not changed.
					if(NotificationDialog.this.checkBox.isChecked())
						editor.putBoolean("NOTIFICATION", false);
					else editor.putBoolean("NOTIFICATION", true);

					// apply() commits the preference in the background without blocking the click.
					editor.apply();

					dialog.dismiss();
				}
			});
		return builder.create();
	}
}
