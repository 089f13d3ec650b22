/*
 * Carries one nullable Boolean result; getResult returns null until a value is set, so unboxing it
 * directly would throw.
 */
package de.melteza.mobilesecurity.mms.json.base.requestunblockapp;

public class PutResponse {

    private Boolean Result;

    /**
     * @param Result the Result to set
     */
    public void setResult(Boolean Result) {
        this.Result = Result;
    }

    public Boolean getResult() {
        return this.Result;
    }

    public PutResponse withResult(Boolean Result) {
        this.Result = Result;
        return this;
    }

}
