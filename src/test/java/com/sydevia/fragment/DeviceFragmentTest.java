package com.sydevia.fragment;

import static com.sydevia.activity.DevSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.sydevia.MainActivity;
import com.sydevia.activity.DevSteps;
import com.sydevia.service.AlarmPushService;
import com.sydevia.utils.CacheUtil;
import com.sydevia.widget.MyListView;
import com.xm.csee.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {
    private MainActivity main;
    private MyListView list;

    @Before
    public void logIn() {
        main = DevSteps.logIn();
        list = main.findViewById(R.id.main_lv);
    }

    private void pullDown() {
        long t = SystemClock.uptimeMillis();
        for (int y = 5; y <= 405; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, y == 5 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 50, 405, 0));
        idle(2);
    }

    /** Long press on a device, then a row of the menu that opens. */
    private void menu(int position, int item) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        idle(1);
        tap(ShadowDialog.getLatestDialog().findViewById(item));
        idle(1);
    }

    /** Deleted, then the list pulled down: the account's re-read list no longer has it. */
    @Test
    public void deletedDeviceLeavesTheAccount() {
        menu(0, R.id.text_layout2);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_dialog_positive).performClick();
        idle(2);
        assertEquals("Delete_S", ShadowToast.getTextOfLatestToast());
        pullDown();
        assertFalse(list.isRefresh());
        assertEquals(Arrays.asList("Front door", "Pet feeder"), names(main));
    }

    @Test
    public void defaultDeviceStaysAfterRefresh() {
        menu(1, R.id.text_layout1);
        pullDown();
        assertEquals("db3f1c9a07e2b564", CacheUtil.getObjectFromFile(main, "pet_devid"));
    }

    /** The login reply's device types: a door bell shows no play button, a camera does. */
    @Test
    public void loginReplyTypesShowInTheRows() {
        assertEquals(View.VISIBLE, DevSteps.row(list, 0).findViewById(R.id.play).getVisibility());
        assertEquals(View.GONE, DevSteps.row(list, 1).findViewById(R.id.play).getVisibility());
    }

    /** The push service (once under com.mobile's SPUtil) stores the door bell's push link; its settings read it. */
    @Test
    public void pushLinkMadeAtLoginShowsInDoorbellSettings() {
        Intent push = shadowOf(main.getApplication()).getNextStartedService();
        ServiceController<AlarmPushService> service = Robolectric.buildService(AlarmPushService.class, push).create().startCommand(0, 1);
        idle(3);
        tap(DevSteps.row(list, 1).findViewById(R.id.dev_set).findViewById(R.id.ll));
        assertTrue(((CheckBox) DevSteps.next(main).findViewById(R.id.Open_alarm_switch)).isChecked());
        service.destroy(); // else it hears later tests' pushes
    }
}
