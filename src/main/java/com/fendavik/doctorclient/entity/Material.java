/*
 * Describes one downloadable material item by its title, download URL and document uid, plus two
 * int flags, isMyDoc and isSend. All values are stored and returned exactly as given, with no
 * range checks.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class Material extends BaseEntity
{
	private String title;
	private String downloadUrl;
	private String eduDocUid;
	/**
	 * An int rather than a boolean; the class gives its values no meaning, so callers decide which
	 * numbers count as set.
	 */
	private int isMyDoc;
	private int isSend;

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public String getEduDocUid()
	{
		return eduDocUid;
	}

	public int getIsMyDoc()
	{
		return isMyDoc;
	}

	public int getIsSend()
	{
		return isSend;
	}

	public String getTitle()
	{
		return title;
	}

	public void setDownloadUrl(String downloadUrl)
	{
		this.downloadUrl = downloadUrl;
	}

	public void setEduDocUid(String eduDocUid)
	{
		this.eduDocUid = eduDocUid;
	}

	public void setIsMyDoc(int isMyDoc)
	{
		this.isMyDoc = isMyDoc;
	}

	public void setIsSend(int isSend)
	{
		this.isSend = isSend;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}
	

}
