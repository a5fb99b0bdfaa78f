/*
 * Holds the integer ids that name the program's Android resources, grouped by resource kind into
 * nested classes of static final constants. Each id packs three fields into one int: the top byte
 * is the package (0x7F), the next byte is the resource type, and the low two bytes are the entry
 * number. For example, Anim.cycle_7 is 2130771970, which is 0x7F010002: package 0x7F, type 0x01,
 * entry 2. Styleable is the exception: it holds int arrays of Attr ids and plain position numbers
 * into those arrays. A position number is not a resource id.
 */
package unnamed;

/**
 * Only nested constant holders live here. Inside this class, the nested String and Integer classes
 * shadow java.lang.String and java.lang.Integer. Any code added to ResourceIds that means the
 * library types must write java.lang.String or java.lang.Integer in full. Every field is a static
 * final int with a constant initializer, so Java copies its value into each class compiled against
 * it. After a value changes, every user must be recompiled.
 */
public final class ResourceIds
{
	/**
	 * Anim ids carry type byte 0x01. The entries shown start at 2 and skip some numbers: cycle_7
	 * is entry 2 and shake is entry 5.
	 */
	public static final class Anim
	{
		/**
		 * 2130771970 minus the package base 0x7F000000 (2130706432) leaves 65538, which is
		 * 0x10002. That gives type 0x01 and entry 2.
		 */
		public static final int cycle_7=2130771970;
		public static final int shake=2130771973;
		public static final int slide_bottom_in=2130771974;
		public static final int slide_bottom_out=2130771975;
		public static final int slide_left_in=2130771976;
		public static final int slide_left_out=2130771977;
		public static final int slide_none=2130771978;
		public static final int slide_right_in=2130771979;
		public static final int slide_right_out=2130771980;
		public static final int slide_top_in=2130771981;
		public static final int slide_top_out=2130771982;
	}



	/**
	 * Attr ids carry type byte 0x02. Styleable builds its arrays from these constants, so a change
	 * to a value here also changes what each of those arrays holds.
	 */
	public static final class Attr
	{
		/**
		 * 2130837506 is 0x7F020002: type 0x02, entry 2. The next constant, centered, is entry 3,
		 * and defaultValue then jumps to entry 8.
		 */
		public static final int borderColor=2130837506;
		public static final int centered=2130837507;
		public static final int defaultValue=2130837512;
		public static final int endRange=2130837514;
		public static final int fillColor=2130837515;
		public static final int font=2130837516;
		public static final int fontProviderAuthority=2130837517;
		public static final int fontProviderCerts=2130837518;
		public static final int fontProviderFetchStrategy=2130837519;
		public static final int fontProviderFetchTimeout=2130837520;
		public static final int fontProviderPackage=2130837521;
		public static final int fontProviderQuery=2130837522;
		public static final int fontStyle=2130837523;
		public static final int fontWeight=2130837524;
		public static final int graph_horizontal_gap=2130837525;
		public static final int graph_vertical_gap=2130837526;
		public static final int maxValue=2130837577;
		public static final int pageColor=2130837578;
		public static final int radius=2130837579;
		public static final int ruler_bottom_margin=2130837580;
		public static final int ruler_left_margin=2130837581;
		public static final int ruler_right_margin=2130837582;
		public static final int ruler_top_margin=2130837583;
		public static final int selectedColor=2130837584;
		public static final int snap=2130837585;
		public static final int startRange=2130837586;
		public static final int strokeColor=2130837587;
		/**
		 * Two Styleable arrays share this one attribute: BorderedTextView holds it at position 1
		 * and CirclePageIndicator holds it at position 8. A change here affects both.
		 */
		public static final int strokeWidth=2130837588;
		public static final int strokeWidthx=2130837589;
		public static final int unselectedColor=2130837590;
		public static final int vpiCirclePageIndicatorStyle=2130837591;
		public static final int wrap=2130837592;
		public static final int x_label_bottom_margin=2130837593;
		public static final int x_label_top_margin=2130837594;
		public static final int y_label_left_margin=2130837595;
		public static final int y_label_right_margin=2130837596;
	}

