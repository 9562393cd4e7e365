// Replacement of the support library (not its published build): access to the core services.
package net.myvietnam.mvncore.service;

public interface MvnCoreService {

    EnvironmentService getEnvironmentService();

    EventLogService getEventLogService();

    SpellCheckerService getSpellCheckerService();

    URLResolverService getURLResolverService();

    EncoderService getEncoderService();
}
