package com.solletia.tuitui.sdk;

public final class R {

    public static final class dimen {
        public static final int activity_horizontal_margin = 2130968576;
        public static final int activity_vertical_margin = 2130968577;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837504;
        public static final int ic_tt_android = 2130837505;
        public static final int ic_tt_coolpad = 2130837506;
        public static final int ic_tt_htc = 2130837507;
        public static final int ic_tt_huawei = 2130837508;
        public static final int ic_tt_ios = 2130837509;
        public static final int ic_tt_lenovo = 2130837510;
        public static final int ic_tt_lg = 2130837511;
        public static final int ic_tt_meizu = 2130837512;
        public static final int ic_tt_moto = 2130837513;
        public static final int ic_tt_nokia = 2130837514;
        public static final int ic_tt_oppo = 2130837515;
        public static final int ic_tt_samsung = 2130837516;
        public static final int ic_tt_sharp = 2130837517;
        public static final int ic_tt_windows = 2130837518;
        public static final int ic_tt_xiaomi = 2130837519;
        public static final int ic_tt_zte = 2130837520;
    }

    public static final class id {
        public static final int action_settings = 2131230720;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
    }

    public static final class menu {
        public static final int main = 2131165184;
    }

    public static final class string {
        public static final int action_settings = 2131034113;
        public static final int app_name = 2131034112;
        public static final int hello_world = 2131034114;
        public static final int tt_device_name_coolpad = 2131034123;
        public static final int tt_device_name_google = 2131034121;
        public static final int tt_device_name_htc = 2131034115;
        public static final int tt_device_name_huawei = 2131034125;
        public static final int tt_device_name_ios = 2131034126;
        public static final int tt_device_name_lenovo = 2131034119;
        public static final int tt_device_name_lg = 2131034120;
        public static final int tt_device_name_meizu = 2131034124;
        public static final int tt_device_name_moto = 2131034117;
        public static final int tt_device_name_nokia = 2131034127;
        public static final int tt_device_name_oppo = 2131034122;
        public static final int tt_device_name_other = 2131034131;
        public static final int tt_device_name_samsung = 2131034116;
        public static final int tt_device_name_sharp = 2131034128;
        public static final int tt_device_name_windows = 2131034129;
        public static final int tt_device_name_xiaomi = 2131034118;
        public static final int tt_device_name_zte = 2131034130;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
    }
}
