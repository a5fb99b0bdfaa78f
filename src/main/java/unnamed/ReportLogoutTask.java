/*
 * doInBackground runs reportActivity on the worker thread. It sends a logout record through
 * AdvisorCache.advisorService for the cached profile's user id.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvetec.t4c.advisor.models.AdvisorActivityModel;

/**
 * Submits an activity log of type 2 (logout) on a background thread. Returns the raw response
 * string, or null.
 */
public class ReportLogoutTask extends AsyncTask {
    Context context;

    public ReportLogoutTask(Context context) {
        this.context = context;
    }

    protected String reportActivity(Void... voids) {
        String rsp = null;
        try {
            // There is no profile check here, so a missing profile throws, is caught, and the task
            // returns null.
            Integer advisorId = AdvisorCache.getProfile().userId;
            // The service's raw response string is what the task returns.
            rsp = AdvisorCache.advisorService.submitActivity(new AdvisorActivityModel(advisorId, 2), context, new ResponseMeta());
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
