/*
 * A title bar with left, title and right parts, plus an optional second right image and an
 * optional custom view on the right. The constructor inflates the bar's layout and reads the
 * attributes. onFinishInflate then looks up the children, applies text and images and attaches
 * click handlers. Each image button holds two drawables (indexes 0 and 1) and swaps them on every
 * click before calling its listener. The view setters dereference children found in
 * onFinishInflate, so they must be called after it has run.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 标题栏，右侧可扩展自定义view
 */
public class XTitleBar<T> extends RelativeLayout {
    private RelativeLayout rl;
    private  TextView mLeftTv;
    private  TextView mRightTv;
    private  ImageView mLeftIv;
    private  ImageView mRightIv;
    private ImageView mSecondRightIv;
    private  TextView mTitle;
    private int _titleColor=0x00000000;
    private float _titleSize=0;
    private String _titleText;
    /**
     * Index 0 holds the normal drawable and index 1 the selected one; the shown entry is chosen by
     * _btnValue.
     */
    private int _leftImageID[]=new int[2];
    private String _leftText;
    private String _rightText;
    private int _leftTextColor=0x00000000;
    private float _leftTextSize=0;
    private int _titleStyle;
    private int _rightImageID[]=new int[2];
    private int _secondRightImageID[]=new int[2];
    private int _rightTextColor=0x00000000;
    private float _rightTextSize=0;
    /**
     * Shared by the left and right image buttons: a click on either flips it, so the other
     * button's next toggle starts from the flipped value. Only 0 and 1 are valid indexes.
     */
    private int _btnValue = 0;
    private int _secondRightBtnValue = 0;

    private FrameLayout rightExtraViewLayout; //titlebar的右侧位置 可以换成自定义的view
    private int rightExViewId;
    /**
     * First child of the inflated right extra layout, cast to T; it stays null when no extra
     * layout attribute is set.
     */
    private T rightExView;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attached to this view, so the children can be found by id in onFinishInflate.
        LayoutInflater.from(context).inflate(
                R.layout.item_title_bar, this, true);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        _titleText = array.getString(R.styleable.XTitleBar_TitleText);
        // Passed as the style argument of setTypeface (0 normal, 1 bold, 2 italic, 3 bold italic).
        _titleStyle = array.getInteger(R.styleable.XTitleBar_TitleTextStyle, 0);
        _titleColor = array.getColor(R.styleable.XTitleBar_TitleTextColor, 0);
        _titleSize = array.getDimension(R.styleable.XTitleBar_TitleTextSize, 18);
        _btnValue = array.getInteger(R.styleable.XTitleBar_ImageValue, 0);
        // Reads the same ImageValue attribute as _btnValue, so all image buttons start on the same
        // drawable index.
        _secondRightBtnValue = array.getInteger(R.styleable.XTitleBar_ImageValue, 0);

        _leftImageID[0] = array.getResourceId(R.styleable.XTitleBar_LeftBtn_Nor, 0);
        _leftImageID[1] = array.getResourceId(R.styleable.XTitleBar_LeftBtn_Sel, 0);
        _leftText = array.getString(R.styleable.XTitleBar_LeftText);
        _leftTextColor = array.getColor(R.styleable.XTitleBar_LeftTextColor, 0);
        _leftTextSize = array.getDimension(R.styleable.XTitleBar_LeftTextSize, 18);

        _rightImageID[0] = array.getResourceId(R.styleable.XTitleBar_RightBtn_Nor, 0);
        _rightImageID[1] = array.getResourceId(R.styleable.XTitleBar_RightBtn_Sel, 0);

        _secondRightImageID[0] = array.getResourceId(R.styleable.XTitleBar_SecondRightBtn_Nor, 0);
        _secondRightImageID[1] = array.getResourceId(R.styleable.XTitleBar_SecondRightBtn_Sel, 0);

