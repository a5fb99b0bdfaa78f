/*
 * A tab widget with its strip and dividers turned off at construction and focus changes ignored.
 * It also keeps a layout id, a selected-tab index and a listener, each set through a plain setter.
 */
package eu.torvaza.components.tabwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabWidget;

public class SingleTabWidget extends TabWidget {
	public SingleTabWidget(Context context) {
		this(context, null);
	}
	public SingleTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStripEnabled(false);
		setDividerDrawable(null);
	}
	
	private int layout;
	
	public void setLayout(int layout) {
		this.layout = layout;
	}
	
	/**
	 * The empty body replaces TabWidget's own reaction when a tab's focus changes.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
        // do nothing
    }
	
	private int selectedTab;
	
	public void setMSelectedTab(int selectedTab) {
		this.selectedTab = selectedTab;
	}
	
	/**********************************
     * TAB CHANGED EVENT HANDLER -
     **********************************/
	
	public interface TabChangedListener {
	}
    
	private TabChangedListener tabChangedListener;
    
    public void setOnTabChangedListener(final TabChangedListener listener) {
    	tabChangedListener = listener;    	
    }
}
