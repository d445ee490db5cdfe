/*
 * Implements the contact group service on a Spring Data repository, plus a criteria search that
 * pages contacts rather than groups. readByFilters finds the ids of groups whose name and tag
 * match and loads every contact of each group through IContactService. It converts them with
 * JContactController.contactToDto and slices the requested page out of that in-memory list. The
 * CRUD methods delegate straight to IContactGroupRepository, and the page metadata is derived from
 * the list size as in JAddressServiceImpl.
 */
package com.obroro.phonebook.api.services.impl;

import com.obroro.phonebook.api.controllers.JContactController;
import com.obroro.phonebook.api.dtos.JContactDto;
import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JContact;
import com.obroro.phonebook.api.entities.JContactGroup;
import com.obroro.phonebook.api.repositories.IContactGroupRepository;
import com.obroro.phonebook.api.services.IContactGroupService;
import com.obroro.phonebook.api.services.IContactService;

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
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

@Service
public class JContactGroupServiceImpl implements IContactGroupService {

    @Autowired
    private IContactGroupRepository contactGroupRepository;

    @Autowired
    private IContactService contactService;

    @Autowired
    private JContactController contactController;

    @PersistenceContext
    private EntityManager entityManager;

    @Override
    public JContactGroup create(JContactGroup contactGroup) {
        return contactGroupRepository.save(contactGroup);
    }

    @Override
    public Page<JContactGroup> readAll(Pageable pageable) {
        return contactGroupRepository.findAll(pageable);
    }

    @Override
    public List<JContactGroup> readAll() {
        return contactGroupRepository.findAll();
    }

    @Override
    public JContactPaginationDto readByFilters(String groupName, String tag, PageRequest pageRequest) {
        // Algoritmo pagination
        int pageNumber = 0;
        int pageSize = pageRequest.getPageSize();
        int totalPages = 0;
        JContactPaginationDto contactPaginationDto = new JContactPaginationDto();

        CriteriaBuilder builder = entityManager.getCriteriaBuilder();
        CriteriaQuery<Long> query = builder.createQuery(Long.class);
        Root<JContactGroup> from = query.from(JContactGroup.class);

        // Predicate
        Predicate predicate;
        // An empty and() is always true, so without usable filters every group matches. groupName
        // and tag apply only when non-null and at least three characters long, and match as a
        // substring through LIKE.
        predicate = builder.and();

        if (groupName != null && groupName.length() >= 3) {
            predicate = builder.and(predicate, builder.like(from.get("groupName"), "%" + groupName + "%"));
        }
        if (tag != null && tag.length() >= 3) {
            predicate = builder.and(predicate, builder.like(from.get("tag"), "%" + tag + "%"));
        }

        // Only group ids are selected, each once, since the contacts are read per group next.
        TypedQuery<Long> typedQuery = entityManager.createQuery(query.select(from.get("id"))
                .where(predicate)
                .distinct(true));
        // Fim do predicate
        List<JContactDto> contactDtoList = new ArrayList<>();
        // All contacts of all matching groups are loaded and converted before paging, so the work
        // grows with the full result, not with the page size.
        typedQuery.getResultList().forEach(groupId -> {
            List<JContact> contactList = contactService.readByGroupId(groupId);
            contactList.forEach(contact -> contactDtoList.add(contactController.contactToDto(contact)));
        });

        // The count is the length of the joined list, that is the sum of the contacts over the
        // matching groups.
        int count = contactDtoList.size();
        // Algoritmo pagination
        while ((pageNumber * pageSize) < count) {
            if (pageRequest.getPageNumber() == pageNumber) {
                List<JContactDto> toReturnDto = new ArrayList<>();
                // Copies at most one page, starting at pageNumber * pageSize and stopping at the
                // list's end: 25 contacts, size 10 and page 2 copy indices 20 to 24.
                for (int nextItem = (pageNumber * pageSize), i = 0; nextItem < contactDtoList.size() && i < pageRequest.getPageSize(); ++nextItem, ++i) {
                    toReturnDto.add(contactDtoList.get(nextItem));
                }
                contactPaginationDto.setContacts(toReturnDto);
            }
            // totalPages ends as count over page size, rounded up. With no contacts the loop is
            // skipped and totalPages stays 0.
            ++totalPages;
            ++pageNumber;
            contactPaginationDto.setTotalPages(totalPages);
        }
        // Algoritmo pagination
        if (pageRequest.getPageNumber() == 0) {
            // Page 0 is first, and it is last when there is at most one page. It holds every
            // element when fewer than a full page exist.
            contactPaginationDto.setFirst(true);
            contactPaginationDto.setLast(totalPages <= 1);
            if (count < pageSize) {
                contactPaginationDto.setNumberOfElements(count);
            } else {
                contactPaginationDto.setNumberOfElements(pageSize);
            }
        } else if (pageRequest.getPageNumber() == (totalPages - 1)) {
            contactPaginationDto.setLast(true);
            // The last page holds the remainder, for example 25 - 2 * 10 = 5.
            contactPaginationDto.setNumberOfElements(count - (pageRequest.getPageNumber() * pageSize));
        } else {
            contactPaginationDto.setFirst(false);
            contactPaginationDto.setLast(false);
            // A page past the last one holds no elements.
            contactPaginationDto.setNumberOfElements(pageRequest.getPageNumber() < totalPages ? pageSize : 0);
        }
        // Algoritmo pagination
        contactPaginationDto.setTotalElements(count);
        contactPaginationDto.setNumber(pageRequest.getPageNumber());
        contactPaginationDto.setSize(pageSize);
        contactPaginationDto.setSort(pageRequest.getSort());
        // Prints the DTO's toString to standard output on every call.
        System.out.println(contactPaginationDto.toString());
        return contactPaginationDto;
    }

    @Override
    public Optional<JContactGroup> readById(Long id) {
        // findOne returns null for an unknown id, which becomes an empty Optional.
        return Optional.ofNullable(contactGroupRepository.findOne(id));
    }

    @Override
    public JContactGroup update(JContactGroup contactGroup) {
        // saveAndFlush writes the change at once, unlike save in create.
        return contactGroupRepository.saveAndFlush(contactGroup);
    }

    @Override
    public void delete(Long id) {
        contactGroupRepository.delete(id);
    }

}
