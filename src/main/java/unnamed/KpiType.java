package unnamed;

/**
 * The five KPI groups of a farm, sent to the service as KpiType. kpiA to kpiE are the same
 * values under the names of AdvisorCache's per-group cache slots.
 */
public class KpiType {

    public final static Integer robot = 1;
    public final static Integer visit = 2;
    public final static Integer milk = 3;
    public final static Integer feeding = 4;
    public final static Integer repro = 5;

    public final static Integer kpiA = robot;
    public final static Integer kpiB = visit;
    public final static Integer kpiC = milk;
    public final static Integer kpiD = feeding;
    public final static Integer kpiE = repro;
}
