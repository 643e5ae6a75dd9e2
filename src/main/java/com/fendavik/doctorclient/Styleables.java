package com.fendavik.doctorclient;

/**
 * {@code styleable} resource ids.
 */
public final class Styleables {

	public static final class Styleable {
		public static final int[] CalendarPickerView = {
			0x010100d4, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
			0x7f010008, 0x7f010009
		};
		public static final int CalendarPickerView_android_background = 0;
		public static final int CalendarPickerView_dayBackground = 2;
		public static final int CalendarPickerView_dayTextColor = 3;
		public static final int CalendarPickerView_displayHeader = 5;
		public static final int CalendarPickerView_dividerColor = 1;
		public static final int CalendarPickerView_headerTextColor = 6;
		public static final int CalendarPickerView_titleTextColor = 4;
		public static final int[] CircleImageView = {
			0x7f010002, 0x7f010003
		};
		public static final int CircleImageView_border_color = 1;
		public static final int CircleImageView_border_width = 0;
		public static final int[] PullListView = {
			0x7f010000, 0x7f010001
		};
		public static final int PullListView_addPullHeaderByUser = 1;
		public static final int PullListView_getMoreType = 0;
		public static final int[] RoundAngleImageView = {
			0x7f010013, 0x7f010014
		};
		public static final int RoundAngleImageView_roundHeight = 1;
		public static final int RoundAngleImageView_roundWidth = 0;
		public static final int[] RoundProgressBar = {
			0x7f010011, 0x7f010012
		};
		public static final int RoundProgressBar_progressColor = 1;
		public static final int RoundProgressBar_roundColor = 0;
		public static final int[] calendar_cell = {
			0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
			0x7f01000f, 0x7f010010
		};
		public static final int calendar_cell_state_current_month = 1;
		public static final int calendar_cell_state_highlighted = 6;
		public static final int calendar_cell_state_range_first = 3;
		public static final int calendar_cell_state_range_last = 5;
		public static final int calendar_cell_state_range_middle = 4;
		public static final int calendar_cell_state_selectable = 0;
		public static final int calendar_cell_state_today = 2;
	}

}
