/*
 * Checks the rules the farm detail screens rest on, after a service sign-in. The KPI kind in the
 * cached request picks the tab host. The favourite and chart caches are kept apart per kind, time
 * mode and alternate flag. The file also checks that yearClone keeps the nested practise request,
 * and that weight unit labels follow the profile's culture.
 */
package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailFeedingTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailMilkTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailReproTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailRobotTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailTabHostActivity;
import com.ralvetec.t4c.advisor.activities.tabs.FarmDetailVisitTabHostActivity;
import com.ralvetec.t4c.advisor.models.AdvisorCultureModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorPractiseRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorRequestDataModel;
import com.ralvetec.t4c.advisor.models.ChartGraphTransferModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdvisorCache;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.WeightUnitConverter;

/** The rules the farm detail screens rest on: KPI kinds and weight units (the charts: FavoriteKpiChartsTest). */
public class FarmDetailRulesTest extends StubServerTest {

    /**
     * These are out of numeric order, with feeding 4 before milk 3. The hosts array below must
     * list the tab hosts in this same order.
     */
    static final Integer[] KINDS = {KpiType.robot, KpiType.visit, KpiType.feeding, KpiType.milk, KpiType.repro};

    /**
     * Uses farm 1 for the signed-in advisor. Every call builds a new object, so the caches must be
     * looked up by the request's values, not by the instance.
     */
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
            // The host chooses its tab from this cached request, so the request is set before each
            // build.
            AdvisorCache.farmDetailRequestCached = request(KINDS[i], ListModes.modeList);
            FarmDetailTabHostActivity host = Robolectric.buildActivity(FarmDetailTabHostActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), FarmDetailTabHostActivity.class)).setup().get();
            // The current tab's content intent names the activity that tab would start.
            Intent tab = shadowOf(shadowOf(host.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            assertEquals(hosts[i].getName(), tab.getComponent().getClassName());
        }

        // Each key has the form kind/mode. For example, milk in list mode gives 3/ followed by
        // modeList's value. Each key holds the three lists stored for that pair.
        Map<String, Object> stored = new HashMap<>();
        for (Integer kind : KINDS) {
            for (Integer mode : new Integer[] {ListModes.modeList, ListModes.modeGrid}) {
                List<AdvisorFavoriteKPIModel> favorites = new ArrayList<>();
                List<ChartGraphTransferModel> charts = new ArrayList<>(), alternate = new ArrayList<>();
                AdvisorCache.setFavoriteKpis(request(kind, mode), favorites);
                AdvisorCache.setChartGraphs(request(kind, mode), charts, false);
                // The boolean keeps the alternate chart list apart from the plain one for the same
                // request.
                AdvisorCache.setChartGraphs(request(kind, mode), alternate, true);
                stored.put(kind + "/" + mode, Arrays.asList(favorites, charts, alternate));
            }
        }
        for (Integer kind : KINDS) {
            for (Integer mode : new Integer[] {ListModes.modeList, ListModes.modeGrid}) {
                List<?> lists = (List<?>) stored.get(kind + "/" + mode);
                // assertSame shows that each of the ten kind and mode pairs, across all three
                // caches, returns the very list stored. So no two keys collide and nothing is
                // copied.
                assertSame(lists.get(0), AdvisorCache.getFavoriteKpis(request(kind, mode)));
                assertSame(lists.get(1), AdvisorCache.getChartGraphs(request(kind, mode), false));
                assertSame(lists.get(2), AdvisorCache.getChartGraphs(request(kind, mode), true));
            }
        }
    }

    @Test
    public void theFullScreensCopyOfARequestKeepsItsWholePractiseRequest() {
        AdvisorFarmDetailRequestModel request = new AdvisorFarmDetailRequestModel();
        request.advisorId = 1;
        request.farmId = 3;
        request.kpiType = KpiType.milk;
        request.timeType = ListModes.modeList;
        request.requestData = AdvisorRequestDataModel.getInstance();
        // The practise request is filled through the model's instance, and the copy must keep
        // farmId 3 and point 40.
        request.requestData.practiseRequest.farmId = 3;
        request.requestData.practiseRequest.point = 40;
        // yearClone must carry the nested practise request's values, not only the top-level
        // fields.
        AdvisorPractiseRequestModel copy = request.yearClone().requestData.practiseRequest;
        assertEquals(Integer.valueOf(3), copy.farmId);
        assertEquals(Integer.valueOf(40), copy.point);
    }

    @Test
    public void weightUnitsFollowTheAdvisorsUnitCulture() {
        signInToService();
        // Every culture the service offers is tried, each one put on the signed-in profile in
        // turn.
        for (AdvisorCultureModel culture : AdvisorCache.getCultures()) {
            AdvisorCache.getProfile().culture = culture;
            if (culture.code.equals("metric")) {
                // Under metric, lb in any case becomes Kg: LB and Lb both turn into Kg, and text
                // already in kg is left unchanged.
                assertEquals("Concentrate (Kg)", WeightUnitConverter.convertWeightUnits("Concentrate (lb)"));
                assertEquals("Kg per cow, Kg milk", WeightUnitConverter.convertWeightUnits("LB per cow, Lb milk"));
                assertEquals("Milk per cow (kg)", WeightUnitConverter.convertWeightUnits("Milk per cow (kg)"));
            } else {
                // Any other culture converts the other way, and both KG and Kg become lowercase
                // lb.
                assertEquals("Milk per cow (lb)", WeightUnitConverter.convertWeightUnits("Milk per cow (kg)"));
                assertEquals("lb per cow, lb milk", WeightUnitConverter.convertWeightUnits("KG per cow, Kg milk"));
            }
        }
    }
}
