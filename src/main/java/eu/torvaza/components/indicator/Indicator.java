/*
 * Draws a horizontal row of page-indicator bitmaps, one per page, using a separate selected bitmap
 * at the current index. Each constructor loads two default bitmaps from resources into a fresh
 * state object, the setters overwrite fields of that state, and onDraw reads them. Linking a
 * ViewPager installs a page-change listener that copies the pager's current item into the state
 * and redraws. updateWidth sizes the layout to fit the count, images and separator current at the
 * time it is called.
 */
package eu.torvaza.components.indicator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.ResourceIds;

public class Indicator extends View {

	// State
	class IndicatorState
	{
		/**
		 * Paint used for every bitmap drawn in drawIndicators.
		 */
		Paint paint = new Paint();
		Paint secondaryPaint = new Paint();
		Bitmap normalImage;
		Bitmap selectedImage;
		int count = 0;
		int currentIndex = 0;
		/**
		 * Gap in pixels between adjacent images, used both when drawing and when sizing the view.
		 */
		int separatorSize = 4;
		int angle = 0;
		
		ViewPager viewPager;
	}
	
	// Data
	IndicatorState state;
	Context context;


	public Indicator(Context context) {
		super(context);
		setContext(context);
	}
	
	public Indicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
	}
	
	public Indicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setContext(context);
	}


	/**
	 * Every constructor passes through here, so each instance starts with a new state holding the
	 * default images.
	 */
	private void setContext(Context context){
		this.context = context;
		loadImages();
	}

	
	/**
	 * Images go left to right from x = 0 at y = 0, and each step advances by the width of the
	 * image just drawn, so mixed widths shift later images.
	 */
	private void drawIndicators(Canvas cnv){
		
		float offsetX = 0;
		float offsetY = 0;
		
		Bitmap image = state.normalImage;
		for (int i = 0; i < state.count; i++)
		{
			// Load image, different for selected index
			if (i==state.currentIndex) { image = this.state.selectedImage; }
			else {image = this.state.normalImage; } 
			float width = image.getWidth();
			
			cnv.drawBitmap(image, offsetX, offsetY, this.state.paint);
			
			if (i != (state.count-1))
			{
				offsetX += width + state.separatorSize;
			}
		}
	}
	
	private void loadImages(){
		// Creating the state here discards any earlier settings; only the constructors reach this.
		this.state = new IndicatorState();
		
		Bitmap normalImage = BitmapFactory.decodeResource(getResources(), ResourceIds.Drawable.indicator_1);
		Bitmap selectedImage = BitmapFactory.decodeResource(getResources(), ResourceIds.Drawable.indicator_2);
		
		this.setIndicatorImages(normalImage, selectedImage);
	}
	
	public void updateWidth(){
		float imgMinW_Normal = state.normalImage.getWidth();
		float imgMinW_Select = state.selectedImage.getWidth();

		// Widest of the two images
		float maxW = (imgMinW_Normal > imgMinW_Select) ? imgMinW_Normal : imgMinW_Select;
		// With a widest image of 10, count 5 and separator 4, the width is 10 * 5 + 4 * 4 = 66.
		float newW = maxW * state.count + (state.separatorSize * (state.count-1));
		
		ViewGroup.LayoutParams layout = getLayoutParams();
		layout.width = (int)newW;
		this.setLayoutParams(layout);
	}
	
	
// Overrides
	


	@Override
	protected void onDraw(Canvas cnv){
		super.onDraw(cnv);
		this.drawIndicators(cnv);
	}

// Other
	
	public void setCurrentIndicator(int idx){
		this.state.currentIndex = idx;
	}

	public void setIndicatorAngle(int angle){
		this.state.angle = angle;
	}

	public void setIndicatorCount(int count){
		this.state.count = count;
	}

	public void setIndicatorImages(Bitmap normalImg, Bitmap selectedImg){
		this.state.normalImage = normalImg;
		this.state.selectedImage = selectedImg;
	}

	public void setSeperatorSize(int size){
		this.state.separatorSize = size;
	}
	
	
	/**
	 * The single listener slot on the pager is replaced, so a listener set earlier is dropped.
	 */
	public void setViewPager(ViewPager viewPager){
		this.state.viewPager = viewPager;
		this.state.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Reads the pager's current item rather than the position argument.
				state.currentIndex = state.viewPager.getCurrentItem();
				Indicator.this.invalidate();
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}
	
	
	// Add user action listener
	public void setViewPagerOnPageChangeListener(final ViewPager.OnPageChangeListener listener){
		// Needs setViewPager to have run first, since it calls through state.viewPager. Each
		// callback is forwarded to the given listener, and on selection the indicator is updated
		// after the listener returns.
		this.state.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) 
			{
				listener.onPageSelected(position);
				state.currentIndex = state.viewPager.getCurrentItem();
				Indicator.this.invalidate();
				
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
			{
				listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
			
			@Override
			public void onPageScrollStateChanged(int state) 
			{
				listener.onPageScrollStateChanged(state);
			}
		});
	}
	
}