	/**
	 * Bool ids carry type byte 0x03. abc_action_bar_embed_tabs is 2130903040, which is 0x7F030000,
	 * entry 0.
	 */
	public static final class Bool
	{
		public static final int abc_action_bar_embed_tabs=2130903040;
		public static final int default_circle_indicator_centered=2130903041;
		public static final int default_circle_indicator_snap=2130903042;
	}

	/**
	 * Color has type byte 0x04. For example, black_transparent_10 is 2130968591, which is
	 * 0x7F04000F, entry 15.
	 */
	public static final class Color
	{
		public static final int black_transparent_10=2130968591;
		public static final int default_circle_indicator_fill_color=2130968592;
		public static final int default_circle_indicator_page_color=2130968593;
		public static final int default_circle_indicator_stroke_color=2130968594;
		public static final int notification_action_color_filter=2130968595;
		public static final int notification_icon_bg_color=2130968596;
		public static final int notification_material_background_media_default_color=2130968597;
		public static final int primary_text_default_material_dark=2130968598;
		public static final int ripple_material_light=2130968599;
		public static final int secondary_text_default_material_dark=2130968600;
		public static final int secondary_text_default_material_light=2130968601;
		/**
		 * 2130968610 is 0x7F040022, entry 34. The entry just before it,
		 * secondary_text_default_material_light, is 25, so the numbers from 26 to 33 do not appear
		 * here.
		 */
		public static final int transparent=2130968610;
	}

	/**
	 * Dimen ids carry type byte 0x05, and the entries shown run without gaps.
	 * compat_button_inset_horizontal_material is 2131034112, which is 0x7F050000, entry 0.
	 * notification_top_pad_large_text is entry 21.
	 */
	public static final class Dimen
	{
		public static final int compat_button_inset_horizontal_material=2131034112;
		public static final int compat_button_inset_vertical_material=2131034113;
		public static final int compat_button_padding_horizontal_material=2131034114;
		public static final int compat_button_padding_vertical_material=2131034115;
		public static final int compat_control_corner_material=2131034116;
		public static final int default_circle_indicator_radius=2131034117;
		public static final int default_circle_indicator_stroke_width=2131034118;
		public static final int notification_action_icon_size=2131034119;
		public static final int notification_action_text_size=2131034120;
		public static final int notification_big_circle_margin=2131034121;
		public static final int notification_content_margin_start=2131034122;
		public static final int notification_large_icon_height=2131034123;
		public static final int notification_large_icon_width=2131034124;
		public static final int notification_main_column_padding_top=2131034125;
		public static final int notification_media_narrow_margin=2131034126;
		public static final int notification_right_icon_size=2131034127;
		public static final int notification_right_side_padding_top=2131034128;
		public static final int notification_small_icon_background_padding=2131034129;
		public static final int notification_small_icon_size_as_large=2131034130;
		public static final int notification_subtext_size=2131034131;
		public static final int notification_top_pad=2131034132;
		public static final int notification_top_pad_large_text=2131034133;
	}

