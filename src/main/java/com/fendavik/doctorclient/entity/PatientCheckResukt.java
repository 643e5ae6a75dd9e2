/*
 * Carries one examination result: the exam's code, type, content and date, plus the report's
 * impression, conclusion and reporting doctor. All fields are strings stored as given, with no
 * parsing, so the date keeps whatever format it arrived in.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

public class PatientCheckResukt extends BaseEntity {

    private static final long serialVersionUID = 1L;
    private String examCode;
    private String examType;
    private String examContent;
    /**
     * A String, not a date type; sorting by it gives date order only when the format sorts
     * correctly as text.
     */
    private String examDate;
    /**
     * Impression and conclusion are separate fields, and neither is filled from the other, so each
     * must be set on its own.
     */
    private String reportImpression;
    private String reportConclusion;
    private String reportDoctor;

    public String getExamCode() {
        return examCode;
    }

    public String getExamContent() {
        return examContent;
    }

    public String getExamDate() {
        return examDate;
    }

    public String getExamType() {
        return examType;
    }

    public String getReportConclusion() {
        return reportConclusion;
    }

    public String getReportDoctor() {
        return reportDoctor;
    }

    public String getReportImpression() {
        return reportImpression;
    }

    public void setExamCode(String examCode) {
        this.examCode = examCode;
    }

    public void setExamContent(String examContent) {
        this.examContent = examContent;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public void setExamType(String examType) {
        this.examType = examType;
    }

    public void setReportConclusion(String reportConclusion) {
        this.reportConclusion = reportConclusion;
    }

    public void setReportDoctor(String reportDoctor) {
        this.reportDoctor = reportDoctor;
    }

    public void setReportImpression(String reportImpression) {
        this.reportImpression = reportImpression;
    }

}
