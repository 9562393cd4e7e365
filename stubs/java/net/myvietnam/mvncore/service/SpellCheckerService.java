// Replacement of the support library (not its published build): spell checking against a word list.
package net.myvietnam.mvncore.service;

import java.io.IOException;
import java.util.Collection;

public interface SpellCheckerService {

    void setLanguage(String language);

    /** Returns true when the word is misspelled (not in the word list). */
    boolean spellCheck(String word) throws IOException;

    Collection<String> getSuggestWords(String word) throws IOException;
}
