/*
 * Non-cancelable dialog with a transparent style that shows a progress layout and an optional
 * message; the message view hides when the text is empty.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ProgressDialog extends Dialog{

	private TextView messageView;
	private Context context;

	public ProgressDialog(Context context) {
		super(context, ResourceIds.Style.progress_dialog_transparent);
		setContentView(ResourceIds.Layout.progress_dialog_component);
		this.context = context;
		messageView = (TextView) findViewById(ResourceIds.Id.progress_text);
		setCancelable(false);
	}
	
	public void setMessage(String message) {
		this.messageView.setText(message);
		messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
	}
	
	@Override
	public void onBackPressed() {
		// After the parent's handling, the owning activity is finished; context must be an
		// Activity or this cast throws.
		super.onBackPressed();
		
		((Activity) context).finish();
	}
	
}
