/*
 * Carries the database host and port as two required strings checked by Bean Validation.
 */
package com.obroro.phonebook.api.dtos;

import org.hibernate.validator.constraints.NotEmpty;

/**
 * Address of the database server, kept in the user's config.properties.
 */
public class JDatabaseConfigDto {

    @NotEmpty(message = "Host cannot be empty.")
    private String host;

    /**
     * The port is text, so any non-empty value passes, digits or not.
     */
    @NotEmpty(message = "Port cannot be empty.")
    private String port;

    /** Setters and getters **/
    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "JDatabaseConfigDto{" +
                "host=" + host +
                ", port=" + port +
                '}';
    }
}
