/*
 * Inflates an icon-and-label layout and reads two icon backgrounds and two text colors from XML
 * attributes, showing the pair chosen by the button value. A touch listener on the inner layout
 * shows the second pair while pressed and the first pair again on release or cancel. A release is
 * reported to the registered listener with the position from setPosition, unless the finger
 * produced more than eight move events first.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 底部导航按钮
 */
public class ButtonTouch extends LinearLayout {
	private LinearLayout mLayout;
	//位置
	private int mPosition;

	private ImageView mImage = null;
	private TextView mText = null;

	/**
	 * Index 0 holds the normal background and index 1 the selected one; _btnValue indexes this
	 * array and _textID, so it must be 0 or 1.
	 */
	private int[] _imageID = new int[2];
	/**
	 * Holds resolved color ints, not resource ids: index 0 is the normal color, index 1 the
	 * selected color.
	 */
	private int[] _textID = new int[2];

	private int _btnValue = 0;
	private String _text;
	private float _textSize;
	
	private OnTabClickListener mOnTabClickListener;

	public ButtonTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		//解析布局文件
		LayoutInflater.from(context).inflate(R.layout.bottom_touch_btn, this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ButtonTouch);
		_btnValue = typedArray.getInteger(R.styleable.ButtonTouch_BtValue, 0);
		_imageID[0] = typedArray.getResourceId(
				R.styleable.ButtonTouch_BtImageNormalBg, 0);
		_imageID[1] = typedArray.getResourceId(
				R.styleable.ButtonTouch_BtImageSelectedBg, 0);

		_textID[0] = typedArray.getColor(R.styleable.ButtonTouch_BtTextNormalColor, 0);
		_textID[1] = typedArray.getColor(R.styleable.ButtonTouch_BtTextSelectedColor, 0);
		
		// The 13sp default is converted to pixels here, which is why onFinishInflate applies the
		// size with COMPLEX_UNIT_PX.
		_textSize = typedArray.getDimension(R.styleable.ButtonTouch_BtTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13,
						context.getResources().getDisplayMetrics()));
		
		_text = typedArray.getString(R.styleable.ButtonTouch_BtText);
		
		typedArray.recycle();

	}
	
	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();

		mLayout = (LinearLayout) findViewById(R.id.ll);
		mImage = (ImageView) findViewById(R.id.btn_iv);
		mText = (TextView) findViewById(R.id.btn_tv);

		// Text, size and color are applied only when the BtText attribute was given; the icon
		// background is applied either way.
		if(_text!=null){
			mText.setText(_text);
			mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
			mText.setTextColor(_textID[_btnValue]);
		} 
	
		mImage.setBackgroundResource(_imageID[_btnValue]);
		mLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				System.out.println("event.getAction()--"+event.getAction());
				switch(event.getAction()){				
				case MotionEvent.ACTION_DOWN:
					mIsIntercept = false;
					mMoveTimes = 0;
					mImage.setBackgroundResource(_imageID[1]);
					mText.setTextColor(_textID[1]);
					break;
				case MotionEvent.ACTION_MOVE:
					mMoveTimes++;
					// More than eight move events between down and up mark the gesture as a drag,
					// so the following up sends no tab click.
					if(mMoveTimes > 8){
						mIsIntercept = true;
					}
					break;
				case MotionEvent.ACTION_UP:
					mImage.setBackgroundResource(_imageID[0]);
					mText.setTextColor(_textID[0]);
					if(mOnTabClickListener != null && !mIsIntercept){
						mOnTabClickListener.onTabClick(v,mPosition);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					mImage.setBackgroundResource(_imageID[0]);
					mText.setTextColor(_textID[0]);
					break;
				}
				// Returning true consumes the down event, so the later move, up and cancel events
				// reach this listener.
				return true;
			}

		});

	}

	private int mMoveTimes;
	
	private boolean mIsIntercept;
	
	/**
	 * Stores the value and repaints with that pair; unlike the touch highlight, this stays until
	 * changed again.
	 */
	public void setValue(int value) {
		_btnValue = value;
		mText.setTextColor(_textID[value]);
		mImage.setBackgroundResource(_imageID[_btnValue]);
	}

	public int getValue() {

		return _btnValue;

	}

	public void setPosition(int position){
		
		this.mPosition = position;
	}
	

	public interface OnTabClickListener{
		
		public void onTabClick(View view,int position);
		
	}
	
	public void setOnClick(OnTabClickListener tabClickListener){
		this.mOnTabClickListener = tabClickListener;
	}

}
