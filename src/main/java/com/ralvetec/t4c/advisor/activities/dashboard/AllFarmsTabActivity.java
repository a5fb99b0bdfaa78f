/*
 * Shows the advisor's linked farms, with pull-to-refresh, a name search, sorting and opening a
 * farm's details. LoadFarmsTask gets the farms from AdvisorCache in the background, then applies
 * saved sort preferences, builds the list adapter and sends the total and new-farm counts to the
 * dashboard. mViewData holds the farm list, adapter and current sort, and the search, sort and
 * click handlers all share it. mViewHolder holds the views and the dashboard passed in the intent.
 * Other screens can reach the activity through the static instance or the AdvisorCache extra
 * stored in onCreate.
 */
package com.ralvetec.t4c.advisor.activities.dashboard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseTabActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailTabHostActivity;
import com.ralvetec.t4c.advisor.constants.ActiveTab;
import com.ralvetec.t4c.advisor.enums.Order;
import com.ralvetec.t4c.advisor.enums.SortReference;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.advisor.models.SortCriteria;

import eu.torvaza.activity.BaseActivity;
import eu.torvaza.components.listview.CustomListViewComponent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DateSelectListener;
import unnamed.FarmListAdapter;
import unnamed.FarmSorter;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.PreferenceStore;
import unnamed.ResponseMeta;
import unnamed.SortCriteriaFactory;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

public class AllFarmsTabActivity extends BaseTabActivity {
    private static final long serialVersionUID = 804190161505023271L;
    public static final String KEY_ALL_FARMS_TAB_ACTIVITY = "allFarmsTabActivity";
    /**
     * Set in onCreate and cleared in onDestroy, so it is null while no instance is alive.
     */
    public static AllFarmsTabActivity instance;

    static class ViewData {
        private ViewData() {
        }

        SortCriteria sortCriteria;
        List<AdvisorFarmModel> farms;
        FarmListAdapter farmAdapter;
    }

