// 1 where the browser keeps local storage, -1 where it cannot.
pk.supports(1, (function () {
    try {
        localStorage.setItem("pk", "1");
        localStorage.removeItem("pk");
        return true;
    } catch (e) {
        return false;
    }
})());
