/*
 * Shows a pet profile card and feeding counters. On attach it fixes two paths in app-private
 * storage, one for a serialized profile file and one for a JPEG photo. Each resume reloads the
 * profile from the file and fills the text views and a downsampled, oval-cropped photo. If no
 * profile can be read, it writes the bundled avatar as the photo instead. Tapping the card or the
 * edit icon copies the on-screen text into the shared bean and opens the edit activity with it,
 * while the public setNum updates the counters.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.xm.csee.R;
import com.sydevia.activity.PetInformationEditActivity;
import com.sydevia.data.PetInformationBean;
import com.sydevia.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PetMonitorFragment extends BaseFragment {
	private ImageView mPetEdit;
	private ImageView mPetPhoto;
	private Activity mActivity;
	/**
	 * Public and static, so the profile file path is reachable without a fragment instance; it is
	 * reassigned on every attach.
	 */
	public static String petPath="";
	private TextView autoText;
	private TextView manualText;
	private TextView addText;
	private TextView autoNumText;
	private TextView manualNumText;
	private TextView addNumText;
	private TextView mPetName;
	private TextView mPetSex;
	private TextView mPetAge;
	private TextView mPetWeight;
	private TextView mPetVarieties;
	private TextView mPetFeatures;
	RelativeLayout relativeLayout;
	String petPhotoPath="";//宠物图片路径
	/**
	 * Holds the profile shown on screen; onResume replaces it and both click handlers overwrite
	 * its fields before sending it on.
	 */
	PetInformationBean bean=new PetInformationBean();
	@Override
	public void onAttach(Context context) {
		// Both paths come from the application context's internal files directory, not from
		// external storage.
		mActivity = (Activity) context;
		petPath=mActivity.getApplicationContext().getFilesDir().getAbsolutePath()+ File.separator+"/petDataPath.txt";
		petPhotoPath=mActivity.getApplicationContext().getFilesDir().getAbsolutePath()+ File.separator+"petPhoto.jpg";
		super.onAttach(context);
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Returns 0 and ignores every SDK message; this screen does not react to them.
		return 0;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View vChildView = inflater.inflate(R.layout.fragment_pet_monitor,
				container, false);
		initView(vChildView);
		BaseActivity.InitItemLaguage(GetRootLayout(vChildView));
		return vChildView;
	}
	//设置饲喂次数
	public void setNum(int autoSum,int autoNum,int manualSum,int manualNum){
		autoText.setText(String.valueOf(autoSum));
		autoNumText.setText(String.valueOf(autoNum));
		manualText.setText(String.valueOf(manualSum));
		manualNumText.setText(String.valueOf(manualNum));
		// Totals are sums of the automatic and manual values, e.g. autoSum 3 and manualSum 2 show
		// 5.
		addText.setText(String.valueOf(autoSum+manualSum));
		addNumText.setText(String.valueOf(autoNum+manualNum));
	}
	@Override
	public void onResume() {
		super.onResume();
		try {
			// The whole file is read as bytes, turned into a String with the platform charset and
			// deserialized; an IOException leaves bean null so the default branch below runs.
			bean=(PetInformationBean) FileUtils.string2Object(new String(FileUtils.readSDFile(petPath)));
		} catch (IOException e) {
			e.printStackTrace();
			bean = null;
		}
		// No readable profile: the bundled avatar is saved to petPhotoPath and an empty bean
		// replaces null so the click handlers can fill it.
		if(bean==null){
			Bitmap bit = BitmapFactory.decodeResource(getResources(), R.drawable.image_avatar);
			saveMyBitmap(bit);
			bean=new PetInformationBean();
		}else{
			mPetName.setText(bean.petName);
			mPetSex.setText(bean.petSex);
			mPetWeight.setText(bean.petWeight);
			mPetAge.setText(bean.petAge);
			mPetVarieties.setText(bean.petVarieties);
			mPetFeatures.setText(bean.petFeatures);
			int w = mPetPhoto.getLayoutParams().width;
			int h = mPetPhoto.getLayoutParams().height;
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// First pass reads only the image dimensions without allocating pixels.
			opt.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(bean.petPhotoPath, opt);
			int bitmapW=opt.outWidth;
			int bitmapH=opt.outHeight;
			int scaleX=bitmapW/w;
			int scaleY=bitmapH/h;
			// Integer ratio of image size to view size, taking the larger axis so both fit; e.g.
			// 1200x900 into 200x200 gives 6 and 4, so 6. BitmapFactory treats values of 1 or less
			// as 1 and may round others down to a power of two.
			int scale=Math.max(scaleX, scaleY);
			opt.inSampleSize=scale;
			opt.inPurgeable=true;
			opt.inJustDecodeBounds=false;
			Bitmap bitmap=BitmapFactory.decodeFile(bean.petPhotoPath, opt);
			// Second pass decodes with that sample size, then the result is cropped to an oval.
			bitmap=getOvalBitmap(bitmap);
			mPetPhoto.setImageBitmap(bitmap);
		}

	}
	
	private void initView(View vChildView) {
		mPetPhoto = (ImageView) vChildView.findViewById(R.id.pet_photo);
		relativeLayout= (RelativeLayout) vChildView.findViewById(R.id.relativeLayout_pet);
		//给宠物信息布局添加监听器
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.petName=mPetName.getText().toString();
				bean.petAge=mPetAge.getText().toString();
				bean.petSex=mPetSex.getText().toString();
				bean.petFeatures=mPetFeatures.getText().toString();
				bean.petVarieties=mPetVarieties.getText().toString();
				bean.petWeight=mPetWeight.getText().toString();
				// The photo path is always the fixed petPhotoPath, not the path read from the
				// stored profile.
				bean.petPhotoPath=petPhotoPath;
				Intent intent= new Intent(mActivity, PetInformationEditActivity.class);
				intent.putExtra("petInformation",bean);
				startActivity(intent);
			}
		});

		mPetEdit = (ImageView) vChildView.findViewById(R.id.pet_edit);
		mPetEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the card's handler: snapshot the text into the bean and open the
				// editor.
				bean.petName=mPetName.getText().toString();
				bean.petAge=mPetAge.getText().toString();
				bean.petSex=mPetSex.getText().toString();
				bean.petFeatures=mPetFeatures.getText().toString();
				bean.petVarieties=mPetVarieties.getText().toString();
				bean.petWeight=mPetWeight.getText().toString();
				bean.petPhotoPath=petPhotoPath;
				Intent intent= new Intent(mActivity, PetInformationEditActivity.class);
				intent.putExtra("petInformation",bean);
				startActivity(intent);
			}
		});
				
		mPetName=(TextView) vChildView.findViewById(R.id.pet_name);
		mPetSex=(TextView) vChildView.findViewById(R.id.pet_sex);
		mPetWeight=(TextView) vChildView.findViewById(R.id.pet_weight);
		mPetAge=(TextView) vChildView.findViewById(R.id.pet_age);
		mPetVarieties=(TextView) vChildView.findViewById(R.id.pet_varieties);
		mPetFeatures=(TextView) vChildView.findViewById(R.id.pet_features);
		manualText=(TextView) vChildView.findViewById(R.id.manual_feeding);
		manualNumText=(TextView) vChildView.findViewById(R.id.manual_feeding_num);
		autoText=(TextView) vChildView.findViewById(R.id.auto_feeding);
		autoNumText=(TextView) vChildView.findViewById(R.id.auto_feeding_num);
		addText=(TextView) vChildView.findViewById(R.id.add_feeding);
		addNumText=(TextView) vChildView.findViewById(R.id.add_feeding_num);

	}

	/**
	 * Crops a bitmap to the ellipse inscribed in its bounds, so a square input gives a circle. The
	 * oval is drawn opaque first, then SRC_IN draws the source only where that oval is, which
	 * leaves the corners transparent. The output uses ARGB_8888 so it keeps that alpha.
	 */
	public static Bitmap getOvalBitmap(Bitmap bitmap) {
		//创建一张空的bitmap,和传入的图片一般大小
		Bitmap output=Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		//创建一个画布使用output这个bitmap
		Canvas canvas=new Canvas(output);
		final Paint paint=new Paint();
		final Rect rect=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		final RectF rectf= new RectF(rect);
		paint.setAntiAlias(true);
		// Clearing to fully transparent keeps pixels outside the oval empty.
		canvas.drawARGB(0, 0, 0, 0);
		// Only the oval's alpha matters under SRC_IN; its gray color is replaced by the source
		// pixels.
		paint.setColor(0xff424242);
		canvas.drawOval(rectf, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	//保存头像bitmap
	public void saveMyBitmap(Bitmap bitmap) {
		// Writes the bitmap to petPhotoPath as a JPEG at quality 100; FileOutputStream without
		// append replaces any earlier content.
		File f = new File(petPhotoPath);
		// Creates the file if it is missing; failures here and below are only logged.
		if(!f.exists()){
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(f));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		try {
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
