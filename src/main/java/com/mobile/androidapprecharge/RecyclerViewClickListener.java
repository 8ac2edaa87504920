/*
 * Callback for a tap on a list row, given the tapped view and its position.
 */
package com.mobile.androidapprecharge;

import android.view.View;

public interface RecyclerViewClickListener {
    void onClick(View view, int position);
}
