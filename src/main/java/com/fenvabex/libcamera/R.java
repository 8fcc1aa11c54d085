package com.fenvabex.libcamera;

public final class R {

    public static final class xml {
        public static final int camera_file_paths = 2131034112;
    }

    public static final class styleable {
        public static final int[] FontFamily;
        public static final int[] FontFamilyFont;
        public static final int FontFamilyFont_font;
        public static final int FontFamilyFont_fontStyle;
        public static final int FontFamilyFont_fontWeight;
        public static final int FontFamily_fontProviderAuthority;
        public static final int FontFamily_fontProviderCerts;
        public static final int FontFamily_fontProviderFetchStrategy;
        public static final int FontFamily_fontProviderFetchTimeout;
        public static final int FontFamily_fontProviderPackage;
        public static final int FontFamily_fontProviderQuery;

        static {
            int[] fontFamilyAttrs = {2130772012, 2130772013, 2130772014, 2130772015, 2130772016, 2130772017};
            FontFamily = fontFamilyAttrs;
            int[] fontFamilyFontAttrs = {2130772018, 2130772019, 2130772020};
            FontFamilyFont = fontFamilyFontAttrs;
            FontFamilyFont_font = 1;
            FontFamilyFont_fontStyle = 0;
            FontFamilyFont_fontWeight = 2;
            FontFamily_fontProviderAuthority = 0;
            FontFamily_fontProviderPackage = 1;
            FontFamily_fontProviderQuery = 2;
            FontFamily_fontProviderCerts = 3;
            FontFamily_fontProviderFetchStrategy = 4;
            FontFamily_fontProviderFetchTimeout = 5;
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131361793;
        public static final int TextAppearance_Compat_Notification_Info = 2131361794;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131361795;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131361811;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131361812;
        public static final int TextAppearance_Compat_Notification_Media = 2131361796;
        public static final int TextAppearance_Compat_Notification_Time = 2131361797;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131361798;
        public static final int TextAppearance_Compat_Notification_Title = 2131361799;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131361800;
        public static final int Widget_Compat_NotificationActionText = 2131361802;
        public static final int theme_dialog_camera = 2131361820;
        public static final int Widget_Compat_NotificationActionContainer = 2131361801;
    }

    public static final class string {
        public static final int camera_failed_permission_denied = 2131165185;
        public static final int status_bar_notification_info_overflow = 2131165184;
        public static final int txt_camera_ok = 2131165198;
        public static final int txt_camera_cancel = 2131165197;
        public static final int failed_receive_data = 2131165190;
        public static final int failed_save_picture = 2131165191;
        public static final int failed_popfile_null = 2131165189;
        public static final int failed_msg_open_camera = 2131165188;
        public static final int failed_create_file_Path = 2131165187;
        public static final int msg_selector_in_album = 2131165192;
        public static final int msg_selector_picture_source = 2131165193;
        public static final int title_option = 2131165196;
        public static final int msg_take_photo = 2131165194;
        public static final int failed_create_file = 2131165186;
    }

    public static final class layout {
        public static final int camera_action_view = 2130903044;
        public static final int notification_action = 2130903059;
        public static final int notification_action_tombstone = 2130903060;
        public static final int notification_media_action = 2130903061;
        public static final int notification_media_cancel_action = 2130903062;
        public static final int notification_template_big_media = 2130903063;
        public static final int notification_template_big_media_custom = 2130903064;
        public static final int notification_template_big_media_narrow = 2130903065;
        public static final int notification_template_big_media_narrow_custom = 2130903066;
        public static final int notification_template_custom_big = 2130903067;
        public static final int notification_template_icon_group = 2130903068;
        public static final int notification_template_lines_media = 2130903069;
        public static final int notification_template_media = 2130903070;
        public static final int notification_template_media_custom = 2130903071;
        public static final int notification_template_part_chronometer = 2130903072;
        public static final int notification_template_part_time = 2130903073;
        public static final int selector_action_view = 2130903074;
        public static final int layout_fragment_camera = 2130903048;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131558400;
        public static final int status_bar_notification_info_maxnum = 2131558401;
    }

