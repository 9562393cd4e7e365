<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>Forum permissions</title></head>
<body>
<h1>Permissions in the forum ${ForumBean.forumName}</h1>
<table border="1">
<tr><th>Member</th><th>Permission</th></tr>
<c:forEach var="row" items="${MemberForumBeans}">
<tr><td><a href="${base}/editmemberforumpermission?forum=${ForumBean.forumID}&amp;memberid=${row.memberID}"><c:out value="${row.memberName}"/></a></td>
    <td>${row.permission == 1 ? 'edit forum' : row.permission}</td></tr>
</c:forEach>
</table>
<c:if test="${not empty MemberBean}">
  <c:set var="canEdit" value="false"/>
  <c:forEach var="permission" items="${MemberPermissions}"><c:if test="${permission == 1}"><c:set var="canEdit" value="true"/></c:if></c:forEach>
  <h2>Permissions of <c:out value="${MemberBean.memberName}"/></h2>
  <form method="post" action="${base}/updatememberforumpermission">
    <input type="hidden" name="forum" value="${ForumBean.forumID}"/>
    <input type="hidden" name="memberid" value="${MemberBean.memberID}"/>
    <p><label><input type="checkbox" name="permission" value="1" ${canEdit ? 'checked' : ''}/> may edit the forum</label></p>
    <p><input type="submit" value="Save"/></p>
  </form>
</c:if>
<p><a href="${base}/assignmembertoforum?forum=${ForumBean.forumID}">Assign a member</a> |
   <a href="${base}/myprivateforums">My private forums</a></p>
</body>
</html>