	/**
	 * Drawable has type byte 0x06. The values here skip many entries, for example from 2131099652
	 * to 2131099665, so the gaps are not free for new drawables.
	 */
	public static final class Drawable
	{
		/**
		 * 2131099648 is 0x7F060000, entry 0 of the Drawable type. The following names climb one
		 * entry at a time until action_sheet_gray_button_selector at entry 4.
		 */
		public static final int action_sheet_background=2131099648;
		public static final int action_sheet_black_button=2131099649;
		public static final int action_sheet_black_button_selector=2131099650;
		public static final int action_sheet_gray_button=2131099651;
		public static final int action_sheet_gray_button_selector=2131099652;
		public static final int badge_background=2131099665;
		public static final int component_page_indicator_background=2131099685;
		public static final int component_page_indicator_background_pattern=2131099686;
		public static final int component_page_indicator_item=2131099687;
		public static final int component_page_indicator_item_selected=2131099688;
		public static final int component_page_indicator_item_unselected=2131099689;
		public static final int custom_list_view_delete_button=2131099690;
		public static final int custom_list_view_delete_button_selected=2131099691;
		public static final int custom_list_view_delete_button_selector=2131099692;
		public static final int custom_listview_refresh_arrow=2131099693;
		public static final int frame_normal=2131099718;
		public static final int graph_kpi_avg_selector=2131099724;
		public static final int graph_kpi_background=2131099725;
		public static final int graph_kpi_bar=2131099726;
		public static final int graph_kpi_border=2131099727;
		public static final int graph_kpi_green_bottom=2131099728;
		public static final int graph_kpi_green_center=2131099729;
		public static final int graph_kpi_green_top=2131099730;
		public static final int graph_kpi_red_bottom=2131099731;
		public static final int graph_kpi_red_center=2131099732;
		public static final int graph_kpi_red_top=2131099733;
		public static final int graph_kpi_yellow_bottom=2131099734;
		public static final int graph_kpi_yellow_center=2131099735;
		public static final int graph_kpi_yellow_top=2131099736;
		/**
		 * indicator_1 and indicator_2 sit at adjacent entries (118 and 119). Here, as in the rest
		 * of this class, the values rise in the same order as the names sort.
		 */
		public static final int indicator_1=2131099766;
		public static final int indicator_2=2131099767;
		public static final int ip_scanner_component_progress_background=2131099769;
		public static final int iphone_toggle_off=2131099770;
		public static final int iphone_toggle_on=2131099771;
		public static final int iphone_toggle_selector=2131099772;
		public static final int navigation_bar_button=2131099820;
		public static final int navigation_bar_button_selected=2131099821;
		public static final int navigation_bar_button_selector=2131099822;
		public static final int no_data_icon=2131099827;
		public static final int notification_action_background=2131099828;
		public static final int notification_bg=2131099829;
		public static final int notification_bg_low=2131099830;
		public static final int notification_bg_low_normal=2131099831;
		public static final int notification_bg_low_pressed=2131099832;
		public static final int notification_bg_normal=2131099833;
		public static final int notification_bg_normal_pressed=2131099834;
		public static final int notification_icon_background=2131099835;
		public static final int notification_template_icon_bg=2131099836;
		public static final int notification_template_icon_low_bg=2131099837;
		public static final int notification_tile_bg=2131099838;
		public static final int notify_panel_notification_icon_bg=2131099840;
		public static final int picker_background=2131099845;
		public static final int picker_bar_background=2131099846;
		public static final int picker_bar_button_background=2131099847;
		public static final int picker_bar_button_selected_background=2131099848;
		public static final int picker_bar_button_selector=2131099849;
		public static final int picker_button_background=2131099850;
		public static final int picker_button_click_background=2131099851;
		public static final int picker_button_selector=2131099852;
		public static final int picker_item_selected_image=2131099853;
		public static final int picker_segment_button_selector=2131099854;
		public static final int picker_segment_group_background=2131099855;
		public static final int progress_dialog_component_background=2131099858;
		public static final int search_box_background=2131099872;
		public static final int search_box_cancel_button=2131099873;
		public static final int search_box_cancel_button_background=2131099874;
		public static final int search_box_cancel_button_clicked=2131099875;
		public static final int search_box_cancel_button_selector=2131099876;
		public static final int search_box_clear_icon=2131099877;
		public static final int search_box_clear_icon_1=2131099878;
		public static final int search_box_clear_icon_9=2131099879;
		public static final int search_box_list_item_background=2131099880;
		public static final int search_box_search_icon=2131099881;
		public static final int search_box_search_icon_9=2131099882;
		public static final int segment_button_left=2131099885;
		public static final int segment_button_left_clicked=2131099886;
		public static final int segment_button_left_selector=2131099887;
		public static final int segment_button_middle=2131099888;
		public static final int segment_button_middle_clicked=2131099889;
		public static final int segment_button_middle_selector=2131099890;
		public static final int segment_button_right=2131099891;
		public static final int segment_button_right_clicked=2131099892;
		public static final int segment_button_right_selector=2131099893;
		public static final int switch_btn=2131099933;
		public static final int switch_off_btn=2131099934;
		public static final int switch_on_btn=2131099935;
		public static final int timepicker_down_btn=2131099948;
		public static final int timepicker_down_disabled=2131099949;
		public static final int timepicker_down_disabled_focused=2131099950;
		public static final int timepicker_down_normal=2131099951;
		public static final int timepicker_down_pressed=2131099952;
		public static final int timepicker_down_selected=2131099953;
		public static final int timepicker_input=2131099954;
		public static final int timepicker_input_disabled=2131099955;
		public static final int timepicker_input_normal=2131099956;
		public static final int timepicker_input_pressed=2131099957;
		public static final int timepicker_input_selected=2131099958;
		public static final int timepicker_up_btn=2131099959;
		public static final int timepicker_up_disabled=2131099960;
		public static final int timepicker_up_disabled_focused=2131099961;
		public static final int timepicker_up_normal=2131099962;
		public static final int timepicker_up_pressed=2131099963;
		public static final int timepicker_up_selected=2131099964;
		public static final int validation_icon=2131099968;
		public static final int wheel_background=2131099974;
		public static final int wheel_button_selector=2131099975;
		public static final int wheel_value=2131099976;
	}

