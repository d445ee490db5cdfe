/*
 * Offers host-level operations over REST: a check for an installation directory, reading and
 * saving the database host and port through JPropertyFileService, and a service restart. Each
 * handler creates its own JPropertyFileService when it needs one, so nothing is shared or kept
 * between calls. Failures are reported differently per endpoint. The directory check and the save
 * answer 200 with false, the read answers 500 with a message, and the restart only reports whether
 * the command could be started.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.dtos.JDatabaseConfigDto;
import com.obroro.phonebook.api.response.JResponse;
import com.obroro.phonebook.api.services.JPropertyFileService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.logging.Level;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.ModelAndView;

@RestController
@RequestMapping("/api/v1/system")
@CrossOrigin(origins = "*")
public class JSystemController {
	
	private static final Logger log = LoggerFactory.getLogger(JSystemController.class);


	// Reports whether the ipHost installation directory exists on this machine
	@GetMapping
	public ResponseEntity<Boolean> isIpHost() {

		log.info("Searching ipHost directory");
		// Any exception is folded into false, so a caller cannot tell a missing directory from a
		// failed check.
		try {
			if (Files.isDirectory(Paths.get("/usr/local/acmetel/iphost")))
				return ResponseEntity.ok(true);
			else
				return ResponseEntity.ok(false);

		} catch (Exception e) {
			return ResponseEntity.ok(false);
		}

	}
	
	
	@PostMapping("/updateDatabaseAddress")
	public ResponseEntity<Boolean> updateDatabaseAddress(@Valid @RequestBody JDatabaseConfigDto databaseDto) {

		log.info("Updating database address");
		try {

			JPropertyFileService propertyFileService = new JPropertyFileService();

			// Host and port are passed as received; true is reported as soon as the save returns
			// without throwing.
			propertyFileService.saveDatabaseAddress(databaseDto.getHost(), databaseDto.getPort());

			return ResponseEntity.ok(true);

		} catch (Exception e) {
			// A failed save still answers 200; only the false body signals it.
			return ResponseEntity.ok(false);
		}

	}
	
	@PostMapping("/getDatabaseAddress")
	public ResponseEntity<JResponse<JDatabaseConfigDto>>  getDatabaseAddress() {
		
		JResponse<JDatabaseConfigDto> response = new JResponse<>();
		
		try {

			log.info("Searching DatabaseAddress");

			JPropertyFileService propertyFileService = new JPropertyFileService();

			JDatabaseConfigDto databaseDto = new JDatabaseConfigDto();
			
			// loadProps is called separately for each key, so host and port come from two
			// independent reads.
			databaseDto.setHost(propertyFileService.loadProps().getProperty("db.addr"));
			databaseDto.setPort(propertyFileService.loadProps().getProperty("db.port"));
			
			response.setData(databaseDto);
						
			return ResponseEntity.ok(response);

		} catch (Exception ex) {
			// Logged through java.util.logging rather than the class's SLF4J logger, while the
			// client gets a 500 with a generic message.
			java.util.logging.Logger.getLogger(JSystemController.class.getName()).log(Level.SEVERE, null, ex);
			response.getErrors().add("The database address could not be read.");
			return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR).body(response);
		}

		
	}
	
	@PostMapping("/restartApplication")
	public ModelAndView restartApplication() throws IOException {

		String command = "systemctl restart phonebook-api.service";

		log.info(command);
		
		// exec splits the string on spaces into program and arguments and returns without waiting,
		// so the redirect below is sent whether or not the restart succeeds.
		Runtime.getRuntime().exec(command);
		
		// Answers with a redirect view instead of a JSON body, unlike every other handler here.
		return new ModelAndView("redirect:/admin/ssl"); 
	}
	
}
