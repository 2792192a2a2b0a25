package com.syreno.caller;

public final class R {
    private R() {}
    
    public static final class layout {
        private layout() {}
        public static int activity_login = 2131492894;
        public static int activity_dashboard = 2131492893;
        public static int activity_call_detail = 2131492892;
        public static int activity_settings = 2131492895;
        public static int item_call = 2131492914;
        public static int item_skeleton_call = 2131492915;
        public static int item_timeline = 2131492916;
        public static int spinner_dropdown_item = 2131492977;
        public static int spinner_item = 2131492978;
    }
    
    public static final class string {
        private string() {}
        public static int app_name = 2131755038;
        public static int login_title = 2131755085;
        public static int login_subtitle = 2131755084;
        public static int email_hint = 2131755068;
        public static int password_hint = 2131755192;
        public static int login_button = 2131755083;
        public static int text_login_button_loading = 2131755218;
        public static int error_generic = 2131755071;
        public static int dashboard_title = 2131755067;
        public static int dashboard_message = 2131755066;
        public static int header_recent = 2131755079;
        public static int filter_status_label = 2131755077;
        public static int filter_all_statuses = 2131755076;
        public static int search_hint = 2131755199;
        public static int sort_date_label = 2131755209;
        public static int sort_date_pick = 2131755210;
        public static int clear_date = 2131755060;
        public static int sort_asc = 2131755208;
        public static int sort_desc = 2131755211;
        public static int sort_title = 2131755212;
        public static int follow_ups_only = 2131755078;
        public static int cta_retry = 2131755065;
        public static int cta_open_settings = 2131755064;
        public static int offline_title = 2131755188;
        public static int offline_message = 2131755187;
        public static int empty_calls = 2131755069;
        public static int logout = 2131755086;
        public static int pagination_meta_text = 2131755189;
        public static int pagination_previous = 2131755191;
        public static int pagination_next = 2131755190;
        public static int call_history = 2131755046;
        public static int call_status_label = 2131755055;
        public static int call_note_hint = 2131755047;
        public static int call_update_button = 2131755056;
        public static int contact_name_label = 2131755062;
        public static int contact_name_required = 2131755063;
        public static int save_template = 2131755198;
        public static int template_required = 2131755216;
        public static int template_saved = 2131755217;
        public static int timeline_empty = 2131755219;
        public static int status_update_success = 2131755215;
        public static int status_update_failed = 2131755214;
        public static int action_call = 2131755035;
        public static int action_whatsapp = 2131755036;
        public static int settings_title = 2131755205;
        public static int settings_subtitle = 2131755204;
    }
    
    public static final class id {
        private id() {}
        public static int loginHeadline = 2131296524;
        public static int headerLabel = 2131296482;
        public static int emailLayout = 2131296443;
        public static int emailInput = 2131296442;
        public static int passwordLayout = 2131296638;
        public static int passwordInput = 2131296637;
        public static int loginButton = 2131296523;
        public static int backButton = 2131296344;
        public static int dashboardLoading = 2131296403;
        public static int nextPageButton = 2131296598;
        public static int detailLoading = 2131296416;
        public static int followUpToggle = 2131296468;
        public static int viewButton = 2131296799;
        public static int appName = 2131296336;
        public static int filterButton = 2131296459;
        public static int statusSpinner = 2131296730;
        public static int searchInput = 2131296677;
        public static int callsRecycler = 2131296365;
        public static int emptyState = 2131296445;
        public static int templateCard = 2131296751;
        public static int retryButton = 2131296657;
        public static int pageMeta = 2131296631;
        public static int nameLayout = 2131296587;
        public static int offlineOverlay = 2131296610;
        public static int updateCard = 2131296796;
        public static int statusFilterSpinner = 2131296729;
        public static int swipeRefresh = 2131296736;
        public static int timelineBadge = 2131296772;
        public static int skeletonContainer = 2131296702;
        public static int noteInput = 2131296604;
        public static int searchCard = 2131296676;
        public static int saveTemplateButton = 2131296665;
        public static int timelineRecycler = 2131296775;
        public static int callButton = 2131296358;
        public static int whatsappButton = 2131296809;
        public static int timelineHeader = 2131296774;
        public static int callNote = 2131296360;
        public static int callNumberTitle = 2131296361;
        public static int callReceivedAt = 2131296362;
        public static int callStatus = 2131296363;
        public static int callTime = 2131296364;
        public static int contentScroll = 2131296392;
        public static int filterBar = 2131296458;
        public static int formCard = 2131296470;
        public static int headerSubtitle = 2131296483;
        public static int loadingIndicator = 2131296518;
        public static int logActor = 2131296519;
        public static int logNote = 2131296520;
        public static int logStatus = 2131296521;
        public static int logWhen = 2131296522;
        public static int logoutButton = 2131296525;
        public static int nameInput = 2131296586;
        public static int noteLayout = 2131296605;
        public static int prevPageButton = 2131296649;
        public static int primaryTitle = 2131296650;
        public static int secondaryTitle = 2131296688;
        public static int settingsButton = 2131296692;
        public static int settingsSubtitle = 2131296693;
        public static int settingsTitle = 2131296694;
        public static int templateInput = 2131296752;
        public static int templateLayout = 2131296753;
        public static int templatePreview = 2131296754;
        public static int timelineEmpty = 2131296773;
        public static int updateButton = 2131296795;
    }
    
