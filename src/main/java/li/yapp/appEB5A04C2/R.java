package li.yapp.appEB5A04C2;

public final class R {
    public static final class anim {
        public static final int home_fade_in_back = 0x7f040000;
        public static final int home_fade_in_forward = 0x7f040001;
        public static final int home_fade_out_back = 0x7f040002;
        public static final int home_fade_out_forward = 0x7f040003;
    }
    public static final class array {
        public static final int jazzy_effects = 0x7f0b0000;
    }
    public static final class attr {
        public static final int adSize = 0x7f010000;
        public static final int adUnitId = 0x7f010001;
        public static final int cameraBearing = 0x7f010003;
        public static final int cameraTargetLat = 0x7f010004;
        public static final int cameraTargetLng = 0x7f010005;
        public static final int cameraTilt = 0x7f010006;
        public static final int cameraZoom = 0x7f010007;
        public static final int circleColor = 0x7f01001c;
        public static final int delayMillis = 0x7f01001b;
        public static final int fadeEnabled = 0x7f010011;
        public static final int outlineColor = 0x7f010013;
        public static final int outlineEnabled = 0x7f010012;
        public static final int text = 0x7f010014;
        public static final int textColor = 0x7f010015;
        public static final int textSize = 0x7f010016;
        public static final int barColor = 0x7f010017;
        public static final int barLength = 0x7f01001f;
        public static final int barWidth = 0x7f01001e;
        public static final int mapType = 0x7f010002;
        public static final int rimColor = 0x7f010018;
        public static final int rimWidth = 0x7f010019;
        public static final int radius = 0x7f01001d;
        public static final int spinSpeed = 0x7f01001a;
        public static final int style = 0x7f010010;
        public static final int uiCompass = 0x7f010008;
        public static final int uiRotateGestures = 0x7f010009;
        public static final int uiScrollGestures = 0x7f01000a;
        public static final int uiTiltGestures = 0x7f01000b;
        public static final int uiZoomControls = 0x7f01000c;
        public static final int uiZoomGestures = 0x7f01000d;
        public static final int useViewLifecycle = 0x7f01000e;
        public static final int zOrderOnTop = 0x7f01000f;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking = 0x7f090000;
        public static final int ga_reportUncaughtExceptions = 0x7f090001;
        public static final int ga_debug = 0x7f090002;
    }
    public static final class color {
        public static final int common_action_bar_splitter = 0x7f050009;
        public static final int common_signin_btn_dark_text_default = 0x7f050000;
        public static final int common_signin_btn_dark_text_disabled = 0x7f050002;
        public static final int common_signin_btn_dark_text_focused = 0x7f050003;
        public static final int common_signin_btn_dark_text_pressed = 0x7f050001;
        public static final int common_signin_btn_default_background = 0x7f050008;
        public static final int common_signin_btn_light_text_default = 0x7f050004;
        public static final int common_signin_btn_light_text_disabled = 0x7f050006;
        public static final int common_signin_btn_light_text_focused = 0x7f050007;
        public static final int common_signin_btn_light_text_pressed = 0x7f050005;
        public static final int common_signin_btn_text_dark = 0x7f050010;
        public static final int common_signin_btn_text_light = 0x7f050011;
        public static final int holo_blue = 0x7f05000f;
        public static final int legal_table_border = 0x7f05000a;
        public static final int tab_dark = 0x7f05000d;
        public static final int tab_medium = 0x7f05000c;
        public static final int tab_transparent = 0x7f05000e;
        public static final int toolbar_tint_color = 0x7f05000b;
    }
    public static final class dimen {
        public static final int actionbar_button_margin_right = 0x7f0a000f;
        public static final int actionbar_compat_height = 0x7f0a000a;
        public static final int actionbar_height = 0x7f0a0012;
        public static final int actionbar_title_image_margin_left = 0x7f0a0010;
        public static final int actionbar_title_text_size = 0x7f0a0011;
        public static final int corner_radius = 0x7f0a0006;
        public static final int photo_collection_border = 0x7f0a0014;
        public static final int photo_collection_margin = 0x7f0a0013;
        public static final int tab_icon_margin_top = 0x7f0a000b;
        public static final int tab_icon_size = 0x7f0a000c;
        public static final int tab_space = 0x7f0a0008;
        public static final int tab_space_top = 0x7f0a0007;
        public static final int tab_space_unselected_top = 0x7f0a0009;
        public static final int tab_text_margin_bottom = 0x7f0a000e;
        public static final int tab_text_size = 0x7f0a000d;
        public static final int tableviewcell_accessory_text_size = 0x7f0a0001;
        public static final int tableviewcell_detail_text_size = 0x7f0a0002;
        public static final int tableviewcell_height = 0x7f0a0003;
        public static final int tableviewcell_image_size = 0x7f0a0005;
        public static final int tableviewcell_padding = 0x7f0a0004;
        public static final int tableviewcell_text_size = 0x7f0a0000;
        public static final int toolbar_button_height = 0x7f0a0017;
        public static final int toolbar_button_margin = 0x7f0a0015;
        public static final int toolbar_button_width = 0x7f0a0016;
    }
    public static final class drawable {
        public static final int action_btn = 0x7f020000;
        public static final int action_camera = 0x7f020001;
        public static final int action_facebook = 0x7f020002;
        public static final int action_line = 0x7f020003;
        public static final int action_mail = 0x7f020004;
        public static final int action_music = 0x7f020005;
        public static final int action_share = 0x7f020006;
        public static final int action_twitter = 0x7f020007;
        public static final int alpha = 0x7f020008;
        public static final int badge = 0x7f020009;
        public static final int bg = 0x7f02000a;
        public static final int bg_tile = 0x7f02000b;
        public static final int btn_back = 0x7f02000c;
        public static final int btn_next = 0x7f02000d;
        public static final int btn_play = 0x7f02000e;
        public static final int btn_play_list = 0x7f02000f;
        public static final int btn_stop = 0x7f020010;
        public static final int button_black_with_border = 0x7f020011;
        public static final int button_white_with_border = 0x7f020012;
        public static final int common_signin_btn_icon_dark = 0x7f020013;
        public static final int common_signin_btn_icon_disabled_dark = 0x7f020014;
        public static final int common_signin_btn_icon_disabled_focus_dark = 0x7f020015;
        public static final int common_signin_btn_icon_disabled_focus_light = 0x7f020016;
        public static final int common_signin_btn_icon_disabled_light = 0x7f020017;
        public static final int common_signin_btn_icon_focus_dark = 0x7f020018;
        public static final int common_signin_btn_icon_focus_light = 0x7f020019;
        public static final int common_signin_btn_icon_light = 0x7f02001a;
        public static final int common_signin_btn_icon_normal_dark = 0x7f02001b;
        public static final int common_signin_btn_icon_normal_light = 0x7f02001c;
        public static final int common_signin_btn_icon_pressed_dark = 0x7f02001d;
        public static final int common_signin_btn_icon_pressed_light = 0x7f02001e;
        public static final int common_signin_btn_text_dark = 0x7f02001f;
        public static final int common_signin_btn_text_disabled_dark = 0x7f020020;
        public static final int common_signin_btn_text_disabled_focus_dark = 0x7f020021;
        public static final int common_signin_btn_text_disabled_focus_light = 0x7f020022;
        public static final int common_signin_btn_text_disabled_light = 0x7f020023;
        public static final int common_signin_btn_text_focus_dark = 0x7f020024;
        public static final int common_signin_btn_text_focus_light = 0x7f020025;
        public static final int common_signin_btn_text_light = 0x7f020026;
        public static final int common_signin_btn_text_normal_dark = 0x7f020027;
        public static final int common_signin_btn_text_normal_light = 0x7f020028;
        public static final int common_signin_btn_text_pressed_dark = 0x7f020029;
        public static final int common_signin_btn_text_pressed_light = 0x7f02002a;
        public static final int content_tab_indicator = 0x7f02002b;
        public static final int downwardsarrow = 0x7f02002c;
        public static final int facebooklikebutton = 0x7f02002d;
        public static final int ic_action_refresh = 0x7f02002e;
        public static final int ic_launcher = 0x7f02002f;
        public static final int ic_plusone_medium_off_client = 0x7f020030;
        public static final int ic_plusone_small_off_client = 0x7f020031;
        public static final int ic_plusone_standard_off_client = 0x7f020032;
        public static final int ic_plusone_tall_off_client = 0x7f020033;
        public static final int ico_01_refresh = 0x7f020034;
        public static final int ico_02_redo = 0x7f020035;
        public static final int ico_03_loopback = 0x7f020036;
        public static final int ico_04_squiggle = 0x7f020037;
        public static final int ico_05_shuffle = 0x7f020038;
        public static final int ico_06_magnify = 0x7f020039;
        public static final int ico_07_map_marker = 0x7f02003a;
        public static final int ico_08_chat = 0x7f02003b;
        public static final int ico_09_chat_2 = 0x7f02003c;
        public static final int ico_100_coffee = 0x7f02003d;
        public static final int ico_101_gameplan = 0x7f02003e;
        public static final int ico_102_walk = 0x7f02003f;
        public static final int ico_103_map = 0x7f020040;
        public static final int ico_104_index_cards = 0x7f020041;
        public static final int ico_105_piano = 0x7f020042;
        public static final int ico_106_sliders = 0x7f020043;
        public static final int ico_107_widescreen = 0x7f020044;
        public static final int ico_108_badge = 0x7f020045;
        public static final int ico_109_chicken = 0x7f020046;
        public static final int ico_10_medical = 0x7f020047;
        public static final int ico_110_bug = 0x7f020048;
        public static final int ico_111_user = 0x7f020049;
        public static final int ico_112_group = 0x7f02004a;
        public static final int ico_113_navigation = 0x7f02004b;
        public static final int ico_114_balloon = 0x7f02004c;
        public static final int ico_115_bow_and_arrow = 0x7f02004d;
        public static final int ico_116_controller = 0x7f02004e;
        public static final int ico_117_todo = 0x7f02004f;
        public static final int ico_118_coat_hanger = 0x7f020050;
        public static final int ico_119_piggy_bank = 0x7f020051;
        public static final int ico_11_clock = 0x7f020052;
        public static final int ico_120_headphones = 0x7f020053;
        public static final int ico_121_landscape = 0x7f020054;
        public static final int ico_122_stats = 0x7f020055;
        public static final int ico_123_id_card = 0x7f020056;
        public static final int ico_124_bullhorn = 0x7f020057;
        public static final int ico_125_food = 0x7f020058;
        public static final int ico_126_moon = 0x7f020059;
        public static final int ico_127_sock = 0x7f02005a;
        public static final int ico_128_bone = 0x7f02005b;
        public static final int ico_129_golf = 0x7f02005c;
        public static final int ico_12_eye = 0x7f02005d;
        public static final int ico_130_dice = 0x7f02005e;
        public static final int ico_131_tower = 0x7f02005f;
        public static final int ico_132_ghost = 0x7f020060;
        public static final int ico_133_ufo = 0x7f020061;
        public static final int ico_134_viking = 0x7f020062;
        public static final int ico_135_hockeymask = 0x7f020063;
        public static final int ico_136_tractor = 0x7f020064;
        public static final int ico_137_presentation = 0x7f020065;
        public static final int ico_138_scales = 0x7f020066;
        public static final int ico_139_flags = 0x7f020067;
        public static final int ico_13_target = 0x7f020068;
        public static final int ico_140_gradhat = 0x7f020069;
        public static final int ico_141_lamp = 0x7f02006a;
        public static final int ico_142_wine_bottle = 0x7f02006b;
        public static final int ico_143_liquor_bottle = 0x7f02006c;
        public static final int ico_144_martini = 0x7f02006d;
        public static final int ico_145_persondot = 0x7f02006e;
        public static final int ico_146_gavel = 0x7f02006f;
        public static final int ico_147_popsicle = 0x7f020070;
        public static final int ico_148_doghouse = 0x7f020071;
        public static final int ico_149_windmill = 0x7f020072;
        public static final int ico_14_tag = 0x7f020073;
        public static final int ico_150_sailboat = 0x7f020074;
        public static final int ico_151_telescope = 0x7f020075;
        public static final int ico_152_rolodex = 0x7f020076;
        public static final int ico_153_guitar = 0x7f020077;
        public static final int ico_154_necktie = 0x7f020078;
        public static final int ico_155_bowtie = 0x7f020079;
        public static final int ico_156_controller = 0x7f02007a;
        public static final int ico_157_wrench = 0x7f02007b;
        public static final int ico_158_wrench_2 = 0x7f02007c;
        public static final int ico_159_voicemail = 0x7f02007d;
        public static final int ico_15_tags = 0x7f02007e;
        public static final int ico_160_voicemail_2 = 0x7f02007f;
        public static final int ico_161_calculator = 0x7f020080;
        public static final int ico_162_receipt = 0x7f020081;
        public static final int ico_163_glasses_1 = 0x7f020082;
        public static final int ico_164_glasses_2 = 0x7f020083;
        public static final int ico_165_glasses_3 = 0x7f020084;
        public static final int ico_166_newspaper = 0x7f020085;
        public static final int ico_167_upload_photo = 0x7f020086;
        public static final int ico_168_upload_photo_2 = 0x7f020087;
        public static final int ico_169_8ball = 0x7f020088;
        public static final int ico_16_line_chart = 0x7f020089;
        public static final int ico_170_butterfly = 0x7f02008a;
        public static final int ico_171_sun = 0x7f02008b;
        public static final int ico_172_pricetag = 0x7f02008c;
        public static final int ico_173_eyedropper = 0x7f02008d;
        public static final int ico_174_imac = 0x7f02008e;
        public static final int ico_175_macbook = 0x7f02008f;
        public static final int ico_176_ipad = 0x7f020090;
        public static final int ico_177_building = 0x7f020091;
        public static final int ico_178_city = 0x7f020092;
        public static final int ico_179_notepad = 0x7f020093;
        public static final int ico_17_bar_chart = 0x7f020094;
        public static final int ico_180_stickynote = 0x7f020095;
        public static final int ico_181_hammer = 0x7f020096;
        public static final int ico_182_messenger_bag = 0x7f020097;
        public static final int ico_183_genie_lamp = 0x7f020098;
        public static final int ico_184_warning = 0x7f020099;
        public static final int ico_185_printer = 0x7f02009a;
        public static final int ico_186_ruler = 0x7f02009b;
        public static final int ico_187_pencil = 0x7f02009c;
        public static final int ico_188_paint_roller = 0x7f02009d;
        public static final int ico_189_plant = 0x7f02009e;
        public static final int ico_18_envelope = 0x7f02009f;
        public static final int ico_190_bank = 0x7f0200a0;
        public static final int ico_191_collection = 0x7f0200a1;
        public static final int ico_192_credit_card = 0x7f0200a2;
        public static final int ico_193_location_arrow = 0x7f0200a3;
        public static final int ico_194_note_2 = 0x7f0200a4;
        public static final int ico_195_barcode = 0x7f0200a5;
        public static final int ico_196_radiation = 0x7f0200a6;
        public static final int ico_197_card_diamonds = 0x7f0200a7;
        public static final int ico_198_card_spades = 0x7f0200a8;
        public static final int ico_199_card_hearts = 0x7f0200a9;
        public static final int ico_19_gear = 0x7f0200aa;
        public static final int ico_200_card_clubs = 0x7f0200ab;
        public static final int ico_201_vampire = 0x7f0200ac;
        public static final int ico_202_alien = 0x7f0200ad;
        public static final int ico_203_spiderweb = 0x7f0200ae;
        public static final int ico_204_wallet = 0x7f0200af;
        public static final int ico_205_factory = 0x7f0200b0;
        public static final int ico_206_evernote = 0x7f0200b1;
        public static final int ico_207_dropbox = 0x7f0200b2;
        public static final int ico_208_facebook = 0x7f0200b3;
        public static final int ico_209_twitter = 0x7f0200b4;
        public static final int ico_20_gear_2 = 0x7f0200b5;
        public static final int ico_210_twitterbird = 0x7f0200b6;
        public static final int ico_211_action = 0x7f0200b7;
        public static final int ico_212_action2 = 0x7f0200b8;
        public static final int ico_213_reply = 0x7f0200b9;
        public static final int ico_214_replyall = 0x7f0200ba;
        public static final int ico_215_subscription = 0x7f0200bb;
        public static final int ico_216_compose = 0x7f0200bc;
        public static final int ico_217_trash = 0x7f0200bd;
        public static final int ico_218_trash2 = 0x7f0200be;
        public static final int ico_219_scissors = 0x7f0200bf;
        public static final int ico_21_skull = 0x7f0200c0;
        public static final int ico_220_coupon = 0x7f0200c1;
        public static final int ico_221_recordplayer = 0x7f0200c2;
        public static final int ico_222_bacon = 0x7f0200c3;
        public static final int ico_223_magnet = 0x7f0200c4;
        public static final int ico_224_flower = 0x7f0200c5;
        public static final int ico_225_plant = 0x7f0200c6;
        public static final int ico_226_egg = 0x7f0200c7;
        public static final int ico_227_psp = 0x7f0200c8;
        public static final int ico_228_nescontroller = 0x7f0200c9;
        public static final int ico_229_gba = 0x7f0200ca;
        public static final int ico_22_skull_n_bones = 0x7f0200cb;
        public static final int ico_230_wiimote = 0x7f0200cc;
        public static final int ico_231_birdhouse = 0x7f0200cd;
        public static final int ico_232_whale = 0x7f0200ce;
        public static final int ico_233_fish = 0x7f0200cf;
        public static final int ico_234_cloud = 0x7f0200d0;
        public static final int ico_235_purse = 0x7f0200d1;
        public static final int ico_236_shoppingbag = 0x7f0200d2;
        public static final int ico_237_key = 0x7f0200d3;
        public static final int ico_238_road = 0x7f0200d4;
        public static final int ico_239_screen = 0x7f0200d5;
        public static final int ico_23_bird = 0x7f0200d6;
        public static final int ico_240_sketchbook = 0x7f0200d7;
        public static final int ico_241_cleaver = 0x7f0200d8;
        public static final int ico_242_ramen = 0x7f0200d9;
        public static final int ico_243_globe = 0x7f0200da;
        public static final int ico_244_rubberstamp = 0x7f0200db;
        public static final int ico_245_paperairplane = 0x7f0200dc;
        public static final int ico_246_route = 0x7f0200dd;
        public static final int ico_247_dancesteps = 0x7f0200de;
        public static final int ico_248_sign = 0x7f0200df;
        public static final int ico_249_piechart = 0x7f0200e0;
        public static final int ico_24_gift = 0x7f0200e1;
        public static final int ico_250_stats = 0x7f0200e2;
        public static final int ico_251_sword = 0x7f0200e3;
        public static final int ico_252_lure = 0x7f0200e4;
        public static final int ico_253_person = 0x7f0200e5;
        public static final int ico_254_barrier = 0x7f0200e6;
        public static final int ico_255_box = 0x7f0200e7;
        public static final int ico_256_box2 = 0x7f0200e8;
        public static final int ico_257_box3 = 0x7f0200e9;
        public static final int ico_258_checkmark = 0x7f0200ea;
        public static final int ico_259_list = 0x7f0200eb;
        public static final int ico_25_weather = 0x7f0200ec;
        public static final int ico_260_count = 0x7f0200ed;
        public static final int ico_261_album_closed = 0x7f0200ee;
        public static final int ico_262_album_open = 0x7f0200ef;
        public static final int ico_263_sound_off = 0x7f0200f0;
        public static final int ico_264_sound_on = 0x7f0200f1;
        public static final int ico_265_download = 0x7f0200f2;
        public static final int ico_266_upload = 0x7f0200f3;
        public static final int ico_267_zoomin = 0x7f0200f4;
        public static final int ico_268_zoomout = 0x7f0200f5;
        public static final int ico_269_happyface = 0x7f0200f6;
        public static final int ico_26_bandaid = 0x7f0200f7;
        public static final int ico_270_unhappyface = 0x7f0200f8;
        public static final int ico_271_dramamasks = 0x7f0200f9;
        public static final int ico_272_windows = 0x7f0200fa;
        public static final int ico_273_grapes = 0x7f0200fb;
        public static final int ico_274_router = 0x7f0200fc;
        public static final int ico_275_broadcast = 0x7f0200fd;
        public static final int ico_276_poison = 0x7f0200fe;
        public static final int ico_277_lighting = 0x7f0200ff;
        public static final int ico_278_flipcam = 0x7f020100;
        public static final int ico_279_videocamera = 0x7f020101;
        public static final int ico_27_planet = 0x7f020102;
        public static final int ico_280_clapboard = 0x7f020103;
        public static final int ico_281_crown = 0x7f020104;
        public static final int ico_282_cards = 0x7f020105;
        public static final int ico_283_bomb = 0x7f020106;
        public static final int ico_284_bell = 0x7f020107;
        public static final int ico_285_facetime = 0x7f020108;
        public static final int ico_286_speechbubble = 0x7f020109;
        public static final int ico_287_at = 0x7f02010a;
        public static final int ico_288_retweet = 0x7f02010b;
        public static final int ico_289_rocket = 0x7f02010c;
        public static final int ico_28_star = 0x7f02010d;
        public static final int ico_290_bomb2 = 0x7f02010e;
        public static final int ico_291_idcard = 0x7f02010f;
        public static final int ico_292_crop = 0x7f020110;
        public static final int ico_293_database = 0x7f020111;
        public static final int ico_294_macroflower = 0x7f020112;
        public static final int ico_295_shield = 0x7f020113;
        public static final int ico_296_pizza = 0x7f020114;
        public static final int ico_297_speaker = 0x7f020115;
        public static final int ico_298_circlex = 0x7f020116;
        public static final int ico_299_ticket = 0x7f020117;
        public static final int ico_29_heart = 0x7f020118;
        public static final int ico_300_orgchart = 0x7f020119;
        public static final int ico_30_key = 0x7f02011a;
        public static final int ico_31_ipod = 0x7f02011b;
        public static final int ico_32_iphone = 0x7f02011c;
        public static final int ico_33_cabinet = 0x7f02011d;
        public static final int ico_34_coffee = 0x7f02011e;
        public static final int ico_35_shopping = 0x7f02011f;
        public static final int ico_36_toolbox = 0x7f020120;
        public static final int ico_37_suitcase = 0x7f020121;
        public static final int ico_38_airplane = 0x7f020122;
        public static final int ico_39_spraycan = 0x7f020123;
        public static final int ico_40_inbox = 0x7f020124;
        public static final int ico_41_picture_frame = 0x7f020125;
        public static final int ico_42_photos = 0x7f020126;
        public static final int ico_43_film_roll = 0x7f020127;
        public static final int ico_44_shoebox = 0x7f020128;
        public static final int ico_45_movie_1 = 0x7f020129;
        public static final int ico_46_movie_2 = 0x7f02012a;
        public static final int ico_47_fuel = 0x7f02012b;
        public static final int ico_48_fork_and_knife = 0x7f02012c;
        public static final int ico_49_battery = 0x7f02012d;
        public static final int ico_50_beaker = 0x7f02012e;
        public static final int ico_51_outlet = 0x7f02012f;
        public static final int ico_52_pine_tree = 0x7f020130;
        public static final int ico_53_house = 0x7f020131;
        public static final int ico_54_lock = 0x7f020132;
        public static final int ico_55_network = 0x7f020133;
        public static final int ico_56_cloud = 0x7f020134;
        public static final int ico_57_download = 0x7f020135;
        public static final int ico_58_bookmark = 0x7f020136;
        public static final int ico_59_flag = 0x7f020137;
        public static final int ico_60_signpost = 0x7f020138;
        public static final int ico_61_brightness = 0x7f020139;
        public static final int ico_62_contrast = 0x7f02013a;
        public static final int ico_63_runner = 0x7f02013b;
        public static final int ico_64_zap = 0x7f02013c;
        public static final int ico_65_note = 0x7f02013d;
        public static final int ico_66_microphone = 0x7f02013e;
        public static final int ico_67_tshirt = 0x7f02013f;
        public static final int ico_68_paperclip = 0x7f020140;
        public static final int ico_69_display = 0x7f020141;
        public static final int ico_70_tv = 0x7f020142;
        public static final int ico_71_compass = 0x7f020143;
        public static final int ico_72_pin = 0x7f020144;
        public static final int ico_73_radar = 0x7f020145;
        public static final int ico_74_location = 0x7f020146;
        public static final int ico_75_phone = 0x7f020147;
        public static final int ico_76_baby = 0x7f020148;
        public static final int ico_77_ekg = 0x7f020149;
        public static final int ico_78_stopwatch = 0x7f02014a;
        public static final int ico_79_medical_bag = 0x7f02014b;
        public static final int ico_80_shopping_cart = 0x7f02014c;
        public static final int ico_81_dashboard = 0x7f02014d;
        public static final int ico_82_dog_paw = 0x7f02014e;
        public static final int ico_83_calendar = 0x7f02014f;
        public static final int ico_84_lightbulb = 0x7f020150;
        public static final int ico_85_trophy = 0x7f020151;
        public static final int ico_86_camera = 0x7f020152;
        public static final int ico_87_wine_glass = 0x7f020153;
        public static final int ico_88_beer_glass = 0x7f020154;
        public static final int ico_89_dumbells = 0x7f020155;
        public static final int ico_90_lifebuoy = 0x7f020156;
        public static final int ico_91_beaker_2 = 0x7f020157;
        public static final int ico_92_test_tube = 0x7f020158;
        public static final int ico_93_thermometer = 0x7f020159;
        public static final int ico_94_pill = 0x7f02015a;
        public static final int ico_95_equalizer = 0x7f02015b;
        public static final int ico_96_book = 0x7f02015c;
        public static final int ico_97_puzzle_piece = 0x7f02015d;
        public static final int ico_98_palette = 0x7f02015e;
        public static final int ico_99_umbrella = 0x7f02015f;
        public static final int ico_facebook = 0x7f020160;
        public static final int ico_full_address = 0x7f020161;
        public static final int ico_full_address2 = 0x7f020162;
        public static final int ico_full_address3 = 0x7f020163;
        public static final int ico_full_address4 = 0x7f020164;
        public static final int ico_full_airplane = 0x7f020165;
        public static final int ico_full_airplay = 0x7f020166;
        public static final int ico_full_alarm = 0x7f020167;
        public static final int ico_full_albums = 0x7f020168;
        public static final int ico_full_ameba = 0x7f020169;
        public static final int ico_full_arrow = 0x7f02016a;
        public static final int ico_full_arrow2 = 0x7f02016b;
        public static final int ico_full_attention = 0x7f02016c;
        public static final int ico_full_back = 0x7f02016d;
        public static final int ico_full_bag = 0x7f02016e;
        public static final int ico_full_bag2 = 0x7f02016f;
        public static final int ico_full_bag3 = 0x7f020170;
        public static final int ico_full_bagshop = 0x7f020171;
        public static final int ico_full_ball = 0x7f020172;
        public static final int ico_full_battery = 0x7f020173;
        public static final int ico_full_beaker = 0x7f020174;
        public static final int ico_full_beaker2 = 0x7f020175;
        public static final int ico_full_bear_foot = 0x7f020176;
        public static final int ico_full_bell = 0x7f020177;
        public static final int ico_full_biography = 0x7f020178;
        public static final int ico_full_bone = 0x7f020179;
        public static final int ico_full_bone2 = 0x7f02017a;
        public static final int ico_full_book = 0x7f02017b;
        public static final int ico_full_book2 = 0x7f02017c;
        public static final int ico_full_book3 = 0x7f02017d;
        public static final int ico_full_bookmark = 0x7f02017e;
        public static final int ico_full_box = 0x7f02017f;
        public static final int ico_full_box2 = 0x7f020180;
        public static final int ico_full_box_download = 0x7f020181;
        public static final int ico_full_browser = 0x7f020182;
        public static final int ico_full_bugs = 0x7f020183;
        public static final int ico_full_cal = 0x7f020184;
        public static final int ico_full_calculator = 0x7f020185;
        public static final int ico_full_camera = 0x7f020186;
        public static final int ico_full_cap = 0x7f020187;
        public static final int ico_full_cap2 = 0x7f020188;
        public static final int ico_full_cart = 0x7f020189;
        public static final int ico_full_chat = 0x7f02018a;
        public static final int ico_full_check = 0x7f02018b;
        public static final int ico_full_chess = 0x7f02018c;
        public static final int ico_full_clock = 0x7f02018d;
        public static final int ico_full_cloud = 0x7f02018e;
        public static final int ico_full_coffe = 0x7f02018f;
        public static final int ico_full_coffee = 0x7f020190;
        public static final int ico_full_comment = 0x7f020191;
        public static final int ico_full_comment2 = 0x7f020192;
        public static final int ico_full_comment3 = 0x7f020193;
        public static final int ico_full_comment4 = 0x7f020194;
        public static final int ico_full_compass = 0x7f020195;
        public static final int ico_full_config = 0x7f020196;
        public static final int ico_full_controller = 0x7f020197;
        public static final int ico_full_controller2 = 0x7f020198;
        public static final int ico_full_copy_file = 0x7f020199;
        public static final int ico_full_coupon = 0x7f02019a;
        public static final int ico_full_credit = 0x7f02019b;
        public static final int ico_full_crop = 0x7f02019c;
        public static final int ico_full_crown = 0x7f02019d;
        public static final int ico_full_cup = 0x7f02019e;
        public static final int ico_full_danger = 0x7f02019f;
        public static final int ico_full_date = 0x7f0201a0;
        public static final int ico_full_dinner = 0x7f0201a1;
        public static final int ico_full_disc = 0x7f0201a2;
        public static final int ico_full_download = 0x7f0201a3;
        public static final int ico_full_drawer = 0x7f0201a4;
        public static final int ico_full_edit = 0x7f0201a5;
        public static final int ico_full_facebook = 0x7f0201a6;
        public static final int ico_full_file = 0x7f0201a7;
        public static final int ico_full_file_note = 0x7f0201a8;
        public static final int ico_full_flag = 0x7f0201a9;
        public static final int ico_full_folder = 0x7f0201aa;
        public static final int ico_full_glases = 0x7f0201ab;
        public static final int ico_full_glasses = 0x7f0201ac;
        public static final int ico_full_glasses2 = 0x7f0201ad;
        public static final int ico_full_gleam = 0x7f0201ae;
        public static final int ico_full_global = 0x7f0201af;
        public static final int ico_full_google = 0x7f0201b0;
        public static final int ico_full_graph = 0x7f0201b1;
        public static final int ico_full_hammer = 0x7f0201b2;
        public static final int ico_full_help = 0x7f0201b3;
        public static final int ico_full_home = 0x7f0201b4;
        public static final int ico_full_hunger = 0x7f0201b5;
        public static final int ico_full_image = 0x7f0201b6;
        public static final int ico_full_info = 0x7f0201b7;
        public static final int ico_full_junk = 0x7f0201b8;
        public static final int ico_full_key = 0x7f0201b9;
        public static final int ico_full_keypad = 0x7f0201ba;
        public static final int ico_full_knife = 0x7f0201bb;
        public static final int ico_full_less = 0x7f0201bc;
        public static final int ico_full_light = 0x7f0201bd;
        public static final int ico_full_like = 0x7f0201be;
        public static final int ico_full_link = 0x7f0201bf;
        public static final int ico_full_lintern = 0x7f0201c0;
        public static final int ico_full_lock = 0x7f0201c1;
        public static final int ico_full_look = 0x7f0201c2;
        public static final int ico_full_low = 0x7f0201c3;
        public static final int ico_full_magnet = 0x7f0201c4;
        public static final int ico_full_mail = 0x7f0201c5;
        public static final int ico_full_map = 0x7f0201c6;
        public static final int ico_full_map2 = 0x7f0201c7;
        public static final int ico_full_map3 = 0x7f0201c8;
        public static final int ico_full_marker = 0x7f0201c9;
        public static final int ico_full_mask = 0x7f0201ca;
        public static final int ico_full_mask2 = 0x7f0201cb;
        public static final int ico_full_meat = 0x7f0201cc;
        public static final int ico_full_medicine = 0x7f0201cd;
        public static final int ico_full_menu = 0x7f0201ce;
        public static final int ico_full_micro = 0x7f0201cf;
        public static final int ico_full_mixi = 0x7f0201d0;
        public static final int ico_full_monitor = 0x7f0201d1;
        public static final int ico_full_monster = 0x7f0201d2;
        public static final int ico_full_monster2 = 0x7f0201d3;
        public static final int ico_full_moon = 0x7f0201d4;
        public static final int ico_full_more = 0x7f0201d5;
        public static final int ico_full_movie = 0x7f0201d6;
        public static final int ico_full_movie2 = 0x7f0201d7;
        public static final int ico_full_movie3 = 0x7f0201d8;
        public static final int ico_full_music = 0x7f0201d9;
        public static final int ico_full_music2 = 0x7f0201da;
        public static final int ico_full_musiclist = 0x7f0201db;
        public static final int ico_full_news = 0x7f0201dc;
        public static final int ico_full_next = 0x7f0201dd;
        public static final int ico_full_note = 0x7f0201de;
        public static final int ico_full_open_mail = 0x7f0201df;
        public static final int ico_full_open_mail_with_file = 0x7f0201e0;
        public static final int ico_full_paint = 0x7f0201e1;
        public static final int ico_full_pants = 0x7f0201e2;
        public static final int ico_full_pants2 = 0x7f0201e3;
        public static final int ico_full_pants3 = 0x7f0201e4;
        public static final int ico_full_paper_plane = 0x7f0201e5;
        public static final int ico_full_pen = 0x7f0201e6;
        public static final int ico_full_person = 0x7f0201e7;
        public static final int ico_full_persons = 0x7f0201e8;
        public static final int ico_full_phone = 0x7f0201e9;
        public static final int ico_full_phone2 = 0x7f0201ea;
        public static final int ico_full_photo = 0x7f0201eb;
        public static final int ico_full_photo_gallery = 0x7f0201ec;
        public static final int ico_full_play = 0x7f0201ed;
        public static final int ico_full_plus = 0x7f0201ee;
        public static final int ico_full_portfolio = 0x7f0201ef;
        public static final int ico_full_position = 0x7f0201f0;
        public static final int ico_full_present = 0x7f0201f1;
        public static final int ico_full_prev = 0x7f0201f2;
        public static final int ico_full_print = 0x7f0201f3;
        public static final int ico_full_radio = 0x7f0201f4;
        public static final int ico_full_ranking = 0x7f0201f5;
        public static final int ico_full_refresh = 0x7f0201f6;
        public static final int ico_full_refresh_cloud = 0x7f0201f7;
        public static final int ico_full_repeat = 0x7f0201f8;
        public static final int ico_full_ribbon = 0x7f0201f9;
        public static final int ico_full_rss = 0x7f0201fa;
        public static final int ico_full_saboten = 0x7f0201fb;
        public static final int ico_full_search = 0x7f0201fc;
        public static final int ico_full_server = 0x7f0201fd;
        public static final int ico_full_shirts = 0x7f0201fe;
        public static final int ico_full_shirts2 = 0x7f0201ff;
        public static final int ico_full_shoes = 0x7f020200;
        public static final int ico_full_shop = 0x7f020201;
        public static final int ico_full_shop2 = 0x7f020202;
        public static final int ico_full_shopbag = 0x7f020203;
        public static final int ico_full_star = 0x7f020204;
        public static final int ico_full_stopwatch = 0x7f020205;
        public static final int ico_full_suffle = 0x7f020206;
        public static final int ico_full_sun = 0x7f020207;
        public static final int ico_full_tag = 0x7f020208;
        public static final int ico_full_tag2 = 0x7f020209;
        public static final int ico_full_target_area = 0x7f02020a;
        public static final int ico_full_timer = 0x7f02020b;
        public static final int ico_full_tools = 0x7f02020c;
        public static final int ico_full_trash = 0x7f02020d;
        public static final int ico_full_twitter = 0x7f02020e;
        public static final int ico_full_ufo = 0x7f02020f;
        public static final int ico_full_umbrella = 0x7f020210;
        public static final int ico_full_unlock = 0x7f020211;
        public static final int ico_full_upload = 0x7f020212;
        public static final int ico_full_user = 0x7f020213;
        public static final int ico_full_video = 0x7f020214;
        public static final int ico_full_viking = 0x7f020215;
        public static final int ico_full_voicemail = 0x7f020216;
        public static final int ico_full_volume1 = 0x7f020217;
        public static final int ico_full_volume2 = 0x7f020218;
        public static final int ico_full_wallet = 0x7f020219;
        public static final int ico_full_wine = 0x7f02021a;

