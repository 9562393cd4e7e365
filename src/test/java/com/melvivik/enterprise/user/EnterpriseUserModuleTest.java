/*
 * Checks that a guest asking for /myalbums is forwarded to the login view with a Reason attribute,
 * and that logging in then redirects to the page he asked for under the /melvivik context, after
 * which the albums view opens.
 */
package com.melvivik.enterprise.user;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melvivik.ModuleClient;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletResponse;

/** The user servlet runs the enterprise processor and its URL map. */
class EnterpriseUserModuleTest {

    @Test
    void aGuestAskingForHisAlbumsIsSentToLoginAndBack() throws Exception {
        ModuleClient browser = new ModuleClient("user");
        MockHttpServletResponse response = browser.get("/myalbums");
        assertEquals("/mvnplugin/melvivik/user/login.jsp", response.getForwardedUrl());
        assertNotNull(browser.request.getAttribute("Reason"));

        // login returns the redirect target, which here is the page saved when the guest was
        // turned away.
        assertEquals("/melvivik/myalbums", browser.login("alice", "alice123").getRedirectedUrl());
        assertEquals("/mvnplugin/melvivik/user/listalbumsx.jsp", browser.get("/myalbums").getForwardedUrl());
    }
}
