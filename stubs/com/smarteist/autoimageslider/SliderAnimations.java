/*
 * Stand-in for the image-slider library's SliderAnimations (page transforms); SliderView only
 * stores the one chosen.
 */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
