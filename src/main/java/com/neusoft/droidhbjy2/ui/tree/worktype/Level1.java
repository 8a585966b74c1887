/*
 * A first-level row of the work-type tree that tracks whether it is expanded and reshapes its
 * sibling rows when that changes. setFocus(true) hides every other row and its second-level list,
 * styles this row as focused, shows its own list and scrolls the enclosing ScrollView to the top.
 * setFocus(false) shows the other rows again and collapses this one. It expects to sit in a
 * wrapper whose parent LinearLayout holds all rows inside a ScrollView, with the second-level list
 * reachable in the wrapper by id level2.
 */
package com.neusoft.droidhbjy2.ui.tree.worktype;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.neusoft.droidhbjy2.R;

public class Level1 extends LinearLayout {
	
	private Worktype worktype;
	private boolean focus=false;

	public Level1(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Worktype getWorktype() {
		return worktype;
	}

	public void setWorktype(Worktype worktype) {
		this.worktype = worktype;
	}

	public void setFocus(boolean b) {
		// An unchanged state does nothing, so repeated calls redo no layout.
		if (this.focus!=b) {
			if (b) {
				// The parent's parent is the LinearLayout holding every row wrapper.
				LinearLayout parent=(LinearLayout) this.getParent().getParent(); 
				int count=parent.getChildCount();
				for (int i = 0; i < count; i++) {
					Level1 other=(Level1) parent.getChildAt(i).findViewById(R.id.level1);
					if (other != null) {
						if (other != this) {
							((View) other.getParent()).setVisibility(View.GONE);
							other.getLevel2().setVisibility(View.GONE);
						}
					} else {
						// Children with no level1 view are hidden or shown as a whole.
						parent.getChildAt(i).setVisibility(View.GONE);
					}
				}
				this.findViewById(R.id.lineview).setBackgroundColor(this.getResources().getColor(R.color.labor_tree_leftline_focus));
				((ImageView) this.findViewById(R.id.icoview)).setImageResource(R.drawable.ico_blue_add);
				this.getLevel2().setVisibility(View.VISIBLE);
				this.setBackgroundResource(R.drawable.labor_tree_border);
				((ScrollView) parent.getParent()).scrollTo(0, 0);
			} else {
				LinearLayout parent=(LinearLayout) this.getParent().getParent(); 
				int count=parent.getChildCount();
				for (int i = 0; i < count; i++) {
					Level1 other=(Level1) parent.getChildAt(i).findViewById(R.id.level1);
					if (other != null) {
						if (other != this) {
							((View) other.getParent()).setVisibility(View.VISIBLE);
						}
					} else {
						parent.getChildAt(i).setVisibility(View.VISIBLE);
					}
				}
				this.findViewById(R.id.lineview).setBackgroundColor(this.getResources().getColor(R.color.labor_tree_leftline));
				((ImageView) this.findViewById(R.id.icoview)).setImageResource(R.drawable.ico_gray_add);
				this.getLevel2().setVisibility(View.GONE);
				this.setBackgroundResource(R.drawable.labor_tree_border2);
			}
			this.focus=b;
		}
	}

	public boolean isFocus() {
		return focus;
	}
	
	/**
	 * The list is looked up in the wrapper, so it is a sibling of this row, not a child.
	 */
	public LinearLayout getLevel2() {
		return (LinearLayout) ((LinearLayout) this.getParent()).findViewById(R.id.level2);
	}

}
