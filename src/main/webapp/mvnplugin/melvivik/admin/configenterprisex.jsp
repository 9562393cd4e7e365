<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivikadmin"/>
<!DOCTYPE html>
<html>
<head><title>Enterprise settings</title></head>
<body>
<h1>Enterprise settings</h1>
<p>Changes are kept in memory until the next reload of melvivik_enterprise.xml.
   True/false settings take true or false; EnableLoginInfoInCAS can only be changed in the file.</p>
<form method="post" action="${base}/configenterpriseprocess">
<table border="1">
<tr><th>Setting</th><th>Value</th></tr>
<c:forEach var="setting" items="${EnterpriseSettings}">
<tr><td>${setting.key}</td><td><input type="text" name="${setting.key}" value="<c:out value="${setting.value}"/>" size="60"/></td></tr>
</c:forEach>
</table>
<p><input type="submit" value="Save in memory"/></p>
</form>
<form method="post" action="${base}/reloadconfigenterprise">
  <p><input type="submit" value="Reload from the file"/></p>
</form>
<p><a href="${base}/index">Administration</a></p>
</body>
</html>
