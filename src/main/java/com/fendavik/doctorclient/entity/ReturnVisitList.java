/*
 * Holds one return-visit row: the discharge date, the visit date, the visit cycle, and a flag for
 * whether the row was edited by hand. Dates and the cycle are kept as strings and never parsed, so
 * their format is left to whoever fills them.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

public class ReturnVisitList implements Serializable{

    private String dischargeDate;     //出院日期
    private String returnVisitDate;   //回访日期
    private String returnVisitCycle;  //回访周期
    /**
     * Starts false for the no-argument constructor; the four-argument constructor replaces it with
     * the value it is given.
     */
    private boolean isEdit = false;   //是否为手动编辑

    public ReturnVisitList(String dischargeDate, String returnVisitDate, String returnVisitCycle,boolean isEdit) {
        this.dischargeDate = dischargeDate;
        this.returnVisitDate = returnVisitDate;
        this.returnVisitCycle = returnVisitCycle;
        this.isEdit = isEdit;
    }

    public ReturnVisitList() {
    }

    public String getDischargeDate() {
        return dischargeDate;
    }

    public String getReturnVisitCycle() {
        return returnVisitCycle;
    }

    public String getReturnVisitDate() {
        return returnVisitDate;
    }

    /**
     * Because the field is named isEdit, the accessors are isEdit() and setEdit(boolean) rather
     * than getIsEdit.
     */
    public boolean isEdit() {
        return isEdit;
    }

    public void setDischargeDate(String dischargeDate) {
        this.dischargeDate = dischargeDate;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setReturnVisitCycle(String returnVisitCycle) {
        this.returnVisitCycle = returnVisitCycle;
    }

    public void setReturnVisitDate(String returnVisitDate) {
        this.returnVisitDate = returnVisitDate;
    }

    @Override
    public String toString() {
        // Prints the three strings but leaves out isEdit.
        return "ReturnVisitList{" +
                "dischargeDate='" + dischargeDate + '\'' +
                ", returnVisitDate='" + returnVisitDate + '\'' +
                ", returnVisitCycle='" + returnVisitCycle + '\'' +
                '}';
    }
}
