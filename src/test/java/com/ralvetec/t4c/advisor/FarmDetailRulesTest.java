package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailFeedingTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailMilkTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailReproTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailRobotTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailVisitTabHostActivity;
import com.ralvetec.t4c.advisor.models.AdvisorCultureModel;
import com.ralvetec.t4c.advisor.models.AdvisorDailyKPIValueModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorVisitModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import eu.torvaza.components.graph.ChartView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdvisorCache;
import unnamed.DateFormatter2;
import unnamed.FavoriteKpiCharts;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.WeightUnitConverter;

/** The rules the farm detail screens rest on: KPI kinds, weight units, chart axes and point sets. */
public class FarmDetailRulesTest extends StubServerTest {

    static final Integer[] KINDS = {KpiType.robot, KpiType.visit, KpiType.feeding, KpiType.milk, KpiType.repro};

    static AdvisorFarmDetailRequestModel request(Integer kind, Integer mode) {
        AdvisorFarmDetailRequestModel request = new AdvisorFarmDetailRequestModel();
        request.advisorId = AdvisorCache.getProfile().userId;
        request.farmId = 1;
        request.kpiType = kind;
        request.timeType = mode;
        return request;
    }

    @Test
    public void eachKpiKindOpensItsOwnTabAndKeepsItsOwnCaches() throws Exception {
        signInToService();
        Class<?>[] hosts = {FarmDetailRobotTabHostActivity.class, FarmDetailVisitTabHostActivity.class,
                FarmDetailFeedingTabHostActivity.class, FarmDetailMilkTabHostActivity.class, FarmDetailReproTabHostActivity.class};
        for (int i = 0; i < KINDS.length; i++) {
            AdvisorCache.farmDetailRequestCached = request(KINDS[i], ListModes.modeList);
            FarmDetailTabHostActivity host = Robolectric.buildActivity(FarmDetailTabHostActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FarmDetailTabHostActivity.class)).setup().get();
            Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(hosts[i].getName(), tab.getComponent().getClassName());
        }

