/*
 * Shows a yearly chart full screen, from a ChartGraphTransferModel looked up in AdvisorCache under
 * chartDataKey; when none is found, the chart view is left unset. onCreate binds the views and
 * wires the buttons before loading the chart. Back closes the screen, and the month button opens
 * MonthFullScreenActivity and closes this one.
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

public class YearFullScreenActivity extends BaseActivity {


	/**
	 * Id that loadChart passes to AdvisorCache.getExtraById to fetch the chart model.
	 */
	public static final Integer chartDataKey = 111246585;
	YearViews yearViews;

	static class YearViews {
		ChartView chartView;
		Button backButton;
		Button monthButton;

		private YearViews() {}
	}


	static class ChartData {
		ChartGraphTransferModel model;

		private ChartData() {}
	}
	ChartData chartData;

	/**
	 * Binds the views itself when needed, since it writes to yearViews.chartView. A fresh
	 * ChartData is made on each call, and a null model leaves the chart as it was.
	 */
	private void loadChart() {
		if (yearViews == null) {
			setupViews();
		}
		chartData = new ChartData();

		chartData.model = (ChartGraphTransferModel)AdvisorCache.getExtraById(chartDataKey);
		if (chartData.model != null) {
			yearViews.chartView.setGraph(chartData.model.chart);
		}
	}

	private void setupViews() {
		yearViews = new YearViews();
		yearViews.chartView = (ChartView)findViewById(R.id.chart);
		yearViews.backButton = (Button)findViewById(R.id.backButton);
		yearViews.monthButton = (Button)findViewById(R.id.monthButton);
		yearViews.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				YearFullScreenActivity.this.finish();
			}
		});
		// The month screen is started before this one finishes, so pressing back there does not
		// return here.
		yearViews.monthButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YearFullScreenActivity.this, MonthFullScreenActivity.class);

				YearFullScreenActivity.this.startActivity(intent);
				YearFullScreenActivity.this.finish();
			}
		});
		yearViews.chartView.setChartMargins(40.0F, 20.0F, 20.0F, 50.0F);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.year_full_screen_activity);
		
		// setupViews runs before loadChart, so the guard in loadChart does not bind the views a
		// second time.
		setupViews();
		
		loadChart();
	}
}
