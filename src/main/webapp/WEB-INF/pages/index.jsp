<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Browser benchmark</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>Browser benchmark</h1>
<s:if test="stopped">
    <p class="notice">The benchmark is stopped for maintenance. Please come back later.</p>
</s:if>
<p>Your browser: <b id="browser"><s:property value="detector.browser.name"/></b>
   version <b id="version"><s:property value="detector.browserVersion"/></b>
   <s:if test="detector.mobile">(mobile)</s:if></p>
<s:if test="detector.browser.getId() != 0">
    <s:if test="detector.browser.isBeta(detector.browserVersion)">
        <p>This is a beta version: <a href="<s:property value="detector.browser.betaDownloadUrl"/>">get the latest beta</a>.</p>
    </s:if>
    <s:else>
        <p><a href="<s:property value="detector.browserDownloadUrl"/>">Download the latest <s:property value="detector.browser.name"/></a>.</p>
    </s:else>
</s:if>
<p><a id="start" href="startBenchmark">Start the benchmark</a></p>
</body>
</html>
