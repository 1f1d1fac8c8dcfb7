/*
 * Plain enum of four view edges, with no fields or methods.
 */
package com.zlistview;

/** 底部视图所在的一边，表层向相反方向滑开 */
public enum DragEdge {
	Left, Right, Top, Bottom
}
