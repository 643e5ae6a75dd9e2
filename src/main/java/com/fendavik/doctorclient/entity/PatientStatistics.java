/*
 * Gathers patient statistics into one object: overall counts, counts per time period, reception
 * counts per doctor, disease shares and treatment counts. Each part is its own entry type, and
 * four of the five are declared here as inner classes. The top level only stores and returns them
 * by reference. Nothing is totalled or checked, so the values are exactly what the setters
 * receive.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.ArrayList;

public class PatientStatistics extends BaseEntity{
	
	/**
	 * 序列化号
	 */
	private static final long serialVersionUID = 1L;
	/**
	 *诊疗人数 
	 */
	private PatientCountMap patientCountMaps;
	/**
	 * 时间段人数统计
	 */
	private DateMap dateMaps;
	/**
	 * 医生接诊情况统计
	 */
	private ArrayList<DoctorReceptionMap> doctorReceptionMaps;
	/**
	 * 患者病种统计
	 */
	private ArrayList<DiseaseTypeMap> diseaseTypeMaps;
	/**
	 * 治疗方式统计
	 */
	private ArrayList<TreatmentOptionMap> treatmentOptionMaps;
	
	
	public DateMap getDateMaps() {
		return dateMaps;
	}

	public void setDateMaps(DateMap dateMaps) {
		this.dateMaps = dateMaps;
	}

	

	public ArrayList<DoctorReceptionMap> getDoctorReceptionMaps() {
		return doctorReceptionMaps;
	}

	/**
	 * The three list fields are typed ArrayList rather than List, so their setters reject other
	 * List implementations at compile time.
	 */
	public void setDoctorReceptionMaps(ArrayList<DoctorReceptionMap> doctorReceptionMaps) {
		this.doctorReceptionMaps = doctorReceptionMaps;
	}

	public ArrayList<DiseaseTypeMap> getDiseaseTypeMaps() {
		return diseaseTypeMaps;
	}

	public void setDiseaseTypeMaps(ArrayList<DiseaseTypeMap> diseaseTypeMaps) {
		this.diseaseTypeMaps = diseaseTypeMaps;
	}

	
	public PatientCountMap getPatientCountMaps() {
		return patientCountMaps;
	}

	public void setPatientCountMaps(PatientCountMap patientCountMaps) {
		this.patientCountMaps = patientCountMaps;
	}

	public ArrayList<TreatmentOptionMap> getTreatmentOptionMaps() {
		return treatmentOptionMaps;
	}

	public void setTreatmentOptionMaps(ArrayList<TreatmentOptionMap> treatmentOptionMaps) {
		this.treatmentOptionMaps = treatmentOptionMaps;
	}

	/**
	 * Declared as a non-static inner class, so a new instance needs an enclosing
	 * PatientStatistics, as in stats.new TreatmentOptionMap(), and keeps a hidden reference to it.
	 * The other three inner classes below work the same way.
	 */
	public class TreatmentOptionMap extends BaseEntity{
		private static final long serialVersionUID = 1L;
		/**
		 * 治疗名称
		 */
		private String treatmentName;
		/**
		 * 数量
		 */
		private int count;
		public String getTreatmentName() {
			return treatmentName;
		}

		public void setTreatmentName(String treatmentName) {
			this.treatmentName = treatmentName;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

	}
	public class DoctorReceptionMap extends BaseEntity{

	
		private static final long serialVersionUID = 1L;
		
		/**
		 * 医生名称
		 */
		private String doctorName;
		/**
		 * 接诊数量
		 */
		private int recetionCount;

		
		public String getDoctorName() {
			return doctorName;
		}

		public void setDoctorName(String doctorName) {
			this.doctorName = doctorName;
		}

		public int getRecetionCount() {
			return recetionCount;
		}

		public void setRecetionCount(int recetionCount) {
			this.recetionCount = recetionCount;
		}

	}
	
	/**
	 * Holds three separate counts that nothing relates to each other; for example, addPatientCount
	 * can be set higher than outPatientCount without any check.
	 */
	public class PatientCountMap extends BaseEntity {
		private static final long serialVersionUID = 1L;
		/**
		 *门诊人数 
		 */
		private int outPatientCount;
		/**
		 * 新增患者 
		 */
		private int addPatientCount;
		/**
		 *目前住院人数
		 */
		private int inPatientCount;
		public int getOutPatientCount() {
			return outPatientCount;
		}
		public void setOutPatientCount(int outPatientCount) {
			this.outPatientCount = outPatientCount;
		}
		public int getAddPatientCount() {
			return addPatientCount;
		}
		public void setAddPatientCount(int addPatientCount) {
			this.addPatientCount = addPatientCount;
		}
		public int getInPatientCount() {
			return inPatientCount;
		}
		public void setInPatientCount(int inPatientCount) {
			this.inPatientCount = inPatientCount;
		}
	}

	
	public class DiseaseTypeMap extends BaseEntity{


		private static final long serialVersionUID = 1L;
		
		/**
		 * 病种名称
		 */
		private String diseaseName;
		/**
		 * 病种占比
		 */
		private float proportion;

		public String getDiseaseName() {
			return diseaseName;
		}

		public void setDiseaseName(String diseaseName) {
			this.diseaseName = diseaseName;
		}

		/**
		 * Returns the proportion as stored; the class does not scale, round or bound it.
		 */
		public float getProportion() {
			return proportion;
		}

		public void setProportion(float proportion) {
			this.proportion = proportion;
		}

	}
}
