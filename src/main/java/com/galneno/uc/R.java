package com.galneno.uc;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int bg_first=0x7f020000;
        public static final int btn_change_normal=0x7f020001;
        public static final int btn_change_over=0x7f020002;
        public static final int btn_login_normal=0x7f020003;
        public static final int btn_login_over=0x7f020004;
        public static final int btn_start_normal=0x7f020005;
        public static final int btn_start_over=0x7f020006;
        public static final int button_change=0x7f020007;
        public static final int button_login=0x7f020008;
        public static final int button_start=0x7f020009;
        public static final int dotline=0x7f02000a;
        public static final int icon=0x7f02000b;
        public static final int server_bg=0x7f02000c;
        public static final int server_select=0x7f02000d;
        public static final int uc=0x7f02000e;
    }
    public static final class id {
        public static final int changebtn=0x7f050002;
        public static final int gridView=0x7f050009;
        public static final int linearView=0x7f050008;
        public static final int loadText=0x7f050003;
        public static final int loadbar=0x7f050004;
        public static final int loadonText=0x7f050005;
        public static final int loginbtn=0x7f050001;
        public static final int serverText=0x7f050006;
        public static final int startbtn=0x7f050000;
        public static final int text_item=0x7f05000a;
        public static final int versionText=0x7f050007;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int grid_item=0x7f030001;
        public static final int splashscreen=0x7f030002;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
