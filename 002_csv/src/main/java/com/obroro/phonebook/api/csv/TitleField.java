/*
 * Marks a field with its Outlook and Google column titles, kept at run time so reflection can
 * match headers.
 */
package com.obroro.phonebook.api.csv;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface TitleField {

    String nameByOutlook() default "";

    String nameByGoogle() default "";
}
