/*
 * Records microphone audio to a timestamped file in the app's external music directory and reports
 * to Dart through a MethodChannel. While recording it sends record_progress with a running tick
 * count, then record_complete with the path and count, or record_error with a message. One shared
 * instance holds the MediaRecorder, the timer and the per-recording duration and outputPath.
 * startRecording must come before stopRecording, and resetState clears both values after each stop
 * or error.
 */
package com.mirotix.flutterpluginaudiorecorder.recorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class AudioRecorderManager {
    /**
     * Created by the first getInstance and kept until release sets it back to null.
     */
    private static AudioRecorderManager instance;
    private static String TAG = "AudioRecorderManage";
    private MediaRecorder recorder;
    private Context context;
    private MethodChannel channel;
    private RecordTimer progressTimer;
    private long progressIntervalMs = 1000L;
    /**
     * Set before the recorder stops, so a tick that is already due adds nothing to duration.
     */
    private boolean stopped;
    private String outputPath = "";
    /**
     * Counts onTick calls since the start, not measured time.
     */
    private int duration;

    private AudioRecorderManager(Context context, MethodChannel channel) {
        this.context = context;
        this.channel = channel;
    }

    private void resetState() {
        this.duration = 0;
        this.outputPath = "";
    }

    private void startTimer() {
        if (progressTimer == null) {
            // Built once and reused: RecordTimer.stop drops its task, so a later start makes a
            // fresh task with the interval set below.
            progressTimer = new RecordTimer(this) {
                @Override
                public void onTick() {
                    if (stopped) {
                        return;
                    }
                    duration += 1;
                    channel.invokeMethod(RecordEvents.recordProgress, duration);
                }
            };
        }
        progressTimer.setInterval(progressIntervalMs);
        progressTimer.start();
    }

    private void stopTimer() {
        if (progressTimer != null) {
            progressTimer.stop();
        }
    }

    public void startRecording() {
        // A recording under way goes on; it ends with stopRecording.
        if (recorder != null) {
            return;
        }
        // Cleared so that the ticks of this new recording count again.
        stopped = false;
        recorder = new MediaRecorder();

        try {
            // MediaRecorder needs the source, format and encoder in this order, then the output
            // file, before prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            String fileName = System.currentTimeMillis() + ".mp3";
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getAbsolutePath());

            if (!file.exists()) {
                file.mkdirs();
            }
            // Kept in outputPath both for the complete event and for deleting the file if stopping
            // fails.
            outputPath = file.getAbsolutePath() + "/" + fileName;
            recorder.setOutputFile(outputPath);
            recorder.prepare();
            recorder.start();// Recording is now started
            startTimer();
        } catch (Exception e) {
            // Any failure while configuring or starting is sent to Dart as record_error, and
            // duration and path are cleared. The recorder is freed so a later start begins anew.
            recorder.release();
            recorder = null;
            reportError("录制异常msg="+e.getMessage());
            Log.i("TAG", "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
        }

    }

    public void stopRecording() {
        stopped = true;
        try {
            recorder.stop();
            recorder.release();
            recorder = null;
            stopTimer();
            // The map is built before resetState below clears outputPath and duration, so Dart
            // gets this recording's values.
            Map<String, Object> completeResult = new HashMap<>();
            completeResult.put("filePath",outputPath);
            completeResult.put("duration",duration);
            channel.invokeMethod(RecordEvents.recordComplete, completeResult);
        }catch (RuntimeException stopException){
            Log.e(TAG,stopException.toString());
            // null when nothing was recording
            if (recorder != null) {
                recorder.reset();
                recorder.release();
                recorder = null;
            }
            stopTimer();

            // A file left by a failed stop is removed, so Dart gets only the error and no path.
            File file = new File(outputPath);
            if (file.exists()) {
                file.delete();
            }
            reportError("停止录制异常msg="+stopException.getMessage());
        }
        if (progressTimer != null) {
            stopTimer();
        }
        // Runs after both the success and the error path, so the next start begins with duration 0
        // and an empty path.
        resetState();
    }

    public static AudioRecorderManager getInstance(Context context, MethodChannel channel) {
        if (instance == null) {
            instance = new AudioRecorderManager(context, channel);
        }
        return instance;
    }

    /**
     * Frees the recorder without stopping it and sends no event; clearing instance makes the next
     * getInstance build a new manager with the caller's context and channel.
     */
    public void release(){
        if (recorder != null){
            recorder.release();
            recorder= null;
        }
        if (progressTimer != null){
            progressTimer.stop();
        }
        instance = null;
    }

    /**
     * Clears duration and path before notifying, so a later start or stop does not reuse them.
     */
    private void reportError(String err) {
        resetState();
        if (channel != null) {
            channel.invokeMethod(RecordEvents.recordError, err);
        }
    }

}
