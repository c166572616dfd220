package com.sydevia.activity;

import static com.sydevia.activity.AccountSteps.*;
import static org.junit.Assert.*;

import com.sydevia.MainActivity;
import com.xm.csee.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * WeChat login: WeChat's user is bound to no account (-604034), so the app offers to bind one; after
 * binding the existing account, the WeChat login opens the device list. (The login screen keeps its
 * row of other ways hidden in this build; the button is clicked as the auto-login clicks it.)
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    /** Login screens of earlier tests in this JVM finished but were never destroyed: drop their WeChat listeners. */
    @Before
    public void freshEventBus() throws ReflectiveOperationException {
        java.lang.reflect.Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    @Test
    public void unboundWeChatUserBindsTheOldAccountAndLogsIn() {
        ActivityController<LoginPageActivity> login = loginPage();
        click(login.get(), R.id.wechat_login);
        agree();
        assertTrue(dialogShows("bind_account"));
        agree(); // bind_old_account
        ActivityController<BindOtherAccount> c = next(login.get(), BindOtherAccount.class);
        BindOtherAccount b = c.get();
        click(b, R.id.confirm);
        assertEquals("illegal_username", toast());
        type(b, R.id.username, "demo");
        type(b, R.id.password, "demo1234");
        type(b, R.id.repassword, "demo1243");
        click(b, R.id.confirm);
        assertEquals("pass_notsame", toast());
        type(b, R.id.password, "demo1243");
        click(b, R.id.confirm);
        assertEquals("TR_Pwd_Error", toast());
        assertFalse(b.isFinishing());
        type(b, R.id.password, "demo1234");
        type(b, R.id.repassword, "demo1234");
        click(b, R.id.confirm);
        assertTrue(b.isFinishing());
        back(c, login);
        StartTest.idle(2);
        assertTrue(started(login.get(), MainActivity.class));
    }
}
