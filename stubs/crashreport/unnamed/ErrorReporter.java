// Stand-in for the outside crash-reporting service that T4CAdvisorApplication starts with
// ErrorReporter.init(context, new CrashReportKit()). That service can't be had here, so init does
// nothing; the app's own crash reports still go to the advisor service (LogCrashes) through
// ExceptionReporter.
package unnamed;

import android.content.Context;

public class ErrorReporter {

	public static void init(Context context, CrashReportKit... reportKits) {
	}
}
