package com.solvivik.vpn;

/**
 * Provides int ids for access to resources.
 */
public final class R {

    private R() {
    }

    public static final class layout {

        public static final int activity_connection = 2131558428;

        public static final int activity_countries = 2131558429;

        public static final int activity_onboarding = 2131558430;

        public static final int activity_subscriptions = 2131558431;

        public static final int api_confirm = 2131558432;

        public static final int fragment_banner = 2131558451;

        public static final int item_country = 2131558452;

        public static final int item_onboarding = 2131558453;

        public static final int item_progress = 2131558454;

        public static final int item_slide_dot = 2131558455;

        public static final int item_subscriptions = 2131558456;

        public static final int item_subscriptions_start = 2131558457;

        public static final int launchvpn = 2131558458;

        public static final int userpass = 2131558520;

        private layout() {
        }
    }

    public static final class drawable {

        public static final int background_bottom = 2131230852;

        public static final int background_btn_green = 2131230853;

        public static final int background_btn_purple = 2131230854;

        public static final int background_btn_restore = 2131230855;

        public static final int background_circle_black = 2131230856;

        public static final int background_circle_green = 2131230857;

        public static final int background_circle_grey = 2131230858;

        public static final int background_connection_items = 2131230859;

        public static final int background_country = 2131230860;

        public static final int background_country_image = 2131230861;

        public static final int background_dot = 2131230862;

        public static final int background_dot_checked = 2131230863;

        public static final int background_splash = 2131230864;

        public static final int background_splash_light = 2131230865;

        public static final int background_stars = 2131230866;

        public static final int background_subscription = 2131230867;

        public static final int background_subscription_base = 2131230868;

        public static final int background_top_line = 2131230869;

        public static final int background_white_banner = 2131230870;

        public static final int ic_arrow = 2131230910;

        public static final int ic_back = 2131230911;

        public static final int ic_check = 2131230912;

        public static final int ic_close = 2131230913;

        public static final int ic_dark_theme = 2131230914;

        public static final int ic_download = 2131230915;

        public static final int ic_help = 2131230916;

        public static final int ic_light_theme = 2131230917;

        public static final int ic_notification = 2131230923;

        public static final int ic_off = 2131230924;

        public static final int ic_profile = 2131230928;

        public static final int ic_refresh = 2131230929;

        public static final int ic_share = 2131230930;

        public static final int ic_upload = 2131230931;

        public static final int ic_vip = 2131230932;

        public static final int logo = 2131230933;

        public static final int slide_1 = 2131230965;

        public static final int slide_2 = 2131230966;

        public static final int slide_3 = 2131230967;

        public static final int slide_4 = 2131230968;

        public static final int slide_5 = 2131230969;

        public static final int theme_selector = 2131230973;

        private drawable() {
        }
    }

    public static final class mipmap {

        public static final int ic_launcher = 2131689472;

        public static final int ic_launcher_foreground = 2131689473;

        public static final int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class font {

        public static final int montserrat_bold = 2131296256;

        public static final int montserrat_medium = 2131296257;

        public static final int montserrat_regular = 2131296258;

        public static final int montserrat_semi_bold = 2131296259;

        public static final int sf_ui_display = 2131296260;

        public static final int sf_ui_text = 2131296261;

        public static final int sf_ui_text_bold = 2131296262;

        public static final int sf_ui_text_light = 2131296263;

        private font() {
        }
    }

    public static final class attr {

        public static final int bkgColor = 2130968670;

        public static final int bytesColor = 2130968703;

        public static final int cityArrowColor = 2130968746;

        public static final int cityBkgColor = 2130968747;

        public static final int cityIconBkgColor = 2130968748;

        public static final int connectionBkgColor = 2130968787;

        public static final int connectionTextColor = 2130968788;

        public static final int countryColor = 2130968828;

        public static final int disconnectBtnColor = 2130968854;

        public static final int dotCheckedColor = 2130968863;

        public static final int dotColor = 2130968864;

        public static final int ipTextColor = 2130969003;

        public static final int onBoardingText = 2130969202;

        public static final int onBoardingTitle = 2130969203;

        public static final int refreshColor = 2130969259;

        public static final int restoreStrokeColor = 2130969264;

        public static final int subscriptionBkgColor = 2130969328;

        public static final int subscriptionBorderColor = 2130969329;

        public static final int subscriptionNameColor = 2130969330;

        public static final int subscriptionSelectedBkgColor = 2130969331;

        public static final int vnpBottomText = 2130969471;

        private attr() {
        }
    }

    public static final class dimen {

        public static final int back_padding = 2131165267;

        public static final int banner_image_height = 2131165268;

