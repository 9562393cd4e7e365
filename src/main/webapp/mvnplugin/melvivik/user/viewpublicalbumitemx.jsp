<%@ include file="viewalbumitemx.jsp" %>
