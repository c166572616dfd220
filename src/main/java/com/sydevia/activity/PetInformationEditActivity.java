/*
 * Lets the user edit a pet profile: name, sex, weight, age, variety, features and a round photo.
 * On start it loads the profile passed in the launching Intent, decodes the stored photo into the
 * view and keeps a copy of it as oldBitmap. Gallery and camera results are cropped to a 120-pixel
 * square and written straight over the one shared photo file, which setPic then reloads. Saving
 * serializes the profile to the profile file; backing out instead rewrites the kept copy, undoing
 * any photo change.
 */
package com.sydevia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.data.PetInformationBean;
import com.sydevia.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PetInformationEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mPetPhoto;
    private Button mChoosePhoto;
    private Button mTakePhoto;
    private EditText mPetName;
    private TextView mPetSex;
    private Spinner mPetSexSel;
    private EditText mPetWeight;
    private EditText mPetAge;
    private EditText mPetVarieties;
    private EditText mPetFeatures;
    private BtnColorBK saveBtn;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private final static int RESULT_LOAD_IMAGE = 10;
    private final static int RESULT_TAKE_IMAGE = 11;


    /**
     * Single photo location in internal storage, shared by the save, load and restore paths; set
     * in MyOnCreate before initView reads it.
     */
    String petPhotoPath = "";
    public static String petPath = "";

    PetInformationBean bean = new PetInformationBean();

    private XTitleBar xTitleBar;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pet_information_edit);
        // Both paths must be set before initView, because setPic reads petPhotoPath during it.
        petPhotoPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "petPhoto.jpg";
        petPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "/petDataPath.txt";
        initView();
    }

    @Override
    public void OnClicked(int resId) {
        if (resId == R.id.choose_photo) {
            // Storage permission is only asked for below Android Q; on newer releases the picker
            // opens directly. Request codes 0 and 1 are matched in onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                    && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PetInformationEditActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
                choosePhoto();
            }
        } else if (resId == R.id.take_photo) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PetInformationEditActivity.this, new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                openCamera();
            }
        } else if (resId == R.id.pet_edit_save) {
            // The sex comes from the TextView, so the localized label chosen in the spinner is
            // what gets stored.
            bean.petName = mPetName.getText().toString();
            bean.petAge = mPetAge.getText().toString();
            bean.petSex = mPetSex.getText().toString();
            bean.petFeatures = mPetFeatures.getText().toString();
            bean.petVarieties = mPetVarieties.getText().toString();
            bean.petWeight = mPetWeight.getText().toString();
            // The path is stored rather than the image; the image itself is already on disk,
            // written by saveMyBitmap when it was picked.
            bean.petPhotoPath = petPhotoPath;


            // A write failure is only logged, and the screen still closes.
            try {
                FileUtils.writeSDFile(petPath, FileUtils.object2String(bean));
            } catch (IOException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean isSwip) {
        return false;
    }


    private void initView() {
        xTitleBar = findViewById(R.id.dev_set_title);
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Picking or taking a photo overwrites the photo file at once, so leaving without
                // saving writes back the bitmap read at start-up.
                if (oldBitmap != null) {
                    saveMyBitmap(oldBitmap);
                }
                finish();

            }
        });
        saveBtn = (BtnColorBK) findViewById(R.id.pet_edit_save);
        saveBtn.setOnClickListener(this);
        mPetPhoto = (ImageView) findViewById(R.id.pet_photo);
        mChoosePhoto = (Button) findViewById(R.id.choose_photo);
        mTakePhoto = (Button) findViewById(R.id.take_photo);
        mChoosePhoto.setOnClickListener(this);
        mTakePhoto.setOnClickListener(this);

        mPetName = (EditText) findViewById(R.id.pet_name);

        mPetSex = (TextView) findViewById(R.id.pet_sex);
        mPetSexSel = (Spinner) findViewById(R.id.pet_sex_sel);
        // Spinner positions 0 and 1 map to the male and female labels, the order the listener
        // below relies on.
        String[] allMode = new String[]{FunSDK.TS("pet_sex_male"), FunSDK.TS("pet_sex_female")};
        int[] modeIDS = new int[2];
        modeIDS[0] = 0;
        modeIDS[1] = 1;
        InitSpinnerText(R.id.pet_sex_sel, allMode, modeIDS);
        mPetSexSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    mPetSexSel.setBackgroundResource(R.drawable.pet_infor_down);
                    mPetSex.setText(FunSDK.TS("pet_sex_male"));
                } else {
                    mPetSexSel.setBackgroundResource(R.drawable.pet_infor_down);
                    mPetSex.setText(FunSDK.TS("pet_sex_female"));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        mPetWeight = (EditText) findViewById(R.id.pet_weight);
        mPetAge = (EditText) findViewById(R.id.pet_age);
        mPetVarieties = (EditText) findViewById(R.id.pet_varieties);
        mPetFeatures = (EditText) findViewById(R.id.pet_features);
        // The profile object comes from the launching Intent and replaces the empty one built at
        // field initialization.
        bean = (PetInformationBean) getIntent().getSerializableExtra("petInformation");
        // Passing true also fills oldBitmap with the photo currently on disk, before any new one
        // can overwrite it.
        setPic(true);
        mPetName.setText(bean.petName);
        mPetSex.setText(bean.petSex);
        // The spinner's first selection callback sets the sex text, so it starts at the saved one.
        mPetSexSel.setSelection(FunSDK.TS("pet_sex_female").equals(bean.petSex) ? 1 : 0);

        mPetWeight.setText(bean.petWeight);
        mPetAge.setText(bean.petAge);
        mPetVarieties.setText(bean.petVarieties);
        mPetFeatures.setText(bean.petFeatures);

    }

    /**
     * 启动相机
     */
    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, RESULT_TAKE_IMAGE);
    }

    /**
     * 选择照片
     */

    private void choosePhoto() {
        Intent imageChooser = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(imageChooser, RESULT_LOAD_IMAGE);


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 0 is the storage request and code 1 the camera request from OnClicked; a grant
        // resumes the blocked action, a denial only shows a toast.
        if (requestCode == 0) {//写内存卡权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                choosePhoto();
            } else {
                Toast.makeText(this, "No Permission", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                Toast.makeText(this, "No Permission", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 照片选择后回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {


            // The picked content URI is first resolved to a file path through the media DATA
            // column.
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            String picturePath = cursor.getString(columnIndex);
            cursor.close();


            // When decoding by path yields nothing, the image is read through the content resolver
            // stream instead.
            Bitmap mBitMap = BitmapFactory.decodeFile(picturePath);
            if (mBitMap == null) {
                try {
                    InputStream in = getContentResolver().openInputStream(selectedImage);
                    mBitMap = BitmapFactory.decodeStream(in);
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The result is cropped to a 120-pixel square, then saved over the photo file and
            // reloaded so the view shows the round version.
            mBitMap = centerSquareScaleBitmap(mBitMap,
                    120);
            if (mBitMap == null) {
                return;
            }
            saveMyBitmap(mBitMap);
            setPic(false);

        } else if (requestCode == RESULT_TAKE_IMAGE
                && resultCode == RESULT_OK && null != data) {
            // Without an output URI the camera returns only a small thumbnail bitmap in the "data"
            // extra.
            Bitmap mBitmap = (Bitmap) data.getExtras().get("data");
            mBitmap = centerSquareScaleBitmap(mBitmap, 120);
            if (mBitmap == null) {
                return;
            }
            saveMyBitmap(mBitmap);
            setPic(false);
        }
    }

    /**
     * 图片按比例大小压缩方法（根据Bitmap图片压缩）
     *
     * @param image
     *            源图片
     * @param maxSize
     *            maxSize 压缩后范围内的最小边
     */
    public static Bitmap centerSquareScaleBitmap(Bitmap image, int maxSize) {
        // Returns null on missing input or a non-positive size, and also if scaling or cropping
        // throws.
        if (null == image || maxSize <= 0) {
            return null;
        }
        int w = image.getWidth(), h = image.getHeight();
        // If either side is already at or below maxSize, the image is returned unchanged and not
        // square.
        if (w <= maxSize || h <= maxSize) {
            return image;
        }
        // The short side is scaled to maxSize and the long side in proportion: for 400x200 and
        // 120, scale = 400*120/200 = 240, so the bitmap becomes 240x120.
        int scale = Math.max(w, h) * maxSize / Math.min(w, h);
        int width = w > h ? scale : maxSize, height = w > h ? maxSize : scale;
        Bitmap result = null;
        try {
            result = Bitmap.createScaledBitmap(image, width, height, true);
        } catch (Exception e) {
            return null;
        }

        // Crop offsets centre the square: for 240x120, x = 60 and y = 0, giving the middle
        // 120x120.
        int x = (width - maxSize) / 2;
        int y = (height - maxSize) / 2;
        try {
            Bitmap bmp = Bitmap.createBitmap(result, x, y, maxSize, maxSize);
            // The intermediate scaled bitmap is freed once the crop exists.
            result.recycle();
            result = bmp;
        } catch (Exception e) {
            return null;
        }
        return result;
    }


    /**
     * 图片按比例大小压缩方法（根据Bitmap图片压缩）
     *
     * @param image
     *            源图片
     */
    public static Bitmap scaleBitmap(Bitmap image, int widthRatio,
                                     int heightRatio) {
        if (image == null) {
            return null;
        }
        int oldHeight = image.getHeight();
        int oldWidth = image.getWidth();
        Matrix matrix = new Matrix();
        // The two int arguments act as target pixel sizes: a 200x100 image with 100 and 50 gets
        // factors 0.5 and 0.5 and comes out 100x50. The source is recycled afterward.
        float scaleWidth = ((float) widthRatio) / ((float) oldWidth);
        float scaleHeigh = ((float) heightRatio) / ((float) oldHeight);
        matrix.postScale(scaleWidth, scaleHeigh);
        Bitmap newImage = Bitmap.createBitmap(image, 0, 0, oldWidth,
                oldHeight, matrix, false);
        if (!image.isRecycled()) {
            image.recycle();
        }

        return newImage;
    }

    public static Bitmap scaleBitmap(Bitmap image, float ratio) {
        if (image == null) {
            return null;
        }
        int width = image.getWidth();
        int height = image.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(ratio, ratio);
        Bitmap newImage = Bitmap.createBitmap(image, 0, 0, width, height,
                matrix, false);
        // createBitmap can hand back the source itself, so the source is only recycled when a
        // distinct bitmap was made.
        if (newImage.equals(image)) {
            return newImage;
        } else {
            image.recycle();
            return newImage;
        }
    }

    /**
     * 设置图片
     */
    private void setPic(boolean isOld) {
        // Get the dimensions of the View
        int targetW = mPetPhoto.getLayoutParams().width;
        int targetH = mPetPhoto.getLayoutParams().height;

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // First pass reads only the stored photo's width and height, without allocating pixels.
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(petPhotoPath, bmOptions);
        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.max(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;
        bmOptions.inJustDecodeBounds = false;

        Bitmap bitmap = BitmapFactory.decodeFile(petPhotoPath, bmOptions);
        if (isOld) {
            // A second, separate decode is kept as the restore copy for the back button.
            oldBitmap = BitmapFactory.decodeFile(petPhotoPath, bmOptions);
        }
        // No stored photo yet means no bitmap, so the view keeps its layout image.
        if (bitmap == null) {
            return;
        }
        Bitmap mBitmap = getOvalBitmap(bitmap);
        mPetPhoto.setImageBitmap(mBitmap);
    }

    /**
     *
     * 将照片保存到本地
     *
     */
    private Bitmap oldBitmap;
    /**
     * Encodes the bitmap as JPEG at quality 100 over the single photo file; if the file can't be
     * opened, nothing is written.
     */
    public void saveMyBitmap(Bitmap mBitmap) {
        File f = new File(petPhotoPath);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static Bitmap getOvalBitmap(Bitmap bitmap) {

        // A transparent ARGB canvas the size of the source receives the result.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(outputBitmap);

        final int color = 0xff424242;

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The oval is drawn opaque; only its alpha matters as a mask.
        canvas.drawOval(rectF, paint);

        // SRC_IN keeps source pixels only where the oval was drawn, so the corners stay
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return outputBitmap;

    }

}
