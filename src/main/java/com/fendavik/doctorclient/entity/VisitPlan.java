/*
 * Pairs a list of WorkPatientList entries with a list of ReturnVisitList rows in one object. Plain
 * getters and setters pass both lists through as they are, and toString prints each list through
 * its own toString.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

public class VisitPlan extends BaseEntity {
    /**
     * Both lists are null until their setters run, and the getters return the same lists, not
     * copies.
     */
    private List<WorkPatientList> patientList;              //患者信息
    private List<ReturnVisitList> returnVisitList;          //回访信息

    public List<WorkPatientList> getPatientList() {
        return patientList;
    }

    public List<ReturnVisitList> getReturnVisitList() {
        return returnVisitList;
    }

    public void setPatientList(List<WorkPatientList> patientList) {
        this.patientList = patientList;
    }

    public void setReturnVisitList(List<ReturnVisitList> returnVisitList) {
        this.returnVisitList = returnVisitList;
    }

    @Override
    public String toString() {
        return "VisitPlan{" +
                "patientList=" + patientList +
                ", returnVisitList=" + returnVisitList +
                '}';
    }
}
