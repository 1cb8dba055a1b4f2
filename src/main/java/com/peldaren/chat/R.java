package com.peldaren.chat;

public final class R {
    private R() {}

    public static final class string {
        private string() {}

        public static int app_name = 2131755036;

        public static int fale_comigo = 2131755072;

        public static int fale_comigo_te_ajudarei = 2131755073;
    }

    public static final class color {
        private color() {}

        public static int black = 2131034145;

        public static int custom_blue = 2131034174;

        public static int white = 2131034875;

        public static int colorBlack = 2131034162;

        public static int navigation_bar_color = 2131034849;

        public static int navigation_bar_border_color = 2131034848;

        public static int dialog_border = 2131034214;

        public static int dialog_bar = 2131034213;
    }

    public static final class id {
        private id() {}

        public static int fale = 2131230923;

        public static int falei = 2131230924;

        public static int webview = 2131231244;

        public static int google = 2131230945;

        public static int webviewChat = 2131231245;

        public static int buttonContainer = 2131230830;

        public static int imageIcon = 2131230964;

        public static int buttonRetry = 2131230832;

        public static int adView = 2131230791;

        public static int ratingBar = 2131231093;

        public static int btnSubmit = 2131230829;

        public static int textView = 2131231201;

        public static int topLayout = 2131231218;

        public static int imageView = 2131230965;

        public static int bottomLayout = 2131230818;

        public static int customButton = 2131230871;

        public static int divider = 2131230896;

        public static int page_2 = 2131231073;

        public static int bottom_navigation = 2131230819;

        public static int page_3 = 2131231074;

        public static int page_4 = 2131231075;

        public static int textMessage = 2131231196;

        public static int titleTextView = 2131231214;

        public static int cancelButton = 2131230835;

        public static int updateButton = 2131231233;

        public static int descriptionTextView = 2131230882;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_close = 2131165349;

        public static int ic_launcher_background = 2131165351;

        public static int logo = 2131165363;

        public static int ic_launcher_foreground = 2131165352;

        public static int ic_no_connection = 2131165360;

        public static int ic_page3 = 2131165361;

        public static int bb = 2131165309;

        public static int fundo = 2131165343;

        public static int as = 2131165306;

        public static int cor_google = 2131165337;

        public static int rounded_button_background = 2131165435;
    }

    public static final class anim {
        private anim() {}

        public static int fade_in = 2130771996;

        public static int fade_out = 2130771997;

        public static int rotate_animation = 2130772012;
    }

    public static final class layout {
        private layout() {}

        public static int activity_alivio = 2131427356;

        public static int activity_main = 2131427358;

        public static int activity_chat = 2131427357;

        public static int activity_sem_conexao = 2131427359;

        public static int dialog_rating = 2131427380;

        public static int dialog_new_version = 2131427379;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 2131623936;

        public static int ic_launcher_round = 2131623938;

        public static int ic_launcher_foreground = 2131623937;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2131951616;

        public static int data_extraction_rules = 2131951617;
    }

    public static final class style {
        private style() {}

        public static int Base_Theme_Excluir = 2131820632;

        public static int Theme_Excluir = 2131821093;

        public static int AppTheme_NoActionBar = 2131820553;
    }

    public static final class menu {
        private menu() {}

        public static int menu_bottom_navigation = 2131558400;
    }
}
