/*
 * Maps one row of the contact_group table to a JPA entity holding a generated id, a name and a tag
 * string.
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
 * Contacts join a group through contact.group_id. group_name is used verbatim in
 * IContactGroupRepository's native SQL.
 */
@Entity
@Table(name = "contact_group")
public class JContactGroup implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * Neither unique nor required, so two groups may share a name or have none; only the
     * 100-character width is declared.
     */
    @Column(name = "group_name", length = 100)
    private String groupName;

    /**
     * The same 255 width as contact.tag.
     */
    @Column(name = "tag", length = 255)
    private String tag;

    /** Setters and getters **/
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "JContactGroup{" +
                "id=" + id +
                ", groupName=" + groupName +
                ", tag=" + tag +
                '}';
    }
}
