/*
 * Uncaught-exception hook that sends the throwable's trace from a separate thread, then passes the
 * throwable on to the inherited handler.
 */
package unnamed;

import com.ralvetec.t4c.advisor.models.AdvisorExceptionTraceModel;

public class ExceptionReporter extends CrashHandler {

	@Override
	public void	uncaughtException(Thread thread, final Throwable throwable)
	{
		// report the trace on a background thread
		new Thread(new Runnable() {
            @Override
            public void run() {

            	try {
					new ExceptionTraceReporter().reportException(new AdvisorExceptionTraceModel(throwable));
				} catch (Exception e) {
					e.printStackTrace();
				}
            }
        }).start();
    	
    	// Runs at once: the report thread is not waited for, so delegation never blocks on the
    	// report.
    	super.uncaughtException(thread, throwable);
	}
}
