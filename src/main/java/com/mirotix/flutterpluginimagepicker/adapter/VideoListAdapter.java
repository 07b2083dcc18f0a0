/*
 * Binds LocalMedia video items to the same cell layout as the image list and adds a
 * minutes:seconds label from media.duration. Taps on the cell and on its select button go to a
 * single OnViewClickListener, with the position read at tap time. The selected icon is read from
 * media.selected on each bind and is never changed here.
 */
package com.mirotix.flutterpluginimagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirotix.flutterpluginimagepicker.R;
import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private OnViewClickListener mOnViewClickListener;
    /**
     * Held by reference, not copied.
     */
    private List<LocalMedia> mData;

    public VideoListAdapter(Context mContext, List<LocalMedia> data) {
        this.mContext = mContext;
        this.mData = data;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setOnViewClickListener(OnViewClickListener onItemClickListener) {
        this.mOnViewClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        final LocalMedia media = mData.get(position);
        Glide.with(mContext).load(media.path).centerCrop().into(holder.image);

        if (media.selected) {
            holder.selectImage.setImageResource(R.drawable.icon_selected);
        } else {
            holder.selectImage.setImageResource(R.drawable.icon_un_selected);
        }
        // duration is taken as milliseconds and truncated: 754321 gives sec 754, then min 12 and
        // sec 34, so the label reads 12:34; 59999 gives 0:59.
        int sec = media.duration / 1000;
        // Minutes are not wrapped into hours: 3725000 ms gives 62:05.
        int min = sec / 60;
        sec = sec % 60;
        // two-digit seconds, e.g. 1:05
        String time = sec >= 0 && sec < 10 ? "0" + sec : String.valueOf(sec);
        holder.durationText.setText(min + ":" + time);

        // Reassigned on each bind because holders are recycled; media is this bind's item, while
        // the position is read at tap time and may be RecyclerView.NO_POSITION after removal.
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onSelectClick(media, holder.getAdapterPosition());
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewClickListener != null) {
                    mOnViewClickListener.onItemClick(media, holder.getAdapterPosition());
                }
            }
        });
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Uses the image list's cell layout, which must therefore contain duration_text for the
        // holder below.
        return new VideoViewHolder(mLayoutInflater.inflate(R.layout.item_image_picker_layout, parent, false));
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View selectButton;
        private ImageView selectImage;
        private TextView durationText;

        public VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.selectButton = itemView.findViewById(R.id.select_bt);
            this.selectImage = itemView.findViewById(R.id.select_image);
            this.durationText = itemView.findViewById(R.id.duration_text);
        }
    }

    public interface OnViewClickListener {
        void onSelectClick(LocalMedia media, int position);

        void onItemClick(LocalMedia media, int position);
    }
}
