package com.example.qianbitou;

public final class R {
	
	public static final class style {
        public static final int AppBaseTheme=0x7f090013;
        public static final int AppTheme=0x7f090014;

        public static final int Dialog_Fullscreen = 0x7f090004;
        public static final int Notitle_Fullscreen = 0x7f090005;


        public static final int umeng_socialize_action_bar_itemlayout = 0x7f090006;
        public static final int umeng_socialize_action_bar_item_im = 0x7f090007;
        public static final int umeng_socialize_action_bar_item_tv = 0x7f090008;
        public static final int umeng_socialize_popup_dialog_anim = 0x7f090009;
        public static final int umeng_socialize_popup_dialog = 0x7f09000a;
        public static final int umeng_socialize_dialog_animations = 0x7f09000b;
        public static final int umeng_socialize_dialog_anim_fade = 0x7f09000c;
        public static final int umeng_socialize_shareboard_animation = 0x7f09000d;
        public static final int umeng_socialize_divider = 0x7f090010;
        public static final int umeng_socialize_list_item = 0x7f090011;
        public static final int umeng_socialize_edit_padding = 0x7f090012;

        public static final int big_button_half_style = 2131099682;
        public static final int big_button_style = 2131099681;
        public static final int calc_layoutright_nopadding = 2131099692;
        public static final int calc_content_nopadding = 2131099691;
        public static final int calc_title_nopadding = 2131099690;
        public static final int calc_title = 2131099689;
        public static final int btn_calc = 2131099688;
        public static final int et_rightfocus = 2131099686;
        public static final int dividerline_style = 2131099685;
        public static final int title_style = 2131099687;
        public static final int btn_config = 2131099684;
		public static final int calc_content = 2131099693;
        public static final int calc_outcometop = 2131099694;
        public static final int erro_button_style = 2131099683;

        public static final int RadioButton = 2131099669;
        public static final int Theme_UMDefault = 2131099663;
        public static final int Theme_UMDialog = 2131099662;
        public static final int bt_list_filter = 2131099670;
        public static final int lan_DialogWindowAnim = 2131099649;
        public static final int left_back_img_style = 2131099673;
        public static final int notitleDialog = 2131099651;
        public static final int popwindow_anim = 2131099678;
        public static final int popwindow_anim2 = 2131099679;
        public static final int popwindow_anim_filter = 2131099680;
        public static final int rb_filter_style = 2131099676;
        public static final int rb_filter_style0 = 2131099677;
        public static final int rb_style = 2131099674;
        public static final int rb_style_dimen_customize = 2131099675;
        public static final int right_btn_style = 2131099672;
        public static final int scrshot_dlg_style = 2131099648;
        public static final int snapshotDialogWindowAnim = 2131099650;
        public static final int title_bar_style = 2131099671;

    }
	
	 public static final class styleable {
		 
		 /*
		  * 	<declare-styleable name="FlowLayout">
		  *		<attr name="android:gravity" />
		  *		</declare-styleable>
		  */
		 public static final int[] FlowLayout = {
			0x010100af
		};
		 public static final int FlowLayout_android_gravity = 0;
		 
		 /*
		  * 	<declare-styleable name="FlowLayout_Layout">
		  *		<attr name="android:layout_gravity" />
		  *		</declare-styleable>
		  */
		 public static final int[] FlowLayout_Layout = {
			0x010100b3
		};
		 public static final int FlowLayout_Layout_android_layout_gravity = 0;
		 
		 
		 /*
		  * 	 <declare-styleable name="PagerSlidingTabStrip">
				        <attr name="pstsIndicatorColor" />
				        <attr name="pstsUnderlineColor" />
				        <attr name="pstsDividerColor" />
				        <attr name="pstsIndicatorHeight" />
				        <attr name="pstsUnderlineHeight" />
				        <attr name="pstsDividerPadding" />
				        <attr name="pstsTabPaddingLeftRight" />
				        <attr name="pstsScrollOffset" />
				        <attr name="pstsTabBackground" />
				        <attr name="pstsShouldExpand" />
				        <attr name="pstsTextAllCaps" />
				    </declare-styleable>
		  */
		 public static final int[] PagerSlidingTabStrip = {
			0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
			0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
			0x7f010010
		};
		    public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;
		    public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;
		    public static final int PagerSlidingTabStrip_pstsDividerColor = 2;
		    public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;
		    public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;
		    public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;
		    public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;
		    public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;
		    public static final int PagerSlidingTabStrip_pstsTabBackground = 8;
		    public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;
		    public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;
		    
		    /*
		  *	 <declare-styleable name="SwipeListView">
		 		      <attr name="swipeOpenOnLongPress" /> 
				        <attr name="swipeAnimationTime" />
				        <attr name="swipeOffsetLeft" />
				        <attr name="swipeOffsetRight" /> 
				        <attr name="swipeCloseAllItemsWhenMoveList" />
				        <attr name="swipeFrontView" /> 
				        <attr name="swipeBackView" />  
				        <attr name="swipeMode" />
				        <attr name="swipeActionLeft" />
				        <attr name="swipeActionRight" />
				        <attr name="swipeDrawableChecked" />
				        <attr name="swipeDrawableUnchecked" />
				    </declare-styleable>
		  */
		    public static final int[] SwipeListView = {
			0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015,
			0x7f010016, 0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a,
			0x7f01001b, 0x7f01001c
		};
		    public static final int SwipeListView_swipeOpenOnLongPress = 0;
		    public static final int SwipeListView_swipeAnimationTime = 1;
		    public static final int SwipeListView_swipeOffsetLeft = 2;
		    public static final int SwipeListView_swipeOffsetRight = 3;
		    public static final int SwipeListView_swipeCloseAllItemsWhenMoveList = 4;
		    public static final int SwipeListView_swipeFrontView = 5;
		    public static final int SwipeListView_swipeBackView = 6;
		    public static final int SwipeListView_swipeMode = 7;
		    public static final int SwipeListView_swipeActionLeft = 8;
		    public static final int SwipeListView_swipeActionRight = 9;
		    public static final int SwipeListView_swipeDrawableChecked = 10;
		    public static final int SwipeListView_swipeDrawableUnchecked = 11;
		    
		    /*
		     * <declare-styleable name="SwitchButton">
		        <attr name="bmWidth" />
		        <attr name="bmHeight" />
		    </declare-styleable>
		     */
		    public static final int[] SwitchButton={
		    	0x7f010000, 0x7f010001
		    };
		    public static final int SwitchButton_bmWidth = 0;
		    public static final int SwitchButton_bmHeight = 1;
		    
		    /*
		     * <declare-styleable name="ZSwipeItem">
				        <attr name="drag_edge" />
				        <attr name="horizontalSwipeOffset" />
				        <attr name="verticalSwipeOffset" />
				        <attr name="show_mode" />
				    </declare-styleable>
		     */
		    public static final int[] ZSwipeItem={
		    	0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005
		    };
		    public static final int ZSwipeItem_drag_edge = 0;
		    public static final int ZSwipeItem_horizontalSwipeOffset = 1;
		    public static final int ZSwipeItem_verticalSwipeOffset = 2;
		    public static final int ZSwipeItem_show_mode = 3;
	}

  
	
	
}
