<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Concurrent users</title><link rel="stylesheet" href="../style.css"></head>
<body>
<h1>Concurrent users</h1>
<s:actionmessage/>
<p>Stop flag: <b id="stop"><s:property value="stop == 'true' ? 'set' : 'clear'"/></b>
   (<a href="concurrentUsers?stop=true">set</a> | <a href="concurrentUsers?stop=false">clear</a>)</p>
<s:set var="counter" value="concurrentUsersCounter"/>
<h2>Active: <span id="active"><s:property value="#counter.activeUsers"/></span></h2>
<table>
    <tr><th>Session</th><th>IP address</th><th>Started</th></tr>
    <s:iterator value="#counter.activeResults">
        <tr><td><s:property value="sessionId"/></td><td><s:property value="ipAddress"/></td>
            <td><s:date name="result.created" format="HH:mm:ss"/></td></tr>
    </s:iterator>
</table>
<h2>Inactive: <span id="inactive"><s:property value="#counter.inactiveUsers"/></span></h2>
<table>
    <tr><th>Session</th><th>IP address</th><th>Started</th></tr>
    <s:iterator value="#counter.inactiveResults">
        <tr><td><s:property value="sessionId"/></td><td><s:property value="ipAddress"/></td>
            <td><s:date name="result.created" format="HH:mm:ss"/></td></tr>
    </s:iterator>
</table>
<h2>History</h2>
<s:set var="history" value="#counter.concurrentUserHistory"/>
<p><img alt="Users during last hour" src="<s:property value="#history.lastHourDataAsGoogleChart"/>"></p>
<p><img alt="Users during last day" src="<s:property value="#history.lastDayDataAsGoogleChart"/>"></p>
<p><img alt="Users during last week" src="<s:property value="#history.lastWeekDataAsGoogleChart"/>"></p>
<p>Server time: <s:property value="now"/></p>
</body>
</html>
