/*
 * Holds the service endpoints as public static strings derived from one base address. The base
 * comes from a system property at class load, falling back to the production base. Every endpoint
 * is built by appending a path to serviceUrl or fileUrl, which themselves hang off baseUrl. A
 * caller that assigns a new baseUrl at run time must then call rebuildUrls, because the derived
 * fields are plain strings that do not follow the base on their own.
 */
package unnamed;

public class ApiUrls {
    public static String devHost = "192.168.10.186";
    public static String prodHost = "203.0.113.10";

    public static String httpScheme = "https://";
    public static String defaultBaseUrl = httpScheme + "DEFAULT_BASE";
    public static String clientId = "1003";

    /**
     * These two bases are fixed when the class loads, so assigning devHost or prodHost later does
     * not change them; only prodBaseUrl serves as the default for baseUrl.
     */
    public static String prodBaseUrl = httpScheme + prodHost + "/AdvisorApi";
    public static String devBaseUrl = httpScheme + devHost + "/AdvisorApi";
    // The system property advisor.baseUrl, when set, points the app at another service (e.g. the stub).
    public static String baseUrl = System.getProperty("advisor.baseUrl", prodBaseUrl);

    /**
     * Static initializers run in textual order, so serviceUrl and fileUrl must stay declared above
     * the endpoints that append to them; moved below, those endpoints would start with the text
     * null.
     */
    public static String serviceUrl = baseUrl + "/Service.svc";
    public static String fileUrl = baseUrl + "/File.svc";

    public static String userImagesUrl = baseUrl + "/UserImages/";
    public static String helpBaseUrl = baseUrl + "/Help?";

    public static String registrationUrl = serviceUrl + "/Registration";
    public static String countryUrl = serviceUrl + "/Country";
    public static String languageUrl = serviceUrl + "/Language";
    public static String cultureUrl = serviceUrl + "/Culture";
    public static String jobDescriptionUrl = serviceUrl + "/JobDescription";
    public static String loginExtendedUrl = serviceUrl + "/LoginExtended";
    public static String profileUrl = serviceUrl + "/Profile";
    public static String uploadImageUrl = fileUrl + "/UploadImage";
    public static String passwordUrl = serviceUrl + "/Password";
    public static String farmsUrl = serviceUrl + "/Farms";
    public static String dashboardUrl = serviceUrl + "/Dashboard";
    public static String farmKpiListUrl = serviceUrl + "/FarmKpiList";
    public static String removeFavoriteKpiUrl = serviceUrl + "/RemoveFavoriteKpi";
    public static String addVisitUrl = serviceUrl + "/AddVisit";
    public static String editVisitUrl = serviceUrl + "/EditVisit";
    public static String farmInfoUrl = serviceUrl + "/FarmInfo";
    public static String listVisitUrl = serviceUrl + "/ListVisit";
    public static String removeVisitUrl = serviceUrl + "/RemoveVisit";
    public static String addFavoriteKpiUrl = serviceUrl + "/AddFavoriteKpi";
    public static String levelInfoUrl = serviceUrl + "/LevelInfo";
    public static String mailBodyUrl = serviceUrl + "/MailBody";
    public static String infoScreenUrl = serviceUrl + "/InfoScreen";
    public static String deleteConnectionUrl = serviceUrl + "/DeleteConnection";
    public static String existingUserUrl = serviceUrl + "/ExistingUser";
    public static String logCrashesUrl = serviceUrl + "/LogCrashes";
    public static String activityUrl = serviceUrl + "/Activity";
    public static String unlockFeatureUrl = serviceUrl + "/UnlockFeature";
    public static String feedbackSendUrl = serviceUrl + "/FeedbackSend";

    public static String emptyUrl = "";
    public static String websiteUrl = "http://www.portal.example/?";
    // The system property advisor.forgotPasswordUrl, when set, points the recovery page elsewhere (e.g. the stub).
    public static String forgotPasswordUrl = System.getProperty("advisor.forgotPasswordUrl", "https://www.account.example/ForgotPassword.aspx");

    static {
        // Runs after every field initializer above, so at load time it recomputes the same values
        // from the baseUrl already resolved.
        rebuildUrls();
    }

    /**
     * Recomputes every endpoint from the current baseUrl; call it after reassigning baseUrl. It
     * leaves the dev, prod and default bases, websiteUrl, emptyUrl and forgotPasswordUrl
     * untouched. For a base B, profileUrl becomes B/Service.svc/Profile and uploadImageUrl becomes
     * B/File.svc/UploadImage.
     */
    public static void rebuildUrls() {
        // The two service roots are reassigned first because every line below concatenates onto
        // them.
        serviceUrl = baseUrl + "/Service.svc";
        fileUrl = baseUrl + "/File.svc";

        userImagesUrl = baseUrl + "/UserImages/";
        helpBaseUrl = baseUrl + "/Help?";

        registrationUrl = serviceUrl + "/Registration";
        countryUrl = serviceUrl + "/Country";
        languageUrl = serviceUrl + "/Language";
        cultureUrl = serviceUrl + "/Culture";
        jobDescriptionUrl = serviceUrl + "/JobDescription";
        loginExtendedUrl = serviceUrl + "/LoginExtended";
        profileUrl = serviceUrl + "/Profile";
        uploadImageUrl = fileUrl + "/UploadImage";
        passwordUrl = serviceUrl + "/Password";
        farmsUrl = serviceUrl + "/Farms";
        dashboardUrl = serviceUrl + "/Dashboard";
        farmKpiListUrl = serviceUrl + "/FarmKpiList";
        removeFavoriteKpiUrl = serviceUrl + "/RemoveFavoriteKpi";
        addVisitUrl = serviceUrl + "/AddVisit";
        editVisitUrl = serviceUrl + "/EditVisit";
        farmInfoUrl = serviceUrl + "/FarmInfo";
        listVisitUrl = serviceUrl + "/ListVisit";
        removeVisitUrl = serviceUrl + "/RemoveVisit";
        addFavoriteKpiUrl = serviceUrl + "/AddFavoriteKpi";
        levelInfoUrl = serviceUrl + "/LevelInfo";
        mailBodyUrl = serviceUrl + "/MailBody";
        infoScreenUrl = serviceUrl + "/InfoScreen";
        deleteConnectionUrl = serviceUrl + "/DeleteConnection";
        existingUserUrl = serviceUrl + "/ExistingUser";
        logCrashesUrl = serviceUrl + "/LogCrashes";
        activityUrl = serviceUrl + "/Activity";
        unlockFeatureUrl = serviceUrl + "/UnlockFeature";
        feedbackSendUrl = serviceUrl + "/FeedbackSend";
    }
}
