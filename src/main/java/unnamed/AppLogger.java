/*
 * Forwards info and error messages to Android's Log unless the matching public flag is off; both
 * methods lock the class, so calls are serialized.
 */
package unnamed;

import android.util.Log;

public class AppLogger {
    public static boolean infoEnabled = true;
    public static boolean errorEnabled = true;

    public static synchronized void logInfo(String tag, String message) {
        if (infoEnabled) {
            Log.i(tag, message);
        }
    }

    public static synchronized void logError(String tag, String message) {
        if (errorEnabled) {
            Log.e(tag, message);
        }
    }
}
