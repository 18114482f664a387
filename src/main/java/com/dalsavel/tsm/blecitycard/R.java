package com.dalsavel.tsm.blecitycard;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296271;
        public static final int activity_vertical_margin = 2131296290;
    }

    public static final class string {
        public static final int app_name = 2131165221;
    }

    public static final class style {
        public static final int AppTheme = 2131361858;
    }

    public static final class mipmap {
        public static final int ic_launcher = 2130903102;
    }

    public static final class layout {
        public static final int activity_city_card = 2131034150;
    }

    public static final class id {
        public static final int activity_city_card = 2131558537;
    }

    public static final class xml {
        public static final int blecard_configuration = 2131099648;
    }

    public static final class color {
        public static final int colorAccent = 2131492887;
        public static final int colorPrimary = 2131492889;
        public static final int colorPrimaryDark = 2131492890;
    }
}
