package de.melteza.mobilesecurity.util;

/**
 * Receives the user's answer to the EULA dialog (MyUtil.showEulaDialog, MyUtil.showDialog).
 */
public interface EulaListener {
    void onAccepted();

    void onRejected();
}
