/*
 * Builds a SortCriteria from raw ints by matching them against enum values.
 */
package unnamed;

import com.ralvetec.t4c.advisor.enums.Order;
import com.ralvetec.t4c.advisor.enums.SortReference;
import com.ralvetec.t4c.advisor.models.SortCriteria;

public class SortCriteriaFactory {

    /**
     * Create sort criteria with given int values
     *
     * @param orderType value of the sort reference
     * @param orderData value of the order
     * @return SortCriteria
     */
    public static SortCriteria createSortCriteria(int orderType, int orderData) {
        SortCriteria sortCriteria = new SortCriteria();
        // Note the crossing: orderData selects the Order and orderType selects the SortReference.
        // The Order loop stops at the first match, while the SortReference loop keeps the last
        // one; an unmatched value leaves that field at SortCriteria's default.
        for (Order type : Order.values()) {
            if (type.getValue() == orderData) {
                sortCriteria.orderType = type;
                break;
            }
        }
        for (SortReference sortData : SortReference.values()) {
            if (sortData.getValue() == orderType) {
                sortCriteria.sortedData = sortData;
            }
        }

        return sortCriteria;
    }
}