        public static final int banner_padding = 2131165269;

        public static final int base_margin = 2131165270;

        public static final int bottom_layout_height = 2131165271;

        public static final int bottom_layout_icon = 2131165272;

        public static final int btn_padding = 2131165275;

        public static final int btn_size = 2131165276;

        public static final int country_bottom_margin = 2131165287;

        public static final int country_connection_item_height = 2131165288;

        public static final int country_connection_padding = 2131165289;

        public static final int country_elevation = 2131165290;

        public static final int country_image_size = 2131165291;

        public static final int country_item_height = 2131165292;

        public static final int country_item_padding = 2131165293;

        public static final int country_top_margin = 2131165294;

        public static final int logo_height = 2131165422;

        public static final int text_size_10 = 2131165617;

        public static final int text_size_11 = 2131165618;

        public static final int text_size_12 = 2131165619;

        public static final int text_size_13 = 2131165620;

        public static final int text_size_14 = 2131165621;

        public static final int text_size_16 = 2131165622;

        public static final int text_size_17 = 2131165623;

        public static final int text_size_18 = 2131165624;

        public static final int text_size_20 = 2131165625;

        public static final int text_size_22 = 2131165626;

        public static final int text_size_30 = 2131165627;

        public static final int title_icons_margin = 2131165628;

        public static final int title_margin = 2131165629;

        private dimen() {
        }
    }

    public static final class color {

        public static final int colorBlack = 2131099698;

        public static final int colorBlackTransparent = 2131099699;

        public static final int colorBlue = 2131099700;

        public static final int colorBlueDark = 2131099701;

        public static final int colorBlueDark2 = 2131099702;

        public static final int colorBlueDark3 = 2131099703;

        public static final int colorBlueDark4 = 2131099704;

        public static final int colorBorder = 2131099705;

        public static final int colorBytesDark = 2131099706;

        public static final int colorBytesLight = 2131099707;

        public static final int colorConnected = 2131099708;

        public static final int colorDisconnected = 2131099709;

        public static final int colorGradient1 = 2131099710;

        public static final int colorGradient2 = 2131099711;

        public static final int colorGradient3 = 2131099712;

        public static final int colorGradient4 = 2131099713;

        public static final int colorGradient5 = 2131099714;

        public static final int colorGradient6 = 2131099715;

        public static final int colorGradient7 = 2131099716;

        public static final int colorGradient8 = 2131099717;

        public static final int colorGreen = 2131099718;

        public static final int colorGreen2 = 2131099719;

        public static final int colorGrey = 2131099720;

        public static final int colorGrey10 = 2131099721;

        public static final int colorGrey11 = 2131099722;

        public static final int colorGrey12 = 2131099723;

        public static final int colorGrey2 = 2131099724;

        public static final int colorGrey3 = 2131099725;

        public static final int colorGrey4 = 2131099726;

        public static final int colorGrey5 = 2131099727;

        public static final int colorGrey6 = 2131099728;

        public static final int colorGrey7 = 2131099729;

        public static final int colorGrey8 = 2131099730;

        public static final int colorGrey9 = 2131099731;

        public static final int colorGreyDark = 2131099732;

        public static final int colorGreyDark2 = 2131099733;

        public static final int colorGreyDark3 = 2131099734;

        public static final int colorGreyDark4 = 2131099735;

        public static final int colorGreyDark5 = 2131099736;

        public static final int colorPurple = 2131099737;

        public static final int colorRed = 2131099738;

        public static final int colorWhite = 2131099739;

        public static final int ic_launcher_background = 2131099809;

        private color() {
        }
    }

    public static final class string {

        public static final int abi_mismatch = 2131886107;

        public static final int all_access = 2131886108;

        public static final int all_app_prompt = 2131886109;

        public static final int allowed_vpn_apps_info = 2131886110;

        public static final int app_banner_id = 2131886114;

        public static final int app_fullscreen_id = 2131886115;

        public static final int app_id = 2131886116;

        public static final int app_name = 2131886117;

        public static final int app_no_longer_exists = 2131886118;

        public static final int app_reward_id = 2131886119;

        public static final int auth_username = 2131886121;

        public static final int back = 2131886122;

        public static final int beaver_vip = 2131886123;

        public static final int bf_cbc_requires_legacy = 2131886124;

        public static final int bits_per_second = 2131886125;

        public static final int building_configration = 2131886127;

        public static final int built_by = 2131886128;

        public static final int buy_vip = 2131886129;

        public static final int cancel = 2131886130;

        public static final int cancel_connection = 2131886131;

        public static final int cancel_connection_query = 2131886132;

        public static final int cancel_subscription = 2131886133;