    public static final class drawable {
        private drawable() {}
        public static int bg_spinner = 2131165311;
        public static int bg_spinner_dropdown = 2131165312;
        public static int bg_card = 2131165306;
        public static int ic_filter = 2131165343;
        public static int bg_screen_gradient_top = 2131165310;
        public static int lead_logo_mark = 2131165363;
        public static int app_logo = 2131165303;
        public static int bg_chip = 2131165307;
        public static int bg_dialog_surface = 2131165308;
        public static int bg_screen_gradient = 2131165309;
        public static int bg_toggle_active = 2131165313;
        public static int bg_toggle_inactive = 2131165314;
        public static int ic_arrow_back = 2131165328;
        public static int ic_arrow_right = 2131165330;
        public static int ic_call = 2131165331;
        public static int ic_delete = 2131165340;
        public static int ic_edit = 2131165341;
        public static int ic_eye = 2131165342;
        public static int ic_launcher_background = 2131165345;
        public static int ic_launcher_foreground = 2131165346;
        public static int ic_lock = 2131165347;
        public static int ic_offline = 2131165355;
        public static int ic_profile = 2131165356;
        public static int ic_search = 2131165357;
        public static int ic_settings = 2131165359;
        public static int ic_share = 2131165360;
        public static int ic_shield = 2131165361;
        public static int ic_whatsapp = 2131165362;
        public static int status_dot_pending = 2131165436;
        public static int status_dot_uploaded = 2131165437;
    }
    
    public static final class color {
        private color() {}
        public static int warningAmber = 2131034896;
        public static int infoBlue = 2131034210;
        public static int successGreen = 2131034885;
        public static int shieldGradientStart = 2131034884;
        public static int shieldGradientEnd = 2131034883;
        public static int backgroundElevated = 2131034141;
        public static int cardStroke = 2131034156;
        public static int chipStroke = 2131034161;
        public static int mutedSurface = 2131034862;
        public static int mutedSurfaceAlt = 2131034863;
        public static int primaryAccent = 2131034866;
        public static int primaryAccentVariant = 2131034867;
        public static int primaryDeep = 2131034868;
        public static int textPrimary = 2131034892;
        public static int textSecondary = 2131034893;
    }
    
    public static final class anim {
        private anim() {}
        public static int pulse_glow = 2130772012;
        public static int slide_fade_up = 2130772013;
    }
    
    public static final class style {
        private style() {}
        public static int Theme_LeadCaller = 2131821095;
        public static int Widget_LeadCaller_PrimaryButton = 2131821370;
        public static int Widget_LeadCaller_TextInputLayout = 2131821371;
    }
    
    public static final class xml {
        private xml() {}
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951618;
    }
    
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }
    
    public static final class font {
        private font() {}
        public static int urbanist_regular = 2131230720;
        public static int urbanist_semibold = 2131230721;
    }
}
