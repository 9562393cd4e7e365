<%@ include file="viewalbumx.jsp" %>
