/*
 * Creates, reads, updates and deletes user preferences through a repository. updateTheme reports
 * its outcome as a boolean instead of throwing.
 */
package com.obroro.phonebook.api.services.impl;

import com.obroro.phonebook.api.entities.JUserPreferences;
import com.obroro.phonebook.api.repositories.IUserPreferencesRepository;
import com.obroro.phonebook.api.services.IUserPreferencesService;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Implementação dos serviços de preferências de usuário.
 */
@Service
public class JUserPreferencesServiceImpl implements IUserPreferencesService {

	@Autowired
	private IUserPreferencesRepository userPreferencesRepository;
	
	@Override
	public JUserPreferences create(JUserPreferences userPreferences) {
		return this.userPreferencesRepository.save(userPreferences);
	}

	@Override
	public Optional<JUserPreferences> readById(Long id) {
		// An unknown id gives an empty Optional instead of null.
		return Optional.ofNullable(this.userPreferencesRepository.findOne(id));
	}
	
	@Override
	public JUserPreferences update(JUserPreferences userPreferences) {
		return this.userPreferencesRepository.saveAndFlush(userPreferences);
	}

	@Override
	public boolean updateTheme(Long id, boolean themeBlack) {
		// Any exception from the repository update, including a runtime one, becomes false, and
		// the caller gets no cause.
		try {
			this.userPreferencesRepository.updateTheme(id, themeBlack);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void delete(Long id) {
		// The id is passed straight to the repository delete.
		this.userPreferencesRepository.delete(id);
	}
}