        _rightText = array.getString(R.styleable.XTitleBar_RightText);
        rightExViewId = array.getResourceId(R.styleable.XTitleBar_TitleRightExtraViewLayout, 0);
        _rightTextColor = array.getColor(R.styleable.XTitleBar_RightTextColor, 0);
        _rightTextSize = array.getDimension(R.styleable.XTitleBar_RightTextSize, 18);
        array.recycle();//释放资源

    }

    /**
     * Any of these can be null when the layout lacks that id, which is why most uses below check
     * first.
     */
    private void initView() {
        rl = (RelativeLayout) findViewById(R.id.item_title_bar);
        mLeftIv = (ImageView) findViewById(R.id.left_ib);
        mLeftTv = (TextView) findViewById(R.id.left_tv);
        mTitle = (TextView) findViewById(R.id.title);
        mRightIv = (ImageView) findViewById(R.id.right_ib);
        mRightTv = (TextView) findViewById(R.id.right_tv);
        mSecondRightIv = (ImageView) findViewById(R.id.second_right_Iv);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();

        // Without a TitleText attribute, the title keeps the style defined in the layout.
        if (_titleText != null && mTitle != null) {
            mTitle.setText(_titleText);
            mTitle.setTextColor(_titleColor);
            mTitle.setTextSize(_titleSize);
            mTitle.setTypeface(mTitle.getTypeface(), _titleStyle);
        }

        if (_leftText != null) {
            // The left text view is shown only when left text is given.
            if (mLeftTv.getVisibility()!=View.VISIBLE) {
                mLeftTv.setVisibility(View.VISIBLE);
            }
            mLeftTv.setText(_leftText);
            mLeftTv.setTextColor(_leftTextColor);
            mLeftTv.setTextSize(_leftTextSize);
        }

        // Only applied when a normal drawable is set; ImageValue must be 0 or 1, or the array
        // index fails.
        if (_leftImageID[0] != 0 && mLeftIv != null) {
            mLeftIv.setBackgroundResource( _leftImageID[_btnValue]);
        }

        if (_rightText != null) {
            mRightTv.setText(_rightText);
            mRightTv.setTextColor(_rightTextColor);
            mRightTv.setTextSize(_rightTextSize);
        }

        if (_rightImageID[0] != 0 && mRightIv != null) {
            mRightIv.setBackgroundResource(_rightImageID[_btnValue]);
        }

        if (_secondRightImageID[0] != 0 && mSecondRightIv != null) {
            mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightBtnValue]);
        }

        if (mLeftIv != null) {
            mLeftIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips 0 to 1 and back; the same field drives the right image button, so the
                    // two buttons toggle as one.
                    _btnValue = _btnValue == 0 ? 1 : 0;
                    mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
                    if (mOnLeftClick != null)
                        mOnLeftClick.onLeftclick();
                }
            });
        }

        if (mLeftTv != null) {
            mLeftTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnLeftClick != null)
                        mOnLeftClick.onLeftclick();
                }
            });
        }

        if (mRightIv != null) {
            mRightIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the same shared index as the left image button before redrawing the
                    // right one.
                    _btnValue = _btnValue == 0 ? 1 : 0;
                    mRightIv.setBackgroundResource(_rightImageID[_btnValue]);
                    if (mOnRightClick != null)
                        mOnRightClick.onRightClick();
                }
            });
        }

        if (mSecondRightIv != null) {
            mSecondRightIv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Uses its own index, so the second right button toggles apart from the other
                    // two.
                    _secondRightBtnValue = _secondRightBtnValue == 0 ? 1 : 0;
                    mSecondRightIv.setBackgroundResource(_secondRightImageID[_secondRightBtnValue]);
                    if (mOnSecondRightClick != null)
                        mOnSecondRightClick.onSecondRightClick();
                }
            });
        }

        if (mRightTv != null) {
            mRightTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mOnRightClick != null)
                        mOnRightClick.onRightClick();
                }
            });
        }

        rightExtraViewLayout = (FrameLayout) findViewById(R.id.right_ex_view_layout);

        // Inflated only when TitleRightExtraViewLayout is set; the container is made visible only
        // in that case.
        if (rightExViewId != 0) {
            LayoutInflater.from(getContext()).inflate(rightExViewId, rightExtraViewLayout, true);
            // The cast is unchecked because of erasure; a wrong T only fails where the caller uses
            // the value.
            rightExView = (T) rightExtraViewLayout.getChildAt(0);
            rightExtraViewLayout.setVisibility(VISIBLE);
        }

    }
    /**
     * 设置左边返回番钮背景图
     * @param normal 非状态下的按纽
     * @param selected 选中状态下按纽
     */
    public void setLeftBtnResource(int normal,int selected){
        this._leftImageID[0]=normal;
        this._leftImageID[1]=selected;
        if (mLeftIv != null) {
            mLeftIv.setBackgroundResource(_leftImageID[_btnValue]);
        }
    }


    /**
     * Hides or shows only the left image, not the left text.
     */
    public void setLeftVisible(int visible) {
        mLeftIv.setVisibility(visible);
    }

    public void setSecondRightIvVisible(int visible) {
        mSecondRightIv.setVisibility(visible);
    }

    /**
     * Value must be 0 or 1; the next click toggles from it.
     */
    public void setSecondRightValue(int value) {
        _secondRightBtnValue = value;
        mSecondRightIv.setBackgroundResource(_secondRightImageID[value]);
    }

    public int getSecondRightValue() {
        return _secondRightBtnValue;
    }

    public void setTitleText(String title) {
        mTitle.setText(title);
    }

    public void setLeftTitleText(String leftTitle) {
        mLeftTv.setText(leftTitle);
    }

    public void setRightTitleText(String rightTitle) {
        mRightTv.setText(rightTitle);
    }

    /**
     * Also changes the index shared with the right image button.
     */
    public void setLeftBtnValue(int value) {
        _btnValue = value;
        mLeftIv.setBackgroundResource(_leftImageID[value]);
    }

    public ImageView getLeftBtn(){
        return mLeftIv;
    }

    /**
     * Also changes the index shared with the left image button.
     */
    public void setRightBtnValue(int value) {
        _btnValue = value;
        mRightIv.setBackgroundResource(_rightImageID[value]);
    }

    public ImageView getRightBtn() {
        return mRightIv;
    }

    public ImageView getSecondRightBtn() {
        return mSecondRightIv;
    }

    /**
     * Same field as setLeftTvClick, so the last call sets the listener for both the left image and
     * the left text.
     */
    public void setLeftClick(OnLeftClickListener mOnLeftClick) {
        this.mOnLeftClick = mOnLeftClick;
    }

    public void setLeftTvClick(OnLeftClickListener mOnLeftClick) {
        this.mOnLeftClick = mOnLeftClick;
    }

    /**
     * Same field as setRightTvClick; the last call wins for both right views.
     */
    public void setRightIvClick(OnRightClickListener mOnRightClick) {
        this.mOnRightClick = mOnRightClick;
    }

    public void setRightTvClick(OnRightClickListener mOnRightClick) {
        this.mOnRightClick = mOnRightClick;
    }

    /**
     * Sets the listener of the second right image, the only second right control.
     */
    public void setSecondRightTvClick(OnSecondRightClickListener mOnSecondRightClick) {
        this.mOnSecondRightClick = mOnSecondRightClick;
    }

    private OnLeftClickListener mOnLeftClick;
    private OnRightClickListener mOnRightClick;
    private OnSecondRightClickListener mOnSecondRightClick;

    /**
     * A null name is ignored; the second right image has no entry here and is set with
     * setSecondRightIvVisible.
     */
    public void setViewVisibility(ViewName viewName, int visibility) {
        if (viewName == null) {
            return;
        }

        switch (viewName) {
            case mLeftIv:
                mLeftIv.setVisibility(visibility);
                break;
            case mLeftTv:
                mLeftTv.setVisibility(visibility);
                break;
            case mTitle:
                mTitle.setVisibility(visibility);
                break;
            case mRightIv:
                mRightIv.setVisibility(visibility);
                break;
            case mRightTv:
                mRightTv.setVisibility(visibility);
                break;
        }
    }

    /**
     * Names the child views that setViewVisibility can reach; the constants reuse the field names.
     */
    public enum ViewName {
        mLeftIv,
        mLeftTv,
        mTitle,
        mRightIv,
        mRightTv
    }

    public interface OnLeftClickListener {
        void onLeftclick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnSecondRightClickListener {
        void onSecondRightClick();
    }
}
