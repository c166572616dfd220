/*
 * Lists the scheduled automatic feedings on a pet monitor screen and turns user actions on them
 * into feed-book commands. Each row shows the feeding time, the portion count and, when a unit is
 * known, the volume. In edit mode, the row's on/off switch is replaced by a delete button.
 * Toggling and deleting build a command JSON with OPFeedBookAutoBean and hand it to the
 * OPFeedBookListener, while modifying opens PetAddFeedingActivity for a result. The context must
 * be a PetMonitorActivity, and for deletion the listener must be a PetFeedingMonitorFragment,
 * because both are cast to those types.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.activity.PetAddFeedingActivity;
import com.sydevia.activity.pet.PetMonitorActivity;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.OPFeedBookAutoBean;
import com.sydevia.fragment.PetFeedingMonitorFragment;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AutoFeedingAdapter extends BaseAdapter {

    private OPFeedBookListener listener;
    private Context mContext;
    private List<FeedingAutoBean> list;
    private List<Boolean> itemSelect = new ArrayList<Boolean>();


    public AutoFeedingAdapter(Context mContext, List<FeedingAutoBean> list, OPFeedBookListener listener) {
        super();
        this.mContext = mContext;
        this.list = list;
        this.listener = listener;
    }

    /**
     * Replaces the flag list without redrawing, unlike setList.
     */
    public void setItemSelect(List<Boolean> list) {
        itemSelect = list;

    }

    /**
     * Swaps the backing list reference and redraws every row.
     */
    public void setList(List<FeedingAutoBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FeedingAutoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = new ViewHolder();

        // New rows are inflated without a parent and store their holder in the tag. Recycled rows
        // take their holder from the tag, replacing the one created just above.
        if(convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_feeding_auto,null);
            holder.feedingtime = (TextView) convertView.findViewById(R.id.auto_feeding_time);
            holder.feedingnum = (TextView) convertView.findViewById(R.id.auto_feeding_num);
            holder.feedingcap = (TextView) convertView.findViewById(R.id.auto_feeding_capacity);
            holder.feedingopen = (ButtonCheck) convertView.findViewById(R.id.pet_feeding_open);
            holder.mModify = (TextView) convertView.findViewById(R.id.feedModify);
            holder.mDelete = (TextView) convertView.findViewById(R.id.feedDelete);
            convertView.setTag(holder);

        }else {

            holder = (ViewHolder) convertView.getTag();
        }

        // autoFeedingTime needs at least two colon-separated parts. Only the first two are shown,
        // so "08:30:00" displays as "08:30".
        String[] time = list.get(position).autoFeedingTime.split(":");
        holder.feedingtime.setText(time[0]+":"+time[1]);
        // A count of exactly 1 uses the singular label key; any other count uses the plural one.
        if(list.get(position).autoFeedingNum==1){
            holder.feedingnum.setText(list.get(position).autoFeedingNum + FunSDK.TS("TR_feeding_share"));
        }else {
            holder.feedingnum.setText(list.get(position).autoFeedingNum + FunSDK.TS("feeding_share"));
        }

        // The volume is the unit times the portion count; for example, a unit of 10 with 3
        // portions shows "30ml / ". With a unit of 0, the existing text is left unchanged.
        if(DataCenter.Instance().mUnit != 0){
            holder.feedingcap.setText(DataCenter.Instance().mUnit*list.get(position).autoFeedingNum +
                "ml / ");
        }

        holder.feedingopen.Checked(list.get(position).autoFeedingOpen == 1 ? true : false);

        holder.mModify.setText( FunSDK.TS("general_modify"));
        holder.mDelete.setText( FunSDK.TS("Delete"));

        // The hosting activity's isEdit flag decides whether the row offers the on/off switch or
        // the delete button.
        if( ((PetMonitorActivity)mContext).isEdit){
            holder.feedingopen.setVisibility(View.GONE);
            holder.mDelete.setVisibility(View.VISIBLE);
        }else {
            holder.feedingopen.setVisibility(View.VISIBLE);
            holder.mDelete.setVisibility(View.GONE);
        }

        holder.feedingopen.setOnButtonClick(new ButtonCheck.OnButtonClickListener(){

            @Override
            public boolean onButtonClick(ButtonCheck v, boolean checkState) {
                // checkState is the switch's state before the tap. The handler flips it, stores
                // the new open flag and sends a Modify command with the entry's time, RecDate,
                // RecTime, portion count and new flag. It then redraws the rows.
                if (checkState) {
                    v.Checked(false);
                    list.get(position).autoFeedingOpen = 0;
                    JSONObject json = OPFeedBookAutoBean.setObject("Modify",list.get(position).autoFeedingTime,list.get(position).RecDate,list.get(position).RecTime,
                            list.get(position).autoFeedingNum, 0);
                    listener.sendData(json, 2300, "OPFeedBook");
                    AutoFeedingAdapter.this.notifyDataSetChanged();

                }else {
                    v.Checked(true);
                    list.get(position).autoFeedingOpen = 1;
                    JSONObject json = OPFeedBookAutoBean.setObject("Modify",list.get(position).autoFeedingTime,list.get(position).RecDate,list.get(position).RecTime,
                            list.get(position).autoFeedingNum, 1);
                    listener.sendData(json, 2300, "OPFeedBook");
                    AutoFeedingAdapter.this.notifyDataSetChanged();
                }
                return true;
            }
        });


        holder.mDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                deleteFeed(position);
            }
        });

        holder.mModify.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Gives the whole list to DataCenter and the position to MyApplication.mPos. It
                // then passes the entry's fields, with the time cut to hour and minute and mode
                // set to 1, to PetAddFeedingActivity, which the hosting activity starts for a
                // result with request code 1.
                DataCenter.Instance().setList(list);
                Intent intent = new Intent(((PetMonitorActivity)mContext),PetAddFeedingActivity.class);
                MyApplication.mPos = position;
                String[] time = list.get(position).autoFeedingTime.split(":");
                intent.putExtra("mMode",1);
                intent.putExtra("mUnit",DataCenter.Instance().mUnit);
                intent.putExtra("mTime",time[0]+":"+time[1]);
                intent.putExtra("mNum",list.get(position).autoFeedingNum);
                intent.putExtra("mOpen",list.get(position).autoFeedingOpen);
                intent.putExtra("RecDate",list.get(position).RecDate);
                intent.putExtra("RecTime",list.get(position).RecTime);
                ((PetMonitorActivity)mContext).startActivityForResult(intent,1);
                MyApplication.isPetMonistor=false;
            }
        });

        return convertView;
    }

    public void deleteFeed(int position){

        // The Delete command is built from the entry before the entry is removed, because removal
        // shifts every later entry down one position.
        JSONObject json = OPFeedBookAutoBean.setObject("Delete",list.get(position).autoFeedingTime,list.get(position).RecDate,list.get(position).RecTime,
                list.get(position).autoFeedingNum, list.get(position).autoFeedingOpen);
        listener.sendData(json, 2300, "OPFeedBook");

        list.remove(position);
        // Redraws the rows, then passes the shortened list to the fragment.
        AutoFeedingAdapter.this.notifyDataSetChanged();
        ((PetFeedingMonitorFragment)listener).setVisibility(list);

    }



    class ViewHolder
    {
        TextView feedingtime;
        TextView feedingnum;
        TextView feedingcap;
        ButtonCheck feedingopen;
        TextView mModify;
        TextView mDelete;
    }
}
