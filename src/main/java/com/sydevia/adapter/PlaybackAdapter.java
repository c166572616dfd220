package com.sydevia.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The horizontal time bar of a day's recordings. Each item is timeUnit minutes wide on screen
 * (count items fill the screen width) and is given as the record type of each of its minutes
 * (0 none, 2 alarm, other values a normal recording). The list starts and ends with count / 2
 * empty (null) items, so item p begins at minute (p - count / 2) * timeUnit and the middle of the
 * screen can reach every minute of the day.
 */
public class PlaybackAdapter extends RecyclerView.Adapter<PlaybackAdapter.Holder> {
	private final Context mContext;
	private List<char[]> mList;
	private final int mScreenWidth;
	private int mCount;
	private int mTimeUnit;
	private AdapterView.OnItemClickListener mClickLs;
	private AdapterView.OnItemLongClickListener mLongClickLs;

	public PlaybackAdapter(Context context, List<char[]> list, int screenWidth, int count, int timeUnit) {
		mContext = context;
		mList = list;
		mScreenWidth = screenWidth;
		mCount = Math.max(1, count);
		mTimeUnit = Math.max(1, timeUnit);
	}

	public void onUpdate(List<char[]> list, int count, int timeUnit) {
		mList = list;
		mCount = Math.max(1, count);
		mTimeUnit = Math.max(1, timeUnit);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		mClickLs = l;
	}

	public void setOnItmLongClickListener(AdapterView.OnItemLongClickListener l) {
		mLongClickLs = l;
	}

	@Override
	public int getItemCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(new TimeItemView(mContext));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		TimeItemView v = (TimeItemView) holder.itemView;
		v.setLayoutParams(new RecyclerView.LayoutParams(mScreenWidth / mCount, ViewGroup.LayoutParams.MATCH_PARENT));
		v.minutes = mList.get(position);
		v.startMinute = (position - mCount / 2) * mTimeUnit;
		v.invalidate();
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mClickLs != null) {
					mClickLs.onItemClick(null, view, holder.getAdapterPosition(), holder.getItemId());
				}
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				return mLongClickLs != null && mLongClickLs.onItemLongClick(null, view, holder.getAdapterPosition(), holder.getItemId());
			}
		});
	}

	static class Holder extends RecyclerView.ViewHolder {
		Holder(View v) {
			super(v);
		}
	}

	/**
	 * One item: coloured columns for the recorded minutes, a tick and the start time at its left.
	 */
	static class TimeItemView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		char[] minutes;
		int startMinute;

		TimeItemView(Context context) {
			super(context);
			mPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			float w = getWidth(), h = getHeight();
			canvas.drawColor(0xFFF2F2F2);
			if (minutes == null) {
				return;
			}
			float bandTop = h * 0.35f;
			for (int i = 0; i < minutes.length; i++) {
				if (minutes[i] == 0) {
					continue;
				}
				mPaint.setColor(minutes[i] == 2 ? 0xFFE53935 : 0xFF2F8EF4);
				canvas.drawRect(w * i / minutes.length, bandTop, w * (i + 1) / minutes.length + 0.5f, h, mPaint);
			}
			mPaint.setColor(0xFF666666);
			canvas.drawLine(0, 0, 0, bandTop, mPaint);
			if (startMinute >= 0 && startMinute < 24 * 60) {
				canvas.drawText(String.format("%02d:%02d", startMinute / 60, startMinute % 60), 3, bandTop - 4, mPaint);
			}
		}
	}
}
