/*
 * Drives an effectively endless pager whose pages come from a ViewFactory, which is given the page
 * offset from the middle index START_INDEX. For example, page START_INDEX+3 is requested as 3 and
 * START_INDEX-1 as -1, so a pager opened at START_INDEX can be swiped both ways. Each page view is
 * added on instantiation and removed on destruction.
 */
package com.sydevia.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.sydevia.xinterface.ViewFactory;

public class CalendarPagerAdapter extends PagerAdapter {   
	
	public static final int INF = Integer.MAX_VALUE;
	/**
	 * Equals 1073741823, leaving about a billion pages on either side of offset 0.
	 */
	public static final int START_INDEX =INF/2;
	
    private ViewFactory mFactory;      

	public CalendarPagerAdapter(ViewFactory factory) {
        mFactory = factory;        
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        view=mFactory.makeView(position-START_INDEX); 
        System.out.println("ItemInstantiate-->"+START_INDEX+","+position);
        container.addView(view, 0);        
        return view;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View)object;
        container.removeView(view);    
        System.out.println("Itemdestroy-->"+START_INDEX+","+position);
    }
    @Override
    public int getCount() {
        return INF;
    }
    @Override
    public int getItemPosition(Object object) {        
        // Pages are never reported as moved or removed, so notifyDataSetChanged does not rebuild
        // pages that are already created.
        return PagerAdapter.POSITION_UNCHANGED;
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
