package com.fendavik.doctorclient.entity;

import com.fendavik.doctorclient.base.BaseEntity;

import java.util.List;

/**
 * One filter of the patient list (patient/list/condition/get) with its options; selectType 1
 * allows one option, any other value several.
 */
public class FilterType extends BaseEntity {

	private static final long serialVersionUID = 1L;

	private int filterType;
	private String filterName;
	private int selectType;
	private List<FilterOption> options;

	public int getFilterType() {
		return filterType;
	}

	public String getFilterName() {
		return filterName;
	}

	public int getSelectType() {
		return selectType;
	}

	public List<FilterOption> getOptions() {
		return options;
	}

	/**
	 * One option of a filter; isSelect 1 when the server has it chosen.
	 */
	public static class FilterOption extends BaseEntity {

		private static final long serialVersionUID = 1L;

		private int optionID;
		private String optionName;
		private int isSelect;

		public int getOptionID() {
			return optionID;
		}

		public String getOptionName() {
			return optionName;
		}

		public int getIsSelect() {
			return isSelect;
		}
	}
}