	/**
	 * Id ids carry type byte 0x07. They are plain integers with no resource file behind them.
	 * Because each one carries package byte 0x7F, it meets the rule of View.setTag(int, Object)
	 * that a tag key be an application resource id.
	 */
	public static final class Id
	{
		/**
		 * 2131165185 is 0x7F070001, entry 1. The uppercase names get the lowest entries here
		 * because uppercase letters sort before lowercase ones by character code.
		 */
		public static final int CAMERA_PHOTO_REQUEST=2131165185;
		public static final int CAMERA_VIDEO_REQUEST=2131165186;
		public static final int action0=2131165194;
		public static final int action_container=2131165197;
		public static final int action_divider=2131165198;
		public static final int action_image=2131165199;
		public static final int action_text=2131165200;
		public static final int actions=2131165201;
		public static final int async=2131165217;
		public static final int avgLayout=2131165219;
		public static final int avgSelector=2131165220;
		public static final int avgSelectorSpaceBottom=2131165221;
		public static final int avgSelectorSpaceTop=2131165222;
		public static final int blocking=2131165225;
		public static final int bottomColor=2131165227;
		public static final int btnLeft=2131165235;
		public static final int btnRight=2131165236;
		public static final int cancel_action=2131165238;
		public static final int cells=2131165240;
		public static final int centerColor=2131165241;
		public static final int chronometer=2131165260;
		public static final int colorLayout=2131165264;
		public static final int currentText=2131165279;
		public static final int custom_list_view_component_delete_button=2131165281;
		public static final int custom_list_view_component_item_image=2131165282;
		/**
		 * This constant, together with the two tag_key ids after it, is an ordinary Id value. Any
		 * of them fits as a key for View.setTag(int, Object), which needs an application resource
		 * id rather than an arbitrary int.
		 */
		public static final int custom_list_view_component_list_delete_button_tag_key=2131165283;
		public static final int custom_list_view_component_list_item_image_view_tag_key=2131165284;
		public static final int custom_list_view_component_list_item_menu_is_open_tag_key=2131165285;
		public static final int custom_list_view_component_load_more_container=2131165286;
		public static final int custom_list_view_component_load_more_progress=2131165287;
		public static final int custom_list_view_component_load_more_text=2131165288;
		public static final int custom_list_view_component_refresh_container=2131165289;
		public static final int custom_list_view_component_refresh_image=2131165290;
		public static final int custom_list_view_component_refresh_last_update_text=2131165291;
		public static final int custom_list_view_component_refresh_progress=2131165292;
		public static final int custom_list_view_component_refresh_text=2131165293;
		public static final int decrement=2131165297;
		public static final int dialog_password_cancel_button=2131165308;
		public static final int dialog_password_ok_button=2131165309;
		public static final int dialog_password_value=2131165310;
		public static final int end_padder=2131165321;
		public static final int footer_for_search=2131165348;
		public static final int footer_search_layout=2131165349;
		public static final int forever=2131165350;
		public static final int graphLayout=2131165356;
		public static final int icon=2131165359;
		public static final int icon_group=2131165360;
		public static final int increment=2131165371;
		public static final int info=2131165373;
		public static final int ip_scanner_component_progress=2131165380;
		public static final int ip_scanner_component_status=2131165381;
		public static final int italic=2131165383;
		public static final int kpiBar=2131165393;
		public static final int kpiBarLayout=2131165394;
		public static final int kpiBarTopSpace=2131165395;
		public static final int kpiBorder=2131165396;
		/**
		 * line1 and line3 hold consecutive entries, 235 and 236, so no constant in this class sits
		 * between them.
		 */
		public static final int line1=2131165420;
		public static final int line3=2131165421;
		public static final int media_actions=2131165444;
		public static final int navigation_bar_component=2131165462;
		public static final int navigation_bar_component_expiration_banner=2131165463;
		public static final int navigation_bar_component_expiration_banner_text=2131165464;
		public static final int navigation_bar_component_inner=2131165465;
		public static final int navigation_bar_component_left_button=2131165466;
		public static final int navigation_bar_component_left_image_button=2131165467;
		public static final int navigation_bar_component_right_button=2131165468;
		public static final int navigation_bar_component_right_image_button=2131165469;
		public static final int navigation_bar_component_server_info=2131165470;
		public static final int navigation_bar_component_server_info_text=2131165471;
		public static final int navigation_bar_component_status=2131165472;
		public static final int navigation_bar_component_sub_title=2131165473;
		public static final int navigation_bar_component_title=2131165474;
		public static final int navigation_bar_component_title_wrapper=2131165475;
		public static final int normal=2131165478;
		public static final int notification_background=2131165480;
		public static final int notification_main_column=2131165481;
		public static final int notification_main_column_container=2131165482;
		public static final int np__decrement=2131165483;
		public static final int np__increment=2131165484;
		public static final int progress_image=2131165513;
		public static final int progress_text=2131165514;
		public static final int right_icon=2131165535;
		public static final int right_side=2131165536;
		public static final int rowTitleTable=2131165545;
		public static final int ruler=2131165546;
		public static final int rulerLayout=2131165547;
		public static final int search_box_cancel_button=2131165549;
		public static final int search_box_clear_button=2131165550;
		public static final int search_box_edit_view=2131165551;
		public static final int search_box_results_list=2131165552;
		public static final int search_box_wrapper=2131165553;
		public static final int search_button_component=2131165554;
		public static final int search_component=2131165556;
		public static final int slide_menu_component_page_image=2131165563;
		public static final int spaceLayout=2131165565;
		public static final int status_bar_latest_event_content=2131165571;
		public static final int text=2131165578;
		public static final int text2=2131165579;
		public static final int time=2131165583;
		public static final int timepicker_input=2131165584;
		public static final int title=2131165585;
		public static final int topColor=2131165589;
		public static final int valueText=2131165602;
	}

