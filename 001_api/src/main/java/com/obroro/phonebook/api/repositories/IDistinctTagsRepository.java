package com.obroro.phonebook.api.repositories;

import com.obroro.phonebook.api.entities.JDistinctTags;

import java.util.ArrayList;
import java.util.Optional;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.transaction.annotation.Transactional;

/**
 * Repositório da tabela distinct_tags
 */
public interface IDistinctTagsRepository extends JpaRepository<JDistinctTags, Long>, JpaSpecificationExecutor {
    
    /**
     * Read a single tag by given id as {@link JDistinctTags}.
     *
     * @return the single tag
     */
    @Transactional(readOnly = true)
    Optional<JDistinctTags> findById(Long id);
    
    /**
     * Read tags starting with given tagname as {@link JDistinctTags}.
     *
     * @return the tag list
     */
    @Transactional
    @Query(value = "SELECT d.* FROM distinct_tags d where UPPER(d.tag_name) LIKE :tagName% ORDER BY d.tag_name\n",
            nativeQuery = true)
    ArrayList<JDistinctTags> findByTagName(@Param("tagName") String tagName);
    
    /**
     * Count tags matching given tagname.
     *
     * @return the tag count
     */
    @Transactional
    @Query(value = "SELECT count(*) from distinct_tags d where UPPER(d.tag_name) LIKE :tagName\n",
            nativeQuery = true)
    Integer countTagName(@Param("tagName") String tagName);
    
    /**
     * Read all tags as {@link List}.
     * 
     * @return the tag list
     */
    @Override
    @Transactional
    @Query(value = "SELECT * FROM distinct_tags ORDER BY tag_name",
            nativeQuery = true)
    ArrayList<JDistinctTags> findAll();
}
