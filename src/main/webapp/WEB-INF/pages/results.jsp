<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Results</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>Results for <span id="key"><s:property value="key"/></span></h1>

<div id="highlight" class="highlight">
<s:if test="mode == 'latestresult'">
    <p>Your latest result: <b id="highlightScore"><s:property value="highlightedResult.score"/></b>
       (<s:property value="highlightedResult.browser.name"/> <s:property value="highlightedResult.browserVersion"/>)</p>
</s:if>
<s:elseif test="mode == 'maxresult'">
    <p>The best result of this browser: <b id="highlightScore"><s:property value="highlightedResult.score"/></b>
       (<s:property value="highlightedResult.browser.name"/> <s:property value="highlightedResult.browserVersion"/>)</p>
</s:elseif>
<s:else>
    <p>There is no result for <s:property value="detector.browser.name"/> <s:property value="detector.browserVersion"/> yet.
       <a id="runHere" href="loadUser?key=<s:property value="key"/>">Run the benchmark in this browser</a> to add it here.</p>
</s:else>
<p>You have run the benchmark <span id="browserCount"><s:property value="resultCountForBrowser"/></span> times with this browser.</p>
</div>

<table id="results">
    <tr><th>Browser</th><th>Score</th><th></th><th></th></tr>
    <s:iterator value="resultList()">
        <s:if test="!deleted && visible">
        <tr>
            <td><s:if test="overrideBrowserName != null"><s:property value="overrideBrowserName" escapeHtml="false"/></s:if>
                <s:else><s:property value="browser.name"/> <s:property value="browserVersion"/></s:else></td>
            <td><a href="resultDetails?id=<s:property value="id"/>"><s:property value="score"/></a></td>
            <td><span class="bar" style="width: <s:property value="getBarWidth(score, maxScore, 400)"/>px"></span></td>
            <td><a href="deleteResult?key=<s:property value="key"/>&amp;resultId=<s:property value="id"/>">delete</a></td>
        </tr>
        </s:if>
    </s:iterator>
</table>

<h2>Comment</h2>
<p id="comment"><s:property value="u.comment"/></p>
<form action="saveComment" method="post">
    <input type="hidden" name="key" value="<s:property value="key"/>">
    <input type="text" name="comment" value="<s:property value="u.comment"/>">
    <input type="submit" value="Save comment">
</form>

<s:if test="isOwner()"><p>These results are yours.</p></s:if>
<s:elseif test="currentFbUid != 0 && userFbUid == 0">
    <p><a href="assignUser?key=<s:property value="key"/>">Keep these results under your Facebook login</a></p>
</s:elseif>
<p><a href="myResults">My results</a> |
   <a href="validityCheck?key=<s:property value="key"/>">Validity check</a> |
   <a href="batteryResults?key=<s:property value="key"/>">Battery results</a> |
   <a href="index">Front page</a></p>
</body>
</html>
