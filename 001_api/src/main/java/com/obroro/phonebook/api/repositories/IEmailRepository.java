/*
 * Reads email addresses of a contact from the email table by contact code: full rows, only the
 * rows flagged default, or just the ids.
 */
package com.obroro.phonebook.api.repositories;

import com.obroro.phonebook.api.entities.JEmail;

import java.math.BigInteger;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface IEmailRepository extends JpaRepository<JEmail, Long>, JpaSpecificationExecutor {

    @Transactional(readOnly = true)
    JEmail findById(Long id);

    /**
     * LIKE matches exactly unless the code holds % or _, which act as wildcards.
     */
    @Transactional
    @Query(value = "SELECT * FROM email e WHERE e.contact_code LIKE :contactCode",
            nativeQuery = true)
    List<JEmail> findByContactCode(@Param("contactCode") String contactCode);

    /**
     * Returns a list since nothing here stops two rows of one contact both being flagged default;
     * rows with null default_email are left out.
     */
    @Transactional
    @Query(value = "SELECT * FROM email e WHERE e.contact_code LIKE :contactCode AND default_email = true",
            nativeQuery = true)
    List<JEmail> findDefaultEmailByContactCode(@Param("contactCode") String contactCode);

    /**
     * Ids arrive as BigInteger, not the entity's Long.
     */
    @Transactional
    @Query(value = "SELECT id FROM email e WHERE e.contact_code LIKE :contactCode",
            nativeQuery = true)
    List<BigInteger> findIdByContactCode(@Param("contactCode") String contactCode);
}
