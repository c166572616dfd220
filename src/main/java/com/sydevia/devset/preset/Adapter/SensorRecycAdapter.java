/*
 * Lists sensor devices as selectable rows for a preset. The row whose DevID equals the preset's
 * linkedSensor is shown in the theme colour and the rest in the default text colour. Each holder
 * wires its own click handler once, and a click reports the row position and its sensor config to
 * the registered OnSensorClickListener.
 */
package com.sydevia.devset.preset.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lib.sdk.bean.SensorDevCfgList;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.sydevia.devset.preset.model.bean.PresetBean;

import java.util.List;

public class SensorRecycAdapter extends RecyclerView.Adapter<SensorRecycAdapter.ViewHolder> {

    private List<SensorDevCfgList> datas;
    private Context context;
    private PresetBean presetBean;
    private OnSensorClickListener listener;

    public SensorRecycAdapter(Context context, PresetBean presetBean, List<SensorDevCfgList> list) {
        this.context = context;
        this.presetBean = presetBean;
        this.datas = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_select_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Five space characters are placed before the sensor name to indent the title.
        String title = "\u0020" + "\u0020" + "\u0020" + "\u0020"
                + "\u0020" + datas.get(position).DevName;
        holder.listSelectItem.setTitle(title);
        // Both branches set a colour because holders are recycled; without the else, a reused row
        // could keep the highlight from a previously bound linked sensor.
        if (datas.get(position).DevID == presetBean.linkedSensor) {
            holder.listSelectItem.setTitleColor(context.getResources().getColor(com.ui.libs.R.color.theme_color));
        } else {
            holder.listSelectItem.setTitleColor(context.getResources().getColor(R.color.default_selected_text_color));
        }
    }


    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnSensorClickListener(OnSensorClickListener listener) {
        this.listener = listener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ListSelectItem listSelectItem;

        public ViewHolder(View itemView) {
            super(itemView);

            listSelectItem = itemView.findViewById(R.id.lsi_item);
            // Set once per holder at creation rather than on every bind, so the position is looked
            // up at click time.
            listSelectItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSensorClick();
                }
            });
        }

        public void onSensorClick() {
            int p = getAdapterPosition();
            // NO_POSITION occurs when the row was removed or the data changed before the next
            // layout, so such clicks are dropped.
            if (listener != null && p != RecyclerView.NO_POSITION) {
                listener.onClick(p, datas.get(p));
            }
        }
    }

    public interface OnSensorClickListener {
        void onClick(int p, SensorDevCfgList cfg);
    }
}
