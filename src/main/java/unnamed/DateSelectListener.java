package unnamed;

import java.util.Date;
import java.util.EventListener;

/**
 * This has a single method, so a lambda can implement it.
 */
public interface DateSelectListener extends EventListener {
	/**
	 * Called for selecting a date
	 * @param selectedDate the selected date
	 */
	void onDateSelected(Date selectedDate);
}
