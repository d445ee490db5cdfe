/*
 * Maps a user's stored preferences to the user_preferences table: a preferences string of up to
 * 2048 characters and a themeBlack flag.
 */
package com.obroro.phonebook.api.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "user_preferences")
public class JUserPreferences implements Serializable {

    /**
     * No generated value, so the id must be set before saving; the caller decides which id a row
     * belongs to.
     */
    @Id
    private Long id;

    /**
     * Primitive, so a new instance starts false; updateTheme in IUserPreferencesRepository also
     * writes this column directly.
     */
    @Column(name = "theme_black")
    private boolean themeBlack;

    @Column(name = "all_preferences", length = 2048)
    private String allPreferences;

    /** Setters and getters **/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public boolean isThemeBlack() {
        return themeBlack;
    }

    public void setThemeBlack(boolean themeBlack) {
        this.themeBlack = themeBlack;
    }

    public String getAllPreferences() {
        return allPreferences;
    }

    public void setAllPreferences(String allPreferences) {
        this.allPreferences = allPreferences;
    }

    @Override
    public String toString() {
        return "JUserPreferences{" +
                "id=" + id +
                ", allPreferences=" + allPreferences +
                ", themeBlack=" + themeBlack +
                '}';
    }
}
