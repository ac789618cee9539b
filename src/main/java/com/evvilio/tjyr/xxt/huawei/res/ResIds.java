/*
 * Fixed integer resource identifiers, grouped by resource kind into nested classes. AdviceActivity
 * uses LayoutRes.activity_advice with setContentView; the other constants are plain lookup values.
 * Android resolves each value against the packaged resource table, so every constant must equal
 * the identifier that table assigns to its name. If resources are added, removed or renamed, the
 * values must be updated with them, or lookups will fail or return a different resource. Names
 * repeated in two groups, such as agree_tip, are separate identifiers of different kinds, so their
 * values differ.
 */
package com.evvilio.tjyr.xxt.huawei.res;

public final class ResIds {
    public static final class StyleRes {
        public static final int AppTheme = 2131558405;
        public static final int dialog = 2131558757;
    }

    public static final class StringRes {
        public static final int agree_tip = 2131492903;
        public static final int cancel = 2131492928;
        public static final int notip = 2131493040;
        public static final int ok = 2131493041;
        public static final int protocol_content = 2131493042;
        public static final int protocol_title = 2131493043;
    }

    public static final class LayoutRes {
        public static final int activity_advice = 2131296284;
        public static final int dialog_protocol = 2131296289;
        public static final int protocol_base_dialog_bottom = 2131296324;
        public static final int protocol_dialog_content = 2131296325;
    }

    public static final class IdRes {
        public static final int agree_tip = 2131165211;
        public static final int base_cancelBtn = 2131165219;
        public static final int base_okBtn = 2131165220;
        public static final int bottom = 2131165224;
        public static final int center_content = 2131165229;
        public static final int center_layout = 2131165231;
        public static final int end = 2131165253;
        public static final int gone = 2131165271;
        public static final int image_view_fusion_splash = 2131165331;
        public static final int invisible = 2131165333;
        public static final int left = 2131165337;
        public static final int packed = 2131165357;
        public static final int parent = 2131165358;
        public static final int percent = 2131165360;
        public static final int prompt_check_box = 2131165365;
        public static final int right = 2131165367;
        public static final int spread = 2131165400;
        public static final int spread_inside = 2131165401;
        public static final int start = 2131165406;
        public static final int top = 2131165425;
        public static final int uniform_dialog_title = 2131165430;
        public static final int wrap = 2131165436;
    }
}
