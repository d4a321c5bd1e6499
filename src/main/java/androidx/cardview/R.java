package androidx.cardview;

public final class R {
    private R() {
    }

    public static final class attr {
        public static final int cardBackgroundColor = 2130968706;
        public static final int cardCornerRadius = 2130968707;
        public static final int cardElevation = 2130968708;
        public static final int cardMaxElevation = 2130968710;
        public static final int cardPreventCornerOverlap = 2130968711;
        public static final int cardUseCompatPadding = 2130968712;
        public static final int cardViewStyle = 0x7f040089;
        public static final int contentPadding = 2130968798;
        public static final int contentPaddingBottom = 2130968799;
        public static final int contentPaddingLeft = 2130968800;
        public static final int contentPaddingRight = 2130968801;
        public static final int contentPaddingTop = 2130968802;

        private attr() {
        }
    }

    public static final class color {
        public static final int cardview_dark_background = 0x7f060030;
        public static final int cardview_light_background = 0x7f060031;
        public static final int cardview_shadow_end_color = 0x7f060032;
        public static final int cardview_shadow_start_color = 0x7f060033;

        private color() {
        }
    }

    public static final class dimen {
        public static final int cardview_compat_inset_shadow = 0x7f07005e;
        public static final int cardview_default_elevation = 0x7f07005f;
        public static final int cardview_default_radius = 0x7f070060;

        private dimen() {
        }
    }

    public static final class style {
        public static final int Base_CardView = 0x7f130010;
        public static final int CardView = 0x7f1300f5;
        public static final int CardView_Dark = 0x7f1300f6;
        public static final int CardView_Light = 0x7f1300f7;

        private style() {
        }
    }

    public static final class styleable {
        public static final int CardView_android_minHeight = 1;
        public static final int CardView_android_minWidth = 0;
        public static final int CardView_cardBackgroundColor = 2;
        public static final int CardView_cardCornerRadius = 3;
        public static final int CardView_cardElevation = 4;
        public static final int CardView_cardMaxElevation = 5;
        public static final int CardView_cardPreventCornerOverlap = 6;
        public static final int CardView_cardUseCompatPadding = 7;
        public static final int CardView_contentPadding = 8;
        public static final int CardView_contentPaddingBottom = 9;
        public static final int CardView_contentPaddingLeft = 10;
        public static final int CardView_contentPaddingRight = 11;
        public static final int CardView_contentPaddingTop = 12;
        public static final int[] CardView = {
                0x0101013f,
                0x01010140,
                0x7f040082,
                0x7f040083,
                0x7f040084,
                0x7f040086,
                0x7f040087,
                0x7f040088,
                0x7f0400de,
                0x7f0400df,
                0x7f0400e0,
                0x7f0400e1,
                0x7f0400e2
        };

        private styleable() {
        }
    }
}
