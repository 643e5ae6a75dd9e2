/*
 * Read-only holder for one tool entry of a server list; it has only getters, so every field keeps
 * the value it held when the object was filled.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * A medical tool article (doctor/medical/tool/article/list); isFolder 1 marks a folder of articles.
 */
public class MedicalTool extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int medicalToolArticleUid;
	private String title;
	private String downloadUrl;
	private int isFolder;

	public int getMedicalToolArticleUid() {
		return medicalToolArticleUid;
	}

	public String getTitle() {
		return title;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public int getIsFolder() {
		return isFolder;
	}
}
