/*
 * Lets the user edit one preset passed in through the start intent: rename it, replace its picture
 * with one picked from the album, link or unlink a sensor, or delete it, and hands the outcome
 * back to the caller as an activity result. MyOnCreate reads the bean and flags, builds the views,
 * and leaves saving, removal and sensor loading to a presenter, whose results come back through
 * the contract callbacks. Every edit is written straight onto the shared presetBean, so the
 * title-bar save sends whatever name, image path and linked sensor have built up by then. isActive
 * is true only between onResume and onPause.
 */
package com.sydevia.devset.preset.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.SensorDevCfgList;
import com.mobile.base.BaseActivity;
import com.mobile.main.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ui.base.APP;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.devset.preset.Adapter.SensorRecycAdapter;
import com.sydevia.devset.preset.listener.PresetEditContract;
import com.sydevia.devset.preset.model.bean.PresetBean;
import com.sydevia.devset.preset.presenter.PresetEditPresenter;
import com.sydevia.dialog.ModifyNameDlg;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.LocalAlbumHelper;
import com.sydevia.utils.ViewUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * {@link android.app.Activity} to edit(update/remove) Preset bean information
 */
public class PresetEditActivity extends BaseActivity implements PresetEditContract.IPresetEditView {

    XTitleBar xTitle;
    ListSelectItem presetName;      // preset name
    ListSelectItem presetImg;       // preset picture
    ListSelectItem presetLink;      // select link sensor of preset
    RecyclerView sensorRecyc;       // show sensor list to link/unlick sensor event
    Button delete;                  // button delete this preset

    /**
     * Result extra keys: DELETE_PRESET_ID carries the removed id, UPDATE_PRESET_BEAN the edited
     * bean.
     */
    public static final String DELETE_PRESET_ID = "DELETE_PRESET_ID";
    public static final String UPDATE_PRESET_BEAN = "UPDATE_PRESET_BEAN";
    // pass variation for begin activity
    private static final String PRESET_BEAN = "PRESET_BEAN";
    /**
     * Extra key for the rename permission; "IS_SMART" is written as a literal in both actionStart
     * and MyOnCreate, so the two must stay equal.
     */
    private static final String SUPPORT_SET_NAME = "SUPPORT_SET_NAME";
    // request code to distinguish the return variables
    public static final int ACT_REQUEST = 240;
    // result code to notify delete preset
    public static final int RESULT_DELETE_PRESET = 241;
    // result code to notify update preset
    public static final int RESULT_UPDATE_PRESET = 242;
    // request permission code to open local album
    private static final int PERMISSION_MODIFY_IMG = 0XF3;
    /**
     * Request code for the album pick; onActivityResult acts only on this code.
     */
    private static final int CHOOSE_PHOTO = 0XF4;

    /**
     * Mutated in place by every edit, then handed to the presenter on save.
     */
    private PresetBean presetBean;          // original bean passed in
    private ModifyNameDlg modifyNameDlg;    // dialog to modify preset name
    private DisplayImageOptions options;

    private PresetEditContract.IPresetEditPresenter mPresenter;

    /**
     * Holds the target path as soon as a copy starts, before the JPEG is actually written.
     */
    private String newImgPath;

    private boolean isSmart;
    /**
     * Reported through isActive(), so the presenter can tell whether this screen is in the
     * foreground.
     */
    private boolean isActive;
    private boolean supportSetName;

