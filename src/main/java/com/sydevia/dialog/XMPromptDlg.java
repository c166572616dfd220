/*
 * Shows at most one prompt at a time: static methods build a MyAlertDialog or PasswordErrorDlg,
 * wire its button and dismiss callbacks, and set the shared static flag mIsDialogShowing, which
 * blocks every later request until a button handler or dismiss listener clears it. Each method
 * first returns without doing anything when that flag is already set or when XUtils.isTopActivity
 * rejects the given context. The password methods pass the typed password to FunSDK.DevSetLocalPwd
 * for the device and then ask the caller to resend a message by id. The variants with a single
 * cancel button copy a "not again" checkbox state into a second static field for callers to read.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.text.Spanned;
import android.util.Log;
import android.view.View;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.utils.XUtils;
import com.ui.controls.dialog.PasswordErrorDlg;
import com.sydevia.manager.PwdErrorManager;

/**
 * Used only through its static methods here; the instance members below do nothing beyond
 * returning the shared flag.
 */
public class XMPromptDlg extends BaseDlg {

    /**
     * Ignores every SDK result and always returns 0; no method in this class waits on an SDK
     * reply.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }

    /**
     * Reads the static flag, so it reports whether any prompt from this class is open, not whether
     * this instance is.
     */
    public boolean isShowing() {
        return mIsDialogShowing;
    }
    /**
     * Single guard shared by every show method; while true, every show call returns early, so a
     * second prompt requested meanwhile is dropped, not queued.
     */
    private static boolean mIsDialogShowing = false;
    /**
     * Written only by the cancel handlers of the two cancel-only onShow variants, before the
     * caller's listener runs, so that listener can already read the new value; it keeps its last
     * value until one of those handlers runs again.
     */
    public static boolean mNotAgainIsChecked = false;

