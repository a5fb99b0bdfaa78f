/*
 * Keeps the advisor app's shared state in static fields and wraps AdvisorService calls with the
 * request data those calls need. login sets profile and updateLevel sets level. Most wrappers copy
 * the advisor id, the language code and the level into a practise request before calling the
 * service, so they must not run before both are set. Favorites and chart lists sit in slots chosen
 * by a request's timeType and kpiType: the setters write them and the matching getters read them
 * back. Lookup lists load lazily when first read, or all together in a background PreloadTask.
 * Most failures are caught, logged and returned as null or false.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralvetec.t4c.advisor.T4CAdvisorApplication;
import com.ralvetec.t4c.advisor.constants.ActiveTab;
import com.ralvetec.t4c.advisor.models.AdvisorAddRemoveFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorAllFarmRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorCountryModel;
import com.ralvetec.t4c.advisor.models.AdvisorCultureModel;
import com.ralvetec.t4c.advisor.models.AdvisorDeleteConnectionModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIResponseModel;
import com.ralvetec.t4c.advisor.models.AdvisorFeedBackModel;
import com.ralvetec.t4c.advisor.models.AdvisorForgotPasswordModel;
import com.ralvetec.t4c.advisor.models.AdvisorIndividualActionModel;
import com.ralvetec.t4c.advisor.models.AdvisorJobDescriptionModel;
import com.ralvetec.t4c.advisor.models.AdvisorLanguageModel;
import com.ralvetec.t4c.advisor.models.AdvisorLevelModel;
import com.ralvetec.t4c.advisor.models.AdvisorLoginModel;
import com.ralvetec.t4c.advisor.models.AdvisorPractiseRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.advisor.models.AdvisorRegisterModel;
import com.ralvetec.t4c.advisor.models.AdvisorRequestDataModel;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;
import com.ralvetec.t4c.exceptions.ResponseException;
import com.ralvetec.t4c.menu.AppMenuComponent;

import eu.torvaza.exceptions.SerializationException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide static state holding the signed-in profile, level, lookup lists and the per-KPI
 * caches, with service wrappers that fill request data from them.
 */
public class AdvisorCache {
	
	/**
	 * setApplicationLife writes this key and isAppLifeSaved reads it, both in the "prefs"
	 * preferences file.
	 */
	public final static String APPLICATION_LIFE_KEY = "APPLICATION_LIFE_KEY";
	
	public static String message = "";

	/**
	 * Primary slots are read and written for ListModes.modeList, secondary slots for
	 * ListModes.modeGrid. Each slot stays null until it is stored.
	 */
	public static List<AdvisorFavoriteKPIModel> primaryFavoritesRobot;
	public static List<AdvisorFavoriteKPIModel> primaryFavoritesVisit;
	public static List<AdvisorFavoriteKPIModel> primaryFavoritesMilk;
	public static List<AdvisorFavoriteKPIModel> primaryFavoritesFeeding;
	public static List<AdvisorFavoriteKPIModel> primaryFavoritesRepro;
	public static List<AdvisorFavoriteKPIModel> secondaryFavoritesRobot;
	public static List<AdvisorFavoriteKPIModel> secondaryFavoritesVisit;
	public static List<AdvisorFavoriteKPIModel> secondaryFavoritesMilk;
	public static List<AdvisorFavoriteKPIModel> secondaryFavoritesFeeding;
	public static List<AdvisorFavoriteKPIModel> secondaryFavoritesRepro;
	
	/**
	 * Each lookup list is null until its getter or PreloadTask loads it. A failed load leaves it
	 * null.
	 */
	public static List<AdvisorLanguageModel> languages;
	public static List<AdvisorCountryModel> countries;
	public static List<AdvisorCultureModel> cultures;
	public static List<AdvisorJobDescriptionModel> jobDescriptions;
	
	/**
	 * Each chart slot has an *Alternate twin, selected by the alternate flag in setChartGraphs and
	 * getChartGraphs.
	 */
	public static List<ChartGraphTransferModel> primaryGraphRobot;
	public static List<ChartGraphTransferModel> primaryGraphVisit;
	public static List<ChartGraphTransferModel> primaryGraphMilk;
	public static List<ChartGraphTransferModel> primaryGraphFeeding;
	public static List<ChartGraphTransferModel> primaryGraphRepro;
	
	
	/**
	 * The secondary chart lists serve modeGrid requests, as the primary ones serve modeList
	 * requests.
	 */
	public static List<ChartGraphTransferModel> secondaryGraphRobot;
	public static List<ChartGraphTransferModel> secondaryGraphVisit;
	public static List<ChartGraphTransferModel> secondaryGraphMilk;
	public static List<ChartGraphTransferModel> secondaryGraphFeeding;
	public static List<ChartGraphTransferModel> secondaryGraphRepro;
	
	
	public static List<ChartGraphTransferModel> primaryGraphRobotAlternate;
	public static List<ChartGraphTransferModel> primaryGraphVisitAlternate;
	public static List<ChartGraphTransferModel> primaryGraphMilkAlternate;
	public static List<ChartGraphTransferModel> primaryGraphFeedingAlternate;
	public static List<ChartGraphTransferModel> primaryGraphReproAlternate;
	
	
	public static List<ChartGraphTransferModel> secondaryGraphRobotAlternate;
	public static List<ChartGraphTransferModel> secondaryGraphVisitAlternate;
	public static List<ChartGraphTransferModel> secondaryGraphMilkAlternate;
	public static List<ChartGraphTransferModel> secondaryGraphFeedingAlternate;
	public static List<ChartGraphTransferModel> secondaryGraphReproAlternate;
	
	
	/**
	 * modeList maps to the primary slots.
	 */
	public static Integer defaultTimeType = ListModes.modeList;
	public static boolean initialized = false;

