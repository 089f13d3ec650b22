/*
 * Holds a pair of nullable key strings that travel together, each with a setter, a getter and a
 * chaining with-method that mutates and returns this same object.
 */
package de.melteza.mobilesecurity.mms.json.base.register;

public class PostResponse {

    private String AccessKey;

    /**
     * Kept as a plain String field; the getter returns exactly what was stored, with no masking or
     * copying.
     */
    private String SecretAccessKey;

    /**
     * @param AccessKey the AccessKey to set
     */
    public void setAccessKey(String AccessKey) {
        this.AccessKey = AccessKey;
    }

    public String getAccessKey() {
        return this.AccessKey;
    }

    public PostResponse withAccessKey(String AccessKey) {
        this.AccessKey = AccessKey;
        return this;
    }

    /**
     * @param SecretAccessKey the SecretAccessKey to set
     */
    public void setSecretAccessKey(String SecretAccessKey) {
        this.SecretAccessKey = SecretAccessKey;
    }

    public String getSecretAccessKey() {
        return this.SecretAccessKey;
    }

    public PostResponse withSecretAccessKey(String SecretAccessKey) {
        this.SecretAccessKey = SecretAccessKey;
        return this;
    }

}
