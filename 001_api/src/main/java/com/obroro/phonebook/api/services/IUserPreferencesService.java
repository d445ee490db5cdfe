/*
 * Declares create, read, update and delete of JUserPreferences by user id, plus updateTheme, which
 * takes a user id and a dark-mode flag and returns a boolean.
 */
package com.obroro.phonebook.api.services;

import com.obroro.phonebook.api.entities.JUserPreferences;

import java.util.Optional;

public interface IUserPreferencesService {

    public JUserPreferences create(JUserPreferences userPreferences);

    public Optional<JUserPreferences> readById(Long userId);

    public JUserPreferences update(JUserPreferences userPreferences);

    public boolean updateTheme(Long userId, boolean darkMode);

    public void delete(Long userId);
}
