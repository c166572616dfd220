/*
 * Pages through a fixed list of prebuilt views, adding each to the container when its page is
 * created. The view itself serves as the page key, so isViewFromObject compares by identity.
 */
package com.sydevia.devset.preset.Adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PresetViewPagerAdapter extends PagerAdapter {
    private List<View> items;

    public PresetViewPagerAdapter(List<View> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(items.get(position));
        return items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions past the current list end are ignored, since no view exists there to remove.
        if (position > items.size() - 1)
            return;
        container.removeView(items.get(position));
    }
}
