/*
 * Maps one phone number of a contact to a row of the phone table, holding the number as entered,
 * its normalized form, a type and two optional flags. Contacts are linked through a string code
 * rather than a foreign-key relation, and IPhoneRepository reads these rows with native SQL that
 * names the columns directly.
 */
package com.obroro.phonebook.api.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "phone")
public class JPhone implements Serializable {

    /**
     * AUTO leaves the generation strategy to the JPA provider; the id is null on a new instance
     * until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * Column names carry a leading underscore, so native SQL must write _number and _type, as the
     * extension lookups do with p._type.
     */
    @Column(name = "_number", nullable = false, length = 50)
    private String number;

    /**
     * Lookups by number use this column: findContactCodeByNumber compares its reversed text, and
     * the extension queries compare it directly.
     */
    @Column(name = "normalized_number", nullable = false, length = 50)
    private String normalizedNumber;

    @Column(name = "_type", nullable = false, length = 50)
    private String type;

    /**
     * Nullable; findDefaultPhoneByContactCode keeps only rows where it is true, so null and false
     * rows are both left out.
     */
    @Column(name = "default_number")
    private Boolean defaultNumber;

    /**
     * The contact the phone belongs to; a contact may own several phones.
     */
    @Column(name = "contact_code", nullable = false, length = 255)
    private String contactCode;

    @Column(name = "is_restrict")
    private Boolean isRestrict;

    /** Setters and getters **/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getNormalizedNumber() {
        return normalizedNumber;
    }

    public void setNormalizedNumber(String normalizedNumber) {
        this.normalizedNumber = normalizedNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getDefaultNumber() {
        return defaultNumber;
    }

    public void setDefaultNumber(Boolean defaultNumber) {
        this.defaultNumber = defaultNumber;
    }

    public String getContactCode() {
        return contactCode;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    public Boolean getIsRestrict() {
        return isRestrict;
    }

    public void setIsRestrict(Boolean isRestrict) {
        this.isRestrict = isRestrict;
    }

    @Override
    public String toString() {
        return "JPhone{" +
                "id=" + id +
                ", number=" + number +
                ", type=" + type +
                ", defaultNumber=" + defaultNumber +
                ", contactCode=" + contactCode +
                ", isRestrict=" + isRestrict +
                '}';
    }
}
