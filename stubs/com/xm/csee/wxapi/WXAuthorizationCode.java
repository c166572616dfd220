// Part of the WeChat sign-in stand-in (WeChat SDK and app not to be had): the EventBus event that carries the authorisation code WeChat returns.
package com.xm.csee.wxapi;

public class WXAuthorizationCode {
    private final String code;

    public WXAuthorizationCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