    /**
     * Single confirm button labelled with FunSDK.TS("confirm"); canlceable is passed through to
     * the dialog instead of being fixed to true.
     */
    public static final void onShow(final Context context, String content,
                                    final View.OnClickListener OnBtnOkAction, boolean canlceable) {
        // Checked before anything is built, so a blocked call has no side effects and runs no
        // callback.
        if (mIsDialogShowing) return;
        // A rejected context also returns silently with no callback, and the flag stays unchanged.
        if (!XUtils.isTopActivity(context)) {
            return;
        }
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle(content);
        dialog.setPositiveButton(FunSDK.TS("confirm"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cleared before the caller's listener runs, so that listener can open
                        // another prompt through this class without being blocked by the guard.
                        mIsDialogShowing = false;
                        if (OnBtnOkAction != null) {
                            OnBtnOkAction.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });

        // Covers closes that do not go through a button handler; without it the flag would stay
        // true and every later prompt would be refused.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        // If cancelling closes the dialog, only the dismiss listener runs, so neither button
        // listener is called, but the flag is still cleared.
        dialog.setCancelable(canlceable);
        mIsDialogShowing = true;
    }


    /**
     * Same flow as the confirm-only variant plus a cancel button; both handlers clear the flag,
     * call their own listener if non-null, then dismiss.
     */
    public static final void onShow(final Context context, String content,
                                    final View.OnClickListener OnBtnOkAction,
                                    final View.OnClickListener OnBtnCancelAction, boolean canlceable) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(context)) {
            return;
        }
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle(content);
        dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                if (OnBtnOkAction != null) {
                    OnBtnOkAction.onClick(v);
                }
                dialog.dismiss();
            }
        });
        // The label comes from FunSDK.TS("cancel"), while the variants taking btnCancel and btnOk
        // use the caller's strings.
        dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                if (OnBtnCancelAction != null) {
                    OnBtnCancelAction.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(canlceable);
        mIsDialogShowing = true;
    }


    /**
     * Caller supplies both labels; the negative button is wired before the positive one, and both
     * are passed in the same cancel-then-ok order as the listener arguments.
     */
    public static final void onShow(final Context context, String content,
                                    String btnCancel, String btnOk,
                                    final View.OnClickListener OnBtnCancelAction,
                                    final View.OnClickListener OnBtnOkAction, boolean canlceable) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(context)) {
            return;
        }
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle(content);
        // A null OnBtnCancelAction still dismisses the dialog and clears the flag; only the
        // caller's callback is skipped.
        dialog.setNegativeButton(btnCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                if (OnBtnCancelAction != null) {
                    OnBtnCancelAction.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(btnOk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                if (OnBtnOkAction != null) {
                    OnBtnOkAction.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(canlceable);
        mIsDialogShowing = true;
    }

    /**
     * Confirm-only prompt that is always cancelable; otherwise it follows the same order as the
     * first variant.
     */
    public static final void onShow(final Context context, String content,
                                    final View.OnClickListener OnBtnOkAction) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(context)) {
            return;
        }
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle(content);
        dialog.setPositiveButton(FunSDK.TS("confirm"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsDialogShowing = false;
                        if (OnBtnOkAction != null) {
                            OnBtnOkAction.onClick(v);
                        }
                        dialog.dismiss();
                    }
                });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        // Fixed to true, unlike the overloads that take canlceable.
        dialog.setCancelable(true);
        mIsDialogShowing = true;
    }

    /**
     * Confirm and cancel prompt that is always cancelable; note that the ok listener comes before
     * the cancel listener here, the reverse of the custom-label overloads.
     */
    public static final void onShow(final Context context, String content,
                                    final View.OnClickListener OnBtnOkAction,
                                    final View.OnClickListener OnBtnCancelAction) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(context)) {
            return;
        }
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle(content);
        dialog.setPositiveButton(FunSDK.TS("confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                if (OnBtnOkAction != null) {
                    OnBtnOkAction.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(FunSDK.TS("cancel"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                if (OnBtnCancelAction != null) {
                    OnBtnCancelAction.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(true);
        mIsDialogShowing = true;
    }


    /**
     * Custom labels, listeners in cancel-then-ok order, and always cancelable.
     */
    public static final void onShow(final Context context, String content,
                                    String btnCancel, String btnOk,
                                    final View.OnClickListener OnBtnCancelAction,
                                    final View.OnClickListener OnBtnOkAction) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(context)) {
            return;
        }
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle(content);
        dialog.setNegativeButton(btnCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                if (OnBtnCancelAction != null) {
                    OnBtnCancelAction.onClick(v);
                }
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(btnOk, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                if (OnBtnOkAction != null) {
                    OnBtnOkAction.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(true);
        mIsDialogShowing = true;
    }

    /**
     * Shows styled text through setContent instead of setTitle; all building happens inside a try,
     * so any exception thrown there is printed and the call returns without setting the flag.
     */
    public static final void onShow(final Context context, Spanned spanned,
                                    String btnCancel, String btnOk,
                                    final View.OnClickListener OnBtnCancelAction,
                                    final View.OnClickListener OnBtnOkAction, boolean canlceable) {
        if (mIsDialogShowing) return;
        // isTopActivity and dialog construction are both inside the try, so an exception from
        // either leaves mIsDialogShowing false.
        try {
            if (!XUtils.isTopActivity(context)) {
                return;
            }
            final MyAlertDialog dialog = new MyAlertDialog(context);
            dialog.setContent(spanned);
            dialog.setNegativeButton(btnCancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnBtnCancelAction != null) {
                        OnBtnCancelAction.onClick(v);
                    }
                    // Here the flag is cleared after the listener and dismiss, so a prompt
                    // requested from inside OnBtnCancelAction or OnBtnOkAction finds the flag
                    // still true and returns early.
                    dialog.dismiss();
                    mIsDialogShowing = false;
                }
            });
            dialog.setPositiveButton(btnOk, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (OnBtnOkAction != null) {
                        OnBtnOkAction.onClick(v);
                    }
                    dialog.dismiss();
                    mIsDialogShowing = false;
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mIsDialogShowing = false;
                }
            });
            dialog.setCancelable(true);
            mIsDialogShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Password prompt for a device; both buttons dismiss with true, so the dismiss listener never
     * finishes the activity after a button press, and only other ways of closing do.
     */
    public static final void showPasswordErrorDialog(Activity activity,
                                                     final SDBDeviceInfo devInfo, final int msgId,
                                                     final PwdErrorManager.OnRepeatSendMsgListener repeatLs) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(activity)) {
            return;
        }
        // getInstance receives the activity; the input is cleared so text typed into an earlier
        // use of the dialog does not carry over.
        final PasswordErrorDlg dialog = PasswordErrorDlg.getInstance(activity);
        if (dialog != null) {
            dialog.setInputText("");
        }
        // Without devInfo no device name is shown, and the positive handler falls back to a fixed
        // host string in place of a device mac.
        if (devInfo != null) {
            dialog.setDevId(G.ToString(devInfo.st_1_Devname));
        }
        // Cancel passes true, so the listener sees fromButton true and keeps the activity open.
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(true);
            }
        });
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is read after dismiss(true); DevSetLocalPwd then receives the device's
                // st_0_Devmac run through G.ToString, a fixed user name and the typed password.
                dialog.dismiss(true);
                String password = dialog.getInputText();
                if (devInfo != null) {
                    // st_0_Devmac keys the stored password while st_1_Devname is only what the
                    // dialog displays.
                    FunSDK.DevSetLocalPwd(G.ToString(devInfo.st_0_Devmac), "admin", password);
                } else {
                    FunSDK.DevSetLocalPwd("192.168.10.1", "admin", password);
                }
                // Runs after the password is stored, so a request the caller resends under msgId
                // can use the new password.
                if (repeatLs != null) {
                    repeatLs.onSendMsg(msgId);
                }

                mIsDialogShowing = false;
            }
        });
        // fromButton false means the dialog closed without one of the button calls above, and the
        // hosting activity is then finished.
        dialog.setOnDismissListener(new PasswordErrorDlg.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, boolean fromButton) {
                if (!fromButton) {
                    activity.finish();
                }
                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        mIsDialogShowing = true;

    }


    /**
     * Same as showPasswordErrorDialog except that cancel dismisses with false and the positive
     * handler logs which branch was taken.
     */
    public static final void onShowPasswordErrorDialog(Activity activity,
                                                       final SDBDeviceInfo devInfo, final int msgId,
                                                       final PwdErrorManager.OnRepeatSendMsgListener repeatLs) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(activity)) {
            return;
        }
        final PasswordErrorDlg dialog = PasswordErrorDlg.getInstance(activity);
        if (dialog != null) {
            dialog.setInputText("");
        }
        if (devInfo != null) {
            dialog.setDevId(G.ToString(devInfo.st_1_Devname));
        }
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing false makes the dismiss listener see fromButton false, so cancelling
                // here finishes the activity.
                dialog.dismiss(false);
            }
        });
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(true);
                String password = dialog.getInputText();
                if (devInfo != null) {
                    Log.d("apple-dlg", "-1--set:" + G.ToString(devInfo.st_0_Devmac));
                    FunSDK.DevSetLocalPwd(G.ToString(devInfo.st_0_Devmac), "admin", password);
                } else {
                    Log.d("apple-dlg", "-2--set");
                    FunSDK.DevSetLocalPwd("192.168.10.1", "admin", password);
                }

                if (repeatLs != null) {
                    repeatLs.onSendMsg(msgId);
                }
                mIsDialogShowing = false;
            }
        });
        dialog.setOnDismissListener(new PasswordErrorDlg.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, boolean fromButton) {
                // Reached through the cancel button above as well as through any close outside the
                // buttons.
                if (!fromButton) {
                    activity.finish();
                }
                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        mIsDialogShowing = true;

    }


    /**
     * Same button wiring as onShowPasswordErrorDialog, but its dismiss listener ignores
     * fromButton, so no way of closing finishes the activity.
     */
    public static final void onShowPasswordDialog(Activity activity,
                                                  final SDBDeviceInfo devInfo, final int msgId,
                                                  final PwdErrorManager.OnRepeatSendMsgListener repeatLs) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(activity)) {
            return;
        }
        final PasswordErrorDlg dialog = PasswordErrorDlg.getInstance(activity);
        if (dialog != null) {
            dialog.setInputText("");
        }
        if (devInfo != null) {
            dialog.setDevId(G.ToString(devInfo.st_1_Devname));
        }
        dialog.setNegativeButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(false);
            }
        });
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss(true);
                String password = dialog.getInputText();
                if (devInfo != null) {
                    Log.d("apple-dlg", "-1--set:" + G.ToString(devInfo.st_0_Devmac));
                    FunSDK.DevSetLocalPwd(G.ToString(devInfo.st_0_Devmac), "admin", password);
                } else {
                    Log.d("apple-dlg", "-2--set");
                    FunSDK.DevSetLocalPwd("192.168.10.1", "admin", password);
                }

                if (repeatLs != null) {
                    repeatLs.onSendMsg(msgId);
                }
                mIsDialogShowing = false;
            }
        });
        // Only clears the guard; the activity is left open whatever closed the dialog.
        dialog.setOnDismissListener(new PasswordErrorDlg.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog, boolean fromButton) {

                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(true);
        dialog.show();
        mIsDialogShowing = true;

    }

    /**
     * Cancel-only prompt with an optional "not again" checkbox, whose visibility and label are
     * both taken from the caller.
     */
    public static final void onShow(final Context context, String content,
                                    String btnCancel,
                                    int buttonColorRes,
                                    int notAgainVisibility,
                                    String notAgainString,
                                    final View.OnClickListener OnBtnCancelAction) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(context)) {
            return;
        }
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle(content);
        // buttonColorRes is resolved through the context's resources and passed as both color
        // arguments, so it must be a color resource id.
        dialog.setButtonTextColor(context.getResources().getColor(buttonColorRes), context.getResources().getColor(buttonColorRes));
        // Only the negative button remains, so its handler and the dismiss listener are the only
        // paths that clear the flag.
        dialog.HidePositiveButton();
        dialog.setNotAgainVisibility(notAgainVisibility, notAgainString);
        dialog.setNegativeButton(btnCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                // Read before the caller's listener runs; if the prompt is closed without this
                // button, mNotAgainIsChecked keeps its previous value.
                mNotAgainIsChecked = dialog.isNotAgainChecked();
                if (OnBtnCancelAction != null) {
                    OnBtnCancelAction.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(true);
        mIsDialogShowing = true;
    }

    /**
     * Cancel-only prompt without setting the checkbox's visibility or text, though its handler
     * still copies isNotAgainChecked into the static field.
     */
    public static final void onShow(final Context context, String content,
                                    String btnCancel,
                                    final View.OnClickListener OnBtnCancelAction) {
        if (mIsDialogShowing) return;
        if (!XUtils.isTopActivity(context)) {
            return;
        }
        final MyAlertDialog dialog = new MyAlertDialog(context);
        dialog.setTitle(content);
        dialog.HidePositiveButton();
        dialog.setNegativeButton(btnCancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mIsDialogShowing = false;
                // Overwrites the value left by any earlier prompt, even when this variant never
                // set up the checkbox.
                mNotAgainIsChecked = dialog.isNotAgainChecked();
                if (OnBtnCancelAction != null) {
                    OnBtnCancelAction.onClick(v);
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mIsDialogShowing = false;
            }
        });
        dialog.setCancelable(true);
        mIsDialogShowing = true;
    }

    /**
     * Empty; every button in this class uses its own listener.
     */
    @Override
    public void onClick(View v) {

    }

}
