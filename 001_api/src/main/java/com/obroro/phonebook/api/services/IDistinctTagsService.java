package com.obroro.phonebook.api.services;

import com.obroro.phonebook.api.entities.JDistinctTags;

import java.util.List;
import java.util.Optional;

/**
 * Service contract for tags. create takes only the tag text, not an entity, and returns nothing,
 * so the stored id cannot be obtained from that call.
 */
public interface IDistinctTagsService {
    
    /**
     * Create a new tag {@link JDistinctTags}.
     * 
     * @param tag
     */
    void create(final String tag);
    
    /**
     * Read all tags as {@link List}.
     * 
     * @return the tags list
     */
    List<JDistinctTags> readAll();
    
    /**
     * Read a single tag by given id as {@link JDistinctTags}.
     *
     * @return the single tag
     */
    Optional<JDistinctTags> readById(Long id);
    
    /**
     * Read tags by given tagname as {@link List}.
     *
     * @return the tag list
     */
    List<JDistinctTags> readByTagName(String tagname);
    
    /**
     * Delete an existing tag.
     */
    void delete(final Long id);
}
