<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Battery results</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>Battery results for <s:property value="key"/></h1>
<table>
    <tr><th>Battery lifetime</th><td id="lifetime"><s:property value="batteryLifetime"/></td></tr>
    <tr><th>Runs</th><td><s:property value="resultList().size()"/></td></tr>
    <tr><th>Minimum score</th><td id="min"><s:property value="minScore"/></td></tr>
    <tr><th>Maximum score</th><td id="max"><s:property value="maxScore"/></td></tr>
    <tr><th>Average score</th><td id="avg"><s:property value="avgScore"/></td></tr>
</table>
<p><a href="startBenchmark">Start another run</a></p>
</body>
</html>
