/*
 * Exposes REST endpoints under /api/v1/user_preferences that create, update, read and delete user
 * preferences and change their theme, all through IUserPreferencesService. Create and update share
 * save, which turns Bean Validation errors into a 400 body, maps the DTO to an entity, calls the
 * service and maps its result back. Read and delete look the record up by id first. The two
 * private converters copy exactly id, allPreferences and themeBlack, so a new field must be added
 * to both to survive the round trip.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.dtos.JUserPreferencesDto;
import com.obroro.phonebook.api.entities.JUserPreferences;
import com.obroro.phonebook.api.response.JResponse;
import com.obroro.phonebook.api.services.IUserPreferencesService;

import java.util.Optional;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 *
 * Controller class for UserPreferences persistence manipulation.
 *
 */
@RestController
@RequestMapping("/api/v1/user_preferences")
@CrossOrigin(origins = "*")
public class JUserPreferencesController {

    /**
     * Injected by Spring; every read and write in this controller goes through it, and the
     * controller holds no data of its own.
     */
    @Autowired
    private IUserPreferencesService userPreferencesService;

    private static final Logger log = LoggerFactory.getLogger(JUserPreferencesController.class);

    /**
     * Creates a userPreferences
     *
     * @param userPreferencesDto
     * @param result
     * @return ResponseEntity<Response<
     * JUserPreferencesDto
     * >>
     */
    @PostMapping
    public ResponseEntity<JResponse<JUserPreferencesDto>> create(@Valid @RequestBody JUserPreferencesDto userPreferencesDto,
            BindingResult result) {
        log.info("Creating user preferences: {}", userPreferencesDto.getAllPreferences(), userPreferencesDto.isThemeBlack());
        // Both create and update end in save; only the flag differs, and it picks the service
        // call.
        return save(userPreferencesDto, result, true);
    }

    /**
     * Updates userPreferences
     *
     * @param userPreferencesDto
     * @param result
     * @return ResponseEntity<Response<
     * JUserPreferencesDto
     * >>
     */
    @PutMapping
    public ResponseEntity<JResponse<JUserPreferencesDto>> update(@Valid @RequestBody JUserPreferencesDto userPreferencesDto,
            BindingResult result) {
        log.info("Updating user preferences: {}", userPreferencesDto.getAllPreferences(), userPreferencesDto.isThemeBlack());
        return save(userPreferencesDto, result, false);
    }

    /**
     * Creates or updates userPreferences
     *
     * @param userPreferencesDto
     * @param result
     * @param create
     * @return
     */
    public ResponseEntity<JResponse<JUserPreferencesDto>> save(@Valid @RequestBody JUserPreferencesDto userPreferencesDto,
            BindingResult result, boolean create) {
        // save is not bound to a route itself: validation has already run in create or update, and
        // its outcome arrives in result.
        JResponse<JUserPreferencesDto> response = new JResponse<>();

        // On any validation error the service is never called and each error's default message
        // goes into the body, so two failing fields give a 400 with two strings.
        if (result.hasErrors()) {
            log.info("Validation errors: {}", result.getAllErrors());
            result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
            return ResponseEntity.badRequest().body(response);
        }

        // The DTO id is copied too, which is what lets update address an existing record.
        JUserPreferences userPreferences = dtoToUserPreferences(userPreferencesDto);

        if (create) {
            userPreferences = userPreferencesService.create(userPreferences);
        } else {
            userPreferences = userPreferencesService.update(userPreferences);
        }

        // The entity the service returns, not the one sent, is mapped back, so values set while
        // persisting reach the client.
        response.setData(userPreferencesToDto(userPreferences));
        return ResponseEntity.ok(response);
    }

    /**
     * Updates theme preference
     *
     * @param id
     * @param themeBlack
     * @return
     */
    @PutMapping("/update_theme")
    public ResponseEntity<Boolean> updateTheme(
            @RequestParam("id") Long id,
            @RequestParam("themeBlack") boolean themeBlack) {
        log.info("Updating user preferences theme black: {}", themeBlack);
        // The service's boolean is sent as it is with status 200, so a false result is not an HTTP
        // error.
        boolean updateOk = userPreferencesService.updateTheme(id, themeBlack);
        return ResponseEntity.ok(updateOk);
    }

    /**
     * Returns userPreferences by Id
     *
     * @param id
     * @return ResponseEntity<Response<JUserPreferencesDto>>
     */
    @PostMapping(value = "/read")
    public ResponseEntity<JResponse<JUserPreferencesDto>> readById(@RequestParam("id") Long id) {
        log.info("Searching user preferences by id.");
        JResponse<JUserPreferencesDto> response = new JResponse<>();
        Optional<JUserPreferences> userPreferences = userPreferencesService.readById(id);

        // Unlike delete, a missing id still yields 200, with null data and no error.
        if (userPreferences.isPresent()) {
            JUserPreferencesDto userPreferencesDto = userPreferencesToDto(userPreferences.get());
            response.setData(userPreferencesDto);
        } else {
            response.setData(null);
        }

        return ResponseEntity.ok(response);
    }

    /**
     * Removes a userPreferences by ID.
     *
     * @param id
     * @return ResponseEntity<Response<String>>
     */
    @DeleteMapping(value = "")
    public ResponseEntity<JResponse<String>> delete(@RequestParam("id") Long id) {
        log.info("Removing user preferences by id: {}", id);
        JResponse<String> response = new JResponse<>();
        Optional<JUserPreferences> userPreferences = userPreferencesService.readById(id);

        // Checked before deleting, so an unknown id gets a 400 with a message instead of reaching
        // the service.
        if (!userPreferences.isPresent()) {
            log.info("Invalid user preferences id: {}", id);
            response.getErrors().add("Invalid user preferences id: " + id);
            return ResponseEntity.badRequest().body(response);
        }

        userPreferencesService.delete(id);
        // A new empty response is returned on success; the record that was looked up is not
        // echoed.
        return ResponseEntity.ok(new JResponse<String>());
    }

    /**
     * Converts a UserPreferences dto to entity.
     *
     * @param userPreferencesDto
     * @return UserPreferences
     */
    private JUserPreferences dtoToUserPreferences(JUserPreferencesDto userPreferencesDto) {
        // Builds a new entity rather than loading the stored one, so any entity field beyond these
        // three keeps its default value.
        JUserPreferences userPreferences = new JUserPreferences();
        userPreferences.setId(userPreferencesDto.getId());
        userPreferences.setAllPreferences(userPreferencesDto.getAllPreferences());
        userPreferences.setThemeBlack(userPreferencesDto.isThemeBlack());

        return userPreferences;
    }

    /**
     * Converts a UserPreferences entity to dto.
     *
     * @param userPreferences
     * @return JUserPreferencesDto
     */
    private JUserPreferencesDto userPreferencesToDto(JUserPreferences userPreferences) {
        // Mirror of dtoToUserPreferences over the same three fields.
        JUserPreferencesDto userPreferencesDto = new JUserPreferencesDto();
        userPreferencesDto.setId(userPreferences.getId());
        userPreferencesDto.setAllPreferences(userPreferences.getAllPreferences());
        userPreferencesDto.setThemeBlack(userPreferences.isThemeBlack());

        return userPreferencesDto;
    }
}