        Map<String, Object> stored = new HashMap<>();
        for (Integer kind : KINDS) {
            for (Integer mode : new Integer[] {ListModes.modeList, ListModes.modeGrid}) {
                List<AdvisorFavoriteKPIModel> favorites = new ArrayList<>();
                List<ChartGraphTransferModel> charts = new ArrayList<>(), alternate = new ArrayList<>();
                AdvisorCache.setFavoriteKpis(request(kind, mode), favorites);
                AdvisorCache.setChartGraphs(request(kind, mode), charts, false);
                AdvisorCache.setChartGraphs(request(kind, mode), alternate, true);
                stored.put(kind + "/" + mode, Arrays.asList(favorites, charts, alternate));
            }
        }
        for (Integer kind : KINDS) {
            for (Integer mode : new Integer[] {ListModes.modeList, ListModes.modeGrid}) {
                List<?> lists = (List<?>) stored.get(kind + "/" + mode);
                assertSame(lists.get(0), AdvisorCache.getFavoriteKpis(request(kind, mode)));
                assertSame(lists.get(1), AdvisorCache.getChartGraphs(request(kind, mode), false));
                assertSame(lists.get(2), AdvisorCache.getChartGraphs(request(kind, mode), true));
            }
        }
    }

    @Test
    public void weightUnitsFollowTheAdvisorsUnitCulture() {
        signInToService();
        for (AdvisorCultureModel culture : AdvisorCache.getCultures()) {
            AdvisorCache.getProfile().culture = culture;
            if (culture.code.equals("metric")) {
                assertEquals("Concentrate (Kg)", WeightUnitConverter.convertWeightUnits("Concentrate (lb)"));
                assertEquals("Kg per cow, Kg milk", WeightUnitConverter.convertWeightUnits("LB per cow, Lb milk"));
                assertEquals("Milk per cow (kg)", WeightUnitConverter.convertWeightUnits("Milk per cow (kg)"));
            } else {
                assertEquals("Milk per cow (lb)", WeightUnitConverter.convertWeightUnits("Milk per cow (kg)"));
                assertEquals("lb per cow, lb milk", WeightUnitConverter.convertWeightUnits("KG per cow, Kg milk"));
            }
        }
    }

    static AdvisorDailyKPIValueModel value(Date day, Float value) {
        AdvisorDailyKPIValueModel model = new AdvisorDailyKPIValueModel();
        model.createdDate = day;
        model.kpiValue = value;
        return model;
    }

    /** Eight days from 10 to 30 with a gap on day 1 and a visit on day 2; two monthly values. */
    static AdvisorFavoriteKPIModel kpi(float monthlyTop) {
        AdvisorFavoriteKPIModel kpi = new AdvisorFavoriteKPIModel();
        kpi.dailyKpiValueList = new ArrayList<>();
        Float[] values = {10f, null, 12f, 20f, 30f, 25f, 15f, 11f};
        for (int i = 0; i < values.length; i++) {
            kpi.dailyKpiValueList.add(value(new Date(1709287200000L + i * 86400000L), values[i]));
        }
        AdvisorVisitModel visit = new AdvisorVisitModel();
        visit.visitDate = kpi.dailyKpiValueList.get(2).createdDate;
        kpi.dailyKpiValueList.get(2).visitValueList = Arrays.asList(visit);
        kpi.monthlyKpiValue = Arrays.asList(value(kpi.dailyKpiValueList.get(0).createdDate, 18.5f), value(kpi.dailyKpiValueList.get(7).createdDate, monthlyTop));
        kpi.visitValueList = Arrays.asList(visit);
        return kpi;
    }

    static List<String> names(List<ChartView.AxisVariable> axis) {
        List<String> names = new ArrayList<>();
        for (ChartView.AxisVariable variable : axis) {
            names.add(variable.name);
        }
        return names;
    }

    @Test
    public void chartsScaleTheirAxesToTheValuesAndDrawEachPointAtItsLabel() {
        signInToService();
        AdvisorFavoriteKPIModel kpi = kpi(40.6f);
        ChartView.GraphElement daily = FavoriteKpiCharts.createDailyCharts("1", Arrays.asList(kpi)).get(0).chart;
        assertEquals(Arrays.asList("10.0", "15.0", "20.0", "25.0", "30.0"), names(daily.yAxisVariables));
        Date first = kpi.dailyKpiValueList.get(0).createdDate, eighth = kpi.dailyKpiValueList.get(7).createdDate;
        assertEquals(DateFormatter2.formatMonthName(first) + " " + DateFormatter2.formatDay(first), daily.getXAxisVariableName(0));
        assertEquals(DateFormatter2.formatMonthName(eighth) + " " + DateFormatter2.formatDay(eighth), daily.getXAxisVariableName(7));
        assertEquals(" ", daily.getXAxisVariableName(3));
        ChartView.PointSet points = daily.getPointSet(0);
        assertEquals(8, points.points.size());
        assertTrue(points.points.get(1).hidden);
        assertTrue(points.points.get(2).alerted);
        assertEquals(" (" + DateFormatter2.formatDate(kpi.dailyKpiValueList.get(2).createdDate) + ") ", points.points.get(2).description);
        assertFalse(points.points.get(3).alerted);

        // drawn as the farm detail list draws it: each point at the height of its value's label
        ChartView view = new ChartView(RuntimeEnvironment.getApplication());
        view.setChartMargins(40, 20, 20, 50);
        view.setGraph(daily);
        view.layout(0, 0, 420, 300);
        view.draw(new Canvas(Bitmap.createBitmap(420, 300, Bitmap.Config.ARGB_8888)));
        assertEquals(daily.yAxisVariables.get(0).position, points.points.get(0).screenY, 0.01f);
        assertEquals(daily.yAxisVariables.get(2).position, points.points.get(3).screenY, 0.01f);
        assertEquals(daily.yAxisVariables.get(4).position, points.points.get(4).screenY, 0.01f);
        assertTrue(points.points.get(4).screenY < points.points.get(3).screenY);

        // the year chart adds the monthly set; its axis spans both sets, whole numbers past a range of 20
        ChartView.GraphElement year = FavoriteKpiCharts.createFavoriteCharts("1", Arrays.asList(kpi)).get(0).chart;
        assertEquals(Arrays.asList("10", "18", "26", "33", "41"), names(year.yAxisVariables));
        assertEquals(8, year.getPointSet(0).points.size());
        assertEquals(2, year.getPointSet(1).points.size());
        assertEquals(DateFormatter2.formatMonthName(first), year.getXAxisVariableName(0));
        assertEquals(" ", year.getXAxisVariableName(4));
        assertEquals("", year.getXAxisVariableName(5));

        // other languages put the day first
        AdvisorCache.getProfile().language.code = "nl-NL";
        daily = FavoriteKpiCharts.createDailyCharts("1", Arrays.asList(kpi)).get(0).chart;
        assertEquals(DateFormatter2.formatDay(first) + " " + DateFormatter2.formatMonthName(first), daily.getXAxisVariableName(0));
    }
}
