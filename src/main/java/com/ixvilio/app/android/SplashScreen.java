package com.ixvilio.app.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.MotionEvent;

import com.ixvilio.app.android.service.ApplicationService;
import com.ixvilio.app.android.service.VersionningService;
import com.ixvilio.app.android.utils.EnvironmentProperties;

import java.io.File;
import java.util.Map;

/**
 * Launch screen: installs the bundled portal when no version exists, checks the server version,
 * then opens GlobalCash.
 */
public class SplashScreen extends Activity {

	private static final String TAG = "SplashScreen";

	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	/** Key of the alert state in the saved bundle. */
	private static final String KEY_SHOW_ALERT = "alertDialog";
	
	/** The thread that wait for the ending of the splash screen. */
	private static Thread splashThread;
	
	/** Indicates if an alert is displayed. */
	private boolean alertDialog;
	
	/**
	 * On create.
	 * @param savedInstanceState saved instance
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Manage the internal error
		Thread.setDefaultUncaughtExceptionHandler(
				this::handleUncaughtException
		);

		// Prepare the strictmode to detect code running on the UI thread
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads()
				.detectDiskWrites()
				.detectNetwork()
				.penaltyLog()
				.build());

		ApplicationService.initializeInstance(getApplicationContext());
		// Persisted cookies are copied into the shared cookie map; every stored value must be a
		// String or the cast throws and onCreate fails.
		SharedPreferences settings = getSharedPreferences("cookies.txt", MODE_PRIVATE);
		Map<String, ?> cookiesPreferences = settings.getAll();
		for (Map.Entry<String, ?> currentCookie: cookiesPreferences.entrySet()) {
			ApplicationService.getInstance().getCookies().put(currentCookie.getKey(), (String)currentCookie.getValue());
		}
		createNotificationChannel();

		// First cycle
		if (savedInstanceState == null) {
			// Only the first creation starts the check; a recreated activity only restores the
			// alert. The field is static, so it outlives this instance.
			splashThread = new Thread() {
			public void run() {
					try {
						// Protocol to make a safe thread
						synchronized (this) {
							String environment = ApplicationService.getEnvironment();
							// Unzip the bundled portal when no version is installed yet
							if (!ApplicationService.hasVersion()) {
								VersionningService.getInstance().unzip(getBaseContext().getAssets().open("portal.zip"), ApplicationService.getContext().getFilesDir().getPath() + File.separator + "www");
							}
							// Getting back the relevant data (SpiVersion)
							String webData = VersionningService.getInstance().getSpiVersion(EnvironmentProperties.zipDownloadUrl.getValue(environment) + "recupererVersionApplication.do");
							// A null server answer, or one equal to the stored version, skips the
							// download.
							if (null != webData && !ApplicationService.getStoredSpiVersion().equals(webData)) {
								VersionningService.getInstance().downloadZip(EnvironmentProperties.addressUrl.getValue(environment) + "recupererApplication.do", "portal.zip", ApplicationService.getInternalDirectory("temp"));
							}
						}
					}  catch (Exception e) {
						Log.e("SGW", TAG + ".onCreate: " + e);
					}
					finally {
						// Protocol to make a safe thread
						new Handler(getMainLooper()).post(() -> {
							splashScreenEnded();
							interrupt();
						});
					}
				}
			};
			splashThread.start();
		}
		// The other cycles
		else {
			if (savedInstanceState.getBoolean(KEY_SHOW_ALERT)) {
				showAlert();
			}
		}
	}

	/**
	 * Any exception whose message is "closed", or any exception from the OkHttp dispatcher thread,
	 * ends the process. Other exceptions are only logged, and the failing thread still dies.
	 */
	private void handleUncaughtException(Thread thread, Throwable e){
		if("closed".equalsIgnoreCase(e.getMessage()) || thread.getName().equalsIgnoreCase("OkHttp Dispatcher")){
			// the application cannot recover, terminate it
			System.exit(1);
		}else{
			Log.e("OkHttp Exception","Received exception "+e.getMessage()+"From thread "+thread.getName());
		}
	}

	private void createNotificationChannel(){
		// Notification channels exist only from API 26. Creating the same channel id again is
		// allowed, so this runs on every launch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel channel = new NotificationChannel(
					getString(R.string.channel_id),
					getString(R.string.channel_name),
					importance);
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}

	/**
	 * End of the SplashScreen.
	 */
	private void splashScreenEnded() {
		// finish() comes first, so the splash does not stay on the back stack behind GlobalCash.
		finish();
		Intent intent = new Intent();
		intent.setClass(SplashScreen.this, GlobalCash.class);
		startActivity(intent);
	}
	
	/**
	 * Show an alert dialog.
	 */
	private void showAlert() {
		// The flag goes into the saved bundle so the alert is shown again after recreation.
		alertDialog = true;
		new AlertDialog.Builder(SplashScreen.this)
		.setTitle(getString(R.string.error_ssl_title))
		.setMessage(getString(R.string.error_ssl_message))
		.setPositiveButton(android.R.string.ok,
				(dialog, which) -> splashScreenEnded()
		)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.show();
	}
	
	// @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
	@Override
	public boolean onTouchEvent(MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN && splashThread != null) {
			synchronized(splashThread) {
			   splashThread.notifyAll(); 
			}
		}
		// Every touch event is consumed.
		return true;
	}
	
    /**
     * On create.
     */
    private void onCreateNotify() {
    	super.onCreate(null);
    }
    
    /**
	 * Save the screen state
	 * @param bundle the bundle
	 */
	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		bundle.putBoolean(KEY_SHOW_ALERT, alertDialog);
	
		super.onSaveInstanceState(bundle);
	}
}
