/*
 * Holds one patient's detail record: identity, admission and discharge, assigned doctors,
 * contacts, fees, treatment plans, and which numbers may be called or sent texts. Nearly every
 * member is a plain getter or setter over one field, so nothing is checked or copied when a value
 * goes in or comes out. Identity for equals and hashCode rests on the same three fields:
 * patientUid, patientName and hospitalPatientUid. A few getters clean values on read:
 * getChartsNumber turns null into "", while getDiseaseName and getRtisPhoneNo turn the literal
 * text "null" into a real null.
 */
package com.fendavik.doctorclient.entity;

import android.text.TextUtils;

import com.fendavik.doctorclient.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 患者信息的实体类
 */
@SuppressWarnings("unused")
public class PatientInfoDetail implements Serializable {

    /**
     * Fixed stream version for Java serialization; changing it makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
    private String admissionDate;               // 入院日期
    /**
     * Boxed so an unknown age can stay null; unboxing it into an int while null throws
     * NullPointerException.
     */
    private Integer age;                        // 患者年龄
    private int bindNum;                        // 绑定数
    private String birthday;                    // 出生日期
    /**
     * The getter returns this same list object, so callers that add or remove numbers change this
     * record's list.
     */
    private List<String> callPhoneNoArr;        // 可拨打电话的号码
    private String chartsNumber;                // 病历号
    private String chemotherapyModeName;        // 化疗方案
    private int courseStatusUID;                // 疗程状态
    private String diagnoseDoctorUid;           // 诊断医生的UID
    private String dischargeDate;               // 出院日期
    private String diseaseName;                 // 疾病名称
    private String hisDepartment;               // HIS科室
    private String hospitalDiagnoseDoctorName;  // 院内诊断医生姓名
    private String hospitalDiagnoseDoctorUid;   // 院内诊断医生UID
    private String hospitalManageDoctorName;    // 院内主管医生姓名
    private String hospitalManageDoctorUid;     // 院内主管医生UID
    private String hospitalPatientUid;          // 院内患者ID
    private String hospitalUid;                 // 医院UID
    private String idNumber;                    // 身份证号
    private String inDateCount;                 // 住院天数
    /**
     * This flag and the next two are plain ints that default to 0 when never set; no values are
     * checked or limited here.
     */
    private int isBind;                         // 是否绑定
    private int isInHospital;                   // 是否在院
    private int isRegister;                     // 是否注册
    private String manageDoctorUid;             // 主管医生的UID
    private String nationality;                 // 民族
    private String nativePlace;                 // 籍贯
    /**
     * Stored and returned as given; nothing here sets it from the state of callPhoneNoArr.
     */
    private String noCallPhoneMsg;              // 不可以拨打电话的提示信息
    private String noSmsPhoneMsg;               // 不可以收短信的提示信息
    /**
     * Holds inner Relative objects, and each one is bound to an enclosing PatientInfoDetail
     * instance.
     */
    private ArrayList<Relative> patientContactList; // 联系人列表
    private PatientFee patientFee;              // 费用信息
    private String patientName;                 // 患者姓名
    private String patientUid;                  // 患者ID
    private String paymentModeName;             // 支付类型
    private String phoneNo;                     //患者手机号码
    private List<TreatmentPlan> planList;       // 计划信息
    private String researchGroupName;           // 研究组名称
    private String rtisPhoneNo;                 //RTIS服务电话
    private String sex;                         //患者性别
    private String sickbedNumber;               //床位号
    private List<String> smsPhoneNoArr;         // 短信电话号码
    private String studyNumber;                 //研究号
    /**
     * Boxed like age and may be null.
     */
    private Integer studyUid;                   // 疗程ID（研究ID）
    private String systemType;                  //系统类型
    private int unReadMsgCount;                 //患者未读的消息数目

    /**
     * Leaves every field at its Java default: references null and ints 0, so getAge and
     * getStudyUid return null and getChartsNumber returns "".
     */
    public PatientInfoDetail() {
    }

    /**
     * Sets only six fields; hospitalPatientUid stays null, and equals still compares it, so two
     * objects built with the same six values compare equal.
     */
    public PatientInfoDetail(String patientUid, Integer studyUid, String patientName, String sex, Integer age,
                             String studyNumber) {
        this.patientUid = patientUid;
        this.studyUid = studyUid;
        this.patientName = patientName;
        this.sex = sex;
        this.age = age;
        this.studyNumber = studyNumber;
    }

