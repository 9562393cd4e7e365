// Replacement of the support library (not its published build): filters a URL given by a user.
package net.myvietnam.mvncore.service;

public interface EncoderService {

    String filterUrl(String url);
}
