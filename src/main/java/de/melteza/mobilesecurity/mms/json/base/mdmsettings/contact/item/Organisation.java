/*
 * Holds one organisation entry of a contact as an id, a type code and a name, each nullable, with
 * setters, getters and with-methods that return this.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item;

public class Organisation {
    /**
     * Here WORK is 1 and OTHER is 2, while Address.Types uses 2 and 3 for the same names.
     */
    public static class Types {
        public static final Integer NONE = 0;
        public static final Integer WORK = 1;
        public static final Integer OTHER = 2;
    }

    private Integer Id;
    private Integer Type;
    private String Name;

    public void setId(Integer value) {
        this.Id = value;
    }

    public Integer getId() {
        return this.Id;
    }

    public Organisation withId(Integer value) {
        this.Id = value;
        return this;
    }

    public void setType(Integer value) {
        this.Type = value;
    }

    public Integer getType() {
        return this.Type;
    }

    public Organisation withType(Integer value) {
        this.Type = value;
        return this;
    }

    public void setName(String value) {
        this.Name = value;
    }

    public String getName() {
        return this.Name;
    }

    public Organisation withName(String value) {
        this.Name = value;
        return this;
    }

}
