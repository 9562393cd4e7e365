// Replacement of the support library (not its published build): keeps and logs the reason the program should stop.
package net.myvietnam.mvncore.service.impl;

import net.myvietnam.mvncore.service.EnvironmentService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EnvironmentServiceImpl implements EnvironmentService {

    private static final Logger log = LoggerFactory.getLogger(EnvironmentServiceImpl.class);

    private volatile String shouldStopReason;

    public void setShouldStop(String reason) {
        setShouldStop(reason, 0);
    }

    public void setShouldStop(String reason, int level) {
        shouldStopReason = reason;
        log.error("The program should stop (level " + level + "): " + reason);
    }

    /** No CMS runs beside this program. */
    public int getCmsRunMode() {
        return 0;
    }
}
