/*
 * Carries one stored tag and its id through the API as a plain bean.
 */
package com.obroro.phonebook.api.dtos;

import io.swagger.annotations.ApiModelProperty;

public class JDistinctTagsDto {

    @ApiModelProperty
    private Long id;

    /**
     * No constraint here, unlike the non-null, 255-character tag_name column of JDistinctTags.
     */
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
        return "JDistinctTagsDto{" +
                "id=" + id +
                ", tagName=" + tagName +
                '}';
    }
}
