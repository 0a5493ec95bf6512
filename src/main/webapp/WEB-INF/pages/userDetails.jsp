<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>User details</title><link rel="stylesheet" href="style.css"></head>
<body>
<s:set var="user" value="user"/>
<h1>User <s:property value="#user.id"/></h1>
<p>Key: <a id="key" href="results?key=<s:property value="#user.keyString"/>"><s:property value="#user.keyString"/></a></p>
<p>Facebook user: <s:property value="#user.fbUid"/></p>
<p>Comment: <s:property value="#user.comment"/></p>
<table>
    <tr><th>Result</th><th>Score</th><th>Browser</th><th>Created</th><th>Valid</th></tr>
    <s:iterator value="#user.results">
        <tr><td><a href="resultDetails?id=<s:property value="id"/>"><s:property value="id"/></a></td>
            <td><s:property value="score"/></td>
            <td><s:property value="browser.name"/> <s:property value="browserVersion"/></td>
            <td><s:date name="created" format="yyyy-MM-dd HH:mm"/></td>
            <td><s:property value="valid"/></td></tr>
    </s:iterator>
</table>
</body>
</html>
