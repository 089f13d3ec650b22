package com.jalmelor.pwfvpnsdk.services.pojo;

/**
 * A service for which the VPN is switched on by itself. The list is stored as JSON under
 * AUTO_ACTIVATION_SERVICES_KEY and read by AutoActivationStore.
 */
public class AutoActivationService {
}
