package de.melteza.mobilesecurity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalmelor.pwfvpnsdk.ClusterRegistry;
import com.jalmelor.pwfvpnsdk.app.ServerSelector;
import com.jalmelor.pwfvpnsdk.services.pojo.InitReconnectResponse;

import de.melteza.mobilesecurity.activities.vpn.VPNWidgetProvider;
import de.melteza.mobilesecurity.activities.vpn.VPNWidgetUpdateService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.strongswan.android.logic.CharonVpnService;

/**
 * VPN: the widget (VPNWidgetProvider, redrawn by VPNWidgetUpdateService on network changes) and
 * the VPN SDK's server selection. The app stays unregistered, so the VPN's licence (feature flags,
 * VPN login) is off, as it is for every user without a VPN licence.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VpnTest.WidgetHost.class)
public class VpnTest {

    private static final int WIDGET_ID = 7;

    private Application app;
    private MobileSecurityPreferences prefs;

    @Before
    public void setUpDevice() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Start.grantRequestedPermissions(app);
        prefs = new MobileSecurityPreferences(app);
        WidgetHost.byProvider.clear();
        // The user has put the VPN widget on the home screen.
        shadowOf(AppWidgetManager.getInstance(app)).bindAppWidgetId(WIDGET_ID, new ComponentName(app, VPNWidgetProvider.class));
        network(ConnectivityManager.TYPE_MOBILE);
    }

    @Test
    public void withoutTheVpnLicenceTheWidgetShowsTheVpnAsNotAvailableAndItsClickStartsNothing() {
        // The system's update broadcast, addressed to the provider as the widget service sends it.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, VPNWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET_ID}));
        idle();
        assertEquals(android.R.drawable.presence_busy, widgetDot());

        // The user taps the widget (what its click PendingIntent sends).
        app.sendBroadcast(new Intent(app, VPNWidgetProvider.class).setAction("vpnWidgetToggleClick"));
        idle();

        assertFalse(prefs.isVpnEnabled());
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            assertFalse("the VPN was started", CharonVpnService.class.getName().equals(started.getComponent().getClassName()));
        }
        assertEquals(android.R.drawable.presence_busy, widgetDot());
    }

    @Test
    public void theSelectorTakesTwoServersAClusterThreeInAllSkippingTheBlacklistOrTheNamedCluster() {
        // The clusters as the VPN backend's reconnect answer names them (JSON, read by Gson). The
        // SDK here has no client for that answer and nothing in the app calls the selector, so the
        // list is handed to the registry and the selector is called directly.
        ClusterRegistry.setClusters(new Gson().<List<InitReconnectResponse.Cluster>>fromJson("["
                + "{name:'eu',servers:[{hostname:'eu1.vpn'},{hostname:'eu2.vpn'},{hostname:'eu3.vpn'}]},"
                + "{name:'us',servers:[{hostname:'us1.vpn'},{hostname:'us2.vpn'}]},"
                + "{name:'asia',servers:[{hostname:'as1.vpn'}]}]",
                new TypeToken<List<InitReconnectResponse.Cluster>>() { }.getType()));
        ServerSelector selector = ServerSelector.getInstance();
        try {
            selector.reset();
            selector.loadClusters();
            List<String> picked = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                selector.selectServer();
                picked.add(selector.getCurrentHostname());
            }
            assertEquals(picked.toString(), 2, new HashSet<>(picked.subList(0, 2)).size());
            assertTrue(picked.toString(), picked.get(0).startsWith("eu") && picked.get(1).startsWith("eu")
                    && picked.get(2).startsWith("us"));
            assertNull(picked.get(3));

            selector.blacklist.addAll(Arrays.asList("eu1.vpn", "eu2.vpn"));
            selector.reset();
            selector.loadClusters();
            selector.selectServer();
            assertEquals("eu3.vpn", selector.getCurrentHostname());

            // Without the automatic choice the selector takes its servers from the named cluster,
            // none twice.
            ClusterRegistry.setEnabled(false);
            ClusterRegistry.selectCluster("asia");
            selector.reset();
            selector.selectServer();
            assertEquals("as1.vpn", selector.getCurrentHostname());
            selector.selectServer();
            assertNull(selector.getCurrentHostname());
        } finally {
            ClusterRegistry.setEnabled(true);
            selector.blacklist.clear();
            selector.reset();
        }
    }

    @Test
    public void aNetworkChangeRunsTheVpnsNetworkCheckAgain() {
        // The user accepted the EULA in the wizard, which an unregistered app stores too; the
        // phone starts, and the boot starts the widget's service.
        prefs.setEulaAccepted(true);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        Intent widgetService = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null;
                started = shadowOf(app).getNextStartedService()) {
            if (VPNWidgetUpdateService.class.getName().equals(started.getComponent().getClassName())) {
                widgetService = started;
            }
        }
        assertNotNull("the boot did not start the VPN widget's service", widgetService);
        Robolectric.buildService(VPNWidgetUpdateService.class, widgetService).create().startCommand(0, 1);
        assertEquals("VPN\n" + app.getString(R.string.status_mobile_connection), widgetText());

        // The phone loses its network: the system's connectivity broadcast.
        network(-1);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        idle();

        assertEquals("VPN\n" + app.getString(R.string.status_no_internet), widgetText());
    }

    /**
     * On Wi-Fi the widget names the security of the network the phone is on, from the scan
     * result of its name: WPA2 (whose capabilities also hold "WPA"), or none for an open one.
     */
    @Test
    public void onWifiTheWidgetNamesTheNetworksSecurity() {
        String[][] capabilitiesAndName = {{"[WPA2-PSK-CCMP][ESS]", "WPA/2"}, {"[ESS]", app.getString(R.string.none_text)}};
        for (String[] wifi : capabilitiesAndName) {
            NetworkInfo cafe = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                    true, NetworkInfo.State.CONNECTED);
            shadowOf(cafe).setExtraInfo("\"Cafe\"");
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(cafe);
            WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            shadowOf(wifiManager).setWifiState(WifiManager.WIFI_STATE_ENABLED);
            shadowOf(wifiManager).setScanResults(Arrays.asList(ShadowScanResult.newInstance("Office", "aa:bb:cc:dd:ee:01", "[ESS]", -50, 2412),
                    ShadowScanResult.newInstance("Cafe", "aa:bb:cc:dd:ee:02", wifi[0], -60, 2437)));

            app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                    .setComponent(new ComponentName(app, VPNWidgetProvider.class))
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {WIDGET_ID}));
            idle();

            assertEquals(wifi[0], "VPN\n" + wifi[1], widgetText());
        }
    }

    /** The phone's active network: a connected one of this type, or none for -1. */
    private void network(int type) {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(type < 0 ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The VPN widget as the home screen shows it. */
    private TextView widgetView() {
        RemoteViews views = WidgetHost.byProvider.get(new ComponentName(app, VPNWidgetProvider.class));
        assertNotNull("the widget was not drawn", views);
        return (TextView) views.apply(app, new FrameLayout(app));
    }

    private String widgetText() {
        return widgetView().getText().toString();
    }

    /** The drawable resource of the widget's state dot. */
    private int widgetDot() {
        return shadowOf(widgetView().getCompoundDrawables()[0]).getCreatedFromResId();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The home screen's widget host, which keeps the views last sent for each provider: the VPN
     * widget is updated by provider, which Robolectric's widget manager has not. (Robolectric hands
     * the update broadcast to every widget provider of the manifest, whatever its component; those
     * update by widget id, so the VPN widget's views are kept by provider.)
     */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        static final Map<ComponentName, RemoteViews> byProvider = new HashMap<>();

        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            byProvider.put(provider, views);
        }
    }
}
