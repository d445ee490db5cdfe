/*
 * Lists contact groups sorted by group_name, either as a page or as one full list, and looks a
 * group up by id.
 */
package com.obroro.phonebook.api.repositories;

import com.obroro.phonebook.api.entities.JContactGroup;

import java.util.ArrayList;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

public interface IContactGroupRepository extends JpaRepository<JContactGroup, Long>, JpaSpecificationExecutor {

    @Transactional(readOnly = true)
    JContactGroup findById(Long id);

    /**
     * #{#pageable} is a SpEL placeholder that Spring Data expands from the Pageable after the
     * ORDER BY; countQuery gives the total row count the Page reports.
     */
    @Transactional
    @Query(value = "SELECT g.* FROM contact_group g ORDER BY g.group_name #{#pageable}\n",
            countQuery = "SELECT count(*) from contact_group",
            nativeQuery = true)
    Page<JContactGroup> findAll(@Param("pageable") Pageable pageable);

    /**
     * Overrides the inherited findAll so the full list comes back ordered by group_name, as an
     * ArrayList.
     */
    @Override
    @Transactional
    @Query(value = "SELECT * FROM contact_group ORDER BY group_name",
            nativeQuery = true)
    ArrayList<JContactGroup> findAll();
}
