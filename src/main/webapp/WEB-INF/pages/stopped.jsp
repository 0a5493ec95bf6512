<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head><title>Benchmark stopped</title><link rel="stylesheet" href="style.css"></head>
<body>
<h1>The benchmark is stopped</h1>
<p>No new runs can start while the server is being maintained. Please try again later.</p>
<p><a href="index">Back to the front page</a></p>
</body>
</html>