        public static final int cannotparsecert = 2131886134;

        public static final int change_server = 2131886135;

        public static final int channel_description_background = 2131886136;

        public static final int channel_description_status = 2131886137;

        public static final int channel_description_userreq = 2131886138;

        public static final int channel_name_background = 2131886139;

        public static final int channel_name_status = 2131886140;

        public static final int channel_name_userreq = 2131886141;

        public static final int close = 2131886147;

        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886148;

        public static final int config_error_found = 2131886167;

        public static final int connect_to_vpn = 2131886168;

        public static final int connected = 2131886169;

        public static final int connecting = 2131886170;

        public static final int connection_connected = 2131886171;

        public static final int connection_error = 2131886172;

        public static final int connection_not_connected = 2131886173;

        public static final int connection_test_available = 2131886174;

        public static final int connection_test_error = 2131886175;

        public static final int connection_test_error_status_code = 2131886176;

        public static final int connection_test_pending = 2131886177;

        public static final int crtext_requested = 2131886179;

        public static final int custom_route_format_error = 2131886180;

        public static final int debug_build = 2131886181;

        public static final int default_web_client_id = 2131886182;

        public static final int delete = 2131886183;

        public static final int delete_account = 2131886184;

        public static final int delete_account_text = 2131886185;

        public static final int deprecated_tls_remote = 2131886186;

        public static final int disallowed_vpn_apps_info = 2131886187;

        public static final int dns_add_error = 2131886188;

        public static final int dns_server_info = 2131886189;

        public static final int download = 2131886190;

        public static final int error = 2131886191;

        public static final int error_extapp_sign = 2131886192;

        public static final int error_orbot_and_proxy_options = 2131886194;

        public static final int error_rsa_sign = 2131886195;

        public static final int fast_vpn = 2131886202;

        public static final int feel_vip_access = 2131886204;

        public static final int firebase_database_url = 2131886205;

        public static final int gbits_per_second = 2131886206;

        public static final int gcm_defaultSenderId = 2131886207;

        public static final int get_vip = 2131886208;

        public static final int getproxy_error = 2131886209;

        public static final int go = 2131886210;

        public static final int google_api_key = 2131886211;

        public static final int google_app_id = 2131886212;

        public static final int google_crash_reporting_api_key = 2131886213;

        public static final int google_storage_bucket = 2131886214;

        public static final int help = 2131886215;

        public static final int help_text = 2131886216;

        public static final int ignore_multicast_route = 2131886219;

        public static final int init_fail = 2131886220;

        public static final int ip_add_error = 2131886221;

        public static final int ip_looks_like_subnet = 2131886222;

        public static final int ip_not_cidr = 2131886223;

        public static final int ipv4_format_error = 2131886224;

        public static final int jelly_keystore_alphanumeric_bug = 2131886226;

        public static final int kbits_per_second = 2131886227;

        public static final int keyChainAccessError = 2131886228;

        public static final int keychain_access = 2131886229;

        public static final int keychain_nocacert = 2131886230;

        public static final int last_openvpn_tun_config = 2131886231;

        public static final int like_VPN_beaver = 2131886232;

        public static final int loading = 2131886233;

        public static final int local_ip_info = 2131886234;

        public static final int logout = 2131886235;

        public static final int mbits_per_second = 2131886238;

        public static final int menu_item_import_config_qrcode = 2131886239;

        public static final int migration_fail = 2131886240;

        public static final int migration_success = 2131886241;

        public static final int minidump_generated = 2131886242;

        public static final int missing_ca_certificate = 2131886243;

        public static final int missing_certificates = 2131886244;

        public static final int missing_tlsauth = 2131886245;

        public static final int mobile_info = 2131886246;

        public static final int more_servers = 2131886247;

        public static final int my_vpn = 2131886283;

        public static final int netstatus = 2131886284;

        public static final int next = 2131886285;

        public static final int no = 2131886286;

        public static final int no_ads = 2131886287;

        public static final int no_allowed_app = 2131886288;

        public static final int no_ca_cert_selected = 2131886289;

        public static final int no_error_found = 2131886290;

        public static final int no_internet_message = 2131886291;

        public static final int no_internet_title = 2131886292;

        public static final int no_keystore_cert_selected = 2131886293;

        public static final int no_orbotfound = 2131886294;

        public static final int no_speed_limit = 2131886295;

        public static final int no_subscriptions = 2131886296;

        public static final int no_vpn_support_image = 2131886297;

        public static final int notifcation_title_notconnect = 2131886298;

        public static final int notification_action_stop_v2ray = 2131886299;

        public static final int nought_alwayson_warning = 2131886300;

