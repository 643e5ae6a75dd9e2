/*
 * Copies the library's generated R resource ids into public static final int fields, grouped by
 * resource kind into nested classes for attributes, drawables, view ids, layouts, colors, strings
 * and styleables. StyleableIds differs from the rest: besides ids it holds int[] attribute arrays
 * and literal index constants whose values are positions inside those arrays. No field here is
 * computed from another field or changed after class loading, since each one is final.
 */
package com.fendavik.support;

/**
 * Resource ids used by the library.
 */
public final class AppResources {

    /**
     * Attribute ids from R.attr. The seven state_ fields are the same attributes, in the same
     * order, that StyleableIds.calendar_cell lists, so element i of that array equals the i-th
     * state_ field here.
     */
    public static final class AttrIds {
        /**
         * getMoreType and addPullHeaderByUser are also the two entries of
         * StyleableIds.PullListView, at indexes 0 and 1.
         */
        public static final int getMoreType = R.attr.getMoreType;
        public static final int addPullHeaderByUser = R.attr.addPullHeaderByUser;

        /**
         * These six attributes from displayHeader to dayTextColor also appear in
         * StyleableIds.CalendarPickerView, but in a different order, so their position in that
         * array comes from the CalendarPickerView_ index constants and not from the order here.
         */
        public static final int displayHeader = R.attr.displayHeader;
        public static final int headerTextColor = R.attr.headerTextColor;
        public static final int titleTextColor = R.attr.titleTextColor;

        public static final int dividerColor = R.attr.dividerColor;
        public static final int dayBackground = R.attr.dayBackground;
        public static final int dayTextColor = R.attr.dayTextColor;

        public static final int state_selectable = R.attr.state_selectable;
        public static final int state_current_month = R.attr.state_current_month;
        public static final int state_today = R.attr.state_today;
        public static final int state_range_first = R.attr.state_range_first;
        public static final int state_range_middle = R.attr.state_range_middle;
        public static final int state_range_last = R.attr.state_range_last;
        public static final int state_highlighted = R.attr.state_highlighted;

        /**
         * border_width and border_color are the two entries of StyleableIds.CircleImageView, at
         * indexes 0 and 1.
         */
        public static final int border_width = R.attr.border_width;
        public static final int border_color = R.attr.border_color;
    }

    /**
     * Drawable ids from R.drawable. Several names repeat in other groups: btn_cancel, btn_reply
     * and btn_save in ViewIds, and dropdown_lv_head in LayoutIds. Each is a different resource
     * kind with its own id, so the enclosing class decides which one is meant;
     * DrawableIds.btn_save and ViewIds.btn_save are not interchangeable.
     */
    public static final class DrawableIds {
        public static final int get_more_btn_bg = R.drawable.get_more_btn_bg;
        public static final int get_more_btn_bg_f = R.drawable.get_more_btn_bg_f;
        public static final int dropdown_lv_head = R.drawable.dropdown_lv_head;
        public static final int bg_chat_left = R.drawable.bg_chat_left;
        public static final int bg_chat_left_1 = R.drawable.bg_chat_left_1;
        public static final int bg_chat_right = R.drawable.bg_chat_right;
        public static final int bg_dialog = R.drawable.bg_dialog;
        public static final int bg_dot = R.drawable.bg_dot;
        public static final int btn_save_selector = R.drawable.btn_save_selector;
        public static final int bg_gray_active = R.drawable.bg_gray_active;
        public static final int bg_gray_normal = R.drawable.bg_gray_normal;
        public static final int pull_list_view_progressbar = R.drawable.pull_list_view_progressbar;
        public static final int pull_list_view_progressbar_bg = R.drawable.pull_list_view_progressbar_bg;
        public static final int calendar_bg_selector = R.drawable.calendar_bg_selector;
        public static final int bg_login_input = R.drawable.bg_login_input;
        public static final int circle_shape = R.drawable.circle_shape;
        public static final int chat_loading = R.drawable.chat_loading;
        public static final int rc_image_download_failure = R.drawable.rc_image_download_failure;
        public static final int rc_voice_message_unread = R.drawable.rc_voice_message_unread;
        public static final int rc_voice_icon_left = R.drawable.rc_voice_icon_left;
        public static final int rc_voice_icon_right = R.drawable.rc_voice_icon_right;
        public static final int rc_to_play_voice_one = R.drawable.rc_to_play_voice_one;
        public static final int rc_to_play_voice_two = R.drawable.rc_to_play_voice_two;
        public static final int rc_to_play_voice_three = R.drawable.rc_to_play_voice_three;
        public static final int rc_from_play_voice_one = R.drawable.rc_from_play_voice_one;
        public static final int rc_from_play_voice_two = R.drawable.rc_from_play_voice_two;
        public static final int rc_from_play_voice_three = R.drawable.rc_from_play_voice_three;
        /**
         * Five fields carry the numbers 01, 04, 07, 10 and 13, in ascending order; no field exists
         * here for the numbers between them.
         */
        public static final int record_animate_01 = R.drawable.record_animate_01;
        public static final int record_animate_04 = R.drawable.record_animate_04;
        public static final int record_animate_07 = R.drawable.record_animate_07;
        public static final int record_animate_10 = R.drawable.record_animate_10;
        public static final int record_animate_13 = R.drawable.record_animate_13;
        public static final int rc_ic_warning = R.drawable.rc_ic_warning;

