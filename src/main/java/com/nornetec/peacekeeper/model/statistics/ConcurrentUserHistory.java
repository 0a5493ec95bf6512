/*
 * Keeps three fixed-size ring buffers of active-user counts: 60 per-minute samples, 24 hourly
 * samples and 168 hourly samples spanning a week. Each add method writes at its buffer's index and
 * advances it with wraparound, so once full the oldest sample is overwritten. The read methods
 * unroll a buffer into a new array ordered oldest to newest, which feeds toString and the Google
 * Chart URLs.
 */
package com.nornetec.peacekeeper.model.statistics;

import java.util.Calendar;

public class ConcurrentUserHistory {

	int[] lastHour = new int[60];
	int[] lastDay = new int[24];
	int[] lastWeek = new int[24*7];

	/**
	 * Each index is the slot the next sample goes to, which after wrapping is also the oldest
	 * sample.
	 */
	int hourIndex = 0;
	int dayIndex = 0;
	int weekIndex = 0;

	public ConcurrentUserHistory() {
	}

	public void addHourSample(int value) {
		lastHour[hourIndex] = value;
		hourIndex = updateIndex(hourIndex, 59);
	}

	public void addDaySample(int value) {
		lastDay[dayIndex] = value;
		dayIndex = updateIndex(dayIndex, 23);
	}

	public void addWeekSample(int value) {
		lastWeek[weekIndex] = value;
		weekIndex = updateIndex(weekIndex, 167);
	}

	public int[] getLastHourData() {
		return formatData(hourIndex, 59, lastHour);
	}

	public int[] getLastDayData() {
		return formatData(dayIndex, 23, lastDay);
	}

	public int[] getLastWeekData() {
		return formatData(weekIndex, 167, lastWeek);
	}

	public String getLastHourDataAsGoogleChart() {
		Calendar now = Calendar.getInstance();
		Calendar hourAgo = Calendar.getInstance();
		// roll changes only the hour field without carrying into the date, and HOUR is the 12-hour
		// clock, so hour 0 becomes 11; minutes print unpadded, as in "10:5|11:5".
		hourAgo.roll(Calendar.HOUR, -1);
		return toGoogleChartString("Users during last hour", hourAgo.get(Calendar.HOUR) +":"+ hourAgo.get(Calendar.MINUTE) +"|"+ now.get(Calendar.HOUR) +":"+ now.get(Calendar.MINUTE), getLastHourData());
	}

	public String getLastDayDataAsGoogleChart() {
		Calendar now = Calendar.getInstance();
		Calendar dayAgo = Calendar.getInstance();
		// Going back from the 1st gives the last day of the previous month.
		dayAgo.add(Calendar.DATE, -1);
		return toGoogleChartString("Users during last day", dayAgo.get(Calendar.DATE)+ "."+ (dayAgo.get(Calendar.MONTH) + 1) +".|"+ now.get(Calendar.DATE) + "."+ (now.get(Calendar.MONTH) + 1) + ".", getLastDayData());
	}

	public String getLastWeekDataAsGoogleChart() {
		Calendar weekAgo = Calendar.getInstance();
		// Labels start at today and are prepended, giving seven dates oldest first, such as
		// "4.3.|5.3.|...|10.3." on 10 March; add carries across month ends.
		String xAxisLabels = "|" + weekAgo.get(Calendar.DATE) + "."+ (weekAgo.get(Calendar.MONTH) + 1) +".";
		weekAgo.add(Calendar.DATE, -1);
		xAxisLabels = "|" + weekAgo.get(Calendar.DATE) + "."+ (weekAgo.get(Calendar.MONTH) + 1) +"." + xAxisLabels;
		weekAgo.add(Calendar.DATE, -1);
		xAxisLabels = "|" + weekAgo.get(Calendar.DATE) + "."+ (weekAgo.get(Calendar.MONTH) + 1) +"." + xAxisLabels;
		weekAgo.add(Calendar.DATE, -1);
		xAxisLabels = "|" + weekAgo.get(Calendar.DATE) + "."+ (weekAgo.get(Calendar.MONTH) + 1) +"." + xAxisLabels;
		weekAgo.add(Calendar.DATE, -1);
		xAxisLabels = "|" + weekAgo.get(Calendar.DATE) + "."+ (weekAgo.get(Calendar.MONTH) + 1) +"." + xAxisLabels;
		weekAgo.add(Calendar.DATE, -1);
		xAxisLabels = "|" + weekAgo.get(Calendar.DATE) + "."+ (weekAgo.get(Calendar.MONTH) + 1) +"." + xAxisLabels;
		weekAgo.add(Calendar.DATE, -1);
		// The oldest label has no leading bar because bars only separate labels.
		xAxisLabels = weekAgo.get(Calendar.DATE) + "."+ (weekAgo.get(Calendar.MONTH) + 1) + "." + xAxisLabels;
		return toGoogleChartString("Users during last week", xAxisLabels, getLastWeekData());

	}

	private String toGoogleChartString(String title, String xAxisLabels, int[] data) {
		StringBuilder sb = new StringBuilder();
		sb.append("http://chart.apis.google.com/chart?");
		sb.append("cht=lc&");
		sb.append("chxt=y&");
		sb.append("chs=400x150&");
		sb.append("chtt="+ title +"&");
		sb.append("chl="+ xAxisLabels +"&");
		sb.append("chd=t:");
		// The trailing comma is deleted below, which relies on data never being empty, as holds
		// for all three buffers.
		for (int i : data) {
			sb.append(i);
			sb.append(",");
		}
		sb.delete(sb.length()-1, sb.length());
		return sb.toString();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Hour: ");
		sb.append(toString(getLastHourData()));
		sb.append("\nDay: ");
		sb.append(toString(getLastDayData()));
		sb.append("\nWeek: ");
		sb.append(toString(getLastWeekData()));
		return sb.toString();
	}

	// Unrolls the ring buffer so that the newest sample ends up last
	private int[] formatData(int latestIndex, int maxIndex, int[] data) {
		int[] formattedData = new int[maxIndex+1];
		// Reading starts one slot behind the write index and fills from the end: with index 3 in
		// the 60-slot buffer, outputs 59, 58 and 57 take slots 2, 1 and 0, and output 56 takes
		// slot 59, still zero if never written.
		int index = (latestIndex>0) ? latestIndex-1 : maxIndex;
		for (int i = maxIndex; i >= 0; i--) {
			formattedData[i] = data[index];
			index = updateReadIndex(index, maxIndex);
		}
		return formattedData;
	}

	private int updateReadIndex(int a, int maxIndex) {
		return (a == 0) ? maxIndex : --a;
	}

	private int updateIndex(int a, int maxIndex) {
		// Advances by one, wrapping from maxIndex back to 0.
		return (a == maxIndex) ? 0 : ++a;
	}

	private String toString(int[] array) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		for (int j : array) {
			sb.append(j);
			sb.append(", ");
		}
		// Drops the trailing ", " left by the loop.
		sb.delete(sb.length() - 2, sb.length());
		sb.append("]");
		return sb.toString();
	}

}
