// Replacement of the support library (not its published build): the target (view or redirect) a URI maps to.
package net.myvietnam.mvncore.mvnframework;

public class URLMap {

    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