        public static final int official_build = 2131886301;

        public static final int ok = 2131886309;

        public static final int opentun_no_ipaddr = 2131886310;

        public static final int openurl_requested = 2131886311;

        public static final int openvpn3_nostatickeys = 2131886312;

        public static final int openvpn3_pkcs12 = 2131886313;

        public static final int openvpn3_socksproxy = 2131886314;

        public static final int password = 2131886315;

        public static final int pauseVPN = 2131886321;

        public static final int per_day = 2131886322;

        public static final int permission_icon_app = 2131886323;

        public static final int permission_revoked = 2131886324;

        public static final int pkcs12_file_encryption_key = 2131886325;

        public static final int private_key_password = 2131886326;

        public static final int project_id = 2131886327;

        public static final int prompt = 2131886328;

        public static final int proxy_info = 2131886329;

        public static final int purchase_text = 2131886330;

        public static final int purchase_text2 = 2131886331;

        public static final int pw_request_dialog_prompt = 2131886332;

        public static final int pw_request_dialog_title = 2131886333;

        public static final int rate_app = 2131886334;

        public static final int rate_app_message = 2131886335;

        public static final int rate_app_title = 2131886336;

        public static final int reconnect = 2131886337;

        public static final int remote_no_server_selected = 2131886338;

        public static final int remote_trust = 2131886339;

        public static final int remote_warning = 2131886340;

        public static final int reread_log = 2131886341;

        public static final int restore_purchases = 2131886342;

        public static final int resumevpn = 2131886343;

        public static final int route_not_cidr = 2131886344;

        public static final int route_not_netip = 2131886345;

        public static final int route_rejected = 2131886346;

        public static final int routes_debug = 2131886347;

        public static final int routes_info_excl = 2131886348;

        public static final int routes_info_incl = 2131886349;

        public static final int save_password = 2131886357;

        public static final int screen_nopersistenttun = 2131886358;

        public static final int screenoff_pause = 2131886359;

        public static final int select_server = 2131886361;

        public static final int select_subscription = 2131886362;

        public static final int servers = 2131886363;

        public static final int service_restarted = 2131886364;

        public static final int session_ipv4string = 2131886365;

        public static final int session_ipv6string = 2131886366;

        public static final int share = 2131886367;

        public static final int share_with_friends = 2131886368;

        public static final int shortcut_profile_notfound = 2131886369;

        public static final int show_password = 2131886370;

        public static final int skip = 2131886371;

        public static final int skip_subscription = 2131886372;

        public static final int slide1_text = 2131886373;

        public static final int slide1_title = 2131886374;

        public static final int slide2_text = 2131886375;

        public static final int slide2_title = 2131886376;

        public static final int slide3_text = 2131886377;

        public static final int slide3_title = 2131886378;

        public static final int slide4_text = 2131886379;

        public static final int slide4_title = 2131886380;

        public static final int slide5_text = 2131886381;

        public static final int slide5_title = 2131886382;

        public static final int stable_connection = 2131886383;

        public static final int state_add_routes = 2131886384;

        public static final int state_assign_ip = 2131886385;

        public static final int state_auth = 2131886386;

        public static final int state_auth_failed = 2131886387;

        public static final int state_auth_pending = 2131886388;

        public static final int state_connected = 2131886389;

        public static final int state_connecting = 2131886390;

        public static final int state_disconnected = 2131886391;

        public static final int state_exiting = 2131886392;

        public static final int state_get_config = 2131886393;

        public static final int state_nonetwork = 2131886394;

        public static final int state_noprocess = 2131886395;

        public static final int state_reconnecting = 2131886396;

        public static final int state_resolve = 2131886397;

        public static final int state_screenoff = 2131886398;

        public static final int state_tcp_connect = 2131886399;

        public static final int state_user_vpn_password = 2131886400;

        public static final int state_user_vpn_password_cancelled = 2131886401;

        public static final int state_user_vpn_permission = 2131886402;

        public static final int state_user_vpn_permission_cancelled = 2131886403;

        public static final int state_userpause = 2131886404;

        public static final int state_wait = 2131886405;

        public static final int state_waitconnectretry = 2131886406;

        public static final int state_waitorbot = 2131886407;

        public static final int statusline_bytecount = 2131886409;

        public static final int stopped = 2131886410;

        public static final int stopping = 2131886411;

        public static final int subscriptions_restored = 2131886412;

        public static final int title_cancel = 2131886413;

        public static final int title_server = 2131886414;

        public static final int title_settings = 2131886415;

        public static final int toast_malformed_josn = 2131886416;

        public static final int toast_none_data = 2131886417;

