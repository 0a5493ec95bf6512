<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Test timed out</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>The test did not finish in time</h1>
<p>The test <b id="testName"><s:property value="testName"/></b> ran too long, so the benchmark was stopped.</p>
<p><a href="index?error=true">Back to the front page</a></p>
</body>
</html>
