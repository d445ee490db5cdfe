/*
 * Carries a user's preferences across the API: a free-form preferences string and a themeBlack
 * flag, keyed by id.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

import org.hibernate.validator.constraints.Length;

public class JUserPreferencesDto {

    @ApiModelProperty
    private Long id;

    /**
     * Null passes; anything longer than 2048 characters fails, the same width as the
     * all_preferences column.
     */
    @Length(max = 2048, message = "All preferences must be contain a maximum of {max} characters.")
    private String allPreferences;

    /**
     * Primitive, so an omitted value reads as false rather than null.
     */
    private boolean themeBlack;

    /** Setters and getters **/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAllPreferences() {
        return allPreferences;
    }

    public void setAllPreferences(String allPreferences) {
        this.allPreferences = allPreferences;
    }

    public boolean isThemeBlack() {
        return themeBlack;
    }

    public void setThemeBlack(boolean themeBlack) {
        this.themeBlack = themeBlack;
    }

    @Override
    public String toString() {
        return "JUserPreferencesDto{" +
                "id=" + id +
                ", allPreferences=" + allPreferences +
                ", themeBlack=" + themeBlack +
                '}';
    }
}
