<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head><title>Top threads</title></head>
<body>
<h1>Top threads</h1>
<%@ include file="/WEB-INF/mvnplugin/melvivik/user/voteresult.jspf" %>
  Threads: <input type="text" name="numberofthread" value="${empty param.numberofthread ? 10 : param.numberofthread}" size="3"/>
  <input type="submit" value="Show"/>
</form>
<table border="1">
<tr><th>Thread</th><th>Weighted score</th><th>Votes</th><th></th></tr>
<c:forEach var="result" items="${Result}">
  <tr><td><a href="${base}/viewthread?thread=${result.threadID}">${result.threadTopic}</a></td>
      <td>${result.voteThreadPoint}</td><td>${result.voteThreadCount}</td>
      <td><a href="${base}/viewtopthreaddetail?periodid=${param.periodid}&amp;threadid=${result.threadID}">Votes</a></td></tr>
</c:forEach>
</table>
</body>
</html>
