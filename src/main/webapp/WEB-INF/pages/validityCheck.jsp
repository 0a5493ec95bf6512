<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Validity check</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>Validity check for <s:property value="key"/></h1>
<table id="validity">
    <tr><th>Test</th><th>Count</th><th>Min</th><th>Max</th><th>Average</th><th>Std. deviation</th>
        <th>Lower bound</th><th>Upper bound</th><th>z lower</th><th>z upper</th>
        <th>P lower</th><th>P upper</th><th>P within</th><th>Valid</th></tr>
    <s:iterator value="table" var="row">
        <tr><s:iterator value="#row"><td><s:property/></td></s:iterator></tr>
    </s:iterator>
</table>
</body>
</html>
