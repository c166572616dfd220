/*
 * Binds a list of alarm records to the rows of an alarm log list, one row per record, in list
 * order. Each row shows the device name, a localized label chosen from the record's event name,
 * and the time-of-day part of its start time. A date header appears only on records flagged
 * visible.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.xm.csee.R;
import com.sydevia.entity.AlarmInfo;

import java.util.List;

public class AlarmLogAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<AlarmInfo> mList;

    public AlarmLogAdapter(Context context, List<AlarmInfo> mList) {
        super();

        this.context = context;
        inflater = (LayoutInflater) LayoutInflater.from(context);
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();

        // Inflates a fresh row and a new holder on every call instead of reusing convertView, so
        // nothing from a previously shown record carries over into this row.
        convertView = inflater.inflate(R.layout.item_log, parent, false);
        vh.tvTitle = (TextView)convertView.findViewById(R.id.tvTitle);
        vh.tvName = (TextView)convertView.findViewById(R.id.tv_log_devName);
        vh.tvTime = (TextView)convertView.findViewById(R.id.tv_log_time);
        vh.tvLog = (TextView)convertView.findViewById(R.id.tv_log_title);
        convertView.setTag(vh);

        AlarmInfo info = mList.get(position);
        // For records flagged visible, the header shows the text before the first space of the
        // start time, which is the date part.
        if (!info.getAlarmVisible()) {
            vh.tvTitle.setVisibility(View.GONE);
        }
        else {
            vh.tvTitle.setVisibility(View.VISIBLE);
            vh.tvTitle.setText(info.getStartTime().split(" ")[0]);
        }
        vh.tvName.setText(info.getAlarmDev());

        // Event names other than the four matched here leave the log label empty. getEvent must
        // not return null, or the equals call throws.
        String log = "";
        if (info.getEvent().equals("FeedAlarm")) {
            log = FunSDK.TS("TR_FeedAlarm");
        }
        else if (info.getEvent().equals("FeedShortage")) {
            log = FunSDK.TS("TR_FeedShortage");
        }
        else if (info.getEvent().equals("FeedClog")) {
            log = FunSDK.TS("TR_FeedClog");
        }
        else if (info.getEvent().equals("BatteryAlarm")) {
            log = FunSDK.TS("TR_BatteryAlarm");
        }
        vh.tvLog.setText(log);

        // The start time must contain a space, because the part after the first space is shown as
        // the time. For example, "DATE TIME" splits into ["DATE", "TIME"] and displays "TIME".
        String[] time = info.getStartTime().split(" ");
        vh.tvTime.setText(time[1]);

        return convertView;
    }

    class ViewHolder{
        TextView tvTitle;
        TextView tvName;
        TextView tvTime;
        TextView tvLog;
    }
}
