/*
 * A list view that shows action items as menu rows through an inner adapter it installs when
 * constructed. Callers append items with addItems, which points the adapter at the view's own list
 * and asks it to redraw. Items without a click listener become disabled section rows. Items with
 * one become clickable rows with an optional icon.
 */
package eu.torvaza.components.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionItem;
import unnamed.ResourceIds;

public class SlideMenuComponent extends ListView {
	
	protected final String androidNamespace = "http://schemas.android.com/apk/res/android";

	public SlideMenuComponent(Context context) {
		this(context, null);
	}

	public SlideMenuComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		// addItems casts getAdapter() to ItemAdapter, so setting an adapter of another type later
		// would make that cast fail.
		setAdapter(new ItemAdapter(getContext()));
	}
	
	private List<ActionItem> items = new ArrayList<ActionItem>();

	/**
	 * Appends rather than replaces, and hands the view's list to the adapter, which shows it.
	 */
	public void addItems(List<ActionItem> items) {
		this.items.addAll(items);
		final ItemAdapter adapter = ((ItemAdapter) getAdapter());
		// Both fields now name the same list, so every later append is seen by the adapter.
		adapter.items = this.items;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Starts with its own empty item list; addItems gives it the enclosing view's list, which is
	 * then read for rows.
	 */
	class ItemAdapter extends BaseAdapter {

		private Context context = null;
		private List<ActionItem> items = new ArrayList<ActionItem>();

		//CONSTRUCTORS
		public ItemAdapter(Context context) {
			this.context = context;
		}

		public ActionItem getEntry(int position) {
			return items.get(position);
		}

		//INHERITED METHODS
		@Override
		public boolean areAllItemsEnabled() {
			// Returning false makes the list ask isEnabled per row, so rows without a listener
			// cannot be selected or clicked.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return (items.get(position).clickListener != null);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getEntry(position);
		}

		@Override
		public long getItemId(int position) {
			return -1;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ActionItem actionItem = getEntry(position);

			View view;

			// convertView is ignored, so each call inflates a fresh row; section rows get only
			// their title set.
			if (actionItem.clickListener == null) {
				view = LayoutInflater.from(context).inflate(ResourceIds.Layout.slide_menu_section_item, parent, false);
			} else {
				view = LayoutInflater.from(context).inflate(ResourceIds.Layout.slide_menu_item, parent, false);

				// A drawable icon takes precedence over a bitmap image. With neither, the icon
				// view keeps whatever the layout gives it.
				if (actionItem.icon != null) {
					((ImageView) view.findViewById(ResourceIds.Id.icon)).setImageDrawable(actionItem.icon);
				} else if (actionItem.image != null) {
					((ImageView) view.findViewById(ResourceIds.Id.icon)).setImageBitmap(actionItem.image);
				}
			}

			((TextView) view.findViewById(ResourceIds.Id.title)).setText(actionItem.text);

			// Section rows get no click listener, which matches isEnabled returning false for
			// them.
			if (actionItem.clickListener != null) {
				view.setOnClickListener(actionItem.clickListener);				
			}
			
			return view;
		}

	}

}
