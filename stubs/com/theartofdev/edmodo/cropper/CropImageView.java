// Part of the small replacement for Android-Image-Cropper: only the guidelines option that the
// editor passes. No crop window is drawn.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    /**
     * The library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {ON}
}
