package eu.torvaza.components.graph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Class implementing a vertical ruler, meant
 * to be used for vertical chart presentations.
 *
 * Each ruler value is drawn as a labelled long tick, with minorTickCount
 * (four by default) short ticks drawn between two neighbouring values.
 *
 * Drawing uses the view's size in pixels.
 */
public class VerticalRuler extends View {
    /**
     * data starts null; setRulerData must be called before the first draw or onDraw throws.
     */
    RulerState state;
    Context    context;

    /* Constructor methods */
    public VerticalRuler(Context context)
    {
        super(context);
        this.context = context;

        initState();
    }


    public VerticalRuler(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;

        initState();
    }

    public VerticalRuler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        initState();
    }

    /**
     * Initial state of the ruler
     */
    public void initState()
    {
        state = new RulerState();
    }

    /**
     * Draws the ticks and value labels from the bottom of the view upwards.
     *
     * @param canvas Canvas to draw on
     */
    public void drawRuler(Canvas canvas) {
        float verticalOffset;             // Y axis offset for drawing
        float textOffset;
        /* Number of lines that should be displayed */
        final int totalLineCount = (state.data.values.size() - 1) * state.data.minorTickCount + state.data.values.size();


        // Every segment between two values has minorTickCount + 1 gaps. Example: 4 values, four
        // short ticks and height 300 give 16 lines and (300 - 16) / 15, about 18.9 px per gap. At
        // least two values are needed; with one the divisor is zero.
        final float actualHeightSpace   = (state.height - totalLineCount) / ((state.data.values.size() - 1) * (state.data.minorTickCount + 1));

        // Starting half a stroke above the bottom keeps the first tick inside the view; height 300
        // and stroke 5 give 297.5.
        verticalOffset  = state.height - state.data.strokeWidth / 2; // Center the stroke, always on 0
        float largeTickStart = state.width - (state.data.rightMargin + state.data.longTickLength); // Tick length with padding
        float shortTickStart   = state.width - (state.data.rightMargin + state.data.shortTickLength); // Tick length with padding
        float rightScreenEnd = state.width - state.data.rightMargin; // Margin for right side

        Paint linePaint = new Paint();
        Paint textPaint = new Paint();

        Rect bounds  = new Rect();
        textPaint.setTextSize(state.data.textSize);
        textPaint.setAntiAlias(true);
        linePaint.setColor(state.data.tickColor);
        textPaint.setColor(state.data.textColor);
        linePaint.setStrokeWidth(state.data.strokeWidth);

        float yPosition = verticalOffset;
        /* Draw the bigger number lines */
        for (int valueCounter = 0; valueCounter < state.data.values.size(); valueCounter++)
        {
            // verticalOffset always equals yPosition here, so this line is horizontal.
            canvas.drawLine(largeTickStart, yPosition, rightScreenEnd, verticalOffset, linePaint);
            /* Calculate text parameters */
            String valueText= state.data.formatter.format(state.data.values.get(valueCounter));
            float textWidth = textPaint.measureText(valueText);
            // Only the first character's bounds set the vertical label offset.
            textPaint.getTextBounds(valueText, 0, 1, bounds);
            textOffset = bounds.height()/2;
            /* Adjust text position always to fit above the tick, for the first and last */
            if (valueCounter == state.data.values.size() - 1)
            {
                canvas.drawText(valueText, largeTickStart - (textWidth + state.data.labelMargin), textOffset + yPosition, textPaint);
            } else if (valueCounter == 0)
            {
                // The first label's baseline sits on its tick, keeping the text above the bottom
                // edge.
                canvas.drawText(valueText, largeTickStart - (textWidth + state.data.labelMargin), yPosition, textPaint);
            } else
            {
                canvas.drawText(valueText, largeTickStart - (textWidth + state.data.labelMargin), textOffset + yPosition, textPaint);
            }

            // Each value gets a second long line one pixel higher.
            yPosition -= 1;
            canvas.drawLine(largeTickStart, yPosition, rightScreenEnd, yPosition, linePaint);
            yPosition -= actualHeightSpace;

            // No short ticks are drawn after the last value.
            if (valueCounter != state.data.values.size() - 1)
            {
                /* Draw small lines */
                for (int smallTickCounter = 0; smallTickCounter < state.data.minorTickCount; smallTickCounter++)
                {
                    canvas.drawLine(shortTickStart, yPosition, rightScreenEnd, yPosition, linePaint);
                    yPosition -= actualHeightSpace;
                }
                verticalOffset = yPosition;
            }
        }
    }

    /**
     * Called when view is built
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /* Grab the size of the canvas */
        state.height = getHeight();
        // The size is read on every draw, so a resize needs no extra call.
        state.width  = getWidth();

        drawRuler(canvas);
    }

    /* Public methods */
    public void setRulerData(RulerData value) {
        // The object is kept, not copied, so later addValue calls on it change the ruler. This
        // does not request a redraw.
        state.data = value;
    }

    /**
     * Class represents the ruler parameters
     */
    public static class RulerData {
        private final int segmentCount = 5;
        public int textSize      = 20;
        public float rightMargin   = 5f;
        public float minTickGap    = 5f;
        public float maxTickGap    = 20f;
        public float labelMargin   = 5f;
        public float strokeWidth   = 10f;
        public int minorTickCount= 4;
        public int textColor     = Color.BLACK;
        public int tickColor     = Color.DKGRAY;
        private int shortTickLength = 5;
        private int longTickLength  = 10;
        private List<Float> values  = new ArrayList<Float>();
        public DecimalFormat formatter = new DecimalFormat("0.00");

        public Float getFirstValue() {
            if (values != null && !values.isEmpty()) {
                return values.get(0);
            }
            // An empty ruler reports 0 as both first and last value.
            return 0.0f;
        }

        /**
         * Get the last value for the ruler
         */
        public Float getLastValue() {
            if (values != null && !values.isEmpty()) {
                return values.get(values.size() - 1);
            }
            return 0.0f;
        }

        public RulerData() {}

        /**
         * Set the length of longer ruler tick. The shorter ones
         * are always half of the lenght.
         * @param size Default size is 10
         */
        public void setLongTickLength(int size) {
            /* Sizes under 10 are ignored */
            if (size >= 10) {
                longTickLength   = size;
                // Integer division: a size of 15 gives 7.
                shortTickLength  = longTickLength / 2;
            }
        }

        /**
         * Add a value into the ruler values
         * @param value
         */
        public void addValue(Float value)
        {
            // Null values are skipped.
            if (value != null)
                values.add(value);
        }
    }

    /**
     * Class represents the ruler state
     */
    public static class RulerState {
        /* Public members */
        public RulerData data; // Ruler data used for drawing
        public float height; // Whole ruler height
        public float width;  // Whole rulerwidth
    }
}
