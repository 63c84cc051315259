/*
 * Starts the Cordova activity: it builds the web view, turns on StrictMode logging, initializes
 * ApplicationService from the application context and loads the index page from the file system.
 * Outside the "prod" environment it also enables WebView debugging for debuggable builds and
 * installs myWebViewClient on the engine's WebView.
 */
package com.ixvilio.GlobalcashPush;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixvilio.app.android.myWebViewClient;
import com.ixvilio.app.android.service.ApplicationService;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.engine.SystemWebViewEngine;

public class GlobalCash extends CordovaActivity
{

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    super.init();
	// Prepare the strictmode to detect code running on the UI thread
	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
			   .detectDiskReads()
			   .detectDiskWrites()
			   .detectNetwork()
			   .penaltyLog()
			   .build());
	// Runs before loadUrl and the environment check, which both read from ApplicationService.
	ApplicationService.initializeInstance(getApplicationContext());
	try
	{
    // Load your application
    super.loadUrl("file://"+ApplicationService.getIndex());
		if(!ApplicationService.getEnvironment().equals("prod")){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 1.WebView Debugging
				if(0 != (getApplicationInfo().flags &
									 ApplicationInfo.FLAG_DEBUGGABLE)){ WebView.setWebContentsDebuggingEnabled(true); }
			}
			// The cast assumes the Cordova engine is the system WebView engine; any other engine
			// throws ClassCastException, which is caught below.
			final SystemWebViewEngine viewEngine = (SystemWebViewEngine) appView.getEngine();
			final WebViewClient localClient = new myWebViewClient(viewEngine); // 2.WebView Patches for Android client
			final WebView webView = (WebView) viewEngine.getView();
			webView.setWebViewClient(localClient);
		}
	}
	catch (Exception e)	{
		// Failures are only logged, so the activity keeps running without the debug setup.
		Log.e("SGW", "Sogecashweb.onCreate: "+e);
	}
  }
  
}