    // 患者ID、姓名和院内患者ID都相同时视为相等
    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) skips both checks and goes to
        // super.equals. TextUtils.equals counts two nulls as equal, so fields that are unset on
        // both sides still match.
        if (other instanceof PatientInfoDetail)
            if (TextUtils.equals(this.patientUid, ((PatientInfoDetail) other).getPatientUid())) {
                if (TextUtils.equals(this.patientName, ((PatientInfoDetail) other).getPatientName()) &&
                        TextUtils.equals(hospitalPatientUid, ((PatientInfoDetail) other).getHospitalPatientUid())) {
                    return true;
                }
            }
        // Reached when any of the three fields differs, and then Object.equals applies, which is
        // true only for the same instance.
        return super.equals(other);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals so that equal objects give equal hashes in a
        // HashMap or HashSet; each null field adds 0. With patientUid "a" and the other two fields
        // null, the result is 31 * 31 * "a".hashCode().
        int result = patientUid != null ? patientUid.hashCode() : 0;
        result = 31 * result + (patientName != null ? patientName.hashCode() : 0);
        result = 31 * result + (hospitalPatientUid != null ? hospitalPatientUid.hashCode() : 0);
        return result;
    }

    // 入院日期
    public String getAdmissionDate() {
        return admissionDate;
    }
    // 患者年龄
    public Integer getAge() {
        return age;
    }
    // 绑定数
    public int getBindNum() {
        return bindNum;
    }
    // 出生日期
    public String getBirthday() {
        return birthday;
    }
    // 可拨打电话的电话号码
    public List<String> getCallPhoneNoArr() {
        return callPhoneNoArr;
    }
    // 病历号
    public String getChartsNumber() {
        // Returns "" rather than null so callers can show or join it without a null check; the
        // field itself may still be null.
        return  chartsNumber == null ? "" : chartsNumber;
    }
    // 化疗方案
    public String getChemotherapyModeName() {
        return chemotherapyModeName;
    }
    // 疗程状态
    public int getCourseStatusUID() {
        return courseStatusUID;
    }
    // 诊断医生UID
    public String getDiagnoseDoctorUid() {
        return diagnoseDoctorUid;
    }
    // 出院日期
    public String getDischargeDate() {
        return dischargeDate;
    }
    // 疾病名称，为"null"时返回null
    public String getDiseaseName() {
        // Treats the literal four-letter text "null" as absent: "null" gives null, while "" is
        // returned as "".
        return diseaseName != null && !diseaseName.equals("null") ? diseaseName : null;
    }
    // HIS科室
    public String getHisDepartment() {
        return hisDepartment;
    }
    // 院内诊断医生姓名
    public String getHospitalDiagnoseDoctorName() {
        return hospitalDiagnoseDoctorName;
    }
    // 院内诊断医生UID
    public String getHospitalDiagnoseDoctorUid() {
        return hospitalDiagnoseDoctorUid;
    }
    // 院内主管医生姓名
    public String getHospitalManageDoctorName() {
        return hospitalManageDoctorName;
    }
    // 院内主管医生UID
    public String getHospitalManageDoctorUid() {
        return hospitalManageDoctorUid;
    }
    // 院内患者ID
    public String getHospitalPatientUid() {
        return hospitalPatientUid;
    }
    // 医院UID
    public String getHospitalUid() {
        return hospitalUid;
    }
    // 身份证号
    public String getIdNumber() {
        return idNumber;
    }
    // 住院天数
    public String getInDateCount() {
        return inDateCount;
    }
    // 是否绑定
    public int getIsBind() {
        return isBind;
    }
    // 是否在院
    public int getIsInHospital() {
        return isInHospital;
    }
    // 是否注册
    public int getIsRegister() {
        return isRegister;
    }
    // 主管医生UID
    public String getManageDoctorUid() {
        return manageDoctorUid;
    }
    // 民族
    public String getNationality() {
        return nationality;
    }
    // 籍贯
    public String getNativePlace() {
        return nativePlace;
    }
    // 不可拨打的字符串提示
    public String getNoCallPhoneMsg() {
        return noCallPhoneMsg;
    }
    // 不可收短信的提示信息
    public String getNoSmsPhoneMsg() {
        return noSmsPhoneMsg;
    }
    // 联系人列表
    public ArrayList<Relative> getPatientContactList() {
        // Returns the live list, which is null until setPatientContactList is called.
        return patientContactList;
    }
    // 费用信息对象
    public PatientFee getPatientFee() {
        return patientFee;
    }
    // 患者姓名
    public String getPatientName() {
        return patientName;
    }
    // 患者Id
    public String getPatientUid() {
        return patientUid;
    }
    // 支付类型
    public String getPaymentModeName() {
        return paymentModeName;
    }
    // 患者手机号
    public String getPhoneNo() {
        return phoneNo;
    }
    // 计划信息对象
    public List<TreatmentPlan> getPlanList() {
        return planList;
    }
    // 研究组名称
    public String getResearchGroupName() {
        return researchGroupName;
    }
    // RTIS服务电话，为"null"时返回null
    public String getRtisPhoneNo() {
        // Follows the same rule as getDiseaseName: the literal text "null" becomes null, and any
        // other value, "" included, is returned unchanged.
        return  rtisPhoneNo != null && !rtisPhoneNo.equals("null") ? rtisPhoneNo : null;
    }
    // 性别
    public String getSex() {
        return sex;
    }
    // 床位号
    public String getSickbedNumber() {
        return sickbedNumber;
    }
    // 短信电话号码
    public List<String> getSmsPhoneNoArr() {
        return smsPhoneNoArr;
    }

    public String getStudyNumber() {
        return studyNumber;
    }

    /**
     * Null while no study ID is known, as after the no-argument constructor.
     */
    public Integer getStudyUid() {
        return studyUid;
    }

    public String getSystemType() {
        return systemType;
    }
    // 未读消息总数
    public int getUnReadMsgCount() {
        return unReadMsgCount;
    }

    public void setAdmissionDate(String admissionDate) {
        this.admissionDate = admissionDate;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setBindNum(int bindNum) {
        this.bindNum = bindNum;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCallPhoneNoArr(List<String> callPhoneNoArr) {
        this.callPhoneNoArr = callPhoneNoArr;
    }

    /**
     * Passing null here makes getChartsNumber return "".
     */
    public void setChartsNumber(String chartsNumber) {
        this.chartsNumber = chartsNumber;
    }

    public void setChemotherapyModeName(String chemotherapyModeName) {
        this.chemotherapyModeName = chemotherapyModeName;
    }

    public void setCourseStatusUID(int courseStatusUID) {
        this.courseStatusUID = courseStatusUID;
    }

    public void setDiagnoseDoctorUid(String diagnoseDoctorUid) {
        this.diagnoseDoctorUid = diagnoseDoctorUid;
    }

    public void setDischargeDate(String dischargeDate) {
        this.dischargeDate = dischargeDate;
    }

    /**
     * The value is stored as given; the literal "null" is filtered only on read, and toString
     * still prints the raw field.
     */
    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public void setHisDepartment(String hisDepartment) {
        this.hisDepartment = hisDepartment;
    }

    public void setHospitalDiagnoseDoctorName(String hospitalDiagnoseDoctorName) {
        this.hospitalDiagnoseDoctorName = hospitalDiagnoseDoctorName;
    }

    public void setHospitalDiagnoseDoctorUid(String hospitalDiagnoseDoctorUid) {
        this.hospitalDiagnoseDoctorUid = hospitalDiagnoseDoctorUid;
    }

    public void setHospitalManageDoctorName(String hospitalManageDoctorName) {
        this.hospitalManageDoctorName = hospitalManageDoctorName;
    }

    public void setHospitalManageDoctorUid(String hospitalManageDoctorUid) {
        this.hospitalManageDoctorUid = hospitalManageDoctorUid;
    }

    /**
     * This field feeds equals and hashCode. Changing it on an object already stored in a HashSet,
     * or used as a HashMap key, means that entry can no longer be found.
     */
    public void setHospitalPatientUid(String hospitalPatientUid) {
        this.hospitalPatientUid = hospitalPatientUid;
    }

    public void setHospitalUid(String hospitalUid) {
        this.hospitalUid = hospitalUid;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public void setInDateCount(String inDateCount) {
        this.inDateCount = inDateCount;
    }

    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public void setIsInHospital(int isInHospital) {
        this.isInHospital = isInHospital;
    }

    public void setIsRegister(int isRegister) {
        this.isRegister = isRegister;
    }

    public void setManageDoctorUid(String manageDoctorUid) {
        this.manageDoctorUid = manageDoctorUid;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    public void setNoCallPhoneMsg(String noCallPhoneMsg) {
        this.noCallPhoneMsg = noCallPhoneMsg;
    }

    public void setNoSmsPhoneMsg(String noSmsPhoneMsg) {
        this.noSmsPhoneMsg = noSmsPhoneMsg;
    }

    public void setPatientContactList(ArrayList<Relative> patientContactList) {
        this.patientContactList = patientContactList;
    }

    public void setPatientFee(PatientFee patientFee) {
        this.patientFee = patientFee;
    }

    /**
     * Also part of equals and hashCode, so it has the same hazard when the object is already in a
     * hash-based collection.
     */
    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * Also part of equals and hashCode, so the same care applies as for hospitalPatientUid.
     */
    public void setPatientUid(String patientUid) {
        this.patientUid = patientUid;
    }

    public void setPaymentModeName(String paymentModeName) {
        this.paymentModeName = paymentModeName;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public void setPlanList(List<TreatmentPlan> planList) {
        this.planList = planList;
    }

    public void setResearchGroupName(String researchGroupName) {
        this.researchGroupName = researchGroupName;
    }

    public void setRtisPhoneNo(String rtisPhoneNo) {
        this.rtisPhoneNo = rtisPhoneNo;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSickbedNumber(String sickbedNumber) {
        this.sickbedNumber = sickbedNumber;
    }

    public void setSmsPhoneNoArr(List<String> smsPhoneNoArr) {
        this.smsPhoneNoArr = smsPhoneNoArr;
    }

    public void setStudyNumber(String studyNumber) {
        this.studyNumber = studyNumber;
    }

    /**
     * Takes a primitive int that is autoboxed into the field, so once a value is set this setter
     * cannot put studyUid back to null.
     */
    public void setStudyUid(int studyUid) {
        this.studyUid = studyUid;
    }

    public void setSystemType(String systemType) {
        this.systemType = systemType;
    }

    public void setUnReadMsgCount(int unReadMsgCount) {
        this.unReadMsgCount = unReadMsgCount;
    }

    @Override
    public String toString() {
        // Reads the raw fields, not the getters, so a null chartsNumber prints as null and the
        // literal "null" values show as they are. It leaves out several fields, among them
        // admissionDate, birthday, the hospital doctor fields and patientContactList, and nested
        // lists print through their own toString.
        return "PatientInfoDetail [studyUid=" + studyUid + ", patientUid=" + patientUid + ", unReadMsgCount=" + unReadMsgCount
                + ", sickbedNumber=" + sickbedNumber + ", hospitalUid=" + hospitalUid + ", systemType=" + systemType
                + ", hospitalPatientUid=" + hospitalPatientUid + ", patientName=" + patientName + ", sex=" + sex + ", age="
                + age + ", studyNumber=" + studyNumber + ", chartsNumber=" + chartsNumber + ", paymentModeName=" + paymentModeName
                + ", chemotherapyModeName=" + chemotherapyModeName + ", diseaseName=" + diseaseName + ", researchGroupName="
                + researchGroupName + ", rtisPhoneNo=" + rtisPhoneNo + ", phoneNo=" + phoneNo + ", idNumber=" + idNumber
                + ", manageDoctorUid=" + manageDoctorUid + ", diagnoseDoctorUid=" + diagnoseDoctorUid + ", isBind=" + isBind
                + ", planList=" + planList + ", patientFee=" + patientFee + ", smsPhoneNoArr=" + smsPhoneNoArr
                + ", noSmsPhoneMsg=" + noSmsPhoneMsg + ", callPhoneNoArr=" + callPhoneNoArr + ", noCallPhoneMsg=" + noCallPhoneMsg
                + "]";
    }

    /**
     * 患者联系人信息
     */
    public class Relative extends BaseEntity {

        /**
         * Relative is a non-static inner class, so creating one needs an enclosing instance, for
         * example outer.new Relative(). Its three fields hold plain strings with no checks.
         */
        private String contactName;         // 联系人姓名
        private String phone;               // 联系人手机号
        private String relationship;        // 与患者关系

        public String getContactName() {
            return contactName;
        }

        public String getPhone() {
            return phone;
        }

        public String getRelationship() {
            return relationship;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setRelationship(String relationship) {
            this.relationship = relationship;
        }
    }

    /**
     * 费用信息对象
     */
    public class PatientFee extends BaseEntity {
        private static final long serialVersionUID = 1L;

        /**
         * Each amount is held as a String; no arithmetic or parsing happens here, so callers must
         * turn amounts into numbers and handle text that will not parse.
         */
        private String paid;                // 已付款
        private String prePaid;             // 预付款
        private String selfPaid;            // 自付
        private String total;               // 总费用

        public String getPaid() {
            return paid;
        }

        public String getPrePaid() {
            return prePaid;
        }

        public String getSelfPaid() {
            return selfPaid;
        }

        public String getTotal() {
            return total;
        }

        public void setPaid(String paid) {
            this.paid = paid;
        }

        public void setPrePaid(String prePaid) {
            this.prePaid = prePaid;
        }

        public void setSelfPaid(String selfPaid) {
            this.selfPaid = selfPaid;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

}
