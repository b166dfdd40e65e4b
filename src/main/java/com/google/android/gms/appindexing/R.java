package com.google.android.gms.appindexing;

public final class R
{

	public static final class attr
	{
		public static final int circleCrop = 2130837504;
		public static final int imageAspectRatio = 2130837505;
		public static final int imageAspectRatioAdjust = 2130837506;
	}

	public static final class color
	{
		public static final int common_action_bar_splitter = 2130903071;
		public static final int common_signin_btn_dark_text_default = 2130903072;
		public static final int common_signin_btn_dark_text_disabled = 2130903073;
		public static final int common_signin_btn_dark_text_focused = 2130903074;
		public static final int common_signin_btn_dark_text_pressed = 2130903075;
		public static final int common_signin_btn_default_background = 2130903076;
		public static final int common_signin_btn_light_text_default = 2130903077;
		public static final int common_signin_btn_light_text_disabled = 2130903078;
		public static final int common_signin_btn_light_text_focused = 2130903079;
		public static final int common_signin_btn_light_text_pressed = 2130903080;
		public static final int common_signin_btn_text_dark = 2130903081;
		public static final int common_signin_btn_text_light = 2130903082;

		public color() {}
	}

	public static final class drawable
	{
		public static final int common_full_open_on_phone = 2130968595;
		public static final int common_ic_googleplayservices = 2130968596;

		public drawable() {}
	}

	public static final class id
	{
		public static final int adjust_height = 2131034163;
		public static final int adjust_width = 2131034164;
		public static final int none = 2131034179;

		public id() {}
	}

	public static final class integer
	{
		public static final int google_play_services_version = 2131099648;

		public integer() {}
	}

	public static final class string
	{
		public static final int auth_google_play_services_client_facebook_display_name = 2131296258;
		public static final int auth_google_play_services_client_google_display_name = 2131296259;
		public static final int common_android_wear_notification_needs_update_text = 2131296265;
		public static final int common_android_wear_update_text = 2131296266;
		public static final int common_android_wear_update_title = 2131296267;
		public static final int common_google_play_services_api_unavailable_text = 2131296268;
		public static final int common_google_play_services_enable_button = 2131296269;
		public static final int common_google_play_services_enable_text = 2131296270;
		public static final int common_google_play_services_enable_title = 2131296271;
		public static final int common_google_play_services_error_notification_requested_by_msg = 2131296272;
		public static final int common_google_play_services_install_button = 2131296273;
		public static final int common_google_play_services_install_text_phone = 2131296274;
		public static final int common_google_play_services_install_text_tablet = 2131296275;
		public static final int common_google_play_services_install_title = 2131296276;
		public static final int common_google_play_services_invalid_account_text = 2131296277;
		public static final int common_google_play_services_invalid_account_title = 2131296278;
		public static final int common_google_play_services_needs_enabling_title = 2131296279;
		public static final int common_google_play_services_network_error_text = 2131296280;
		public static final int common_google_play_services_network_error_title = 2131296281;
		public static final int common_google_play_services_notification_needs_update_title = 2131296282;
		public static final int common_google_play_services_notification_ticker = 2131296283;
		public static final int common_google_play_services_sign_in_failed_text = 2131296284;
		public static final int common_google_play_services_sign_in_failed_title = 2131296285;
		public static final int common_google_play_services_unknown_issue = 2131296286;
		public static final int common_google_play_services_unsupported_text = 2131296287;
		public static final int common_google_play_services_unsupported_title = 2131296288;
		public static final int common_google_play_services_update_button = 2131296289;
		public static final int common_google_play_services_update_text = 2131296290;
		public static final int common_google_play_services_update_title = 2131296291;
		public static final int common_google_play_services_updating_text = 2131296292;
		public static final int common_google_play_services_updating_title = 2131296293;
		public static final int common_open_on_phone = 2131296294;

		public string() {}
	}

	public static final class styleable
	{
		public static final int LoadingImageView_circleCrop = 0;
		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 2;

		public static final int[] LoadingImageView = new int[]{2130837504, 2130837505, 2130837506};

		public styleable() {}
	}
}
