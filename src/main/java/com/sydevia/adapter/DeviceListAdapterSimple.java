/*
 * Binds a list of SDBDeviceInfo records to rows of a DragListView, reusing row views through
 * ViewHolder. getView fills each row with the name, serial and online text. It starts an
 * UpdateImageTask to load the thumbnail off the UI thread, and it wires the row's pop-up menu
 * buttons to IDRListener callbacks. mViewBuf holds every holder created, so opening one row's menu
 * can close all the others. Status views are tagged "dev_state:"+sn so that refreshIDRItem and
 * updateDevState can find a bound row later. setIDRListener must be called before any row button
 * is clicked, because the handlers call mIDRListener directly.
 */
package com.sydevia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.lib.sdk.struct.SDK_FishEyeFrame;
import com.lib.sdk.struct.SDK_FishEyeFrameSW;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.XImages.XImagesListAdapter;
import com.xm.csee.R;
import com.xm.device.idr.model.IDRModel;
import com.sydevia.widget.DragListView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 *
* FunName: DeviceListAdapterSimple
* 说    明: 简化的设备列表Adapter
 */
public class DeviceListAdapterSimple extends DeviceListAdapterBase {

	private Activity mActivity;
	private List<SDBDeviceInfo> mDevInfoList;
	public DragListView mListView;
	/**
	 * Overwritten on every thumbnail bind, so it holds the device type of the row bound most
	 * recently, not of any particular row.
	 */
	private int type = -1;
	/**
	 * Gets one entry per inflated row view and is never pruned; the menu handler walks it to
	 * collapse every row's menu.
	 */
	private List<ViewHolder> mViewBuf = new ArrayList<ViewHolder>();
	/**
	 * Read only in getView, and setDragEnable does not notify, so a change shows up at the next
	 * rebind.
	 */
	private boolean mDragEnable = false;


	public DeviceListAdapter.IDRListener mIDRListener ;

	/**
	 * Width in pixels of the default display, taken once in the constructor.
	 */
	private int mScreenWidth;
	private DisplayMetrics dm;

	public DeviceListAdapterSimple(Activity activity, DragListView listView, List<SDBDeviceInfo> devInfoList) {
		this.mActivity = activity;
	    // The caller's list is stored by reference, so remove and insert below change the caller's
	    // list too.
	    this.mDevInfoList = devInfoList;
		this.mListView = listView;
		dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenWidth = dm.widthPixels;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty rather than failing.
		return mDevInfoList == null ? 0 : mDevInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDevInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mActivity).inflate(
					R.layout.adapter_device_list_simple, parent, false);
            // Only fresh inflations build a holder and join mViewBuf, so mViewBuf's size equals
            // the number of distinct row views the list has created.
            holder = new ViewHolder();
            holder.rl = (RelativeLayout) convertView.findViewById(R.id.layoutRoot);
            BaseActivity.InitItemLaguage(holder.rl);
			holder.mIvBackground = (ImageView) convertView.findViewById(R.id.imageview);

			holder.mTvName = (TextView) convertView.findViewById(R.id.name_tv);
			holder.mTvDevNo = (TextView) convertView.findViewById(R.id.devno_tv);
			holder.mIvState = (TextView) convertView.findViewById(R.id.state_tv);
			holder.mDragView = (ImageView) convertView.findViewById(R.id.show_drag_view);
			holder.mCoverImageView = (ImageView)convertView.findViewById(R.id.fish_eye_cover);

