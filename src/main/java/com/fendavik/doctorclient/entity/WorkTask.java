/*
 * Serializable to-do task that ties a title, a count, a button-display flag and a type flag string
 * to a list of WorkPatientList entries; WorkTaskType groups these tasks into lists, and values are
 * stored as given with no validation.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;
import java.util.List;

public class WorkTask implements Serializable {
    private static final long serialVersionUID = 1L;


    /**
     * taskUid: 待办任务Id
     * taskTerm: 待办任务标题
     * taskNumber: 待办任务数量
     * showGv: 控制按钮显示 (true 显示)
     * patientList：患者List
     * taskFlag:任务类型标识
     */

    private int taskUid;
    private String taskTerm;
    /**
     * Kept apart from patientList; nothing here keeps it equal to the list's size.
     */
    private int taskNumber;
    private boolean showGv;
    /**
     * Null after the no-argument constructor; both the setter and the full constructor store the
     * caller's list reference itself, so later changes to that list show through here.
     */
    private List<WorkPatientList> patientList;
    private String taskFlag;

    public WorkTask() {
    }

    public List<WorkPatientList> getPatientList() {
        return patientList;
    }

    public String getTaskFlag() {
        return taskFlag;
    }

    public int getTaskNumber() {
        return taskNumber;
    }

    public String getTaskTerm() {
        return taskTerm;
    }

    public int getTaskUid() {
        return taskUid;
    }

    public boolean isShowGv() {
        return showGv;
    }

    public void setPatientList(List<WorkPatientList> patientList) {
        this.patientList = patientList;
    }

    public void setShowGv(boolean showGv) {
        this.showGv = showGv;
    }

    public void setTaskFlag(String taskFlag) {
        this.taskFlag = taskFlag;
    }

    public void setTaskNumber(int taskNumber) {
        this.taskNumber = taskNumber;
    }

    public void setTaskTerm(String taskTerm) {
        this.taskTerm = taskTerm;
    }

    public void setTaskUid(int taskUid) {
        this.taskUid = taskUid;
    }

    /**
     * Assigns all six fields in one step, taking the arguments in the same order as the fields are
     * declared.
     */
    public WorkTask(int taskUid, String taskTerm, int taskNumber, boolean showGv, List<WorkPatientList> patientList, String taskFlag) {

        this.taskUid = taskUid;
        this.taskTerm = taskTerm;
        this.taskNumber = taskNumber;
        this.showGv = showGv;
        this.patientList = patientList;
        this.taskFlag = taskFlag;
    }
}
