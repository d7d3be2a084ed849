package com.solletia.TwoMahjong;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_tt_android=0x7f020001;
        public static final int ic_tt_coolpad=0x7f020002;
        public static final int ic_tt_htc=0x7f020003;
        public static final int ic_tt_huawei=0x7f020004;
        public static final int ic_tt_ios=0x7f020005;
        public static final int ic_tt_lenovo=0x7f020006;
        public static final int ic_tt_lg=0x7f020007;
        public static final int ic_tt_meizu=0x7f020008;
        public static final int ic_tt_moto=0x7f020009;
        public static final int ic_tt_nokia=0x7f02000a;
        public static final int ic_tt_oppo=0x7f02000b;
        public static final int ic_tt_samsung=0x7f02000c;
        public static final int ic_tt_sharp=0x7f02000d;
        public static final int ic_tt_windows=0x7f02000e;
        public static final int ic_tt_xiaomi=0x7f02000f;
        public static final int ic_tt_zte=0x7f020010;
        public static final int icon=0x7f020011;
    }
    public static final class id {
        public static final int action_settings=0x7f080000;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
    }
    public static final class menu {
        public static final int main=0x7f070000;
    }
    public static final class string {
        public static final int action_settings=0x7f050001;
        public static final int app_name=0x7f050000;
        public static final int hello_world=0x7f050002;
        public static final int tt_device_name_coolpad=0x7f05000b;
        public static final int tt_device_name_google=0x7f050009;
        public static final int tt_device_name_htc=0x7f050003;
        public static final int tt_device_name_huawei=0x7f05000d;
        public static final int tt_device_name_ios=0x7f05000e;
        public static final int tt_device_name_lenovo=0x7f050007;
        public static final int tt_device_name_lg=0x7f050008;
        public static final int tt_device_name_meizu=0x7f05000c;
        public static final int tt_device_name_moto=0x7f050005;
        public static final int tt_device_name_nokia=0x7f05000f;
        public static final int tt_device_name_oppo=0x7f05000a;
        public static final int tt_device_name_other=0x7f050013;
        public static final int tt_device_name_samsung=0x7f050004;
        public static final int tt_device_name_sharp=0x7f050010;
        public static final int tt_device_name_windows=0x7f050011;
        public static final int tt_device_name_xiaomi=0x7f050006;
        public static final int tt_device_name_zte=0x7f050012;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
}
