/*
 * Plays the local media files passed in the "filePaths" intent extra, inside a MultiWinLayout with
 * one window by default. It builds one LocalVideoPlayer per window and receives their info and
 * state callbacks, which drive the seek bar, the elapsed and total time labels and the play/pause
 * ButtonCheck. Player 0 is the only reference for timing and for every control. The activity
 * lifecycle runs the players: onResume starts them, onStop stops them and onDestroy releases them.
 * A single tap on the window shows or hides the title bar and seek bar through AutoHideManager.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.utils.TimeUtils;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.media.video.LocalVideoPlayer;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.xinterface.OnPlayInfoListener;
import com.sydevia.xinterface.OnPlayStateListener;

import java.util.Date;

public class LocalVideoActivity extends BaseActivity implements MultiWinLayout.OnMultiWndListener, OnPlayInfoListener, OnPlayStateListener, SeekBar.OnSeekBarChangeListener, ButtonCheck.OnButtonClickListener
{

	private XTitleBar mTitleBar;
	private MultiWinLayout mSurface;
	private FrameLayout mWndLayout;
	private SeekBar mTimeSB;
	private ButtonCheck mPlayBtn;

	/**
	 * True from the moment the user drags the seek bar until the drag ends; while it is set,
	 * onPlayInfo leaves the bar alone so playback updates do not pull the thumb back.
	 */
	private boolean mIsSeek;

	/**
	 * Sets both the number of layout windows and the size of the player array; initPlayer reads
	 * mFilePaths[i] for each window, so the extra needs at least this many paths.
	 */
	private int mWndCount = DEFAULT_WND_COUNT;
	private static final int DEFAULT_WND_COUNT = 1;

	private LocalVideoPlayer[] mLocalVideoPlayers;

	private String[] mFilePaths;

	private RelativeLayout.LayoutParams mWndLP;

	private AutoHideManager mViewHideManager;

	@Override
	public void MyOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_lcoal_video);

		// Later code reads mFilePaths[0] with no check, so the caller must pass at least one path.
		mFilePaths = getIntent().getStringArrayExtra("filePaths");

		initView();

		initPlayer();
	}

	private void initView()
	{
		mViewHideManager = new AutoHideManager();

		mTitleBar = (XTitleBar) findViewById(R.id.local_video_title);

		mTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener()
		{
			@Override
			public void onLeftclick()
			{
				finish();
			}
		});

		// The title shows the last path segment, e.g. "/sdcard/rec/a.mp4" gives "a.mp4".
		String[] stringSplit = mFilePaths[0].split("/");
		if (stringSplit != null)
		{
			mTitleBar.setLeftTitleText(stringSplit[stringSplit.length - 1]);
		}

		mViewHideManager.addView(mTitleBar);
		// 视频文件和音频文件隐藏控制
		if (FunSDK.MediaGetDecParam(mFilePaths[0]) != null || mFilePaths[0].endsWith(".fvideo"))
		{
			// If neither test passes, show and hide leave the bottom bar untouched and only the
			// title bar toggles.
			mViewHideManager.addView(findViewById(R.id.local_video_bottom_sb));
		}

		mSurface = (MultiWinLayout) findViewById(R.id.mywndviews);
		mSurface.setViewCount(mWndCount);
		mWndLayout = (FrameLayout) findViewById(R.id.layout_wnd);
		mWndLayout.setOnClickListener(this);
		mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
		// Setting the height to the screen width times 1.0 makes the video area square.
		mWndLP.height = (int) (mScreenWidth / 1.0f);

		mTimeSB = (SeekBar) findViewById(R.id.bottom_seekbar);
		mTimeSB.setOnSeekBarChangeListener(this);

		mPlayBtn = findViewById(R.id.play_iv);
		mPlayBtn.setOnButtonClick(this);

		mViewHideManager.show();
	}

	private void initPlayer()
	{
		// Window i plays mFilePaths[i].
		mLocalVideoPlayers = new LocalVideoPlayer[mWndCount];

		for (int i = 0; i < mWndCount; i++)
		{
			mLocalVideoPlayers[i] = new LocalVideoPlayer(this, 1, mFilePaths[i]);
			mLocalVideoPlayers[i].setOnPlayInfoListener(this);
			mLocalVideoPlayers[i].setOnPlayStateListener(this);
		}

		// Players are bound after all of them exist, so the layout gets a fully filled array.
		mSurface.bindingPlayer(mLocalVideoPlayers);
		mSurface.setOnMultiWndListener(this);
	}

	/**
	 * excludeIndex skips one window; -1 matches no index, so every player is started.
	 */
	private void startPlayers(int excludeIndex)
	{
		if (mWndCount <= 0 || mLocalVideoPlayers == null)
		{
			return;
		}

		for (int i = 0; i < mWndCount; i++)
		{
			if (excludeIndex != i)
			{
				mLocalVideoPlayers[i].start();
				mLocalVideoPlayers[i].openVoice(0);
			}
			mLocalVideoPlayers[i].openVoice(0);
		}
	}

	private void pausePlayers(int excludeIndex)
	{
		if (mWndCount <= 0 || mLocalVideoPlayers == null)
		{
			return;
		}

		for (int i = 0; i < mWndCount; i++)
		{
			if (excludeIndex != i)
			{
				mLocalVideoPlayers[i].pause();
			}
		}
	}

	private void stopPlayers(int excludeIndex)
	{
		if (mWndCount <= 0 || mLocalVideoPlayers == null)
		{
			return;
		}

		for (int i = 0; i < mWndCount; i++)
		{
			if (excludeIndex != i)
			{
				mLocalVideoPlayers[i].stop();
				mLocalVideoPlayers[i].closeVoice(0);
			}
			mLocalVideoPlayers[i].closeVoice(0);
		}
	}

	/**
	 * Nulling the array makes the start, pause and stop helpers return early if they run after
	 * destruction.
	 */
	private void destroyPlayers()
	{
		if (mLocalVideoPlayers != null)
		{
			for (LocalVideoPlayer lvp : mLocalVideoPlayers)
			{
				lvp.destroy();
			}
			mLocalVideoPlayers = null;
		}
	}

	@Override
	protected void onResume()
	{
		// Playback restarts every time the activity comes back to the foreground; onStop is the
		// matching stop.
		startPlayers(-1);
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		// Players are not paused here; they keep running until onStop.
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		stopPlayers(-1);
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		destroyPlayers();
		super.onDestroy();
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent)
	{
		return 0;
	}

	@Override
	public void OnClicked(int viewId)
	{

	}

	@Override
	protected boolean initLoginMode(boolean init)
	{
		return false;
	}

	@Override
	public void onSingleWnd(int index, boolean isOpen)
	{
	}

	@Override
	public boolean onSelectedWnd(int index, boolean selected)
	{

		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(View v, MotionEvent e)
	{
		// Each confirmed single tap flips the visibility of the managed controls.
		if (mViewHideManager.isVisible())
		{
			mViewHideManager.hide();
		} else
		{
			mViewHideManager.show();
		}
		return false;
	}

	@Override
	public boolean onDoubleTap(View v, MotionEvent e)
	{
		return false;
	}

	@Override
	public void onPlayInfo(String[] dateArray, String[] timeArray)
	{
		// 拖动进度条时不更新进度
		if (!mIsSeek)
		{
			// dateArray holds year, month and day, and timeArray holds hour, minute and second,
			// all as numeric strings.
			int year = Integer.parseInt(dateArray[0]);
			int month = Integer.parseInt(dateArray[1]);
			int day = Integer.parseInt(dateArray[2]);

			int hour = Integer.parseInt(timeArray[0]);
			int minute = Integer.parseInt(timeArray[1]);
			// Only the first two characters of the seconds field are used, e.g. "07" followed by
			// more characters gives 7.
			int second = Integer.parseInt(timeArray[2].substring(0, 2));

			// 当前播放时间减去开始时间，然后当前时间在SeekBar的进度距离
			long curTime = new Date(year - 1900, month - 1, day, hour, minute, second).getTime();
			// Date的时间是1970开始的毫秒，而device的时间是1970开始的秒
			curTime /= 1000;
			// Elapsed seconds are the current time minus player 0's start time; e.g. a start time
			// at 10:00:00 and an info time of 10:01:05 give 65, which sets both the left label and
			// the progress.
			int seekTime = (int) (curTime - mLocalVideoPlayers[0].getStartTime());

			((TextView) findViewById(R.id.seekbar_left_tv)).setText(TimeUtils.formatTimes(seekTime));

			mTimeSB.setProgress(seekTime);
		}

	}

	@Override
	public void onState(final int msgId, final int msgParam, int seq)
	{
		// Only player 0's state is checked. Code 0 sets the bar maximum and right label from the
		// total time and the button value to 1; code 4 shows a toast for .fvideo files only; code
		// 1 shows a toast and sets the button value to 0; other codes do nothing.
		if (mLocalVideoPlayers[0].getPlayState(msgParam) == 0)
		{
			mTimeSB.setMax(mLocalVideoPlayers[0].getTotalTimes());
			((TextView) findViewById(R.id.seekbar_right_tv)).setText(TimeUtils.formatTimes(mLocalVideoPlayers[0].getTotalTimes()));
			mPlayBtn.setBtnValue(1);
		} else if (mLocalVideoPlayers[0].getPlayState(msgParam) == 4)
		{
			if (mFilePaths[0].endsWith(".fvideo"))
			{
				Toast.makeText(this, FunSDK.TS("Play_completed"), Toast.LENGTH_SHORT).show();
			}
		} else if (mLocalVideoPlayers[0].getPlayState(msgParam) == 1)
		{
			Toast.makeText(this, FunSDK.TS("Play_Pause"), Toast.LENGTH_SHORT).show();
			mPlayBtn.setBtnValue(0);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Calls to setProgress from onPlayInfo arrive with fromUser false, so they never set
		// mIsSeek.
		if (fromUser)
		{

			mIsSeek = true;

			((TextView) findViewById(R.id.seekbar_left_tv)).setText(TimeUtils.formatTimes(progress));

		}
		super.onProgressChanged(seekBar, progress, fromUser);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// Auto-hide is turned off during a drag so the bar cannot disappear under the finger.
		mViewHideManager.setAutoHide(false);
		super.onStartTrackingTouch(seekBar);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		if (mIsSeek)
		{
			// Only player 0 seeks, to the released progress in seconds; clearing the flag lets
			// onPlayInfo update the bar again.
			mLocalVideoPlayers[0].seekToTime(seekBar.getProgress());
			mIsSeek = false;
		}

		mViewHideManager.setAutoHide(true);
		// Auto-hide comes back on and the controls are shown again after the drag.
		mViewHideManager.show();
		super.onStopTrackingTouch(seekBar);
	}

	@Override
	public boolean onButtonClick(ButtonCheck view, boolean isChecked)
	{
		if (view.getId() == R.id.play_iv)
		{
			// The button value is set in onState, so a click with value 0 starts player 0 and any
			// other value pauses it.
			if (mPlayBtn.getBtnValue() == 0)
			{
				mLocalVideoPlayers[0].start();
			} else
			{
				mLocalVideoPlayers[0].pause();
			}
		}
		return false;
	}
}
