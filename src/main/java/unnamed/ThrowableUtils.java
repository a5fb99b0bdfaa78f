/*
 * Captures a throwable's printed trace in memory as a String rather than writing it to a stream.
 */
package unnamed;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ThrowableUtils {

	/**
	 * The text printStackTrace would write, causes included.
	 */
	public static String getStackTrace(Throwable throwable) {
		StringWriter writer = new StringWriter();
		throwable.printStackTrace(new PrintWriter(writer));
		return writer.toString();
	}
}