        public static final int btn_save_normal = R.drawable.btn_save_normal;
        public static final int btn_save_active = R.drawable.btn_save_active;
        public static final int btn_reply = R.drawable.btn_reply;
        public static final int btn_voice_normal = R.drawable.btn_voice_normal;
        public static final int btn_keyboard_normal = R.drawable.btn_keyboard_normal;
        public static final int cb_chat_voice = R.drawable.cb_chat_voice;
        public static final int btn_more_normal = R.drawable.btn_more_normal;
        public static final int btn_more_active = R.drawable.btn_more_active;
        public static final int cb_chat_more = R.drawable.cb_chat_more;
        public static final int btn_camera = R.drawable.btn_camera;
        public static final int btn_photo = R.drawable.btn_photo;
        public static final int btn_cancel = R.drawable.btn_cancel;
        public static final int btn_save = R.drawable.btn_save;
        public static final int btn_submit = R.drawable.btn_submit;
        public static final int btn_gray = R.drawable.btn_gray;
        public static final int default_head_2x = R.drawable.default_head_2x;

        /**
         * Twelve fields, loading_01 through loading_12, one per number with no gaps and in
         * ascending order.
         */
        public static final int loading_01 = R.drawable.loading_01;
        public static final int loading_02 = R.drawable.loading_02;
        public static final int loading_03 = R.drawable.loading_03;
        public static final int loading_04 = R.drawable.loading_04;
        public static final int loading_05 = R.drawable.loading_05;
        public static final int loading_06 = R.drawable.loading_06;
        public static final int loading_07 = R.drawable.loading_07;
        public static final int loading_08 = R.drawable.loading_08;
        public static final int loading_09 = R.drawable.loading_09;
        public static final int loading_10 = R.drawable.loading_10;
        public static final int loading_11 = R.drawable.loading_11;
        public static final int loading_12 = R.drawable.loading_12;
    }

