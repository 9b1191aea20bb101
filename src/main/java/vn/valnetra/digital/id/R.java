package vn.valnetra.digital.id;

public final class R {

    private R() {}

    public static final class color {
        public static final int black = 2131034145;
        public static final int blue = 2131034146;
        public static final int colorAccent = 2131034165;
        public static final int colorPrimary = 2131034166;
        public static final int colorPrimaryDark = 2131034167;
        public static final int green = 2131034225;
        public static final int grey = 2131034226;
        public static final int header_color = 2131034227;
        public static final int ocr_colorAccent = 2131034883;
        public static final int ocr_colorPrimary = 2131034884;
        public static final int ocr_colorPrimaryDark = 2131034885;
        public static final int white = 2131034908;

        private color() {}
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099729;
        public static final int activity_vertical_margin = 2131099730;
        public static final int card_elevation = 2131099734;
        public static final int card_margin = 2131099735;
        public static final int fab_margin = 2131099798;
        public static final int frame_height = 2131099802;
        public static final int frame_margin = 2131099803;

        private dimen() {}
    }

    public static final class drawable {
        public static final int border_background = 2131165306;
        public static final int btn_bg = 2131165307;
        public static final int btn_orange_selector = 2131165312;
        public static final int circle_bg = 2131165317;
        public static final int dialog_bg = 2131165346;
        public static final int ic_launcher_foreground = 2131165359;
        public static final int img_error = 2131165368;
        public static final int img_nfc = 2131165369;
        public static final int img_success = 2131165370;
        public static final int my_progressbar = 2131165430;
        public static final int progress_bar_custom = 2131165444;
        public static final int rounded_dialog = 2131165446;

        private drawable() {}
    }

    public static final class id {
        public static final int btn_cancel = 2131230816;
        public static final int btn_remake = 2131230817;
        public static final int cardView = 2131230820;
        public static final int imgDocFace = 2131230925;
        public static final int progressBar = 2131231053;
        public static final int scanImageView = 2131231072;
        public static final int txtAddress = 2131231170;
        public static final int txtBirthDay = 2131231171;
        public static final int txtEthnic = 2131231172;
        public static final int txtExpiryDay = 2131231173;
        public static final int txtId = 2131231174;
        public static final int txtIdentifyCharacteristics = 2131231175;
        public static final int txtName = 2131231176;
        public static final int txtNational = 2131231177;
        public static final int txtProgress = 2131231178;
        public static final int txtReligion = 2131231179;
        public static final int txtSex = 2131231180;
        public static final int txt_process_name = 2131231181;

        private id() {}
    }

    public static final class layout {
        public static final int activity_nfc_scan_info_acitvity = 2131427356;
        public static final int bottom_sheet_layout = 2131427357;
        public static final int loading_view = 2131427376;

        private layout() {}
    }

    public static final class raw {
        public static final int beep = 2131689472;
        public static final int nfc_key = 2131689473;

        private raw() {}
    }

    public static final class string {
        public static final int cancel_button = 2131755050;
        public static final int error_can_not_open_device = 2131755075;
        public static final int error_card_lost_connection = 2131755076;
        public static final int error_unknown = 2131755078;
        public static final int error_wrong_id = 2131755079;
        public static final int instruction_mrz_code = 2131755088;
        public static final int next_button = 2131755190;
        public static final int remake_button = 2131755196;
        public static final int scan_nfc_done = 2131755197;
        public static final int scan_nfc_reading = 2131755198;
        public static final int scan_nfc_waiting = 2131755199;
        public static final int title_scan_dialog = 2131755207;
        public static final int un_available_nfc_button = 2131755208;
        public static final int un_available_nfc_message = 2131755209;
        public static final int un_available_nfc_title = 2131755210;
        public static final int un_support_nfc_button = 2131755211;
        public static final int un_support_nfc_message = 2131755212;
        public static final int un_support_nfc_title = 2131755213;

        private string() {}
    }

    public static final class style {
        public static final int AppBottomSheetDialogTheme = 2131820555;
        public static final int AppModalStyle = 2131820556;
        public static final int AppTheme = 2131820557;
        public static final int AppTheme_AppBarOverlay = 2131820558;
        public static final int AppTheme_NoActionBar = 2131820559;
        public static final int AppTheme_PopupOverlay = 2131820560;
        public static final int CustomBottomSheet = 2131820840;
        public static final int CustomBottomSheetDialog = 2131820841;
        public static final int CustomProgressBar = 2131820842;
        public static final int CustomShapeAppearanceBottomSheetDialog = 2131820843;
        public static final int Theme_StyleTransparent = 2131821181;
        public static final int Theme_Transparent = 2131821182;
        public static final int TranslucentTheme = 2131821297;

        private style() {}
    }
}
