/*
 * Stand-in for the image-slider library's DrawController: only its indicator click listener type.
 */
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
