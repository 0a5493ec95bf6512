// Moves 100 positioned boxes in every animation frame for two seconds; the score is frames per second.
(function () {
    var boxes = [];
    for (var i = 0; i < 100; i++) {
        var box = document.createElement("div");
        box.className = "box";
        pk.stage.appendChild(box);
        boxes.push(box);
    }
    var frame = 0;
    pk.frames(1, 2000, function () {
        frame++;
        for (var i = 0; i < boxes.length; i++) {
            boxes[i].style.left = ((frame * 3 + i * 37) % 380) + "px";
            boxes[i].style.top = ((frame * 2 + i * 23) % 280) + "px";
        }
        // Reading the layout makes the browser lay the boxes out in this frame.
        return boxes[0].offsetLeft;
    });
})();
