/*
 * Reads each row straight from a caller-owned DownloadInfo list. A change to one task is shown by
 * calling downloadState for its position rather than rebinding the whole list. onBindViewHolder
 * and downloadState share bind, which rewrites the name, progress, state text, control icon and
 * both click listeners. The listener receives the clicked view, which is how it tells the control
 * button from the delete button.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.sydevia.data.DownloadInfo;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.sydevia.xinterface.XMOnClickListener;
import com.xm.csee.R;

import java.io.File;
import java.util.List;

/**
 * Rows of the download tasks: file, start time, progress and state, a control button
 * (iv_download_ctrl: restart, stop or open by state) and a delete button revealed by swiping
 * (btDelete). Both clicks go to the XMOnClickListener with the row position.
 */
public class DownloadTaskAdapter extends RecyclerView.Adapter<DownloadTaskAdapter.Holder> {
	private final Context mContext;
	private final List<DownloadInfo> mList;
	private final SwipeMenuRecyclerView mRecyclerView;
	private final LinearLayoutManager mLayoutManager;
	private XMOnClickListener mListener;

	public DownloadTaskAdapter(Context context, List<DownloadInfo> list, SwipeMenuRecyclerView recyclerView, LinearLayoutManager layoutManager) {
		mContext = context;
		mList = list;
		mRecyclerView = recyclerView;
		mLayoutManager = layoutManager;
	}

	public void setXMOnClickListener(XMOnClickListener listener) {
		mListener = listener;
	}

	/**
	 * Redraws the row of the task at position, if it is on screen, from the task's state and
	 * progress.
	 */
	public void downloadState(int position) {
		// A row that is off screen has no view and is skipped; it shows the new state when it is
		// bound again on scrolling back.
		View row = mLayoutManager.findViewByPosition(position);
		if (row != null) {
			// getChildViewHolder needs the row to belong to mRecyclerView, so the layout manager
			// passed in must be the one set on that view.
			bind((Holder) mRecyclerView.getChildViewHolder(row), position);
		}
	}

	@Override
	public int getItemCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(mContext).inflate(R.layout.item_download_task, parent, false);
		BaseActivity.InitItemLaguage((ViewGroup) v);
		return new Holder(v);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// Scrolling the item view back to 0 closes a delete menu left swiped open on a recycled
		// row.
		holder.itemView.scrollTo(0, 0);
		bind(holder, position);
	}

	private void bind(final Holder h, int position) {
		DownloadInfo info = mList.get(position);
		// Only the last path segment of the file name is shown. For a device record, the record's
		// start time of day and two spaces are put in front.
		String name = new File(info.getFileName()).getName();
		if (info.getObj() instanceof H264_DVR_FILE_DATA) {
			name = ((H264_DVR_FILE_DATA) info.getObj()).getStartTimeOfDay() + "  " + name;
		}
		h.name.setText(name);
		// Progress is set first, and state 3 then forces it to 100, so a completed task shows a
		// full bar.
		h.progress.setProgress(info.getProgress());
		// States not listed below fall to the default case and read as downloading, with their
		// percentage.
		switch (info.getDownloadState()) {
			case 3:
				h.state.setText(FunSDK.TS("Complete"));
				h.progress.setProgress(100);
				h.ctrl.setImageResource(android.R.drawable.ic_media_play);
				break;
			case 4:
				h.state.setText(FunSDK.TS("Download_Stop"));
				h.ctrl.setImageResource(android.R.drawable.stat_sys_download);
				break;
			case 6:
			case 7:
				h.state.setText(FunSDK.TS("download_failure"));
				h.ctrl.setImageResource(android.R.drawable.stat_sys_download);
				break;
			// State -1 reads Waiting and uses the pause icon, the same icon as a running download.
			case -1:
				h.state.setText(FunSDK.TS("Waiting2"));
				h.ctrl.setImageResource(android.R.drawable.ic_media_pause);
				break;
			default:
				h.state.setText(FunSDK.TS("downloading") + " " + info.getProgress() + "%");
				h.ctrl.setImageResource(android.R.drawable.ic_media_pause);
				break;
		}
		// One listener serves both buttons. It reads the position at click time, so a row that
		// moved since binding reports its current index, and a row being removed (NO_POSITION) is
		// ignored.
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = h.getAdapterPosition();
				if (mListener != null && pos != RecyclerView.NO_POSITION) {
					mListener.onClick(v, pos);
				}
			}
		};
		h.ctrl.setOnClickListener(click);
		h.delete.setOnClickListener(click);
	}

	/**
	 * Looks up the row's views once per inflated row so that later binds reuse them.
	 */
	static class Holder extends RecyclerView.ViewHolder {
		final TextView name, state, delete;
		final ProgressBar progress;
		final ImageView ctrl;

		Holder(View v) {
			super(v);
			name = (TextView) v.findViewById(R.id.tv_download_name);
			state = (TextView) v.findViewById(R.id.tv_download_state);
			delete = (TextView) v.findViewById(R.id.btDelete);
			progress = (ProgressBar) v.findViewById(R.id.pb_download);
			ctrl = (ImageView) v.findViewById(R.id.iv_download_ctrl);
		}
	}
}
