/*
 * Keeps the loaded clusters and services, the chosen cluster and the connection flags in static
 * fields shared by the whole process. setClusters must run before selectCluster or copyClusters,
 * because both walk the stored list and would throw NullPointerException on null. Setters store
 * the given lists by reference. copyClusters and copySelectedCluster hand out new Cluster objects
 * built from the stored ones.
 */
package com.jalmelor.pwfvpnsdk;

import com.jalmelor.pwfvpnsdk.services.pojo.GetServicesResponse.Service;
import com.jalmelor.pwfvpnsdk.services.pojo.InitReconnectResponse.Cluster;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the loaded clusters, services and state flags.
 */
public final class ClusterRegistry {

    private static List<Cluster> clusters;
    private static List<Service> services;
    private static Cluster selectedCluster;
    private static boolean connected = false;
    private static boolean reconnecting = false;
    /**
     * The registry starts enabled, unlike the other two flags, which start false.
     */
    private static boolean enabled = true;
    /**
     * Wall-clock milliseconds of the last setClusters call, or 0 if it was never called.
     */
    private static long clustersTimestamp;

    public static Cluster getSelectedCluster() {
        return selectedCluster;
    }

    public static Cluster copySelectedCluster() {
        return new Cluster(selectedCluster);
    }

    /**
     * Picks the first cluster whose name equals the argument and returns false, leaving the old
     * selection in place, when none matches. The name must be non-null, because equals is called
     * on it.
     */
    public static boolean selectCluster(String name) {
        for (Cluster cluster : clusters) {
            if (name.equals(cluster.getName())) {
                selectedCluster = cluster;
                return true;
            }
        }
        return false;
    }

    public static long getClustersTimestamp() {
        return clustersTimestamp;
    }

    public static List<Cluster> getClusters() {
        return clusters;
    }

    /**
     * The new list is sized to match and filled in the stored order with a new Cluster built from
     * each stored one.
     */
    public static List<Cluster> copyClusters() {
        List<Cluster> output = new ArrayList<>(clusters.size());
        for (Cluster cluster : clusters) {
            output.add(new Cluster(cluster));
        }
        return output;
    }

    /**
     * The caller's list is stored as-is, so later changes to it show up here. The timestamp is
     * refreshed on every call, even when the same list is passed again.
     */
    public static void setClusters(List<Cluster> clusters) {
        ClusterRegistry.clusters = clusters;
        ClusterRegistry.clustersTimestamp = System.currentTimeMillis();
    }

    public static List<Service> getServices() {
        return services;
    }

    public static void setServices(List<Service> services) {
        ClusterRegistry.services = services;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        ClusterRegistry.enabled = enabled;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setConnected(boolean connected) {
        ClusterRegistry.connected = connected;
    }

    public static boolean isReconnecting() {
        return reconnecting;
    }

    public static void setReconnecting(boolean reconnecting) {
        ClusterRegistry.reconnecting = reconnecting;
    }
}
