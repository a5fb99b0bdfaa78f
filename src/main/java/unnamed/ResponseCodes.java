/*
 * The first four values match HTTP status codes, while 1000 and 1001 lie outside the HTTP range.
 */
package unnamed;

public class ResponseCodes {
    public static int ok = 200;
    public static int unauthorized = 401;
    public static int upgradeRequired = 426;
    public static int serverError = 500;
    public static int sessionError = 1000;
    public static int sessionExpired = 1001;
}
