/*
 * Preference dialog for setting a vibration length in milliseconds. Binding the dialog loads the
 * stored value into a seek bar ranging 0 to 100 and into a label. Dragging the bar updates the
 * label and the length the Test button vibrates for. Only a positive close writes the bar's value
 * back as a string, so cancelling keeps the stored value, which the next bind reloads.
 */
package com.gmail.kobe.itstudio.pascal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Vibrator;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

class AdjustVibrator extends DialogPreference implements SeekBar.OnSeekBarChangeListener, View.OnClickListener, View.OnLongClickListener {
	/**
	 * Current test length in milliseconds: changed by user drags but never persisted by itself.
	 */
	private long vibDuration;
	private Vibrator vibrator;
	private SeekBar seekBar;
	private TextView indicator;
	
	
	AdjustVibrator(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.setDialogLayoutResource(R.layout.adjustvibrator);
		// Changes the process-wide default locale to US unless it is Japanese, which affects all
		// later locale-dependent formatting.
		if (!Locale.getDefault().equals(Locale.JAPAN)) {
			Locale.setDefault(Locale.US);
		}
	}
	
	
	public AdjustVibrator(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		if (!Locale.getDefault().equals(Locale.JAPAN)) {
			Locale.setDefault(Locale.US);
		}
	}
	
	
	@Override
	protected void onBindDialogView(final View view) {
		super.onBindDialogView(view);
		final Context context = this.getContext();
		this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		final Resources res = context.getResources();
		// Long.parseLong throws if the stored text is not a whole number.
		final String vibStrength = PreferenceManager.getDefaultSharedPreferences(this.getContext()).getString("VIB_STRENGTH", "12");
		this.vibDuration = Long.parseLong(vibStrength);
		
		final Button testButton = (Button) view.findViewById(R.id.TestButton);
		testButton.setOnClickListener(this);
		testButton.setOnLongClickListener(this);
		// Sized from the text size in pixels before setTextSize applies Main.stdSize, so 20 px
		// text gives an 80 by 240 px button.
		testButton.setHeight((int) (testButton.getTextSize() * 4));
		testButton.setWidth((int) (testButton.getTextSize() * 12));
		testButton.setGravity(Gravity.CENTER);
		testButton.setTextSize(Main.stdSize);
		testButton.setText("Test");
		
		this.indicator = (TextView) view.findViewById(R.id.Indicator);
		this.indicator.setTextSize(Main.stdSize);
		this.indicator.setTextColor(res.getColor(R.color.White));
		this.indicator.setText(Long.toString(this.vibDuration) + " ms");
		
		this.seekBar = (SeekBar) view.findViewById(R.id.Slider);
		this.seekBar.setOnSeekBarChangeListener(this);
		this.seekBar.setMax(100);
		// This programmatic change reports fromUser false, so onProgressChanged leaves vibDuration
		// and the label as loaded above.
		this.seekBar.setProgress(Integer.parseInt(this.getPersistedString(vibStrength)));
	}
	
	
	@Override
	protected void onDialogClosed(final boolean positiveResult) {
		if (positiveResult) {
			this.persistString(Integer.toString(this.seekBar.getProgress()));
		}
		super.onDialogClosed(positiveResult);
	}
	
	
	public void onProgressChanged(final SeekBar seekbar, final int progress, final boolean fromUser) {
		if ((seekbar == this.seekBar) && fromUser) {
			this.vibDuration = this.seekBar.getProgress();
			this.indicator.setText(Long.toString(this.vibDuration) + " ms");
		}
	}
	
	
	public void onStartTrackingTouch(final SeekBar seekBar) {
	}
	
	
	public void onStopTrackingTouch(final SeekBar seekBar) {
	}
	
	
	public void onClick(final View view) {
		this.vibrator.vibrate(this.vibDuration);
	}
	
	
	public boolean onLongClick(final View view) {
		this.vibrator.vibrate(this.vibDuration);
		// Returning true consumes the long press, so onClick does not also fire for it.
		return true;
	}
}
