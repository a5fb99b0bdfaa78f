/*
 * Narrows the inherited constructor so that only a FarmDetailYearAdapter can be stored as the
 * adapter.
 */
package unnamed;

/**
 * Row click listener of a farm detail year KPI list, over a FarmDetailYearAdapter.
 */
public abstract class YearKpiItemClickListener extends KpiItemClickListener {

    public YearKpiItemClickListener(FarmDetailYearAdapter adapter) {
        super(adapter);
    }
}
