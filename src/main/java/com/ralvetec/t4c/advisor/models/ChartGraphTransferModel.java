/*
 * Bundles a chart element with its favourite-KPI model and a favourite flag, made Serializable so
 * the three travel as one object.
 */
package com.ralvetec.t4c.advisor.models;

import eu.torvaza.components.graph.ChartView;

import java.io.Serializable;

public class ChartGraphTransferModel implements Serializable {
	private static final long serialVersionUID = -830241371159555354L;

	public ChartView.GraphElement chart;
    public AdvisorFavoriteKPIModel favoriteKpiModel;
    public boolean isFavorite = false;
}
