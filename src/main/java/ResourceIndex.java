/**
 * 集中管理游戏所有资源名称与索引的类。
 * 纯数据持有者，不包含任何业务逻辑。
 */
public class ResourceIndex {

    /**
     * Hero id of each leading row of the "NPC" text table: row i stands for hero NPC_IDS[i].
     * MinimapPanel marks a story map with the head of the playing hero's row.
     */
    public static final int[] NPC_IDS = {500, 501};

    // ========== 地图文件名 ==========
    private String[] roomNames = {
            // 挑战房间
            "m_challenge_room",
            // 第一幕
            "m_stage1_room1", "m_stage1_room2", "m_stage1_room3","m_stage1_room4",
            // 第二幕
            "m_stage2_room1","m_stage2_room2","m_stage2_room3","m_stage2_room4","m_stage2_room5",
            "m_stage2_room6","m_stage2_room7",
            // 第三幕
            "m_stage3_room1","m_stage3_room2","m_stage3_room3","m_stage3_room4","m_stage3_room5",
            "m_stage3_room6",
            // 第四幕
            "m_stage4_room1","m_stage4_room2","m_stage4_room3","m_stage4_room4",
            "m_stage4_room5","m_stage4_room6","m_stage4_room7","m_stage4_room8","m_stage4_room9",
            // 第五幕
            "m_stage5_room1","m_stage5_room2","m_stage5_room3","m_stage5_room4","m_stage5_room5",
            "m_stage5_room6",
            // 第六幕
            "m_stage6_room1","m_stage6_room2","m_stage6_room3","m_stage6_room4","m_stage6_room5","m_stage6_room6",
            "m_stage6_room7",
            // 第七幕
            "m_stage7_room1","m_stage7_room2","m_stage7_room3","m_stage7_room4","m_stage7_room5","m_stage7_room6",
            "m_stage7_room7","m_stage7_room8",
            // 第八幕
            "m_stage8_room1","m_stage8_room2","m_stage8_room3","m_stage8_room4","m_stage8_room5","m_stage8_room6",
            "m_stage8_room7","m_stage8_room8","m_stage8_room9","m_stage8_room10b",
            // 第九幕
            "m_stage9_room1","m_stage9_room2","m_stage9_room3","m_stage9_room4","m_stage9_room5","m_stage9_room6",
            "m_stage9_room7","m_stage9_room8","m_stage9_room9","m_stage9_room10b"
    };

    // ========== Tile 图像名 ==========
    private String[] tileNames = {
            "tgyl","tgyw",
            "tgyfb","tgyfa","tgyff","tgyfw",
            "tgye","tgyeh",
            "tlbl","tstar",
            "tshd","tlbw",
            "tlbfb","tlbfa","tlbff","tlbfw",
            "tlbe","tlbeh",
            "tgle","tgleh",
            "twave",
            "t_sou_sou_01",
            "t_lbs",
            "t_caobing",
            "t_cbw_1",
            "t_cbw_2",
            "t_cbw_3",
            "t_sol_01","t_sol_02",
            "t_sol_04","t_sol_03",
            "t_war_01","t_war_02",
            "t_war_06","t_war_03",
            "t_war_04",
            "t_gen_01","t_gen_02",
            "t_gen_03","t_gen_04"
            , "t_gen_05",
            "t_cou_01","t_cou_04",
            "t_cou_02","t_cou_03",
            "t_gonjian bing",
            //地图对象
            "t_mapitem_001",
            "t_mapboard",
            "t_mapobj_001",
            "t_mapobj_004",
            "t_mapbg_001",
            "t_mapsky_001",
            "t_maprock_001",

            //UI
            "t_head",
            "thef",
            "tfmef",
            "t_n_intf",
            "t_fexp_wd",
            "t_tp_01",
            "t_tp_02",
            "t_tp_03",
            "t_tp_04",
            "t_ww",
            "t_sfk",
            "t_kb",
            "t_stwd",

            "t_pvp",
            "t_check",

            "t_brk","t_pn","t_ft"

    };

