/*
 * Holds nullable on/off flags for device features and states such as camera, clipboard,
 * microphone, factory reset, mock locations, rooted devices and USB media playback. Each flag has
 * three accessors: a setter, a getter, and a with-variant that does the same assignment and then
 * returns this instance, so several flags can be set in one chained expression. No method checks
 * or combines values. A with-call changes the receiver itself rather than producing a modified
 * copy.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy;

public class Conditions {
    /**
     * All fields are Boolean wrappers, so each starts as null and stays null until set; a getter
     * then returns null rather than false, and unboxing that result into a boolean would throw.
     */
    private Boolean AllowCamera;
    private Boolean AllowClipboard;
    private Boolean AllowFactoryReset;
    private Boolean AllowMicrophone;
    private Boolean AllowMockLocations;
    private Boolean AllowRootedDevice;
    private Boolean AllowUsbMediaPlayer;

    /**
     * @param AllowCamera the AllowCamera to set
     */
    public void setAllowCamera(Boolean AllowCamera) {
        this.AllowCamera = AllowCamera;
    }

    public Boolean getAllowCamera() {
        return this.AllowCamera;
    }

    /**
     * Returns the same instance after assigning, so new
     * Conditions().withAllowCamera(false).withAllowMicrophone(true) sets two flags on one object.
     */
    public Conditions withAllowCamera(Boolean AllowCamera) {
        this.AllowCamera = AllowCamera;
        return this;
    }

    /**
     * @param AllowMicrophone the AllowMicrophone to set
     */
    public void setAllowMicrophone(Boolean AllowMicrophone) {
        this.AllowMicrophone = AllowMicrophone;
    }

    public Boolean getAllowMicrophone() {
        return this.AllowMicrophone;
    }

    public Conditions withAllowMicrophone(Boolean AllowMicrophone) {
        this.AllowMicrophone = AllowMicrophone;
        return this;
    }

    /**
     * @param AllowFactoryReset the AllowFactoryReset to set
     */
    public void setAllowFactoryReset(Boolean AllowFactoryReset) {
        this.AllowFactoryReset = AllowFactoryReset;
    }

    public Boolean getAllowFactoryReset() {
        return this.AllowFactoryReset;
    }

    public Conditions withAllowFactoryReset(Boolean AllowFactoryReset) {
        this.AllowFactoryReset = AllowFactoryReset;
        return this;
    }

    /**
     * @param AllowMockLocations the AllowMockLocations to set
     */
    public void setAllowMockLocations(Boolean AllowMockLocations) {
        this.AllowMockLocations = AllowMockLocations;
    }

    public Boolean getAllowMockLocations() {
        return this.AllowMockLocations;
    }

    public Conditions withAllowMockLocations(Boolean AllowMockLocations) {
        this.AllowMockLocations = AllowMockLocations;
        return this;
    }

    /**
     * @param AllowClipboard the AllowClipboard to set
     */
    public void setAllowClipboard(Boolean AllowClipboard) {
        this.AllowClipboard = AllowClipboard;
    }

    public Boolean getAllowClipboard() {
        return this.AllowClipboard;
    }

    public Conditions withAllowClipboard(Boolean AllowClipboard) {
        this.AllowClipboard = AllowClipboard;
        return this;
    }

    /**
     * @param AllowUsbMediaPlayer the AllowUsbMediaPlayer to set
     */
    public void setAllowUsbMediaPlayer(Boolean AllowUsbMediaPlayer) {
        this.AllowUsbMediaPlayer = AllowUsbMediaPlayer;
    }

    public Boolean getAllowUsbMediaPlayer() {
        return this.AllowUsbMediaPlayer;
    }

    public Conditions withAllowUsbMediaPlayer(Boolean AllowUsbMediaPlayer) {
        this.AllowUsbMediaPlayer = AllowUsbMediaPlayer;
        return this;
    }

    /**
     * @param AllowRootedDevice the AllowRootedDevice to set
     */
    public void setAllowRootedDevice(Boolean AllowRootedDevice) {
        this.AllowRootedDevice = AllowRootedDevice;
    }

    /**
     * Passing null to the setter or with-method clears a value set earlier and returns the flag to
     * its unset state.
     */
    public Boolean getAllowRootedDevice() {
        return this.AllowRootedDevice;
    }

    public Conditions withAllowRootedDevice(Boolean AllowRootedDevice) {
        this.AllowRootedDevice = AllowRootedDevice;
        return this;
    }
}
