/*
 * doInBackground runs on AsyncTask's worker thread and calls reportActivity. reportActivity first
 * records in AdvisorCache that the app is in the foreground again, then sends the activity record
 * through AdvisorCache.advisorService.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvetec.t4c.advisor.models.AdvisorActivityModel;

/**
 * Submits an activity log of type 4 (the app came back to the foreground) for the current advisor
 * on a background thread. Returns the raw response string, or null.
 */
public class ReportAppToForegroundTask extends AsyncTask {
    Context context;

    public ReportAppToForegroundTask(Context context) {
        this.context = context;
    }

    /**
     * setApplicationLife(false) runs before any check. The result is null when there is no profile
     * or user id, or when the submission throws.
     */
    protected String reportActivity(Void... voids) {
        String rsp = null;
        try {
            // Cleared before the profile check, so the flag flips back even when the report is
            // skipped or fails.
            AdvisorCache.setApplicationLife(false);
            if (AdvisorCache.getProfile() != null && AdvisorCache.getProfile().userId != null) {
                Integer advisorId = AdvisorCache.getProfile().userId;
                // Any exception from the service is swallowed below, which leaves rsp null.
                rsp = AdvisorCache.advisorService.submitActivity(new AdvisorActivityModel(advisorId, 4), context, new ResponseMeta());
            }
        } catch (Exception e) {
        }
        return rsp;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask params are ignored, and reportActivity gets an empty varargs array.
        return reportActivity();
    }
}
