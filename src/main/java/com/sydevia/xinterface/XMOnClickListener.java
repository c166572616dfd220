package com.sydevia.xinterface;

import android.view.View;

/** Clicks inside a list row: the view at a position, or a pair of values. */
public interface XMOnClickListener {
	void onClick(View v, int position);

	void onClick(int p1, int p2);
}
