package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvetec.t4c.advisor.models.AdvisorActivityModel;

/**
 * Fetches activity data of type 4 for the current advisor on a background thread. Returns the raw
 * response string, or null.
 */
public class FetchActivity4Task extends AsyncTask {
    Context context;

    public FetchActivity4Task(Context context) {
        this.context = context;
    }

    /**
     * setApplicationLife(false) runs before any check. The result is null when there is no profile
     * or user id, or when the fetch throws.
     */
    protected String fetchActivity(Void... voids) {
        String rsp = null;
        try {
            AdvisorCache.setApplicationLife(false);
            if (AdvisorCache.getProfile() != null && AdvisorCache.getProfile().userId != null) {
                Integer advisorId = AdvisorCache.getProfile().userId;
                rsp = AdvisorCache.advisorService.submitActivity(new AdvisorActivityModel(advisorId, 4), context, new ResponseMeta());
            }
        } catch (Exception e) {
        }
        return rsp;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchActivity();
    }
}
