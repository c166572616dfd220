/*
 * A dialog that lets the user pick one entry from a string array with a NumberPicker and returns
 * the choice through a value-change callback. The picker's value is an index into that array. A
 * click on the picker passes the last recorded old value and the current value to the callback,
 * then closes the dialog. The picker's range and value are saved and restored with the dialog's
 * instance state.
 */
package com.ui.controls;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.ui.libs.R;

public class NumberPickerDialog extends AlertDialog implements NumberPicker.OnValueChangeListener,
		View.OnClickListener {

	private final NumberPicker mNumberPicker;
	private final NumberPicker.OnValueChangeListener mCallback;

	private int oldVal;
	private int newVal;

	/**
	 * Bundle keys under which the picker's range and value are stored.
	 */
	private final String  maxValue = "maxValue";
	private final String minValue = "minValue";
	private final String currentValue = "currentValue";

	public NumberPickerDialog(Context context,
	                          NumberPicker.OnValueChangeListener callBack, String[] displayedValues, int current){
		super(context, 0);
		this.mCallback = callBack;
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(
				R.layout.view_number_picker_dialog, null);
		setView(view);
		mNumberPicker = (NumberPicker) view.findViewById(R.id.numberPicker);

		// initialize state
		mNumberPicker.setMaxValue(displayedValues.length-1);
		mNumberPicker.setMinValue(0);
		mNumberPicker.setDisplayedValues(displayedValues);
		mNumberPicker.setValue(current);
		mNumberPicker.setOnValueChangedListener(this);
		mNumberPicker.setOnClickListener(this);
	}


	@Override
	public Bundle onSaveInstanceState() {
		Bundle state = super.onSaveInstanceState();
		state.putInt(maxValue, mNumberPicker.getMaxValue());
		state.putInt(minValue, mNumberPicker.getMinValue());
		state.putInt(currentValue, mNumberPicker.getValue());
		return state;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		int max = savedInstanceState.getInt(maxValue);
		int min = savedInstanceState.getInt(minValue);
		int current = savedInstanceState.getInt(currentValue);
		// set state to all sub views
		mNumberPicker.setMaxValue(max);
		mNumberPicker.setMinValue(min);
		mNumberPicker.setValue(current);
	}

	@Override
	public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
		// Only the last change is kept. Before any scroll oldVal is 0; a click reports the
		// picker's currently shown value as the new value.
		this.oldVal = oldVal;
		this.newVal = newVal;
	}

	/**
	 * Returns this so the call can be chained after construction.
	 */
	public NumberPickerDialog setCurrentValue(int current){
		mNumberPicker.setValue(current);
		return this;
	}

	@Override
	public void onClick(View v) {
		// The picker's current value is sent as the new value, so the callback gets the shown
		// index even when no scroll happened.
		mCallback.onValueChange(mNumberPicker,oldVal,mNumberPicker.getValue());
		this.dismiss();
	}
}
