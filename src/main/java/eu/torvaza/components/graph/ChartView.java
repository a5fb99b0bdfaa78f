/*
 * Draws one GraphElement as a chart inside a View: onDraw refreshes the view size and plotLeft,
 * drawElement derives how many points fall in each x column from the first point set,
 * computeLayout turns margins, axis lists and that count into pixel geometry in the shared
 * ChartParameters, and drawAxes plus one renderer chosen by element.type paint the result. The
 * derived fields of ChartParameters are recomputed on every draw, so setter calls and GraphElement
 * changes show up on the next onDraw. The nested GraphElement, PointSet, DataPoint, AxisVariable
 * and Threshold classes carry the data, paints and flags the renderers read, and some renderers
 * write back into them: label positions, point screen y, sorted y lists and indicator views added
 * to the parent. Exceptions during drawing are caught and printed, leaving whatever was drawn so
 * far.
 */
package eu.torvaza.components.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.IndicatorChartParameters;

public class ChartView extends View {

	/**
	 * Holds the margins and title set through the public setters together with the geometry
	 * computeLayout derives from them; onDraw and computeLayout rewrite the derived fields on
	 * every draw, while values set through setters persist. Being a non-static inner class, an
	 * instance exists only inside a ChartView.
	 */
	public class ChartParameters {

		// The bar width / gap ratio (divisor)
		float barRatioDivisor;

		// The bar width / gap ratio (multiplier)
		float barRatioMultiplier;

		// Actual bar width
		float barWidth;

		// Actual space between bars
		float barGap;

		// The graph to draw
		GraphElement graph;

		// The chart left margin (in pixels)
		public float marginLeft;

		// The chart right margin (in pixels)
		public float marginRight;

		// The chart bottom margin (in pixels)
		public float marginBottom;

		// The chart top margin (in pixels)
		public float marginTop;

		// The start of the plot on the left
		public float plotLeft;

		// The view height (in pixels)
		public float viewHeight;

		// The view width (in pixels)
		public float viewWidth;

		// The plot height (the actual space for plotting)
		public float plotHeight;

		// The plot width (the actual space for plotting)
		public float plotWidth;

		// The chart title
		public String title;

		// The chart title color
		public int titleColor;

		// The number of y axis variables
		int yAxisCount;

		// The number of x axis variables
		int xAxisCount;

		// Same but less one for partitioning
		int yAxisSegments;

		/**
		 * xAxisCount less one; computeLayout divides the width from plotStartX to plotRight by it
		 * to get xStepSize.
		 */
		int xAxisSegments;

		// The distance between y axis ticks
		float yStepSize;

		// The right edge of the plot
		float plotRight;

		// The distance between x axis ticks
		float xStepSize;

		// The distance between x sub axis ticks
		float xSubStepSize;

		// The start of the plot along x
		float plotStartX;

		// The baseline of the plot
		float zeroLineY;

		// The start gap along y
		public float startGapY = 0.0f;
		// The start gap along x
		public float startGapX = 0.0f;

		// Label offset along the X axis
		public float labelOffsetX = 5.0f;

		// Label offset along the Y axis
		public float labelOffsetY = 5.0f;

		// The unit suffix
		public String unitSuffix = " DAYS";

		/**
		 * True until setGraph stores a non-null element; onDraw then fills the view white instead
		 * of drawing a chart.
		 */
		public boolean hasNoGraph() {

			return this.graph == null;
		}

	}

	// View variables

	private ChartParameters chartParameters;

	public Context context;

	/**
	 * Both constructors run initParameters, so chartParameters exists before any setter or onDraw
	 * call; margins stay 0 until setChartMargins is called.
	 */
	public ChartView(Context context) {
		super(context);

		this.context = context;

		this.initParameters();
	}