    /**
     *  start this activity object
     * @param activity from where
     * @param presetBean origin data
     * @param isSmart if is smart device
     * @param supportSetName if allow change preset name
     */
    public static void actionStart(Activity activity, PresetBean presetBean, boolean isSmart, boolean supportSetName) {
        Intent intent = new Intent(activity, PresetEditActivity.class);
        intent.putExtra(PRESET_BEAN, presetBean);
        intent.putExtra("IS_SMART", isSmart);
        intent.putExtra(SUPPORT_SET_NAME, supportSetName);
        // Started for a result with ACT_REQUEST so the caller gets RESULT_DELETE_PRESET or
        // RESULT_UPDATE_PRESET when this screen finishes.
        activity.startActivityForResult(intent, ACT_REQUEST);
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_preset);
        mPresenter = new PresetEditPresenter(this, this, GetCurDevId());
        // Required: initView reads presetBean.name at once, so a start without this extra fails
        // there.
        presetBean = (PresetBean) getIntent().getSerializableExtra(PRESET_BEAN);
        isSmart = getIntent().getBooleanExtra("IS_SMART", false);
        supportSetName = getIntent().getBooleanExtra(SUPPORT_SET_NAME, false);
        // Must run before initView, because setThumbnail in initView already uses options.
        initImageLoader();
        initView();
        // The link row and sensor list appear only for smart devices; the loaded sensors arrive in
        // onLoadSensors.
        if (isSmart) {
            presetLink.setVisibility(View.VISIBLE);
            sensorRecyc.setVisibility(View.VISIBLE);
            mPresenter.loadSensorDev();
        }
    }

    private void initImageLoader() {
        // RGB_565 keeps no alpha and uses half the memory of ARGB_8888; an empty or failed URI
        // falls back to monitor_bg.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.monitor_bg)
                .showImageOnFail(R.drawable.monitor_bg)
                .build();
    }

    // retrieve the controller, add listener, set values
    private void initView() {
        xTitle = findViewById(R.id.xtb_edit_preset);
        presetName = findViewById(R.id.lsi_preset_name);
        presetImg = findViewById(R.id.lsi_preset_img);
        presetLink = findViewById(R.id.lsi_preset_link);
        sensorRecyc = findViewById(R.id.rv_sensors);
        delete = findViewById(R.id.delete_preset);
        presetName.setOnClickListener(this);
        presetImg.setOnClickListener(this);
        presetLink.setOnClickListener(this);
        delete.setOnClickListener(this);

        xTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        xTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // Saving sends the edited bean; supportSetName tells the presenter whether a name
                // change is permitted.
                mPresenter.updatePreset(presetBean, supportSetName);
            }
        });
        // The name row is made visible only when renaming is allowed.
        if (supportSetName) {
            presetName.setVisibility(View.VISIBLE);
        }

        // set values
        xTitle.setTitleText(presetBean.name);
        presetName.setRightText(presetBean.name);

        // The row's right image triggers the same album pick as a click on the row itself.
        presetImg.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
            @Override
            public void onClick(View v) {
                modifyPresetImg();
            }
        });
        presetLink.setOnRightClick(new ListSelectItem.OnRightImageClickListener() {
            @Override
            public void onClick(View v) {
                toggleSensorList();
            }
        });
        setThumbnail(presetBean.imgPath);
    }

    private void setThumbnail(String imgPath) {
        String path;
        // A stored path is used only if the file still exists; otherwise the fixed drawable URI is
        // loaded instead.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {
            path = ImageDownloader.Scheme.FILE.wrap(imgPath);
        } else {
            path = "drawable://2131165657";
        }
        // Decodes at a 48x27 dp target, a 16:9 ratio, and only replaces the row image when a
        // bitmap actually arrives.
        ImageLoader.getInstance().loadImage(path, new ImageSize(ViewUtils.dp2px(this, 48), ViewUtils.dp2px(this, 27)), options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                if (loadedImage != null) {
                    presetImg.setRightImage(loadedImage);
                }
            }
        });
    }

    /**
     * delete this preset bean
     */
    public void deletePreset() {
        // Removal happens only on confirm; the null listener makes cancel do nothing.
        XMPromptDlg.onShow(this, FunSDK.TS("make_sure_delet_preset"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.removePreset(presetBean.presetId);
            }
        }, null);
    }

    /**
     * edit/change the preset name
     */
    public void editName() {
        modifyNameDlg = new ModifyNameDlg(this,
                presetBean.name,
                FunSDK.TS("general_modify") + FunSDK.TS("preset_name"));
        modifyNameDlg.setDevNameListener(new ModifyNameDlg.OnSetDevNameListener() {
            @Override
            public void onSetDevName(String name) {
                // The cleaned name updates the bean, the title and the name row together.
                String newName = checkName(name);
                presetBean.name = newName;
                xTitle.setTitleText(presetBean.name);
                presetName.setRightText(presetBean.name);
            }
        });
        modifyNameDlg.show();
    }

    /**
     * modify the preset picture
     * 1. launch album app to get picture
     * 2. scale if necessary
     * 3. save to XMCSee
     * 4. update to display
     */
    public void modifyPresetImg() {
        openLocalAlbum();
    }

    // open local album to choose picture
    private void openLocalAlbum() {
        LocalAlbumHelper.openLocalAlbum(this, CHOOSE_PHOTO);
    }

    public void toggleSensorList() {
        if (isSmart) {
            // Flips the list between shown and gone and swaps the row icon to match; on non-smart
            // devices nothing changes.
            if (sensorRecyc.getVisibility() == View.VISIBLE) {
                sensorRecyc.setVisibility(View.GONE);
                presetLink.setRightImage(1);
            } else {
                sensorRecyc.setVisibility(View.VISIBLE);
                presetLink.setRightImage(0);
            }
        }
    }

    // if newName is empty, return current name
    // if newName is longer than 16, cut the it to 16
    private String checkName(String newName) {
        // Examples: an empty entry keeps the current name; a 20-character entry keeps its first 16
        // characters.
        if (TextUtils.isEmpty(newName)) {
            newName = presetBean.name;
        }
        if (newName.length() > 16) {
            newName = newName.substring(0, 16);
        }
        return newName;
    }

    @Override
    public boolean onDeletedPreset(int presetId) {
        // A non-positive id returns false and the screen stays open; otherwise the id goes back to
        // the caller and the screen closes.
        if (presetId <= 0) return false;
        Intent intent = new Intent();
        intent.putExtra(DELETE_PRESET_ID, presetId);
        setResult(RESULT_DELETE_PRESET, intent);
        finish();
        return true;
    }

    @Override
    public boolean onUpdatePreset(PresetBean bean) {
        // A null bean returns false and the screen stays open.
        if (bean == null) return false;
        Intent intent = new Intent();
        intent.putExtra(UPDATE_PRESET_BEAN, bean);
        setResult(RESULT_UPDATE_PRESET, intent);
        finish();
        return true;
    }

    // set status of sensor linked or not
    @Override
    public boolean onLoadSensors(List<SensorDevCfgList> sensors) {
        if (sensors != null) {
            for (int i = 0; i < sensors.size(); i++) {
                // Only the first PtzLink row is checked; when its action is "Preset" and its
                // target equals this preset's id, that sensor becomes the linked one, and a later
                // match overwrites an earlier one.
                Object[][] arrays = sensors.get(i).ConsSensorAlarm.EventHandler.PtzLink;
                if (arrays[0][0].equals("Preset")) {
                    if (arrays[0][1].equals(presetBean.presetId)) {
                        presetBean.linkedSensor = sensors.get(i).DevID;
                    }
                }
            }
            final SensorRecycAdapter apt = new SensorRecycAdapter(this, presetBean, sensors);
            apt.setOnSensorClickListener(new SensorRecycAdapter.OnSensorClickListener() {
                @Override
                public void onClick(int position, SensorDevCfgList sensor) {
                    // Only one sensor is linked at a time: tapping the linked sensor clears the
                    // link to an empty string, and tapping any other sensor replaces it.
                    if (TextUtils.equals(presetBean.linkedSensor, sensor.DevID)) {
                        presetBean.linkedSensor = "";
                    } else {
                        presetBean.linkedSensor = sensor.DevID;
                    }
                    if (apt != null) {
                        // Redraws the whole list so the previously linked row also loses its mark.
                        apt.notifyDataSetChanged();
                    }
                }
            });
            sensorRecyc.setLayoutManager(new LinearLayoutManager(this));
            sensorRecyc.setAdapter(apt);
        }
        // Returns true even when sensors is null and no list is built.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (requestCode == CHOOSE_PHOTO && resultCode == RESULT_OK) {
            String imgPath = LocalAlbumHelper.handleImage(this, data);
            if (imgPath != null) {
                // Gets the destination path back at once; the copy finishes later, in the image
                // loader callback.
                newImgPath = saveImagePathToXMCSee(imgPath);
            }
        }
    }

    /**
     * 1. firstly, scale the image to special size
     * 2. load bitmap to memory and save to XMCSee path
     * @param imgPath local image path
     * @return path after copy to XSee
     */
    private String saveImagePathToXMCSee(String imgPath) {
        // The target name is fixed before loading, so the callback writes to the same path this
        // method returns.
        final String newImgPath = generateImgPathName();
        // Downscales the picked image to a 160x90 dp target, again 16:9, before it is stored.
        ImageLoader.getInstance().loadImage(ImageDownloader.Scheme.FILE.wrap(imgPath), new ImageSize(ViewUtils.dp2px(this, 160), ViewUtils.dp2px(this, 90)), options, new SimpleImageLoadingListener(){
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                saveBitmap(loadedImage, newImgPath);
                // The thumbnail and the bean switch to the new file only if saveBitmap actually
                // produced it.
                if (new File(newImgPath).exists()) {
                    setThumbnail(newImgPath);
                    presetBean.imgPath = newImgPath;
                }
            }
        });
        return newImgPath;
    }

    private void saveBitmap(Bitmap loadedImage, String newImgPath) {
        File file = new File(newImgPath);
        // Deletes any earlier file at this path so the new JPEG fully replaces it.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 60; if compress reports failure, the partial file is deleted below.
            boolean saved = loadedImage.compress(Bitmap.CompressFormat.JPEG, 60, out);
            out.flush();
            out.close();
            if (!saved) {
                file.delete();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Any write error removes the file, so callers can test success with File.exists().
            file.delete();
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    // generate unique image path name with ts
    private String generateImgPathName() {
        String folder = MyApplication.PATH_DEVICE_TEMP;
        // A 14-digit timestamp with one-second resolution; adding the epoch milliseconds keeps two
        // saves within the same second distinct.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String timeStamp = sdf.format(new Date());
        String newImgName = timeStamp + System.currentTimeMillis();
        return folder + File.separator + newImgName + ".jpg";
    }

    @Override
    public void OnClicked(int id) {
        // Dispatches the clicks registered in initView; any other id is ignored.
        switch (id) {
            case R.id.lsi_preset_name:
                editName();
                break;
            case R.id.lsi_preset_img:
                modifyPresetImg();
                break;
            case R.id.lsi_preset_link:
                toggleSensorList();
                break;
            case R.id.delete_preset:
                deletePreset();
                break;
        }
    }

    @Override
    protected boolean initLoginMode(boolean mode) {
        // Returns a fixed false and does no login-mode setup here.
        return false;
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // SDK messages are not handled on this screen; the presenter does the device work.
        return 0;
    }

    @Override
    public void onFailed() {
        // The same toast is shown for any presenter failure.
        APP.ShowToast(FunSDK.TS("operator_failed"));
    }

    @Override
    public boolean isActive() {
        return isActive;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // On a restart both onRestart and onResume run, so the presenter receives onResume twice.
        mPresenter.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mPresenter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown.
        mPresenter.onDestroy();
        super.onDestroy();
    }
}