        /**  full www 
         */
        public static final int ico_full_www = 0x7f02021b;
        public static final int ico_line_ = 0x7f02021c;
        public static final int ico_line_address = 0x7f02021d;
        public static final int ico_line_address2 = 0x7f02021e;
        public static final int ico_line_address3 = 0x7f02021f;
        public static final int ico_line_address4 = 0x7f020220;
        public static final int ico_line_airplane = 0x7f020221;
        public static final int ico_line_airplay = 0x7f020222;
        public static final int ico_line_alarm = 0x7f020223;
        public static final int ico_line_albums = 0x7f020224;
        public static final int ico_line_ameba = 0x7f020225;
        public static final int ico_line_arrow = 0x7f020226;
        public static final int ico_line_arrow2 = 0x7f020227;
        public static final int ico_line_attention = 0x7f020228;
        public static final int ico_line_back = 0x7f020229;
        public static final int ico_line_bag = 0x7f02022a;
        public static final int ico_line_bag2 = 0x7f02022b;
        public static final int ico_line_bag3 = 0x7f02022c;
        public static final int ico_line_bagshop = 0x7f02022d;
        public static final int ico_line_ball = 0x7f02022e;
        public static final int ico_line_battery = 0x7f02022f;
        public static final int ico_line_beaker = 0x7f020230;
        public static final int ico_line_beaker2 = 0x7f020231;
        public static final int ico_line_bear_foot = 0x7f020232;
        public static final int ico_line_bell = 0x7f020233;
        public static final int ico_line_biography = 0x7f020234;
        public static final int ico_line_bone = 0x7f020235;
        public static final int ico_line_bone2 = 0x7f020236;
        public static final int ico_line_book = 0x7f020237;
        public static final int ico_line_book2 = 0x7f020238;
        public static final int ico_line_book3 = 0x7f020239;
        public static final int ico_line_bookmark = 0x7f02023a;
        public static final int ico_line_bookmarks = 0x7f02023b;
        public static final int ico_line_box = 0x7f02023c;
        public static final int ico_line_box2 = 0x7f02023d;
        public static final int ico_line_box_download = 0x7f02023e;
        public static final int ico_line_browser = 0x7f02023f;
        public static final int ico_line_bugs = 0x7f020240;
        public static final int ico_line_cal = 0x7f020241;
        public static final int ico_line_calculator = 0x7f020242;
        public static final int ico_line_camera = 0x7f020243;
        public static final int ico_line_cap = 0x7f020244;
        public static final int ico_line_cap2 = 0x7f020245;
        public static final int ico_line_cart = 0x7f020246;
        public static final int ico_line_chat = 0x7f020247;
        public static final int ico_line_check = 0x7f020248;
        public static final int ico_line_chess = 0x7f020249;
        public static final int ico_line_clock = 0x7f02024a;
        public static final int ico_line_cloud = 0x7f02024b;
        public static final int ico_line_coffe = 0x7f02024c;
        public static final int ico_line_coffee = 0x7f02024d;
        public static final int ico_line_comment = 0x7f02024e;
        public static final int ico_line_comment2 = 0x7f02024f;
        public static final int ico_line_comment3 = 0x7f020250;
        public static final int ico_line_comment4 = 0x7f020251;
        public static final int ico_line_compass = 0x7f020252;
        public static final int ico_line_config = 0x7f020253;
        public static final int ico_line_controller = 0x7f020254;
        public static final int ico_line_controller2 = 0x7f020255;
        public static final int ico_line_copy_file = 0x7f020256;
        public static final int ico_line_coupon = 0x7f020257;
        public static final int ico_line_credit = 0x7f020258;
        public static final int ico_line_crop = 0x7f020259;
        public static final int ico_line_crown = 0x7f02025a;
        public static final int ico_line_cup = 0x7f02025b;
        public static final int ico_line_danger = 0x7f02025c;
        public static final int ico_line_date = 0x7f02025d;
        public static final int ico_line_dinner = 0x7f02025e;
        public static final int ico_line_disc = 0x7f02025f;
        public static final int ico_line_download = 0x7f020260;
        public static final int ico_line_drawer = 0x7f020261;
        public static final int ico_line_edit = 0x7f020262;
        public static final int ico_line_facebook = 0x7f020263;
        public static final int ico_line_file = 0x7f020264;
        public static final int ico_line_file_note = 0x7f020265;
        public static final int ico_line_flag = 0x7f020266;
        public static final int ico_line_folder = 0x7f020267;
        public static final int ico_line_glases = 0x7f020268;
        public static final int ico_line_glasses = 0x7f020269;
        public static final int ico_line_glasses2 = 0x7f02026a;
        public static final int ico_line_gleam = 0x7f02026b;
        public static final int ico_line_global = 0x7f02026c;
        public static final int ico_line_google = 0x7f02026d;
        public static final int ico_line_graph = 0x7f02026e;
        public static final int ico_line_hammer = 0x7f02026f;
        public static final int ico_line_help = 0x7f020270;
        public static final int ico_line_home = 0x7f020271;
        public static final int ico_line_hunger = 0x7f020272;
        public static final int ico_line_image = 0x7f020273;
        public static final int ico_line_info = 0x7f020274;
        public static final int ico_line_junk = 0x7f020275;
        public static final int ico_line_key = 0x7f020276;
        public static final int ico_line_keypad = 0x7f020277;
        public static final int ico_line_knife = 0x7f020278;
        public static final int ico_line_less = 0x7f020279;
        public static final int ico_line_light = 0x7f02027a;
        public static final int ico_line_like = 0x7f02027b;
        public static final int ico_line_link = 0x7f02027c;
        public static final int ico_line_lintern = 0x7f02027d;
        public static final int ico_line_lock = 0x7f02027e;
        public static final int ico_line_look = 0x7f02027f;
        public static final int ico_line_low = 0x7f020280;
        public static final int ico_line_magnet = 0x7f020281;
        public static final int ico_line_mail = 0x7f020282;
        public static final int ico_line_map = 0x7f020283;
        public static final int ico_line_map2 = 0x7f020284;
        public static final int ico_line_map3 = 0x7f020285;
        public static final int ico_line_marker = 0x7f020286;
        public static final int ico_line_mask = 0x7f020287;
        public static final int ico_line_mask2 = 0x7f020288;
        public static final int ico_line_meat = 0x7f020289;
        public static final int ico_line_medicine = 0x7f02028a;
        public static final int ico_line_menu = 0x7f02028b;
        public static final int ico_line_micro = 0x7f02028c;
        public static final int ico_line_mixi = 0x7f02028d;
        public static final int ico_line_monitor = 0x7f02028e;
        public static final int ico_line_monster = 0x7f02028f;
        public static final int ico_line_monster2 = 0x7f020290;
        public static final int ico_line_moon = 0x7f020291;
        public static final int ico_line_more = 0x7f020292;
        public static final int ico_line_movie = 0x7f020293;
        public static final int ico_line_movie2 = 0x7f020294;
        public static final int ico_line_movie3 = 0x7f020295;
        public static final int ico_line_music = 0x7f020296;
        public static final int ico_line_music2 = 0x7f020297;
        public static final int ico_line_musiclist = 0x7f020298;
        public static final int ico_line_news = 0x7f020299;
        public static final int ico_line_next = 0x7f02029a;
        public static final int ico_line_note = 0x7f02029b;
        public static final int ico_line_open_mail = 0x7f02029c;
        public static final int ico_line_open_mail_with_file = 0x7f02029d;
        public static final int ico_line_paint = 0x7f02029e;
        public static final int ico_line_pants = 0x7f02029f;
        public static final int ico_line_pants2 = 0x7f0202a0;
        public static final int ico_line_pants3 = 0x7f0202a1;
        public static final int ico_line_paper_plane = 0x7f0202a2;
        public static final int ico_line_pen = 0x7f0202a3;
        public static final int ico_line_person = 0x7f0202a4;
        public static final int ico_line_persons = 0x7f0202a5;
        public static final int ico_line_phone = 0x7f0202a6;
        public static final int ico_line_phone2 = 0x7f0202a7;
        public static final int ico_line_photo = 0x7f0202a8;
        public static final int ico_line_photo_gallery = 0x7f0202a9;
        public static final int ico_line_play = 0x7f0202aa;
        public static final int ico_line_plus = 0x7f0202ab;
        public static final int ico_line_portfolio = 0x7f0202ac;
        public static final int ico_line_position = 0x7f0202ad;
        public static final int ico_line_present = 0x7f0202ae;
        public static final int ico_line_prev = 0x7f0202af;
        public static final int ico_line_print = 0x7f0202b0;
        public static final int ico_line_radio = 0x7f0202b1;
        public static final int ico_line_ranking = 0x7f0202b2;
        public static final int ico_line_refresh = 0x7f0202b3;
        public static final int ico_line_refresh_cloud = 0x7f0202b4;
        public static final int ico_line_repeat = 0x7f0202b5;
        public static final int ico_line_ribbon = 0x7f0202b6;
        public static final int ico_line_rss = 0x7f0202b7;
        public static final int ico_line_saboten = 0x7f0202b8;
        public static final int ico_line_search = 0x7f0202b9;
        public static final int ico_line_server = 0x7f0202ba;
        public static final int ico_line_shirts = 0x7f0202bb;
        public static final int ico_line_shirts2 = 0x7f0202bc;
        public static final int ico_line_shoes = 0x7f0202bd;
        public static final int ico_line_shop = 0x7f0202be;
        public static final int ico_line_shop2 = 0x7f0202bf;
        public static final int ico_line_shopbag = 0x7f0202c0;
        public static final int ico_line_star = 0x7f0202c1;
        public static final int ico_line_stopwatch = 0x7f0202c2;
        public static final int ico_line_suffle = 0x7f0202c3;
        public static final int ico_line_sun = 0x7f0202c4;
        public static final int ico_line_tag = 0x7f0202c5;
        public static final int ico_line_tag2 = 0x7f0202c6;
        public static final int ico_line_target_area = 0x7f0202c7;
        public static final int ico_line_timer = 0x7f0202c8;
        public static final int ico_line_tools = 0x7f0202c9;
        public static final int ico_line_trash = 0x7f0202ca;
        public static final int ico_line_twitter = 0x7f0202cb;
        public static final int ico_line_ufo = 0x7f0202cc;
        public static final int ico_line_umbrella = 0x7f0202cd;
        public static final int ico_line_unlock = 0x7f0202ce;
        public static final int ico_line_upload = 0x7f0202cf;
        public static final int ico_line_user = 0x7f0202d0;
        public static final int ico_line_video = 0x7f0202d1;
        public static final int ico_line_viking = 0x7f0202d2;
        public static final int ico_line_voicemail = 0x7f0202d3;
        public static final int ico_line_volume1 = 0x7f0202d4;
        public static final int ico_line_volume2 = 0x7f0202d5;
        public static final int ico_line_wallet = 0x7f0202d6;
        public static final int ico_line_wine = 0x7f0202d7;
        public static final int ico_line_www = 0x7f0202d8;
        public static final int ico_nav_reload = 0x7f0202d9;
        public static final int ico_nav_reload_pressed = 0x7f0202da;
        public static final int ico_other = 0x7f0202db;
        public static final int ico_rss = 0x7f0202dc;
        public static final int ico_twitter = 0x7f0202dd;
        public static final int ico_yp_01 = 0x7f0202de;
        public static final int ico_yp_02 = 0x7f0202df;
        public static final int ico_yp_03 = 0x7f0202e0;
        public static final int ico_yp_04 = 0x7f0202e1;
        public static final int ico_yp_05 = 0x7f0202e2;
        public static final int ico_yp_06 = 0x7f0202e3;
        public static final int ico_yp_07 = 0x7f0202e4;
        public static final int ico_yp_08 = 0x7f0202e5;
        public static final int ico_yp_09 = 0x7f0202e6;
        public static final int ico_yp_10 = 0x7f0202e7;
        public static final int ico_yp_11 = 0x7f0202e8;
        public static final int ico_yp_12 = 0x7f0202e9;
        public static final int ico_yp_13 = 0x7f0202ea;
        public static final int ico_yp_14 = 0x7f0202eb;
        public static final int ico_yp_15 = 0x7f0202ec;
        public static final int ico_yp_16 = 0x7f0202ed;
        public static final int ico_yp_17 = 0x7f0202ee;
        public static final int icon_hover = 0x7f0202ef;
        public static final int icon_hover_bg = 0x7f0202f0;
        public static final int ios_texture_bg = 0x7f0202f1;
        public static final int light = 0x7f0202f2;
        public static final int logo_dummy = 0x7f0202f3;
        public static final int mini = 0x7f0202f4;
        public static final int music_bar_bg = 0x7f0202f5;
        public static final int music_page_control_circle = 0x7f0202f6;
        public static final int music_page_control_circle_on = 0x7f0202f7;
        public static final int nav_back_btn_bk = 0x7f0202f8;
        public static final int nav_back_btn_bk_dis = 0x7f0202f9;
        public static final int nav_back_btn_bk_hilight = 0x7f0202fa;
        public static final int nav_back_button_selector = 0x7f0202fb;
        public static final int nav_bar = 0x7f0202fc;
        public static final int nav_next_btn_bk = 0x7f0202fd;
        public static final int nav_next_btn_bk_dis = 0x7f0202fe;
        public static final int nav_next_btn_bk_hilight = 0x7f0202ff;
        public static final int nav_reload_indicator = 0x7f020300;
        public static final int navigationbar_alpha = 0x7f020301;
        public static final int navigationbar_effect_1 = 0x7f020302;
        public static final int navigationbar_effect_2 = 0x7f020303;
        public static final int navigationbar_effect_3 = 0x7f020304;
        public static final int navigationbar_effect_4 = 0x7f020305;
        public static final int navigationbar_effect_5 = 0x7f020306;
        public static final int navigationbar_effect_6 = 0x7f020307;
        public static final int navigationbar_effect_7 = 0x7f020308;
        public static final int previewbutton = 0x7f020309;
        public static final int reader_point = 0x7f02030a;
        public static final int rename = 0x7f02030b;
        public static final int shadow = 0x7f02030c;
        public static final int shelf = 0x7f02030d;
        public static final int shopnowbutton = 0x7f02030e;
        public static final int slider = 0x7f02030f;
        public static final int sliderknob = 0x7f020310;
        public static final int soundball_bg = 0x7f020311;
        public static final int splash = 0x7f020312;
        public static final int tab_focus = 0x7f020313;
        public static final int tab_ico_hover = 0x7f020314;
        public static final int tab_indicator = 0x7f020315;
        public static final int tab_press = 0x7f020316;
        public static final int tab_selected = 0x7f020317;
        public static final int tab_selector = 0x7f020318;
        public static final int tab_unselected = 0x7f020319;
        public static final int tabbar_bg = 0x7f02031a;
        public static final int upwardsarrow = 0x7f02031b;
        public static final int yappli_logo = 0x7f02031c;
    }
    public static final class id {
        public static final int access_text = 0x7f060032;
        public static final int access_title_text = 0x7f060031;
        public static final int accordion = 0x7f060010;
        public static final int address_text = 0x7f06002c;
        public static final int album_buy_button = 0x7f06005d;
        public static final int album_image_view = 0x7f060068;
        public static final int app_copyright = 0x7f060059;
        public static final int app_refresh = 0x7f060087;
        public static final int author = 0x7f060055;
        public static final int author_title = 0x7f060054;
        public static final int bg = 0x7f06004e;
        public static final int border = 0x7f060023;
        public static final int buttons = 0x7f060052;
        public static final int buy_button = 0x7f060041;
        public static final int cell = 0x7f060051;
        public static final int cell_container = 0x7f060028;
        public static final int cell_margin_view = 0x7f06003d;
        public static final int content = 0x7f060026;
        public static final int content_container = 0x7f060025;
        public static final int content_fragment = 0x7f060067;
        public static final int content_tab_button = 0x7f06004b;
        public static final int content_tabbar = 0x7f06004a;
        public static final int controller = 0x7f06001f;
        public static final int custom_background_image_view = 0x7f06004d;
        public static final int custom_background_view = 0x7f06004c;
        public static final int downwardsarrow = 0x7f060066;
        public static final int fastmedia_copyright = 0x7f06005a;
        public static final int fragment_home_base_layout = 0x7f060056;
        public static final int holiday_text = 0x7f060030;
        public static final int holiday_title_text = 0x7f06002f;
        public static final int home_list = 0x7f060057;
        public static final int image = 0x7f060029;
        public static final int image_button = 0x7f060069;
        public static final int image_view = 0x7f06003e;
        public static final int info = 0x7f060060;
        public static final int info_background = 0x7f060061;
        public static final int info_inner = 0x7f060062;
        public static final int info_summary = 0x7f060064;
        public static final int info_table = 0x7f06002a;
        public static final int info_title = 0x7f060063;
        public static final int light = 0x7f060050;
        public static final int list = 0x7f060019;
        public static final int list_pager = 0x7f06005e;
        public static final int map = 0x7f060035;
        public static final int modal_view = 0x7f06005f;
        public static final int name = 0x7f06003a;
        public static final int navi_bar = 0x7f060011;
        public static final int navi_bar_effect_image = 0x7f060013;
        public static final int navi_bar_image = 0x7f060012;
        public static final int navi_bar_title = 0x7f060014;
        public static final int navi_bar_title_image = 0x7f060015;
        public static final int no = 0x7f060040;
        public static final int opening_text = 0x7f06002e;
        public static final int opening_title_text = 0x7f06002d;
        public static final int other_text = 0x7f060034;
        public static final int other_title_text = 0x7f060033;
        public static final int page_control = 0x7f06005c;
        public static final int page_number = 0x7f060020;
        public static final int photo_0 = 0x7f060043;
        public static final int photo_1 = 0x7f060044;
        public static final int photo_2 = 0x7f060045;
        public static final int play_button = 0x7f06003f;
        public static final int postal_number_text = 0x7f06002b;
        public static final int progress_bar = 0x7f06001e;
        public static final int progress_view = 0x7f06003b;
        public static final int read_button = 0x7f060038;
        public static final int recommend_button = 0x7f060022;
        public static final int right_bar_button = 0x7f060016;
        public static final int sb_player_next = 0x7f060073;
        public static final int sb_player_next_button = 0x7f060074;
        public static final int sb_player_play = 0x7f06006d;
        public static final int sb_player_play_button = 0x7f06006e;
        public static final int sb_player_prev = 0x7f060071;
        public static final int sb_player_prev_button = 0x7f060072;
        public static final int sb_player_stop = 0x7f06006f;
        public static final int sb_player_stop_button = 0x7f060070;
        public static final int scroll_content = 0x7f06001c;
        public static final int scroll_view = 0x7f06001b;
        public static final int search_bar = 0x7f060047;
        public static final int search_location_button = 0x7f060048;
        public static final int seekbar = 0x7f060024;
        public static final int shadow = 0x7f06004f;
        public static final int share_menu_text = 0x7f060049;
        public static final int soundBall = 0x7f06006b;
        public static final int soundBallArea = 0x7f06006a;
        public static final int soundBallPlayer = 0x7f06006c;
        public static final int tabSelector = 0x7f060085;
        public static final int tab_button = 0x7f060078;
        public static final int tab_icon = 0x7f060079;
        public static final int tab_tint_bg = 0x7f060077;
        public static final int tab_title = 0x7f06007a;
        public static final int tabbar = 0x7f060027;
        public static final int text = 0x7f06003c;
        public static final int textEmail = 0x7f060017;
        public static final int textPassword = 0x7f060018;
        public static final int time = 0x7f060046;
        public static final int title = 0x7f060021;
        public static final int toolbar = 0x7f06007b;
        public static final int toolbar_action_button = 0x7f06007c;
        public static final int toolbar_cart_button = 0x7f060084;
        public static final int toolbar_fb_button = 0x7f06007f;
        public static final int toolbar_info_button = 0x7f06007d;
        public static final int toolbar_mail_button = 0x7f060083;
        public static final int toolbar_rss_button = 0x7f060080;
        public static final int toolbar_tel_button = 0x7f060082;
        public static final int toolbar_tw_button = 0x7f06007e;
        public static final int toolbar_uri_button = 0x7f060081;
        public static final int upwardsarrow = 0x7f060065;
        public static final int view_animator = 0x7f060058;
        public static final int view_pager = 0x7f06001a;
        public static final int view_progress_bar = 0x7f060036;
        public static final int webview = 0x7f060037;
        public static final int yappli_badge = 0x7f06005b;

