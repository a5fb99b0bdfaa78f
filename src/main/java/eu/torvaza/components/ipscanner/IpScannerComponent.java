/*
 * A compound view that inflates a layout holding a progress bar and a status text into itself. Its
 * setters forward to those children, looking each one up by id on first use and caching it in a
 * field.
 */
package eu.torvaza.components.ipscanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import unnamed.ResourceIds;

public class IpScannerComponent extends LinearLayout {

	Context context;
	ProgressBar progressBar;
	TextView statusView;
	
	public IpScannerComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		// Inflate layout
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as the root attaches the inflated children directly to the component.
		layoutInflater.inflate(ResourceIds.Layout.ip_scanner_component, this);
		
		this.requestLayout();
	}
	
	public void setMax(int max){
		// The lookup happens only on the first call; later calls reuse the cached bar.
		if (this.progressBar==null) { progressBar = (ProgressBar)findViewById(ResourceIds.Id.ip_scanner_component_progress); }
		progressBar.setMax(max);
	}
	
	public void setProgress(int progress){
		if (this.progressBar==null) { progressBar = (ProgressBar)findViewById(ResourceIds.Id.ip_scanner_component_progress); }
		this.progressBar.setProgress(progress);
	}
	
	public void setStatus(String status){
		if (this.statusView==null) { statusView = (TextView)findViewById(ResourceIds.Id.ip_scanner_component_status); }
		this.statusView.setText(status);
	}
	

}
