/*
 * Holds one calendar cell: its year, its zero-based month as read from Calendar.MONTH, and its
 * day. It also carries flags for today and out-of-range, plus the schedule fields
 * PatientCalendarView copies onto it. The same class serves as a schedule entry, matched by the
 * first eight characters of getDate.
 */
package com.fendavik.doctorclient.view.calendarview;

import android.text.TextUtils;

import com.fendavik.support.util.DateFormats;

import java.io.Serializable;
import java.util.Calendar;

public class PatientDateMode implements Serializable{

	private static final long serialVersionUID = 1L;
	//日
	private int dayOfMonth;
	//月
	private int month;
	//年
	private int year;
	//今日
	private boolean isToday;
	/**
	 * Date text of a schedule entry. getDate falls back to the day fields when it is empty.
	 */
	private String date;
	/**
	 * State codes searched by the adapter's hasState.
	 */
	private String[] datas;
	//超出时间
	private boolean outOfDate;
	private String contentNo;
	//程数
	private int courseNum;
	//是否显示点
	private int showDot;
	
	private int showSameDay;
	
	public String getContentNo() {
		return contentNo;
	}

	public int getCourseNum() {
		return courseNum;
	}

	public String[] getDatas() {
		return datas;
	}

	/**
	 * @return the date
	 */
	public String getDate() {
		// A null or empty date is built from year, month and day, with the current time of day,
		// using DateFormats.SERVER_FORMAT. On any exception the stored value is returned, which
		// may itself be null or empty.
		try {
			if (TextUtils.isEmpty(date)) {
				Calendar calendar = Calendar.getInstance();
				calendar.set(Calendar.YEAR, getYear());
				calendar.set(Calendar.MONTH, getMonth());
				calendar.set(Calendar.DAY_OF_MONTH, getDayOfMonth());
				return DateFormats.SERVER_FORMAT.format(calendar.getTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public int getMonth() {
		return month;
	}

	public int getShowDot() {
		return showDot;
	}

	public int getShowSameDay() {
		return showSameDay;
	}

	public int getYear() {
		return year;
	}

	public boolean isOutOfDate() {
		return outOfDate;
	}

	public boolean isToday() {
		return isToday;
	}

	public void setContentNo(String contentNo) {
		this.contentNo = contentNo;
	}

	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}

	public void setDatas(String[] datas) {
		this.datas = datas;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setDayOfMonth(int dayOfMonth) {
		this.dayOfMonth = dayOfMonth;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setOutOfDate(boolean outOfDate) {
		this.outOfDate = outOfDate;
	}

	public void setShowDot(int showDot) {
		this.showDot = showDot;
	}

	public void setShowSameDay(int showSameDay) {
		this.showSameDay = showSameDay;
	}

	public void setToday(boolean isToday) {
		this.isToday = isToday;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
