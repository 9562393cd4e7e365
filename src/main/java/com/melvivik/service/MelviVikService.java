/*
 * Lists the four core services that a caller reaches through one object, and MelviVikServiceImpl
 * creates each of them once.
 */
package com.melvivik.service;

import net.myvietnam.mvncore.service.BinaryStorageService;

/**
 * Access to the core services.
 */
public interface MelviVikService {

    SearchService getSearchService();

    BinaryStorageService getBinaryStorageService();

    VotePeriodBuilderService getVotePeriodBuilderService();

    WatchMailService getWatchMailService();
}