        public static final int none = 0x7f060000;
        public static final int normal = 0x7f060001;
        public static final int satellite = 0x7f060002;
        public static final int terrain = 0x7f060003;
        public static final int hybrid = 0x7f060004;
        public static final int standard = 0x7f060005;
        public static final int tablet = 0x7f060006;
        public static final int cubein = 0x7f060007;
        public static final int cubeout = 0x7f060008;
        public static final int flipvertical = 0x7f060009;
        public static final int fliphorizontal = 0x7f06000a;
        public static final int stack = 0x7f06000b;
        public static final int zoomin = 0x7f06000c;
        public static final int zoomout = 0x7f06000d;
        public static final int rotateup = 0x7f06000e;
        public static final int rotatedown = 0x7f06000f;

        public static final int progress_bar_bg = 0x7f06001d;
        public static final int summary = 0x7f060053;
        public static final int icon = 0x7f060039;

        public static final int soundBallStatuBar = 0x7f060075;
        public static final int soundBallJacket = 0x7f060076;

        public static final int logout = 0x7f060088;
        public static final int menu_title = 0x7f060042;
        public static final int menu_refresh = 0x7f060086;
    }
    public static final class integer {
        public static final int google_play_services_version = 0x7f080000;
        public static final int ga_dispatchPeriod = 0x7f080001;
    }
    public static final class layout {
        public static final int actionbar = 0x7f030000;
        public static final int activity_activation = 0x7f030001;
        public static final int activity_activation_app = 0x7f030002;
        public static final int activity_book_reader = 0x7f030003;
        public static final int activity_fragment = 0x7f030004;
        public static final int activity_main = 0x7f030005;
        public static final int activity_shop_detail = 0x7f030006;
        public static final int activity_splash = 0x7f030007;
        public static final int activity_web = 0x7f030008;
        public static final int button_read = 0x7f030009;
        public static final int cell_activation_app = 0x7f03000a;
        public static final int cell_activation_loading = 0x7f03000b;
        public static final int cell_activation_span = 0x7f03000c;
        public static final int cell_bio = 0x7f03000d;
        public static final int cell_book = 0x7f03000e;
        public static final int cell_home_list = 0x7f03000f;
        public static final int cell_legal = 0x7f030010;
        public static final int cell_more = 0x7f030011;
        public static final int cell_music = 0x7f030012;
        public static final int cell_music_menu = 0x7f030013;
        public static final int cell_photo_collection = 0x7f030014;
        public static final int cell_photo_list = 0x7f030015;
        public static final int cell_pr = 0x7f030016;
        public static final int cell_pr_detail = 0x7f030017;
        public static final int cell_product_detail = 0x7f030018;
        public static final int cell_product_list = 0x7f030019;
        public static final int cell_search_bar = 0x7f03001a;
        public static final int cell_section = 0x7f03001b;
        public static final int cell_share_menu = 0x7f03001c;
        public static final int cell_shop = 0x7f03001d;
        public static final int cell_video = 0x7f03001e;
        public static final int cell_video_list = 0x7f03001f;
        public static final int content_tab_bar = 0x7f030020;
        public static final int content_tab_indicator = 0x7f030021;
        public static final int custom_background = 0x7f030022;
        public static final int fragment_bio = 0x7f030023;
        public static final int fragment_book = 0x7f030024;
        public static final int fragment_book_detail = 0x7f030025;
        public static final int fragment_custom_detail = 0x7f030026;
        public static final int fragment_home_base = 0x7f030027;
        public static final int fragment_home_horizontal = 0x7f030028;
        public static final int fragment_home_vertical = 0x7f030029;
        public static final int fragment_legal = 0x7f03002a;
        public static final int fragment_more = 0x7f03002b;
        public static final int fragment_music = 0x7f03002c;
        public static final int fragment_photo = 0x7f03002d;
        public static final int fragment_photo_asset = 0x7f03002e;
        public static final int fragment_pr = 0x7f03002f;
        public static final int fragment_pr_detail = 0x7f030030;
        public static final int fragment_product = 0x7f030031;
        public static final int fragment_product_detail = 0x7f030032;
        public static final int fragment_product_detail_vertical = 0x7f030033;
        public static final int fragment_root = 0x7f030034;
        public static final int fragment_shop = 0x7f030035;
        public static final int fragment_video = 0x7f030036;
        public static final int music_page_control_circle = 0x7f030037;
        public static final int pager_book = 0x7f030038;
        public static final int pager_book_reader = 0x7f030039;
        public static final int pager_book_reader_scroller = 0x7f03003a;
        public static final int pager_home = 0x7f03003b;
        public static final int pager_music = 0x7f03003c;
        public static final int pager_music_list = 0x7f03003d;
        public static final int pager_photo_asset = 0x7f03003e;
        public static final int pager_product_detail = 0x7f03003f;
        public static final int photo_gallery = 0x7f030040;
        public static final int soundball = 0x7f030041;
        public static final int tab_indicator = 0x7f030042;
        public static final int toolbar_photo_detail = 0x7f030043;
        public static final int toolbar_product_detail = 0x7f030044;
        public static final int toolbar_shop_detail = 0x7f030045;
    }
    public static final class menu {
        public static final int main = 0x7f0d0000;
        public static final int preview = 0x7f0d0001;
    }
    public static final class string {
        public static final int _dummy = 0x7f070022;
        public static final int _white_space = 0x7f070026;
        public static final int action_settings = 0x7f070027;
        public static final int activation_code = 0x7f07001e;
        public static final int api_host = 0x7f070020;
        public static final int app_name = 0x7f07001c;
        public static final int app_name_long = 0x7f07001d;
        public static final int app_refresh = 0x7f07002d;
        public static final int auth_client_needs_enabling_title = 0x7f070015;
        public static final int auth_client_needs_installation_title = 0x7f070016;
        public static final int auth_client_needs_update_title = 0x7f070017;
        public static final int auth_client_play_services_err_notification_msg = 0x7f070018;
        public static final int auth_client_requested_by_msg = 0x7f070019;
        public static final int auth_client_using_bad_version_title = 0x7f070014;
        public static final int author = 0x7f070028;
        public static final int buy = 0x7f070023;
        public static final int buy_menu_title = 0x7f070050;
        public static final int call_telephone = 0x7f070040;
        public static final int close = 0x7f07003c;
        public static final int common_google_play_services_enable_button = 0x7f070006;
        public static final int common_google_play_services_enable_text = 0x7f070005;
        public static final int common_google_play_services_enable_title = 0x7f070004;
        public static final int common_google_play_services_install_button = 0x7f070003;
        public static final int common_google_play_services_install_text_phone = 0x7f070001;
        public static final int common_google_play_services_install_text_tablet = 0x7f070002;
        public static final int common_google_play_services_install_title = 0x7f070000;
        public static final int common_google_play_services_invalid_account_text = 0x7f07000c;
        public static final int common_google_play_services_invalid_account_title = 0x7f07000b;
        public static final int common_google_play_services_network_error_text = 0x7f07000a;
        public static final int common_google_play_services_network_error_title = 0x7f070009;
        public static final int common_google_play_services_unknown_issue = 0x7f07000d;
        public static final int common_google_play_services_unsupported_date_text = 0x7f070010;
        public static final int common_google_play_services_unsupported_text = 0x7f07000f;
        public static final int common_google_play_services_unsupported_title = 0x7f07000e;
        public static final int common_google_play_services_update_button = 0x7f070011;
        public static final int common_google_play_services_update_text = 0x7f070008;
        public static final int common_google_play_services_update_title = 0x7f070007;
        public static final int common_signin_button_text = 0x7f070012;
        public static final int common_signin_button_text_long = 0x7f070013;
        public static final int copyright = 0x7f07003e;
        public static final int email = 0x7f070024;
        public static final int error = 0x7f07004b;
        public static final int fastmedia_copyright = 0x7f07003f;
        public static final int ga_trackingId = 0x7f07001a;
        public static final int gcm_host = 0x7f070021;
        public static final int google_map_api_key = 0x7f07001f;
        public static final int hello_world = 0x7f070029;
        public static final int image_save_error = 0x7f07004d;
        public static final int image_saved = 0x7f07004c;
        public static final int license = 0x7f07003d;
        public static final int loading = 0x7f07002b;
        public static final int location_error = 0x7f070053;
        public static final int logout = 0x7f07002e;
        public static final int message_updated = 0x7f070052;
        public static final int more = 0x7f07002a;
        public static final int network_error = 0x7f07004e;
        public static final int notification = 0x7f07004a;
        public static final int password = 0x7f070025;
        public static final int postal_symbol = 0x7f070033;
        public static final int prefs_sort = 0x7f070055;
        public static final int product_tab_0 = 0x7f07002f;
        public static final int product_tab_1 = 0x7f070030;
        public static final int read = 0x7f070051;
        public static final int recommend_friend = 0x7f070046;
        public static final int refresh = 0x7f07002c;
        public static final int sample_app_title = 0x7f070056;
        public static final int sdk_package_name = 0x7f07001b;
        public static final int search_bar_hint_shop = 0x7f070048;
        public static final int search_bar_search_from_location = 0x7f070049;
        public static final int share_menu_camera = 0x7f070042;
        public static final int share_menu_facebook = 0x7f070045;
        public static final int share_menu_line = 0x7f070047;
        public static final int share_menu_mail = 0x7f070043;
        public static final int share_menu_other_app = 0x7f070041;
        public static final int share_menu_title = 0x7f07004f;
        public static final int share_menu_twitter = 0x7f070044;
        public static final int shop_access = 0x7f070037;
        public static final int shop_comma = 0x7f07003a;
        public static final int shop_empty = 0x7f070039;
        public static final int shop_haifun = 0x7f070034;
        public static final int shop_irregular_format = 0x7f07003b;
        public static final int shop_opening_hours = 0x7f070036;
        public static final int shop_other = 0x7f070038;
        public static final int shop_regular_holiday = 0x7f070035;
        public static final int video_tab_0 = 0x7f070031;
        public static final int video_tab_1 = 0x7f070032;
        public static final int weekday_sort = 0x7f070054;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0c0004;
        public static final int AppTheme = 0x7f0c0000;
        public static final int BookReaderSeekBar = 0x7f0c0002;
        public static final int ButtonBar = 0x7f0c0001;
        public static final int ButtonBarButton = 0x7f0c0003;
    }
    public static final class styleable {
        /** Attributes that can be used with a AdsAttrs.
           @see #AdsAttrs_adSize
           @see #AdsAttrs_adUnitId
         */
        public static final int[] AdsAttrs =  {
            0x7f010000, 0x7f010001
        };
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#adSize}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name li.yapp.appEB5A04C2:adSize
        */
        public static final int AdsAttrs_adSize = 0;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#adUnitId}
          attribute's value can be found in the {@link #AdsAttrs} array.
          @attr name li.yapp.appEB5A04C2:adUnitId
        */
        public static final int AdsAttrs_adUnitId = 1;


