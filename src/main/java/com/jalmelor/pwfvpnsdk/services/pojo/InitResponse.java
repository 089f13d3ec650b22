package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * The VPN backend's answer to the SDK's init request. Its Server is a VPN server that the SDK
 * can connect to, known by its hostname.
 */
public class InitResponse {

    public static class Server {
        private String hostname;

        public String getHostname() {
            return hostname;
        }
    }
}
