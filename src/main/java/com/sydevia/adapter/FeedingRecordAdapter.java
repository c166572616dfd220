/*
 * Lists the feeding history as rows of type, time, date and portion count, each with a delete
 * control, and highlights rows flagged in a parallel selection list. getView picks the row
 * background from itemSelect by position and then fills the texts from FeedingRecordData. Delete
 * builds an OPFeedHistoryBean "Delete" object and sends it to the listener with code 2308. Unlike
 * the schedule adapter it leaves the local list as it is, so a row disappears only when a new list
 * arrives through setList. setItemSelect only stores the flags, and they show at the next redraw.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.xm.csee.R;
import com.sydevia.data.FeedingRecordData;
import com.sydevia.data.OPFeedHistoryBean;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedingRecordAdapter extends BaseAdapter {

    private List<FeedingRecordData> list;
    private Context mContext;

    private OPFeedBookListener OPFeedBookListener;

    public FeedingRecordAdapter(Context context, List<FeedingRecordData> mlist, OPFeedBookListener OPFeedBookListener) {
        this.mContext = context;
        this.list = mlist;
        this.OPFeedBookListener = OPFeedBookListener;

    }

    /**
     * The flags are indexed by the same position as the records and may be shorter than the list;
     * rows past their end are drawn unselected.
     */
    public void setItemSelect(List<Boolean> itemSelect) {
        this.itemSelect = itemSelect;
    }

    private List<Boolean> itemSelect = new ArrayList<>();

    public void setList(List<FeedingRecordData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FeedingRecordData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // For a reused row this holder is replaced by the one kept in the tag.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_feeding_record, null);
            viewHolder.feedingTypeTv = (TextView) convertView.findViewById(R.id.feeding_type_tv);
            viewHolder.feedingTimeTv = (TextView) convertView.findViewById(R.id.feeding_time_tv);
            viewHolder.feedingDateTv = (TextView) convertView.findViewById(R.id.feeding_date_tv);
            viewHolder.feedingNumTv = (TextView) convertView.findViewById(R.id.feeding_num_tv);
            viewHolder.feedingDelect = (TextView) convertView.findViewById(R.id.txtv_delete);
            viewHolder.feedingRecordLl = (LinearLayout) convertView.findViewById(R.id.feeding_record_ll);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        // Positions past the end of the flags get white, so a short or empty flags list is never
        // indexed out of range: with 3 flags, position 4 gives 4 > 2 and a white row.
        if (position > itemSelect.size() - 1) {
            viewHolder.feedingRecordLl.setBackground(mContext.getResources().getDrawable(R.color.white));
        } else {
            // A true flag gives the gray highlight; a false flag gives white, the same as a row
            // with no flag.
            if (itemSelect.get(position)) {
                viewHolder.feedingRecordLl.setBackground(mContext.getResources().getDrawable(com.ui.libs.R.color.gray_e5e5e5));
            } else {
                viewHolder.feedingRecordLl.setBackground(mContext.getResources().getDrawable(R.color.white));
            }
        }
        viewHolder.feedingDelect.setText(FunSDK.TS("wnd_delete"));
        // FeedingType 1 shows the auto label; any other value, 0 included, shows the manual label.
        viewHolder.feedingTypeTv.setText(FunSDK.TS(list.get(position).FeedingType == 1 ?
                "feeding_auto" : "feeding_manual"));
        viewHolder.feedingTimeTv.setText(list.get(position).FeedingTime);
        viewHolder.feedingDateTv.setText(list.get(position).FeedingDate);
        viewHolder.feedingNumTv.setText(list.get(position).FeedingNum + FunSDK.TS("feeding_share"));
        viewHolder.feedingDelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Date, time, portion count and type together name the entry to delete.
                JSONObject jsonObject = OPFeedHistoryBean.setObject("Delete", list.get(position).FeedingDate,
                        list.get(position).FeedingTime, list.get(position).FeedingNum,
                        list.get(position).FeedingType);
                // The request is only sent; the local list and the flags keep this row until the
                // caller supplies new data.
                OPFeedBookListener.sendData(jsonObject, 2308, "OPFeedHistory");
            }
        });
        return convertView;
    }


    class ViewHolder {
        RelativeLayout feedingRecordRl;
        TextView feedingTypeTv;
        TextView feedingTimeTv;
        TextView feedingDateTv;
        TextView feedingNumTv;
        TextView feedingDelect;
        LinearLayout feedingRecordLl;
    }
}
