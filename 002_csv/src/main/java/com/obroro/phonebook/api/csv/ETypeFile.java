/*
 * Maps a name to GOOGLE or OUTLOOK, ignoring case, and gives null for any other name.
 */
package com.obroro.phonebook.api.csv;

public enum ETypeFile {
    GOOGLE, OUTLOOK;
    
    public static ETypeFile getEnum(String type){
        if(type.equalsIgnoreCase(ETypeFile.GOOGLE.toString())){
            return GOOGLE;
        }else if(type.equalsIgnoreCase(ETypeFile.OUTLOOK.toString())){
            return OUTLOOK;
        }else{
            return null;
        }
    }
}
