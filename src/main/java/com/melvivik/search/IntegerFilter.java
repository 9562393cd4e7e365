/*
 * Builds the set of documents that have a term in one field which parses as a number from lower to
 * upper, both included. getDocIdSet walks the field's terms in index order and marks every
 * document of each term in range. greaterThan and lessThan put the open end at the int limit, so
 * the given bound is still included.
 */
package com.melvivik.search;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.Filter;
import org.apache.lucene.util.OpenBitSet;

/**
 * Keeps the documents whose field holds a number (indexed as its text, e.g. "150" or "150.0")
 * between lower and upper, both included. Terms that are not numbers are skipped.
 */
public class IntegerFilter extends Filter {

    private final String field;
    private final int lower;
    private final int upper;

    public IntegerFilter(String field, int lower, int upper) {
        this.field = field;
        this.lower = lower;
        this.upper = upper;
    }

    public static IntegerFilter greaterThan(String field, int lower) {
        return new IntegerFilter(field, lower, Integer.MAX_VALUE);
    }

    public static IntegerFilter lessThan(String field, int upper) {
        return new IntegerFilter(field, Integer.MIN_VALUE, upper);
    }

    public DocIdSet getDocIdSet(IndexReader reader) throws IOException {
        OpenBitSet bits = new OpenBitSet(reader.maxDoc());
        // The empty text sorts before any other, so the enum starts at the field's first term, or
        // at a later field's term when this field has none.
        TermEnum termEnum = reader.terms(new Term(field, ""));
        TermDocs termDocs = reader.termDocs();
        try {
            // A do-while is used because terms() is already positioned on a term, and calling next
            // first would skip it.
            do {
                Term term = termEnum.term();
                // Terms are ordered by field, so the first term of another field, or null at the
                // end of the index, ends the scan.
                if (term == null || !term.field().equals(field)) {
                    break;
                }
                if (isInRange(term.text())) {
                    termDocs.seek(term);
                    while (termDocs.next()) {
                        bits.set(termDocs.doc());
                    }
                }
            } while (termEnum.next());
        } finally {
            // Both are closed even when reading the index throws.
            termDocs.close();
            termEnum.close();
        }
        return bits;
    }

    private boolean isInRange(String text) {
        try {
            // Terms sort as text ("1000" before "150"), so every term of the field is tested;
            // "150.0" gives 150.0, kept for bounds 100 and 200, while "abc" throws and is skipped.
            double value = Double.parseDouble(text);
            return value >= lower && value <= upper;
        } catch (NumberFormatException ex) {
            return false;
        }
    }
}
