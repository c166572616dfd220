/*
 * Builds an overlay of fisheye view controls for an XMMediaPlayer, with one strip for 360-degree
 * lenses (mount position plus shape) and one for 180-degree lenses (shape only). The two-argument
 * constructor inflates the layout and registers this object as listener on every control. Taps
 * then come back through onButtonClick, which writes shape and mount codes to the player, and
 * onClick, which expands or collapses the panels. Each time a panel opens, its selection marks are
 * rebuilt by reading the player's current shape and mount. setFishShow picks the 360 or 180 strip
 * from per-device stored settings, and isFirstOpen decides whether that strip starts expanded.
 */
package com.sydevia.widget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.media.XMMediaPlayer;
import com.sydevia.utils.SPUtil;

/**
 * Acts as the click listener for its own child views: ButtonCheck toggles arrive in onButtonClick
 * and plain image taps in onClick, and both dispatch by view id.
 */
public class SwitchFishEyeView extends LinearLayout implements ButtonCheck.OnButtonClickListener, View.OnClickListener {

    private Context context;
    /**
     * Set at construction, then overwritten by the first isFirstOpen call that passes the
     * meta-data check; isFirstOpen measures its one-second window from this value.
     */
    private long mCreateTime = SystemClock.uptimeMillis();
    private View view;
    private XMMediaPlayer player;
    /**
     * Set by show360VR and show180VR and never cleared, so hasSetFishEyeType stays true even after
     * hidden360VR or hidden180VR run.
     */
    private boolean mHasSetFishEyeType = false;

    //180：
    private LinearLayout mFishLayout180;
    private LinearLayout mFishLayout180Open;
    private ImageView mFish180Open;
    private ImageView mFish180Close;
    private ButtonCheck mFish180Ball;
    private ButtonCheck mFish180Rectangle;
    private ButtonCheck mFish180Cylinder;
    private ButtonCheck mFish180Grid4;
    private ButtonCheck mFish180Grid3;

    //360:
    private LinearLayout mRectangleLayout;
    private LinearLayout mFishLayout;
    private RelativeLayout mFishSwitch;
    private ImageView mFishInstall;
    private ImageView mFishInstallClose;
    private ButtonCheck mFishInstallLeft;
    private ButtonCheck mFishInstallTop;
    private ButtonCheck mFishModeBall;
    private ButtonCheck mFishModeRectangle;
    private ButtonCheck mFishModeHat;
    private ButtonCheck mFishModeBowl;
    private ButtonCheck mFishModecylinder;
    private ButtonCheck mFishModeGrid;
    private ButtonCheck mFishModeGrid2;
    private ButtonCheck mFishModeO5R;
    private ButtonCheck mFishModeL2R;
    /**
     * Cleared only when isFirstOpen gets past the meta-data check, so while that flag is off it
     * remains true.
     */
    private boolean mFirstOpen = true;

    ScaleAnimation showAnima;
    ScaleAnimation hideAnima;

    /**
     * Leaves player, context and every child view null; the other methods need the two-argument
     * constructor.
     */
    public SwitchFishEyeView(Context context) {
        super(context);
    }

