/*
 * Picks the next VPN server to try and records it as the current server. It either walks the
 * registry's clusters in order or draws from the registry's one selected cluster. Servers are
 * drawn at random from a cluster's list and removed from that list as they are examined. A server
 * is skipped if its hostname was already used or is blacklisted. The SelectionState counters cap
 * how many servers come from one cluster and how many are picked in total until reset. After
 * reset, the cached cluster list is empty, so loadClusters must run before selectServer for the
 * cluster path to find anything.
 */
package com.jalmelor.pwfvpnsdk.app;

import com.jalmelor.pwfvpnsdk.ClusterRegistry;
import com.jalmelor.pwfvpnsdk.services.pojo.InitReconnectResponse;
import com.jalmelor.pwfvpnsdk.services.pojo.InitResponse;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerSelector {

    public static final String TAG = ServerSelector.class.getSimpleName();
    /**
     * Process-wide singleton, so every caller of getInstance shares all the state below.
     */
    private static ServerSelector instance = new ServerSelector();

    /**
     * Caps picks per cluster and also the number of clusters walked, since clusterIndex must stay
     * below it; only the first two clusters are ever tried.
     */
    private static final int MAX_CLUSTER_ATTEMPTS = 2;
    /**
     * Cap on total successful picks across clusters since the last reset.
     */
    private static final int MAX_RECONNECT_ATTEMPTS = 3;

    private InitResponse.Server currentServer;
    private boolean needsClusterLoad = true;

    /**
     * Hostnames handed out since reset; pickServer never returns one of these again until reset
     * clears the set.
     */
    private Set<String> usedHostnames = new HashSet<>();
    /**
     * Public and untouched by reset, so entries persist across selection rounds.
     */
    public Set<String> blacklist = new HashSet<>();

    private List<InitResponse.Server> connectedServers = new ArrayList<>();
    private SelectionState selectionState = new SelectionState();

    private List<InitReconnectResponse.Cluster> clusters = new ArrayList<>();
    public InitResponse.Server selectedServer;

    public static ServerSelector getInstance() {
        return instance;
    }

    private InitResponse.Server pickServer(List<InitResponse.Server> servers) {
        // Each pass removes the drawn candidate from the passed list in place, so the loop also
        // ends once the list is empty.
        while (selectionState.clusterAttempts <= MAX_CLUSTER_ATTEMPTS && !servers.isEmpty()) {

            // Math.random is in [0,1), so the index is 0..size-1; with 3 servers a draw of 0.7
            // gives index 2.
            int chosenId = (int)(servers.size() * Math.random());
            InitResponse.Server serverCandidate = servers.get(chosenId);
            String hostname = serverCandidate.getHostname();

            // Rejected candidates are removed too, so a skipped host cannot be drawn again in this
            // call.
            if (usedHostnames.contains(hostname) || blacklist.contains(hostname)) {
                // Ignore old or blacklisted servers and drop them from the list
                servers.remove(servers.get(chosenId));
            } else {
                usedHostnames.add(hostname);
                servers.remove(servers.get(chosenId));
                // A successful pick counts against both the per-cluster limit and the overall
                // limit.
                selectionState.clusterAttempts += 1;
                selectionState.selectedCount += 1;
                connectedServers.add(serverCandidate);
                return serverCandidate;
            }
        }
        // Null means no unused, non-blacklisted host was found before the list or the attempt
        // count ran out.
        return null;
    }

    /**
     * True only if the cluster has servers, fewer than MAX_CLUSTER_ATTEMPTS picks came from the
     * current cluster, and fewer than MAX_RECONNECT_ATTEMPTS picks were made overall.
     */
    private boolean hasAttemptsLeft(int clusterSize) {
        return clusterSize > 0 &&
                selectionState.clusterAttempts < MAX_CLUSTER_ATTEMPTS &&
                selectionState.selectedCount < MAX_RECONNECT_ATTEMPTS;
    }

    /**
     * Starts a new selection round; blacklist and currentServer are kept as they are.
     */
    public final void reset() {
        needsClusterLoad = true;
        selectionState.clusterIndex = 0;
        selectionState.selectedCount = 0;
        selectionState.clusterAttempts = 0;
        usedHostnames.clear();
        connectedServers.clear();
        clusters.clear();
    }

    public final String getCurrentHostname() {
        return currentServer == null ? null : currentServer.getHostname();
    }

    /**
     * Copies clusters from the registry only once per reset; later calls keep the cached list.
     */
    public final void loadClusters() {
        if (needsClusterLoad) {
            needsClusterLoad = false;
            clusters = ClusterRegistry.copyClusters();
        }
    }

    /**
     * In cluster mode, tries clusters from clusterIndex onward, moving to the next cluster when
     * one yields nothing. For example, with three clusters where clusters 0 and 1 both fail,
     * clusterIndex becomes 2 and fails the MAX_CLUSTER_ATTEMPTS bound, so the result is null.
     */
    public final void selectServer() {

        InitResponse.Server selectedServer = null;

        if (ClusterRegistry.isEnabled()) {

            List<InitReconnectResponse.Cluster> candidateClusters = this.clusters;

            while (true) {

                InitReconnectResponse.Cluster currentCluster = null;
                // Either bound ends the walk: running past the cluster list or reaching
                // MAX_CLUSTER_ATTEMPTS clusters.
                if (selectionState.clusterIndex < candidateClusters.size() && selectionState.clusterIndex < MAX_CLUSTER_ATTEMPTS) {
                    currentCluster = candidateClusters.get(selectionState.clusterIndex);
                }

                if (currentCluster == null) {
                    selectedServer = null;
                    break;
                }

                List<InitResponse.Server> clusterServers = currentCluster.getServers();

                if (hasAttemptsLeft(clusterServers.size())) {
                    selectedServer = pickServer(clusterServers);
                } else {
                    selectedServer = null;
                }

                if (selectedServer != null) {
                    break;
                }
                // No more servers in this cluster, go to the next one
                selectionState.clusterIndex += 1;
                // Clearing the count gives the next cluster its own picks. clusterIndex stays
                // advanced, so later calls resume from this cluster.
                selectionState.clusterAttempts = 0;
            }
        } else {
            // Non-cluster mode draws only from the registry's selected cluster and never advances
            // clusterIndex.
            InitReconnectResponse.Cluster cluster = ClusterRegistry.copySelectedCluster();
            List<InitResponse.Server> servers = cluster.getServers();

            if (hasAttemptsLeft(servers.size())) {
                selectedServer = pickServer(servers);
            } else {
                selectedServer = null;
            }
        }
        // Both fields receive the same result, including null when nothing was found.
        currentServer = selectedServer;
        this.selectedServer = selectedServer;
    }

    /**
     * Counters shared by selectServer and pickServer; reset zeroes all of them.
     */
    public static final class SelectionState {
        public int clusterIndex;
        public int clusterAttempts;
        public int selectedCount;
    }
}
