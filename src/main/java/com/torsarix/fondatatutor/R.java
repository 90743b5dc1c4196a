package com.torsarix.fondatatutor;

public final class R {
    public static final class array {
        public static final int day_array=0x7f070001;
        public static final int units_array=0x7f070000;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int divider=0x7f040001;
        public static final int fon_orange=0x7f040000;
    }
    public static final class dimen {
        public static final int padding_large=0x7f050002;
        public static final int padding_medium=0x7f050001;
        public static final int padding_small=0x7f050000;
    }
    public static final class drawable {
        public static final int fon_logo=0x7f020000;
        public static final int ic_action_search=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int ic_stat_notify_1=0x7f020003;
        public static final int ic_stat_notify_2=0x7f020004;
        public static final int ic_stat_notify_3=0x7f020005;
        public static final int progress_bar_states=0x7f020006;
        public static final int progress_bar_states_inverse=0x7f020007;
    }
    public static final class id {
        public static final int allow_mobile_data_enabled=0x7f0a0023;
        public static final int allow_notification_bar_check_box=0x7f0a0025;
        public static final int allow_notifications_check_box=0x7f0a0024;
        public static final int button_link_fon=0x7f0a002a;
        public static final int button_ok=0x7f0a0026;
        public static final int button_set_data_plan=0x7f0a001f;
        public static final int button_set_operator=0x7f0a000c;
        public static final int currency=0x7f0a000b;
        public static final int edit_price=0x7f0a0012;
        public static final int edit_price_roaming=0x7f0a001d;
        public static final int edit_volume=0x7f0a000f;
        public static final int edit_volume_roaming=0x7f0a001a;
        public static final int edit_volume_wifi=0x7f0a0015;
        public static final int endDate=0x7f0a002d;
        public static final int imageView1=0x7f0a0027;
        public static final int linear=0x7f0a002b;
        public static final int menu_monthly_log=0x7f0a0039;
        public static final int menu_settings=0x7f0a0038;
        public static final int menu_whatis=0x7f0a003a;
        public static final int mobile_percent=0x7f0a0007;
        public static final int mobile_percent_text=0x7f0a0004;
        public static final int money_saved=0x7f0a000a;
        public static final int money_saved_layout=0x7f0a0008;
        public static final int month_list=0x7f0a000d;
        public static final int network_limit=0x7f0a0032;
        public static final int network_limit2=0x7f0a0037;
        public static final int network_list=0x7f0a0000;
        public static final int network_percent_bar=0x7f0a0031;
        public static final int network_percent_bar2=0x7f0a0036;
        public static final int network_type=0x7f0a002f;
        public static final int network_type2=0x7f0a0034;
        public static final int network_volume=0x7f0a0030;
        public static final int network_volume2=0x7f0a0035;
        public static final int pie_container=0x7f0a0001;
        public static final int relative1=0x7f0a002e;
        public static final int relative2=0x7f0a0033;
        public static final int roaming_check_box=0x7f0a0017;
        public static final int roaming_layout=0x7f0a0018;
        public static final int spiner_reset_data_plan=0x7f0a0021;
        public static final int spinner_volume=0x7f0a0010;
        public static final int spinner_volume_roaming=0x7f0a001b;
        public static final int spinner_volume_wifi=0x7f0a0016;
        public static final int startDate=0x7f0a002c;
        public static final int textView1=0x7f0a0028;
        public static final int textView2=0x7f0a0029;
        public static final int text_currency=0x7f0a0013;
        public static final int text_currency_roaming=0x7f0a001e;
        public static final int text_money_saved=0x7f0a0009;
        public static final int text_price=0x7f0a0011;
        public static final int text_price_roaming=0x7f0a001c;
        public static final int text_reset_data_plan=0x7f0a0020;
        public static final int text_reset_data_plan2=0x7f0a0022;
        public static final int text_volume=0x7f0a000e;
        public static final int text_volume_roaming=0x7f0a0019;
        public static final int text_volume_wifi=0x7f0a0014;
        public static final int total_traffic=0x7f0a0005;
        public static final int total_traffic_text=0x7f0a0002;
        public static final int wifi_percent=0x7f0a0006;
        public static final int wifi_percent_text=0x7f0a0003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int activity_monthly_log=0x7f030001;
        public static final int activity_operator_data_plan=0x7f030002;
        public static final int activity_settings=0x7f030003;
        public static final int activity_what_is_fon=0x7f030004;
        public static final int month_row=0x7f030005;
        public static final int network_row=0x7f030006;
        public static final int network_row2=0x7f030007;
        public static final int notification_network_row=0x7f030008;
    }
    public static final class menu {
        public static final int activity_main=0x7f090000;
    }
    public static final class string {
        public static final int allow_mobile_data_enabled_checkbox=0x7f060002;
        public static final int allow_notification_bar_checkbox=0x7f060001;
        public static final int allow_notification_checkbox=0x7f060000;
        public static final int app_name=0x7f060003;
        public static final int button_set_data_plan=0x7f060005;
        public static final int button_set_operator=0x7f060004;
        public static final int cost_per_mb=0x7f060006;
        public static final int error_fields_required=0x7f060007;
        public static final int error_occurred=0x7f060008;
        public static final int error_occurred_text=0x7f060009;
        public static final int fon=0x7f06000a;
        public static final int gb=0x7f06000b;
        public static final int link_fon=0x7f06000c;
        public static final int menu_monthlylog=0x7f06000d;
        public static final int menu_settings=0x7f06000e;
        public static final int menu_whatis=0x7f06000f;
        public static final int mobile_data_plan_percent_end=0x7f060015;
        public static final int mobile_data_plan_percent_start=0x7f060014;
        public static final int mobile_percent=0x7f060013;
        public static final int mobile_price=0x7f060010;
        public static final int mobile_traffic=0x7f060011;
        public static final int mobile_volume=0x7f060012;
        public static final int money_saved_before_data_plan=0x7f060016;
        public static final int money_saved_dialog_text=0x7f060018;
        public static final int money_saved_dialog_tittle=0x7f060017;
        public static final int notification_daily_reminder_text=0x7f06001b;
        public static final int notification_daily_reminder_ticker=0x7f060019;
        public static final int notification_daily_reminder_tittle=0x7f06001a;
        public static final int notification_data_plan_exceeded_text=0x7f06001e;
        public static final int notification_data_plan_exceeded_ticker=0x7f06001c;
        public static final int notification_data_plan_exceeded_tittle=0x7f06001d;
        public static final int notification_data_plan_near_to_be_exceeded_text=0x7f060021;
        public static final int notification_data_plan_near_to_be_exceeded_ticker=0x7f06001f;
        public static final int notification_data_plan_near_to_be_exceeded_tittle=0x7f060020;
        public static final int notification_roaming_text=0x7f060026;
        public static final int notification_roaming_tittle=0x7f060025;
        public static final int notification_set_data_plan_text=0x7f060024;
        public static final int notification_set_data_plan_ticker=0x7f060022;
        public static final int notification_set_data_plan_tittle=0x7f060023;
        public static final int reset_data_plan=0x7f060027;
        public static final int reset_data_plan2=0x7f060028;
        public static final int roaming_check_box=0x7f06002a;
        public static final int roaming_price=0x7f06002b;
        public static final int roaming_traffic=0x7f060029;
        public static final int roaming_volume=0x7f06002c;
        public static final int save=0x7f06002d;
        public static final int set_data_plan=0x7f06002e;
        public static final int spinner_day_prompt=0x7f06003a;
        public static final int spinner_prompt=0x7f060039;
        public static final int title_activity_main=0x7f06002f;
        public static final int title_activity_operator_data_plan=0x7f060030;
        public static final int total_saved=0x7f060031;
        public static final int total_traffic=0x7f060032;
        public static final int what_is_fon_button=0x7f060035;
        public static final int what_is_fon_description=0x7f060034;
        public static final int what_is_fon_tittle=0x7f060033;
        public static final int wifi=0x7f060036;
        public static final int wifi_percent=0x7f060038;
        public static final int wifi_volume=0x7f060037;
    }
    public static final class style {
        public static final int AppTheme=0x7f080000;
        public static final int AppThemeLight=0x7f080001;
        public static final int TextLimitNetwork=0x7f080004;
        public static final int TextMediumFont=0x7f080002;
        public static final int TextNotification=0x7f080005;
        public static final int TextSmallFont=0x7f080003;
    }
}
