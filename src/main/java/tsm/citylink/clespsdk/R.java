package tsm.citylink.clespsdk;

public final class R {

    public static final class attr {
        public static final int canLoop = 2130772099;
        public static final int cldprogressColor=0x7f010155;
        public static final int fontSize = 2130772151;
        public static final int headerTitle = 2130772096;
        public static final int leftHide = 2130772095;
        public static final int matProg_barColor = 2130772111;
        public static final int matProg_barSpinCycleTime = 2130772115;
        public static final int matProg_barWidth = 2130772118;
        public static final int matProg_circleRadius = 2130772116;
        public static final int matProg_fillRadius = 2130772117;
        public static final int matProg_linearProgress = 2130772119;
        public static final int matProg_progressIndeterminate = 2130772110;
        public static final int matProg_rimColor = 2130772112;
        public static final int matProg_rimWidth = 2130772113;
        public static final int matProg_spinSpeed = 2130772114;
        public static final int maxProgress = 2130772161;
        public static final int progress = 2130772160;
        public static final int progress2WaterWidth = 2130772156;
        public static final int progressBgColor = 2130772153;
        public static final int progressColor = 2130772152;
        public static final int progressWidth = 2130772150;
        public static final int rightBackground = 2130772098;
        public static final int rightText = 2130772097;
        public static final int showNumerical = 2130772158;
        public static final int showProgress = 2130772157;
        public static final int sriv_border_color = 2130772136;
        public static final int sriv_border_width = 2130772135;
        public static final int sriv_left_bottom_corner_radius = 2130772133;
        public static final int sriv_left_top_corner_radius = 2130772131;
        public static final int sriv_oval = 2130772137;
        public static final int sriv_right_bottom_corner_radius = 2130772134;
        public static final int sriv_right_top_corner_radius = 2130772132;
        public static final int textColor = 2130772159;
        public static final int waterWaveBgColor = 2130772155;
        public static final int waterWaveColor = 2130772154;
    }

    public static final class color {
        public static final int blue = 2131492868;
        public static final int blue_light = 2131492869;
        public static final int btn_text_color = 2131492870;
        public static final int bule_deep = 2131492871;
        public static final int bule_light_more = 2131492872;
        public static final int buttonNormal = 2131492873;
        public static final int buttonPressed = 2131492874;
        public static final int buttonPressedNeg = 2131492875;
        public static final int button_background = 2131492876;
        public static final int cardbg = 2131492877;
        public static final int color1 = 2131492878;
        public static final int color2 = 2131492879;
        public static final int color3 = 2131492880;
        public static final int color4 = 2131492881;
        public static final int color5 = 2131492882;
        public static final int color6 = 2131492883;
        public static final int color7 = 2131492884;
        public static final int color8 = 2131492885;
        public static final int color9 = 2131492886;
        public static final int colorAccent = 2131492887;
        public static final int colorBackground = 2131492888;
        public static final int colorPrimary = 2131492889;
        public static final int colorPrimaryDark = 2131492890;
        public static final int colorSearch = 2131492891;
        public static final int colorTextNormal = 2131492892;
        public static final int colorTextPressed = 2131492893;
        public static final int commo_text_color = 2131492894;
        public static final int edit_hint_color = 2131492898;
        public static final int edit_hint_color2 = 2131492899;
        public static final int green_light = 2131492900;
        public static final int green_medium = 2131492901;
        public static final int griditems_bg = 2131492902;
        public static final int line = 2131492904;
        public static final int linenine = 2131492905;
        public static final int rechargeBackground = 2131492906;
        public static final int red_light = 2131492907;
        public static final int red_medium = 2131492908;
        public static final int rela_background = 2131492909;
        public static final int text_dot_active = 2131492910;
        public static final int text_dot_no_active = 2131492911;
        public static final int text_press = 2131492913;
        public static final int text_time = 2131492915;
        public static final int text_tint = 2131492916;
        public static final int text_warn = 2131492918;
        public static final int titleBackground = 2131492920;
        public static final int titlebg = 2131492921;
        public static final int transparent = 2131492922;
        public static final int tv_text_color = 2131492923;
        public static final int tv_text_color2 = 2131492924;
        public static final int view_background = 2131492941;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296271;
        public static final int activity_vertical_margin = 2131296290;
    }

