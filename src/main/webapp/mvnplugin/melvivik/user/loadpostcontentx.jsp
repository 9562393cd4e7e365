<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- a fragment: the tree view puts it below the tree --%>
<h2>${PostBean.postTopic}</h2>
<p>by <c:out value="${PostBean.memberName}"/> at ${PostBean.postCreationDate}</p>
<p>${PostBean.postBody}</p>
<p><a href="${pageContext.request.contextPath}/melvivik/viewthread?thread=${ThreadBean.threadID}#post${PostBean.postID}">In the thread</a></p>
