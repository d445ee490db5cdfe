/*
 * Reads contacts from the contact table: by id, by contact code, by group, or all of them sorted
 * by formatted_name, whole or in pages. The contact code is the string that other tables such as
 * phone use to point to a contact.
 */
package com.obroro.phonebook.api.repositories;

import com.obroro.phonebook.api.entities.JContact;

import java.util.ArrayList;
import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public interface IContactRepository extends JpaRepository<JContact, Long>, JpaSpecificationExecutor {

    @Transactional(readOnly = true)
    JContact findById(Long id);

    /**
     * Derived query with an exact match, unlike the LIKE lookups in the other repositories; null
     * when no contact has the code.
     */
    @Transactional(readOnly = true)
    JContact findByContactCode(String contactCode);

    /**
     * Returns null when no contact has this id.
     */
    @Transactional
    @Query(value = "SELECT contact_code FROM contact WHERE id = :contactId",
            nativeQuery = true)
    String findContactCodeByContactId(@Param("contactId") Long contactId);

    /**
     * #{#pageable} is expanded by Spring Data from the Pageable after the ORDER BY; countQuery
     * counts all contacts for the Page total.
     */
    @Transactional
    @Query(value = "SELECT c.* FROM contact c ORDER BY c.formatted_name #{#pageable}\n",
            countQuery = "SELECT count(*) from contact",
            nativeQuery = true)
    Page<JContact> findAll(@Param("pageable") Pageable pageable);

    @Override
    @Transactional
    @Query(value = "SELECT * FROM contact ORDER BY formatted_name",
            nativeQuery = true)
    ArrayList<JContact> findAll();

    /**
     * Contacts outside the group, including those whose group_id is null, are not returned.
     */
    @Transactional
    @Query(value = "SELECT c.* FROM contact c WHERE c.group_id = :groupId ORDER BY c.formatted_name",
            nativeQuery = true)
    List<JContact> findByGroupId(@Param("groupId") Long groupId);

    /**
     * The count text counts contact rows whose group_id equals groupId.
     */
    @Transactional
    @Query(countQuery = "SELECT count(*) from contact WHERE group_id = :groupId",
            nativeQuery = true)
    int countByGroupId(@Param("groupId") Long groupId);
}
