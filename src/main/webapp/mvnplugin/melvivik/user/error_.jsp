<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Error of a page part (poll vote, rating): the message alone, already HTML-escaped --%>
<p>${sessionScope.ErrorMessage}</p>
