package com.renvozo.webview;

public final class R {
    private R() {}
    public static final class raw {
        private raw() {}
        public static final int lang_639_1 = 2131427341;
    }
    public static final class string {
        private string() {}
        public static final int meitu_webview_choose_file = 2131493664;
        public static final int meitu_webview_download_failed = 2131493665;
        public static final int meitu_webview_pic_save_at = 2131493666;
        public static final int meitu_webview_pic_save_pop = 2131493667;
        public static final int meitu_webview_saving = 2131493668;
        public static final int meitu_webview_start_download = 2131493669;
    }
}
