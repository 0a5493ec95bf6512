<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Result deleted</title><link rel="stylesheet" href="../style.css"></head>
<body>
<h1>Result <s:property value="#parameters.resultId"/> is not in the database any more</h1>
<p><a href="deleteResult">Delete another</a></p>
</body>
</html>
