/*
 * Collects the installed apps that hold the INTERNET permission into SelfRoadAppBean entries in a
 * list the caller owns, filtered by a mode. Each mode clears the list and walks the package
 * manager's installed applications. It drops this app, any package in the skip set, any without
 * INTERNET granted, and any whose name is already a key in the optional config map. Mode 0 keeps
 * the rest, 1 keeps system apps, 2 keeps user apps plus updated system apps, and 3 keeps apps on
 * external storage. The single-app getAppInfo turns each app that passes into a bean carrying its
 * label, uid and the route name saved in PreferenceStore.
 */
package com.talsafen.sfly.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.data.bean.SelfRoadAppBean;
import com.talsafen.sfly.manager.PreferenceStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AppInfoUtils {
	/**
	 * Filled from skipAppPackages by getSkipApps, which refills it whenever it is null or empty;
	 * the code here reads it only through that method.
	 */
	private static HashSet<String> skipApps = new HashSet<String>() ;
	/**
	 * Packages left out by every mode of getAppInfo, including this app's own package; a name
	 * listed twice becomes a single set entry.
	 */
	private static String[] skipAppPackages = {"com.cyngn.logger", "org.cyanogenmod.cmsettings", "com.qualcomm.qcrilmsgtunnel",
											   "com.qualcomm.timeservice", "com.cyngn.dialer", "com.android.printspooler",
											   "com.cyanogen.app.suggest", "com.cyngn.devicemanager", "cyanogenmod.platform",
											   "org.cyanogenmod.resolver", "com.google.android.apps.cloudprint",
											   "com.android.server.telecom", "com.cyngn.stats",
											   "com.android.development", "com.google.android.partnersetup", "com.android.htmlviewer",
											   "com.android.phone", "com.android.mms", "com.cyanogenmod.settings.device",
											   "com.qualcomm.location", "com.android.nfc",
											   "com.android.pacprocessor", "com.android.proxyhandler",
											   "com.qapp.quickboot", "com.android.stk",
											   "htmt.changedns", "com.android.calculator2",
											   "com.android.bluetooth", "org.codeaurora.bluetooth",
											   "com.android.soundrecorder", "com.android.keychain",
											   "com.android.managedprovisioning", "com.android.settings",
											   "com.android.providers.settings", "com.cyanogenmod.setupwizard",
											   "com.android.inputdevices", "com.cyngn.incallui",
											   "com.android.mms.service", "com.android.location.fused",
											   "com.google.android.feedback", "com.google.android.apps.cloudprint",
											   "com.google.android.androidforwork", "com.android.phone",
											   "com.android.contacts", "com.talsafen.sfly",
											   "com.talsafen.sflyint","com.goldenkey.netfly",
											   "com.android.captiveportallogin","com.android.providers.contacts"
											   };

	/**
	 * Same as the full overload with no config map, so only the mode, skip-set and permission
	 * filters apply.
	 */
	public static void getAppInfo(int mode, List<SelfRoadAppBean> applist) {
		getAppInfo(mode, applist, null, null, 0);
	}

	/**
	 * applist is cleared and refilled in place, not returned. Exceptions are logged and swallowed:
	 * one thrown inside a loop leaves the list cleared and partly filled, while one thrown before
	 * the switch leaves it as it was.
	 */
	public static void getAppInfo(int mode, List<SelfRoadAppBean> applist, Map<String, SelfRoadAppBean> config, Handler resetHandler, int handlerMessage) {
		try {
			Context appContext = SFlyApplication.getInstance().getAppContext();
			PackageManager pm = appContext.getPackageManager();
			// GET_UNINSTALLED_PACKAGES also returns packages that were uninstalled with their data
			// kept, so those can appear in the results.
			List<ApplicationInfo> packlist = pm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);
			Logger.logV("before sort");
			Logger.logV("after sort");
			switch (mode) {
				case 0:
					applist.clear();
					Logger.logV("before for cycle");
					for (ApplicationInfo packageInfo : packlist) {
						if (packageInfo.packageName.equals(appContext.getPackageName())) {
							Log.v("app_info", "Jump self.");
							continue;
						}
						if (!getSkipApps().contains(packageInfo.packageName)) {
							// checkPermission reports whether the named package has been granted
							// INTERNET; apps without it are never listed.
							if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.INTERNET, packageInfo.packageName)) {
								String packageName = packageInfo.packageName;
								// A null config excludes nothing; otherwise a config holding the
								// key com.example.a leaves that app out even when it passes every
								// other check.
								if (config == null || !config.containsKey(packageName)) {
									applist.add(getAppInfo(packageInfo));
								}
							}
						}

					}
					Logger.logV("after for cycle");
					break;
				case 1:
					applist.clear();
					for (ApplicationInfo packageInfo : packlist) {
						if ((packageInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) != 0) {
							if (!packageInfo.packageName.equals(appContext.getPackageName())) {
								if (!getSkipApps().contains(packageInfo.packageName)) {
									if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.INTERNET, packageInfo.packageName)) {
										String packageName = packageInfo.packageName;
										if (config == null || !config.containsKey(packageName)) {
											applist.add(getAppInfo(packageInfo));
										}

									}
								}
							}
						}
					}
					break;

				case 2:
					applist.clear();
					for (ApplicationInfo packageInfo : packlist) {
						if (!packageInfo.packageName.equals(appContext.getPackageName())) {
							if (!getSkipApps().contains(packageInfo.packageName)) {
								if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.INTERNET, packageInfo.packageName)) {
									// flags & FLAG_SYSTEM is 0 for an app outside the system
									// image, so this takes user-installed apps; a system app gets
									// in only through the else-if, when FLAG_UPDATED_SYSTEM_APP
									// shows its preinstalled copy was updated.
									if ((packageInfo.flags & android.content.pm.ApplicationInfo.FLAG_SYSTEM) <= 0) {
										String packageName = packageInfo.packageName;
										if (config == null || !config.containsKey(packageName)) {
											applist.add(getAppInfo(packageInfo));
										}
									} else if ((packageInfo.flags & android.content.pm.ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
										String packageName = packageInfo.packageName;
										if (config == null || !config.containsKey(packageName)) {
											applist.add(getAppInfo(packageInfo));
										}
									}
								}
							}
						}
					}
					break;
				case 3:
					applist.clear();
					for (ApplicationInfo packageInfo : packlist) {
						// FLAG_EXTERNAL_STORAGE marks apps installed on external storage, and mode
						// 3 considers only those.
						if (((packageInfo.flags & android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)) {
							if (!packageInfo.packageName.equals(appContext.getPackageName())) {
								if (!getSkipApps().contains(packageInfo.packageName)) {
									if (PackageManager.PERMISSION_GRANTED == pm.checkPermission(Manifest.permission.INTERNET, packageInfo.packageName)) {
										String packageName = packageInfo.packageName;
										if (config == null || !config.containsKey(packageName)) {
											applist.add(getAppInfo(packageInfo));
										}
									}
								}

							}
						}
					}
					break;
				// Unknown modes return without clearing applist, so the caller's old entries
				// remain.
				default:
					break;
			}
		} catch (Exception e) {
			Log.v("app_info","e ="+e.toString());
		}
	}

	/**
	 * name is the user-visible label loaded through the package manager, and road is looked up in
	 * PreferenceStore by package name.
	 */
	public static SelfRoadAppBean getAppInfo(ApplicationInfo packageInfo) {
		Context context = SFlyApplication.getInstance().getAppContext();
		PackageManager pm = context.getPackageManager();
		SelfRoadAppBean appinfo = new SelfRoadAppBean();
		appinfo.name = packageInfo.loadLabel(pm).toString();
		appinfo.packageName = packageInfo.packageName;
		appinfo.uid = packageInfo.uid;
		appinfo.app = packageInfo;
		appinfo.road = PreferenceStore.getInstance().getAppRoadName(packageInfo.packageName);
		return appinfo;
	}

	/**
	 * The package names of all installed apps.
	 */
	public static List<String> getInstalledPackageNames() {
		List<String> names = new ArrayList<String>();
		// Flag 0 and no filtering, unlike getAppInfo: every installed package name is returned,
		// including this app's and skipped ones.
		for (ApplicationInfo app : SFlyApplication.getInstance().getPackageManager().getInstalledApplications(0)) {
			names.add(app.packageName);
		}
		return names;
	}

	public static HashSet<String> getSkipApps() {
		// Covers null and empty, so if a caller clears the returned set it is rebuilt on the next
		// call.
		if (skipApps == null || skipApps.size() == 0) {
			skipApps = new HashSet<String>();
			for (String pkgName : skipAppPackages) {
				skipApps.add(pkgName);
			}
		}
		return skipApps;
	}

}
