/*
 * Carries a Worktype on a LinearLayout so a history entry view knows which item it shows.
 */
package com.neusoft.droidhbjy2.ui.tree.worktype;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class History extends LinearLayout {
	
	private Worktype worktype;

	public History(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Worktype getWorktype() {
		return worktype;
	}

	public void setWorktype(Worktype worktype) {
		this.worktype = worktype;
	}

}
