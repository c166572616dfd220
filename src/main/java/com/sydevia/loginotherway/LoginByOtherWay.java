/*
 * Starts a third-party sign-in and reports its result to a StateListener. The constructor
 * registers the instance with the default EventBus. loginByWechat sends the authorization request,
 * and when the WXAuthorizationCode event arrives on the main thread, its code is passed to the
 * listener with type LOGIN_TYPE_BY_WEIXIN. onDestroy must be called to unregister; until then the
 * bus keeps a reference to the instance.
 */
package com.sydevia.loginotherway;

import android.app.Activity;
import android.content.Intent;

import com.xm.csee.wxapi.WXAuthorizationCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 第三方登录
 */
public abstract class LoginByOtherWay {

    /**
     * 新浪微博开放平台申请应用后的唯一标识Key 正式版
     */
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    /**
     * 应用的回调页
     */
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

    /**
     * 应用申请的权限
     */
    public static final String SCOPE =
            "email,"
                    + "direct_messages_read,"
                    + "direct_messages_write,"
                    + "friendships_groups_read,"
                    + "friendships_groups_write,"
                    + "statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";


    /**
     * 通过微信登录
     */
    public static final int LOGIN_TYPE_BY_WEIXIN = 1;


    /**
     * 正式版的微信APP id
     */
    private static final String WX_APP_ID_OFFICE = "YOUR_WX_APP_ID_OFFICE";

    /**
     * 测试版的微信APP id
     */
    private static final String WX_APP_ID_BETA = "YOUR_WX_APP_ID_BETA";

    /**
     * 正式版登录的标识
     */
    public static final int LOGIN_TYPE_OFFICE = 1;

    /**
     * 测试版登录的标识
     */
    public static final int LOGIN_TYPE_BETA = 4;

    private Activity mActivity;

    /**
     * Optional; while it is null, received codes are dropped.
     */
    private StateListener mStateListener;

    public void setStateListener(StateListener stateListener) {
        mStateListener = stateListener;
    }


    public LoginByOtherWay(Activity activity) {
        mActivity = activity;
        // Each instance receives events from here on and stays referenced by the bus, along with
        // mActivity, until onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * 微信登录
     */
    public void loginByWechat() {
        // Only sends the request; the code comes back later through onMessageEvent.
        com.xm.csee.wxapi.WXEntryStandIn.sendAuthReq();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * EventBus calls this on the main thread for every WXAuthorizationCode posted while this
     * instance is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXAuthorizationCode wxAuthorizationCode) {

        if (mStateListener != null) {
            mStateListener.onSuccess(LOGIN_TYPE_BY_WEIXIN, wxAuthorizationCode.getCode());
        }
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }


    /**
     * 第三方登录结果的回调
     */
    public interface StateListener {

        /**
         * @param type 1 表示微信登录
         * @param code 返回的code用于之后其它接口的访问
         */
        void onSuccess(int type, String code);

        void onFailure();
    }
}
