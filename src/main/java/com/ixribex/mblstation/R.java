package com.ixribex.mblstation;

public final class R {
    public static final class array {
        public static final int hots_name=0x7f0c0003;
        public static final int hots_url=0x7f0c0004;
        public static final int mainFuctions=0x7f0c0000;
        public static final int period=0x7f0c0001;
        public static final int periodInt=0x7f0c0002;
    }
    public static final class attr {
        public static final int vpiCirclePageIndicatorStyle=0x7f010000;
        public static final int vpiLinePageIndicatorStyle=0x7f010001;
        public static final int vpiTitlePageIndicatorStyle=0x7f010002;
        public static final int vpiTabPageIndicatorStyle=0x7f010003;
        public static final int vpiUnderlinePageIndicatorStyle=0x7f010004;
        public static final int centered=0x7f010005;
        public static final int selectedColor=0x7f010006;
        public static final int strokeWidth=0x7f010007;
        public static final int unselectedColor=0x7f010008;
        public static final int fillColor=0x7f010009;
        public static final int pageColor=0x7f01000a;
        public static final int radius=0x7f01000b;
        public static final int snap=0x7f01000c;
        public static final int strokeColor=0x7f01000d;
        public static final int lineWidth=0x7f01000e;
        public static final int gapWidth=0x7f01000f;
        public static final int clipPadding=0x7f010010;
        public static final int footerColor=0x7f010011;
        public static final int footerLineHeight=0x7f010012;
        public static final int footerIndicatorStyle=0x7f010013;
        public static final int footerIndicatorHeight=0x7f010014;
        public static final int footerIndicatorUnderlinePadding=0x7f010015;
        public static final int footerPadding=0x7f010016;
        public static final int selectedBold=0x7f010017;
        public static final int titlePadding=0x7f010018;
        public static final int topPadding=0x7f010019;
        public static final int fades=0x7f01001a;
        public static final int fadeDelay=0x7f01001b;
        public static final int fadeLength=0x7f01001c;
    }
    public static final class bool {
        public static final int default_circle_indicator_centered=0x7f070000;
        public static final int default_circle_indicator_snap=0x7f070001;
        public static final int default_line_indicator_centered=0x7f070002;
        public static final int default_title_indicator_selected_bold=0x7f070003;
        public static final int default_underline_indicator_fades=0x7f070004;
    }
    public static final class color {
        public static final int vpi__background_holo_dark=0x7f060000;
        public static final int vpi__background_holo_light=0x7f060001;
        public static final int vpi__bright_foreground_holo_dark=0x7f060002;
        public static final int vpi__bright_foreground_holo_light=0x7f060003;
        public static final int vpi__bright_foreground_disabled_holo_dark=0x7f060004;
        public static final int vpi__bright_foreground_disabled_holo_light=0x7f060005;
        public static final int vpi__bright_foreground_inverse_holo_dark=0x7f060006;
        public static final int vpi__bright_foreground_inverse_holo_light=0x7f060007;
        public static final int default_circle_indicator_fill_color=0x7f060008;
        public static final int default_circle_indicator_page_color=0x7f060009;
        public static final int default_circle_indicator_stroke_color=0x7f06000a;
        public static final int default_line_indicator_selected_color=0x7f06000b;
        public static final int default_line_indicator_unselected_color=0x7f06000c;
        public static final int default_title_indicator_footer_color=0x7f06000d;
        public static final int default_title_indicator_selected_color=0x7f06000e;
        public static final int default_title_indicator_text_color=0x7f06000f;
        public static final int default_underline_indicator_selected_color=0x7f060010;
        public static final int transparent=0x7f060011;
        public static final int vpi__dark_theme=0x7f060012;
        public static final int vpi__light_theme=0x7f060013;
    }
    public static final class dimen {
        /** Circle indicator dimenstions
         */
        public static final int default_circle_indicator_radius=0x7f090000;
        public static final int default_circle_indicator_stroke_width=0x7f090001;
        /** Line indicator dimens
         */
        public static final int default_line_indicator_line_width=0x7f090002;
        public static final int default_line_indicator_gap_width=0x7f090003;
        public static final int default_line_indicator_stroke_width=0x7f090004;
        /** Title indicator dimens
         */
        public static final int default_title_indicator_clip_padding=0x7f090005;
        public static final int default_title_indicator_footer_line_height=0x7f090006;
        public static final int default_title_indicator_footer_indicator_height=0x7f090007;
        public static final int default_title_indicator_footer_indicator_underline_padding=0x7f090008;
        public static final int default_title_indicator_footer_padding=0x7f090009;
        public static final int default_title_indicator_text_size=0x7f09000a;
        public static final int default_title_indicator_title_padding=0x7f09000b;
        public static final int default_title_indicator_top_padding=0x7f09000c;
        public static final int action_button_min_width=0x7f090015;
        public static final int announcements_margin_width=0x7f09001b;
        /** The standard content padding
         */
        public static final int content_padding_normal=0x7f09001d;
        public static final int element_spacing_normal=0x7f09001c;
        /** A size for text
         */
        public static final int text_size_small=0x7f09001e;
        public static final int text_size_medium=0x7f09001f;
        public static final int text_size_large=0x7f090020;
        public static final int text_size_xlarge=0x7f090021;
        /** The difference between large and small sized text
         */
        public static final int text_size_diff_large_small=0x7f090022;
        public static final int vendor_image_size=0x7f090025;
        public static final int speaker_image_padding=0x7f090024;
        public static final int tab_height=0x7f090010;
        public static final int track_icon_width=0x7f090011;
        public static final int track_icon_padding=0x7f090012;
        public static final int page_margin_width=0x7f090013;
        public static final int list_extra_button_width=0x7f090014;
        public static final int multipane_half_padding=0x7f090016;
        public static final int multipane_padding=0x7f090017;
        public static final int list_scroll_top_offset=0x7f090018;
        public static final int schedule_block_time_width=0x7f090019;
        public static final int map_multipane_right_padding=0x7f09001a;
        public static final int widget_margin=0x7f09002b;
        public static final int speaker_image_size=0x7f090023;
        public static final int whats_on_height=0x7f09000d;
        public static final int whats_on_item_padding=0x7f09000e;
        public static final int whats_on_button_right_padding=0x7f09000f;
        public static final int stream_name_text_size=0x7f090026;
        public static final int stream_original_author_name_text_size=0x7f090027;
        public static final int stream_content_text_size=0x7f090028;
        public static final int stream_feedback_text_size=0x7f090029;
        public static final int stream_fav_icon_size=0x7f09002a;
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int add=0x7f020001;
        public static final int appwidget_bg=0x7f020002;
        public static final int appwidget_button_center=0x7f020003;
        public static final int appwidget_button_left=0x7f020004;
        public static final int appwidget_button_right=0x7f020005;
        public static final int appwidget_divider=0x7f020006;
        public static final int appwidget_inner_focus_c=0x7f020007;
        public static final int appwidget_inner_focus_l=0x7f020008;
        public static final int appwidget_inner_focus_r=0x7f020009;
        public static final int appwidget_inner_press_c=0x7f02000a;
        public static final int appwidget_inner_press_l=0x7f02000b;
        public static final int appwidget_inner_press_r=0x7f02000c;
        public static final int backward=0x7f02000d;
        public static final int bg=0x7f02000e;
        public static final int cancel=0x7f02000f;
        public static final int dark_dot=0x7f020010;
        public static final int delete=0x7f020011;
        public static final int dot=0x7f020012;
        public static final int email=0x7f020013;
        public static final int forward=0x7f020014;
        public static final int gallery=0x7f020015;
        public static final int hideimage=0x7f020016;
        public static final int home=0x7f020017;
        public static final int ic_appwidget_music_next=0x7f020018;
        public static final int ic_appwidget_music_pause=0x7f020019;
        public static final int ic_appwidget_music_play=0x7f02001a;
        public static final int icon=0x7f02001b;
        /** Default Buttons
         */
        public static final int icon_button=0x7f02001c;
        public static final int icon_uponclick=0x7f02001d;
        public static final int info=0x7f02001e;
        public static final int internetsurfing=0x7f02001f;
        public static final int menu_home=0x7f020020;
        public static final int menu_share_external=0x7f020021;
        public static final int menu_share_internal=0x7f020022;
        public static final int microblog=0x7f020023;
        public static final int modehd=0x7f020024;
        public static final int modenonhd=0x7f020025;
        public static final int news=0x7f020026;
        public static final int no_image_available=0x7f020027;
        public static final int play=0x7f020028;
        public static final int podcast=0x7f020029;
        public static final int podcast_pause=0x7f02002a;
        public static final int podcast_play=0x7f02002b;
        public static final int redirect=0x7f02002c;
        public static final int rss=0x7f02002d;
        public static final int save=0x7f02002e;
        public static final int save_pressed=0x7f02002f;
        public static final int search=0x7f020030;
        public static final int search_button=0x7f020031;
        public static final int search_uponclick=0x7f020032;
        public static final int searchbox=0x7f020033;
        public static final int searchbox_button=0x7f020034;
        public static final int searchbox_uponclick=0x7f020035;
        public static final int share_external=0x7f020036;
        public static final int share_internal=0x7f020037;
        public static final int showimage=0x7f020038;
        public static final int sync_logo=0x7f020039;
        /** Tab Buttons
         */
        public static final int tab_bg_selected=0x7f02003a;
        public static final int tab_bg_selector=0x7f02003b;
        public static final int tab_bg_unselected=0x7f02003c;
        public static final int tab_divider=0x7f02003d;
        public static final int tab_text_selector=0x7f02003e;
        public static final int unavailable=0x7f02003f;
        public static final int vpi__tab_indicator=0x7f020040;
        public static final int vpi__tab_selected_focused_holo=0x7f020041;
        public static final int vpi__tab_selected_holo=0x7f020042;
        public static final int vpi__tab_selected_pressed_holo=0x7f020043;
        public static final int vpi__tab_unselected_focused_holo=0x7f020044;
        public static final int vpi__tab_unselected_holo=0x7f020045;
        public static final int vpi__tab_unselected_pressed_holo=0x7f020046;
        public static final int wallpaper=0x7f020047;
        public static final int white_dot=0x7f020048;
    }
    public static final class id {
        public static final int link=0x7f05002c;
        public static final int content=0x7f050016;
        public static final int album_appwidget=0x7f050025;
        public static final int artist=0x7f050026;
        public static final int control_next=0x7f050028;
        public static final int control_play=0x7f050027;
        public static final int imageButtonAdd=0x7f050029;
        public static final int imageButtonPlay=0x7f05002a;
        public static final int pubDate=0x7f05002b;
        public static final int layoutView1=0x7f05002d;
        public static final int imageButtonSearch=0x7f05002e;
        public static final int imageButtonShowHide=0x7f05002f;
        public static final int buttonOK=0x7f050030;
        public static final int checkBox=0x7f050033;
        public static final int imageView3=0x7f050032;
        public static final int layout_fg=0x7f050037;
        public static final int imageButton3=0x7f05003a;
        public static final int imageButtonInfo=0x7f05003d;
        public static final int linearLayout0=0x7f05000a;
        public static final int progress=0x7f05000b;
        public static final int viewpagerLayout=0x7f05000f;
        public static final int tabhost=0x7f05000e;
        public static final int tabgrid=0x7f05000d;
        public static final int linearLayout2=0x7f050010;
        public static final int linearLayout3=0x7f050011;
        public static final int linearLayout4=0x7f050012;
        public static final int linearLayout5=0x7f050013;
        public static final int linearLayout6=0x7f050014;
        public static final int imageView1=0x7f05000c;
        public static final int imageButtonEmail=0x7f05003c;
        public static final int progressBar1=0x7f050020;
        public static final int location=0x7f05001a;
        public static final int buttonShareMBL=0x7f050023;
        public static final int buttonShareETC=0x7f050024;
        public static final int imageButton1=0x7f050038;
        public static final int linearLayout1=0x7f050003;
        public static final int none=0x7f050000;
        public static final int seekBarShakeTh=0x7f050043;
        public static final int checkBoxShake=0x7f050042;
        public static final int buttonStartService=0x7f050044;
        public static final int buttonStopService=0x7f050045;
        public static final int imageButton4=0x7f05003b;
        public static final int webView1=0x7f050021;
        public static final int author=0x7f050017;
        public static final int title=0x7f050015;
        public static final int menu_search=0x7f05004c;
        public static final int imageButtonMode=0x7f05001e;
        public static final int tabsText=0x7f05003f;
        public static final int progress1=0x7f050040;
        public static final int tabsLayout=0x7f05003e;
        public static final int menu_home=0x7f050046;
        public static final int imageButtonGallery=0x7f05001d;
        public static final int menu_nav=0x7f050047;
        public static final int menu_home_microblog=0x7f050048;
        public static final int menu_home_rss=0x7f050049;
        public static final int textView1=0x7f050004;
        public static final int menu_home_podcast=0x7f05004a;
        public static final int menu_home_surfing=0x7f05004b;
        public static final int layoutView=0x7f050022;
        public static final int menu_share=0x7f05004d;
        public static final int menu_share_external=0x7f05004e;
        public static final int menu_share_internal=0x7f05004f;
        public static final int editTextName=0x7f050005;
        public static final int triangle=0x7f050001;
        public static final int underline=0x7f050002;
        public static final int image=0x7f050008;
        public static final int meta=0x7f050009;
        public static final int spinnerPeriod=0x7f050041;
        public static final int publishedDate=0x7f050018;
        public static final int publisher=0x7f050019;
        public static final int visibleUrl=0x7f05001b;
        public static final int listViewCategory=0x7f05001c;
        public static final int imageButtonWallpaper=0x7f05001f;
        public static final int imageButton2=0x7f050039;
        public static final int textView2=0x7f050006;
        public static final int editTextSearch=0x7f050035;
        public static final int imageView2=0x7f050031;
        public static final int editTextKey=0x7f050007;
        public static final int layout_bg=0x7f050036;
        public static final int titles=0x7f050034;
    }
    public static final class integer {
        public static final int default_circle_indicator_orientation=0x7f080000;
        public static final int default_title_indicator_footer_indicator_style=0x7f080001;
        public static final int default_underline_indicator_fade_delay=0x7f080002;
        public static final int default_underline_indicator_fade_length=0x7f080003;
    }
    public static final class layout {
        public static final int add_node_dialog=0x7f030000;
        public static final int add_podcast_dialog=0x7f030001;
        public static final int add_rss_dialog=0x7f030002;
        public static final int add_search_dialog=0x7f030003;
        public static final int gallery_category=0x7f030004;
        public static final int gallery_image_page=0x7f030005;
        public static final int gallery_image_video_news_page=0x7f030006;
        public static final int gallery_item=0x7f030007;
        public static final int gallery_item_blog=0x7f030008;
        public static final int gallery_item_image=0x7f030009;
        public static final int gallery_item_news=0x7f03000a;
        public static final int gallery_item_video=0x7f03000b;
        public static final int gallery_item_web=0x7f03000c;
        public static final int gallery_main_page=0x7f03000d;
        public static final int gallery_news_page=0x7f03000e;
        public static final int gallery_page_blog=0x7f03000f;
        public static final int gallery_page_image=0x7f030010;
        public static final int gallery_page_news=0x7f030011;
        public static final int gallery_page_video=0x7f030012;
        public static final int gallery_page_web=0x7f030013;
        public static final int gallery_page_wiki=0x7f030014;
        public static final int highlight_page=0x7f030015;
        public static final int microblog_main_page=0x7f030016;
        public static final int music_popwindow=0x7f030017;
        public static final int podcast_main_page=0x7f030018;
        public static final int rss_item_podcast=0x7f030019;
        public static final int rss_item_podcastpage=0x7f03001a;
        public static final int rss_item_rss=0x7f03001b;
        public static final int rss_item_rss_search=0x7f03001c;
        public static final int rss_item_rsspage=0x7f03001d;
        public static final int rss_itemlist_page=0x7f03001e;
        public static final int rss_link_page=0x7f03001f;
        public static final int rss_main_page=0x7f030020;
        public static final int rss_search_page=0x7f030021;
        public static final int search_widget_config=0x7f030022;
        public static final int search_widget_layout=0x7f030023;
        public static final int search_widget_list=0x7f030024;
        public static final int search_widget_list_item=0x7f030025;
        public static final int search_widget_page=0x7f030026;
        public static final int start_page=0x7f030027;
        public static final int tabs_bg=0x7f030028;
        public static final int view_pager=0x7f030029;
        public static final int view_pager_start=0x7f03002a;
        public static final int wallpaper_config_page=0x7f03002b;
        public static final int wallpaper_gallery_page=0x7f03002c;
    }
    public static final class menu {
        public static final int actionbar_menu=0x7f0d0000;
    }
    public static final class string {
        public static final int browse=0x7f0b0005;
        public static final int stay=0x7f0b0006;
        public static final int saving=0x7f0b0004;
        public static final int savesdcard=0x7f0b0003;
        public static final int savewallpaper=0x7f0b0002;
        public static final int microblogUrl=0x7f0b0001;
        public static final int hello=0x7f0b0000;
        public static final int admob_id=0x7f0b000b;
        public static final int period=0x7f0b0009;
        public static final int sensivity=0x7f0b0008;
        public static final int BING_APP_ID=0x7f0b000d;
        public static final int shake=0x7f0b0007;
        public static final int KEYBASE=0x7f0b000c;
        public static final int listTitleLocal=0x7f0b000e;
        public static final int listTitleExtern=0x7f0b000f;
        public static final int configTitle=0x7f0b0010;
        public static final int app_name=0x7f0b000a;
    }
    public static final class style {
        public static final int Theme=0x7f0a0004;
        public static final int Theme_PageIndicatorDefaults=0x7f0a0000;
        public static final int Widget=0x7f0a0001;
        public static final int Widget_TabPageIndicator=0x7f0a0002;
        public static final int TextAppearance_TabPageIndicator=0x7f0a0003;
        public static final int ItemTitleColor=0x7f0a0005;
        public static final int ItemPubDateColor=0x7f0a0006;
        public static final int ItemContentColor=0x7f0a0007;
        public static final int ItemLinkColor=0x7f0a0008;
        public static final int AnimationFade=0x7f0a0009;
        public static final int Theme_light=0x7f0a000a;
    }
    public static final class styleable {
        /** Attributes that can be used in a CirclePageIndicator.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #CirclePageIndicator_android_orientation com.ixribex.mblstation:android_orientation}</code></td><td></td></tr>
         <tr><td><code>{@link #CirclePageIndicator_centered com.ixribex.mblstation:centered}</code></td><td></td></tr>
         <tr><td><code>{@link #CirclePageIndicator_fillColor com.ixribex.mblstation:fillColor}</code></td><td></td></tr>
         <tr><td><code>{@link #CirclePageIndicator_pageColor com.ixribex.mblstation:pageColor}</code></td><td></td></tr>
         <tr><td><code>{@link #CirclePageIndicator_radius com.ixribex.mblstation:radius}</code></td><td></td></tr>
         <tr><td><code>{@link #CirclePageIndicator_snap com.ixribex.mblstation:snap}</code></td><td></td></tr>
         <tr><td><code>{@link #CirclePageIndicator_strokeColor com.ixribex.mblstation:strokeColor}</code></td><td></td></tr>
         <tr><td><code>{@link #CirclePageIndicator_strokeWidth com.ixribex.mblstation:strokeWidth}</code></td><td></td></tr>
         </table>
         @see #CirclePageIndicator_android_orientation
         @see #CirclePageIndicator_centered
         @see #CirclePageIndicator_fillColor
         @see #CirclePageIndicator_pageColor
         @see #CirclePageIndicator_radius
         @see #CirclePageIndicator_snap
         @see #CirclePageIndicator_strokeColor
         @see #CirclePageIndicator_strokeWidth
         */
        public static final int[] CirclePageIndicator={
            0x010100c4,0x7f010005,0x7f010007,0x7f010009,
            0x7f01000a,0x7f01000b,0x7f01000c,0x7f01000d
        };
        /**
          <p>This symbol is the offset where the android.R.attr.orientation
  attribute's value can be found in the CirclePageIndicator
  array.
         @attr name android:orientation
         */
        public static final int CirclePageIndicator_android_orientation=0;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#centered}
         attribute's value can be found in the CirclePageIndicator array.
         */
        public static final int CirclePageIndicator_centered=1;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#fillColor}
         attribute's value can be found in the CirclePageIndicator array.
         */
        public static final int CirclePageIndicator_fillColor=3;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#pageColor}
         attribute's value can be found in the CirclePageIndicator array.
         */
        public static final int CirclePageIndicator_pageColor=4;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#radius}
         attribute's value can be found in the CirclePageIndicator array.
         */
        public static final int CirclePageIndicator_radius=5;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#snap}
         attribute's value can be found in the CirclePageIndicator array.
         */
        public static final int CirclePageIndicator_snap=6;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#strokeColor}
         attribute's value can be found in the CirclePageIndicator array.
         */
        public static final int CirclePageIndicator_strokeColor=7;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#strokeWidth}
         attribute's value can be found in the CirclePageIndicator array.
         */
        public static final int CirclePageIndicator_strokeWidth=2;
        /** Attributes that can be used in a LinePageIndicator.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #LinePageIndicator_centered com.ixribex.mblstation:centered}</code></td><td></td></tr>
         <tr><td><code>{@link #LinePageIndicator_selectedColor com.ixribex.mblstation:selectedColor}</code></td><td></td></tr>
         <tr><td><code>{@link #LinePageIndicator_strokeWidth com.ixribex.mblstation:strokeWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #LinePageIndicator_unselectedColor com.ixribex.mblstation:unselectedColor}</code></td><td></td></tr>
         <tr><td><code>{@link #LinePageIndicator_lineWidth com.ixribex.mblstation:lineWidth}</code></td><td></td></tr>
         <tr><td><code>{@link #LinePageIndicator_gapWidth com.ixribex.mblstation:gapWidth}</code></td><td></td></tr>
         </table>
         @see #LinePageIndicator_centered
         @see #LinePageIndicator_selectedColor
         @see #LinePageIndicator_strokeWidth
         @see #LinePageIndicator_unselectedColor
         @see #LinePageIndicator_lineWidth
         @see #LinePageIndicator_gapWidth
         */
        public static final int[] LinePageIndicator={
            0x7f010005,0x7f010006,0x7f010007,0x7f010008,
            0x7f01000e,0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#centered}
         attribute's value can be found in the LinePageIndicator array.
         */
        public static final int LinePageIndicator_centered=0;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#selectedColor}
         attribute's value can be found in the LinePageIndicator array.
         */
        public static final int LinePageIndicator_selectedColor=1;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#strokeWidth}
         attribute's value can be found in the LinePageIndicator array.
         */
        public static final int LinePageIndicator_strokeWidth=2;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#unselectedColor}
         attribute's value can be found in the LinePageIndicator array.
         */
        public static final int LinePageIndicator_unselectedColor=3;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#lineWidth}
         attribute's value can be found in the LinePageIndicator array.
         */
        public static final int LinePageIndicator_lineWidth=4;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#gapWidth}
         attribute's value can be found in the LinePageIndicator array.
         */
        public static final int LinePageIndicator_gapWidth=5;
        /** Attributes that can be used in a TitlePageIndicator.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #TitlePageIndicator_android_textSize com.ixribex.mblstation:android_textSize}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_android_textColor com.ixribex.mblstation:android_textColor}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_selectedColor com.ixribex.mblstation:selectedColor}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_clipPadding com.ixribex.mblstation:clipPadding}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_footerColor com.ixribex.mblstation:footerColor}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_footerLineHeight com.ixribex.mblstation:footerLineHeight}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_footerIndicatorStyle com.ixribex.mblstation:footerIndicatorStyle}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_footerIndicatorHeight com.ixribex.mblstation:footerIndicatorHeight}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_footerIndicatorUnderlinePadding com.ixribex.mblstation:footerIndicatorUnderlinePadding}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_footerPadding com.ixribex.mblstation:footerPadding}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_selectedBold com.ixribex.mblstation:selectedBold}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_titlePadding com.ixribex.mblstation:titlePadding}</code></td><td></td></tr>
         <tr><td><code>{@link #TitlePageIndicator_topPadding com.ixribex.mblstation:topPadding}</code></td><td></td></tr>
         </table>
         @see #TitlePageIndicator_android_textSize
         @see #TitlePageIndicator_android_textColor
         @see #TitlePageIndicator_selectedColor
         @see #TitlePageIndicator_clipPadding
         @see #TitlePageIndicator_footerColor
         @see #TitlePageIndicator_footerLineHeight
         @see #TitlePageIndicator_footerIndicatorStyle
         @see #TitlePageIndicator_footerIndicatorHeight
         @see #TitlePageIndicator_footerIndicatorUnderlinePadding
         @see #TitlePageIndicator_footerPadding
         @see #TitlePageIndicator_selectedBold
         @see #TitlePageIndicator_titlePadding
         @see #TitlePageIndicator_topPadding
         */
        public static final int[] TitlePageIndicator={
            0x01010095,0x01010098,0x7f010006,0x7f010010,
            0x7f010011,0x7f010012,0x7f010013,0x7f010014,
            0x7f010015,0x7f010016,0x7f010017,0x7f010018,
            0x7f010019
        };
        /**
          <p>This symbol is the offset where the android.R.attr.textSize
  attribute's value can be found in the TitlePageIndicator
  array.
         @attr name android:textSize
         */
        public static final int TitlePageIndicator_android_textSize=0;
        /**
          <p>This symbol is the offset where the android.R.attr.textColor
  attribute's value can be found in the TitlePageIndicator
  array.
         @attr name android:textColor
         */
        public static final int TitlePageIndicator_android_textColor=1;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#selectedColor}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_selectedColor=2;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#clipPadding}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_clipPadding=3;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#footerColor}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_footerColor=4;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#footerLineHeight}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_footerLineHeight=5;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#footerIndicatorStyle}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_footerIndicatorStyle=6;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#footerIndicatorHeight}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_footerIndicatorHeight=7;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#footerIndicatorUnderlinePadding}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_footerIndicatorUnderlinePadding=8;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#footerPadding}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_footerPadding=9;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#selectedBold}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_selectedBold=10;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#titlePadding}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_titlePadding=11;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#topPadding}
         attribute's value can be found in the TitlePageIndicator array.
         */
        public static final int TitlePageIndicator_topPadding=12;
        /** Attributes that can be used in a UnderlinePageIndicator.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #UnderlinePageIndicator_selectedColor com.ixribex.mblstation:selectedColor}</code></td><td></td></tr>
         <tr><td><code>{@link #UnderlinePageIndicator_fades com.ixribex.mblstation:fades}</code></td><td></td></tr>
         <tr><td><code>{@link #UnderlinePageIndicator_fadeDelay com.ixribex.mblstation:fadeDelay}</code></td><td></td></tr>
         <tr><td><code>{@link #UnderlinePageIndicator_fadeLength com.ixribex.mblstation:fadeLength}</code></td><td></td></tr>
         </table>
         @see #UnderlinePageIndicator_selectedColor
         @see #UnderlinePageIndicator_fades
         @see #UnderlinePageIndicator_fadeDelay
         @see #UnderlinePageIndicator_fadeLength
         */
        public static final int[] UnderlinePageIndicator={
            0x7f010006,0x7f01001a,0x7f01001b,0x7f01001c
        };
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#selectedColor}
         attribute's value can be found in the UnderlinePageIndicator array.
         */
        public static final int UnderlinePageIndicator_selectedColor=0;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#fades}
         attribute's value can be found in the UnderlinePageIndicator array.
         */
        public static final int UnderlinePageIndicator_fades=1;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#fadeDelay}
         attribute's value can be found in the UnderlinePageIndicator array.
         */
        public static final int UnderlinePageIndicator_fadeDelay=2;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#fadeLength}
         attribute's value can be found in the UnderlinePageIndicator array.
         */
        public static final int UnderlinePageIndicator_fadeLength=3;
        /** Attributes that can be used in a ViewPagerIndicator.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ViewPagerIndicator_vpiCirclePageIndicatorStyle com.ixribex.mblstation:vpiCirclePageIndicatorStyle}</code></td><td></td></tr>
         <tr><td><code>{@link #ViewPagerIndicator_vpiLinePageIndicatorStyle com.ixribex.mblstation:vpiLinePageIndicatorStyle}</code></td><td></td></tr>
         <tr><td><code>{@link #ViewPagerIndicator_vpiTitlePageIndicatorStyle com.ixribex.mblstation:vpiTitlePageIndicatorStyle}</code></td><td></td></tr>
         <tr><td><code>{@link #ViewPagerIndicator_vpiTabPageIndicatorStyle com.ixribex.mblstation:vpiTabPageIndicatorStyle}</code></td><td></td></tr>
         <tr><td><code>{@link #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle com.ixribex.mblstation:vpiUnderlinePageIndicatorStyle}</code></td><td></td></tr>
         </table>
         @see #ViewPagerIndicator_vpiCirclePageIndicatorStyle
         @see #ViewPagerIndicator_vpiLinePageIndicatorStyle
         @see #ViewPagerIndicator_vpiTitlePageIndicatorStyle
         @see #ViewPagerIndicator_vpiTabPageIndicatorStyle
         @see #ViewPagerIndicator_vpiUnderlinePageIndicatorStyle
         */
        public static final int[] ViewPagerIndicator={
            0x7f010000,0x7f010001,0x7f010002,0x7f010003,
            0x7f010004
        };
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#vpiCirclePageIndicatorStyle}
         attribute's value can be found in the ViewPagerIndicator array.
         */
        public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#vpiLinePageIndicatorStyle}
         attribute's value can be found in the ViewPagerIndicator array.
         */
        public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle=1;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#vpiTitlePageIndicatorStyle}
         attribute's value can be found in the ViewPagerIndicator array.
         */
        public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle=2;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#vpiTabPageIndicatorStyle}
         attribute's value can be found in the ViewPagerIndicator array.
         */
        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle=3;
        /**
          <p>This symbol is the offset where the {@link com.ixribex.mblstation.R.attr#vpiUnderlinePageIndicatorStyle}
         attribute's value can be found in the ViewPagerIndicator array.
         */
        public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle=4;
    }
    public static final class xml {
        public static final int search_widget=0x7f040000;
    }
}