        /** Attributes that can be used with a JazzyViewPager.
           @see #JazzyViewPager_style
           @see #JazzyViewPager_fadeEnabled
           @see #JazzyViewPager_outlineEnabled
           @see #JazzyViewPager_outlineColor
         */
        public static final int[] JazzyViewPager =  {
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013
        };
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#style}
          attribute's value can be found in the {@link #JazzyViewPager} array.
          @attr name li.yapp.appEB5A04C2:style
        */
        public static final int JazzyViewPager_style = 0;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#fadeEnabled}
          attribute's value can be found in the {@link #JazzyViewPager} array.
          @attr name li.yapp.appEB5A04C2:fadeEnabled
        */
        public static final int JazzyViewPager_fadeEnabled = 1;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#outlineEnabled}
          attribute's value can be found in the {@link #JazzyViewPager} array.
          @attr name li.yapp.appEB5A04C2:outlineEnabled
        */
        public static final int JazzyViewPager_outlineEnabled = 2;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#outlineColor}
          attribute's value can be found in the {@link #JazzyViewPager} array.
          @attr name li.yapp.appEB5A04C2:outlineColor
        */
        public static final int JazzyViewPager_outlineColor = 3;


        /** Attributes that can be used with a MapAttrs.
 	    @see #MapAttrs_mapType
 	    @see #MapAttrs_cameraBearing
 	    @see #MapAttrs_cameraTargetLat
 	    @see #MapAttrs_cameraTargetLng
 	    @see #MapAttrs_cameraTilt
 	    @see #MapAttrs_cameraZoom
 	    @see #MapAttrs_uiCompass
 	    @see #MapAttrs_uiRotateGestures
 	    @see #MapAttrs_uiScrollGestures
 	    @see #MapAttrs_uiTiltGestures
 	    @see #MapAttrs_uiZoomControls
 	    @see #MapAttrs_uiZoomGestures
 	    @see #MapAttrs_useViewLifecycle
 	    @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs =  {
            0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005,
            0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009,
            0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d,
            0x7f01000e, 0x7f01000f
        };
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#mapType}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:mapType
        */
        public static final int MapAttrs_mapType = 0;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#cameraBearing}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:cameraBearing
        */
        public static final int MapAttrs_cameraBearing = 1;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#cameraTargetLat}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:cameraTargetLat
        */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#cameraTargetLng}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:cameraTargetLng
        */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#cameraTilt}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:cameraTilt
        */
        public static final int MapAttrs_cameraTilt = 4;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#cameraZoom}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:cameraZoom
        */
        public static final int MapAttrs_cameraZoom = 5;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#uiCompass}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:uiCompass
        */
        public static final int MapAttrs_uiCompass = 6;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#uiRotateGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:uiRotateGestures
        */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#uiScrollGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:uiScrollGestures
        */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#uiTiltGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:uiTiltGestures
        */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#uiZoomControls}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:uiZoomControls
        */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#uiZoomGestures}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:uiZoomGestures
        */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#useViewLifecycle}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:useViewLifecycle
        */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#zOrderOnTop}
          attribute's value can be found in the {@link #MapAttrs} array.
          @attr name li.yapp.appEB5A04C2:zOrderOnTop
        */
        public static final int MapAttrs_zOrderOnTop = 13;


