// Replacement of a logging library's facade under its shrunk name: writes to the Android log.
package k.a;

import android.util.Log;

public class b {
    private static final String TAG = "k.a.b";

    /** Logs a formatted debug line. */
    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }

    /** Logs a throwable as an error. */
    public static void b(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
