package com.example.lebvouchers;

public final class R {

    public static final class color {
        public static int black = 2131034145;
        public static int colorAccent = 2131034160;
        public static int colorBackground = 2131034161;
        public static int colorPrimary = 2131034162;
        public static int colorPrimaryDark = 2131034163;
        public static int colorText = 2131034164;
        public static int purple_200 = 2131034877;
        public static int purple_500 = 2131034878;
        public static int purple_700 = 2131034879;
        public static int teal_200 = 2131034892;
        public static int teal_700 = 2131034893;
        public static int white = 2131034896;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_app_logo = 2131165319;
        public static int ic_contact = 2131165329;
        public static int ic_home = 2131165330;
        public static int ic_launcher_background = 2131165332;
        public static int ic_launcher_foreground = 2131165333;
        public static int ic_no_connection = 2131165341;
        public static int ic_upload = 2131165343;
        public static int lebvouchers = 2131165345;

        private drawable() {
        }
    }

    public static final class id {
        public static int bottomNavigation = 2131230814;
        public static int btnRetry = 2131230819;
        public static int navigation_contact = 2131231029;
        public static int navigation_home = 2131231031;
        public static int offlineContainer = 2131231044;
        public static int progressBar = 2131231079;
        public static int webView = 2131231217;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int activity_splash = 2131427357;

        private layout() {
        }
    }

    public static final class menu {
        public static int bottom_nav_menu = 2131558400;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131755036;
        public static int contact = 2131755055;
        public static int home = 2131755062;
        public static int no_connection = 2131755165;
        public static int no_connection_message = 2131755166;
        public static int retry = 2131755172;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_LebVouchers = 2131821095;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
