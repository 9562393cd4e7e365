<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="com.melvivik.service.MelviVikServiceFactory" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="mv" uri="/WEB-INF/melvivik.tld" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<c:set var="vote" value="<%= MelviVikServiceFactory.getMelviVikService().getVotePeriodBuilderService() %>"/>
<!DOCTYPE html>
<html>
<head><title>${ThreadBean.threadTopic}</title></head>
<body>
<h1>${ThreadBean.threadTopic}</h1>
<p>Forum: <a href="${base}/listthreads?forum=${ForumBean.forumID}">${ForumBean.forumName}</a> (${ThreadBean.threadViewCount} views) |
   <a href="${base}/viewthreadtree?thread=${ThreadBean.threadID}">Tree view</a> |
   <a href="${base}/deletethread?thread=${ThreadBean.threadID}">Delete</a> |
   <a href="${base}/viewvoteresult">Vote results</a></p>
<jsp:include page="/mvnplugin/melvivik/user/viewthreadwatchx.jsp"/>
<jsp:include page="/mvnplugin/melvivik/user/viewthreadpollx.jsp"/>
<%-- the vote forms are HTML drawn by the VotePeriodBuilderService (empty for the author or without a vote period) --%>
${vote.drawThreadVote(ThreadBean.threadID, pageContext.request, pageContext.response)}
<c:forEach var="post" items="${PostBeans}">
  <h2 id="post${post.postID}">${post.postTopic}</h2>
  <p>by <c:out value="${post.memberName}"/> at ${post.postCreationDate}</p>
  <p>${mv:filter(post.postBody, false, true, true, false, false)}</p>
  <c:forEach var="attach" items="${AttachBeans}">
    <c:if test="${attach.postID == post.postID}"><p><img src="${base}/getattachment?attach=${attach.attachID}"/> ${attach.attachDesc}</p></c:if>
  </c:forEach>
  <p><a href="${base}/addpost?post=${post.postID}">Reply</a>
    <c:if test="${OnlineUser.member and OnlineUser.memberName == post.memberName}">| <a href="${base}/uploadimage?PostID=${post.postID}">Upload an image</a></c:if></p>
  ${vote.drawPostVote(post.postID, pageContext.request, pageContext.response)}
</c:forEach>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
