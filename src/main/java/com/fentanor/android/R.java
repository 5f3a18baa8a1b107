package com.fentanor.android;

public final class R {
  private R() {}

  public static final class color {
    public static int app_bg;

    public static int cameraTitleBackground;

    public static int ic_launcher_background;

    public static int primaryColor;

    public static int splashscreen_bg;

    public static int ted_image_picker_primary;

    public static int ted_image_picker_primary_pressed;

    static {
      color.app_bg = 2131099677;
      color.cameraTitleBackground = 2131099693;
      color.ic_launcher_background = 2131099781;
      color.primaryColor = 2131099864;
      color.splashscreen_bg = 2131099879;
      color.ted_image_picker_primary = 2131099887;
      color.ted_image_picker_primary_pressed = 2131099888;
    }

    private color() {}
  }

  public static final class drawable {
    public static int background_splash;

    public static int custom_trimmer_left_bar;

    public static int custom_trimmer_right_bar;

    public static int notification_icon;

    public static int rn_edit_text_material;

    public static int src_view_assets_images_activityeditor_clock;

    public static int src_view_assets_images_activityeditor_collections;

    public static int src_view_assets_images_activityeditor_pencil;

    public static int src_view_assets_images_activityeditor_remove;

    public static int src_view_assets_images_activityeditor_tagconnections;

    public static int src_view_assets_images_auth_background;

    public static int src_view_assets_images_auth_logo;

    public static int src_view_assets_images_badge_badge;

    public static int src_view_assets_images_badges_frown;

    public static int src_view_assets_images_badges_frownlarge;

    public static int src_view_assets_images_badges_frownlightbox;

    public static int src_view_assets_images_badges_love;

    public static int src_view_assets_images_badges_lovelarge;

    public static int src_view_assets_images_badges_lovelightbox;

    public static int src_view_assets_images_badges_smile;

    public static int src_view_assets_images_badges_smilelarge;

    public static int src_view_assets_images_badges_smilelightbox;

    public static int src_view_assets_images_badges_surprised;

    public static int src_view_assets_images_badges_surprisedlarge;

    public static int src_view_assets_images_badges_surprisedlightbox;

    public static int src_view_assets_images_chevron;

    public static int src_view_assets_images_collectionframe;

    public static int src_view_assets_images_dismissx;

    public static int src_view_assets_images_dismissxlightbox;

    public static int src_view_assets_images_feeditemlike;

    public static int src_view_assets_images_feeditemquoteclose;

    public static int src_view_assets_images_feeditemquoteopen;

    public static int src_view_assets_images_gallery_height;

    public static int src_view_assets_images_gallery_story;

    public static int src_view_assets_images_gallery_weight;

    public static int src_view_assets_images_more_bookpromo;

    public static int src_view_assets_images_more_collections;

    public static int src_view_assets_images_more_connections;

    public static int src_view_assets_images_more_email;

    public static int src_view_assets_images_more_help;

    public static int src_view_assets_images_more_logout;

    public static int src_view_assets_images_more_managefamily;

    public static int src_view_assets_images_more_notifications;

    public static int src_view_assets_images_more_settings;

    public static int src_view_assets_images_more_timemachine;

    public static int src_view_assets_images_nouser;

    public static int src_view_assets_images_onboarding_family;

    public static int src_view_assets_images_onboarding_home;

    public static int src_view_assets_images_onboarding_notification;

    public static int src_view_assets_images_premium_premiumbadgemono;

    public static int src_view_assets_images_premium_premiumtitle;

    public static int src_view_assets_images_printing_books;

    public static int src_view_assets_images_printing_canvas;

    public static int src_view_assets_images_printing_framedprints;

    public static int src_view_assets_images_printing_prints;

    public static int src_view_assets_images_profile_missingavatar;

    public static int src_view_assets_images_return;

    public static int src_view_assets_images_search;

    public static int src_view_assets_images_settings;

    public static int src_view_assets_images_share_email;

    public static int src_view_assets_images_share_facebook;

    public static int src_view_assets_images_share_messenger;

    public static int src_view_assets_images_share_other;

    public static int src_view_assets_images_share_sms;

    public static int src_view_assets_images_share_whatsapp;

    public static int src_view_assets_images_storybuilder_stories_addphoto;

    public static int src_view_assets_images_storybuilder_stories_addtext;

    public static int src_view_assets_images_storybuilder_stories_bottombar_edit;

    public static int src_view_assets_images_storybuilder_stories_bottombar_startover;

    public static int src_view_assets_images_storybuilder_stories_drag;

    public static int src_view_assets_images_storybuilder_stories_remove;

    public static int src_view_assets_images_subscription;

    public static int src_view_assets_images_tabbar_add;

    public static int src_view_assets_images_tabbar_addbackground;

    public static int src_view_assets_images_tabbar_adddev;