	/**
	 * Integer ids carry type byte 0x08. Within ResourceIds the name Integer means this class, not
	 * java.lang.Integer. cancel_button_image_alpha is 0x7F080000, entry 0.
	 */
	public static final class Integer
	{
		public static final int cancel_button_image_alpha=2131230720;
		public static final int default_circle_indicator_orientation=2131230721;
		/**
		 * 2131230723 is entry 3. Entry 2 does not appear among these constants.
		 */
		public static final int status_bar_notification_info_maxnum=2131230723;
	}

	/**
	 * Layout ids carry type byte 0x09. activity_base_search is 2131296256, which is 0x7F090000,
	 * entry 0. custom_gridview_refresh_header at 2131296276 is entry 20.
	 */
	public static final class Layout
	{
		public static final int activity_base_search=2131296256;
		public static final int custom_gridview_refresh_header=2131296276;
		public static final int custom_listview_load_more_footer=2131296277;
		public static final int custom_listview_refresh_header=2131296278;
		public static final int dialog_password=2131296292;
		public static final int footer=2131296316;
		public static final int graph_kpi=2131296331;
		public static final int ip_scanner_component=2131296335;
		public static final int navigation_bar_component=2131296350;
		public static final int no_data_view=2131296351;
		public static final int notification_action=2131296352;
		public static final int notification_action_tombstone=2131296353;
		public static final int notification_media_action=2131296354;
		public static final int notification_media_cancel_action=2131296355;
		public static final int notification_template_big_media=2131296356;
		public static final int notification_template_big_media_custom=2131296357;
		public static final int notification_template_big_media_narrow=2131296358;
		public static final int notification_template_big_media_narrow_custom=2131296359;
		public static final int notification_template_custom_big=2131296360;
		public static final int notification_template_icon_group=2131296361;
		public static final int notification_template_lines_media=2131296362;
		public static final int notification_template_media=2131296363;
		public static final int notification_template_media_custom=2131296364;
		public static final int notification_template_part_chronometer=2131296365;
		public static final int notification_template_part_time=2131296366;
		public static final int number_picker=2131296367;
		public static final int picker_simple_item=2131296369;
		public static final int picker_simple_item_left_aligned=2131296370;
		public static final int picker_simple_item_right_aligned=2131296371;
		public static final int progress_dialog_component=2131296374;
		public static final int search_component=2131296380;
		public static final int slide_menu_item=2131296384;
		public static final int slide_menu_section_item=2131296385;
		public static final int table_graph_data_cells=2131296392;
	}