	/**
	 * Set by login, refreshProfile and setProfile. It is cleared by clearSession and by a failed
	 * login. Most request builders read profile.language.code, so the profile and its language
	 * must be non-null before they run.
	 */
	public static AdvisorProfileModel profile;
	
	/** Used to store miscellaneous extra values */
	private static HashMap<Integer,Object> extrasById = new HashMap<Integer,Object>();
	private static HashMap<String,Object> extrasByKey = new HashMap<String,Object>();
	/**
	 * The last result stored by loadDashboard. clearSession resets it to null.
	 */
	public static AdvisorFavoriteKPIResponseModel favoriteKpiResponse = null;
	/**
	 * One service instance shared by every wrapper below, and also used directly by
	 * FarmInfoActivity.
	 */
	public static AdvisorService advisorService = new AdvisorService();
	/**
	 * Reset by clearSession, and by login when the new profile has no picture name.
	 */
	public static Bitmap profilePicture = null;
	
	/**
	 * Detail requests shared between screens. FarmInfoActivity reads
	 * farmDetailRequestCached.farmId when farm is null, and MonthKPIFullScreenActivity returns
	 * farmDetailRequestVisit. All three start out null.
	 */
	public static AdvisorFarmDetailRequestModel farmDetailRequestCached = null;
	public static AdvisorFarmDetailRequestModel farmDetailRequestVisit = null;
	public static AdvisorFarmDetailRequestModel farmDetailRequestFavorite = null;
	
	/**
	 * Only updateLevel assigns it, from an ok response with a level. Until then it is null, so
	 * every builder that reads level.level must wait for such a response.
	 */
	public static AdvisorLevelModel level = null;
	/**
	 * A one-shot hand-over of the selected farm. FarmInfoActivity takes its farmId and then sets
	 * it back to null.
	 */
	public static AdvisorFarmModel farm = null;
	public static Bitmap cachedPicture = null;
	public static Bitmap cachedThumbnail = null;
	public static ActiveTab activeTab = ActiveTab.MONTH;
	public static ImageView profileImageView = null;
	public static String lastPictureUrl = null;
	public static List<Object> pendingRequests = new ArrayList<Object>();
	
	public static AppMenuComponent menuComponent;
	
	/**
	 * Blocking network call, so it must run off the main thread unless strict mode has been
	 * relaxed. Returns null on any exception, and also when the stream does not decode to an
	 * image.
	 */
	public static Bitmap downloadBitmap(String url)
	{
		Bitmap bitmap = null;		
		HttpURLConnection connection = null;
		try
		{
			// A malformed URL throws here and is caught below, so the method returns null.
			URL urlconnection = new URL(url);
			// A URL whose connection is not an HttpURLConnection fails this cast with an
			// exception, which is caught and gives null.
			connection = (HttpURLConnection) urlconnection.openConnection();
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the stream and releases the socket, after a success or a failure alike.
			if (connection != null)
				connection.disconnect();
		}
		
		return bitmap;		
	}
	
	/**
	 * commit writes synchronously before returning. Mode 0 is Context.MODE_PRIVATE.
	 */
	public static void setApplicationLife(boolean life) {
		SharedPreferences.Editor editor = T4CAdvisorApplication.getInstance()
				.getSharedPreferences("prefs", 0).edit();
		editor.putBoolean(APPLICATION_LIFE_KEY, life);
		editor.commit();
	}

	/**
	 * Reads back the flag that setApplicationLife stored, from the same file and key.
	 */
	public static boolean isAppLifeSaved() {
		SharedPreferences prefs = T4CAdvisorApplication.getInstance()
				.getSharedPreferences("prefs", 0);
		// Defaults to false when the key has never been written.
		boolean isLifeSaved = prefs.getBoolean(APPLICATION_LIFE_KEY, false);
		return isLifeSaved;
	}
	
	/**
	 * Only the single top task is inspected. An empty task list counts as foreground and returns
	 * false.
	 */
	public static boolean isAppInBackground(Context context) {
	   boolean isInBackground=true;
	   ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	   List<ActivityManager.RunningTaskInfo> runningProcesses = am.getRunningTasks(1);
	   if (runningProcesses.isEmpty()) {
	        return false;
	   }
	   
	   // The app counts as foreground when the top activity of the top task belongs to this
	   // package. For example, with another app's screen on top the method returns true.
	   if (runningProcesses.get(0).topActivity.getPackageName().equals(
			   context.getPackageName())) {
	      isInBackground=false;
	   }
	   
	   return isInBackground;
	}
	
	/**
	 * Any exception is logged and swallowed, so countries keeps its earlier value. getCountries
	 * only calls this while the list is null, so after a failure the list stays null. The other
	 * three load methods work the same way.
	 */
	public static void loadCountries(){
		try {
			countries = advisorService.getCountries();			
			}
		catch (Exception e) {
			AppLogger.logError("ADVISOR EXCEPTION", "No SVC data for country list");
		}
	}
	
