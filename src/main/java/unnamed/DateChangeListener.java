package unnamed;

import java.util.Date;
import java.util.EventListener;

/**
 * This has a single method, so it can be implemented by a lambda.
 */
public interface DateChangeListener extends EventListener {
	/**
	 * Called for changing date
	 * @param newValue the new date value
	 */
	void onDateChanged(Date newValue);
}
