package eu.torvaza.components.graph;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import unnamed.R;

/**
 * Class that represents the KPI-Graph component.
 *
 * The graph consists of 3 main parts:
 * 1) The 3 part color bar (colorLayout)
 * 2) The bar indicator (kpiBarTopSpace, kpiBar)
 * 3) A vertical ruler (ruler)
 *
 * The graph is inflated from the graph_kpi layout.
 */

public class KpiGraph extends LinearLayout {
    /**
     * Holds references to the inflated child views.
     */
    static class KpiViews {
        /**
         * Holds the KpiGraph itself, because inflate with attachToRoot true returns the root it
         * was given.
         */
        View                   rootView;
        VerticalRuler          ruler;
        /* Color layout -> top, center and bottom color */
        ImageView              topColor;
        ImageView              centerColor;
        ImageView              bottomColor;

        ImageView              avgSelectorSpaceTop;
        ImageView              avgSelector;
        ImageView              avgSelectorSpaceBottom;
        /* Kpi bar layout */
        ImageView              kpiBar;
        ImageView              kpiBarTopSpace;
        ImageView              kpiBorder;
        TextView               valueText;
        TextView               currentText;
        /* Layout containers */
        RelativeLayout         rulerLayout;
        RelativeLayout         avgLayout;
        RelativeLayout         kpiBarLayout;
        RelativeLayout         graphLayout;
        LinearLayout           colorLayout;
        LinearLayout           spaceLayout;

        private KpiViews() { }
    }

    KpiViews      views;
    KpiConfig     config;
    LayoutInflater inflater;
    Context        context;


