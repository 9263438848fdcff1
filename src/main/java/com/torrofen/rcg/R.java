package com.torrofen.rcg;

public final class R {
	public static final class array {
		public static final int wow = 0x7f030000;
	}
	public static final class attr {
	}
	public static final class dimen {
		public static final int padding_large = 0x7f040002;
		public static final int padding_medium = 0x7f040001;
		public static final int padding_small = 0x7f040000;
	}
	public static final class drawable {
		public static final int ic_launcher_quatropus = 0x7f020000;
	}
	public static final class string {
		public static final int app_name = 0x7f050000;
		public static final int app_name_dev = 0x7f050001;
		public static final int googleplay = 0x7f050002;
		public static final int billing_not_supported_title = 0x7f050004;
		public static final int billing_not_supported_message = 0x7f050005;
		public static final int restoring_transactions = 0x7f050003;
		public static final int learn_more = 0x7f050006;
		public static final int help_url = 0x7f050007;
		public static final int send_feedback = 0x7f050008;
		public static final int label_upgrade = 0x7f050009;
		public static final int label_free = 0x7f05000a;
		public static final int label_premium = 0x7f05000b;
		public static final int label_back = 0x7f05000c;
		public static final int label_play = 0x7f05000d;
		public static final int label_options = 0x7f05000e;
		public static final int label_how_to_play = 0x7f05000f;
		public static final int label_rcg = 0x7f050010;
		public static final int label_replay = 0x7f050011;
		public static final int label_next = 0x7f050012;
		public static final int label_menu = 0x7f050013;
		public static final int label_select_world = 0x7f050014;
		public static final int label_select_level = 0x7f050015;
		public static final int label_world = 0x7f050016;
		public static final int label_level = 0x7f050017;
		public static final int label_music = 0x7f050019;
		public static final int label_sound = 0x7f050018;
		public static final int label_on = 0x7f05001a;
		public static final int label_off = 0x7f05001b;
		public static final int label_credits = 0x7f05001c;
		public static final int label_reset_game = 0x7f05001d;
		public static final int label_score = 0x7f05001e;
		public static final int label_accuracy = 0x7f05001f;
		public static final int label_time = 0x7f050020;
		public static final int label_total = 0x7f050021;
		public static final int label_final = 0x7f050022;
		public static final int label_yes = 0x7f050023;
		public static final int label_no = 0x7f050024;
		public static final int label_quit = 0x7f050025;
		public static final int label_are_you_sure = 0x7f050026;
		public static final int label_record = 0x7f050027;
		public static final int label_imho = 0x7f050028;
		public static final int label_continue = 0x7f050029;
		public static final int label_skip_level = 0x7f05002a;
		public static final int label_restart = 0x7f05002b;
		public static final int label_rating = 0x7f05002c;
		public static final int label_rate_it_now = 0x7f05002d;
		public static final int label_may_be_later = 0x7f05002e;
		public static final int label_restricted = 0x7f05002f;
		public static final int label_upgrade_now = 0x7f050030;
		public static final int label_version = 0x7f050031;
		public static final int label_copyright = 0x7f050032;
		public static final int label_game = 0x7f050033;
		public static final int label_idea = 0x7f050034;
		public static final int label_anton = 0x7f050035;
		public static final int label_programming = 0x7f050036;
		public static final int label_art = 0x7f050037;
		public static final int label_levels_design = 0x7f050038;
		public static final int label_about_music = 0x7f050039;
		public static final int label_michael = 0x7f05003a;
		public static final int label_thanks = 0x7f05003b;
		public static final int hint_rotate = 0x7f05003c;
		public static final int hint_star = 0x7f05003d;
		public static final int hint_stars = 0x7f05003e;
		public static final int hint_blue_star = 0x7f05003f;
		public static final int hint_bomb = 0x7f050040;
		public static final int hint_bomb_frozen = 0x7f050041;
		public static final int hint_star_bomb = 0x7f050042;
		public static final int hint_belt = 0x7f050043;
		public static final int hint_swap = 0x7f050044;
		public static final int hint_big_stone = 0x7f050045;
		public static final int hint_swap2 = 0x7f050046;
		public static final int hint_empty_moves = 0x7f050047;
		public static final int hint_tetris = 0x7f050048;
		public static final int hint_tetris_again = 0x7f050049;
		public static final int hint_ufo = 0x7f05004a;
		public static final int label_test = 0x7f05004b;
		public static final int label_newinstructions_0 = 0x7f05004c;
		public static final int label_newinstructions_1 = 0x7f05004d;
		public static final int label_newinstructions_2 = 0x7f05004e;
		public static final int label_newinstructions_3 = 0x7f05004f;
		public static final int label_wow_0 = 0x7f050050;
		public static final int label_wow_1 = 0x7f050051;
		public static final int label_wow_2 = 0x7f050052;
		public static final int label_wow_3 = 0x7f050053;
		public static final int label_instructions_0 = 0x7f050054;
		public static final int label_instructions_1 = 0x7f050055;
	}
	public static final class style {
		public static final int Theme_NoBackground = 0x7f060000;
	}
}
