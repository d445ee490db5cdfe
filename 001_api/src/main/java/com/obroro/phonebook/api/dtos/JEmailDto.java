/*
 * Carries one email address of a contact across the API, with bean-validation limits on the
 * address and its type label. Unlike the new-email form it has no contact code, and its id appears
 * in the generated API model.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

import org.hibernate.validator.constraints.Length;
import org.hibernate.validator.constraints.NotEmpty;

public class JEmailDto {

    @ApiModelProperty
    private Long id;

    /**
     * Null or "" fails NotEmpty, and a 51-character address fails Length, whose message fills
     * {max} with 50.
     */
    @NotEmpty(message = "Email cannot be empty.")
    @Length(max = 50, message = "Email must be contain a maximum of {max} characters.")
    private String email;

    @NotEmpty(message = "Type cannot be empty.")
    @Length(max = 50, message = "Type must be contain a maximum of {max} characters.")
    private String type;

    /**
     * Boxed, so an omitted value stays null rather than false.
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

    public Boolean getDefaultEmail() {
        return defaultEmail;
    }

    public void setDefaultEmail(Boolean defaultEmail) {
        this.defaultEmail = defaultEmail;
    }

    @Override
    public String toString() {
        return "JEmailDto{" +
                "id=" + id +
                ", email=" + email +
                ", type=" + type +
                ", defaultEmail=" + defaultEmail +
                '}';
    }
}
