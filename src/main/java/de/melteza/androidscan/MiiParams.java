package de.melteza.androidscan;

/**
 * Trial state and signature version that go into the telemetry report.
 */
class MiiParams
{
    private final int trialState;
    private final int signatureVersion;

    MiiParams(int trialState, int signatureVersion)
    {
        this.trialState = trialState;
        this.signatureVersion = signatureVersion;
    }

    int getTrialState()
    {
        return trialState;
    }

    int getSignatureVersion()
    {
        return signatureVersion;
    }
}
