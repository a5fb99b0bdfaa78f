/*
 * List view that draws the side menu from MenuItem entries, using one of four row layouts per
 * item: header title, search box, user profile or plain entry. Each new instance stores itself in
 * AdvisorCache.menuComponent, and the profile row's icon view is stored in
 * AdvisorCache.profileImageView. A row click does one of three things: opens the search screen;
 * closes the sliding page, starts the item's activity and finishes the current one; or logs out to
 * the login screen. The static selectedKey records which entry is highlighted across activities.
 */
package com.ralvetec.t4c.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvetec.t4c.activities.LoginActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.T4CAdvisorApplication;
import com.ralvetec.t4c.advisor.enums.MenuKeys;

import java.util.ArrayList;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.ReportLogoutTask;
import unnamed.MenuItem;

public class AppMenuComponent extends ListView {

	protected final String androidNamespace = "http://schemas.android.com/apk/res/android";

	protected Context context;

	private List<MenuItem> items = new ArrayList<MenuItem>();

	/**
	 * Static, so the highlight survives when the host activity is finished and the next one builds
	 * a new menu. It is set on navigation and reset to DASHBOARD on logout.
	 */
	public static MenuKeys selectedKey = MenuKeys.DASHBOARD;

	public AppMenuComponent(Context context) {
		// Delegates to the attribute constructor with no attributes, so the adapter is installed
		// there.
		this(context, null);
		this.context = context;
		AdvisorCache.menuComponent = this;
		initDivider();
	}

