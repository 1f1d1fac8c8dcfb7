package com.zlistview;

/** 底部视图的显示方式：LayDown 固定在表层下面，PullOut 跟着表层一起拉出 */
public enum ShowMode {
	LayDown, PullOut
}
