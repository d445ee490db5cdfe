/*
 * Servlet filter that lets each request through only while a license flag is set, and otherwise
 * answers 402 with the last failure reason. After construction, init registers a success callback
 * and a failure callback with a scheduled license verification. The callbacks are the only writers
 * of the flag and the reason, and doFilterInternal only reads them. Until the first callback runs,
 * the flag stays false and every request is refused.
 */
package com.obroro.phonebook.api;

import com.obroro.licensesclient.ILicenseFailureListener;
import com.obroro.licensesclient.ILicenseSuccessListener;
import com.obroro.licensesclient.JLicenseAPI;
import com.obroro.licensesclient.JLicenseService;
import com.obroro.licensesclient.entity.JErrorResponse;
import com.obroro.licensesclient.entity.JLicense;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.filter.OncePerRequestFilter;

@Component
public class JLicenseValidator extends OncePerRequestFilter {

    private boolean licenseUnLocked = false;
    private String failureReason;
    @Autowired
    private static final Logger log = LoggerFactory.getLogger(JLicenseValidator.class);

    @PostConstruct
    private void init() {
        JLicenseAPI api = new JLicenseAPI();
        JLicenseService service = api.getLicenseService("com.obroro.phonebook.api");
        ILicenseSuccessListener success = (JLicense license) -> {
            // A successful check unlocks only when the license quantity is above zero. A license
            // with quantity 0 still locks requests, and the reason sent is then empty.
            licenseUnLocked = license.getQuantity() > 0;
            failureReason = "";
            log.info("License OK");
        };

        ILicenseFailureListener failure = (JErrorResponse errorResponse) -> {
            licenseUnLocked = false;
            failureReason = errorResponse.getDescription();
            log.info("License failure: {}", errorResponse.getDescription());
        };

        service.scheduleVerification("00006", success, failure);
        log.info("System key: {}", service.getSerial());
    }

    @Override
    protected void doFilterInternal(HttpServletRequest request, HttpServletResponse response, FilterChain filterChain) {
        try {
            if (licenseUnLocked) {
                filterChain.doFilter(request, response);
            } else {
                // Before any callback has run, the reason is still null, so early requests get 402
                // with no message.
                response.sendError(HttpServletResponse.SC_PAYMENT_REQUIRED, failureReason);
            }
        } catch (IOException | ServletException e) {
            // The exception is only logged and not rethrown, so the response stays in whatever
            // state it had reached.
            log.warn("Internal HTTP filter error");
        }
    }
}
