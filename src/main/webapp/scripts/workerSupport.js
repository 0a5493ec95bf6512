// 1 where the browser runs web workers, -1 where it cannot.
pk.supports(1, typeof Worker === "function");
