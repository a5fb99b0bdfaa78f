/*
 * Runs JSON calls against the service and turns the replies into typed results. Each helper opens
 * a JsonHttpClient for one URL and posts or gets. It lets checkHttpResult raise transport failures
 * and non-200 statuses, reads the body as text, and has Gson parse it into an ObjectResponse or
 * ListResponse envelope of the given Type. The envelope's meta then decides success through
 * checkResponseStatus, and several helpers copy meta into a caller-owned ResponseMeta. The helpers
 * differ in the verb, whether meta is copied, and whether status is checked before or after that
 * copy.
 */
package unnamed;

import com.ralvetec.t4c.exceptions.DeserializationException;
import com.ralvetec.t4c.exceptions.ResponseException;

import eu.torvaza.exceptions.SerializationException;
import eu.torvaza.models.BaseModel;

import java.lang.reflect.Type;
import java.util.List;

public class BaseApiService {
    /**
     * Serializes the model through its own toJson and hands the text to executeRequest; any
     * serialization failure is replaced by a bare SerializationException, so the original
     * exception is not carried along.
     */
    protected <T, S extends BaseModel> T executeWithModel(String serviceUrl, S inputData,
                                                          Type clazz, ResponseMeta responseMeta) throws Exception {
        String data;
        try {
            // Serialize input data
            data = inputData.toJson();
        }
        catch (Exception ex) {
            throw new SerializationException();
        }

        // Execute request and return response
        return executeRequest(serviceUrl, data, clazz, responseMeta);
    }

