package com.melvivik.service.impl;

import com.melvivik.service.MelviVikService;
import com.melvivik.service.SearchService;

import net.myvietnam.mvncore.service.BinaryStorageService;

public class MelviVikServiceImpl implements MelviVikService {

    private final SearchService searchService = new SearchServiceImpl();
    private final BinaryStorageService binaryStorageService = new BinaryStorageServiceImplDisk();

    public SearchService getSearchService() {
        return searchService;
    }

    /** Binaries are kept on disk, under MelviVikConfig.getBinaryStorageDir(). */
    public BinaryStorageService getBinaryStorageService() {
        return binaryStorageService;
    }
}
