/*
 * Stand-in for the maker's licence client, which can't be had here. It always refuses.
 */
package com.obroro.licensesclient;

public class JLicenseAPI {

    public JLicenseService getLicenseService(String product) {
        return new JLicenseService(product);
    }
}
