/*
 * Serves AJAX spell-check requests whose body is a JSON object holding a "method" name and a
 * "params" array. After a referer check, validate reads the whole body, parses it and branches on
 * the method. "checkWords" returns the subset of the given words that the spell checker flags, and
 * "getSuggestions" returns suggestions for one word. Both set a language on the service taken from
 * MvnCoreServiceFactory, then write a JSON object with "id", "result" and "error" members.
 */
package com.melvivik.enterprise.user;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.service.SpellCheckerService;
import net.myvietnam.mvncore.web.GenericRequest;
import net.myvietnam.mvncore.web.GenericResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The {@link AjaxSpellChecker} proxy is responsible for process AJAX spell checking request.
 *
 */
public class AjaxSpellChecker {

    private static final Logger log = LoggerFactory.getLogger(AjaxSpellChecker.class);

    /**
     * Used for every language code other than "en" (matched ignoring case) and exactly "vi".
     */
    private static final String DEFAULT_LANGUAGE = "en_GB";

    /**
     * Does nothing and writes no response when the body is empty. An unparsable body or malformed
     * params gives BadInputException, a missing "method" key gives JSONException, and an unknown
     * method gives IllegalStateException.
     */
    public void validate(GenericRequest request, GenericResponse response)
    throws IOException, JSONException, BadInputException {
        SecurityUtil.checkHttpReferer(request);

        // get request parameter
        InputStream is = request.getServletRequest().getInputStream();
        // No charset is given, so the body is decoded with the platform default charset.
        InputStreamReader isr = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isr);
        String input = "";
        String str;
        // readLine drops line terminators, so the lines are joined with no separator. For example,
        // a body split after "{\"method\":" is rejoined into one JSON string.
        while ((str = br.readLine()) != null){
            input += str;
        }
        if (input.equals("")) {
            return;
        }

        JSONObject inputObject = null;
        try {
            inputObject = new JSONObject(input);
        } catch (JSONException e) {
            log.error("Cannot get JSON object from input stream");
            throw new BadInputException("Cannot get JSON object from input stream");
        }

        // get spell checker service
        SpellCheckerService checker = MvnCoreServiceFactory.getMvnCoreService().getSpellCheckerService();

        // check spelling
        if (inputObject.getString("method").equals("checkWords")) {
            JSONArray wordsJSONArray = null;
            String language = null;
            try {
                JSONArray paramsArray = inputObject.getJSONArray("params");
                // The expected checkWords shape is params[0] as the language and params[1] as an
                // array of words, for example ["en",["helo","world"]].
                language = paramsArray.getString(0);
                wordsJSONArray = paramsArray.getJSONArray(1);
            } catch (JSONException e) {
                log.error("Cannot get parameters from input JSON object", e);
                throw new BadInputException("Cannot get parameters from input JSON object");
            }

            // initiate spell checker
            if (language.equalsIgnoreCase("en")) {
                checker.setLanguage(language + "_US");
            }
            else if (language.equals("vi")) {
                checker.setLanguage(language + "_VI");
            }
            else {
                checker.setLanguage(DEFAULT_LANGUAGE);
            }

            JSONArray misSpelledWords = new JSONArray();
            try {
                for (int i=0; i < wordsJSONArray.length(); i++) {
                    String word = (String) wordsJSONArray.get(i);
                    // A word is added to the result only when spellCheck returns true, so the
                    // result lists the words the service reports.
                    if (checker.spellCheck(word)) {
                        misSpelledWords.put(word);
                    }
                }

                JSONObject returnObject = new JSONObject();
                // The "null" placeholders are swapped for JSON null by the replace when writing,
                // giving {"id":null,"result":[...],"error":null}.
                returnObject.put("id", "null"); // tricky to fool JSON.stringify
                returnObject.put("result", misSpelledWords);
                returnObject.put("error", "null"); // tricky to fool JSON.stringify
                response.getServletResponse().setContentType("application/json");
                response.getServletResponse().getWriter().write(returnObject.toString().replace("\"null\"", "null"));
            } catch (FileNotFoundException e) {
                response.getServletResponse().setContentType("text/plain");
                response.getServletResponse().getWriter().write(e.getMessage());
            }
        } else {
            if (inputObject.getString("method").equals("getSuggestions")) {
                // get parameter
                String language = null;
                String misSpelledWord = null;
                try {
                    JSONArray paramsArray = inputObject.getJSONArray("params");
                    language = paramsArray.getString(0);
                    // For getSuggestions, params[1] is a single word string rather than an array.
                    misSpelledWord = paramsArray.getString(1);
                } catch (JSONException e) {
                    log.error("Cannot get parameters from input JSON object", e);
                    throw new BadInputException("Cannot get parameters from input JSON object");
                }

                // initiate spell checker, with the same language mapping as checkWords
                checker.setLanguage(language.equalsIgnoreCase("en") ? language + "_US"
                        : (language.equals("vi") ? language + "_VI" : DEFAULT_LANGUAGE));
                // The suggestions returned by the service are wrapped in a JSONArray to become the
                // "result" member.
                JSONArray suggestWords = new JSONArray(checker.getSuggestWords(misSpelledWord));

                JSONObject returnObject = new JSONObject();
                returnObject.put("id", "null"); // tricky to fool JSON.stringify
                returnObject.put("result", suggestWords);
                returnObject.put("error", "null"); // tricky to fool JSON.stringify
                response.getServletResponse().setContentType("application/json");
                response.getServletResponse().getWriter().write(returnObject.toString().replace("\"null\"", "null"));

            } else {
                // Any method name other than checkWords or getSuggestions is logged and rejected
                // with IllegalStateException, and no response body is written.
                log.error("Not supported spell checking method.");
                throw new IllegalStateException(
                    "This checking method is not supported.");
            }
        }
    }
}
