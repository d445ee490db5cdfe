/*
 * Stand-in for the maker's licence client, which can't be had here. It always refuses.
 */
package com.obroro.licensesclient.entity;

public class JErrorResponse {

    private final String description;

    public JErrorResponse(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
