/*
 * Changes the themeBlack flag of a stored user preference row with a single native UPDATE.
 */
package com.obroro.phonebook.api.repositories;

import com.obroro.phonebook.api.entities.JUserPreferences;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface IUserPreferencesRepository extends JpaRepository<JUserPreferences, Long>, JpaSpecificationExecutor {

    /**
     * clearAutomatically empties the persistence context after the update, so a later read fetches
     * the new value instead of a cached entity; an unknown id updates no row and raises no error.
     */
    @Modifying(clearAutomatically = true)
    @Query(value = "UPDATE user_preferences u set u.theme_black = :themeBlack WHERE u.id = :id",
            nativeQuery = true)
    @Transactional
    void updateTheme(@Param("id") Long id, @Param("themeBlack") boolean themeBlack);
}
