package com.ralvetec.t4c.advisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;
import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;
import com.ralvetec.t4c.advisor.models.AdvisorFavoriteKPIModel;
import com.ralvetec.t4c.advisor.models.AdvisorLoginModel;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import unnamed.AdvisorCache;
import unnamed.KpiType;
import unnamed.ListModes;
import unnamed.ResponseMeta;

/** The network layer: farms and a farm's KPI list read through AdvisorCache and AdvisorService. */
public class FarmDataServiceTest extends StubServerTest {

    @Test
    public void signedInAdvisorReadsFarmsAndAFarmsKpiListFromTheStub() {
        Context app = RuntimeEnvironment.getApplication();
        AdvisorLoginModel login = new AdvisorLoginModel();
        login.userName = stub.getUsername();
        login.password = stub.getPassword();
        assertTrue(AdvisorCache.login(login, app, new ResponseMeta()));
        assertEquals("Anna de Vries", AdvisorCache.getProfile().fullName);

        List<AdvisorFarmModel> farms = AdvisorCache.getFarms(AdvisorCache.getProfile().userId);
        assertEquals(Arrays.asList("Meadow View", "Brook Farm", "Hill Top Dairy"),
                farms.stream().map(f -> f.farmName).collect(Collectors.toList()));

        AdvisorFarmDetailRequestModel request = new AdvisorFarmDetailRequestModel();
        request.advisorId = AdvisorCache.getProfile().userId;
        request.farmId = farms.get(0).farmId;
        request.kpiType = KpiType.milk;
        request.timeType = ListModes.modeList;
        List<AdvisorFavoriteKPIModel> kpis = AdvisorCache.loadFavoriteKpis(request, new ResponseMeta(), app);
        assertEquals(Arrays.asList("Milk per cow (kg)", "Milking cows"),
                kpis.stream().map(k -> k.kpiName).collect(Collectors.toList()));
        assertEquals(Arrays.asList(true, false), kpis.stream().map(k -> k.kpiIsFavorite).collect(Collectors.toList()));
        assertEquals(kpis, AdvisorCache.getFavoriteKpis(request));
        // every answer came from the stub, none from the address the app names
        assertEquals(1, stub.hits("Farms"));
        assertEquals(1, stub.hits("FarmKpiList"));
    }
}
