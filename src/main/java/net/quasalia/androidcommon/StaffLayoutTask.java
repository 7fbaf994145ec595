package net.quasalia.androidcommon;

import android.widget.LinearLayout;

/*
 * invalidate() does not trigger requestLayout(), so this task recomputes
 * the staff layout for the current height and applies the new width
 * through fresh layout parameters before redrawing.
 */
class StaffLayoutTask implements Runnable {
	
	private final StaffView view;

	StaffLayoutTask(StaffView view) {
		this.view = view;
	}

	@Override
	public void run() {
		// The layout must be computed first, because its width sizes the new layout parameters.
		StaffView.computeLayout(view.layout, view.getHeight());
		// Only the width follows the computed layout. The height stays MATCH_PARENT.
		view.setLayoutParams(new LinearLayout.LayoutParams(view.layout.width, LinearLayout.LayoutParams.MATCH_PARENT));
		view.invalidate();
	}

}
