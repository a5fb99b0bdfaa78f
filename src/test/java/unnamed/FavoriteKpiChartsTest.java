package unnamed;

import static org.junit.Assert.assertEquals;

import com.ralvetec.t4c.advisor.models.AdvisorDailyKPIValueModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorLanguageModel;
import com.ralvetec.t4c.advisor.models.AdvisorProfileModel;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteKpiChartsTest {

    private AdvisorProfileModel signedIn;

    @Before
    public void englishProfile() {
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
        kpi.visitValueList = new ArrayList<AdvisorVisitModel>();
        return kpi;
    }

    static String axis(ChartView.GraphElement chart) {
        List<String> names = new ArrayList<String>();
        for (ChartView.AxisVariable tick : chart.yAxisVariables) {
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
        AdvisorFavoriteKPIModel kpi = kpi(values(null, 10f, 3.2f, null, 17.6f), values(null, 20.4f));
        ChartView.GraphElement chart = FavoriteKpiCharts.createFavoriteCharts("", Collections.singletonList(kpi)).get(0).chart;

        // floor of the lowest to ceiling of the highest value of both sets, in four steps
        assertEquals("[3.0@3.0, 7.5@7.5, 12.0@12.0, 16.5@16.5, 21.0@21.0]", axis(chart));
        assertEquals("_##_#", hidden(chart.getPointSet(0)));
        assertEquals("_#", hidden(chart.getPointSet(1)));
        assertEquals(20.4f, chart.getPointSet(1).points.get(1).value, 0f);
        assertEquals(5, chart.xAxisVariables.size());
    }

    @Test
    public void dailyChartLabelsWideRangesInWholeNumbersAndAnEmptyChartAtZero() {
        List<AdvisorFavoriteKPIModel> kpis = new ArrayList<AdvisorFavoriteKPIModel>();
        kpis.add(kpi(values(null, -2.5f, 40.2f, 7f, 8f, 9f, 10f, 11f), null));
        kpis.add(kpi(values(null, null), null));
        List<ChartGraphTransferModel> charts = FavoriteKpiCharts.createDailyCharts("", kpis);

        ChartView.GraphElement chart = charts.get(0).chart;
        assertEquals("[-3@-3.0, 8@8.0, 19@19.0, 30@30.0, 41@41.0]", axis(chart));
        assertEquals("_#######", hidden(chart.getPointSet(0)));
        // a date label on the first day of each week, blank between
        assertEquals("Nov 14", chart.xAxisVariables.get(0).name);
        assertEquals(" ", chart.xAxisVariables.get(1).name);
        assertEquals("Nov 21", chart.xAxisVariables.get(7).name);

        assertEquals("[0.0@0.0, 0.0@0.0, 0.0@0.0, 0.0@0.0, 0.0@0.0]", axis(charts.get(1).chart));
        assertEquals("__", hidden(charts.get(1).chart.getPointSet(0)));
    }
}
