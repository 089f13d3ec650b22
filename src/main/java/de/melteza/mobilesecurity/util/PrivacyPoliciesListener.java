package de.melteza.mobilesecurity.util;

/**
 * Receives the user's answer to the privacy policies dialog (MyUtil.showPrivacyPoliciesDialog).
 */
public interface PrivacyPoliciesListener {
    void onPrivacyPoliciesAccepted();

    void onPrivacyPoliciesRejected();
}
