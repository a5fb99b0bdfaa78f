/*
 * Wraps the advisor server endpoints: each public method turns its request model into JSON (or
 * hands the model over as is), sends it to a URL from ApiUrls through the request helpers
 * inherited from BaseApiService, and unwraps the reply with a TypeReference for an ObjectResponse
 * or ListResponse wrapper. Most calls pass a caller-supplied ResponseMeta to the helper and then
 * hand that same meta to AdvisorCache.updateLevel, so level state follows the last server reply.
 * Failure handling differs per method: some rethrow as SerializationException, some let the
 * exception propagate, and some print it and return null or false.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

import com.ralvetec.t4c.advisor.models.AdvisorActivityModel;
import com.ralvetec.t4c.advisor.models.AdvisorAddRemoveFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorAllFarmRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorCountryModel;
import com.ralvetec.t4c.advisor.models.AdvisorCultureModel;
import com.ralvetec.t4c.advisor.models.AdvisorDeleteConnectionModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmInfoModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmInfoRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIResponseModel;
import com.ralvetec.t4c.advisor.models.AdvisorFeedBackModel;
import com.ralvetec.t4c.advisor.models.AdvisorForgotPasswordModel;
import com.ralvetec.t4c.advisor.models.AdvisorIndividualActionModel;
import com.ralvetec.t4c.advisor.models.AdvisorJobDescriptionModel;
import com.ralvetec.t4c.advisor.models.AdvisorLanguageModel;
import com.ralvetec.t4c.advisor.models.AdvisorLoginModel;
import com.ralvetec.t4c.advisor.models.AdvisorMailModel;
import com.ralvetec.t4c.advisor.models.AdvisorPractiseRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.advisor.models.AdvisorRegisterModel;
import com.ralvetec.t4c.advisor.models.AdvisorRequestDataModel;
import com.ralvetec.t4c.advisor.models.AdvisorUserNameEmailValidationModel;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;

import eu.torvaza.exceptions.SerializationException;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class AdvisorService extends BaseApiService {

	/**
	 * Any failure while building or sending the request is rethrown as SerializationException, and
	 * the throw skips AdvisorCache.updateLevel, so level state only changes after a successful
	 * call.
	 */
	public List<AdvisorFavoriteKPIModel> getFarmFavoriteKpis(
	        AdvisorFarmDetailRequestModel requestModel, ResponseMeta meta, Context context) throws SerializationException {
		List<AdvisorFavoriteKPIModel> list;
		try {
		    String request = requestModel.toJson();
		    list = executeListRequestWithMeta(ApiUrls.farmKpiListUrl,
		            request, new TypeReference<ListResponse<AdvisorFavoriteKPIModel>>() {}.getType(), meta);
		} catch (Exception e) {
		    // The caught exception is not attached, so callers see the same SerializationException
		    // whether the JSON or the request failed.
		    throw new SerializationException();
		}
		AdvisorCache.updateLevel(meta);
		return list;
	}

	/**
	 * The user name goes into AdvisorCache.message before the request, so it stays set even when
	 * login fails; request exceptions propagate unwrapped and skip updateLevel.
	 */
	public AdvisorProfileModel login(AdvisorLoginModel model, ResponseMeta meta, Context context) throws Exception {
	    AdvisorCache.message = model.userName;
		String url = ApiUrls.loginExtendedUrl;
		String request = model.toJson();
	    AdvisorProfileModel loginModel = executeRequest(
	            url, request, new TypeReference<ObjectResponse<AdvisorProfileModel>>() {}.getType(), meta);
	    AdvisorCache.updateLevel(meta);
	    return loginModel;
	}

	/**
	 * Same pattern as getFarmFavoriteKpis: failures become SerializationException and updateLevel
	 * runs only after a successful reply.
	 */
	public AdvisorProfileModel updateProfile(ResponseMeta meta, AdvisorProfileModel profileModel, Context context) throws SerializationException {
		AdvisorProfileModel model = null;
	    try {
	        String request = profileModel.toJson();
	        model = executeRequestWithMeta(ApiUrls.profileUrl,
	                request, new TypeReference<ObjectResponse<AdvisorProfileModel>>() {}.getType(), meta);
	    } catch (Exception e) {
	        throw new SerializationException();
	    }
	    AdvisorCache.updateLevel(meta);
	    return model;
	}

	/**
	 * Unlike most calls here, registration does not pass its meta to AdvisorCache.updateLevel.
	 */
	public AdvisorProfileModel register(AdvisorRegisterModel model, ResponseMeta meta)
	        throws SerializationException {

		// A new registration starts without advisor, farm, level or points
		model.RequestData = AdvisorRequestDataModel.getInstance();
		model.RequestData.advisorId = 0;
		model.RequestData.farmId = 0;
		model.RequestData.practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
		model.RequestData.practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
		// A new registration's practise request starts in the pending status.
		model.RequestData.practiseRequest.actionId = StatusTypes.pending.code;
		model.RequestData.practiseRequest.advisorId = 0;
		// model.language must be set: a null language throws NullPointerException here, outside
		// the try, so it is not turned into SerializationException.
		model.RequestData.practiseRequest.code = model.language.code;
		model.RequestData.practiseRequest.farmId = 0;
		model.RequestData.practiseRequest.level = 0;
		model.RequestData.practiseRequest.point = 0;
	    try {
	        String request = model.toJson();
	        AdvisorProfileModel profileModel = executeRequestWithMeta(ApiUrls.registrationUrl,
	                request, new TypeReference<ObjectResponse<AdvisorProfileModel>>() {}.getType(), meta);
	        return profileModel;
	    } catch (Exception e) {
	        throw new SerializationException();
	    }
	}

	/**
	 * Failures are printed and swallowed, so the result is null; updateLevel still runs with
	 * whatever the meta holds.
	 */
	public AdvisorMailModel sendMail(AdvisorMailModel model, ResponseMeta meta, Context context) {
	    AdvisorMailModel responseModel = null;
	    String url = ApiUrls.mailBodyUrl;
	    try {
	        String request = model.toJson();
	        responseModel = executeRequest(url, request, new TypeReference<ObjectResponse<AdvisorMailModel>>() {}.getType(), meta);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    AdvisorCache.updateLevel(meta);
	    return responseModel;
	}

	/**
	 * Plain GET lookup with no body and no meta; exceptions propagate and level state is not
	 * touched.
	 */
	public List<AdvisorCultureModel> getCultures() throws Exception {
	    String url = ApiUrls.cultureUrl;
	    return executeGetListRequest(url, new TypeReference<ListResponse<AdvisorCultureModel>>() {}.getType());
	}

	/**
	 * No meta is passed, so this call never updates level state; any failure becomes
	 * SerializationException.
	 */
	public List<AdvisorFarmModel> getAllFarms(AdvisorAllFarmRequestModel model) throws SerializationException {
	    try {
	        String url = ApiUrls.farmsUrl;
	        String request = model.toJson();
	        return executeListRequest(url, request, new TypeReference<ListResponse<AdvisorFarmModel>>() {}.getType());
	    } catch (Exception e) {
	        throw new SerializationException();
	    }
	}

	/** Returns null on any failure. */
	public AdvisorFarmInfoModel getFarmInfo(AdvisorFarmInfoRequestModel model, ResponseMeta meta, Context context) {
	    AdvisorFarmInfoModel info = null;
	    try {
	        info = executeRequest(ApiUrls.farmInfoUrl, model.toJson(), new TypeReference<ObjectResponse<AdvisorFarmInfoModel>>() {}.getType(), meta);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Runs even after a failed request, with the meta as the helper left it.
	    AdvisorCache.updateLevel(meta);
	    return info;
	}

	/**
	 * The result is a boxed Boolean that is null when the request fails, so callers must check for
	 * null before unboxing.
	 */
	public Boolean deleteConnection(AdvisorDeleteConnectionModel model, ResponseMeta meta, Context context) {
	    Boolean responseModel = null;
	    String url = ApiUrls.deleteConnectionUrl;
		try {
	        String request = model.toJson();
	        responseModel = executeRequest(url, request, new TypeReference<ObjectResponse<Boolean>>() {}.getType(), meta);
		} catch (Exception e) {
			e.printStackTrace();
		}
	    AdvisorCache.updateLevel(meta);
	    return responseModel;
	}

	/**
	 * True only when executeVoidRequest returns without throwing; level state is updated whether
	 * or not it succeeded.
	 */
	public boolean addFavoriteKpi(AdvisorAddRemoveFavoriteKPIModel model, ResponseMeta meta, Context context) {
	    boolean success = false;
	    String url = ApiUrls.addFavoriteKpiUrl;
	    try {
	        String request = model.toJson();
	        executeVoidRequest(url, request, true, meta);
	        success = true;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    AdvisorCache.updateLevel(meta);
	    return success;
	}

	public boolean removeFavoriteKpi(AdvisorAddRemoveFavoriteKPIModel model, ResponseMeta meta, Context context) {
	    boolean success = false;
	    String url = ApiUrls.removeFavoriteKpiUrl;
	    try {
	        String request = model.toJson();
	        executeVoidRequest(url, request, true, meta);
	        success = true;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    // Unlike addFavoriteKpi, level state is only updated after a successful removal.
	    if (success) {
	        AdvisorCache.updateLevel(meta);
	    }
	    return success;
	}

	public AdvisorFavoriteKPIResponseModel fetchFavoriteKpis(ResponseMeta meta, AdvisorFavoriteKPIRequestModel model, Context context)
			throws SerializationException {
		String url = ApiUrls.dashboardUrl;
	    AdvisorFavoriteKPIResponseModel responseModel;
	    try {
	        // executeWithModel takes the request model object itself rather than a JSON string.
	        responseModel = executeWithModel(url, model, new TypeReference<ObjectResponse<AdvisorFavoriteKPIResponseModel>>() {}.getType(), meta);
	    } catch (Exception e) {
	        throw new SerializationException();
	    }
	    AdvisorCache.updateLevel(meta);
	    return responseModel;
	}

	/**
	 * Same GET lookup pattern as getCultures.
	 */
	public List<AdvisorCountryModel> getCountries() throws Exception {
        String url = ApiUrls.countryUrl;
	    return executeGetListRequest(url, new TypeReference<ListResponse<AdvisorCountryModel>>() {}.getType());
	}

	public List<AdvisorJobDescriptionModel> getJobDescriptions() throws Exception {
        String url = ApiUrls.jobDescriptionUrl;
	    return executeGetListRequest(url, new TypeReference<ListResponse<AdvisorJobDescriptionModel>>() {}.getType());
	}

	public List<AdvisorLanguageModel> getLanguages() throws Exception {
        String url = ApiUrls.languageUrl;
	    return executeGetListRequest(url, new TypeReference<ListResponse<AdvisorLanguageModel>>() {}.getType());
	}

	/**
	 * Returns null when the check fails and leaves level state untouched.
	 */
	public AdvisorUserNameEmailValidationModel validateUserNameEmail(
	        AdvisorUserNameEmailValidationModel validationModel, ResponseMeta meta) {
	    AdvisorUserNameEmailValidationModel model = null;
	    String url = ApiUrls.existingUserUrl;
	    try {
	        model = executeRequest(url, validationModel.toJson(),
	                new TypeReference<ObjectResponse<AdvisorUserNameEmailValidationModel>>() {}.getType(), meta);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
        return model;
	}

	// Returns the uploaded file name, or null when there is no bitmap or the upload failed
	public synchronized String uploadBitmap(Bitmap bitmap, int imageId) {
		// The method is synchronized on this service instance, so concurrent uploads through it
		// run one at a time.
		String imageName = null;
	    if (bitmap != null) {
	        ByteArrayOutputStream stream = new ByteArrayOutputStream();
	        // PNG is lossless, so Android ignores the quality value of 100 for this format.
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
	        byte[] byteArray = stream.toByteArray();
	        // The server file name comes from the id alone; for example, imageId 42 gives "42.png"
	        // and the URL uploadImageUrl + "?filename=42.png".
	        imageName = imageId + ".png";
	        String url = ApiUrls.uploadImageUrl + "?filename=" + imageName;
	        JsonHttpClient client = new JsonHttpClient(url);
	        HttpResult httpResponse = client.uploadFile(imageName, byteArray);
	        // Any status other than exactly 200, including other 2xx codes, is treated as a failed
	        // upload.
	        if (httpResponse.statusCode != 200) {
	            imageName = null;
	        }
	    }
	    return imageName;
	}

	/**
	 * Returns the server's string result, or null when the request fails.
	 */
	public String submitActivity(AdvisorActivityModel activityModel, Context context, ResponseMeta meta) {
	    String result = null;
	    String url = ApiUrls.activityUrl;
	    try {
	        result = executeWithModel(url, activityModel,
	                new TypeReference<ObjectResponse<String>>() {}.getType(), meta);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    AdvisorCache.updateLevel(meta);
	    return result;
	}

	/**
	 * Builds its own meta and returns it for the caller to inspect; the response body is
	 * discarded, and exceptions propagate, so a meta is only returned after the request completes.
	 */
	public ResponseMeta forgotPassword(AdvisorForgotPasswordModel model)
			throws Exception {
	    ResponseMeta meta = new ResponseMeta();
		executeRequestWithMeta(ApiUrls.passwordUrl,
	            model.toJson(), new TypeReference<ObjectResponse<AdvisorForgotPasswordModel>>() {}.getType(), meta);
		return meta;
	}

	/**
	 * Same swallow-and-return-null pattern as sendMail.
	 */
	public String sendFeedback(AdvisorFeedBackModel feedbackModel, ResponseMeta meta, Context context) {
        String model = null;
        String url = ApiUrls.feedbackSendUrl;
        try {
            model = executeRequest(url, feedbackModel.toJson(),
                    new TypeReference<ObjectResponse<String>>() {}.getType(), meta);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdvisorCache.updateLevel(meta);
        return model;
	}

	/**
	 * Failures are caught, so callers learn the outcome only from the returned meta, which is also
	 * passed to updateLevel.
	 */
	public ResponseMeta performIndividualAction(AdvisorIndividualActionModel model, Context context) {
		Boolean success = false;
	    String url = ApiUrls.levelInfoUrl;
	    ResponseMeta meta = new ResponseMeta();
	    try {
	        executeVoidRequest(url, model.toJson(), true, meta);
	        success = true;
	    } catch (Exception e) {
	        success = false;
	    }
	    AdvisorCache.updateLevel(meta);
	    return meta;
	}

	/**
	 * Returns the server's string result, or null when the request fails.
	 */
	public String submitPractise(AdvisorPractiseRequestModel practiseRequestModel, ResponseMeta meta, Context context) {
	    String responseModel = null;
	    String url = ApiUrls.infoScreenUrl;
	    try {
	        responseModel = executeRequest(url, practiseRequestModel.toJson(),
	                new TypeReference<ObjectResponse<String>>() {}.getType(), meta);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    AdvisorCache.updateLevel(meta);
	    return responseModel;
	}

	public boolean verifyResource(ResponseMeta meta, Context context, String resourceKPI, String resourceCode) {
		Boolean result = false;
	    // The resource KPI and code are path segments; for example, "A" and "B" give
	    // unlockFeatureUrl + "/A/B". The request body is empty.
	    String url = ApiUrls.unlockFeatureUrl + "/" + resourceKPI + "/" + resourceCode;
	    try {
	        executeVoidRequest(url, "", true, meta);
	        // Success needs both a normal return and an errorCode of 200 in the meta; a null meta
	        // always yields false.
	        result = (meta != null && meta.errorCode == 200) ? true : false;
	    } catch (Exception e) {
	        result = false;
	    }
	    AdvisorCache.updateLevel(meta);
	    return result;
	}

	/**
	 * The dialog is shown only when meta, its level and context are all non-null and isLevelUp is
	 * TRUE; isLevelUp is null-checked before unboxing, and any exception while showing the dialog
	 * is ignored.
	 */
	public void notifyLevelUp(ResponseMeta meta, Context context) {
		try {
		    if (meta != null && meta.level != null && context != null && meta.level.isLevelUp != null && meta.level.isLevelUp) {
		        DialogHelper.showLevelUpDialog(context, null, meta.level);
		    }
		} catch (Exception e) {

		}
	}

	/**
	 * The server's reply is discarded; exceptions propagate and skip updateLevel.
	 */
	public void saveVisit(AdvisorVisitModel visitModel, ResponseMeta meta, Context context) throws Exception {
		String url = ApiUrls.addVisitUrl;
	    executeRequestWithMeta(url, visitModel.toJson(), new TypeReference<ObjectResponse<AdvisorVisitModel>>() {}.getType(), meta);
	    AdvisorCache.updateLevel(meta);
	}

	/**
	 * Same as saveVisit but against the edit endpoint.
	 */
	public void updateVisit(AdvisorVisitModel visitModel, ResponseMeta meta, Context context) throws Exception {
		String url = ApiUrls.editVisitUrl;
	    executeRequestWithMeta(url, visitModel.toJson(), new TypeReference<ObjectResponse<AdvisorVisitModel>>() {}.getType(), meta);
	    AdvisorCache.updateLevel(meta);
	}

	/**
	 * Failures are printed and swallowed, and level state is updated either way.
	 */
	public void removeVisit(AdvisorVisitModel visitModel, ResponseMeta meta, Context context) {
	    try {
	        String url = ApiUrls.removeVisitUrl;
	        executeVoidRequest(url, visitModel.toJson(), true, meta);
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    AdvisorCache.updateLevel(meta);
	}

	/**
	 * Exceptions propagate, skipping updateLevel.
	 */
	public List<AdvisorVisitModel> getVisits(AdvisorVisitModel model, ResponseMeta meta, Context context) throws Exception {
		String url = ApiUrls.listVisitUrl;
	    List<AdvisorVisitModel> list = executeListRequestWithMeta(url, model.toJson(), new TypeReference<ListResponse<AdvisorVisitModel>>() {}.getType(), meta);
	    AdvisorCache.updateLevel(meta);
	    return list;
	}

}
