/*
 * Builds a compound button in code after inflation: an image between left and right labels, with
 * top and bottom labels above and below, nested in two LinearLayouts added to this view. The
 * constructor reads images, texts, size, colors, alpha and flags from XML attributes, while
 * initView, run from onFinishInflate, creates the child views, so setters that touch mTexts or
 * mImage need inflation to have finished. The view listens to its own touch, click and long click;
 * a press darkens the background and recolors the labels. With checking enabled, each release
 * flips between the normal and selected images, and events are forwarded to optional listeners.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 功能：更改颜色的按钮
 * 1、图片支持两种，normal/selected
 * 2、text支持四种，可以隐藏
 */
public class ChangeColorButton extends LinearLayout implements
		View.OnTouchListener,View.OnClickListener,View.OnLongClickListener{
    /**
     * interface
     */
    public interface OnColorBtnTouchListener{
        public void colorBtnOnTouch(MotionEvent event);
    }
    /**
     * Optional callbacks; each is null until set and is skipped while null.
     */
    private OnColorBtnTouchListener mColorBtnTouchLs=null;
    
    public interface OnColorBtnClickListener{
    	public void colorBtnOnClick(View view);
    }
    private OnColorBtnClickListener mColorBtnClickLs=null;
    
    public interface OnColorBtnLongClickListener{
    	public void colorBtnOnLongClick(View view);
    }
    private OnColorBtnLongClickListener mColorBtnLongClickLs=null;
	
	/*常量*/
	private static int LEFT=0;
	/**
	 * With LEFT as 0, these give each label its slot in _text, _textVisiable and mTexts.
	 */
	private static int RIGHT=1;
	private static int BOTTOM=2;
	private static int TOP=3;
	/**
	 * Opaque black in ARGB, the default label color.
	 */
	private static int BLACK = 0xFF000000;
	
	private int mColor;
	
	/*attr*/
	private int[] _imageID;
	/**
	 * A null entry means no text was given, and initView hides that label.
	 */
	private String[] _text;
	private Boolean[] _textVisiable;
	private float _textSize;
	private int _textColor;//text全色彩
	private int _textPressedColor;
	private boolean _btnIsChecked; //按钮是否被选中
	private boolean _alphaEnable; //按钮透明度是否启用	
	/**
	 * Alpha of the black background shown while pressed; it defaults to 50.
	 */
	private int _btnAlpha;
	private Boolean _imgVisiable;
	private boolean _checkEnable;
	private ImageView mImage=null;
	private TextView[] mTexts;
	private LinearLayout mLayoutIn;
	private LinearLayout mLayoutOut;

	
	public ChangeColorButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		_imageID = new int[2];
		_text = new String[4];
		_textVisiable=new Boolean[4];
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.ChangeColorButton);
		//init imgID
		_imageID[0] = typedArray.getResourceId(R.styleable.ChangeColorButton_colorBtnNormalImg, 0);
		_imageID[1] = typedArray.getResourceId(R.styleable.ChangeColorButton_colorBtnSelectedImg, 0);
		//init text
		_text[LEFT] = typedArray.getString(R.styleable.ChangeColorButton_colorBtnLeftText);
		_text[RIGHT] = typedArray.getString(R.styleable.ChangeColorButton_colorBtnRightText);
		_text[BOTTOM]=typedArray.getString(R.styleable.ChangeColorButton_colorBtnBottomText);
		_text[TOP]=typedArray.getString(R.styleable.ChangeColorButton_colorBtnTopText);
		// The 12sp default is converted to pixels, so initView applies it with COMPLEX_UNIT_PX.
		_textSize=typedArray.getDimension(R.styleable.ChangeColorButton_colorBtnTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
		_textColor=typedArray.getInt(R.styleable.ChangeColorButton_colorBtnTextColor, BLACK);
		// The pressed color falls back to the normal color, so labels keep their color on press
		// unless this attribute is set.
		_textPressedColor=typedArray.getInt(R.styleable.ChangeColorButton_colorBtnTextPressedColor,_textColor);

		//init alpha
		_btnAlpha=typedArray.getInt(R.styleable.ChangeColorButton_colorBtnAlpha, 50);
		//init visibility
		_imgVisiable=typedArray.getBoolean(R.styleable.ChangeColorButton_colorBtnImgVisibility, true);
		_checkEnable=typedArray.getBoolean(R.styleable.ChangeColorButton_colorBtnCheckEnable,false);
		_alphaEnable=typedArray.getBoolean(R.styleable.ChangeColorButton_colorBtnAlphaEnable, true);
		typedArray.recycle();
	}
	/*set param*/
	public void setBtnLeftText(String left){
		// These setters write to mTexts, which exists only after initView has run from
		// onFinishInflate.
		_text[LEFT]=left;
		mTexts[LEFT].setText(_text[LEFT]);
	}
	public void setBtnRightText(String right){
		_text[RIGHT]=right;
		mTexts[RIGHT].setText(_text[RIGHT]);
	}
	public void setBtnBottomText(String bottom){
		_text[BOTTOM]=bottom;
		mTexts[BOTTOM].setText(_text[BOTTOM]);
	}
	public void setBtnTopText(String top){
		_text[TOP]=top;
		mTexts[TOP].setText(_text[TOP]);
	}
	//btn text visiable
	public void setBtnLeftTextVisiable(Boolean visiable){
		_textVisiable[LEFT]=visiable;
		mTexts[LEFT].setVisibility(_textVisiable[LEFT] ? View.VISIBLE:View.GONE);
	}
	public void setBtnRightTextVisiable(Boolean visiable){
		_textVisiable[RIGHT]=visiable;
		mTexts[RIGHT].setVisibility(_textVisiable[RIGHT] ? View.VISIBLE:View.GONE);
	}
	public void setBtnBottomTextVisiable(Boolean visiable){
		_textVisiable[BOTTOM]=visiable;
		mTexts[BOTTOM].setVisibility(_textVisiable[BOTTOM] ? View.VISIBLE:View.GONE);
	}
	public void setBtnTopTextVisiable(Boolean visiable){
		// A null argument leaves both the stored flag and the label unchanged.
		if(visiable!=null){
			_textVisiable[TOP]=visiable;
			mTexts[TOP].setVisibility(_textVisiable[TOP] ? View.VISIBLE:View.GONE);
		}
	}
	
	//normal img
	public void setBtnNormalImg(int imgResID){
		// Only stored; the shown image changes at the next setChecked call, or at initView if that
		// has not run yet.
		_imageID[0]=imgResID;
	}
	//Selected img
	public void setBtnSelectedImg(int imgResID){
		this._imageID[1]=imgResID;
	}
	public void setBtImgVisiable(Boolean visiable){
		_imgVisiable=visiable;
		mImage.setVisibility(_imgVisiable ? View.VISIBLE:View.GONE);
	}
	public void setBtnAlpha(int alpha){
		// Values above 255 are capped at 255; the new alpha takes effect at the next press.
		if(alpha>=255){
			alpha=255;
		}
		_btnAlpha=alpha;
	}
	//checked
	public void setCheckEnable(boolean enable) {
		_checkEnable=enable;
	}
	public boolean getCheckEnable(){
		return _checkEnable;
	}
	//is checked
	public void setChecked(boolean isChecked){
		// The flag is recorded even when checking is disabled, but the image is swapped only when
		// checking is enabled and the image view exists.
		_btnIsChecked=isChecked;
		//是否启用“选中”功能
		if(!_checkEnable){
			return;
		}
		if(mImage!=null){
			//checked means select icon
			if(_btnIsChecked){
				mImage.setImageResource(_imageID[1]);
			}else{
				mImage.setImageResource(_imageID[0]);
			}
		}
	}
	public boolean getChecked(){
		return _btnIsChecked;
	}

	private void initView() {
		// The view registers itself for all three listener types; the interface methods below
		// forward to the custom callbacks.
		setOnTouchListener(this);
		setOnClickListener(this);
		setOnLongClickListener(this);
	
		//---------------------img--------------------------------
		mImage= new ImageView(this.getContext());		
		// Starts with the normal image whatever _btnIsChecked holds.
		mImage.setImageResource(_imageID[0]);
		mImage.setVisibility(_imgVisiable ? View.VISIBLE:View.GONE);
		//---------------------text--------------------------------
		mTexts=new TextView[4];
		for (int i = 0; i < 4; i++) {
			mTexts[i] = new TextView(this.getContext());
			mTexts[i].setText(_text[i]);
			mTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, _textSize);
			mTexts[i].setTextColor(_textColor);
			// Labels with no text are hidden, so an unset text attribute takes no space.
			mTexts[i].setVisibility(_text[i]==null?View.GONE:View.VISIBLE);
			mTexts[i].setGravity(Gravity.CENTER);
		}
		// ---------------Layout----------------------
		LayoutParams layoutParams=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		layoutParams.gravity=Gravity.CENTER;
		// Layout -in
		mLayoutIn = new LinearLayout(this.getContext());
		// Horizontal row: left label, image, right label.
		mLayoutIn.setOrientation(HORIZONTAL);
		mLayoutIn.addView(mTexts[LEFT],layoutParams);
		mLayoutIn.addView(mImage,layoutParams);
		mLayoutIn.addView(mTexts[RIGHT],layoutParams);
		// Layout-out
		mLayoutOut = new LinearLayout(this.getContext());
		// Vertical column: top label, the row above, bottom label.
		mLayoutOut.setOrientation(VERTICAL);
		mLayoutOut.addView(mTexts[TOP],layoutParams);
		mLayoutOut.addView(mLayoutIn,layoutParams);
		mLayoutOut.addView(mTexts[BOTTOM],layoutParams);
		mLayoutOut.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));		
		// 添加View
		addView(mLayoutOut);		
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		initView();
	}
	/*set listeners*/
	public void setOnColorBtnTouchListener(
			OnColorBtnTouchListener colorBtnTouchListener) {
		this.mColorBtnTouchLs = colorBtnTouchListener;
	}
	public void setOnColorBtnClickListener(OnColorBtnClickListener mColorBtnClickLs) {
		this.mColorBtnClickLs = mColorBtnClickLs;
	}
	public void setOnColorBtnLongClickListener(
			OnColorBtnLongClickListener colorBtnLongClickListener) {
		this.mColorBtnLongClickLs = colorBtnLongClickListener;
	}
	/* TOUCH listener */
	public boolean onTouch(View view, MotionEvent event) {
		
		//setBackground-downup
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:{
			if(_alphaEnable){
				//有阴影
				mColor=Color.argb(_btnAlpha, 0, 0, 0);
				setBackgroundColor(mColor);
			}
			//全颜色变化
			for (int i = 0; i < 4; i++) {
				mTexts[i].setTextColor(_textPressedColor);
			}
			if(mColorBtnTouchLs!=null){
				mColorBtnTouchLs.colorBtnOnTouch(event);
			}
		}
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP for restoring colors, but only UP toggles the checked state.
		case MotionEvent.ACTION_CANCEL:{
			if(_alphaEnable){
				mColor=Color.argb(0, 0, 0, 0);//透明
				setBackgroundColor(mColor);
			}
			//全颜色变化
			for (int i = 0; i < 4; i++) {
				mTexts[i].setTextColor(_textColor);
			}
			if(mColorBtnTouchLs!=null){
				mColorBtnTouchLs.colorBtnOnTouch(event);
			}
			//是否启用“选中”功能
			if(_checkEnable && event.getAction()==MotionEvent.ACTION_UP){
				//判断
				if(!_btnIsChecked){
					setChecked(true);
				}else{
					setChecked(false);
				}				
			}
						

		}
		}
		
		// Returning false leaves the event unconsumed, so the view's own touch handling still runs
		// and can call onClick or onLongClick.
		return false;

	}/*end of touch*/
	/*Button 点击事件*/
	@Override
	public void onClick(View v) {
		if(mColorBtnClickLs!=null)
			mColorBtnClickLs.colorBtnOnClick(v);
	}
	/*Button Long click*/
	@Override
	public boolean onLongClick(View v) {
		if(mColorBtnLongClickLs!=null)
			mColorBtnLongClickLs.colorBtnOnLongClick(v);
		// Returning true consumes the long press, so no click follows it on release.
		return true;
	}
}
