// Replacement of the support library (not its published build): records an event (who, from where, what) in the event log.
package net.myvietnam.mvncore.service;

import net.myvietnam.mvncore.exception.DatabaseException;

public interface EventLogService {

    void logEvent(String memberName, String ip, String module, String subModule,
            String action, String description, int level) throws DatabaseException;
}
