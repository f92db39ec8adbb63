/*
 * Shows a web page in a full-screen translucent dialog: createWebView posts to the activity's UI
 * thread and builds the dialog with the URL, then onCreate lays out a JavaScript-enabled WebView
 * that loads it and keeps followed links inside itself.
 */
package com.ZalreNix.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

public class ZalreNixWebView extends Dialog
{
	private WebView	   mWebView;
	private String     mURL;

	public ZalreNixWebView(Context context, final String pURL)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		mURL = pURL;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The ARGB value 0x80000000 is black at alpha 0x80 (about half opacity), so the screen
		// behind shows dimmed around the margins.
		getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		mWebView = new WebView(ZalreNixActivity.getInstance());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.loadUrl(mURL);
		mWebView.requestFocus();
		mWebView.setWebViewClient(new WebViewClient()
		{
			 // Loading the URL in the same view and returning true keeps every clicked link inside
			 // this WebView.
			 public boolean shouldOverrideUrlLoading(WebView view, String url)
             {
                     view.loadUrl(url);
                     
                     return true;
             }
		});

		LinearLayout.LayoutParams webViewLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// These margins are raw pixels, not dp, so the border width varies with screen density.
		webViewLayoutParams.topMargin = 10;
		webViewLayoutParams.bottomMargin = 10;
		webViewLayoutParams.leftMargin = 10;
		webViewLayoutParams.rightMargin = 10;
		linearLayout.addView(mWebView, webViewLayoutParams);

		setContentView(linearLayout, linearLayoutParams);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void createWebView(final String pURL)
	{
		// The dialog is built and shown on the UI thread, so this method may return before the
		// dialog appears.
		ZalreNixActivity.getInstance().runOnUiThread(new Runnable()
		{
			public void run()
			{
				ZalreNixWebView webView = new ZalreNixWebView(ZalreNixActivity.getInstance(), pURL);
				webView.show();
			}
		});
	}
}
