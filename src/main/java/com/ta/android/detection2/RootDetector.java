package com.ta.android.detection2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ta.android.diagnostics.Command;
import com.ta.android.diagnostics.KeyDerivation;
import com.ta.android.diagnostics.MonitorEvent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Reports "true" when any of four independent checks finds a sign of root access.
 */
public final class RootDetector extends DetectorBase {
	private final Context context;
	
	public RootDetector(Context context) {
		super();
		this.context = context;
	}

	/***
	 * Detect a file known to be related to a rooted device.
	 * @return A flag indicating whether a known file has been detected.
	 */
	private static boolean detectNewFile() {
		boolean fileDetected = false;
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.DETECT_NEW_FILE);
		
		try {
			File file = new File("/system/app/TEMP.apk");
			fileDetected = file.exists();
			
			event.appendBoolean(fileDetected);
			event.succeed();
		} catch (Exception e) {
			event.appendText(e.getMessage());
			event.appendBoolean(fileDetected);
			event.fail();
		}
		
		return fileDetected;
	}
	
	/***
	 * Detect familiar applications related to a rooted device.
	 * @return A flag indicating whether a known app has been detected.
	 */
	private boolean detectRootedApp() {
		boolean appDetected = false;
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.DETECT_ROOTED_APP);
		
		try {
			// Flag 0 asks for installed applications without extra metadata.
			final List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(0);
			final List<String> enemyPackages = Arrays.asList(
					"noshufou",	
					"thirdparty.superuser",
					"supersu",
					"superuser",
					"koushikdutta.superuser",
					"zachspong.temprootremovejb",
					"ramdroid.appquarantine"	
			);
			
			for (ApplicationInfo info : packages) {
				for (String enemyPackage : enemyPackages) {
					// This is a substring match, so any package whose name contains an entry
					// counts. For example, "com.example.supersu.pro" matches "supersu".
					if (info.packageName.contains(enemyPackage)) {
						appDetected = true;
						break;
					}
				}
			}

			event.appendBoolean(appDetected);
			event.succeed();
		} catch (Exception e) {
			event.appendText(e.getMessage());
			event.appendBoolean(appDetected);
			event.fail();
		}
		
		return appDetected;
	}

	/***
	 * Detect a deviation of the permissions of certain folders from the standards.
	 * @return A flag indicating whether a deviating permission has been detected.
	 */
	private static boolean detectPermissions() {
		boolean permissionError = false;
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.DETECT_PERMISSIONS);
		
		try {
			File file = new File("/data/data");
			
			// A sandboxed app should not read /data/data. Readability alone flags the device, and
			// the write checks are skipped.
			if (file.canRead()) {
				permissionError = true;
			} else {
				final List<String> folders = Arrays.asList(
						"/data",
						"/",
						"/system",
						"/system/bin",
						"/system/sbin",
						"/system/xbin",
						"/vendor/bin",
						"/sys",
						"/sbin",
						"/etc",
						"/proc",
						"/dev"
				);
				
				for (String path : folders) {
					// One writable folder is enough, so the first hit ends the scan.
					if (new File(path).canWrite()) {
						permissionError = true;
						break;
					}
				}
			}
			
			event.appendBoolean(permissionError);
			event.succeed();
		} catch (Exception e) {
			event.appendText(e.getMessage());
			event.appendBoolean(permissionError);
			event.fail();
		}
		
		return permissionError;
	}

	/***
	 * Detect a certain kind of files that are known to be created on a rooted device.
	 * @return A flag indicating whether a known file has been detected.
	 */
	private static boolean detectBinaries() {
		boolean binariesFound = false;
		MonitorEvent event = KeyDerivation.startEvent("TRC", Command.DETECT_BINARIES);
		
		try {
			final List<String> binaries = Arrays.asList("su", ".su", "su-backup", "mu");
			// If /system cannot be listed, listFiles gives null. The resulting exception is caught
			// and the check reports false.
			final List<File> systemFolder = Arrays.asList(new File("/system/").listFiles());
			
			for (File systemFile : systemFolder) {
				for (String binary : binaries) {
					// Only xbin, sbin, bin and usr are descended into. Every other entry is
					// matched by its own name against the binary list.
					if (systemFile.isDirectory() && systemFile.canRead() 
							&& (systemFile.getName().equals("xbin")
							|| systemFile.getName().equals("sbin")
							|| systemFile.getName().equals("bin")
							|| systemFile.getName().equals("usr"))) {
						for (File subFile : systemFile.listFiles()) {
							// Inside those folders, one further level is searched, and only within
							// "we-need-root" and ".ext".
							if (subFile.isDirectory() && subFile.canRead()
									&& (subFile.getName().equals("we-need-root") 
										|| subFile.getName().equals(".ext"))) {
								final File[] subSubFiles = subFile.listFiles();
								if (subSubFiles != null) {
									for (File subSubFile : subSubFiles) {
										if (subSubFile.getName().equals(binary)) {
											binariesFound = true;
											break;
										}
									}
								}
							} else {
								if (subFile.getName().equals(binary)) {
									binariesFound = true;
									break;
								}
							}
						}
					} else {
						if (systemFile.getName().equals(binary)) {
							binariesFound = true;
							break;
						}
					}
				}
			}
			
			event.appendBoolean(binariesFound);
			event.succeed();
		} catch (Exception e) {
			// An exception keeps whatever was found before it was thrown.
			event.appendText(e.getMessage());
			event.appendBoolean(binariesFound);
			event.fail();
		}
		
		return binariesFound;
	}
	
	public final String detect() {
		final MonitorEvent event = KeyDerivation.startEvent("TRC", Command.ROOTED_DETECTOR);

		// All four checks always run. Each logs its own event and catches its own exceptions, so
		// this event always succeeds.
		final boolean newFile = detectNewFile();
		final boolean rootedApp = detectRootedApp();
		final boolean permission = detectPermissions();
		final boolean binaries = detectBinaries();
		
		String rooted = "false";
		if (newFile || rootedApp || permission || binaries) {
			rooted = "true";
		}

		event.appendText(rooted);
		event.succeed();
		return rooted;
	}
}