    public static int src_view_assets_images_tabbar_addplus;

    public static int src_view_assets_images_tabbar_more;

    public static int src_view_assets_images_tabbar_myfamily;

    public static int src_view_assets_images_tabbar_newsfeed;

    public static int src_view_assets_images_tabbar_notifications;

    public static int src_view_assets_images_warning;

    public static int src_view_components_booksandprints_assets_blankleft;

    public static int src_view_components_booksandprints_assets_blankright;

    public static int src_view_components_booksandprints_assets_pageleft;

    public static int src_view_components_booksandprints_assets_pageright;

    public static int src_view_components_booksandprints_assets_statusupdate;

    static {
      drawable.background_splash = 2131230919;
      drawable.custom_trimmer_left_bar = 2131230948;
      drawable.custom_trimmer_right_bar = 2131230949;
      drawable.notification_icon = 2131231087;
      drawable.rn_edit_text_material = 2131231095;
      drawable.src_view_assets_images_activityeditor_clock = 2131231097;
      drawable.src_view_assets_images_activityeditor_collections = 2131231098;
      drawable.src_view_assets_images_activityeditor_pencil = 2131231099;
      drawable.src_view_assets_images_activityeditor_remove = 2131231100;
      drawable.src_view_assets_images_activityeditor_tagconnections = 2131231101;
      drawable.src_view_assets_images_auth_background = 2131231102;
      drawable.src_view_assets_images_auth_logo = 2131231103;
      drawable.src_view_assets_images_badge_badge = 2131231104;
      drawable.src_view_assets_images_badges_frown = 2131231105;
      drawable.src_view_assets_images_badges_frownlarge = 2131231106;
      drawable.src_view_assets_images_badges_frownlightbox = 2131231107;
      drawable.src_view_assets_images_badges_love = 2131231108;
      drawable.src_view_assets_images_badges_lovelarge = 2131231109;
      drawable.src_view_assets_images_badges_lovelightbox = 2131231110;
      drawable.src_view_assets_images_badges_smile = 2131231111;
      drawable.src_view_assets_images_badges_smilelarge = 2131231112;
      drawable.src_view_assets_images_badges_smilelightbox = 2131231113;
      drawable.src_view_assets_images_badges_surprised = 2131231114;
      drawable.src_view_assets_images_badges_surprisedlarge = 2131231115;
      drawable.src_view_assets_images_badges_surprisedlightbox = 2131231116;
      drawable.src_view_assets_images_chevron = 2131231117;
      drawable.src_view_assets_images_collectionframe = 2131231118;
      drawable.src_view_assets_images_dismissx = 2131231119;
      drawable.src_view_assets_images_dismissxlightbox = 2131231120;
      drawable.src_view_assets_images_feeditemlike = 2131231121;
      drawable.src_view_assets_images_feeditemquoteclose = 2131231122;
      drawable.src_view_assets_images_feeditemquoteopen = 2131231123;
      drawable.src_view_assets_images_gallery_height = 2131231124;
      drawable.src_view_assets_images_gallery_story = 2131231125;
      drawable.src_view_assets_images_gallery_weight = 2131231126;
      drawable.src_view_assets_images_more_bookpromo = 2131231127;
      drawable.src_view_assets_images_more_collections = 2131231128;
      drawable.src_view_assets_images_more_connections = 2131231129;
      drawable.src_view_assets_images_more_email = 2131231130;
      drawable.src_view_assets_images_more_help = 2131231131;
      drawable.src_view_assets_images_more_logout = 2131231132;
      drawable.src_view_assets_images_more_managefamily = 2131231133;
      drawable.src_view_assets_images_more_notifications = 2131231134;
      drawable.src_view_assets_images_more_settings = 2131231135;
      drawable.src_view_assets_images_more_timemachine = 2131231136;
      drawable.src_view_assets_images_nouser = 2131231137;
      drawable.src_view_assets_images_onboarding_family = 2131231138;
      drawable.src_view_assets_images_onboarding_home = 2131231139;
      drawable.src_view_assets_images_onboarding_notification = 2131231140;
      drawable.src_view_assets_images_premium_premiumbadgemono = 2131231141;
      drawable.src_view_assets_images_premium_premiumtitle = 2131231142;
      drawable.src_view_assets_images_printing_books = 2131231143;
      drawable.src_view_assets_images_printing_canvas = 2131231144;
      drawable.src_view_assets_images_printing_framedprints = 2131231145;
      drawable.src_view_assets_images_printing_prints = 2131231146;
      drawable.src_view_assets_images_profile_missingavatar = 2131231147;
      drawable.src_view_assets_images_return = 2131231148;
      drawable.src_view_assets_images_search = 2131231149;
      drawable.src_view_assets_images_settings = 2131231150;
      drawable.src_view_assets_images_share_email = 2131231151;
      drawable.src_view_assets_images_share_facebook = 2131231152;
      drawable.src_view_assets_images_share_messenger = 2131231153;
      drawable.src_view_assets_images_share_other = 2131231154;
      drawable.src_view_assets_images_share_sms = 2131231155;
      drawable.src_view_assets_images_share_whatsapp = 2131231156;
      drawable.src_view_assets_images_storybuilder_stories_addphoto = 2131231157;
      drawable.src_view_assets_images_storybuilder_stories_addtext = 2131231158;
      drawable.src_view_assets_images_storybuilder_stories_bottombar_edit = 2131231159;
      drawable.src_view_assets_images_storybuilder_stories_bottombar_startover = 2131231160;
      drawable.src_view_assets_images_storybuilder_stories_drag = 2131231161;
      drawable.src_view_assets_images_storybuilder_stories_remove = 2131231162;
      drawable.src_view_assets_images_subscription = 2131231163;
      drawable.src_view_assets_images_tabbar_add = 2131231164;
      drawable.src_view_assets_images_tabbar_addbackground = 2131231165;
      drawable.src_view_assets_images_tabbar_adddev = 2131231166;
      drawable.src_view_assets_images_tabbar_addplus = 2131231167;
      drawable.src_view_assets_images_tabbar_more = 2131231168;
      drawable.src_view_assets_images_tabbar_myfamily = 2131231169;
      drawable.src_view_assets_images_tabbar_newsfeed = 2131231170;
      drawable.src_view_assets_images_tabbar_notifications = 2131231171;
      drawable.src_view_assets_images_warning = 2131231172;
      drawable.src_view_components_booksandprints_assets_blankleft = 2131231173;
      drawable.src_view_components_booksandprints_assets_blankright = 2131231174;
      drawable.src_view_components_booksandprints_assets_pageleft = 2131231175;
      drawable.src_view_components_booksandprints_assets_pageright = 2131231176;
      drawable.src_view_components_booksandprints_assets_statusupdate = 2131231177;
    }

