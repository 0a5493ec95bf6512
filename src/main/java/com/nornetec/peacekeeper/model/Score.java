/*
 * Holds a test's measured float value and its unit, available both as a Unit and by name.
 */
package com.nornetec.peacekeeper.model;

public interface Score {

    String getValueAsString();

    float getValue();

    void setValue(float value);

    String getUnitName();

    void setUnitName(String unitName);

    public Unit getUnit();

    public void setUnit(Unit unit);
}
