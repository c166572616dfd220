/*
 * A two-state image button with optional text, built as a LinearLayout that holds an ImageView and
 * a TextView. Each state (0 normal, 1 selected) has its own image resource and text color, and
 * updateState applies the current one and mirrors it in setSelected. A click asks the listener
 * with the state before the click and toggles only if the listener returns true, or always when no
 * listener is set. Text goes below the image when BottomText is given, otherwise to its right.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 选择按钮: 值 0(普通)/1(选中) 各有一张图片和文字颜色, 可带右侧或底部文字。
 * 点击时先以点击前的状态回调 onButtonClick, 返回 true 才切换状态。
 */
public class ButtonCheck extends LinearLayout {
	private ImageView mImage;
	private TextView mText;
	/**
	 * Image resource for each state, indexed by mBtnValue; 0 means no image.
	 */
	private int[] mBgIds = new int[2];
	/**
	 * Text color for each state; the selected color defaults to the normal one.
	 */
	private int[] mTextColors = new int[2];
	/**
	 * Always 0 or 1 because it indexes the two arrays; every setter maps any nonzero input to 1.
	 */
	private int mBtnValue;
	private OnButtonClickListener mListener;

	public interface OnButtonClickListener {
		/**
		 * @param isChecked 点击前的状态
		 * @return true 切换状态, false 保持不变
		 */
		boolean onButtonClick(ButtonCheck button, boolean isChecked);
	}

	public ButtonCheck(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ButtonCheck);
		mBgIds[0] = ta.getResourceId(R.styleable.ButtonCheck_NormalBkg, 0);
		mBgIds[1] = ta.getResourceId(R.styleable.ButtonCheck_SelectedBkg, 0);
		mBtnValue = ta.getInteger(R.styleable.ButtonCheck_BtnValue, 0) == 0 ? 0 : 1;
		String rightText = ta.getString(R.styleable.ButtonCheck_RightText);
		String bottomText = ta.getString(R.styleable.ButtonCheck_BottomText);
		mTextColors[0] = ta.getColor(R.styleable.ButtonCheck_TextNormalColor, Color.DKGRAY);
		mTextColors[1] = ta.getColor(R.styleable.ButtonCheck_TextSelectedColor, mTextColors[0]);
		float textSize = ta.getDimension(R.styleable.ButtonCheck_TextSize, 0);
		ta.recycle();

		setGravity(Gravity.CENTER);
		setClickable(true);
		boolean hasText = rightText != null || bottomText != null;
		mImage = new ImageView(context);
		// The image fills the button by default, and placeText shrinks it when there is text.
		addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mText = new TextView(context);
		mText.setSingleLine();
		// Bottom text wins when both texts are set.
		mText.setText(bottomText != null ? bottomText : rightText);
		if (textSize > 0) {
			mText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		mText.setVisibility(hasText ? VISIBLE : GONE);
		addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (hasText) {
			placeText(bottomText != null);
		}
		updateState();
	}

	/** 文字放在图片下方(图片占其余高度)或右侧 */
	private void placeText(boolean bottom) {
		int gap = (int) (4 * getResources().getDisplayMetrics().density);
		setOrientation(bottom ? VERTICAL : HORIZONTAL);
		// Below: the image takes the remaining height with weight 1 and the text sits under it.
		// Right: image and text both wrap their content side by side.
		mImage.setLayoutParams(bottom ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1)
				: new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A 4 dp gap between image and text: left padding when the text is beside the image, half
		// that above it when it is below.
		mText.setPadding(bottom ? 0 : gap, bottom ? gap / 2 : 0, 0, 0);
	}

	@Override
	public boolean performClick() {
		// Returning false leaves the state unchanged, but super.performClick still calls any
		// OnClickListener.
		if (mListener == null || mListener.onButtonClick(this, IsChecked())) {
			setBtnValue(mBtnValue == 0 ? 1 : 0);
		}
		return super.performClick();
	}

	private void updateState() {
		// A resource id of 0 means no image, so the drawable is cleared instead of loading id 0.
		if (mBgIds[mBtnValue] != 0) {
			mImage.setImageResource(mBgIds[mBtnValue]);
		} else {
			mImage.setImageDrawable(null);
		}
		mText.setTextColor(mTextColors[mBtnValue]);
		setSelected(mBtnValue == 1);
	}

	public void setOnButtonClick(OnButtonClickListener listener) {
		mListener = listener;
	}

	public void setBtnValue(int value) {
		mBtnValue = value == 0 ? 0 : 1;
		updateState();
	}

	public int getBtnValue() {
		return mBtnValue;
	}

	public void Checked(boolean checked) {
		setBtnValue(checked ? 1 : 0);
	}

	public boolean IsChecked() {
		return mBtnValue == 1;
	}

	public void setNormalBg(int resId) {
		mBgIds[0] = resId;
		updateState();
	}

	public void setSelectedBg(int resId) {
		mBgIds[1] = resId;
		updateState();
	}

	public void setRightText(String text) {
		// Null or empty text hides the text view; nonempty text also moves it to the right of the
		// image.
		boolean has = text != null && text.length() > 0;
		if (has) {
			placeText(false);
		}
		mText.setText(text);
		mText.setVisibility(has ? VISIBLE : GONE);
	}

	public String getRightText() {
		return mText.getText().toString();
	}
}
