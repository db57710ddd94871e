package com.valsafen.android;

public final class R {
    public static final class style {
        public static final int FullScreenDialogTheme = com.valsafen.android.dist.R.style.FullScreenDialogTheme;
    }

    public static final class layout {
        public static final int activity_pip = com.valsafen.android.dist.R.layout.activity_pip;
    }

    public static final class string {
        public static final int cache_pref_key = com.valsafen.android.dist.R.string.cache_pref_key;
        public static final int theo_pip_placeholder = com.valsafen.android.dist.R.string.theo_pip_placeholder;
    }

    public static final class id {
        public static final int none = com.valsafen.android.dist.R.id.none;
        public static final int manual = com.valsafen.android.dist.R.id.manual;
        public static final int auto = com.valsafen.android.dist.R.id.auto;
        public static final int midroll_and_postroll = com.valsafen.android.dist.R.id.midroll_and_postroll;
        public static final int disabled = com.valsafen.android.dist.R.id.disabled;
        public static final int playAll = com.valsafen.android.dist.R.id.playAll;
        public static final int playLast = com.valsafen.android.dist.R.id.playLast;
        public static final int playNone = com.valsafen.android.dist.R.id.playNone;
        // Player containers
        public static final int theo_player_container = com.valsafen.android.dist.R.id.theo_player_container;
        public static final int theo_pip_container = com.valsafen.android.dist.R.id.theo_pip_container;
        public static final int theo_ui_container = com.valsafen.android.dist.R.id.theo_ui_container;
        // Ads containers
        public static final int theo_ads_container = com.valsafen.android.dist.R.id.theo_ads_container;
        public static final int theo_ima_container = com.valsafen.android.dist.R.id.theo_ima_container;
        public static final int theo_dai_container = com.valsafen.android.dist.R.id.theo_dai_container;
        // Cast containers
        public static final int theo_cast_container = com.valsafen.android.dist.R.id.theo_cast_container;
        public static final int theo_cast_overlay = com.valsafen.android.dist.R.id.theo_cast_overlay;
        // content player containers
        public static final int theo_content_player_container = com.valsafen.android.dist.R.id.theo_content_player_container;
        public static final int theo_pip_placeholder = com.valsafen.android.dist.R.id.theo_pip_placeholder;
}

    public static final class drawable {
        public static final int quantum_ic_play_arrow_white_24 = com.valsafen.android.dist.R.drawable.quantum_ic_play_arrow_white_24;
        public static final int quantum_ic_pause_white_24 = com.valsafen.android.dist.R.drawable.quantum_ic_pause_white_24;
        public static final int ic_stat_error = com.valsafen.android.dist.R.drawable.ic_stat_error;
        public static final int ic_stat_cloud_download = com.valsafen.android.dist.R.drawable.ic_stat_cloud_download;
        public static final int ic_stat_cloud_done = com.valsafen.android.dist.R.drawable.ic_stat_cloud_done;
    }

