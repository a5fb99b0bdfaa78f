/*
 * Keeps pending dialogs in one static list whose head is the dialog on screen. Each dialog removes
 * itself on dismiss and shows the next, so the list drains in arrival order.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows message dialogs one at a time: a message that comes while another is open waits until
 * that one is dismissed.
 */
public class DialogQueue {

	private static final LinkedList<Dialog> queue = new LinkedList<>();

	public static void showMessage(Context context, String message) {
		AlertDialog dialog = new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				queue.remove(d);
				showNext();
			}
		});
		queue.add(dialog);
		// Only a message arriving to an empty queue shows at once; otherwise the open dialog's
		// dismissal will reach it.
		if (queue.size() == 1) {
			showNext();
		}
	}

	/**
	 * A dialog whose window is gone (its activity finished) can't be shown and is dropped.
	 */
	private static void showNext() {
		while (!queue.isEmpty()) {
			try {
				queue.getFirst().show();
				return;
			} catch (RuntimeException e) {
				queue.removeFirst();
			}
		}
	}
}
