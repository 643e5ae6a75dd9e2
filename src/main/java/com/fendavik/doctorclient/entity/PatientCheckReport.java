/*
 * Lists one lab report entry by sample name, report time and report id, all strings stored as
 * given. The id is a String, so compare ids with equals rather than ==.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class PatientCheckReport extends BaseEntity
{

	private static final long serialVersionUID = 1L;
	private String sampleName;
	private String reportTime;
	private String reportId;

	public String getReportId()
	{
		return reportId;
	}

	public String getReportTime()
	{
		return reportTime;
	}

	public String getSampleName()
	{
		return sampleName;
	}

	public void setReportId(String reportId)
	{
		this.reportId = reportId;
	}

	public void setReportTime(String reportTime)
	{
		this.reportTime = reportTime;
	}

	public void setSampleName(String sampleName)
	{
		this.sampleName = sampleName;
	}

}
