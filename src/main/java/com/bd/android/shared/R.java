package com.bd.android.shared;

public final class R {

    public static final class xml {

        public static final int accessibility_service_config = 2131099648;
    }

    public static final class styleable {

        public static final int LoadingImageView_circleCrop = 2; // 0x2
        public static final int LoadingImageView_imageAspectRatio = 1; // 0x1
        public static final int LoadingImageView_imageAspectRatioAdjust = 0; // 0x0
        public static final int SignInButton_buttonSize = 0; // 0x0
        public static final int SignInButton_colorScheme = 1; // 0x1
        public static final int SignInButton_scopeUris = 2; // 0x2
        public static final int LoadingImageView[] = {
                2130772183, 2130772184, 2130772185
        };
        public static final int SignInButton[] = {
                2130772274, 2130772275, 2130772276
        };
    }

    public static final class string {

        public static final int CONNECT_APP_ID = 2131297640;
        public static final int LOGIN_SERVER = 2131297642;
        public static final int NIMBUS_TARGET = 2131297643;
        public static final int accessibility_service_description = 2131297656;
        public static final int common_google_play_services_enable_button = 2131296278;
        public static final int common_google_play_services_enable_text = 2131296279;
        public static final int common_google_play_services_enable_title = 2131296280;
        public static final int common_google_play_services_install_button = 2131296281;
        public static final int common_google_play_services_install_text = 2131296282;
        public static final int common_google_play_services_install_title = 2131296283;
        public static final int common_google_play_services_notification_ticker = 2131296284;
        public static final int common_google_play_services_unknown_issue = 2131296285;
        public static final int common_google_play_services_unsupported_text = 2131296286;
        public static final int common_google_play_services_update_button = 2131296287;
        public static final int common_google_play_services_update_text = 2131296288;
        public static final int common_google_play_services_update_title = 2131296289;
        public static final int common_google_play_services_updating_text = 2131296290;
        public static final int common_google_play_services_wear_update_text = 2131296291;
        public static final int common_open_on_phone = 2131296292;
        public static final int common_signin_button_text = 2131296293;
        public static final int common_signin_button_text_long = 2131296294;
        public static final int joda_time_android_date_time = 2131296295;
        public static final int joda_time_android_preposition_for_date = 2131296296;
        public static final int joda_time_android_preposition_for_time = 2131296297;
        public static final int joda_time_android_relative_time = 2131296298;
    }

    public static final class raw {

