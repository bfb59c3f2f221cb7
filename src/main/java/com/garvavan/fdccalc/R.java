package com.garvavan.fdccalc;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static final int background = 0x7f05001d;
        public static final int black = 0x7f050022;
        public static final int buttonHighlightColor = 0x7f050029;
        public static final int buttonHighlightDarkColor = 0x7f05002a;
        public static final int buttonNormalColor = 0x7f05002b;
        public static final int buttonNormalDarkColor = 0x7f05002c;
        public static final int colorAccent = 0x7f050038;
        public static final int colorPrimary = 0x7f050039;
        public static final int colorPrimaryDark = 0x7f05003a;
        public static final int common_action_bar_splitter = 0x7f05003b;
        public static final int countryButtonColor = 0x7f050047;
        public static final int darkorange = 0x7f050048;
        public static final int discount_buttton_text = 0x7f050073;
        public static final int graytextcolor = 0x7f050078;
        public static final int light_gray = 0x7f05007e;
        public static final int question_button_text_color = 0x7f05032b;
        public static final int separator = 0x7f050334;
        public static final int summary_buttton_text = 0x7f050335;
        public static final int themecolor = 0x7f05033c;
        public static final int transparent = 0x7f05033f;
        public static final int userSelectedButtonBackground = 0x7f050340;
        public static final int user_selection_button_text_color = 0x7f050341;
        public static final int white = 0x7f050342;
    }
    public static final class dimen {
        private dimen() {}

        public static final int activity_horizontal_margin = 0x7f0602e5;
        public static final int activity_max_font = 0x7f0602e6;
        public static final int activity_min_font = 0x7f0602e7;
        public static final int activity_vertical_margin = 0x7f0602e8;
        public static final int app_bar_height = 0x7f0602e9;
        public static final int appbar_padding_top = 0x7f0602ea;
        public static final int fab_margin = 0x7f06032a;
        public static final int text_margin = 0x7f0605cb;
    }
    public static final class drawable {
        private drawable() {}

        public static final int appiconn = 0x7f070077;
        public static final int arrow = 0x7f070078;
        public static final int back = 0x7f07007b;
        public static final int bottomline = 0x7f07007c;
        public static final int button = 0x7f070085;
        public static final int button_arrow = 0x7f070086;
        public static final int combo_border = 0x7f070087;
        public static final int corners = 0x7f07009b;
        public static final int diarrow = 0x7f0700a1;
        public static final int discount_button_background = 0x7f0700a2;
        public static final int fdc_button = 0x7f0700a3;
        public static final int ic_action_name = 0x7f0700a6;
        public static final int ic_launcher = 0x7f0700d6;
        public static final int logo = 0x7f070173;
        public static final int next = 0x7f0701cd;
        public static final int option_box = 0x7f0701db;
        public static final int popup_bg = 0x7f0701dd;
        public static final int question_button_background = 0x7f0701de;
        public static final int shape = 0x7f0701e0;
        public static final int share = 0x7f0701e1;
        public static final int state_button_background = 0x7f0701e2;
        public static final int summary_button_background = 0x7f0701e3;
        public static final int triangle = 0x7f0701e7;
    }
    public static final class id {
        private id() {}

        public static final int action_next = 0x7f080041;
        public static final int action_settings = 0x7f080042;
        public static final int activity_contact_us = 0x7f080046;
        public static final int activity_discount = 0x7f080047;
        public static final int activity_login = 0x7f080048;
        public static final int activity_start = 0x7f080049;
        public static final int activity_summary = 0x7f08004a;
        public static final int activity_user_selection = 0x7f08004b;
        public static final int activity_verify_otp = 0x7f08004c;
        public static final int addressLayout = 0x7f08004e;
        public static final int afterHoursLine = 0x7f080051;
        public static final int alphaLayout = 0x7f080055;
        public static final int appbar = 0x7f080059;
        public static final int barLayout = 0x7f080061;
        public static final int belowTotalLine = 0x7f080066;
        public static final int bottom = 0x7f080068;
        public static final int btn1Discount = 0x7f08006a;
        public static final int btn2Discount = 0x7f08006b;
        public static final int btn3Discount = 0x7f08006c;
        public static final int btn4Discount = 0x7f08006d;
        public static final int btnCalculate = 0x7f08006e;
        public static final int btnConfirm = 0x7f08006f;
        public static final int btnDiscount = 0x7f080070;
        public static final int btnLink = 0x7f080071;
        public static final int btnNeedHelp = 0x7f080072;
        public static final int btnPatient = 0x7f080073;
        public static final int btnProvider = 0x7f080074;
        public static final int btnResendPassword = 0x7f080075;
        public static final int btnReset = 0x7f080076;
        public static final int btnSelectType = 0x7f080077;
        public static final int btnStartOver = 0x7f080078;
        public static final int btnState = 0x7f080079;
        public static final int btnSubmit = 0x7f08007a;
        public static final int childLayout = 0x7f080088;
        public static final int container = 0x7f080092;
        public static final int countryButton = 0x7f080099;
        public static final int countryListView = 0x7f08009a;
        public static final int dataLayout = 0x7f0800a0;
        public static final int dialingCodeEditText = 0x7f0800ac;
        public static final int dynamic = 0x7f0800bb;
        public static final int edittxtpc1 = 0x7f0800c2;
        public static final int faxLayout = 0x7f0800cf;
        public static final int firstLine = 0x7f0800d4;
        public static final int headerLayout = 0x7f0800ed;
        public static final int hoursLayout = 0x7f0800f4;
        public static final int imageView = 0x7f0800fc;
        public static final int imageView2 = 0x7f0800fd;
        public static final int imageView3 = 0x7f0800fe;
        public static final int lastUpdatedDate = 0x7f080109;
        public static final int layout_root = 0x7f08010b;
        public static final int lbl1 = 0x7f08010c;
        public static final int lblAddress = 0x7f08010d;
        public static final int lblAddressTitle = 0x7f08010e;
        public static final int lblDrug = 0x7f08010f;
        public static final int lblFax = 0x7f080110;
        public static final int lblFaxTitle = 0x7f080111;
        public static final int lblHours = 0x7f080112;
        public static final int lblHoursTitle = 0x7f080113;
        public static final int lblLastUpdatedDate = 0x7f080114;
        public static final int lblLastUpdatedDateTitle = 0x7f080115;
        public static final int lblMessage = 0x7f080116;
        public static final int lblNoInternet = 0x7f080117;
        public static final int lblNote = 0x7f080118;
        public static final int lblNotes = 0x7f080119;
        public static final int lblNotesTitle = 0x7f08011a;
        public static final int lblPhone = 0x7f08011b;
        public static final int lblPhoneTitle = 0x7f08011c;
        public static final int lblPrice = 0x7f08011d;
        public static final int lblQuestion = 0x7f08011e;
        public static final int lblResult = 0x7f08011f;
        public static final int lblResultTitle = 0x7f080120;
        public static final int lblSelectUser = 0x7f080121;
        public static final int lblServiceTitle = 0x7f080122;
        public static final int lblServices = 0x7f080123;
        public static final int lblTitle = 0x7f080124;
        public static final int lblType = 0x7f080125;
        public static final int lbldropdown = 0x7f080126;
        public static final int linearLayout = 0x7f08012e;
        public static final int linearLayout2 = 0x7f08012f;
        public static final int linearLayout3 = 0x7f080130;
        public static final int logoImageView = 0x7f080133;
        public static final int main_content = 0x7f080135;
        public static final int notesLayout = 0x7f0801ba;
        public static final int numberPicker = 0x7f0801be;
        public static final int password = 0x7f0801d7;
        public static final int phoneLayout = 0x7f0801dd;
        public static final int phoneNumberEditText = 0x7f0801de;
        public static final int relativeLayout = 0x7f0801e9;
        public static final int resultRecylerView = 0x7f0801eb;
        public static final int scrollView = 0x7f0801fd;
        public static final int secondLine = 0x7f080209;
        public static final int section_label = 0x7f08020a;
        public static final int section_list = 0x7f08020b;
        public static final int serviceLayout = 0x7f08020f;
        public static final int share = 0x7f080210;
        public static final int swipeRefreshLayout = 0x7f080232;
        public static final int textView = 0x7f080248;
        public static final int textView1 = 0x7f080249;
        public static final int textView10 = 0x7f08024a;
        public static final int textView2 = 0x7f08024b;
        public static final int thirdLine = 0x7f080255;
        public static final int titleLabel = 0x7f080259;
        public static final int toolbar = 0x7f08025c;
        public static final int txtDrug = 0x7f08026c;
        public static final int txtEmail = 0x7f08026d;
        public static final int txtName = 0x7f08026e;
        public static final int txtNote = 0x7f08026f;
        public static final int txtPhone = 0x7f080270;
        public static final int txtQty = 0x7f080271;
        public static final int txtTitle = 0x7f080272;
        public static final int txt_qty = 0x7f080273;
        public static final int view = 0x7f080279;
    }
    public static final class layout {
        private layout() {}

        public static final int activity_contact_us = 0x7f0b001c;
        public static final int activity_discount = 0x7f0b001d;
        public static final int activity_login = 0x7f0b001e;
        public static final int activity_main_view = 0x7f0b001f;
        public static final int activity_patient_questions = 0x7f0b0020;
        public static final int activity_result = 0x7f0b0021;
        public static final int activity_result_show = 0x7f0b0022;
        public static final int activity_scrolling = 0x7f0b0023;
        public static final int activity_start = 0x7f0b0024;
        public static final int activity_summary = 0x7f0b0025;
        public static final int activity_user_selection = 0x7f0b0026;
        public static final int activity_verify_otp = 0x7f0b0027;
        public static final int button_cell = 0x7f0b0028;
        public static final int country_popup_cell = 0x7f0b0029;
        public static final int country_popup_layout = 0x7f0b002a;
        public static final int fragment_option_type_question = 0x7f0b003c;
        public static final int fragment_patient_questions = 0x7f0b003d;
        public static final int list_item = 0x7f0b0041;
        public static final int numberpicker_left_layout = 0x7f0b0093;
        public static final int numberpicker_right_layout = 0x7f0b0094;
        public static final int prompts = 0x7f0b0095;
        public static final int result_adapter_item = 0x7f0b0096;
        public static final int result_details_item = 0x7f0b0097;
        public static final int result_details_type_0 = 0x7f0b0098;
        public static final int splash = 0x7f0b009e;
        public static final int summary_cell = 0x7f0b009f;
    }
    public static final class menu {
        private menu() {}

        public static final int menu_login = 0x7f0d0000;
        public static final int menu_main = 0x7f0d0001;
        public static final int menu_main_view = 0x7f0d0002;
        public static final int menu_patient_questions = 0x7f0d0003;
        public static final int menu_result = 0x7f0d0004;
        public static final int menu_scrolling = 0x7f0d0005;
        public static final int menu_varify = 0x7f0d0006;
    }
    public static final class mipmap {
        private mipmap() {}

        public static final int ic_launcher = 0x7f0e0000;
    }
    public static final class string {
        private string() {}

        public static final int Bravelle = 0x7f100000;
        public static final int Ganirelix = 0x7f100001;
        public static final int LupinKit = 0x7f100002;
        public static final int Menopur = 0x7f100003;
        public static final int Normal = 0x7f100004;
        public static final int Obese = 0x7f100005;
        public static final int Overweight = 0x7f100006;
        public static final int Underweight = 0x7f100007;
        public static final int Units = 0x7f100008;
        public static final int action_settings = 0x7f100024;
        public static final int alertTitle = 0x7f100025;
        public static final int analytics_id = 0x7f100026;
        public static final int app_full_name = 0x7f100028;
        public static final int app_name = 0x7f100029;
        public static final int btn1Title = 0x7f100031;
        public static final int btn2Title = 0x7f100032;
        public static final int btn3Title = 0x7f100033;
        public static final int btnTitleLink = 0x7f100034;
        public static final int calculate = 0x7f100035;
        public static final int default_web_client_id = 0x7f100053;
        public static final int firebase_database_url = 0x7f100059;
        public static final int gcm_defaultSenderId = 0x7f10005a;
        public static final int google_api_key = 0x7f10005c;
        public static final int google_app_id = 0x7f10005d;
        public static final int google_crash_reporting_api_key = 0x7f10005e;
        public static final int google_storage_bucket = 0x7f10005f;
        public static final int hello_blank_fragment = 0x7f100060;
        public static final int hello_world = 0x7f100061;
        public static final int large_text = 0x7f100066;
        public static final int lblResult1Title = 0x7f100067;
        public static final int lblResult2Title = 0x7f100068;
        public static final int lblResult3Title = 0x7f100069;
        public static final int lblResult4Title = 0x7f10006a;
        public static final int lblResult5Title = 0x7f10006b;
        public static final int no = 0x7f1000f2;
        public static final int project_id = 0x7f1000f8;
        public static final int reset = 0x7f1000f9;
        public static final int section_format = 0x7f1000fe;
        public static final int share_link = 0x7f1000ff;
        public static final int syringes = 0x7f100103;
        public static final int title_activity_main_view = 0x7f100104;
        public static final int title_activity_patient_questions = 0x7f100105;
        public static final int title_activity_result = 0x7f100106;
        public static final int title_activity_result_show = 0x7f100107;
        public static final int title_activity_scrolling = 0x7f100108;
        public static final int validationMessage = 0x7f100109;
        public static final int yes = 0x7f10010a;
    }
    public static final class style {
        private style() {}

        public static final int AppTheme = 0x7f11000b;
        public static final int AppTheme_AppBarOverlay = 0x7f11000c;
        public static final int AppTheme_PopupOverlay = 0x7f11000d;
        public static final int CustomActionBarTheme = 0x7f110126;
        public static final int FDCButton = 0x7f110127;
        public static final int FDCButtonDark = 0x7f110128;
        public static final int FDCtoolbar = 0x7f110129;
        public static final int MyActionBar = 0x7f11013f;
        public static final int MyActionBarTabText = 0x7f110140;
        public static final int MyActionBarTitleText = 0x7f110141;
        public static final int ThemeOverlay_FDC_ActionBar = 0x7f11029e;
        public static final int Widget_FDC_Toolbar_Solid = 0x7f11035f;
    }
    public static final class xml {
        private xml() {}

        public static final int global_tracker = 0x7f130000;
    }
}
