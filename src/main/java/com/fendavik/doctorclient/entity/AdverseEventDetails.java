/*
 * Holds one option of a nested adverse-event drop-down: a key, a Chinese label and a list of child
 * options of the same type, so options can form a tree. Instances compare and hash by key alone,
 * so a HashSet or HashMap treats two options with the same key as one entry.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;
import java.util.List;

/**  
* Title: AdverseEventDetails

* Description:不良事件选项下拉列表子数据类
*  
*/
public class AdverseEventDetails implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**选项值*/
	private String key;
	
	/**选项中文*/
	private String cnName;
	
	/**子列表*/
	private List<AdverseEventDetails> childList;

	public AdverseEventDetails(String key, String cnName,
			List<AdverseEventDetails> childList) {
		super();
		this.key = key;
		this.cnName = cnName;
		this.childList = childList;
	}

	/**
	 * Returns true when the other object is an AdverseEventDetails with an equal key. Otherwise it
	 * falls back to Object identity, so a different cnName or childList never makes two equal keys
	 * unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if(o instanceof AdverseEventDetails){
			AdverseEventDetails details=(AdverseEventDetails) o;
			return key.equals(details.getKey())?true:super.equals(o);
		}else{
			return super.equals(o);
		}
	}

	/**
	 * Hashes the key only, which matches equals; a null key hashes to 0.
	 */
	@Override
	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	public List<AdverseEventDetails> getChildList() {
		return childList;
	}

	public String getCnName() {
		return cnName;
	}

	public String getKey() {
		return key;
	}

	public void setChildList(List<AdverseEventDetails> childList) {
		this.childList = childList;
	}

	public void setCnName(String cnName) {
		this.cnName = cnName;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public String toString() {
		return "AdverseEventChild [key=" + key + ", cnName=" + cnName
				+ ", childList=" + childList + "]";
	}

	
}
