<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<c:set var="statusNames" value="${['offline', 'available', 'away', 'chat', 'do not disturb', 'extended away']}"/>
<!DOCTYPE html>
<html>
<head><title>Chat</title></head>
<body>
<h1>Chat</h1>
<c:choose>
<c:when test="${groupEntries == null}">
<p>You are not logged in to the chat. <a href="${base}/process_login_chat">Log in to the chat</a></p>
</c:when>
<c:otherwise>
<form method="post" action="${base}/set_status">
  <p>My status: <select name="status">
    <option>Available</option><option>Away</option><option>Chat</option><option>Do_not_disturb</option>
    <option>Extended_away</option><option>Invisible</option></select> <input type="submit" value="Set"/></p>
</form>
<c:forEach var="group" items="${groupEntries}">
<c:if test="${emptygroups == 'true' ? group.entryCount == 0 : group.entryCount > 0}">
<h2><c:out value="${group.name}"/> (${group.entryCount})</h2>
<ul>
<c:forEach var="buddy" items="${group.entries}">
<li><c:out value="${buddy.name}"/> &lt;<c:out value="${buddy.user}"/>&gt; ${statusNames[buddy.status]}
  <a href="${base}/pre_process_chat?receiver=${buddy.user}">Chat</a>
  <c:url var="remove" value="/melvivik/pre_remove_buddy"><c:param name="userid" value="${buddy.user}"/><c:param name="removegroupname" value="${group.name}"/></c:url>
  <a href="${remove}">Remove</a></li>
</c:forEach>
</ul>
</c:if>
</c:forEach>
<p>Show: <a href="${base}/view_all_buddies">all buddies</a> | <a href="${base}/view_online_buddies">online buddies</a> |
  <a href="${base}/view_noempty_groups">groups with buddies</a> | <a href="${base}/view_empty_groups">empty groups</a></p>
<p><a href="${base}/pre_add_buddy">Add a buddy</a></p>
<form method="post" action="${base}/add_group"><p>New group: <input type="text" name="group"/> <input type="submit" value="Add"/></p></form>
<form method="post" action="${base}/remove_group"><p>Remove the buddies of the group: <input type="text" name="removegroup"/> <input type="submit" value="Remove"/></p></form>
<form method="get" action="${base}/groupchat"><p>Group chat room: <input type="text" name="room"/> as <input type="text" name="userRoom"/> <input type="submit" value="Join"/></p></form>
<p><a href="${base}/notifyChat?command=getwaittinglist">Who wants to chat</a> | <a href="${base}/pre_lobbychat">Lobby</a> |
  <a href="${base}/pre_lobbymessages">Lobby messages</a> | <a href="${base}/online_users">Online chat users</a> |
  <a href="${base}/logout_chat">Log out of the chat</a></p>
</c:otherwise>
</c:choose>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
