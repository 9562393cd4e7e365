<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Top posts</title></head>
<body>
<h1>Top posts</h1>
<%@ include file="/WEB-INF/mvnplugin/melvivik/user/voteresult.jspf" %>
  Posts: <input type="text" name="numberofpost" value="${empty param.numberofpost ? 10 : param.numberofpost}" size="3"/>
  <input type="submit" value="Show"/>
</form>
<table border="1">
<tr><th>Post</th><th>Weighted score</th><th>Votes</th></tr>
<c:forEach var="result" items="${Result}">
  <tr><td><a href="${base}/viewthread?thread=${result.threadID}#post${result.postID}">${result.postTopic}</a></td>
      <td>${result.votePostPoint}</td><td>${result.votePostCount}</td></tr>
</c:forEach>
</table>
</body>
</html>
