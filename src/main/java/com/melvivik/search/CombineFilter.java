/*
 * Keeps the documents that both the term range filter and the integer filter keep. getDocIdSet
 * copies the range filter's documents into a bit set and ANDs the integer filter's documents into
 * it in place. If either filter gives no set or no iterator, the result is an empty bit set, so no
 * document matches.
 */
package com.melvivik.search;

import java.io.IOException;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.search.DocIdSet;
import org.apache.lucene.search.DocIdSetIterator;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.TermRangeFilter;
import org.apache.lucene.util.OpenBitSet;
import org.apache.lucene.util.OpenBitSetDISI;

/**
 * Keeps only the documents that both the date range filter and the number filter keep.
 */
public class CombineFilter extends Filter {

    private final TermRangeFilter rangeFilter;
    private final IntegerFilter integerFilter;

    public CombineFilter(TermRangeFilter rangeFilter, IntegerFilter integerFilter) {
        this.rangeFilter = rangeFilter;
        this.integerFilter = integerFilter;
    }

    public DocIdSet getDocIdSet(IndexReader reader) throws IOException {
        DocIdSetIterator rangeDocs = iterator(rangeFilter.getDocIdSet(reader));
        DocIdSetIterator integerDocs = iterator(integerFilter.getDocIdSet(reader));
        if (rangeDocs == null || integerDocs == null) {
            return new OpenBitSet(reader.maxDoc());
        }
        // maxDoc is one past the highest document ID, so the bit set covers the whole index.
        OpenBitSetDISI bits = new OpenBitSetDISI(rangeDocs, reader.maxDoc());
        bits.inPlaceAnd(integerDocs);
        return bits;
    }

    private static DocIdSetIterator iterator(DocIdSet docIdSet) throws IOException {
        return docIdSet == null ? null : docIdSet.iterator();
    }
}
