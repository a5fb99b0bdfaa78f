/*
 * A ProgressBar subclass that ignores progress and draws its own horizontal range graph. It draws
 * a gradient cap circle at each end, one gradient segment for each BarModel placed by its Min and
 * Max, optional value labels, an optional black circle and an optional triangle marker.
 * setProgresValues only stores the data, and drawing uses it on the next onDraw. All positions are
 * fixed pixels: the bar band runs from y 14 to 36, the caps have radius 11 at y 25, and the scale
 * maps the first bar's Min to x 18 and the last bar's Max to width − 36.
 */
package eu.torvaza.components.bargraph;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import eu.torvaza.models.BarModel;

import java.util.List;

import unnamed.ValueFormatter;

public class BarGraphComponent extends ProgressBar {
    /**
     * Package-private; while null, onDraw draws nothing.
     */
    List<BarModel> bars;
    private Double markerValue;
    private Double totalValue;
    private boolean showLabels;
    private boolean showValueText;

    public BarGraphComponent(Context context) {
        super(context);
    }

    public BarGraphComponent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BarGraphComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (bars == null) {
            return;
        }

        // The left cap takes the first bar's color and fades to black from y 14 to y 36.
        int startColor = Color.rgb(bars.get(0).Red, bars.get(0).Green, bars.get(0).Blue);
		LinearGradient sLine = new LinearGradient(0, 14,
									              0, 36,
				                                  startColor, Color.BLACK,
				                                  TileMode.REPEAT);

        Paint circle = new Paint();
        circle.setDither(true);
        circle.setShader(sLine);

		canvas.drawCircle(18, 25, 11, circle);

        int endColor = Color.rgb(bars.get(bars.size() - 1).Red, bars.get(bars.size() - 1).Green, bars.get(bars.size() - 1).Blue);
		LinearGradient eLine = new LinearGradient(0, 14,
                                                  0, 36,
                                                  endColor, Color.BLACK,
                                                  TileMode.REPEAT);
		circle.setShader(eLine);

        // The right cap takes the last bar's color and is centred at width − 36.
        canvas.drawCircle((getWidth() - 36), 25, 11, circle);

        int[] colors = new int[2];
        double totalMin = this.bars.get(0).Min;
        double totalRange = this.bars.get(this.bars.size() - 1).Max - totalMin;
        // For example, width 354 with range 0 to 100 gives scale (354 − 54) / 100 = 3.0. A zero
        // range gives Infinity, or NaN when the width is exactly 54.
        double scale = (getWidth() - 54) / totalRange;

        final Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(18);

        for (int i = 0; i < this.bars.size(); ++i) {
            BarModel bar = this.bars.get(i);
            double minOffset = bar.Min - totalMin;
            double maxOffset = bar.Max - totalMin;

            colors[0] = Color.rgb(bar.Red, bar.Green, bar.Blue);
            colors[1] = Color.BLACK;

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gd.setGradientRadius(canvas.getHeight());
            gd.setDither(true);
            gd.setGradientCenter(-0.1F, -0.1F);
			// With scale 3.0 and totalMin 0, a bar from 20 to 50 spans x 78 to 168, and a Max of
			// 100 ends at 318, which is width − 36.
			gd.setBounds(new Rect((int) (18.0D + minOffset * scale),
								  14,
								  (int) (18.0D + maxOffset * scale),
								  36));
            gd.draw(canvas);
        }

        // When the first Min and the whole range are both zero, the full track is painted red and
        // the right cap is redrawn red over the earlier one.
        if(totalMin == 0.0D && totalRange == 0.0D) {
            colors[0] = Color.RED;
            colors[1] = Color.BLACK;

            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);
            gd.setGradientRadius(canvas.getHeight());
            gd.setDither(true);
            gd.setGradientCenter(-0.1F, -0.1F);
            gd.setBounds(new Rect(18, 14, (getWidth() - 36), 36));
            gd.draw(canvas);