	public static void loadLanguages(){
		try {
			languages = advisorService.getLanguages();
			}
		catch (Exception e) {
			AppLogger.logError("ADVISOR EXCEPTION", "No SVC data for language list");
		}
	}
	
	private static void loadJobDescriptions() {
		try {
			jobDescriptions = advisorService.getJobDescriptions();
			}
		catch (Exception e) {
			AppLogger.logError("ADVISOR EXCEPTION", "No SVC data for job description list");
		}
	}

	private static void loadCultures(){
		try {
			cultures = advisorService.getCultures();			
			}
		catch (Exception e) {
			AppLogger.logError("ADVISOR EXCEPTION", "No SVC data for culture list");
		}	

	}
	
	public static void setProfile(AdvisorProfileModel profile) {
		AdvisorCache.profile = profile;
	}
	
	public static AdvisorProfileModel getProfile() {
		return profile;
	}
	
	/**
	 * Clears only the picture, profile and dashboard response. The level, farm, lookups and the
	 * KPI and chart caches are kept.
	 */
	public static void clearSession() {
		profilePicture = null;
		profile = null;
		favoriteKpiResponse = null;
	}

	/**
	 * Toast.makeText needs a thread with a Looper, normally the main thread. duration is one of
	 * the Toast length constants.
	 */
	public static void showToast(final Context context, final String message, final int duration) {
		 Toast.makeText(context, message, duration).show();
	}
	
	/**
	 * Drops the modeGrid favorites so the next getFavoriteKpis returns null for them.
	 */
	public static void clearSecondaryFavorites() {
		secondaryFavoritesRobot = null;
		secondaryFavoritesVisit = null;
		secondaryFavoritesMilk = null;
		secondaryFavoritesFeeding = null;
		secondaryFavoritesRepro = null;
	}
	
	/**
	 * Drops the modeList favorites.
	 */
	public static void clearPrimaryFavorites() {
		primaryFavoritesRobot = null;
		primaryFavoritesVisit = null;
		primaryFavoritesMilk = null;
		primaryFavoritesFeeding = null;
		primaryFavoritesRepro = null;
	}
	
	/**
	 * Clears both the normal and alternate modeGrid charts.
	 */
	public static void clearSecondaryCharts() {
		secondaryGraphRobot = null;
		secondaryGraphVisit = null;
		secondaryGraphMilk = null;
		secondaryGraphFeeding = null;
		secondaryGraphRepro = null;
		secondaryGraphRobotAlternate = null;
		secondaryGraphVisitAlternate = null;
		secondaryGraphMilkAlternate = null;
		secondaryGraphFeedingAlternate = null;
		secondaryGraphReproAlternate = null;
	}
	
	/**
	 * Clears both the normal and alternate modeList charts.
	 */
	public static void clearPrimaryCharts() {
		primaryGraphRobot = null;
		primaryGraphVisit = null;
		primaryGraphMilk = null;
		primaryGraphFeeding = null;
		primaryGraphRepro = null;
		primaryGraphRobotAlternate = null;
		primaryGraphVisitAlternate = null;
		primaryGraphMilkAlternate = null;
		primaryGraphFeedingAlternate = null;
		primaryGraphReproAlternate = null;
	}

	/**
	 * Loads on first use. A failed load leaves the list null, so the next call tries again.
	 */
	public static List<AdvisorCountryModel> getCountries() {
		if (countries == null) {
			loadCountries();
		}
		return countries;
	}
	
	/**
	 * Lazy load with retry, the same as getCountries. getLanguages and getJobDescriptions below
	 * work the same way.
	 */
	public static List<AdvisorCultureModel> getCultures() {
		if (cultures == null) {
			loadCultures();
		}
		return cultures;
	}
	
	public static List<AdvisorJobDescriptionModel> getJobDescriptions() {
		if (jobDescriptions == null) {
			loadJobDescriptions();
		}
		return jobDescriptions;
	}
	
	public static List<AdvisorLanguageModel> getLanguages() {
		if (languages == null) {
			loadLanguages();
		}
		return languages;
	}
	
	/**
	 * A later put with the same key replaces the earlier value.
	 */
	public static void putExtra(String key, Object o) {
		extrasByKey.put(key, o);
	}
	
	/**
	 * Returns null both for a key that was never put and for a key stored with null, so a caller
	 * cannot tell the two apart.
	 */
	public static Object getExtraByKey(String key) {
		return extrasByKey.get(key);
	}
	
	public static Object getExtraById(Integer key) {
		return extrasById.get(key);
	}
	
	/**
	 * The level is adopted only from a response with errorCode 200 and a non-null level. Otherwise
	 * the previous level stays in place.
	 */
	public static void updateLevel(ResponseMeta meta) {
		if (meta != null && meta.errorCode == ResponseCodes.ok && meta.level != null) {
			level = meta.level;
		}
	}
	
