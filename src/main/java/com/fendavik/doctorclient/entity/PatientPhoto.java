/*
 * Groups one patient's uploaded medical photos with the patient ID, name, disease name and upload
 * date, for passing around as a Serializable value. Members are plain getters and setters, plus a
 * constructor that fills only the photo list.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;
import java.util.List;

public class PatientPhoto implements Serializable {

    private static final long serialVersionUID = 1L;
    private String diseaseName;                         // 疾病名称
    /**
     * Null after the no-argument constructor; the getter returns this same list, not a copy.
     */
    private List<MedicalRecord> medicalPhotoList;       // 照片列表
    private String patientName;                         // 患者姓名
    private String patientUid;                          // 患者ID
    private String uploadDate;                          // 上传日期

    public PatientPhoto() {
    }

    public String getDiseaseName() {
        return diseaseName;
    }

    public List<MedicalRecord> getMedicalPhotoList() {
        return medicalPhotoList;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPatientUid() {
        return patientUid;
    }

    public String getUploadDate() {
        return uploadDate;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public void setMedicalPhotoList(List<MedicalRecord> medicalPhotoList) {
        this.medicalPhotoList = medicalPhotoList;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }

    public void setUploadDate(String uploadDate) {
        this.uploadDate = uploadDate;
    }

    @Override
    public String toString() {
        // The photo list prints through its own toString, so the result depends on how
        // MedicalRecord renders itself.
        return "PatientPhoto [uploadDate=" + uploadDate + ", patientUid=" + patientUid + ", patientName=" + patientName
                + ", diseaseName=" + diseaseName + ", medicalPhotoList=" + medicalPhotoList + "]";
    }

    /**
     * Sets only the photo list; the patient and date fields stay null until their setters are
     * called.
     */
    public PatientPhoto(List<MedicalRecord> medicalPhotoList) {
        this.medicalPhotoList = medicalPhotoList;
    }
}
