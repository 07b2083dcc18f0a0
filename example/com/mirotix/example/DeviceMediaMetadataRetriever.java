/*
 * Makes the metadata retriever report values parsed from the file's own header by MediaHeader
 * instead of canned ones. Those values are registered for the data source before the superclass
 * records the source, so the retriever can return them once the source is set.
 */
package com.mirotix.example;

import android.media.MediaMetadataRetriever;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The device's metadata retriever: reads what it reports from the file, as a decoder would. */
@Implements(MediaMetadataRetriever.class)
public class DeviceMediaMetadataRetriever extends ShadowMediaMetadataRetriever {
    @Override
    public void setDataSource(DataSource dataSource) {
        MediaHeader header = MediaHeader.read(ReflectionHelpers.getField(dataSource, "dataSource"));
        // MediaHeader returns null for anything it cannot parse, and the source is then refused
        // before anything is recorded.
        if (header == null) {
            throw new IllegalArgumentException("setDataSource failed: not a media file");
        }
        addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(header.durationMs));
        addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, header.mimeType);
        addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_BITRATE, String.valueOf(header.bitrate));
        // A width of 0 marks audio only, and then no video size keys are added at all.
        if (header.width > 0) {
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(header.width));
            addMetadata(dataSource, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(header.height));
        }
        super.setDataSource(dataSource);
    }
}
