<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Score</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>Recomputed score: <span id="score"><s:property value="score"/></span></h1>
</body>
</html>
