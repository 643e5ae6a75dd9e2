package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * A clinical guide (doctor/clinical/guide/list): title and PDF file URL. progress is the
 * client-side download state, kept with the downloaded guides in the local database: -1 not
 * downloaded, 0 to 99 downloading, 100 done.
 */
public class MedicalGuide extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int clinicalGuideUid;
	private String title;
	private String fileUrl;
	private int progress;

	public MedicalGuide() {
		progress = -1;
	}

	public int getClinicalGuideUid() {
		return clinicalGuideUid;
	}

	public String getTitle() {
		return title;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
