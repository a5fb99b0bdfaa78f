/*
 * Reuses the whole year KPI pager and changes only the request it reads its KPIs from.
 */
package com.ralvetec.t4c.advisor.activities.fullscreen;

import com.ralvetec.t4c.advisor.models.AdvisorFarmDetailRequestModel;

import unnamed.AdvisorCache;

/**
 * Full-screen pager of the month KPI charts for the farm in AdvisorCache.farmDetailRequestVisit.
 * Its switch button opens YearKPIFullScreenActivity on the same page.
 */
public class MonthKPIFullScreenActivity extends YearKPIFullScreenActivity {

    /**
     * Returns the shared static object itself, which stays null until other code assigns it.
     */
    @Override
    protected AdvisorFarmDetailRequestModel kpiRequest() {
        return AdvisorCache.farmDetailRequestVisit;
    }
}
