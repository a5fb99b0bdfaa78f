/*
 * Reads and writes int and string values in one private shared preferences file named
 * "PREFERENCES". The file is opened lazily by whichever method is called first and then kept in a
 * static field for all later calls. Int keys can be made per user by appending the current
 * profile's user id, while string keys are used as given.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    public static boolean enabled = true;
    private static SharedPreferences preferences;

    public static int getIntPreference(Context context, String prefName, boolean isUserBased) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        }
        // For example, prefName "sort" with user id 7 reads the key "sort7", and a missing key
        // returns 0. User-based keys require AdvisorCache.getProfile() to return a profile with a
        // user id.
        String fName = isUserBased ? prefName + AdvisorCache.getProfile().userId.intValue() : prefName;
        return preferences.getInt(fName, 0);
    }

    public static String getStringPreference(Context context, String prefName) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        }
        return preferences.getString(prefName, null);
    }

    public static void setIntPreference(Context context, String prefName, int prefValue, boolean isUserBased) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        String fName = isUserBased ? prefName + AdvisorCache.getProfile().userId.intValue() : prefName;
        editor.putInt(fName, prefValue);
        // commit writes synchronously on the calling thread and returns only when the write has
        // finished.
        editor.commit();
    }

    public static void setStringPreference(Context context, String prefName, String prefValue) {
        if (preferences == null) {
            preferences = context.getSharedPreferences("PREFERENCES", Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(prefName, prefValue);
        editor.commit();
    }


}
