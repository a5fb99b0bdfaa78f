/*
 * Turns favorite-KPI models into configured chart elements and wraps each one in a transfer model
 * flagged as favorite. Three public entry points feed two private builders. loadFavoriteCharts
 * fetches the dashboard through AdvisorCache and builds daily charts, createDailyCharts builds
 * daily charts from a given list, and createFavoriteCharts builds charts that overlay a monthly
 * line on the daily one. Both builders derive a five-label y-axis from the sorted non-null values
 * and add one point per value, with missing values hidden. They mark a point alerted when its
 * visits carry a formattable date, and both read the language code from the cached profile.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import com.ralvetec.t4c.advisor.models.AdvisorDailyKPIValueModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIResponseModel;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartType;
import eu.torvaza.components.graph.ChartView;
import eu.torvaza.components.graph.ChartView.GraphElement;
import eu.torvaza.components.graph.ChartView.GraphPointStyle;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FavoriteKpiCharts {


	/**
	 * Daily and monthly values share one y-scale, but the x-axis labels come only from the daily
	 * list; the daily line is black and the monthly line red.
	 */
	private static GraphElement buildDailyAndMonthlyChart(AdvisorFavoriteKPIModel favoriteKpiModel)
	{
		List<ChartView.AxisVariable> yVariablesArray = new ArrayList<ChartView.AxisVariable>();
		
		List<AdvisorDailyKPIValueModel> dailyValues = favoriteKpiModel.dailyKpiValueList;
		List<AdvisorDailyKPIValueModel> monthlyValues = favoriteKpiModel.monthlyKpiValue;


		List<Float> kpiData = new ArrayList<Float>();

		for (AdvisorDailyKPIValueModel value : dailyValues) {
			kpiData.add(value.kpiValue);
		}

		for (AdvisorDailyKPIValueModel value : monthlyValues) {
			kpiData.add(value.kpiValue);
		}

		// Sorting with nulls first puts the smallest real value at the first non-null index and
		// the largest at the end, which the two scans below rely on.
		Collections.sort(kpiData, new Comparator(){
			@Override
			public int compare(Object o1, Object o2) {
				Float value = (Float)o1;
				Float compare = (Float)o2;
				return compareNullableFloats(value, compare);
			}

			// Null sorts before any value and two nulls compare equal; otherwise Float.compareTo
			// decides, which places NaN after every number.
			int compareNullableFloats(Float value, Float compare)
			{
				if (value == null && compare != null) return -1; 
				if (value != null && compare == null) return 1; 
				if (value == null && compare == null) return 0; 
				return value.compareTo(compare);
			}


		});


		ChartView.AxisVariable yVar = null;
		DecimalFormat appFormat = null;
		Float maxKpiValue = (float) 0.0;
		Float minKpiValue = (float) 0.0;

		// Scans from the end past any nulls and rounds the maximum up, so 7.8 becomes 8; with no
		// non-null values both bounds stay 0.
		for (int i = kpiData.size()-1; i >= 0; i--) 
		{
			Float data = kpiData.get(i);
			if (data != null) 
			{
				maxKpiValue = (float) Math.ceil(data);
				break;
			}
		}

		// Scans from the start past the leading nulls and rounds the minimum down, so 2.3 becomes
		// 2.
		for (int i = 0; i < kpiData.size(); i++) 
		{
			if (kpiData.get(i) != null) {
				minKpiValue = (float) Math.floor(kpiData.get(i));
				break;
			}

		}


		// A quarter of the span gives four equal steps: min 2 and max 8 give a step of 1.5 and
		// labels 2.0, 3.5, 5.0 and 6.5, with 8.0 added after the loop.
		float difference = maxKpiValue - minKpiValue;
		difference = difference / 4;
		


		float range = maxKpiValue - minKpiValue;
		// Spans above 20 get whole-number labels and smaller spans get one decimal, so a 0 to 25
		// scale reads 0, 6, 12, 19, 25.
		if (range > 20)
		{
			appFormat = new DecimalFormat("0");
		}
		else
		{
			appFormat = new DecimalFormat("0.0");
		}

		// axis variable: value, and name as the label
		for (float i = 0; i < 4; i++) 
		{
			yVar = new ChartView.AxisVariable();
			yVar.value = minKpiValue + (difference * i);
			yVar.name = appFormat.format(yVar.value) + "";
			yVariablesArray.add(yVar);
		}


		// The top label is set to the maximum itself rather than computed from the step.
		yVar = new ChartView.AxisVariable();
		yVar.value = maxKpiValue;
		yVar.name = appFormat.format(yVar.value) + "";
		yVariablesArray.add(yVar);

		GraphElement element = new GraphElement();

		ChartView.PointSet dailySet = new ChartView.PointSet();
		ChartView.PointSet monthlySet = new ChartView.PointSet();

		List<ChartView.AxisVariable> xAxisVariables = new ArrayList<ChartView.AxisVariable>();
		ChartView.AxisVariable xAxisVariable = null;
		// Read once before the loop; the en-US code is matched case-insensitively.
		String code = AdvisorCache.getProfile().language.code;
		for (int i = 0; i < dailyValues.size(); i++) 
		{
			xAxisVariable = new ChartView.AxisVariable();

			// Where isDivisibleBy(4, i) holds, the label is a single space, replaced by the month
			// name of that day's createdDate where isDivisibleBy(12, i) also holds. Other indices
			// get an empty name, and every index still gets an axis variable with value i.
			if (DivisibilityChecker.isDivisibleBy(4, i))
			{
				xAxisVariable.name = " ";
				xAxisVariable.value = i;
				
				if (DivisibilityChecker.isDivisibleBy(12, i))
				{
					Date tmpDate = dailyValues.get(i).createdDate;
					xAxisVariable.value = i;
					if (code.equalsIgnoreCase("en-US"))
					{
						xAxisVariable.name = DateFormatter.formatMonthName(tmpDate);
					}
					else
					{
						xAxisVariable.name = DateFormatter.formatMonthName(tmpDate);	
					}
				}
			}
			else
			{
				xAxisVariable.value = i;
				xAxisVariable.name = "";
			}

			xAxisVariables.add(xAxisVariable);
		}

		// Dashed green paint (5 on, 5 off, phase 1), shared by every monthly point below.
		DashPathEffect dashEff = new DashPathEffect(new float[] { 5, 5 }, 1);

		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
	    paint.setPathEffect(dashEff);

		// data point: value, and hidden marks a missing one
		for (int i = 0; i < dailyValues.size(); i++) 
		{

			ChartView.DataPoint dp = new ChartView.DataPoint();
			// A point is added even for a null value, at 0 and hidden, so point i always lines up
			// with day i.
			if (dailyValues.get(i).kpiValue != null)
			{
				dp.value = dailyValues.get(i).kpiValue;
				dp.hidden = false;
				
			}
			else
			{
				dp.value = 0f;
				dp.hidden = true;
			}

			dailySet.points.add(dp);
		}

		// line colour
		dailySet.setLineColor(Color.parseColor("#000000"));

		// edit the style of that line
		dailySet.linePaint.setStrokeWidth(4);
		dailySet.linePaint.setAntiAlias(true);
		
		
		int visitsLength = favoriteKpiModel.visitValueList.size();
		
		int monthlySize = monthlyValues.size();
		// One point per monthly value, in list order, with the same null handling.
		for (int i = 0; i < monthlySize; i++) 
		{
			ChartView.DataPoint p = new ChartView.DataPoint();
			AdvisorDailyKPIValueModel monthlyKPIValueModel = monthlyValues.get(i);
			{
				if (monthlyKPIValueModel.kpiValue != null)
				{
					p.value = monthlyKPIValueModel.kpiValue;
					p.hidden = false;

				}
				else
				{
					p.value = 0f;
					p.hidden = true;
				}

				// description text shown with the indicator
				p.description = "";

				// Every visit with a formattable date appends " (date) " to the description and
				// sets alerted. A point without visits keeps an empty description and alerted unchanged.
				if (monthlyKPIValueModel.visitValueList != null)
				{
					for (AdvisorVisitModel visit : monthlyKPIValueModel.visitValueList) 
					{
						if (visit.visitDate != null)
						{
							String formattedDate = DateFormatter.formatDate(visit.visitDate);
							if (formattedDate != null && formattedDate != "")
							{
								p.alerted = true;
								p.description += " (" + formattedDate + ") ";
							}
						}
					}
				} 
					// Set on every monthly point, whether alerted or not.
					p.indicatorPaint = paint;
				
				monthlySet.points.add(p);
			}
		}
		
		// no stem lines for the monthly set
		monthlySet.drawStem = false;
		monthlySet.stemPaint.setColor(Color.BLACK);
		monthlySet.stemPaint.setStrokeWidth(4);

		monthlySet.setLineColor(Color.parseColor("#FF0000"));

		monthlySet.linePaint.setStrokeWidth(4);
		monthlySet.linePaint.setAntiAlias(true);


		// Layout: zero heights for the indicator and its description and no internal grid lines,
		// unlike the daily-only chart; the daily set is added before the monthly one.
		element.setYAxisVariables(yVariablesArray);
		element.setXAxisVariables(xAxisVariables);
		element.yAxisVariableMargine = 48;
		element.xAxisVariableMargine = 10;
		element.gIndicatorDescriptionHeight = 0;
		element.gIndicatorHeight = 0;
		element.setVariableColor(Color.BLACK);
		element.addPointSet(dailySet);
		element.addPointSet(monthlySet);

		element.setType(ChartType.SINGLE_LINE_WITH_INDICATORS);
		element.setGridColor(Color.LTGRAY);

		element.setHorizontalStartGap(25);
		element.setFirstXVaraibleIndex(0);
		element.pointStyle = GraphPointStyle.POINT_ONLY_ALERTED;
		
		element.drawVerticalInternalGridLines = false;
		element.drawInternalGridLines = false;
		element.drawHorizontalInternalGridLines = false;
		
		element.setAlertDotColors(Color.GREEN, Color.RED);
		element.setDotSize(5);

		return element;
	}

	/**
	 * Loads the dashboard through AdvisorCache with the given meta and returns null when that load
	 * gives null. Otherwise it returns one daily-only chart per favorite KPI, in list order.
	 */
	public static List<ChartGraphTransferModel> loadFavoriteCharts(Integer advisorId, Context context, ResponseMeta meta) {
		List<ChartGraphTransferModel> list = new ArrayList<ChartGraphTransferModel>();

		AdvisorFavoriteKPIResponseModel result = AdvisorCache.loadDashboard(advisorId, context, meta);

		if (result == null)
			return null;

		for (AdvisorFavoriteKPIModel tmpFavoriteKpi : result.favoriteKpiList) 
		{
			GraphElement chart = buildDailyChart(tmpFavoriteKpi);

			ChartGraphTransferModel favoriteKpiChart = new ChartGraphTransferModel();
			favoriteKpiChart.chart = chart;
			favoriteKpiChart.favoriteKpiModel = tmpFavoriteKpi;
			favoriteKpiChart.isFavorite = true;

			list.add(favoriteKpiChart);
		}

		return list;
	}

	/**
	 * Returns null for a null list and an empty list for an empty one; each model gets the
	 * combined daily-and-monthly chart.
	 */
	public static List<ChartGraphTransferModel> createFavoriteCharts(String advisorId, List<AdvisorFavoriteKPIModel> dashBoardList) {
		List<ChartGraphTransferModel> list = new ArrayList<ChartGraphTransferModel>();

		if (dashBoardList == null)
			return null;

		for (AdvisorFavoriteKPIModel tmpFavoriteKpi : dashBoardList) 
		{
			GraphElement chart = buildDailyAndMonthlyChart(tmpFavoriteKpi);

			ChartGraphTransferModel favoriteKpiChart = new ChartGraphTransferModel();
			favoriteKpiChart.chart = chart;
			favoriteKpiChart.favoriteKpiModel = tmpFavoriteKpi;
			favoriteKpiChart.isFavorite = true;

			list.add(favoriteKpiChart);
		}

		return list;
	}

	/**
	 * Uses the same y-axis derivation and point handling as the combined builder, for the daily
	 * values alone, drawn as a red line.
	 */
	private static GraphElement buildDailyChart(AdvisorFavoriteKPIModel favoriteKpiModel) 
	{
		List<ChartView.AxisVariable> yVariablesArray = new ArrayList<ChartView.AxisVariable>();

		List<AdvisorDailyKPIValueModel> kpiValues = favoriteKpiModel.dailyKpiValueList;

		List<Float> kpiData = new ArrayList<Float>();

		for (AdvisorDailyKPIValueModel value : kpiValues) {
			kpiData.add(value.kpiValue);
		}

		Collections.sort(kpiData, new Comparator(){
			@Override
			public int compare(Object o1, Object o2) {
				Float value = (Float)o1;
				Float compare = (Float)o2;
				return compareNullableFloats(value, compare);
			}

			int compareNullableFloats(Float value, Float compare)
			{
				if (value == null && compare != null) return -1; 
				if (value != null && compare == null) return 1; 
				if (value == null && compare == null) return 0; 
				return value.compareTo(compare);
			}


		});

		List<Date> shownDates = new ArrayList<Date>();
		for (AdvisorDailyKPIValueModel date : kpiValues) 
		{
			shownDates.add(date.createdDate);
		}
		
		Collections.sort(shownDates);

		ChartView.AxisVariable yVar = null;
		DecimalFormat appFormat = null;
		Float maxKpiValue = (float) 0.0;
		Float minKpiValue = (float) 0.0;

		for (int i = kpiData.size()-1; i >= 0; i--) 
		{
			Float data = kpiData.get(i);
			if (data != null) 
			{
				maxKpiValue = (float) Math.ceil(data);
				break;
			}
		}

		for (int i = 0; i < kpiData.size(); i++) 
		{
			if (kpiData.get(i) != null) {
				minKpiValue = (float) Math.floor(kpiData.get(i));
				break;
			}

		}


		float difference = maxKpiValue - minKpiValue;
		difference = difference / 4;

		float range = maxKpiValue - minKpiValue;
		if (range > 20)
		{
			appFormat = new DecimalFormat("0");
		}
		else
		{
			appFormat = new DecimalFormat("0.0");
		}

		// axis variable: value, and name as the label
		for (float i = 0; i < 4; i++) 
		{
			yVar = new ChartView.AxisVariable();
			yVar.value = minKpiValue + (difference * i);
			yVar.name = appFormat.format(yVar.value) + "";
			yVariablesArray.add(yVar);
		}


		yVar = new ChartView.AxisVariable();
		yVar.value = maxKpiValue;
		yVar.name = appFormat.format(yVar.value) + "";
		yVariablesArray.add(yVar);

		GraphElement element = new GraphElement();

		ChartView.PointSet dailySet = new ChartView.PointSet();

		List<ChartView.AxisVariable> xAxisVariables = new ArrayList<ChartView.AxisVariable>();
		ChartView.AxisVariable xAxisVariable = null;
		String code = AdvisorCache.getProfile().language.code;
		for (int i = 0; i < kpiValues.size(); i++) 
		{
			xAxisVariable = new ChartView.AxisVariable();

			// Indices where isDivisibleBy(7, i) holds are labelled with the date, month then day
			// for en-US and day then month otherwise; other indices get a single space.
			if (DivisibilityChecker.isDivisibleBy(7, i))
			{
				Date tmpDate = kpiValues.get(i).createdDate;
				xAxisVariable.value = i;
				if (code.equalsIgnoreCase("en-US"))
				{
					xAxisVariable.name = DateFormatter.formatMonthName(tmpDate) + " " + DateFormatter.formatDay(tmpDate);
				}
				else
				{
					xAxisVariable.name = DateFormatter.formatDay(tmpDate) + " " + DateFormatter.formatMonthName(tmpDate);	
				}
			}
			else
			{
				xAxisVariable.value = i;
				xAxisVariable.name = " ";
			}

			xAxisVariables.add(xAxisVariable);
		}

		DashPathEffect dashEff = new DashPathEffect(new float[] { 5, 5 }, 1);

		Paint paint = new Paint();
		paint.setColor(Color.GREEN);
	    paint.setPathEffect(dashEff);
		
		// data point: value, and hidden marks a missing one
		for (int i = 0; i < kpiValues.size(); i++) 
		{

			ChartView.DataPoint p = new ChartView.DataPoint();
			AdvisorDailyKPIValueModel kpiValueModel = kpiValues.get(i);
			{
				if (kpiValueModel.kpiValue != null)
				{
					p.value = kpiValueModel.kpiValue;
					p.hidden = false;

				}
				else
				{
					p.value = 0f;
					p.hidden = true;
				}

				// description text shown with the indicator
				p.description = "";

				// Same visit marking as the combined chart's monthly set; here the dashed paint
				// goes on every daily point.
				if (kpiValueModel.visitValueList != null)
				{
					for (AdvisorVisitModel visit : kpiValueModel.visitValueList) 
					{
						if (visit.visitDate != null)
						{
							String formattedDate = DateFormatter.formatDate(visit.visitDate);
							if (formattedDate != null && formattedDate != "")
							{
								p.alerted = true;
								p.description += " (" + formattedDate + ") ";
							}
						}
					}
				} 
				
				p.indicatorPaint = paint;
				dailySet.points.add(p);
			}
		}

		// line colour
		dailySet.setLineColor(Color.parseColor("#FF0000"));

		// edit the style of that line
		dailySet.linePaint.setStrokeWidth(4);
		dailySet.linePaint.setAntiAlias(true);

		element.setYAxisVariables(yVariablesArray);
		element.setXAxisVariables(xAxisVariables);
		element.yAxisVariableMargine = 48;
		element.xAxisVariableMargine = 10;
		// Leaves 25 units of height for indicator descriptions and turns on horizontal internal
		// grid lines, where the combined chart uses 0 and none.
		element.gIndicatorDescriptionHeight = 25;
		element.gIndicatorHeight = 0;
		element.setVariableColor(Color.BLACK);
		element.addPointSet(dailySet);

		element.setType(ChartType.SINGLE_LINE_WITH_INDICATORS);
		element.setGridColor(Color.LTGRAY);

		element.setHorizontalStartGap(25);
		element.setFirstXVaraibleIndex(0);
		element.pointStyle = GraphPointStyle.POINT_ONLY_ALERTED;
		
		element.drawVerticalInternalGridLines = false;
		element.drawInternalGridLines = false;
		element.drawHorizontalInternalGridLines = true;
		
		element.setAlertDotColors(Color.GREEN, Color.RED);
		element.setDotSize(5);

		return element;
	}

	/**
	 * Like createFavoriteCharts, but each model gets the daily-only chart; a null list yields
	 * null.
	 */
	public static List<ChartGraphTransferModel> createDailyCharts(String advisorId, List<AdvisorFavoriteKPIModel> dashBoardList) {
		List<ChartGraphTransferModel> list = new ArrayList<ChartGraphTransferModel>();

		if (dashBoardList == null)
			return null;

		for (AdvisorFavoriteKPIModel tmpFavoriteKpi : dashBoardList) 
		{
			GraphElement chart = buildDailyChart(tmpFavoriteKpi);

			ChartGraphTransferModel favoriteKpiChart = new ChartGraphTransferModel();
			favoriteKpiChart.chart = chart;
			favoriteKpiChart.favoriteKpiModel = tmpFavoriteKpi;
			favoriteKpiChart.isFavorite = true;

			list.add(favoriteKpiChart);
		}

		return list;
	}
}
