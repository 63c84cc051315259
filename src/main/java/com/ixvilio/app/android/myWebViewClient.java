package com.ixvilio.app.android;

import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * The web view client GlobalCash puts on Cordova's web view outside production. It stays Cordova's own
 * client, which serves the portal and keeps the page's bridge to the plug-ins.
 */
public class myWebViewClient extends SystemWebViewClient {

	public myWebViewClient(SystemWebViewEngine parentEngine) {
		super(parentEngine);
	}
}
