/*
 * Builds one dialog from a single inflated layout and turns it into one of four modes (manage,
 * rename, delete, set) by changing the title and hiding or showing three touchable text rows and a
 * text field in setSelectDlg. Callers register optional listeners for each row, choose a mode,
 * then call show. Releasing row one switches the same open dialog into rename mode instead of
 * closing it, while releasing rows two and three fires their listener and then dismisses. getName
 * reads the text field, so it gives the typed name once the rename mode's confirm row fires.
 */
package com.sydevia.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.xm.csee.R;

public class DazzlingDlg extends BaseDlg {
    /**
     * Mode codes accepted by setSelectDlg; any other value matches no case and leaves every view
     * as it was.
     */
    public static final int DEVICE_MANAGE = 1;
    public static final int MODIFY_DEV_NAME =  2;
    public static final  int DEVICE_DELETE = 3;
    public static final int DEVICE_SET = 4;

    private Context mContext;
    private View view;
    private Dialog mDlg;
    private LinearLayout mTexLayout1, mTexLayout2, mTexLayout3;
    private TextView mText1, mText2, mText3;
    private TextView mTitle;
    private EditText mEdit1;
    private OnSetText1Listener mSetText1Listener;
    private OnSetText2Listener mSetText2Listener;
    private OnSetText3Listener mSetText3Listener;
    private ImageView mIvClose;
    private String mDevName;
    /**
     * Cached visibility constants so setSelectDlg reads as a table of shown and hidden views.
     */
    private final int GONE = View.GONE;
    private final int VISIBLE = View.VISIBLE;

    public DazzlingDlg(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // All view fields below come from this one inflated layout, so init must finish before any
        // other method touches them.
        mDlg = new Dialog(mContext, R.style.SimpleDialog);
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_dazzling, null);

        // Runs the base activity's item-language setup on the layout root before the view is
        // attached to the dialog.
        BaseActivity.InitItemLaguage(GetRootLayout(view));

        mDlg.setContentView(view);

        // 控件实列化 监听
        mTitle = (TextView) view.findViewById(R.id.title_devname);
        mIvClose = (ImageView) view.findViewById(R.id.close);
        // The close icon goes through onClick, whose only case dismisses the dialog.
        mIvClose.setOnClickListener(this);

