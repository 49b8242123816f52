/*
 * Builds a custom notification from one layout whose tap targets broadcast intents with the action
 * "com.talsafen.sfly.job.notification" and a NOTIFICATION_TYPE extra. Its text shows a Wi-Fi gain,
 * a line figure chosen by VIP status and a blocked-traffic count. notify() creates the shared
 * static context, views and notification; upVpn, hideOpenVpn, upOpenVpn and unhideOpenVpn reuse
 * them, so those do nothing until notify() has run with the permanent-notification preference on.
 * Posting and cancelling share one tag-and-id choice, so each repost replaces the one already
 * shown. setWifiControl derives the Wi-Fi percentage from stored per-network maxima and may
 * rewrite them, partly with random values.
 */
package com.talsafen.sfly.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.speed.R;

import java.text.NumberFormat;
import java.util.List;
import java.util.Random;

/**
 * All state lives in static fields, so one notification exists per process and every caller shares
 * it; the fields are read and written without synchronization.
 */
public class PermanentNotification {

	/**
	 * The Context passed to the last notify(); the refresh methods take no Context and post
	 * through this one.
	 */
	private static Context context;
	/**
	 * Built once per notify(); the refresh methods replace its contentView and post the same
	 * object again.
	 */
	private static Notification notification;
	/**
	 * Stays null until notify() runs with the preference on; each refresh method checks it as its
	 * guard.
	 */
	private static RemoteViews remoteViews;
	
	private static NotificationCompat.Builder notificationBuilder;
	
	/**
	 * Receives message code 1 after each notify() that passes the preference check; what that code
	 * does is up to NotificationRefreshHandler.
	 */
	static Handler handler = new NotificationRefreshHandler();

