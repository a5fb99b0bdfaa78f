/*
 * Empty Serializable type; the explicit serialVersionUID stops Java from computing one from the
 * class shape.
 */
package unnamed;

import java.io.Serializable;

/**
 * Parameter set of a chart with indicators, held by ChartView.GraphElement.
 */
public class IndicatorChartParameters implements Serializable {

	private static final long serialVersionUID = 1L;
}
