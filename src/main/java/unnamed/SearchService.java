/*
 * Builds a fresh list on every call from MenuBuilder's menu items.
 */
package unnamed;

import android.text.TextUtils;

import com.ralvetec.t4c.models.SearchModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries the app menu search looks through: every menu entry that opens a screen, with its
 * position in the menu as id and its title as text.
 */
public class SearchService {

	public List<SearchModel> getSearchList() {
		List<SearchModel> list = new ArrayList<SearchModel>();
		List<MenuItem> items = MenuBuilder.getMenuItems();
		// A null menu gives an empty list.
		for (int i = 0; items != null && i < items.size(); i++) {
			MenuItem item = items.get(i);
			if (!item.isHeader && !TextUtils.isEmpty(item.activityName)) {
				// The id is the index in the full menu, headers included. For a menu of header,
				// Farms, header, Settings, the ids are 1 and 3.
				list.add(new SearchModel(i, item.title));
			}
		}
		return list;
	}
}
