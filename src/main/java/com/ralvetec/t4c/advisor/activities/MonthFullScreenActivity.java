/*
 * Shows one chart full screen, with a back button that closes it and a year button that switches
 * to YearFullScreenActivity. initViews binds the widgets and sets the chart margins. setupChart
 * then fetches the ChartGraphTransferModel stored in AdvisorCache under CHART_KEY and hands its
 * chart to the view.
 */
package com.ralvetec.t4c.advisor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ralvetec.t4c.activities.BaseActivity;
import com.ralvetec.t4c.advisor.R;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartView;

import unnamed.AdvisorCache;

public class MonthFullScreenActivity extends BaseActivity {
    /**
     * Key used to look up the chart model in AdvisorCache. The model is read from there, not from
     * the intent.
     */
    static final public Integer CHART_KEY = 12546585;

    static class MonthFullScreenViews {
        ChartView chartView;
        Button backButton;
        Button yearButton;
    }

    static class ChartDataHolder {
        ChartGraphTransferModel chartData;
    }

    MonthFullScreenViews views;
    ChartDataHolder chartHolder;

    private void setupChart() {
        // Guard that lets setupChart work even if it is called before initViews. In onCreate,
        // initViews has already run.
        if (views == null) {
            this.initViews();
        }

        this.chartHolder = new ChartDataHolder();
        // The cast expects the stored extra to be a ChartGraphTransferModel; any other type throws
        // ClassCastException.
        this.chartHolder.chartData = (ChartGraphTransferModel) AdvisorCache.getExtraById(CHART_KEY);
        this.views.chartView.setGraph(this.chartHolder.chartData.chart);
    }

    private void initViews() {
        this.views = new MonthFullScreenViews();
        this.views.chartView = (ChartView) this.findViewById(R.id.chart);

        //navigation buttons
        this.views.backButton = (Button) this.findViewById(R.id.backButton);
        this.views.yearButton = (Button) this.findViewById(R.id.yearButton);

        this.views.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        this.views.yearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MonthFullScreenActivity.this, YearFullScreenActivity.class);
                startActivity(intent);
                // Finishing after starting the year view swaps the two screens, so Back from the
                // year view does not return here.
                finish();
            }
        });
        this.views.chartView.setChartMargins(40.f,20.f,20.f,50.f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.month_full_screen_activity);
        this.initViews();
        this.setupChart();
    }
}