	/**
	 * Inflation constructor; attrs are passed on to View and not read here.
	 */
	public ChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		this.initParameters();
	}

	// -------------------------------------------------------
	// ------------- Private Methods -------------------------
	// -------------------------------------------------------

	private int dpToPx(int dp) {
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 9 dp at
		// density 1.5 is 13.5, plus 0.5 gives 14.
		DisplayMetrics displayMetrics = this.getContext().getResources()
				.getDisplayMetrics();
		int px = (int) (dp * displayMetrics.density + 0.5f);
		return px;
	}

	/**
	 * Draws the axis and grid rows bottom-up, one per y variable, then the vertical axis and one
	 * column per x variable with ticks, an optional sub-grid and labels. It reads the geometry
	 * computeLayout has just stored, so it must run after it, and it writes each y label's screen
	 * position back into its AxisVariable. The element's paints are changed in place.
	 */
	private void drawAxes(Canvas canvas, GraphElement element,int gapPerCloumn,ChartType type) {
		// //////////////////////////////////////////
		// ////////// Draw Axes seperator lines...
		// //////////////////////////////////////////
		Paint gridPaint = element.gridPaint;
		Paint variablePaint = element.variablePaint;

		variablePaint.setAntiAlias(true);

		Paint axisPaint = element.axisPaint;

		axisPaint.setAntiAlias(true);

		// Create stroke configurations...
		gridPaint.setPathEffect(element.dashPath);

		// Draw horizontal lines
		gridPaint.setColor(Color.LTGRAY);
		gridPaint.setAntiAlias(true);

		// Calculate dynamic text size
		int dynamicTextSize = dpToPx(element.textSize);
		// A result below 1 falls back to the unscaled textSize; the default 8 at density 2 gives
		// the paint 16 px.
		if (dynamicTextSize < 1)
			variablePaint.setTextSize(element.textSize);
		else
			variablePaint.setTextSize(dynamicTextSize);

		// Text on horizontal axis
		variablePaint.setTypeface(Typeface.DEFAULT_BOLD);

		float yPos;
		// Row i sits yStepSize * i above viewHeight - marginTop; with a height of 400, marginTop
		// 20 and a step of 90, rows fall at y 380, 290, 200, 110 and 20.
		for (int i = 0; i < chartParameters.yAxisCount; ++i) {

			yPos = chartParameters.viewHeight - chartParameters.marginTop
					- chartParameters.yStepSize * i;

			// draw 0 line
			if (i == 0) {
				// The bottom row is the solid axis in axisPaint, running one sub-step past
				// plotRight, where the last column sits.
				canvas.drawLine(chartParameters.plotLeft, yPos,
						chartParameters.xSubStepSize + chartParameters.plotRight, yPos,
						axisPaint);

			} else {
				// Upper rows are dashed gridPaint lines starting at plotStartX, so the horizontal
				// start gap carries no grid.
				if(element.drawHorizontalInternalGridLines){
				if (i != 0)
					canvas.drawLine(chartParameters.plotStartX, yPos,
							chartParameters.plotRight, yPos, gridPaint);
				
				}
			}

			// draw Text
			if (element.drawYAxisVariables) {
				// Right alignment makes yAxisVariableMargine the x at which every label ends.
				variablePaint.setTextAlign(Align.RIGHT);

				String name = element.getYAxisVariableName(i);
				// Only the bottom label, its stored position and its tick are shifted by
				// startGapY; the other labels sit on their row.
				if (i == 0) {
					if (name != null)
						canvas.drawText(name, element.yAxisVariableMargine,
								yPos + chartParameters.startGapY, variablePaint);

					// remember the label position
					element.yAxisVariables.get(i).position = yPos
							+ chartParameters.startGapY;

					// The 5 px tick left of the axis is drawn only for a label with text; a null
					// or empty name gets none.
					if (element.getYAxisVariableName(i) != null
							&& !element.getYAxisVariableName(i).isEmpty()) {
						canvas.drawLine(chartParameters.plotLeft, yPos
								+ chartParameters.startGapY, chartParameters.plotLeft - 5, yPos
								+ chartParameters.startGapY, axisPaint);
					}
				} else {
					if (name != null)
						canvas.drawText(name, element.yAxisVariableMargine,
								yPos, variablePaint);

					// remember the label position
					element.yAxisVariables.get(i).position = yPos;
					if (element.getYAxisVariableName(i) != null
							&& !element.getYAxisVariableName(i).isEmpty()) {
						canvas.drawLine(chartParameters.plotLeft, yPos,
								chartParameters.plotLeft - 5, yPos, axisPaint);
					}
				}
			}

		}

		// ///////////////////////////////////////////
		// ///// Print Vertical Axis
		// //////////////////////////////////////////
		yPos = chartParameters.viewHeight - chartParameters.marginTop
				;

		float xPlotStart = chartParameters.plotLeft ;
		// The vertical axis runs from the bottom row up to marginBottom plus the indicator
		// heights, which is exactly the top row, since plotHeight reserves the same amount.
		canvas.drawLine(xPlotStart, yPos, xPlotStart, chartParameters.marginBottom
				+ element.gIndicatorDescriptionHeight+element.gIndicatorHeight, axisPaint);

		for (int i = 0; i < chartParameters.xAxisCount; ++i) {
			// Column i sits at plotStartX + i * xStepSize, so the last column lands on plotRight.
			float xPos = chartParameters.plotStartX + i
					* chartParameters.xStepSize;
			if(element.drawVerticalInternalGridLines){
			if (element.getXAxisVariableName(i) != null
					&& !element.getXAxisVariableName(i).isEmpty()) {
				// Vertical grid lines appear only for named x variables and run from
				// verticalStartGap above the axis up to marginBottom, reaching into the indicator
				// band the axis stops short of.
				canvas.drawLine(xPos, yPos - element.verticalStartGap, xPos,chartParameters.marginBottom ,gridPaint);

			}

			// Sub-grid lines need both drawVerticalInternalGridLines and drawInternalGridLines;
			// they split each column but the last into gapPerCloumn parts, so 4 points per column
			// gives 3 lines at 1, 2 and 3 sub-steps.
			if(element.drawInternalGridLines)
				if (i != chartParameters.xAxisCount - 1) {
					for (int j = 1; j < gapPerCloumn; j++) {

						float subXPos = xPos + j * chartParameters.xSubStepSize;
						canvas.drawLine(subXPos,
								yPos - element.verticalStartGap, subXPos,
								chartParameters.marginBottom, gridPaint);

					}
				}}

			// Draw X axis tick
			if (i == 0) {
				// The first tick and label move right by firstXVariableIndex sub-steps, so the
				// first label can sit on a later point inside its column.
				float draw_xPos = xPos + chartParameters.xSubStepSize
						* element.firstXVariableIndex;

				if (element.getXAxisVariableName(i) != null
						&& !element.getXAxisVariableName(i).isEmpty()) {

					// Ticks are 4 px long, drawn downward from the axis with the label paint.
					canvas.drawLine(draw_xPos, yPos,
							draw_xPos, yPos+4, variablePaint);

				}
			}

			else {

				if (element.getXAxisVariableName(i) != null
						&& !element.getXAxisVariableName(i).isEmpty()) {

					canvas.drawLine(xPos, yPos,
							xPos, yPos+4, variablePaint);

				}
			}

			// Labels are centered on their column with the baseline xAxisVariableMargine above the
			// view bottom; a null name skips the label.
			variablePaint.setTextAlign(Align.CENTER);
			if (element.drawXAxisVariables && element.getXAxisVariableName(i) != null) {
			if (i == 0) {
				float draw_xPos = chartParameters.xSubStepSize
						* element.firstXVariableIndex
						+ xPos;

				canvas.drawText(element.getXAxisVariableName(i),
						draw_xPos,
						chartParameters.viewHeight
								- element.xAxisVariableMargine, variablePaint);

			} else {
				canvas.drawText(element.getXAxisVariableName(i), xPos,
						chartParameters.viewHeight
								- element.xAxisVariableMargine, variablePaint);
			}}
		}
	}

	/**
	 * Derives the points per column from the first point set, lays out, then draws the axes and
	 * the renderer for element.type. gapPerCloumn is an integer division: 12 points over 5 x
	 * variables, which is 4 columns, gives 3, and 13 points also give 3.
	 * MULTI_LINE_WITH_INDICATORS draws only the axes, any other unlisted type draws nothing, and
	 * only SINGLE_LINE draws the title.
	 */
	private void drawElement ( Canvas canvas, GraphElement element) {

		try {
			if (element != null) {
				// getPointSet(0) throws when no point set was added, and a single x variable makes
				// the integer division throw; both end in the catch below.
				PointSet pointSetMain = element.getPointSet(0);
				int gapPerCloumn = pointSetMain.points.size()
						/ (element.xAxisVariables.size() - 1);
				// Layout must come before every draw call, as all of them read the step sizes and
				// zero line it stores.
				computeLayout(element, gapPerCloumn);
				switch (element.type) {
				case MULTI_PART_BAR_SINGLE_YX:
					drawAxes(canvas, element,gapPerCloumn,element.type);
					drawStackedBars(canvas, element, gapPerCloumn);
					break;
				case SINGLE_LINE:
					drawAxes(canvas, element,gapPerCloumn,element.type);
					drawTitle(canvas, element, gapPerCloumn);
					drawPointSet(canvas, element, gapPerCloumn, element.getPointSet(0));
					break;
				case MULTI_LINE_SINGLE_YX:
					drawAxes(canvas, element,gapPerCloumn,element.type);

					for (PointSet s : element.pointSets) {
						this.drawPointSet(canvas, element, gapPerCloumn, s);
					}

					break;

				case SINGLE_POSITIVE_NEGATIVE_BAR:
					drawAxes(canvas, element,gapPerCloumn,element.type);
					drawPositiveNegativeBars(canvas, element, gapPerCloumn);

					break;

				case MULTI_POSITIVE_NEGATIVE_LINE:
					drawAxes(canvas, element,gapPerCloumn,element.type);
					drawZeroBasedLines(canvas, element, gapPerCloumn);
					break;

				case SINGLE_LINE_WITH_INDICATORS:
					drawAxes(canvas, element,gapPerCloumn,element.type);
					drawIndicatorLines(canvas, element, gapPerCloumn,
							element.indicatorChartParameterSetA);
					break;

				case MULTI_LINE_WITH_INDICATORS:
					drawAxes(canvas, element,gapPerCloumn,element.type);
					break;

				default:
					break;

				}

			}
		} catch (Exception e) {
			// Any exception stops the rest of this draw after printing its stack trace; what was
			// drawn before stays on the canvas and onDraw returns normally.
			e.printStackTrace();
		}

	}

	/**
	 * Plots every point set as a polyline scaled between the smallest and largest y values, one x
	 * variable per point slot, then optionally a vertical stem at each set's last x and image
	 * views placed over the points in the parent layout.
	 */
	private void drawIndicatorLines(Canvas canvas, GraphElement element,
			int gapPerCloumn, IndicatorChartParameters ip) {

		// Draw Axes and other preparations

		float x1 = chartParameters.plotStartX;

		float y1 = chartParameters.zeroLineY;

		// This is the x of plotRight, not a width; xDelta below therefore equals xStepSize.
		float lineWidth = chartParameters.plotRight ;

		// compute yCoordinates...
		float yIndicatorBottom = element.gIndicatorHeight
				+ element.gIndicatorDescriptionHeight
				+ chartParameters.marginBottom;
		float indicatorYHeight = yIndicatorBottom - element.gIndicatorHeight
				- element.gIndicatorDescriptionHeight;

		// Make sure there are yAxis variables in a sorted order
		// This is for finding max and min values..
		Collections.sort(element.yAxisVariables);

		// The sort above reorders the element's own list, which is the same list given to
		// setYAxisVariables, so from this draw on y label indices follow ascending value; an empty
		// list throws here.
		AxisVariable maxV = element.yAxisVariables
				.get(element.yAxisVariables.size() - 1);
		AxisVariable minV = element.yAxisVariables.get(0);
		float yPaddingExclusionHeight = y1 - yIndicatorBottom;
		// Values map linearly from the baseline (minimum) to yIndicatorBottom (maximum). A
		// baseline of 380, a bottom of 20 and a range of 0..100 give 3.6 px per unit, so 50 lands
		// at y 200. Equal minimum and maximum, as a KPI that keeps one whole value gives, put every
		// point on the baseline.
		float currentGraphHeight = maxV.value - minV.value;

		// Scale factor..
		float yScale = currentGraphHeight == 0 ? 0 : yPaddingExclusionHeight / currentGraphHeight;
		// One step per x variable gap: 5 x variables over 320 px give 80 px, so point i sits at
		// plotStartX + 80i whatever the size of its set.
		float xDelta = (lineWidth - x1) / (element.xAxisVariables.size() - 1);

		// Draw indicator lines
		PointSet pSet;

		/**
		 * First pass: transform all values into coordinates...
		 */
		for (int j = 0; j < element.pointSets.size(); j++) {
			pSet = element.pointSets.get(j);

			for (DataPoint dp : pSet.points) {

				// Screen y is computed for every point, hidden or not, before any drawing, so each
				// segment can read the next point's y and the image pass reuses it.
				dp.screenY = y1 - (dp.value - minV.value) * yScale;
			}

		}

		// Now draw...
		for (int j = 0; j < element.pointSets.size(); j++) {
			pSet = element.pointSets.get(j);

			int pointCount = pSet.points.size();

			float lastX = 0;
			for (int i = 0; i < pointCount; i++) {

				float posX = x1 + i * xDelta;

				float nextPosX = x1 + (i + 1) * xDelta;

				// lastX is set before the hidden check, so the stem marks the last point's x even
				// when that point is hidden.
				lastX = posX;

				DataPoint dp = pSet.points.get(i);

				// A hidden point draws no outgoing segment, and the check on i + 1 below drops the
				// segment into it, so hiding one point cuts both of its links.
				if (dp.hidden)
					continue;

				if (i < pointCount - 1) {
					float sy1 = pSet.points.get(i).screenY;
					float sy2 = pSet.points.get(i + 1).screenY;
					if (!pSet.points.get(i + 1).hidden)
						canvas.drawLine(posX, sy1, nextPosX, sy2,
								pSet.linePaint);
				}

				if (pSet.points.get(i).indicatorView != null) {
				}

			}

			if (pSet.drawStem) {
				// The stem runs from the baseline at the minimum value to yIndicatorBottom, where
				// the maximum value maps.
				canvas.drawLine(lastX, y1, lastX, yIndicatorBottom,
						pSet.stemPaint);
			}

		}

		// draw indicator images..
		if (element.drawIndicatorImage) {
			for (int j = 0; j < element.pointSets.size(); j++) {
				pSet = element.pointSets.get(j);

				for (int i = 0; i < pSet.points.size(); i++) {

					if (pSet.points.get(i).indicatorView != null
							&& pSet.points.get(i).indicatorView.getParent() == null) {

						// Each image is placed and added once, on the first draw, as adding or
						// moving it asks for a new layout and draw. The parent must be a
						// RelativeLayout; any other parent throws ClassCastException, which
						// drawElement catches. topMargin puts the image's bottom edge on the point.
						android.widget.RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
								(int) element.gIndicatorWidth,
								(int) element.gIndicatorHeight);

						lp.leftMargin = (int) (i * xDelta + x1);

						lp.topMargin = (int) pSet.points.get(i).screenY
								- (int) element.gIndicatorHeight;
						pSet.points.get(i).indicatorView.setLayoutParams(lp);

						((RelativeLayout) this.getParent())
								.addView(pSet.points.get(i).indicatorView);
					}

				}

			}
		}

	}

	/**
	 * Draws one set as a polyline with dots chosen by pointStyle, one point per sub-step. Each y
	 * is value * yScale above viewHeight - marginTop - startGapY, not offset by yMin: with a
	 * height of 400, margins of 20, no start gap and y values 0 to 100, yScale is 3.6 and 50 lands
	 * at 400 - (180 + 20) = 200. Always returns null.
	 */
	private EmptyResult drawPointSet(Canvas canvas, GraphElement element,
			int gapPerCloumn, PointSet pointSet) {

		float yMax = element.getMaximumYAxisValue();
		float yMin = element.getMinimumYAxisValue();

		float yOffset = chartParameters.marginTop+chartParameters.marginBottom+chartParameters.startGapY;
		// Equal yMax and yMin divide by zero in float, giving an infinite or NaN scale rather than
		// an exception.
		float yScale = (chartParameters.viewHeight - yOffset)
				/ (yMax - yMin);

		int segmentCount = element.xAxisVariables.size() - 1;
		int pointsPerSegment = gapPerCloumn;
		float xOffset = chartParameters.plotLeft+chartParameters.marginRight+ element.horizontalStartGap;
		float xScale = (chartParameters.viewWidth - xOffset) / segmentCount;
		// xOffset and xStart both begin at plotLeft plus the horizontal start gap, so dx equals
		// xSubStepSize and points line up with the sub-grid: 4 segments of 80 px at 4 points each
		// give dx 20.
		float dx = xScale / pointsPerSegment;

		Paint dotPaint = element.dotPaint;
		Paint alertDotPaint = element.alertDotPaint;

		Paint branchLine = pointSet.linePaint;

		// The set's own linePaint is restyled in place to a stroke of element.lineStroke width,
		// and keeps these settings after the draw.
		branchLine.setStyle(Paint.Style.STROKE);
		branchLine.setStrokeWidth(element.lineStroke);
		branchLine.setAntiAlias(true);
		float y1;
		float xStart = chartParameters.plotLeft + element.horizontalStartGap;
		// Each pass draws the segment from point i to i + 1; a set with fewer than two points
		// draws nothing.
		for (int i = 0; i < pointSet.points.size() - 1; i++) {

			float x1 = xStart + i * dx;
			y1 = pointSet.points.get(i).value * yScale;

			y1 = chartParameters.viewHeight - (y1 + chartParameters.marginTop+chartParameters.startGapY);

			float x2 = x1 + dx;
			float y2 = pointSet.points.get(i + 1).value * yScale;
			y2 = chartParameters.viewHeight - (y2 + chartParameters.marginTop+chartParameters.startGapY);

			canvas.drawLine(x1, y1, x2, y2, branchLine);

			// Start and end dots only: the first point on the first pass and the last point on the
			// pass at size - 2.
			if (element.pointStyle == GraphPointStyle.POINT_ONLY_START_END) {
				if (i == 0) {

					if (pointSet.points.get(i).alerted) {
						// An alerted point is a ring of alertDotPaint two pixels wider, covered by
						// a red dot; dotPaint's color is set on each use, red for alerted points
						// and black for others.
						canvas.drawCircle(x1, y1, element.dotSize + 2,
								alertDotPaint);
						dotPaint.setColor(Color.RED);
						canvas.drawCircle(x1, y1, element.dotSize, dotPaint);
					} else {
						dotPaint.setColor(Color.BLACK);
						canvas.drawCircle(x1, y1, element.dotSize, dotPaint);
					}

				} else if (i == pointSet.points.size() - 2) {

					if (pointSet.points.get(i + 1).alerted) {
						canvas.drawCircle(x2, y2, element.dotSize + 2,
								alertDotPaint);
						dotPaint.setColor(Color.RED);
						canvas.drawCircle(x2, y2, element.dotSize, dotPaint);
					} else {
						dotPaint.setColor(Color.BLACK);
						canvas.drawCircle(x2, y2, element.dotSize, dotPaint);
					}
				}
			}

			// Every point gets a dot; inner points are drawn twice, as the end of one segment and
			// the start of the next.
			if (element.pointStyle == GraphPointStyle.POINT_EVERYWHERE) {
				if (pointSet.points.get(i).alerted) {
					canvas.drawCircle(x1, y1, element.dotSize + 2, alertDotPaint);
					dotPaint.setColor(Color.RED);
					canvas.drawCircle(x1, y1, element.dotSize, dotPaint);
				} else {
					dotPaint.setColor(Color.BLACK);
					canvas.drawCircle(x1, y1, element.dotSize, dotPaint);
				}

				if (pointSet.points.get(i + 1).alerted) {

					canvas.drawCircle(x2, y2, element.dotSize + 2, alertDotPaint);
					dotPaint.setColor(Color.RED);
					canvas.drawCircle(x2, y2, element.dotSize, dotPaint);
				} else {

					canvas.drawCircle(x2, y2, element.dotSize, dotPaint);

				}

			}

			// Only alerted points get dots; the last point is checked on the final pass, since it
			// is never visited as point i.
			if (element.pointStyle == GraphPointStyle.POINT_ONLY_ALERTED) {
				if (pointSet.points.get(i).alerted) {
					canvas.drawCircle(x1, y1, element.dotSize + 2, alertDotPaint);
					dotPaint.setColor(Color.RED);
					canvas.drawCircle(x1, y1, element.dotSize, dotPaint);
				}

				if (i == pointSet.points.size() - 2) {
					if (pointSet.points.get(i + 1).alerted) {

						canvas.drawCircle(x2, y2, element.dotSize + 2,
								alertDotPaint);
						dotPaint.setColor(Color.RED);
						canvas.drawCircle(x2, y2, element.dotSize, dotPaint);
					}

				}

			}

		}

		return null;
	}

	/**
	 * Draws one bar per point of the first set, centered on each sub-step, magenta up from the
	 * zero line for positive values and red down from it otherwise, with optional zero and
	 * threshold lines and a stepped line for secondaryValue. The pixel scale comes from the first
	 * two y variables, so it assumes their gap holds for every row.
	 */
	private void drawPositiveNegativeBars(Canvas canvas,
			GraphElement element, int gapPerCloumn) {

		Paint positivePaint = new Paint();
		Paint negativePaint = new Paint();
		negativePaint.setColor(Color.RED);
		positivePaint.setColor(Color.MAGENTA);

		float psValue;
		float nsValue;

		float lineWidth = chartParameters.viewWidth - chartParameters.marginLeft;

		PointSet pointSet = element.getPointSet(0);

		float diff = element.getYAxisVariableValue(1)
				- element.getYAxisVariableValue(0);
		// yStepSize 90 with y values 0 and 25 gives 3.6 px per unit; equal first two values divide
		// by zero in float.
		float pixelsPerDataUnit = chartParameters.yStepSize / diff;

		// Shifting by half a bar centers bar i on plotStartX + i * xSubStepSize.
		float barStart = chartParameters.plotStartX - chartParameters.barWidth / 2;
		float zeroLine = chartParameters.zeroLineY ;
		
		// The zero line climbs one row per y variable until the one whose value is 0: values -50,
		// -25, 0, 25 leave it two rows up, and without a 0 value it climbs once for every
		// variable.
		for(AxisVariable av : element.yAxisVariables){
			if (av.value==0)break;
			
			zeroLine -=chartParameters.yStepSize;
		}
		if(element.drawZeroPointLine){
		// This line and the thresholds end at viewWidth - marginLeft rather than at plotRight.
		canvas.drawLine(chartParameters.plotLeft, zeroLine, lineWidth, zeroLine,
				positivePaint);

		
		}
		// Draw tresholds...
		if(element.drawTresholdLine){
			for (int i = 0; i < element.tresholds.size(); i++) {

				// Threshold signs are dropped, so every threshold line lies above the zero line.
				float screenPos = zeroLine - Math.abs(element.tresholds.get(i).value)  * pixelsPerDataUnit ;
				canvas.drawLine(chartParameters.plotLeft, screenPos, lineWidth,
						screenPos, element.tresholds.get(i).linePaint);

			}
		}
		Paint separatorPaint;
		float x2 = 0;
		float point1X = 0;
		float point1Y = 0;

		float x1 = barStart;
		for (int i = 0; i < pointSet.points.size(); i++) {
			psValue = pointSet.points.get(i).value;
			nsValue = pointSet.points.get(i).secondaryValue;
		
			separatorPaint = pointSet.points.get(i).pointPaint;

			// secondaryValue also loses its sign and is marked above the zero line.
			float secondLineY = zeroLine - Math.abs(nsValue) * pixelsPerDataUnit;

			float barHeight;
			if (psValue > (float) 0.0) {
				
				barHeight = Math.abs(psValue) * pixelsPerDataUnit;
				
				barHeight = zeroLine - barHeight;

				x1 = barStart + i * chartParameters.xSubStepSize;
				x2 = barStart + chartParameters.barWidth + i
						* chartParameters.xSubStepSize;

				canvas.drawRect(x1, barHeight, x2,
						zeroLine, positivePaint);
				
			} else {
				// A zero value draws an empty bar but still sets the edges its separator uses.
				barHeight = Math.abs(psValue) * pixelsPerDataUnit;
				// A negative value of -10 at 3.6 px per unit puts the bar bottom 36 px below the
				// zero line.
				barHeight = zeroLine + barHeight;
				x1 = barStart + i * chartParameters.xSubStepSize;
				x2 = barStart + chartParameters.barWidth + i
						* chartParameters.xSubStepSize;

				canvas.drawRect(x1, zeroLine, x2,
						barHeight, negativePaint);
				
				
			}

			// Each bar gets a short line across its width at its secondary level, joined from the
			// previous bar's right edge to this bar's left edge, which forms a stepped line.
			if (element.drawSeperateTresholdPoints) {

				canvas.drawLine(x1, secondLineY, x2, secondLineY,
						separatorPaint);

				// Draw connectivity line if is not first point
				if (i != 0) {
					canvas.drawLine(point1X, point1Y, x1, secondLineY,
							separatorPaint);
				}

				point1X = x2;
				point1Y = secondLineY;

			}

		}

	}

	/**
	 * Draws every point set as a polyline around the same zero line the bar chart finds, with
	 * positive values above it. The scale is the height left after margins and startGapY over the
	 * span from the first to the last y variable, so the list should run from lowest to highest:
	 * 360 px over -100 to 100 gives 1.8 px per unit.
	 */
	private void drawZeroBasedLines(Canvas canvas, GraphElement element,
			int gapPerCloumn) {
		Paint zeroPointPaint = new Paint();
		zeroPointPaint.setColor(Color.BLACK);

		float lineHeight = chartParameters.viewHeight - (chartParameters.marginTop + chartParameters.marginBottom + chartParameters.startGapY);
		float lineWidth = chartParameters.viewWidth - chartParameters.marginLeft;

		float x1 = chartParameters.plotLeft + chartParameters.marginRight + element.horizontalStartGap;
		
		// The width is divided by the number of x variables, not by the segments: 5 variables over
		// 400 px place points 80 px apart from xStart.
		float xDelta = (chartParameters.viewWidth - x1 ) / (element.xAxisVariables.size());

		float min_yDelta = element.getYAxisVariableValue(element.yAxisVariables
				.size() - 1) - element.getYAxisVariableValue(0);

		float heightPixelsPerDataUnit = lineHeight / min_yDelta;

		float zeroLine = chartParameters.zeroLineY ;
		
		for(AxisVariable av : element.yAxisVariables){
			if (av.value==0)break;
			
			zeroLine -=chartParameters.yStepSize;
		}
		if(element.drawZeroPointLine){
		canvas.drawLine(chartParameters.plotLeft, zeroLine, lineWidth, zeroLine,
				zeroPointPaint);

		
		}
		// Draw tresholds...
		if(element.drawTresholdLine){
			for (int i = 0; i < element.tresholds.size(); i++) {

				float screenPos = zeroLine - Math.abs(element.tresholds.get(i).value)
						* heightPixelsPerDataUnit;
				canvas.drawLine(chartParameters.plotLeft, screenPos, lineWidth,
						screenPos, element.tresholds.get(i).linePaint);

			}
		}
		float xStart = chartParameters.plotLeft + element.horizontalStartGap;
		for (PointSet pointSet : element.pointSets) {

			// Draw points...
		
			float lx = xStart;
			float ly;
			ly = pointSet.points.get(0).value;
			
			// All three branches yield zeroLine - value * scale, since a zero value leaves
			// zeroLine unchanged.
			if (ly > 0) {
				ly = zeroLine - pointSet.points.get(0).value
						* heightPixelsPerDataUnit;
			} else if (ly < 0) {
				ly = zeroLine - pointSet.points.get(0).value
						* heightPixelsPerDataUnit;
			} else {
				ly = zeroLine;
			}

			// Each later point is joined to the one before; a set with one point draws nothing and
			// an empty set throws at get(0) above, which drawElement catches.
			for (int i = 1; i < pointSet.points.size(); i++) {

				float x2 = xStart+i*xDelta;
				float y2 = zeroLine - pointSet.points.get(i).value
						* heightPixelsPerDataUnit;
				canvas.drawLine(lx, ly, x2, y2, pointSet.linePaint);

				ly = y2;
				lx = x2;

			}

		}

	}

	/**
	 * Fills the derived geometry in chartParameters from the view size and margins onDraw set and
	 * from the element's axis lists. With a height of 400, margins of 20, no indicator space and 5
	 * y variables, plotHeight is 360 and yStepSize 90. One y or x variable makes a step size
	 * infinite, as these divisions are in float.
	 */
	private void computeLayout(GraphElement element,int gapPerCloumn) {

		chartParameters.plotHeight = (chartParameters.viewHeight - (chartParameters.marginBottom + chartParameters.marginTop+element.gIndicatorDescriptionHeight+element.gIndicatorHeight));
		chartParameters.plotWidth = chartParameters.viewWidth
				 -  (chartParameters.marginLeft + chartParameters.marginRight);
		chartParameters.yAxisCount = element.yAxisVariables.size();
		chartParameters.xAxisCount = element.xAxisVariables.size();

		chartParameters.yAxisSegments = chartParameters.yAxisCount - 1;
		chartParameters.xAxisSegments = chartParameters.xAxisCount - 1;

		chartParameters.yStepSize = chartParameters.plotHeight
				/ chartParameters.yAxisSegments;
		chartParameters.plotRight = chartParameters.viewWidth
				 - chartParameters.marginRight;
		
		chartParameters.xStepSize = (chartParameters.plotRight - (chartParameters.plotLeft+element.horizontalStartGap))
				/ chartParameters.xAxisSegments;

		// xSubStepSize is the spacing of single points inside a column: an 80 px column with 4
		// points per column gives 20.
		chartParameters.xSubStepSize = chartParameters.xStepSize / gapPerCloumn;

		// plotStartX is where the first column sits; zeroLineY below is the bottom row raised by
		// verticalStartGap.
		chartParameters.plotStartX = chartParameters.plotLeft +  element.horizontalStartGap;

		// Non-derivative
		chartParameters.zeroLineY = chartParameters.viewHeight
				- (chartParameters.marginTop+ element.verticalStartGap);
	
		// Bars take four fifths of a sub-step and the gap the rest: a 20 px sub-step gives 16 px
		// bars and 4 px gaps.
		chartParameters.barRatioDivisor = (float) 5.0;
		chartParameters.barRatioMultiplier = (float) 4.0;

		chartParameters.barWidth = (chartParameters.xSubStepSize)
				/ chartParameters.barRatioDivisor * chartParameters.barRatioMultiplier;
		chartParameters.barGap = chartParameters.xSubStepSize
				- chartParameters.barWidth;

	}

	/**
	 * Stacks each point's segmentValues upward from the zero line, one bar per point centered on
	 * its sub-step, each segment in the paint at the same index. Values are percentages of the
	 * height left after margins and startGapY: with 360 px, a value of 25 gives a 90 px segment.
	 * Always returns null.
	 */
	private EmptyResult drawStackedBars(Canvas canvas, GraphElement element,
			int gapPerCloumn) throws Exception {

		// drawElement catches this, so a set with fewer points than x segments ends up with only
		// the axes drawn.
		if (gapPerCloumn < 1)
			throw new Exception("Part Per Column Value must be bigger than zero (0)!");

		PointSet pointSet = element.getPointSet(0);

		int part;
		float yDev;
		float start_x;
		float end_x;
		float barStart;
		float zeroLine;
	
		barStart = chartParameters.plotStartX - chartParameters.barWidth / 2;
		zeroLine = chartParameters.zeroLineY ;

		yDev = chartParameters.viewHeight - (chartParameters.marginTop +chartParameters.startGapY + chartParameters.marginBottom);

		for (int i = 0; i < pointSet.points.size(); i++) {
			start_x = barStart + i * chartParameters.xSubStepSize;
			end_x = barStart + chartParameters.barWidth
					+ i * chartParameters.xSubStepSize;
			// Number of stacked segments
			part = pointSet.points.get(i).segmentValues.length;

			float y1 = zeroLine;
			float y2 = zeroLine;
			// y1 and y2 both move up by the height plus 1 on each pass, so each rectangle is one
			// pixel taller than its value and starts where the previous one ended: heights 90 and
			// 45 give rectangles from zeroLine - 91 to zeroLine and from zeroLine - 137 to
			// zeroLine - 91.
			for (int j = 0; j < part; j++) {
				// segmentPaints needs at least as many entries as segmentValues, or the index
				// exception ends the draw.
				Paint barPaint = pointSet.points.get(i).segmentPaints[j];
				float value = pointSet.points.get(i).segmentValues[j];

				float barHeightSquare = (yDev / (float) 100) * value;

				// Leaving 1 pixel space
				y1 = y1 - barHeightSquare - (float) 1.0;
				canvas.drawRect(start_x, y1, end_x, y2, barPaint);
				y2 = y2 - barHeightSquare - (float) 1.0;

			}

		}

		return null;
	}

	/**
	 * Centers the title at plotLeft plus half of titleWidth, with its baseline 4 px above
	 * marginBottom. plotWidth already excludes both margins, so they come off twice: a 400 px view
	 * width with margins 40 and 20 gives titleWidth 280 and x = plotLeft + 140. A fresh Paint is
	 * used, so only titleColor and centering apply.
	 */
	private void drawTitle(Canvas canvas, GraphElement element,
			int gapPerCloumn) {

		float titleWidth = chartParameters.plotWidth 
				- (chartParameters.marginLeft + chartParameters.marginRight);
		Paint titlePaint = new Paint();
		titlePaint.setColor(chartParameters.titleColor);
		titlePaint.setTextAlign(Align.CENTER);
		if (chartParameters.title != null)
			canvas.drawText(chartParameters.title, chartParameters.plotLeft
					+ (titleWidth / (float) 2.0), chartParameters.marginBottom
					- (float) 4.0, titlePaint

			);

	}

	/**
	 * Called by both constructors; it runs before any setter can touch chartParameters.
	 */
	private void initParameters() {
		chartParameters = new ChartParameters();

		setDrawingCacheEnabled(true);
	}

	// -------------------------------------------------------
	// ------------- Override Methods -------------------------
	// -------------------------------------------------------

	@Override
	protected void onDraw(Canvas canvas) {

		// plotLeft is twice marginLeft, so the 40 px margin setChartMargins gives for small values
		// puts the y axis at x 80.
		chartParameters.plotLeft = chartParameters.marginLeft * 2;
		chartParameters.viewHeight = this.getHeight();

		// Width less one makes viewWidth the x of the last pixel column, which plotRight is
		// measured from.
		chartParameters.viewWidth = this.getWidth() - 1;

		if (!chartParameters.hasNoGraph())
			this.drawElement ( canvas, chartParameters.graph);
		else
			// No graph set: just show a white screen
			canvas.drawColor(Color.WHITE);

	}

	// -------------------------------------------------------
	// ------------- Public Methods -------------------------
	// -------------------------------------------------------

	public void setChartMargins(float left, float right, float bottom, float top) {

		// Small left margins are replaced by 40
		if (left <= 20) {
			left = 40.0f;
		}

		// Other margins below 1 px, including 0 and negatives, become 20.
		if (right < 1.0f) {
			right = 20.0f;
		}

		if (bottom < 1.0f) {
			bottom = 20.0f;
		}

		if (top < 1.0f) {
			top = 20.0f;
		}
		chartParameters.marginLeft = left;
		chartParameters.marginRight = right;
		chartParameters.marginBottom = bottom;
		chartParameters.marginTop = top;
	}

	public void setChartTitle(String title) {
		chartParameters.title = title;
	}

	public void setChartTitleColor(int color) {
		chartParameters.titleColor = color;
	}

	/**
	 * Only stores the element; this method does not request a redraw, and the element's lists are
	 * read, and its y list may be sorted, during the next draw.
	 */
	public void setGraph(GraphElement e) {

		chartParameters.graph = e;
	}
	
	public void setStartGapX(float gap){
		
		if(chartParameters !=null)
			chartParameters.startGapX = gap;
		
	}
	
	/**
	 * startGapY lifts the bottom label and is added to marginTop in the line, bar and stacked-bar
	 * scale computations.
	 */
	public void setStartGapY(float gap){
		
		if(chartParameters !=null)
			chartParameters.startGapY = gap;
		
	}

	// ------------ SUB Classes -----------------------

	public static enum GraphPointStyle {

		/**
		 * POINT_ONLY_START_END dots the first and last point, POINT_EVERYWHERE every point,
		 * POINT_ONLY_ALERTED only alerted ones; drawPointSet alone reads it.
		 */
		POINT_ONLY_START_END, POINT_EVERYWHERE, POINT_ONLY_ALERTED
	}

	/**
	 * A name and value for one axis row or column; position is written by drawAxes for y
	 * variables. The raw Comparable orders by value ascending, which drawIndicatorLines relies on
	 * to take the minimum first and the maximum last.
	 */
	public static class AxisVariable implements Comparable {
		public float value;
		public float position;
		public String name;

		public int compareValue(AxisVariable other) {
			// Returns -1 when this value is smaller, 1 when larger and 0 when equal; NaN compares
			// equal to anything.
			return (other.value > this.value) ? -1 : (other.value < this.value) ? 1
					: 0;

		}

		@Override
		public int compareTo(Object another) {
			// The cast is unchecked, so sorting a list that holds other types throws
			// ClassCastException.
			return compareValue((AxisVariable) another);
		}

	}

	/**
	 * value drives lines and bars, secondaryValue the separator steps, and segmentValues with
	 * segmentPaints the stacked bars; screenY is filled by drawIndicatorLines and indicatorView is
	 * added to the parent layout on first draw.
	 */
	public static class DataPoint {

		/**
		 * Draws this point's secondary-value separator in the positive/negative bar chart; green
		 * unless replaced.
		 */
		public Paint pointPaint = new Paint();
		public boolean hidden;
		public boolean alerted = false;
		public ImageView indicatorView;
		public float screenY;
		public String description;
		public Paint indicatorPaint;
		public boolean highlighted = false;
		public boolean selected = false;
		public float value;

		public float[] segmentValues;
		public Paint[] segmentPaints;
		public float secondaryValue;

		public DataPoint() {
			pointPaint.setColor(Color.GREEN);
			this.hidden = false;
			this.highlighted = false;

		}
	}

	/**
	 * A horizontal line value units above the zero line, drawn in linePaint when drawTresholdLine
	 * is set; the sign of value is ignored.
	 */
	public static class Threshold {
		public float value =0;
		public Paint linePaint = new Paint();

		public Threshold() {
			linePaint.setColor(Color.GREEN);
		}

	}

	/**
	 * Points are drawn in list order; linePaint is gray by default and restyled as a stroke by
	 * drawPointSet, and stemPaint draws the stem when drawStem is set in indicator charts.
	 */
	public static class PointSet {
		public List<DataPoint> points;
		public Paint linePaint;
		public boolean drawStem = false;
		public Paint stemPaint = new Paint();

		public PointSet() {
			this.drawStem = false;
			points = new ArrayList<ChartView.DataPoint>();
			linePaint = new Paint();
			linePaint.setColor(Color.GRAY);

		}

		public void setLineColor(int color) {

			if (this.linePaint != null)
				this.linePaint.setColor(color);
		}

	}

	/**
	 * Return type of drawPointSet and drawStackedBars, both of which return null.
	 */
	public static class EmptyResult {
	}

	/**
	 * Holds the axis lists, point sets, paints and drawing flags for one chart; ChartView reads
	 * even its private fields directly, as both are members of the same top-level class. Its
	 * setters only store values, so changes appear on the view's next onDraw.
	 */
	public static class GraphElement implements Serializable {
		private static final long serialVersionUID = 3111344696764914594L;

		public IndicatorChartParameters indicatorChartParameterSetA;
		public float xAxixYValue;
		public float yAxisXValue;
		/**
		 * The two indicator heights are taken from plotHeight and the vertical axis ends below
		 * them; gIndicatorWidth and gIndicatorHeight also size each indicator image.
		 */
		public float gIndicatorHeight = 0;
		public float gIndicatorWidth = 0;
		public float gIndicatorDescriptionHeight = 0;

		public GraphPointStyle pointStyle = GraphPointStyle.POINT_EVERYWHERE;
		public boolean drawZeroPointLine = false;
		public boolean drawTresholdLine = false;
		public boolean drawSeperateTresholdPoints = false;
		public float xAxisVariableMargine = 0;
		public float yAxisVariableMargine = 0;

		public boolean drawVerticalInternalGridLines = true;
		public boolean drawHorizontalInternalGridLines = true;
		public boolean drawXAxisVariables = true;
		public boolean drawYAxisVariables = true;

		public boolean drawInternalGridLines = false;
		/**
		 * Sub-steps by which the first x tick and label move right; setFirstXVaraibleIndex clamps
		 * negatives to 0.
		 */
		int firstXVariableIndex = 0;
		/**
		 * horizontalStartGap shifts every column right of plotLeft; verticalStartGap raises
		 * zeroLineY and shortens the vertical grid lines.
		 */
		float horizontalStartGap = 0;
		float verticalStartGap = 0;
		/**
		 * textSize is in dp and scaled in drawAxes; dotSize and lineStroke are used as pixels by
		 * drawPointSet.
		 */
		int textSize = 8;
		int dotSize =5;
		int lineStroke =4;
		public boolean drawIndicatorImage = false;
		public boolean drawIndicatorDescription = false;

		Paint paintIndicatorView = new Paint();
		/**
		 * Dashes of 5 on and 5 off with phase 1, set on gridPaint by drawAxes.
		 */
		DashPathEffect dashPath = new DashPathEffect(new float[] { 5, 5 }, 1);
		private Paint axisPaint = new Paint();
		private List<PointSet> pointSets = new ArrayList<PointSet>();
		public ChartType type = ChartType.SINGLE_LINE;
		public List<AxisVariable> xAxisVariables = new ArrayList<ChartView.AxisVariable>();
		public List<AxisVariable> yAxisVariables = new ArrayList<ChartView.AxisVariable>();

		public Paint gridPaint = new Paint();
		public Paint variablePaint;
		Paint dotPaint;
		Paint alertDotPaint;
		/**
		 * addTreshold fills this list; the bar and zero-line charts draw each entry when
		 * drawTresholdLine is set.
		 */
		List<Threshold> tresholds;

		public GraphElement() {
			// Labels and x ticks start white, dots red and alert rings white.
			gridPaint.setColor(Color.DKGRAY);

			variablePaint = new Paint();

			variablePaint.setColor(Color.WHITE);

			textSize = 8;
			
			dotPaint = new Paint();
			dotPaint.setColor(Color.RED);

			dotPaint.setAntiAlias(true);

			alertDotPaint = new Paint();
			alertDotPaint.setColor(Color.WHITE);
			alertDotPaint.setAntiAlias(true);

			tresholds = new ArrayList<Threshold>();

		}
		
		/**
		 * A null set is ignored; sets are drawn in insertion order and the one at index 0 sets the
		 * points per column.
		 */
		public void addPointSet(PointSet pointSet){
			
			if(pointSet !=null)
				pointSets.add(pointSet);
			
		}
		
		public void addTreshold(Threshold t){
		    tresholds.add(t);   
		}

		/**
		 * Each of the four extreme finders starts from entry 0, so it throws on an empty list.
		 */
		public float getMaximumXAxisValue() {

			float max = this.xAxisVariables.get(0).value;
			for (AxisVariable v : this.xAxisVariables) {

				max = v.value > max ? v.value : max;
			}

			return max;

		}

		/**
		 * drawPointSet uses this with the minimum as its y range.
		 */
		public float getMaximumYAxisValue() {

			float max = this.yAxisVariables.get(0).value;
			for (AxisVariable v : this.yAxisVariables) {

				max = v.value > max ? v.value : max;
			}

			return max;

		}

		public float getMinimumXAxisValue() {

			float min = this.xAxisVariables.get(0).value;
			for (AxisVariable v : this.xAxisVariables) {

				min = v.value < min ? v.value : min;
			}

			return min;

		}

		public float getMinimumYAxisValue() {

			float min = this.yAxisVariables.get(0).value;
			for (AxisVariable v : this.yAxisVariables) {

				min = v.value < min ? v.value : min;
			}

			return min;

		}

		public PointSet getPointSet(int index) {

			return this.pointSets.get(index);
		}
		
		
		public Threshold getTreshold(int index){
			return tresholds.get(index);
		}


		public ChartType getType() {
			return type;
		}

		/**
		 * An index out of range throws from the list; null comes back only for a null list or
		 * entry, or when the name itself is null.
		 */
		public String getXAxisVariableName(int index) {
			if (this.xAxisVariables != null) {
				AxisVariable av = this.xAxisVariables.get(index);

				if (av != null) {
					return av.name;
				}
			}

			return null;
		}

		public float getXAxisVariableValue(int index) {
			if (this.xAxisVariables != null) {
				AxisVariable av = this.xAxisVariables.get(index);

				if (av != null) {
					return av.value;
				}
			}

			return 0;
		}

		public String getYAxisVariableName(int index) {
			if (this.yAxisVariables != null) {
				AxisVariable av = this.yAxisVariables.get(index);

				if (av != null) {
					return av.name;
				}
			}

			return null;
		}

		/**
		 * Returns 0 for a null list or entry, the same as a real value of 0.
		 */
		public float getYAxisVariableValue(int index) {
			if (this.yAxisVariables != null) {
				AxisVariable av = this.yAxisVariables.get(index);

				if (av != null) {
					return av.value;
				}
			}

			return 0;
		}

		/**
		 * The alert color goes to the outer ring and the dot color to dotPaint; drawPointSet sets
		 * dotPaint to red or black before drawing dots.
		 */
		public void setAlertDotColors(int alertColor, int dotColor) {
			this.dotPaint.setColor(dotColor);
			this.alertDotPaint.setColor(alertColor);
		}
		
		public void setDotSize(int size){
			
			this.dotSize= size;
		}

		public void setFirstXVaraibleIndex(int index) {

			if (index < 0) {

				this.firstXVariableIndex = 0;
			} else {

				this.firstXVariableIndex = index;

			}

		}

		public void setGridColor(int color) {

			if (this.gridPaint != null)
				this.gridPaint.setColor(color);
		}

		public void setHorizontalStartGap(float gap) {
			this.horizontalStartGap = gap;

		}
		
		public void setLineStroke(int stroke){
			this.lineStroke = stroke;
		}
		
 		/**
 		 * Sizes of 0 or less are ignored and the previous size kept.
 		 */
 		public void setTextSize(int size) {

			if (size > 0)

			{
				this.textSize = size;
			}

		}

		public void setType(ChartType type) {

			this.type = type;
		}

		public void setVariableColor(int color) {

			if (this.variablePaint != null)
				this.variablePaint.setColor(color);
		}

		public void setVerticalStartGap(float gap) {
			this.verticalStartGap = gap;

		}

		/**
		 * Keeps the given list itself, not a copy, so later changes to it show in the next draw;
		 * null is ignored.
		 */
		public void setXAxisVariables(List<AxisVariable> variables) {

			if (variables != null) {
				this.xAxisVariables = variables;
			}
		}

		/**
		 * Same for y; drawIndicatorLines sorts this list in place by value, which reorders the
		 * caller's list too.
		 */
		public void setYAxisVariables(List<AxisVariable> variables) {

			if (variables != null) {
				this.yAxisVariables = variables;
			}
		}

	}

}
