/*
 * Adapts a typed farm comparison to the raw Comparator interface. compare casts both arguments to
 * AdvisorFarmModel and delegates to compareFarms, which returns 0 here, so all farms compare equal
 * unless a subclass overrides it.
 */
package unnamed;

import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;

import java.util.Comparator;

public class FarmComparator implements Comparator {

    public int ascendingValue = 1;
    public int descendingValue = -1;


    public FarmComparator(int ascendingValue, int descendingValue) {
        this.ascendingValue = ascendingValue;
        this.descendingValue = descendingValue;
    }


    public int compareFarms(AdvisorFarmModel farm1, AdvisorFarmModel farm2) {
        return 0;
    }

    @Override
    public int compare(Object farm1, Object farm2) {
        return compareFarms((AdvisorFarmModel) farm1, (AdvisorFarmModel) farm2);
    }

}
