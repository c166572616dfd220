package com.sydevia.xinterface;

import android.view.View;

/** Makes the page view for an item of a pager adapter. */
public interface ViewFactory {
	View makeView(int item);
}
