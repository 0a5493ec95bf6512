<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="s" uri="/struts-tags" %>
<!DOCTYPE html>
<html>
<head><title>Running <s:property value="currentTest.name"/></title><link rel="stylesheet" href="style.css"></head>
<body style="background: <s:property value="currentSuite.background"/>">
<h1 id="suite"><s:property value="currentSuite.title"/></h1>
<p><s:property value="currentSuite.description"/></p>
<p>Suite <span id="progress"><s:property value="suiteProgress"/></span> of <s:property value="suiteCount"/>.
   Time remaining: <s:property value="currentSuite.remainingTime"/></p>
<p id="test"><s:property value="currentTest.name"/>: <s:property value="currentTest.description"/></p>
<div id="stage"></div>
<script>
// Runs the test that the scripts below hold, posts its score and returns to the action that showed this page.
var pk = {
    stage: document.getElementById("stage"),
    suite: "<s:property value="currentSuite.name" escapeHtml="false" escapeJavaScript="true"/>",
    test: "<s:property value="currentTest.name" escapeHtml="false" escapeJavaScript="true"/>",
    // A single-test run takes a new result from startBenchmark for each run.
    single: ${param.back == 'runSingleTest'},
    next: ${param.back == 'runSingleTest'} ? "runSingleTest"
        : "<s:url action="runTest" escapeAmp="false"><s:param name="forceSuiteName" value="forceSuiteName"/><s:param name="forceTestName" value="forceTestName"/></s:url>",

    report: function (version, score, unit) {
        var form = new URLSearchParams({suite: pk.suite, name: pk.test, version: version, score: score,
            unit: unit, width: window.innerWidth, height: window.innerHeight});
        (pk.single ? fetch("startBenchmark", {redirect: "manual"}) : Promise.resolve())
            .then(function () { return fetch("addTestResult", {method: "POST", body: form}); })
            .then(function () { location.href = pk.next; });
    },
    // Calls draw once an animation frame for ms milliseconds and reports frames per second.
    frames: function (version, ms, draw) {
        var count = 0, start = performance.now();
        function frame(now) {
            draw();
            count++;
            if (now - start < ms) {
                requestAnimationFrame(frame);
            } else {
                pk.report(version, count * 1000 / (now - start), "fps");
            }
        }
        requestAnimationFrame(frame);
    },
    // Calls work again and again for ms milliseconds and reports calls per second.
    ops: function (version, ms, work) {
        var count = 0, start = performance.now(), now;
        do {
            work();
            count++;
            now = performance.now();
        } while (now - start < ms);
        pk.report(version, count * 1000 / (now - start), "ops");
    },
    // Reports 1 for a feature the browser has and -1 for one it lacks.
    supports: function (version, supported) {
        pk.report(version, supported ? 1 : -1, "ops");
    }
};
setTimeout(function () {
    location.href = "runTimeout?testName=" + encodeURIComponent(pk.test);
}, 30000);
</script>
<s:if test="currentTest.requiredScripts.isEmpty()">
<script src="scripts/<s:property value="currentTest.name"/>.js"></script>
</s:if>
<s:iterator value="currentTest.requiredScripts">
<script src="<s:property/>"></script>
</s:iterator>
</body>
</html>