        public static final int joda_africa_abidjan = 2131165188;
        public static final int joda_africa_accra = 2131165189;
        public static final int joda_africa_addis_ababa = 2131165190;
        public static final int joda_africa_algiers = 2131165191;
        public static final int joda_africa_asmara = 2131165192;
        public static final int joda_africa_asmera = 2131165193;
        public static final int joda_africa_bamako = 2131165194;
        public static final int joda_africa_bangui = 2131165195;
        public static final int joda_africa_banjul = 2131165196;
        public static final int joda_africa_bissau = 2131165197;
        public static final int joda_africa_blantyre = 2131165198;
        public static final int joda_africa_brazzaville = 2131165199;
        public static final int joda_africa_bujumbura = 2131165200;
        public static final int joda_africa_cairo = 2131165201;
        public static final int joda_africa_casablanca = 2131165202;
        public static final int joda_africa_ceuta = 2131165203;
        public static final int joda_africa_conakry = 2131165204;
        public static final int joda_africa_dakar = 2131165205;
        public static final int joda_africa_dar_es_salaam = 2131165206;
        public static final int joda_africa_djibouti = 2131165207;
        public static final int joda_africa_douala = 2131165208;
        public static final int joda_africa_el_aaiun = 2131165209;
        public static final int joda_africa_freetown = 2131165210;
        public static final int joda_africa_gaborone = 2131165211;
        public static final int joda_africa_harare = 2131165212;
        public static final int joda_africa_johannesburg = 2131165213;
        public static final int joda_africa_juba = 2131165214;
        public static final int joda_africa_kampala = 2131165215;
        public static final int joda_africa_khartoum = 2131165216;
        public static final int joda_africa_kigali = 2131165217;
        public static final int joda_africa_kinshasa = 2131165218;
        public static final int joda_africa_lagos = 2131165219;
        public static final int joda_africa_libreville = 2131165220;
        public static final int joda_africa_lome = 2131165221;
        public static final int joda_africa_luanda = 2131165222;
        public static final int joda_africa_lubumbashi = 2131165223;
        public static final int joda_africa_lusaka = 2131165224;
        public static final int joda_africa_malabo = 2131165225;
        public static final int joda_africa_maputo = 2131165226;
        public static final int joda_africa_maseru = 2131165227;
        public static final int joda_africa_mbabane = 2131165228;
        public static final int joda_africa_mogadishu = 2131165229;
        public static final int joda_africa_monrovia = 2131165230;
        public static final int joda_africa_nairobi = 2131165231;
        public static final int joda_africa_ndjamena = 2131165232;
        public static final int joda_africa_niamey = 2131165233;
        public static final int joda_africa_nouakchott = 2131165234;
        public static final int joda_africa_ouagadougou = 2131165235;
        public static final int joda_africa_porto_novo = 2131165236;
        public static final int joda_africa_sao_tome = 2131165237;
        public static final int joda_africa_timbuktu = 2131165238;
        public static final int joda_africa_tripoli = 2131165239;
        public static final int joda_africa_tunis = 2131165240;
        public static final int joda_africa_windhoek = 2131165241;
        public static final int joda_america_adak = 2131165242;
        public static final int joda_america_anchorage = 2131165243;
        public static final int joda_america_anguilla = 2131165244;
        public static final int joda_america_antigua = 2131165245;
        public static final int joda_america_araguaina = 2131165246;
        public static final int joda_america_argentina_buenos_aires = 2131165247;
        public static final int joda_america_argentina_catamarca = 2131165248;
        public static final int joda_america_argentina_comodrivadavia = 2131165249;
        public static final int joda_america_argentina_cordoba = 2131165250;
        public static final int joda_america_argentina_jujuy = 2131165251;
        public static final int joda_america_argentina_la_rioja = 2131165252;
        public static final int joda_america_argentina_mendoza = 2131165253;
        public static final int joda_america_argentina_rio_gallegos = 2131165254;
        public static final int joda_america_argentina_salta = 2131165255;
        public static final int joda_america_argentina_san_juan = 2131165256;
        public static final int joda_america_argentina_san_luis = 2131165257;
        public static final int joda_america_argentina_tucuman = 2131165258;
        public static final int joda_america_argentina_ushuaia = 2131165259;
        public static final int joda_america_aruba = 2131165260;
        public static final int joda_america_asuncion = 2131165261;
        public static final int joda_america_atikokan = 2131165262;
        public static final int joda_america_bahia = 2131165263;
        public static final int joda_america_bahia_banderas = 2131165264;
        public static final int joda_america_barbados = 2131165265;
        public static final int joda_america_belem = 2131165266;
        public static final int joda_america_belize = 2131165267;
        public static final int joda_america_blanc_sablon = 2131165268;
        public static final int joda_america_boa_vista = 2131165269;
        public static final int joda_america_bogota = 2131165270;
        public static final int joda_america_boise = 2131165271;
        public static final int joda_america_cambridge_bay = 2131165272;
        public static final int joda_america_campo_grande = 2131165273;
        public static final int joda_america_cancun = 2131165274;
        public static final int joda_america_caracas = 2131165275;
        public static final int joda_america_cayenne = 2131165276;
        public static final int joda_america_cayman = 2131165277;
        public static final int joda_america_chicago = 2131165278;
        public static final int joda_america_chihuahua = 2131165279;
        public static final int joda_america_coral_harbour = 2131165280;
        public static final int joda_america_costa_rica = 2131165281;
        public static final int joda_america_creston = 2131165282;
        public static final int joda_america_cuiaba = 2131165283;
        public static final int joda_america_curacao = 2131165284;
        public static final int joda_america_danmarkshavn = 2131165285;
        public static final int joda_america_dawson = 2131165286;
        public static final int joda_america_dawson_creek = 2131165287;
        public static final int joda_america_denver = 2131165288;
        public static final int joda_america_detroit = 2131165289;
        public static final int joda_america_dominica = 2131165290;
        public static final int joda_america_edmonton = 2131165291;
        public static final int joda_america_eirunepe = 2131165292;
        public static final int joda_america_el_salvador = 2131165293;
        public static final int joda_america_ensenada = 2131165294;
        public static final int joda_america_fort_nelson = 2131165295;
        public static final int joda_america_fortaleza = 2131165296;
        public static final int joda_america_glace_bay = 2131165297;
        public static final int joda_america_godthab = 2131165298;
        public static final int joda_america_goose_bay = 2131165299;
        public static final int joda_america_grand_turk = 2131165300;
        public static final int joda_america_grenada = 2131165301;
        public static final int joda_america_guadeloupe = 2131165302;
        public static final int joda_america_guatemala = 2131165303;
        public static final int joda_america_guayaquil = 2131165304;
        public static final int joda_america_guyana = 2131165305;
        public static final int joda_america_halifax = 2131165306;
        public static final int joda_america_havana = 2131165307;
        public static final int joda_america_hermosillo = 2131165308;
        public static final int joda_america_indiana_indianapolis = 2131165309;
        public static final int joda_america_indiana_knox = 2131165310;
        public static final int joda_america_indiana_marengo = 2131165311;
        public static final int joda_america_indiana_petersburg = 2131165312;
        public static final int joda_america_indiana_tell_city = 2131165313;
        public static final int joda_america_indiana_vevay = 2131165314;
        public static final int joda_america_indiana_vincennes = 2131165315;
        public static final int joda_america_indiana_winamac = 2131165316;
        public static final int joda_america_inuvik = 2131165317;
        public static final int joda_america_iqaluit = 2131165318;
        public static final int joda_america_jamaica = 2131165319;
        public static final int joda_america_juneau = 2131165320;
        public static final int joda_america_kentucky_louisville = 2131165321;
        public static final int joda_america_kentucky_monticello = 2131165322;
        public static final int joda_america_kralendijk = 2131165323;
        public static final int joda_america_la_paz = 2131165324;
        public static final int joda_america_lima = 2131165325;
        public static final int joda_america_los_angeles = 2131165326;
        public static final int joda_america_lower_princes = 2131165327;
        public static final int joda_america_maceio = 2131165328;
        public static final int joda_america_managua = 2131165329;
        public static final int joda_america_manaus = 2131165330;
        public static final int joda_america_marigot = 2131165331;
        public static final int joda_america_martinique = 2131165332;
        public static final int joda_america_matamoros = 2131165333;
        public static final int joda_america_mazatlan = 2131165334;
        public static final int joda_america_menominee = 2131165335;
        public static final int joda_america_merida = 2131165336;
        public static final int joda_america_metlakatla = 2131165337;
        public static final int joda_america_mexico_city = 2131165338;
        public static final int joda_america_miquelon = 2131165339;
        public static final int joda_america_moncton = 2131165340;
        public static final int joda_america_monterrey = 2131165341;
        public static final int joda_america_montevideo = 2131165342;
        public static final int joda_america_montreal = 2131165343;
        public static final int joda_america_montserrat = 2131165344;
        public static final int joda_america_nassau = 2131165345;
        public static final int joda_america_new_york = 2131165346;
        public static final int joda_america_nipigon = 2131165347;
        public static final int joda_america_nome = 2131165348;
        public static final int joda_america_noronha = 2131165349;
        public static final int joda_america_north_dakota_beulah = 2131165350;
        public static final int joda_america_north_dakota_center = 2131165351;
        public static final int joda_america_north_dakota_new_salem = 2131165352;
        public static final int joda_america_ojinaga = 2131165353;
        public static final int joda_america_panama = 2131165354;
        public static final int joda_america_pangnirtung = 2131165355;
        public static final int joda_america_paramaribo = 2131165356;
        public static final int joda_america_phoenix = 2131165357;
        public static final int joda_america_port_au_prince = 2131165358;
        public static final int joda_america_port_of_spain = 2131165359;
        public static final int joda_america_porto_velho = 2131165360;
        public static final int joda_america_puerto_rico = 2131165361;
        public static final int joda_america_rainy_river = 2131165362;
        public static final int joda_america_rankin_inlet = 2131165363;
        public static final int joda_america_recife = 2131165364;
        public static final int joda_america_regina = 2131165365;
        public static final int joda_america_resolute = 2131165366;
        public static final int joda_america_rio_branco = 2131165367;
        public static final int joda_america_rosario = 2131165368;
        public static final int joda_america_santarem = 2131165369;
        public static final int joda_america_santiago = 2131165370;
        public static final int joda_america_santo_domingo = 2131165371;
        public static final int joda_america_sao_paulo = 2131165372;
        public static final int joda_america_scoresbysund = 2131165373;
        public static final int joda_america_sitka = 2131165374;
        public static final int joda_america_st_barthelemy = 2131165375;
        public static final int joda_america_st_johns = 2131165376;
        public static final int joda_america_st_kitts = 2131165377;
        public static final int joda_america_st_lucia = 2131165378;
        public static final int joda_america_st_thomas = 2131165379;
        public static final int joda_america_st_vincent = 2131165380;
        public static final int joda_america_swift_current = 2131165381;
        public static final int joda_america_tegucigalpa = 2131165382;
        public static final int joda_america_thule = 2131165383;
        public static final int joda_america_thunder_bay = 2131165384;
        public static final int joda_america_tijuana = 2131165385;
        public static final int joda_america_toronto = 2131165386;
        public static final int joda_america_tortola = 2131165387;
        public static final int joda_america_vancouver = 2131165388;
        public static final int joda_america_whitehorse = 2131165389;
        public static final int joda_america_winnipeg = 2131165390;
        public static final int joda_america_yakutat = 2131165391;
        public static final int joda_america_yellowknife = 2131165392;
        public static final int joda_antarctica_casey = 2131165393;
        public static final int joda_antarctica_davis = 2131165394;
        public static final int joda_antarctica_dumontdurville = 2131165395;
        public static final int joda_antarctica_macquarie = 2131165396;
        public static final int joda_antarctica_mawson = 2131165397;
        public static final int joda_antarctica_mcmurdo = 2131165398;
        public static final int joda_antarctica_palmer = 2131165399;
        public static final int joda_antarctica_rothera = 2131165400;
        public static final int joda_antarctica_south_pole = 2131165401;
        public static final int joda_antarctica_syowa = 2131165402;
        public static final int joda_antarctica_troll = 2131165403;
        public static final int joda_antarctica_vostok = 2131165404;
        public static final int joda_arctic_longyearbyen = 2131165405;
        public static final int joda_asia_aden = 2131165406;
        public static final int joda_asia_almaty = 2131165407;
        public static final int joda_asia_amman = 2131165408;
        public static final int joda_asia_anadyr = 2131165409;
        public static final int joda_asia_aqtau = 2131165410;
        public static final int joda_asia_aqtobe = 2131165411;
        public static final int joda_asia_ashgabat = 2131165412;
        public static final int joda_asia_baghdad = 2131165413;
        public static final int joda_asia_bahrain = 2131165414;
        public static final int joda_asia_baku = 2131165415;
        public static final int joda_asia_bangkok = 2131165416;
        public static final int joda_asia_barnaul = 2131165417;
        public static final int joda_asia_beirut = 2131165418;
        public static final int joda_asia_bishkek = 2131165419;
        public static final int joda_asia_brunei = 2131165420;
        public static final int joda_asia_chita = 2131165421;
        public static final int joda_asia_choibalsan = 2131165422;
        public static final int joda_asia_chongqing = 2131165423;
        public static final int joda_asia_chungking = 2131165424;
        public static final int joda_asia_colombo = 2131165425;
        public static final int joda_asia_damascus = 2131165426;
        public static final int joda_asia_dhaka = 2131165427;
        public static final int joda_asia_dili = 2131165428;
        public static final int joda_asia_dubai = 2131165429;
        public static final int joda_asia_dushanbe = 2131165430;
        public static final int joda_asia_gaza = 2131165431;
        public static final int joda_asia_hanoi = 2131165432;
        public static final int joda_asia_harbin = 2131165433;
        public static final int joda_asia_hebron = 2131165434;
        public static final int joda_asia_ho_chi_minh = 2131165435;
        public static final int joda_asia_hong_kong = 2131165436;
        public static final int joda_asia_hovd = 2131165437;
        public static final int joda_asia_irkutsk = 2131165438;
        public static final int joda_asia_istanbul = 2131165439;
        public static final int joda_asia_jakarta = 2131165440;
        public static final int joda_asia_jayapura = 2131165441;
        public static final int joda_asia_jerusalem = 2131165442;
        public static final int joda_asia_kabul = 2131165443;
        public static final int joda_asia_kamchatka = 2131165444;
        public static final int joda_asia_karachi = 2131165445;
        public static final int joda_asia_kashgar = 2131165446;
        public static final int joda_asia_kathmandu = 2131165447;
        public static final int joda_asia_khandyga = 2131165448;
        public static final int joda_asia_kolkata = 2131165449;
        public static final int joda_asia_krasnoyarsk = 2131165450;
        public static final int joda_asia_kuala_lumpur = 2131165451;
        public static final int joda_asia_kuching = 2131165452;
        public static final int joda_asia_kuwait = 2131165453;
        public static final int joda_asia_macau = 2131165454;
        public static final int joda_asia_magadan = 2131165455;
        public static final int joda_asia_makassar = 2131165456;
        public static final int joda_asia_manila = 2131165457;
        public static final int joda_asia_muscat = 2131165458;
        public static final int joda_asia_nicosia = 2131165459;
        public static final int joda_asia_novokuznetsk = 2131165460;
        public static final int joda_asia_novosibirsk = 2131165461;
        public static final int joda_asia_omsk = 2131165462;
        public static final int joda_asia_oral = 2131165463;
        public static final int joda_asia_phnom_penh = 2131165464;
        public static final int joda_asia_pontianak = 2131165465;
        public static final int joda_asia_pyongyang = 2131165466;
        public static final int joda_asia_qatar = 2131165467;
        public static final int joda_asia_qyzylorda = 2131165468;
        public static final int joda_asia_rangoon = 2131165469;
        public static final int joda_asia_riyadh = 2131165470;
        public static final int joda_asia_sakhalin = 2131165471;
        public static final int joda_asia_samarkand = 2131165472;
        public static final int joda_asia_seoul = 2131165473;
        public static final int joda_asia_shanghai = 2131165474;
        public static final int joda_asia_singapore = 2131165475;
        public static final int joda_asia_srednekolymsk = 2131165476;
        public static final int joda_asia_taipei = 2131165477;
        public static final int joda_asia_tashkent = 2131165478;
        public static final int joda_asia_tbilisi = 2131165479;
        public static final int joda_asia_tehran = 2131165480;
        public static final int joda_asia_tel_aviv = 2131165481;
        public static final int joda_asia_thimphu = 2131165482;
        public static final int joda_asia_tokyo = 2131165483;
        public static final int joda_asia_tomsk = 2131165484;
        public static final int joda_asia_ulaanbaatar = 2131165485;
        public static final int joda_asia_urumqi = 2131165486;
        public static final int joda_asia_ust_nera = 2131165487;
        public static final int joda_asia_vientiane = 2131165488;
        public static final int joda_asia_vladivostok = 2131165489;
        public static final int joda_asia_yakutsk = 2131165490;
        public static final int joda_asia_yekaterinburg = 2131165491;
        public static final int joda_asia_yerevan = 2131165492;
        public static final int joda_atlantic_azores = 2131165493;
        public static final int joda_atlantic_bermuda = 2131165494;
        public static final int joda_atlantic_canary = 2131165495;
        public static final int joda_atlantic_cape_verde = 2131165496;
        public static final int joda_atlantic_faroe = 2131165497;
        public static final int joda_atlantic_jan_mayen = 2131165498;
        public static final int joda_atlantic_madeira = 2131165499;
        public static final int joda_atlantic_reykjavik = 2131165500;
        public static final int joda_atlantic_south_georgia = 2131165501;
        public static final int joda_atlantic_st_helena = 2131165502;
        public static final int joda_atlantic_stanley = 2131165503;
        public static final int joda_australia_adelaide = 2131165504;
        public static final int joda_australia_brisbane = 2131165505;
        public static final int joda_australia_broken_hill = 2131165506;
        public static final int joda_australia_currie = 2131165507;
        public static final int joda_australia_darwin = 2131165508;
        public static final int joda_australia_eucla = 2131165509;
        public static final int joda_australia_hobart = 2131165510;
        public static final int joda_australia_lindeman = 2131165511;
        public static final int joda_australia_lord_howe = 2131165512;
        public static final int joda_australia_melbourne = 2131165513;
        public static final int joda_australia_perth = 2131165514;
        public static final int joda_australia_sydney = 2131165515;
        public static final int joda_cet = 2131165516;
        public static final int joda_cst6cdt = 2131165517;
        public static final int joda_eet = 2131165518;
        public static final int joda_est = 2131165519;
        public static final int joda_est5edt = 2131165520;
        public static final int joda_etc_gmt = 2131165521;
        public static final int joda_etc_gmt_1 = 2131165522;
        public static final int joda_etc_gmt_10 = 2131165523;
        public static final int joda_etc_gmt_11 = 2131165524;
        public static final int joda_etc_gmt_12 = 2131165525;
        public static final int joda_etc_gmt_13 = 2131165526;
        public static final int joda_etc_gmt_14 = 2131165527;
        public static final int joda_etc_gmt_2 = 2131165528;
        public static final int joda_etc_gmt_3 = 2131165529;
        public static final int joda_etc_gmt_4 = 2131165530;
        public static final int joda_etc_gmt_5 = 2131165531;
        public static final int joda_etc_gmt_6 = 2131165532;
        public static final int joda_etc_gmt_7 = 2131165533;
        public static final int joda_etc_gmt_8 = 2131165534;
        public static final int joda_etc_gmt_9 = 2131165535;
        public static final int joda_etc_gmtplus1 = 2131165536;
        public static final int joda_etc_gmtplus10 = 2131165537;
        public static final int joda_etc_gmtplus11 = 2131165538;
        public static final int joda_etc_gmtplus12 = 2131165539;
        public static final int joda_etc_gmtplus2 = 2131165540;
        public static final int joda_etc_gmtplus3 = 2131165541;
        public static final int joda_etc_gmtplus4 = 2131165542;
        public static final int joda_etc_gmtplus5 = 2131165543;
        public static final int joda_etc_gmtplus6 = 2131165544;
        public static final int joda_etc_gmtplus7 = 2131165545;
        public static final int joda_etc_gmtplus8 = 2131165546;
        public static final int joda_etc_gmtplus9 = 2131165547;
        public static final int joda_etc_uct = 2131165548;
        public static final int joda_etc_utc = 2131165549;
        public static final int joda_europe_amsterdam = 2131165550;
        public static final int joda_europe_andorra = 2131165551;
        public static final int joda_europe_astrakhan = 2131165552;
        public static final int joda_europe_athens = 2131165553;
        public static final int joda_europe_belfast = 2131165554;
        public static final int joda_europe_belgrade = 2131165555;
        public static final int joda_europe_berlin = 2131165556;
        public static final int joda_europe_bratislava = 2131165557;
        public static final int joda_europe_brussels = 2131165558;
        public static final int joda_europe_bucharest = 2131165559;
        public static final int joda_europe_budapest = 2131165560;
        public static final int joda_europe_busingen = 2131165561;
        public static final int joda_europe_chisinau = 2131165562;
        public static final int joda_europe_copenhagen = 2131165563;
        public static final int joda_europe_dublin = 2131165564;
        public static final int joda_europe_gibraltar = 2131165565;
        public static final int joda_europe_guernsey = 2131165566;
        public static final int joda_europe_helsinki = 2131165567;
        public static final int joda_europe_isle_of_man = 2131165568;
        public static final int joda_europe_istanbul = 2131165569;
        public static final int joda_europe_jersey = 2131165570;
        public static final int joda_europe_kaliningrad = 2131165571;
        public static final int joda_europe_kiev = 2131165572;
        public static final int joda_europe_kirov = 2131165573;
        public static final int joda_europe_lisbon = 2131165574;
        public static final int joda_europe_ljubljana = 2131165575;
        public static final int joda_europe_london = 2131165576;
        public static final int joda_europe_luxembourg = 2131165577;
        public static final int joda_europe_madrid = 2131165578;
        public static final int joda_europe_malta = 2131165579;
        public static final int joda_europe_mariehamn = 2131165580;
        public static final int joda_europe_minsk = 2131165581;
        public static final int joda_europe_monaco = 2131165582;
        public static final int joda_europe_moscow = 2131165583;
        public static final int joda_europe_nicosia = 2131165584;
        public static final int joda_europe_oslo = 2131165585;
        public static final int joda_europe_paris = 2131165586;
        public static final int joda_europe_podgorica = 2131165587;
        public static final int joda_europe_prague = 2131165588;
        public static final int joda_europe_riga = 2131165589;
        public static final int joda_europe_rome = 2131165590;
        public static final int joda_europe_samara = 2131165591;
        public static final int joda_europe_san_marino = 2131165592;
        public static final int joda_europe_sarajevo = 2131165593;
        public static final int joda_europe_simferopol = 2131165594;
        public static final int joda_europe_skopje = 2131165595;
        public static final int joda_europe_sofia = 2131165596;
        public static final int joda_europe_stockholm = 2131165597;
        public static final int joda_europe_tallinn = 2131165598;
        public static final int joda_europe_tirane = 2131165599;
        public static final int joda_europe_tiraspol = 2131165600;
        public static final int joda_europe_ulyanovsk = 2131165601;
        public static final int joda_europe_uzhgorod = 2131165602;
        public static final int joda_europe_vaduz = 2131165603;
        public static final int joda_europe_vatican = 2131165604;
        public static final int joda_europe_vienna = 2131165605;
        public static final int joda_europe_vilnius = 2131165606;
        public static final int joda_europe_volgograd = 2131165607;
        public static final int joda_europe_warsaw = 2131165608;
        public static final int joda_europe_zagreb = 2131165609;
        public static final int joda_europe_zaporozhye = 2131165610;
        public static final int joda_europe_zurich = 2131165611;
        public static final int joda_hst = 2131165612;
        public static final int joda_indian_antananarivo = 2131165613;
        public static final int joda_indian_chagos = 2131165614;
        public static final int joda_indian_christmas = 2131165615;
        public static final int joda_indian_cocos = 2131165616;
        public static final int joda_indian_comoro = 2131165617;
        public static final int joda_indian_kerguelen = 2131165618;
        public static final int joda_indian_mahe = 2131165619;
        public static final int joda_indian_maldives = 2131165620;
        public static final int joda_indian_mauritius = 2131165621;
        public static final int joda_indian_mayotte = 2131165622;
        public static final int joda_indian_reunion = 2131165623;
        public static final int joda_keep = 2131165624;
        public static final int joda_met = 2131165625;
        public static final int joda_mst = 2131165626;
        public static final int joda_mst7mdt = 2131165627;
        public static final int joda_pacific_apia = 2131165628;
        public static final int joda_pacific_auckland = 2131165629;
        public static final int joda_pacific_bougainville = 2131165630;
        public static final int joda_pacific_chatham = 2131165631;
        public static final int joda_pacific_chuuk = 2131165632;
        public static final int joda_pacific_easter = 2131165633;
        public static final int joda_pacific_efate = 2131165634;
        public static final int joda_pacific_enderbury = 2131165635;
        public static final int joda_pacific_fakaofo = 2131165636;
        public static final int joda_pacific_fiji = 2131165637;
        public static final int joda_pacific_funafuti = 2131165638;
        public static final int joda_pacific_galapagos = 2131165639;
        public static final int joda_pacific_gambier = 2131165640;
        public static final int joda_pacific_guadalcanal = 2131165641;
        public static final int joda_pacific_guam = 2131165642;
        public static final int joda_pacific_honolulu = 2131165643;
        public static final int joda_pacific_johnston = 2131165644;
        public static final int joda_pacific_kiritimati = 2131165645;
        public static final int joda_pacific_kosrae = 2131165646;
        public static final int joda_pacific_kwajalein = 2131165647;
        public static final int joda_pacific_majuro = 2131165648;
        public static final int joda_pacific_marquesas = 2131165649;
        public static final int joda_pacific_midway = 2131165650;
        public static final int joda_pacific_nauru = 2131165651;
        public static final int joda_pacific_niue = 2131165652;
        public static final int joda_pacific_norfolk = 2131165653;
        public static final int joda_pacific_noumea = 2131165654;
        public static final int joda_pacific_pago_pago = 2131165655;
        public static final int joda_pacific_palau = 2131165656;
        public static final int joda_pacific_pitcairn = 2131165657;
        public static final int joda_pacific_pohnpei = 2131165658;
        public static final int joda_pacific_port_moresby = 2131165659;
        public static final int joda_pacific_rarotonga = 2131165660;
        public static final int joda_pacific_saipan = 2131165661;
        public static final int joda_pacific_tahiti = 2131165662;
        public static final int joda_pacific_tarawa = 2131165663;
        public static final int joda_pacific_tongatapu = 2131165664;
        public static final int joda_pacific_wake = 2131165665;
        public static final int joda_pacific_wallis = 2131165666;
        public static final int joda_pst8pdt = 2131165667;
        public static final int joda_wet = 2131165668;
        public static final int joda_zoneinfomap = 2131165669;
    }

