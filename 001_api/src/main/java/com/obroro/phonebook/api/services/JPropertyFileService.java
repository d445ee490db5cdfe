package com.obroro.phonebook.api.services;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Classe responsável por gerenciar o arquivo de propriedades de configuração da aplicação. O arquivo *.properties é
 * criado na pasta .obroro/phonebook do usuário do sistema.
 */
public class JPropertyFileService {
    
    /**
     * Resolved once, when the class loads, from the current user's home directory, so every
     * instance reads and writes the same file.
     */
    private static final String DIRECTORY_PATH = System.getProperty("user.home") + "/.obroro/phonebook";
    private static final String FILE_PATH = DIRECTORY_PATH + "/config.properties";

    public JPropertyFileService() {
        // Verifica se o diretório existe. Se não, cria o diretório.
        File directory = new File(DIRECTORY_PATH);
        if (!directory.isDirectory()) {
            try {
                directory.mkdirs();
            } catch (Exception e) {
                Logger.getLogger(JPropertyFileService.class.getName()).log(Level.SEVERE, null, e);
            }
        }
        // Verifica se o arquivo de propriedades existe. Se não, cria o arquivo e salva o endereço do servidor de banco
        // de dados como localhost.
        File file = new File(FILE_PATH);
        if (!file.isFile()) {
            try {
                file.createNewFile();
                // Only a newly created file gets the default address and port, so an existing
                // configuration is never overwritten here.
                saveDatabaseAddress("localhost", "3306");
            } catch (IOException ex) {
                Logger.getLogger(JPropertyFileService.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Rewrites the whole file from props, so callers must pass the full loaded set or other keys
     * are lost. Errors are printed, not thrown.
     */
    private void saveProps(Properties props) {
        try (OutputStream out = new FileOutputStream(FILE_PATH)) {
            props.store(out, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A missing file is created empty and read again, so the caller gets empty properties instead
     * of an error.
     */
    public Properties loadProps() throws Exception {
        try (InputStream is = new FileInputStream(FILE_PATH)) {
            Properties props = new Properties();
            props.load(is);
            return props;
        } catch (FileNotFoundException fnfe) {
            Files.createFile(Paths.get(FILE_PATH));
            return loadProps();
        }
    }

    /**
     * localhost and any address starting with 127.0 count as local. Any failure while reading also
     * answers true.
     */
    public boolean isLocalDatabase() {
        try {
            Properties props = loadProps();
            String dbAddr = props.getProperty("db.addr").toLowerCase().trim();
            return dbAddr == null || dbAddr.isEmpty() || dbAddr.equals("localhost") || dbAddr.startsWith("127.0");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Loads the current properties first so that other keys survive the rewrite. Errors are
     * logged, not thrown.
     */
    public void saveDatabaseAddress(String dbAddr, String dbPort) {
        try {
            Properties props = loadProps();
            props.setProperty("db.addr", dbAddr);
            props.setProperty("db.port", dbPort);
            saveProps(props);
        } catch (Exception ex) {
            Logger.getLogger(JPropertyFileService.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
