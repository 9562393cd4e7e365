<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<c:set var="base" value="${pageContext.request.contextPath}/melvivik"/>
<!DOCTYPE html>
<html>
<head><title>${ThreadBean.threadTopic}</title>
<script>
// the tree calls umbala(id) to fold a post's replies and showPost(id) to load a post below the tree
function umbala(id) {
  var view = document.getElementById("view" + id);
  view.style.display = (view.style.display == "none") ? "block" : "none";
}
function showPost(id) {
  var request = new XMLHttpRequest();
  request.open("GET", "${base}/loadpostcontent?post=" + id);
  request.onload = function() { document.getElementById("postcontent").innerHTML = request.responseText; };
  request.send();
}
</script>
</head>
<body>
<h1>${ThreadBean.threadTopic}</h1>
<p>Forum: ${ForumBean.forumName} |
   <a href="${base}/viewthread?thread=${ThreadBean.threadID}">Flat view</a></p>
<jsp:include page="/mvnplugin/melvivik/user/viewthreadpollx.jsp"/>
<%-- PostTree is HTML drawn by ThreadTreeLoader, its texts already filtered --%>
${PostTree}
<a name="tree_navigation"></a>
<div id="postcontent"></div>
<p><a href="${base}/index">Forums</a></p>
</body>
</html>
