/*
 * Declares the phone operations, which mirror the email ones: single and bulk creation, reads by
 * id, by contact code and by filter, and update and delete. Two lookups go by phone number
 * instead: readContactNameByNumber returns a whole JContact, and readExtensionByNumber returns a
 * list of strings.
 */
package com.obroro.phonebook.api.services;

import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JContact;
import com.obroro.phonebook.api.entities.JPhone;

import java.math.BigInteger;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.PageRequest;

public interface IPhoneService {

    public JPhone create(JPhone phone);

    public List<JPhone> create(Iterable<JPhone> phones);

    public List<JPhone> readAll();

    public List<JPhone> readDefault(String contactCode);

    public Optional<JPhone> readById(Long id);

    public JContactPaginationDto readByFilters(String phone, String type, PageRequest pageRequest);

    public List<JPhone> readByContactCode(String contactCode);

    public List<BigInteger> readIdByContactCode(String contactCode);

    public JContact readContactNameByNumber(String phoneNumber);
	
    public List<String> readExtensionByNumber(String phoneNumber);

    public JPhone update(JPhone phone);

    public void delete(Long id);
    
}
