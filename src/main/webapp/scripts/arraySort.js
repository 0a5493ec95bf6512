// Sorts a copy of 1,000 random numbers again and again for one second; the score is sorts per second.
(function () {
    var numbers = [];
    for (var i = 0; i < 1000; i++) {
        numbers.push(Math.random());
    }
    pk.ops(1, 1000, function () {
        numbers.slice().sort(function (a, b) { return a - b; });
    });
})();
