/*
 * Holds one treatment plan: its name, status, time, operator, notes and type, the total and
 * treated counts, and a list of fraction groups. Each Group in that list carries its own dose
 * totals, treated meterset, and planned and treated counts. Both classes are plain field holders,
 * and nothing here computes a value or keeps two fields consistent.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.ArrayList;

@SuppressWarnings("unused")
public class TreatmentPlan extends BaseEntity {

    private static final long serialVersionUID = 1L;
    /**
     * Holds inner Group objects; the getter returns this live list, which is null until it is set.
     */
    private ArrayList<Group> fractionGroups;        // 分次组集合
    private String notes;                           // 备注
    private String operName;                        // 操作员
    private String planName;                        //计划名称
    /**
     * A plain int; its meaning is not decided in this class, and nothing limits its range.
     */
    private int status;                             //计划状态
    private String time;                            //计划时间

    /**
     * totalCount and treatCount are set on their own, and nothing here keeps treatCount at or
     * below totalCount. A caller working out progress, for example 12 of 30 giving 0.4, must guard
     * against totalCount being 0 before it divides.
     */
    private int totalCount;                   // 总次数
    private int treatCount;                   // 已治疗次数

    private String type;                            //类型

    public ArrayList<Group> getFractionGroups() {
        return fractionGroups;
    }

    public String getNotes() {
        return notes;
    }

    public String getOperName() {
        return operName;
    }

    public String getPlanName() {
        return planName;
    }

    public int getStatus() {
        return status;
    }

    public String getTime() {
        return time;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTreatCount() {
        return treatCount;
    }

    public String getType() {
        return type;
    }

    public void setFractionGroups(ArrayList<Group> fractionGroups) {
        this.fractionGroups = fractionGroups;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setOperName(String operName) {
        this.operName = operName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTreatCount(int treatCount) {
        this.treatCount = treatCount;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * 分次组信息
     */
    public class Group extends BaseEntity {

        /**
         * Group is a non-static inner class, so it needs an enclosing TreatmentPlan to construct.
         * Its dose and meterset values are floats with about seven significant digits, so sums
         * built from them may carry rounding error.
         */
        private float addBeamDose;              // 叠加剂量
        private int addNumber;                  // 叠加次数
        private float alreadyTreatmentMeterset; // 已治疗跳数
        private int alreadyTreatmentNumber;     // 已治疗次数
        private String fractionName;            // 分次名称
        /**
         * planNumber and alreadyTreatmentNumber are separate ints with no check that links them.
         */
        private int planNumber;                 // 计划次数
        private float sumBeamDose;              // 总剂量

        public float getAddBeamDose() {
            return addBeamDose;
        }

        public int getAddNumber() {
            return addNumber;
        }

        public float getAlreadyTreatmentMeterset() {
            return alreadyTreatmentMeterset;
        }

        public int getAlreadyTreatmentNumber() {
            return alreadyTreatmentNumber;
        }

        public String getFractionName() {
            return fractionName;
        }

        public int getPlanNumber() {
            return planNumber;
        }

        public float getSumBeamDose() {
            return sumBeamDose;
        }

        public void setAddBeamDose(float addBeamDose) {
            this.addBeamDose = addBeamDose;
        }

        public void setAddNumber(int addNumber) {
            this.addNumber = addNumber;
        }

        public void setAlreadyTreatmentMeterset(float alreadyTreatmentMeterset) {
            this.alreadyTreatmentMeterset = alreadyTreatmentMeterset;
        }

        public void setAlreadyTreatmentNumber(int alreadyTreatmentNumber) {
            this.alreadyTreatmentNumber = alreadyTreatmentNumber;
        }

        public void setFractionName(String fractionName) {
            this.fractionName = fractionName;
        }

        public void setPlanNumber(int planNumber) {
            this.planNumber = planNumber;
        }

        public void setSumBeamDose(float sumBeamDose) {
            this.sumBeamDose = sumBeamDose;
        }
    }
}