    public static final class id {
        public static final int action0 = 2131492949;
        public static final int action_container = 2131492946;
        public static final int action_divider = 2131492953;
        public static final int action_image = 2131492947;
        public static final int action_text = 2131492948;
        public static final int actions = 2131492963;
        public static final int async = 2131492878;
        public static final int blocking = 2131492879;
        public static final int cancel_action = 2131492950;
        public static final int chronometer = 2131492958;
        public static final int end_padder = 2131492965;
        public static final int forever = 2131492880;
        public static final int icon = 2131492960;
        public static final int icon_group = 2131492964;
        public static final int info = 2131492959;
        public static final int italic = 2131492881;
        public static final int line1 = 2131492864;
        public static final int line3 = 2131492865;
        public static final int media_actions = 2131492952;
        public static final int normal = 2131492882;
        public static final int notification_background = 2131492961;
        public static final int notification_main_column = 2131492955;
        public static final int notification_main_column_container = 2131492954;
        public static final int right_icon = 2131492962;
        public static final int right_side = 2131492956;
        public static final int status_bar_latest_event_content = 2131492951;
        public static final int text = 2131492866;
        public static final int text2 = 2131492867;
        public static final int time = 2131492957;
        public static final int title = 2131492868;
        public static final int bt_cancel = 2131492966;
        public static final int bt_ok = 2131492967;
        public static final int view_camera = 2131492913;
        public static final int fm_output_container = 2131492910;
        public static final int im_matrix = 2131492912;
        public static final int im_local_picture = 2131492911;
        public static final int imbt_switch = 2131492899;
        public static final int imbt_capture = 2131492898;
        public static final int imbt_close = 2131492897;
        public static final int include_selector_action = 2131492915;
        public static final int include_camera_action = 2131492914;
    }

    public static final class drawable {
        public static final int notification_bg = 2130837561;
        public static final int notification_bg_low = 2130837562;
        public static final int notification_bg_low_normal = 2130837563;
        public static final int notification_bg_low_pressed = 2130837564;
        public static final int notification_bg_normal = 2130837565;
        public static final int notification_bg_normal_pressed = 2130837566;
        public static final int notification_icon_background = 2130837567;
        public static final int notification_template_icon_bg = 2130837656;
        public static final int notification_template_icon_low_bg = 2130837657;
        public static final int notification_tile_bg = 2130837568;
        public static final int notify_panel_notification_icon_bg = 2130837569;
        public static final int camera_background_action = 2130837526;
        public static final int camera_background_take_button = 2130837527;
        public static final int cancel = 2130837544;
        public static final int camera_switch_camera = 2130837540;
        public static final int camera_close_camera = 2130837536;
        public static final int notification_action_background = 2130837560;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131296260;
        public static final int compat_button_inset_vertical_material = 2131296261;
        public static final int compat_button_padding_horizontal_material = 2131296262;
        public static final int compat_button_padding_vertical_material = 2131296263;
        public static final int compat_control_corner_material = 2131296264;
        public static final int notification_action_icon_size = 2131296265;
        public static final int notification_action_text_size = 2131296266;
        public static final int notification_big_circle_margin = 2131296267;
        public static final int notification_content_margin_start = 2131296257;
        public static final int notification_large_icon_height = 2131296268;
        public static final int notification_large_icon_width = 2131296269;
        public static final int notification_main_column_padding_top = 2131296258;
        public static final int notification_media_narrow_margin = 2131296259;
        public static final int notification_right_icon_size = 2131296270;
        public static final int notification_right_side_padding_top = 2131296256;
        public static final int notification_small_icon_background_padding = 2131296271;
        public static final int notification_small_icon_size_as_large = 2131296272;
        public static final int notification_subtext_size = 2131296273;
        public static final int notification_top_pad = 2131296274;
        public static final int notification_top_pad_large_text = 2131296275;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131427328;
        public static final int notification_icon_bg_color = 2131427347;
        public static final int notification_material_background_media_default_color = 2131427348;
        public static final int primary_text_default_material_dark = 2131427349;
        public static final int ripple_material_light = 2131427350;
        public static final int secondary_text_default_material_dark = 2131427351;
        public static final int secondary_text_default_material_light = 2131427352;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131230720;
    }

    public static final class attr {
        public static final int font = 2130772019;
        public static final int fontProviderAuthority = 2130772012;
        public static final int fontProviderCerts = 2130772015;
        public static final int fontProviderFetchStrategy = 2130772016;
        public static final int fontProviderFetchTimeout = 2130772017;
        public static final int fontProviderPackage = 2130772013;
        public static final int fontProviderQuery = 2130772014;
        public static final int fontStyle = 2130772018;
        public static final int fontWeight = 2130772020;
    }
}
