package com.ibm.sc.mobile;

public final class R {
	public static final class attr {
	}
	public static final class drawable {
		public static final int icon=0x7f020000;
		public static final int logo=0x7f020001;
		public static final int splash=0x7f020002;
	}
	public static final class id {
		public static final int update_progress=0x7f070001;
		public static final int update_progress_text=0x7f070000;
	}
	public static final class layout {
		public static final int main=0x7f030000;
		public static final int softupdate_progress=0x7f030001;
	}
	public static final class string {
		public static final int app_name=0x7f050000;
		public static final int sd_card_nofound=0x7f050008;
		public static final int sd_card_notice=0x7f050009;
		public static final int sd_card_sure=0x7f05000a;
		public static final int soft_update_cancel=0x7f050007;
		public static final int soft_update_info=0x7f050003;
		public static final int soft_update_later=0x7f050005;
		public static final int soft_update_no=0x7f050001;
		public static final int soft_update_title=0x7f050002;
		public static final int soft_update_updatebtn=0x7f050004;
		public static final int soft_updating=0x7f050006;
	}
	public static final class style {
		public static final int AppBaseTheme=0x7f060000;
		public static final int AppTheme=0x7f060001;
	}
	public static final class xml {
		public static final int config=0x7f040000;
	}
}
