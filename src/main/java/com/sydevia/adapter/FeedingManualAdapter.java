/*
 * Lists manual feeding entries, each showing manualFeedingNum followed by a fixed suffix, and
 * opens PetAddFeedingActivity when the count text is tapped. Rows are inflated once and reused
 * through a ViewHolder kept in the view's tag. The constructor list is used directly, so later
 * changes to it show after the adapter is told to redraw.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.xm.csee.R;
import com.sydevia.activity.PetAddFeedingActivity;
import com.sydevia.data.FeedingManualBean;

import java.util.ArrayList;
import java.util.List;

public class FeedingManualAdapter extends BaseAdapter {

    private List<FeedingManualBean> list = new ArrayList<>();
    private Context mContext;

    public FeedingManualAdapter(Context context, List<FeedingManualBean> mlist) {
        this.mContext = context;
        this.list = mlist;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FeedingManualBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For a reused row this holder is replaced by the tagged one, so findViewById runs only
        // when a row is first inflated.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_manual_feeding, null);
            viewHolder.mManualNum = (TextView) convertView.findViewById(R.id.manual_feeding_num);
            viewHolder.mManualButton = (Button) convertView.findViewById(R.id.manual_feeding_button);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        // The suffix is a fixed literal, not a translated string, so it stays the same whatever
        // the app language.
        viewHolder.mManualNum.setText(list.get(position).manualFeedingNum + "次");
        viewHolder.mManualNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both extras are false whatever row is tapped, so the opened screen gets neither
                // the position nor the item's data.
                Intent intent = new Intent(mContext, PetAddFeedingActivity.class);
                intent.putExtra("auto", false);
                intent.putExtra("num", false);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }


    class ViewHolder {
        TextView mManualNum;
        Button mManualButton;
    }
}
