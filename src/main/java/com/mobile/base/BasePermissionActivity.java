/*
 * Activity base that requests runtime permissions through RxPermissions. For each permission that
 * is denied, it shows a prompt that offers cancel or a jump to the system settings screen. The
 * RxPermissions instance is created in onCreate, so checkPermission can only be used after that.
 * The first two overloads report outcomes through the abstract permissionGranted,
 * permissionForbidden and permissionResult hooks, and the third sends every outcome to a
 * PermissionResultListener instead. Each overload returns the boolean held in a one-element array
 * at the moment subscribe returns.
 */
package com.mobile.base;

import android.Manifest;
import android.os.Bundle;

import com.lib.FunSDK;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.utils.MobileInfoUtils;
import com.sydevia.xinterface.PermissionResultListener;

public abstract class BasePermissionActivity extends BaseActivity {

    /**
     * Called with false when the prompt's cancel button is pressed, and with true once the
     * settings jump has been started, which is not a confirmed grant.
     */
    protected abstract void permissionResult(boolean result, Permission permission);
    /**
     * Called for each permission that is granted.
     */
    protected abstract void permissionGranted(Permission permission);
    /**
     * Called for a permission that is denied with no rationale to show.
     */
    protected abstract void permissionForbidden(Permission permission);

    protected RxPermissions rxPermissions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so it already exists while the base class's onCreate runs.
        rxPermissions = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    protected boolean checkPermission(String splitAllMsg, String... permissions) {
        try {
            // A one-element array is used because the lambdas below may only capture effectively
            // final locals. Each emitted permission overwrites it, so with several permissions the
            // last one seen decides the result.
            final boolean[] result = new boolean[1];
            // requestEach emits one Permission result per requested name. The subscriber sorts
            // each result into granted, denied with a rationale to show, or denied otherwise.
            rxPermissions.requestEach(permissions)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            result[0] = true;
                            permissionGranted(permission);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            result[0] = false;
                            // Rationale case: the settings button opens the app permission
                            // settings, whatever the permission is.
                            XMPromptDlg.onShow(this,
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        permissionResult(false, permission);
                                    },
                                    v-> {
                                        // The hook below receives true for having sent the user to
                                        // settings; the grant itself is not checked again.
                                        MobileInfoUtils.jumpToSettingsPermission(
                                                BasePermissionActivity.this.getApplicationContext());
                                        permissionResult(true, permission);
                                        result[0] = true;
                                    }
                            );
                        } else {
                            // Remaining denial case: only REQUEST_INSTALL_PACKAGES is routed to
                            // the install-permission screen, and every other name goes to the app
                            // permission settings.
                            XMPromptDlg.onShow(this,
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        permissionResult(false, permission);
                                    },
                                    v-> {
                                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission.name)) {
                                            MobileInfoUtils.jumpToInstallPermission(
                                                    BasePermissionActivity.this.getApplicationContext());
                                        } else {
                                            MobileInfoUtils.jumpToSettingsPermission(
                                                    BasePermissionActivity.this.getApplicationContext());
                                        }
                                        permissionResult(true, permission);
                                        result[0] = true;
                                    }
                            );
                            // Runs as soon as the prompt is shown, before the user presses either
                            // button.
                            permissionForbidden(permission);
                        }
                    });
            // Button callbacks that run after subscribe has returned still write to result, but
            // they no longer change this value. The return reflects only results delivered before
            // subscribe returned.
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as the first overload; isCancel is only forwarded to each XMPromptDlg.onShow call.
     */
    protected boolean checkPermission(String splitAllMsg, boolean isCancel, String... permissions) {
        try {
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            result[0] = true;
                            permissionGranted(permission);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            result[0] = false;
                            XMPromptDlg.onShow(this,
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        permissionResult(false, permission);
                                    },
                                    v-> {
                                        MobileInfoUtils.jumpToSettingsPermission(
                                                BasePermissionActivity.this.getApplicationContext());
                                        permissionResult(true, permission);
                                        result[0] = true;
                                    },
                                    isCancel
                            );
                        } else {
                            XMPromptDlg.onShow(this,
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        permissionResult(false, permission);
                                    },
                                    v-> {
                                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission.name)) {
                                            MobileInfoUtils.jumpToInstallPermission(
                                                    BasePermissionActivity.this.getApplicationContext());
                                        } else {
                                            MobileInfoUtils.jumpToSettingsPermission(
                                                    BasePermissionActivity.this.getApplicationContext());
                                        }
                                        permissionResult(true, permission);
                                        result[0] = true;
                                    },
                                    isCancel
                            );
                            permissionForbidden(permission);
                        }
                    });
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Same three-way flow, but none of the abstract hooks is called. The listener gets the
     * permission at once on a grant, and on a denial only when either prompt button is pressed.
     */
    protected boolean checkPermission(String splitAllMsg, PermissionResultListener listener, String... permissions) {
        try {
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            result[0] = true;
                            listener.permissionResult(permission);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            result[0] = false;
                            XMPromptDlg.onShow(this,
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        listener.permissionResult(permission);
                                    },
                                    v-> {
                                        MobileInfoUtils.jumpToSettingsPermission(
                                                BasePermissionActivity.this.getApplicationContext());
                                        listener.permissionResult(permission);
                                        result[0] = true;
                                    }
                            );
                        } else {
                            XMPromptDlg.onShow(this,
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        listener.permissionResult(permission);
                                    },
                                    v-> {
                                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission.name)) {
                                            MobileInfoUtils.jumpToInstallPermission(
                                                    BasePermissionActivity.this.getApplicationContext());
                                        } else {
                                            MobileInfoUtils.jumpToSettingsPermission(
                                                    BasePermissionActivity.this.getApplicationContext());
                                        }
                                        listener.permissionResult(permission);
                                        result[0] = true;
                                    }
                            );
                        }
                    });
            // Same return rule as the other overloads: only writes made before subscribe returned
            // count.
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
