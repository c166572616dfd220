/*
 * Drives a drop-down menu of alarm modes shown in a ListView, where each row has an icon, an
 * editable title and a content text. The menu slides in and out by animating the list's vertical
 * translation, and isClosed records the result. Only row 2's title can be edited: tapping it turns
 * editing on and opens the keyboard. Pressing Done or Enter hides the keyboard, turns editing off
 * and reports the new name to the listener. setListView must be called before opening, closing or
 * adding items, because those methods use the stored list view.
 */
package com.sydevia.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lib.sdk.bean.AlarmModeMenuBean;
import com.xm.csee.R;

import java.util.List;

public class AlarmModeMenuAdapter extends BaseAdapter {

    private ObjectAnimator openAnim;
    private ObjectAnimator closeAnim;

    /**
     * Receives row taps and title edits. It may stay null, in which case both are ignored.
     */
    private OnMenuClickListener l;
    /**
     * Set to false when the open animation starts and to true when the close animation ends.
     */
    public boolean isClosed = true;
    /**
     * When true, row 2's title is bound as editable on the next redraw.
     */
    public boolean canEdit = false;

    private Context context;
    private LayoutInflater layoutInflater;
    private List<AlarmModeMenuBean> data;
    /**
     * Holds whichever row holder was bound last. The listeners below rely on their own captured
     * position and view argument, not on this field.
     */
    private ViewHolder vh;
    private ListView lv;

    public AlarmModeMenuAdapter(Context context, List<AlarmModeMenuBean> data) {
        super();
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setOnMenuClickListener(OnMenuClickListener l) {
        this.l = l;
    }

    public void setCanEditable(boolean can) {
        // Returns early when nothing changes, so the list is not redrawn for no reason. A change
        // redraws every row so that row 2 picks up the new edit state.
        if (canEdit == can) {
            return;
        }
        canEdit = can;
        notifyDataSetChanged();
    }

    public void setListView(ListView lv) {
        this.lv = lv;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_alarm_mode_menu, parent, false);
            vh = new ViewHolder();

            vh.iv = (ImageView) convertView.findViewById(R.id.left_iv);
            vh.edTitle = (EditText) convertView.findViewById(R.id.left_ed);
            vh.content = (TextView) convertView.findViewById(R.id.right_tv);

            convertView.setTag(vh);
        }
        else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.iv.setImageResource(data.get(position).icon);
        // Appending "" turns the bean's title and content values into text.
        vh.edTitle.setText(data.get(position).title + "");
        vh.content.setText(data.get(position).content + "");

        // Only position 2 is ever made editable. Every other row, and row 2 while editing is off,
        // gets a locked title.
        if (canEdit && position == 2) {
            changeEditable(true, vh.edTitle);
        }
        else {
            changeEditable(false, vh.edTitle);
        }

        vh.edTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping row 2's title turns editing on, which re-binds the rows, and then shows
                // the keyboard for the tapped title.
                if (position == 2) {
                    setCanEditable(true);
                    changeEditable(true, (EditText) v);
                    openOrCloseKeyboard(v, true);
                }
            }
        });

        vh.edTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's Done action or to the Enter key going down, so the key
                // release does not report the name a second time.
                if (actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                                && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // 隐藏键盘
                    openOrCloseKeyboard(v, false);
                    setCanEditable(false);
                    if (l != null) {
                        l.onNameChanged(v.getText().toString(), position);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        // A tap anywhere on the row is passed to the listener together with the row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (l != null) {
                    l.onClick(v, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Enabling makes the title focusable, gives it focus and puts the cursor after the last
     * character, for example after the 4th character of a 4-character title. Disabling clears
     * focus before making the title unfocusable.
     */
    private void changeEditable(boolean isEnable, EditText ed) {
        if (isEnable) {
            ed.setFocusable(true);
            ed.setFocusableInTouchMode(true);
            ed.setCursorVisible(true);
            ed.requestFocus();
            ed.setSelection(ed.getText().length());
        }
        else {
            ed.clearFocus();
            ed.setFocusable(false);
            ed.setCursorVisible(false);
        }
    }

    private void openOrCloseKeyboard(View v, boolean open) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (open) {
            // Showing the keyboard needs the view itself, while hiding it works through the view's
            // window token.
            imm.showSoftInput(v, 0);
        }
        else {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    public void openMenu() {
        // Both openMenu and closeMenu ignore calls while either animation is running, so opening
        // and closing never overlap.
        if (openAnim != null && openAnim.isRunning()) {
            return;
        }

        if (closeAnim != null && closeAnim.isRunning()) {
            return;
        }

        // Animates translationY back to 0, the list's resting position, and makes the list visible
        // as the animation starts.
        openAnim = ObjectAnimator.ofFloat(lv, "translationY", 0);
        openAnim.setInterpolator(new LinearInterpolator());
        openAnim.setDuration(200);
        openAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                lv.setVisibility(View.VISIBLE);
                isClosed = false;
            }
        });
        openAnim.start();
    }

    public void closeMenu() {
        if (openAnim != null && openAnim.isRunning()) {
            return;
        }

        if (closeAnim != null && closeAnim.isRunning()) {
            return;
        }

        // Slides the list up by its own height so it sits just above its resting position. When
        // the slide ends, the list is hidden and editing is switched off.
        closeAnim = ObjectAnimator.ofFloat(lv, "translationY", -lv.getHeight());
        closeAnim.setInterpolator(new LinearInterpolator());
        closeAnim.setDuration(200);
        closeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                lv.setVisibility(View.INVISIBLE);
                isClosed = true;
                setCanEditable(false);
            }
        });
        closeAnim.start();
    }

    public void addNewItem(AlarmModeMenuBean bean) {
        // A null bean is ignored. requestLayout makes the list view measure itself again so the
        // added row is laid out.
        if (bean != null) {
            data.add(bean);
            notifyDataSetChanged();
            lv.requestLayout();
        }
    }

    class ViewHolder{
        ImageView iv;
        EditText edTitle;
        TextView content;
    }

    /**
     * Callback for taps on menu rows and for row 2's title once an edit is confirmed.
     */
    public interface OnMenuClickListener {
        void onClick(View v, int position);

        void onNameChanged(String str, int position);
    }
}
