// Replacement of the support library (not its published build): English spell checking against the word list file.
package net.myvietnam.mvncore.service.impl;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

import net.myvietnam.mvncore.MVNCoreConfig;
import net.myvietnam.mvncore.service.SpellCheckerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpellCheckerServiceImpl implements SpellCheckerService {

    private static final Logger log = LoggerFactory.getLogger(SpellCheckerServiceImpl.class);

    private static final int MAX_DISTANCE = 2;
    private static final int MAX_SUGGESTIONS = 5;

    private TreeSet<String> words;

    // the language of the request being served; only English has a word list
    private final ThreadLocal<String> language = new ThreadLocal<String>();

    public void setLanguage(String language) {
        this.language.set(language);
    }

    public boolean spellCheck(String word) throws IOException {
        if (!isEnglish()) {
            return false;
        }
        return !getWords().contains(word.toLowerCase(Locale.ENGLISH));
    }

    /** The words nearest to the given one (edit distance 1, else 2), in alphabetical order. */
    public Collection<String> getSuggestWords(String word) throws IOException {
        List<String> best = new ArrayList<String>();
        if (!isEnglish()) {
            return best;
        }
        String lower = word.toLowerCase(Locale.ENGLISH);
        int bestDistance = MAX_DISTANCE + 1;
        for (String candidate : getWords()) {
            if (Math.abs(candidate.length() - lower.length()) > bestDistance) {
                continue;
            }
            int distance = distance(lower, candidate);
            if (distance == 0 || distance > bestDistance) {
                continue;
            }
            if (distance < bestDistance) {
                best.clear();
                bestDistance = distance;
            }
            if (best.size() < MAX_SUGGESTIONS) {
                best.add(candidate);
            }
        }
        return best;
    }

    private boolean isEnglish() {
        String lang = language.get();
        return lang == null || lang.toLowerCase(Locale.ENGLISH).startsWith("en");
    }

    private synchronized TreeSet<String> getWords() throws IOException {
        if (words == null) {
            TreeSet<String> loaded = new TreeSet<String>();
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(MVNCoreConfig.getSpellCheckerWordList()), StandardCharsets.UTF_8));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.length() > 0) {
                        loaded.add(line.toLowerCase(Locale.ENGLISH));
                    }
                }
            } finally {
                reader.close();
            }
            log.info("Loaded " + loaded.size() + " words from " + MVNCoreConfig.getSpellCheckerWordList());
            words = loaded;
        }
        return words;
    }

    // Levenshtein distance
    private static int distance(String a, String b) {
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            previous[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = (a.charAt(i - 1) == b.charAt(j - 1)) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return previous[b.length()];
    }
}