    /**
     * View ids from R.id. An id only locates a view, for example through findViewById, when the
     * inflated layout declares a view with that id; the constant alone does not make the view
     * exist. ViewIds.loading and LayoutIds.loading share a name but are distinct ids of different
     * kinds.
     */
    public static final class ViewIds {
        public static final int auto = R.id.auto;
        public static final int btn_cancel = R.id.btn_cancel;
        public static final int btn_left = R.id.btn_left;
        public static final int btn_pick_photo = R.id.btn_pick_photo;
        public static final int btn_reply = R.id.btn_reply;
        public static final int btn_right = R.id.btn_right;
        public static final int btn_save = R.id.btn_save;
        public static final int btn_send = R.id.btn_send;
        public static final int btn_take_photo = R.id.btn_take_photo;
        public static final int btn_talk = R.id.btn_talk;
        public static final int calendar_grid = R.id.calendar_grid;
        public static final int check_more = R.id.check_more;
        public static final int check_voice = R.id.check_voice;
        public static final int click = R.id.click;
        public static final int drop_down_head = R.id.drop_down_head;
        public static final int edit_content = R.id.edit_content;
        public static final int frame_content = R.id.frame_content;
        public static final int img = R.id.img;
        public static final int img_content = R.id.img_content;
        public static final int img_failed = R.id.img_failed;
        public static final int img_head = R.id.img_head;
        public static final int img_voice_unread = R.id.img_voice_unread;
        public static final int iv_head_arrow = R.id.iv_head_arrow;
        public static final int layout_more = R.id.layout_more;
        public static final int line = R.id.line;
        public static final int list = R.id.list;
        public static final int ll_btn = R.id.ll_btn;
        public static final int ll_comment = R.id.ll_comment;
        public static final int ll_more = R.id.ll_more;
        public static final int loading = R.id.loading;
        public static final int pb_foot_refreshing = R.id.pb_foot_refreshing;
        public static final int pb_head_refreshing = R.id.pb_head_refreshing;
        public static final int progress = R.id.progress;
        public static final int progressBar1 = R.id.progressBar1;
        public static final int showButtomLocal = R.id.showButtomLocal;
        public static final int showMaxImgs = R.id.showMaxImgs;
        public static final int showPhotoImg = R.id.showPhotoImg;
        public static final int showPhotoRemark = R.id.showPhotoRemark;
        public static final int text_hint = R.id.text_hint;
        public static final int text_record = R.id.text_record;
        public static final int title = R.id.title;
        public static final int tv_foot_title = R.id.tv_foot_title;
        public static final int tv_head_title = R.id.tv_head_title;
        public static final int txt_alert_item = R.id.txt_alert_item;
        public static final int txt_content = R.id.txt_content;
        public static final int txt_time = R.id.txt_time;
        public static final int txt_title = R.id.txt_title;
    }

    /**
     * Layout ids from R.layout, the kind of id that an inflater or setContentView takes.
     * dropdown_lv_head also exists in DrawableIds as a separate drawable id, and loading exists in
     * ViewIds as a separate view id.
     */
    public static final class LayoutIds {
        public static final int month = R.layout.month;
        public static final int week = R.layout.week;
        public static final int dropdown_lv_head = R.layout.dropdown_lv_head;
        public static final int activity_conversation = R.layout.activity_conversation;
        public static final int activity_max_image = R.layout.activity_max_image;
        public static final int activity_max_image_photo = R.layout.activity_max_image_photo;
        public static final int activity_max_image_photos = R.layout.activity_max_image_photos;
        public static final int activity_photos_view_item = R.layout.activity_photos_view_item;
        public static final int alter_dialog_double = R.layout.alter_dialog_double;
        public static final int alter_dialog_title = R.layout.alter_dialog_title;
        public static final int chat_list_item_left = R.layout.chat_list_item_left;
        public static final int chat_list_item_right = R.layout.chat_list_item_right;
        public static final int loading = R.layout.loading;
        public static final int options_menu = R.layout.options_menu;
        public static final int options_menu_item = R.layout.options_menu_item;
        public static final int pull_list_view_foot = R.layout.pull_list_view_foot;
        public static final int pull_list_view_head = R.layout.pull_list_view_head;
        public static final int send_layout = R.layout.send_layout;

        public static final int max_image = R.layout.max_image;
    }

    /**
     * Color ids from R.color. They are resource ids and not ARGB values, so the actual color has
     * to be resolved through the resources before it can be drawn.
     */
    public static final class ColorIds {
		public static final int colorless = R.color.colorless;
		public static final int half_colorless = R.color.half_colorless;
		public static final int black = R.color.black;
		public static final int gray_text = R.color.gray_text;
		public static final int gray = R.color.gray;
		public static final int light_gray = R.color.light_gray;
		public static final int red = R.color.red;
		public static final int light_black = R.color.light_black;
		public static final int process_gray = R.color.process_gray;
		public static final int calendar_active_month_bg = R.color.calendar_active_month_bg;
        /**
         * This file has no imports, so a bare R in package com.fendavik.support resolves to
         * com.fendavik.support.R. These fully qualified references and the unqualified ones around
         * them name the same class.
         */
        public static final int calendar_bg = com.fendavik.support.R.color.calendar_bg;
        public static final int calendar_divider = com.fendavik.support.R.color.calendar_divider;
        
