/*
 * Serializable record of one patient entry with patient and hospital identifiers and a system type
 * string; WorkTask keeps lists of these, and the class only stores and returns values without
 * checks.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;

public class WorkPatientList implements Serializable {
    private static final long serialVersionUID = 1L;

    private String patientUid;
    private String patientName;


    /**
     * These three fields are set only through their setters; neither constructor fills them, so
     * they stay null until set.
     */
    private String  hospitalPatientUid;
    private String hospitalUid;
    private String systemType;

    public WorkPatientList() {
    }

    /**
     * Fills only the patient id and name, leaving the hospital fields and system type null.
     */
    public WorkPatientList(String patientUid, String patientName) {
        this.patientUid = patientUid;
        this.patientName = patientName;
    }

    public String getHospitalPatientUid() {
        return hospitalPatientUid;
    }

    public String getHospitalUid() {
        return hospitalUid;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientUid() {
        return patientUid;
    }

    public String getSystemType() {
        return systemType;
    }

    public void setHospitalPatientUid(String hospitalPatientUid) {
        this.hospitalPatientUid = hospitalPatientUid;
    }

    public void setHospitalUid(String hospitalUid) {
        this.hospitalUid = hospitalUid;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    @Override
    public String toString() {
        // Every field is printed in single quotes, and an unset field prints as the word null,
        // e.g. hospitalUid='null'.
        return "WorkPatientList{" +
                "patientUid='" + patientUid + '\'' +
                ", patientName='" + patientName + '\'' +
                ", hospitalPatientUid='" + hospitalPatientUid + '\'' +
                ", hospitalUid='" + hospitalUid + '\'' +
                ", systemType='" + systemType + '\'' +
                '}';
    }
}
