<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The poll part of the thread pages: viewthread.jsp and viewthreadtreex.jsp include it with
     <jsp:include page="/mvnplugin/melvivik/user/viewthreadpollx.jsp"/>. /viewthread and
     /viewthreadtree put the thread's poll in the request when polls are on. --%>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<c:choose>
<c:when test="${not empty PollBean}">
  <c:set var="PollVoteAction" value="/votepollprocess" scope="request"/>
  <jsp:include page="votepollx.jsp"/>
  <p><a href="${base}/editthreadpoll?threadid=${ThreadID}">Edit the poll</a>
   | <a href="${base}/deletethreadpoll?threadid=${ThreadID}">Delete the poll</a></p>
</c:when>
<c:when test="${not empty ThreadBean}">
  <p><a href="${base}/addthreadpoll?threadid=${ThreadBean.threadID}">Add a poll</a></p>
</c:when>
</c:choose>
