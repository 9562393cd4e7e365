package com.melvivik.service.impl;

import com.melvivik.enterprise.MelviVikEnterpriseConfig;
import com.melvivik.enterprise.service.impl.BinaryStorageServiceImplDatabase;
import com.melvivik.enterprise.service.impl.BinaryStorageServiceImplDiskEnterprise;
import com.melvivik.enterprise.service.impl.VotePeriodBuilderServiceImplEnt;
import com.melvivik.enterprise.service.impl.WatchMailServiceImplGateway;
import com.melvivik.service.MelviVikService;
import com.melvivik.service.SearchService;
import com.melvivik.service.VotePeriodBuilderService;
import com.melvivik.service.WatchMailService;

import net.myvietnam.mvncore.service.BinaryStorageService;

public class MelviVikServiceImpl implements MelviVikService {

    private final SearchService searchService = new SearchServiceImpl();
    // enable_database_storage of the enterprise settings picks where binaries are kept
    private final BinaryStorageService binaryStorageService = MelviVikEnterpriseConfig.getEnableDatabaseStorage()
        ? (BinaryStorageService) new BinaryStorageServiceImplDatabase() : new BinaryStorageServiceImplDiskEnterprise();
    private final VotePeriodBuilderService votePeriodBuilderService = new VotePeriodBuilderServiceImplEnt();

    // the mail gateway: watch mails that may be answered to reply (the only watch-mail service)
    private final WatchMailService watchMailService = new WatchMailServiceImplGateway();

    public SearchService getSearchService() {
        return searchService;
    }

    /** Binaries are kept in the database, or on disk under MelviVikConfig.getBinaryStorageDir(). */
    public BinaryStorageService getBinaryStorageService() {
        return binaryStorageService;
    }

    public VotePeriodBuilderService getVotePeriodBuilderService() {
        return votePeriodBuilderService;
    }

    public WatchMailService getWatchMailService() {
        return watchMailService;
    }
}
