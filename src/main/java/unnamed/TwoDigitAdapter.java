/*
 * Picker adapter that shows Integer items zero-padded to at least two digits in a right-aligned
 * item layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class TwoDigitAdapter extends PickerAdapter<Integer>{
	
	public TwoDigitAdapter(Context context, List<Integer> items) {
		super(context, items);
	}
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
	    
	    if (convertView == null) {
	    	convertView = inflater.inflate(ResourceIds.Layout.picker_simple_item_right_aligned, null);
	        holder = new ViewHolder();
	        holder.label = (TextView) convertView.findViewById(ResourceIds.Id.text);
	        convertView.setTag(holder);
	    }
	    else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    // The %02d format turns 5 into "05" and leaves 12 or 123 unchanged.
	    holder.label.setText(String.format("%02d", getItem(position)));
	    
	    return convertView;
    }
    
	static class ViewHolder {
        TextView label;
	}
	
}