        /**
           Attributes that can be used with a ProgressWheel.
           @see #ProgressWheel_text
           @see #ProgressWheel_textColor
           @see #ProgressWheel_textSize
           @see #ProgressWheel_barColor
           @see #ProgressWheel_rimColor
           @see #ProgressWheel_rimWidth
           @see #ProgressWheel_spinSpeed
           @see #ProgressWheel_delayMillis
           @see #ProgressWheel_circleColor
           @see #ProgressWheel_radius
           @see #ProgressWheel_barWidth
           @see #ProgressWheel_barLength
         */
        public static final int[] ProgressWheel =  {
            0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
            0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b,
            0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f
        };
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#text}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:text
        */
        public static final int ProgressWheel_text = 0;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#textColor}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:textColor
        */
        public static final int ProgressWheel_textColor = 1;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#textSize}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:textSize
        */
        public static final int ProgressWheel_textSize = 2;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#barColor}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:barColor
        */
        public static final int ProgressWheel_barColor = 3;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#rimColor}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:rimColor
        */
        public static final int ProgressWheel_rimColor = 4;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#rimWidth}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:rimWidth
        */
        public static final int ProgressWheel_rimWidth = 5;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#spinSpeed}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:spinSpeed
        */
        public static final int ProgressWheel_spinSpeed = 6;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#delayMillis}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:delayMillis
        */
        public static final int ProgressWheel_delayMillis = 7;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#circleColor}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:circleColor
        */
        public static final int ProgressWheel_circleColor = 8;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#radius}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:radius
        */
        public static final int ProgressWheel_radius = 9;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#barWidth}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:barWidth
        */
        public static final int ProgressWheel_barWidth = 10;
        /**
          <p>This symbol is the offset where the {@link li.yapp.appEB5A04C2.R.attr#barLength}
          attribute's value can be found in the {@link #ProgressWheel} array.
          @attr name li.yapp.appEB5A04C2:barLength
        */
        public static final int ProgressWheel_barLength = 11;

    };
}