    private drawable() {}
  }

  public static final class id {
    public static int durationView;

    public static int playerView;

    public static int progress_horizontal;

    public static int value123;

    public static int videoTrimmerView;

    static {
      id.durationView = 2131361995;
      id.playerView = 2131362230;
      id.progress_horizontal = 2131362236;
      id.value123 = 2131362397;
      id.videoTrimmerView = 2131362400;
    }

    private id() {}
  }

  public static final class integer {
    public static int react_native_dev_server_port;

    public static int react_native_inspector_proxy_port;

    static {
      integer.react_native_dev_server_port = 2131427352;
      integer.react_native_inspector_proxy_port = 2131427353;
    }

    private integer() {}
  }

  public static final class layout {
    public static int launch_screen;

    public static int share_screen;

    public static int video_trimmer;

    static {
      layout.launch_screen = 2131558469;
      layout.share_screen = 2131558520;
      layout.video_trimmer = 2131558543;
    }

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher;

    public static int ic_launcher_foreground;

    public static int ic_launcher_round;

    public static int splash_icon;

    static {
      mipmap.ic_launcher = 2131689472;
      mipmap.ic_launcher_foreground = 2131689473;
      mipmap.ic_launcher_round = 2131689474;
      mipmap.splash_icon = 2131689475;
    }

    private mipmap() {}
  }

  public static final class string {
    public static int appCenterAnalytics_whenToEnableAnalytics;

    public static int appCenterCrashes_whenToSendCrashes;

    public static int app_name;

    public static int com_google_firebase_crashlytics_mapping_file_id;

    public static int default_web_client_id;

    public static int firebase_database_url;

    public static int gcm_defaultSenderId;

    public static int google_api_key;

    public static int google_app_id;

    public static int google_crash_reporting_api_key;

    public static int project_id;

    static {
      string.appCenterAnalytics_whenToEnableAnalytics = 2131886110;
      string.appCenterCrashes_whenToSendCrashes = 2131886111;
      string.app_name = 2131886112;
      string.com_google_firebase_crashlytics_mapping_file_id = 2131886155;
      string.default_web_client_id = 2131886181;
      string.firebase_database_url = 2131886255;
      string.gcm_defaultSenderId = 2131886256;
      string.google_api_key = 2131886258;
      string.google_app_id = 2131886259;
      string.google_crash_reporting_api_key = 2131886260;
      string.project_id = 2131886320;
    }

    private string() {}
  }

  public static final class style {
    public static int AppTheme;

    public static int SplashTheme;

    static {
      style.AppTheme = 2131951626;
      style.SplashTheme = 2131951950;
    }

    private style() {}
  }

  public static final class xml {
    public static int provider_paths;

    static {
      xml.provider_paths = 2132082695;
    }

    private xml() {}
  }
}
