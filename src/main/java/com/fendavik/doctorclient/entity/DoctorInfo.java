/*
 * Profile and session record of the logged-in doctor. It holds personal and work details, the
 * token, role, AES key, permission and report codes, IM prefix, patient-list settings, a trial
 * flag and login cookies. Most string getters turn null into "" so views can show the value
 * directly, and getSex maps "F" and "M" to Chinese labels. hasPermission looks up one code in the
 * permission array. Some fields, such as prefixMap, isExperience, cookieList and the nested
 * classes' fields, have getters but no setters, so they get values only through field-level
 * mapping such as reflection.
 */
package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.io.Serializable;
import java.util.List;

public class DoctorInfo extends BaseEntity{
	
	private static final long serialVersionUID = 1L;
	private String doctorUID;
	private String doctorName;
	private String cellPhone;
	private String sex;
	private String nativePlace;
	private String address;
	private String technicalPostName;
	private String positionName;
	private String occupationName;
	private String hospitalName;
	private String specialty;
	private String introduce;
	private String pictureURL;
	private String idNumber;
	private String nationality;


	/**
	 * The token has a plain getter, so it is null until it is set.
	 */
	private String token;
	/**
	 * 角色
	 */
	private int roleNo = 0;
	private String aesKey;

	/**
	 * hasPermission checks these codes. A null array means no permission is granted.
	 */
	private int[] permissions;
	//统计报表权限
	private int[] statisticalReports;
	/**
	 * IM id prefix from login; a doctor's IM id is the prefix followed by the uid.
	 */
	private PrefixMap prefixMap;
	/**
	 * Patient list settings: 1 shows the bind state; discharged patients of the last
	 * setDischargeTime days are listed (-1 = no limit); showNumberRule 1 or 2 (radiation count).
	 */
	private int isShowBind;
	private int setDischargeTime;
	private int showNumberRule;
	/**
	 * 1 for a trial (experience) account, whose calls and SMS to patients are limited.
	 */
	private int isExperience;
	/**
	 * Cookies from login that the H5 pages need.
	 */
	private List<CookieInfo> cookieList;

	public int[] getPermissions() {
		return permissions;
	}

	public void setPermissions(int[] permissions) {
		this.permissions = permissions;
	}

	/**
	 * Leaves every field at null or 0, with roleNo at 0, for code that fills the fields
	 * afterwards.
	 */
	public DoctorInfo() {
	}
	
	/**
	 * Sets the fifteen profile strings only. The token, role, key, permission and report arrays,
	 * settings, prefix map and cookies stay at their defaults.
	 */
	public DoctorInfo(String doctorUID, String doctorName, String cellPhone,
			String sex, String nativePlace, String address,
			String technicalPostName, String positionName,
			String occupationName, String hospitalName, String specialty,
			String introduce, String pictureURL, String idNumber,
			String nationality) {
		super();
		this.doctorUID = doctorUID;
		this.doctorName = doctorName;
		this.cellPhone = cellPhone;
		this.sex = sex;
		this.nativePlace = nativePlace;
		this.address = address;
		this.technicalPostName = technicalPostName;
		this.positionName = positionName;
		this.occupationName = occupationName;
		this.hospitalName = hospitalName;
		this.specialty = specialty;
		this.introduce = introduce;
		this.pictureURL = pictureURL;
		this.idNumber = idNumber;
		this.nationality = nationality;
	}

	public String getDoctorUID() {
		return doctorUID;
	}

	/**
	 * A linear scan that stops at the first match. For example, with permissions {3, 7}, code 7
	 * returns true and code 5 returns false. A null array returns false, and duplicate codes do no
	 * harm.
	 */
	public boolean hasPermission(int code){
		boolean hasPermission = false;
		if (permissions != null){
			for(int permission : permissions){
				if (permission == code){
					hasPermission = true;
					break;
				}
			}
		}
		return hasPermission;
	}

	public void setDoctorUID(String doctorUID) {
		this.doctorUID = doctorUID;
	}

