/*
 * Holds one fee line for display: who created the charge and when, who confirmed it or undid the
 * confirmation and when, its paid status, item name, quantity and amounts. Every member is a plain
 * getter or setter that stores and returns the value as given, with no checks or conversions.
 * Dates and status stay strings, so any formatting or parsing happens where they are read or
 * written.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

/**
 * 缴费详情对象
 * 
 *
 */
public class FeeInfo extends BaseEntity
{
	private String creatDate;//创建日期
	private String createOperatorName;//创建者
	private String confirmDate;//缴费确认日期
	private String confirmOperatorName;//缴费确认人
	private String unConfirmDate;//取消确认日期
	private String unConfirmOperatorName;//取消确认操作者
	/**
	 * A string, so compare it with "0" or "1" as text rather than as a number.
	 */
	private String feeStatus;//缴费状态（0未缴费	1已缴费）
	/**
	 * Kept apart from quantity and feeTotal; nothing here computes one from another, so a caller
	 * that changes quantity must update the amounts itself.
	 */
	private double amout;//单条费用总金额
	private double quantity;//单条收费项目数量
	private String feeName;//收费项目名称
	/**
	 * Set only through setFeeTotal; the class never sums line amounts into it.
	 */
	private double feeTotal;

	public double getAmout()
	{
		return amout;
	}
	public String getConfirmDate()
	{
		return confirmDate;
	}
	public String getConfirmOperatorName()
	{
		return confirmOperatorName;
	}
	public String getCreatDate()
	{
		return creatDate;
	}
	public String getCreateOperatorName()
	{
		return createOperatorName;
	}
	public String getFeeName()
	{
		return feeName;
	}
	public String getFeeStatus()
	{
		return feeStatus;
	}
	public double getFeeTotal()
	{
		return feeTotal;
	}
	public double getQuantity()
	{
		return quantity;
	}
	public String getUnConfirmDate()
	{
		return unConfirmDate;
	}
	public String getUnConfirmOperatorName()
	{
		return unConfirmOperatorName;
	}
	public void setAmout(double amout)
	{
		this.amout = amout;
	}
	public void setConfirmDate(String confirmDate)
	{
		this.confirmDate = confirmDate;
	}
	public void setConfirmOperatorName(String confirmOperatorName)
	{
		this.confirmOperatorName = confirmOperatorName;
	}
	public void setCreatDate(String creatDate)
	{
		this.creatDate = creatDate;
	}
	public void setCreateOperatorName(String createOperatorName)
	{
		this.createOperatorName = createOperatorName;
	}
	public void setFeeName(String feeName)
	{
		this.feeName = feeName;
	}
	public void setFeeStatus(String feeStatus)
	{
		this.feeStatus = feeStatus;
	}
	public void setFeeTotal(double feeTotal)
	{
		this.feeTotal = feeTotal;
	}
	public void setQuantity(double quantity)
	{
		this.quantity = quantity;
	}
	public void setUnConfirmDate(String unConfirmDate)
	{
		this.unConfirmDate = unConfirmDate;
	}
	public void setUnConfirmOperatorName(String unConfirmOperatorName)
	{
		this.unConfirmOperatorName = unConfirmOperatorName;
	}
}