    /**
     * Standard constructor
     * @param context
     * @param attrs
     */
    public KpiGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Must come before bindViews, which stores every looked-up child into views.
        initViewHolder();
        bindViews();
        
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Convert dp to pixels
     * @param dp dp value
     * @return Int value
     */
    private int dpToPx(int dp) {
        // Get the screen's density scale
        final float scale = this.getContext().getResources().getDisplayMetrics().density;

        // Convert the dps to pixels, based on density scale
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Initialize view-state holder
     */
    private void initViewHolder() {
        views = new KpiViews();
    }

    /**
     * Link the layout properties to the layout
     */
    private void bindViews() {
        // Each KpiGraph creates its own config, so setters on one instance do not affect another.
        config = new KpiConfig();

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        /* Inflate the layout */
        views.rootView = inflater.inflate(R.layout.graph_kpi, this, true);

        /* Grab references for elements inside the graph layout, that we want to re-size */
        views.ruler              = (VerticalRuler) views.rootView.findViewById(R.id.ruler);
        // An id that findViewById cannot find leaves its field null; only the ruler is
        // null-checked later.
        views.colorLayout        = (LinearLayout) views.rootView.findViewById(R.id.colorLayout);
        views.rulerLayout        = (RelativeLayout) views.rootView.findViewById(R.id.rulerLayout);
        views.spaceLayout        = (LinearLayout) views.rootView.findViewById(R.id.spaceLayout);
        views.graphLayout        = (RelativeLayout) views.rootView.findViewById(R.id.graphLayout);
        views.avgLayout          = (RelativeLayout) views.rootView.findViewById(R.id.avgLayout);
        views.kpiBarLayout       = (RelativeLayout) views.rootView.findViewById(R.id.kpiBarLayout);
        views.kpiBar             = (ImageView) views.rootView.findViewById(R.id.kpiBar);
        views.kpiBarTopSpace     = (ImageView) views.rootView.findViewById(R.id.kpiBarTopSpace);
        views.kpiBorder          = (ImageView) views.rootView.findViewById(R.id.kpiBorder);
        views.topColor           = (ImageView) views.rootView.findViewById(R.id.topColor);
        views.avgSelector        = (ImageView) views.rootView.findViewById(R.id.avgSelector);
        views.avgSelectorSpaceTop = (ImageView) views.rootView.findViewById(R.id.avgSelectorSpaceTop);
        views.avgSelectorSpaceBottom = (ImageView) views.rootView.findViewById(R.id.avgSelectorSpaceBottom);
        views.bottomColor        = (ImageView) views.rootView.findViewById(R.id.bottomColor);
        views.centerColor        = (ImageView) views.rootView.findViewById(R.id.centerColor);

        views.currentText        = (TextView) views.rootView.findViewById(R.id.currentText);
        views.valueText          = (TextView) views.rootView.findViewById(R.id.valueText);

        // Gives the ruler values 10 to 40 before any GraphData supplies its own.
        setupRuler();
    }

    private void setupRuler() {
        final VerticalRuler.RulerData ruler = new VerticalRuler.RulerData();
        ruler.addValue(10f);
        ruler.addValue(20f);
        ruler.addValue(30f);
        ruler.addValue(40f);
        ruler.strokeWidth = 5f;
        // Long ticks of 40 px make the short ticks 20 px.
        ruler.setLongTickLength(40);

        // Skipped when the layout has no view with the ruler id.
        if (views.ruler != null) {
            views.ruler.setRulerData(ruler);
        }
    }

    /**
     * Apply the colors to the current and value texts
     */
    private void applyTextColors() {
        // Colors set through the setters reach the views only here, when updateDisplay runs.
        views.currentText.setTextColor(config.currentTextColor);
        views.valueText.setTextColor(config.valueTextColor);
    }

    /**
     * Update the KPI bar in the center of the graph
     */
    private void updateKpiBar() {
        // position is in ruler units, not pixels, and is mapped between the first and last ruler
        // values.
        final float position    = config.graphData.getBarPosition();
        // The first added value acts as minimum and the last as maximum, so values must be added
        // in ascending order for the mapping to hold.
        final float maxValue    = config.graphData.rulerData.getLastValue();
        final float minValue    = config.graphData.rulerData.getFirstValue();

        // Example: ruler 10..40 and position 25 give (15 / 30) * 107 = 53.5. Equal first and last
        // values divide by zero and give NaN or infinity, not an exception. Positions outside the
        // range give a weight below 0 or above 107.
        final float Xweight     = ((position - minValue) / (maxValue - minValue)) * 107f;
        // The top space and bar weights always sum to 107, so the bar fills from the bottom in
        // proportion; at position 40 the top space weight is 0.
        views.kpiBarTopSpace.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                107f - Xweight));
        views.kpiBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Xweight));
    }

    /**
     * Update the average value selector on the side of the graph
     */
    private void updateAvgSelector() {
        // Same mapping as the KPI bar but over 100; with ruler 10..40 and avgPosition 25 both
        // spaces get weight 50.
        final float position    = config.graphData.avgPosition;
        final float maxValue    = config.graphData.rulerData.getLastValue();
        final float minValue    = config.graphData.rulerData.getFirstValue();

        final float Xweight     = ((position - minValue) / (maxValue - minValue)) * 100f;
        // A higher value shrinks the space above and moves the selector up.
        views.avgSelectorSpaceTop.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                100f - Xweight));
        views.avgSelectorSpaceBottom.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                Xweight));
    }

    /**
     * A color with no matching case leaves the previous drawable in config. A null color throws
     * from the switch, which updateDisplay catches.
     */
    private void applyColors()
    {
        final Resources r = context.getResources();

        /* Applying colors */
        switch (config.graphData.topColor)
        {
            case GREEN :
                config.topDrawable = r.getDrawable(R.drawable.graph_kpi_green_top);
                break;
            case RED :
                config.topDrawable = r.getDrawable(R.drawable.graph_kpi_red_top);
                break;
            case YELLOW:
                config.topDrawable = r.getDrawable(R.drawable.graph_kpi_yellow_top);
            break;
        }

        switch (config.graphData.centerColor)
        {
            case GREEN :
                config.centerDrawable = r.getDrawable(R.drawable.graph_kpi_green_center);
                break;
            case RED :
                config.centerDrawable = r.getDrawable(R.drawable.graph_kpi_red_center);
                break;
            case YELLOW:
                config.centerDrawable = r.getDrawable(R.drawable.graph_kpi_yellow_center);
                break;
        }

        switch (config.graphData.bottomColor)
        {
            case GREEN :
                config.bottomDrawable = r.getDrawable(R.drawable.graph_kpi_green_bottom);
                break;
            case RED :
                config.bottomDrawable = r.getDrawable(R.drawable.graph_kpi_red_bottom);
                break;
            case YELLOW:
                config.bottomDrawable = r.getDrawable(R.drawable.graph_kpi_yellow_bottom);
                break;
        }

        /**
         * Bottom color
         */
        final LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) views.bottomColor.getLayoutParams();
        // The cast requires the color views to sit in a LinearLayout; otherwise the
        // ClassCastException is caught by updateDisplay.
        bottomParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        bottomParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // Weights are relative: the defaults 50, 50, 50 give each color band a third of the color
        // layout height.
        bottomParams.weight = config.graphData.bottomWeight;
        views.bottomColor.setLayoutParams(bottomParams);
        views.bottomColor.setBackgroundDrawable(config.bottomDrawable);

        /**
         * Center color
         */
        final LinearLayout.LayoutParams centerParams = (LinearLayout.LayoutParams) views.centerColor.getLayoutParams();
        centerParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        centerParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        centerParams.weight = config.graphData.centerWeight;
        views.centerColor.setLayoutParams(centerParams);
        views.centerColor.setBackgroundDrawable(config.centerDrawable);

        /**
         * Top color
         */
        final LinearLayout.LayoutParams topParams = (LinearLayout.LayoutParams) views.topColor.getLayoutParams();
        topParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
        topParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        topParams.weight = config.graphData.topWeight;
        views.topColor.setLayoutParams(topParams);
        views.topColor.setBackgroundDrawable(config.topDrawable);
    }

    /**
     * Apply a layout dimensions to all the KPI layout elements
     */
    private void applyLayoutSizes()
    {
        /**
         * Ruler layout
         */
        final int rulerLayoutWidth      = dpToPx(config.rulerLayoutWidth);
        // dpToPx adds 0.5 before the int cast to round to nearest, e.g. 3 dp at density 1.5 gives
        // 5 px.
        final int rulerLayoutHeight     = dpToPx(config.rulerHeight);
        // New LayoutParams replace any margins or gravity the XML set on the ruler layout; the
        // views below keep theirs and only update some fields.
        views.rulerLayout.setLayoutParams(new LinearLayout.LayoutParams(rulerLayoutWidth, rulerLayoutHeight));

        /**
         * Space layout
         */
        final int spaceLayoutHeight = dpToPx(config.topSpace);

        // The cast requires spaceLayout to have a LinearLayout parent.
        final LinearLayout.LayoutParams spaceLayoutParams   = (LinearLayout.LayoutParams)views.spaceLayout.getLayoutParams();
        spaceLayoutParams.height    = spaceLayoutHeight;
        spaceLayoutParams.width     = LinearLayout.LayoutParams.WRAP_CONTENT;

        views.spaceLayout.setLayoutParams(spaceLayoutParams);

        /**
         * Color layout
         */
        final int colorLayoutHeight = dpToPx(config.colorLayoutHeight);

        final LinearLayout.LayoutParams colorLayoutParams = (LinearLayout.LayoutParams)views.colorLayout.getLayoutParams();
        colorLayoutParams.height    = colorLayoutHeight;
        colorLayoutParams.width     = LinearLayout.LayoutParams.WRAP_CONTENT;
        colorLayoutParams.gravity   = Gravity.CENTER_HORIZONTAL;
        views.colorLayout.setLayoutParams(colorLayoutParams);

        /**
         * Kpi border layout
         */
        final int borderHeight = dpToPx(config.borderHeight);
        // kpiBorder, kpiBarLayout and avgLayout need RelativeLayout parents for these casts.
        final RelativeLayout.LayoutParams borderLayout = (RelativeLayout.LayoutParams)views.kpiBorder.getLayoutParams();
        borderLayout.height = borderHeight;
        borderLayout.width  = LinearLayout.LayoutParams.WRAP_CONTENT;
        views.kpiBorder.setLayoutParams(borderLayout);

        /**
         * KPI bar layout
         */
        final int kpiBarHeight = dpToPx(config.kpiBarHeight);
        final RelativeLayout.LayoutParams barLayoutParams = (RelativeLayout.LayoutParams)views.kpiBarLayout.getLayoutParams();
        // The bar and average layouts both use topSpace as their top margin.
        barLayoutParams.topMargin = dpToPx(config.kpiBarTopMargin);
        barLayoutParams.height    = kpiBarHeight;
        barLayoutParams.width     = LinearLayout.LayoutParams.WRAP_CONTENT;

        views.kpiBarLayout.setLayoutParams(barLayoutParams);

        /**
         * Avg layout
         */
        final int avgHeight = dpToPx(config.avgHeight);
        final RelativeLayout.LayoutParams avgLayoutParams = (RelativeLayout.LayoutParams)views.avgLayout.getLayoutParams();
        avgLayoutParams.topMargin = dpToPx(config.avgTopMargin);
        avgLayoutParams.height    = avgHeight;
        avgLayoutParams.width     = LinearLayout.LayoutParams.WRAP_CONTENT;

        views.avgLayout.setLayoutParams( avgLayoutParams );
    }

    /**
     * Ignored when the layout has no ruler.
     */
    private void setRulerData(VerticalRuler.RulerData data) {
        if (views.ruler != null) {
            views.ruler.setRulerData(data);
        }
    }
    /* Public methods */
    /**
     * Apply the current data and layout settings to the views
     */
    public void updateDisplay() {
        if (views.rootView != null) {

            // This runs outside the try block, so a null graphData throws to the caller. Example:
            // value 7.5 with unit Kg shows as 7.50 Kg.
            final String valueText = config.decimalFormat.format(config.graphData.value);
            views.valueText.setText(valueText + " " + config.unit);

            // Any exception is printed and skips every later step; earlier steps stay applied.
            try {
                // A GraphData without ruler data (the default) takes the ruler's current data,
                // setupRuler's 10 to 40 at first.
                if (config.graphData.rulerData == null) {
                    config.graphData.rulerData = views.ruler.state.data;
                }
                // Sizes come from config values the setters recalculated; the setters alone do not
                // refresh the views.
                applyLayoutSizes();
                applyColors();
                setRulerData(config.graphData.rulerData);
                updateKpiBar();
                updateAvgSelector();
                applyTextColors();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* Overriden method */
    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
    }

    /**
     * Set the color layout height
     */
    public void setColorLayoutHeight(int height)
    {
        // Like the other layout setters, this changes only config; the views change at the next
        // updateDisplay.
        config.colorLayoutHeight = height;
        config.recalculateLayout();
    }

    /**
     * Set the text for current value
     */
    public void setCurrentText(String text) {
        // Null or empty text is ignored and the old text stays. Unlike the colors, it reaches the
        // view at once.
        if (text != null && !text.isEmpty()) {
            views.currentText.setText(text);
        }
    }

    /**
     * Set the text color for current value
     */
    public void setCurrentTextColor(int color) {
        // Applied by applyTextColors at the next updateDisplay.
        config.currentTextColor = color;
    }

    /**
     * Set the top margin of the current text
     */
    public void setCurrentTextMarginTop(int mergin) {
        config.currentTextMarginTop = mergin;
        config.recalculateLayout();
    }

    /**
     * Set the graph status data
     */
    public void setGraphData(GraphData data) {
        // A null data throws from updateDisplay when its value is read.
        if (config != null) {
            config.graphData = data;
            updateDisplay();
        }
    }

    /**
     * Set the width of the graph layout
     */
    public void setGraphLayoutWidth(int width)
    {
        config.graphLayoutWidth = width;
        config.recalculateLayout();
    }

    /**
     * Set the width of the ruler layout
     */
    public void setRulerLayoutWidth(int width) {
        config.rulerLayoutWidth = width;
        config.recalculateLayout();
    }

    /**
     * Set the space under the KPI bar layout
     */
    public void setSpaceUnderBar(int space) {
        config.spaceUnderBar = space;
        config.recalculateLayout();
    }

    /**
     * Set the space on top of the layout
     */
    public void setTopSpace(int space) {
        config.topSpace = space;
        config.recalculateLayout();
    }

    /**
     * Set the unit string
     */
    public void setUnitText(String text)
    {
        // A null or empty unit is ignored; a new unit shows at the next updateDisplay.
        if (text != null && !text.isEmpty()) {
            config.unit = text;
        }
    }

    /**
     * Set the graph color for the value text
     */
    public void setValueTextColor(int color) {
        config.valueTextColor = color;
    }

    /**
     * Set the top margin of the value text
     */
    public void setValueTextMerginTop(int mergin) {
        config.valueTextMarginTop = mergin;
        config.recalculateLayout();
    }

    /**
     * Represents enum values for graphColor
     */
    public enum COLORS {
        /**
         * applyColors has one case per constant; a new constant needs its own drawables there.
         */
        RED,
        GREEN,
        YELLOW
    }

    /**
     * Used for keeping track of graph-graph configuration
     */
    static class KpiConfig {
        /* Background drawables */
        public Drawable topDrawable;
        public Drawable centerDrawable;
        public Drawable bottomDrawable;
        /* KPI static layout specifications */
        String  unit                    = "Kg";
        int     topSpace                = 3; // Space on top of the layout
        int     spaceUnderBar           = 9; // Extra height added to the KPI bar layout
        int     rulerLayoutWidth        = 70; // Layout width of the ruler
        int     colorLayoutHeight       = 160; // Height of the color layout
        int     graphLayoutWidth        = 125; // Width of the graph layout
        int     currentTextMarginTop    = 15;
        int     valueTextMarginTop      = 30;

        /**
         * Field initializers run in order, so these read the values above: rulerHeight 160,
         * kpiBarHeight 169, borderHeight 176. They must stay below the fields they use.
         */
        int     rulerHeight             = colorLayoutHeight;
        int     avgTopMargin            = topSpace;
        int     avgHeight               = rulerHeight;
        int     kpiBarHeight            = rulerHeight + spaceUnderBar;
        int     kpiBarTopMargin         = topSpace;
        int     borderHeight            = rulerHeight + 16;
        int     valueTextColor          = Color.BLACK;
        int     currentTextColor        = Color.BLACK;

        GraphData graphData             = new GraphData();
        /**
         * Shows two decimals, e.g. 7.5 as 7.50.
         */
        public  DecimalFormat decimalFormat = new DecimalFormat("0.00");

        public KpiConfig() { }

        /** Recalculates the layout when the layout-attributes change */
        public void recalculateLayout()
        {
            // Here rulerHeight includes topSpace: with the defaults it becomes 163, kpiBarHeight
            // 172 and borderHeight 179.
            rulerHeight             = colorLayoutHeight + topSpace;
            avgTopMargin            = topSpace;
            avgHeight               = rulerHeight;
            kpiBarHeight            = rulerHeight + spaceUnderBar;
            kpiBarTopMargin         = topSpace;
            borderHeight            = rulerHeight + 16;
        }
    }

    /**
     * Holds the data shown by the KPI graph
     */
    public static class GraphData {
        /**
         * Null until set; updateDisplay then gives it the ruler's current data. KpiGraph reads these
         * private fields directly as the enclosing class.
         */
        private VerticalRuler.RulerData rulerData;
        private float    value          = 0.0f; // Current selected value
        private COLORS topColor         = COLORS.GREEN;
        private COLORS centerColor      = COLORS.YELLOW;
        private COLORS bottomColor      = COLORS.RED;
        /**
         * Weights of the three color bands, relative to each other.
         */
        private float topWeight         = 50f;
        private float centerWeight      = 50f;
        private float bottomWeight      = 50f;
        /**
         * avgPosition and barPosition are in ruler units, between the first and last ruler values.
         */
        private float avgPosition       = 0.0f;
        private float barPosition       = 0.0f;

        public GraphData() { }

        public float getBarPosition() {
            return barPosition;
        }
    };

}
