/*
 * Binds LocalMedia items to grid cells that show a center-cropped thumbnail and a selected or
 * unselected icon. Taps on the cell and on its select button go to a single OnViewClickListener.
 * The adapter only reads media.selected, so the listener must change it and notify the adapter
 * before the icon updates.
 */
package com.mirotix.flutterpluginimagepicker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mirotix.flutterpluginimagepicker.R;
import com.mirotix.flutterpluginimagepicker.bean.LocalMedia;

import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageViewHolder> {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    private OnViewClickListener mOnViewClickListener;
    /**
     * Holds the caller's list by reference, so changes to it show after a notify call.
     */
    private List<LocalMedia> mData;

    public ImageListAdapter(Context mContext, List<LocalMedia> data) {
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
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        // Holders are recycled, so both click listeners are set again on every bind and capture
        // this bind's media.
        final LocalMedia media = mData.get(position);
        Glide.with(mContext).load(media.path).centerCrop().into(holder.image);

        if (media.selected) {
            holder.selectImage.setImageResource(R.drawable.icon_selected);
        } else {
            holder.selectImage.setImageResource(R.drawable.icon_un_selected);
        }

        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at tap time, so one set after binding still receives
                // taps.
                if (mOnViewClickListener != null) {
                    // getAdapterPosition is read at tap time, so it follows moves since binding
                    // and is RecyclerView.NO_POSITION (-1) if the item was removed.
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
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, the parent supplies the layout params and RecyclerView attaches
        // the view itself.
        return new ImageViewHolder(mLayoutInflater.inflate(R.layout.item_image_picker_layout, parent, false));
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View selectButton;
        private ImageView selectImage;

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.image);
            this.selectButton = itemView.findViewById(R.id.select_bt);
            this.selectImage = itemView.findViewById(R.id.select_image);
        }
    }

    public interface OnViewClickListener {
        void onSelectClick(LocalMedia media, int position);

        void onItemClick(LocalMedia media, int position);
    }
}