    public SwitchFishEyeView(Context context, XMMediaPlayer player) {
        super(context);
        this.player = player;
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = mInflater.inflate(R.layout.switchfisheye, null);

        mFishLayout180 = (LinearLayout) view.findViewById(R.id.fish_controls180);
        mFishLayout180Open = (LinearLayout) view.findViewById(R.id.fish180_ll);
        mFish180Open = (ImageView) view.findViewById(R.id.fish180_open);
        mFish180Close = (ImageView) view.findViewById(R.id.fish180_close);
        mFish180Ball = (ButtonCheck) view.findViewById(R.id.fish180_ball);
        mFish180Rectangle = (ButtonCheck) view.findViewById(R.id.fish180_rectangle);
        mFish180Cylinder = (ButtonCheck) view.findViewById(R.id.fish180_cylinder);
        mFish180Grid4 = (ButtonCheck) view.findViewById(R.id.fish180_4r);
        mFish180Grid3 = (ButtonCheck) view.findViewById(R.id.fish180_3r);

        mRectangleLayout = (LinearLayout) view.findViewById(R.id.fish_mode_rectangle_ll);
        mFish180Open.setOnClickListener(this);
        mFish180Close.setOnClickListener(this);
        mFish180Ball.setOnButtonClick(this);
        mFish180Rectangle.setOnButtonClick(this);
        mFish180Cylinder.setOnButtonClick(this);
        mFish180Grid4.setOnButtonClick(this);
        mFish180Grid3.setOnButtonClick(this);

        mFishLayout = (LinearLayout) view.findViewById(R.id.fish_controls_left);
        // The 360 controls are looked up inside mFishLayout, so these ids must sit under
        // fish_controls_left in the layout.
        mFishSwitch = (RelativeLayout) mFishLayout.findViewById(R.id.fish_switch);
        mFishInstall = (ImageView) mFishLayout.findViewById(R.id.fish_install);
        mFishInstallClose = (ImageView) mFishLayout.findViewById(R.id.fish_install_close);
        mFishInstallLeft = (ButtonCheck) mFishLayout.findViewById(R.id.fish_install_left);
        mFishInstallTop = (ButtonCheck) mFishLayout.findViewById(R.id.fish_install_top);

        mFishModeBall = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_ball);
        mFishModeRectangle = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_rectangle);
        mFishModeHat = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_hat);
        mFishModeBowl = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_bowl);
        mFishModecylinder = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_cylinder);
        mFishModeGrid = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_4r);
        mFishModeGrid2 = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_2r);
        mFishModeO5R = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_O5R);
        mFishModeL2R = (ButtonCheck) mFishLayout.findViewById(R.id.fish_mode_l2R);

        mFishInstall.setOnClickListener(this);
        mFishInstallClose.setOnClickListener(this);
        mFishInstallLeft.setOnButtonClick(this);
        mFishInstallTop.setOnButtonClick(this);
        mFishModeBall.setOnButtonClick(this);
        mFishModeRectangle.setOnButtonClick(this);
        mFishModeHat.setOnButtonClick(this);
        mFishModeBowl.setOnButtonClick(this);
        mFishModecylinder.setOnButtonClick(this);
        mFishModeGrid.setOnButtonClick(this);
        mFishModeGrid2.setOnButtonClick(this);
        mFishModeO5R.setOnButtonClick(this);
        mFishModeL2R.setOnButtonClick(this);
        // The 360 strip starts hidden and only setFishVisible makes it visible; the 180 strip's
        // starting state comes from the layout file.
        mFishLayout.setVisibility(GONE);

        addView(view);
        // Scales only the X axis, from zero to full width for showAnima and back for hideAnima,
        // around the default pivot at the left edge, over 120 ms; Y stays at 1.
        this.showAnima = new ScaleAnimation(0f, 1f, 1f, 1f);
        this.hideAnima = new ScaleAnimation(1f, 0f, 1f, 1f);
        this.showAnima.setDuration(120);
        this.hideAnima.setDuration(120);
    }

    /**
     * 是否展开右侧全景切换菜单
     * 由 meta-data EXPAND_FISHEYE_MENU_WHENOPEN 控制；第一次调用或距上次打开不足 1 秒时为展开
     */
    public boolean isFirstOpen() {
        // Remains true only if the package lookup throws; when the key is absent, getBoolean
        // returns false and expansion is turned off.
        Boolean hasDown = true;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
                    PackageManager.GET_META_DATA);
            hasDown = ai.metaData.getBoolean("EXPAND_FISHEYE_MENU_WHENOPEN");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (null == hasDown || !hasDown) {
            return false;
        }
        // Example: the first call at uptime 5000 returns true and stores 5000; a call at 5800
        // returns true because 6000 > 5800, and one at 6200 returns false.
        if (mFirstOpen) {
            mFirstOpen = false;
            mCreateTime = SystemClock.uptimeMillis();
            return true;
        } else {
            long closeTime = SystemClock.uptimeMillis();
            return mCreateTime + 1000 > closeTime;
        }
    }

    @Override
    public boolean onButtonClick(ButtonCheck buttonCheck, boolean ischecked) {
        // Each handled id returns true and any other id returns false. The 360 shape codes are
        // ball 0, hat 1, bowl 2, cylinder 3, rectangle 5, 2r 6, 4r 7, O5R 8 and l2R 9, and
        // setFishModeSel uses the same table to restore marks.
        switch (buttonCheck.getId()) {
            case R.id.fish_mode_ball:
                // Clears all nine 360 mode marks before passing the code to the player; this
                // method itself sets no mark on the clicked button.
                clearFishModeSel(0);
                player.setShape(0);
                return true;
            case R.id.fish_mode_bowl:
                clearFishModeSel(0);
                player.setShape(2);
                return true;
            case R.id.fish_mode_cylinder:
                clearFishModeSel(0);
                player.setShape(3);
                return true;
            case R.id.fish_mode_hat:
                clearFishModeSel(0);
                player.setShape(1);
                return true;
            case R.id.fish_mode_rectangle:
                clearFishModeSel(0);
                player.setShape(5);
                return true;
            case R.id.fish_mode_2r:
                clearFishModeSel(0);
                player.setShape(6);
                return true;
            case R.id.fish_mode_4r:
                clearFishModeSel(0);
                player.setShape(7);
                return true;
            case R.id.fish_mode_l2R:
                clearFishModeSel(0);
                player.setShape(9);
                return true;
            case R.id.fish_mode_O5R:
                clearFishModeSel(0);
                player.setShape(8);
                return true;
            case R.id.fish_install_left:
                // Wall mount shows the rectangle row, hides fish_mode_wall_close and sends mount
                // 1. The shape is then reset to 0 with ball as the only marked mode, so the marks
                // and the player agree after the switch.
                mRectangleLayout.setVisibility(VISIBLE);
                clearFishInstallSel(0);
                clearFishModeSel(0);
                view.findViewById(R.id.fish_mode_wall_close).setVisibility(GONE);
                // 壁装
                player.setMount(1);
                player.setShape(0);
                mFishModeBall.setBtnValue(1);
                return true;
            case R.id.fish_install_top:
                // Ceiling mount mirrors the wall case: the rectangle row is hidden, wall_close is
                // shown, mount 0 is sent and the shape goes back to 0.
                mRectangleLayout.setVisibility(GONE);
                clearFishInstallSel(0);
                clearFishModeSel(0);
                view.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
                // 顶装
                player.setMount(0);
                player.setShape(0);
                mFishModeBall.setBtnValue(1);
                return true;
            // The 180 strip has its own five codes: ball 0, cylinder 3, rectangle 5, 4r 7 and 3r
            // 10. Code 10 appears only here, so setFishModeSel marks no 360 button for it.
            case R.id.fish180_ball:
                clearFish180ModeSel(0);
                player.setShape(0);
                return true;
            case R.id.fish180_cylinder:
                clearFish180ModeSel(0);
                player.setShape(3);
                return true;
            case R.id.fish180_rectangle:
                clearFish180ModeSel(0);
                player.setShape(5);
                return true;
            case R.id.fish180_4r:
                clearFish180ModeSel(0);
                player.setShape(7);
                return true;
            case R.id.fish180_3r:
                clearFish180ModeSel(0);
                player.setShape(10);
                return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Collapses the 360 panel; INVISIBLE keeps its space in the layout while hideAnima
            // plays on it.
            case R.id.fish_install_close:
                mFishInstall.setVisibility(VISIBLE);
                mFishInstallClose.setVisibility(GONE);
                mFishSwitch.setVisibility(INVISIBLE);
                mFishSwitch.startAnimation(hideAnima);
                break;
            case R.id.fish_install:
                mFishInstall.setVisibility(GONE);
                mFishInstallClose.setVisibility(VISIBLE);
                mFishSwitch.setVisibility(VISIBLE);

                // Marks are rebuilt from player state on every opening, so a shape or mount
                // changed elsewhere shows correctly. Clearing first leaves exactly one mark per
                // group when the code is known, and none otherwise.
                clearFishModeSel(0);
                setFishModeSel(player.getShape());
                clearFishInstallSel(0);
                setFishInstallSel(player.getMount());
                mFishSwitch.startAnimation(showAnima);
                break;
            case R.id.fish180_close:
                mFish180Open.setVisibility(VISIBLE);
                mFishLayout180Open.setVisibility(GONE);
                break;
            // Opens the 180 list and rebuilds its marks from the player's current shape in the
            // same clear-then-set order as the 360 panel.
            case R.id.fish180_open:
                mFishLayout180Open.setVisibility(VISIBLE);
                mFish180Open.setVisibility(GONE);
                clearFish180ModeSel(0);
                setFish180ModeSel(player.getShape());
                break;
        }
    }

    /**
     * Writes the given value to all five 180 buttons; callers pass 0 to clear them.
     */
    public void clearFish180ModeSel(int value) {
        mFish180Ball.setBtnValue(value);
        mFish180Rectangle.setBtnValue(value);
        mFish180Cylinder.setBtnValue(value);
        mFish180Grid4.setBtnValue(value);
        mFish180Grid3.setBtnValue(value);
    }

    /**
     * Codes without a 180 button, such as 1 or 9, reach default and leave every mark as it was.
     */
    public void setFish180ModeSel(int type) {
        switch (type) {
            case 3:
                mFish180Cylinder.setBtnValue(1);
                break;
            case 0:
                mFish180Ball.setBtnValue(1);
                break;
            case 5:
                mFish180Rectangle.setBtnValue(1);
                break;
            case 7:
                mFish180Grid4.setBtnValue(1);
                break;
            case 10:
                mFish180Grid3.setBtnValue(1);
                break;
            default:
                break;
        }
    }

    /**
     * The outer 180 layout is shown in both branches; isFirstOpen only decides between the
     * expanded list and the lone open icon. Calling it here uses up the same first-open state that
     * setFishVisible reads.
     */
    public void setFish180Visible() {
        if (isFirstOpen()) {
            mFishLayout180Open.setVisibility(VISIBLE);
            mFishLayout180.setVisibility(VISIBLE);
            mFish180Open.setVisibility(GONE);
            clearFish180ModeSel(0);
            setFish180ModeSel(player.getShape());
        } else {
            mFishLayout180Open.setVisibility(GONE);
            mFishLayout180.setVisibility(VISIBLE);
            mFish180Open.setVisibility(VISIBLE);
        }
    }

    public void clearFishInstallSel(int value) {
        mFishInstallLeft.setBtnValue(value);
        mFishInstallTop.setBtnValue(value);
    }

    /**
     * Mount 0 marks top and 1 marks left; any other value marks nothing and leaves wall_close as
     * it was.
     */
    public void setFishInstallSel(int type) {
        switch (type) {
            case 0:
                mFishInstallTop.setBtnValue(1);
                view.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
                break;
            case 1:
                mFishInstallLeft.setBtnValue(1);
                view.findViewById(R.id.fish_mode_wall_close).setVisibility(GONE);
                break;
        }
    }

    /**
     * Writes the same value to all nine 360 mode buttons, whichever of them are visible.
     */
    public void clearFishModeSel(int value) {
        mFishModeBall.setBtnValue(value);
        mFishModeRectangle.setBtnValue(value);
        mFishModeHat.setBtnValue(value);
        mFishModeBowl.setBtnValue(value);
        mFishModecylinder.setBtnValue(value);
        mFishModeGrid.setBtnValue(value);
        mFishModeGrid2.setBtnValue(value);
        mFishModeL2R.setBtnValue(value);
        mFishModeO5R.setBtnValue(value);
    }

    public void setFishVisible() {
        // Both branches show the 360 layout. The first-open branch expands the switch panel with
        // marks that match the player. Otherwise only the open icon shows, and the panel waits for a tap.
        if (isFirstOpen()) {
            mFishInstall.setVisibility(GONE);
            mFishInstallClose.setVisibility(VISIBLE);
            mFishSwitch.setVisibility(VISIBLE);
            mFishLayout.setVisibility(VISIBLE);

            clearFishModeSel(0);
            setFishModeSel(player.getShape());
            clearFishInstallSel(0);
            setFishInstallSel(player.getMount());
            // Runs after setFishInstallSel, so fish_mode_wall_close ends up visible even when the
            // mount is 1.
            view.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
        } else {
            mFishLayout.setVisibility(VISIBLE);
            mFishInstall.setVisibility(VISIBLE);
            mFishInstallClose.setVisibility(GONE);
            view.findViewById(R.id.fish_mode_wall_close).setVisibility(VISIBLE);
            mFishSwitch.setVisibility(INVISIBLE);
        }
    }

    /**
     * The inverse of the 360 table in onButtonClick; codes 4 and 10 have no 360 button and leave
     * every mark untouched.
     */
    public void setFishModeSel(int type) {
        switch (type) {
            case 0:
                mFishModeBall.setBtnValue(1);
                break;
            case 2:
                mFishModeBowl.setBtnValue(1);
                break;
            case 3:
                mFishModecylinder.setBtnValue(1);
                break;
            case 1:
                mFishModeHat.setBtnValue(1);
                break;
            case 5:
                mFishModeRectangle.setBtnValue(1);
                break;
            case 7:
                mFishModeGrid.setBtnValue(1);
                break;
            case 6:
                mFishModeGrid2.setBtnValue(1);
                break;
            case 9:
                mFishModeL2R.setBtnValue(1);
                break;
            case 8:
                mFishModeO5R.setBtnValue(1);
                break;
            default:
                break;
        }
    }


    public void show360VR() {
        setFishVisible();
        // Recorded after the strip is shown, so hasSetFishEyeType reports that a lens type was
        // chosen.
        mHasSetFishEyeType = true;
    }

    public void show180VR() {
        setFish180Visible();
        mHasSetFishEyeType = true;
    }

    /**
     * 判断全景切换是否已经显示了（360，180）
     */
    public boolean hasSetFishEyeType() {
        return mHasSetFishEyeType;
    }


    public void hidden360VR() {
        // Hides every 360 piece including the outer strip, and leaves mHasSetFishEyeType
        // unchanged.
        mFishLayout.setVisibility(GONE);
        mFishInstall.setVisibility(GONE);
        mFishInstallClose.setVisibility(GONE);
        view.findViewById(R.id.fish_mode_wall_close).setVisibility(GONE);
        mFishSwitch.setVisibility(GONE);
        mFishSwitch.startAnimation(hideAnima);
    }

    /**
     * Hides all three 180 pieces at once, with no animation and no change to the player or its
     * marks.
     */
    public void hidden180VR() {
        mFishLayout180Open.setVisibility(GONE);
        mFishLayout180.setVisibility(GONE);
        mFish180Open.setVisibility(GONE);
    }

    public XMMediaPlayer getPlayer() {
        return player;
    }

    public void setFishShow(String deviceId) {
        // Example: deviceId "abc" reads key "is_fish_sw_360abc", with false as the default. The
        // 360 key is checked first, so it wins when both are set; when neither is set, nothing is
        // shown and the type flag stays as it was.
        if (SPUtil.getInstance(context).getSettingParam("is_fish_sw_360" + deviceId, false)) {
            show360VR();
        } else if (SPUtil.getInstance(context).getSettingParam("is_fish_sw_180" + deviceId, false)) {
            show180VR();
        }
    }

    public void touchOutSideHidden() {
        // Acts only while the 360 panel is visible, so repeated outside touches don't replay
        // hideAnima; the result matches a tap on fish_install_close.
        if (mFishSwitch.getVisibility() == View.VISIBLE) {
            mFishSwitch.setVisibility(View.INVISIBLE);
            mFishInstallClose.setVisibility(View.GONE);
            mFishInstall.setVisibility(View.VISIBLE);
            mFishSwitch.startAnimation(hideAnima);
        }

    }
}
