/*
 * Starts the Spring Boot application. Before that, it copies the database address and port from
 * the properties that JPropertyFileService loads into JVM system properties. If loading or copying
 * throws, two messages are printed and startup goes on without those values.
 */
package com.obroro.phonebook.api;

import com.obroro.phonebook.api.services.JPropertyFileService;

import java.util.Properties;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class JApplication {
    
    /**
     * Metodo principal aonde os componentes da aplicaçao sao iniciados
     * @param args
     */
    public static void main(String[] args) {
        
        JPropertyFileService service = new JPropertyFileService();
        
        try {
            Properties props = service.loadProps();
            
            // System.setProperty throws on a null value, so a missing key also ends in the catch.
            // If only db.port is missing, db.addr has already been set by then.
            System.setProperty("db.addr", props.getProperty("db.addr"));
            System.setProperty("db.port", props.getProperty("db.port"));
        } catch (Exception ex) {
            System.out.println("Caminho de banco de dados nao configurado");
            System.out.println("Carregando caminho padrão de Banco de dados");
        }
        
        SpringApplication.run(JApplication.class, args);
    }
    
}
