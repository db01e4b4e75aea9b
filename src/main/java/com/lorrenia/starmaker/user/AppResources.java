package com.lorrenia.starmaker.user;

/**
 * The user module's resource ids under the names its views and helpers use. Each entry is the id
 * of the same-named resource in the module's R class.
 */
public final class AppResources {

    private AppResources() {
    }

    public static final class Layout2 {
        public static final int user_activity_edit_main_body = R.layout.user_activity_edit_main_body;
        public static final int user_dialog_date = R.layout.user_dialog_date;
        public static final int user_input_edit_text = R.layout.user_input_edit_text;
        public static final int user_item_career_info = R.layout.user_item_career_info;
    }

    public static final class Id {
        public static final int container = R.id.container;
        public static final int edt_content = R.id.edt_content;
        public static final int et_input = R.id.et_input;
        public static final int img_input_check = R.id.img_input_check;
        public static final int img_input_delete = R.id.img_input_delete;
        public static final int img_input_visibility = R.id.img_input_visibility;
        public static final int img_text_label = R.id.img_text_label;
        public static final int info_primary = R.id.info_primary;
        public static final int info_secondary = R.id.info_secondary;
        public static final int input_divider = R.id.input_divider;
        public static final int layout_hint = R.id.layout_hint;
        public static final int month_picker = R.id.month_picker;
        public static final int progress = R.id.progress;
        public static final int toolbar = R.id.toolbar;
        public static final int tv_save = R.id.tv_save;
        public static final int tv_warning = R.id.tv_warning;
        public static final int year_picker = R.id.year_picker;
    }

    public static final class StringRes {
        public static final int network_error = R.string.network_error;
        public static final int tip_unknown_error = R.string.tip_unknown_error;
        public static final int title_connect_account = R.string.title_connect_account;
        public static final int title_contacts_friends = R.string.title_contacts_friends;
        public static final int title_facebook_friends = R.string.title_facebook_friends;
        public static final int title_invite_friends = R.string.title_invite_friends;
        public static final int user_login_tip3_comment = R.string.user_login_tip3_comment;
        public static final int user_login_tip3_like = R.string.user_login_tip3_like;
        public static final int user_login_tip3_post = R.string.user_login_tip3_post;
        public static final int user_login_tip3_repost = R.string.user_login_tip3_repost;
        public static final int user_login_tip_post_cover_745 = R.string.user_login_tip_post_cover_745;
        public static final int user_login_tips_default = R.string.user_login_tips_default;
        public static final int user_stage_name_tip = R.string.user_stage_name_tip;
        public static final int user_text_current = R.string.user_text_current;
    }

    public static final class Drawable2 {
        public static final int icon_connect_little = R.drawable.icon_connect_little;
        public static final int icon_contacts_little = R.drawable.icon_contacts_little;
        public static final int icon_facebook_little = R.drawable.icon_facebook_little;
        public static final int icon_invisible = R.drawable.icon_invisible;
        public static final int icon_invite_friend_little = R.drawable.icon_invite_friend_little;
        public static final int icon_visible = R.drawable.icon_visible;
    }

    public static final class Color2 {
        public static final int common_base_color = R.color.common_base_color;
        public static final int common_tip_color_primary = R.color.common_tip_color_primary;
        public static final int input_line_not_select = R.color.input_line_not_select;
        public static final int input_line_select = R.color.input_line_select;
    }

    public static final class ArrayRes {
        public static final int user_array_email = R.array.user_array_email;
    }
}
