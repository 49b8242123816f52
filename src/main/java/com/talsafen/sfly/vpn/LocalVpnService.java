/*
 * Runs the app's Android VPN service and the static helpers that drive it from other components.
 * Callers send it intents through sendIntentToVpnWithAction, which always attach the current VIP,
 * unlock, send-time and download-notification values; onStartCommand copies those values into
 * static fields and then acts on the intent's action. A start first restarts the DNS proxy thread,
 * then creates the watchdog and starts its threads, then hands the connect decision to a
 * VpnConnectionManager. Connecting runs connectBlocking on a serial executor: it builds the tun
 * interface, passes the descriptor to the watchdog, and only then waits for the watchdog to come
 * up. Connection state lives in VpnManager and is announced with VPN_STATE_CHANGE broadcasts.
 * Static callbacks such as protectSocket, adBlockDomain and downloadCallback reach the running
 * service through the cached instance.
 */
package com.talsafen.sfly.vpn;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.widget.Toast;

import com.talsafen.sfly.SFlyApplication;
import com.talsafen.sfly.analysis.AnalysisManager;
import com.talsafen.sfly.common14.NetworkStateListener;
import com.talsafen.sfly.config.ConfigManager;
import com.talsafen.sfly.data.parser.ServerConfigParser;
import com.talsafen.sfly.data.bean.AppNetBean;
import com.talsafen.sfly.data.bean.DownloadBean;
import com.talsafen.sfly.data.bean.UserStatusToCBean;
import com.talsafen.sfly.manager.PreferenceStore;
import com.talsafen.sfly.manager.UserManager;
import com.talsafen.sfly.manager.VpnManager;
import com.talsafen.sfly.proxy.DnsProxy;
import com.talsafen.sfly.proxy.PdnsdCtl;
import com.talsafen.sfly.proxy.SS5Proxy;
import com.talsafen.sfly.utils.AppUtils;
import com.talsafen.sfly.utils.ExceptionLogger;
import com.talsafen.sfly.utils.Logger;
import com.talsafen.sfly.utils.NetworkType;
import com.talsafen.sfly.utils.SerialExecutor;
import com.talsafen.sfly.utils.WifiUtils;
import com.talsafen.speed.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as a Handler callback, used by handleMessage, and as a network-state listener. All six of
 * the listener callbacks are empty.
 */
