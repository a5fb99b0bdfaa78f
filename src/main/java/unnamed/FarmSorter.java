/*
 * Sorts a list of farm models in place by one of five fields, chosen by the criteria's sortedData,
 * in the direction given by its orderType. Each case hands an anonymous FarmComparator the two
 * values to return when the first farm is smaller or larger. Reversing the order therefore only
 * swaps those two values and leaves the comparison logic unchanged. Null field values, missing KPI
 * entries and failures inside a comparison are absorbed in the comparators rather than thrown out
 * of the sort.
 */
package unnamed;

import com.ralvetec.t4c.advisor.models.AdvisorFarmModel;
import com.ralvetec.t4c.advisor.models.SortCriteria;

import java.util.Collections;
import java.util.List;

public class FarmSorter {

	/**
	 * Static and synchronized, so calls from different threads run one at a time.
	 */
	synchronized public static void sortFarms(List<AdvisorFarmModel> farms, SortCriteria sortCriteria)
	{
		// The defaults give natural order: a smaller first farm returns -1 and sorts earlier, so
		// names A and B stay A, B.
		int ascendingValue = -1;
		int descendingValue = 1;

		// A null list or null criteria leaves everything untouched.
		if (farms == null || sortCriteria == null) {
			return;
		}
		
		// descending orders swap the comparator results
		switch (sortCriteria.orderType) 
		{
			// DESC and Z_A both flip the two values, so a smaller first farm returns 1 and sorts
			// later, and A, B becomes B, A. Any other orderType keeps ascending order.
			case DESC:
				descendingValue = -1;
				ascendingValue = 1;
				break;
			case Z_A:
				descendingValue = -1;
				ascendingValue = 1;
				break;
			default:
				break;
		}

		// An unmatched sortedData falls through to default and leaves the list in its original
		// order.
		switch (sortCriteria.sortedData) 
		{
		case FARM_NAME:
			Collections.sort(farms, new FarmComparator(ascendingValue, descendingValue) {

				@Override
				public int compareFarms(AdvisorFarmModel farm1, AdvisorFarmModel farm2) 
				{
					try 
					{
						// A null name counts as smaller than any name, so nulls sort first when
						// ascending and last when descending; two nulls compare equal.
						if (farm1.farmName == null) {
							return farm2.farmName == null ? 0 : this.ascendingValue;
						} else if (farm2.farmName == null) {
							return this.descendingValue;
						}

						// Only the sign of compareTo is used, mapped to the direction values:
						// "Alpha" against "Beta" is negative and returns ascendingValue.
						int value = farm1.farmName.compareTo(farm2.farmName);

						if (value < 0) {
							return this.ascendingValue;
						} else if (value > 0) {
							return this.descendingValue;
						}
					}
					catch (Exception e) {
					}

					// Equal values, and any exception such as one from a null farm, count as
					// equal.
					return 0;
				}

				@Override
				public int compare(Object farm1, Object farm2) {
					// The casts sit outside the try, so an element of another type escapes the
					// sort as a ClassCastException.
					return compareFarms((AdvisorFarmModel) farm1, (AdvisorFarmModel) farm2);
				}
			});

			break;
		case KG_CC_100_MILK:

			Collections.sort(farms, new FarmComparator(ascendingValue, descendingValue) {

				@Override
				public int compareFarms(AdvisorFarmModel farm1, AdvisorFarmModel farm2) 
				{
					try 
					{
						// Starts at 0, not null. A farm with no kpis list, or with fewer than
						// three entries, compares as 0, while an entry whose kpiValue is null
						// compares as null.
						Float farm1Value = 0f;
						try 
						{
							farm1Value = 	farm1.kpis.get(2).kpiValue;
						}
						catch (Exception e) {
						}


						Float farm2Value = 0f;
						try {
							farm2Value = 	farm2.kpis.get(2).kpiValue;
						}
						catch (Exception e) {
						}

						// Null ordering matches the name comparator, and Float.compareTo places
						// NaN above every number.
						if (farm1Value == null) {
							return farm2Value == null ? 0 : this.ascendingValue;
						} else if (farm2Value == null) {
							return this.descendingValue;
						}

						int value = farm1Value.compareTo(farm2Value);

						if (value < 0) {
							return this.ascendingValue;
						} else if (value > 0) {
							return this.descendingValue;
						}
					}
					catch (Exception e) {
					}

					return 0;
				}

				@Override
				public int compare(Object farm1, Object farm2) {
					return compareFarms((AdvisorFarmModel) farm1, (AdvisorFarmModel) farm2);
				}
			});
			break;
		case FREE_TIME:

			Collections.sort(farms, new FarmComparator(ascendingValue, descendingValue) {

				@Override
				public int compareFarms(AdvisorFarmModel farm1, AdvisorFarmModel farm2) 
				{
					try 
					{
						Float farm1Value = 0f;
						try 
						{
							// FREE_TIME reads kpis entry 3 and is otherwise identical to the
							// KG_CC_100_MILK comparator.
							farm1Value = 	farm1.kpis.get(3).kpiValue;
						}
						catch (Exception e) {
						}


						Float farm2Value = 0f;
						try {
							farm2Value = 	farm2.kpis.get(3).kpiValue;
						}
						catch (Exception e) {
						}

						if (farm1Value == null) {
							return farm2Value == null ? 0 : this.ascendingValue;
						} else if (farm2Value == null) {
							return this.descendingValue;
						}

						int value = farm1Value.compareTo(farm2Value);

						if (value < 0) {
							return this.ascendingValue;
						} else if (value > 0) {
							return this.descendingValue;
						}
					}
					catch (Exception e) {
					}

					return 0;
				}

				@Override
				public int compare(Object farm1, Object farm2) {
					return compareFarms((AdvisorFarmModel) farm1, (AdvisorFarmModel) farm2);
				}
			});

			break;
		case LAST_VISIT:

			Collections.sort(farms, new FarmComparator(ascendingValue, descendingValue) {

				@Override
				public int compareFarms(AdvisorFarmModel farm1, AdvisorFarmModel farm2) 
				{
					try 
					{
						// Uses lastVisit's own compareTo, with the same null rules as names.
						if (farm1.lastVisit == null) {
							return farm2.lastVisit == null ? 0 : this.ascendingValue;
						} else if (farm2.lastVisit == null) {
							return this.descendingValue;
						}

						int value = farm1.lastVisit.compareTo(farm2.lastVisit);

						if (value < 0) {
							return this.ascendingValue;
						} else if (value > 0) {
							return this.descendingValue;
						}
					}
					catch (Exception e) {
					}

					return 0;
				}

				@Override
				public int compare(Object farm1, Object farm2) {
					return compareFarms((AdvisorFarmModel) farm1, (AdvisorFarmModel) farm2);
				}
			});

			break;
		case MILKING_COW:
			Collections.sort(farms, new FarmComparator(ascendingValue, descendingValue) {

				@Override
				public int compareFarms(AdvisorFarmModel farm1, AdvisorFarmModel farm2) 
				{
					try 
					{
						Float farm1Value = 0f;
						try 
						{
							// MILKING_COW reads kpis entry 1 and follows the same defaults and
							// null rules.
							farm1Value = 	farm1.kpis.get(1).kpiValue;
						}
						catch (Exception e) {
						}


						Float farm2Value = 0f;
						try {
							farm2Value = 	farm2.kpis.get(1).kpiValue;
						}
						catch (Exception e) {
						}

						if (farm1Value == null) {
							return farm2Value == null ? 0 : this.ascendingValue;
						} else if (farm2Value == null) {
							return this.descendingValue;
						}

						int value = farm1Value.compareTo(farm2Value);

						if (value < 0) {
							return this.ascendingValue;
						} else if (value > 0) {
							return this.descendingValue;
						}
					}
					catch (Exception e) {
					}

					return 0;
				}

				@Override
				public int compare(Object farm1, Object farm2) {
					return compareFarms((AdvisorFarmModel) farm1, (AdvisorFarmModel) farm2);
				}
			});

			break;
		case MILK_COW:


			Collections.sort(farms, new FarmComparator(ascendingValue, descendingValue) {

				@Override
				public int compareFarms(AdvisorFarmModel farm1, AdvisorFarmModel farm2) 
				{
					try 
					{
						Float farm1Value = 0f;
						try 
						{
							// MILK_COW reads kpis entry 0 and follows the same defaults and null
							// rules.
							farm1Value = 	farm1.kpis.get(0).kpiValue;
						}
						catch (Exception e) {
						}


						Float farm2Value = 0f;
						try {
							farm2Value = 	farm2.kpis.get(0).kpiValue;
						}
						catch (Exception e) {
						}

						if (farm1Value == null) {
							return farm2Value == null ? 0 : this.ascendingValue;
						} else if (farm2Value == null) {
							return this.descendingValue;
						}

						int value = farm1Value.compareTo(farm2Value);

						if (value < 0) {
							return this.ascendingValue;
						} else if (value > 0) {
							return this.descendingValue;
						}
					}
					catch (Exception e) {
					}

					return 0;
				}

				@Override
				public int compare(Object farm1, Object farm2) {
					return compareFarms((AdvisorFarmModel) farm1, (AdvisorFarmModel) farm2);
				}
			});
			break;
		default:
			break;
		}
	}
}
