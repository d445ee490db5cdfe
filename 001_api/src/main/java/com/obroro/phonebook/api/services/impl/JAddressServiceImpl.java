/*
 * Implements the address service on a Spring Data repository, with a JPA criteria query for
 * searching. The CRUD methods delegate straight to IAddressRepository. readByFilters selects the
 * distinct contact codes of matching addresses, then loads and converts contacts only for the
 * requested page. It derives the page metadata from the total count and the page size.
 */
package com.obroro.phonebook.api.services.impl;

import com.obroro.phonebook.api.controllers.JContactController;
import com.obroro.phonebook.api.dtos.JContactDto;
import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JAddress;
import com.obroro.phonebook.api.repositories.IAddressRepository;
import com.obroro.phonebook.api.services.IAddressService;
import com.obroro.phonebook.api.services.IContactService;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class JAddressServiceImpl implements IAddressService {

    @Autowired
    private IAddressRepository addressRepository;

    @Autowired
    private IContactService contactService;
    
    @Autowired
    private JContactController contactController;

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public JAddress create(JAddress address) {
        return addressRepository.save(address);
    }

    @Override
    public List<JAddress> create(Iterable<JAddress> addresses) {
        return addressRepository.save(addresses);
    }

    @Override
    public List<JAddress> readAll() {
        return addressRepository.findAll();
    }

    @Override
    public Optional<JAddress> readById(Long id) {
        // findOne gives null for an unknown id, so the result is wrapped into an empty Optional
        // instead.
        return Optional.ofNullable(addressRepository.findOne(id));
    }

    @Override
    public List<JAddress> readByContactCode(String contactCode) {
        return addressRepository.findByContactCode(contactCode);
    }

    @Override
    public List<BigInteger> readIdByContactCode(String contactCode) {
        return addressRepository.findIdByContactCode(contactCode);
    }

    @Override
    public JAddress update(JAddress address) {
        // Unlike save in create, saveAndFlush writes the change to the database at once.
        return addressRepository.saveAndFlush(address);
    }

    @Override
    public void delete(Long id) {
        addressRepository.delete(id);
    }

    @Override
    public JContactPaginationDto readByFilters(String streetAddress, String region, String country, String locality, String postalCode, String type, PageRequest pageRequest) {
        // Algoritmo pagination
        int pageNumber = 0;
        int pageSize = pageRequest.getPageSize();
        int totalPages = 0;
        JContactPaginationDto contactPaginationDto = new JContactPaginationDto();

        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        CriteriaQuery<String> query = builder.createQuery(String.class);
        Root<JAddress> from = query.from(JAddress.class);

        // Predicate
        Predicate predicate;
        // An and() with no arguments is always true, so with no usable filter every address
        // matches.
        predicate = builder.and();

        // Each filter applies only when non-null and at least three characters long; shorter
        // values are ignored. The value may match anywhere in the field, so "abc" becomes LIKE
        // '%abc%'.
        if (streetAddress != null && streetAddress.length() >= 3) {
            predicate = builder.and(predicate, builder.like(from.get("streetAddress"), "%" + streetAddress + "%"));
        }
        if (region != null && region.length() >= 3) {
            predicate = builder.and(predicate, builder.like(from.get("region"), "%" + region + "%"));
        }
        if (country != null && country.length() >= 3) {
            predicate = builder.and(predicate, builder.like(from.get("country"), "%" + country + "%"));
        }
        if (locality != null && locality.length() >= 3) {
            predicate = builder.and(predicate, builder.like(from.get("locality"), "%" + locality + "%"));
        }
        if (postalCode != null && postalCode.length() >= 3) {
            predicate = builder.and(predicate, builder.like(from.get("postalCode"), "%" + postalCode + "%"));
        }
        if (type != null && type.length() >= 3) {
            predicate = builder.and(predicate, builder.like(from.get("type"), "%" + type + "%"));
        }

        // Selecting distinct contact codes lists each contact once, even when several of its
        // addresses match.
        TypedQuery<String> typedQuery = entityManager.createQuery(query.select(from.get("contactCode"))
                .where(predicate)
                .distinct(true));

        // The whole result is fetched once just to count it; this count drives the page total and
        // every element count below.
        int count = typedQuery.getResultList().size();
        // Algoritmo pagination
        while ((pageNumber * pageSize) < count) {
            // The query's window moves for every page, but the query runs again only for the
            // requested page.
            typedQuery.setFirstResult(pageNumber * pageSize);
            typedQuery.setMaxResults(pageRequest.getPageSize());
            if (pageRequest.getPageNumber() == pageNumber) {
                List<JContactDto> contactList = new ArrayList<>();
                typedQuery.getResultList().forEach(string -> {
                    // Each code costs one contact lookup and one DTO conversion, and only for the
                    // rows of the requested page.
                    contactList.add(contactController.contactToDto(contactService.readByContactCode(string)));
                });
                contactPaginationDto.setContacts(contactList);
            }
            // totalPages ends as count divided by page size, rounded up: count 25 and size 10 give
            // 3. With count 0 the loop never runs and totalPages stays 0.
            ++totalPages;
            ++pageNumber;
            contactPaginationDto.setTotalPages(totalPages);
        }
        // Algoritmo pagination
        if (pageRequest.getPageNumber() == 0) {
            // Page 0 is last when there is at most one page. It holds count elements when fewer
            // than a page exist (7 with size 10), otherwise a full page.
            contactPaginationDto.setFirst(true);
            contactPaginationDto.setLast(totalPages <= 1);
            if (count < pageSize) {
                contactPaginationDto.setNumberOfElements(count);
            } else {
                contactPaginationDto.setNumberOfElements(pageSize);
            }
        } else if (pageRequest.getPageNumber() == (totalPages - 1)) {
            contactPaginationDto.setLast(true);
            // The last page holds the remainder: count 25, size 10 and page 2 give 25 - 20 = 5. A
            // single page is already handled as page 0 above.
            contactPaginationDto.setNumberOfElements(count - (pageRequest.getPageNumber() * pageSize));
        } else {
            contactPaginationDto.setFirst(false);
            contactPaginationDto.setLast(false);
            // A page past the last one holds no elements.
            contactPaginationDto.setNumberOfElements(pageRequest.getPageNumber() < totalPages ? pageSize : 0);
        }
        // Algoritmo pagination
        contactPaginationDto.setTotalElements(count);
        // Number, size and sort echo the request, even for a page beyond the last one.
        contactPaginationDto.setNumber(pageRequest.getPageNumber());
        contactPaginationDto.setSize(pageSize);
        contactPaginationDto.setSort(pageRequest.getSort());
        return contactPaginationDto;
    }

}