        public static final int calendar_text_active = com.fendavik.support.R.color.calendar_text_active;
        public static final int calendar_inactive_month_bg = com.fendavik.support.R.color.calendar_inactive_month_bg;
        public static final int calendar_selected_day_bg = R.color.calendar_selected_day_bg;
        public static final int calendar_highlighted_day_bg = R.color.calendar_highlighted_day_bg;
        public static final int calendar_selected_range_bg = R.color.calendar_selected_range_bg;
        public static final int calendar_text_inactive = R.color.calendar_text_inactive;

        public static final int calendar_text_selected = R.color.calendar_text_selected;
        public static final int calendar_text_unselectable = R.color.calendar_text_unselectable;
        
        public static final int btn_gray_text = R.color.btn_gray_text;
        public static final int calendar_text_selector = R.color.calendar_text_selector;
	}

    /**
     * String ids from R.string. They hold no text themselves. The text, including whatever
     * static_url and request_url resolve to, is read from resources at run time, for example with
     * Context.getString(id), so it can differ by configuration.
     */
    public static final class StringIds {
        public static final int static_url = R.string.static_url;
        public static final int request_url = R.string.request_url;
        public static final int request_fail = R.string.request_fail;
        public static final int cancel = R.string.cancel;
        public static final int day_name_format = R.string.day_name_format;
        public static final int invalid_date = R.string.invalid_date;
        public static final int month_name_format = R.string.month_name_format;
        public static final int off_line_cation = R.string.off_line_cation;
    }

    /**
     * Each int[] here lists attribute ids, and each Name_attr int is an index into the array
     * called Name. The indexes are literals written in this class and not copied from R.styleable,
     * so they stay correct only while every array keeps its current element order.
     */
    public static final class StyleableIds {
        /**
         * Indexes 0 to 6 follow the order of the calendar_cell array at the end of this class:
         * state_selectable is element 0 and state_highlighted is element 6.
         */
        public static final int calendar_cell_state_selectable = 0;
        public static final int calendar_cell_state_current_month = 1;
        public static final int calendar_cell_state_today = 2;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_middle = 4;
        public static final int calendar_cell_state_range_last = 5;
        public static final int calendar_cell_state_highlighted = 6;

		/**
		 * Indexes into CalendarPickerView. For example, CalendarPickerView_titleTextColor is 4,
		 * and element 4 of the array is R.attr.titleTextColor. Element 0 is the platform attribute
		 * android.R.attr.background, not a library attribute.
		 */
		public static final int CalendarPickerView_android_background = 0;
		public static final int CalendarPickerView_dividerColor = 1;
		public static final int CalendarPickerView_dayBackground = 2;
		public static final int CalendarPickerView_dayTextColor = 3;
		public static final int CalendarPickerView_titleTextColor = 4;
		public static final int CalendarPickerView_displayHeader = 5;
		public static final int CalendarPickerView_headerTextColor = 6;

		/**
		 * This array mixes one platform attribute with six library attributes. Swapping any two
		 * entries would make the index constants above point at the wrong attribute.
		 */
		public static final int[] CalendarPickerView = { android.R.attr.background, R.attr.dividerColor,
				R.attr.dayBackground, R.attr.dayTextColor, R.attr.titleTextColor, R.attr.displayHeader,
				R.attr.headerTextColor };

        /**
         * These indexes match CircleImageView below: element 0 is border_width and element 1 is
         * border_color.
         */
        public static final int CircleImageView_border_width = 0;
        public static final int CircleImageView_border_color = 1;

		public static final int[] CircleImageView = { R.attr.border_width, R.attr.border_color };

		/**
		 * Here the array comes before its index constants. The indexes are plain literals, so
		 * declaration order does not affect them: getMoreType is element 0 and addPullHeaderByUser
		 * is element 1.
		 */
		public static final int[] PullListView = { R.attr.getMoreType, R.attr.addPullHeaderByUser };
		public static final int PullListView_getMoreType = 0;
        public static final int PullListView_addPullHeaderByUser = 1;

        /**
         * Lists the same seven state attributes as the AttrIds state_ fields, in the order fixed
         * by the calendar_cell_state_ indexes at the top of this class.
         */
        public static final int[] calendar_cell = { R.attr.state_selectable, R.attr.state_current_month,
                R.attr.state_today, R.attr.state_range_first, R.attr.state_range_middle, R.attr.state_range_last,
                R.attr.state_highlighted };
	}
}
