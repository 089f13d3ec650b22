/*
 * Holds one postal address of a contact: an id, a type code and seven text parts from street to
 * country. Every field is nullable and starts null. Setters, getters and with-methods only store
 * or return the value, and the with-methods return this so an address can be built in one chain.
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item;

public class Address {
    /**
     * Codes for Type, from NONE at 0 to OTHER at 3. setType takes any Integer, so out-of-range
     * numbers or null are stored without complaint.
     */
    public static class Types {
        public static final Integer NONE = 0;
        public static final Integer PRIVATE = 1;
        public static final Integer WORK = 2;
        public static final Integer OTHER = 3;
    }

    /**
     * Id is separate from Type and from the owning contact's Id; nothing here links or checks
     * them.
     */
    private Integer Id;
    private Integer Type;
    /**
     * Postcode and the other address parts are Strings, so leading zeros such as in 01234 survive,
     * which an Integer field would drop.
     */
    private String Street;
    private String PostOfficeBox;
    private String Postcode;
    private String City;
    private String Neighbourhood;
    private String State;
    private String Country;

    public void setId(Integer value) {
        this.Id = value;
    }

    public Integer getId() {
        return this.Id;
    }

    public Address withId(Integer value) {
        this.Id = value;
        return this;
    }

    public void setType(Integer value) {
        this.Type = value;
    }

    public Integer getType() {
        return this.Type;
    }

    /**
     * withType(Types.WORK) stores 2 and returns the same Address, not a copy.
     */
    public Address withType(Integer value) {
        this.Type = value;
        return this;
    }

    public void setStreet(String value) {
        this.Street = value;
    }

    public String getStreet() {
        return this.Street;
    }

    public Address withStreet(String value) {
        this.Street = value;
        return this;
    }

    public void setPostOfficeBox(String value) {
        this.PostOfficeBox = value;
    }

    public String getPostOfficeBox() {
        return this.PostOfficeBox;
    }

    public Address withPostOfficeBox(String value) {
        this.PostOfficeBox = value;
        return this;
    }

    public void setPostcode(String value) {
        this.Postcode = value;
    }

    public String getPostcode() {
        return this.Postcode;
    }

    public Address withPostcode(String value) {
        this.Postcode = value;
        return this;
    }

    public void setCity(String value) {
        this.City = value;
    }

    public String getCity() {
        return this.City;
    }

    public Address withCity(String value) {
        this.City = value;
        return this;
    }

    public void setNeighbourhood(String value) {
        this.Neighbourhood = value;
    }

    public String getNeighbourhood() {
        return this.Neighbourhood;
    }

    public Address withNeighbourhood(String value) {
        this.Neighbourhood = value;
        return this;
    }

    public void setState(String value) {
        this.State = value;
    }

    public String getState() {
        return this.State;
    }

    public Address withState(String value) {
        this.State = value;
        return this;
    }

    public void setCountry(String value) {
        this.Country = value;
    }

    public String getCountry() {
        return this.Country;
    }

    public Address withCountry(String value) {
        this.Country = value;
        return this;
    }

}
