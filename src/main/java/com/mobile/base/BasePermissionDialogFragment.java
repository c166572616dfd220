/*
 * Dialog-fragment version of the permission flow, built on BaseDialogFragment: it requests runtime
 * permissions with RxPermissions and shows an XMPromptDlg prompt on denial, using the host
 * activity as context. It also plays alerts. Based on the default locale, playSound either plays a
 * packaged sound resource as a Ringtone or speaks text through a TextToSpeech engine, and it does
 * this work on a background pool. The engine is kept in mTts, replaced on each speech call and
 * shut down in onDestroy.
 */
package com.mobile.base;

import android.Manifest;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.widget.Toast;

import com.lib.FunSDK;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.thread.BaseThreadPool;
import com.sydevia.utils.MobileInfoUtils;
import com.sydevia.xinterface.PermissionResultListener;

import java.util.Locale;

public abstract class BasePermissionDialogFragment extends BaseDialogFragment{
    /**
     * Created in onCreate with this fragment as host; checkPermission needs it, so checkPermission
     * cannot run before onCreate.
     */
    protected RxPermissions rxPermissions;


    /**
     * Receives false after the cancel button, and true after the settings jump has started, which
     * is not a confirmed grant.
     */
    protected abstract void permissionResult(boolean result, Permission permission);
    protected abstract void permissionGranted(Permission permission);
    /**
     * Runs for a permission that is denied with no rationale to show.
     */
    protected abstract void permissionForbidden(Permission permission);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, so it is ready during BaseDialogFragment's onCreate.
        rxPermissions = new RxPermissions(this);
        super.onCreate(savedInstanceState);
    }

    protected boolean checkPermission(String splitAllMsg, String... permissions) {
        try {
            // A one-element array lets the lambdas write the result. Each emitted permission
            // overwrites it, and the last write before subscribe returns becomes the result.
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            result[0] = true;
                            permissionGranted(permission);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            result[0] = false;
                            // Rationale case: the settings button opens the app permission
                            // settings for every permission name.
                            XMPromptDlg.onShow(getActivity(),
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        permissionResult(false, permission);
                                    },
                                    v-> {
                                        MobileInfoUtils.jumpToSettingsPermission(
                                                BasePermissionDialogFragment.this.getActivity());
                                        permissionResult(true, permission);
                                        result[0] = true;
                                    }
                            );
                        } else {
                            // Remaining denial case: REQUEST_INSTALL_PACKAGES goes to the
                            // install-permission screen, and any other name goes to the app
                            // permission settings.
                            XMPromptDlg.onShow(getActivity(),
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        permissionResult(false, permission);
                                    },
                                    v-> {
                                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission.name)) {
                                            MobileInfoUtils.jumpToInstallPermission(
                                                    BasePermissionDialogFragment.this.getActivity());
                                        } else {
                                            MobileInfoUtils.jumpToSettingsPermission(
                                                    BasePermissionDialogFragment.this.getActivity());
                                        }
                                        permissionResult(true, permission);
                                        result[0] = true;
                                    }
                            );
                            // Does not wait for a button press; it runs immediately after the
                            // prompt is displayed.
                            permissionForbidden(permission);
                        }
                    });
            // Button taps that happen after subscribe has returned still change result[0], but
            // they no longer affect this returned value.
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same flow as the overload above; isCancel is only handed on to each XMPromptDlg.onShow call.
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
                            XMPromptDlg.onShow(getActivity(),
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        permissionResult(false, permission);
                                    },
                                    v-> {
                                        MobileInfoUtils.jumpToSettingsPermission(
                                                BasePermissionDialogFragment.this.getActivity());
                                        permissionResult(true, permission);
                                        result[0] = true;
                                    },
                                    isCancel
                            );
                        } else {
                            XMPromptDlg.onShow(getActivity(),
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        permissionResult(false, permission);
                                    },
                                    v-> {
                                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission.name)) {
                                            MobileInfoUtils.jumpToInstallPermission(
                                                    BasePermissionDialogFragment.this.getActivity());
                                        } else {
                                            MobileInfoUtils.jumpToSettingsPermission(
                                                    BasePermissionDialogFragment.this.getActivity());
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
     * Listener variant: no abstract hook is called. A prompt appears for each denied permission,
     * while a granted one only sets result to true before it reaches the listener at the end of
     * the subscriber.
     */
    protected boolean checkPermission(String splitAllMsg, PermissionResultListener listener, String... permissions) {
        try {
            final boolean[] result = new boolean[1];
            rxPermissions.requestEach(permissions)
                    .subscribe(permission -> {
                        if (permission.granted) {
                            result[0] = true;
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            result[0] = false;
                            XMPromptDlg.onShow(getActivity(),
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        // The cancel and settings buttons both pass the same
                                        // denied permission to the listener, so the listener
                                        // cannot tell from the call alone which button was
                                        // pressed.
                                        result[0] = false;
                                        listener.permissionResult(permission);
                                    },
                                    v-> {
                                        MobileInfoUtils.jumpToSettingsPermission(
                                                BasePermissionDialogFragment.this.getActivity());
                                        listener.permissionResult(permission);
                                        result[0] = true;
                                    }
                            );
                        } else {
                            XMPromptDlg.onShow(getActivity(),
                                    splitAllMsg, FunSDK.TS("cancel"), FunSDK.TS("Go_To_Setting"),
                                    v-> {
                                        result[0] = false;
                                        listener.permissionResult(permission);
                                    },
                                    v-> {
                                        if (Manifest.permission.REQUEST_INSTALL_PACKAGES.equals(permission.name)) {
                                            MobileInfoUtils.jumpToInstallPermission(
                                                    BasePermissionDialogFragment.this.getActivity());
                                        } else {
                                            MobileInfoUtils.jumpToSettingsPermission(
                                                    BasePermissionDialogFragment.this.getActivity());
                                        }
                                        listener.permissionResult(permission);
                                        result[0] = true;
                                    }
                            );
                        }
                        // Only a granted permission reaches the listener here; a denied one
                        // reaches it when a prompt button is pressed.
                        if (permission.granted) {
                            listener.permissionResult(permission);
                        }
                    });
            // As above, only writes made before subscribe returned affect this value.
            return result[0];
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Holds the most recently started ringtone; each playSound that takes the CN or Vietnamese
     * path overwrites it.
     */
    protected Ringtone mRingtone;
    /**
     * file is a resource id appended to an android.resource URI, and strText is the text to speak.
     * expand is the fallback text, spoken in US English when the chosen locale lacks voice data or
     * support.
     */
    public void playSound(int file, String strText, String expand) {
        // The work is handed to BaseThreadPool's single pool instead of running on the caller's
        // thread.
        BaseThreadPool.getInstance().doTaskBySinglePool(new Runnable() {

            @Override
            public void run() {
                try {
                    String language = Locale.getDefault().getLanguage();
                    // 判断国家地址
                    if (language.compareToIgnoreCase("zh") == 0) {

                        // Chinese with country CN plays the sound file. Any other country, for
                        // example TW or HK, takes the else branch and speaks strText with
                        // Locale.TAIWAN.
                        if (Locale.getDefault().getCountry().compareToIgnoreCase("CN") == 0) {
                            Uri uri = Uri.parse("android.resource://"
                                    + BasePermissionDialogFragment.this.getActivity().getPackageName() + "/" + file); // 默认提示音
                            mRingtone = RingtoneManager.getRingtone(BasePermissionDialogFragment.this.getActivity(), uri);
                            mRingtone.play();
                        }
                        else {
                            TextToSpeech(strText, Locale.TAIWAN, expand);
                        }
                    }
                    else if(language.compareToIgnoreCase("vi") == 0){
                        // Vietnamese also plays the sound file instead of using speech.
                        Uri uri = Uri.parse("android.resource://"
                                + BasePermissionDialogFragment.this.getActivity().getPackageName() + "/" + file); // 默认提示音
                        mRingtone = RingtoneManager.getRingtone(BasePermissionDialogFragment.this.getActivity(), uri);
                        mRingtone.play();
                    }
                    else if (language.compareToIgnoreCase("ko") == 0) {
                        // Korean speaks strText in its own locale, and the chain below does the
                        // same for Japanese, German, French, Italian and English. Any other
                        // language plays nothing.
                        TextToSpeech(strText, Locale.KOREA, expand);
                    } else if (language.compareToIgnoreCase("ja") == 0) {
                        TextToSpeech(strText, Locale.JAPAN, expand);
                    } else if (language.compareToIgnoreCase("de") == 0) {
                        TextToSpeech(strText, Locale.GERMAN, expand);
                    } else if (language.compareToIgnoreCase("fr") == 0) {
                        TextToSpeech(strText, Locale.FRENCH, expand);
                    } else if (language.compareToIgnoreCase("it") == 0) {
                        TextToSpeech(strText, Locale.ITALIAN, expand);
                    } else if (language.compareToIgnoreCase("en") == 0) {
                        TextToSpeech(strText, Locale.US, expand);
                    }
                } catch (Exception e) {
                    // Any exception while choosing or playing the sound is printed, and the sound
                    // is skipped.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Only the latest engine is kept; each call shuts down the previous one and overwrites this.
     */
    private TextToSpeech mTts;

    @Override
    public void onDestroy() {
        // Shutting the engine down here releases the speech service when the fragment is
        // destroyed.
        if (mTts != null) {
            mTts.shutdown();
            mTts = null;
        }
        super.onDestroy();
    }
    /**
     * Shuts down any previous engine, then creates a new one whose init callback picks the
     * language and speaks. mTts is set right after construction.
     */
    private void TextToSpeech(final String text, Locale loc, String expand) {
        if (mTts != null) {
            mTts.shutdown();
        }
        // An array holder is used because the listener is created inside the constructor call and
        // cannot refer to the engine through a variable that is still being initialised. onInit
        // reads tts[0] once it has been filled.
        final TextToSpeech[] tts = new TextToSpeech[1];
        tts[0] = new TextToSpeech(this.getActivity(),
                new TextToSpeech.OnInitListener() {
                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            // setLanguage returns a status code. Only LANG_MISSING_DATA and
                            // LANG_NOT_SUPPORTED trigger the fallback, so any other result speaks
                            // text.
                            int result = tts[0].setLanguage(loc);
                            // Example: a KOREA request on a device without Korean voice data
                            // returns LANG_MISSING_DATA, so the engine switches to Locale.US and
                            // speaks expand instead of text.
                            if (result != TextToSpeech.LANG_MISSING_DATA
                                    && result != TextToSpeech.LANG_NOT_SUPPORTED) {
                                tts[0].setPitch(0.8f);// 设定音调
                                tts[0].setSpeechRate(1);// 设定语速
                                // QUEUE_FLUSH drops anything still queued on this engine before
                                // speaking; the empty utterance id is passed as given.
                                tts[0].speak(text, TextToSpeech.QUEUE_FLUSH, null, "");
                            } else {
                                tts[0].setLanguage(Locale.US);
                                tts[0].setPitch(0.8f);// 设定音调
                                tts[0].setSpeechRate(1);// 设定语速
                                tts[0].speak(expand, TextToSpeech.QUEUE_FLUSH, null, "");
                            }
                        } else {
                            // When the engine fails to start, the text is shown as a short toast
                            // instead of being spoken.
                            Toast.makeText(BasePermissionDialogFragment.this.getActivity(),
                                    text, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // Kept so that the next call or onDestroy can shut this engine down.
        mTts = tts[0];
    }

}