	/**
	 * String ids carry type byte 0x0A. Within ResourceIds the name String means this class, not
	 * java.lang.String. The values rise in the same order as the names sort by character code, so
	 * every uppercase name comes before every lowercase one.
	 */
	public static final class String
	{
		/**
		 * 2131361792 is 0x7F0A0000, entry 0. The month constants follow alphabetical order, not
		 * calendar order, so an id says nothing about where its month falls in the year.
		 */
		public static final int APRIL=2131361792;
		public static final int AUGUST=2131361793;
		public static final int Cache_Offline=2131361802;
		public static final int Common_Back=2131361803;
		public static final int Common_NoData=2131361804;
		public static final int DECEMBER=2131361818;
		public static final int FEBRUARY=2131361827;
		/**
		 * JANUARY is 2131361830, which is entry 38, after APRIL (0), AUGUST (1), DECEMBER (26) and
		 * FEBRUARY (35). Code that needs calendar order has to list the twelve constants itself.
		 */
		public static final int JANUARY=2131361830;
		public static final int JULY=2131361831;
		public static final int JUNE=2131361832;
		public static final int Library_CowSearch_NoCow=2131361833;
		public static final int MARCH=2131361843;
		public static final int MAY=2131361844;
		public static final int NOVEMBER=2131361860;
		public static final int OCTOBER=2131361861;
		public static final int SEPTEMBER=2131361865;
		/**
		 * 2131362047 is entry 255, which is 0xFF, while SEPTEMBER just above is entry 73. The
		 * lowercase names start at this higher entry.
		 */
		public static final int cancel_button=2131362047;
		public static final int common_cancel=2131362049;
		public static final int common_select=2131362051;
		public static final int current=2131362054;
		public static final int customlistview_lastupdated=2131362055;
		public static final int customlistview_loading=2131362056;
		public static final int customlistview_pulldowntorefresh=2131362057;
		public static final int customlistview_releasetorefresh=2131362058;
		public static final int delete=2131362060;
		public static final int delete_button=2131362061;
		public static final int deserialization_exception=2131362062;
		public static final int dialog_cancel_button=2131362063;
		public static final int dialog_error_title=2131362064;
		public static final int dialog_no_button=2131362065;
		public static final int dialog_ok_button=2131362066;
		public static final int dialog_password_title=2131362067;
		public static final int dialog_validation_title=2131362068;
		public static final int dialog_yes_button=2131362069;
		public static final int discovery_no_wifi=2131362070;
		public static final int empty=2131362071;
		public static final int no_internet_connection_exception=2131362079;
		public static final int not_responding_exception=2131362080;
		public static final int search_hint=2131362082;
		public static final int serialization_exception=2131362083;
		public static final int status_bar_notification_info_overflow=2131362084;
	}

