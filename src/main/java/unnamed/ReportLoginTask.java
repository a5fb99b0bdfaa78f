/*
 * doInBackground runs reportActivity on the worker thread. It sends a login record through
 * AdvisorCache.advisorService, using the cached profile's user id when there is a profile.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvetec.t4c.advisor.models.AdvisorActivityModel;

/**
 * Submits an activity log of type 1 (login) on a background thread. Returns the raw response
 * string, or null.
 */
public class ReportLoginTask extends AsyncTask {
    Context context;

    public ReportLoginTask(Context context) {
        this.context = context;
    }

    protected String reportActivity(Void... voids) {
        String rsp = null;
        try {
            Integer advisorId;
            // Without a profile the request still goes out with advisor id 0. A profile with a
            // null userId throws on intValue, which is caught and leaves null.
            if (AdvisorCache.getProfile() != null) advisorId = AdvisorCache.getProfile().userId.intValue();
            else advisorId = 0;
            // The service's response string becomes the task's result.
            rsp = AdvisorCache.advisorService.submitActivity(new AdvisorActivityModel(advisorId, 1), context, new ResponseMeta());
        } catch (Exception e) {
            // Unlike the other report tasks, this one prints failures rather than dropping them
            // silently. rsp stays null.
            e.printStackTrace();
        }
        return rsp;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask params are ignored.
        return reportActivity();
    }
}