	public AppMenuComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The adapter is set here because refresh and addItems cast getAdapter to AppMenuAdapter.
		this.setAdapter(new AppMenuAdapter(this.getContext()));
		// initDivider, called below, replaces this drawable with a solid color two pixels high.
		this.setDivider(getResources().getDrawable(R.drawable.app_menu_list_divider));
		this.context = context;
		AdvisorCache.menuComponent = this;
		initDivider();
	}

	private void initDivider() {
		this.setDivider(new ColorDrawable(getResources().getColor(R.color.DividerColor)));
		this.setDividerHeight(2);
	}

	public void refresh() {
		((AppMenuAdapter) getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Appends rather than replaces, so passing the same list twice shows each entry twice. The
	 * adapter is then given this component's list, and both hold the same list object.
	 */
	public void addItems(List<MenuItem> items) {
		this.items.addAll(items);
		final AppMenuAdapter adapter = ((AppMenuAdapter) getAdapter());
		adapter.items = this.items;
		adapter.notifyDataSetChanged();
	}

	/**
	 * Adapter over the shared item list. getView inflates a new row on each call and sets the
	 * row's click behavior from the item's tag and action.
	 */
	class AppMenuAdapter extends BaseAdapter {

		private List<MenuItem> items = new ArrayList<MenuItem>();
		private Context context = null;

		public AppMenuAdapter(Context context) {
			this.context = context;
		}

		public MenuItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, -1.
			return -1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final MenuItem item = getItemAt(position);

			View resultView = null;
			// Row kind codes used below: 1 plain entry, 2 search, 3 profile, 4 header.
			int type = 1;

			// Headers are checked first, so a header's tag is never read. Any other item needs a
			// non-null tag, which is lowercased, so "Search" and "SEARCH" both choose the search
			// row.
			if (item.isHeader) { // title
				resultView = LayoutInflater.from(context).inflate(R.layout.app_menu_title_item, parent, false);
				type = 4;
			}
			else if (item.tag.toLowerCase().equals("search")) { // search
				resultView = LayoutInflater.from(context).inflate(R.layout.app_menu_search_item, parent, false);
				type = 2;
			}
			else if (item.tag.toLowerCase().equals("profile")) {
				resultView = LayoutInflater.from(context).inflate(R.layout.app_menu_user_item, parent, false);
				type = 3;
			}
			else {
				resultView = LayoutInflater.from(context).inflate(R.layout.app_menu_item, parent, false);
			}

			// header title
			if (item.isHeader) {
				final TextView title = ((TextView) resultView.findViewById(R.id.apptitle));
				if (title != null) {
					title.setText(item.title);
				}
			}

			// icon
			final View iconView = resultView.findViewById(R.id.app_menu_icon);
			if (!item.isHeader && iconView != null) {
				final ImageView icon = (ImageView) iconView;
				// Profile rows take their image from AdvisorCache.cachedPicture instead of the
				// item and leave the icon alone when no picture is cached.
				if (type == 3) {
					AdvisorCache.profileImageView = (ImageView) iconView;
					final Bitmap cachedPicture = AdvisorCache.cachedPicture;
					if (cachedPicture != null) {
						icon.setImageBitmap(cachedPicture);
					}
				}
				else {
					if (item.picture != null) {
						icon.setImageBitmap(item.picture);
					}
					else if (item.normalIcon != 0) {
					}

					// plain menu items get a state list for pressed and selected
					if (type == 1) {
						final StateListDrawable stateList = new StateListDrawable();
						stateList.addState(
								new int[] { android.R.attr.state_pressed },
								getResources().getDrawable(item.highlightedIcon)
								);
						stateList.addState(
								new int[] { android.R.attr.state_selected },
								getResources().getDrawable(item.selectedIcon)
								);
						stateList.addState(
								new int[] { /* default */},
								getResources().getDrawable(item.normalIcon)
								);
						icon.setImageDrawable(stateList);
					}
				}
				// Enum constants compare by identity, so the row whose key equals the static
				// selectedKey also gets its selected icon as a background.
				if (item.key == selectedKey) {
					icon.setBackgroundResource(item.selectedIcon);
				}
			}

			// text
			final View AppMenuTextView = resultView.findViewById(R.id.app_menu_title);
			if (AppMenuTextView != null) {
				final TextView text = ((TextView) AppMenuTextView);
				text.setText(item.title);
			}

			// text input for search
			if (!item.isHeader && item.tag.toLowerCase().equals("search")) {
				// Both the row and its edit field open the search screen instead of taking typed
				// text.
				final OnClickListener openAppMenuSearchActivity = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A chosen result comes back as request 8365, which closes the menu.
						((Activity) context).startActivityForResult(new Intent(context, AppMenuSearchActivity.class), 8365);
					}
				};
				resultView.setOnClickListener(openAppMenuSearchActivity);

				final View editTextView = resultView.findViewById(R.id.search_box_edit_view);
				editTextView.setOnClickListener(openAppMenuSearchActivity);
			}

			// event
			if (!item.isHeader && !TextUtils.isEmpty(item.activityName)) {
				// Looked up on the host activity, which must contain the snapshot view created by
				// AppMenuButtonComponent.attachPage; otherwise pageImage is null and the click
				// fails.
				final ImageView pageImage = (ImageView) ((Activity) context)
						.findViewById(R.id.app_menu_page_image);
				resultView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The menu closes first. Navigation happens only when the target class
						// name differs from the current activity, so choosing the current screen
						// just closes the menu.
						pageImage.performClick();
						if (!((Activity) context).getClass().getName().equals(item.activityName)) {
							try {
								// activityName must be a fully qualified class name for
								// Class.forName, and an unknown name is only printed. The IS_MENU
								// extra marks the launch as coming from the menu, and the current
								// activity is finished after starting the new one.
								final Intent intent = new Intent(context, Class
										.forName(item.activityName));
								intent.putExtra("IS_MENU", true);
								context.startActivity(intent);
								selectedKey = item.key;
								((Activity) context).finish();
							}
							catch (ClassNotFoundException e) {
								e.printStackTrace();
							}
						}
					}
				});
			}

			// log out
			if (!item.isHeader && !TextUtils.isEmpty(item.action)
					&& item.action.toLowerCase().equals("logout")) {
				resultView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						T4CAdvisorApplication.getInstance().logout();
						Activity activity = (Activity) context;
						Intent intent = new Intent(activity, LoginActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intent);
						activity.finish();
						selectedKey = MenuKeys.DASHBOARD;
						new ReportLogoutTask(context).execute();
					}
				});
			}

			return resultView;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return true;
		}

		@Override
		public boolean isEnabled(int position) {
			return !items.get(position).isHeader;
		}

	}

}
