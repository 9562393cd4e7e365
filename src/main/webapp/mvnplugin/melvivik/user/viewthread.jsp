<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="mv" uri="/WEB-INF/melvivik.tld" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title><c:out value="${ThreadBean.threadTopic}"/></title></head>
<body>
<h1><c:out value="${ThreadBean.threadTopic}"/></h1>
<p>Forum: <c:out value="${ForumBean.forumName}"/> (${ThreadBean.threadViewCount} views)</p>
<jsp:include page="/mvnplugin/melvivik/user/viewthreadwatchx.jsp"/>
<c:forEach var="post" items="${PostBeans}">
  <h2><c:out value="${post.postTopic}"/></h2>
  <p>by <c:out value="${post.memberName}"/> at ${post.postCreationDate}</p>
  <p>${mv:filter(post.postBody, false, true, true, false, false)}</p>
</c:forEach>
<jsp:include page="/mvnplugin/melvivik/user/viewthreadpollx.jsp"/>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
