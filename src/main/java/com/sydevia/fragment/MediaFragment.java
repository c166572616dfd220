/*
 * Shows locally stored photos and recordings in two lists inside a ViewFlipper, switched by a tab
 * bar, with an edit mode for selecting, deleting and sharing files. Each list has its own
 * LocalMedia AsyncTask, which scans one directory in the background, keeps files by extension and
 * fills an XImagesListAdapter. The shared LocalFileImages builds and binds the rows for both
 * adapters. mShowIndex decides which list the tab logic, the edit buttons and the MediaManager
 * calls act on, and mShowCheck carries edit mode between the title bar, long press, row taps and
 * the bottom menu. FileUpdate listeners append newly reported files to the matching list.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseFragment;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.ButtonCheck;
import com.ui.controls.XImages.IImagesAdapter;
import com.ui.controls.XImages.IOnFileThumbnail;
import com.ui.controls.XImages.XImagesItemData;
import com.ui.controls.XImages.XImagesListAdapter;
import com.ui.controls.XTabBar;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.activity.LocalVideoActivity;
import com.sydevia.entity.ItemData;
import com.sydevia.manager.MediaManager;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;

import java.io.File;
import java.util.List;

public class MediaFragment extends BaseFragment implements XTabBar.OnTabBarClickListener, XTitleBar.OnRightClickListener, ButtonCheck.OnButtonClickListener, IOnFileThumbnail{
	private XTitleBar mTitleBar;
	private RelativeLayout mBottomMenu;
	private ButtonCheck mBcDelete;
	private ButtonCheck mBcCancle;
	private ButtonCheck mBcSelect;
	private MediaManager mMediaManeger;
	private ButtonCheck mShare;
	
	private LocalFileImages mLocalFileImages;
	private ListView mPictureList;
	private ListView mVideoList;
	private FileUpdate mFileUpdate;
	/**
	 * Slot 0 holds the photo loader and slot 1 the video loader; slot 1 stays null until the
	 * second tab is first chosen.
	 */
	LocalMedia[] mLM = new LocalMedia[2];
	ViewFlipper mVF;
	/**
	 * Index of the shown tab and ViewFlipper child, and the mLM slot every edit action works on.
	 */
	int mShowIndex = 0;
	/**
	 * True while edit mode is on: rows show their check buttons, and a tap on an image toggles its
	 * selection instead of opening the file.
	 */
	boolean mShowCheck = false;
	private boolean mIsSelectedAll = false;
	
	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_media, container, false);
		XTabBar xTabBar1 = (XTabBar)view.findViewById(R.id.xTabBar1);
		xTabBar1.setOnTabBarClickListener(this);
		mTitleBar = (XTitleBar)view.findViewById(R.id.media_title);
		mTitleBar.setRightIvClick(this);
		
		mBottomMenu =(RelativeLayout)view.findViewById(R.id.media_edit_bottom);
		
		mBcDelete   = (ButtonCheck)view.findViewById(R.id.edit_delete);
		mBcCancle   = (ButtonCheck)view.findViewById(R.id.edit_cancle);
		mBcSelect   = (ButtonCheck)view.findViewById(R.id.edit_select);
		mShare		= (ButtonCheck)view.findViewById(R.id.edit_share);
		
		mBcDelete.setOnButtonClick(this);
		mBcCancle.setOnButtonClick(this);
		mBcSelect.setOnButtonClick(this);
		mShare.setOnButtonClick(this);
		
		mMediaManeger = new MediaManager();
		mLocalFileImages = new LocalFileImages();
		mPictureList = (ListView) view.findViewById(R.id.lvPicture);
		mVideoList = (ListView) view.findViewById(R.id.lvRecord);

		mVF = (ViewFlipper) view.findViewById(R.id.viewflipper);	
		
		// 图片更新
		mFileUpdate = FileUpdate.getInstance();
		// Both listeners are removed again in onDestroy, so file events from the shared FileUpdate
		// instance stop reaching this fragment.
		mFileUpdate.setOnImageUpdateListener(onImageUpdateLs);
		mFileUpdate.setOnVideoUpdateListener(onVideoUpdateLs);

		// The type string is split on '&' during the scan, so a photo-directory file is kept if
		// its path ends with "jpg" or "fyuv".
		mLM[0] = new LocalMedia(mPictureList, MyApplication.PATH_PHOTO, "jpg&fyuv");
		mLM[0].execute();
		// The video list is not loaded until its tab is opened for the first time.
		mLM[1] = null;
		
		// Registers this fragment's Thumbnail method as the static thumbnail provider of the
		// adapter class; onDestroy unregisters it.
		XImagesListAdapter.SetOnFileTypeThumbnail(this);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onTabBarClickClick(XTabBar tabBar, int index , String text) {
		// Tapping the tab that is already shown does nothing.
		if(mShowIndex == index) {
			return;
		}
		if (1 == index && mLM[1] == null) {
			mLM[1] = new LocalMedia(mVideoList, MyApplication.PATH_VIDEO, "mp4&fvideo&fyuv&h265");
			mLM[1].execute();
		}
		
		// Edit mode is ended while mShowIndex still points at the old list, so that list's checks
		// are the ones cleared.
		if(mBottomMenu.getVisibility()==View.VISIBLE){
			onBtnComplete();
		}
		
		// Only the shown list keeps its load thread running; the old one is stopped before the new
		// one starts.
		if(mLM[mShowIndex] != null) {
			mLM[mShowIndex].mLAT.StopLoadThread();
		}
	
		mLM[index].mLAT.StartLoadThread();
		mShowIndex = index;
		Animation rIn  = AnimationUtils.loadAnimation(getActivity(), com.ui.libs.R.anim.push_right_in);
		Animation rOut = AnimationUtils.loadAnimation(getActivity(), com.ui.libs.R.anim.push_right_out);
		
		mVF.setInAnimation(rIn);
		mVF.setOutAnimation(rOut);
		mVF.setDisplayedChild(index);
		
	}
	
	/**
	 * Shows or hides the check buttons on the current list's visible rows. When hiding, it also
	 * resets those buttons and clears mChecked on every item of the list, so rows scrolled into
	 * view later are not bound as checked.
	 */
	void SetSelectedState(boolean state) {
		View[] views = mLM[mShowIndex].mLAT.GetShowItems();
		for(int i = 0 ; i < views.length ; i++ ) {
			ButtonCheck bc = (ButtonCheck)views[i].findViewById(R.id.bcSelected);
			bc.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
			if(!state)
				bc.setBtnValue(0);
		}
		if(!state) {
			// GetShowItems covers only rows on screen, so off-screen items are cleared through
			// their data.
			List list = mLM[mShowIndex].mLAT.GetItemsData();
			for(int i = 0 ; i < list.size(); i++) {
				((ItemData)((XImagesItemData)list.get(i)).mUserObj).mChecked = false;
			}
		}
	}
	
	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		return 0;
	}
	
	@Override
	public void onDestroy() {
		// Stops the load thread of each list that was created; slot 1 may still be null.
		for(int i = 0 ; i < mLM.length ; i++ ) 
			if(mLM[i]!=null) mLM[i].mLAT.StopLoadThread();
		if(mFileUpdate != null) {
			mFileUpdate.setOnImageUpdateListener(null);
			mFileUpdate.setOnVideoUpdateListener(null);
		}
		XImagesListAdapter.SetOnFileTypeThumbnail(null);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(mLM[mShowIndex]!=null && mLM[mShowIndex].mLAT!=null){
			if(hidden){
				mLM[mShowIndex].mLAT.StopLoadThread();
			}else{
				mLM[mShowIndex].mLAT.StartLoadThread();
				// Refreshes the adapter only if files were added since the last refresh.
				mLM[mShowIndex].onShow();
			}
		}
	}
	
	@Override
	public void onRightClick() {
		// The title-bar icon toggles edit mode. Entering it hides the main activity's bottom bar;
		// leaving it shows that bar again, clears all checks and resets select-all.
		if(mBottomMenu.getVisibility()==View.GONE){
			mBottomMenu.setVisibility(View.VISIBLE);
			mShowCheck = true;
			((MainActivity)mActivity).onHideBottom();
			mMediaManeger.SetEdit(mLM[mShowIndex].mLAT, mShowCheck);
		}else{
			((MainActivity)mActivity).onShowBottom();
			mBottomMenu.setVisibility(View.GONE);
			mMediaManeger.SetCancelAll(mLM[mShowIndex].mLAT);
			mShowCheck  = false;
			mIsSelectedAll = false;
		}
	}
	
	/**
	 * This leaves edit mode and clears the current list's checks. It also resets the select-all
	 * toggle.
	 */
	void onBtnComplete(){
		mShowCheck  = false;
		mIsSelectedAll = false;
		((MainActivity)mActivity).onShowBottom();
		mBottomMenu.setVisibility(View.GONE);
		mMediaManeger.SetCancelAll(mLM[mShowIndex].mLAT);
	}

	/**
	 * Builds and binds the rows of both lists. Each row, its check button and its image carry the
	 * row's ItemData as a tag, so the click handlers can find the data behind the view pressed.
	 */
	class LocalFileImages implements IImagesAdapter , ButtonCheck.OnButtonClickListener , View.OnClickListener, View.OnLongClickListener {
		@Override
		public View NewView(Context content) {
			View view = LayoutInflater.from(content).inflate(R.layout.item_image, null);
			ButtonCheck bc = (ButtonCheck)view.findViewById(R.id.bcSelected);
			bc.setOnButtonClick(this);
			ImageView image = (ImageView)view.findViewById(R.id.imageView1);
			image.setOnClickListener(this);
			image.setOnLongClickListener(this);
			return view;
		}

		@Override
		public ImageView GetImageView(View v) {
			return (ImageView)v.findViewById(R.id.imageView1);
		}

		@Override
		public void OnShow(View v, Object item) {
			ButtonCheck bc = (ButtonCheck)v.findViewById(R.id.bcSelected);
			
			ItemData item_data = (ItemData)item;
			bc.setBtnValue(item_data.mChecked ? 1 : 0);
			bc.setVisibility(mShowCheck ? View.VISIBLE : View.INVISIBLE);
			//设置tag
			bc.setTag(item);
			
			// getTitle fills six values; the last three are shown as two-digit numbers joined by
			// colons.
			int[] time = new int[6];
			mMediaManeger.getTitle(item_data.mPath, time);
			TextView tv = (TextView)v.findViewById(R.id.tvContext);
			tv.setText(String.format("%02d:%02d:%02d",time[3], time[4], time[5]));
			
			v.setTag(item); // 此处 , 点击时 , 传入当前数据item_data与上述绑定数据bc.setTag(item); onButtonClick时根据item查找是否有改变记录
			ImageView play = (ImageView)v.findViewById(R.id.imageViewPlay);
			// Recordings are recognised by extension alone, and only they show the play overlay.
			boolean isVideo = item_data.mPath.endsWith(".mp4") || item_data.mPath.endsWith(".fyuv") || item_data.mPath.endsWith(".fvideo") || item_data.mPath.endsWith(".h265");
			ImageView ivCover = (ImageView) v.findViewById(R.id.fish_eye_cover);
			SDK_FishEyeFrame exifInfo = FunSDK.JPGHead_Read_Exif(item_data.mPath);
			
			// The cover is shown only when the Exif read returns an SDK_FishEyeFrameSW; a null
			// result or any other frame type hides it.
			if (exifInfo != null) {
				if (exifInfo instanceof SDK_FishEyeFrameSW) {
					ivCover.setVisibility(View.VISIBLE);
				} else {
					ivCover.setVisibility(View.GONE);
				}
			} else {
				ivCover.setVisibility(View.GONE);
			}
			
			
			play.setVisibility(isVideo ? View.VISIBLE : View.INVISIBLE);
			ImageView image = (ImageView) v.findViewById(R.id.imageView1);
			image.setTag(item);
			// The check button is stored under the bcSelected key so that onClick and onLongClick
			// can update it from the image view.
			image.setTag(R.id.bcSelected, bc);
		}

		@Override
		public boolean onButtonClick(ButtonCheck buttonCheck, boolean type) {
			Object data = buttonCheck.getTag();
			ItemData item_data = (ItemData)data;
			item_data.mChecked = !item_data.mChecked;
			return true;
		}

		@Override
		public void onClick(View v) {
			ItemData item_data = (ItemData)v.getTag();
			if(item_data == null) return;
			
			if(mShowCheck) {
				item_data.mChecked = !item_data.mChecked;
				ButtonCheck bc = (ButtonCheck)v.getTag(R.id.bcSelected);
				bc.setBtnValue(item_data.mChecked ? 1 : 0);
			}else {
				// For mp4 and h265 files: if MediaGetDecParam returns null, an external viewer is
				// asked to play the file as video/mp4. Otherwise the in-app player opens it when
				// its size is above zero, and a toast is shown when it is not.
				if (item_data.mPath.endsWith(".mp4") || item_data.mPath.endsWith(".h265")) {
					if(FunSDK.MediaGetDecParam(item_data.mPath) == null) {
						Intent it = new Intent(Intent.ACTION_VIEW);
						it.setDataAndType(Uri.parse("file://" + item_data.mPath), "video/mp4");
						startActivity(it);
					} else {
						if (FileUtils.fileSize(item_data.mPath) > 0) {
							Intent intent = new Intent(getActivity(), LocalVideoActivity.class);
							intent.putExtra("filePaths", new String[]{item_data.mPath});
							startActivity(intent);
						} else {
							Toast.makeText(getActivity().getApplicationContext(), FunSDK.TS("File_Not_Exist"), 0).show();
							return;
						}
					}

				} else if (item_data.mPath.endsWith(".fvideo") || item_data.mPath.endsWith(".fyuv") ||
						(item_data.mPath.endsWith(".jpg") && (FunSDK.JPGHead_Read_Exif(item_data.mPath) != null))) {
					Intent intent = new Intent(getActivity(), LocalVideoActivity.class);
					intent.putExtra("filePaths", new String[]{item_data.mPath});
					startActivity(intent);
				} else if (item_data.mPath.endsWith(".jpg")){
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri uri = Uri.parse("file://" + item_data.mPath);
					intent.setDataAndType(uri, "image/*");
					startActivity(intent);
				}
			}
		}

		@Override
		public boolean onLongClick(View view) {
			// A long press outside edit mode checks the pressed item and enters edit mode. A long
			// press inside edit mode leaves it, and SetSelectedState(false) then clears every
			// check.
			if( !mShowCheck ) {
				ItemData item_data = (ItemData)view.getTag();
				item_data.mChecked = true;
				ButtonCheck bc = (ButtonCheck)view.getTag(R.id.bcSelected);
				bc.setBtnValue(item_data.mChecked ? 1 : 0);
			}
			mShowCheck = !mShowCheck;
			SetSelectedState(mShowCheck);
			mBottomMenu.setVisibility(mShowCheck? View.VISIBLE : View.GONE);
			if (mShowCheck) {
				((MainActivity)mActivity).onHideBottom();
			} else {
				((MainActivity)mActivity).onShowBottom();
			}
			return true;
		}
	}
	
	/**
	 * Loader for one tab. The constructor attaches the adapter to the list view, doInBackground
	 * scans the directory, and onPostExecute refreshes the adapter and dismisses the wait dialog
	 * opened in onPreExecute.
	 */
	class LocalMedia extends AsyncTask<Void, Integer, Integer>
	{
		XImagesListAdapter mLAT;
		ListView mLV;
		String mDir, mType;
		/**
		 * Set whenever a file is added, and consumed by onShow.
		 */
		boolean bChanged = true;
		boolean bInited = true;
		public LocalMedia(ListView lv, String dir, String type) {
			mLV = lv;
			mDir = dir;
			mType = type;
			mLAT = new XImagesListAdapter(getActivity(), mLV, mLocalFileImages);
			mLAT.SetDefBitmap(R.drawable.pic_bg);
			mLV.setAdapter(mLAT);
		}
		@Override
		protected void onPreExecute() {
			APP.ShowWait();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Integer result) {
			mLAT.Update();
			APP.DismissWait();
		}

		/**
		 * Called from doInBackground and from the FileUpdate listeners. A file is skipped when
		 * getTitle returns an empty string for it.
		 */
		void AddFile(String file) {
			bChanged = true;
			int[] time = new int[6];
			String dateStr = mMediaManeger.getTitle(file, time);
			if(!dateStr.equals("")) {
				ItemData item_data = new ItemData();
				item_data.mPath = file;
				item_data.mChecked = false;
				mLAT.AddItem(file,time,item_data);
			}

		}
		@Override
		protected Integer doInBackground(Void... arg0) {
			SystemClock.sleep(500);
			bChanged = true;
			File fdir = new File(mDir);
			if(fdir.exists()) {
				File[] files = fdir.listFiles();
				if(files != null) {
					// The file array is walked from its last entry to its first, so items are
					// added in reverse listFiles order.
					for(int i=files.length-1;i>-1;i--) {
						String fname = files[i].getPath();
						if(files[i].isFile()) {
							// For example, "mp4&fvideo&fyuv&h265" yields four suffixes, and
							// "a.h265" matches the fourth; the break keeps a file from being added
							// twice. A type without '&' is compared whole.
							if(mType.contains("&")) {
								String[] ftypes = mType.split("&");
								for (String ftype : ftypes) {
									if (fname.endsWith(ftype)) {
										AddFile(fname);
										break;
									}
								}
							}else if(fname.endsWith(mType)) {
								AddFile(fname);
							}
						}
					}
				}
			}
			return null;
		}
		
		public void onShow(){
			if(bChanged) {mLAT.Update();bChanged = false;}
		}
	}

	@Override
	public boolean onButtonClick(ButtonCheck buttonCheck, boolean isScrollAnimator) {
		switch (buttonCheck.getId()) {
		case R.id.edit_cancle:
			onBtnComplete();
			break;
		case R.id.edit_delete:		
			if(mMediaManeger.SetDelete(mLM[mShowIndex].mLAT)){
				mLM[mShowIndex].mLAT.Update();
			}else{
				Toast.makeText(getContext(), FunSDK.TS("delete_failed_no_item_checked"), Toast.LENGTH_LONG).show();
			}
			//缩略图删除添加符号
			mMediaManeger.setIsDelete(false);
			onBtnComplete();
			break;
		case R.id.edit_select:
			mIsSelectedAll = !mIsSelectedAll;
			mMediaManeger.SetSelectedAll(mLM[mShowIndex].mLAT , mIsSelectedAll);
			break;
		case R.id.edit_share:
			mMediaManeger.SetShare(mLM[mShowIndex].mLAT, mShowIndex , mActivity);
			onBtnComplete();
			break;
		}
		return false;
	}
	
	private FileUpdate.OnImageUpdateListener onImageUpdateLs = new FileUpdate.OnImageUpdateListener() {
		@Override
		public void onImageUpdate(int id, String filepath) {
	        	// New photos go to list 0, which exists from creation on.
	        	if(mLM[0] != null) mLM[0].AddFile(filepath);
		}
    };
    
    private FileUpdate.OnVideoUpdateListener onVideoUpdateLs = new FileUpdate.OnVideoUpdateListener(){
    	@Override
		public void onVideoUpdate(int id, String filepath) {
		    // New recordings are added only once the video list has been created.
		    if(mLM[1] != null) mLM[1].AddFile(filepath);
		}
    };

	@Override
	public String Thumbnail(String movieFile) {
		File file = new File(movieFile.trim());
		int i = file.getName().lastIndexOf(".");
		String ss = file.getName().substring(0, i);
		String path = XUtils.getAndroidPath(getContext()) + File.separator + ss + ".jpg";
		System.out.println("AAAA:" + path);
		int ireturn = FunSDK.GetMediaThumbnail(movieFile,path);
		Log.d("ccy", "scrf = " + movieFile + "\n outf=" + path);
		if(ireturn == 0) 
			return path;
		else
			return "";
	}
	
}
