// Stand-in for the WeChat app's sign-in authorisation (WeChat SDK and app not to be had): answers a request with a freshly issued code through EventBus.
package com.xm.csee.wxapi;

import android.os.Handler;
import android.os.Looper;

import org.greenrobot.eventbus.EventBus;

import java.util.UUID;

public final class WXEntryStandIn {
    private WXEntryStandIn() {
    }

    /**
     * Sends an authorisation request as the phone's WeChat user, who always agrees. The answer, a
     * new one-time code of 32 lower-case hex digits, is posted later on the main looper as
     * WXAuthorizationCode.
     */
    public static void sendAuthReq() {
        final String code = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(new WXAuthorizationCode(code)));
    }
}