    @SuppressWarnings("unchecked")
    protected <T> T executeRequest(String requestUrl, String requestData, Type clazz, ResponseMeta responseMeta) throws Exception {
        T data = null;
        JsonHttpClient client = new JsonHttpClient(requestUrl);
        HttpResult result = client.postJson(requestData);

        checkHttpResult(result);
        if (result.content != null) {
            ObjectResponse<T> response = null;
            String responseString = "";
            try {
                responseString = StreamUtils.readContent(result.content);
                response = (ObjectResponse<T>) new GsonProvider().getGson().fromJson(
                        responseString, clazz);

            } catch (Exception e) {
                e.printStackTrace();
                // Any read or parse failure becomes a DeserializationException carrying the URL,
                // the request JSON and whatever body text was read, which is empty if reading
                // itself failed.
                throw new DeserializationException(e.getMessage(), requestUrl, requestData, responseString);
            }

            // Status is checked before meta is copied here, so when the server reports an error
            // code the ResponseException is thrown and responseMeta keeps its old values.
            checkResponseStatus(response);
            if (response != null && response.data != null)
                data = response.data;

            if (response != null && response.meta != null) {
                responseMeta.errorCode = response.meta.errorCode;
                responseMeta.errorDetail = response.meta.errorDetail;
                responseMeta.errorType = response.meta.errorType;
                responseMeta.level = response.meta.level;
                responseMeta.extras = response.meta.extras;
            }
        }
        client.shutdown();
        return data;
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> executeListRequest(String requestUrl, String requestData, Type clazz) throws Exception {
        List<T> data = null;
        JsonHttpClient client = new JsonHttpClient(requestUrl);
        HttpResult result = client.postJson(requestData);

        checkHttpResult(result);
        if (result.content != null) {
            ListResponse<T> response = null;
            String responseString = "";
            try {
                responseString = StreamUtils.readContent(result.content);
                response = (ListResponse<T>) new GsonProvider().getGson().fromJson(
                        responseString, clazz);

            } catch (Exception e) {
                e.printStackTrace();
                throw new DeserializationException(e.getMessage(), requestUrl, requestData, responseString);
            }

            checkResponseStatus(response);
            if (response != null && response.data != null)
                data = response.data;
        }
        client.shutdown();
        return data;
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> executeGetListRequest(String requestUrl, Type clazz) throws Exception {
        List<T> data = null;
        JsonHttpClient client = new JsonHttpClient(requestUrl);
        HttpResult result = client.get();


        checkHttpResult(result);
        if (result.content != null) {
            ListResponse<T> response = null;
            String responseString = "";

            try {

                responseString = StreamUtils.readContent(result.content);
                response = (ListResponse<T>) new GsonProvider().getGson().fromJson(
                        responseString, clazz);

            } catch (Exception e) {
                e.printStackTrace();
                throw new DeserializationException(e.getMessage(), requestUrl, responseString);
            }

            checkResponseStatus(response);
            if (response != null && response.data != null)
                data = response.data;
        }
        client.shutdown();
        return data;
    }

    /**
     * A transport error recorded in the result is rethrown as is. Otherwise any status other than
     * exactly 200, including other 2xx codes such as 204, becomes a plain Exception whose message
     * is the reason phrase.
     */
    protected void checkHttpResult(HttpResult result) throws Exception {
        if (result.error != null) {
            throw result.error;
        }
        if (result.statusCode != 200) {
            throw new Exception(result.reasonPhrase);
        }
    }

    /**
     * Sends a request whose reply data is ignored. A null requestData posts an empty body, and
     * with isCheckResponse false the reply body is never read, so only transport and HTTP status
     * failures surface. Meta is copied before the status check, so a caller catching the
     * ResponseException can still read the error fields from responseMeta.
     */
    protected void executeVoidRequest(String requestUrl, String requestData,
                                      boolean isCheckResponse, ResponseMeta responseMeta) throws Exception {
        JsonHttpClient client = new JsonHttpClient(requestUrl);
        HttpResult result = null;
        if (requestData != null)
            result = client.postJson(requestData);
        else
            result = client.postEmpty();

        checkHttpResult(result);
        if (isCheckResponse && result.content != null) {
            ObjectResponse<Object> response = null;
            String responseString = "";
            try {
                responseString = StreamUtils.readContent(result.content);
                response = (ObjectResponse<Object>) new GsonProvider().getGson().fromJson(
                        responseString, new TypeReference<ObjectResponse<Object>>() {
                        }.getType());

            } catch (Exception e) {
                e.printStackTrace();
                throw new DeserializationException(e.getMessage(), requestUrl, requestData, responseString);
            }

            if (response != null && response.meta != null) {
                responseMeta.errorCode = response.meta.errorCode;
                responseMeta.errorDetail = response.meta.errorDetail;
                responseMeta.errorType = response.meta.errorType;
                responseMeta.level = response.meta.level;
                responseMeta.extras = response.meta.extras;
            }

            checkResponseStatus(response);
        }
        client.shutdown();
    }

    /**
     * Passes when the envelope or its meta is missing; only a present meta whose errorCode differs
     * from ResponseCodes.ok raises, carrying the code, type and detail.
     */
    protected void checkResponseStatus(BaseResponse response) throws ResponseException {
        if (response != null && response.meta != null && response.meta.errorCode != ResponseCodes.ok) {
            throw new ResponseException(response.meta.errorCode, response.meta.errorType, response.meta.errorDetail);
        }
    }

    @SuppressWarnings("unchecked")
    protected <T> List<T> executeListRequestWithMeta(String requestUrl, String requestData, Type clazz, ResponseMeta responseMeta) throws Exception {
        List<T> data = null;
        JsonHttpClient client = new JsonHttpClient(requestUrl);
        HttpResult result = client.postJson(requestData);

        checkHttpResult(result);
        ListResponse<T> response = null;
        String responseString = "";
        if (result.content != null) {
            try {
                responseString = StreamUtils.readContent(result.content);
                response = (ListResponse<T>) new GsonProvider().getGson().fromJson(
                        responseString, clazz);

            } catch (Exception e) {
                e.printStackTrace();
                throw new DeserializationException(e.getMessage(), requestUrl, requestData, responseString);
            }
        }
        if (response != null) {
            if (response.meta != null) {
                responseMeta.errorCode = response.meta.errorCode;
                responseMeta.errorDetail = response.meta.errorDetail;
                responseMeta.errorType = response.meta.errorType;
                responseMeta.level = response.meta.level;
                responseMeta.extras = response.meta.extras;
            }


            // The status is only checked when the response carries data
            if (response.data != null) {
                data = response.data;
                checkResponseStatus(response);
            }
        }

        client.shutdown();
        return data;
    }

    @SuppressWarnings("unchecked")
    protected <T> T executeRequestWithMeta(String requestUrl, String requestData, Type clazz, ResponseMeta responseMeta) throws Exception {
        T data = null;
        JsonHttpClient client = new JsonHttpClient(requestUrl);
        HttpResult result = client.postJson(requestData);

        checkHttpResult(result);
        if (clazz != null && result.content != null) {
            ObjectResponse<T> response = null;
            String responseString = "";
            try {
                responseString = StreamUtils.readContent(result.content);
                response = (ObjectResponse<T>) new GsonProvider().getGson().fromJson(
                        responseString, clazz);
            } catch (Exception e) {
                e.printStackTrace();
                throw new DeserializationException(e.getMessage(), requestUrl, requestData, responseString);
            }

            if (response != null && response.meta != null) {
                responseMeta.errorCode = response.meta.errorCode;
                responseMeta.errorDetail = response.meta.errorDetail;
                responseMeta.errorType = response.meta.errorType;
                responseMeta.level = response.meta.level;
                responseMeta.extras = response.meta.extras;
            }

            checkResponseStatus(response);
            if (response != null && response.data != null)
                data = response.data;
        }
        client.shutdown();
        return data;
    }
}
