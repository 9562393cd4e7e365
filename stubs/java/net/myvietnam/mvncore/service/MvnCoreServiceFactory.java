// Replacement of the support library (not its published build): the one MvnCoreService instance.
package net.myvietnam.mvncore.service;

import net.myvietnam.mvncore.MVNCoreConfig;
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

        private EncoderService encoderService;

        /** Created at first use from the class named by encoder_service_implementation in mvncore.xml. */
        public synchronized EncoderService getEncoderService() {
            if (encoderService == null) {
                String className = MVNCoreConfig.getEncoderServiceImplementation();
                try {
                    encoderService = (EncoderService) Class.forName(className).newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException("Cannot create the encoder service '" + className + "'", e);
                }
            }
            return encoderService;
        }
    };

    private MvnCoreServiceFactory() {
    }

    public static MvnCoreService getMvnCoreService() {
        return instance;
    }
}
