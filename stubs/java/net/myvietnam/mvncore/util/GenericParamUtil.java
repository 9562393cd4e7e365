// Replacement of the support library (not its published build): ParamUtil for a GenericRequest.
package net.myvietnam.mvncore.util;

import net.myvietnam.mvncore.exception.BadInputException;
import net.myvietnam.mvncore.web.GenericRequest;

public final class GenericParamUtil {

    private GenericParamUtil() {
    }

    public static String getParameter(GenericRequest request, String param) {
        return ParamUtil.getParameter(request.getServletRequest(), param);
    }

    public static String getParameter(GenericRequest request, String param, boolean required) throws BadInputException {
        return ParamUtil.getParameter(request.getServletRequest(), param, required);
    }

    public static String getParameterFilter(GenericRequest request, String param, boolean required) throws BadInputException {
        return ParamUtil.getParameterFilter(request.getServletRequest(), param, required);
    }

    public static String getParameterSafe(GenericRequest request, String param, boolean required) throws BadInputException {
        return ParamUtil.getParameterSafe(request.getServletRequest(), param, required);
    }

    public static int getParameterInt(GenericRequest request, String param) throws BadInputException {
        return ParamUtil.getParameterInt(request.getServletRequest(), param);
    }

    public static int getParameterInt(GenericRequest request, String param, int defaultValue) throws BadInputException {
        return ParamUtil.getParameterInt(request.getServletRequest(), param, defaultValue);
    }

    public static int getParameterUnsignedInt(GenericRequest request, String param) throws BadInputException {
        return ParamUtil.getParameterUnsignedInt(request.getServletRequest(), param);
    }

    public static boolean getParameterBoolean(GenericRequest request, String param) {
        return ParamUtil.getParameterBoolean(request.getServletRequest(), param);
    }

    public static java.util.Date getParameterDate(GenericRequest request, String dayParam, String monthParam, String yearParam)
        throws BadInputException {
        return ParamUtil.getParameterDate(request.getServletRequest(), dayParam, monthParam, yearParam);
    }
}
