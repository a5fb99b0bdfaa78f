/*
 * Picker adapter that shows localized month names and aligns them by the device's date format. The
 * constructor loads twelve names from resources in calendar order and checks whether the locale's
 * short date pattern starts with a month letter. getView then picks a right- or left-aligned item
 * layout and writes monthNames[position] into the cached label.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.List;

public class MonthAdapter extends PickerAdapter<Integer>{
	
	String[] monthNames;
	boolean monthFirst = false;
	
	public MonthAdapter(Context context, List<Integer> items) {
		super(context, items);
		
		Resources res = context.getResources();
		monthNames = new String[] {
            res.getString(ResourceIds.String.JANUARY)
            ,res.getString(ResourceIds.String.FEBRUARY)
            ,res.getString(ResourceIds.String.MARCH)
            ,res.getString(ResourceIds.String.APRIL)
            ,res.getString(ResourceIds.String.MAY)
            ,res.getString(ResourceIds.String.JUNE)
            ,res.getString(ResourceIds.String.JULY)
            ,res.getString(ResourceIds.String.AUGUST)
            ,res.getString(ResourceIds.String.SEPTEMBER)
            ,res.getString(ResourceIds.String.OCTOBER)
            ,res.getString(ResourceIds.String.NOVEMBER)
            ,res.getString(ResourceIds.String.DECEMBER)};
		
		SimpleDateFormat df = (SimpleDateFormat) DateFormat.getDateFormat(context);
		// For a pattern such as "M/d/yy" the first character is M, so monthFirst is true; for
		// "dd.MM.yyyy" it is d, so it is false.
		monthFirst = df.toPattern().substring(0, 1).equalsIgnoreCase("m");
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
	    
	    if (convertView == null) {
	    	if(monthFirst)
	    		convertView = inflater.inflate(ResourceIds.Layout.picker_simple_item_right_aligned, null);
	    	else
	    		convertView = inflater.inflate(ResourceIds.Layout.picker_simple_item_left_aligned, null);
	        holder = new ViewHolder();
	        holder.label = (TextView) convertView.findViewById(ResourceIds.Id.text);
	        convertView.setTag(holder);
	    }
	    else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    // The label is picked by position, not by the item's value, so position 0 always shows the
	    // January string.
	    holder.label.setText(monthNames[position]);
	    
	    return convertView;
    }
    
	static class ViewHolder {
        TextView label;
    }
	
}
