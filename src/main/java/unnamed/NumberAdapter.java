/*
 * Picker adapter that shows each Integer item through toString() in a right-aligned item layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

public class NumberAdapter extends PickerAdapter<Integer>{
	public NumberAdapter(Context context, List<Integer> items) {
		super(context, items);
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
	    
	    // A view is inflated only when none is passed in for reuse; its TextView is found once and
	    // stored as the tag, so reused views skip findViewById.
	    if (convertView == null) {
	    	convertView = inflater.inflate(ResourceIds.Layout.picker_simple_item_right_aligned, null);
	        holder = new ViewHolder();
	        holder.label = (TextView) convertView.findViewById(ResourceIds.Id.text);
	        convertView.setTag(holder);
	    }
	    else {
	        holder = (ViewHolder) convertView.getTag();
	    }
	    holder.label.setText(getItem(position).toString());
	    
	    return convertView;
    }
    
	static class ViewHolder {
        TextView label;
	}
}
