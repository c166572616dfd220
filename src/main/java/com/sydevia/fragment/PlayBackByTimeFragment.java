/*
 * Draws a horizontally scrolling time bar for one day of recordings and turns its scroll position
 * into a playback time in minutes and seconds. PlayBackByTimeModel holds the shared state: the
 * day's Calendar, the current minute and second, the item list, the item count per screen and the
 * minutes each item spans. Scrolling recomputes that time and reports drags to an
 * OnTimeSeekBarListener. One second after the bar settles, a Timer checks DataCenter's file map
 * and, if that minute has a recording, posts to mHandler, which seeks through
 * OnNetPlayBackListener. Callers move the bar with the updateTime overloads and load the day with
 * setData.
 */
package com.sydevia.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.TimeUtils;
import com.ui.controls.ImageTextView;
import com.ui.controls.XMRecyclerView;
import com.xm.csee.R;
import com.sydevia.activity.CloudPlayBackActivity;
import com.sydevia.activity.PlayBackActivity;
import com.sydevia.adapter.PlaybackAdapter;
import com.sydevia.model.PlayBackByTimeModel;
import com.sydevia.xinterface.OnNetPlayBackListener;

import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 按时间回放
 *
 */
public class PlayBackByTimeFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public static final String TAG = "VideoRecordTimePart";
    private ImageTextView mTextView;
    private PlayBackByTimeModel mModel;
    private XMRecyclerView mRecyclerView;
    private OnNetPlayBackListener mPlayBackLs;
    private OnTimeSeekBarListener mOnTimeSeekBarLs;
    private LinearLayoutManager mLinearLayout;
    private PlaybackAdapter mAdapter;
    /**
     * When false, onScrolled recomputes the time from the scroll position; when true, that
     * recomputation is skipped. It is set false when a drag starts and true when a settle lands on
     * a minute without a recording.
     */
    private boolean isScroll = false;//是否正在滚动
    private byte[] mLock = new byte[1];
    /**
     * Pending one-second check after the bar stops; cancelled on every new drag or stop so that
     * only the latest stop can trigger a seek.
     */
    private Timer mTimer;
    private Handler mHandler;
    /**
     * True only between a finger drag starting and the bar settling, so onChanged fires only for
     * user drags and not for scrolls made by updateTime.
     */
    private boolean mIsFingerSliding;
    /**
     * Last time passed to onChanged, in FunSDK.ToTimeType form. It also moves during non-finger
     * scrolls, which keeps the 60-second threshold measured from the latest position.
     */
    private int mCurDragTimes;
    private int mThumbDownloadId;

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        mLayout = inflater.inflate(R.layout.fragment_record_by_time, container,
                false);
        initLayout();
        initData();
        return mLayout;
    }

    @SuppressWarnings("deprecation")
    private void initLayout() {
        mTextView = (ImageTextView) mLayout.findViewById(R.id.tv_tip);
        mTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getActivity() instanceof PlayBackActivity) {
                    ((PlayBackActivity) getActivity()).showCalendarDlg();
                } else if (getActivity() instanceof CloudPlayBackActivity) {
                    ((CloudPlayBackActivity) getActivity()).showCalendarDlg();
                }
            }
        });

        final RelativeLayout rl = (RelativeLayout) mLayout.findViewById(R.id.banner_rl);
        RelativeLayout.LayoutParams rlsp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRecyclerView = new XMRecyclerView(mActivity, null);
        rl.addView(mRecyclerView);

        ImageView imageView = new ImageView(mActivity);
        imageView.setImageResource(R.drawable.arrows);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        rlsp.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(imageView, rlsp);

        mLinearLayout = new LinearLayoutManager(mActivity);
        mLinearLayout.setOrientation(LinearLayoutManager.HORIZONTAL);
        // This listener uses mModel and mHandler, which initData creates straight after
        // initLayout; scroll callbacks only arrive after that.
        mRecyclerView.setLayoutManager(mLinearLayout);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE://停止滚动，此时滚动到新的位置
                        if (null != mTimer) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        // A fresh Timer is used each time, because a cancelled Timer cannot
                        // schedule again.
                        final Timer timer = new Timer();
                        mTimer = timer;
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                //延迟判断：当前分钟有录像则跳转播放，否则关闭滚动计算
                                if (DataCenter.Instance().mFileMap.size() > mModel.mMinutes && DataCenter.Instance().mFileMap.get(mModel.mMinutes)) {//有数据
                                    timer.cancel();
                                    // TimerTask runs on the Timer's own thread, so the seek is
                                    // sent through mHandler, which was made in initData and runs
                                    // seekToTime on that thread's looper.
                                    mHandler.sendEmptyMessage(0);
                                } else {
                                    timer.cancel();
                                    synchronized (mLock) {
                                        isScroll = true;
                                    }
                                }
                            }
                        }, 1000);
                        if (null != mOnTimeSeekBarLs) {
                            mOnTimeSeekBarLs.onStopChanged();
                        }
                        mIsFingerSliding = false;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        if (null != mTimer) {
                            mTimer.cancel();
                            mTimer = null;
                        }

                        synchronized (mLock) {
                            isScroll = false;
                        }
                        if (null != mOnTimeSeekBarLs) {
                            mOnTimeSeekBarLs.onStartChanged();
                        }
                        mIsFingerSliding = true;
                        break;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isScroll) {
                    //获得第一个可见item的position
                    int firstVisibleItemPosition = mLinearLayout.findFirstVisibleItemPosition();
                    //第一个item滚出屏幕部分对应的秒数
                    int number = (int) ((mRecyclerView.getChildAt(0).getLeft() * -1) * mModel.mCount * mModel.mTimeUnit * 60 / mScreenWidth);
                    // Each item is mScreenWidth / mCount pixels wide and spans mTimeUnit minutes.
                    // Example with width 1080, count 6 and unit 10: the first visible item is
                    // position 3 and its left edge is at -90. number = 90*6*10*60/1080 = 300 s, so
                    // mMinutes = 3*10 + 5 = 35 and mSecond = 0.
                    mModel.mMinutes = firstVisibleItemPosition * mModel.mTimeUnit + number / 60;
                    mModel.mSecond = number % 60;

                    if (null != mOnTimeSeekBarLs) {
                        int time = FunSDK.ToTimeType(new int[]{mModel.mCalendar.get(Calendar.YEAR),                        //滚动时 发送秒
                                mModel.mCalendar.get(Calendar.MONTH) + 1,
                                mModel.mCalendar.get(Calendar.DAY_OF_MONTH),
                                mModel.mMinutes / 60,
                                mModel.mMinutes % 60,
                                mModel.mSecond});
                        //时间变化至少60秒且为手指拖动时才通知
                        if (Math.abs(mCurDragTimes - time) >= 60) {
                            mCurDragTimes = time;
                            if (mIsFingerSliding) {
                                if (null != mOnTimeSeekBarLs) {
                                    mOnTimeSeekBarLs.onChanged(mCurDragTimes);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    private void initData() {
        mModel = new PlayBackByTimeModel();

        mAdapter = new PlaybackAdapter(mActivity, mModel.mList, mScreenWidth, mModel.mCount,
                mModel.mTimeUnit);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnItmLongClickListener(this);
        mRecyclerView.setAdapter(mAdapter);

        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                seekToTime();
            }
        };
    }

    public void setOnPlayBackListener(OnNetPlayBackListener ls) {
        mPlayBackLs = ls;
    }

    public void setShow(boolean isShow) {
        mLayout.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    public void updateTime(Date date) {
        // Keeps only the time of day as minutes since midnight plus seconds; the bar is not
        // scrolled here.
        mModel.mMinutes = date.getHours() * 60 + date.getMinutes();
        mModel.mSecond = date.getSeconds();
        TimeUtils.formatTimes(date.getHours(), date.getMinutes(), date.getSeconds());

    }

    /**
     * 刷新时间 暂停
     *
     * @param times
     */
    public void updateTime(String[] times) {
        String hour = times[0];
        String min = times[1];
        // Only the first two characters of the seconds field are parsed, so any fraction after
        // them is dropped.
        String ms = times[2].substring(0, 2);// 1秒+10ms,这里不要ms

        // mMinutes is not set here. The scroll below only updates it through onScrolled, and only
        // while isScroll is false.
        mModel.mSecond = Integer.parseInt(ms);
        // 刷新list
        int min_sum = Integer.parseInt(hour) * 60 + Integer.parseInt(min);
        int position = min_sum / mModel.mTimeUnit;//拿到第一个item的position
        // Pixel offset into the item, from the minutes and seconds past the item start. Example
        // with unit 10, count 6, width 1080 and time 01:30:45: min_sum 90 gives position 9, rate =
        // (0 + 0.75) * 180 / 10 = 13.5, and the item is shifted left by 13 px.
        float rate = (min_sum % mModel.mTimeUnit + mModel.mSecond / 60f)
                * (mScreenWidth / mModel.mCount) / mModel.mTimeUnit;
        mLinearLayout.scrollToPositionWithOffset(position, -(int) rate);
    }

    public void updateTime(long nPos) {
        // nPos is taken as seconds since midnight. Example: 5445 gives second 45 and min 90, then
        // the same position and offset math as the String[] overload.
        mModel.mSecond = (int) (nPos % 60);
        int min = (int) (nPos / 60);
        long hour = nPos / 60 / 60;
        long minOfHour = nPos % 3600 / 60;

        int position = min / mModel.mTimeUnit;//拿到第一个item的position
        float rate = (min % mModel.mTimeUnit + mModel.mSecond / 60f)
                * (mScreenWidth / mModel.mCount) / mModel.mTimeUnit;
        mLinearLayout.scrollToPositionWithOffset(position, -(int) rate);
    }

    public void resetTime() {
        mModel.mMinutes = 0;
        mModel.mSecond = 0;

        // A non-zero id marks a thumbnail download still pending on the device in
        // DataCenter.strOptDevID; it is cancelled and the id cleared.
        if (mThumbDownloadId != 0) {
            FunSDK.CancelDownloadRecordImage(DataCenter.Instance().strOptDevID, mThumbDownloadId);
            mThumbDownloadId = 0;
        }
    }

    public int getTimes() {
        // Seconds since midnight, for example 35 min 0 s gives 2100. This is the value seekToTime
        // sends.
        return mModel.mMinutes * 60 + mModel.mSecond;
    }

    public void setMinutes(int minutes) {
        mModel.mMinutes = minutes;
    }

    public int getMinutes() {
        return mModel.mMinutes;
    }

    public void setSecond(int second) {
        mModel.mSecond = second;
    }

    public int getSecond() {
        return mModel.mSecond;
    }

    public boolean isScroll() {
        synchronized (mLock) {
            return isScroll;
        }
    }

    public void setScroll(boolean isScroll) {
        synchronized (mLock) {
            this.isScroll = isScroll;
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    public void setData(Calendar calendar, char[][] hasVideoHour) {
        // The calendar supplies the year, month and day that onScrolled passes to
        // FunSDK.ToTimeType, so it must be set before the first drag.
        mModel.mCalendar = calendar;
        mModel.setData(hasVideoHour);

        // Calendar.MONTH counts from zero, hence the +1 for the yyyy/MM/dd label.
        mTextView.setText(String.format("%04d/%02d/%02d", calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
    }

    public char[][] getData() {
        return mModel.getData();
    }

    public void clearData() {
        mModel.clearData();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 改变时间间隔
     *
     * @param interval 时间隔距
     */
    public void changeInterval(int interval) {
        mModel.changeInterval(interval);

        // The adapter receives the new interval directly as its minutes-per-item, next to the
        // model's recomputed list and count.
        mAdapter.onUpdate(mModel.mList, mModel.mCount, interval);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped item's minute is counted mCount/2 items back from its position. Example with
        // count 6 and unit 10: position 5 gives 20 minutes.
        int minutes = (position - mModel.mCount / 2) * mModel.mTimeUnit;//拿到中间的item的索引
        if (DataCenter.Instance().mFileMap != null && !DataCenter.Instance().mFileMap.isEmpty()) {//有数据
            // Searches forward minute by minute for the first recording at or after that minute.
            // If none exists before the map ends, nothing scrolls or seeks.
            for (int mItemMinutesNext = minutes; mItemMinutesNext < DataCenter.Instance().mFileMap.size(); mItemMinutesNext++) {
                if (DataCenter.Instance().mFileMap.get(mItemMinutesNext) != null && DataCenter.Instance().mFileMap.get(mItemMinutesNext)) {//找到下一条视频

                    int toPosition = mItemMinutesNext / mModel.mTimeUnit;//拿到索引
                    int number = mItemMinutesNext % mModel.mTimeUnit;//余数分钟
                    // Example with width 1080, count 6 and unit 10, where minute 47 has a
                    // recording: toPosition 4, number 7, offset = 180*7/10 = 126 px. mMinutes
                    // becomes 47 and mSecond 0.
                    int offset = (int) (mScreenWidth / mModel.mCount * number / mModel.mTimeUnit);
                    mModel.mMinutes = toPosition * mModel.mTimeUnit + number;
                    mModel.mSecond = 0;
                    //offset=屏幕宽度/item总数 * 余数 / 一个item代表的总分钟数　
                    mLinearLayout.scrollToPositionWithOffset(toPosition, -(int) offset);
                    // Seeks straight away, not through the one-second timer, because the target
                    // minute is already known to hold a recording.
                    seekToTime();

                    break;
                }
            }
        }
    }

    private void seekToTime() {
        if (null != mPlayBackLs) {
            // The fragment's class is passed so the listener can tell this time bar from other
            // seek sources.
            mPlayBackLs.onSeekToTime(getClass(), getTimes());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    public void setOnTimeSeekBarListener(OnTimeSeekBarListener l) {
        mOnTimeSeekBarLs = l;
    }

    public void refreshAdapter() {
        // Rebuilds the adapter from the model's temp list with a fixed 60 minutes per item, not
        // the current mTimeUnit.
        mAdapter.onUpdate(mModel.mTempList, mModel.mCount, 60);
        mAdapter.notifyDataSetChanged();
    }

    public PlayBackByTimeModel getmModel() {
        return mModel;
    }

    public void setmModel(PlayBackByTimeModel mModel) {
        this.mModel = mModel;
    }

    /**
     * Called in the order onStartChanged when a drag begins, onChanged during the drag, and
     * onStopChanged when the bar settles.
     */
    public interface OnTimeSeekBarListener {
        void onStartChanged();

        void onChanged(int times);

        void onStopChanged();
    }

}
