/*
 * Crops an image. The picture is loaded from the "isCropTemp" path into a CropImageView, and on
 * confirm the crop is written as a JPEG to the "isCrop" path. The result is RESULT_CANCELED if the
 * output file could not be opened and -1, which is Activity.RESULT_OK, otherwise. The left button
 * closes without setting a result.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.ui.media.CropImageView;
import com.xm.csee.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class MainCropActivity extends BaseActivity
{
	private XTitleBar mTitle;
	private CropImageView mView;
	private String petPhotoPath;
	private String petPhotoPathTemp;
	/**
	 * Set only when the output stream cannot be opened; read right after saveMyBitmap to pick the
	 * result code.
	 */
	private boolean mSaveFailed;

	@Override
	public void MyOnCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_crop);

		mTitle = (XTitleBar) findViewById(R.id.xtb_cut);

		Intent intent = getIntent();
		petPhotoPath = intent.getStringExtra("isCrop");
		petPhotoPathTemp = intent.getStringExtra("isCropTemp");

		mView = (CropImageView) findViewById(R.id.crop_image);

		Drawable drawable = Drawable.createFromPath(petPhotoPathTemp);

		mView.setDrawable(drawable, 340, 200);

		mTitle.setLeftClick(new XTitleBar.OnLeftClickListener()
		{
			@Override
			public void onLeftclick()
			{
				MainCropActivity.this.finish();
			}
		});

		mTitle.setRightTvClick(new XTitleBar.OnRightClickListener()
		{
			@Override
			public void onRightClick()
			{
				// The intent carries no data; the caller finds the image at the path it passed.
				Intent localIntent = new Intent();
				saveMyBitmap(mView.getCropImage(), petPhotoPath);
				MainCropActivity.this.setResult(mSaveFailed ? RESULT_CANCELED : -1, localIntent);
				MainCropActivity.this.finish();
			}
		});
	}

	public void saveMyBitmap(Bitmap bitmap, String fileName)
	{

		File file = new File(fileName);
		File fileDir = file.getParentFile();

		try
		{
			// Missing folders and the file are created first; errors here are only logged, and a
			// failure that matters shows up when the stream is opened.
			if (!fileDir.exists())
			{
				fileDir.mkdirs();
			}
			if (!file.exists())
			{
				file.createNewFile();
			}
		} catch (IOException e1)
		{
			e1.printStackTrace();
		}

		FileOutputStream fOut = null;
		try
		{
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			mSaveFailed = true;
			return;
		}

		// Writes at JPEG quality 100. Errors from flush and close are only logged and do not set
		// mSaveFailed.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try
		{
			fOut.flush();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		try
		{
			fOut.close();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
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

}
