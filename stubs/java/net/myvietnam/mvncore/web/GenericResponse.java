// Replacement of the support library (not its published build): response seen independently of the servlet API.
package net.myvietnam.mvncore.web;

import javax.servlet.http.HttpServletResponse;

public interface GenericResponse {

    HttpServletResponse getServletResponse();
}
