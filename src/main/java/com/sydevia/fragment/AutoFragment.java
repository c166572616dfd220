package com.sydevia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.activity.PetAddFeedingActivity;
import com.sydevia.activity.PetFeedingSettingActivity;
import com.sydevia.adapter.FeedingAutoNewAdapter;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.FeedingAutoNewBean;
import com.sydevia.data.OPFeedBookAutoBean;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The automatic feeding plans of PetFeedingSettingActivity. The host reads "OPFeedBook" and hands
 * the sorted plans in: setList for protocol 1, setNewList for protocol 2. A row's switch turns the
 * plan on or off and its delete cell removes it (OPFeedBook 2300 through the host's
 * OPFeedBookListener); tapping a row opens PetAddFeedingActivity to modify the plan, and the plans
 * are read again from the feeder (2302) when that screen closes.
 */
public class AutoFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private TextView mEmptyView;
    private List<FeedingAutoBean> mList;
    private List<FeedingAutoNewBean> mNewList;
    private OPFeedBookListener mListener;
    /** Set when a plan is opened for modifying; the list is fetched again on the way back. */
    private boolean mReload;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OPFeedBookListener) {
            mListener = (OPFeedBookListener) context;
        }
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_feed_auto, container, false);
        mListView = mLayout.findViewById(R.id.feed_auto_list);
        mEmptyView = mLayout.findViewById(R.id.feed_auto_empty);
        mListView.setEmptyView(mEmptyView);
        mListView.setOnItemClickListener(this);
        showList();
        return mLayout;
    }

    /** Protocol-1 plans, sorted by time. */
    public void setList(List<FeedingAutoBean> list) {
        mList = list;
        showList();
    }

    /** Protocol-2 plans (with original time and repeat days), sorted by time. */
    public void setNewList(List<FeedingAutoNewBean> list) {
        mNewList = list;
        showList();
    }

    private void showList() {
        if (mListView == null) {
            return;
        }
        if (DataCenter.Instance().mProtocolVer == 2 && mNewList != null) {
            mListView.setAdapter(new FeedingAutoNewAdapter(getActivity(), mNewList, mListener));
        } else if (DataCenter.Instance().mProtocolVer == 1 && mList != null) {
            mListView.setAdapter(new AutoAdapter());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The same extras the pet screen's plan rows pass; mPos/mPosNew let the edit screen skip
        // this plan when it looks for a plan at the same time.
        Intent intent = new Intent(getActivity(), PetAddFeedingActivity.class);
        intent.putExtra("mMode", 1);
        intent.putExtra("mUnit", DataCenter.Instance().mUnit);
        String time;
        if (DataCenter.Instance().mProtocolVer == 2) {
            FeedingAutoNewBean bean = mNewList.get(position);
            DataCenter.Instance().setNewList(mNewList);
            MyApplication.mPosNew = position;
            time = bean.autoFeedingTime;
            intent.putExtra("mNum", bean.autoFeedingNum);
            intent.putExtra("mOpen", bean.autoFeedingOpen);
            intent.putExtra("RecDate", bean.RecDate);
            intent.putExtra("RecTime", bean.RecTime);
            intent.putExtra("OriTime", bean.OldTime);
            intent.putExtra("Repeat", bean.RepeatCount);
        } else {
            FeedingAutoBean bean = mList.get(position);
            DataCenter.Instance().setList(mList);
            MyApplication.mPos = position;
            time = bean.autoFeedingTime;
            intent.putExtra("mNum", bean.autoFeedingNum);
            intent.putExtra("mOpen", bean.autoFeedingOpen);
            intent.putExtra("RecDate", bean.RecDate);
            intent.putExtra("RecTime", bean.RecTime);
        }
        String[] hm = time.split(":");
        intent.putExtra("mTime", hm[0] + ":" + hm[1]);
        mReload = true;
        // Started from the host so its onActivityResult sees the result like the add button's.
        getActivity().startActivityForResult(intent, PetFeedingSettingActivity.ACTIVITY_RESULT_AUTO);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mReload && mListener != null) {
            // The host appends a returned plan as a new one; reading the book again replaces the
            // list with the feeder's own, the modified plan in place of the old.
            mReload = false;
            try {
                mListener.sendData(new JSONObject().put("Name", "OPFeedBook"), 2302, "OPFeedBook");
                getLoadingDlg().show();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /** Protocol-1 rows: time, servings, on/off switch and delete, sent as OPFeedBookAutoBean. */
    private class AutoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public FeedingAutoBean getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_auto_feeding, parent, false);
            }
            final FeedingAutoBean bean = mList.get(position);
            String[] time = bean.autoFeedingTime.split(":");
            ((TextView) convertView.findViewById(R.id.auto_feeding_time)).setText(time[0] + ":" + time[1]);
            ((TextView) convertView.findViewById(R.id.auto_feeding_num)).setText(bean.autoFeedingNum
                    + FunSDK.TS(bean.autoFeedingNum == 1 ? "TR_feeding_share" : "feeding_share"));
            ButtonCheck open = convertView.findViewById(R.id.setting_open);
            open.setBtnValue(bean.autoFeedingOpen);
            open.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
                @Override
                public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
                    // isChecked is the state before the click.
                    bean.autoFeedingOpen = isChecked ? 0 : 1;
                    mListener.sendData(OPFeedBookAutoBean.setObject("Modify", bean.autoFeedingTime, bean.RecDate,
                            bean.RecTime, bean.autoFeedingNum, bean.autoFeedingOpen), 2300, "OPFeedBook");
                    return true;
                }
            });
            convertView.findViewById(R.id.txtv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.sendData(OPFeedBookAutoBean.setObject("Delete", bean.autoFeedingTime, bean.RecDate,
                            bean.RecTime, bean.autoFeedingNum, bean.autoFeedingOpen), 2300, "OPFeedBook");
                    mList.remove(bean);
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
}
