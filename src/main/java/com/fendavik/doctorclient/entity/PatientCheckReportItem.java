/*
 * Holds one result line of a lab report: item name, result value, units, reference range and
 * status. All five are plain strings. The class does not check whether the value lies within its
 * range, and status is stored as given rather than computed from that range.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class PatientCheckReportItem extends BaseEntity
{

	private static final long serialVersionUID = 1L;

	private String referenceRange;
	private String itemName;
	private String units;
	private String resultValue;
	private String status;

	public String getItemName()
	{
		return itemName;
	}

	public String getReferenceRange()
	{
		return referenceRange;
	}

	public String getResultValue()
	{
		return resultValue;
	}

	public String getStatus()
	{
		return status;
	}

	public String getUnits()
	{
		return units;
	}

	public void setItemName(String itemName)
	{
		this.itemName = itemName;
	}

	public void setReferenceRange(String referenceRange)
	{
		this.referenceRange = referenceRange;
	}

	public void setResultValue(String resultValue)
	{
		this.resultValue = resultValue;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public void setUnits(String units)
	{
		this.units = units;
	}

}