			holder.mMenuOption = (ImageView) convertView.findViewById(R.id.show_menu);
			holder.mMenuClose = (ImageView) convertView.findViewById(R.id.menu_iv);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.menu_ll);
			holder.FeedPlanBtn = (Button) convertView.findViewById(R.id.mFeedPlan);
			holder.FeedBtn = (Button) convertView.findViewById(R.id.mFeedBtn);
			holder.SetBtn = (Button) convertView.findViewById(R.id.mDevSet);
			holder.PlayBackBtn = (Button) convertView.findViewById(R.id.mPlayBack);
			holder.DeleteBtn = (Button) convertView.findViewById(R.id.mDelete);

			convertView.setTag(holder);
			mViewBuf.add(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Listeners are reattached on every bind, so each closure captures the position and holder
        // of the current bind rather than those of an earlier, recycled row.
        holder.mMenuOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// Collapses every known row's menu before opening this one, so at most one menu is
				// open at a time.
				for (int i = 0; i < mViewBuf.size(); i++) {
					mViewBuf.get(i).mMenuOption.setVisibility(View.VISIBLE);
					mViewBuf.get(i).linearLayout.setVisibility(View.GONE);
				}

				holder.mMenuOption.setVisibility(View.GONE);
				holder.linearLayout.setVisibility(View.VISIBLE);
				holder.mIvState.setVisibility(View.GONE);

				// Takes characters 10 to 17 of the software version. If the version is shorter
				// than 18 characters, substring throws, the catch path calls dealClick, and
				// softwareVersion stays empty, so the feed-plan button is shown.
				String softwareVersion = "";
				try {
					if (DataCenter.Instance().getSystemInfo(G.ToString(mDevInfoList.get(position).st_0_Devmac)).getSoftWareVersion() != null){
						softwareVersion = DataCenter.Instance().getSystemInfo(G.ToString(mDevInfoList.get(position).st_0_Devmac)).getSoftWareVersion().substring(10, 18);
					}
				} catch (Exception e) {
					mIDRListener.dealClick(position);
					e.printStackTrace();
				}
				Log.d("apple-adapter",G.ToString(mDevInfoList.get(position).st_0_Devmac) + "---");
				if(softwareVersion.equals("00030665")){
					holder.FeedPlanBtn.setVisibility(View.GONE);
				}else {
					holder.FeedPlanBtn.setVisibility(View.VISIBLE);
				}
            }
        });

        // Restores the collapsed state, including the status text that opening the menu hid.
        holder.mMenuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				holder.mMenuOption.setVisibility(View.VISIBLE);
				holder.linearLayout.setVisibility(View.GONE);
				holder.mIvState.setVisibility(View.VISIBLE);
            }
        });

		holder.FeedPlanBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				holder.linearLayout.setVisibility(View.GONE);
				holder.mMenuOption.setVisibility(View.VISIBLE);
				mIDRListener.feedPlan(position, parent);
			}
		});

		holder.SetBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				holder.linearLayout.setVisibility(View.GONE);
				holder.mMenuOption.setVisibility(View.VISIBLE);
				mIDRListener.devSetting(3, position);
			}
		});

		holder.PlayBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				holder.linearLayout.setVisibility(View.GONE);
				holder.mMenuOption.setVisibility(View.VISIBLE);
				mIDRListener.devPlayBack(position);
			}
		});

		holder.DeleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				holder.linearLayout.setVisibility(View.GONE);
				holder.mMenuOption.setVisibility(View.VISIBLE);
				mIDRListener.devDelete(position);
			}
		});



		// Unlike the other menu buttons, feeding leaves the menu open.
		holder.FeedBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mIDRListener.devFeed(position);
			}
		});


		if (mDragEnable) {
			holder.mDragView.setVisibility(View.VISIBLE);
		}else{
			holder.mDragView.setVisibility(View.GONE);
		}

		String sn = G.ToString(mDevInfoList.get(position).st_0_Devmac);
		String name = null;
		holder.mIvBackground.setTag(position);
		holder.mIvState.setTag("dev_state:"+sn);
		// The raw name is decoded as UTF-8 and HTML-unescaped. If it starts with a quote, every
		// quote is stripped, so "\"Kitchen\"" becomes Kitchen. A null raw name falls back to the
		// serial.
		if(mDevInfoList.get(position).st_1_Devname != null) {
			name = G.UnescapeHtml3(G.ToString(mDevInfoList.get(position).st_1_Devname, "UTF-8"));
			if (name.startsWith("\"")){
				name = name.replace("\"","");
			}
		}
		if (name == null) {
			name = sn;
		}
		holder.mTvName.setText(name);
        holder.mTvDevNo.setText(sn);
		holder.mIvState.setVisibility(View.VISIBLE);
		// Sets only the online/offline text; the icon background is set separately by
		// idrStateHandle or updateDevState.
		holder.mIvState.setText(FunSDK.TS(mDevInfoList.get(position).isOnline ? "TR_Dev_State_Online" : "TR_Dev_State_Offline"));

		// Rows whose serial passes this XUtils.contrast check get a thumbnail; the other rows hide
		// the image view entirely.
		if( !XUtils.contrast(sn, "")){
			type = mDevInfoList.get(position).st_7_nType;
			if(type == 10 || type == 9 || type == 17)
				holder.mIvBackground.setScaleType(ImageView.ScaleType.CENTER_CROP);
			else
				holder.mIvBackground.setScaleType(ImageView.ScaleType.FIT_XY);
			// The snapshot path combines the serial and the operated channel: serial ABC on
			// channel 0 gives PATH_PHOTO_TEMP/ABC_0.jpg.
			String imgFile = MyApplication.PATH_PHOTO_TEMP + File.separator + sn + "_"+ DataCenter.Instance().nOptChannel +".jpg";
			SDK_FishEyeFrame frameInfo = FunSDK.JPGHead_Read_Exif(imgFile);
			// The cover is kept only for SDK_FishEyeFrameSW frames. It is shown for those frames
			// and hidden otherwise.
			if(null != frameInfo)
			{
				if(frameInfo instanceof SDK_FishEyeFrameSW)
				{
					//全景图保留遮罩
					holder.mCoverImageView.setVisibility(View.VISIBLE);
				}
				else
				{
					holder.mCoverImageView.setVisibility(View.GONE);
				}
			}else {
				holder.mCoverImageView.setVisibility(View.GONE);
			}
			// A new task runs on every bind. Its constructor replaces the position tag on the
			// image with the path, which lets stale results be dropped.
			new UpdateImageTask(mActivity,holder.mIvBackground,imgFile,mDevInfoList.get(position).isOnline).execute();
			holder.mIvBackground.setVisibility(View.VISIBLE);

		}else{
			holder.mIvBackground.setVisibility(View.GONE);
		}

		// Under login type 3, the ability is read for strOptDevID rather than this row's serial,
		// so every row gets the same button set. In both else branches FeedPlanBtn is left
		// untouched and keeps the visibility from an earlier bind or menu click.
		if(DataCenter.Instance().mLoginSType == 3){
			String devIds = DataCenter.Instance().strOptDevID;
			if(devIds != null && devIds.length() > 3) {
				if(FunSDK.GetDevAbility(devIds, "OtherFunction/NotSupportMonitor") > 0){
					holder.PlayBackBtn.setVisibility(View.GONE);
					holder.FeedPlanBtn.setVisibility(View.VISIBLE);
					holder.FeedBtn.setVisibility(View.VISIBLE);
				}else {
					holder.PlayBackBtn.setVisibility(View.VISIBLE);
					holder.FeedBtn.setVisibility(View.GONE);
				}
			}
		}else {
			if (FunSDK.GetDevAbility(sn,"OtherFunction/NotSupportMonitor") > 0) {
				holder.PlayBackBtn.setVisibility(View.GONE);
				holder.FeedPlanBtn.setVisibility(View.VISIBLE);
				holder.FeedBtn.setVisibility(View.VISIBLE);
			} else {
				holder.PlayBackBtn.setVisibility(View.VISIBLE);
				holder.FeedBtn.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Does nothing unless a row for sn is currently attached to the list. Otherwise it finds the
	 * first matching entry by a linear scan over getSN values.
	 */
	public void refreshIDRItem(String sn){
		View State_IDR_View = mListView.findViewWithTag("dev_state:"+sn);
		if(null == State_IDR_View){
			return ;
		}

		int pos = -1;

		for(int i = 0; i < mDevInfoList.size(); i++){
			if(mDevInfoList.get(i).getSN().equals(sn)){
				pos = i;
				break;
			}
		}
		if(pos < 0){
			return ;
		}
		idrStateHandle(pos,sn,State_IDR_View);
	}


	/**
	 * Offline entries are left unchanged. Online ones start with the sleep icon and switch to the
	 * online icon only for STATE_AWAKE, or for 10003 when IDRModel.isSleep is false; any other
	 * state keeps the sleep icon.
	 */
	public void idrStateHandle(int pos,String sn,View State_IDR_View) {
		if( null == State_IDR_View ){
			return ;
		}
		if(mDevInfoList.get(pos).isOnline) {
			//默认显示休眠状态
			State_IDR_View.setBackgroundResource(R.drawable.ic_sleep);
			if (mDevInfoList.get(pos).isOnline) {
				switch (mIDRListener.getState(sn)) {
					case IDRModel.STATE_WAKING:
					case IDRModel.STATE_SLEEP:
					case IDRModel.STATE_WAKE_FAILED:
						State_IDR_View.setBackgroundResource(R.drawable.ic_sleep);
						break;
					case IDRModel.STATE_AWAKE:
						State_IDR_View.setBackgroundResource(R.drawable.icon_online);
						break;
					case 10003:
						if (IDRModel.isSleep(sn)) {
							State_IDR_View.setBackgroundResource(R.drawable.ic_sleep);
						} else {
							State_IDR_View.setBackgroundResource(R.drawable.icon_online);
						}
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Sets only the icon of a currently bound row; the list data and the row's text are not
	 * updated, so the next getView rebinds from mDevInfoList.
	 */
	public void updateDevState(String sn,boolean online){
		View v = mListView.findViewWithTag("dev_state:"+sn);
		if(null != v){
			v.setBackgroundDrawable(online?mActivity.getResources().getDrawable(R.drawable.icon_online):mActivity.getResources().getDrawable(R.drawable.icon_offline));
		}
	}

	@Override
	public void updateData(List<SDBDeviceInfo> devList) {
		if (null != devList) {
			SoftReference<List<SDBDeviceInfo>> softRef = new SoftReference<>(devList);
			mDevInfoList = softRef.get();
			if (mDevInfoList == null) {
				mDevInfoList.clear();
				mDevInfoList = devList;
			}
		}
		this.notifyDataSetChanged();
	}

	/**
	 * The position must be within the list's range, or the List call throws before any notify.
	 */
	public void remove(int position) {
		mDevInfoList.remove(position);
		notifyDataSetChanged();
	}

	public void insert(int position, final SDBDeviceInfo mSDBDeviceInfo) {
		mDevInfoList.add(position,mSDBDeviceInfo);
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's child views so that rebinding avoids findViewById calls.
	 */
	class ViewHolder{
		TextView mIvState;
		ImageView mIvBackground;
		ImageView mCoverImageView;
		TextView mTvName;
		TextView mTvDevNo;
		ImageView mMenuOption;
		ImageView mMenuClose;
		ImageView mDragView;
		RelativeLayout rl;
		LinearLayout linearLayout;

		Button FeedPlanBtn,FeedBtn,SetBtn,PlayBackBtn,DeleteBtn;
	}

	/**
	 * Loads a 288x288 thumbnail in the background and applies it only if the target ImageView
	 * still belongs to the same path.
	 */
	class UpdateImageTask extends AsyncTask<Void, Integer, Integer> {
		String mPath ;
		ImageView mImage ;
		Bitmap mBitmap = null;
		String thumbnailPath;
		Boolean isOnline = false;
		UpdateImageTask(Context ctx ,ImageView image,String path,boolean online){
			mImage = image;
			mPath = path;
			// The path tag marks this request as the image's latest; any bind that runs later
			// overwrites it.
			image.setTag(mPath);
			thumbnailPath = MyApplication.PATH_DEVICE_TEMP;
			isOnline = online;
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// May yield null, for example when no snapshot exists; onPostExecute then shows a
			// placeholder.
			mBitmap = XImagesListAdapter.getImageThumbnail(thumbnailPath, mPath, 288, 288);
			return 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// A mismatched tag means the row was rebound to another device while loading, so the
			// fresh bitmap is recycled instead of shown.
			String tag  =  (String)mImage.getTag();

			if( tag != null &&  mPath.equals(tag) ){
				// The bitmap shown before is kept in the R.id.state_tv tag, so it can be recycled
				// once it has been replaced.
				Bitmap oldBitmap = (Bitmap)mImage.getTag(R.id.state_tv);
				if( mBitmap != null ){
					mImage.setImageBitmap(mBitmap);
					File file = new File(mPath);
					Long fileLastModifyTime = file.lastModified();
					// Stores the snapshot file's last-modified time alongside the image under the
					// R.id.imageview tag.
					mImage.setTag(R.id.imageview,fileLastModifyTime);
					mImage.setTag(R.id.state_tv,mBitmap);
					ColorMatrix matrix = new ColorMatrix();

					// Offline devices are drawn in grayscale through zero saturation; online
					// devices keep their full colour.
					if(isOnline) {
						//设置饱和度
						matrix.setSaturation(1.0f);// 饱和度 0为灰色，1为原色
					}else{
						matrix.setSaturation(0f);// 饱和度 0为灰色，1为原色
					}
					ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
					mImage.setColorFilter(filter);
				}else{
                    // Clears the stored bitmap so that a later success does not recycle the
                    // placeholder's image; the previous bitmap is still recycled below.
                    mImage.setTag(R.id.state_tv, null);
					mImage.setImageResource(isOnline ? R.drawable.device_thumb_item_on : R.drawable.device_thumb_item_off);
				}
				if( oldBitmap != null ){
					oldBitmap.recycle();
				}
			}else{
				if( mBitmap != null ){
					mBitmap.recycle();
					mBitmap = null;
				}
			}

		}
	}

	public boolean isDragEnable() {
		return mDragEnable;
	}

	public void setDragEnable(boolean mDragEnable) {
		this.mDragEnable = mDragEnable;
	}

	public void setIDRListener(DeviceListAdapter.IDRListener mIDRListener) {
		this.mIDRListener = mIDRListener;
	}
}
