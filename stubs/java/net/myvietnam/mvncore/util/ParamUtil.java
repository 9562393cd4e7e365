// Replacement of the support library (not its published build): reads and checks servlet request parameters.
package net.myvietnam.mvncore.util;

import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.myvietnam.mvncore.MVNCoreConfig;
import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.filter.DisableHtmlTagFilter;

public final class ParamUtil {

    private ParamUtil() {
    }

    /** The trimmed value, or "" when the parameter is absent. */
    public static String getParameter(HttpServletRequest request, String param) {
        String value = request.getParameter(param);
        return (value == null) ? "" : value.trim();
    }

    /**
     * The value as sent, not trimmed (a password may start or end with a space), or "" when absent.
     * When required, a value that is empty after trimming is refused.
     */
    public static String getParameter(HttpServletRequest request, String param, boolean required) throws BadInputException {
        String value = request.getParameter(param);
        if (value == null) {
            value = "";
        }
        if (required && value.trim().length() == 0) {
            throw new BadInputException("The parameter '" + param + "' is required.");
        }
        return value;
    }

    public static String getParameterFilter(HttpServletRequest request, String param) {
        return DisableHtmlTagFilter.filter(getParameter(request, param));
    }

    public static int getParameterInt(HttpServletRequest request, String param) throws BadInputException {
        String value = getParameter(request, param, true).trim();
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new BadInputException("The parameter '" + param + "' must be a number, not '" + value + "'.");
        }
    }

    public static boolean getParameterBoolean(HttpServletRequest request, String param) {
        String value = getParameter(request, param).toLowerCase();
        return value.equals("true") || value.equals("yes") || value.equals("on") || value.equals("1");
    }

    /** The date (00:00 local time) given by three number parameters: day, month (1-12) and year. */
    public static java.util.Date getParameterDate(HttpServletRequest request, String dayParam, String monthParam, String yearParam)
        throws BadInputException {
        int day = getParameterInt(request, dayParam);
        int month = getParameterInt(request, monthParam);
        int year = getParameterInt(request, yearParam);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setLenient(false);
        calendar.set(year, month - 1, day);
        try {
            return calendar.getTime();
        } catch (IllegalArgumentException e) {
            throw new BadInputException("The date " + day + "/" + month + "/" + year + " (day/month/year) is not valid.");
        }
    }

    /** The String attribute of the session, or "" when it is absent. */
    public static String getAttribute(HttpSession session, String name) {
        Object value = (session == null) ? null : session.getAttribute(name);
        return (value == null) ? "" : value.toString();
    }

    public static String getServerPath() {
        return MVNCoreConfig.getServerPath();
    }

    public static String getContextPath() {
        return MVNCoreConfig.getContextPath();
    }

    // ---- used by GenericParamUtil ----

    static String getParameterFilter(HttpServletRequest request, String param, boolean required) throws BadInputException {
        return DisableHtmlTagFilter.filter(getParameter(request, param, required).trim());
    }

    static String getParameterSafe(HttpServletRequest request, String param, boolean required) throws BadInputException {
        String value = getParameter(request, param, required).trim();
        if (value.indexOf('<') >= 0 || value.indexOf('>') >= 0) {
            throw new BadInputException("The parameter '" + param + "' must not contain '<' or '>'.");
        }
        return value;
    }

    static int getParameterInt(HttpServletRequest request, String param, int defaultValue) throws BadInputException {
        if (getParameter(request, param).length() == 0) {
            return defaultValue;
        }
        return getParameterInt(request, param);
    }

    static int getParameterUnsignedInt(HttpServletRequest request, String param) throws BadInputException {
        int value = getParameterInt(request, param);
        if (value < 0) {
            throw new BadInputException("The parameter '" + param + "' must not be negative.");
        }
        return value;
    }
}
