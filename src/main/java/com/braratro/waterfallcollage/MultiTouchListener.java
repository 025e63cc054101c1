package com.braratro.waterfallcollage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Set by addImage on each photo's wrapper layout, whose child 0 is the hidden plain bitmap and
 * child 1 the visible feathered view. A touch selects the photo for the editor's seek bars and
 * delete button; one finger moves it, two fingers scale and rotate it.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * State of the previous event, which the next MOVE is measured against.
     */
    private int lastCount;
    private float lastX, lastY, lastDistance, lastAngle;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        // Only the first finger down selects, so a second finger does not re-select.
        if (action == MotionEvent.ACTION_DOWN) {
            select((RelativeLayout) view);
        }
        // Points are taken in the parent's frame, which moving the view does not change.
        float[] first = toParent(view, event, 0);
        // A lifted finger counts as 0. The next one-finger MOVE then differs from lastCount and
        // only sets a new start, so the photo does not jump. Fingers past the second are ignored.
        int count = action == MotionEvent.ACTION_POINTER_UP ? 0 : Math.min(event.getPointerCount(), 2);
        float distance = 0, angle = 0;
        if (count == 2) {
            float[] second = toParent(view, event, 1);
            float dx = second[0] - first[0];
            float dy = second[1] - first[1];
            distance = (float) Math.hypot(dx, dy);
            angle = (float) Math.toDegrees(Math.atan2(dy, dx));
        }
        // A move continues the gesture only while the same number of fingers is down.
        if (action == MotionEvent.ACTION_MOVE && count == lastCount) {
            if (count == 1) {
                view.setTranslationX(view.getTranslationX() + first[0] - lastX);
                view.setTranslationY(view.getTranslationY() + first[1] - lastY);
            } else if (lastDistance > 0) {
                // Scale goes by the ratio of finger spacings: 40 to 80 px doubles it.
                view.setScaleX(view.getScaleX() * distance / lastDistance);
                view.setScaleY(view.getScaleY() * distance / lastDistance);
                view.setRotation(view.getRotation() + angle - lastAngle);
            }
        }
        lastCount = count;
        lastX = first[0];
        lastY = first[1];
        lastDistance = distance;
        lastAngle = angle;
        // Consuming DOWN is what makes the later MOVE and UP events arrive.
        return true;
    }

    /**
     * The view's matrix carries its translation, scale and rotation. Mapping by it puts points in
     * a frame that does not move with the photo.
     */
    private float[] toParent(View view, MotionEvent event, int index) {
        float[] point = {event.getX(index), event.getY(index)};
        view.getMatrix().mapPoints(point);
        return point;
    }

    // The seek bars take this photo's radius and opacity; feathering re-blurs its own bitmap.
    private void select(RelativeLayout layout) {
        ImageView imageView = (ImageView) layout.getChildAt(1);
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) layout.getChildAt(0)).getDrawable()).getBitmap();
        Waterfall_Photo_Blender.selectedImageView = imageView;
        // The radius can reach a third of the shorter side: 320x240 allows 80.
        Waterfall_Photo_Blender.sideblur_seek.setMax(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 3);
        // The content description must hold the radius as a decimal integer, or parseInt throws.
        Waterfall_Photo_Blender.sideblur_seek.setProgress(Integer.parseInt(imageView.getContentDescription().toString()));
        // The bar stores 255 minus alpha, so alpha 125 shows as 130.
        Waterfall_Photo_Blender.opacity_seek.setProgress(255 - imageView.getImageAlpha());
        Waterfall_Photo_Blender.delete.setVisibility(View.VISIBLE);
    }
}