        public static final int toast_permission_denied = 2131886418;

        public static final int toast_services_failure = 2131886419;

        public static final int toast_services_start = 2131886420;

        public static final int toast_services_stop = 2131886421;

        public static final int toast_services_success = 2131886422;

        public static final int toast_success = 2131886423;

        public static final int toast_warning_pref_proxysharing_short = 2131886424;

        public static final int tun_error_helpful = 2131886425;

        public static final int tun_open_error = 2131886426;

        public static final int unhandled_exception = 2131886427;

        public static final int unhandled_exception_context = 2131886428;

        public static final int unknown_state = 2131886429;

        public static final int update = 2131886430;

        public static final int upload = 2131886431;

        public static final int using_proxy = 2131886432;

        public static final int vip = 2131886433;

        public static final int vip_alert_message = 2131886434;

        public static final int volume_byte = 2131886435;

        public static final int volume_gbyte = 2131886436;

        public static final int volume_kbyte = 2131886437;

        public static final int volume_mbyte = 2131886438;

        public static final int vpn_launch_title = 2131886439;

        public static final int warn_no_dns = 2131886440;

        public static final int watch_video = 2131886441;

        public static final int write_tg = 2131886442;

        public static final int your_ip = 2131886476;

        private string() {
        }
    }

    public static final class style {

        public static final int AppThemeDark = 2131951624;

        public static final int AppThemeLight = 2131951625;

        public static final int SplashTheme = 2131951915;

        public static final int SubscriptionTextStyle = 2131951916;

        private style() {
        }
    }

    public static final class array {

        public static final int bypass_private_ip_address = 2130903040;

        public static final int notification_text = 2130903041;

        public static final int notification_title = 2130903042;

        private array() {
        }
    }

    public static final class menu {

        public static final int poupup_menu = 2131623936;

        private menu() {
        }
    }

    public static final class plurals {

        public static final int days_left = 2131755008;

        public static final int hours_left = 2131755009;

        public static final int months_left = 2131755010;

        private plurals() {
        }
    }

    public static final class xml {

        public static final int remote_config_defaults = 2132082689;

        private xml() {
        }
    }

    public static final class id {

        public static final int adsContainer = 2131361865;

        public static final int animationView = 2131361879;

        public static final int back = 2131361887;

        public static final int bkg = 2131361897;

        public static final int bottomControls = 2131361902;

        public static final int bottomLayout = 2131361903;

        public static final int btnLayout = 2131361910;

        public static final int cancelSubscription = 2131361914;

        public static final int check = 2131361923;

        public static final int connect = 2131361938;

        public static final int countries = 2131361944;

        public static final int delete = 2131361954;

        public static final int description = 2131361957;

        public static final int dot = 2131361986;

        public static final int dotChecked = 2131361987;

        public static final int dots = 2131361989;

        public static final int download = 2131361990;

        public static final int downloadIcon = 2131361991;

        public static final int downloadTitle = 2131361992;

        public static final int help = 2131362037;

        public static final int icon = 2131362042;

        public static final int image = 2131362051;

        public static final int ip = 2131362060;

        public static final int logout = 2131362077;

        public static final int mainSubscriptions = 2131362079;

        public static final int name = 2131362116;

        public static final int next = 2131362131;

        public static final int pager = 2131362144;

        public static final int password = 2131362150;

        public static final int perDay = 2131362155;

        public static final int price = 2131362160;

        public static final int progress = 2131362161;

        public static final int progressBar = 2131362162;

        public static final int progress_layout = 2131362165;

        public static final int prompt = 2131362166;

        public static final int recyclerView = 2131362173;

        public static final int refresh = 2131362174;

        public static final int restore = 2131362177;

        public static final int rocket = 2131362185;

        public static final int save_password = 2131362191;

        public static final int servers = 2131362212;

        public static final int share = 2131362213;

        public static final int show_password = 2131362218;

        public static final int skip = 2131362220;

        public static final int slide = 2131362222;

        public static final int startSubscriptions = 2131362246;

        public static final int status = 2131362250;

        public static final int subscriptionText = 2131362256;

        public static final int subscriptionTitle = 2131362257;

        public static final int subscriptions = 2131362258;

        public static final int swipeContainer = 2131362259;

        public static final int text = 2131362280;

        public static final int themeSwitch = 2131362294;

        public static final int title = 2131362298;

        public static final int topLayout = 2131362303;

        public static final int upload = 2131362320;

        public static final int uploadIcon = 2131362321;

        public static final int uploadTitle = 2131362322;

        public static final int userIcon = 2131362324;

        public static final int username = 2131362325;

        private id() {
        }
    }
}
