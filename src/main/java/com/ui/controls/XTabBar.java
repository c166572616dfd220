/*
 * A row of up to six equal-width text tabs with a small view (mVC) that slides under the tapped
 * tab. SetTitles builds the tabs from the titles and styles the first one as selected. A click
 * animates mVC from its last offset to the tapped tab's center; when a listener is set, it also
 * restyles the old and new tab and reports the index and text. On the first draw, Selected(0)
 * moves the marker under the first tab once layout positions exist.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * 切换工具条，仿UITabBar，有一个移动圆点
 *
 */
public class XTabBar  extends LinearLayout implements View.OnClickListener{
	/**
	 * 使用者定义，6个按纽标题
	 */
    public String [] mTitles = new String[6];
    /**
     * 实际建立的button数组。
     */
    public TextView [] mTextViews = new TextView[6];
    /**
     * 背景色
     */
    public int mBkColor;
    /**
     * 背景图
     */
    public int mBkDraw;
    
    /**
     * 当前选中图片
     */
    public int mBkDraw_sel;
    
    /**
     * 文本颜色
     */
    public int mTextColor;
	/**
	 * Titles come from attributes Text1 to Text6; when a background drawable is given it is set
	 * after the color, so it replaces the color on both the inner layout and this view.
	 */
	public XTabBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	    LayoutInflater.from(context).inflate(R.layout.xtabbar, this);
	    
	    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.XTabBar);  
	    mTitles[0] = array.getString(R.styleable.XTabBar_Text1);
	    mTitles[1] = array.getString(R.styleable.XTabBar_Text2);
	    mTitles[2] = array.getString(R.styleable.XTabBar_Text3);
	    mTitles[3] = array.getString(R.styleable.XTabBar_Text4);
	    mTitles[4] = array.getString(R.styleable.XTabBar_Text5);
	    mTitles[5] = array.getString(R.styleable.XTabBar_Text6);
	    mTextColor = array.getColor(R.styleable.XTabBar_android_textColor, 0xffffffff);//android:textColor
	    mBkColor=array.getColor(R.styleable.XTabBar_tb_backgroud, 0xFFF);//tb_backgroud
	    mBkDraw=array.getResourceId(R.styleable.XTabBar_tb_backdrawable, 0);
	    mBkDraw_sel=array.getResourceId(R.styleable.XTabBar_tb_backdrawable_sel, 0);
	    
	    LinearLayout ll=(LinearLayout) findViewById(R.id.ll);
	    if (mBkColor!=0)
	    	ll.setBackgroundColor(mBkColor);
	    if (mBkDraw!=0)
	    	ll.setBackgroundResource(mBkDraw);
	    
        this.setBackgroundColor(mBkColor);
        if (mBkDraw!=0)
        	this.setBackgroundResource(mBkDraw);
	    array.recycle();
	    
	    mVC=this.findViewById(R.id.viewCircle);
	    SetTitles(mTitles);
	}
	
	/**
	 * Stops at the first null or empty title, so later titles are ignored; more than six non-empty
	 * titles would overrun mTextViews.
	 */
	public void SetTitles(String[]  titles)
    {
		///布局中不支持动态
		   LinearLayout titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
		   titleLayout.removeAllViews();
		   // Reset because the rebuilt first tab is styled as the selected one.
		   indexOld=0;
		   for (int i = 0; i < titles.length; i++) {
			   if (titles[i]==null|| titles[i].length()==0 ) {
				   break;
			   }
			   android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
			                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			   // Equal weights give each tab an equal share of the spare width.
			   lp.weight = 1.0f;
			  
			   final TextView tv = new TextView(getContext());
			  
			   tv.setBackgroundColor(mBkColor);
			   if (i==0)
				   tv.setBackgroundResource(mBkDraw_sel);
			   tv.setText(titles[i]);
			   tv.setTextSize(14);
			   if (i==0)
			     tv.setTextColor(getResources().getColor(R.color.white));//默认选中的项
			   else
			     tv.setTextColor(this.mTextColor);
			   tv.setGravity(Gravity.CENTER);
			   tv.setLayoutParams(lp);
			   titleLayout.addView(tv);
			   mTextViews[i]=tv;
			
			   tv.setOnClickListener(this);
		   }
    }
	/**
	 * 首次绘制时选中第一项
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		 // Runs only on the first draw, when tab and marker positions are laid out, so the marker
		 // offset for tab 0 is correct.
		 if (mInited){
			  Selected(0);
			   mInited=false;
		   }
	}
	
	/**
	 * 移动的小圆环的View ~
	 */
	View mVC;
	/**
	 * 上次选中的索引，默认第一项
	 */
	int indexOld=0;
	
	float mFToX=0;
	@Override
	public void onClick(View v) {
		// Offset between centers: a tab at left 200, width 100 (center 250) and a marker at left
		// 20, width 20 (center 30) give 220.
		int x = v.getLeft() + v.getWidth()/2 - (mVC.getLeft() + mVC.getWidth()/2);
		// Starts from the previous end offset because fillAfter keeps the marker drawn there while
		// its layout position never moves.
		TranslateAnimation  translateAnimation = new TranslateAnimation(mFToX, x, 0, 0);
		mFToX=x;
		translateAnimation.setDuration(200); 
		translateAnimation.setFillAfter(true);
		mVC.startAnimation(translateAnimation);
		// Without a listener only the marker moves; the tab colors and indexOld stay as they were.
		if (_lister != null) {
			
			LinearLayout  titleLayout = (LinearLayout) findViewById(R.id.titleLayout);
			
			TextView tvOld = (TextView) titleLayout.getChildAt(indexOld);
			tvOld.setTextColor(this.getResources().getColor(R.color.black));
			tvOld.setBackgroundResource(0);
			TextView tv=(TextView)v;
			String text =tv.getText().toString();
			// A view not found in mTextViews maps to index 0.
			int index=GetIndexByView(tv);
			indexOld=index;
			
			TextView tvNew = (TextView) titleLayout.getChildAt(index);
			tvNew.setTextColor(this.getResources().getColor(R.color.white));
			tvNew.setBackgroundResource(mBkDraw_sel);
			
		    _lister.onTabBarClickClick(this, index,text);
		}
		
	}
	
	/**
	 * 通过VIEW得到索引
	 * @param v
	 * @return 没找到时返回0
	 */
	int GetIndexByView(View v)
	{
		// Linear search in creation order; it stops at the first empty slot.
		for (int i = 0; i < mTextViews.length; i++) {
			if (mTextViews[i]==null)
				break;
			if (mTextViews[i].equals(v))
				return i;
		}
		return 0;
	}
	
	/**
	 * 控件初始化，从未加载过
	 */
	boolean mInited=true;
	
	/**
	 * 设置被选择
	 * @param index
	 */
	public void Selected(int index){
		// Indexes outside the array or without a tab are ignored; otherwise it acts as a full
		// click, including the animation and the listener call.
		if (index>=0 && index<mTextViews.length) {
			if (mTextViews[index]!=null) {
				onClick(mTextViews[index]);
			}
		}
	}
	
	
	
	

	public interface OnTabBarClickListener {
		/**
		 * btnID is the tab's position from the left, and btnName is its current text.
		 */
		void onTabBarClickClick(final XTabBar v, final int btnID,
				final String btnName);
	};
	/**
	 * 监听器对象
	 */
	OnTabBarClickListener _lister = null;

	/**
	 * 设置监听
	 * 
	 * @param lister
	 */
	public void setOnTabBarClickListener(OnTabBarClickListener lister) {
		this._lister = lister;
	}

}
