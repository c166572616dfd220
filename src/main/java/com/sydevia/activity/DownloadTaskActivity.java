/*
 * Shows the shared download list from DataCenter as a swipeable list and keeps each row in step
 * with VideoDownLoadService. The list is sorted in place at start, so the adapter, this activity
 * and seachPosition all index the same ordered list. The service's progress and state arrive as
 * "com.sydevia.video_download" broadcasts keyed by file name, and seachPosition maps each name
 * back to a row. Tapping a row's control restarts, stops or opens the file, and delete sends a
 * stop request before dropping the row. The receiver registered in initData must be unregistered
 * in onDestroy.
 */
package com.sydevia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.adapter.DownloadTaskAdapter;
import com.sydevia.data.DownloadInfo;
import com.sydevia.service.VideoDownLoadService;
import com.sydevia.utils.Debug;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;
import com.sydevia.widget.DividerItemDecoration;
import com.sydevia.widget.SwipeMenuRecyclerView;
import com.sydevia.xinterface.XMOnClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DownloadTaskActivity extends BaseActivity implements XMOnClickListener {
	
	/**
	 * Holds the same list object as DataCenter.Instance().mDownloadList, since the cast does not
	 * copy it, so removals and sorting here change what seachPosition scans.
	 */
	private ArrayList<DownloadInfo> mDatas;
	
	private LinearLayoutManager mLLManager;
	
	private SwipeMenuRecyclerView mListView;
	
	private DownloadReceiver mReceiver;
	
	private DownloadTaskAdapter mAdapter;
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_download_task);
		
		initLayout();
		initData();
	}
	
	/**
	 * Builds a SwipeMenuRecyclerView in code and swaps it in for the file_download_list view from
	 * the layout.
	 */
	private void initLayout() {
		((XTitleBar) findViewById(R.id.download_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
			@Override
			public void onLeftclick() {
				finish();
			}
		});

		mLLManager = new LinearLayoutManager(this);
		mLLManager.setOrientation(LinearLayoutManager.VERTICAL);
		mListView = new SwipeMenuRecyclerView(this);

		// The new list takes the layout params of file_download_list and is inserted at child
		// index 1 of layoutRoot, so it fills that area once the original view is removed below.
		ViewGroup.LayoutParams p = findViewById(R.id.file_download_list).getLayoutParams();
		mListView.setLayoutParams(p);

		mListView.setLayoutManager(mLLManager);
		mListView.setOpenInterpolator(new BounceInterpolator());
		mListView.setCloseInterpolator(new BounceInterpolator());
		// 添加分割线
		mListView.addItemDecoration(new DividerItemDecoration(this, mLLManager.getOrientation()));

		((RelativeLayout) findViewById(R.id.layoutRoot)).addView(mListView, 1);

		mListView.setSwipeDirection(1);

		((RelativeLayout) findViewById(R.id.layoutRoot)).removeView(findViewById(R.id.file_download_list));

	}
	
	private void initData() {		
		
		// The null check means at most one receiver is registered; onDestroy unregisters it and
		// resets the field.
		if (mReceiver == null) {
			mReceiver = new DownloadReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.sydevia.video_download");
			registerReceiver(mReceiver, filter);
		}
		
		mDatas = (ArrayList<DownloadInfo>) DataCenter.Instance().mDownloadList;
		
		if (mDatas != null) {
			// Sorts the shared list in place by each file's start time of day, ascending, so rows
			// and broadcast lookups agree on positions; every item's getObj must be an
			// H264_DVR_FILE_DATA or the cast throws.
			Collections.sort(mDatas, new Comparator<DownloadInfo>() {
				@Override
				public int compare(DownloadInfo lhs, DownloadInfo rhs) {
					H264_DVR_FILE_DATA file1 = (H264_DVR_FILE_DATA) lhs.getObj();
					H264_DVR_FILE_DATA file2 = (H264_DVR_FILE_DATA) rhs.getObj();
					return file1.getStartTimeOfDay().compareTo(file2.getStartTimeOfDay());
				}
			});
		}
		
		mAdapter = new DownloadTaskAdapter(this, mDatas, mListView, mLLManager);
		mAdapter.setXMOnClickListener(DownloadTaskActivity.this);
		mListView.setAdapter(mAdapter);
		
		// Once the adapter is attached, each row is drawn from its stored state and progress.
		for (int i = 0; i < mDatas.size(); i++) {
			mAdapter.downloadState(i);
            Log.d("ccy", mDatas.get(i).getProgress() + "\n");
		}

	}
	
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        for (int i = 0; i < mDatas.size(); i++) {
			mAdapter.downloadState(i);
		}
        mAdapter.notifyDataSetChanged();
    }
	
	/**
	 * Applies one broadcast from the download service to the matching row and redraws only that
	 * row.
	 */
	public class DownloadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String fileName = intent.getStringExtra("download_fileName");
			
			int position = seachPosition(fileName);
			Debug.E(TAG, "position:"+position);
			
			// seachPosition returns -1 when the file name is not in the list, for example after
			// the row was deleted, so such broadcasts are dropped here.
			if (position < 0 || position >= mDatas.size()) {
				return;
			}
			
			// Missing extras default to 0; status 3 also reports the file to FileUpdate with the
			// argument 1.
			int status = intent.getIntExtra("download_status", 0);
			int progress = intent.getIntExtra("download_progress", 0);

			mDatas.get(position).setProgress(progress);
			mDatas.get(position).setDownloadState(status);
			
			if (status == 3) {
				FileUpdate.getInstance().onUpdateVideoFile(1, fileName);
			}
			
			mAdapter.downloadState(position);
		}
	}
	
	/**
	 * Scans the shared list under a lock on it and returns the index of the first entry whose name
	 * matches by StringUtils.contrast, or -1; with names [a, b, c], "c" gives 2.
	 */
	public static int seachPosition(String fileName) {
		int position = 0;
		synchronized (DataCenter.Instance().mDownloadList) {		
			for (DownloadInfo data : DataCenter.Instance().mDownloadList) {
				if (StringUtils.contrast(data.getFileName(), fileName)) {
					return position;
				} else {
					position++;
				}
			}
		}
		
		return -1;
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration in initData; mReceiver is assumed non-null here.
		unregisterReceiver(mReceiver);
		mReceiver = null;
		super.onDestroy();
	}

	@Override
	protected boolean initLoginMode(boolean isLoginMode) {
		return false;
	}
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}

	@Override
	public void OnClicked(int major) {

	}

	@Override
	public void onClick(View v, int position) {
		 // The delete button removes the task; the control icon picks an action by state: 6, 7 or
		 // 4 restart the download, 3 opens the file, and any other state stops it.
		 if (v.getId() == R.id.btDelete) {
			deleteTask(position);
		} else if (v.getId() == R.id.iv_download_ctrl) {
			if (mDatas.get(position).getDownloadState() == 6
					|| mDatas.get(position).getDownloadState() == 7
					|| mDatas.get(position).getDownloadState() == 4) {
				reDownload(position);
			} else if (mDatas.get(position).getDownloadState() == 3) {
				String fileName = mDatas.get(position).getFileName();
				Debug.E(TAG, "FileName:"+fileName);
				if (fileName.endsWith(".mp4")) {
					if (FunSDK.MediaGetDecParam(fileName) == null) {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setDataAndType(Uri.parse("file://" + mDatas.get(position).getFileName()), "video/mp4");
						startActivity(it);
					} else {
						if (FileUtils.fileSize(fileName) > 0) {
							Intent intent = new Intent(DownloadTaskActivity.this, LocalVideoActivity.class);
							intent.putExtra("filePaths", new String[] { fileName });
							startActivity(intent);
						} else {
							Toast.makeText(DownloadTaskActivity.this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
						}
					}
				} else if (fileName.endsWith(".fvideo")) {
					if (FileUtils.fileSize(fileName) > 0) {
						Intent intent = new Intent(DownloadTaskActivity.this, LocalVideoActivity.class);
						intent.putExtra("filePaths", new String[] { fileName });
						startActivity(intent);
					} else {
						Toast.makeText(DownloadTaskActivity.this, FunSDK.TS("File_Not_Exist"), Toast.LENGTH_SHORT).show();
					}
				}
			} else {
				stopTask(position);
			}
		}
	}

	private void deleteTask(int position) {
		// The service gets the same stop request as stopTask; the row is then removed from the
		// shared list, so later broadcasts for that file find no position and are ignored.
		Intent intent = new Intent(this, VideoDownLoadService.class);
		intent.putExtra("download_info", mDatas.get(position));
		intent.putExtra("download_stop", true);
		startService(intent);

		mDatas.remove(position);
		mAdapter.notifyDataSetChanged();
		Toast.makeText(DownloadTaskActivity.this, FunSDK.TS("Delete_S"), Toast.LENGTH_SHORT).show();
	}

	private void reDownload(int position) {
		// 重新开始下载服务
		DownloadInfo info = mDatas.get(position);
		if (info != null) {
			// State -1 and zero progress are set before the service starts, so the row shows the
			// restart at once.
			info.setDownloadState(-1);
			info.setProgress(0);
			Intent intent = new Intent(this, VideoDownLoadService.class);
			intent.putExtra("download_info", info);
			startService(intent);
			mAdapter.downloadState(position);
		}
	}

	private void stopTask(int position) {
		// Stopping sets state 4, one of the states onClick treats as restartable, so the next tap
		// on the control starts the download again.
		Intent intent = new Intent(this, VideoDownLoadService.class);
		intent.putExtra("download_info", mDatas.get(position));
		intent.putExtra("download_stop", true);
		startService(intent);
		
		DownloadInfo info = mDatas.get(position);
		if (info != null) {
			info.setDownloadState(4);
			info.setProgress(0);
			mAdapter.downloadState(position);
		}
	}

	@Override
	public void onClick(int p1, int p2) {

	}
}
