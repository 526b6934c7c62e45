package com.garderio.media.common;

public final class R {
    public static final class attr {
        public static final int activeColor=0x7f010039;
        public static final int aspectRatio=0x7f010025;
        public static final int barItemHeight=0x7f010035;
        public static final int barItemWidth=0x7f010034;
        public static final int centerIcon=0x7f010036;
        public static final int displayGradientOverlay=0x7f010042;
        public static final int displayPlayOverlay=0x7f010041;
        public static final int font=0x7f0100ee;
        public static final int iconHeight=0x7f010038;
        public static final int iconWidth=0x7f010037;
        public static final int inactiveColor=0x7f01003a;
        public static final int numberOfBar=0x7f010033;
        public static final int ratio=0x7f010031;
        public static final int riv_border_color=0x7f010058;
        public static final int riv_border_width=0x7f010057;
        public static final int riv_corner_radius=0x7f010056;
        public static final int riv_mutate_background=0x7f010059;
        public static final int riv_oval=0x7f01005a;
        public static final int riv_tile_mode=0x7f01005b;
        public static final int riv_tile_mode_x=0x7f01005c;
        public static final int riv_tile_mode_y=0x7f01005d;
        public static final int sideSupport=0x7f010032;
    }
    public static final class color {
        public static final int common_color_white=0x7f0c0019;
        public static final int common_text_color_black=0x7f0c002a;
        public static final int common_text_color_dark=0x7f0c002b;
        public static final int common_text_color_grey=0x7f0c002c;
        public static final int common_text_color_orange=0x7f0c002d;
        public static final int common_text_color_white=0x7f0c002e;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f080031;
        public static final int activity_vertical_margin=0x7f080062;
        public static final int common_large_padding=0x7f080067;
        public static final int common_medium_padding=0x7f080068;
        public static final int common_small_padding=0x7f080069;
        public static final int common_text_size_large=0x7f08006a;
        public static final int common_text_size_medium=0x7f08006b;
        public static final int common_text_size_small=0x7f08006c;
        public static final int common_text_size_tiny=0x7f08006d;
        public static final int common_text_size_xlarge=0x7f08006e;
        public static final int common_xlarge_padding=0x7f08006f;
        public static final int common_xsmall_padding=0x7f080070;
    }
    public static final class drawable {
        public static final int ic_play=0x7f0200a4;
    }
    public static final class id {
        public static final int baseOnHeight=0x7f0e0018;
        public static final int baseOnWidth=0x7f0e0019;
        public static final int clamp=0x7f0e0026;
        public static final int iv_image=0x7f0e00dc;
        public static final int iv_overlay_play=0x7f0e00de;
        public static final int left=0x7f0e001a;
        public static final int mirror=0x7f0e0027;
        public static final int repeat=0x7f0e0028;
        public static final int right=0x7f0e001b;
        public static final int view_overlay_gradient=0x7f0e00dd;
    }
    public static final class layout {
        public static final int merge_media_poster_view=0x7f030051;
    }
    public static final class string {
        public static final int action_settings=0x7f070096;
        public static final int app_name=0x7f070098;
        public static final int hello_world=0x7f0700b2;
        public static final int roboto_bold=0x7f0700d3;
        public static final int roboto_light=0x7f0700d4;
        public static final int roboto_medium=0x7f0700d5;
        public static final int roboto_regular=0x7f0700d6;
        public static final int roboto_thin=0x7f0700d7;
    }
    public static final class styleable {
        public static final int[] AspectRatioImageView = {
            0x7f010025
        };
        public static final int AspectRatioImageView_aspectRatio = 0;
        public static final int[] FixRatioImageView = {
            0x7f010031
        };
        public static final int FixRatioImageView_ratio = 0;
        public static final int[] HalfWheelControl = {
            0x7f010032, 0x7f010033, 0x7f010034, 0x7f010035,
            0x7f010036, 0x7f010037, 0x7f010038, 0x7f010039,
            0x7f01003a
        };
        public static final int HalfWheelControl_activeColor = 7;
        public static final int HalfWheelControl_barItemHeight = 3;
        public static final int HalfWheelControl_barItemWidth = 2;
        public static final int HalfWheelControl_centerIcon = 4;
        public static final int HalfWheelControl_iconHeight = 6;
        public static final int HalfWheelControl_iconWidth = 5;
        public static final int HalfWheelControl_inactiveColor = 8;
        public static final int HalfWheelControl_numberOfBar = 1;
        public static final int HalfWheelControl_sideSupport = 0;
        public static final int[] MediaPosterView = {
            0x7f010041, 0x7f010042
        };
        public static final int MediaPosterView_displayGradientOverlay = 1;
        public static final int MediaPosterView_displayPlayOverlay = 0;
        public static final int[] RoundedImageView = {
            0x0101011d, 0x7f010056, 0x7f010057, 0x7f010058,
            0x7f010059, 0x7f01005a, 0x7f01005b, 0x7f01005c,
            0x7f01005d
        };
        public static final int RoundedImageView_android_scaleType = 0;
        public static final int RoundedImageView_riv_border_color = 3;
        public static final int RoundedImageView_riv_border_width = 2;
        public static final int RoundedImageView_riv_corner_radius = 1;
        public static final int RoundedImageView_riv_mutate_background = 4;
        public static final int RoundedImageView_riv_oval = 5;
        public static final int RoundedImageView_riv_tile_mode = 6;
        public static final int RoundedImageView_riv_tile_mode_x = 7;
        public static final int RoundedImageView_riv_tile_mode_y = 8;
        public static final int[] TypefaceTextView = {
            0x7f0100ee
        };
        public static final int TypefaceTextView_font = 0;
    }
}
