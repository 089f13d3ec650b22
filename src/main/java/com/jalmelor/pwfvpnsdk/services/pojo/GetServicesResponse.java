package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * The VPN backend's answer to the services request. The SDK keeps the services of the answer in
 * ClusterRegistry.
 */
public class GetServicesResponse {

    public static class Service {
    }
}
