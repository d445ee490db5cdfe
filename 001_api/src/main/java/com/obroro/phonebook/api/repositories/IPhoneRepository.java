/*
 * Looks up phone rows by contact code, and finds which contact owns a number or an extension, all
 * with native SQL on the phone table.
 */
package com.obroro.phonebook.api.repositories;

import com.obroro.phonebook.api.entities.JPhone;

import java.math.BigInteger;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface IPhoneRepository extends JpaRepository<JPhone, Long>, JpaSpecificationExecutor {

    @Transactional(readOnly = true)
    JPhone findById(Long id);

    @Transactional
    @Query(value = "SELECT * FROM phone p WHERE p.contact_code LIKE :contactCode",
            nativeQuery = true)
    List<JPhone> findByContactCode(@Param("contactCode") String contactCode);

    /**
     * Rows whose default_number is null or false are left out.
     */
    @Transactional
    @Query(value = "SELECT * FROM phone p WHERE p.contact_code LIKE :contactCode AND default_number = true",
            nativeQuery = true)
    List<JPhone> findDefaultPhoneByContactCode(@Param("contactCode") String contactCode);

    @Transactional
    @Query(value = "SELECT id FROM phone p WHERE p.contact_code LIKE :contactCode",
            nativeQuery = true)
    List<BigInteger> findIdByContactCode(@Param("contactCode") String contactCode);

    /**
     * The reversed normalized number is matched, so callers pass a reversed pattern: for
     * normalized_number 5551234 the stored text reverses to 4321555, and a parameter of 4321%
     * matches any number ending in 1234. LIMIT 1 with no ORDER BY returns one arbitrary match, or
     * null when there is none.
     */
    @Transactional
    @Query(value = "SELECT contact_code FROM phone p WHERE reverse(p.normalized_number) LIKE :number LIMIT 1",
            nativeQuery = true)
    String findContactCodeByNumber(@Param("number") String number);

    /**
     * 'extension' has no wildcards, so _type must equal it; the number is matched against
     * normalized_number without reversing.
     */
    @Transactional
    @Query(value = "SELECT contact_code FROM phone p WHERE p.normalized_number LIKE :number AND p._type LIKE 'extension' LIMIT 1",
            nativeQuery = true)
    String findContactCodeByExtension(@Param("number") String number);

    /**
     * Returns contact codes, not numbers, for every matching extension row, so one contact may
     * appear more than once.
     */
    @Transactional
    @Query(value = "SELECT contact_code FROM phone p WHERE p.normalized_number LIKE :number AND p._type LIKE 'extension'",
            nativeQuery = true)
    List<String> findExtensionByNumber(@Param("number") String number);

}
