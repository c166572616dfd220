/*
 * Shows one device picture passed in the "fileData" extra, using a local copy when one exists and
 * otherwise downloading it into the capture temp folder. Both paths are built from the same file
 * name: oldPath in the temp folder and newPath in the photo folder. onShowImageView is tried on
 * those paths at start and again when the download finishes. It either hands a file that
 * FunSDK.JPGHead_Read_Exif returns an object for to LocalVideoActivity, or decodes the file and
 * shows it with zoom. The save button stays disabled until an image is shown, and saving copies
 * the temp file into the photo folder.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.H264_DVR_FILE_DATA;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.xm.csee.R;
import com.sydevia.utils.DataUtils;
import com.sydevia.utils.FileUpdate;
import com.sydevia.utils.FileUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoViewAttacher;

public class DeviceMediaViewActivity extends BaseActivity {
    @Override
    protected boolean initLoginMode(boolean xmDev) {
        return false;
    }

    private H264_DVR_FILE_DATA mInfo;
    private ImageView image;
    private ProgressBar loading;
    private PhotoViewAttacher mAttacher;
    private RelativeLayout mainLayout;
    private TextView title;
    //本地路径和缓存路径
    private String oldPath;
    private String newPath;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_device_media_view);
        Intent intent = getIntent();
        mInfo = (H264_DVR_FILE_DATA) intent.getSerializableExtra("fileData");
        if (mInfo == null) finish();
        mainLayout = (RelativeLayout) findViewById(R.id.layoutRoot);
        image = (ImageView) findViewById(R.id.iv_qrcode);
        loading = (ProgressBar) findViewById(R.id.pb_qrcode);
        title = (TextView) findViewById(R.id.title);
        File dir = new File(MyApplication.PATH_PHOTO);
        if (!dir.exists()) {
            // The photo folder is created up front so saving has a target directory.
            dir.mkdirs();
        }
        String fileName = DataUtils.getDownloadFileNameByData(mInfo, 1, false);
        // Title shows the file name followed by the size with translated labels.
        title.setText(fileName + FunSDK.TS("Size") + mInfo.st_1_size + FunSDK.TS("KB"));
        //判断文件是否存在
        oldPath = MyApplication.PATH_CAPTURE_TEMP + File.separator + fileName;
        newPath = MyApplication.PATH_PHOTO + File.separator + fileName;
        loading.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        // The temp copy is tried first and the saved copy only if that fails; a download into the
        // temp path starts only when neither file exists.
        if (!(onShowImageView(oldPath) || onShowImageView(newPath))) {
            //下载图片
            FunSDK.DevDowonLoadByFile(GetId(), GetCurDevId(), G.ObjToBytes(mInfo), oldPath, 0);
            findViewById(R.id.save_btn).setEnabled(false);
        } else
            findViewById(R.id.save_btn).setEnabled(true);
        // Tapping the background, the image or the spinner all reach OnClicked and close the
        // screen.
        mainLayout.setOnClickListener(this);
        image.setOnClickListener(this);
        loading.setOnClickListener(this);
        findViewById(R.id.save_btn).setOnClickListener(this);
    }

    @Override
    public void OnClicked(int which) {
        switch (which) {
            case R.id.layoutRoot:
            case R.id.iv_qrcode:
            case R.id.pb_qrcode:
                finish();
                break;
            case R.id.save_btn:
                // Saving copies the temp file into the photo folder, or keeps the saved copy when
                // only that exists, and then closes the screen.
                if ((!new File(oldPath).exists() && new File(newPath).exists())
                        || FileUtils.copyFile(oldPath, newPath)) {
                    Toast.makeText(this, FunSDK.TS("Save_Success"), Toast.LENGTH_SHORT).show();
                    // Reports the saved path to FileUpdate before closing.
                    FileUpdate.getInstance().onUpdateImageFile(0, newPath);
                    finish();
                } else {
                    Toast.makeText(this, FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
                }

                break;
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        switch (msg.what) {
            // On this download message the spinner stays visible; on 5117 the temp file is shown
            // through onShowImageView.
            case 5116://文件下载
                loading.setVisibility(View.VISIBLE);
                break;
            case 5117://文件下载
                onShowImageView(oldPath);
                break;
        }
        return 0;
    }

    /**
     * Returns true whenever the file exists, even when it then closes the screen, and false only
     * for an empty path or a missing file, so the caller downloads only in that case.
     */
    private boolean onShowImageView(String path) {
        if (XUtils.notEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // A non-null result hands the path to LocalVideoActivity as a one-element array
                // and closes this screen.
                Object exif = FunSDK.JPGHead_Read_Exif(path);
                if (exif != null) {
                    Intent intent = new Intent(this, LocalVideoActivity.class);
                    String[] paths = new String[]{path};
                    intent.putExtra("filePaths", paths);
                    startActivity(intent);
                    finish();
                } else {
                    loading.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    if (bitmap != null) {
                        image.setImageBitmap(bitmap);
                        // The attacher adds zoom to the image, and a tap on the picture closes the
                        // screen.
                        mAttacher = new PhotoViewAttacher(image);
                        mAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                            @Override
                            public void onViewTap(View view, float v, float v2) {
                                finish();
                            }
                        });
                        findViewById(R.id.save_btn).setEnabled(true);
                    } else {
                        // A file that fails to decode is deleted, so the next opening finds no
                        // copy and downloads it again.
                        FileUtils.deleteFile(path);
                        Toast.makeText(this, FunSDK.TS("download_failure"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                return true;
            }
        }
        return false;
    }
}
