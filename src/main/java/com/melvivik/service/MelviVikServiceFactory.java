/*
 * Creates one MelviVikServiceImpl when the class initializes and returns that same instance to
 * every caller.
 */
package com.melvivik.service;

import com.melvivik.service.impl.MelviVikServiceImpl;

/**
 * Gives the one MelviVikService instance.
 */
public final class MelviVikServiceFactory {

    private static final MelviVikService instance = new MelviVikServiceImpl();

    private MelviVikServiceFactory() {
    }

    public static MelviVikService getMelviVikService() {
        return instance;
    }
}