    // ========== Icon 图像名 ==========
    private String[] iconNames = {
            "igyl","igyw",
            "igyfb","igyfa","igyff","igyfw",
            "igye",
            "igyeh",
            "ilbl",
            "istar","ishd",
            "ilbw",
            "ilbfb","ilbfa","ilbff","ilbfw",
            "ilbe",
            "ilbeh",
            "igle",
            "igleh",
            "iwave",
            "i_sou_sou_01",
            "i_lbs",
            "i_caobing",
            "i_cbw_1",
            "i_cbw_2",
            "i_cbw_3",
            "i_sol_01","i_sol_03",
            "i_sol_04","i_sol_02",
            "i_war_01","i_war_02",
            "i_war_06","i_war_03",
            "i_war_04",
            "i_gen_01","i_gen_02",
            "i_gen_03","i_gen_04","i_gen_05",
            "i_cou_01","i_cou_04",
            "i_cou_02","i_cou_03",
            "i_gonjian bing",

            //地图对象
            "i_mapitem_001",
            "i_mapobj_001",
            "i_mapobj_004",
            "i_mapbg_001",
            "i_mapsky_001",
            "i_maprock_001",
            "i_empty",
            //UI
            "i_head",
            "ihef",
            "ifmef",
            "i_n_intf",
            "i_fexp_wd",
            "i_tp_01",
            "i_tp_02",
            "i_tp_03",
            "i_tp_04",
            "i_ww",
            "i_sfk",
            "i_kb",
            "i_stwd",

            "i_pvp",
            "i_brk",
            "i_pn",
            "i_ft"
    };

    // ========== Action 图像名 ==========
    private String[] actionNames = {
            "agy_idle","agy_walk","agy_dz","agy_hurt",
            "agy_att_A","agy_att_B","agy_att_C","agy_att_D","agy_att_E","agy_att_F",
            "agy_fatt_b","agy_fatt_a","agy_fatt_l","agy_fatt_w",

            "alb_idle","alb_walk","alb_dz","alb_hurt",
            "alb_att_A","alb_att_B","alb_att_C","alb_att_D","alb_att_E","alb_att_F",
            "alb_fatt_b","alb_fatt_a","alb_fatt_l","alb_fatt_w",
            "a_sou_01",
            "a_sou_05",
            "a_sou_03",
            "a_sou_02",
            "a_sou_04",
            "a_sou_act_a",
            "a_sou_act_b",
            "a_sou_act_c",
            "a_sou_act_d",
            "a_sou_act_e",
            "a_caobing_stby","a_caobing_waik","a_caobing_sogi","a_yunxuan","a_gongi",
            "a_caobing_stby","a_caobing_waik","a_caobing_sogi","a_yunxuan","a_gongi",
            "a_caobing_stby","a_caobing_waik","a_caobing_sogi","a_yunxuan","a_gongi",
            "a_sol_01","a_sol_02","a_sol_03","a_sol_04","a_sol_a",
            "a_sol_01","a_sol_02","a_sol_03","a_sol_04","a_sol_a",
            "a_war_01","a_war_02","a_war_03","a_wra_04","a_war_a","a_war_b","a_war_c","a_war_d","a_war_e",
            "a_gen_01","a_gen_02","a_gen_03","a_gen_04","a_gen_act",
            "a_gen_01","a_gen_02","a_gen_03","a_gen_04","a_gen_act",
            "a_gen_01","a_gen_02","a_gen_03","a_gen_04","a_gen_act",
            "a_cou_01","a_cou_02","a_cou_03","a_cou_04","a_cou_a",
            "a_cou_01","a_cou_02","a_cou_03","a_cou_04","a_cou_a",
            "a_gonjian bing_staby","a_gonjian bing_waik","a_gonjian bing_sogi","a_gonjian bing_yunxuan","a_gonjian bing_shegi",
            "a_arrow",

            "ahef","ahef_h","awave","aef_nv","aef_exp1",
            "aef_exp2","aef_enb","aef_spiral",
            "a_mapobj_003","a_mapobj_004","a_mapbg_001","a_mapbg_002","a_mapbg_003","a_kb",
            "a_game_tk01","a_game_tk02","a_game_intf","a_menu","a_menu_mv1","a_menu_mv2","a_break_001",
            "a_maprock_001","a_maprock_002","a_maptrap",
            "a_ar_up","a_ar_d","a_ar_l","a_ar_r",
            "a_fire_01","a_fire_02","a_p_mp","a_p_mpmv1","a_p_mpmv2",
            "a_sns"
    };

