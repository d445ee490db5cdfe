/*
 * Maps one row of the address table to a JPA entity, with each field bound to a named column sized
 * to the caps that the address DTOs enforce. An address is tied to its contact only by the
 * contact_code string, not by a JPA relation, so loading an address never loads its contact.
 */
package com.obroro.phonebook.api.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Column names here are used verbatim in IAddressRepository's native SQL (contact_code).
 */
@Entity
@Table(name = "address")
public class JAddress implements Serializable {

    /**
     * AUTO lets the JPA provider pick the id generation strategy for the database in use.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    @Column(name = "street_address", length = 255)
    private String streetAddress;

    @Column(name = "locality", length = 100)
    private String locality;

    @Column(name = "region", length = 100)
    private String region;

    @Column(name = "country", length = 100)
    private String country;

    /**
     * Postal code is text of up to 50 characters, so leading zeros and letters are kept.
     */
    @Column(name = "postal_code", length = 50)
    private String postalCode;

    /**
     * The column is _type while the field is type: native SQL must name _type, and JPQL uses the
     * field name type.
     */
    @Column(name = "_type", length = 50)
    private String type;

    /**
     * A nullable Boolean column, so an address may be stored as default true, false or unset.
     */
    @Column(name = "default_address")
    private Boolean defaultAddress;

    /**
     * Required but not unique: many addresses may share one contact_code, which is how a contact
     * gets several addresses.
     */
    @Column(name = "contact_code", nullable = false, length = 255)
    private String contactCode;

    /** Setters and getters **/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getStreetAddress() {
        return streetAddress;
    }

    public void setStreetAddress(String streetAddress) {
        this.streetAddress = streetAddress;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(Boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public String getContactCode() {
        return contactCode;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    @Override
    public String toString() {
        // Leaves defaultAddress out of the printed fields.
        return "JAddress{" +
                "id=" + id +
                ", streetAddress=" + streetAddress +
                ", locality=" + locality +
                ", region=" + region +
                ", country=" + country +
                ", postalCode=" + postalCode +
                ", type=" + type +
                ", contactCode=" + contactCode +
                '}';
    }
}
