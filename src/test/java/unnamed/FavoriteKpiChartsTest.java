/*
 * Exercises FavoriteKpiCharts, which turns favourite KPI models into ChartView graph elements, and
 * ChartView's drawing under Robolectric. The helpers build daily values on consecutive days from
 * 14 November 2023 at noon, with null for a gap. They render axis ticks as name@value and points
 * as '#' when shown and '_' when hidden, so most assertions compare one string. Setup puts a
 * profile with language en-US into AdvisorCache, because the date labels depend on it, and
 * teardown restores the profile that was there. Some tests draw a ChartView onto a bitmap and then
 * read the screen positions that drawing leaves on the points and ticks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvetec.t4c.advisor.models.AdvisorDailyKPIValueModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorLanguageModel;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartType;
import eu.torvaza.components.graph.ChartView;
import eu.torvaza.components.graph.KpiGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class FavoriteKpiChartsTest {

    private AdvisorProfileModel signedIn;

    @Before
    public void englishProfile() {
        // Saved so restoreProfile can put back whatever the cache held before, keeping other tests
        // free of the en-US profile.
        signedIn = AdvisorCache.getProfile();
        AdvisorProfileModel profile = new AdvisorProfileModel();
        profile.language = new AdvisorLanguageModel();
        profile.language.code = "en-US";
        AdvisorCache.setProfile(profile);
    }

    @After
    public void restoreProfile() {
        AdvisorCache.setProfile(signedIn);
    }

    static List<AdvisorDailyKPIValueModel> values(Float... values) {
        List<AdvisorDailyKPIValueModel> list = new ArrayList<AdvisorDailyKPIValueModel>();
        for (int i = 0; i < values.length; i++) {
            AdvisorDailyKPIValueModel value = new AdvisorDailyKPIValueModel();
            // Day 14 + i rolls past the end of November, so a list of more than 17 values runs
            // into December.
            value.createdDate = new GregorianCalendar(2023, Calendar.NOVEMBER, 14 + i, 12, 0).getTime();
            value.kpiValue = values[i];
            list.add(value);
        }
        return list;
    }

    static AdvisorFavoriteKPIModel kpi(List<AdvisorDailyKPIValueModel> daily, List<AdvisorDailyKPIValueModel> monthly) {
        AdvisorFavoriteKPIModel kpi = new AdvisorFavoriteKPIModel();
        kpi.dailyKpiValueList = daily;
        kpi.monthlyKpiValue = monthly;
        // An empty visit list, so no point is marked as visited unless a test sets a visit itself.
        kpi.visitValueList = new ArrayList<AdvisorVisitModel>();
        return kpi;
    }

    static String axis(ChartView.GraphElement chart) {
        List<String> names = new ArrayList<String>();
        for (ChartView.AxisVariable tick : chart.yAxisVariables) {
            // Both the label and the numeric value are kept, so a label rounded differently from
            // its tick's value shows up.
            names.add(tick.name + "@" + tick.value);
        }
        return names.toString();
    }

    static String hidden(ChartView.PointSet set) {
        StringBuilder marks = new StringBuilder();
        for (ChartView.DataPoint point : set.points) {
            marks.append(point.hidden ? '_' : '#');
        }
        return marks.toString();
    }

    @Test
    public void dailyAndMonthlyValuesShareOneAxisAcrossTheirGaps() {
        // The daily values span 3.2 to 17.6 and the monthly value is 20.4, so the shared axis runs
        // from floor 3 to ceiling 21 in steps of (21 - 3) / 4 = 4.5.
        AdvisorFavoriteKPIModel kpi = kpi(values(null, 10f, 3.2f, null, 17.6f), values(null, 20.4f));
        ChartView.GraphElement chart = FavoriteKpiCharts.createFavoriteCharts("", Collections.singletonList(kpi)).get(0).chart;

        // floor of the lowest to ceiling of the highest value of both sets, in four steps
        assertEquals("[3.0@3.0, 7.5@7.5, 12.0@12.0, 16.5@16.5, 21.0@21.0]", axis(chart));
        assertEquals("_##_#", hidden(chart.getPointSet(0)));
        assertEquals("_#", hidden(chart.getPointSet(1)));
        assertEquals(20.4f, chart.getPointSet(1).points.get(1).value, 0f);
        // One x-axis label for each of the five daily values.
        assertEquals(5, chart.xAxisVariables.size());

        // past a range of 20 the labels are whole numbers; the month name every 12th day, a blank every 4th
        kpi = kpi(values(10f, null, 12f, 20f, 30f, 25f, 15f, 11f), values(18.5f, 40.6f));
        chart = FavoriteKpiCharts.createFavoriteCharts("", Collections.singletonList(kpi)).get(0).chart;
        // The values span 10 to 40.6, so the axis is 10 to 41 with a step of 7.75. The range of 31
        // is past 20, so the labels round: 17.75 to 18, 25.5 to 26, 33.25 to 33.
        assertEquals("[10@10.0, 18@17.75, 26@25.5, 33@33.25, 41@41.0]", axis(chart));
        assertEquals("#_######", hidden(chart.getPointSet(0)));
        assertEquals("##", hidden(chart.getPointSet(1)));
        assertEquals("Nov", chart.getXAxisVariableName(0));
        assertEquals(" ", chart.getXAxisVariableName(4));
        assertEquals("", chart.getXAxisVariableName(5));
    }

    @Test
    public void dailyChartsScaleTheirAxisMarkVisitsAndDrawEachPointAtItsLabel() {
        AdvisorFavoriteKPIModel kpi = kpi(values(10f, null, 12f, 20f, 30f, 25f, 15f, 11f), null);
        AdvisorVisitModel visit = new AdvisorVisitModel();
        // The visit falls on the third value's day, 16 November, which is the date the point's
        // description shows below.
        visit.visitDate = kpi.dailyKpiValueList.get(2).createdDate;
        kpi.dailyKpiValueList.get(2).visitValueList = Collections.singletonList(visit);
        kpi.visitValueList = Collections.singletonList(visit);
        // Three KPIs: values from 10 to 30, values from -2.5 to 40.2, and two nulls only.
        List<ChartGraphTransferModel> charts = FavoriteKpiCharts.createDailyCharts("", Arrays.asList(kpi,
                kpi(values(null, -2.5f, 40.2f, 7f, 8f, 9f, 10f, 11f), null), kpi(values(null, null), null)));

        // one decimal up to a range of 20, whole numbers past it, all zero without values
        ChartView.GraphElement daily = charts.get(0).chart;
        // The range 30 - 10 = 20 is not past 20, so the labels keep one decimal, with a step of 5.
        assertEquals("[10.0@10.0, 15.0@15.0, 20.0@20.0, 25.0@25.0, 30.0@30.0]", axis(daily));
        // floor(-2.5) = -3 and ceil(40.2) = 41, a step of 11, and a range of 44 gives whole-number
        // labels.
        assertEquals("[-3@-3.0, 8@8.0, 19@19.0, 30@30.0, 41@41.0]", axis(charts.get(1).chart));
        assertEquals("[0.0@0.0, 0.0@0.0, 0.0@0.0, 0.0@0.0, 0.0@0.0]", axis(charts.get(2).chart));
        assertEquals("__", hidden(charts.get(2).chart.getPointSet(0)));

        // a date label on the first day of each week, blank between; a visit marks the point of its day
        assertEquals("Nov 14", daily.getXAxisVariableName(0));
        assertEquals(" ", daily.getXAxisVariableName(3));
        // Index 7 is 14 + 7 = 21 November, the first day of the next week.
        assertEquals("Nov 21", daily.getXAxisVariableName(7));
        ChartView.PointSet points = daily.getPointSet(0);
        assertEquals("#_######", hidden(points));
        assertTrue(points.points.get(2).alerted);
        assertEquals(" (2023-11-16) ", points.points.get(2).description);
        assertFalse(points.points.get(3).alerted);

        // drawn as the farm detail list draws it: each point at the height of its value's label
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        view.setChartMargins(40, 20, 20, 50);
        view.setGraph(daily);
        view.layout(0, 0, 420, 300);
        view.draw(new Canvas(Bitmap.createBitmap(420, 300, Bitmap.Config.ARGB_8888)));
        // Value 10 sits at tick 0; value 20 at tick 2 of 10, 15, 20, 25, 30; value 30 at tick 4.
        assertEquals(daily.yAxisVariables.get(0).position, points.points.get(0).screenY, 0.01f);
        assertEquals(daily.yAxisVariables.get(2).position, points.points.get(3).screenY, 0.01f);
        assertEquals(daily.yAxisVariables.get(4).position, points.points.get(4).screenY, 0.01f);
        // A higher value is drawn higher on screen, which means a smaller y.
        assertTrue(points.points.get(4).screenY < points.points.get(3).screenY);

        // a KPI that keeps one whole value draws its line along the axis, not at no height
        ChartView.GraphElement level = FavoriteKpiCharts.createDailyCharts("", Arrays.asList(kpi(values(2f, 2f), null))).get(0).chart;
        view.setGraph(level);
        view.draw(new Canvas(Bitmap.createBitmap(420, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(level.yAxisVariables.get(0).position, level.getPointSet(0).points.get(1).screenY, 0.01f);

        // other languages put the day first
        AdvisorCache.getProfile().language.code = "nl-NL";
        assertEquals("14 Nov", FavoriteKpiCharts.createDailyCharts("", Arrays.asList(kpi)).get(0).chart.getXAxisVariableName(0));
    }

    /** A canvas that keeps the lines drawn with one paint, each as {x1, y1, x2, y2}. */
    static class LinesOf extends Canvas {
        final Paint paint;
        final List<float[]> lines = new ArrayList<float[]>();

        LinesOf(Paint paint) {
            super(Bitmap.createBitmap(420, 300, Bitmap.Config.ARGB_8888));
            this.paint = paint;
        }

        @Override
        public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
            // Paints are compared by identity, so only the exact Paint given (a set's linePaint or
            // one point's pointPaint) is recorded, and all other drawing is dropped.
            if (paint == this.paint) {
                lines.add(new float[] {x1, y1, x2, y2});
            }
        }
    }

    /**
     * Returns the first line drawn with the paint; if none was drawn, get(0) throws and the test
     * fails.
     */
    static float[] drawn(ChartView.GraphElement chart, Paint paint) {
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        view.setGraph(chart);
        view.layout(0, 0, 420, 300);
        LinesOf canvas = new LinesOf(paint);
        view.draw(canvas);
        return canvas.lines.get(0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theFullScreenChartDrawsUnnamedTicksAndPlacesItsFlagsOnce() {
        ChartView.GraphElement chart = FavoriteKpiCharts.createDailyCharts("", Arrays.asList(kpi(values(10f, 12f, 11f), null))).get(0).chart;
        // ticks without a label, and a flag on a point as the KPI full screens put them, drawn twice
        chart.xAxisVariables.get(1).name = null;
        chart.yAxisVariables.get(1).name = null;
        chart.drawIndicatorImage = true;
        chart.gIndicatorHeight = 40;
        chart.gIndicatorWidth = 20;
        chart.getPointSet(0).points.get(1).indicatorView = new ImageView(RuntimeEnvironment.getApplication());
        // The chart view gets a parent layout, so that the flag's ImageView has a page to join.
        RelativeLayout page = new RelativeLayout(RuntimeEnvironment.getApplication());
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        view.setGraph(chart);
        page.addView(view);
        // Two measure, layout and draw passes stand for two frames; the second must neither add
        // the flag again nor request another layout.
        for (int frame = 0; frame < 2; frame++) {
            page.measure(View.MeasureSpec.makeMeasureSpec(420, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            page.layout(0, 0, 420, 300);
            view.draw(new Canvas(Bitmap.createBitmap(420, 300, Bitmap.Config.ARGB_8888)));
        }
        // the flag is in the page once, and the second draw asks for no new layout
        assertEquals(2, page.getChildCount());
        assertFalse(page.isLayoutRequested());
    }

    @Test
    public void positiveNegativeChartsPlaceNegativeAndZeroValuesLikeTheOthers() {
        ChartView.GraphElement chart = new ChartView.GraphElement();
        // Five ticks, -100, -50, 0, 50 and 100, named by their values.
        for (float value = -100; value <= 100; value += 50) {
            ChartView.AxisVariable tick = new ChartView.AxisVariable();
            tick.value = value;
            tick.name = "" + value;
            chart.yAxisVariables.add(tick);
        }
        // The x axis reuses the first and last y ticks as its two ticks.
        chart.xAxisVariables.add(chart.yAxisVariables.get(0));
        chart.xAxisVariables.add(chart.yAxisVariables.get(4));
        ChartView.PointSet set = new ChartView.PointSet();
        // Two points of -50, each with a secondary value of 20.
        for (float value : new float[] {-50f, -50f}) {
            ChartView.DataPoint point = new ChartView.DataPoint();
            point.value = value;
            point.secondaryValue = 20f;
            set.points.add(point);
        }
        chart.addPointSet(set);

        // a line of two equal negative values runs level
        chart.setType(ChartType.MULTI_POSITIVE_NEGATIVE_LINE);
        float[] line = drawn(chart, set.linePaint);
        // The first segment drawn with the set's line paint must have equal start and end y.
        assertEquals(line[1], line[3], 0.01f);

        // a zero bar's separator sits on its own bar, right of the one before
        set.points.get(1).value = 0f;
        // The field name is kept as ChartView spells it.
        chart.drawSeperateTresholdPoints = true;
        chart.setType(ChartType.SINGLE_POSITIVE_NEGATIVE_BAR);
        float[] before = drawn(chart, set.points.get(0).pointPaint);
        float[] separator = drawn(chart, set.points.get(1).pointPaint);
        // The separator's start x must lie right of the end x of the first line drawn for the
        // point before.
        assertTrue(separator[0] > before[2]);
    }

    @Test
    public void aKpiGraphWithoutRulerDataStillAppliesItsColours() {
        // Built with no attribute set, as code would build it.
        KpiGraph graph = new KpiGraph(RuntimeEnvironment.getApplication(), null);
        graph.setValueTextColor(Color.BLUE);
        // Empty graph data carries no ruler data; the colour set before it must still reach the
        // value text view.
        graph.setGraphData(new KpiGraph.GraphData());
        assertEquals(Color.BLUE, ((TextView) graph.findViewById(R.id.valueText)).getCurrentTextColor());
    }
}
