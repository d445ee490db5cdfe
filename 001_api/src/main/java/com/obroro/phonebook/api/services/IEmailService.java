/*
 * Declares the email operations: single and bulk creation, reads by id, by contact code and by
 * filter, and update and delete. readDefault and readIdByContactCode both take a contact code, and
 * readByFilters answers with contacts in a JContactPaginationDto, not emails.
 */
package com.obroro.phonebook.api.services;

import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JEmail;

import java.math.BigInteger;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.PageRequest;

public interface IEmailService {

    public JEmail create(JEmail email);

    public List<JEmail> create(Iterable<JEmail> emails);

    public List<JEmail> readAll();

    public List<JEmail> readDefault(String contactCode);

    public Optional<JEmail> readById(Long id);

    public JContactPaginationDto readByFilters(String email, String type, PageRequest pageRequest);

    public List<JEmail> readByContactCode(String contactCode);

    public List<BigInteger> readIdByContactCode(String contactCode);

    public JEmail update(JEmail email);

    public void delete(Long id);
    
}
