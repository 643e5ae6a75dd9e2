package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * A folder of local images for the picker: path, first image (its cover), name and image count.
 */
public class ImageFloder extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private String dir;
	private String firstImagePath;
	private String name;
	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
