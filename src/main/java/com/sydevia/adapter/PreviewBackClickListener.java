package com.sydevia.adapter;

/**
 * A tap on the picture preview of a list row.
 */
public interface PreviewBackClickListener {
	void onclick(int position);
}
