/*
 * Shows a frameless dialog that lists nearby Wi-Fi networks from a WifiAdmin scan and connects to
 * the one the user taps. Each scan result is stored in DataCenter.mWifiList and passed to the
 * inner adapter, which the refresh button and onResume update through updateData. A tap connects
 * through a saved configuration for that SSID when one exists; otherwise it creates and adds a new
 * configuration. A toast reports the result.
 */
package com.sydevia.dialog;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.utils.WifiAdmin;

import java.util.List;

public class ConfigNetWorkDialog extends DialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected ListView mWifiListView;
    protected ImageView mCloseWifiList;
    protected ImageView mRefreshWifi;
    private WifiAdmin mWifiAdmin;
    private WifiListAdapter mAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.DialogFragment_style);
        // Created in onCreate so it exists before onActivityCreated and onResume use it.
        mWifiAdmin = new WifiAdmin(getActivity().getApplicationContext());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.config_network_layout, null, false);
        mWifiListView = view.findViewById(R.id.wifi_list);
        mRefreshWifi = view.findViewById(R.id.wifi_refresh);
        mCloseWifiList = view.findViewById(R.id.close_wifi_list);

        mRefreshWifi.setOnClickListener(this);
        mCloseWifiList.setOnClickListener(this);
        mWifiListView.setOnItemClickListener(this);

        // Applies translated text to the inflated views.
        BaseActivity.InitItemLaguage((ViewGroup) view);

        return view;
    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scans, publishes the result to DataCenter and builds the adapter. The adapter must exist
        // before onResume, which calls updateData on it.
        mWifiAdmin.startScan();
        DataCenter.Instance().mWifiList = mWifiAdmin.getWifiList();
        mWifiAdmin.getConfiguration();
        mAdapter = new WifiListAdapter(DataCenter.Instance().mWifiList, getContext());
        mWifiListView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // When Wi-Fi is off, it is switched on, the networks are scanned again and the list is
        // replaced. The loading dialog is shown and dismissed within this same call.
        if (!mWifiAdmin.isWifiEnabled()) {
            LoadingDialog.getInstance(getActivity()).show();
            mWifiAdmin.openWifi();
            mWifiAdmin.startScan();
            mWifiAdmin.getConfiguration();
            DataCenter.Instance().mWifiList = mWifiAdmin.getWifiList();
            mAdapter.updateData(DataCenter.Instance().mWifiList);
            LoadingDialog.getInstance(getActivity()).dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.wifi_refresh:
                LoadingDialog.getInstance(getActivity()).show();
                // The list is replaced only when startScan reports success; otherwise the previous
                // list stays on screen.
                boolean re = mWifiAdmin.startScan();
                if (re) {
                    DataCenter.Instance().mWifiList = mWifiAdmin.getWifiList();
                    mAdapter.updateData(DataCenter.Instance().mWifiList);
                }

                LoadingDialog.getInstance(getActivity()).dismiss();

                break;
            case R.id.close_wifi_list:
                dismiss();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows match the ScanResult entries of the adapter's current list one to one.
        ScanResult item = (ScanResult) mAdapter.getItem(position);
        String password = "1234567890";
        String wifiConfigID = item.SSID;
        // Saved configurations keep the SSID in quotes, so the lookup wraps it. A result of -1
        // leads to creating a new configuration; any other value is passed to ConnectWifi.
        int isNetWorkCreated = mWifiAdmin.IsConfiguration("\"" + item.SSID + "\"");
        if (isNetWorkCreated != -1) {
            boolean b = mWifiAdmin.ConnectWifi(isNetWorkCreated);
            // When ConnectWifi returns false, no toast is shown.
            if (b) {
                Toast.makeText(getContext(),"连接成功",Toast.LENGTH_SHORT).show();
            }
        } else {
            // The new configuration uses the scan's unquoted SSID, the fixed password above and
            // mode 3 as defined by WifiAdmin.
            WifiConfiguration wifiInfo = mWifiAdmin.CreateWifiInfo(wifiConfigID, password, 3);
            boolean re = mWifiAdmin.addNetwork(wifiInfo);
            if (re) {
                Toast.makeText(getContext(),"连接成功",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(getContext(),"连接失败",Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The list is replaced as a whole by updateData and is never edited in place.
     */
    private static class WifiListAdapter extends BaseAdapter {

        private List<ScanResult> mScanResults;

        private Context mContext;

        public WifiListAdapter(List<ScanResult> mScanResults, Context mContext) {
            this.mScanResults = mScanResults;
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            // Requires a non-null list; onActivityCreated passes whatever getWifiList returned.
            return mScanResults.size();
        }

        @Override
        public Object getItem(int position) {
            return mScanResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;
            // Reuses recycled rows through the ViewHolder, so the child lookups run only once per
            // inflated row.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.config_network_item, null);
                holder.name = view.findViewById(R.id.wifi_SSID);
                holder.single = view.findViewById(R.id.wifi_single);
                holder.lock = view.findViewById(R.id.wifi_lock);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            ScanResult result = mScanResults.get(position);
            holder.name.setText(result.SSID);
            // Picks a signal icon from the absolute level. Above 100 shows wifi_ss_0, 71 to 100
            // share wifi_ss_1, 61 to 70 show wifi_ss_2, 51 to 60 show wifi_ss_3, and 50 or less
            // shows wifi_ss_4. For example, a level of -65 gives 65, which selects wifi_ss_2.
            if (Math.abs(result.level) > 100) {
                holder.single.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_0));
            } else if (Math.abs(result.level) > 80) {
                holder.single.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_1));
            } else if (Math.abs(result.level) > 70) {
                holder.single.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_1));
            } else if (Math.abs(result.level) > 60) {
                holder.single.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_2));
            } else if (Math.abs(result.level) > 50) {
                holder.single.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_3));
            } else {
                holder.single.setImageDrawable(mContext.getResources().getDrawable(R.drawable.wifi_ss_4));
            }

            return view;
        }

        /**
         * Swaps in the new list and redraws; callers also store the same list in DataCenter.
         */
        public void updateData(List<ScanResult> list) {
            mScanResults = list;
            notifyDataSetChanged();
        }

        class ViewHolder {

            ImageView lock;
            ImageView single;
            TextView name;
        }
    }
}