            eLine = new LinearGradient(0, 14, 0, 36, colors[0], colors[1], TileMode.REPEAT);
            circle.setShader(eLine);
            canvas.drawCircle((getWidth() - 36), 25, 11, circle);
        }

        if(this.showLabels) {
            Rect bounds = new Rect();
            paint.setTypeface(Typeface.create("Arial", Typeface.BOLD_ITALIC));
            String value = String.valueOf(ValueFormatter.format(this.bars.get(0).Min));
            paint.getTextBounds(value, 0, value.length(), bounds);

            if(showValueText) {
                // The minimum label sits at x 5 with its baseline at y 14, the top edge of the bar
                // band.
                canvas.drawText(value, (float) (0 + 5), 14, paint);
            }

            value = String.valueOf(ValueFormatter.format(this.bars.get(this.bars.size() - 1).Max));
            paint.getTextBounds(value, 0, value.length(), bounds);

            // Right-aligns the maximum label to the view's edge using its measured width.
            int xPos = (getWidth() - bounds.width());

            if(showValueText) {
                canvas.drawText(value, xPos, 14, paint);
            }

            final Paint paintCircle = new Paint();
            paintCircle.setColor(Color.BLACK);

            // totalValue is unboxed here, so it must be non-null whenever labels are shown. For
            // example, totalValue 50, last Max 100 and width 354 put the circle at x 141.
            canvas.drawCircle((float) (this.totalValue / this.bars.get(this.bars.size() - 1).Max * (double) this.getWidth() - 36), 25, 11, paintCircle);

			value = String.valueOf(ValueFormatter.format(this.bars.get(this.bars.size() - 1).Max));
            paint.getTextBounds(value, 0, value.length(), bounds);
            xPos = (getWidth() - bounds.width());

            if(showValueText) {
                // The middle label shows (first Min + last Max) / 2, centred on (width − 18) / 2
                // using the bounds measured for the maximum text.
                canvas.drawText(String.valueOf(ValueFormatter.format((this.bars.get(this.bars.size() - 1).Max + this.bars.get(0).Min) / 2.0D)), (float) ((getWidth() - 18) / 2) - bounds.centerX(), 14, paint);
            }
        }

        if(this.markerValue != null) {
            // For example, with scale 3.0 and totalMin 0, a marker of 20 lands at x 78. The result
            // is clamped to the range 10 to width.
            double pos = (this.markerValue - totalMin) * scale + 18.0D;

            if(pos < 10.0D) pos = 10.0D;
            if(pos > this.getWidth()) pos = (double) this.getWidth();
            // NaN fails both comparisons above, so it needs its own check. It arises, for example,
            // when the range is 0 and the marker equals Min, because 0 × Infinity is NaN.
            if(Double.isNaN(pos)) pos = 10.0D;

            Paint mark = new Paint();
            mark.setColor(Color.BLACK);
            mark.setStyle(Paint.Style.FILL);
            Path path = new Path();
            path.setFillType(Path.FillType.EVEN_ODD);
            // The triangle's tip touches the bar's bottom edge at y 36, and its 16-pixel base sits
            // at y 60.
            path.moveTo((float) pos, (float) 60 - 24);
            path.lineTo((float) pos + 8.0F, 60);
            path.lineTo((float) pos - 8.0F, 60);
            path.lineTo((float) pos, (float) 60 - 24);
            path.close();
            canvas.drawPath(path, mark);

            // The marker value is drawn at a larger size, to the right of the triangle with its
            // baseline at y 60.
            paint.setTextSize(24);
            if(showValueText) {
            canvas.drawText(String.valueOf(ValueFormatter.format(this.markerValue.doubleValue())),
                            (float) pos + 8.0F,
                            60,
                            paint);
            }
        }
    }

    public void setProgresValues(List<BarModel> bars, Double markerValue, Double totalValue) {
        // Shows both labels and value text by default.
        setProgresValues(bars, markerValue, totalValue, true, true);
    }

    public void setProgresValues(List<BarModel> bars, Double markerValue, Double totalValue, boolean showLabels, boolean showValueText) {
        this.bars = bars;
        this.markerValue = markerValue;
        this.showLabels = showLabels;
        this.totalValue = totalValue;
        this.showValueText = showValueText;
    }
}
