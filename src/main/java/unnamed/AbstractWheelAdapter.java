package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Abstract Wheel adapter.
 */
public abstract class AbstractWheelAdapter extends ObservableAdapter {
    
    // Text settings
    private int textColor = 0xFF101010;
    /**
     * setTextSize(float) reads this value as scaled pixels (sp).
     */
    private int textSize = 24;

    // Current context
    protected Context context;
    // Layout inflater
    protected LayoutInflater inflater;
    
    // Items resources
    protected int itemResourceId;
    protected int itemTextResourceId;
    protected int itemLayout;

    /**
     * Constructor
     * @param context the current context
     */
    protected AbstractWheelAdapter(Context context) {
    	// An id of -1 means each item gets a plain TextView styled by configureTextView.
    	this(context, -1);
    }
    
    protected AbstractWheelAdapter(Context context, int itemResourceId) {
    	// A text id of 0 means the item view itself must be the TextView.
    	this(context, itemResourceId, 0);
    }
    
    protected AbstractWheelAdapter(Context context, int itemResourceId, int itemTextResourceId) {
        this.context = context;
        this.itemResourceId = itemResourceId;
        this.itemTextResourceId = itemTextResourceId;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    private View createView(int resourceId, ViewGroup parent)
    {
    	View view;
    	
    	// 0 gives no view, -1 gives a new TextView, and any other id is inflated against parent
    	// without being attached.
    	switch(resourceId)
    	{
    		case 0:
    			view = null;
    			break;
    		case -1:
    			view = new TextView(context);
    			break;
    		default:
    			view = inflater.inflate(resourceId, parent, false);
    	}
    	
    	return view;
    }
    
    private TextView getTextView(View view, int resourceId)
    {
    	try {
            // With id 0, a null view or a non-TextView yields null, so getView leaves it without
            // text.
            if (resourceId == 0) {
                if (view instanceof TextView) {
                    return (TextView) view;
                }
            } else if (resourceId != 0) {
                return (TextView) view.findViewById(resourceId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException("AbstractWheelAdapter requires the resource ID to be a TextView", e);
        }
    	
    	return null;
    }
    
    @Override
    public View getView(int index, View view, ViewGroup parent) {
    	
    	// An out-of-range index returns null and drops the given view.
    	if (index >= 0 && index < getCount()) {
    		if(view == null)
    			view = createView(itemResourceId, parent);
    		
    		TextView textView = getTextView(view, itemTextResourceId);
    		
    		if(textView != null)
    		{
	            CharSequence text = getItemText(index);
	            // A null item text is shown as an empty string.
	            textView.setText(text != null? text : "");
	            
	            // Only plain TextViews get the default styling; inflated layouts keep their own.
	            if (itemResourceId == -1) {
	                configureTextView(textView);
	            }
    		}
    	}
    	else
    		view = null;
        return view;
    }
    
    /**
     * Returns the view for an empty item, created from itemLayout if none is given
     * @return the view for an empty item
     */
    @Override
    public View getEmptyView(View convertView, ViewGroup parent) {
    	View view;
    	
    	// With itemLayout 0 and no convertView, this returns null.
    	if(convertView == null)
    		view = createView(itemLayout, parent);
    	else
    		view = convertView;
    	
    	// Styling applies only to plain TextViews, whether newly made from -1 or passed in.
    	if(itemLayout == -1 && view instanceof TextView)
    	{
    		TextView textView = (TextView) view;
    		configureTextView(textView);
    	}
    	
    	return view;
    }
    
    /**
     * Configures text view. Is called for views created with the resource ID -1.
     * @param view the text view to be configured
     */
    protected void configureTextView(TextView view) {
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(textSize);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    /**
     * Returns text for specified item
     * @param index the item index
     * @return the text of specified items
     */
    protected abstract CharSequence getItemText(int index);
}
