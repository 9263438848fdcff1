package org.andengine;

public final class R {

	public static final class array {
		public static final int wow = 2130903040;
	}

	public static final class attr {
	}

	public static final class dimen {
		public static final int padding_large = 2130968578;
		public static final int padding_medium = 2130968577;
		public static final int padding_small = 2130968576;
	}

	public static final class drawable {
		public static final int ic_launcher_quatropus = 2130837504;
	}

	public static final class string {
		public static final int app_name = 2131034112;
		public static final int app_name_dev = 2131034113;
		public static final int billing_not_supported_message = 2131034117;
		public static final int billing_not_supported_title = 2131034116;
		public static final int googleplay = 2131034114;
		public static final int help_url = 2131034119;
		public static final int hint_belt = 2131034179;
		public static final int hint_big_stone = 2131034181;
		public static final int hint_blue_star = 2131034175;
		public static final int hint_bomb = 2131034176;
		public static final int hint_bomb_frozen = 2131034177;
		public static final int hint_empty_moves = 2131034183;
		public static final int hint_rotate = 2131034172;
		public static final int hint_star = 2131034173;
		public static final int hint_star_bomb = 2131034178;
		public static final int hint_stars = 2131034174;
		public static final int hint_swap = 2131034180;
		public static final int hint_swap2 = 2131034182;
		public static final int hint_tetris = 2131034184;
		public static final int hint_tetris_again = 2131034185;
		public static final int hint_ufo = 2131034186;
		public static final int label_about_music = 2131034169;
		public static final int label_accuracy = 2131034143;
		public static final int label_anton = 2131034165;
		public static final int label_are_you_sure = 2131034150;
		public static final int label_art = 2131034167;
		public static final int label_back = 2131034124;
		public static final int label_continue = 2131034153;
		public static final int label_copyright = 2131034162;
		public static final int label_credits = 2131034140;
		public static final int label_final = 2131034146;
		public static final int label_free = 2131034122;
		public static final int label_game = 2131034163;
		public static final int label_how_to_play = 2131034127;
		public static final int label_idea = 2131034164;
		public static final int label_imho = 2131034152;
		public static final int label_instructions_0 = 2131034196;
		public static final int label_instructions_1 = 2131034197;
		public static final int label_level = 2131034135;
		public static final int label_levels_design = 2131034168;
		public static final int label_may_be_later = 2131034158;
		public static final int label_menu = 2131034131;
		public static final int label_michael = 2131034170;
		public static final int label_music = 2131034137;
		public static final int label_newinstructions_0 = 2131034188;
		public static final int label_newinstructions_1 = 2131034189;
		public static final int label_newinstructions_2 = 2131034190;
		public static final int label_newinstructions_3 = 2131034191;
		public static final int label_next = 2131034130;
		public static final int label_no = 2131034148;
		public static final int label_off = 2131034139;
		public static final int label_on = 2131034138;
		public static final int label_options = 2131034126;
		public static final int label_play = 2131034125;
		public static final int label_premium = 2131034123;
		public static final int label_programming = 2131034166;
		public static final int label_quit = 2131034149;
		public static final int label_rate_it_now = 2131034157;
		public static final int label_rating = 2131034156;
		public static final int label_rcg = 2131034128;
		public static final int label_record = 2131034151;
		public static final int label_replay = 2131034129;
		public static final int label_reset_game = 2131034141;
		public static final int label_restart = 2131034155;
		public static final int label_restricted = 2131034159;
		public static final int label_score = 2131034142;
		public static final int label_select_level = 2131034133;
		public static final int label_select_world = 2131034132;
		public static final int label_skip_level = 2131034154;
		public static final int label_sound = 2131034136;
		public static final int label_test = 2131034187;
		public static final int label_thanks = 2131034171;
		public static final int label_time = 2131034144;
		public static final int label_total = 2131034145;
		public static final int label_upgrade = 2131034121;
		public static final int label_upgrade_now = 2131034160;
		public static final int label_version = 2131034161;
		public static final int label_world = 2131034134;
		public static final int label_wow_0 = 2131034192;
		public static final int label_wow_1 = 2131034193;
		public static final int label_wow_2 = 2131034194;
		public static final int label_wow_3 = 2131034195;
		public static final int label_yes = 2131034147;
		public static final int learn_more = 2131034118;
		public static final int restoring_transactions = 2131034115;
		public static final int send_feedback = 2131034120;
	}

	public static final class style {
		public static final int Theme_NoBackground = 2131099648;
	}
}
