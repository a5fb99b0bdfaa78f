/*
 * Sends a serialized exception trace to the crash-logging endpoint, skipping an empty payload.
 */
package unnamed;

import com.ralvetec.t4c.advisor.models.AdvisorExceptionTraceModel;

public class ExceptionTraceReporter extends BaseApiService {
	/**
	 * Serialization or send failures are caught and ignored, so reporting does not raise
	 * exceptions to the caller.
	 */
	public void reportException(AdvisorExceptionTraceModel traceModel) {
		String request;
		try {
	        request = new String(traceModel.toJson());
	        if (request != null && request != "" && request.length() != 0) {
	            String url = ApiUrls.logCrashesUrl;
	            executeVoidRequest(url, request, true, new ResponseMeta());
	        }
        } catch (Exception e) {

	    }
	}
}
