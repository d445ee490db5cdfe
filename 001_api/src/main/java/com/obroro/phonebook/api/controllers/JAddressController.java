/*
 * REST endpoints under /api/v1/addresses that create, list, filter, update and delete addresses
 * through IAddressService. Request bodies arrive as JNewAddressDto and are checked by bean
 * validation. dtoToNewAddress converts them to JAddress for the service, and addressToDto converts
 * the returned entity back. Every answer is wrapped in a JResponse, whose error list carries
 * validation or lookup failures with status 400. The two converters copy the same nine fields, so
 * a field added to one type must be copied in both to survive a round trip.
 */
package com.obroro.phonebook.api.controllers;

import com.obroro.phonebook.api.dtos.JContactPaginationDto;
import com.obroro.phonebook.api.dtos.JNewAddressDto;
import com.obroro.phonebook.api.entities.JAddress;
import com.obroro.phonebook.api.response.JResponse;
import com.obroro.phonebook.api.services.IAddressService;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/v1/addresses")
@CrossOrigin(origins = "*")
public class JAddressController {

    @Autowired
    private IAddressService addressService;
    /**
     * Number of addresses per page for the filter endpoint, read from the page.size property.
     */
    @Value("${page.size}")
    private int size;

    private static final Logger log = LoggerFactory.getLogger(JAddressController.class);

    /**
     * Cria um novo endereço
     *
     * @param addressDto
     * @param result
     * @return ResponseEntity<JResponse<JNewAddressDto>>
     */
    @PostMapping
    public ResponseEntity<JResponse<JNewAddressDto>> create(@Valid @RequestBody JNewAddressDto addressDto, BindingResult result) {
        log.info("Creating address: {}", addressDto.getId());
        JResponse<JNewAddressDto> response = new JResponse<>();

        // Because the method takes @Valid with a BindingResult parameter, validation failures are
        // reported here instead of thrown. Each default message is copied into the response
        // errors, and the service is never called.
        if (result.hasErrors()) {
            log.info("Validation erros: {}", result.getAllErrors());
            result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
            return ResponseEntity.badRequest().body(response);
        }

        // The id from the body is copied too, so a client-supplied id reaches the service's create
        // unchanged.
        JAddress address = dtoToNewAddress(addressDto);
        address = addressService.create(address);
        response.setData(addressToDto(address));

        return ResponseEntity.ok(response);
    }

    /**
     * Retorna todos os enderecos
     *
     * @return ResponseEntity<JResponse<List<JNewAddressDto>>>
     */
    @GetMapping
    public ResponseEntity<JResponse<List<JNewAddressDto>>> readAll() {
        log.info("Searching all addresses.");
        JResponse<List<JNewAddressDto>> response = new JResponse<>();
        List<JAddress> addresses = addressService.readAll();
        // Every stored address is converted, with no paging, unlike the filter endpoint.
        List<JNewAddressDto> addressesDto = addresses.stream().map(address -> this.addressToDto(address)).collect(Collectors.toList());
        response.setData(addressesDto);

        return ResponseEntity.ok(response);
    }

    /**
     * Retorna todos os endereços filtrados
     *
     * @param streetAddress
     * @param region
     * @param country
     * @param locality
     * @param postalCode
     * @param type
     * @param page
     * @return ResponseEntity<JResponse<JContactPaginationDto>>
     */
    @PostMapping(value = "/filter")
    public ResponseEntity<JResponse<JContactPaginationDto>> readByFilters(@RequestParam(value = "streetAddress", required = false) String streetAddress,
            @RequestParam(value = "region", required = false) String region,
            @RequestParam(value = "country", required = false) String country,
            @RequestParam(value = "locality", required = false) String locality,
            @RequestParam(value = "postalCode", required = false) String postalCode,
            @RequestParam(value = "type", required = false) String type,
            @RequestParam(value = "page", defaultValue = "0", required = true) int page) {

        log.info("Searching all filtered addresses.");
        JResponse<JContactPaginationDto> response = new JResponse<>();
        // Filters come as optional query parameters even though the method is POST, and a missing
        // one arrives as null for the service to handle. PageRequest takes a zero-based page
        // index, so with page=2 and page.size=10 the request covers results 20 to 29.
        PageRequest pageRequest = new PageRequest(page, size);
        JContactPaginationDto contactPaginationDto = addressService.readByFilters(streetAddress, region, country, locality, postalCode, type, pageRequest);

        response.setData(contactPaginationDto);

        return ResponseEntity.ok(response);
    }

