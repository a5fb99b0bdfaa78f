/*
 * Runs AdvisorCache.submitIndividualAction for one status and farm on a background thread through
 * AsyncTask. On the main thread, it then passes any result whose errorCode equals ResponseCodes.ok
 * to advisorService.notifyLevelUp. doInBackground and onPostExecute only delegate to the typed
 * helpers.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import unnamed.StatusTypes.StatusEntry;

public class RequestTask extends AsyncTask {
    Context context;
    public ResponseMeta result;
    StatusEntry status;
    int farmId;

    public RequestTask(StatusEntry status, Context context, int farmId) {
        this.context = context;
        this.status = status;
        this.farmId = farmId;
    }

    protected ResponseMeta executeRequest(Void... voids) {
        try {
            // If the call throws, result keeps its earlier value, which is null on a fresh task,
            // and handleResult then does nothing.
            result = AdvisorCache.submitIndividualAction(status, context, farmId);
        } catch (Exception e) {
        }
        return result;
    }

    protected void handleResult(ResponseMeta result) {
        if (result != null && result.errorCode == ResponseCodes.ok) {
            AdvisorCache.advisorService.notifyLevelUp(result, context);
        }
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return executeRequest();
    }

    @Override
    protected void onPostExecute(Object result) {
        handleResult((ResponseMeta) result);
    }
}
