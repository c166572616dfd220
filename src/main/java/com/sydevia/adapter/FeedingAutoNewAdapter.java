/*
 * Shows the scheduled feeding entries as rows, each with a time, a portion count, an on/off toggle
 * and a delete control, and turns row actions into OPFeedBook requests. getView fills each row
 * from the FeedingAutoNewBean at its position. The toggle and delete handlers build a JSON object
 * through OPFeedBookAutoNewBean.setObject with "Modify" or "Delete" and pass it to the listener
 * with code 2300. The adapter then changes its own list (the flag, or a removal) and redraws at
 * once, without waiting on the listener. setList replaces the whole list and redraws.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.data.FeedingAutoNewBean;
import com.sydevia.data.OPFeedBookAutoNewBean;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FeedingAutoNewAdapter extends BaseAdapter {

    private List<FeedingAutoNewBean> list = new ArrayList<>();
    private Context mContext;
    private com.sydevia.xinterface.OPFeedBookListener OPFeedBookListener;

    /**
     * The list is kept by reference, so a row removed by delete also disappears from the caller's
     * list.
     */
    public FeedingAutoNewAdapter(Context context, List<FeedingAutoNewBean> mlist, com.sydevia.xinterface.OPFeedBookListener OPFeedBookListener) {
        this.mContext = context;
        this.list = mlist;
        this.OPFeedBookListener = OPFeedBookListener;
    }

    public void setList(List<FeedingAutoNewBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FeedingAutoNewBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new holder is made on each call, but for a reused row it is replaced by the one stored
        // in the tag, so only freshly inflated rows keep it.
        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_auto_feeding, null);
            viewHolder.mAutoTime = (TextView) convertView.findViewById(R.id.auto_feeding_time);
            viewHolder.mAutoNum = (TextView) convertView.findViewById(R.id.auto_feeding_num);
            viewHolder.mAutoButton = (ButtonCheck) convertView.findViewById(R.id.setting_open);
            viewHolder.mAutoDelet = (TextView) convertView.findViewById(R.id.txtv_delete);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        viewHolder.mAutoTime.setText(list.get(position).autoFeedingTime);
        viewHolder.mAutoNum.setText(list.get(position).autoFeedingNum + FunSDK.TS("feeding_share"));
        viewHolder.mAutoButton.setBtnValue(list.get(position).autoFeedingOpen);
        // The handler is rebuilt on every bind so that it captures the position the row shows now,
        // not the one it showed before recycling.
        viewHolder.mAutoButton.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                // The stored flag is the inverse of isChecked: checked stores 0 and unchecked
                // stores 1, the same mapping the request below sends.
                list.get(position).autoFeedingOpen = isChecked ? 0 : 1;
                // OldTime is set to the current time before sending, so the Modify request names
                // the entry by a time that has not changed.
                list.get(position).OldTime = list.get(position).autoFeedingTime;
                JSONObject jsonObject = OPFeedBookAutoNewBean.setObject("Modify", list.get(position).autoFeedingTime,
                        list.get(position).RecDate, list.get(position).RecTime,
                        list.get(position).autoFeedingNum, isChecked ? 0 : 1,
                        list.get(position).OldTime, list.get(position).RepeatCount);
                // Code 2300 with the name "OPFeedBook" carries both modify and delete requests.
                OPFeedBookListener.sendData(jsonObject, 2300, "OPFeedBook");
                notifyDataSetChanged();
                return true;
            }
        });
        viewHolder.mAutoDelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is built from the item before it is removed, because after
                // list.remove the later rows shift down and this position would hold the next
                // entry.
                JSONObject jsonObject = OPFeedBookAutoNewBean.setObject("Delete", list.get(position).autoFeedingTime,
                        list.get(position).RecDate, list.get(position).RecTime,
                        list.get(position).autoFeedingNum, list.get(position).autoFeedingOpen,
                        list.get(position).OldTime, list.get(position).RepeatCount);
                OPFeedBookListener.sendData(jsonObject, 2300, "OPFeedBook");
                // Removal changes the local list right away, whatever happens to the request sent
                // above.
                list.remove(position);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }


    class ViewHolder {
        TextView mAutoTime;
        TextView mAutoNum;
        ButtonCheck mAutoButton;
        TextView mAutoDelet;
    }
}
