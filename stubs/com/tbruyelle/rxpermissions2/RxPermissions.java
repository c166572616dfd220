// Stand-in for the RxPermissions library (not served by any registry): asks the Activity/Fragment it was made with for permissions and emits one Permission per name through RxJava 2.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxPermissions {
    private static final String TAG = "RxPermissionsRequest";
    private final FragmentActivity mActivity;
    private final Fragment mFragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mActivity = activity;
        mFragment = null;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        mActivity = null;
        mFragment = fragment;
    }

    /**
     * One Permission per name, in order: granted ones at once, the others after the system
     * dialog answers. Subscribe on the main thread.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> {
            FragmentActivity activity = mActivity != null ? mActivity : mFragment.requireActivity();
            List<Observable<Permission>> each = new ArrayList<>();
            List<String> toAsk = new ArrayList<>();
            RequestFragment request = null;
            for (String name : permissions) {
                if (ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED) {
                    each.add(Observable.just(new Permission(name, true, false)));
                    continue;
                }
                // Every permission not already granted goes to the system dialog in this stub,
                // while RxPermissions first answers one revoked by device policy as denied,
                // without asking.
                if (request == null) {
                    request = requestFragment();
                }
                PublishSubject<Permission> subject = request.mPending.get(name);
                if (subject == null) {
                    subject = PublishSubject.create();
                    request.mPending.put(name, subject);
                    toAsk.add(name);
                }
                each.add(subject);
            }
            if (!toAsk.isEmpty()) {
                request.requestPermissions(toAsk.toArray(new String[0]), RequestFragment.REQUEST_CODE);
            }
            return Observable.concat(each);
        });
    }

    /** The headless fragment that receives the answers, added once to the host's fragment manager. */
    private RequestFragment requestFragment() {
        FragmentManager fm = mActivity != null ? mActivity.getSupportFragmentManager() : mFragment.getChildFragmentManager();
        RequestFragment fragment = (RequestFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            fm.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    public static class RequestFragment extends Fragment {
        static final int REQUEST_CODE = 42;
        final Map<String, PublishSubject<Permission>> mPending = new HashMap<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                PublishSubject<Permission> subject = mPending.remove(permissions[i]);
                if (subject == null) {
                    continue;
                }
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                subject.onNext(new Permission(permissions[i], granted, !granted && shouldShowRequestPermissionRationale(permissions[i])));
                subject.onComplete();
            }
        }
    }
}
