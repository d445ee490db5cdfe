/*
 * Declares create, read, update and delete for contact groups, with both paged and unpaged
 * listings. readByFilters matches groups by name and tag but returns their member contacts in a
 * JContactPaginationDto, which JContactGroupServiceImpl builds by loading each matching group's
 * contacts.
 */
package com.obroro.phonebook.api.services;

import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.entities.JContactGroup;

import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;

public interface IContactGroupService {

    public JContactGroup create(JContactGroup contactGroup);

    public Page<JContactGroup> readAll(Pageable pageable);

    public JContactPaginationDto readByFilters(String groupName, String tag, PageRequest pageRequest);

    public List<JContactGroup> readAll();

    public Optional<JContactGroup> readById(Long id);

    public JContactGroup update(JContactGroup contactGroup);

    public void delete(Long id);
    
}
