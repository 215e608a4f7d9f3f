package com.evtaria.lormemex.adview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.evtaria.common.AdOpener;
import com.evtaria.image.ButtonImageLoader;
import com.evtaria.vast.AdListenerHolder;
import com.evtaria.vast.InterstitialView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Full-screen host for one HTML interstitial passed in the "currentAd" extra. The close button and
 * the back key both notify AdListenerHolder.listener before finishing.
 */
public class InterstitialActivity extends Activity {

	public InterstitialView interstitial;

	private FrameLayout.LayoutParams fullScreenParams;

	private ImageButton closeButton;

	private String adHtml;

	private Timer dismissTimer;

	@Override
	@SuppressLint("JavascriptInterface")
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		try {
			// Android requires window features to be requested before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);	
			
			interstitial = new InterstitialView(this);
			interstitial.displayMode = 2;
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
			try {
				fullScreenParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				interstitial.setLayoutParams(fullScreenParams);
				interstitial.webView.setLayoutParams(fullScreenParams);
			} catch (Exception exception) {
			}
			interstitial.addView(createCloseButton(), layoutParams);
			// Missing extras throw here, and the outer catch then finishes the activity.
			adHtml = getIntent().getExtras().getString("currentAd");
			interstitial.webView.loadData(adHtml, "text/html", "UTF-8");
			try {
				dismissTimer = new Timer();
				// One-shot check 10 seconds after loading; it is cancelled once the page is found
				// rendered or the view is gone.
				dismissTimer.schedule(new BlankCheckTask(), 10000L);
			} catch (Exception exception) {
			}
			setContentView(interstitial);
		} catch (Exception e) {
			finish();
		}
	}

	private ImageButton createCloseButton() {
		closeButton = new ImageButton(this);
		try {
			String ITCloseButton = "iVBORw0KGgoAAAANSUhEUgAAAFoAAABaCAYAAAA4qEECAAAACXBIWXMAAAsTAAALEwEAmpwYAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABNtJREFUeNrs3UFLG0EUAOBxsDkYC3qoHpqCSkELKZZ48WRLvdiW/oWe/R/9E557Ly2UFi/2YCnkolRQaqAkSrcH95IcTA/2YPfJbFg32d2ZndmZN5t5sKCoye6X8e3M5GVm4vr6miCMueCYDo5q5EiLfuS4DA4f2wVNIjgHQJxnuLPBMaPocXvB0WXoF+xFMBYThlo04NaCY0khLA98Ozg8E+i6oQF2kbVekwGtvMPgSwUNwHWOXKs7oGUf6wAvGhorsHbwoqAhNaxpzL8q8/hBEb0W1dAV1oKXid3RYi38CiM0tOJ1C9KESDppqmrdqqChBTdIOeOQtXCj0BUGvEjKHR0GfmUCGpA3Lbzhydwo9/JiU4fMHTPsmiu6oMcRWRqbOmQ92NQh68EWgW445CHshmro5THowuWJRd5RMA/0XIkHIyqiQTimfbOgK2xY7SI91rPydRa09BTn61cvN56srr7BKgTnBuco+TBVZpUYkxkpY1kWeXfv6zZ8/WhlZern6ekOJuTgnLZ/nZ1tnLRacK7k0+cv+xIPB1bwNpkv2qLXVCFDwAXBhWFDDr+Hc1XQstdEU4fUm6ZxZGzYcWSF2DPMjhu6rhoZC3YSskLsOi/0kswN8Lf3ZyHrd0xhZyGH8b3ZfCF5Y1ziga7LXMyPo6N3DxcW9rFh8yLfrU6df3z/4a3k09WzoKVacxjQu8CELYq88ezpXwXdvVoatLJhNhZsA8jR7t5I6CpRXEFkGtsgcjgOqY6CrhXRokxhG0YeMqWx/EzKgI0E+ZYpjaSNQueadWEjQg4HMNUo9LyOLlbR2MiQSdSWRhI3sRkbKfLANoSe1TlCU42NGHlgSyO5hNiIjRx5YEuJwep7WWwLkAfpA6CnicHIi20RMsQ01N49lp1I0jnACF8Ui5AhjgF6nSApJeDF5glEyBAdShAVjvOmEcuQbwaElCALWWyEyENzHdZjY0VGC50HGzMyamjhCYV7c+dYkVFDi/ZAsNWNWAGdt5uHGZuWBRk7NkD3y4KMGLuLBlpk7gJj3UhG/EMBLTpBhK1uhCP6AH1pE3LYhbMM+xKgfduQRQc1CLD9sNfRsw3ZIuxetHvXtRHZEuxuFNq3FdkCbD8KfWEzMnJsLwrdLzpP63qPDxk2mF7Fh+Bt25ERYrdHzXV4ZUBGhu2Ngu6rvimaLgkwjH1rac747F2rLMgIsDvRb2jaq2A7skHsfjwVj5qPPpZ5BvhsNcbiFs3YQ4Y04U6Zu1U/qN0/w4Ysiq2gNbd5oKVaNXxwfWvz+Q42ZF5s+Jnk4gAj7WhK/6+nGhtLSUAStgLkXtJ4JO09wwOZi4ljY6u7iGMrQE41y1rJEZaxkV6zAz5bjbW4JbzxKUCGrvFhXmhYvmaLlGcF3SJvgLskZTnNrHID+MOmc8yMJslYs5SnrsNP+5dwcWOTOXXBW0DTig8pXQyG2VzTFlTwles521tdOe7/dBFoyEF7DnuALLSWtGjtncPOuWB3niLHccbOvSp63mrSccSWWnrebabA37swtplCNNz2IJqgIcq44c03oqiKy23hlDxAQ7uFU7x1u03JNECH4bbZ0wSNHbw0G0fGo8byN4atUCEPe7qe0G3uW3LoOHrR21V7KnsQtkIn9VrCDdjvkOxVzNBvwP5fgAEAW+bJfYG/BEUAAAAASUVORK5CYII=";
			ButtonImageLoader.loadImage(this, closeButton, ITCloseButton);
			closeButton.setPadding(0, 0, 0, 0);
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setOnClickListener(new View.OnClickListener() {
				public final void onClick(View v) {
					if (AdListenerHolder.listener != null) {
						AdListenerHolder.listener.onDismissAdScreen();
					}
					finish();
				}
			});
			closeButton.setVisibility(View.VISIBLE);
		} catch (Exception exception) {
		}
		return closeButton;
	}

	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// A closed ad must not be checked, or opened, when the ten seconds are up.
		if (dismissTimer != null)
			dismissTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (AdListenerHolder.listener != null) {
			AdListenerHolder.listener.onDismissAdScreen();

		}
		finish();
	}

	final class BlankCheckTask extends TimerTask {
	      public final void run() {
	    	  // The timer fires on its own thread, but the WebView and its drawing cache must be
	    	  // touched on the UI thread.
	    	  runOnUiThread(new Runnable() {
		          public final void run() {
                    try {
                          if (interstitial.webView != null) {

  							interstitial.webView.setDrawingCacheEnabled(true);
  							Bitmap bitmap = interstitial.webView.getDrawingCache();
  							// Samples the diagonal of the rendered page; no opaque pixel there means nothing was drawn
  							boolean blank = true;

  							// Walks pixels (i, i) up to the shorter side, so a 300x200 cache
  							// checks 200 points. Pixel 0 is skipped, so only points 1 onward can
  							// mark the page as drawn.
  							for (int i = 0; i < bitmap.getWidth()
  									&& i < bitmap.getHeight(); i++) {
  								int pixel = bitmap.getPixel(i, i);
  								if (i != 0 && Color.alpha(pixel) != 0) {
  									blank = false;
  									break;
  								}
 								}
  							// A blank page reloads the fallback HTML when AdOpener is in data
  							// mode; otherwise the ad is closed.
  							if (blank) {
   								if (AdOpener.loadDataMode) {
 									interstitial.webView.loadData(
 											AdOpener.dataHtml, "text/html",
 											"UTF-8");
 								} else {
 									finish();
 								}
 							} else {
 								dismissTimer.cancel();
 								AdOpener opener = new AdOpener();
 								opener.open(adHtml, getApplicationContext());
 							}
 							interstitial.webView.destroyDrawingCache();
 						} else {
 							dismissTimer.cancel();
 						}
 					} catch (Exception e) {
 						if (dismissTimer != null)
 							dismissTimer.cancel();
 					}
		          }
		    });
	      }

	   } 
}
