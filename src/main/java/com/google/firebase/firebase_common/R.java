package com.google.firebase.firebase_common;

public final class R {

    public static final class color {
        public static final int notification_action_color_filter = 2131099749;
        public static final int notification_icon_bg_color = 2131099750;
        public static final int notification_material_background_media_default_color = 2131099751;
        public static final int primary_text_default_material_dark = 2131099756;
        public static final int ripple_material_light = 2131099762;
        public static final int secondary_text_default_material_dark = 2131099763;
        public static final int secondary_text_default_material_light = 2131099764;
    }

    public static final class layout {
        public static final int notification_action = 2131427393;
        public static final int notification_action_tombstone = 2131427394;
        public static final int notification_media_action = 2131427395;
        public static final int notification_media_cancel_action = 2131427396;
        public static final int notification_template_big_media = 2131427397;
        public static final int notification_template_big_media_custom = 2131427398;
        public static final int notification_template_big_media_narrow = 2131427399;
        public static final int notification_template_big_media_narrow_custom = 2131427400;
        public static final int notification_template_custom_big = 2131427401;
        public static final int notification_template_icon_group = 2131427402;
        public static final int notification_template_lines_media = 2131427403;
        public static final int notification_template_media = 2131427404;
        public static final int notification_template_media_custom = 2131427405;
        public static final int notification_template_part_chronometer = 2131427406;
        public static final int notification_template_part_time = 2131427407;
    }

    public static final class attr {
        public static final int font = 2130968745;
        public static final int fontProviderAuthority = 2130968747;
        public static final int fontProviderCerts = 2130968748;
        public static final int fontProviderFetchStrategy = 2130968749;
        public static final int fontProviderFetchTimeout = 2130968750;
        public static final int fontProviderPackage = 2130968751;
        public static final int fontProviderQuery = 2130968752;
        public static final int fontStyle = 2130968753;
        public static final int fontWeight = 2130968754;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int google_play_services_version = 2131361799;
        public static final int status_bar_notification_info_maxnum = 2131361802;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class id {
        public static final int action0 = 2131296263;
        public static final int action_container = 2131296271;
        public static final int action_divider = 2131296273;
        public static final int action_image = 2131296274;
        public static final int action_text = 2131296282;
        public static final int actions = 2131296283;
        public static final int async = 2131296298;
        public static final int blocking = 2131296304;
        public static final int cancel_action = 2131296315;
        public static final int chronometer = 2131296321;
        public static final int end_padder = 2131296354;
        public static final int forever = 2131296365;
        public static final int icon = 2131296375;
        public static final int icon_group = 2131296380;
        public static final int info = 2131296384;
        public static final int italic = 2131296386;
        public static final int line1 = 2131296391;
        public static final int line3 = 2131296392;
        public static final int media_actions = 2131296399;
        public static final int normal = 2131296412;
        public static final int notification_background = 2131296413;
        public static final int notification_main_column = 2131296414;
        public static final int notification_main_column_container = 2131296415;
        public static final int right_icon = 2131296435;
        public static final int right_side = 2131296436;
        public static final int status_bar_latest_event_content = 2131296479;
        public static final int text = 2131296489;
        public static final int text2 = 2131296490;
        public static final int time = 2131296497;
        public static final int title = 2131296504;
    }

    public static final class drawable {
        public static final int notification_action_background = 2131230845;
        public static final int notification_bg = 2131230846;
        public static final int notification_bg_low = 2131230847;
        public static final int notification_bg_low_normal = 2131230848;
        public static final int notification_bg_low_pressed = 2131230849;
        public static final int notification_bg_normal = 2131230850;
        public static final int notification_bg_normal_pressed = 2131230851;
        public static final int notification_icon_background = 2131230852;
        public static final int notification_template_icon_bg = 2131230853;
        public static final int notification_template_icon_low_bg = 2131230854;
        public static final int notification_tile_bg = 2131230855;
        public static final int notify_panel_notification_icon_bg = 2131230856;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755253;
        public static final int TextAppearance_Compat_Notification_Info = 2131755254;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755255;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755256;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755257;
        public static final int TextAppearance_Compat_Notification_Media = 2131755258;
        public static final int TextAppearance_Compat_Notification_Time = 2131755259;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755260;
        public static final int TextAppearance_Compat_Notification_Title = 2131755261;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755262;
        public static final int Widget_Compat_NotificationActionContainer = 2131755380;
        public static final int Widget_Compat_NotificationActionText = 2131755381;
    }

    public static final class styleable {
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamily = {2130968747, 2130968748, 2130968749, 2130968750, 2130968751, 2130968752};
        public static final int[] FontFamilyFont = {16844082, 16844083, 16844095, 2130968745, 2130968753, 2130968754};
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165263;
        public static final int compat_button_inset_vertical_material = 2131165264;
        public static final int compat_button_padding_horizontal_material = 2131165265;
        public static final int compat_button_padding_vertical_material = 2131165266;
        public static final int compat_control_corner_material = 2131165267;
        public static final int notification_action_icon_size = 2131165323;
        public static final int notification_action_text_size = 2131165324;
        public static final int notification_big_circle_margin = 2131165325;
        public static final int notification_content_margin_start = 2131165326;
        public static final int notification_large_icon_height = 2131165327;
        public static final int notification_large_icon_width = 2131165328;
        public static final int notification_main_column_padding_top = 2131165329;
        public static final int notification_media_narrow_margin = 2131165330;
        public static final int notification_right_icon_size = 2131165331;
        public static final int notification_right_side_padding_top = 2131165332;
        public static final int notification_small_icon_background_padding = 2131165333;
        public static final int notification_small_icon_size_as_large = 2131165334;
        public static final int notification_subtext_size = 2131165335;
        public static final int notification_top_pad = 2131165336;
        public static final int notification_top_pad_large_text = 2131165337;
    }

    public static final class string {
        public static final int common_google_play_services_unknown_issue = 2131689524;
        public static final int status_bar_notification_info_overflow = 2131689591;
    }
}
