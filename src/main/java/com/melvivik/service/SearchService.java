package com.melvivik.service;

import java.io.IOException;

import org.apache.lucene.store.Directory;

/**
 * Where the Lucene search indexes are.
 */
public interface SearchService {

    /** A new Directory over the album item index folder each time; the caller closes it. */
    Directory getSearchAlbumItemIndexDir() throws IOException;
}
