/*
 * Checks that FarmSorter, given criteria built by SortCriteriaFactory from a stored sort reference
 * and order, sorts farms by name, last visit and each of the four list KPIs in both directions.
 * The helper farm builds a model whose four KPI entries all hold one value. The helper sorted
 * sorts a copy and joins the farm names, with "-" for a farm without a name, so each assertion
 * compares one string. The tests expect farms lacking the sorted value first in ascending and last
 * in descending order, and equal keys to keep their input order.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ralvetec.t4c.advisor.enums.Order;
import com.ralvetec.t4c.advisor.enums.SortReference;
import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;
import com.ralvetec.t4c.advisor.models.AdvisorSimpleKPIModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class FarmSorterTest {

    /** A farm named name whose list KPIs (milk/cow, milking cows, concentrate, free time) are all value. */
    static AdvisorFarmModel farm(String name, Float value, Long lastVisit) {
        AdvisorFarmModel farm = new AdvisorFarmModel();
        farm.farmName = name;
        // A null lastVisit leaves the date null, which is how the tests build a farm with no
        // visit.
        farm.lastVisit = lastVisit == null ? null : new Date(lastVisit);
        farm.kpis = new ArrayList<AdvisorSimpleKPIModel>();
        // One entry per KPI column the list sorts on, in the order MILK_COW, MILKING_COW,
        // KG_CC_100_MILK, FREE_TIME; the second test changes a single column by this index.
        for (int i = 0; i < 4; i++) {
            AdvisorSimpleKPIModel kpi = new AdvisorSimpleKPIModel();
            kpi.kpiValue = value;
            farm.kpis.add(kpi);
        }
        return farm;
    }

    static String sorted(List<AdvisorFarmModel> farms, int sortReference, int order) {
        // Sorting a copy keeps the caller's list in its given order, so one list can be reused
        // across assertions.
        List<AdvisorFarmModel> list = new ArrayList<AdvisorFarmModel>(farms);
        // the criteria as the farm list builds them from the stored preferences
        FarmSorter.sortFarms(list, SortCriteriaFactory.createSortCriteria(sortReference, order));
        StringBuilder names = new StringBuilder();
        for (AdvisorFarmModel farm : list) {
            names.append(farm.farmName == null ? "-" : farm.farmName);
        }
        return names.toString();
    }

    @Test
    public void eachCriterionSortsBothWaysWithMissingValuesFirstInAscendingOrder() {
        // The input order is B, unnamed, C, A; a sort that left it unchanged would give "B-CA", so
        // every assertion shows a real reorder.
        List<AdvisorFarmModel> farms = Arrays.asList(farm("B", 2f, 2000L), farm(null, null, null), farm("C", 3f, 3000L), farm("A", 1f, 1000L));
        assertEquals("-ABC", sorted(farms, SortReference.FARM_NAME.getValue(), Order.A_Z.getValue()));
        assertEquals("CBA-", sorted(farms, SortReference.FARM_NAME.getValue(), Order.Z_A.getValue()));
        assertEquals("-ABC", sorted(farms, SortReference.LAST_VISIT.getValue(), Order.ASC.getValue()));
        assertEquals("CBA-", sorted(farms, SortReference.LAST_VISIT.getValue(), Order.DESC.getValue()));
        for (SortReference kpi : new SortReference[] {SortReference.MILK_COW, SortReference.MILKING_COW,
                SortReference.KG_CC_100_MILK, SortReference.FREE_TIME}) {
            assertEquals("-ABC", sorted(farms, kpi.getValue(), Order.ASC.getValue()));
            assertEquals("CBA-", sorted(farms, kpi.getValue(), Order.DESC.getValue()));
        }
    }

    @Test
    public void eachKpiCriterionReadsItsOwnColumnAndTiesKeepTheFetchedOrder() {
        // All three farms are equal on every key, so any order but the input one would come from
        // the sort breaking ties.
        AdvisorFarmModel x = farm("X", 5f, 1000L), y = farm("Y", 5f, 1000L), z = farm("Z", 5f, 1000L);
        // column i of z is the smallest, so only the criterion reading column i moves z first
        SortReference[] columns = {SortReference.MILK_COW, SortReference.MILKING_COW, SortReference.KG_CC_100_MILK, SortReference.FREE_TIME};
        for (int i = 0; i < columns.length; i++) {
            // Only the criterion reading index i can put z first; restoring 5 afterwards makes the
            // farms equal again for the next column.
            z.kpis.get(i).kpiValue = 1f;
            assertEquals("ZXY", sorted(Arrays.asList(x, y, z), columns[i].getValue(), Order.ASC.getValue()));
            z.kpis.get(i).kpiValue = 5f;
        }
        // With every key equal, descending must still keep the input order y, x, z; a sort that
        // merely reversed ascending order would give "ZXY".
        assertEquals("YXZ", sorted(Arrays.asList(y, x, z), SortReference.MILK_COW.getValue(), Order.DESC.getValue()));
        assertEquals("YXZ", sorted(Arrays.asList(y, x, z), SortReference.LAST_VISIT.getValue(), Order.ASC.getValue()));
        // a farm without list KPIs counts as 0
        x.kpis = null;
        // y and z tie at 5 and keep their input order, while x, counting as 0, goes last in
        // descending order: "YZX".
        assertEquals("YZX", sorted(Arrays.asList(x, y, z), SortReference.FREE_TIME.getValue(), Order.DESC.getValue()));
        // farms that both lack the sorted value tie too
        AdvisorFarmModel p = farm(null, null, null), q = farm(null, null, null);
        for (SortReference each : SortReference.values()) {
            List<AdvisorFarmModel> list = new ArrayList<AdvisorFarmModel>(Arrays.asList(p, q));
            FarmSorter.sortFarms(list, SortCriteriaFactory.createSortCriteria(each.getValue(), Order.ASC.getValue()));
            // The criterion's name is the failure message, so a failure shows which criterion
            // reordered the two farms that both lack its value.
            assertSame(each.name(), p, list.get(0));
        }
    }
}