	/**
	 * modeGrid selects the secondary lists and modeList selects the primary lists. Any other time
	 * type, or an unmatched KPI type, returns null. The checks are mutually exclusive, so their
	 * order does not matter.
	 */
	public static List<AdvisorFavoriteKPIModel> getFavoriteKpis(AdvisorFarmDetailRequestModel requestDetail) {
		// Example: a request with timeType modeList and kpiType milk reads primaryFavoritesMilk. A
		// null requestDetail throws here instead of returning null.
		if (requestDetail.timeType == ListModes.modeGrid) {
			if (requestDetail.kpiType == KpiType.robot) return secondaryFavoritesRobot;
			if (requestDetail.kpiType == KpiType.milk) return secondaryFavoritesMilk;
			if (requestDetail.kpiType == KpiType.repro) return secondaryFavoritesRepro;
			if (requestDetail.kpiType == KpiType.feeding) return secondaryFavoritesFeeding;
			if (requestDetail.kpiType == KpiType.visit) return secondaryFavoritesVisit;
		} else if (requestDetail.timeType == ListModes.modeList) {
			if (requestDetail.kpiType == KpiType.robot) return primaryFavoritesRobot;
			if (requestDetail.kpiType == KpiType.milk) return primaryFavoritesMilk;
			if (requestDetail.kpiType == KpiType.repro) return primaryFavoritesRepro;
			if (requestDetail.kpiType == KpiType.feeding) return primaryFavoritesFeeding;
			if (requestDetail.kpiType == KpiType.visit) return primaryFavoritesVisit;
		}
		return null;
	}
	
	/**
	 * Stores the list in the slot that getFavoriteKpis reads for the same time type and KPI type,
	 * then returns it. Returns null and stores nothing when no slot matches.
	 */
	public static List<AdvisorFavoriteKPIModel> setFavoriteKpis(AdvisorFarmDetailRequestModel requestDetail, List<AdvisorFavoriteKPIModel> favoriteKpis) {
		// Example: modeGrid with kpiType repro stores the list in secondaryFavoritesRepro. A null
		// list is stored too, which empties that slot.
		if (requestDetail.timeType == ListModes.modeGrid) {
			if (requestDetail.kpiType == KpiType.robot) {
				secondaryFavoritesRobot = favoriteKpis;
				return secondaryFavoritesRobot;
			}
			if (requestDetail.kpiType == KpiType.milk) {
				secondaryFavoritesMilk = favoriteKpis;
				return secondaryFavoritesMilk;
			}
			if (requestDetail.kpiType == KpiType.repro) {
				secondaryFavoritesRepro = favoriteKpis;
				return secondaryFavoritesRepro;
			}
			if (requestDetail.kpiType == KpiType.feeding) {
				secondaryFavoritesFeeding = favoriteKpis;
				return secondaryFavoritesFeeding;
			}
			if (requestDetail.kpiType == KpiType.visit) {
				secondaryFavoritesVisit = favoriteKpis;
				return secondaryFavoritesVisit;
			}
		} else if (requestDetail.timeType == ListModes.modeList) {
			if (requestDetail.kpiType == KpiType.robot) {
				primaryFavoritesRobot = favoriteKpis;
				return primaryFavoritesRobot;
			}
			if (requestDetail.kpiType == KpiType.milk) {
				primaryFavoritesMilk = favoriteKpis;
				return primaryFavoritesMilk;
			}
			if (requestDetail.kpiType == KpiType.repro) {
				primaryFavoritesRepro = favoriteKpis;
				return primaryFavoritesRepro;
			}
			if (requestDetail.kpiType == KpiType.feeding) {
				primaryFavoritesFeeding = favoriteKpis;
				return primaryFavoritesFeeding;
			}
			if (requestDetail.kpiType == KpiType.visit) {
				primaryFavoritesVisit = favoriteKpis;
				return primaryFavoritesVisit;
			}
		}
		return null;
	}
		
	/**
	 * Sends an add request tagged with the approved action code. Holds the class lock during the
	 * service call, so this call, removeFavorite, prepareRequestData and loadFavoriteKpis never
	 * run at the same time. Needs profile.language and level to be set beforehand.
	 */
	public synchronized static boolean addFavorite(Integer advisorId, Integer farmId, Integer kpiID, ResponseMeta meta, Context context) {
		AdvisorPractiseRequestModel practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
		// The approved action code is what marks this request as an add. removeFavorite sends the
		// same fields with the unknown code.
		practiseRequest.actionId = StatusTypes.approved.code;
		practiseRequest.advisorId = advisorId;
		practiseRequest.code = profile.language.code;
		practiseRequest.level = level.level;
		
		AdvisorAddRemoveFavoriteKPIModel model = new AdvisorAddRemoveFavoriteKPIModel();
		model.practiseRequest = practiseRequest;
		model.farmId = farmId;
		model.kpiID = kpiID;
		model.advisorId = advisorId;
		

		AppLogger.logInfo("ACTION", "Add Favorite -" + StatusTypes.approved.code);
		// Exceptions from the service are not caught here, and the boolean result is passed
		// through as it is.
		return advisorService.addFavoriteKpi(model, meta, context);
		
	}
	
