<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>My results</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>My results</h1>
<s:iterator value="userList">
    <h2><a href="results?key=<s:property value="keyString"/>"><s:property value="keyString"/></a></h2>
    <p><s:property value="comment"/></p>
    <ul>
        <s:iterator value="visibleResults">
            <s:if test="!deleted">
            <li><a href="resultDetails?id=<s:property value="id"/>"><s:property value="score"/></a>
                <s:property value="browser.name"/> <s:property value="browserVersion"/></li>
            </s:if>
        </s:iterator>
    </ul>
</s:iterator>
<p><a href="index">Front page</a></p>
</body>
</html>