	/**
	 * Returns without posting when the permanent-notification preference is off; otherwise it
	 * rebuilds views, builder and notification from scratch, so repeated calls are allowed.
	 */
	public static void notify(Context ctx, String message, int count) {
		
		Resources res = ctx.getResources();
		
		if( PreferenceStore.getInstance().isPermanentNotification() )
		{
			// Adds "Permanent" to the stored notify list only once, and writes the list back only
			// when it changes, so repeated calls leave no duplicates.
			List<String> notifyList = PreferenceStore.getInstance().getNotifyList();
			if (!notifyList.contains("Permanent")) {
				notifyList.add("Permanent");
				PreferenceStore.getInstance().setNotifyList(notifyList);
			}
			
			// Saved for the refresh methods, which later post through it.
			context = ctx;
			
			remoteViews = new RemoteViews(SFlyApplication.getInstance().getPackageName(),
					R.layout.view_permanent_notification);
			
			// The wrapped intents share one action and differ only in an extra, and PendingIntent
			// matching ignores extras, so each gets its own request code (1, 2, 3, 5, 6) to stay
			// distinct; FLAG_UPDATE_CURRENT swaps in the new extras when a match already exists.
			Intent intentStatVpn = new Intent("com.talsafen.sfly.job.notification");
			intentStatVpn.putExtra("NOTIFICATION_TYPE", "STATVPN");
			PendingIntent piStatVpn = PendingIntent.getBroadcast(SFlyApplication.getInstance(), 1, intentStatVpn, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_vpn,piStatVpn);
		
			Intent intentOpenMain = new Intent("com.talsafen.sfly.job.notification");
			intentOpenMain.putExtra("NOTIFICATION_TYPE", "OPENMAIN");
			PendingIntent piOpenMain = PendingIntent.getBroadcast(SFlyApplication.getInstance(), 2, intentOpenMain, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.vpn_notify,piOpenMain);
			
			Intent intentOpenWifi = new Intent("com.talsafen.sfly.job.notification");
			intentOpenWifi.putExtra("NOTIFICATION_TYPE", "OPENWIFI");
			PendingIntent piOpenWifi = PendingIntent.getBroadcast(SFlyApplication.getInstance(), 3, intentOpenWifi, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_wifi,piOpenWifi);
		
			Intent intentOpenAd = new Intent("com.talsafen.sfly.job.notification");
			intentOpenAd.putExtra("NOTIFICATION_TYPE", "OPENAD");
		
			Intent intentOpenLine = new Intent("com.talsafen.sfly.job.notification");
			intentOpenLine.putExtra("NOTIFICATION_TYPE", "OPENLINE");
			PendingIntent piOpenLine = PendingIntent.getBroadcast(SFlyApplication.getInstance(), 5, intentOpenLine, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_net,piOpenLine);		
		
			Intent intentOpenSecurity = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSecurity.putExtra("NOTIFICATION_TYPE", "OPENSECURITY");
			PendingIntent piOpenSecurity = PendingIntent.getBroadcast(SFlyApplication.getInstance(), 6, intentOpenSecurity, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_security,piOpenSecurity);		
		
			Intent intentOpenSetting = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSetting.putExtra("NOTIFICATION_TYPE", "OPENSETTING");
		
			
			remoteViews.setViewVisibility(R.id.start_vpn,View.VISIBLE);

			// setWifiControl returns strings such as "12.5%", ">500%" or the stored speed-up with
			// "%"; dropping "%" and prefixing "+" turns these into "+12.5", "+>500" or, for a
			// speed-up of 30, "+30".
			String vpnControl = setWifiControl();
			
			String sWifiText = vpnControl.replace("%", "");
			remoteViews.setTextViewText(R.id.wifi_text, "+" + sWifiText);
			
			// The line figure is one of two fixed string resources chosen only by VIP status; it
			// does not vary with any measurement.
			if (UserManager.getInstance().isVip()) {
				remoteViews.setTextViewText(R.id.line_text, res.getString(R.string.percent_75));
			} else {
				remoteViews.setTextViewText(R.id.line_text, res.getString(R.string.percent_32));
			}
			
		    // Shown as a plain decimal count with no grouping or units.
		    long netBlock = VpnManager.getNetBlockNum();

		    remoteViews.setTextViewText(R.id.net_text, netBlock + "");


			
			// This sets the start button's final visibility: hidden while the VPN reports a real
			// connection, shown otherwise, overriding the VISIBLE set above.
			if( AppUtils.isVpnRealConnected() )
			{
				remoteViews.setViewVisibility(R.id.start_vpn,View.GONE);
			}
			else
			{
				remoteViews.setViewVisibility(R.id.start_vpn,View.VISIBLE);
			}

			notificationBuilder = new NotificationCompat.Builder(SFlyApplication.getInstance())
					.setContent(remoteViews)
					.setSmallIcon(R.drawable.ic_launcher).setOngoing(false);
 

			notification = notificationBuilder.build();
			// The notification is not marked ongoing, but FLAG_NO_CLEAR added to the built object
			// keeps clear-all from removing it.
			notification.flags |= Notification.FLAG_NO_CLEAR;
			
			// Posts with the caller's Context, which is also the one just saved for later
			// refreshes.
			postNotification(ctx, notification);

			
			// Sent only when the preference branch ran; a call with the preference off sends
			// nothing.
			handler.sendEmptyMessage(1);
		}

	}
	
	/**
	 * Rebuilds the click targets and the Wi-Fi, line and blocked-count figures on fresh views of
	 * the same layout, then posts again. It needs notify() to have run first.
	 */
	public static void upVpn()
	{
		if (PreferenceStore.getInstance().isPermanentNotification()
				&& remoteViews != null) 
		{
			// Fresh views each refresh, so the actions set on them don't pile up.
			remoteViews = new RemoteViews(SFlyApplication.getInstance().getPackageName(),
					R.layout.view_permanent_notification);
			// Same request codes and extras as notify(), so FLAG_UPDATE_CURRENT reuses the
			// existing PendingIntents rather than creating new ones.
			Intent intentStatVpn = new Intent("com.talsafen.sfly.job.notification");
			intentStatVpn.putExtra("NOTIFICATION_TYPE", "STATVPN");
			PendingIntent piStatVpn = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 1,
					intentStatVpn, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_vpn,
					piStatVpn);

			Intent intentOpenMain = new Intent("com.talsafen.sfly.job.notification");
			intentOpenMain.putExtra("NOTIFICATION_TYPE", "OPENMAIN");
			PendingIntent piOpenMain = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 2,
					intentOpenMain, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.vpn_notify,
					piOpenMain);

