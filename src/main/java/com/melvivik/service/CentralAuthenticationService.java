package com.melvivik.service;

import javax.servlet.http.HttpServletRequest;

/**
 * Sign-in through a central authentication server.
 */
public interface CentralAuthenticationService {

    /** Keeps the ticket the server sent with the request, for tryLogin. */
    void trackTicket(HttpServletRequest request);

    /** The name of the member the server vouches for, or null. */
    String tryLogin(HttpServletRequest request);

    boolean isCorrectCurrentPassword(String memberName, String password);
}