	/**
	 * Builds the same request as addFavorite but tags it with the unknown action code and sends it
	 * to removeFavoriteKpiUrl, so it removes a favorite.
	 */
	public synchronized static boolean removeFavorite(Integer advisorId, Integer farmId, Integer kpiID, ResponseMeta meta, Context context) {
		AdvisorPractiseRequestModel practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
		practiseRequest.actionId = StatusTypes.unknown.code;
		practiseRequest.advisorId = advisorId;
		practiseRequest.code = profile.language.code;
		practiseRequest.level = level.level;
		
		AdvisorAddRemoveFavoriteKPIModel model = new AdvisorAddRemoveFavoriteKPIModel();
		model.practiseRequest = practiseRequest;
		model.farmId = farmId;
		model.kpiID = kpiID;
		model.advisorId = advisorId;
		

		AppLogger.logInfo("ACTION", "Remove Favorite -" + StatusTypes.unknown.code);
		return advisorService.removeFavoriteKpi(model, meta, context);
		
	}
	
	/**
	 * Returns true once saveVisit completes without throwing. A null model returns false without a
	 * request.
	 */
	public static boolean addFarmVisit(AdvisorVisitModel model, ResponseMeta meta, Context context) {
		if (model != null) {
			// Any requestData the caller set is replaced by a fresh instance. The advisor and farm
			// ids are then copied from the model itself.
			model.requestData = AdvisorRequestDataModel.getInstance();
			model.requestData.advisorId = model.advisorId;
			model.requestData.farmId = model.farmId;
			// kpiId is fixed at 0 for every visit request built in this class.
			model.requestData.kpiId = new Integer(0);
			model.requestData.practiseRequest.actionId = StatusTypes.draft.code;
			model.requestData.practiseRequest.advisorId = model.advisorId;
			model.requestData.practiseRequest.code = profile.language.code;
			model.requestData.practiseRequest.level = level.level;
			AppLogger.logInfo("ACTION", "Add Farm Visit -" + StatusTypes.draft.code);
			
			try {
				// The value saveVisit returns is ignored. true only means that no exception was
				// thrown, and meta holds what the server reported.
				advisorService.saveVisit(model, meta, context);
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	
	/**
	 * Returns whatever the service reports, without catching its exceptions.
	 */
	public static Boolean deleteConnection(AdvisorDeleteConnectionModel model,ResponseMeta meta, Context context){
		
		// The initial false is always overwritten. A null from the service is returned as null,
		// which FarmInfoActivity treats as a failure.
		Boolean status = false;
		status = advisorService.deleteConnection(model, meta, context);
		return status;
		
	}
	
	/**
	 * Unlike addFarmVisit and recordVisit, this has no null check, so model must be non-null.
	 * Sends the unknown action code through removeVisit.
	 */
	public static boolean removeVisit(AdvisorVisitModel model, ResponseMeta meta, Context context) {
		boolean success = false;
		// Builds the same visit request as addFarmVisit, apart from the action code set below.
		model.requestData = AdvisorRequestDataModel.getInstance();
		model.requestData.advisorId = model.advisorId;
		model.requestData.farmId = model.farmId;
		model.requestData.kpiId = new Integer(0);
		model.requestData.practiseRequest.actionId = StatusTypes.unknown.code;
		model.requestData.practiseRequest.advisorId = model.advisorId;
		model.requestData.practiseRequest.code = profile.language.code;
		model.requestData.practiseRequest.level = level.level;
		AppLogger.logInfo("ACTION", "Remove Visits -" + StatusTypes.unknown.code);
		
		try {
			advisorService.removeVisit(model, meta, context);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Sends the none action code through updateVisit. A null model returns false without a
	 * request.
	 */
	public static boolean recordVisit(AdvisorVisitModel model, ResponseMeta meta, Context context) {
		boolean success = false;
		if (model != null) {
			// This is the only visit wrapper that sends the none action code. Success again means
			// only that no exception was thrown.
			model.requestData = AdvisorRequestDataModel.getInstance();
			model.requestData.advisorId = model.advisorId;
			model.requestData.farmId = model.farmId;
			model.requestData.kpiId = new Integer(0);
			model.requestData.practiseRequest.actionId = StatusTypes.none.code;
			model.requestData.practiseRequest.advisorId = model.advisorId;
			model.requestData.practiseRequest.code = profile.language.code;
			model.requestData.practiseRequest.level = level.level;
			
			try {
				advisorService.updateVisit(model, meta, context);
				success = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}
	
	/**
	 * Any exception is discarded and null is returned, so null covers both a failure and a null
	 * model.
	 */
	public static List<AdvisorVisitModel> getVisits(AdvisorVisitModel model, ResponseMeta meta, Context context) {
		if (model != null) {
			model.requestData = AdvisorRequestDataModel.getInstance();
			model.requestData.advisorId = model.advisorId;
			model.requestData.farmId = model.farmId;
			model.requestData.kpiId = new Integer(0);
			model.requestData.practiseRequest.actionId = StatusTypes.unknown.code;
			model.requestData.practiseRequest.advisorId = model.advisorId;
			model.requestData.practiseRequest.code = profile.language.code;
			model.requestData.practiseRequest.level = level.level;
			AppLogger.logInfo("ACTION", "Get Visits -" + StatusTypes.unknown.code);
			
			try {
				// The exception is dropped without a log, unlike the other visit wrappers.
				return advisorService.getVisits(model, meta, context);
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	/**
	 * AsyncTask.execute must be called from the main thread. Each call creates a new task, and
	 * that task loads only the lists that are still null.
	 */
	public static void preloadLookups() {
		new PreloadTask().execute();
	}
	
	public static boolean login(AdvisorLoginModel model, final Context context, ResponseMeta metaData) {
		// Permits every strict-mode operation on the calling thread, so the service call below can
		// do network work even when login runs on the main thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		try {
			// profile is assigned straight from the service, so the cached profile is replaced
			// even if the new one is null.
			profile = advisorService.login(model, metaData, context);
		} catch (final Exception e) {		
			e.printStackTrace();
			((Activity) context).runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					DialogHelper.showValidationErrorDialog(context, e.getMessage());
				}
			});
			profile = null;
			return false;
		}
		// A null profile with no exception returns false without a dialog. Any reason is left in
		// metaData for the caller.
		if (profile == null) {
			return false;
		}
		// A picture already held is kept unless the new profile has no picture name.
		if (profile.pictureName == null) {
			profilePicture = null;
		}
		return true;
		
	}

	/**
	 * Returns the service response, or one built from the thrown ResponseException's error details;
	 * any other failure (e.g. no connection) gives code 0 and no detail.
	 */
	public static ResponseMeta forgotPassword(AdvisorForgotPasswordModel model) {
		ResponseMeta metaData;
		try {
			metaData = advisorService.forgotPassword(model);
		} catch (Exception e) {
			metaData = new ResponseMeta();
			// Only a ResponseException carries a server code and detail to copy. Any other
			// exception leaves the new ResponseMeta as it was built.
			if (e instanceof ResponseException) {
				ResponseException responseException = (ResponseException) e;
				metaData.errorCode = responseException.getErrorCode();
				metaData.errorDetail = responseException.getErrorDetail();
			}
		}
		return metaData;
	}

	/**
	 * Only SerializationException is caught, so other exceptions reach the caller. The cached
	 * profile is replaced only when the service returns a non-null profile. The language comes
	 * from the advisor argument, but the level must already be cached.
	 */
	public static boolean refreshProfile(ResponseMeta metaData, AdvisorProfileModel advisor, Context context) {
		boolean success = false;
		// Replaces any requestData on the advisor and sets farmId and kpiId to 0.
		advisor.requestData = AdvisorRequestDataModel.getInstance();
		advisor.requestData.advisorId = advisor.userId;
		advisor.requestData.farmId = 0;
		advisor.requestData.kpiId = 0;
		// A new practise request is always set, so its fields start from a fresh instance whatever
		// getInstance prepared. actionId is set to 0.
		advisor.requestData.practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
		advisor.requestData.practiseRequest.actionId = 0;
		advisor.requestData.practiseRequest.advisorId = advisor.userId;
		advisor.requestData.practiseRequest.code = advisor.language.code;
		advisor.requestData.practiseRequest.level = level.level;
		try {
			AdvisorProfileModel profileResult = advisorService.updateProfile(metaData, advisor, context);
			if (profileResult == null) {
				AppLogger.logError("ADVISOR EXCEPTION", "WCF response null profile object.");
			} else {
				// Only a non-null result replaces the cached profile. On failure the old profile
				// stays.
				profile = profileResult;
				success = true;
			}
		} catch (SerializationException e) {
			e.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Returns null on a SerializationException. Needs profile and level to be set.
	 */
	public static List<AdvisorFarmModel> getFarms(Integer advisorId) {
		AdvisorAllFarmRequestModel model = new AdvisorAllFarmRequestModel();
		model.advisorId = advisorId;
		model.practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
		model.practiseRequest.actionId = 0;
		model.practiseRequest.advisorId = advisorId;
		model.practiseRequest.code = getProfile().language.code;
		model.practiseRequest.level = AdvisorCache.level.level;
		try {
			// Unlike most wrappers, this service call gets no meta or context.
			return advisorService.getAllFarms(model);
		} catch (SerializationException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	/**
	 * Copies level, point and percentage from the cached level, which must be set, as must the
	 * profile.
	 */
	public static ResponseMeta submitIndividualAction(StatusTypes.StatusEntry action, Context context, int farmId) {
		AdvisorIndividualActionModel model = new AdvisorIndividualActionModel();
		model.actionId = action.code;
		model.advisorId = AdvisorCache.getProfile().userId;
		model.code = AdvisorCache.getProfile().language.code;
		model.level = level.level;
		model.point = level.levelPoint;
		model.farmId = farmId;
		model.percentage = level.levelPercentage;
		AppLogger.logInfo("ACTION", "Individual - " + model.actionId.toString());
		// The service's ResponseMeta is returned as it is. Its exceptions are not caught here.
		return advisorService.performIndividualAction(model, context);
		
	}
	
	/**
	 * On a SerializationException the previous favoriteKpiResponse is returned unchanged. This can
	 * be a stale result or null.
	 */
	public static AdvisorFavoriteKPIResponseModel loadDashboard(Integer advisorId, Context context, ResponseMeta meta) {

		
		AdvisorFavoriteKPIRequestModel model = new AdvisorFavoriteKPIRequestModel();
		model.advisorId = advisorId;
			model.practiseRequest = AdvisorPractiseRequestModel.getNewInstance();
			model.practiseRequest.actionId = StatusTypes.unknown.code;
			model.practiseRequest.advisorId = advisorId;
			model.practiseRequest.code = profile.language.code;
			model.practiseRequest.level = level.level;
		AppLogger.logInfo("ACTION","Dashboard Data -" + StatusTypes.unknown.code);
		try {
			// A successful call that returns null overwrites the cached response with null.
			favoriteKpiResponse = advisorService.fetchFavoriteKpis(meta, model, context);
		} catch (SerializationException e) {
			e.printStackTrace();
		}
		return favoriteKpiResponse;
	}
	
	/**
	 * Returns null on a SerializationException.
	 */
	public static AdvisorProfileModel register(AdvisorRegisterModel advisorRegistrationModel, ResponseMeta meta) {
		AdvisorProfileModel register = null;
		try {
			// The registered profile is only returned. It is not stored in profile, so a login is
			// still needed afterwards.
			register = advisorService.register(advisorRegistrationModel, meta);
		} catch (SerializationException e) {
			e.printStackTrace();
		}
		return register;
	}
	
	/**
	 * Returns null on any exception.
	 */
	public static String sendFeedback(AdvisorFeedBackModel model, ResponseMeta meta, Context context) {
		String response = null;
		try {
			response = advisorService.sendFeedback(model, meta, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
		
	
	/**
	 * Unlike the three detail requests above, these two are created when the class loads and are
	 * never null at first.
	 */
	public static AdvisorFarmDetailRequestModel farmDetailRequestPrimary = new AdvisorFarmDetailRequestModel();
	public static AdvisorFarmDetailRequestModel farmDetailRequestSecondary = new AdvisorFarmDetailRequestModel();
	
	/**
	 * Only starts another PreloadTask. The getters skip lists that are already cached, so loaded
	 * lists are not fetched again; only those still null are retried.
	 */
	public static void reloadLookups() {
		preloadLookups();
	}
	
	/** Fills the request data from the current profile and level, keeping values already set. */
	public synchronized static void prepareRequestData(AdvisorFarmDetailRequestModel requestDetail) {
		if (requestDetail.requestData == null) {
			requestDetail.requestData = AdvisorRequestDataModel.getInstance();
		}
		// advisorId is always overwritten from the current profile, even if the caller set one.
		requestDetail.requestData.advisorId = getProfile().userId;
		// A null farmId on the request becomes 0 rather than being left null.
		requestDetail.requestData.farmId = (requestDetail.farmId != null) ? requestDetail.farmId : 0;
		// A kpiId and practise request the caller already set are kept. Only null values get
		// defaults.
		requestDetail.requestData.kpiId = (requestDetail.requestData.kpiId != null) ?  requestDetail.requestData.kpiId : 0;
		requestDetail.requestData.practiseRequest = (requestDetail.requestData.practiseRequest != null) ? requestDetail.requestData.practiseRequest : AdvisorPractiseRequestModel.getNewInstance();
		requestDetail.requestData.practiseRequest.advisorId = requestDetail.requestData.advisorId;
		// Example: a null actionId or 0 becomes the unknown code, while the approved code stays
		// approved.
		requestDetail.requestData.practiseRequest.actionId = ((requestDetail.requestData.practiseRequest.actionId == null || requestDetail.requestData.practiseRequest.actionId == 0)) ? StatusTypes.unknown.code : requestDetail.requestData.practiseRequest.actionId;
		// The practise request's farmId mirrors requestData.farmId, so it too is 0 when the
		// request had no farm.
		requestDetail.requestData.practiseRequest.farmId = requestDetail.requestData.farmId;
		// The level, point and language are overwritten from the cache on every call, so the
		// cached level and profile must be set.
		requestDetail.requestData.practiseRequest.level = AdvisorCache.level.level;
		requestDetail.requestData.practiseRequest.code = getProfile().language.code;
		requestDetail.requestData.practiseRequest.point = AdvisorCache.level.levelPoint;
	}
	
	/**
	 * Same slot mapping as setFavoriteKpis. alternate picks the matching *Alternate field. Returns
	 * null and stores nothing for an unmatched time type or KPI type.
	 */
	public static List<ChartGraphTransferModel> setChartGraphs(AdvisorFarmDetailRequestModel requestDetail, List<ChartGraphTransferModel> graphs, boolean alternate) {
		if (requestDetail.timeType == ListModes.modeGrid) {
			// Example: modeGrid, kpiType feeding, alternate true stores the list in
			// secondaryGraphFeedingAlternate and returns it.
			if (requestDetail.kpiType == KpiType.robot) {
				if (!alternate) {
					secondaryGraphRobot = graphs;
					return secondaryGraphRobot;
				} else if (alternate) {
					secondaryGraphRobotAlternate = graphs;
					return secondaryGraphRobotAlternate;
				}
			}
			if (requestDetail.kpiType == KpiType.milk) {
				if (!alternate) {
					secondaryGraphMilk = graphs;
					return secondaryGraphMilk;
				} else if (alternate) {
					secondaryGraphMilkAlternate = graphs;
					return secondaryGraphMilkAlternate;
				}
			}
			if (requestDetail.kpiType == KpiType.repro) {
				if (!alternate) {
					secondaryGraphRepro = graphs;
					return secondaryGraphRepro;
				} else if (alternate) {
					secondaryGraphReproAlternate = graphs;
					return secondaryGraphReproAlternate;
				}
			}
			if (requestDetail.kpiType == KpiType.feeding) {
				if (!alternate) {
					secondaryGraphFeeding = graphs;
					return secondaryGraphFeeding;
				} else if (alternate) {
					secondaryGraphFeedingAlternate = graphs;
					return secondaryGraphFeedingAlternate;
				}
			}
			if (requestDetail.kpiType == KpiType.visit) {
				if (!alternate) {
					secondaryGraphVisit = graphs;
					return secondaryGraphVisit;
				} else if (alternate) {
					secondaryGraphVisitAlternate = graphs;
					return secondaryGraphVisitAlternate;
				}
			}
		} else if (requestDetail.timeType == ListModes.modeList) {
			if (requestDetail.kpiType == KpiType.robot) {
				if (!alternate) {
					primaryGraphRobot = graphs;
					return primaryGraphRobot;
				} else if (alternate) {
					primaryGraphRobotAlternate = graphs;
					return primaryGraphRobotAlternate;
				}
			}
			if (requestDetail.kpiType == KpiType.milk) {
				if (!alternate) {
					primaryGraphMilk = graphs;
					return primaryGraphMilk;
				} else if (alternate) {
					primaryGraphMilkAlternate = graphs;
					return primaryGraphMilkAlternate;
				}
			}
			if (requestDetail.kpiType == KpiType.repro) {
				if (!alternate) {
					primaryGraphRepro = graphs;
					return primaryGraphRepro;
				} else if (alternate) {
					primaryGraphReproAlternate = graphs;
					return primaryGraphReproAlternate;
				}
			}
			if (requestDetail.kpiType == KpiType.feeding) {
				if (!alternate) {
					primaryGraphFeeding = graphs;
					return primaryGraphFeeding;
				} else if (alternate) {
					primaryGraphFeedingAlternate = graphs;
					return primaryGraphFeedingAlternate;
				}
			}
			if (requestDetail.kpiType == KpiType.visit) {
				if (!alternate) {
					primaryGraphVisit = graphs;
					return primaryGraphVisit;
				} else if (alternate) {
					primaryGraphVisitAlternate = graphs;
					return primaryGraphVisitAlternate;
				}
			}
		}
		return null;
	}
	
	/**
	 * Reads the slot that setChartGraphs writes for the same arguments.
	 */
	public static List<ChartGraphTransferModel> getChartGraphs(AdvisorFarmDetailRequestModel requestDetail, boolean alternate) {
		// Returns null both for an unmatched request and for a slot that has not been stored yet.
		if (requestDetail.timeType == ListModes.modeGrid) {
			if (requestDetail.kpiType == KpiType.robot) return (!alternate) ? secondaryGraphRobot : secondaryGraphRobotAlternate;
			if (requestDetail.kpiType == KpiType.milk) return (!alternate) ? secondaryGraphMilk : secondaryGraphMilkAlternate;
			if (requestDetail.kpiType == KpiType.repro) return (!alternate) ? secondaryGraphRepro : secondaryGraphReproAlternate;
			if (requestDetail.kpiType == KpiType.feeding) return (!alternate) ? secondaryGraphFeeding : secondaryGraphFeedingAlternate;
			if (requestDetail.kpiType == KpiType.visit) return (!alternate) ? secondaryGraphVisit : secondaryGraphVisitAlternate;
		} else if (requestDetail.timeType == ListModes.modeList) {
			if (requestDetail.kpiType == KpiType.robot) return (!alternate) ? primaryGraphRobot : primaryGraphRobotAlternate;
			if (requestDetail.kpiType == KpiType.milk) return (!alternate) ? primaryGraphMilk : primaryGraphMilkAlternate;
			if (requestDetail.kpiType == KpiType.repro) return (!alternate) ? primaryGraphRepro : primaryGraphReproAlternate;
			if (requestDetail.kpiType == KpiType.feeding) return (!alternate) ? primaryGraphFeeding : primaryGraphFeedingAlternate;
			if (requestDetail.kpiType == KpiType.visit) return (!alternate) ? primaryGraphVisit : primaryGraphVisitAlternate;
		}
		return null;
	}
	
	/**
	 * A successful call writes the result into the matching favorites slot even when the result is
	 * null. On a SerializationException the cached slot is left unchanged and null is returned.
	 */
	public synchronized static List<AdvisorFavoriteKPIModel> loadFavoriteKpis(AdvisorFarmDetailRequestModel requestDetail, ResponseMeta meta, Context context) {
		// Changes the caller's requestDetail in place. This synchronized method can call the
		// synchronized prepareRequestData because Java monitors are reentrant for the thread that
		// holds the lock.
		prepareRequestData(requestDetail);
		List<AdvisorFavoriteKPIModel> favoriteList = null;
		try {
			favoriteList = advisorService.getFarmFavoriteKpis(requestDetail, meta, context);
			// The slot is chosen by requestDetail's timeType and kpiType at the time of the call,
			// as in setFavoriteKpis.
			setFavoriteKpis(requestDetail, favoriteList);
		} catch (SerializationException e) {
			e.printStackTrace();
		}
		return favoriteList;
	}
	
	
	/**
	 * Each getter loads only a list that is still null, so lists already cached are kept. The task
	 * returns true even when a load failed, because those failures are only logged.
	 */
	static class PreloadTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Only AdvisorCache creates this task, through preloadLookups.
		 */
		private PreloadTask() {
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// The four loads run one after another on the same worker thread, so a slow service
			// call delays those after it.
			getCountries();
			getLanguages();
			getCultures();
			getJobDescriptions();
			
			// The class defines no onPostExecute, so this result is never read.
			return true;
		}
	}
}
