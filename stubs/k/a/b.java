// Replacement of a logging library's facade under its shrunk name: writes to the Android log.
package k.a;

import android.util.Log;

public class b {
    private static final String TAG = "k.a.b";

    /** Logs a throwable as an error. */
    public static void b(Throwable throwable) {
        Log.e(TAG, throwable.getMessage(), throwable);
    }
}
