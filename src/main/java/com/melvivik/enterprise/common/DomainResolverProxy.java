/*
 * Resolves a host name to an IPv4 address by asking an HTTP service. setEndpoint must run first,
 * since getIpAddress builds its request URL from the endpoint. Every failure surfaces as
 * RemoteException, whether it comes from the network, the HTTP status or an answer that is not an
 * address.
 */
package com.melvivik.enterprise.common;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.rmi.RemoteException;

import org.apache.commons.io.IOUtils;

/**
 * Client of the domain-resolver web service: GET endpoint?name=host answers the dotted address as
 * text/plain with HTTP 200.
 */
public class DomainResolverProxy {

    private String endpoint;

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getIpAddress(String hostName) throws RemoteException {
        int code;
        String body;
        try {
            // The host name is URL-encoded as UTF-8, so spaces or an ampersand cannot break the
            // query string.
            String url = endpoint + "?name=" + URLEncoder.encode(hostName, "UTF-8");
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(10000);
            con.setReadTimeout(10000);
            code = con.getResponseCode();
            // On a non-200 answer the error stream is read so its text can go into the exception;
            // that stream may be null, which leaves body empty.
            InputStream in = (code == HttpURLConnection.HTTP_OK) ? con.getInputStream() : con.getErrorStream();
            body = (in == null) ? "" : IOUtils.toString(in, "UTF-8").trim();
            con.disconnect();
        } catch (IOException e) {
            throw new RemoteException("Cannot reach the domain resolver at " + endpoint, e);
        }
        if (code != HttpURLConnection.HTTP_OK) {
            throw new RemoteException("Domain resolver answered HTTP " + code + " for " + hostName + ": " + body);
        }
        if (!body.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            throw new RemoteException("Domain resolver gave no address for " + hostName + ": " + body);
        }
        return body;
    }
}
