/*
 * Picker adapter base for Enableable items; getSelectedItems returns a new list, in list order, of
 * the items whose isEnabled() is true.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectablePickerAdapter<T extends Enableable> extends PickerAdapter<T>{

	private boolean selected = false;
	
	public boolean isSelected()
	{
		return this.selected;
	}
	
	protected SelectablePickerAdapter() {
		super(null, null);
	}
	
	public List<T> getSelectedItems(){
		List<T> selectedItems = new ArrayList<>();
		
		for(T item : getItems())
			if(item.isEnabled())
				selectedItems.add(item);
		
		return selectedItems;
			
	}

}
