/*
 * Reads addresses of a contact from the address table, where rows point to their contact by a code
 * string.
 */
package com.obroro.phonebook.api.repositories;

import com.obroro.phonebook.api.entities.JAddress;

import java.math.BigInteger;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface IAddressRepository extends JpaRepository<JAddress, Long>, JpaSpecificationExecutor {

    @Transactional(readOnly = true)
    JAddress findById(Long id);

    /**
     * LIKE treats % and _ in the code as wildcards; a code without them matches only equal values.
     */
    @Transactional
    @Query(value = "SELECT * FROM address a WHERE a.contact_code LIKE :contactCode",
            nativeQuery = true)
    List<JAddress> findByContactCode(@Param("contactCode") String contactCode);

    /**
     * Returns just the ids, as BigInteger rather than the entity's Long.
     */
    @Transactional
    @Query(value = "SELECT id FROM address a WHERE a.contact_code LIKE :contactCode",
            nativeQuery = true)
    List<BigInteger> findIdByContactCode(@Param("contactCode") String contactCode);
}
