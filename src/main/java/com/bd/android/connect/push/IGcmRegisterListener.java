package com.bd.android.connect.push;

/**
 * Told the outcome of the two registration stages: the Google push token, then the cloud push id.
 * A failed or skipped stage reports null.
 */
public interface IGcmRegisterListener {

    void onGcmGoogleRegister(String senderId, String token);

    void onGcmNimbusRegister(String pushId);
}