    // ========== Widget 布局定义 ==========
    // 每项为 {名称, 类型编号}
    private String[][] widgetTable = {
            {"menu_wd_01", "1"},
            {"public_wd_01", "2"},
            {"menu_bt_01", "3"},
            {"menu_bt_02", "3"},
            {"public_bt_01", "4"},
            {"public_bt_02", "4"},
            {"menu_stp_01", "6"},
            {"game_bt_01", "7"},
            {"game_bt_02", "7"},
            {"123_bt_01", "5"},
            {"123_bt_02", "5"},
            {"123_wd_01", "5"},
    };

    // ========== 场景名称 ==========
    private String[] sceneNames = {
            "s_title",
            "s_select",
            "s_stage_desert",
            "s_stage_grass",
            "s_stage_snow",
            "s_stage_castle",
            "s_continue",
            "s_result",
            "s_ending"
    };

    // ========== 文字键名数组 ==========
    private String[] textKeys = {
            // 文本
            "STAGESTORY_K",//0
            "STAGESTORY_R",//1
            "NPC",//2
            "NPC_ACTION",//3
            "SYSTEM_MESSAGE",//4
            "DIALOG_K_01",//5
            "DIALOG_K_02",
            "DIALOG_K_03",
            "DIALOG_K_04",
            "DIALOG_K_05",//9
            "DIALOG_K_06",
            "DIALOG_K_07",
            "DIALOG_K_08",
            "DIALOG_K_09",
            "DIALOG_K_10",
            "DIALOG_K_11",
            "DIALOG_K_12",
            "DIALOG_K_13",
            "DIALOG_K_14",
            "DIALOG_K_15",
            "DIALOG_K_16",
            "DIALOG_K_17",
            "DIALOG_K_18",
            "DIALOG_K_19",
            "DIALOG_K_20",
            "DIALOG_K_21",
            "DIALOG_K_22",//26
            "DIALOG_R_01",
            "DIALOG_R_02",
            "DIALOG_R_03",
            "DIALOG_R_04",
            "DIALOG_R_05",
            "DIALOG_R_06",
            "DIALOG_R_07",
            "DIALOG_R_08",
            "DIALOG_R_09",
            "DIALOG_R_10",
            "DIALOG_R_11",
            "DIALOG_R_12",
            "DIALOG_R_13",
            "DIALOG_R_14",
            "DIALOG_R_15",//41
            "DIALOG_R_16",
            "DIALOG_R_17",
            "DIALOG_R_18",
            "DIALOG_R_19",
            "DIALOG_R_20",
            "DIALOG_R_21",
            "DIALOG_R_22",
            "NPC_AI",
            "HEAVY_ATTACK",
            "SKILL_ATTACK",
            "ACTION_ATTACK",
            "OBTAIN_EFFECT_INFO",
            "TIP_INFO",
            "HINT_INFO",
            "IMG_TEXT",
            "MENU_CONTENT",
            "GAME_CONTENT",
            "PUBLIC_CONTENT",
            "OPENING_INFO",
            "SNS_INFO",
            "SNS_HINT_INFO"
    };

    // ========== 属性键名数组 ==========
    private String[] attributeKeys = {
            // 属性
            "HEAVY_UNLOCK",//0
            "HEAVY_POINTS",//1
            "HEAVY_PLUS",//2
            "ROLELV_K",//3
            "ROLELV_R",//4
            "NPC_ATTR",
            "EQUIP_ATTR",
            "ITEM_ATTR",
            "ITEM_GROUP",
            "ITEM_DROPGROUP",
            "TRAP_STAGE_2_ROOM_3",
            "TRAP_STAGE_4_ROOM_6",
            "TRAP_STAGE_7_ROOM_6",
            "TRAP_STAGE_8_ROOM_7",
            "TRAP_STAGE_8_ROOM_8",//14
            "TRAP_STAGE_9_ROOM_6",
            "TRAP_STAGE_9_ROOM_9",
            "NPC_STAGE_0",//17
            "NPC_STAGE_1",
            "NPC_STAGE_2",
            "NPC_STAGE_3",
            "NPC_STAGE_4",//21
            "NPC_STAGE_5",
            "NPC_STAGE_6",
            "NPC_STAGE_7",
            "NPC_STAGE_8",
            "NPC_STAGE_9",//26
            "MINIMAP_STAGE_CHALLENGE",//27
            "MINIMAP_STAGE01",
            "MINIMAP_STAGE02",
            "MINIMAP_STAGE03",
            "MINIMAP_STAGE04",
            "MINIMAP_STAGE05",
            "MINIMAP_STAGE06",
            "MINIMAP_STAGE07",
            "MINIMAP_STAGE08",
            "MINIMAP_STAGE09"
    };

