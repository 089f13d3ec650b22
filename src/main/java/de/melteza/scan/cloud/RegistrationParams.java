/*
 * Carries the device and build values used to build registration messages: the subscriber id,
 * version name and build flavor that IdentRequest reads, plus a cloud ident that can be set later.
 */
package de.melteza.scan.cloud;

public class RegistrationParams {

    /**
     * Starts as the empty string, so isCloudIdentSet is false until setCloudIdent stores a
     * different value; storing null also counts as set.
     */
    private String cloudIdent = "";
    private String versionName;
    private String subscriberId;
    private String tmid;
    private String buildFlavor;

    public RegistrationParams(String subscriberId, String versionName, String tmid, String buildFlavor) {

        this.versionName = versionName;
        this.subscriberId = subscriberId;
        this.tmid        = tmid;
        this.buildFlavor = buildFlavor;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTmid() { return tmid; }

    public String getCloudIdent() {

        return cloudIdent;
    }

    public void setCloudIdent(String cloudIdent) {
        this.cloudIdent = cloudIdent;
    }

    public boolean isCloudIdentSet() {
        return !"".equals(cloudIdent);
    }

    public String getBuildFlavor() {
        return buildFlavor;
    }
}
