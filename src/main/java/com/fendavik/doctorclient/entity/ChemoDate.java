/*
 * Serializable holder for a single string field, the radiotherapy start time, read and written
 * through a getter and a setter.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

/**  
 * Title: ChemoDate
 * Description:抗癌管家，放疗时间实体
 *  
 */
public class ChemoDate implements Serializable{

	private static final long serialVersionUID = 1L;
	
	/**放疗开始时间*/
	private String rtPlanStartTime;

	public String getRtPlanStartTime() {
		return rtPlanStartTime;
	}

	public void setRtPlanStartTime(String rtPlanStartTime) {
		this.rtPlanStartTime = rtPlanStartTime;
	}
}
