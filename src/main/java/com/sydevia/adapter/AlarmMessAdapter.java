/*
 * Shows alarm messages grouped by date, one row per group, with the group's date, the number of
 * alarms it holds and a thumbnail. The thumbnail is a JPEG in the push photo folder, named after
 * the first alarm's id. When that file does not exist, a default picture is shown instead. Rows
 * are recycled through a ViewHolder kept in each row's tag.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.main.MyApplication;
import com.xm.csee.R;
import com.sydevia.entity.AlarmGroup;
import com.sydevia.entity.AlarmInfo;

import java.io.File;
import java.util.List;

@SuppressWarnings("deprecation")
public class AlarmMessAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private Bitmap bitmap = null;
    private List<AlarmGroup> mList;

    @SuppressWarnings("deprecation")
    public AlarmMessAdapter(Context context, List<AlarmGroup> mList) {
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

    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder viewHolder;
        // The first use of a row inflates the layout and caches its child views in the tag.
        // Recycled rows reuse those cached views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adapter_alarm_mess, arg2, false);
            viewHolder = new ViewHolder();

            viewHolder.baseLayout = (RelativeLayout) convertView.findViewById(R.id.rl_push_result_layout);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.iv_alarm_mess_pic);
            viewHolder.time = (TextView) convertView.findViewById(R.id.tv_alarm_mess_time);
            viewHolder.num = (TextView) convertView.findViewById(R.id.tv_alarm_mess_num);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // When the list is null or empty, the row's base layout is hidden and the row is returned
        // without binding any data.
        if (mList == null || mList.isEmpty()) {
            viewHolder.baseLayout.setVisibility(View.INVISIBLE);
            return convertView;
        }

        AlarmGroup group = mList.get(position);
        String time = group.getDate();
        viewHolder.time.setText(time);
        // The count text is the group's alarm count followed by a localized suffix; for example, a
        // group of 3 alarms shows "3" plus the suffix.
        String num = String.valueOf(group.getInfoList().size()) + FunSDK.TS("msg_tip");
        viewHolder.num.setText(num);

        // Each group must hold at least one alarm, since the path is built from the first alarm's
        // id. An id of 42 gives PATH_PUSH_PHOTO + "/42.jpg".
        String path = MyApplication.PATH_PUSH_PHOTO + "/" + ((AlarmInfo) group.getInfoList().get(0)).getId() + ".jpg";
        File file = new File(path);
        if (file.exists()) {
            // This BitmapDrawable constructor decodes the file at the given path. It is
            // deprecated, which is why the class and method suppress deprecation warnings.
            viewHolder.image.setImageDrawable(new BitmapDrawable(path));
        }
        else {
            // Setting the default resource also replaces any thumbnail still shown on a recycled
            // row.
            viewHolder.image.setImageResource(R.drawable.alarm_pic_bg);
        }

        return convertView;
    }

    class ViewHolder {
        RelativeLayout baseLayout;
        ImageView image;
        TextView time;
        TextView num;
    }
}
