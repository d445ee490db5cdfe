/*
 * Wraps each answer in one JSON shape: data on success, and an errors list whose first entry the
 * tests read as the reason for a 400.
 */
package com.obroro.phonebook.api.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of every API answer: the data asked for, or the messages of what went wrong. errors is
 * never null, so callers add to it directly.
 */
public class JResponse<T> {

    private T data;

    private List<String> errors = new ArrayList<>();

    /** Setters and getters **/
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }
}