    public static final class plurals {

        public static final int joda_time_android_abbrev_in_num_days = 2131230720;
        public static final int joda_time_android_abbrev_in_num_hours = 2131230721;
        public static final int joda_time_android_abbrev_in_num_minutes = 2131230722;
        public static final int joda_time_android_abbrev_in_num_seconds = 2131230723;
        public static final int joda_time_android_abbrev_num_days_ago = 2131230724;
        public static final int joda_time_android_abbrev_num_hours_ago = 2131230725;
        public static final int joda_time_android_abbrev_num_minutes_ago = 2131230726;
        public static final int joda_time_android_abbrev_num_seconds_ago = 2131230727;
        public static final int joda_time_android_duration_hours = 2131230728;
        public static final int joda_time_android_duration_minutes = 2131230729;
        public static final int joda_time_android_duration_seconds = 2131230730;
        public static final int joda_time_android_in_num_days = 2131230731;
        public static final int joda_time_android_in_num_hours = 2131230732;
        public static final int joda_time_android_in_num_minutes = 2131230733;
        public static final int joda_time_android_in_num_seconds = 2131230734;
        public static final int joda_time_android_num_days_ago = 2131230735;
        public static final int joda_time_android_num_hours_ago = 2131230736;
        public static final int joda_time_android_num_minutes_ago = 2131230737;
        public static final int joda_time_android_num_seconds_ago = 2131230738;
    }

