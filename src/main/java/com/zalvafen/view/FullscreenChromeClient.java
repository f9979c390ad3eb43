/*
 * Shows a web page's full-screen video in place of the page's layout. onShowCustomView swaps the
 * contents of contentContainer for the supplied view and requests landscape. onHideCustomView
 * removes that view, puts originalContainer back and requests portrait. fullscreenView and
 * customViewCallback together record the one view showing.
 */
package com.zalvafen.view;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

/** Provide full screen for html5 video.
 *
 */
public class FullscreenChromeClient extends WebChromeClient{
	
	private RelativeLayout contentContainer = null;
	
	private RelativeLayout originalContainer = null;
	
	private CustomViewCallback customViewCallback = null;
	
	/**
	 * The view this client's page shows full screen; it goes with the client and its activity.
	 */
	public View fullscreenView = null;
	
	private Activity activity;
	
	Context context;
	
	public FullscreenChromeClient(Activity activity,RelativeLayout contentContainer,RelativeLayout originalContainer) {
		this.contentContainer = contentContainer;
		this.originalContainer = originalContainer;
		this.activity = activity;
	}
	
	@Override
	public void onShowCustomView(View view,CustomViewCallback callback) {
		// A second request while a view is already shown is refused by reporting it hidden at
		// once.
		if ( fullscreenView != null ) {
			callback.onCustomViewHidden();
			return;
		}
		
		// This also removes the original layout; onHideCustomView adds originalContainer back.
		contentContainer.removeAllViews();

		view.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		contentContainer.addView(view);
		fullscreenView = view;
		customViewCallback = callback;
	}
	
	@Override
	public void onHideCustomView() {
		if ( fullscreenView == null ) return;
		
		contentContainer.removeView(fullscreenView);
		fullscreenView = null;
		contentContainer.addView(originalContainer);
		// customViewCallback is set whenever fullscreenView is, so it is non-null here.
		customViewCallback.onCustomViewHidden();
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * The three remaining overrides only delegate to the base class.
	 */
	@Override  
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {  
         
         return super.onConsoleMessage(consoleMessage);  
    }  
  
    @Override  
    public void onProgressChanged(WebView view, int newProgress) {  
         
         super.onProgressChanged(view, newProgress);  
    }  
  
    @Override  
    public void onReceivedTitle(WebView view, String title) {  
         
         super.onReceivedTitle(view, title);  
    }  
	
}
