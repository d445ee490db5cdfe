/*
 * Takes the body of a new-address request as a plain bean: the same address fields and length caps
 * as JAddressDto plus a contact code that Bean Validation requires. The getters and setters only
 * store and return values, and toString renders every field, the contact code included.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

/**
 * This is the input for creating an address. The id is hidden from the API model, and
 * contactCode names the contact the address belongs to.
 */
public class JNewAddressDto {

    /**
     * hidden = true removes id from the Swagger model only; the field has no constraint and keeps
     * its getter and setter.
     */
    @ApiModelProperty(hidden = true)
    private Long id;

    /**
     * Each cap equals the width of the matching JAddress column, for example 255 for
     * street_address and 50 for postal_code, so any value that passes fits the declared column.
     */
    @Length(max = 255, message = "Street address must be contain a maximum of {max} characters.")
    private String streetAddress;

    @Length(max = 100, message = "Locality must be contain a maximum of {max} characters.")
    private String locality;

    @Length(max = 100, message = "Region must be contain a maximum of {max} characters.")
    private String region;

    @Length(max = 100, message = "Country must be contain a maximum of {max} characters.")
    private String country;

    @Length(max = 50, message = "Postal code must be contain a maximum of {max} characters.")
    private String postalCode;

    /**
     * Stored in JAddress's _type column, at most 50 characters.
     */
    @Length(max = 50, message = "Type must be contain a maximum of {max} characters.")
    private String type;

    @NotEmpty(message = "Contact code cannot be empty.")
    @Length(max = 255, message = "Contact code must be contain a maximum of {max} characters.")
    private String contactCode;

    /**
     * Nullable Boolean with no rule, so true, false or null may arrive.
     */
    private Boolean defaultAddress;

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

    public String getContactCode() {
        return contactCode;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    public Boolean getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(Boolean defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    @Override
    public String toString() {
        // Unlike JAddressDto's toString, this one includes contactCode.
        return "JNewAddressDto{" +
                "id=" + id +
                ", streetAddress=" + streetAddress +
                ", locality=" + locality +
                ", region=" + region +
                ", country=" + country +
                ", postalCode=" + postalCode +
                ", type=" + type +
                ", contactCode=" + contactCode +
                ", defaultAddress=" + defaultAddress +
                '}';
    }
}
