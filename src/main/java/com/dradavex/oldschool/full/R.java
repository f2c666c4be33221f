package com.dradavex.oldschool.full;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int CodeEntry=0x7f040000;
        public static final int error_message=0x7f040001;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int icon_full=0x7f020001;
    }
    public static final class id {
        public static final int ButtonLogin=0x7f070001;
        public static final int layout_main=0x7f070000;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int main_oauth=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050012;
        public static final int billing_not_supported_message=0x7f050001;
        public static final int billing_not_supported_title=0x7f050000;
        public static final int buy=0x7f050011;
        public static final int cannot_connect_message=0x7f050003;
        public static final int cannot_connect_title=0x7f050002;
        public static final int exit_prompt_no=0x7f050017;
        public static final int exit_prompt_text=0x7f050015;
        public static final int exit_prompt_yes=0x7f050016;
        public static final int exit_text=0x7f050014;
        public static final int help_url=0x7f050010;
        public static final int learn_more=0x7f05000f;
        public static final int logtag=0x7f050018;
        public static final int previously_purchased_message=0x7f05000d;
        public static final int previously_purchased_title=0x7f05000c;
        public static final int purchase_cancelled_message=0x7f050009;
        public static final int purchase_cancelled_title=0x7f050008;
        public static final int purchase_confirm_message=0x7f050007;
        public static final int purchase_confirm_title=0x7f050006;
        public static final int purchase_failed_message=0x7f05000b;
        public static final int purchase_failed_title=0x7f05000a;
        public static final int purchase_successful_message=0x7f050005;
        public static final int purchase_successful_title=0x7f050004;
        public static final int restoring_transactions=0x7f05000e;
        public static final int resume_text=0x7f050013;
    }
    public static final class style {
        public static final int Theme_Invisible=0x7f060001;
        public static final int Theme_Transparent=0x7f060000;
    }
}
