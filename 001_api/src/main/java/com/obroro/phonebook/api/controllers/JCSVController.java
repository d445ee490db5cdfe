/*
 * REST endpoints under /api/v1/csv that move contacts in and out as CSV through a working
 * directory named csv under a fixed base path. An import copies the upload into a fresh temporary
 * file, parses it with JCSVImport into JContactCSV rows and hands them to JCSVImporterFile. An
 * export asks JCSVExporterFile for rows, writes them with JCSVExport in the format chosen through
 * ETypeFile, and sends the file's bytes. Both endpoints delete their temporary file in a finally
 * block.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.csv.ETypeFile;
import com.obroro.phonebook.api.csv.JCSVExport;
import com.obroro.phonebook.api.csv.JCSVExporterFile;
import com.obroro.phonebook.api.csv.JCSVImport;
import com.obroro.phonebook.api.csv.JCSVImporterFile;
import com.obroro.phonebook.api.csv.JContactCSV;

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

@RestController
@RequestMapping("/api/v1/csv")
@CrossOrigin(origins = "*")
public class JCSVController {

    private String path = "/usr/local/obroro/phonebook";

    @Autowired
    JCSVImporterFile importer;
    @Autowired
    JCSVExporterFile exporter;

    /**
     * Realiza a importacao do CSV
     *
     * @param file
     * @return true - sucesso false - falha
     */
    @PostMapping(value = "/import")
    public ResponseEntity<Boolean> makeImport(@RequestParam("file") MultipartFile file) {

        Path dataPath = Paths.get(this.path, "csv");
        Path csvPath;

        try {
            if (!Files.exists(dataPath)) {
                // createDirectories also creates any missing parent directories.
                Files.createDirectories(dataPath);
            }
            // Each upload gets a file of its own, so that uploads at the same time don't mix.
            csvPath = Files.createTempFile(dataPath, "toImport", ".csv");
            // REPLACE_EXISTING is needed because createTempFile has already created the empty
            // file; without it the copy would throw FileAlreadyExistsException.
            Files.copy(file.getInputStream(), csvPath, StandardCopyOption.REPLACE_EXISTING);

        } catch (IOException ex) {
            // Failures are reported as status 200 with body false, never as an error status, and
            // the same holds for parse or import failures below.
            return ResponseEntity.ok(false);
        }

        try {
            File csvFile = csvPath.toFile();
            // The upload's original file name is what the importer receives as the updating user.
            String updateUser = file.getOriginalFilename();
            List<JContactCSV> list = new JCSVImport().readAll(csvFile);
            importer.makeImport(list, updateUser);
        } catch (Exception ex) {
            ex.printStackTrace();
            return ResponseEntity.ok(false);
        } finally {
            // Runs on success and failure alike, so no uploaded copy is kept; the boolean result
            // of delete is not checked.
            csvPath.toFile().delete();
        }

        return ResponseEntity.ok(true);
    }

    /**
     * Exporta CSV
     * @param type
     * @return falha ou arquivo exportado
     */
    @GetMapping(value = "/export")
    public ResponseEntity<byte[]> makeExport(@RequestParam(value = "type") String type) {
        InputStream is = null;
        File file = null;
        // An unrecognised type gives null, and the method then returns null instead of building a
        // response.
        ETypeFile typed = ETypeFile.getEnum(type);
        if (typed != null) {
            try {

                List<JContactCSV> csvToExport = exporter.makeExport();
                // Each export writes a file of its own, so that another one can't be read half
                // written.
                File dataDir = new File(this.path, "csv");
                dataDir.mkdirs();
                file = File.createTempFile("exported", ".csv", dataDir);
                new JCSVExport().export(csvToExport, file, typed);

                HttpHeaders headers = new HttpHeaders();
                is = new BufferedInputStream(new FileInputStream(file));
                // The whole file is read into memory, so the finally block can close the stream
                // and delete the file before the bytes are sent.
                byte[] media = IOUtils.toByteArray(is);
                // Only Cache-Control is set; no content type or download file name is added.
                headers.setCacheControl(CacheControl.noCache().getHeaderValue());
                return new ResponseEntity<>(media, headers, HttpStatus.OK);

            } catch (IOException ex) {
                Logger.getLogger(JCSVController.class.getName()).log(Level.SEVERE, null, ex);
                return new ResponseEntity<>(HttpStatus.INTERNAL_SERVER_ERROR);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException ex) {
                    Logger.getLogger(JCSVController.class.getName()).log(Level.SEVERE, null, ex);
                }
                if (file != null) {
                    file.delete();
                }
            }
        }
        return null;
    }
}
