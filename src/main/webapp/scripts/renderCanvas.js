// Draws 500 random lines on a canvas in every animation frame for two seconds; the score is frames per second.
pk.frames(1, 2000, function () {
    var canvas = pk.stage.canvas || (pk.stage.canvas = pk.stage.appendChild(document.createElement("canvas")));
    canvas.width = 400;
    canvas.height = 300;
    var context = canvas.getContext("2d");
    context.clearRect(0, 0, canvas.width, canvas.height);
    for (var i = 0; i < 500; i++) {
        context.strokeStyle = "hsl(" + (i % 360) + ", 70%, 50%)";
        context.beginPath();
        context.moveTo(Math.random() * canvas.width, Math.random() * canvas.height);
        context.lineTo(Math.random() * canvas.width, Math.random() * canvas.height);
        context.stroke();
    }
});
