package com.example.appsalon;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f050021;
        public static final int border = 0x7f050022;
        public static final int cream = 0x7f050030;
        public static final int gold = 0x7f05005f;
        public static final int ink = 0x7f050062;
        public static final int muted = 0x7f050235;
        public static final int paper = 0x7f050238;
        public static final int priorite_haute = 0x7f050241;
        public static final int priorite_moyenne = 0x7f050242;
        public static final int purple_200 = 0x7f050243;
        public static final int purple_500 = 0x7f050244;
        public static final int purple_700 = 0x7f050245;
        public static final int teal_200 = 0x7f050253;
        public static final int teal_700 = 0x7f050254;
        public static final int white = 0x7f05025a;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fab_margin = 0x7f060092;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 0x7f070067;
        public static final int ic_launcher_foreground = 0x7f070068;

        private drawable() {
        }
    }

    public static final class id {
        public static final int AdminFragment = 0x7f080001;
        public static final int DashboardFragment = 0x7f080005;
        public static final int EditFournisseurFragment = 0x7f080006;
        public static final int EditProduitFragment = 0x7f080007;
        public static final int FirstFragment = 0x7f080009;
        public static final int FournisseurDetailFragment = 0x7f08000a;
        public static final int LoginFragment = 0x7f08000b;
        public static final int NewFournisseurFragment = 0x7f08000e;
        public static final int NewProduitFragment = 0x7f08000f;
        public static final int ProductDetailFragment = 0x7f080010;
        public static final int ProductsFragment = 0x7f080011;
        public static final int action_DashboardFragment_to_AdminFragment = 0x7f08003e;
        public static final int action_DashboardFragment_to_FirstFragment = 0x7f08003f;
        public static final int action_DashboardFragment_to_NewFournisseurFragment = 0x7f080040;
        public static final int action_DashboardFragment_to_NewProduitFragment = 0x7f080041;
        public static final int action_DashboardFragment_to_ProductsFragment = 0x7f080042;
        public static final int action_FirstFragment_to_DashboardFragment = 0x7f080043;
        public static final int action_FirstFragment_to_FournisseurDetailFragment = 0x7f080044;
        public static final int action_FournisseurDetailFragment_to_EditFournisseurFragment = 0x7f080045;
        public static final int action_FournisseurDetailFragment_to_NewProduitFragment = 0x7f080046;
        public static final int action_FournisseurDetailFragment_to_ProductDetailFragment = 0x7f080047;
        public static final int action_LoginFragment_to_DashboardFragment = 0x7f080048;
        public static final int action_ProductDetailFragment_to_EditProduitFragment = 0x7f080049;
        public static final int action_ProductsFragment_to_ProductDetailFragment = 0x7f08004a;
        public static final int action_delete_fournisseur = 0x7f080054;
        public static final int action_delete_product = 0x7f080055;
        public static final int action_duplicate_product = 0x7f080057;
        public static final int action_edit_fournisseur = 0x7f080058;
        public static final int action_edit_product = 0x7f080059;
        public static final int button_add_product = 0x7f080081;
        public static final int button_admin_back = 0x7f080082;
        public static final int button_back_dashboard = 0x7f080083;
        public static final int button_clear_extra_dates = 0x7f080084;
        public static final int button_export_airtable = 0x7f080085;
        public static final int button_go_admin = 0x7f080086;
        public static final int button_go_fournisseurs = 0x7f080087;
        public static final int button_go_products = 0x7f080088;
        public static final int button_import_airtable = 0x7f080089;
        public static final int button_login = 0x7f08008a;
        public static final int button_logout = 0x7f08008b;
        public static final int button_more_filters = 0x7f08008c;
        public static final int button_new_fournisseur = 0x7f08008d;
        public static final int button_new_produit = 0x7f08008e;
        public static final int button_pick_carte_visite = 0x7f08008f;
        public static final int button_pick_date_from = 0x7f080090;
        public static final int button_pick_date_to = 0x7f080091;
        public static final int button_pick_photo = 0x7f080092;
        public static final int button_products_back_dashboard = 0x7f080093;
        public static final int button_products_more_filters = 0x7f080094;
        public static final int button_reset_all_filters = 0x7f080095;
        public static final int button_reset_all_product_filters = 0x7f080096;
        public static final int button_save_fournisseur = 0x7f080097;
        public static final int button_save_produit = 0x7f080098;
        public static final int button_sync_images = 0x7f080099;
        public static final int check_coup_coeur = 0x7f0800a4;
        public static final int chip_coup_coeur = 0x7f0800ab;
        public static final int chip_priority_all = 0x7f0800ad;
        public static final int chip_status_all = 0x7f0800ae;
        public static final int dropdown_dialog_salon = 0x7f0800e2;
        public static final int dropdown_extra_statut = 0x7f0800e3;
        public static final int dropdown_filter_product_type = 0x7f0800e4;
        public static final int dropdown_filter_salon = 0x7f0800e5;
        public static final int dropdown_filter_type_produit = 0x7f0800e6;
        public static final int dropdown_fob = 0x7f0800e7;
        public static final int dropdown_pays = 0x7f0800e9;
        public static final int dropdown_priorite = 0x7f0800ea;
        public static final int dropdown_region = 0x7f0800eb;
        public static final int dropdown_salon = 0x7f0800ec;
        public static final int dropdown_statut = 0x7f0800ed;
        public static final int dropdown_type_produit = 0x7f0800ee;
        public static final int edit_adresse = 0x7f0800f3;
        public static final int edit_carte_visite_url = 0x7f0800f4;
        public static final int edit_commentaire = 0x7f0800f5;
        public static final int edit_contact = 0x7f0800f6;
        public static final int edit_couleur = 0x7f0800f7;
        public static final int edit_devise = 0x7f0800f8;
        public static final int edit_email = 0x7f0800f9;
        public static final int edit_extra_ville = 0x7f0800fa;
        public static final int edit_filter_prix_usd_max = 0x7f0800fb;
        public static final int edit_filter_prix_usd_min = 0x7f0800fc;
        public static final int edit_fournisseur_id = 0x7f0800fd;
        public static final int edit_matiere = 0x7f0800fe;
        public static final int edit_moq = 0x7f0800ff;
        public static final int edit_nom = 0x7f080100;
        public static final int edit_note = 0x7f080101;
        public static final int edit_notes = 0x7f080102;
        public static final int edit_photo_url = 0x7f080103;
        public static final int edit_prix_brut = 0x7f080104;
        public static final int edit_prix_usd = 0x7f080105;
        public static final int edit_search_fournisseur = 0x7f080107;
        public static final int edit_search_product = 0x7f080108;
        public static final int edit_site_web = 0x7f080109;
        public static final int edit_style = 0x7f08010a;
        public static final int edit_tel = 0x7f08010b;
        public static final int edit_token = 0x7f08010c;
        public static final int edit_ville = 0x7f08010d;
        public static final int edit_wechat = 0x7f08010e;
        public static final int fab = 0x7f080117;
        public static final int fournisseur_detail_scroll = 0x7f080122;
        public static final int image_carte_visite = 0x7f08013a;
        public static final int image_product_photo = 0x7f08013b;
        public static final int image_product_thumb = 0x7f08013c;
        public static final int label_carte_visite = 0x7f080146;
        public static final int nav_graph = 0x7f08018c;
        public static final int nav_host_fragment_content_main = 0x7f08018e;
        public static final int product_detail_scroll = 0x7f0801b5;
        public static final int progress_login = 0x7f0801b8;
        public static final int recycler_fournisseurs = 0x7f0801bc;
        public static final int recycler_linked_products = 0x7f0801bd;
        public static final int recycler_products = 0x7f0801be;
        public static final int switch_connected_mode = 0x7f080206;
        public static final int switch_debug_sync_dates = 0x7f080207;
        public static final int text_admin_log = 0x7f080221;
        public static final int text_carte_visite_status = 0x7f080222;
        public static final int text_contact = 0x7f080223;
        public static final int text_debug_sync_info = 0x7f080224;
        public static final int text_email = 0x7f080225;
        public static final int text_fournisseur_more = 0x7f080226;
        public static final int text_fournisseur_resolved = 0x7f080227;
        public static final int text_links = 0x7f08022b;
        public static final int text_meta = 0x7f08022c;
        public static final int text_name = 0x7f08022d;
        public static final int text_nom = 0x7f08022e;
        public static final int text_photo_status = 0x7f08022f;
        public static final int text_product_links = 0x7f080230;
        public static final int text_product_meta = 0x7f080231;
        public static final int text_product_moq = 0x7f080232;
        public static final int text_product_more = 0x7f080233;
        public static final int text_product_name = 0x7f080234;
        public static final int text_product_note = 0x7f080235;
        public static final int text_product_price = 0x7f080236;
        public static final int text_product_supplier = 0x7f080237;
        public static final int text_products_empty = 0x7f080238;
        public static final int text_status = 0x7f080239;
        public static final int text_tel = 0x7f08023a;
        public static final int text_type_salon_multi_hint = 0x7f08023b;
        public static final int til_dropdown_filter_salon = 0x7f080242;
        public static final int til_dropdown_filter_type = 0x7f080243;
        public static final int til_dropdown_fob = 0x7f080244;
        public static final int til_dropdown_pays = 0x7f080245;
        public static final int til_dropdown_priorite = 0x7f080246;
        public static final int til_dropdown_product_type = 0x7f080247;
        public static final int til_dropdown_region = 0x7f080248;
        public static final int til_dropdown_salon = 0x7f080249;
        public static final int til_dropdown_statut = 0x7f08024a;
        public static final int til_dropdown_type_produit = 0x7f08024b;
        public static final int til_filter_prix_usd_max = 0x7f08024c;
        public static final int til_filter_prix_usd_min = 0x7f08024d;
        public static final int toolbar = 0x7f080253;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 0x7f0b001c;
        public static final int content_main = 0x7f0b001d;
        public static final int dialog_fournisseur_more_filters = 0x7f0b002e;
        public static final int dialog_products_more_filters = 0x7f0b002f;
        public static final int fragment_admin = 0x7f0b0030;
        public static final int fragment_dashboard = 0x7f0b0031;
        public static final int fragment_edit_fournisseur = 0x7f0b0032;
        public static final int fragment_edit_produit = 0x7f0b0033;
        public static final int fragment_first = 0x7f0b0034;
        public static final int fragment_fournisseur_detail = 0x7f0b0035;
        public static final int fragment_login = 0x7f0b0036;
        public static final int fragment_new_fournisseur = 0x7f0b0037;
        public static final int fragment_new_produit = 0x7f0b0038;
        public static final int fragment_product_detail = 0x7f0b0039;
        public static final int fragment_products = 0x7f0b003a;
        public static final int item_fournisseur = 0x7f0b003b;
        public static final int item_product = 0x7f0b003c;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu_fournisseur_detail = 0x7f0c0000;
        public static final int menu_main = 0x7f0c0001;
        public static final int menu_product_detail = 0x7f0c0002;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0d0000;
        public static final int ic_launcher_round = 0x7f0d0001;

        private mipmap() {
        }
    }

    public static final class navigation {
        public static final int nav_graph = 0x7f0e0000;

        private navigation() {
        }
    }

    public static final class string {
        public static final int add_product = 0x7f10001b;
        public static final int admin_connected_mode = 0x7f10001c;
        public static final int admin_connected_mode_hint = 0x7f10001d;
        public static final int admin_debug_sync_dates = 0x7f10001e;
        public static final int admin_debug_sync_dates_hint = 0x7f10001f;
        public static final int admin_export_airtable = 0x7f100020;
        public static final int admin_import_airtable = 0x7f100021;
        public static final int admin_intro = 0x7f100022;
        public static final int admin_sync_images = 0x7f100023;
        public static final int admin_title = 0x7f100024;
        public static final int app_name = 0x7f100026;
        public static final int apply_filters = 0x7f100028;
        public static final int back_dashboard = 0x7f100029;
        public static final int button_non = 0x7f10002c;
        public static final int button_oui = 0x7f10002d;
        public static final int dashboard_admin = 0x7f100033;
        public static final int dashboard_fournisseurs = 0x7f100034;
        public static final int dashboard_new_fournisseur = 0x7f100035;
        public static final int dashboard_new_produit = 0x7f100036;
        public static final int dashboard_products = 0x7f100037;
        public static final int dashboard_title = 0x7f100038;
        public static final int delete_fournisseur = 0x7f100039;
        public static final int delete_fournisseur_confirm_message = 0x7f10003a;
        public static final int delete_fournisseur_confirm_title = 0x7f10003b;
        public static final int delete_product = 0x7f10003c;
        public static final int delete_product_confirm_message = 0x7f10003d;
        public static final int delete_product_confirm_title = 0x7f10003e;
        public static final int duplicate_product_no_local = 0x7f10003f;
        public static final int duplicate_product_toast = 0x7f100040;
        public static final int edit_fournisseur_title = 0x7f100041;
        public static final int edit_produit_title = 0x7f100042;
        public static final int field_adresse = 0x7f100047;
        public static final int field_carte_visite_section = 0x7f100048;
        public static final int field_carte_visite_url = 0x7f100049;
        public static final int field_commentaire = 0x7f10004a;
        public static final int field_contact = 0x7f10004b;
        public static final int field_couleur = 0x7f10004c;
        public static final int field_coup_coeur = 0x7f10004d;
        public static final int field_devise = 0x7f10004e;
        public static final int field_email = 0x7f10004f;
        public static final int field_fob_picker = 0x7f100050;
        public static final int field_fournisseur_id = 0x7f100051;
        public static final int field_matiere = 0x7f100052;
        public static final int field_moq = 0x7f100053;
        public static final int field_nom_obligatoire = 0x7f100054;
        public static final int field_note_fournisseur = 0x7f100055;
        public static final int field_note_produit = 0x7f100056;
        public static final int field_notes = 0x7f100057;
        public static final int field_pays_ids = 0x7f100058;
        public static final int field_pays_picker = 0x7f100059;
        public static final int field_photo_url = 0x7f10005a;
        public static final int field_priorite = 0x7f10005b;
        public static final int field_priorite_picker = 0x7f10005c;
        public static final int field_prix_brut = 0x7f10005d;
        public static final int field_prix_usd = 0x7f10005e;
        public static final int field_region_picker = 0x7f10005f;
        public static final int field_salon_ids = 0x7f100060;
        public static final int field_salon_ids_f = 0x7f100061;
        public static final int field_salon_picker = 0x7f100062;
        public static final int field_site_web = 0x7f100063;
        public static final int field_statut = 0x7f100064;
        public static final int field_statut_picker = 0x7f100065;
        public static final int field_style = 0x7f100066;
        public static final int field_tel = 0x7f100067;
        public static final int field_type_produit_ids = 0x7f100068;
        public static final int field_type_produit_ids_f = 0x7f100069;
        public static final int field_type_produit_picker = 0x7f10006a;
        public static final int field_ville = 0x7f10006b;
        public static final int field_wechat = 0x7f10006c;
        public static final int filter_all = 0x7f10006d;
        public static final int filter_clear_dates = 0x7f10006e;
        public static final int filter_date_from = 0x7f10006f;
        public static final int filter_date_to = 0x7f100070;
        public static final int filter_period_hint = 0x7f100071;
        public static final int filter_reset_all = 0x7f100072;
        public static final int filter_salon = 0x7f100073;
        public static final int filter_statut = 0x7f100074;
        public static final int filter_type_short = 0x7f100075;
        public static final int filter_ville = 0x7f100076;
        public static final int first_fragment_label = 0x7f100077;
        public static final int fournisseur_arrow = 0x7f100078;
        public static final int fournisseur_detail_title = 0x7f100079;
        public static final int fournisseur_meta_1 = 0x7f10007a;
        public static final int fournisseur_meta_2 = 0x7f10007b;
        public static final int fournisseur_name_1 = 0x7f10007c;
        public static final int fournisseur_name_2 = 0x7f10007d;
        public static final int fournisseur_priority_haute = 0x7f10007e;
        public static final int fournisseur_priority_moyenne = 0x7f10007f;
        public static final int fournisseur_status_1 = 0x7f100080;
        public static final int fournisseur_status_2 = 0x7f100081;
        public static final int fournisseur_swipe_end = 0x7f100082;
        public static final int fournisseur_swipe_start = 0x7f100083;
        public static final int fournisseurs_filter_country = 0x7f100084;
        public static final int fournisseurs_filter_priority = 0x7f100085;
        public static final int fournisseurs_filter_status = 0x7f100086;
        public static final int fournisseurs_more_filters = 0x7f100087;
        public static final int fournisseurs_more_filters_subtitle = 0x7f100088;
        public static final int fournisseurs_search_hint = 0x7f100089;
        public static final int fournisseurs_title = 0x7f10008a;
        public static final int hello_first_fragment = 0x7f10008b;
        public static final int hello_second_fragment = 0x7f10008c;
        public static final int login_button = 0x7f100090;
        public static final int login_title = 0x7f100091;
        public static final int login_token_hint = 0x7f100092;
        public static final int logout = 0x7f100093;
        public static final int menu_delete_fournisseur = 0x7f1000c1;
        public static final int menu_delete_product = 0x7f1000c2;
        public static final int menu_duplicate_product = 0x7f1000c3;
        public static final int menu_edit_fournisseur = 0x7f1000c4;
        public static final int menu_edit_product = 0x7f1000c5;
        public static final int new_fournisseur_title = 0x7f1000ec;
        public static final int new_produit_title = 0x7f1000ed;
        public static final int next = 0x7f1000ee;
        public static final int no_photo_selected = 0x7f1000ef;
        public static final int no_products = 0x7f1000f0;
        public static final int photo_selected = 0x7f1000f6;
        public static final int photo_upload_failed = 0x7f1000f7;
        public static final int pick_photo_gallery = 0x7f1000f8;
        public static final int previous = 0x7f1000f9;
        public static final int product_detail_title = 0x7f1000fa;
        public static final int product_list_photo_cd = 0x7f1000fb;
        public static final int product_swipe_end = 0x7f1000fc;
        public static final int product_swipe_start = 0x7f1000fd;
        public static final int products_filter_coup_coeur = 0x7f1000fe;
        public static final int products_filter_coup_coeur_active = 0x7f1000ff;
        public static final int products_filter_prix_usd_max = 0x7f100100;
        public static final int products_filter_prix_usd_min = 0x7f100101;
        public static final int products_filter_prix_usd_range = 0x7f100102;
        public static final int products_more_filters = 0x7f100103;
        public static final int products_more_filters_subtitle = 0x7f100104;
        public static final int products_search_hint = 0x7f100105;
        public static final int products_title = 0x7f100106;
        public static final int produits_lies = 0x7f100107;
        public static final int save = 0x7f100108;
        public static final int second_fragment_label = 0x7f10010a;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_APPSALON = 0x7f1101d8;
        public static final int Theme_APPSALON_AppBarOverlay = 0x7f1101d9;
        public static final int Theme_APPSALON_NoActionBar = 0x7f1101da;
        public static final int Theme_APPSALON_PopupOverlay = 0x7f1101db;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 0x7f130000;
        public static final int data_extraction_rules = 0x7f130001;

        private xml() {
        }
    }
}
