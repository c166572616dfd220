/*
 * Fills one page of the preset grid, where each page has four slots and the page index given at
 * construction picks which four presets from the shared list they show. Binding maps a slot to its
 * preset, sets its number label and name, and starts an asynchronous thumbnail load from a local
 * file. Slots past the end of the list stay as empty placeholders. Clicks and long clicks on
 * filled slots go to the registered OnItemClickListener with both the slot and the list position.
 */
package com.sydevia.devset.preset.Adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xm.csee.R;
import com.sydevia.devset.preset.model.bean.PresetBean;
import com.sydevia.widget.BadgeImageView;

import java.util.List;

public class PresetRecycAdapter extends RecyclerView.Adapter<PresetRecycAdapter.ViewHolder> {


    private List<PresetBean> datas;
    private OnItemClickListener listen;
    private int currentIndex;
    private DisplayImageOptions options;

    /**
     * Slots per page, the same count of 4 that getItemCount returns.
     */
    public static final int ITEM_SIZE = 4;

    public PresetRecycAdapter(List<PresetBean> datas, int index) {
        this.datas = datas;
        this.currentIndex = index;
        // Thumbnails are cached in memory and decoded as RGB_565, and a missing path or failed
        // load falls back to monitor_bg.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(R.drawable.monitor_bg).showImageOnFail(R.drawable.monitor_bg).build();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_img_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.img.setImageResource(R.drawable.bg_stroke_gray);
        // Clearing the tag first means a load still pending for this recycled view no longer
        // matches and cannot overwrite what is bound now.
        holder.img.setTag(R.id.img_item, null);
        // List position from page and slot: page 2, slot 1 gives 2*4+1 = 9, and the label reads 10
        // because datasPos + 1 is added before concatenation with the empty string.
        int datasPos = currentIndex * ITEM_SIZE + position;
        holder.img.setText(datasPos + 1 + "");

        // Slots past the list end, for example slots 2 and 3 on page 1 when there are 6 presets,
        // hide the name and keep the empty frame.
        if (datasPos >= datas.size()) {
            holder.name.setVisibility(View.GONE);
            holder.img.setImageResource(R.drawable.bg_stroke_gray);
        } else {
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(datas.get(datasPos).name);
            String imgPath = datas.get(datasPos).imgPath;
            loadImg(holder.img, imgPath);
        }

        holder.img.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true when nothing is handled still consumes the long press, so no
                // click follows it.
                if (listen != null && datasPos < datas.size()) {
                    return listen.longClick(position, datasPos);
                }
                return true;
            }
        });

        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listen != null && datasPos < datas.size()) {
                    listen.click(position, datasPos);
                }
            }
        });

    }

    private void loadImg(ImageView img, String path) {
        // The path is wrapped as a file URI, so it must name a local file; the 320x240 target size
        // lets the loader decode a reduced bitmap.
        String uri = ImageDownloader.Scheme.FILE.wrap(path);
        ImageSize targetSize = new ImageSize(320, 240);
        img.setTag(R.id.img_item, uri);
        ImageLoader.getInstance().loadImage(uri, targetSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Only the URI the view was last tagged with is applied, so a slow load finishing
                // after the view was rebound is dropped.
                if (uri.equals(img.getTag(R.id.img_item))) {
                    img.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (uri.equals(img.getTag(R.id.img_item))) {
                    img.setImageResource(R.drawable.monitor_bg);
                }
            }
        });
    }

    public void setOnClickListener(OnItemClickListener listen) {
        this.listen = listen;

    }

    @Override
    public int getItemCount() {
        return 4;
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        BadgeImageView img;
        TextView name;

        public ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.img_item);
            name = v.findViewById(R.id.name_item);
        }

        /**
         * Recomputes the list position from the holder's current adapter position rather than from
         * values captured at bind time.
         */
        public void click() {
            int adapterPos = getAdapterPosition();
            int datasPos = currentIndex * ITEM_SIZE + adapterPos;
            if (listen != null && datasPos < datas.size()) {
                listen.click(adapterPos, datasPos);
            }
        }
    }


    public interface OnItemClickListener {
        void click(int postion, int datasPosition);

        boolean longClick(int postion, int datasPosition);
    }
}
