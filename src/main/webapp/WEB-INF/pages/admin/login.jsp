<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Admin login</title><link rel="stylesheet" href="../style.css"></head>
<body>
<h1>Delete a result</h1>
<form action="deleteResult" method="post">
    <p>Result id: <input type="text" name="resultId" value="<s:property value="#parameters.resultId"/>"></p>
    <p>Password: <input type="password" name="passwd"></p>
    <p><input type="submit" value="Delete"></p>
</form>
</body>
</html>
