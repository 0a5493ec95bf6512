package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Score;
import com.nornetec.peacekeeper.model.Unit;

/**
 * A test's value with its unit; the unit is stored by its name.
 */
public class ScoreImpl implements Score {

	private float value;
	private Unit unit = Unit.EMPTY;

	private ScoreImpl() {
	}

	public ScoreImpl(float value, Unit unit) {
		this.value = value;
		setUnit(unit);
	}

	@Override
	public String getValueAsString() {
		return String.valueOf(value);
	}

	@Override
	public float getValue() {
		return value;
	}

	@Override
	public void setValue(float value) {
		this.value = value;
	}

	@Override
	public String getUnitName() {
		return unit.getName();
	}

	@Override
	public void setUnitName(String unitName) {
		setUnit(Unit.getUnit(unitName));
	}

	@Override
	public Unit getUnit() {
		return unit;
	}

	@Override
	public void setUnit(Unit unit) {
		// An unknown unit is kept as EMPTY.
		this.unit = (unit != null ? unit : Unit.EMPTY);
	}

	public String toString() {
		return getValueAsString() + " " + getUnitName();
	}
}
