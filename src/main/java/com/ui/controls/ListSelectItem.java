/*
 * A settings-style row view that inflates list_select_item into itself and reads its styled
 * attributes into fields in the constructor. onFinishInflate, which runs after the constructor,
 * then applies those fields to the title, tip, center, right and right-tip labels, the divider
 * line and two icons. Each icon has two drawables, chosen by an index that clicks toggle between 0
 * and 1; when enabled, a click swaps the clicked icon's background and then notifies the matching
 * listener. Setters and getters look the child views up by id on every call instead of keeping
 * references.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

public class ListSelectItem extends LinearLayout{

	private LinearLayout ll_item;
	private View mLine1;
	private OnLeftImageClickListener mOnLeftImageClickListener;
	private OnRightImageClickListener mOnRightImageClickListener;

	private ImageView _imageLeft = null;
	private ImageView _imageRight = null;
	/**
	 * Drawable resource ids for the left icon's two states, indexed by _rightValue; an id is 0
	 * when its attribute is absent.
	 */
	private int[] _imgLeftId = new int[2];
	/**
	 * Drawable resource ids for the right icon's two states, indexed the same way as the left
	 * ones.
	 */
	private int[] _imgRightId = new int[2];
	private String _text;
	private String _tip;
	private String _right;
	private String _rightTip;
	private String _center;
	private int _textColor;
	private int _rightTipColor;
	private int _rightColor;
	private int _tipColor;
	private float _tipSize;
	private float _textSize;
	private float _rightSize;
	private float _rightTipSize;
	// Index (0 or 1) of the image shown by both the left and the right icon
	private int _rightValue;
	/**
	 * Gates both icon click handlers: when false, a click neither toggles the index nor calls a
	 * listener.
	 */
	private Boolean mEnableFlag = true;
	private int _centerColor;
	private float _centerSize;
	private int _lineColor;
	/**
	 * Minimum row height, read as a plain integer and applied as pixels; 0 leaves the layout's own
	 * height in place.
	 */
	private int _itemHeight;

	public ListSelectItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Attaches the row layout directly to this LinearLayout, so findViewById on this view
		// reaches the row's children.
		inflater.inflate(R.layout.list_select_item, this, true);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ListSelectItem);
		_imgLeftId[0] = a.getResourceId(R.styleable.ListSelectItem_ImageLeft1, 0);
		_imgLeftId[1] = a.getResourceId(R.styleable.ListSelectItem_ImageLeft2, 0);
		_imgRightId[0] = a.getResourceId(R.styleable.ListSelectItem_ImageRight1, 0);
		_imgRightId[1] = a.getResourceId(R.styleable.ListSelectItem_ImageRight2, 0);
		// Starting state index; both icon arrays are indexed with it, so it has to be 0 or 1.
		_rightValue = a.getInt(R.styleable.ListSelectItem_IconValue, 0);
		_text = a.getString(R.styleable.ListSelectItem_Title);
		_textColor = a.getColor(R.styleable.ListSelectItem_ItemTitleColor, 0);
		// getDimension returns pixels; the fallback is 15sp converted with the display metrics,
		// e.g. 30px at a scaled density of 2.
		_textSize = a.getDimension(R.styleable.ListSelectItem_ItemTitleSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, context.getResources().getDisplayMetrics()));

		_tipColor = a.getColor(R.styleable.ListSelectItem_ItemTipColor, 0);
		_tip = a.getString(R.styleable.ListSelectItem_Tip);
		// When the attribute is absent the bare value 12 is used, and it is later passed to
		// setTextSize(float), which reads it as sp.
		_tipSize = a.getDimension(R.styleable.ListSelectItem_ItemTipSize, 12);
		_right = a.getString(R.styleable.ListSelectItem_Cap);
		_rightColor = a.getColor(R.styleable.ListSelectItem_CapColor, 0);
		_rightSize = a.getDimension(R.styleable.ListSelectItem_CapSize, 14);

		_rightTip = a.getString(R.styleable.ListSelectItem_CapTip);
		_rightTipColor = a.getColor(R.styleable.ListSelectItem_CapTipColor, 0);
		_rightTipSize = a.getDimension(R.styleable.ListSelectItem_CapTipSize,14);

		_center = a.getString(R.styleable.ListSelectItem_ItemCenter);
		_centerColor = a.getColor(R.styleable.ListSelectItem_ItemCenterColor, 0);
		_centerSize = a.getDimension(R.styleable.ListSelectItem_ItemCenterSize,14);

		_lineColor = a.getColor(R.styleable.ListSelectItem_LineColor, 0);
		_itemHeight = a.getInt(R.styleable.ListSelectItem_ItemHeight, 0);
		// Returns the TypedArray to its pool, so it must not be read after this point.
		a.recycle();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ll_item = (LinearLayout) findViewById(R.id.ll_item);
		if(_itemHeight!=0)
		ll_item.setMinimumHeight(_itemHeight);
		_imageLeft = (ImageView) findViewById(R.id.icon);
		if(_imageLeft!=null){
			// Shows the drawable for the starting index; a resource id of 0 clears the background.
			_imageLeft.setBackgroundResource(_imgLeftId[_rightValue]);
		}
		_imageRight = (ImageView) findViewById(R.id.icon2);
		if(_imageRight!=null){
			_imageRight.setBackgroundResource(_imgRightId[_rightValue]);
		}
		TextView tv = (TextView) findViewById(R.id.tv);
		if (_text != null && tv != null) {
			tv.setText(_text);
			tv.setTextColor(_textColor);
			// Set in pixel units because getDimension already returned pixels.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
		}

		TextView tvtip = (TextView) findViewById(R.id.tv_tip);
		if (_tip != null && tvtip != null) {
			// The tip is made visible only when a tip string is given; otherwise the layout's own
			// visibility for it stands.
			tvtip.setVisibility(View.VISIBLE);
			tvtip.setText(_tip);
			tvtip.setTextColor(_tipColor);
			tvtip.setTextSize(_tipSize);
		}

		TextView tv_center = (TextView) findViewById(R.id.tv_center);
		TextView tv_right = (TextView) findViewById(R.id.tv_right);
		TextView tv_right_tip = (TextView) findViewById(R.id.tv_right_tip);

		// The center, right and right-tip labels are hidden with GONE when their text attribute is
		// absent, so they take no space.
		if (_center != null && tv_center != null) {
			tv_center.setText(_center);
			tv_center.setTextColor(_centerColor);
			tv_center.setTextSize(_centerSize);
		}else {
			tv_center.setVisibility(View.GONE);
		}

		if (_right != null && tv_right != null) {
			tv_right.setText(_right);
			tv_right.setTextColor(_rightColor);
			tv_right.setTextSize(_rightSize);
		}else {
			tv_right.setVisibility(View.GONE);
		}

		if (_rightTip != null && tv_right_tip != null) {
			tv_right_tip.setText(_rightTip);
			tv_right_tip.setTextColor(_rightTipColor);
			tv_right_tip.setTextSize(_rightTipSize);
		}else {
			tv_right_tip.setVisibility(View.GONE);
		}
		mLine1 = findViewById(R.id.line1);
		// A color of 0, the default when LineColor is absent, hides the divider instead of drawing
		// it.
		if(_lineColor != 0 && mLine1 != null){
			mLine1.setBackgroundColor(_lineColor);
		}else{
			mLine1.setVisibility(View.GONE);
		}
		// The index is flipped before the background is swapped, so a listener calling
		// getRightValue sees the new state.
		_imageLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mEnableFlag) {
					_rightValue = _rightValue == 0 ? 1 : 0;
					_imageLeft.setBackgroundResource(_imgLeftId[_rightValue]);
					if(null != mOnLeftImageClickListener) {
						mOnLeftImageClickListener.onClick(v);
					}
				}
			}
		});
		// Flips the same _rightValue as the left icon, so after a left click the right icon's next
		// toggle starts from the left icon's state.
		_imageRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mEnableFlag) {
					_rightValue = _rightValue == 0 ? 1 : 0;
					_imageRight.setBackgroundResource(_imgRightId[_rightValue]);
					if(null != mOnRightImageClickListener) {
						mOnRightImageClickListener.onClick(v);
					}
				}
			}
		});
	}

	/**
	 * Returns the shared index as last set by a click or by either image setter.
	 */
	public int getRightValue(){
		return _rightValue;
	}
	/**
	 * Changes the shared index without redrawing the right icon; any index other than 0 or 1
	 * throws on the array access.
	 */
	public void setLeftImage(int index){
		_rightValue = index;
		_imageLeft.setBackgroundResource(_imgLeftId[index]);
	}

	public void setRightImage(int index){
		_rightValue = index;
		_imageRight.setBackgroundResource(_imgRightId[index]);
	}
	public void setOnLeftClick(OnLeftImageClickListener mOnLeftImageClickListener) {
		this.mOnLeftImageClickListener = mOnLeftImageClickListener;
	}
	public void setOnRightClick(OnRightImageClickListener mOnRightImageClickListener) {
		this.mOnRightImageClickListener = mOnRightImageClickListener;
	}
	/**
	 * Returns null only when the layout has no tv_right view; otherwise the current text, even for
	 * a hidden label.
	 */
	public String getRightText(){
		TextView tv = (TextView) findViewById(R.id.tv_right);
		if(tv!=null){
			return tv.getText().toString();
		}
		return null;
	}
	public String getRightTipText(){
		TextView tv = (TextView) findViewById(R.id.tv_right_tip);
		if(tv!=null){
			return tv.getText().toString();
		}
		return null;
	}
	public String getCenterText() {
		TextView tv = (TextView) findViewById(R.id.tv_center);
		if(tv!=null){
			return tv.getText().toString();
		}
		return null;
	}

	public View getRightView(){
		return findViewById(R.id.tv_right);
	}
	public View getRightTipView(){
		return findViewById(R.id.tv_right_tip);
	}
	public View getCenterView() {
		return findViewById(R.id.tv_center);
	}
	public View getTitleView(){
		return findViewById(R.id.tv);
	}
	/**
	 * A null string is ignored rather than clearing the label.
	 */
	public void setRightText(String str){
		TextView tv = (TextView) findViewById(R.id.tv_right);
		if(str!=null && tv!=null){
			tv.setText(str);
		}
	} public void setRightTipText(String str){
		TextView tv = (TextView) findViewById(R.id.tv_right_tip);
		if(str!=null && tv!=null){
			tv.setText(str);
		}
	}
	public void setCenterText(String str) {
		TextView tv = (TextView) findViewById(R.id.tv_center);
		if(str!=null && tv!=null){
			tv.setText(str);
		}
	}
	/**
	 * 可否点击选项
	 */
	public void setEnable(Boolean enableFlag) {
		this.mEnableFlag = enableFlag;
	}



	/**
	 * 设置标题文字
	 */
	public void setTitle(String _str) {
		// A null title leaves the current title unchanged.
		if (_str != null) {
			TextView tv = (TextView) findViewById(R.id.tv);
			tv.setText(_str);
		}

	}
	/**
	 * 设置标题文字颜色
	 */
	public void setTitleColor(int color) {
		TextView tv = (TextView) findViewById(R.id.tv);
		tv.setTextColor(color);
	}
	public void setTip(String _str) {
		if (_str != null) {
			TextView tv = (TextView) findViewById(R.id.tv_tip);
			tv.setText(_str);
		}

	}

	/**
	 * Sets the image content, which is drawn over the state background rather than replacing it,
	 * and leaves _rightValue unchanged.
	 */
	public void setRightImage(Bitmap bitmap){
		_imageRight.setImageBitmap(bitmap);

	}
	public void setRightTextColor(int color){
		TextView textView = (TextView)findViewById(R.id.tv_right);
		textView.setTextColor(color);
	}

	public void setRightTipTextColor(int color){
		TextView textView = (TextView)findViewById(R.id.tv_right_tip);
		textView.setTextColor(color);
	}

	public void setCenterTextColor(int color){
		TextView textView = (TextView)findViewById(R.id.tv_center);
		textView.setTextColor(color);
	}
	/**
	 * Receives the clicked icon view after its state has already been toggled.
	 */
	public interface OnLeftImageClickListener{
		void onClick(View v);
	}
	public interface OnRightImageClickListener{
		void onClick(View v);
	}
}