public class LocalVpnService extends VpnService implements
        Handler.Callback,NetworkStateListener {
    private static final String TAG = "LocalVpnService";

    public static final String TOKEN_INVALID_CODE = "102";

    /**
     * The tun interface is created with this MTU in connectBlocking.
     */
    public static final int SFLY_MTU = 1473;


    /**
     * 发送给VPN服务的Intent中带过来的VIP与解锁状态
     */
    static boolean mUnlock = false;
    /**
     * Overwritten from every intent in onStartCommand, where a missing extra reads as false. Only
     * startDNSThread reads it, and only when it creates a new DNS proxy, so a changed value takes
     * effect on the next proxy restart.
     */
    static boolean mIsVip = false;

    /**
     * Public copy of mIsVip, set at the same point in onStartCommand.
     */
    public static boolean isVip = false;
    public static boolean usePrivateDNS = false;
    /**
     * Set true by onStartVpn and false by onStopVpn, and returned by vpnIsRunning. It does not
     * track whether the tun interface is actually established.
     */
    public static boolean isRunning = false;
    /**
     * Set when the SS5 proxy is started and cleared only when stopSS5Thread finds a thread to
     * terminate; onCreate also resets it.
     */
    public static boolean isSS5Running = false;
    /** Set while a road change restarts an app's connections. */
    public boolean isVpnRestart = false;
    /**
     * None of the NetworkStateListener callbacks below does anything, so connectivity changes
     * reported through this listener leave the tunnel untouched.
     */
    @Override
    public void onConnectedToTetheringOrHotspot() {
        // No-op
    }

    @Override
    public void onConnectedToWifi() {
        // No-op
    }

    @Override
    public void onConnectedToMobile() {
        // No-op
    }

    @Override
    public void onNotConnectedToTetheringOrHotspot() {
        // No-op
    }

    @Override
    public void onNotConnectedToWifi() {
        // No-op
    }

    @Override
    public void onNotConnectedToMobile() {
        // No-op
    }

    /**
     * The various states the VPN Service can be in
     */
    public static enum VpnState {
        /**
         * setVpnConnected only ever broadcasts CONNECTED or DISCONNECTED; the other two values are
         * never sent from this class.
         */
        DISCONNECTED, DISCONNECTING, CONNECTED, CONNECTING
    }

    /**
     * Filled once in onCreate and kept for the life of the process.
     */
    private static ConfigManager confMgr = null;

    /**
     * A new builder is made on every connectBlocking, so settings never carry over from an earlier
     * tunnel.
     */
    private VpnService.Builder vpnBuilder;
    /**
     * Descriptor of the tun interface, or null when none is established. It is closed before each
     * new establish and in disconnectBlocking.
     */
    private ParcelFileDescriptor vpnFD;
    /**
     * Created in onStartVpn and set to null only by a successful stopWatchDog. isConnected reports
     * a connection whenever this field is non-null.
     */
    public static WatchdogThread watchdogThread = null;

    public static String ip = null;
    /**
     * Saved user location, read fresh on each connectBlocking.
     */
    private static String local = null;
    public static String channel = "gen";
    public static String uuid = null;
    public static String mac = null;

    public static String UP_DOWNLOAD_NOTIFICATION = "UP_DOWNLOAD_NOTIFICATION";

    /**
     * Returns the instance stored by configure in onCreate. If there is none yet, it builds and
     * caches one with the plain constructor; if that throws, the error is logged and null is
     * returned.
     */
    public static LocalVpnService getInstance()
    {
        if(instance == null)
        {
            try
            {
                Logger.logV( "call new LocalVpnService()");
                instance = new LocalVpnService();
            }
            catch(Exception ex)
            {
                ExceptionLogger.logException(ex);
            }
        }
        return instance;
    }

    /**
     * Connect and disconnect tasks are both queued on this one executor, so a disconnect submitted
     * after a connect is not handed over ahead of it.
     */
    private static final Executor vpnActionsExecutor = SerialExecutor
            .createWithDefaultExecutor();
    private static LocalVpnService instance = null;

    /**
     * Used only by logState.
     */
    private static final Executor vpnStateExecutor = SerialExecutor
            .createWithDefaultExecutor();
    private Intent intent_pdnsd = null;
    private Intent intent_ss5 = null;

    /**
     * Maps a minute key to an ad type. The first type recorded for a key is kept, and the whole
     * map is mirrored to VpnManager as JSON by saveMapToJson.
     */
    private static ConcurrentHashMap<String,Integer> adMap = new ConcurrentHashMap<String, Integer>();

    private DnsProxy mDnsProxyThread;
    /**
     * Millisecond time when the current counting bucket began; 0 means no bucket has been opened
     * yet.
     */
    private static long lastCountMin = 0;
    private PdnsdCtl mPdnsdCtl;
    /**
     * Ad type of the current bucket. It starts at -1 and changes only in the first branch of
     * countAdByMin.
     */
    private static int lastAdType = -1;
    /**
     * Built lazily in adBlockDomain, sendVpnStartIntent and updateDnsIp, whichever runs first. It
     * is parsed once and reused for the rest of the process.
     */
    private static ServerConfigParser mServerConfigParser;

    /**
     * Extras keys written by sendIntentToVpnWithAction and read back in onStartCommand; both sides
     * must use the same strings.
     */
    private static final String KEY_IS_VIP = "key_is_vip";
    private static final String KEY_IS_UNLOCK = "key_is_unlock";
    private static final String KEY_SEND_TIME = "key_send_time";
    private static final String KEY_IS_DOWNLOAD_NOTIFI = "KEY_IS_DOWNLOAD_NOTIFI";
    /**
     * Action for refreshing the DNS servers of a running proxy; handled by updateDnsIp.
     */
    private static final String UPDATE_DNS_IP_ACTION = "UPDATE_DNS_IP_ACTION";
    /**
     * Static, so one SS5 proxy thread is shared across service instances until stopSS5Thread
     * clears it.
     */
    private static SS5Proxy mSS5Thread;

    /*
     * LocalVpnService constructor
     */
    public LocalVpnService() {
        Logger.logV( "LocalVpnService Constructed");
        // onCreate sets this value again, so it is also in place when the system creates the
        // service.
        tetherOrWifiHotspotState = TetherState.UNKNOWN;
    }

    public static boolean vpnIsRunning() {
        return isRunning;
    }

    /**
     * A start is under way (see VpnManager.isStartingVpn).
     */
    public static boolean isConnecting() {
        // The same flag stops onStartVpn from starting twice.
        return VpnManager.isStartingVpn();
    }

    /**
     * Drops the app's connections through the tunnel, so that it connects again on its road. The
     * engine keeps no connections per app, so the tunnel's handler is started anew.
     */
    public void clearConn(String packageName) {
        // Restarting the tunnel handler needs both the watchdog and an open descriptor; if either
        // is missing the call does nothing beyond logging.
        Logger.logV("clearConn " + packageName);
        if (watchdogThread != null && vpnFD != null) {
            watchdogThread.startTunPacketHandler(vpnFD);
        }
    }

    public static void UsePrivateDNS(boolean isPrivate) {
        usePrivateDNS = isPrivate;
    }

    /**
     * Replaces the cached static instance with the service object the system created, so static
     * callbacks reach the live service.
     */
    private static void configure(final LocalVpnService currInstance) {
        Logger.logV("VPN Service configured (last one was " + instance
                + ")");
        instance = currInstance;
    }

    /**
     * Returns at once; the blocking work runs in a VpnConnectTask on the actions executor.
     */
    final void connect() {
        Logger.logV("connect() called");
        vpnActionsExecutor.execute(new VpnConnectTask(this));
    }

    /**
     * Sets the starting flag first, so VPN_START intents that arrive during setup are ignored by
     * onStartVpn. Every exit path below clears the flag again.
     */
    final void connectBlocking() {
        try {
            Logger.logV("Establishing VPN...");
            Logger.logV( "call RemoteVpnSettings.setStartingVpn(true)");
            VpnManager.setStartingVpn(true);
            // if vpnFD is not null, close it first
            if (vpnFD != null) {
                try {
                    vpnFD.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            vpnFD = null;

            // Get a VPN Builder
            vpnBuilder = new VpnService.Builder();
            // The tun interface gets a single host address with a /32 prefix.
            vpnBuilder.addAddress("198.51.100.10", 32);

            // A default route with prefix 0 sends all IPv4 traffic into the tun interface.
            vpnBuilder.addRoute("0.0.0.0", 0);
            // Both branches add the same DNS server address and differ only in their log text.
            local = VpnManager.getSavedUserLocation();
            if(local != null && !local.equals("CN")) {
                vpnBuilder.addDnsServer("8.8.4.4");
                Logger.logV("Start VPN for not china...");
            } else {
                vpnBuilder.addDnsServer("8.8.4.4");
                Logger.logV("Start VPN for china...");
            }

            Logger.logV( "Start before vpnBuilder.setMtu(SFLY_MTU)");
            vpnBuilder.setMtu(SFLY_MTU);

            // VpnService.Builder.establish returns null when the app is not prepared for VPN use,
            // and this is checked right after the call.
            Logger.logV( "Start after vpnBuilder.setMtu(SFLY_MTU)");
            // Contact the the builder to create a VPN connection, hold onto the
            // result
            vpnFD = vpnBuilder
                    .setSession(
                            getApplication().getResources().getString(
                                    R.string.sfly_vpn_service)).establish();
            Logger.logV( "Start after vpnBuilder.setSession");
            // Check if the VPN currently established is the VPN we requested
            if (vpnFD == null) {
                // Check if the problem caused by a system policy restrictions
                Intent prepareVpnIntent = null;
                // A non-null prepare intent means the user has not granted VPN consent. The
                // consent screen is launched as a new task, because a service context has no task
                // of its own, and the start is wound down without an error broadcast. A null
                // intent means consent already exists, so the failure is thrown and handled by the
                // generic catch, which does broadcast ERROR.
                prepareVpnIntent = getPrepareVpnIntent(LocalVpnService.this);
                if (prepareVpnIntent == null) {
                    Logger.logV("this.vpnFD is null");
                    throw new Exception(
                            "Failed establishing the VPN connection!");
                } else {
                    Logger.logV( "VPN prepare intent is not null");
                    prepareVpnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(prepareVpnIntent);
                    disconnect();
                    setVpnConnected(false);
                    Logger.logV( "LocalVpn service [connectBlocking] call setVpnConnected(false)");
                    VpnManager.setStartingVpn(false);
                    return;
                }
            }
            // Relies on onStartVpn having already created watchdogThread. If it is null, the
            // resulting exception falls into the generic catch and the start is aborted.
            watchdogThread.startTunPacketHandler(vpnFD);
            // Stamps the ad-block start minute and then clears the counters, so each session's
            // statistics begin empty.
            VpnManager.setAdBlockStartTime(AppUtils.getDateMins());
            clearAd();
            setVpnConnected(true);
            Logger.logV( "LocalVpn service [connectBlocking] call setVpnConnected(true)");
            VpnManager.setStartingVpn(false);
        } catch (IllegalArgumentException e) {
            Logger.logV("Exception throw on Setting Up VPN! IllegalArgumentException if a parameter is not accepted by the operating system");
            ExceptionLogger.logException(e);
            disconnect();
            setVpnConnected(false);
            Logger.logV("Done aborting. Going down..");
            MobclickAgent.reportError(this, e);
            sendErrorBroadcast();
            VpnManager.setStartingVpn(false);
            return;
        } catch (IllegalStateException e) {
            Logger.logV("Exception throw on Setting Up VPN! IllegalStateException if a parameter cannot be applied by the operating system.");
            disconnect();
            sendErrorBroadcast();
            VpnManager.setStartingVpn(false);
            return;
        } catch (SecurityException e) {
            Logger.logV("Exception throw on Setting Up VPN! SecurityException if the service is not properly declared in AndroidManifest.xml.");
            ExceptionLogger.logException(e);
            disconnect();
            setVpnConnected(false);
            Logger.logV("Done aborting. Going down..");
            MobclickAgent.reportError(this, e);
            sendErrorBroadcast();
            VpnManager.setStartingVpn(false);
            return;
        } catch (Exception e) {
            Logger.logV("Uh-Oh! Exception throw on Setting Up VPN! Aborting..");
            ExceptionLogger.logException(e);
            disconnect();
            setVpnConnected(false);
            Logger.logV("Done aborting. Going down..");
            MobclickAgent.reportError(this, e);
            sendErrorBroadcast();
            VpnManager.setStartingVpn(false);
            return;
        }
        Logger.logV( "Call startWatchDog()");
        // Reached only after a successful establish, because every failure path above returns
        // early.
        startWatchDog();
    }

    /**
     * Tells the error receivers that the VPN could not start. They get an int extra (1), while
     * VPN_STATE_CHANGE carries a VpnState enum under the same key.
     */
    private void sendErrorBroadcast() {
        sendBroadcast(new Intent("com.talsafen.sfly.vpn.LocalVpnService.ERROR").putExtra(
                "vpn_state",
                1));
    }

    /**
     * Broadcasts CONF_UPDATE with update_ok set to 1.
     */
    public void sendUpdateOK() {
        sendBroadcast(new Intent(
                "com.talsafen.sfly.vpn.LocalVpnService.CONF_UPDATE")
                .putExtra("update_ok", 1));
    }

    public void startWatchDog() {
        try {
            // A Java Thread can be started only once. Calling start on a watchdog that has already
            // finished throws IllegalThreadStateException, which lands in the catch below and
            // disconnects.
            if (watchdogThread != null && !watchdogThread.isAlive()) {
                watchdogThread.start();
                // waitForWatchdogStart polls for roughly five seconds before giving up.
                if (!waitForWatchdogStart()) {
                    throw new Exception(
                            "Failed starting the VPN watchdogThread!");
                }
                Logger.logV("VPN watchdogThread is up and running");
            } else {
                Logger.logV("WatchDog already started!");
            }
        } catch (Exception e) {
            Logger.logV( "Uh-Oh! Exception throw on start watchdog! Aborting..");
            disconnect();
            sendErrorBroadcast();
            Logger.logV( "Done aborting. Going down..");
        }
    }

    public void stopWatchDog() {
        if (watchdogThread == null) {
            Logger.logV("watchdog is null.");
        } else {
            try {
                // The reference is dropped only if terminate succeeds, so the next onStartVpn
                // builds a fresh watchdog. If terminate throws, the old object stays in place.
                watchdogThread.terminate();
                watchdogThread = null;
            } catch (Exception e) {
                Logger.logV( "Uh-Oh! Exception throw on Stop watchdog! Aborting..");
                Logger.logV( "Done aborting. Going down..");
            }
        }
    }

    /**
     * Provide an Intent Filter for listening to VPN state changes from this
     * class.
     *
     * @return The Intent Filter for VPN state changes
     */
    public static IntentFilter createVpnStateChangeFilter() {
        return new IntentFilter("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE");
    }

    /**
     * Tries to terminate the existing VPN connection. The actual work is
     * queued on the VPN actions executor.
     */
    final void disconnect() {
        // The DISCONNECTED state is recorded and broadcast immediately, before the queued task
        // closes the descriptor.
        Logger.logV("disconnect() called");
        setVpnConnected(false, true);
        vpnActionsExecutor.execute(new VpnDisconnectTask(this));
    }

    /**
     * Closes the tun descriptor and refreshes the approval notification. It does not touch the
     * watchdog, the DNS proxy or the SS5 proxy. If close throws, vpnFD keeps its old reference,
     * because the assignment to null is skipped.
     */
    final void disconnectBlocking() {
        Logger.logV("disconnectBlocking Started");

        try {
            Logger.logV("Making sure the VPN FD is closed..");
            if (vpnFD != null) {
                vpnFD.close();
                vpnFD = null;
            }
        } catch (IOException e) {
            Logger.logV("Failed closing the VPN!");
            ExceptionLogger.logException(e);
        }
        Logger.logV("disconnectBlocking Started1");
        new VpnConnectionManager(this).updateApprovalNotificationState();
        Logger.logV( "LocalVpn service [disconnectBlocking] call setVpnConnected(false)");
        Logger.logV("Done");
    }

    /**
     * Returns a new manager on every call; none is cached.
     */
    private VpnConnectionManager getConnectionDecisions() {
        return new VpnConnectionManager(this);
    }

    /**
     * Get a Prepare Intent for VPN if it is not approved.
     *
     * @param callingActivity
     *            - The Activity Context that needs to handle the Intent and get
     *            a return result indicating the approval of the VPN status
     * @return An Intent that needs to be launched to get the user's VPN
     *         approval
     */
    public static Intent getPrepareVpnIntent(final Context callingActivity) {
        // VpnService.prepare returns null once the app is approved, and otherwise an Intent for
        // the consent screen. An exception here is swallowed and also yields null, which callers
        // cannot tell apart from approval.
        Intent prepareVpnIntent = null;
        try {
            prepareVpnIntent = VpnService.prepare(callingActivity);
        } catch (Exception e) {
        }

        return prepareVpnIntent;
    }

    final String getStateDescription() {
        return "stub for getStateDescription()";
    }

    /**
     * Judged only by whether the watchdog object exists, not by the state of the tun descriptor.
     */
    final boolean isConnected() {
        return (watchdogThread != null);
    }

    /**
     * True only when WifiUtils reports a connection and the active network type is MOBILE.
     */
    final boolean isMobileNetworkUp() {
        WifiUtils connManger = new WifiUtils(this);
        return connManger.isConnected()
                && (connManger.getNetworkInfo() == NetworkType.MOBILE);
    }

    /**
     * Obtain the status of the VPN to determine if the application can try
     * to use it freely or if it needs to ask for permission to use it.
     *
     * @param callingActivity
     *            - The Activity Context used for calling to the VPN Service.
     * @return True if the VPN connection is approved or false if it requires
     *         prompting.
     */
    public static boolean isVpnApproved(final Context callingActivity) {
        // Unlike getPrepareVpnIntent, an exception here produces false, meaning not approved.
        Logger.logV("isVpnApproved() is called");

        boolean vpnIsApproved = false;
        try {
            vpnIsApproved = (VpnService.prepare(callingActivity) == null);
        } catch (Exception e) {
        }

        return vpnIsApproved;
    }

    /**
     * Returns the saved VPN connection state.
     *
     * @return True if the VPN is marked as connected, false otherwise.
     */
    public static boolean isVpnConnected(Context context) {
        // Answers from the flag stored by VpnManager.setVpnConnected; the context argument is not
        // read.
        return VpnManager.isVpnConnected();
    }

    final void logState() {
        vpnStateExecutor.execute(new VpnStateTask(this));
        Logger.logV("State Description: " + getStateDescription());
    }

    /**
     * Stopping before starting matters because startDNSThread reuses a live proxy. The restart
     * makes a new DnsProxy pick up the current mIsVip and mUnlock values.
     */
    public void onRestartDNS() {
        Logger.logV( "Restart pdnsd");
        stopDNSThread();
        startDNSThread();
    }

    /**
     * Order matters here. The DNS proxy is restarted with the flags just read from the intent, the
     * watchdog is created if needed and its threads started, and only then is the connect decision
     * made, since connectBlocking hands the tun descriptor to that watchdog.
     */
    private void onStartVpn() {
        if(VpnManager.isStartingVpn()) {
            Logger.logV( "VPN starting, do not need start again");
            return;
        }
        Logger.logV( "Starting VPN start");
        isRunning = true;
        stopDNSThread();
        startDNSThread();

        if (watchdogThread == null) {
            watchdogThread = new WatchdogThread(this);
        }
        watchdogThread.startThreads();

        getConnectionDecisions().possiblyConnectOrRestartConnection("onStartVpn");
        AnalysisManager.getInstance().appStartVPN();

        Logger.logV( "Starting VPN done");
    }
    /**
     * Debuggable builds return a fixed string. Other builds return the colon-separated, upper-case
     * hex SHA digest of the signing certificate. Any failure yields an empty string.
     */
    public static String getKeyHash()
    {
        if(AppUtils.isApkDebugable())
        {
            return "25:4D:E8:DB:CE:8B:94:8B:0A:E6:D1:E5:DF:93:42:13:01:07:26:4E";
        }
        String digest = "";
        SFlyApplication application = SFlyApplication.getInstance();
        Context context = application.getAppContext();
        String pkgName = application.getPackageName();
        try
        {
            PackageInfo appInfo = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_SIGNATURES);
            // The last signature's fingerprint is returned
            for (Signature signature : appInfo.signatures)
            {
                // The algorithm name "SHA" gives SHA-1 in the standard Java providers, so each
                // fingerprint has 20 bytes, written as 40 hex digits with 19 colons.
                MessageDigest sha = MessageDigest.getInstance("SHA");
                byte[] data = sha.digest(signature.toByteArray());
                StringBuilder sb = new StringBuilder();
                int size = data.length;
                for (int i = 0; i < size; i++)
                {
                    // Masking with 0xff turns a signed byte into the range 0–255; for example,
                    // byte -1 becomes 255, which toHexString turns into "ff" and upper-casing into
                    // "FF". A single-digit result such as "a" is padded to "0A". A colon follows
                    // every byte except the last.
                    int v = data[i] & 0xff;
                    String hex = Integer.toHexString(v);
                    if (hex.length() == 1)
                    {
                        sb.append("0" + hex.toUpperCase()).append(i < size - 1 ? ":" : "");
                    }
                    else
                    {
                        if (i < size - 1)
                        {
                            sb.append(hex.toUpperCase()).append(":");
                        }
                        else
                        {
                            sb.append(hex.toUpperCase());
                        }
                    }
                }
                digest = sb.toString();
            }
        }
        catch (Exception ex)
        {
            digest = "";
        }
        return digest;
    }
    /**
     * Starts the SS5 proxy thread and marks it as running.
     */
    final void onStartSS5() {
        Logger.logV( "Starting SS5");
        startSS5Thread();
        isSS5Running = true;
        Logger.logV( "isSS5Running = " + isSS5Running);
    }

    /**
     * Stops the SS5 thread; the log text is the same one used when starting.
     */
    private void onStopSS5() {
        Logger.logV( "Starting SS5");
        stopSS5Thread();
    }

    /**
     * Tears down in this order: tunnel close queued, watchdog terminated, DNS and SS5 proxies
     * stopped, analytics notified. It then kills its own process, so no static state (instance,
     * watchdog, counters) carries into the next start.
     */
    public void onStopVpn() {
        Logger.logV("Disconnecting VPN");
        isRunning = false;
        disconnect();
        stopWatchDog();
        stopDNSThread();
        stopSS5Thread();
        AnalysisManager.getInstance().appStopVPN();

        try{
            MobclickAgent.onKillProcess(this);
        }catch(Exception e){

        }
        Logger. logV("call android.os.Process.killProcess(android.os.Process.myPid())");
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 按时间点统计数据用于画图
     */
    public static void countAdByMin(int adType) {
        String key = null;
        //3分钟内或类型变化时，计入上一个时间点
        if((0!=lastCountMin) && ((System.currentTimeMillis()-lastCountMin <=3*60*1000) || (lastAdType != adType)))
        {
            key = AppUtils.getDateMins(lastCountMin);
            lastAdType = adType;
        }
        else//开始新的时间点
        {
            key = AppUtils.getDateMins();
            lastCountMin = System.currentTimeMillis();
        }
        // If a key already exists, its first type is kept and later types for that minute are
        // dropped.
        if(!adMap.containsKey(key))
        {
            adMap.put(key, adType);
        }
        // The whole map is serialized again after every call, not only the new entry.
        saveMapToJson();
    }

    /**
     * Builds a JSON object of minute key to type and stores its text in VpnManager. Null values
     * are skipped.
     */
    private static void saveMapToJson()
    {
        JSONObject j = new JSONObject();
        for(String key:adMap.keySet())
        {
            try {
                int t = -1;
                if(null != adMap.get(key))
                {
                    t = adMap.get(key);
                    j.put(key, t);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        VpnManager.setAdBlockByMin(j.toString());
    }

    /**
     * Resets the count, the in-memory map and the stored JSON together, so the chart and the count
     * start from zero.
     */
    private void clearAd() {
        VpnManager.setAdBlockNum(0);
        if(adMap != null)
            adMap.clear();
        VpnManager.setAdBlockByMin("");

    }

    /**
     * Counts one blocked domain and adds an entry at the front of the stored list, so the newest
     * entry comes first. A trailing dot from a fully qualified name is removed first, so
     * "ads.example.com." is recorded as "ads.example.com".
     */
    public static void adBlockDomain(String domain) {

        Logger.logI( "++ adBlockDomain: " + domain);
        if (domain.endsWith(".")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        /**取配置信息*/
        if(mServerConfigParser == null){
            mServerConfigParser = new ServerConfigParser(VpnManager.getServerConfig());
            mServerConfigParser.parse();
        }

        SFlyApplication.getInstance().getMainHandler().obtainMessage(0);
        int netBlockAmount = VpnManager.getNetBlockNum();
        netBlockAmount++;
        VpnManager.setNetBlockNum(netBlockAmount);

        // The list is read, changed and written back through VpnManager; the stored copy changes
        // only when setNetBlockMap is called.
        List<AppNetBean> currentNetBlockList = VpnManager.getNetBlockMap();
        AppNetBean bean = new AppNetBean();
        bean.url = SFlyApplication.getInstance().getResources().getString(R.string.intercept, domain);
        bean.time = AppUtils.getDateMins();
        currentNetBlockList.add(0,bean);
        VpnManager.setNetBlockMap(currentNetBlockList);

        Logger.logI( "++ adBlockDomain: endTime Sgk2ls");
    }

    /**
     * Passes the domain and its type straight on to the analysis manager.
     */
    public static void statDomain(String domain, int type) {
        Logger.logI( "++ domain: " + domain + ", count=" + type);

        AnalysisManager.getInstance().addDomainName(domain, type);
    }

    /**
     * Copies the transfer figures into a DownloadBean and posts it to the main handler with what
     * set to 2, so handling happens on the main thread. As written, res is stored as the id and
     * contentFlag as the port.
     */
    public static void downloadCallback(String path, int res, int rate, int current, int size, int runflag, int contentFlag) {
        Logger.logV("downloadCallback, url = " + path + ", speed=" + rate + ", downloadBytes=" + current + ", totalBytes=" + size
                +", isCompleted" + runflag);
        DownloadBean bean = new DownloadBean();
        bean.setUrl(path);
        bean.setSpeed(rate);
        bean.setDownloadBytes(current);
        bean.setTotalBytes(size);
        bean.setIsCompleted(runflag);
        bean.setId(res);
        bean.setPort(contentFlag);
        Message msg = SFlyApplication.getInstance().getMainHandler().obtainMessage();
        msg.what = 2;
        msg.obj = bean;
        SFlyApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * VpnService.protect keeps the socket's traffic out of the tun interface, so the service's own
     * outbound connections do not loop back into the tunnel. It works through getInstance, so it
     * depends on the service having been created.
     */
    public static boolean protectSocket(int fd)
    {
        boolean r = LocalVpnService.getInstance().protect(fd);
        if(!r)
            Logger.logV("Why this happened? protectSocket fd:"+fd+",ret:"+r);
        return r;
    }

    /**
     * Scans every running service for an exact class-name match. The local isRunning shadows the
     * static field of the same name, which this method leaves unchanged.
     */
    public static boolean isServiceRunning(Context mContext,String className) {

        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)

                mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList

                = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (int i = 0; i < serviceList.size(); i++) {
            Logger.logV("service:" + serviceList.get(i).service.getClassName());
            if (className.equals(serviceList.get(i).service.getClassName())) {

                isRunning = true;
                break;
            }

        }

        return isRunning;

    }

    /**
     * Same as the int overload, but for a java.net.Socket.
     */
    public static boolean protectSocket(Socket socket) {
        return LocalVpnService.getInstance().protect(socket);
    }

    /**
     * Every intent carries the current VIP, unlock, send-time and notification values. Because
     * onStartCommand overwrites its flags from any action, even a DNS_RESTART or SS5 intent
     * refreshes them. The service is started through the application context.
     */
    private static Intent sendIntentToVpnWithAction(Context context,
                                                    String action) {
        Logger.logV( "sendIntentToVpnWithAction() is called: "
                + action);
        Intent intent = new Intent(context, LocalVpnService.class).setAction(action);
        intent.putExtra(KEY_IS_VIP, UserManager.getInstance().isVip());
        intent.putExtra(KEY_IS_UNLOCK, UserManager.getInstance().isUnlocked());
        intent.putExtra(KEY_SEND_TIME, System.currentTimeMillis());
        intent.putExtra(KEY_IS_DOWNLOAD_NOTIFI, PreferenceStore.getInstance().isDownLoadNotification());
        context.getApplicationContext().startService(intent);
        Logger.logV( "UserStatusManager.getInstance().isVip()="+UserManager.getInstance().isVip()+", UserStatusManager.getInstance().isUnlocked()="+UserManager.getInstance().isUnlocked());
        return intent;
    }

    public static Intent sendUpdateNotificationIntent(Context context) {
        return sendIntentToVpnWithAction(context, "UPDATE_NOTIFICATION_ACTION");
    }

    public static Intent sendUpdateDnsIpIntent(Context context) {
        return sendIntentToVpnWithAction(context, UPDATE_DNS_IP_ACTION);
    }

    /**
     * Send an {@link Intent} to start the VPN Connection.
     *
     * @param context
     *            - The context under which to send the Intent
     * @return - The {@link Intent} that was sent to the VPN for starting, or
     *         null if the VPN is already connected.
     */
    public static Intent sendVpnStartIntent(Context context) {
        // Returns null without sending anything when the VPN is already really connected.
        // Otherwise it saves whether Wi‑Fi is in use and both Wi‑Fi DNS addresses, so they can be
        // restored after the VPN stops, and then stores the DNS config: Wi‑Fi's own when on Wi‑Fi,
        // or the list from the server config on other networks.
        Intent intent = null;
        if (AppUtils.isVpnRealConnected()) {
            Logger.logV( "start vpn repeat");
        } else {
            //保存wifi dns，停止vpn后还原dns
            PreferenceStore.getInstance().setIsWifiWhenStartVpn(AppUtils.isWifi());
            PreferenceStore.getInstance().setWifiDns1WhenStartVpn(WifiUtils.getWifiDns1());
            PreferenceStore.getInstance().setWifiDns2WhenStartVpn(WifiUtils.getWifiDns2());
            //保存关闭vpn时还原的dns.停止vpn后如果是wifi则使用wifi的dns否则使用本地dns

            if(AppUtils.isWifi()){
                VpnManager.setDnsConf(WifiUtils.getWifiDnsConfForCmd());
            } else {
                if(mServerConfigParser == null){
                    mServerConfigParser = new ServerConfigParser(VpnManager.getServerConfig());
                    mServerConfigParser.parse();
                }
                VpnManager.setDnsConf(mServerConfigParser.getLocalDnsCNIpsForCmd());
            }
            intent = sendIntentToVpnWithAction(context, "VPN_START");
        }
        return intent;
    }

    public static void sendSS5StartIntent(Context context) {
        sendIntentToVpnWithAction(context, "SS5_START");
    }

    public static void sendSS5StopIntent(Context context) {
        sendIntentToVpnWithAction(context, "SS5_STOP");
    }

    public static void sendRestartDNSIntent(Context context) {
        sendIntentToVpnWithAction(context, "DNS_RESTART");
    }

    /**
     * Send an {@link Intent} to stop the VPN Connection.
     *
     * @param context
     *            - The context under which to send the Intent
     */
    public static void sendVpnStopIntent(Context context) {
        sendIntentToVpnWithAction(context, "VPN_STOP");
    }


    /**
     * When connected, it sends the stop intent and leaves the rest to a RestartThread. The stop
     * intent carries a fresh send time, so it passes the 3-second check in onStartCommand.
     */
    public static void restartVpn(final Context context) {
        if (isVpnConnected(context)) {
            sendVpnStopIntent(context);
            new RestartThread(context).start();
        } else {
            sendVpnStartIntent(context);
        }
    }

    /**
     * Creates the proxy only if none exists; an IOException leaves it null. A thread that is
     * already alive is not started again. The PC-speed flag is set to true in every case.
     */
    private void startSS5Thread() {
        if (mSS5Thread == null) {
            try {
                Logger.logV( "new SS5Proxy");
                mSS5Thread = new SS5Proxy(this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mSS5Thread != null && !mSS5Thread.isAlive()) {
            Logger.logV( "mSS5Thread.start()");
            mSS5Thread.start();
            isSS5Running = true;
            Logger.logV( "isSS5Running = " + isSS5Running);
            Logger.logV( "testFlag = true");
        } else if (mSS5Thread == null) {
            Logger.logV( "[mSS5Thread.start() fail] mSS5Thread is null");
        } else if (mSS5Thread.isAlive()) {
            Logger.logV( "[mSS5Thread.start() fail] mSS5Thread is Alive");
        }
        VpnManager.setPcSpeed(true);
    }

    /**
     * Does nothing, and leaves the PC-speed flag and isSS5Running unchanged, when no SS5 thread
     * exists.
     */
    private void stopSS5Thread() {
        if (mSS5Thread != null) {
            mSS5Thread.terminate();
            mSS5Thread = null;
            VpnManager.setPcSpeed(false);
            isSS5Running = false;
            Logger.logV( "isSS5Running = " + isSS5Running);
        }
    }

    /**
     * The lock packet is removed only when both unlock and VIP are true; every other case adds it.
     * This choice and the proxy's flags are fixed when the proxy is created, so an existing proxy
     * keeps its old flags until stopDNSThread clears it.
     */
    private void startDNSThread() {
        if (mDnsProxyThread == null) {
            try {
                if(mUnlock && mIsVip) {
                    ConfigManager.getInstance().lockConfig.delLockPkt();
                } else {
                    ConfigManager.getInstance().lockConfig.addLockPkt();
                }
                Logger.logV("LocalVpnService startDNSThread() called, new DnsProxy , mIsVip = "+mIsVip+", mUnlock="+mUnlock);
                mDnsProxyThread = new DnsProxy(this, mUnlock,mIsVip);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mDnsProxyThread != null && !mDnsProxyThread.isAlive()) {
            mDnsProxyThread.start();
        }
    }

    /**
     * Terminates the proxy and drops the reference, so the next startDNSThread builds a new one.
     */
    private void stopDNSThread() {
        if (mDnsProxyThread != null) {
            mDnsProxyThread.terminate();
            mDnsProxyThread = null;
        }
    }

    /**
     * Set to UNKNOWN in the constructor and in onCreate.
     */
    TetherState tetherOrWifiHotspotState;

    /**
     * Always broadcasts the change.
     */
    public void setVpnConnected(boolean isConnected) {
        setVpnConnected(isConnected, true);
    }
    
    /**
     * Stores the state and, on connect, also the speed start time. When notifying, it broadcasts
     * VPN_STATE_CHANGE with the VpnState enum under vpn_state. If both bad-net and ad blocking are
     * on and the VPN is really connected, it also puts an open-net-security entry at the front of
     * the block list.
     */
    public void setVpnConnected(boolean isConnected, boolean isNotifyChange) {
        // Update the status
        VpnManager.setVpnConnected(isConnected);
        VpnState vpnState = VpnState.DISCONNECTED;
        if (isConnected){
            vpnState = VpnState.CONNECTED;
            VpnManager.setSpeedStartTime(System.currentTimeMillis());

        }
        Logger.logD("notification  vpn change ===="
                + isNotifyChange);
        if(isNotifyChange){
            sendBroadcast(new Intent("com.talsafen.sfly.vpn.LocalVpnService.VPN_STATE_CHANGE").putExtra(
                    "vpn_state", vpnState));
            Logger.logV( "broadcast intent, action=(VPN_STATE_CHANGE), vpnState=" + vpnState);
            if (VpnManager.isBadNetOpen() && VpnManager.isAdOpen() && AppUtils.isVpnRealConnected()) {
                List<AppNetBean> currentNetBlockList = VpnManager.getNetBlockMap();
                AppNetBean bean = new AppNetBean();
                bean.url = SFlyApplication.getInstance().getResources().getString(R.string.open_net_security);
                bean.time = AppUtils.getDateMins();
                currentNetBlockList.add(0,bean);
                VpnManager.setNetBlockMap(currentNetBlockList);
            }
        }
    }

    /**
     * Stores this object as the static instance, then resets the connected, PC-speed and starting
     * flags. The reset passes false for isNotifyChange, so no VPN_STATE_CHANGE broadcast is sent
     * at creation.
     */
    @Override
    public void onCreate() {
        Logger.logV( "LocalVpnService.onCreate() called");

        if (null == confMgr) {
            confMgr = ConfigManager.getInstance();
        }
        configure(this);
        tetherOrWifiHotspotState = TetherState.UNKNOWN;
        // Disconnect the VPN to reset it
        setVpnConnected(false,false);
        VpnManager.setPcSpeed(false);
        VpnManager.setStartingVpn(false);
        Logger.logV( "LocalVpn service [onCreate] call setVpnConnected(false)");
        Logger.logV( "onCreate() finished");
        // Pending what=0 messages are removed first, so only one delayed message (after 60 s) is
        // waiting at a time.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0,60 * 1000);
        isSS5Running = false;

        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sfly.upstatus.downloadnotification");
        registerReceiver(mReceiver, intentFilter);
    }

    /**
     * Stops the SS5 and DNS proxies and unregisters the receiver. It does not close the tun
     * descriptor or stop the watchdog.
     */
    @Override
    public void onDestroy() {
        Logger.logV("onDestroy - disconnecting the VPN");
        onStopSS5();
        stopDNSThread();
        unregisterReceiver(mReceiver);
    }

    /**
     * A revoke runs the full stop path, which ends by killing the process.
     */
    @Override
    public void onRevoke() {
        Logger.logV("Revoke!");
        super.onRevoke();
        onStopVpn();
        Logger.logV("VPN Revoke completed successfully!");
    }

    /**
     * With START_STICKY, the system may restart the service with a null intent; that case only
     * logs and changes no flags.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent == null) {
            Logger.logV("onStartCommand received command with intent null.");
        } else {

            String action = intent.getAction();
            Logger.logV("onStartCommand received command:" + action);
            /**解锁时直接执行*/
            mIsVip = intent.getBooleanExtra(KEY_IS_VIP, false);
            isVip = mIsVip;

            mUnlock = intent.getBooleanExtra(KEY_IS_UNLOCK, false);
            Logger.logV("mIsVip="+mIsVip+", mUnlock="+mUnlock);
            // Missing notification extras default to true here, while the VIP and unlock flags
            // default to false.
            boolean isDownLoadNotifi = intent.getBooleanExtra(KEY_IS_DOWNLOAD_NOTIFI, true);
            VpnManager.setDownLoadNotification(isDownLoadNotifi);
            long sendTime = intent.getLongExtra(KEY_SEND_TIME, 0);
            if ("VPN_START".equals(action)) {
                onStartVpn();
            } else if ("VPN_STOP".equals(action)) {
                long currTime = System.currentTimeMillis();
                Logger.logV( "VPN_STOP currentTime - sendTime="+(currTime-sendTime));
                // A stop is acted on only within 3 seconds of sending: sent at t and handled at
                // t+2500 ms, it stops; handled at t+4000 ms, it is ignored. An intent without a
                // send time reads as 0 and is always ignored.
                if(currTime - sendTime <= 3*1000)//三秒内有效
                    onStopVpn();
            } else if ("SS5_START".equals(action)) {
                onStartSS5();
            } else if ("SS5_STOP".equals(action)) {
                onStopSS5();
            } else if ("DNS_RESTART".equals(action)) {
                onRestartDNS();
            } else if ("UPDATE_NOTIFICATION_ACTION".equals(action)) {
                new VpnConnectionManager(this).updateApprovalNotificationState();
            } else if(UPDATE_DNS_IP_ACTION.equals(action)){
                updateDnsIp();
            }

        }

        // Asks the system to recreate the service after it is killed for memory.
        return START_STICKY;
    }


    /**
     * Its what=0 message is scheduled from onCreate.
     */
    Handler mHandler = new LocalVpnHandler(this);


    @Override
    public boolean handleMessage(Message msg) {
        if(msg != null)
            Toast.makeText(this, msg.what, Toast.LENGTH_SHORT).show();

        return true;
    }

    /**
     * Runs only while a DNS proxy exists. The config is recomputed for the current network, and
     * pdnsd is restarted only when the result is non-empty and differs from the stored one. For
     * example, if the stored and new Wi‑Fi configs are equal, nothing happens.
     */
    private void updateDnsIp(){
        Logger.logV( "updateDnsIp");
        if(mDnsProxyThread == null){
            Logger.logV( "updateDnsIp mDnsProxyThread is null");
            return;
        }
        Logger.logV( "updateDnsIp iswif="+AppUtils.isWifi());
        if(AppUtils.isWifi()){
            String conf = WifiUtils.getWifiDnsConfForCmd();
            Logger.logV( "updateDnsIp wifi conf="+conf);
            if(!TextUtils.isEmpty(conf) && !conf.equals(VpnManager.getDnsConf())) {
                Logger.logV( "updateDnsIp wifi RemoteVpnSettings.getDnsConf() ="+VpnManager.getDnsConf());
                VpnManager.setDnsConf(conf);
                PdnsdCtl ctl = new PdnsdCtl(this);
                ctl.setDnsIps(conf);
                ctl.start();
            }
        } else {
            if(mServerConfigParser == null){
                mServerConfigParser = new ServerConfigParser(VpnManager.getServerConfig());
                mServerConfigParser.parse();
            }
            String conf = mServerConfigParser.getLocalDnsCNIpsForCmd();
            Logger.logV( "updateDnsIp not wifi conf="+conf);
            if(!TextUtils.isEmpty(conf) && !conf.equals(VpnManager.getDnsConf())){
                Logger.logV( "updateDnsIp not wifi RemoteVpnSettings.getDnsConf() ="+VpnManager.getDnsConf());
                VpnManager.setDnsConf(conf);
                PdnsdCtl ctl = new PdnsdCtl(this);
                ctl.setDnsIps(conf);
                ctl.start();
            }
        }
    }

    /*
     * check whether the thread is up
     */
    private boolean waitForWatchdogStart() {
        boolean up = false;
        if (watchdogThread != null) {

            int loopCount = 0;
            while (loopCount < 10) {
                try {
                    if (watchdogThread != null && watchdogThread.isUP()) {
                        up = true;
                        break;
                    }
                    Thread.sleep(500);
                    loopCount++;

                } catch (InterruptedException e1) {
                }
            }

        }
        return up;

    }

    /*
     * check whether the thread is down
     */
    private boolean waitForWatchdogStop() {
        boolean down = true;
        if (watchdogThread != null) {
            down = false;

            int loopCount = 0;
            while (loopCount < 10) {
                try {
                    if (watchdogThread != null && watchdogThread.isUP()) {
                        Thread.sleep(500);
                        loopCount++;
                    } else {
                        down = true;
                        break;
                    }
                } catch (InterruptedException e1) {
                }
            }

        }
        return down;

    }


    @Override
    public IBinder onBind(Intent intent) {
        // 返回接口，供调用者的远程接口调用本地Service。
        Logger.logV("LocalVpnService onBind() called, mIsVip = "+mIsVip+", mUnlock="+mUnlock);
        // The system's own bind gets the VpnService binder, so that a revoke reaches onRevoke; the
        // app's binds get a new binder object each.
        if (intent != null && SERVICE_INTERFACE.equals(intent.getAction())) {
            return super.onBind(intent);
        }
        return new VpnBinderStub(this);
    }

    /**
     * Listens for the download-notification action registered in onCreate.
     */
    private BroadcastReceiver mReceiver = new DownloadNotificationReceiver(this);

    /**
     * Sends the bean as a Serializable under the key UserStatusToCBean in a USERINFO broadcast.
     */
    private void sendBroadcastUserInfo(UserStatusToCBean msg) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("UserStatusToCBean", msg);
        intent.setAction("com.talsafen.sfly.vpn.LocalVpnService.USERINFO");
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }
}
