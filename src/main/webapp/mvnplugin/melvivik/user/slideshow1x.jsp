<%@ include file="slideshowx.jsp" %>
