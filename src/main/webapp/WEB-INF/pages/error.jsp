<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Error</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>Something went wrong</h1>
<s:if test="hasActionErrors()"><s:actionerror/></s:if>
<s:else><p>The page could not be shown.</p></s:else>
<p><a href="index">Back to the front page</a></p>
</body>
</html>