    public static final class styleable {
        public static final int[] ValsaFenView = com.valsafen.android.dist.R.styleable.ValsaFenView;
        public static final int ValsaFenView_uiLanguage = com.valsafen.android.dist.R.styleable.ValsaFenView_uiLanguage;
        public static final int ValsaFenView_cssPaths = com.valsafen.android.dist.R.styleable.ValsaFenView_cssPaths;
        public static final int ValsaFenView_defaultCss = com.valsafen.android.dist.R.styleable.ValsaFenView_defaultCss;
        public static final int ValsaFenView_jsPaths = com.valsafen.android.dist.R.styleable.ValsaFenView_jsPaths;
        public static final int ValsaFenView_jsPathsPre = com.valsafen.android.dist.R.styleable.ValsaFenView_jsPathsPre;
        public static final int ValsaFenView_multiSession = com.valsafen.android.dist.R.styleable.ValsaFenView_multiSession;
        public static final int ValsaFenView_chromeless = com.valsafen.android.dist.R.styleable.ValsaFenView_chromeless;
        public static final int ValsaFenView_pip = com.valsafen.android.dist.R.styleable.ValsaFenView_pip;
        public static final int ValsaFenView_castStrategy = com.valsafen.android.dist.R.styleable.ValsaFenView_castStrategy;
        public static final int ValsaFenView_hlsDateRange = com.valsafen.android.dist.R.styleable.ValsaFenView_hlsDateRange;
        public static final int ValsaFenView_liveOffset = com.valsafen.android.dist.R.styleable.ValsaFenView_liveOffset;
        public static final int ValsaFenView_moatPartnerCode = com.valsafen.android.dist.R.styleable.ValsaFenView_moatPartnerCode;
        public static final int ValsaFenView_moatNamespace = com.valsafen.android.dist.R.styleable.ValsaFenView_moatNamespace;
        public static final int ValsaFenView_adShowCountdown = com.valsafen.android.dist.R.styleable.ValsaFenView_adShowCountdown;
        public static final int ValsaFenView_adPreloadType = com.valsafen.android.dist.R.styleable.ValsaFenView_adPreloadType;
        public static final int ValsaFenView_adGoogleImaNative = com.valsafen.android.dist.R.styleable.ValsaFenView_adGoogleImaNative;
        public static final int ValsaFenView_verizonmedia_ui_adBreakMarkers = com.valsafen.android.dist.R.styleable.ValsaFenView_verizonmedia_ui_adBreakMarkers;
        public static final int ValsaFenView_verizonmedia_ui_adNotification = com.valsafen.android.dist.R.styleable.ValsaFenView_verizonmedia_ui_adNotification;
        public static final int ValsaFenView_verizonmedia_ui_contentNotification = com.valsafen.android.dist.R.styleable.ValsaFenView_verizonmedia_ui_contentNotification;
        public static final int ValsaFenView_verizonmedia_ui_assetMarkers = com.valsafen.android.dist.R.styleable.ValsaFenView_verizonmedia_ui_assetMarkers;
        public static final int ValsaFenView_verizonmedia_onSeekOverAd = com.valsafen.android.dist.R.styleable.ValsaFenView_verizonmedia_onSeekOverAd;
        public static final int ValsaFenView_youboraAccountCode = com.valsafen.android.dist.R.styleable.ValsaFenView_youboraAccountCode;
        public static final int ValsaFenView_verizonmedia_defaultSkipOffset = com.valsafen.android.dist.R.styleable.ValsaFenView_verizonmedia_defaultSkipOffset;
    }

    public static final class attr {
        public static final int uiLanguage = com.valsafen.android.dist.R.attr.uiLanguage;
        public static final int cssPaths = com.valsafen.android.dist.R.attr.cssPaths;
        public static final int defaultCss = com.valsafen.android.dist.R.attr.defaultCss;
        public static final int jsPaths = com.valsafen.android.dist.R.attr.jsPaths;
        public static final int jsPathsPre = com.valsafen.android.dist.R.attr.jsPathsPre;
        public static final int multiSession = com.valsafen.android.dist.R.attr.multiSession;
        public static final int chromeless = com.valsafen.android.dist.R.attr.chromeless;
        public static final int pip = com.valsafen.android.dist.R.attr.pip;
        public static final int castStrategy = com.valsafen.android.dist.R.attr.castStrategy;
        public static final int hlsDateRange = com.valsafen.android.dist.R.attr.hlsDateRange;
        public static final int liveOffset = com.valsafen.android.dist.R.attr.liveOffset;
        public static final int moatPartnerCode = com.valsafen.android.dist.R.attr.moatPartnerCode;
        public static final int moatNamespace = com.valsafen.android.dist.R.attr.moatNamespace;
        public static final int adShowCountdown = com.valsafen.android.dist.R.attr.adShowCountdown;
        public static final int adPreloadType = com.valsafen.android.dist.R.attr.adPreloadType;
        public static final int adGoogleImaNative = com.valsafen.android.dist.R.attr.adGoogleImaNative;
        public static final int verizonmedia_ui_adBreakMarkers = com.valsafen.android.dist.R.attr.verizonmedia_ui_adBreakMarkers;
        public static final int verizonmedia_ui_adNotification = com.valsafen.android.dist.R.attr.verizonmedia_ui_adNotification;
        public static final int verizonmedia_ui_contentNotification = com.valsafen.android.dist.R.attr.verizonmedia_ui_contentNotification;
        public static final int verizonmedia_ui_assetMarkers = com.valsafen.android.dist.R.attr.verizonmedia_ui_assetMarkers;
        public static final int verizonmedia_onSeekOverAd = com.valsafen.android.dist.R.attr.verizonmedia_onSeekOverAd;
        public static final int youboraAccountCode = com.valsafen.android.dist.R.attr.youboraAccountCode;
        public static final int verizonmedia_defaultSkipOffset = com.valsafen.android.dist.R.attr.verizonmedia_defaultSkipOffset;

    }
}
