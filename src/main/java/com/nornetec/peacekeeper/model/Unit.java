/*
 * Units for score values, each with a lowercase name; looking a unit up by name goes through a
 * static map.
 */
package com.nornetec.peacekeeper.model;

import java.util.HashMap;
import java.util.Map;

public enum Unit {
    FPS("fps"),
    OPS("ops"),
    EMPTY("");

    /**
     * EMPTY is never put in this map, so looking up its name gives null and isKnownUnit returns
     * false, as for any unregistered name.
     */
    static private final Map<String, Unit> units = new HashMap<String, Unit>();
    static {
        units.put(FPS.getName(), FPS);
        units.put(OPS.getName(), OPS);
    }

    static public Unit getUnit(String unitName) {
        return units.get(unitName);
    }

    static public boolean isKnownUnit(String unitName) {
        return units.containsKey(unitName);
    }

    private String name;

    Unit(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