    /**
     * Holds no names, so getExtraNames returns a zero-length array and any loop over it runs no
     * times. Like every array here except NPC_IDS, it is an instance field, so each ResourceIndex
     * built gets its own arrays. The initializers of resourceGroups and stageTriggers also run
     * again, and recompute their ids, for each new object.
     */
    private String[] extraNames = {};

    // ========== 消息ID数组 ==========
    // 5000 + 文字键索引、6000 + 属性键索引 表示对应的文字/属性数据
    private int[][] resourceGroups = {
            // 0
            {4000,
                    4001, 4002, 4003, 4004, 4005,
                    4006, 4007, 4008, 9063, 2063,
                    5000 + indexOfTextKey("HEAVY_ATTACK"),
                    5000 + indexOfTextKey("SKILL_ATTACK"),
                    5000 + indexOfTextKey("ACTION_ATTACK"),
                    5000 + indexOfTextKey("SYSTEM_MESSAGE"),
                    5000 + indexOfTextKey("TIP_INFO"),
                    5000 + indexOfTextKey("HINT_INFO"),
                    5000 + indexOfTextKey("IMG_TEXT"),
                    6000 + indexOfAttributeKey("HEAVY_UNLOCK"),
                    6000 + indexOfAttributeKey("HEAVY_POINTS"),
                    6000 + indexOfAttributeKey("HEAVY_PLUS"),
                    6000 + indexOfAttributeKey("NPC_ATTR"),
                    6000 + indexOfAttributeKey("EQUIP_ATTR"),
                    6000 + indexOfAttributeKey("ITEM_ATTR"),
                    6000 + indexOfAttributeKey("ITEM_GROUP"),
                    6000 + indexOfAttributeKey("ITEM_DROPGROUP"),
                    6000 + indexOfAttributeKey("ROLELV_K"),
                    6000 + indexOfAttributeKey("ROLELV_R")
            },
            // 1
            {9067, 5000 + indexOfTextKey("OPENING_INFO")},
            // 2
            {9056,9062,9058, 9059, 9060, 9061, 9053,9067, 2056,2062, 2058,2059, 2060, 2061, 2053, 3120, 3121, 3122, 8000, 8002,8003, 8001, 8004, 8005, 8006, 8009, 8010, 8011,
                    5000 + indexOfTextKey("STAGESTORY_K"), 5000 + indexOfTextKey("STAGESTORY_R"), 5000 + indexOfTextKey("MENU_CONTENT"),
                    5000 + indexOfTextKey("PUBLIC_CONTENT"), 5000 + indexOfTextKey("SNS_INFO"), 5000 + indexOfTextKey("SNS_HINT_INFO"), 3136},
            // 3
            {9053,9056, 9057, 9061, 9064,9065, 2053,2056, 2057, 2061, 2064,2065, 3117,3118, 3119, 3127, 3128, 3129, 3130, 3116, 8001,8004, 8005, 8007, 8008, 8009, 8010, 8011,
                    5000 + indexOfTextKey("NPC"), 5000 + indexOfTextKey("NPC_ACTION"), 5000 + indexOfTextKey("NPC_AI"),
                    5000 + indexOfTextKey("OBTAIN_EFFECT_INFO"), 5000 + indexOfTextKey("PUBLIC_CONTENT"),
                    5000 + indexOfTextKey("GAME_CONTENT"), 5000 + indexOfTextKey("SNS_INFO"), 5000 + indexOfTextKey("SNS_HINT_INFO"), 9069, 9070, 2068, 2069, 3133, 3134, 3135, 3136},
            // 4
            {9000, 9001, 9002, 9003, 9004, 9005, 9006, 9007, 9009, 9010, 9053, 9054, 9055, 9018, 9019, 9020,
                    2000, 2001, 2002, 2003, 2004, 2005, 2006, 2007, 2009, 2010, 2052,2053,2054,2055, 2018, 2019, 2020,
                    3000, 3001, 3002, 3003, 3004, 3005, 3006, 3007, 3008, 3009, 3010, 3011, 3012, 3013, 3103, 3104, 3105, 3106, 3107, 3109, 3110},
            // 5
            {9008, 9009, 9010, 9011, 9012, 9013, 9014, 9015, 9016, 9017, 9053, 9054, 9055, 9018, 9019, 9020,
                    2008, 2009, 2010, 2011, 2012, 2013, 2014, 2015, 2016, 2017, 2052,2053,2054,2055, 2018, 2019, 2020,
                    3014, 3015, 3016, 3017, 3018, 3019, 3020, 3021, 3022, 3023, 3024, 3025, 3026, 3027, 3103, 3104, 3105, 3106, 3108, 3109, 3110},
            // 6
            {9021, 9022, 9009, 2021, 2022, 2009, 3028, 3029, 3030, 3031, 3032, 3033, 3034, 3035, 3036, 3037, 3103, 3104},
            // 7
            {9031, 9032, 9033, 9034, 9035, 9009, 2031, 2032, 2033, 2034, 2035, 2009, 3063, 3064, 3065, 3066, 3067, 3068, 3069, 3070, 3071, 3103, 3104},
            // 8
            {9036, 9037, 9038, 9009, 2036, 2037, 2038, 2009, 3072, 3073, 3074, 3075, 3076, 3103, 3104},
            // 9
            {9036, 9037, 9040, 9009, 2036, 2037, 2040, 2009, 3082, 3083, 3084, 3085, 3086, 3103, 3104},
            // 10
            {9036, 9037, 9039, 9009, 2036, 2037, 2039, 2009, 3077, 3078, 3079, 3080, 3081, 3103, 3104},
            // 11
            {9041, 9042, 9043, 9009, 2041, 2042, 2043, 2009, 3087, 3088, 3089, 3090, 3091, 3103, 3104},
            // 12
            {9041, 9042, 9044, 9009, 2041, 2042, 2044, 2009, 3092, 3093, 3094, 3095, 3096, 3103, 3104},
            // 13
            {9041, 9042, 9044, 9009, 2041, 2042, 2044, 2009, 3092, 3093, 3094, 3095, 3096, 3103, 3104},
            // 14 (duplicate of 11)
            {9041, 9042, 9043, 9009, 2041, 2042, 2043, 2009, 3087, 3088, 3089, 3090, 3091, 3103, 3104},
            // 15
            {9045, 9009, 2045, 2009, 3097, 3098, 3099, 3100, 3101, 3102, 3103, 3104},
            // 16
            {9027, 9028, 9029, 9009, 2027, 2028, 2029, 2009, 3053, 3054, 3055, 3056, 3057, 3103, 3104},
            // 17
            {9027, 9028, 9030, 9009, 2027, 2028, 2030, 2009, 3058, 3059, 3060, 3061, 3062, 3103, 3104},
            // 18
            {9023, 9025, 9009, 2023, 2025, 2009, 3048, 3049, 3050, 3051, 3052, 3103, 3104},
            // 19
            {9023, 9026, 9009, 2023, 2026, 2009, 3043, 3044, 3045, 3046, 3047, 3103, 3104},
            // 20
            {9023, 9024, 9009, 2023, 2024, 2009, 3038, 3039, 3040, 3041, 3042, 3103, 3104},
            // 21
            {9050, 9048, 9049, 9047, 9066, 1000, 2047, 2048, 2066, 3112, 3132, 6000 + indexOfAttributeKey("NPC_STAGE_0"), 6000 + indexOfAttributeKey("MINIMAP_STAGE_CHALLENGE")},
            // 22
            {9046, 9050, 9051, 9068, 9048, 9049, 2048, 2046, 2049, 2050, 2067, 2047, 3111, 3112, 3113, 3123, 3131,
                    6000 + indexOfAttributeKey("NPC_STAGE_1"), 6000 + indexOfAttributeKey("MINIMAP_STAGE01"),
                    5000 + indexOfTextKey("DIALOG_K_01"), 5000 + indexOfTextKey("DIALOG_R_02"),
                    5000 + indexOfTextKey("DIALOG_K_10"), 5000 + indexOfTextKey("DIALOG_R_12")},
            // 23
            {9046, 9050, 9051, 9068, 9048, 9049, 2046, 2049, 2050, 2067, 2047, 2048, 3111, 3112, 3114, 3123, 3131,
                    6000 + indexOfAttributeKey("NPC_STAGE_2"), 6000 + indexOfAttributeKey("MINIMAP_STAGE02"),
                    5000 + indexOfTextKey("DIALOG_K_02"), 5000 + indexOfTextKey("DIALOG_R_01"),
                    5000 + indexOfTextKey("DIALOG_K_11"), 5000 + indexOfTextKey("DIALOG_R_10"),
                    5000 + indexOfTextKey("DIALOG_K_12"), 5000 + indexOfTextKey("DIALOG_R_11")},
            // 24
            {9046, 9048, 9049, 9047, 2046, 2047, 2048, 3111, 3112, 3123, 3132, 6000+indexOfAttributeKey("NPC_STAGE_3"), 6000 + indexOfAttributeKey("MINIMAP_STAGE03"),
                    5000 + indexOfTextKey("DIALOG_K_03"), 5000 + indexOfTextKey("DIALOG_R_03"),
                    5000 + indexOfTextKey("DIALOG_K_13"), 5000 + indexOfTextKey("DIALOG_R_13")},
            // 25
            {9046, 9050, 9051, 9068, 9048, 9049, 2046, 2049, 2050, 2067, 2047, 2048, 3111, 3112, 3115, 3123, 3131, 6000+indexOfAttributeKey("NPC_STAGE_4"), 6000 + indexOfAttributeKey("MINIMAP_STAGE04"),
                    5000 + indexOfTextKey("DIALOG_K_04"), 5000 + indexOfTextKey("DIALOG_R_05"),
                    5000 + indexOfTextKey("DIALOG_K_14"), 5000 + indexOfTextKey("DIALOG_R_16"),
                    5000 + indexOfTextKey("DIALOG_K_15"), 5000 + indexOfTextKey("DIALOG_R_17")},
            // 26
            {9046, 9048, 9049, 9068, 2046, 2047, 2048, 2067, 3111, 3112, 3123, 3131, 6000+indexOfAttributeKey("NPC_STAGE_5"), 6000 + indexOfAttributeKey("MINIMAP_STAGE05"),
                    5000 + indexOfTextKey("DIALOG_K_05"), 5000 + indexOfTextKey("DIALOG_R_06"),
                    5000 + indexOfTextKey("DIALOG_K_16"), 5000 + indexOfTextKey("DIALOG_R_18")},
            // 27
            {9046, 9048, 9049, 9068, 2046, 2047, 2048, 2067, 3111, 3112, 3123, 3131, 6000+indexOfAttributeKey("NPC_STAGE_6"), 6000 + indexOfAttributeKey("MINIMAP_STAGE06"),
                    5000 + indexOfTextKey("DIALOG_K_06"), 5000 + indexOfTextKey("DIALOG_R_04"),
                    5000 + indexOfTextKey("DIALOG_K_17"), 5000 + indexOfTextKey("DIALOG_R_14"),
                    5000 + indexOfTextKey("DIALOG_K_18"), 5000 + indexOfTextKey("DIALOG_R_15")},
            // 28
            {9046, 9048, 9049, 9047, 2046, 2047, 2048, 3111, 3112, 3123, 3132, 6000+indexOfAttributeKey("NPC_STAGE_7"), 6000 + indexOfAttributeKey("MINIMAP_STAGE07"),
                    5000 + indexOfTextKey("DIALOG_K_07"), 5000 + indexOfTextKey("DIALOG_R_07"),
                    5000 + indexOfTextKey("DIALOG_K_08"), 5000 + indexOfTextKey("DIALOG_R_08"),
                    5000 + indexOfTextKey("DIALOG_K_19"), 5000 + indexOfTextKey("DIALOG_R_19"),
                    5000 + indexOfTextKey("DIALOG_K_20"), 5000 + indexOfTextKey("DIALOG_R_20")},
            // 29
            {9046, 9048, 9047, 2046, 2047, 3111, 3132, 6000+indexOfAttributeKey("NPC_STAGE_8"), 6000 + indexOfAttributeKey("MINIMAP_STAGE08"),
                    5000 + indexOfTextKey("DIALOG_K_09"), 5000 + indexOfTextKey("DIALOG_K_21"),
                    5000 + indexOfTextKey("DIALOG_K_22")},
            // 30
            {9046, 9048, 9047, 2046, 2047, 3111, 3132, 6000+indexOfAttributeKey("NPC_STAGE_9"), 6000 + indexOfAttributeKey("MINIMAP_STAGE09"),
                    5000 + indexOfTextKey("DIALOG_R_09"), 5000 + indexOfTextKey("DIALOG_R_21"),
                    5000 + indexOfTextKey("DIALOG_R_22")}
    };

