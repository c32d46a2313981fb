package com.cy;

public final class R {

    public static final class styleable {

        public static final int cy_RoundLayout_roundBottomLeftRadius = 3;
        public static final int cy_RoundLayout_roundBottomRightRadius = 2;
        public static final int cy_RoundLayout_roundTopLeftRadius = 1;
        public static final int cy_RoundLayout_roundTopRightRadius = 0;
        public static final int[] cy_RoundLayout = new int[]{2130772246, 2130772247, 2130772248, 2130772249};
    }

    public static final class style {

        public static final int cy_dialog = 2131231115;
        public static final int cy_activity = 2131231112;

        public static final int cy_activity_anim = 2131231113;

        public static final int cy_checkbox_style = 2131231114;

        public static final int cy_dialog_anim = 2131231116;

        public static final int cy_task_actionbar_style = 2131231117;
        public static final int cy_task_actionbar_theme = 2131231118;
        public static final int cy_task_full_dialog = 2131231119;
        public static final int cy_task_wrap_dialog = 2131231120;

    }

    public static final class layout {

        public static final int cy_banner = 2130968608;
        public static final int cy_banner_1 = 2130968609;
        public static final int cy_banner_2 = 2130968610;
        public static final int cy_banner_fb = 2130968611;
        public static final int cy_banner_fb2 = 2130968612;
        public static final int cy_exit_1 = 2130968613;
        public static final int cy_exit_l_p_1 = 2130968614;
        public static final int cy_exit_noad_1 = 2130968615;
        public static final int cy_interstitial_l = 2130968616;
        public static final int cy_interstitial_l_fb = 2130968617;
        public static final int cy_interstitial_l_fb_ni = 2130968618;
        public static final int cy_interstitial_l_i_1 = 2130968619;
        public static final int cy_interstitial_l_i_2 = 2130968620;
        public static final int cy_interstitial_l_i_3 = 2130968621;
        public static final int cy_interstitial_no_image = 2130968622;
        public static final int cy_interstitial_p = 2130968623;
        public static final int cy_interstitial_p_fb_1 = 2130968624;
        public static final int cy_interstitial_p_fb_2 = 2130968625;
        public static final int cy_interstitial_p_fb_3 = 2130968626;
        public static final int cy_interstitial_p_fb_4 = 2130968627;
        public static final int cy_interstitial_p_fb_ni_1 = 2130968628;
        public static final int cy_interstitial_p_fb_ni_2 = 2130968629;
        public static final int cy_interstitial_p_i_1 = 2130968630;
        public static final int cy_interstitial_p_i_2 = 2130968631;
        public static final int cy_interstitial_p_i_3 = 2130968632;
        public static final int cy_interstitial_p_i_4 = 2130968633;
        public static final int cy_interstitial_small = 2130968634;
        public static final int cy_native = 2130968635;
        public static final int cy_native_1 = 2130968636;
        public static final int cy_native_2 = 2130968637;
        public static final int cy_native_ia = 2130968638;
        public static final int cy_native_mediaview = 2130968639;
        public static final int cy_protocol_dialog = 2130968640;
        public static final int cy_rewardsmsg_dialog = 2130968641;
        public static final int cy_task_actionbar_more_view = 2130968642;
        public static final int cy_task_actionbar_view = 2130968643;
        public static final int cy_video = 2130968644;
    }

    public static final class color {

        public static final int cy_task_black = 2131361851;
        public static final int cy_task_colorAccent = 2131361852;
        public static final int cy_task_colorPrimary = 2131361853;
        public static final int cy_task_colorPrimaryDark = 2131361854;

        public static final int cy_task_dialog_button = 2131361855;
        public static final int cy_task_dialog_rule = 2131361856;
        public static final int cy_task_dialog_title = 2131361857;
        public static final int cy_task_font_blue = 2131361858;
        public static final int cy_task_font_cancel = 2131361859;
        public static final int cy_task_font_dialog_content = 2131361860;
        public static final int cy_task_gray_999999 = 2131361861;
        public static final int cy_task_gray_f4f4f4 = 2131361862;
        public static final int cy_task_read = 2131361863;
        public static final int cy_task_red_bg = 2131361864;
        public static final int cy_task_split_line_dialog = 2131361865;
        public static final int cy_task_top_black_bg = 2131361866;
        public static final int cy_task_transparent = 2131361867;
        public static final int cy_task_white = 2131361868;
        public static final int cy_task_yellow_bg = 2131361869;
        public static final int cy_task_yellow_two = 2131361870;

