<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The watch part of the thread page: a member who watches a thread gets a mail for each new post
     in it, and may answer that mail to reply. viewthread.jsp includes it with
     <jsp:include page="/mvnplugin/melvivik/user/viewthreadwatchx.jsp"/>. --%>
<form method="post" action="${pageContext.request.contextPath}/melvivik/addwatch">
  <input type="hidden" name="thread" value="${ThreadBean.threadID}"/>
  <input type="submit" value="Watch this thread"/>
</form>
