package com.calterex.uenergy.ota;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int button_info=0x7f02005c;
        public static final int button_scan_disabled=0x7f02005d;
        public static final int button_scan_normal=0x7f02005e;
        public static final int button_scan_pressed=0x7f02005f;
        public static final int checkbox_bg=0x7f020066;
        public static final int ic_launcher=0x7f0200bf;
        public static final int scan_button_style=0x7f0200fe;
        public static final int textview_bg=0x7f020110;
        public static final int file_image=0x7f02009f;
        public static final int folder_image=0x7f0200a3;
        public static final int icon=0x7f0200c4;
    }
    public static final class layout {
        public static final int activity_scan_results=0x7f040027;
        public static final int app_info_dialog=0x7f04002c;
        public static final int app_info_item=0x7f04002d;
        public static final int choose_image_file_dialog=0x7f04002e;
        public static final int choose_image_listview_item=0x7f04002f;
        public static final int list_row=0x7f04005b;
        public static final int ota_update_activity=0x7f040065;
    }
    public static final class menu {
        public static final int menu=0x7f110002;
    }
    public static final class string {
        public static final int action_info=0x7f08010d;
        public static final int aes_encryption_call_error=0x7f08010e;
        public static final int app_build_version=0x7f080111;
        public static final int app_name=0x7f0800a4;
        public static final int app_version=0x7f080112;
        public static final int bl_contransfer_control_aborted=0x7f080116;
        public static final int bl_contransfer_control_completed=0x7f080117;
        public static final int bl_contransfer_control_failed=0x7f080118;
        public static final int bl_contransfer_control_inprogress=0x7f080119;
        public static final int bl_contransfer_control_paused=0x7f08011a;
        public static final int bl_contransfer_control_ready=0x7f08011b;
        public static final int bl_contransfer_control_unknown=0x7f08011c;
        public static final int ble_bonded_state_desc=0x7f08011d;
        public static final int ble_bonding_desc=0x7f08011e;
        public static final int ble_boot_loader_mode=0x7f08011f;
        public static final int ble_challenge_response_failed_desc=0x7f080120;
        public static final int ble_csr_ota_version_desc=0x7f080121;
        public static final int ble_device=0x7f080122;
        public static final int ble_download_aborted_desc=0x7f080123;
        public static final int ble_download_cancelled_desc=0x7f080124;
        public static final int ble_download_complete_desc=0x7f080125;
        public static final int ble_download_failed_desc=0x7f080126;
        public static final int ble_download_paused_desc=0x7f080127;
        public static final int ble_downloading_desc=0x7f080128;
        public static final int ble_encryption_root_value=0x7f080129;
        public static final int ble_error_1=0x7f08012a;
        public static final int ble_get_application_ota_service=0x7f08012b;
        public static final int ble_get_boot_loader_service=0x7f08012c;
        public static final int ble_identity_root_value=0x7f08012d;
        public static final int ble_lost_bond_desc=0x7f08012e;
        public static final int ble_nobond_desc=0x7f08012f;
        public static final int ble_not_support_ota_feature=0x7f080130;
        public static final int ble_not_supported=0x7f080131;
        public static final int ble_ota_success=0x7f080132;
        public static final int ble_read_boot_loader_version_desc=0x7f080133;
        public static final int ble_read_btaddress=0x7f080134;
        public static final int ble_read_challenge_key=0x7f080135;
        public static final int ble_read_cs_block=0x7f080136;
        public static final int ble_read_encryption_root=0x7f080137;
        public static final int ble_read_identity_root=0x7f080138;
        public static final int ble_read_xlst=0x7f080139;
        public static final int ble_ready_download_desc=0x7f08013a;
        public static final int ble_request_enable_bt=0x7f08013b;
        public static final int ble_respond_challenge_key=0x7f08013c;
        public static final int ble_set_onchip_application_desc=0x7f08013d;
        public static final int btloader_software_version=0x7f08013e;
        public static final int btloader_version=0x7f08013f;
        public static final int cancel_btn=0x7f080140;
        public static final int cancel_btn_label=0x7f080141;
        public static final int cant_load_selected_file=0x7f080142;
        public static final int challenge_response_disabled=0x7f080143;
        public static final int challenge_response_enabled=0x7f080144;
        public static final int challenge_response_label=0x7f080145;
        public static final int choose_file_hint=0x7f080146;
        public static final int choose_image_or_target_prompt=0x7f080147;
        public static final int connected=0x7f080149;
        public static final int crystal_trim=0x7f08014a;
        public static final int cskey_db_xml_io_error=0x7f08014b;
        public static final int cskey_db_xml_not_found=0x7f08014c;
        public static final int cskey_db_xml_parsed_error=0x7f08014d;
        public static final int default_cskey_db_xml=0x7f08014e;
        public static final int disconnected=0x7f080152;
        public static final int discovering_service=0x7f080153;
        public static final int download_btn=0x7f080154;
        public static final int download_btn_label=0x7f080155;
        public static final int download_image_label=0x7f080156;
        public static final int error=0x7f080157;
        public static final int error_bluetooth_not_supported=0x7f080158;
        public static final int error_message_id_bl_transfercontrol_notification=0x7f080159;
        public static final int error_message_id_challenge_response=0x7f08015a;
        public static final int error_message_id_enable_ota=0x7f08015b;
        public static final int error_message_id_null_service=0x7f08015c;
        public static final int error_message_id_readcskey_btaddress=0x7f08015d;
        public static final int error_message_id_readcskey_encroot=0x7f08015e;
        public static final int error_message_id_readcskey_idroot=0x7f08015f;
        public static final int error_message_id_readcskey_xlst=0x7f080160;
        public static final int error_message_id_set_application_id=0x7f080161;
        public static final int error_message_id_write_to_target=0x7f080162;
        public static final int file_dialog_title=0x7f080164;
        public static final int file_io_exception=0x7f080165;
        public static final int gatt_connected_desc=0x7f080166;
        public static final int get_xlst_error=0x7f080167;
        public static final int image_file_not_found_error=0x7f080169;
        public static final int invalid_csblock_id=0x7f08016a;
        public static final int label_data=0x7f08016d;
        public static final int label_device_address=0x7f08016e;
        public static final int label_state=0x7f08016f;
        public static final int loading_cskey_db_xml=0x7f080179;
        public static final int location=0x7f08017a;
        public static final int log_title=0x7f08017b;
        public static final int manipulating=0x7f08017c;
        public static final int menu_connect=0x7f08017d;
        public static final int menu_disconnect=0x7f08017e;
        public static final int menu_scan=0x7f08017f;
        public static final int menu_stop=0x7f080180;
        public static final int merging_image_cs_key_exception=0x7f080181;
        public static final int no_data=0x7f080182;
        public static final int no_data_label=0x7f080183;
        public static final int null_btaddress_xlst=0x7f080184;
        public static final int null_value=0x7f080185;
        public static final int ota_started=0x7f080186;
        public static final int pause_btn=0x7f080189;
        public static final int pause_btn_label=0x7f08018a;
        public static final int reconnect_gatt=0x7f08018b;
        public static final int scan=0x7f08018c;
        public static final int select=0x7f08018d;
        public static final int select_image_button=0x7f08018e;
        public static final int select_image_label=0x7f08018f;
        public static final int set_target=0x7f080190;
        public static final int start_bond_desc=0x7f080191;
        public static final int start_bond_error=0x7f080192;
        public static final int target_device=0x7f080194;
        public static final int text_null=0x7f080195;
        public static final int title_devices=0x7f080197;
        public static final int unknown_characteristic=0x7f08019b;
        public static final int unknown_device=0x7f08019c;
        public static final int unknown_service=0x7f08019d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0b0004;
        public static final int AppTheme=0x7f0b008a;
    }
    public static final class id {
        public static final int action_info=0x7f1001b6;
        public static final int address=0x7f100159;
        public static final int app_info_item=0x7f1000dd;
        public static final int app_info_item_value=0x7f1000de;
        public static final int app_info_listview=0x7f1000dc;
        public static final int app_version_lable=0x7f10016f;
        public static final int bootload_version=0x7f100172;
        public static final int bootload_version_layout=0x7f100171;
        public static final int buttonScan=0x7f1000c9;
        public static final int challenge_response_label=0x7f10016d;
        public static final int choose_file=0x7f100174;
        public static final int chosing_image_dialog_layout=0x7f1000df;
        public static final int device_address=0x7f100169;
        public static final int file_folder_image=0x7f1000e3;
        public static final int file_folder_name=0x7f1000e4;
        public static final int file_list=0x7f1000e2;
        public static final int img_file_name=0x7f100173;
        public static final int name=0x7f100158;
        public static final int ota_main_layout=0x7f100168;
        public static final int path=0x7f1000e1;
        public static final int rssi=0x7f10015a;
        public static final int scanListView=0x7f1000ca;
        public static final int select_button=0x7f1000e0;
        public static final int selected_ble_device=0x7f100175;
        public static final int set_target=0x7f100176;
        public static final int xlst_lable=0x7f10016b;
        public static final int app_version=0x7f100170;
        public static final int challenge_response_value=0x7f10016e;
        public static final int connection_state=0x7f10016a;
        public static final int data_value=0x7f10017c;
        public static final int download_progress=0x7f100179;
        public static final int start_download=0x7f100177;
        public static final int cancel_download=0x7f100178;
        public static final int progress_indicator=0x7f10017a;
        public static final int textview_scrollview=0x7f10017b;
        public static final int xlst_value=0x7f10016c;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f0a0020;
        public static final int activity_vertical_margin=0x7f0a0051;
    }
    public static final class color {
        public static final int background=0x7f0f000e;
        public static final int device_name=0x7f0f0030;
        public static final int rssi=0x7f0f0070;
        public static final int status=0x7f0f007b;
    }
    public static final class raw {
        public static final int cskey_db=0x7f070000;
        public static final int userkey=0x7f070003;
    }
}
