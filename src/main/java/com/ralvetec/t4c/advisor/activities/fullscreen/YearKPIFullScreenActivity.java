/*
 * Shows a farm's favorite KPI charts one per page in a full-screen pager, with the current and
 * average value of the page in view shown beneath. onCreate finds the views and, when kpiRequest()
 * gives a request, starts FarmKpiLoadTask. That task shows the loading dialog, fills the chart
 * cache through AdvisorCache in the background, then hides the dialog and calls loadKpiPages.
 * loadKpiPages builds the pager adapter from that cache, wires the page indicator and restores the
 * page saved under SELECTED_GRAPH_INDEX. PageChangeListener and loadKpiPages both update the two
 * value texts through updateKpiValues.
 */
package com.ralvetec.t4c.advisor.activities.fullscreen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvetec.t4c.activities.BaseFragmentActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.indicator.Indicator;

import java.util.List;

import unnamed.AdvisorCache;
import unnamed.DialogHelper;
import unnamed.FavoriteKpiCharts;
import unnamed.ProgressDialog;
import unnamed.RequestTask;
import unnamed.ResponseMeta;
import unnamed.StatusTypes;
import unnamed.ResponseCodes;

public class YearKPIFullScreenActivity extends BaseFragmentActivity {

    /**
     * Loads the charts for one farm request. farm, errorInfo and favoriteKpis are set by loadKpis
     * and read afterwards by showResult, so one instance serves one run.
     */
    class FarmKpiLoadTask
            extends eu.torvaza.activity.BaseFragmentActivity.SimpleAsyncTask {
        AdvisorFarmDetailRequestModel farm;
        ResponseMeta errorInfo;
        List<AdvisorFavoriteKPIModel> favoriteKpis;
        List<ChartGraphTransferModel> chartModels;

        /**
         * Only requests[0] is used. Returns null when requests or the farm is null, or when
         * loadFavoriteKpis returns null; errorInfo then holds whatever that call filled in.
         */
        protected List<ChartGraphTransferModel> loadKpis(AdvisorFarmDetailRequestModel... requests) {
            List<ChartGraphTransferModel> result = null;
            if(requests != null) {
                farm = requests[0];
                if(farm != null) {
                    // Started with the farm id before the cache lookups; its outcome is not read
                    // in this class.
                    RequestTask task = new RequestTask(StatusTypes.deleted, YearKPIFullScreenActivity.this, farm.farmId);
                    task.execute();
                    // A fresh ResponseMeta on each run, so showResult sees only errors from this
                    // load.
                    errorInfo=new ResponseMeta();
                    // Lookup order is chart cache, then favorite KPI cache, then loadFavoriteKpis;
                    // each level that has to be computed is stored back, so a later run stops at
                    // the first hit.
                    chartModels=AdvisorCache.getChartGraphs(farm, true);
                    if(chartModels == null) {
                        favoriteKpis=AdvisorCache.getFavoriteKpis(farm);
                        if(favoriteKpis==null) {
                            // On failure this call may leave its error in errorInfo for
                            // showResult; a null list ends the load with no result and nothing
                            // cached.
                            favoriteKpis=AdvisorCache.loadFavoriteKpis(farm,errorInfo,YearKPIFullScreenActivity.this);
                            if(favoriteKpis==null) {
                                return result;
                            }
                            AdvisorCache.setFavoriteKpis(farm, favoriteKpis);
                        }
                        // ""+farm.advisorId turns the id into its decimal text, e.g. 42 becomes
                        // "42".
                        chartModels=FavoriteKpiCharts.createFavoriteCharts(""+farm.advisorId, favoriteKpis);
                        AdvisorCache.setChartGraphs(farm, chartModels, true);
                    }
                    result = chartModels;
                }
            }
            return result;
        }

        protected void showResult(List<ChartGraphTransferModel> returnedValue) {

            // Runs on every outcome, so the loading flag is reset and a later showProgressDialog
            // shows the dialog again.
            hideProgressDialog();

            // A session error gets a dialog with the error detail and a button listener that does
            // nothing; the result is still handled below.
            if(errorInfo!= null && errorInfo.errorCode == ResponseCodes.sessionError) {
                DialogHelper.showLevelRequiredDialog(YearKPIFullScreenActivity.this, errorInfo.errorDetail, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });

            }



            if(returnedValue != null) {
                YearKPIFullScreenActivity.this.loadKpiPages();
                // After the pages are built, the chart set stored under false is filled from
                // favoriteKpis if it is still empty; the pages themselves read the set stored
                // under true.
                if(AdvisorCache.getChartGraphs(farm, false)==null) {
                    List<ChartGraphTransferModel> chartModels=FavoriteKpiCharts.createFavoriteCharts(""+farm.advisorId, favoriteKpis);
                    AdvisorCache.setChartGraphs(farm, chartModels, false);
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        getString(R.string.STRING_no_kpi_data),
                        Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        protected Object doInBackground(
                Object... params) {

            // onCreate passes an AdvisorFarmDetailRequestModel[] as the parameters, so this cast
            // holds.
            return this.loadKpis((AdvisorFarmDetailRequestModel[])params);
        }

        @Override
        protected void onPostExecute(Object result) {
            showResult((List) result);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog before the background work begins.
            YearKPIFullScreenActivity.this.showLoadingDialog();
        }
    }

    /**
     * Only onPageScrolled acts: it refreshes the value texts for the given position as the pages
     * move, so the texts follow a drag as well as a settled page.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            YearKPIFullScreenFragmentPagerAdapter adapter = (YearKPIFullScreenFragmentPagerAdapter) YearKPIFullScreenActivity.this.pager.getAdapter();
            updateKpiValues(position, adapter);

        }
        @Override
        public void onPageSelected(int position) {
        }
    }

    TextView currentValueView;
    TextView avgValueView;

    /**
     * Copies the current and average value of the chart at position into the two text views, using
     * an empty string when a value is null. models is the adapter's list, so position must lie
     * within it.
     */
    private void updateKpiValues(int position,
                                 YearKPIFullScreenFragmentPagerAdapter adapter) {

        if(adapter.models.get(position) != null) {
            if(adapter.models.get(position).favoriteKpiModel.CurrentValue != null){
                currentValueView.setText(adapter.models.get(position).favoriteKpiModel.CurrentValue);
            }else{
                currentValueView.setText("");
            }
            if(adapter.models.get(position).favoriteKpiModel.AvgValue != null){
                avgValueView.setText(adapter.models.get(position).favoriteKpiModel.AvgValue);
            }else{
                avgValueView.setText("");
            }
        }else{
            avgValueView.setText("");
        }


    }
    /**
     * True while the dialog is shown through showProgressDialog; cleared only by
     * hideProgressDialog.
     */
    private boolean loading;

    private ViewPager pager;

    private Indicator indicator;

    private YearKPIFullScreenFragmentPagerAdapter adapter;

    private ProgressDialog loadingDialog;


    protected void hideProgressDialog() {
        if(loadingDialog !=null) {
            loadingDialog.dismiss();
        }
        loading=false;
    }
    /**
     * If already loading, only the message changes; otherwise the dialog is created once, reused
     * on later calls, and shown if not already visible.
     */
    protected void showProgressDialog(String message) {
        if(!loading) {
            if (loadingDialog == null) {
                loadingDialog = new ProgressDialog(this);
            }
            loadingDialog.setMessage(message);
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            loading=true;
        } else {
            loadingDialog.setMessage(message);
        }
    }

    protected void showLoadingDialog() {
        showProgressDialog(null);
    }

    /**
     * Resets the indicator to count dots with the first one current, links it to the pager and
     * routes page changes to a new PageChangeListener. pager must already be found, as onCreate
     * does before any load.
     */
    public void setupIndicator(int count) {
        indicator.setIndicatorCount(count);
        indicator.setCurrentIndicator(0);
        indicator.setSeperatorSize(10);
        indicator.updateWidth();
        YearKPIFullScreenActivity.PageChangeListener pageChangeListener = new YearKPIFullScreenActivity.PageChangeListener();
        indicator.setViewPager(pager);
        indicator.setViewPagerOnPageChangeListener(pageChangeListener);
    }

    /** The request whose charts this screen pages through. */
    protected AdvisorFarmDetailRequestModel kpiRequest() {
        return AdvisorCache.farmDetailRequestFavorite;
    }

    /**
     * Returns 0 until onCreate has found the pager.
     */
    public int getCurrentPage() {
        return (pager != null) ? pager.getCurrentItem() : 0;
    }

    /**
     * Takes the charts from the cache set stored under true for kpiRequest(); the indicator gets
     * the page count before the adapter is set on the pager.
     */
    public void loadKpiPages() {
        List<ChartGraphTransferModel> chartModels = AdvisorCache.getChartGraphs(kpiRequest(), true);
        adapter = new YearKPIFullScreenFragmentPagerAdapter(this, chartModels);
        setupIndicator(adapter.getCount());
        pager.setAdapter(adapter);
        Integer currentPage = (Integer)AdvisorCache.getExtraByKey("SELECTED_GRAPH_INDEX");
        if(currentPage == null) {
            currentPage=0;
        }
        // A saved page out of range falls back to the first one: with 3 charts, a saved 5 gives
        // 3-1=2<5, so page 0, while a saved 2 is kept. An empty or null list also gives 0.
        if(chartModels==null
                || chartModels.size()==0
                || chartModels.size()-1<currentPage) {
            currentPage=0;
        }
        pager.setCurrentItem(currentPage, false);
        YearKPIFullScreenFragmentPagerAdapter adapter = (YearKPIFullScreenFragmentPagerAdapter) pager.getAdapter();
        // Fills the value texts for the starting page directly rather than waiting for a page
        // callback.
        updateKpiValues(currentPage, adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 5001 is the result the chart fragment's back button sets, so a screen closed that way
        // also closes this one.
        if (resultCode == 5001) {

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Windows title sil

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFeatureInt(Window.FEATURE_NO_TITLE, Window.FEATURE_NO_TITLE);

        setContentView(R.layout.full_screen_layout);

        pager = (ViewPager) findViewById(R.id.pager1);
        indicator = (Indicator) findViewById(R.id.indicatorT);

        currentValueView = (TextView) findViewById(R.id.weekText);
        avgValueView = (TextView) findViewById(R.id.yearText);

        // With no request nothing is loaded, and the screen stays empty after the failure toast.
        if(kpiRequest() != null) {
            FarmKpiLoadTask task=new FarmKpiLoadTask();
            task.execute(new AdvisorFarmDetailRequestModel[]{kpiRequest()});
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.STRING_Fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