        public static final int cy_color_white = 2131361848;
        public static final int cy_color_primary = 2131361845;
        public static final int cy_color_secondary = 2131361846;
        public static final int cy_color_tertiary = 2131361847;

        public static final int cy_color_gray = 2131361842;
        public static final int cy_color_green = 2131361843;
        public static final int cy_color_green_2 = 2131361844;

        public static final int cy_rule_detail_button_bg = 2131361849;
        public static final int cy_rule_detail_title_bg = 2131361850;

    }

    public static final class drawable {

        public static final int cy_agree_bg = 2130837636;
        public static final int cy_banner_background = 2130837637;
        public static final int cy_banner_close = 2130837638;
        public static final int cy_button_close_1 = 2130837639;
        public static final int cy_button_close_2 = 2130837640;
        public static final int cy_button_close_3 = 2130837641;
        public static final int cy_button_gray = 2130837642;
        public static final int cy_button_gray_bg = 2130837643;
        public static final int cy_button_gray_ing = 2130837644;
        public static final int cy_button_green = 2130837645;
        public static final int cy_button_green_bg = 2130837646;
        public static final int cy_button_green_ing = 2130837647;
        public static final int cy_button_green_install = 2130837648;
        public static final int cy_button_green_install_bg = 2130837649;
        public static final int cy_button_green_install_ing = 2130837650;
        public static final int cy_button_replay = 2130837651;
        public static final int cy_button_shap = 2130837652;
        public static final int cy_button_shap_gray = 2130837653;
        public static final int cy_button_yellow = 2130837654;
        public static final int cy_button_yellow_bg = 2130837655;
        public static final int cy_button_yellow_ing = 2130837656;
        public static final int cy_checkbox_style = 2130837657;
        public static final int cy_disagree_bg = 2130837658;
        public static final int cy_exit_ad_bg = 2130837659;
        public static final int cy_exit_no_ad_bg = 2130837660;
        public static final int cy_fb_icon_bg = 2130837661;
        public static final int cy_fbnative_bg = 2130837662;
        public static final int cy_frame_1 = 2130837663;
        public static final int cy_icon_bg = 2130837664;
        public static final int cy_interstitial_no_image_bg = 2130837665;
        public static final int cy_interstitial_title_bg = 2130837666;
        public static final int cy_native_border = 2130837667;
        public static final int cy_native_button_bg_1 = 2130837668;
        public static final int cy_native_button_bg_2 = 2130837669;
        public static final int cy_placeholder = 2130837670;
        public static final int cy_privacy_bg = 2130837671;
        public static final int cy_privacy_bg_l = 2130837672;
        public static final int cy_privacy_checkbox = 2130837673;
        public static final int cy_privacy_checkbox_press = 2130837674;
        public static final int cy_privacy_top_bg_l = 2130837675;
        public static final int cy_roundcorner_red_bg = 2130837676;
        public static final int cy_roundcorner_yellow_bg = 2130837677;
        public static final int cy_star = 2130837678;
        public static final int cy_triangle_1 = 2130837679;
        public static final int cy_triangle_2 = 2130837680;
        public static final int cy_triangle_3 = 2130837681;
    }

    public static final class mipmap {

        public static final int cy_task_black_back = 2130903040;
        public static final int cy_task_black_close = 2130903041;
        public static final int cy_task_black_more = 2130903042;
        public static final int cy_task_blackclose = 2130903043;
        public static final int cy_task_close = 2130903044;
        public static final int cy_task_rewards_bg = 2130903045;
        public static final int cy_task_rewards_close = 2130903046;
        public static final int cy_task_white_back = 2130903047;
        public static final int cy_task_white_close = 2130903048;
        public static final int cy_task_white_more = 2130903049;
    }

    public static final class id {

