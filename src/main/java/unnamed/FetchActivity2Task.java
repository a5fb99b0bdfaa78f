package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.ralvetec.t4c.advisor.models.AdvisorActivityModel;

/**
 * Fetches activity data of type 2 on a background thread. Returns the raw response string, or
 * null.
 */
public class FetchActivity2Task extends AsyncTask {
    Context context;

    public FetchActivity2Task(Context context) {
        this.context = context;
    }

    protected String fetchActivity(Void... voids) {
        String rsp = null;
        try {
            // There is no profile check here, so a missing profile throws, is caught, and the task
            // returns null.
            Integer advisorId = AdvisorCache.getProfile().userId;
            rsp = AdvisorCache.advisorService.submitActivity(new AdvisorActivityModel(advisorId, 2), context, new ResponseMeta());
        } catch (Exception e) {
        }
        return rsp;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchActivity();
    }
}
