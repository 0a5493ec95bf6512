<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Battery test</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>Battery test</h1>
<p>Your key: <b id="key"><s:property value="user.keyString"/></b>. Every run you start from here is stored under it;
   run the benchmark again and again until the battery is empty.</p>
<p><a id="start" href="startBenchmark">Start a run</a></p>
<p><a id="batteryResults" href="batteryResults?key=<s:property value="user.keyString"/>">Battery results</a></p>
</body>
</html>