        public static final int cy_actionLayout = 2131427482;
        public static final int cy_adAction = 2131427466;
        public static final int cy_adChoicesLayout = 2131427467;
        public static final int cy_adDesc = 2131427465;
        public static final int cy_adDescTextView = 2131427461;
        public static final int cy_adIcon = 2131427463;
        public static final int cy_adIconImageView = 2131427459;
        public static final int cy_adImageView = 2131427471;
        public static final int cy_adImageViewL = 2131427492;
        public static final int cy_adImageViewP = 2131427493;
        public static final int cy_adLayout = 2131427458;
        public static final int cy_adMedia = 2131427498;
        public static final int cy_adTag = 2131427468;
        public static final int cy_adTagLayout = 2131427489;
        public static final int cy_adTitle = 2131427464;
        public static final int cy_adTitleTextView = 2131427460;
        public static final int cy_agree = 2131427506;
        public static final int cy_bottomLayout = 2131427473;
        public static final int cy_buttonLayout = 2131427481;
        public static final int cy_clickView = 2131427519;
        public static final int cy_closeBtn = 2131427485;
        public static final int cy_contentLayout = 2131427488;
        public static final int cy_disagree = 2131427505;
        public static final int cy_exitContentTextView = 2131427469;
        public static final int cy_exitLayout = 2131427472;
        public static final int cy_installBtn = 2131427462;
        public static final int cy_ivClose = 2131427507;
        public static final int cy_leftCloseBtn = 2131427494;
        public static final int cy_mediaLayout = 2131427499;
        public static final int cy_mediaLayout_view = 2131427487;
        public static final int cy_moreBtn = 2131427475;
        public static final int cy_nativeAdCallToAction = 2131427484;
        public static final int cy_nativeAdClose = 2131427483;
        public static final int cy_nativeAdDesc = 2131427480;
        public static final int cy_nativeAdIcon = 2131427478;
        public static final int cy_nativeAdMedia = 2131427477;
        public static final int cy_nativeAdMediaBig = 2131427496;
        public static final int cy_nativeAdTitle = 2131427479;
        public static final int cy_nativeLayout = 2131427470;
        public static final int cy_noBtn = 2131427476;
        public static final int cy_progressbar = 2131427504;
        public static final int cy_rightCloseBtn = 2131427495;
        public static final int cy_rootLayout = 2131427486;
        public static final int cy_rootView = 2131427502;
        public static final int cy_task_actionbar_back = 2131427515;
        public static final int cy_task_actionbar_more = 2131427517;
        public static final int cy_task_actionbar_title = 2131427516;
        public static final int cy_task_copy = 2131427512;
        public static final int cy_task_default_browser = 2131427514;
        public static final int cy_task_default_clean = 2131427513;
        public static final int cy_task_refresh = 2131427511;
        public static final int cy_titleLayout = 2131427490;
        public static final int cy_top_title = 2131427491;
        public static final int cy_tvButton = 2131427510;
        public static final int cy_tv_congratulations = 2131427508;
        public static final int cy_tv_rewards_msg = 2131427509;
        public static final int cy_view = 2131427500;
        public static final int cy_webView = 2131427503;
        public static final int cy_yesBtn = 2131427474;
        public static final int cy_youtubePlayerView = 2131427518;
        public static final int inneractive_ad_layout = 2131427520;
    }

    public static final class string {

        public static final int cy_exit_app = 2131099720;
        public static final int cy_do_you_like = 2131099717;
        public static final int cy_cancel = 2131099715;
        public static final int cy_exit = 2131099719;
        public static final int cy_close = 2131099716;

        public static final int cy_adTag = 2131099738;
        public static final int cy_more_app = 2131099725;
        public static final int cy_more_classic_apps = 2131099726;
        public static final int cy_offer_next = 2131099729;
        public static final int cy_offer_complete_action = 2131099728;
        public static final int cy_offer_tip = 2131099731;
        public static final int cy_offer_tip_title = 2131099734;
        public static final int cy_offer_tip_free = 2131099733;
        public static final int cy_offer_tip_earn = 2131099732;
        public static final int cy_offer_start = 2131099730;
        public static final int cy_start_now = 2131099736;
        public static final int cy_play_now = 2131099735;

        public static final int cy_exit_tip_text = 2131099721;
        public static final int cy_privacy_tips = 2131099755;
        public static final int cy_privacy_title = 2131099756;
        public static final int cy_disagree = 2131099754;
        public static final int cy_agree = 2131099753;
        public static final int cy_download = 2131099718;
        public static final int cy_install = 2131099723;
        public static final int cy_more = 2131099724;
        public static final int cy_follow = 2131099722;
        public static final int cy_yes = 2131099737;
        public static final int cy_no = 2131099727;

    }

    public static final class anim {

        public static final int cy_dialog_enter = 2131034122;
        public static final int cy_dialog_exit = 2131034123;

    }

}
