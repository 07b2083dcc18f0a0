/*
 * Holds one media item as read from MediaStore by MediaLoader: path, size, dimensions, MIME type,
 * title, time added, id and, for videos, duration. It implements Parcelable so it can be passed
 * inside a Parcel. writeToParcel and the Parcel constructor must handle fields in exactly the same
 * order. position is not written, so a copy read back from a Parcel has position 0. The two MIME
 * accessors treat a missing type differently.
 */
package com.mirotix.flutterpluginimagepicker.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class LocalMedia implements Parcelable {
    public int id;
    //选择的位置,本地位置
    public int position;
    //是否被选中
    public boolean selected;

    //当前图片路径,大图
    @NonNull
    public String path;
    //缩略图路径
    public String thumbnailPath;
    public int width;
    public int height;
    public String title;
    public long addTime;
    public long size;

    public String mimeType;
    /**
     * Set only for videos; MediaLoader reads it from the DURATION column and leaves it 0 for
     * images.
     */
    public int duration;

    public LocalMedia() {
    }


    public int getHeight() {
        return height;
    }

    public String getMimeType() {
        // Falls back to "image/jpeg" when mimeType is null or empty. isImageMimeType reads the raw
        // field instead, so an item with a null type returns "image/jpeg" here but false there.
        return TextUtils.isEmpty(mimeType) ? "image/jpeg" : mimeType;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    @NonNull
    public boolean isImageMimeType() {
        return mimeType != null && mimeType.startsWith("image/");
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares no file descriptors in the parceled content.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field by field, or
        // values land in the wrong fields. position is deliberately not part of this sequence.
        dest.writeString(this.path);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        dest.writeLong(this.addTime);
        dest.writeInt(this.id);
        dest.writeInt(this.duration);
        dest.writeString(this.thumbnailPath);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; the selected flag is restored from
     * a byte, where any nonzero value means true.
     */
    protected LocalMedia(Parcel in) {
        this.path = in.readString();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.mimeType = in.readString();
        this.title = in.readString();
        this.addTime = in.readLong();
        this.id = in.readInt();
        this.duration = in.readInt();
        this.thumbnailPath = in.readString();
        this.selected = in.readByte() != 0;
    }

    /**
     * Parcelable looks up this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<LocalMedia> CREATOR = new Creator<LocalMedia>() {
        @Override
        public LocalMedia createFromParcel(Parcel source) {
            return new LocalMedia(source);
        }

        @Override
        public LocalMedia[] newArray(int size) {
            return new LocalMedia[size];
        }
    };
}