    private void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The dashboard arrives as a Serializable under key "1"; onResume relies on it to mark
            // the farms tab.
            mViewHolder.dashboard = (DashboardActivity) extras.getSerializable("1");
        }
    }

    class LoadFarmsTask extends BaseActivity.TrackedAsyncTask<Integer, Void, Boolean> {
        Integer userId;

        private LoadFarmsTask() {
            super();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            // Kept so onPostExecute can pass the same user id to the adapter.
            userId = params[0];
            mViewData.farms = AdvisorCache.getFarms(userId);
            // Returns false only when the cache returns no list; an empty list still counts as
            // success.
            return mViewData.farms == null ? false : true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            hideProgress();
            // The last-updated time is set whether or not the load succeeded.
            mViewHolder.listView.setLastUpdated(new Date());
            if (result) {
                String orderKey = Order.ASC.getKEY();
                String sortKey = SortReference.FARM_NAME.getKEY();

                int order = PreferenceStore.getIntPreference(getApplicationContext(), orderKey, true);
                int sort = PreferenceStore.getIntPreference(getApplicationContext(), sortKey, true);
                // If either saved preference is 0, the farms keep the cache's order and
                // sortCriteria is left unchanged.
                if (order != 0 && sort != 0) {
                    SortCriteria sortCriteria = SortCriteriaFactory.createSortCriteria(sort, order);
                    FarmSorter.sortFarms(mViewData.farms, sortCriteria);
                    mViewData.sortCriteria = sortCriteria;
                }

                // A new adapter over the full list replaces any search filter that was shown.
                mViewData.farmAdapter = new FarmListAdapter(AllFarmsTabActivity.this, mViewData.farms, userId);
                mViewHolder.listView.setAdapter(mViewData.farmAdapter);
                calculateAndSetCounts();
            } else {
                Toast farmDataToast = Toast.makeText(getApplicationContext(),
                        getString(R.string.STRING_No_farm_data), Toast.LENGTH_LONG);
                farmDataToast.show();
            }
        }
    }

    static class ViewHolder {
        private ViewHolder() {
        }

        CustomListViewComponent listView;
        EditText searchBox;
        Button searchCancel;
        DashboardActivity dashboard;
    }

    ViewData mViewData;
    ViewHolder mViewHolder;

    /**
     * Reused by every search: it is cleared each time, and while a filter is shown the adapter
     * holds this same list.
     */
    List<AdvisorFarmModel> searchList;

    private void filterFarms(String userInput) {
        // Empty or null input restores the full list with a fresh adapter instead of filtering.
        if (userInput == null || userInput.equalsIgnoreCase("")) {
            mViewData.farmAdapter = new FarmListAdapter(this, mViewData.farms, AdvisorCache.getProfile().userId);
            mViewHolder.listView.setAdapter(mViewData.farmAdapter);
        } else {
            searchList.clear();

            for (AdvisorFarmModel farmFromCache : mViewData.farms) {
                // Farms with a null or empty name never match a search.
                if (farmFromCache != null && farmFromCache.farmName != null && farmFromCache.farmName.length() > 0) {
                    // Matching is a case-insensitive substring test, so "oak" matches "Oakfield".
                    if (farmFromCache.farmName.toLowerCase().contains(userInput.toLowerCase())) {
                        searchList.add(farmFromCache);
                    }
                }
            }

            // The filtered list is swapped into the existing adapter rather than into a new
            // adapter.
            mViewData.farmAdapter.farms = searchList;
            mViewData.farmAdapter.notifyDataSetChanged();
            mViewHolder.listView.invalidate();
        }
    }

    private void loadFarms() {
        AdvisorProfileModel account = AdvisorCache.getProfile();
        // Without a profile or a user id, no load is started and the list stays as it is.
        if (account != null && account.userId != null) {
            LoadFarmsTask task = new LoadFarmsTask();
            task.execute(account.userId);
        }
    }

    private void initViewData() {
        mViewData = new ViewData();
    }

    private void initViews() {
        mViewHolder = new ViewHolder();
        mViewHolder.listView = (CustomListViewComponent) findViewById(R.id.allFarmsList);
        mViewHolder.searchBox = (EditText) findViewById(R.id.searchbox);
        mViewHolder.searchCancel = (Button) findViewById(R.id.search_cancel);

        mViewHolder.searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Exceptions thrown while filtering are caught and dropped.
                try {
                    String queryText = mViewHolder.searchBox.getText().toString();
                    filterFarms(queryText);
                } catch (Exception e) {
                }
            }
        });

        mViewHolder.searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mViewHolder.searchCancel.setVisibility(View.VISIBLE);
                // Returning false lets the box still take the touch, so focus and typing go on as
                // usual.
                return false;
            }
        });

        mViewHolder.searchCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.searchCancel.setVisibility(View.GONE);
                // Clearing the text also fires afterTextChanged, which filters with the empty
                // string as well.
                mViewHolder.searchBox.setText("");

                try {
                    filterFarms("");
                } catch (Exception e) {
                }
            }
        });

        mViewHolder.listView.setOnRefreshListener(new DateSelectListener() {
            @Override
            public void onDateSelected(Date date) {
                loadFarms();
            }
        });

        mViewHolder.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> list, View view, int position, long id) {
                // The farm is read through the adapter, so a position in a filtered list maps to
                // the right farm.
                AdvisorFarmModel farm = mViewData.farmAdapter.getFarm(position);
                Intent showFarm = new Intent(AllFarmsTabActivity.this, FarmDetailTabHostActivity.class);
                showFarm.putExtra("FARM_NAME", farm.farmName);
                AdvisorCache.defaultTimeType = ListModes.modeList;
                showFarm.putExtra("SOURCE_ACTIVITY", 22);

                AdvisorFarmDetailRequestModel request = new AdvisorFarmDetailRequestModel();
                request.advisorId = AdvisorCache.getProfile().userId;
                request.farmId = farm.farmId;
                request.kpiType = KpiType.milk;
                request.timeType = ListModes.modeList;
                // The request is stored in AdvisorCache, where the detail screen can find it; the
                // intent carries only the name and the source code 22.
                AdvisorCache.farmDetailRequestCached = request;

                AllFarmsTabActivity.this.startActivity(showFarm);

                // isNew may be null, and Boolean.TRUE.equals treats null as not new; clearing the
                // flag lowers the dashboard's new-farm count.
                if (Boolean.TRUE.equals(farm.isNew)) {
                    farm.isNew = false;
                    calculateAndSetCounts();
                }
            }
        });

        readIntentExtras();
    }

    public void calculateAndSetCounts() {
        // For example, five farms with two marked isNew true give counts of 5 linked and 2 new.
        int linkedFarmsCount = mViewData.farms.size();
        int latestFarms = 0;

        for (AdvisorFarmModel farmModel : mViewData.farms) {
            if (farmModel != null && farmModel.isNew != null && farmModel.isNew == true) {
                latestFarms++;
            }
        }

        // The dashboard comes from AdvisorCache extras, not from mViewHolder.dashboard.
        DashboardActivity dashBoard = (DashboardActivity) AdvisorCache
                .getExtraByKey("DASHBOARD_ACTIVITY_KEY");

        dashBoard.setLatestlyLinkedFarmCount(latestFarms);
        dashBoard.setLinkedFarmCount(linkedFarmsCount);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_farms_tab_activity);
        instance = this;
        searchList = new ArrayList<AdvisorFarmModel>();
        // initViews only registers listeners here; mViewData is created before refreshData starts
        // the load that writes mViewData.farms.
        initViews();
        initViewData();
        refreshData();

        AdvisorCache.putExtra(KEY_ALL_FARMS_TAB_ACTIVITY, this);
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Views are built again only if they are missing.
        if (mViewHolder == null) {
            initViews();
        }

        mViewHolder.searchCancel.setVisibility(View.GONE);
        mViewHolder.dashboard.setCurrentTab(ActiveTab.FARMS);

        if (mViewData.farms != null && mViewHolder.listView != null) {
            mViewHolder.listView.invalidate();
        }
    }

    public void refreshData() {
        if (mViewHolder == null) {
            initViews();
        }

        loadFarms();
    }

    /**
     * The sort applies only when meta is ok; the current criteria are returned either way, so on
     * failure the caller gets the old ones.
     */
    public SortCriteria sort(SortCriteria sortReference, ResponseMeta meta, Context context) {
        if (meta.errorCode == ResponseCodes.ok) {
            FarmSorter.sortFarms(mViewData.farms, sortReference);
            mViewData.sortCriteria = sortReference;
            // The full sorted list goes back into the adapter, which ends any search filter.
            mViewData.farmAdapter.farms = mViewData.farms;
            mViewData.farmAdapter.notifyDataSetChanged();
        }
        return mViewData.sortCriteria;
    }

    public SortCriteria sortT(SortCriteria sortReference) {
        // An "other" action is submitted first; only an ok reply leads to the level-up
        // notification and the sort.
        ResponseMeta meta = AdvisorCache.submitIndividualAction(StatusTypes.other, AllFarmsTabActivity.this, 0);
        if (meta.errorCode == ResponseCodes.ok) {
            AdvisorCache.advisorService.notifyLevelUp(meta, mViewHolder.dashboard);
            FarmSorter.sortFarms(mViewData.farms, sortReference);
            mViewData.sortCriteria = sortReference;
            mViewData.farmAdapter.farms = mViewData.farms;
            mViewData.farmAdapter.notifyDataSetChanged();
        }
        return mViewData.sortCriteria;
    }
}
