package com.melvivik.service.impl;

import com.melvivik.MelviVikConfig;
import com.melvivik.service.SearchService;

import java.io.File;
import java.io.IOException;

import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * The album item index lives in the folder "albumitem" under MelviVikConfig.getSearchIndexDir(),
 * which is created when missing.
 */
public class SearchServiceImpl implements SearchService {

    public Directory getSearchAlbumItemIndexDir() throws IOException {
        File dir = new File(MelviVikConfig.getSearchIndexDir(), "albumitem");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create the search index folder " + dir);
        }
        return FSDirectory.open(dir);
    }
}
