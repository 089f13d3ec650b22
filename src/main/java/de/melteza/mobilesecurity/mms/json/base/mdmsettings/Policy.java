/*
 * Joins an id with a Conditions object and a Reactions object as one mutable record. Each field
 * has a setter, a getter and a with-method that returns this.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Conditions;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.policy.Reactions;

public class Policy {
    /**
     * Id is a boxed Integer and stays null until set; Conditions and Reactions begin as null as
     * well.
     */
    private Integer Id;
    private Conditions Conditions;
    private Reactions Reactions;

    public void setId(Integer value) {
        this.Id = value;
    }

    public Integer getId() {
        return this.Id;
    }

    public Policy withId(Integer value) {
        this.Id = value;
        return this;
    }

    public void setConditions(Conditions value) {
        this.Conditions = value;
    }

    public Conditions getConditions() {
        return this.Conditions;
    }

    public Policy withConditions(Conditions value) {
        this.Conditions = value;
        return this;
    }

    public void setReactions(Reactions value) {
        this.Reactions = value;
    }

    public Reactions getReactions() {
        return this.Reactions;
    }

    public Policy withReactions(Reactions value) {
        this.Reactions = value;
        return this;
    }
}