	/**
	 * Style ids carry type byte 0x0B. TextAppearance_Compat_Notification is 2131427330, which is
	 * 0x7F0B0002, entry 2. The capitalised style names come first, ahead of iphone_toggle at entry
	 * 14.
	 */
	public static final class Style
	{
		public static final int TextAppearance_Compat_Notification=2131427330;
		public static final int TextAppearance_Compat_Notification_Info=2131427331;
		public static final int TextAppearance_Compat_Notification_Info_Media=2131427332;
		public static final int TextAppearance_Compat_Notification_Line2=2131427333;
		public static final int TextAppearance_Compat_Notification_Line2_Media=2131427334;
		public static final int TextAppearance_Compat_Notification_Media=2131427335;
		public static final int TextAppearance_Compat_Notification_Time=2131427336;
		public static final int TextAppearance_Compat_Notification_Time_Media=2131427337;
		public static final int TextAppearance_Compat_Notification_Title=2131427338;
		public static final int TextAppearance_Compat_Notification_Title_Media=2131427339;
		public static final int Widget_Compat_NotificationActionContainer=2131427340;
		public static final int Widget_Compat_NotificationActionText=2131427341;
		/**
		 * iphone_toggle is entry 14, and picker_image_item is entry 17, so entries 15 and 16 are
		 * not named here.
		 */
		public static final int iphone_toggle=2131427342;
		public static final int picker_image_item=2131427345;
		public static final int picker_item_container=2131427346;
		public static final int picker_text_item=2131427347;
		public static final int progress_dialog_transparent=2131427348;
	}

	/**
	 * Each int array here lists Attr ids, and each int constant named Array_attr is that
	 * attribute's position in the array. When a TypedArray is obtained with one of these arrays,
	 * its values come back in array order, so the position constant is the index to read from. For
	 * example, ChartGraph_ruler_left_margin is 3, and ChartGraph[3] is Attr.ruler_left_margin.
	 */
	public static final class Styleable
	{
		/**
		 * Position 0 matches Attr.borderColor, which is first in the BorderedTextView array. A
		 * zero here means the first slot, not an empty or missing value.
		 */
		public static final int BorderedTextView_borderColor=0x00000000;
		public static final int BorderedTextView_strokeWidth=0x00000001;
		public static final int ChartGraph_graph_horizontal_gap=0x00000000;
		public static final int ChartGraph_graph_vertical_gap=0x00000001;
		public static final int ChartGraph_ruler_bottom_margin=0x00000002;
		public static final int ChartGraph_ruler_left_margin=0x00000003;
		public static final int ChartGraph_ruler_right_margin=0x00000004;
		public static final int ChartGraph_ruler_top_margin=0x00000005;
		public static final int ChartGraph_x_label_bottom_margin=0x00000006;
		public static final int ChartGraph_x_label_top_margin=0x00000007;
		public static final int ChartGraph_y_label_left_margin=0x00000008;
		public static final int ChartGraph_y_label_right_margin=0x00000009;
		/**
		 * background is position 1 and orientation is position 0 because the CirclePageIndicator
		 * array lists android.R.attr.orientation first. The positions follow the array, not the
		 * order in which these constants are declared.
		 */
		public static final int CirclePageIndicator_android_background=0x00000001;
		public static final int CirclePageIndicator_android_orientation=0x00000000;
		public static final int CirclePageIndicator_centered=0x00000002;
		public static final int CirclePageIndicator_fillColor=0x00000003;
		public static final int CirclePageIndicator_pageColor=0x00000004;
		public static final int CirclePageIndicator_radius=0x00000005;
		public static final int CirclePageIndicator_snap=0x00000006;
		public static final int CirclePageIndicator_strokeColor=0x00000007;
		public static final int CirclePageIndicator_strokeWidth=0x00000008;
		/**
		 * FontFamilyFont and FontFamily are separate arrays, so their position numbering restarts
		 * at 0 here and again two lines below.
		 */
		public static final int FontFamilyFont_font=0x00000000;
		public static final int FontFamilyFont_fontStyle=0x00000001;
		public static final int FontFamilyFont_fontWeight=0x00000002;
		public static final int FontFamily_fontProviderAuthority=0x00000000;
		public static final int FontFamily_fontProviderCerts=0x00000001;
		public static final int FontFamily_fontProviderFetchStrategy=0x00000002;
		public static final int FontFamily_fontProviderFetchTimeout=0x00000003;
		public static final int FontFamily_fontProviderPackage=0x00000004;
		public static final int FontFamily_fontProviderQuery=0x00000005;
		public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle=0x00000000;
		/**
		 * These are written in decimal, but 0 to 4 mean the same as the hex positions above:
		 * defaultValue is the first slot of the numberpicker array and wrap is the fifth.
		 */
		public static final int numberpicker_defaultValue=0;
		public static final int numberpicker_endRange=1;
		public static final int numberpicker_maxValue=2;
		public static final int numberpicker_startRange=3;
		public static final int numberpicker_wrap=4;

