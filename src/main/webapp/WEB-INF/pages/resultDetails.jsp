<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Result details</title><link rel="stylesheet" href="style.css"></head>
<body>
<s:set var="r" value="result"/>
<h1>Result <s:property value="#r.id"/>: <span id="score"><s:property value="#r.score"/></span></h1>
<p><s:property value="#r.browser.name"/> <s:property value="#r.browserVersion"/>, <s:date name="#r.created" format="yyyy-MM-dd HH:mm"/>,
   <s:property value="#r.countryCode"/></p>
<p>HTML5 features supported: <span id="html5"><s:property value="#r.getHTML5SupportCount()"/></span></p>

<s:iterator value="#r.testSuites">
    <h2><s:property value="name"/>: <s:property value="getText('{0,number,#.##}', {suiteScore})"/>
        <span class="bar" style="width: <s:property value="getBarWidth(suiteScore, #r.maxSuiteScore, 300)"/>px"></span></h2>
    <table>
        <s:iterator value="tests">
            <tr><td><s:property value="name"/></td><td><s:property value="score.valueAsString"/> <s:property value="score.unitName"/></td></tr>
        </s:iterator>
    </table>
</s:iterator>

<h2>Comment</h2>
<p id="comment"><s:property value="#r.comment"/></p>
<s:if test="owner">
<form action="saveResultComment" method="post">
    <input type="hidden" name="resultId" value="<s:property value="#r.id"/>">
    <input type="text" name="comment" value="<s:property value="#r.comment"/>">
    <input type="submit" value="Save comment">
</form>
</s:if>
<p><a href="index">Front page</a></p>
</body>
</html>
