/*
 * Draws a horizontal chain of numbered chevron arrows followed by a tail, as a step progress bar.
 * setArrowList builds the arrows, and setArrowProgress or setCurrentArrowAndProgress updates them.
 * All three write into one DrawState, which onDraw reads and passes, together with a width unit
 * taken from the view size, to each Arrow's draw method. setArrowList and setArrowProgress fill
 * every arrow before the current position, give the current one the given progress and empty the
 * rest. An optional indicator bitmap goes under the current arrow, and an optional tail bitmap
 * goes inside the tail.
 */
package eu.torvaza.components.graph.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Arrow positions start at 1; the progress of each arrow ranges from 0 to 10.
 * 
 */
public class ArrowProgressBar extends View {
	/**
	 * Shared by the view and every Arrow draw call: it holds the arrow list, the current position,
	 * the sizes from the last draw and both bitmaps.
	 */
	DrawState drawState;
	Context context;
	AttributeSet attributeSet;
	int defStyle;
	
	public ArrowProgressBar(Context context) {
		super(context);
		this.context = context;
		initState();
	}
	
	public ArrowProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attributeSet = attrs;
		initState();
	}
	
	public ArrowProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		this.attributeSet = attrs;
		this.defStyle = defStyle;
		initState();
	}
	
	private void initState() {
		drawState = new DrawState();
	}
	
	private void setArrows(List<Arrow> arrows) {
		if (arrows != null && arrows.size() > 0) {
			drawState.arrows = arrows;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		// Based on the height & width get the arrow progress percentage
		if(drawState.indicatorImage != null){
			// The indicator is drawn below the bar, at y = barHeight, so its height is taken from
			// the bar to keep it inside the view.
			drawState.barHeight = this.getHeight() - drawState.indicatorImage.getHeight();
		} else {
			drawState.barHeight = this.getHeight();
		}
		drawState.barWidth = this.getWidth();
		
		// Height has to be adjusted according to the image
		float height = drawState.barHeight;
		float width = drawState.barWidth;
		
		float percentW = height / 15;
		// Nothing is drawn before setArrowList or for an empty list (both size conditions hold
		// only then). Stopping here keeps get(0) below from throwing.
		if (drawState.arrows == null || drawState.arrows.size() <= drawState.visibleArrows && drawState.arrows.size() == 0) {
			return;
		}
		// One unit is a tenth of an arrow: each arrow takes 10 units and the tail 20, counting at
		// most visibleArrows arrows. A 600 px wide view with 4 arrows gives 600 / (4 * 10 + 20) =
		// 10 px per unit, so middle arrows start at 100, 200 and 300 and the tail fills 400 to
		// 600.
		float percentH = width / ((drawState.arrows.size() > drawState.visibleArrows ? drawState.visibleArrows : drawState.arrows.size()) * 10f + 20f);

		float arrowWidth = 10 * percentH;
		
		// arrows
		Arrow arrow = drawState.arrows.get(0);
		arrow.drawFirst(canvas, 0, 0, height, percentH, drawState);
		
		float x = arrowWidth;
	
		// draw the middle arrows
		for(int i = 1; i < drawState.arrows.size(); i++){
			arrow = drawState.arrows.get(i);
			arrow.drawMiddle(canvas, x * i, 0, height, percentH, drawState);
		}
		
		// draw tail
		arrow = drawState.arrows.get(drawState.arrows.size() - 1);
		arrow.drawTail(canvas, x * (drawState.arrows.size()), 0, height, percentH, drawState);
		
		
	}
	
	/**
	 * Replaces the list with listSize arrows labelled and positioned 1..listSize. For listSize 5,
	 * position 3 and progress 4, the progresses become 10, 10, 4, 0, 0. A listSize of 0 or less
	 * leaves an empty list, and onDraw then draws nothing.
	 */
	public void setArrowList(int listSize, int position, int progress){
		drawState.arrows = new ArrayList<Arrow>();
		drawState.currentIndex = position;
		
		for(int i = 1; i < listSize + 1; i++){
			Arrow arrow = new Arrow((i + ""), i);
			
			if(position == i){
				arrow.setProgress(progress);
			} else if(i < position){
				arrow.setProgress(10);
			} else {
				arrow.setProgress(0);
			}
		
			drawState.arrows.add(arrow);
		}
	}
	
	/**
	 * Applies the full, partial or empty rule of setArrowList to the existing list without
	 * rebuilding it; positions are 1-based, hence the comparisons with i + 1.
	 */
	public void setArrowProgress(int position, int progress){
		if(drawState.arrows != null){
			drawState.currentIndex = position;
			for(int i = 0; i < drawState.arrows.size(); i++){
				Arrow arrow = drawState.arrows.get(i);
				if(position == i + 1){
					arrow.setProgress(progress);
				} else if(i + 1 < position){
					arrow.setProgress(10);
				} else if(i + 1 > position){
					arrow.setProgress(0);
				}
			}
		}
	}
	
	/**
	 * Changes only the arrow at the 1-based position and leaves the others as they are; a position
	 * outside 1..size makes ArrayList.get throw IndexOutOfBoundsException.
	 */
	public void setCurrentArrowAndProgress(int position, int progress){
		if(drawState.arrows != null){
			drawState.currentIndex = position;
			drawState.arrows.get(position - 1).setProgress(progress);
		}
	}
	
	public void setIndicatorImage(Bitmap image){
		drawState.indicatorImage = image;
	}
	
	public void setTailImage(Bitmap image){
		drawState.tailImage = image;
	}
	
	static class DrawState {
		List <Arrow> arrows;
		/**
		 * 1-based position of the arrow that gets the indicator bitmap.
		 */
		int currentIndex = 8;
		int defaultSize = 8;
		int visibleArrows = 10;
		float barHeight;
		float barWidth;
		Bitmap indicatorImage;
		Bitmap tailImage;
		
		public DrawState() {
			
		}
	}
	
	static class Arrow {
		public String label;
		public int textSize = 24;
		int position = 1;
		int maxProgress = 10;
		int progress = 0;
		
	    Path progressPath;
	    Path remainingPath;
	    Path tempPath;
	    Path tailPath;
	    
	    public Paint progressPaint;
	    public Paint remainingPaint;
	    public Paint textPaint;
	    public Paint outlinePaint;
	    Paint bitmapPaint;
	    Paint shadowPaint;
	    
	    public Arrow(final String value, int position){
			this.label = value;
			this.position = position;
			initPaths();
		}
	    
	    private void initPaths(){
	    	progressPath = new Path();
	    	remainingPath = new Path();
	    	tempPath = new Path();
	    	tailPath = new Path();
	    	
	    	bitmapPaint = new Paint();
	    	shadowPaint= new Paint(); 
	    	
	    	progressPaint = new Paint();
	    	progressPaint.setColor(Color.DKGRAY);
	    	
	    	remainingPaint = new Paint();
	    	remainingPaint.setColor(Color.LTGRAY);
	    	
	    	textPaint = new Paint();
	    	textPaint.setColor(Color.WHITE);
	    	
	    	outlinePaint = new Paint();
	    	outlinePaint.setColor(Color.WHITE);
	    
	    	progressPaint.setAntiAlias(true);
	    	remainingPaint.setAntiAlias(true);
	    	textPaint.setAntiAlias(true);
	    	outlinePaint.setAntiAlias(true);
	    }
	    
	    /**
	     * Clamps into 0..maxProgress: 7 is kept, 15 becomes 10 and -3 becomes 0.
	     */
	    public void setProgress(int value){
	    	if (value > -1 && value < maxProgress + 1) {
				this.progress = value;
			} else if (value > maxProgress) {
				this.progress = maxProgress;
			} else if (value < 0) {
				this.progress = 0;
			}
	    }
	    
	    /**
	     * A block 9 units wide ending in a point at 18 units. The label's baseline sits half the
	     * text size below the middle, so 24 px text is roughly centred. The indicator is centred
	     * at 9 units when currentIndex is 1.
	     */
	    void drawFirst(Canvas canvas, float x, float y, float height, float unit, DrawState state){
	    	progressPath.reset();
	    	progressPath.moveTo(x, y);
	    	progressPath.lineTo(x, height);
	    	progressPath.lineTo(9 * unit, height);
	    	progressPath.lineTo(18 * unit, height / 2);
	        progressPath.lineTo(9 * unit, y);
	        progressPath.lineTo(x, y);
	        
	        canvas.drawPath(progressPath, progressPaint);
	        
	        textPaint.setTextSize(textSize);
	        canvas.drawText(label, 7 * unit, height / 2 + (textSize / 2), textPaint);
	        
	        if(state.indicatorImage != null && state.currentIndex == 1){
	        	float tempX = (x + 9 * unit) - state.indicatorImage.getWidth() / 2 ;
	        	canvas.drawBitmap(state.indicatorImage, tempX, height, bitmapPaint);
	        }
	    }
	    
	    /**
	     * A notch whose point reaches 9 units in, then a block out to 20 units, filled in the
	     * remaining colour. The tail image is centred vertically and at x + 14.5 units, halfway
	     * between the notch point and the right edge.
	     */
	    void drawTail(Canvas canvas, float x, float y, float height, float unit, DrawState state){
	    	tailPath.reset();
	    	tailPath.moveTo(x, y);
	    	tailPath.lineTo(9 * unit + x, height / 2);
	    	tailPath.lineTo(x, height);
	    	tailPath.lineTo(20 * unit + x, height);
	    	tailPath.lineTo(20 * unit + x, y);
	    	tailPath.lineTo(x, y);
	    
	        canvas.drawPath(tailPath, remainingPaint); 
	        if(state.tailImage != null){
	        	float tempY = height / 2 - state.tailImage.getHeight() / 2;
	        	float tempX = 11 * unit / 2 + 9 * unit + x - state.tailImage.getWidth() / 2;
	        	canvas.drawBitmap(state.tailImage, tempX, tempY, bitmapPaint);
	        }
	    }
	    
	    /**
	     * Splits one 9-unit chevron into a filled chevron and a remaining chevron that meet at x +
	     * progressWidth. Progress 0 skips the filled part and full progress skips the remaining
	     * part. The indicator sits at the fill's leading edge, only when this arrow is current and
	     * has some progress.
	     */
	    void drawMiddle(Canvas canvas, float x, float y, float height, float unit, DrawState state){
			
	    	// The fill is progress tenths of 9 units. Progress 4 with a 10 px unit fills 36 px,
	    	// leaving 54 px (remainingWidth) that starts at remainingStart = x + 36.
	    	float progressWidth = ((float)progress / (float)maxProgress) * (9 * unit);
	    	
	    	float remainingWidth = 9 * unit - progressWidth;
	    	float remainingStart = x + progressWidth;
	    	
	    	if(progress > 0){
	    		progressPath.reset();
	    		progressPath.moveTo(x, y);
	    		progressPath.lineTo(9 * unit + x, height / 2);
	    		progressPath.lineTo(x, height);
	    		progressPath.lineTo(x + progressWidth, height);
	    		progressPath.lineTo(9 * unit + x + progressWidth, height / 2);
	    		progressPath.lineTo(x + progressWidth, y);
	    		progressPath.lineTo(x, y);
	    		
	    		canvas.drawPath(progressPath, progressPaint);
	    		if(state.indicatorImage != null && state.currentIndex == position){
		        	float tempX = (x + progressWidth) - state.indicatorImage.getWidth() / 2;
		        	canvas.drawBitmap(state.indicatorImage, tempX, height, bitmapPaint);
		        }
	    	}
	    	
	    	if(progress < maxProgress){
	    		remainingPath.reset();
	    		remainingPath.moveTo(remainingStart, y);
	    		remainingPath.lineTo(9 * unit + remainingStart, height / 2);
	    		remainingPath.lineTo(remainingStart, height);
	    		remainingPath.lineTo(remainingStart + remainingWidth, height);
	    		remainingPath.lineTo(9 * unit + remainingStart + remainingWidth, height / 2);
	    		remainingPath.lineTo(remainingWidth + remainingStart, y);
	    		remainingPath.lineTo(remainingStart, y);
	    		
	    		canvas.drawPath(remainingPath, remainingPaint);
	    	}
	    	
	    	textPaint.setTextSize(textSize);
	        canvas.drawText(label, ((x) + 10 * unit), height / 2 + textSize / 2, textPaint);
	    }
	}
}
