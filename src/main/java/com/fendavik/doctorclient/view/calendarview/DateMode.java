package com.fendavik.doctorclient.view.calendarview;

/**
 * One CalendarView cell: a PatientDateMode day that can also be marked as lying on the chosen
 * schedule.
 */
public class DateMode extends PatientDateMode {

	private static final long serialVersionUID = 1L;

	private boolean onSchedule;

	public boolean isOnSchedule() {
		return onSchedule;
	}

	public void setOnSchedule(boolean onSchedule) {
		this.onSchedule = onSchedule;
	}
}
