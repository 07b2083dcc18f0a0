// Stand-in for the Flutter engine's io.flutter.Log: passes lines on to android.util.Log.
package io.flutter;

public final class Log {
    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
