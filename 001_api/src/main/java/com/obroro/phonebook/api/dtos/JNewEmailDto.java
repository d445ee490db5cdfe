/*
 * Input form for adding an email address to a contact: the address, its type and the owning
 * contact code are all required, while the id is kept out of the generated API model. The
 * annotations only declare the limits; they take effect when a validator checks the object.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

public class JNewEmailDto {

    /**
     * Hidden in the API model so clients don't supply it; nothing here sets it, so it stays null
     * unless code assigns it.
     */
    @ApiModelProperty(hidden = true)
    private Long id;

    @NotEmpty(message = "Email cannot be empty.")
    @Length(max = 50, message = "Email must be contain a maximum of {max} characters.")
    private String email;

    @NotEmpty(message = "Type cannot be empty.")
    @Length(max = 50, message = "Type must be contain a maximum of {max} characters.")
    private String type;

    /**
     * Required, and allowed up to 255 characters, wider than the 50 allowed for email and type.
     */
    @NotEmpty(message = "Contact code cannot be empty.")
    @Length(max = 255, message = "Contact code must be contain a maximum of {max} characters.")
    private String contactCode;

    /**
     * Optional and boxed, so it is null when the client leaves it out.
     */
    private Boolean defaultEmail;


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

    public String getContactCode() {
        return contactCode;
    }

    public void setContactCode(String contactCode) {
        this.contactCode = contactCode;
    }

    public Boolean getDefaultEmail() {
        return defaultEmail;
    }

    public void setDefaultEmail(Boolean defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    @Override
    public String toString() {
        return "JNewEmailDto{" +
                "id=" + id +
                ", email=" + email +
                ", type=" + type +
                ", contactCode=" + contactCode +
                ", defaultEmail=" + defaultEmail +
                '}';
    }
}
