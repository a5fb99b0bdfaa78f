// Stand-in for the crash-reporting kit of the outside service that ErrorReporter (also a
// stand-in) is started with; it carries nothing here.
package unnamed;

public class CrashReportKit {
}