			Intent intentOpenWifi = new Intent("com.talsafen.sfly.job.notification");
			intentOpenWifi.putExtra("NOTIFICATION_TYPE", "OPENWIFI");
			PendingIntent piOpenWifi = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 3,
					intentOpenWifi, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_wifi,
					piOpenWifi);

			Intent intentOpenAd = new Intent("com.talsafen.sfly.job.notification");
			intentOpenAd.putExtra("NOTIFICATION_TYPE", "OPENAD");

			Intent intentOpenLine = new Intent("com.talsafen.sfly.job.notification");
			intentOpenLine.putExtra("NOTIFICATION_TYPE", "OPENLINE");
			PendingIntent piOpenLine = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 5,
					intentOpenLine, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_net,
					piOpenLine);

			Intent intentOpenSecurity = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSecurity.putExtra("NOTIFICATION_TYPE", "OPENSECURITY");
			PendingIntent piOpenSecurity = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 6,
					intentOpenSecurity, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_security,
					piOpenSecurity);

			Intent intentOpenSetting = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSetting.putExtra("NOTIFICATION_TYPE", "OPENSETTING");

			remoteViews.setViewVisibility(R.id.start_vpn, View.VISIBLE);

			// Recomputed on each refresh; setWifiControl may store new values and in some branches
			// draw a new random number, so the shown gain can change between refreshes without any
			// new measurement.
			String sWifiText = setWifiControl().replace("%", "");
			remoteViews.setTextViewText(R.id.wifi_text, "+" + sWifiText);
			
			if (UserManager.getInstance().isVip()) {
				remoteViews.setTextViewText(R.id.line_text, SFlyApplication.getInstance().getString(R.string.percent_75));
			} else {
				remoteViews.setTextViewText(R.id.line_text, SFlyApplication.getInstance().getString(R.string.percent_32));
			}
			
		    long netBlock = VpnManager.getNetBlockNum();
		    
			remoteViews.setTextViewText(R.id.net_text, netBlock + "");

			if (AppUtils.isVpnRealConnected()) {
				remoteViews.setViewVisibility(R.id.start_vpn, View.GONE);
			} else {
				remoteViews.setViewVisibility(R.id.start_vpn, View.VISIBLE);
			}


			// Reuses the Notification from notify(); only its content view is swapped before it is
			// posted again under the same tag and id, which updates it in place.
			notification.contentView = remoteViews;

			notification.flags |= Notification.FLAG_NO_CLEAR;

			// Posts through the Context saved by notify(), not one passed in.
			postNotification(context, notification);

		}
	}

	/**
	 * On API 5 and above the tagged notify call is used with tag "Permanent" and id 0; below it
	 * the tag string's hashCode serves as the id. cancel() makes the same choice, so the two must
	 * change together.
	 */
	@TargetApi(5)
	private static void postNotification(Context ctx, Notification notification) {
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= 5) {
			notificationManager.notify("Permanent", 0, notification);
		} else {
			notificationManager.notify("Permanent".hashCode(),
					notification);
		}
	}
	
	/**
	 * Unlike upVpn, edits the existing views in place instead of inflating new ones, so the Wi-Fi,
	 * line and blocked texts keep their last values; it sets the click intents again and hides the
	 * start button whatever the VPN state.
	 */
	public static void hideOpenVpn()
	{
		if (PreferenceStore.getInstance().isPermanentNotification()
				&& remoteViews != null) 
		{
			Intent intentStatVpn = new Intent("com.talsafen.sfly.job.notification");
			intentStatVpn.putExtra("NOTIFICATION_TYPE", "STATVPN");
			PendingIntent piStatVpn = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 1,
					intentStatVpn, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_vpn,
					piStatVpn);

			Intent intentOpenMain = new Intent("com.talsafen.sfly.job.notification");
			intentOpenMain.putExtra("NOTIFICATION_TYPE", "OPENMAIN");
			PendingIntent piOpenMain = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 2,
					intentOpenMain, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.vpn_notify,
					piOpenMain);

			Intent intentOpenWifi = new Intent("com.talsafen.sfly.job.notification");
			intentOpenWifi.putExtra("NOTIFICATION_TYPE", "OPENWIFI");
			PendingIntent piOpenWifi = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 3,
					intentOpenWifi, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_wifi,
					piOpenWifi);

			Intent intentOpenAd = new Intent("com.talsafen.sfly.job.notification");
			intentOpenAd.putExtra("NOTIFICATION_TYPE", "OPENAD");

			Intent intentOpenLine = new Intent("com.talsafen.sfly.job.notification");
			intentOpenLine.putExtra("NOTIFICATION_TYPE", "OPENLINE");
			PendingIntent piOpenLine = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 5,
					intentOpenLine, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_net,
					piOpenLine);

			Intent intentOpenSecurity = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSecurity.putExtra("NOTIFICATION_TYPE", "OPENSECURITY");
			PendingIntent piOpenSecurity = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 6,
					intentOpenSecurity, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_security,
					piOpenSecurity);

			Intent intentOpenSetting = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSetting.putExtra("NOTIFICATION_TYPE", "OPENSETTING");

			remoteViews.setViewVisibility(R.id.start_vpn, View.GONE);
			
			notification.contentView = remoteViews;

			notification.flags |= Notification.FLAG_NO_CLEAR;

			postNotification(context, notification);

		}
	}
	
	
	/**
	 * Keeps the current views and figures, sets the click intents again and makes the start button
	 * visible whatever the VPN state, the same steps as unhideOpenVpn.
	 */
	public static void upOpenVpn()
	{
		if (PreferenceStore.getInstance().isPermanentNotification()
				&& remoteViews != null) 
		{
			Intent intentStatVpn = new Intent("com.talsafen.sfly.job.notification");
			intentStatVpn.putExtra("NOTIFICATION_TYPE", "STATVPN");
			PendingIntent piStatVpn = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 1,
					intentStatVpn, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_vpn,
					piStatVpn);

			Intent intentOpenMain = new Intent("com.talsafen.sfly.job.notification");
			intentOpenMain.putExtra("NOTIFICATION_TYPE", "OPENMAIN");
			PendingIntent piOpenMain = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 2,
					intentOpenMain, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.vpn_notify,
					piOpenMain);

			Intent intentOpenWifi = new Intent("com.talsafen.sfly.job.notification");
			intentOpenWifi.putExtra("NOTIFICATION_TYPE", "OPENWIFI");
			PendingIntent piOpenWifi = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 3,
					intentOpenWifi, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_wifi,
					piOpenWifi);

			Intent intentOpenAd = new Intent("com.talsafen.sfly.job.notification");
			intentOpenAd.putExtra("NOTIFICATION_TYPE", "OPENAD");

			Intent intentOpenLine = new Intent("com.talsafen.sfly.job.notification");
			intentOpenLine.putExtra("NOTIFICATION_TYPE", "OPENLINE");
			PendingIntent piOpenLine = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 5,
					intentOpenLine, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_net,
					piOpenLine);

			Intent intentOpenSecurity = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSecurity.putExtra("NOTIFICATION_TYPE", "OPENSECURITY");
			PendingIntent piOpenSecurity = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 6,
					intentOpenSecurity, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_security,
					piOpenSecurity);

			Intent intentOpenSetting = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSetting.putExtra("NOTIFICATION_TYPE", "OPENSETTING");

			remoteViews.setViewVisibility(R.id.start_vpn, View.VISIBLE);
			
			
			notification.contentView = remoteViews;

			notification.flags |= Notification.FLAG_NO_CLEAR;

			postNotification(context, notification);

		}
	}
	
	
	/**
	 * Reverses hideOpenVpn by showing the start button again on the current views; like the other
	 * refresh methods it needs notify() to have run.
	 */
	public static void unhideOpenVpn()
	{
		if (PreferenceStore.getInstance().isPermanentNotification()
				&& remoteViews != null) 
		{
			Intent intentStatVpn = new Intent("com.talsafen.sfly.job.notification");
			intentStatVpn.putExtra("NOTIFICATION_TYPE", "STATVPN");
			PendingIntent piStatVpn = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 1,
					intentStatVpn, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_vpn,
					piStatVpn);

			Intent intentOpenMain = new Intent("com.talsafen.sfly.job.notification");
			intentOpenMain.putExtra("NOTIFICATION_TYPE", "OPENMAIN");
			PendingIntent piOpenMain = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 2,
					intentOpenMain, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.vpn_notify,
					piOpenMain);

			Intent intentOpenWifi = new Intent("com.talsafen.sfly.job.notification");
			intentOpenWifi.putExtra("NOTIFICATION_TYPE", "OPENWIFI");
			PendingIntent piOpenWifi = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 3,
					intentOpenWifi, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_wifi,
					piOpenWifi);

			Intent intentOpenAd = new Intent("com.talsafen.sfly.job.notification");
			intentOpenAd.putExtra("NOTIFICATION_TYPE", "OPENAD");

			Intent intentOpenLine = new Intent("com.talsafen.sfly.job.notification");
			intentOpenLine.putExtra("NOTIFICATION_TYPE", "OPENLINE");
			PendingIntent piOpenLine = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 5,
					intentOpenLine, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_net,
					piOpenLine);

			Intent intentOpenSecurity = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSecurity.putExtra("NOTIFICATION_TYPE", "OPENSECURITY");
			PendingIntent piOpenSecurity = PendingIntent.getBroadcast(
					SFlyApplication.getInstance(), 6,
					intentOpenSecurity, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.start_security,
					piOpenSecurity);

			Intent intentOpenSetting = new Intent("com.talsafen.sfly.job.notification");
			intentOpenSetting.putExtra("NOTIFICATION_TYPE", "OPENSETTING");

			remoteViews.setViewVisibility(R.id.start_vpn, View.VISIBLE);
			
			
			notification.contentView = remoteViews;

			notification.flags |= Notification.FLAG_NO_CLEAR;

			postNotification(context, notification);

		}
	}

	
	/**
	 * Removes the notification with the same tag-and-id choice as postNotification; the static
	 * fields stay set, so a later refresh call with the preference still on posts it again.
	 */
	@TargetApi(5)
	public static void cancel(Context ctx) {
		NotificationManager notificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);

		if (Build.VERSION.SDK_INT >= 5) {
			notificationManager.cancel("Permanent", 0);
		} else {
			notificationManager.cancel("Permanent".hashCode());
		}

	}
	
	
	/**
	 * Returns the speed-up percentage shown for the current Wi-Fi network,
	 * storing the adjusted maxima that back it.
	 */
	public static String setWifiControl() {

		// Every path below replaces this, so the empty string is never returned.
		String wifiControl = "";

		try {
			// Off Wi-Fi, or when any step below throws, the result is the stored speed-up with "%"
			// appended.
			if( AppUtils.isWifi() )
			{
				// The network name keys every stored maximum read and written below.
				String wifiName = WifiUtils
						.getWifiName(SFlyApplication
								.getInstance().getAppContext());

				Long wifiOpenVpenMax = PreferenceStore
						.getInstance().getWifiOpenVpenMax(
								wifiName);

				Long wifiNotOpenVpenMax = PreferenceStore
						.getInstance().getWifiNotOpenVpenMax(
								wifiName);
				
				PreferenceStore
						.getInstance().getWifiNotOpenVpenAverage(
								wifiName);
				
				// The percent format multiplies by 100 and keeps at least one decimal, so 0.5
				// formats as "50.0%" in an English locale.
				NumberFormat numberFormat = NumberFormat
						.getPercentInstance();

				numberFormat.setMinimumFractionDigits(1);

				// Both maxima zero means nothing is stored for this network, so the stored
				// speed-up is used.
				if (wifiOpenVpenMax == 0 && wifiNotOpenVpenMax == 0) {
					wifiControl = PreferenceStore
							.getInstance().getSpeedUp()
							+ "%";
				}
				else if (wifiOpenVpenMax > 0
						&& wifiOpenVpenMax >= wifiNotOpenVpenMax) {
					// With a VPN max but no positive without-VPN max, a without-VPN value is
					// derived as three tenths of the VPN max plus a random part below one tenth:
					// for 200 that is 60 to 79, shown as (200-60)/60 = "233.3%" down to
					// (200-79)/79 = "153.2%".
					if (wifiNotOpenVpenMax <= 0) {
						Long openVpn = wifiOpenVpenMax / 10;
						if (openVpn > 0) {
							// nextInt needs a positive bound, which the check above ensures; the
							// bound passes through a String to become an Integer, so a tenth above
							// Integer.MAX_VALUE throws and lands in the catch.
							Long openVpn1 = (new Random().nextInt(Integer.valueOf(openVpn + ""))) / 1L;
							Logger.logD("random = " + Integer
											.valueOf(openVpn1 + "")
											+ "||"
											+ openVpn1
											+ "||"
											+ wifiOpenVpenMax);

							Long random1 = ((wifiOpenVpenMax / 10) * 3) + openVpn1;
							openVpn = random1;
							Logger.logD("random1 = " + Integer
											.valueOf(wifiOpenVpenMax + "")
											+ "||"
											+ random1
											+ wifiOpenVpenMax);

						} else {
							// Below 10 there is no comparison value: the stored speed-up is shown.
							return PreferenceStore.getInstance().getSpeedUp() + "%";
						}

						// Only the "Send" keys are written in this branch; the plain without-VPN
						// max stays non-positive, so every call comes back here and draws a new
						// random value.
						PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiName, wifiOpenVpenMax);
						
						
						PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiName, openVpn);

						
						// Gain relative to the derived value; the divisor is at least 3 because
						// the VPN max is at least 10 on this path.
						wifiControl = numberFormat
								.format((wifiOpenVpenMax - openVpn)
										/ ((double) openVpn));
					} else if (wifiOpenVpenMax > wifiNotOpenVpenMax * 5)
					{
						double dTemp;
						dTemp = ((double) (wifiOpenVpenMax - wifiNotOpenVpenMax)/wifiNotOpenVpenMax);
						
						wifiControl = ">500%";
						
					} else {


						// A without-VPN max above seven tenths of the VPN max (a gain under about
						// 43%) is replaced by six tenths of the VPN max plus a random part below
						// one tenth, then stored. The new value is always below seven tenths, so
						// the next call skips this block. Example: 1000 against 900 gives 600 to
						// 699, and 650 shows "53.8%".
						if (wifiOpenVpenMax / 10 * 7 < wifiNotOpenVpenMax) {
							Long openVpn = 0L;
							Long notOpenVpn = 0L;

							// If the VPN max is under 10 this is 0, so nextInt(0) throws
							// IllegalArgumentException and the catch returns the stored speed-up.
							openVpn = wifiOpenVpenMax / (10);

							Long openVpn1 = (new Random()
									.nextInt(Integer.valueOf(openVpn + "")))
									/ 1L;

							notOpenVpn = ((wifiOpenVpenMax / 10) * 6)
									+ openVpn1;

							wifiNotOpenVpenMax = notOpenVpn;


							PreferenceStore.getInstance().setWifiOpenVpenMax(wifiName, wifiOpenVpenMax);
							PreferenceStore.getInstance().setWifiNotOpenVpenMax(wifiName, notOpenVpn);

						}


						// The "Send" keys always receive the exact pair used for the figure below.
						PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiName, wifiOpenVpenMax);
						PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiName, wifiNotOpenVpenMax);

						
						// For example 1000 and 500 skip the block above and show (1000-500)/500 =
						// "100.0%".
						wifiControl = numberFormat
								.format((wifiOpenVpenMax - wifiNotOpenVpenMax)
										/ ((double) wifiNotOpenVpenMax));

					}
				} else {
					// Reached when the VPN max is not positive or is below the without-VPN max.
					// The VPN max is rebuilt as the without-VPN max plus the stored speed-up
					// percent of it, using integer division: 400 with speed-up 25 gives 400*25/100
					// = 100, so 500, shown as "25.0%".
					Long notOpenVpn = wifiNotOpenVpenMax
							* PreferenceStore.getInstance()
									.getSpeedUp() / 100
							+ wifiNotOpenVpenMax;

					double test = ((double) (notOpenVpn - wifiNotOpenVpenMax))
							/ wifiNotOpenVpenMax;

					wifiOpenVpenMax = notOpenVpn;

				
					// Stored as the new VPN max, so with a positive without-VPN max and a
					// non-negative speed-up the next call takes the first branch instead.
					PreferenceStore.getInstance().setWifiOpenVpenMax(wifiName, wifiOpenVpenMax);
					
					
					PreferenceStore.getInstance().setWifiOpenVpenMaxSend(wifiName, wifiOpenVpenMax);
					PreferenceStore.getInstance().setWifiNotOpenVpenMaxSend(wifiName, wifiNotOpenVpenMax);

					
					wifiControl = numberFormat.format(test);

					
				}
			}
			else
			{
				wifiControl = PreferenceStore
						.getInstance().getSpeedUp()
						+ "%";
			}
			
		} catch (Exception e) {
			// Any failure, such as the nextInt cases above, yields the stored speed-up with "%".
			wifiControl = PreferenceStore
					.getInstance().getSpeedUp()
					+ "%";

		}

		return wifiControl;

	}

}
