package com.jalmelor.pwfvpnsdk.services.pojo;

import java.util.ArrayList;
import java.util.List;

/**
 * The VPN backend's answer to a reconnect: the named clusters of VPN servers to choose from.
 */
public class InitReconnectResponse {

    public static class Cluster {
        private String name;
        private List<InitResponse.Server> servers;

        /**
         * The copy has its own server list, so removing servers from it leaves the original as
         * it is; the servers themselves are shared.
         */
        public Cluster(Cluster other) {
            this.name = other.name;
            this.servers = new ArrayList<>(other.servers);
        }

        public String getName() {
            return name;
        }

        public List<InitResponse.Server> getServers() {
            return servers;
        }
    }
}
