/*
 * Chains uncaught exceptions to whichever handler was the default when it was built. Creating it
 * does not install it, so a caller must still pass it to
 * Thread.setDefaultUncaughtExceptionHandler.
 */
package unnamed;

/**
 * Base of an uncaught-exception handler that is set as the default one. It keeps the handler
 * that was the default before it and hands every uncaught exception on to that one, so the
 * usual crash handling still runs.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler parent;

	public CrashHandler() {
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// A handler made again, as when the application is created anew in one process, takes
		// over the first one's parent, so each crash is handled once.
		parent = previous instanceof CrashHandler ? ((CrashHandler) previous).parent : previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		if (parent != null) {
			parent.uncaughtException(thread, throwable);
		} else {
			// With no earlier default handler the trace is only printed, and the thread still
			// ends.
			throwable.printStackTrace();
		}
	}
}
