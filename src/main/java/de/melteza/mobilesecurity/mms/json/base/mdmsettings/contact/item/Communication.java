/*
 * Holds one contact channel as an id, a type code and a free-form string value, with setters,
 * getters and chaining with-methods.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item;

public class Communication {
    /**
     * Codes 0 to 7 pair a channel with private or work use, for example FAX_WORK is 5. Value is a
     * plain String whatever the type, and no check ties the two together.
     */
    public static class Types {
        public static final Integer NONE = 0;
        public static final Integer MOBILE = 1;
        public static final Integer PHONE_PRIVATE = 2;
        public static final Integer PHONE_WORK = 3;
        public static final Integer FAX_PRIVATE = 4;
        public static final Integer FAX_WORK = 5;
        public static final Integer MAIL_PRIVATE = 6;
        public static final Integer MAIL_WORK = 7;
    }

    private Integer Id;
    private Integer Type;
    /**
     * Stored as given, without trimming or format checks.
     */
    private String Value;

    public void setId(Integer value) {
        this.Id = value;
    }

    public Integer getId() {
        return this.Id;
    }

    public Communication withId(Integer value) {
        this.Id = value;
        return this;
    }

    public void setType(Integer value) {
        this.Type = value;
    }

    public Integer getType() {
        return this.Type;
    }

    public Communication withType(Integer value) {
        this.Type = value;
        return this;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    public String getValue() {
        return this.Value;
    }

    public Communication withValue(String value) {
        this.Value = value;
        return this;
    }

}
