/*
 * Holds settings for an MP4 output: target file, rotation matrix, frame size and an ordered list
 * of TrackWriter objects. addTrack appends a writer and returns its index, and writeSample takes
 * that index to route each sample to the matching writer.
 */
package com.example.flutter_plugin_compress.videocompressor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class VideoOutputConfig {
    private File outputFile;
    private Matrix rotation = Matrix.ROTATE_0;
    private ArrayList<TrackWriter> tracks = new ArrayList<TrackWriter>();
    private int width, height;

    public void setOutputFile(File file) {
        this.outputFile = file;
    }

    public int getHeight() {
        return height;
    }

    public Matrix getRotation() {
        return rotation;
    }

    public ArrayList<TrackWriter> getTracks() {
        return tracks;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Only 0, 90, 180 and 270 are recognised; any other value leaves the previous matrix
     * unchanged, which is ROTATE_0 until set.
     */
    public void setRotation(int degrees) {
        if (degrees == 0) {
            this.rotation = Matrix.ROTATE_0;
        } else if (degrees == 90) {
            this.rotation = Matrix.ROTATE_90;
        } else if (degrees == 180) {
            this.rotation = Matrix.ROTATE_180;
        } else if (degrees == 270) {
            this.rotation = Matrix.ROTATE_270;
        }
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public File getOutputFile() {
        return outputFile;
    }

    /**
     * stream is an index returned by addTrack; an index outside the list is ignored without error.
     */
    public void writeSample(int stream, long presentationTimeNs, MediaCodec.BufferInfo info) throws Exception {
        if (stream >= 0 && stream < tracks.size()) {
            tracks.get(stream).writeSample(presentationTimeNs, info);
        }
    }

    public int addTrack(MediaFormat format, boolean audio) throws Exception {
        // The writer receives the same index that is returned, e.g. the first track gets 0 and the
        // second 1.
        tracks.add(new TrackWriter(tracks.size(), format, audio));
        return tracks.size() - 1;
    }
}
