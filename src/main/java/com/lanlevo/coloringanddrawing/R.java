package com.lanlevo.coloringanddrawing;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int close=0x7f020000;
        public static final int facebook_icon=0x7f020001;
        public static final int icon=0x7f020002;
        public static final int loading=0x7f020003;
    }
    public static final class string {
        public static final int app_name=0x7f030000;
    }
}
