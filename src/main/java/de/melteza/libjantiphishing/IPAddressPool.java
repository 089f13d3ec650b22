/*
 * Keeps a process-wide pool of server IP address strings, resolved through DNS from a host-name
 * pattern in a system property, and hands out a random entry. getRandomIP first refreshes the pool
 * when it is missing, empty or older than the refresh time, then picks an entry by walking the set
 * to a random index. removeIPAddressFromPool drops addresses that a caller could not reach, and a
 * pool emptied this way is refilled on the next call. The pool and its timestamp are static and
 * shared by all callers.
 */
package de.melteza.libjantiphishing;

import de.melteza.logging.Log;

import java.net.InetAddress;
import java.util.HashSet;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

final class IPAddressPool {


    /**
     * System property with the servers' host name pattern (region, "" or "-alternative", number),
     * e.g. "dlarray-%s-urlclmob%s-pool-%d.urlcheck.example"; by default this machine's address.
     */
    private static final String SERVERS_PROPERTY = "de.melteza.libjantiphishing.servers";
    /**
     * This value has no format specifiers, so String.format returns it unchanged and every lookup
     * resolves this same address.
     */
    private static final String DEFAULT_SERVERS = "127.0.0.1";
    private final static String MAIN_SERVERS = "";
    private final static String ALTERNATIVE_SERVERS = "-alternative";
    private static final String DEFAULT_SERVER_REGION = "europ";

    /**
     * 480 minutes is eight hours between forced refreshes.
     */
    private final static int IP_POOL_REFRESH_TIME_MINUTES = 480;
    /**
     * Zero makes the first age check exceed the limit; the value is set after each refresh.
     */
    private static long lastTimePoolUpdated = 0;
    /**
     * This limit is compared with the size of a single DNS answer, not with the size of the pool.
     */
    private static final int IP_POOL_SIZE_LIMIT = 25;
    /**
     * Created on the first refresh. A refresh only adds to it, so addresses from earlier refreshes
     * stay until they are removed.
     */
    private static Set<String> IPAddresses;


    /**
     * Fills the IP pool by resolving the server host names of the given region,
     * falling back to the alternative servers if nothing was resolved.
     */
    private static void updateIPAddressesSetFromServer(String region){

        String server_region;

        if(IPAddresses==null)
            IPAddresses = new HashSet<>();

        // Null and empty regions both fall back to DEFAULT_SERVER_REGION.
        if(region == null){
            server_region = DEFAULT_SERVER_REGION;
        }
        else {
            if (region.isEmpty())
                server_region = DEFAULT_SERVER_REGION;
            else
                server_region = region;
        }

        addIPAddressesSkeleton(server_region,false);

        // The alternative servers are tried only when the pool is still empty after the main
        // lookups.
        if(IPAddresses.isEmpty()){
            addIPAddressesSkeleton(server_region,true);
        }

    }

    private static void addIPAddressesSkeleton(String region, boolean switchToAlternativeServers){
        // The pattern gets the region, the variant and an index. For example, the documented
        // pattern with region "europ" gives
        // dlarray-europ-urlclmob-alternative-pool-2.urlcheck.example for the alternative lookup at
        // index 2.
        final String skeleton = System.getProperty(SERVERS_PROPERTY, DEFAULT_SERVERS);
        // Indices 1 to 9 are tried in order; a failed lookup is logged and the next index follows.
        for (int repeat = 1; repeat < 10; repeat++) {

            String requestURL;
            if(switchToAlternativeServers)
                requestURL =String.format(Locale.getDefault(), skeleton,region,ALTERNATIVE_SERVERS, repeat);
            else
                requestURL = String.format(Locale.getDefault(), skeleton,region,MAIN_SERVERS, repeat);

            try {
                final InetAddress[] result = InetAddress.getAllByName(requestURL);
                if(result!=null){
                    for (final InetAddress inetAddress : result) {
                        StringBuilder ip_address = new StringBuilder();
                        String inetAddressDelimiter = "";
                        for (Byte inetAddressPart : inetAddress.getAddress()) {
                            // Masking with 0xff turns a signed byte into 0..255, so byte -64
                            // becomes 192.
                            int addressPart = inetAddressPart.intValue() & 0xff;
                            ip_address.append(inetAddressDelimiter).append(addressPart);
                            inetAddressDelimiter = ".";
                        }
                        // The dotted string is kept only for four-byte IPv4 addresses; other
                        // addresses use getHostAddress.
                        IPAddresses.add(inetAddress.getAddress().length == 4 ? ip_address.toString() : inetAddress.getHostAddress());
                    }
                    // Stop once a lookup returned fewer addresses than the size limit and the pool is filled
                    if(result.length<IP_POOL_SIZE_LIMIT){
                        Log.debug("IP addresses pool updated successfully Number of IP addresses: " + IPAddresses.size(), IPAddressPool.class.getName());
                        // With a limit of 25, an answer of 1 to 24 addresses ends the loop once
                        // the pool is non-empty; a larger answer lets the next index be resolved
                        // too.
                        if(!IPAddresses.isEmpty())
                            break;
                    }
                }
            }
            catch(Exception exception){
                // A name that does not resolve throws UnknownHostException, which lands here, and
                // the loop goes on.
                Log.error(exception.getMessage() + " Error while updating IP addresses pool", IPAddressPool.class.getName());
            }
        }
    }

    /**
     * remove an ip of the start pool if not available
     * @param ipToBeRemoved
     */
    static void removeIPAddressFromPool(String ipToBeRemoved){
        if(ipToBeRemoved==null|| ipToBeRemoved.isEmpty())
            return;
        if(IPAddresses==null|| IPAddresses.isEmpty())
            return;

        if(IPAddresses.contains(ipToBeRemoved)){
            IPAddresses.remove(ipToBeRemoved);
        }

    }

    private static void checkAndUpdateIPPoolIfRequired(String region){

        final long timeDiff = System.currentTimeMillis() - lastTimePoolUpdated;
        // Age is counted in whole minutes through integer division, so a pool 480 minutes and 59
        // seconds old is not refreshed yet, while one 481 minutes old is.
        if(IPAddresses==null|| IPAddresses.isEmpty() || (timeDiff / 60000) > IP_POOL_REFRESH_TIME_MINUTES){
            updateIPAddressesSetFromServer(region);
            // The timestamp moves even if the refresh found nothing; the isEmpty test still forces
            // another refresh on the next call.
            lastTimePoolUpdated = System.currentTimeMillis();
        }

    }

    static String getRandomIP(String region){

        checkAndUpdateIPPoolIfRequired(region);

        // An empty string, not null, signals that no server is known.
        if(IPAddresses==null|| IPAddresses.isEmpty()) {
            return "";
        }
        Random random = new Random();
        // A HashSet has no fixed order, so walking it to a uniform index from 0 to size-1 picks
        // each address with equal chance.
        int randomPosition = random.nextInt(IPAddresses.size());
        int count = 0;
        for (String ipAddress:IPAddresses) {
            if(count == randomPosition) {
                return ipAddress;
            }
            count++;
        }
        return "";
    }


}
