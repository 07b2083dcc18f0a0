package com.mirotix.example;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The device's player: as on a device, a local file that is not there fails in setDataSource, and
 * a source it cannot play (Device.decode) fails while preparing, through the error listener.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    /** A source that fails while preparing, with the error's extra code. */
    static final class Unplayable extends MediaInfo {
        final int extra;

        Unplayable(int extra) {
            super(0, -1);
            this.extra = extra;
        }
    }

    /** A source given as a URL (this host has no network); any other is a local file. */
    static boolean stream(String path) {
        return path.contains("://");
    }

    @Override
    public void setDataSource(DataSource dataSource) throws IOException {
        String path = ReflectionHelpers.getField(dataSource, "dataSource");
        if (path != null && !stream(path) && !new File(path).exists()) {
            throw new FileNotFoundException(path + " (No such file or directory)");
        }
        super.setDataSource(dataSource);
    }

    @Implementation
    @Override
    protected void prepareAsync() {
        super.prepareAsync();
        if (getMediaInfo() instanceof Unplayable) {
            int extra = ((Unplayable) getMediaInfo()).extra;
            postEvent((player, shadow) -> shadow.invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, extra));
        }
    }
}
