/*
 * Declares the contact operations the other services rely on: single and bulk creation, paged and
 * filtered reads, lookups by id, by contact code and by group, and update and delete.
 * JAddressServiceImpl turns each matching contact code into a contact through readByContactCode.
 */
package com.obroro.phonebook.api.services;

import com.obroro.phonebook.api.entities.JContact;

import java.util.List;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public interface IContactService {

    public JContact create(JContact contact);

    public List<JContact> create(Iterable<JContact> contacts);

    public Page<JContact> readAll(Pageable pageable);

    /**
     * Unlike the filters of the other services, returns a Spring Data Page of entities rather than
     * a JContactPaginationDto.
     */
    public Page<JContact> readByFilters(String fullName, String firstName, String nickname, String company, String email, String phone, String street, String city, String tag, PageRequest pageRequest);

    public List<JContact> readAll();

    public List<JContact> readJoin();

    public JContact readById(Long id);

    public JContact readByContactCode(String contactCode);

    public List<JContact> readByGroupId(Long groupId);

    public int countByGroupId(Long groupId);

    public String readContactCodeById(Long id);

    public JContact update(JContact contact);

    public void delete(Long id);
}
