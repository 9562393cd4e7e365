// Replacement of the support library (not its published build): the one MvnCoreService instance.
package net.myvietnam.mvncore.service;

import net.myvietnam.mvncore.service.impl.EnvironmentServiceImpl;
import net.myvietnam.mvncore.service.impl.EventLogServiceImpl;
import net.myvietnam.mvncore.service.impl.SpellCheckerServiceImpl;
import net.myvietnam.mvncore.service.impl.URLResolverServiceImpl;

public final class MvnCoreServiceFactory {

    private static final MvnCoreService instance = new MvnCoreService() {
        private final EnvironmentService environmentService = new EnvironmentServiceImpl();
        private final EventLogService eventLogService = new EventLogServiceImpl();
        private final SpellCheckerService spellCheckerService = new SpellCheckerServiceImpl();
        private final URLResolverService urlResolverService = new URLResolverServiceImpl();

        public EnvironmentService getEnvironmentService() { return environmentService; }
        public EventLogService getEventLogService() { return eventLogService; }
        public SpellCheckerService getSpellCheckerService() { return spellCheckerService; }
        public URLResolverService getURLResolverService() { return urlResolverService; }
    };

    private MvnCoreServiceFactory() {
    }

    public static MvnCoreService getMvnCoreService() {
        return instance;
    }
}
