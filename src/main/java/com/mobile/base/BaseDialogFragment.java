/*
 * Base dialog fragment that shows a layout supplied by a subclass and then resizes its own window.
 * rootLayout is never assigned here, so a subclass must set it before this onCreateView runs. That
 * view is passed to BaseActivity.InitItemLaguage and returned unchanged. onStart then sizes the
 * window to 80% of screen width and 50% of screen height.
 */
package com.mobile.base;

import android.app.Dialog;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import java.util.Locale;

public abstract class BaseDialogFragment extends DialogFragment{
    protected View rootLayout;

    public BaseDialogFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Nothing is inflated here, so rootLayout must already hold a ViewGroup or null; any other
        // view type makes this cast throw.
        BaseActivity.InitItemLaguage((ViewGroup) rootLayout);
        return rootLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        Point screenSize = getScreenSize();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Example: a 1080x1920 screen gives a window 864 wide and 960 tall, with the int casts
        // dropping any fraction.
        attributes.height = (int) (screenSize.y * 0.5);
        attributes.width = (int) (screenSize.x * 0.8);
        window.setAttributes(attributes);
    }


    private Point getScreenSize() {
        Point point = new Point();
        requireActivity().getWindowManager().getDefaultDisplay().getSize(point);
        return point;
    }


    public boolean isVietnamese () {
        return Locale.getDefault().getLanguage().compareToIgnoreCase("vi") == 0;
    }
}
