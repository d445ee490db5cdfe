/*
 * Stand-in for the maker's licence client, which can't be had here. It always refuses.
 */
package com.obroro.licensesclient.entity;

public class JLicense {

    private int quantity;

    public int getQuantity() {
        return quantity;
    }
}
