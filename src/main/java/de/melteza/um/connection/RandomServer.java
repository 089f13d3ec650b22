/*
 * Builds the list of update server addresses for a region. The constructor reads the region from
 * preferences and uses the default region when it is empty, also storing the default when it
 * contains a '<'. pickNewList resolves numbered pool host names, or the configured test server in
 * debug mode, shuffles them and keeps the list in a static field that getRecentList returns.
 * getHost turns an entry of such a list back into a host name for a request URL.
 */
package de.melteza.um.connection;

import de.melteza.um.utils.Preferences;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

class RandomServer {

    private static final String TEST_SERVER = "";
    private static final String UM_TEST_SERVER = "appdev-updatesrv.vendor-dev.example";
    private static final String DOMAIN = ".dl-updates.example";
    private static final String ARRAY = "dlarray-%s-pool-%d" + DOMAIN;
    private static final String ARRAY_ALTERNATIVE = "dlarray-%s-alternative-pool-%d" + DOMAIN;

    /**
     * Shared by all instances; it holds the list from the most recent pickNewList call and is null
     * before the first one.
     */
    private static volatile ArrayList<InetAddress> hosts;
    private String updateServerRegion;
    static final String DEFAULT_REGION = "europ";

    RandomServer() {
        Preferences preferences = new Preferences();
        updateServerRegion = preferences.getUpdateServerRegion();
        if (isEmpty(updateServerRegion)) {
            updateServerRegion = DEFAULT_REGION;
        }
        else if (updateServerRegion.contains("<")) {

            updateServerRegion = DEFAULT_REGION;
            preferences.setUpdateServerRegion(DEFAULT_REGION);
        }
    }

    ArrayList<InetAddress> pickNewList(boolean alternative) {
        ArrayList<InetAddress> addressList = new ArrayList<>();
        int no = 1;
        String array = alternative ? ARRAY_ALTERNATIVE : ARRAY;
        try {
            // The test server is the one host that its setting names, with no pools to resolve.
            if (useTestServer()) {
                // Strips a trailing port such as ":8443", because getAllByName expects a bare host
                // name.
                addressList.addAll(Arrays.asList(InetAddress.getAllByName(getTestServer().replaceAll(":\\d+$", ""))));
                return hosts = addressList;
            }
            InetAddress[] addresses;
            // A full pool of 25 addresses means the next pool number may exist as well
            do {
                // For example, region europ and pool 1 with ARRAY give
                // dlarray-europ-pool-1.dl-updates.example.
                addresses = InetAddress.getAllByName(String.format(Locale.ENGLISH, array, updateServerRegion, no));
                if (addresses.length <= 0) break;
                addressList.addAll(Arrays.asList(addresses));
                no += (addresses.length == 25? 1 : 0);
            } while (addresses.length == 25);

        } catch (UnknownHostException e) {
        }

        // A failed lookup ends the loop but keeps the addresses from earlier pools, so failing on
        // pool 1 yields an empty list.
        Collections.shuffle(addressList);
        return hosts = addressList;
    }

    public static ArrayList<InetAddress> getRecentList() {
        return hosts;
    }


    private static boolean useTestServer() {
        Preferences preferences = new Preferences();
        return preferences.useUmTestServer() && preferences.isDebugMode();
    }

    private static String getTestServer() {
        return new Preferences().getUmTestServer(UM_TEST_SERVER);
    }

    static String getHost(ArrayList<InetAddress> hosts, int nth) {
        return useTestServer() ?
                getTestServer() :
                (isEmpty(TEST_SERVER) ?
                        ("n" + hosts.get(nth).getHostAddress().replace(".", "-") + DOMAIN) :
                        TEST_SERVER);
    }

    static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }

}
