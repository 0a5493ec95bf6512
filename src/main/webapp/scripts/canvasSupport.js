// 1 where the browser draws on a canvas element, -1 where it cannot.
pk.supports(1, !!document.createElement("canvas").getContext);
