/*
 * Button with a rounded solid background that changes colour while pressed: two GradientDrawables
 * share the radius from the corners attribute, index 0 for normal and 1 for pressed. A touch
 * listener swaps them, and setEnabled swaps in a flat light gray when disabled.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.ui.libs.R;

public class BtnColorBK extends Button {
	GradientDrawable _gd[] = new GradientDrawable[2];
	private	int 	_btnValue	=	0;

	public BtnColorBK(Context context) {
		super(context, null);
	}

	public BtnColorBK(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray	=	context.obtainStyledAttributes(attrs, R.styleable.BtnColorBK);
		// normalTextSize holds the corner radius in pixels, defaulting to 5.
		float normalTextSize = typedArray.getDimension(R.styleable.BtnColorBK_corners, 5f);
		int bgColor[]		=	new int[2];
		bgColor[0]	=	typedArray.getInteger(R.styleable.BtnColorBK_no_press_solid, context.getResources().getColor(R.color.c_btn_color_bk_no_press_solid));
		bgColor[1]	=	typedArray.getInteger(R.styleable.BtnColorBK_pressed_solid, context.getResources().getColor(R.color.c_btn_color_bk_pressed_solid));

		for( int i=0;i<bgColor.length;i++ ){
			_gd[i] = new GradientDrawable();
			_gd[i].setColor(bgColor[i]);
			_gd[i].setCornerRadius(normalTextSize);
		}
		setBackgroundDrawable(_gd[0]);
		
		setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch( event.getAction() ){
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					setBackgroundDrawable(_gd[0]);
					break;
				case MotionEvent.ACTION_DOWN:
					setBackgroundDrawable(_gd[1]);
					break;		
				}
				// Returning false leaves the event to the button, so clicks and its own press
				// handling still run.
				return false;
			}
		});
		
		typedArray.recycle();
	}

	@Override
	public void setEnabled(boolean enabled) {
		if(enabled) {
			setBackgroundDrawable(_gd[0]);
		} else {
			// The gray colour replaces the rounded drawable, so the corners are gone until
			// setEnabled(true) puts _gd[0] back.
			setBackgroundColor(Color.LTGRAY);
		}

		super.setEnabled(enabled);
	}
	
}
