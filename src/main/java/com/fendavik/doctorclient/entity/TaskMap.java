package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

/**
 * A physicist's task count (doctor/physicsteacher/task/count) with counts per treatment; progress
 * is the client-computed share in percent.
 */
public class TaskMap extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String doctorName;
	private int taskCount;
	private int progress;
	private List<TaskItem> treatmentOptions;

	public String getDoctorName() {
		return doctorName;
	}

	public int getTaskCount() {
		return taskCount;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public List<TaskItem> getTreatmentOptions() {
		return treatmentOptions;
	}
}
