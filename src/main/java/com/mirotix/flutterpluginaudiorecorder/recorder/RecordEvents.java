/*
 * Names of the Dart-side methods that the recorder invokes for progress, errors and finished
 * recordings.
 */
package com.mirotix.flutterpluginaudiorecorder.recorder;

public class RecordEvents {
    public static final String recordProgress = "record_progress";
    public static final String recordError = "record_error";
    public static final String recordComplete = "record_complete";
}
