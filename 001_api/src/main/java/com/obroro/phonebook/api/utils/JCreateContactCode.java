/*
 * Generates a random UUID string that the importer uses as a new contact's code.
 */
package com.obroro.phonebook.api.utils;

import java.util.UUID;

public class JCreateContactCode
{

    public static String generateString()
    {
        return UUID.randomUUID().toString();
    }

}
