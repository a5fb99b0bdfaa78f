/*
 * Moves an EditText's cursor to the end of its current text.
 */
package unnamed;

import android.widget.EditText;

public class EditTextUtils {

	/**
	 * Puts the cursor after the text, so typing in a focused field continues it.
	 */
	public static void handleFocus(EditText editText) {
		editText.setSelection(editText.getText().length());
	}
}
