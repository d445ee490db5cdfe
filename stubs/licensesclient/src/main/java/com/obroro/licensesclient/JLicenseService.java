/*
 * Stand-in for the maker's licence client, which can't be had here. No licence server can be
 * reached, so every verification fails: the success listener is never called.
 */
package com.obroro.licensesclient;

import com.obroro.licensesclient.entity.JErrorResponse;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JLicenseService {

    private final String product;

    JLicenseService(String product) {
        this.product = product;
    }

    public void scheduleVerification(String licenseCode, ILicenseSuccessListener success, ILicenseFailureListener failure) {
        failure.onFailure(new JErrorResponse("No licence server answered for " + product + " (licence " + licenseCode + ")"));
    }

    /**
     * The key that identifies this machine for this product.
     */
    public String getSerial() {
        String host;
        try {
            host = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            host = "localhost";
        }
        return UUID.nameUUIDFromBytes((product + "@" + host).getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
    }
}
