/*
 * Imports and exports contacts as vCard files over REST, with the ez-vcard library doing the
 * parsing and writing and JVCardImporter and JVCardExporter doing the contact work. Both
 * directions go through a uniquely named temporary file in the vcards folder of a fixed base
 * directory, which is created on demand. The file is deleted in a finally block whatever the
 * outcome. Import answers 200 with true or false; export answers with the file bytes or a bare
 * 500.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.vcard.JVCardExporter;
import com.obroro.phonebook.api.vcard.JVCardImporter;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.VCardVersion;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.IOUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.CacheControl;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * Controller class for VCard import and export.
 *
 */
@RestController
@RequestMapping("/api/v1/vcard")
@CrossOrigin(origins = "*")
public class JVCardController {

    /**
     * Base directory; both endpoints work in its vcards subfolder.
     */
    private String path = "/usr/local/obroro/phonebook";

    @Autowired
    JVCardImporter importer;

    @Autowired
    JVCardExporter exporter;

    /**
     * Achieves the import of VCard data.
     *
     * @param file
     * @return ResponseEntity
     */
    @PostMapping("/import")
    public ResponseEntity<Boolean> makeImport(@RequestParam("file") MultipartFile file) {

        Path dataPath = Paths.get(path, "vcards");
        Path vcardPath;

        try {
            if (!Files.exists(dataPath)) {
                Files.createDirectories(dataPath);
            }
            // Each upload gets a file of its own, so that uploads at the same time don't mix.
            vcardPath = Files.createTempFile(dataPath, "toImport", ".vcf");
            // REPLACE_EXISTING is needed because createTempFile has already made an empty file at
            // this path.
            Files.copy(file.getInputStream(), vcardPath, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException ex) {
            // A failure to store the upload is reported as 200 with false, not as an error status.
            return ResponseEntity.ok(false);
        }

        try {
            File vcardFile = vcardPath.toFile();
            // The uploaded file's original name is passed to the importer as the update user.
            String updateUser = file.getOriginalFilename();

            // Reads every vCard in the file, so one upload can hold many contacts.
            List<VCard> vcards = Ezvcard.parse(vcardFile).all();

            importer.makeImport(vcards, updateUser);
        } catch (IOException ex) {
            return ResponseEntity.ok(false);
        } finally {
            // Runs after success, after an IOException and after any other exception, so the
            // temporary file never outlives the request.
            vcardPath.toFile().delete();
        }

        return ResponseEntity.ok(true);
    }

    /**
     * Returns a VCard export.
     *
     * @return ResponseEntity
     */
    @GetMapping("/export")
    public ResponseEntity<byte[]> makeExport() {

        byte[] media;
        HttpHeaders headers;
        InputStream is = null;
        File file = null;

        try {
            List<VCard> vcardsToExport = exporter.makeExport();

            // Each export writes a file of its own, so that another one can't be read half written.
            File dataDir = new File(path, "vcards");
            dataDir.mkdirs();
            file = File.createTempFile("exported", ".vcf", dataDir);

            // Always written as vCard 3.0.
            Ezvcard.write(vcardsToExport).version(VCardVersion.V3_0).go(file);

            headers = new HttpHeaders();
            is = new BufferedInputStream(new FileInputStream(file));
            // The whole file is loaded into memory before the response is built, which lets
            // finally delete it.
            media = IOUtils.toByteArray(is);
            headers.setCacheControl(CacheControl.noCache().getHeaderValue());

            // The finally block still runs before this return leaves the method, closing the
            // stream and deleting the file.
            return new ResponseEntity<>(media, headers, HttpStatus.OK);

        } catch (IOException ex) {
            Logger.getLogger(JVCardController.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(JVCardController.class.getName()).log(Level.SEVERE, null, ex);
            }
            if (file != null) {
                file.delete();
            }
        }

        // Reached only after an IOException has been logged.
        return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
    }
}
