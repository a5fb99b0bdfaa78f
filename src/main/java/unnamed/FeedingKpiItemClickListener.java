package unnamed;

/**
 * Row click listener of a farm detail year KPI list, over a FarmDetailYearAdapter.
 */
public abstract class FeedingKpiItemClickListener extends KpiItemClickListener {

    public FeedingKpiItemClickListener(FarmDetailYearAdapter adapter) {
        super(adapter);
    }
}