		/**
		 * Two ids, in ascending numeric order: 2130837506, then 2130837588.
		 * BorderedTextView_borderColor (0) and BorderedTextView_strokeWidth (1) index into it.
		 */
		public static final int[] BorderedTextView=    {
            Attr.borderColor, Attr.strokeWidth
    };
		/**
		 * Ten Attr ids, matched by ChartGraph positions 0 to 9, with the ids rising from
		 * 2130837525 to 2130837596. Inserting an attribute anywhere but the end shifts every later
		 * slot, so each later position constant must be renumbered with it.
		 */
		public static final int[] ChartGraph=    {
            Attr.graph_horizontal_gap, Attr.graph_vertical_gap,
            Attr.ruler_bottom_margin, Attr.ruler_left_margin,
            Attr.ruler_right_margin, Attr.ruler_top_margin,
            Attr.x_label_bottom_margin, Attr.x_label_top_margin,
            Attr.y_label_left_margin, Attr.y_label_right_margin
    };
		/**
		 * Two platform attributes from android.R.attr come before seven of this program's Attr
		 * ids. The positions run from orientation at 0 to strokeWidth at 8, and the seven program
		 * ids rise in value from Attr.centered to Attr.strokeWidth.
		 */
		public static final int[] CirclePageIndicator=    {
            android.R.attr.orientation, android.R.attr.background,
            Attr.centered, Attr.fillColor, Attr.pageColor, Attr.radius,
            Attr.snap, Attr.strokeColor, Attr.strokeWidth
    };
		/**
		 * Six font provider attributes, in ascending id order from 2130837517 to 2130837522. They
		 * are matched by FontFamily positions 0 to 5.
		 */
		public static final int[] FontFamily=    {
            Attr.fontProviderAuthority, Attr.fontProviderCerts,
            Attr.fontProviderFetchStrategy, Attr.fontProviderFetchTimeout,
            Attr.fontProviderPackage, Attr.fontProviderQuery
    };
		/**
		 * Three ids: Attr.font at 2130837516, then fontStyle and fontWeight at 2130837523 and
		 * 2130837524. They match FontFamilyFont positions 0, 1 and 2.
		 */
		public static final int[] FontFamilyFont=    {
            Attr.font, Attr.fontStyle,
            Attr.fontWeight
    };
		/**
		 * A single-entry array, so ViewPagerIndicator_vpiCirclePageIndicatorStyle, which is 0, is
		 * its only valid index.
		 */
		public static final int[] ViewPagerIndicator=    {
            Attr.vpiCirclePageIndicatorStyle
    };
		/**
		 * Five Attr ids, rising from 2130837512 to 2130837592, matched by the numberpicker
		 * positions 0 to 4. For example, numberpicker_maxValue is 2, and numberpicker[2] is
		 * Attr.maxValue, which is 2130837577.
		 */
		public static final int[] numberpicker=    {
            Attr.defaultValue, Attr.endRange,
            Attr.maxValue, Attr.startRange,
            Attr.wrap
    };
	}
}
