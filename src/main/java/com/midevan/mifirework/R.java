package com.midevan.mifirework;

public final class R {
    public static final class array {
        public static final int entries_background=0x7f050000;
        public static final int entryvalues_background=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int circle=0x7f020000;
        public static final int hanabi_icon=0x7f020001;
        public static final int kobe_meriken=0x7f020002;
        public static final int kyoto_yakushiji=0x7f020003;
        public static final int waikiki1=0x7f020004;
    }
    public static final class id {
        public static final int mnuExit=0x7f080001;
        public static final int mnuPref=0x7f080000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class menu {
        public static final int mainmenu=0x7f070000;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
        public static final int bg_name1=0x7f06000b;
        public static final int bg_name2=0x7f06000c;
        public static final int bg_name3=0x7f06000d;
        public static final int mnu_exit=0x7f060001;
        public static final int mnu_pref=0x7f060002;
        public static final int pref_background=0x7f060009;
        public static final int pref_background_default=0x7f06000a;
        public static final int pref_cat_general=0x7f060004;
        public static final int pref_fullscreen=0x7f060005;
        public static final int pref_fullscreen_default=0x7f060006;
        public static final int pref_fullscreen_false=0x7f060008;
        public static final int pref_fullscreen_true=0x7f060007;
        public static final int pref_title=0x7f060003;
    }
    public static final class xml {
        public static final int pref=0x7f040000;
    }
}