    // ========== 关卡触发器 ==========
    // 格式：三维数组 [关卡][触发器组][触发器项]
    private int[][][] stageTriggers = {
            // 0 (index0)
            {
                    {8, 15, 18}
            },
            // 1 (index1)
            {
                    {16, 9},
                    {16, 9},
                    {16, 9},
                    {16, 12},
            },
            // 2 (index2)
            {
                    {16, 8},
                    {16, 8},
                    {9052, 2051, 3124, 3125, 6000 + indexOfAttributeKey("TRAP_STAGE_2_ROOM_3")},
                    {16, 8},
                    {16, 8},
                    {16, 8},
                    {16, 12},
            },
            // 3 (index3)
            {
                    {17, 8},
                    {17, 8},
                    {17, 8},
                    {17, 8},
                    {17, 8},
                    {17, 14},
            },
            // 4 (index4)
            {
                    {18, 15, 8},
                    {13, 18, 15, 13},
                    {13, 18, 15, 13},
                    {13, 18, 15, 13},
                    {18, 15, 8},
                    {9052, 2051, 3124, 3125, 6000 + indexOfAttributeKey("TRAP_STAGE_4_ROOM_6")},
                    {18, 15, 8},
                    {8, 18, 15, 13},
                    {12, 18, 15, 7},
            },
            // 5 (index5)
            {
                    {18, 15, 12},
                    {18, 15, 9},
                    {18, 15, 12},
                    {18, 15, 9},
                    {18, 15, 9},
                    {18, 15, 7},
            },
            // 6 (index6)
            {
                    {19, 15, 10},
                    {19, 15, 13},
                    {19, 15, 13},
                    {19, 15, 10},
                    {19, 15, 13},
                    {19, 15, 10},
                    {19, 15, 11},
            },
            // 7 (index7)
           {
                    {19, 15, 12},
                    {19, 15, 9},
                    {19, 15, 9},
                    {19, 15, 9},
                    {19, 15, 9},
                    {3126, 6000 + indexOfAttributeKey("TRAP_STAGE_7_ROOM_6")},
                    {19, 15, 7},
                    {19, 15, 6},
            },
            // 8 (index8)
            {
                    {20, 15, 8},
                    {20, 15, 8},
                    {20, 15, 8},
                    {20, 15, 8},
                    {20, 15, 8},
                    {20, 15, 8},
                    {9052, 2051, 3124, 3125, 6000 + indexOfAttributeKey("TRAP_STAGE_8_ROOM_7")},
                    {3126, 6000 + indexOfAttributeKey("TRAP_STAGE_8_ROOM_8")},
                    {20, 15, 13},
                    {5},
            },
            // 9 (index9)
            {
                    {20, 15, 10},
                    {20, 15, 10},
                    {20, 15, 10},
                    {20, 15, 13},
                    {20, 15, 13},
                    {9052, 2051, 3124, 3125, 6000 + indexOfAttributeKey("TRAP_STAGE_9_ROOM_6")},
                    {20, 15, 10},
                    {20, 15, 10},
                    {3126, 6000 + indexOfAttributeKey("TRAP_STAGE_9_ROOM_9")},
                    {4},
            }
    };

