/*
 * Stand-in for the image-slider library's IndicatorAnimationType; SliderView only stores it.
 */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType {
    WORM
}
