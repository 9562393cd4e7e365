// Replacement of the support library (not its published build): records an event (who, from where, what) in the event log and reads the log back.
package net.myvietnam.mvncore.service;

import java.util.List;
import java.util.Map;

import net.myvietnam.mvncore.exception.DatabaseException;

public interface EventLogService {

    void logEvent(String memberName, String ip, String module, String subModule,
            String action, String description, int level) throws DatabaseException;

    /** Every event, newest first; a row maps each column name of the event-log table to its value. */
    List<Map<String, Object>> getEventLogs() throws DatabaseException;
}
