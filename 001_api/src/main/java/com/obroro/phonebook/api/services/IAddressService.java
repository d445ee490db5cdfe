/*
 * Declares the address operations: single and bulk creation, reads by id, by contact code and by
 * filter, and update and delete. readByFilters answers with a JContactPaginationDto of contacts,
 * not addresses.
 */
package com.obroro.phonebook.api.services;

import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JAddress;

import java.math.BigInteger;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.PageRequest;

public interface IAddressService {

    public JAddress create(JAddress address);

    public List<JAddress> create(Iterable<JAddress> addresses);

    public List<JAddress> readAll();

    /**
     * Returns an empty Optional, never null, when no address has the id.
     */
    public Optional<JAddress> readById(Long id);

    public JContactPaginationDto readByFilters(String streetAddress, String region, String country, String locality, String postalCode, String type, PageRequest pageRequest);

    public List<JAddress> readByContactCode(String contactCode);

    /**
     * Gives only the ids of a contact's addresses, as BigInteger values.
     */
    public List<BigInteger> readIdByContactCode(String contactCode);

    public JAddress update(JAddress address);

    public void delete(Long id);
    
}
