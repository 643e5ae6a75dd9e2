/*
 * Models a patient's treatment calendar for display: chemotherapy data, radiotherapy data and an
 * array of remark strings. The data nests: Chemo holds chemo plans and side effects, Rtog holds
 * radiotherapy progresses and side effects, and each Progress holds a list of TreatmentPlan. The
 * nested classes are inner (non-static), so an instance can only be created through an enclosing
 * object, as in detail.new Chemo(). Only SideEffect's level getter alters a value, clamping it to
 * 0..4; everything else is stored as given.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.ArrayList;

/**
 * 患者康乐通返回信息
 * 
 *
 */
public class PatientCalendarDetail extends BaseEntity
{
	private Chemo chemos;
	/**
	 * The getter returns this same array and the setter keeps the caller's array, so a change made
	 * through either reference shows in both.
	 */
	private String[] remarks;
	private Rtog rts;
	
    private static final long serialVersionUID = 1L;
    
    /**获取化疗信息*/
    public Chemo getChemos()
	{
		return chemos;
	}

	/**获取康乐帖*/
	public String[] getRemarks()
	{
		return remarks;
	}

	/**获取放疗信息*/
	public Rtog getRts()
	{
		return rts;
	}

	/**设置化疗信息*/
	public void setChemos(Chemo chemos)
	{
		this.chemos = chemos;
	}

	/**设置康乐帖*/
	public void setRemarks(String[] remarks)
	{
		this.remarks = remarks;
	}

	/**设置放疗信息*/
	public void setRts(Rtog rtog)
	{
		this.rts = rtog;
	}

	/**
	 * 放疗信息
	 * 
	 *
	 */
    public class Rtog extends BaseEntity{
		private static final long serialVersionUID = 2132453496827514563L;
		/**
		 * Uses the same SideEffect type as Chemo, so side-effect levels are read with the same
		 * 0..4 clamp for both therapies.
		 */
		private ArrayList<SideEffect> sideEffects;
		private ArrayList<Progress> progresses;

		public ArrayList<Progress> getProgresses() {
			return progresses;
		}

		public ArrayList<SideEffect> getSideEffects() {
			return sideEffects;
		}

		public void setProgresses(ArrayList<Progress> progresses) {
			this.progresses = progresses;
		}

		public void setSideEffects(ArrayList<SideEffect> sideEffects) {
			this.sideEffects = sideEffects;
		}
    	
    }
    
    /**
	 *（放疗用）治疗进程 
	 * 
	 *
	 */
    public class Progress extends BaseEntity{
    	private static final long serialVersionUID = 1L;
    	private String progressName;
    	private int stepNum;
    	/**
    	 * The list is kept and returned by reference, not copied, so edits made through the getter
    	 * change this Progress.
    	 */
    	private ArrayList<TreatmentPlan> planList;
		public String getProgressName() {
			return progressName;
		}
		public int getStepNum() {
			return stepNum;
		}
		public void setProgressName(String progressName) {
			this.progressName = progressName;
		}
		public void setStepNum(int stepNum) {
			this.stepNum = stepNum;
		}
		public ArrayList<TreatmentPlan> getPlanList() {
			return planList;
		}
		public void setPlanList(ArrayList<TreatmentPlan> planList) {
			this.planList = planList;
		}
    	
    }
    
    /**
     * 副作用（放疗及化疗功用）
     * 
     *
     */
    public class SideEffect  extends BaseEntity{    	
		private static final long serialVersionUID = 1L;
		private String key;//副作用名称对应的英文
		private String nameCn;//副作用中文简体名称
		private int levelNo;//副作用的级别
		
		public String getKey() {
			return key;
		}
		public int getLevelNo() {
			// Clamps on read and writes the result back, so the field itself changes on the first
			// call. For example, 7 set through setLevelNo reads as 4 and stays 4, while -2 reads
			// as 0. Values from 0 to 4 pass through unchanged, and setLevelNo accepts any int.
			if(levelNo < 0)levelNo = 0;//设置默认的最小值
			else if(levelNo > 4) levelNo = 4;//设置默认的最大值
			return levelNo;
		}
		public String getNameCn() {
			return nameCn;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public void setLevelNo(int levelNo) {
			this.levelNo = levelNo;
		}
		public void setNameCn(String nameCn) {
			this.nameCn = nameCn;
		}

    }
    
    /**
     * 化疗信息
     * 
     *
     */
    public class Chemo extends BaseEntity{
    	private static final long serialVersionUID = 1L;
    	/**
    	 * Its own list, separate from Rtog's sideEffects; filling one does not fill the other.
    	 */
    	private ArrayList<SideEffect> sideEffects;
    	private ArrayList<ChemoPlan> plan;
    	private int showAdd;
    	public ArrayList<ChemoPlan> getPlan() {
    		return plan;
    	}
    	public int getShowAdd() {
    		return showAdd;
    	}
    	public ArrayList<SideEffect> getSideEffects() {
    		return sideEffects;
    	}
    	public void setPlan(ArrayList<ChemoPlan> plan) {
    		this.plan = plan;
    	}
    	public void setShowAdd(int showAdd) {
    		this.showAdd = showAdd;
    	}
    	public void setSideEffects(ArrayList<SideEffect> sideEffects) {
    		this.sideEffects = sideEffects;
    	}
    }
    
    /**
     * 化疗计划
     * 
     *
     */
    public class ChemoPlan extends BaseEntity{
    	private static final long serialVersionUID = 1L;
    	private String operTime;//操作时间
    	private String operatorName;//操作者
    	private int operType;//操作类型
    	private String planName;//计划名称
    	private int chemoPlanUid;//化疗计划编号
    	private int txType;//治疗类型
    	private int currCourseNum;//化疗疗程里程碑号
    	private int courseStatus;//化疗 疗程 状态 0 未治疗 1 治疗中 2  已治疗
    	/**
    	 * Kept separately from courseStatus, and neither is derived from the other here. Code that
    	 * changes one must set the other to match.
    	 */
    	private String courseStatusDisplay;//化疗 疗程 状态 显示字段
		public String getOperTime() {
			return operTime;
		}
		public String getOperatorName() {
			return operatorName;
		}
		public int getOperType() {
			return operType;
		}
		public String getPlanName() {
			return planName;
		}
		public int getChemoPlanUid() {
			return chemoPlanUid;
		}
		public int getTxType() {
			return txType;
		}
		public int getCurrCourseNum() {
			return currCourseNum;
		}
		public int getCourseStatus() {
			return courseStatus;
		}
		public String getCourseStatusDisplay() {
			return courseStatusDisplay;
		}
		public void setOperTime(String operTime) {
			this.operTime = operTime;
		}
		public void setOperatorName(String operatorName) {
			this.operatorName = operatorName;
		}
		public void setOperType(int operType) {
			this.operType = operType;
		}
		public void setPlanName(String planName) {
			this.planName = planName;
		}
		public void setChemoPlanUid(int chemoPlanUid) {
			this.chemoPlanUid = chemoPlanUid;
		}
		public void setTxType(int txType) {
			this.txType = txType;
		}
		public void setCurrCourseNum(int currCourseNum) {
			this.currCourseNum = currCourseNum;
		}
		public void setCourseStatus(int courseStatus) {
			this.courseStatus = courseStatus;
		}
		public void setCourseStatusDisplay(String courseStatusDisplay) {
			this.courseStatusDisplay = courseStatusDisplay;
		}
    	
    }
}
