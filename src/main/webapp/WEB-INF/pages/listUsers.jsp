<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Users</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>Users</h1>
<table id="users">
    <tr><th>Id</th><th>Key</th><th>Results</th></tr>
    <s:iterator value="users">
        <tr><td><a href="userDetails?id=<s:property value="id"/>"><s:property value="id"/></a></td>
            <td><a href="results?key=<s:property value="keyString"/>"><s:property value="keyString"/></a></td>
            <td><s:property value="results.size()"/></td></tr>
    </s:iterator>
</table>
</body>
</html>
