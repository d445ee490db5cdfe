/*
 * Packs one page of contact DTOs together with counters that tell a client where this page sits in
 * the full result and how it was sorted. All counters and flags are primitives, so a field that
 * was never set reads as 0 or false, never null. toString prints the counters first and the
 * contacts last.
 */
package com.obroro.phonebook.api.dtos;

import java.util.List;

import org.springframework.data.domain.Sort;

/**
 * One page of contacts with the paging figures of Spring Data's Page.
 */
public class JContactPaginationDto {

    private List<JContactDto> contacts;

    private int totalPages;

    private long totalElements;

    /**
     * Zero-based page index: with 45 contacts and a size of 20 there are 3 pages, numbered 0 to 2.
     */
    private int number;

    /**
     * The requested page size, not the count on this page; on the last page of that example size
     * stays 20 while numberOfElements is 5.
     */
    private int size;

    private int numberOfElements;

    /**
     * first is true for page 0 and last for the final page; when everything fits on one page, both
     * are true.
     */
    private boolean first;

    private boolean last;

    private Sort sort;

    /** Setters and getters **/
    public List<JContactDto> getContacts() {
        return contacts;
    }

    public void setContacts(List<JContactDto> contacts) {
        this.contacts = contacts;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public long getTotalElements() {
        return totalElements;
    }

    public void setTotalElements(long totalElements) {
        this.totalElements = totalElements;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getNumberOfElements() {
        return numberOfElements;
    }

    public void setNumberOfElements(int numberOfElements) {
        this.numberOfElements = numberOfElements;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public boolean isLast() {
        return last;
    }

    public void setLast(boolean last) {
        this.last = last;
    }

    public Sort getSort() {
        return sort;
    }

    public void setSort(Sort sort) {
        this.sort = sort;
    }

    @Override
    public String toString() {
        return "JContactPaginationDto{" +
                "totalPages=" + totalPages +
                ", totalElements=" + totalElements +
                ", number=" + number +
                ", size=" + size +
                ", numberOfElements=" + numberOfElements +
                ", first=" + first +
                ", last=" + last +
                ", sort=" + sort +
                ", contacts=" + contacts +
                '}';
    }
}