    /**
     * Atualiza um endereço
     *
     * @param id
     * @param addressDto
     * @param result
     * @return ResponseEntity<JResponse<JNewAddressDto>>
     */
    @PutMapping(value = "/{id}")
    public ResponseEntity<JResponse<JNewAddressDto>> update(@PathVariable("id") Long id, @Valid @RequestBody JNewAddressDto addressDto, BindingResult result) {
        // This logs the id in the body, which may differ from the path id that replaces it below.
        log.info("Updating address: {}", addressDto.getId());
        JResponse<JNewAddressDto> response = new JResponse<>();

        if (result.hasErrors()) {
            log.info("Validation errors: {}", result.getAllErrors());
            result.getAllErrors().forEach(error -> response.getErrors().add(error.getDefaultMessage()));
            return ResponseEntity.badRequest().body(response);
        }

        // The path id always wins: PUT /api/v1/addresses/5 with body id 7 sends id 5 to the
        // service.
        addressDto.setId(id);
        JAddress address = dtoToNewAddress(addressDto);
        address = addressService.update(address);
        response.setData(addressToDto(address));

        return ResponseEntity.ok(response);
    }

    /**
     * Remove um endereço
     *
     * @param id
     * @return ResponseEntity<JResponse<String>>
     */
    @DeleteMapping(value = "/{id}")
    public ResponseEntity<JResponse<String>> delete(@PathVariable("id") Long id) {
        log.info("Removing address by id: {}", id);
        JResponse<String> response = new JResponse<>();
        // The address is looked up first, so an unknown id gets a 400 with a message instead of
        // reaching the service's delete.
        Optional<JAddress> address = addressService.readById(id);

        if (!address.isPresent()) {
            log.info("Invalid address id: {}", id);
            response.getErrors().add("Invalid address id: " + id);
            return ResponseEntity.badRequest().body(response);
        }

        this.addressService.delete(id);
        // Success returns a fresh JResponse with no data and no errors.
        return ResponseEntity.ok(new JResponse<String>());
    }

    /**
     * Converte uma JNewAddressDto para Address
     *
     * @param newAddressDto
     * @return JAddress
     */
    private JAddress dtoToNewAddress(JNewAddressDto newAddressDto) {
        // Copies every field, including id and contactCode, with no defaults filled in, so null
        // fields stay null.
        JAddress address = new JAddress();
        address.setId(newAddressDto.getId());
        address.setStreetAddress(newAddressDto.getStreetAddress());
        address.setLocality(newAddressDto.getLocality());
        address.setPostalCode(newAddressDto.getPostalCode());
        address.setType(newAddressDto.getType());
        address.setContactCode(newAddressDto.getContactCode());
        address.setCountry(newAddressDto.getCountry());
        address.setRegion(newAddressDto.getRegion());
        address.setDefaultAddress(newAddressDto.getDefaultAddress());

        return address;
    }

    /**
     * Converte uma Address para AddressDto
     *
     * @param address
     * @return JNewAddressDto
     */
    private JNewAddressDto addressToDto(JAddress address) {
        // Inverse of dtoToNewAddress, field for field. A create or update therefore answers with
        // the values the service returned, not those that were sent.
        JNewAddressDto newAddressDto = new JNewAddressDto();
        newAddressDto.setLocality(address.getLocality());
        newAddressDto.setContactCode(address.getContactCode());
        newAddressDto.setDefaultAddress(address.getDefaultAddress());
        newAddressDto.setId(address.getId());
        newAddressDto.setPostalCode(address.getPostalCode());
        newAddressDto.setStreetAddress(address.getStreetAddress());
        newAddressDto.setType(address.getType());
        newAddressDto.setCountry(address.getCountry());
        newAddressDto.setRegion(address.getRegion());

        return newAddressDto;
    }
}
