/*
 * Carries a contact group through the API as a plain bean whose only rules are @Length caps equal
 * to the contact_group column widths, so a value that passes fits JContactGroup's columns.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

import org.hibernate.validator.constraints.Length;

public class JContactGroupDto {

    @ApiModelProperty
    private Long id;

    /**
     * The name may be null or empty; only values longer than 100 characters are rejected.
     */
    @Length(max = 100, message = "Group name must be contain a maximum of {max} characters.")
    private String groupName;

    @Length(max = 255, message = "Tag must be contain a maximum of {max} characters.")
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
        return "JContactGroupDto{" +
                "id=" + id +
                ", groupName=" + groupName +
                ", tag=" + tag +
                '}';
    }
}
