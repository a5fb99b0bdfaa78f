/*
 * Image button that, once bound to a page view and a container, slides the page sideways to
 * uncover the container and leaves a snapshot image of the page where it came to rest; tapping
 * that snapshot slides the page back. attachPage must run before toggle or clickPage, because both
 * use the snapshot view it creates. pageOpened is set when the opening slide starts and cleared
 * when the closing slide ends, and toggle reads it to decide which of the two click handlers to
 * fire.
 */
package com.ralvetec.t4c.menu;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralvetec.t4c.advisor.R;

public class AppMenuButtonComponent extends ImageButton {

	private ImageView pageImage;

	private boolean pageOpened = false;

	public AppMenuButtonComponent(Context context) {
		this(context, null);
	}

	public AppMenuButtonComponent(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Fires the snapshot's close handler while the page is aside, otherwise this button's own open
	 * handler.
	 */
	public void toggle() {
		if (pageOpened) {
			pageImage.performClick();
		}
		else {
			performClick();
		}
	}

	/**
	 * width fixes the snapshot's width. The fixed id lets the menu list find the snapshot in the
	 * activity. Adding it last and then bringing the page to the front keeps the page drawn above
	 * it, and the container starts hidden.
	 */
	public void attachPage(final View page, final ViewGroup container, int width) {
		pageImage = new ImageView(getContext());
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.MATCH_PARENT
				);
		params.width = width;
		pageImage.setLayoutParams(params);
		pageImage.setId(R.id.app_menu_page_image);
		container.addView(pageImage, container.getChildCount());
		page.bringToFront();
		container.setVisibility(View.INVISIBLE);

		// slide the page aside and show a snapshot of it in its place
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					page.setDrawingCacheEnabled(true);
					page.buildDrawingCache(false);
					// The snapshot is cut from the top-left of the page's drawing cache at the
					// snapshot view's size. The snapshot view must be laid out and no larger than
					// the page, or createBitmap throws and the empty catch below ends the click
					// with nothing happening.
					final Bitmap bitmap = Bitmap.createBitmap(
							page.getDrawingCache(),
							0,
							0,
							pageImage.getWidth(),
							pageImage.getHeight()
							);
					page.setDrawingCacheEnabled(false);
					// These are x deltas taken from the two views' left edges. With the page at
					// left 0 and the snapshot at left 200, the page slides 200 pixels right. A
					// view animation moves only the drawing, so the page is hidden at the end
					// rather than left there.
					TranslateAnimation translate = new TranslateAnimation(
							page.getLeft(),
							pageImage.getLeft(),
							0,
							0
							);
					translate.setDuration(300);
					translate.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							container.setVisibility(View.VISIBLE);
							pageOpened = true;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							// After the page is hidden, the snapshot shows its image in the spot
							// it slid to.
							pageImage.setImageBitmap(bitmap);
							page.setVisibility(View.INVISIBLE);
						}
					});

					page.startAnimation(translate);
				}
				catch (Exception ex) {
				}
			}
		});

		// slide the page back into view
		pageImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Slides from the snapshot's left offset back to zero. The container is hidden and
				// the page made visible again only when the slide ends.
				TranslateAnimation translate = new TranslateAnimation(pageImage.getLeft(), 0, 0, 0);
				translate.setDuration(300);
				translate.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						container.setVisibility(View.INVISIBLE);
						pageOpened = false;
						page.setVisibility(View.VISIBLE);
					}
				});
				page.startAnimation(translate);
			}
		});
	}

	/**
	 * Same as tapping the snapshot: it starts the closing slide whether or not the page is open.
	 */
	public void clickPage() {
		pageImage.performClick();
	}
}
