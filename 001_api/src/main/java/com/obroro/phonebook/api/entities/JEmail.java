/*
 * Maps one stored email address of a contact to a row of the email table. The owner is linked only
 * through the contactCode string column, not through a mapped relation, so finding a contact's
 * emails means querying by that code. The fields are plain bean properties, read and written
 * through the getters and setters.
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
 * Column names here are used verbatim in IEmailRepository's native SQL (contact_code,
 * default_email).
 */
@Entity
@Table(name = "email")
public class JEmail implements Serializable {

    /**
     * Filled in by the persistence provider when the row is inserted, so it stays null on a new
     * object until it is saved.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    @Column(name = "email", nullable = false, length = 50)
    private String email;

    /**
     * Stored in the column _type. Like email, it is required by the schema and capped at 50
     * characters.
     */
    @Column(name = "_type", nullable = false, length = 50)
    private String type;

    /**
     * This is a Boolean, not a boolean, so the column may hold null when no default flag was
     * given, and callers must not unbox it unchecked.
     */
    @Column(name = "default_email")
    private Boolean defaultEmail;

    @Column(name = "contact_code", nullable = false, length = 255)
    private String contactCode;

    /** Setters and getters **/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getDefaultEmail() {
        return defaultEmail;
    }

    public void setDefaultEmail(Boolean defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    public String getContactCode() {
        return contactCode;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    @Override
    public String toString() {
        return "JEmail{" +
                "id=" + id +
                ", email=" + email +
                ", type=" + type +
                ", defaultEmail=" + defaultEmail +
                ", contactCode=" + contactCode +
                '}';
    }
}
