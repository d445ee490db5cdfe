/*
 * Keeps a store of distinct, uppercased tag names through the injected repository. Create splits a
 * comma-separated string and saves each piece the repository does not yet count. Reads by name
 * uppercase the argument the same way so they match the stored form.
 */
package com.obroro.phonebook.api.services.impl;

import com.obroro.phonebook.api.entities.JDistinctTags;
import com.obroro.phonebook.api.repositories.IDistinctTagsRepository;
import com.obroro.phonebook.api.services.IDistinctTagsService;

import java.util.List;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class JDistinctTagsServiceImpl implements IDistinctTagsService {
	
	@Autowired
	private IDistinctTagsRepository distinctTagsRepository;

	@Override
	public void create(String tags) {
		verifyDistinctTag(tags.toUpperCase());
	}

	@Override
	public List<JDistinctTags> readAll() {
		return distinctTagsRepository.findAll();
	}
	
	@Override
	public List<JDistinctTags> readByTagName(String tagName) {
		// Uppercasing here matches the form create stores, so "work" finds "WORK".
		return distinctTagsRepository.findByTagName(tagName.toUpperCase());
	}
	
	@Override
	public Optional<JDistinctTags> readById(Long id) {
		return distinctTagsRepository.findById(id);
	}
	
	@Override
	public void delete(Long id) {
		distinctTagsRepository.delete(id);
	}
	
	private void verifyDistinctTag(String tags) {
		// Pieces are not trimmed, so "a, b" yields "A" and " B" as separate names.
		for (String tag : tags.split(",")) {
			// A new row is saved only when the count is zero, so a name already present adds
			// nothing.
			if (distinctTagsRepository.countTagName(tag) == 0) {
				JDistinctTags distinctTag = new JDistinctTags();
				distinctTag.setTagName(tag);
				
				distinctTagsRepository.save(distinctTag);
			}
		}
	}
}
