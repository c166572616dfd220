/*
 * Base fragment that builds its view through MyOnCreate, finds a root ViewGroup to hand to
 * BaseActivity.InitItemLaguage, and consumes touches on that view. onAttach runs before
 * onCreateView and caches the activity and the screen size. GetRootLayout needs that cached
 * activity when it falls back to the focused view. The class also wraps FunSDK message-id
 * allocation, reads the current device id from DataCenter and looks up a LoadingDialog.
 */
package com.mobile.base;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.mobile.main.DataCenter;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;

public abstract class BaseFragment extends Fragment implements IBaseFragment, View.OnTouchListener,
        IFunSDKResult {
    protected Activity mActivity;
    protected View mLayout;
    
    /**
     * Seed passed to FunSDK.GetId on the first call; after that it holds the last id GetId
     * returned.
     */
    private int _msgId = 0XFF00FF;

    protected int mScreenWidth;
    protected int mScreenHeight;

    public synchronized int GetId() {
        _msgId = FunSDK.GetId(_msgId, this);
        return _msgId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses must override MyOnCreate, because its default null would fail in
        // GetRootLayout at findViewById.
        mLayout = MyOnCreate(inflater, container, savedInstanceState);
        ViewGroup root = GetRootLayout(mLayout);
        BaseActivity.InitItemLaguage(root);
        mLayout.setOnTouchListener(this);
        return mLayout;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        DisplayMetrics metrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    public synchronized String GetCurDevId() {
        return DataCenter.Instance().strOptDevID;
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /**
     * Returning true consumes every touch that reaches the layout, so the touch is not passed on
     * to views behind the fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    protected ViewGroup GetRootLayout(View rootView) {
        ViewGroup root = (ViewGroup) rootView
                .findViewById(R.id.layoutRoot);
        // Fallback when no layoutRoot view exists: start at the focused view's parent, or at the
        // view itself, and climb to the topmost ViewGroup. With no focused view the result stays
        // null.
        if (root == null) {
            View v = mActivity.getCurrentFocus();
            if (v != null) {
                ViewParent parent = v.getParent();
                if (parent instanceof ViewGroup) {
                    root = (ViewGroup) parent;
                }else {
                    root = (ViewGroup) v;
                }
                while ((parent = root.getParent()) instanceof ViewGroup) root  = (ViewGroup) parent;
            }
        }
        return root;
    }


    public LoadingDialog getLoadingDlg (){
        return LoadingDialog.getInstance(this.getContext());
    }
}
