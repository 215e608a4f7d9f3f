/*
 * Keeps the measured width and makes the height one and a half times it: a width of 200 gives a
 * height of 200 + 100 = 300.
 */
package com.draronor.livewallpaper.saraswatimaalivewallpaper.vq3;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
	 public SquareImageView(Context context) {
	     super(context);
	 }
	
	 public SquareImageView(Context context, AttributeSet attrs) {
	     super(context, attrs);
	 }
	
	 public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
	     super(context, attrs, defStyle);
	 }
	
	 @Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	     super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	     // Integer division drops the half pixel, so a width of 201 gives 201 + 100 = 301.
	     setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth()+(getMeasuredWidth()/2));
	 }
}
