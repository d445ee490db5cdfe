/*
 * Maps one row of the distinct_tags table to a JPA entity holding a generated id and a tag name.
 */
package com.obroro.phonebook.api.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * One row per tag that contacts were saved with; tag_name is used verbatim in
 * IDistinctTagsRepository's native SQL.
 */
@Entity
@Table(name = "distinct_tags")
public class JDistinctTags implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * nullable = false means a row cannot be stored without a name; the 255 width equals that of
     * contact.tag, so even a whole tag string fits.
     */
    @Column(name = "tag_name", nullable = false, length = 255)
    private String tagName;

    /** Setters and getters **/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public String toString() {
        return "JDistinctTags{" +
                "id=" + id +
                ", tagName=" + tagName +
                '}';
    }
}
