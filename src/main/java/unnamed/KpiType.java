/*
 * The codes are boxed Integer constants, so they can be assigned straight to Integer request
 * fields such as kpiType.
 */
package unnamed;

/**
 * The five KPI groups of a farm, sent to the service as KpiType.
 */
public class KpiType {

    public final static Integer robot = 1;
    public final static Integer visit = 2;
    public final static Integer milk = 3;
    public final static Integer feeding = 4;
    public final static Integer repro = 5;
}
