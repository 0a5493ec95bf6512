// Builds a string of 1,000 words, splits it and joins it again for one second; the score is rounds per second.
pk.ops(1, 1000, function () {
    var text = "";
    for (var i = 0; i < 1000; i++) {
        text += "word" + i + " ";
    }
    return text.split(" ").reverse().join("-").length;
});
