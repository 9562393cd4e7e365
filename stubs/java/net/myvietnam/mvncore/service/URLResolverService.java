// Replacement of the support library (not its published build): builds links and form actions of a module.
package net.myvietnam.mvncore.service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface URLResolverService {

    String encodeURL(HttpServletRequest request, HttpServletResponse response, String url, int mode);

    String generateFormAction(HttpServletRequest request, HttpServletResponse response, String action);
}
