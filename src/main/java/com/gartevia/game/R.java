package com.gartevia.game;

public final class R {
    private R() {}
    
    public static final class drawable {
        private drawable() {}
        public static int ic_star = 2131099742;
        public static int ad_badge = 2131099658;
        public static int border = 2131099711;
        public static int btn_green = 2131099712;
        public static int btn_red = 2131099713;
        public static int btn_small = 2131099714;
    }
    
    public static final class layout {
        private layout() {}
        public static int ad_unified = 2131296256;
        public static int ad_unified_1 = 2131296257;
        public static int ad_unified_2 = 2131296258;
        public static int ad_unified_2_1 = 2131296259;
        public static int ad_unified_3 = 2131296260;
        public static int ad_unified_quit = 2131296262;
        public static int ad_unified_banner = 2131296261;
        public static int native_ad_0 = 2131296338;
        public static int native_ad_1 = 2131296339;
        public static int native_ad_2 = 2131296340;
    }
    
    public static final class id {
        private id() {}
        public static int ad_app_icon = 2131165224;
        public static int ad_call_to_action = 2131165226;
        public static int ad_headline = 2131165229;
        public static int ad_body = 2131165225;
        public static int ad_image = 2131165230;
        public static int star_layout = 2131165509;
        public static int native_icon = 2131165486;
        public static int native_title = 2131165490;
        public static int native_body = 2131165482;
        public static int native_cta = 2131165485;
        public static int native_rating = 2131165489;
        public static int native_options = 2131165488;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131427328;
        public static int ic_launcher_foreground = 2131427330;
        public static int ic_launcher_background = 2131427329;
        public static int ic_launcher_round = 2131427331;
    }

    public static final class string {
        private string() {}
        public static int app_name = 2131558402;
        public static int google_app_id = 2131558470;
        public static int google_api_key = 2131558469;
        public static int google_crash_reporting_api_key = 2131558471;
        public static int google_storage_bucket = 2131558472;
        public static int default_web_client_id = 2131558446;
        public static int gcm_defaultSenderId = 2131558468;
        public static int project_id = 2131558540;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131558425;
        public static int com_google_firebase_crashlytics_version_control_info = 2131558426;
    }
}
