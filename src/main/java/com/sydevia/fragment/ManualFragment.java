/*
 * Lets the user pick a count from 1 to 7 on a wheel and, on confirm, sends it to the host
 * activity. onAttach keeps the activity as the OPFeedBookListener when it implements that
 * interface. The wheel's listener stores the chosen text in num. The confirm button turns num into
 * a JSON object through OPFeedBookManualBean and passes it to sendData with command 0x900 and the
 * name OPFeedManual.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.xm.csee.R;
import com.sydevia.data.OPFeedBookManualBean;
import com.sydevia.widget.WheelView;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.Arrays;

import org.json.JSONObject;

public class ManualFragment extends Fragment {

    private Activity mActivity;
    private static final String[] PORTION_COUNTS = new String[] { "1", "2", "3","4","5","6","7"};
    private WheelView wheelView;
    String num = "1";
    private OPFeedBookListener listener;
    TextView confirmTv;


    @Override
    public void onAttach(Context context) {
        mActivity = (Activity) context;
        super.onAttach(context);
        // listener stays null when the host does not implement OPFeedBookListener.
        if (mActivity instanceof OPFeedBookListener) {
            listener = (OPFeedBookListener) mActivity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_feed_manual, container, false);
        confirmTv = v.findViewById(R.id.confirm);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // num is parsed with Integer.valueOf, so it must always hold one of the PORTION_COUNTS
                // digits. Its initial value "1" is what gets sent if the wheel never reports a
                // selection.
                JSONObject object = OPFeedBookManualBean.setObject(Integer.valueOf(num));
                listener.sendData(object, 0x900, "OPFeedManual");
            }
        });

        wheelView = v.findViewById(R.id.wheelview);
        // The onSelected handler below subtracts 1 from the index to match this offset of 1; the
        // initial selection is passed as the array length, 7.
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(PORTION_COUNTS));
        wheelView.setSeletion(PORTION_COUNTS.length);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // With offset 1 the callback index is one above the array index: 1 gives "1".
                num = PORTION_COUNTS[selectedIndex-1];

            }
        });
        return v;
    }
}
