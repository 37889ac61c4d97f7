package com.lzf.easyfloat;

public final class R {
	private R() {}

	public static final class attr {
		public static final int arcWidth = 0x7f04003a;
		public static final int circleColor = 0x7f0400d4;
		public static final int closeShapeType = 0x7f0400e5;
		public static final int dotAngle = 0x7f040165;
		public static final int dotSize = 0x7f040166;
		public static final int durationTime = 0x7f040180;
		public static final int inRangeColor = 0x7f040228;
		public static final int loadingColor = 0x7f0402cb;
		public static final int normalColor = 0x7f040386;
		public static final int progressBgColor = 0x7f040494;
		public static final int progressColor = 0x7f040495;
		public static final int progressText = 0x7f040496;
		public static final int progressTextColor = 0x7f040497;
		public static final int progressTextSize = 0x7f040498;
		public static final int progressWidth = 0x7f040499;
		public static final int radius = 0x7f0404af;
		public static final int zoomSize = 0x7f040694;

		private attr() {}
	}
	public static final class drawable {
		public static final int add_normal = 0x7f080063;
		public static final int add_selected = 0x7f080064;
		public static final int icon_delete_normal = 0x7f0804a2;
		public static final int icon_delete_selected = 0x7f0804a3;

		private drawable() {}
	}
	public static final class id {
		public static final int circle = 0x7f090616;
		public static final int iv_add = 0x7f090933;
		public static final int iv_delete = 0x7f090956;
		public static final int oval = 0x7f090d73;
		public static final int rect = 0x7f090e35;
		public static final int tv_add = 0x7f0912dc;
		public static final int tv_delete = 0x7f09133e;

		private id() {}
	}
	public static final class layout {
		public static final int default_add_layout = 0x7f0c00ec;
		public static final int default_close_layout = 0x7f0c00ed;

		private layout() {}
	}
	public static final class string {
		public static final int add_floating_window = 0x7f11008f;
		public static final int app_name = 0x7f1100aa;
		public static final int delete_floating_window = 0x7f110290;

		private string() {}
	}
	public static final class styleable {
		public static final int[] CircleLoadingView = { 0x7f04003a, 0x7f040165, 0x7f040166, 0x7f040180, 0x7f0402cb };
		public static final int CircleLoadingView_arcWidth = 0;
		public static final int CircleLoadingView_dotAngle = 1;
		public static final int CircleLoadingView_dotSize = 2;
		public static final int CircleLoadingView_durationTime = 3;
		public static final int CircleLoadingView_loadingColor = 4;
		public static final int[] DefaultCloseView = { 0x7f0400e5, 0x7f040228, 0x7f040386, 0x7f040694 };
		public static final int DefaultCloseView_closeShapeType = 0;
		public static final int DefaultCloseView_inRangeColor = 1;
		public static final int DefaultCloseView_normalColor = 2;
		public static final int DefaultCloseView_zoomSize = 3;
		public static final int[] TasksCompletedView = { 0x7f0400d4, 0x7f040494, 0x7f040495, 0x7f040496, 0x7f040497, 0x7f040498, 0x7f040499, 0x7f0404af };
		public static final int TasksCompletedView_circleColor = 0;
		public static final int TasksCompletedView_progressBgColor = 1;
		public static final int TasksCompletedView_progressColor = 2;
		public static final int TasksCompletedView_progressText = 3;
		public static final int TasksCompletedView_progressTextColor = 4;
		public static final int TasksCompletedView_progressTextSize = 5;
		public static final int TasksCompletedView_progressWidth = 6;
		public static final int TasksCompletedView_radius = 7;

		private styleable() {}
	}
}
