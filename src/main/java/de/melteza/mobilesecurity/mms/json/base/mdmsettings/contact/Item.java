/*
 * Models one phonebook contact: an id, name parts, a visibility code and three lists of Address,
 * Communication and Organisation entries. Scalar fields start null. Each list starts empty and is
 * exposed by reference, so callers may fill it through the getter or swap it out with a setter or
 * with-method. The with-methods return this, so a contact can be built in one chained expression,
 * for example new Item().withFirstName(...).withVisibility(Visibilitys.VISIBLE).
 */
package de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact;

import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item.Address;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item.Communication;
import de.melteza.mobilesecurity.mms.json.base.mdmsettings.contact.item.Organisation;

import java.util.ArrayList;
import java.util.List;

public class Item {
    /**
     * Codes for Visibility. Nothing in this class checks that a stored value is one of them, and a
     * null Visibility stays null rather than defaulting to VISIBLE.
     */
    public static class Visibilitys {
        public static final Integer VISIBLE = 0;
        public static final Integer COMMUNICATION_HIDDEN = 1;
        public static final Integer HIDDEN = 2;
    }

    /**
     * Id is an Integer, so an unset id reads as null, not 0.
     */
    private Integer Id;
    private String NamePrefix;
    private String FirstName;
    private String LastName;
    private String MiddleName;
    private Integer Visibility;
    /**
     * Each list field is shared with whoever calls its getter, so two Items given the same list
     * through setAddress would see each other's changes.
     */
    private List<Address> Address = new ArrayList<>();
    private List<Communication> Communication = new ArrayList<>();
    private List<Organisation> Organisation = new ArrayList<>();

    public void setId(Integer value) {
        this.Id = value;
    }

    public Integer getId() {
        return this.Id;
    }

    public Item withId(Integer value) {
        this.Id = value;
        return this;
    }

    public void setNamePrefix(String value) {
        this.NamePrefix = value;
    }

    public String getNamePrefix() {
        return this.NamePrefix;
    }

    public Item withNamePrefix(String value) {
        this.NamePrefix = value;
        return this;
    }

    public void setFirstName(String value) {
        this.FirstName = value;
    }

    public String getFirstName() {
        return this.FirstName;
    }

    public Item withFirstName(String value) {
        this.FirstName = value;
        return this;
    }

    public void setLastName(String value) {
        this.LastName = value;
    }

    public String getLastName() {
        return this.LastName;
    }

    public Item withLastName(String value) {
        this.LastName = value;
        return this;
    }

    public void setMiddleName(String value) {
        this.MiddleName = value;
    }

    public String getMiddleName() {
        return this.MiddleName;
    }

    public Item withMiddleName(String value) {
        this.MiddleName = value;
        return this;
    }

    public void setVisibility(Integer value) {
        this.Visibility = value;
    }

    public Integer getVisibility() {
        return this.Visibility;
    }

    /**
     * Comparing getVisibility() to a constant with Visibilitys.HIDDEN.equals(...) avoids unboxing
     * a null value.
     */
    public Item withVisibility(Integer value) {
        this.Visibility = value;
        return this;
    }

    public void setAddress(List<Address> value) {
        this.Address = value;
    }

    public List<Address> getAddress() {
        return this.Address;
    }

    public Item withAddress(List<Address> value) {
        this.Address = value;
        return this;
    }

    public void setCommunication(List<Communication> value) {
        this.Communication = value;
    }

    public List<Communication> getCommunication() {
        return this.Communication;
    }

    public Item withCommunication(List<Communication> value) {
        this.Communication = value;
        return this;
    }

    public void setOrganisation(List<Organisation> value) {
        this.Organisation = value;
    }

    public List<Organisation> getOrganisation() {
        return this.Organisation;
    }

    public Item withOrganisation(List<Organisation> value) {
        this.Organisation = value;
        return this;
    }

}
