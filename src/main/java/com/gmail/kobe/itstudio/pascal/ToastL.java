/*
 * Builds toasts that use the app's own layout, R.layout.toast, with a caller-chosen text size. The
 * two makeText overloads differ only in where the text comes from, a resource id or a
 * CharSequence. Each returns a plain Toast that has not been shown, so the caller must call
 * show().
 */
package com.gmail.kobe.itstudio.pascal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

class ToastL extends Toast
{
	ToastL(Context context)
	{
		super(context);
	}

	static Toast makeText(Context context, int resId, int duration, float textSize)
	{
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because the view becomes the toast's own root view.
		View v = inflater.inflate(R.layout.toast, null);

		TextView tv = (TextView) v.findViewById(R.id.message);
		// getText keeps any styling in the string resource, unlike getString.
		tv.setText(context.getResources().getText(resId));
		// The float size is taken in scaled pixels (sp), the same unit as the caller's value.
		tv.setTextSize(textSize);

		toast.setView(v);
		toast.setDuration(duration);

		return toast;
	}

	static Toast makeText(Context context, CharSequence s, int duration, float textSize)
	{
		Toast toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.toast, null);

		TextView tv = (TextView) v.findViewById(R.id.message);
		tv.setText(s);
		tv.setTextSize(textSize);

		toast.setView(v);
		toast.setDuration(duration);

		return toast;
	}
}