    public static final class id {
        public static final int ProgressWheel_skinsurance_webview = 2131558682;
        public static final int cld_esp_progress = 2131558676;
        public static final int esp_goback = 2131558677;
        public static final int esp_layout = 2131558675;
        public static final int imbtn_back = 2131558467;
        public static final int insurance_title = 2131558681;
        public static final int linearlayout_insurance_choose1 = 2131558678;
        public static final int linearlayout_insurance_choose2 = 2131558679;
        public static final int linearlayout_insurance_choose3 = 2131558680;
        public static final int webview_insurance = 2131558683;
    }

    public static final class layout {
        public static final int cld_esp_layout = 2131034194;
        public static final int cld_insurance_choose = 2131034195;
        public static final int cld_insurance_services = 2131034196;
    }

    public static final class mipmap {
        public static final int cld_back = 2130903074;
        public static final int cld_plane = 2130903075;
        public static final int cld_traffic = 2130903076;
        public static final int cld_train = 2130903077;
        public static final int ic_launcher = 2130903102;
    }

    public static final class string {
        public static final int app_name = 2131165221;
        public static final int esp_string = 2131165248;
        public static final int esp_string2 = 2131165249;
        public static final int esp_string3 = 2131165250;
        public static final int esp_string4 = 2131165251;
        public static final int esp_string5 = 2131165252;
    }

    public static final class style {
        public static final int AppTheme = 2131361858;
    }

    public static final class styleable {
        public static final int[] ControlHeader = {2130772095, 2130772096, 2130772097, 2130772098};
        public static final int ControlHeader_headerTitle = 1;
        public static final int ControlHeader_leftHide = 0;
        public static final int ControlHeader_rightBackground = 3;
        public static final int ControlHeader_rightText = 2;
        public static final int[] ConvenientBanner = {2130772099};
        public static final int ConvenientBanner_canLoop = 0;
        public static final int[] ProgressWheel = {2130772110, 2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118, 2130772119};
        public static final int ProgressWheel_matProg_barColor = 1;
        public static final int ProgressWheel_matProg_barSpinCycleTime = 5;
        public static final int ProgressWheel_matProg_barWidth = 8;
        public static final int ProgressWheel_matProg_circleRadius = 6;
        public static final int ProgressWheel_matProg_fillRadius = 7;
        public static final int ProgressWheel_matProg_linearProgress = 9;
        public static final int ProgressWheel_matProg_progressIndeterminate = 0;
        public static final int ProgressWheel_matProg_rimColor = 2;
        public static final int ProgressWheel_matProg_rimWidth = 3;
        public static final int ProgressWheel_matProg_spinSpeed = 4;
        public static final int[] SelectableRoundedImageView = {16843037, 2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137};
        public static final int SelectableRoundedImageView_android_scaleType = 0;
        public static final int SelectableRoundedImageView_sriv_border_color = 6;
        public static final int SelectableRoundedImageView_sriv_border_width = 5;
        public static final int SelectableRoundedImageView_sriv_left_bottom_corner_radius = 3;
        public static final int SelectableRoundedImageView_sriv_left_top_corner_radius = 1;
        public static final int SelectableRoundedImageView_sriv_oval = 7;
        public static final int SelectableRoundedImageView_sriv_right_bottom_corner_radius = 4;
        public static final int SelectableRoundedImageView_sriv_right_top_corner_radius = 2;
        public static final int[] WaterWaveProgress = {2130772150, 2130772151, 2130772152, 2130772153, 2130772154, 2130772155, 2130772156, 2130772157, 2130772158, 2130772159, 2130772160, 2130772161};
        public static final int WaterWaveProgress_cldprogressColor = 2;
        public static final int WaterWaveProgress_fontSize = 1;
        public static final int WaterWaveProgress_maxProgress = 11;
        public static final int WaterWaveProgress_progress = 10;
        public static final int WaterWaveProgress_progress2WaterWidth = 6;
        public static final int WaterWaveProgress_progressBgColor = 3;
        public static final int WaterWaveProgress_progressColor = 2;
        public static final int WaterWaveProgress_progressWidth = 0;
        public static final int WaterWaveProgress_showNumerical = 8;
        public static final int WaterWaveProgress_showProgress = 7;
        public static final int WaterWaveProgress_textColor = 9;
        public static final int WaterWaveProgress_waterWaveBgColor = 5;
        public static final int WaterWaveProgress_waterWaveColor = 4;
    }

    public static final class xml {
        public static final int esp_configuration = 2131099650;
        public static final int request_100814 = 2131099653;
    }
}
