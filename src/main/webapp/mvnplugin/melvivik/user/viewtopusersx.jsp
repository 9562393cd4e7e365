<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Top members</title></head>
<body>
<h1>Top members (by the votes on their posts)</h1>
<%@ include file="/WEB-INF/mvnplugin/melvivik/user/voteresult.jspf" %>
  Members: <input type="text" name="numberofmember" value="${empty param.numberofmember ? 10 : param.numberofmember}" size="3"/>
  <input type="submit" value="Show"/>
</form>
<table border="1">
<tr><th>Member</th><th>Weighted score</th><th>Votes</th></tr>
<c:forEach var="user" items="${TopUsers}">
  <tr><td><a href="${base}/viewmemberresult?periodid=${param.periodid}&amp;membername=${user.memberName}"><c:out value="${user.memberName}"/></a></td>
      <td>${user.votePoint}</td><td>${user.voteTimes}</td></tr>
</c:forEach>
</table>
</body>
</html>
