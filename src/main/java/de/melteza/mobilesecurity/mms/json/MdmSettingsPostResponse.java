/*
 * Applies an MDM settings response to the device. Each section is written through its proxy, and
 * that section's ETag is taken from the combined eTag string into preferences. Next it picks the
 * first enabled profile and writes the policy with it. It then applies a profile through
 * ProfileSelector according to phone type and stored profile name, and has DevicePolicy check the
 * result. setETag must be called before persist, since splitting a null eTag throws.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;

import de.melteza.mobilesecurity.mdm.DevicePolicy;
import de.melteza.mobilesecurity.mms.ProfileSelector;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.AntiTheft;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.App;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.CallFilter;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostRequest;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.PostResponse;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.Profile;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;
import de.melteza.mobilesecurity.mms.json.settings.AntiTheftProxy;
import de.melteza.mobilesecurity.mms.json.settings.AppProxy;
import de.melteza.mobilesecurity.mms.json.settings.CallFilterProxy;
import de.melteza.mobilesecurity.mms.json.settings.ContactProxy;
import de.melteza.mobilesecurity.mms.json.settings.PolicyProxy;
import de.melteza.mobilesecurity.mms.json.settings.ProfileProxy;
import de.melteza.mobilesecurity.scan.LogEntry;
import de.melteza.mobilesecurity.services.WatcherService;
import de.melteza.mobilesecurity.util.MobileSecurityPreferences;
import de.melteza.mobilesecurity.util.MyUtil;

public class MdmSettingsPostResponse extends PostResponse {
    /**
     * Holds comma-separated "type=tag" pairs keyed by the numeric request type, for example
     * "3=abc,5=xyz".
     */
    String eTag;
    public void persist(Context ctx)
    {
        MobileSecurityPreferences prefs = new MobileSecurityPreferences(ctx);

        if (prefs.getMMSLogDetails()){
                // The appended value is true when the response has no call filter section.
                WatcherService.insertLogEntry(ctx, LogEntry.ENTRY_MMS_LOG, "MMS persist() has been called but callfilter is: "+(this.getCallFilter()==null), true, 0);
        }
        if(this.getProfile() != null) {
            new ProfileProxy(ctx, this.getProfile()).write();
            // The profile ETag is stored only when profiles were sent.
            prefs.setProfileETag(getETagFromCustomETag(PostRequest.Types.PROFILE));
        }
        for(AntiTheft s : MyUtil.getEmptyIfNull(this.getAntiTheft())) {
            new AntiTheftProxy(ctx, s).write();
        }
        // Stored even when the anti-theft list is absent, and set to "" when eTag has no entry for
        // that type.
        prefs.setAntitheftETag(getETagFromCustomETag(PostRequest.Types.ANTI_THEFT));
        if(this.getCallFilter() != null)
        {
            for(CallFilter c : this.getCallFilter()) {
                new CallFilterProxy(ctx, c).write(); }
                // Only reached when a call filter list was sent, so an absent section keeps the
                // old call filter ETag, unlike anti-theft and apps.
                prefs.setCallfilterETag(getETagFromCustomETag(PostRequest.Types.CALL_FILTER));
        }
        for(App a : MyUtil.getEmptyIfNull(this.getApp())) {
            new AppProxy(ctx, a).write();
        }
        prefs.setApplockETag(getETagFromCustomETag(PostRequest.Types.APP));
            // Contacts are written and their ETag stored every time, whether or not the section is
            // present.
            new ContactProxy(ctx, this.getContact()).write();
            prefs.setPrivacyETag(getETagFromCustomETag(PostRequest.Types.CONTACT));
        Profile selectedProfile = null;
        // the policy is written after the profile and the other settings
        if(this.getPolicy() != null && this.getProfile() != null)
        {
            // The first enabled profile wins. If none is enabled, selectedProfile stays null and
            // is passed to PolicyProxy as null.
            for(Profile profile : MyUtil.getEmptyIfNull(this.getProfile())) {
                if (profile.getEnabled()) {
                    selectedProfile = profile;
                    break;
                }
            }
            // The policy ETag goes to the proxy's write call instead of into preferences here.
            new PolicyProxy(ctx, this.getPolicy(), selectedProfile).write(getETagFromCustomETag(PostRequest.Types.POLICY));
        }

        MobileSecurityPreferences p = new MobileSecurityPreferences(ctx);
        // Must not be null, since equals is called on it below.
        String profile = p.getProfile();

        // selectedProfile is only set inside the policy branch. A corporate phone therefore
        // applies a profile and enables uninstall protection only when both a policy and an
        // enabled profile arrived.
        if(p.getPhoneType() == Reactions.PhoneTypes.CORPORATE)
        {
            if(selectedProfile != null) {
                new ProfileSelector(ctx).apply("" + selectedProfile.getId());
                prefs.setUninstallProtectionEnabled(true);
            }
        } else if(!profile.equals("Private") && !profile.equals("Toddler") && !profile.equals("Teenager")){
            new ProfileSelector(ctx).apply(profile);
        }
        DevicePolicy dp = new DevicePolicy(ctx);
        // The three named profiles use the private-profile trigger. Others load and check the server policy
        // only when one was sent.
        if(profile.equals("Private") || profile.equals("Toddler") || profile.equals("Teenager")){
            dp.checkPolicy(DevicePolicy.TRIGGER_ACTION_PRIVATE_PROFILE);
        }else{
            if(this.getPolicy() != null){
                dp.loadPolicyFromDB(this.getPolicy().getId());
                dp.checkPolicy(DevicePolicy.TRIGGER_ACTION_PROFILE_CHANGE);
            }
        }

    }

    public void setETag (String eTag)
    {
        this.eTag = eTag;
    }

    /**
     * Splits eTag on commas and returns the text after the first "=" whose key equals the type
     * number, or "" when none does. With "3=abc,5=xyz" and type 5, the token "5=xyz" has its "="
     * at index 1, key "5" matches, and the result is "xyz". Tokens without "=" are skipped. Keys
     * are compared exactly, so " 5" would not match.
     */
    private String getETagFromCustomETag(int mdmSettingsType)
    {
        String retval = "";
        String delimiter = ",";
        String[] token = eTag.split(delimiter);
        for (String aToken : token) {
            int index = aToken.indexOf("=");
            if(index != -1)
            {
                if(index < aToken.length())
                {
                    if(String.valueOf(mdmSettingsType).equals(aToken.substring(0, index)))
                    {
                        retval = aToken.substring(index+1);
                        break;
                    }
                }
            }
        }
        return retval;
    }
}
