/*
 * Shows the pet profile, stored as a serialized PetInformationBean in the app's files directory,
 * with its photo cut to an oval. onResume reloads the profile each time the screen returns. When
 * no profile can be read, it writes the bundled default avatar to the photo file and starts from
 * an empty bean. The edit button copies the displayed fields back into the bean and opens
 * PetInformationEditActivity with it, and that screen's saved changes show up on the next resume.
 */
package com.sydevia.activity;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;
import com.sydevia.data.PetInformationBean;
import com.sydevia.utils.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PetInformationActivity extends BaseActivity implements View.OnClickListener {
    private Button mBackBtn;
    private ImageView mPetPhoto;
    private ImageView mPetEdit;
    private TextView mPetName;
    private TextView mPetSex;
    private TextView mPetWeight;
    private TextView mPetAge;
    private TextView mPetVarieties;
    private TextView mPetFeatures;
    private TextView mPetAutoFrequency;
    private TextView mPetAutoCopies;
    private TextView mPetManualFrequency;
    private TextView mPetManualCopies;
    /**
     * Static and empty until MyOnCreate of this activity runs, so any code reading it before then
     * sees an empty path.
     */
    public static String petPath = "";
    PetInformationBean bean = new PetInformationBean();
    String petPhotoPath = "";
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pet_information);
        petPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "/petDataPath.txt";
        petPhotoPath = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "petPhoto.jpg";
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume so edits saved by PetInformationEditActivity appear on return.
        // An unreadable or missing profile counts as none.
        try {
            bean = (PetInformationBean) FileUtils.string2Object(new String(FileUtils.readSDFile(petPath)));
        } catch (IOException e) {
            e.printStackTrace();
            bean = null;
        }
        // With no profile, the text views keep their layout defaults. The default avatar is
        // written to petPhotoPath, the same path the edit button later puts in the bean.
        if (bean == null){
            Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.image_avatar);
            saveMyBitmap(bitmap);
            bean = new PetInformationBean();
            return;
        }
        mPetName.setText(bean.petName);
        mPetSex.setText(bean.petSex);
        mPetWeight.setText(bean.petWeight);
        mPetAge.setText(bean.petAge);
        mPetVarieties.setText(bean.petVarieties);
        mPetFeatures.setText(bean.petFeatures);
        // The photo is read from the path stored in the loaded profile, not from petPhotoPath.
        Bitmap bitmap = getOvalBitmap(BitmapFactory.decodeFile(bean.petPhotoPath));
        mPetPhoto.setImageBitmap(bitmap);
        return;
    }
    /**
     * Crops to the ellipse inscribed in the bitmap's bounds. The oval is drawn first, then SRC_IN
     * keeps source pixels only where the oval is opaque, leaving the corners transparent. A
     * 200x100 bitmap gives a 200-wide, 100-tall ellipse, not a circle. The paint colour matters
     * only for its full alpha.
     */
    public static Bitmap getOvalBitmap( Bitmap bitmap ) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect rect = new Rect( 0, 0, bitmap.getWidth(),bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    @Override
    public void OnClicked(int id) {
        switch (id){
            case R.id.pet_back:
                finish();
                break;
            case R.id.pet_edit:
                // The bean is rebuilt from what is on screen, so the shown values are what the
                // edit screen receives, and the photo path is reset to petPhotoPath.
                bean.petName = mPetName.getText().toString();
                bean.petAge = mPetAge.getText().toString();
                bean.petSex = mPetSex.getText().toString();
                bean.petFeatures = mPetFeatures.getText().toString();
                bean.petVarieties = mPetVarieties.getText().toString();
                bean.petWeight = mPetWeight.getText().toString();
                bean.petPhotoPath = petPhotoPath;
                Intent intent = new Intent(this,PetInformationEditActivity.class);
                intent.putExtra("petInformation",bean);
                startActivity(intent);
                break;
        }
    }
    /**
     * Overwrites petPhotoPath with the bitmap as JPEG at quality 100. If the stream cannot be
     * opened, nothing is written, while flush and close failures are only logged. Closing the
     * buffered stream also closes fOut.
     */
    public void saveMyBitmap(Bitmap bmp) {
        File f = new File(petPhotoPath);

        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream fOut = null;
        BufferedOutputStream bos = null;

        try {
            fOut = new FileOutputStream(f);
            bos = new BufferedOutputStream(fOut);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);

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
    /**
     * Values reach these views only in onResume, which runs after MyOnCreate has bound them.
     */
    private void initView() {
        mBackBtn = (Button) findViewById(R.id.pet_back);
        mBackBtn.setOnClickListener(this);
        mPetPhoto = (ImageView) findViewById(R.id.pet_photo);
        mPetEdit = (ImageView) findViewById(R.id.pet_edit);
        mPetEdit.setOnClickListener(this);
        mPetName = (TextView) findViewById(R.id.pet_name);
        mPetSex = (TextView) findViewById(R.id.pet_sex);
        mPetWeight = (TextView) findViewById(R.id.pet_weight);
        mPetAge = (TextView) findViewById(R.id.pet_age);
        mPetVarieties = (TextView) findViewById(R.id.pet_varieties);
        mPetFeatures = (TextView) findViewById(R.id.pet_features);
        mPetAutoFrequency = (TextView) findViewById(R.id.pet_auto_frequency);
        mPetAutoCopies = (TextView) findViewById(R.id.pet_auto_copies);
        mPetManualFrequency = (TextView) findViewById(R.id.pet_manual_frequency);
        mPetManualCopies = (TextView) findViewById(R.id.pet_manual_copies);
    }

    /**
     * SDK results are ignored, as this screen sends no device commands.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    @Override
    protected boolean initLoginMode(boolean autoLogin) {
        return false;
    }
}