    // ========== Getters ==========
    public String[] getRoomNames() { return roomNames; }
    /**
     * Returns the field itself rather than a copy, so every caller shares one array and a change
     * written into it is seen by later callers; the same holds for every getter below. The 71 tile
     * names are not position-aligned with the 70 icon names. At index 28 this array has "t_sol_02"
     * where iconNames has "i_sol_03", and at index 47 it has "t_mapboard" where iconNames has
     * "i_mapobj_001". Index i therefore does not name the same thing in both arrays.
     */
    public String[] getTileNames() { return tileNames; }
    /**
     * Besides the order differences noted for tiles, this array has "i_empty", which has no tile
     * counterpart, and it lacks counterparts for "t_mapboard" and "t_check", leaving it one entry
     * shorter. Code that pairs a tile with its icon has to match by name, not by position.
     */
    public String[] getIconNames() { return iconNames; }
    /**
     * Several names repeat in runs, for example the five "a_caobing_*" entries appear three times
     * in a row, and the "a_gen_*" block appears three times. A name therefore does not identify
     * one position, and a search by name finds only the first copy. Some names also contain a
     * space, such as "a_gonjian bing_staby", and are returned exactly as written.
     */
    public String[] getActionNames() { return actionNames; }
    /**
     * Always an empty array in the shown code, since extraNames is never assigned after its
     * initializer.
     */
    public String[] getExtraNames() { return extraNames; }
    /**
     * Each row has exactly two strings: a name and a type number written as text, so a consumer
     * must parse the second element to get an int. The 12 rows use the values 1 through 7. Several
     * names share a value, for example "menu_bt_01" and "menu_bt_02" are both "3".
     */
    public String[][] getWidgetTable() { return widgetTable; }
    /**
     * Nine scene names, with "s_title" at index 0 and "s_ending" at index 8. Nothing in this class
     * derives ids from these positions.
     */
    public String[] getSceneNames() { return sceneNames; }
    /**
     * Positions in this array are meaningful beyond the names. The ids in resourceGroups are computed
     * as 5000 plus the index, so inserting or reordering keys changes those ids.
     */
    public String[] getTextKeys() { return textKeys; }
    /**
     * Ids in resourceGroups and stageTriggers are 6000 plus a position in this array. For example,
     * "TRAP_STAGE_2_ROOM_3" is at index 10, so stage 2's trap group holds 6010. "NPC_STAGE_0" at
     * 17 and "MINIMAP_STAGE_CHALLENGE" at 27 give 6017 and 6027 in row 21. The 37 keys span 6000
     * to 6036, and the 63 text keys span 5000 to 5062, so the two ranges never meet.
     */
    public String[] getAttributeKeys() { return attributeKeys; }
    /**
     * There are 31 rows of different lengths, indexed 0 to 30. Rows 21 through 30 each carry
     * NPC_STAGE_n and the matching minimap key, with n equal to the row minus 21. For example, row
     * 22 holds 6018 for "NPC_STAGE_1" and 6028 for "MINIMAP_STAGE01". Ids repeat freely within and
     * across rows: 9009 appears in every row from 4 to 20. Rows 12 and 13 hold identical values.
     */
    public int[][] getResourceGroups() { return resourceGroups; }
    /**
     * The first index is the stage, 0 to 9. The group count per stage matches the roomNames
     * layout: 1 for the challenge room, then 4, 7, 6, 9, 6, 7, 8, 10 and 10. The trap keys sit at
     * the zero-based group one below their room number, so "TRAP_STAGE_4_ROOM_6" is in stage 4,
     * group 5. Groups vary in length, from the single value {5} up to five values.
     */
    public int[][][] getStageTriggers() { return stageTriggers; }
    // ========== 键名到索引映射（找不到时返回0） ==========
    private int indexOfTextKey(String key) {
        // This loop runs while the object is still being built, because the initializers of
        // resourceGroups and stageTriggers call it. It only works because textKeys is declared above
        // those two arrays and Java assigns field initializers in source order. If textKeys were
        // moved below them, it would still be null here and reading its length would throw a
        // NullPointerException.
        for (int i = 0; i < textKeys.length; i++) {
            // The key must not be null, since equals is called on it. If a key appeared twice in
            // textKeys, the first match would win. For example, "HEAVY_ATTACK" sits at index 50,
            // so 5000 + 50 gives 5050 in resourceGroups.
            if (key.equals(textKeys[i])) return i;
        }
        // A key that is not found gives 0, which cannot be told apart from a match on
        // "STAGESTORY_K" at index 0. A misspelled name would therefore silently produce 5000
        // rather than an error. Every name the initializers in this class pass is present in
        // textKeys, so none of them reaches this line.
        return 0;
    }
    /**
     * The same rule applies as for text keys. This runs while the field initializers of resourceGroups
     * and stageTriggers are being evaluated, so attributeKeys must stay declared above both of
     * them or this loop will hit a null array.
     */
    private int indexOfAttributeKey(String key) {
        // This is a linear scan of 37 entries. The method is private and is called only from the
        // resourceGroups and stageTriggers initializers, so the scan runs only while an object is
        // being built.
        for (int i = 0; i < attributeKeys.length; i++) {
            // The key must not be null, since equals is called on it. A name listed twice would
            // resolve to its first position. For example, "NPC_STAGE_9" stops the loop at i = 26,
            // giving 6026 in row 30.
            if (key.equals(attributeKeys[i])) return i;
        }
        // A missing key gives 0, the same value as "HEAVY_UNLOCK", so a misspelled attribute name
        // yields 6000 with no error. All attribute names used in this class's initializers exist
        // in attributeKeys.
        return 0;
    }

    /**
     * Unlike every other instance field here, this one is public and has no getter, so other code
     * reads it directly and can replace it with another array. As initialized, it has length 0.
     */
    public int[] extraIds = {
    };
}
