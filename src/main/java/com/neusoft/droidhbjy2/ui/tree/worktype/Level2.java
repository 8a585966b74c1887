/*
 * A selectable second-level row of the work-type tree whose icon, background and text colour
 * follow select. It shares the list of chosen Worktype items through setTypes and resyncs on
 * visibility changes. A hidden row loses its selected look, and a row that becomes visible is
 * reselected when its own Worktype object is in the list.
 */
package com.neusoft.droidhbjy2.ui.tree.worktype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.droidhbjy2.R;

import java.util.List;

public class Level2 extends LinearLayout {
	
	private Worktype worktype;
	private boolean select=false;
	/**
	 * Stays null until setTypes is called; while null, reselecting on show is skipped.
	 */
	private List<Worktype> types=null;

	public Level2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Worktype getWorktype() {
		return worktype;
	}

	public void setWorktype(Worktype worktype) {
		this.worktype = worktype;
	}

	public void setTypes(List<Worktype> types) {
		this.types = types;
	}
	
	public void setSelect(boolean b) {
		// An unchanged state is a no-op, so resyncs cost nothing when already right.
		if (this.select!=b) {
			if (b) {
				this.findViewById(R.id.icoview).setVisibility(View.VISIBLE);
				this.setBackgroundResource(R.drawable.labor_tree_border2_focus);
				((TextView) this.findViewById(R.id.txtview)).setTextColor(this.getResources().getColor(R.color.labor_tree_text_focus));
			} else {
				this.findViewById(R.id.icoview).setVisibility(View.GONE);
				this.setBackgroundResource(R.drawable.labor_tree_border2);
				((TextView) this.findViewById(R.id.txtview)).setTextColor(this.getResources().getColor(R.color.labor_tree_text));
			}
			this.select=b;
		}
	}

	public boolean isSelect() {
		return select;
	}
	

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility==View.GONE) {
			if (this.isSelect()) {
				this.setSelect(false);
			}
		} else if (visibility==View.VISIBLE
				&& this.types!=null){
			for (int i = 0; i < this.types.size(); i++) {
				// Uses == so only the same object matches, not an equal copy.
				if (this.types.get(i)==this.getWorktype()) {
					this.setSelect(true);
					break;
				}
			}
		}
	}

}