	public String getDoctorName() {
		// Null becomes "", so a doctor with no name shows an empty label rather than the text
		// "null".
		return doctorName==null?"":doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getCellPhone() {
		return cellPhone==null?"":cellPhone;
	}

	public void setCellPhone(String cellPhone) {
		this.cellPhone = cellPhone;
	}

	public String getSex() {
		// For example, "F" gives 女, "M" gives 男, and any other value such as "U" is returned
		// unchanged. The check is case-sensitive, so "f" passes through as is. Null gives "".
		if(sex != null)
			return sex.equals("F")?"女":(sex.equals("M")?"男":sex);
		else
			return "";
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNativePlace() {
		return nativePlace==null?"":nativePlace;
	}

	public void setNativePlace(String nativePlace) {
		this.nativePlace = nativePlace;
	}

	public String getAddress() {
		return address==null?"":address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTechnicalPostName() {
		return technicalPostName==null?"":technicalPostName;
	}

	public void setTechnicalPostName(String technicalPostName) {
		this.technicalPostName = technicalPostName;
	}

	public String getPositionName() {
		return positionName==null?"":positionName;
	}

	public void setPositionName(String positionName) {
		this.positionName = positionName;
	}

	public String getOccupationName() {
		return occupationName==null?"":occupationName;
	}

	public void setOccupationName(String occupationName) {
		this.occupationName = occupationName;
	}

	public String getHospitalName() {
		return hospitalName==null?"":hospitalName;
	}

	public void setHospitalName(String hospitalName) {
		this.hospitalName = hospitalName;
	}

	public String getSpecialty() {
		return specialty==null?"":specialty;
	}

	public void setSpecialty(String specialty) {
		this.specialty = specialty;
	}

	public String getIntroduce() {
		return introduce==null?"":introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * Unlike most string getters here, this returns null when unset, as do getDoctorUID, getToken
	 * and getAeskey.
	 */
	public String getPictureURL() {
		return pictureURL;
	}

	public void setPictureURL(String pictureURL) {
		this.pictureURL = pictureURL;
	}

	public String getIdNumber() {
		return idNumber==null?"":idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getNationality() {
		return nationality==null?"":nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}

	/**
	 * Static accessor for the class's serialization id.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	@Override
	public String toString() {
		// The output leaves out the token, aesKey, role, permission and report arrays, settings,
		// prefix map and cookies.
		return "DoctorInfo [doctorUID=" + doctorUID + ", doctorName="
				+ doctorName + ", cellPhone=" + cellPhone + ", sex=" + sex
				+ ", nativePlace=" + nativePlace + ", address=" + address
				+ ", technicalPostName=" + technicalPostName
				+ ", positionName=" + positionName + ", occupationName="
				+ occupationName + ", hospitalName=" + hospitalName
				+ ", specialty=" + specialty + ", introduce=" + introduce
				+ ", pictureURL=" + pictureURL + ", idNumber=" + idNumber
				+ ", nationality=" + nationality + "]";
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public int getRoleNo() {
		return roleNo;
	}

	public void setRoleNo(int roleNo) {
		this.roleNo = roleNo;
	}

	/**
	 * The accessors spell "Aeskey" while the field is aesKey. Tools that go by bean accessors see
	 * the property as "aeskey", and field-based tools see "aesKey".
	 */
	public String getAeskey() {
		return aesKey;
	}

	public void setAeskey(String aesKey) {
		this.aesKey = aesKey;
	}

	public int[] getStatisticalReports() {
		return statisticalReports;
	}

	public void setStatisticalReports(int[] statisticalReports) {
		this.statisticalReports = statisticalReports;
	}

	/**
	 * Returns null if the login data held no prefix map.
	 */
	public PrefixMap getPrefixMap() {
		return prefixMap;
	}

	public int getIsShowBind() {
		return isShowBind;
	}

	public void setIsShowBind(int isShowBind) {
		this.isShowBind = isShowBind;
	}

	public int getSetDischargeTime() {
		return setDischargeTime;
	}

	public void setSetDischargeTime(int setDischargeTime) {
		this.setDischargeTime = setDischargeTime;
	}

	public int getShowNumberRule() {
		return showNumberRule;
	}

	public void setShowNumberRule(int showNumberRule) {
		this.showNumberRule = showNumberRule;
	}

	/**
	 * Reads 0 unless the field was filled during mapping, because no setter exists.
	 */
	public int getIsExperience() {
		return isExperience;
	}

	/**
	 * May be null. The list is returned directly, so changes made by callers alter this record.
	 */
	public List<CookieInfo> getCookieList() {
		return cookieList;
	}

	/**
	 * IM id prefix for doctors.
	 */
	public static class PrefixMap implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Read-only; no setter is declared.
		 */
		private String rongyunImDoctorPrefix;

		public String getRongyunImDoctorPrefix() {
			return rongyunImDoctorPrefix;
		}
	}

	/**
	 * One cookie set on the web views: key=value for domain and path.
	 */
	public static class CookieInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * All four fields are read-only and are null unless filled by field-level mapping.
		 */
		private String key;
		private String value;
		private String domain;
		private String path;

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}

		public String getDomain() {
			return domain;
		}

		public String getPath() {
			return path;
		}
	}

}
