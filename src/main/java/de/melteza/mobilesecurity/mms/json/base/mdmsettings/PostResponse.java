/*
 * Holds settings groups as one response body: a single Policy plus lists of Profile, App,
 * AntiTheft, CallFilter and Contact records. Each field has a setter, a getter and a with-method
 * that returns this.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import java.util.ArrayList;
import java.util.List;

public class PostResponse {
    /**
     * Policy is a single object that stays null until set, while every other group is a list.
     */
    private Policy Policy;
    /**
     * Each list field is named after its element type and starts empty. A setter or with-method
     * replaces it by reference, so it may become null, and the getters return the stored lists
     * themselves.
     */
    private java.util.List<Profile> Profile = new ArrayList<>();
    private java.util.List<App> App = new ArrayList<>();
    private java.util.List<AntiTheft> AntiTheft = new ArrayList<>();
    private java.util.List<CallFilter> CallFilter = new ArrayList<>();
    private java.util.List<Contact> Contact = new ArrayList<>();

    public void setPolicy(Policy value) {
        this.Policy = value;
    }

    public Policy getPolicy() {
        return this.Policy;
    }

    public PostResponse withPolicy(Policy value) {
        this.Policy = value;
        return this;
    }

    public void setProfile(List<Profile> value) {
        this.Profile = value;
    }

    public List<Profile> getProfile() {
        return this.Profile;
    }

    public PostResponse withProfile(java.util.List<Profile> value) {
        this.Profile = value;
        return this;
    }

    public void setApp(List<App> value) {
        this.App = value;
    }

    public List<App> getApp() {
        return this.App;
    }

    public PostResponse withApp(java.util.List<App> value) {
        this.App = value;
        return this;
    }

    public void setAntiTheft(List<AntiTheft> value) {
        this.AntiTheft = value;
    }

    public List<AntiTheft> getAntiTheft() {
        return this.AntiTheft;
    }

    public PostResponse withAntiTheft(java.util.List<AntiTheft> value) {
        this.AntiTheft = value;
        return this;
    }

    public void setCallFilter(List<CallFilter> value) {
        this.CallFilter = value;
    }

    public List<CallFilter> getCallFilter() {
        return this.CallFilter;
    }

    public PostResponse withCallFilter(java.util.List<CallFilter> value) {
        this.CallFilter = value;
        return this;
    }

    public void setContact(List<Contact> value) {
        this.Contact = value;
    }

    public List<Contact> getContact() {
        return this.Contact;
    }

    /**
     * Returns this after storing the list.
     */
    public PostResponse withContact(java.util.List<Contact> value) {
        this.Contact = value;
        return this;
    }
}