    public static final class layout {

        public static final int toast_custom;


        static {
            toast_custom = 2130903237;
        }
    }

    public static final class integer {

        public static final int google_play_services_version = 2131427338;
    }

    public static final class id {

        public static final int ToastImage;
        public static final int ToastText;
        public static final int adjust_height = 2131755042;
        public static final int adjust_width = 2131755043;
        public static final int auto = 2131755055;
        public static final int dark = 2131755056;
        public static final int icon_only = 2131755052;
        public static final int light = 2131755057;
        public static final int none = 2131755027;
        public static final int standard = 2131755053;
        public static final int toast_layout_root = 2131755954;
        public static final int wide = 2131755054;

        static {
            ToastImage = 2131755955;
            ToastText = 2131755956;
        }
    }

    public static final class drawable {

        public static final int common_full_open_on_phone = 2130837666;
        public static final int common_google_signin_btn_icon_dark = 2130837667;
        public static final int common_google_signin_btn_icon_dark_focused = 2130837668;
        public static final int common_google_signin_btn_icon_dark_normal = 2130837669;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2130837670;
        public static final int common_google_signin_btn_icon_disabled = 2130837671;
        public static final int common_google_signin_btn_icon_light = 2130837672;
        public static final int common_google_signin_btn_icon_light_focused = 2130837673;
        public static final int common_google_signin_btn_icon_light_normal = 2130837674;
        public static final int common_google_signin_btn_icon_light_normal_background = 2130837675;
        public static final int common_google_signin_btn_text_dark = 2130837676;
        public static final int common_google_signin_btn_text_dark_focused = 2130837677;
        public static final int common_google_signin_btn_text_dark_normal = 2130837678;
        public static final int common_google_signin_btn_text_dark_normal_background = 2130837679;
        public static final int common_google_signin_btn_text_disabled = 2130837680;
        public static final int common_google_signin_btn_text_light = 2130837681;
        public static final int common_google_signin_btn_text_light_focused = 2130837682;
        public static final int common_google_signin_btn_text_light_normal = 2130837683;
        public static final int common_google_signin_btn_text_light_normal_background = 2130837684;
        public static final int googleg_disabled_color_18 = 2130837690;
        public static final int googleg_standard_color_18 = 2130837691;
        public static final int icon_list;

        static {
            icon_list = 2130837899;
        }
    }

    public static final class color {

        public static final int common_google_signin_btn_text_dark = 2131624139;
        public static final int common_google_signin_btn_text_dark_default = 2131623937;
        public static final int common_google_signin_btn_text_dark_disabled = 2131623938;
        public static final int common_google_signin_btn_text_dark_focused = 2131623939;
        public static final int common_google_signin_btn_text_dark_pressed = 2131623940;
        public static final int common_google_signin_btn_text_light = 2131624140;
        public static final int common_google_signin_btn_text_light_default = 2131623941;
        public static final int common_google_signin_btn_text_light_disabled = 2131623942;
        public static final int common_google_signin_btn_text_light_focused = 2131623943;
        public static final int common_google_signin_btn_text_light_pressed = 2131623944;
        public static final int common_google_signin_btn_tint = 2131624141;
    }

    public static final class attr {

        public static final int buttonSize = 2130772274;
        public static final int circleCrop = 2130772185;
        public static final int colorScheme = 2130772275;
        public static final int imageAspectRatio = 2130772184;
        public static final int imageAspectRatioAdjust = 2130772183;
        public static final int scopeUris = 2130772276;
    }
}
