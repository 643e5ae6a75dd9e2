/*
 * Serializable record of one chemotherapy adverse event: its key, Chinese name, description and a
 * list of ChemotherapySideData entries that give graded dates on a timeline. It compares and
 * hashes by aeKey, so a list's contains or indexOf finds an entry by its key. The no-argument
 * constructor leaves every field null, so the object can be filled through its setters.
 */
package com.fendavik.doctorclient.entity;

import java.io.Serializable;
import java.util.List;

/**
* Title: ChemotherapySide
* Description: 抗癌管家，化疗不良事件实体类
*
*/
public class ChemotherapySide implements Serializable {

	private static final long serialVersionUID = 1L;

	/**不良事件*/
	private String aeKey;

	/**不良事件中文*/
	private String aeCn;
	/**不良事件描述*/
	private String description;

	/**不良事件等级时间  Ctcaes*/
	private List<ChemotherapySideData> ctcaes;

	public ChemotherapySide(String aeKey, String aeCn,
			String description, List<ChemotherapySideData> ctcaes) {
		super();
		this.aeKey = aeKey;
		this.aeCn = aeCn;
		this.description = description;
		this.ctcaes = ctcaes;
	}

	/**
	 * Equal when the other object is a ChemotherapySide whose non-null aeKey equals this one's
	 * aeKey; otherwise identity decides. Two events that both have null keys are therefore equal
	 * only if they are the same object.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ChemotherapySide) {
			ChemotherapySide details = (ChemotherapySide) o;
			return details.getAeKey() != null && details.getAeKey().equals(aeKey) ? true : super.equals(o);
		} else {
			return super.equals(o);
		}
	}

	/**
	 * Hashes aeKey alone, with 0 for null, which is consistent with equals.
	 */
	@Override
	public int hashCode() {
		return aeKey == null ? 0 : aeKey.hashCode();
	}

	public String getAeCn() {
		return aeCn;
	}

	public String getAeKey() {
		return aeKey;
	}

	public List<ChemotherapySideData> getCtcaes() {
		return ctcaes;
	}

	public String getDescription() {
		return description;
	}

	public void setAeCn(String aeCn) {
		this.aeCn = aeCn;
	}

	public void setAeKey(String aeKey) {
		this.aeKey = aeKey;
	}

	public void setCtcaes(List<ChemotherapySideData> ctcaes) {
		this.ctcaes = ctcaes;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return "ChemotherapySide [aeKey=" + aeKey + ", aeCn=" + aeCn
				+ ", description=" + description + ", ctcaes=" + ctcaes + "]";
	}

	public ChemotherapySide() {
		super();
	}

}