        mText1 = (TextView) view.findViewById(R.id.text_context1);
        mTexLayout1 = (LinearLayout) view.findViewById(R.id.text_layout1);
        // A touch listener, not a click listener, lets the row show a pressed background on down
        // and clear it on up; returning true claims the whole gesture so the up event reaches this
        // listener.
        mTexLayout1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // onText1 fires on press, before the finger lifts, so it runs even when no
                        // up event follows; only the up event clears the highlight.
                        if (mSetText1Listener != null) {
                            mSetText1Listener.onText1();
                        }
                        mTexLayout1.setBackground(view.getResources().getDrawable(
                                com.ui.libs.R.drawable.gradual_touch));
                        break;
                    case MotionEvent.ACTION_UP:
                        // A fully transparent colour removes the pressed background; the dialog
                        // then stays open and switches to rename mode, showing the text field and
                        // the confirm row.
                        mTexLayout1.setBackgroundColor(Color.parseColor("#00000000"));
                        setSelectDlg(MODIFY_DEV_NAME);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        mText2 = (TextView) view.findViewById(R.id.text_context2);
        mTexLayout2 = (LinearLayout) view.findViewById(R.id.text_layout2);
        mTexLayout2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTexLayout2.setBackground(view.getResources().getDrawable(
                                com.ui.libs.R.drawable.gradual_touch));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Row two fires its listener on release and only then closes the dialog.
                        if (mSetText2Listener != null) {
                            mSetText2Listener.onText2();
                        }
                        mDlg.dismiss();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        mText3 = (TextView) view.findViewById(R.id.text_context3);
        mTexLayout3 = (LinearLayout) view.findViewById(R.id.text_layout3);
        mTexLayout3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mTexLayout3.setBackground(view.getResources().getDrawable(
                                com.ui.libs.R.drawable.gradual_touch));
                        break;
                    case MotionEvent.ACTION_UP:
                        // Row three is the confirm row of rename mode; its listener runs before
                        // dismiss, so it can still call getName on the typed text.
                        if (mSetText3Listener != null) {
                            mSetText3Listener.onText3();
                        }
                        mDlg.dismiss();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        mEdit1 = (EditText) view.findViewById(R.id.edit_context);
        mEdit1.setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {
                                            @Override
                                            public void onFocusChange(View v, boolean hasFocus) {
                                                EditText textView = (EditText) v;
                                                if (hasFocus) {
                                                    // Clearing the hint on focus leaves the field blank;
                                                    // the hint is not restored when focus leaves.
                                                    textView.setHint(null);
                                                }
                                            }
                                        }
        );
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                mDlg.dismiss();
                break;
        }
    }

    public String getName() {
        // Reads the field each time and caches it in mDevName; an untouched field gives an empty
        // string.
        mDevName = mEdit1.getText().toString();
        return mDevName;
    }

    /**
     * Each mode sets only the views it names, so earlier modes carry over: after DEVICE_MANAGE,
     * DEVICE_DELETE leaves row one visible with its "general_modify" text. Only the text views
     * change visibility; the row layouts that hold the touch listeners keep theirs.
     */
    public void setSelectDlg(int dlgStyle) {
        switch (dlgStyle) {
            case DEVICE_MANAGE:
                mTitle.setText(FunSDK.TS("device_manager"));
                mText1.setText(FunSDK.TS("general_modify"));
                mText2.setText(FunSDK.TS("Delete"));
                mText1.setVisibility(VISIBLE);
                mText2.setVisibility(VISIBLE);
                mText3.setVisibility(GONE);
                mEdit1.setVisibility(GONE);
                break;
            case MODIFY_DEV_NAME:
                mTitle.setText(FunSDK.TS("modify_dev_name"));
                mText3.setText(FunSDK.TS("confirm"));
                mText3.setVisibility(VISIBLE);
                mEdit1.setVisibility(VISIBLE);
                mText1.setVisibility(GONE);
                mText2.setVisibility(GONE);
                break;
            case DEVICE_DELETE:
                mTitle.setText(FunSDK.TS("device_manager"));
                mText2.setText(FunSDK.TS("Delete"));
                mText2.setVisibility(VISIBLE);
                mText3.setVisibility(GONE);
                mEdit1.setVisibility(GONE);
                break;
            case DEVICE_SET:
                mTitle.setText(FunSDK.TS("device_manager"));
                mText1.setText(FunSDK.TS("pet_set_default"));//宠物的额外设置 比较特别
                mText2.setText(FunSDK.TS("Delete"));
                mText2.setVisibility(VISIBLE);
                mText1.setVisibility(VISIBLE);
                mText3.setVisibility(GONE);
                mEdit1.setVisibility(GONE);
        }
    }


    public void show() {
        mDlg.show();
    }

    public void dismiss() {
        mDlg.dismiss();

    }

    /**
     * Each of the three listener interfaces carries one callback; setting a listener to null makes
     * its row fire nothing.
     */
    public interface OnSetText1Listener {
        void onText1();
    }

    public void setText1Listener(OnSetText1Listener s) {
        mSetText1Listener = s;
    }

    public interface OnSetText2Listener {
        void onText2();
    }

    public void setText2Listener(OnSetText2Listener s) {
        mSetText2Listener = s;
    }


    public interface OnSetText3Listener {
        void onText3();
    }

    public void setText3Listener(OnSetText3Listener s) {
        mSetText3Listener = s;
    }

    /**
     * Returns 0 and handles no SDK result.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
