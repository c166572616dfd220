/*
 * Lists recorded audio clips by name and length, letting the user play a clip or, in edit mode,
 * delete it. The hosting PetRecordManagerActivity drives it: its isEdit flag picks whether the
 * delete control or the play icon shows, and its onListenItem is told each time a position starts
 * or stops playing. The adapter keeps one CountDownTimer and the icon it belongs to, so starting a
 * clip cancels the previous timer and deselects the previous icon. Delete asks for confirmation,
 * parses the record's date and time into an SPredatorAudioFileInfo, removes the row locally and
 * hands the info to the listener. Both the length text and the timer read RecordSize as 8000 units
 * per second.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.xm.csee.R;
import com.sydevia.data.FeedingRecordManagerData;
import com.sydevia.data.SPredatorAudioFileInfo;
import com.sydevia.devset.PetRecordManagerActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.xinterface.PredatorFileOperationListener;

import java.util.List;
import java.util.Locale;

public class FeedingRecordManagerAdapter extends BaseAdapter {

    private List<FeedingRecordManagerData> list;
    private Context mContext;

    private PredatorFileOperationListener listener;

    /**
     * The timer and its icon are shared by all rows; at most one timer exists at a time.
     */
    private CountDownTimer mPlayTimer;
    private ImageView mPlayingIcon;

    public FeedingRecordManagerAdapter(Context context, List<FeedingRecordManagerData> mlist, PredatorFileOperationListener
            listener) {
        this.mContext = context;
        this.list = mlist;
        this.listener = listener;
    }

    public void setList(List<FeedingRecordManagerData> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public FeedingRecordManagerData getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Anonymous listeners need a final reference, and the holder is only known after the reuse
        // check below.
        final ViewHolder finalViewHolder;

        ViewHolder viewHolder = new ViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_feeding_record_manager, null);
            viewHolder.feedingRecordName = (TextView) convertView.findViewById(R.id.record_name);
            viewHolder.feedingRecordLength = (TextView) convertView.findViewById(R.id.record_length);
            viewHolder.feedingRecordDelet = (TextView) convertView.findViewById(R.id.txtv_delete);
            viewHolder.feedingRecordListen = (TextView) convertView.findViewById(R.id.txtv_listen);
            viewHolder.feedVoice = (ImageView) convertView.findViewById(R.id.iv_adapter_feed_voice);
            // The holder is stored under the key Integer.MAX_VALUE, so it must be read back with
            // getTag(Integer.MAX_VALUE) and not the plain getTag.
            convertView.setTag(Integer.MAX_VALUE, viewHolder);

        } else
            viewHolder = (ViewHolder) convertView.getTag(Integer.MAX_VALUE);
        viewHolder.feedingRecordDelet.setText(FunSDK.TS("wnd_delete"));
        viewHolder.feedingRecordListen.setText(FunSDK.TS("TR_Try_Listen"));
        viewHolder.feedingRecordLength.setText(secToString(list.get(position).RecordSize));
        viewHolder.feedingRecordName.setText(list.get(position).RecordName);

        finalViewHolder = viewHolder;
        // The context must be a PetRecordManagerActivity; any other context throws
        // ClassCastException at this cast.
        if (((PetRecordManagerActivity) mContext).isEdit) {
            viewHolder.feedingRecordDelet.setVisibility(View.VISIBLE);
            viewHolder.feedVoice.setVisibility(View.GONE);
        } else {
            viewHolder.feedingRecordDelet.setVisibility(View.GONE);
            viewHolder.feedVoice.setVisibility(View.VISIBLE);
        }

        finalViewHolder.feedVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selected icon means the clip is playing, so each tap flips between start and
                // stop.
                if (finalViewHolder.feedVoice.isSelected()) {
                    finalViewHolder.feedVoice.setSelected(false);
                } else {
                    finalViewHolder.feedVoice.setSelected(true);
                }
                ((PetRecordManagerActivity) mContext).onListenItem(position, finalViewHolder.feedVoice.isSelected());
                // The activity has already been told the new state; the old timer is cancelled
                // whether this tap starts or stops playback.
                cancelPlayTimer();
                // Another row's playing icon is deselected here, and since its timer was cancelled
                // its onFinish will not report it to the activity.
                if (mPlayingIcon != null && mPlayingIcon != finalViewHolder.feedVoice) {
                    mPlayingIcon.setSelected(false);
                }
                // A tap that stops playback ends here, with the timer already cancelled.
                if (!finalViewHolder.feedVoice.isSelected()) {
                    return;
                }
                // The duration is computed from RecordSize. RecordSize 20000 gives 2.5,
                // which rounds to 3, so the timer runs 3000 ms.
                Double allTime = list.get(position).RecordSize / 8000.0;
                // Values under 4000 round to 0 (3999 / 8000 = 0.49...), so the timer finishes at
                // once; onTick does nothing, so only onFinish matters.
                mPlayTimer =
                        new CountDownTimer(Math.round(allTime) * 1000, 1000L) {
                            @Override
                            public void onTick(long l) {

                            }

                            @Override
                            public void onFinish() {
                                Log.d("apple", "CountDownTimer--finsish");
                                // When time runs out the icon is deselected and the activity is
                                // told this position stopped; mPlayingIcon still points at it, and
                                // deselecting it again later does no harm.
                                finalViewHolder.feedVoice.setSelected(false);
                                ((PetRecordManagerActivity) mContext).onListenItem(position, finalViewHolder.feedVoice.isSelected());
                            }
                        };
                mPlayingIcon = finalViewHolder.feedVoice;
                mPlayTimer.start();
            }
        });

        viewHolder.feedingRecordDelet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inner listener runs only when the user confirms.
                XMPromptDlg.onShow(mContext, FunSDK.TS("Be_Sure_To_Delete"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // RecordDate must have three dash-separated numeric parts and
                                // RecordTime three colon-separated ones; fewer parts throw
                                // ArrayIndexOutOfBoundsException and non-numbers throw
                                // NumberFormatException.
                                String[] strs = list.get(position).RecordDate.split("-");
                                String[] strTimes = list.get(position).RecordTime.split(":");
                                SPredatorAudioFileInfo sPredatorAudioFileInfo = new SPredatorAudioFileInfo();
                                sPredatorAudioFileInfo.st_0_year = Integer.valueOf(strs[0]).intValue();
                                sPredatorAudioFileInfo.st_1_month = Integer.valueOf(strs[1]).intValue();
                                sPredatorAudioFileInfo.st_2_day = Integer.valueOf(strs[2]).intValue();
                                sPredatorAudioFileInfo.st_3_hour = Integer.valueOf(strTimes[0]).intValue();
                                sPredatorAudioFileInfo.st_4_minute = Integer.valueOf(strTimes[1]).intValue();
                                sPredatorAudioFileInfo.st_5_second = Integer.valueOf(strTimes[2]).intValue();
                                sPredatorAudioFileInfo.st_6_nOperationtype = 2;
                                G.SetValue(sPredatorAudioFileInfo.st_7_szFileName, list.get(position).RecordName);
                                // The file info is complete before the row is removed, because
                                // removal shifts later rows to this position.
                                list.remove(position);
                                notifyDataSetChanged();
                                listener.deletRecord(sPredatorAudioFileInfo);
                            }
                        },
                        null, false);
            }
        });
        return convertView;
    }

    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };


    /**
     * Stops the running timer, if any, so its onFinish never fires; it neither changes any icon's
     * selection nor tells the activity.
     */
    public void cancelPlayTimer() {
        if (mPlayTimer != null) {
            mPlayTimer.cancel();
            mPlayTimer = null;
        }
    }

    /**
     * Splits time into a whole part, time / 8000, and a fraction, (time % 8000) / 8, printed
     * zero-padded to three digits. For example, 20000 gives "2.500" and 8400 gives "1.050".
     */
    public static String secToString(int time) {
        // Dividing 8000 by 1000 gives 8 units per millisecond, so the fraction runs from 000
        // (remainder 0) to 999 (remainder 7999).
        int min = 8000;
        return String.format(Locale.getDefault(), "%d.%03d", time / min, time % min / (min / 1000));
    }

    class ViewHolder {
        TextView feedingRecordName;
        TextView feedingRecordLength;
        TextView feedingRecordDelet;
        TextView feedingRecordListen;
        ImageView feedVoice;
    }
}
