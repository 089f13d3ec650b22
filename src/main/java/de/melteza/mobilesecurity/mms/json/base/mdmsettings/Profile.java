/*
 * Describes one profile by id, enabled switch, type code and name. The nested Types class names
 * the type codes. Each field has a setter, a getter and a with-method that returns this.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings;

public class Profile {
    /**
     * CORPORATE is 0 and PRIVATE is 1; a Type left null matches neither code when compared with
     * equals.
     */
    public static class Types {
        public static final Integer CORPORATE = Integer.valueOf(0);
        public static final Integer PRIVATE = Integer.valueOf(1);
    }

    /**
     * Id is a boxed Long and Enabled is a boxed Boolean. Both are null until set, so unboxing
     * either one before it is assigned throws a NullPointerException.
     */
    private Long Id;
    private Boolean Enabled;
    private Integer Type;
    private String Name;

    public void setId(Long value) {
        this.Id = value;
    }

    public Long getId() {
        return this.Id;
    }

    public Profile withId(Long value) {
        this.Id = value;
        return this;
    }

    public void setEnabled(Boolean value) {
        this.Enabled = value;
    }

    public Boolean getEnabled() {
        return this.Enabled;
    }

    public Profile withEnabled(Boolean value) {
        this.Enabled = value;
        return this;
    }

    public void setType(Integer value) {
        this.Type = value;
    }

    public Integer getType() {
        return this.Type;
    }

    public Profile withType(Integer value) {
        this.Type = value;
        return this;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getName() {
        return this.Name;
    }

    public Profile withName(String value) {
        this.Name = value;
        return this;
    }
}
