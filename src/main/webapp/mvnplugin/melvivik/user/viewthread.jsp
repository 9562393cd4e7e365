<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.melvivik.service.MelviVikServiceFactory" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="mv" uri="/WEB-INF/melvivik.tld" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<c:set var="vote" value="<%= MelviVikServiceFactory.getMelviVikService().getVotePeriodBuilderService() %>"/>
<!DOCTYPE html>
<html>
<head><title><c:out value="${ThreadBean.threadTopic}"/></title></head>
<body>
<h1><c:out value="${ThreadBean.threadTopic}"/></h1>
<p>Forum: <c:out value="${ForumBean.forumName}"/> (${ThreadBean.threadViewCount} views) |
   <a href="${base}/viewthreadtree?thread=${ThreadBean.threadID}">Tree view</a> |
   <a href="${base}/deletethread?thread=${ThreadBean.threadID}">Delete</a> |
   <a href="${base}/viewvoteresult">Vote results</a></p>
<jsp:include page="/mvnplugin/melvivik/user/viewthreadwatchx.jsp"/>
<jsp:include page="/mvnplugin/melvivik/user/viewthreadpollx.jsp"/>
<%-- the vote forms are HTML drawn by the VotePeriodBuilderService (empty for the author or without a vote period) --%>
${vote.drawThreadVote(ThreadBean.threadID, pageContext.request, pageContext.response)}
<c:forEach var="post" items="${PostBeans}">
  <h2 id="post${post.postID}"><c:out value="${post.postTopic}"/></h2>
  <p>by <c:out value="${post.memberName}"/> at ${post.postCreationDate}</p>
  <p>${mv:filter(post.postBody, false, true, true, false, false)}</p>
  ${vote.drawPostVote(post.postID, pageContext.request, pageContext.response)}
</c:forEach>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
