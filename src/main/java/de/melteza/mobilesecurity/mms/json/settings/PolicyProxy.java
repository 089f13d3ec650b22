/*
 * Stores a received device policy in three parts: the policy record, its allowed-feature items and
 * its reaction settings, each saved by its own object. write loads the stored record for the
 * policy id, sets the id, profile name and ETag, and saves it. It then saves the items and the
 * reaction item, and also copies the phone type into preferences. Both policy and profile must be
 * non-null.
 */
package de.melteza.mobilesecurity.mms.json.settings;

import android.content.Context;

import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mdm.DevicePolicyItems;
import de.melteza.mobilesecurity.mdm.DevicePolicyReactionItem;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Policy;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;

public class PolicyProxy {
    Policy policy ;
    Profile profile ;
    Context context ;

    public PolicyProxy(Context context, Policy policy, Profile profile) {
        this.policy = policy;
        this.profile = profile;
        this.context = context;
    }

    public void write(String eTag){
        DevicePolicy devicePolicy = new DevicePolicy(context);
        // Loaded before the setters run, so the three values set below replace those read from the
        // database.
        devicePolicy.loadPolicyFromDB(policy.getId());

        devicePolicy.setPolicyID(policy.getId());
        devicePolicy.setProfileName(profile.getName());
        devicePolicy.setETag(eTag);
        devicePolicy.savePolicy();

        DevicePolicyItems devicePolicyItems = new DevicePolicyItems(context);
        devicePolicyItems.setPolicyID(policy.getId());

        // Without conditions the items are still saved, with the policy id and whatever values a
        // new DevicePolicyItems holds.
        if(policy.getConditions() != null) {
            devicePolicyItems.setCameraAllowed(policy.getConditions().getAllowCamera());
            devicePolicyItems.setClipboardAllowed(policy.getConditions().getAllowClipboard());
            devicePolicyItems.setFactoryResetAllowed(policy.getConditions().getAllowFactoryReset());
            devicePolicyItems.setMicrophoneAllowed(policy.getConditions().getAllowMicrophone());
            devicePolicyItems.setMockLocationsAllowed(policy.getConditions().getAllowMockLocations());
            devicePolicyItems.setRootAllowed(policy.getConditions().getAllowRootedDevice());
            devicePolicyItems.setUsbMediaPlayerAllowed(policy.getConditions().getAllowUsbMediaPlayer());
        }

        devicePolicyItems.savePolicyItems();

        DevicePolicyReactionItem devicePolicyReactionItem = new DevicePolicyReactionItem(context);

        devicePolicyReactionItem.setPolicyId(policy.getId());
        if(policy.getReactions() != null) {
            devicePolicyReactionItem.setPhoneType(policy.getReactions().getPhoneType());
            // Profile id and phone type are set only when reactions are present.
            devicePolicyReactionItem.setProfileId(profile.getId());
            devicePolicyReactionItem.setRequireEncryption(policy.getReactions().getRequireEncryption());
            // A null WLAN encryption, password or SSID skips its setter, leaving the new item's
            // own value.
            if (policy.getReactions().getWlanEncryption() != null) {
                devicePolicyReactionItem.setWlanEncryption(policy.getReactions().getWlanEncryption());
            }
            if (policy.getReactions().getWlanPassword() != null) {
                devicePolicyReactionItem.setWlanPassword(policy.getReactions().getWlanPassword());
            }
            if (policy.getReactions().getWlanSsid() != null) {
                devicePolicyReactionItem.setWlanSsid(policy.getReactions().getWlanSsid());
            }
            MobileSecurityPreferences msp = new MobileSecurityPreferences(context);
            // The phone type is kept in preferences as well as in the saved reaction item.
            msp.setPhoneType(policy.getReactions().getPhoneType());
        }
        devicePolicyReactionItem.saveDevicePolicyReactionItem();
    }
}
