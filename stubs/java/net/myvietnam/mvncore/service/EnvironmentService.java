// Replacement of the support library (not its published build): run environment (stop requests, CMS run mode).
package net.myvietnam.mvncore.service;

public interface EnvironmentService {

    void setShouldStop(String reason);

    void setShouldStop(String reason, int level);

    int getCmsRunMode();
}
