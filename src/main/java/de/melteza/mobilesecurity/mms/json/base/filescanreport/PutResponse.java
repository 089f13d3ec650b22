/*
 * Carries a single boxed Boolean result, which is null until set.
 */
package de.melteza.mobilesecurity.mms.json.base.filescanreport;

public class PutResponse {
    private Boolean Result;

    public void setResult(Boolean value) {
        this.Result = value;
    }

    public Boolean getResult() {
        return this.Result;
    }

    public PutResponse withResult(Boolean value) {
        this.Result = value;
        return this;
    }
}
