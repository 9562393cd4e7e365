package com.melvivik.enterprise.service.impl;

import com.melvivik.MelviVikConfig;
import com.melvivik.MelviVikResourceBundle;
import com.melvivik.auth.AuthenticationException;
import com.melvivik.auth.OnlineUser;
import com.melvivik.auth.OnlineUserManager;
import com.melvivik.enterprise.MelviVikEnterpriseConfig;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.exception.DatabaseException;
import net.myvietnam.mvncore.security.SecurityUtil;
import net.myvietnam.mvncore.service.EventLogService;
import net.myvietnam.mvncore.service.MvnCoreServiceFactory;
import net.myvietnam.mvncore.web.GenericRequest;

/**
 * Admin pages of the enterprise module itself: the event log, and the settings of
 * MelviVikEnterpriseConfig. A setting is named after its getter (getEnableChat gives EnableChat);
 * it can be changed in memory when the class has the matching setter, and a reload re-reads the
 * file. Every method demands system-admin permission.
 */
public class EnterpriseAdminWebHandler {

    private static EventLogService eventLogService = MvnCoreServiceFactory.getMvnCoreService().getEventLogService();
    private OnlineUserManager onlineUserManager = OnlineUserManager.getInstance();

    /** Puts the event-log rows, newest first, into "EventLogs". */
    public void prepareListEventLogs(GenericRequest request) throws DatabaseException, AuthenticationException {
        ensureAdmin(request);
        request.setAttribute("EventLogs", eventLogService.getEventLogs());
    }

    /** Puts the current settings (name to value, by name) into "EnterpriseSettings". */
    public void prepareConfig(GenericRequest request) throws DatabaseException, AuthenticationException {
        ensureAdmin(request);
        request.setAttribute("EnterpriseSettings", getSettings());
    }

    /**
     * POST with one parameter per setting to change (true/false, a whole number or text, by the
     * setter's type). Every value is checked before any is set; a read-only or unknown name is
     * ignored, and at least one setting must be sent.
     */
    public void processConfig(GenericRequest request) throws BadInputException, DatabaseException, AuthenticationException {
        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = ensureAdmin(request);

        Map<Method, Object> changes = new LinkedHashMap<Method, Object>();
        for (Method setter : MelviVikEnterpriseConfig.class.getMethods()) {
            if (setter.getName().startsWith("set") && (setter.getParameterTypes().length == 1)) {
                String name = setter.getName().substring(3);
                String value = request.getServletRequest().getParameter(name);
                if (value != null) {
                    changes.put(setter, parse(name, value.trim(), setter.getParameterTypes()[0]));
                }
            }
        }
        if (changes.isEmpty()) {
            throw new BadInputException("No enterprise setting was sent.");
        }
        // the event log names the settings whose value changes
        Map<String, Object> before = getSettings();
        StringBuilder desc = new StringBuilder();
        for (Map.Entry<Method, Object> change : changes.entrySet()) {
            String name = change.getKey().getName().substring(3);
            invoke(change.getKey(), change.getValue());
            if (!change.getValue().equals(before.get(name))) {
                desc.append(name).append('=').append(change.getValue()).append(' ');
            }
        }
        request.setAttribute("EnterpriseSettings", getSettings());
        logEvent(request, onlineUser, "update enterprise settings", "UpdateEnterpriseConfig", desc.toString().trim());
    }

    /** POST; reads melvivik_enterprise.xml again, which overwrites every change made in memory. */
    public void processReloadConfig(GenericRequest request) throws BadInputException, DatabaseException, AuthenticationException {
        SecurityUtil.checkHttpPostMethod(request);
        OnlineUser onlineUser = ensureAdmin(request);
        MelviVikEnterpriseConfig.reload();
        request.setAttribute("EnterpriseSettings", getSettings());
        logEvent(request, onlineUser, "reload enterprise settings", "ReloadEnterpriseConfig", "");
    }

    private OnlineUser ensureAdmin(GenericRequest request) throws DatabaseException, AuthenticationException {
        OnlineUser onlineUser = onlineUserManager.getOnlineUser(request);
        onlineUser.getPermission().ensureCanAdminSystem();
        return onlineUser;
    }

    private static Map<String, Object> getSettings() {
        Map<String, Object> settings = new TreeMap<String, Object>();
        for (Method getter : MelviVikEnterpriseConfig.class.getMethods()) {
            if (Modifier.isStatic(getter.getModifiers()) && getter.getName().startsWith("get") && (getter.getParameterTypes().length == 0)) {
                settings.put(getter.getName().substring(3), invoke(getter));
            }
        }
        return settings;
    }

    private static Object parse(String name, String value, Class<?> type) throws BadInputException {
        if (type == boolean.class) {
            if (!value.equals("true") && !value.equals("false")) {
                throw new BadInputException("The setting " + name + " must be true or false, not '" + value + "'.");
            }
            return Boolean.valueOf(value);
        }
        if (type == int.class) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException e) {
                throw new BadInputException("The setting " + name + " must be a whole number, not '" + value + "'.");
            }
        }
        return value;
    }

    private static Object invoke(Method method, Object... args) {
        try {
            return method.invoke(null, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot call MelviVikEnterpriseConfig." + method.getName(), e);
        }
    }

    private void logEvent(GenericRequest request, OnlineUser onlineUser, String action, String key, String what) throws DatabaseException {
        String actionDesc = MelviVikResourceBundle.getString(MelviVikConfig.getEventLogLocale(),
            "melvivik.eventlog.desc." + key, new Object[] { what });
        eventLogService.logEvent(onlineUser.getMemberName(), request.getRemoteAddr(), "melviVik", "Admin", action, actionDesc, 2);
    }
}
