/*
 * Filters a phone number down to its allowed characters, either as a compact dialable form or as a
 * displayable form that also keeps spaces, parentheses and hyphens.
 */
package com.obroro.phonebook.api.utils;

public class JNormalizeNumber {

    public static String getNormalizedNumber(String number) {

	return number.replaceAll("[^0-9#*+]", "");

    }

    public static String getCompleteNumber(String number) {

	return number.trim().replaceAll("[^0-9#*+ ()-]", "");

    }
}
