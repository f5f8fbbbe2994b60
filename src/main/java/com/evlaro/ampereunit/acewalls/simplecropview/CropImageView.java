/*
 * Shows a bitmap fitted into the view and lets the user drag and resize a crop frame over it, then
 * cuts that frame out of the rotated bitmap. The frame is kept in the coordinates of the bitmap
 * after rotation by angle; scale, imageInView and frameInView map it to view pixels for drawing
 * and hit testing, and touch deltas are divided by scale to map them back. Each change of bitmap,
 * mode, ratio or angle goes through resetFrame, which recentres the frame and so drops earlier
 * drags. Drawing, touch and cropping all do nothing while no bitmap is set.
 */
package com.evlaro.ampereunit.acewalls.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Shows an image fitted in the view with the crop frame of the chosen mode over it.
 * The frame is kept in the pixels of the rotated image: it moves when dragged and
 * resizes from its corners, keeping the mode's ratio except in FREE.
 */
public class CropImageView extends ImageView {

    /**
     * ratio() turns each mode into a width:height pair: FIT_IMAGE uses the rotated image's own
     * proportion, FREE has none, and SQUARE, CIRCLE and CIRCLE_SQUARE fall to 1:1. Only CIRCLE
     * masks the output; CIRCLE_SQUARE draws a round frame but returns a square bitmap.
     */
    public enum CropMode {
        FIT_IMAGE, FREE, SQUARE, RATIO_3_4, RATIO_4_3, RATIO_9_16, RATIO_16_9, CUSTOM, CIRCLE, CIRCLE_SQUARE
    }

    /**
     * rotateImage adds these signed degrees to angle, so -90 turns the image left.
     */
    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        private final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    /**
     * Value of touched while the whole frame is dragged; 0 to 3 name the corners, and -1 means
     * nothing is held.
     */
    private static final int MOVE = 4;
    /**
     * Both are in dp and are scaled by density: the touch radius around each corner, and the
     * smallest frame side that resize allows.
     */
    private static final float HANDLE_DP = 24, MIN_FRAME_DP = 32;

    private Bitmap bitmap;
    /**
     * rotateImage keeps this at 0, 90, 180 or 270, and a new drawable sets it back to 0.
     */
    private int angle;
    private CropMode cropMode = CropMode.FIT_IMAGE;
    /**
     * The CUSTOM proportion, 1:1 until setCustomRatio is called.
     */
    private int customWidth = 1, customHeight = 1;
    /**
     * Measured in pixels of the rotated image, with the origin at that image's top-left corner.
     */
    private final RectF frame = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path shade = new Path();
    private final float density;
    /**
     * The part held from ACTION_DOWN until the gesture ends.
     */
    private int touched = -1;
    /**
     * View position of the previous event, so each move applies only the distance since that
     * event.
     */
    private float lastX, lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        // During super(context, attrs), a layout's android:src reaches setImageDrawable before the
        // frame field is assigned, so resetFrame skips the frame there; this second call sizes it.
        resetFrame();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Only bitmap drawables can be cropped; any other drawable leaves bitmap null, which turns
        // off drawing, touch and cropping.
        bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        angle = 0;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        cropMode = mode;
        resetFrame();
    }

    public void setCustomRatio(int width, int height) {
        customWidth = width;
        customHeight = height;
        setCropMode(CropMode.CUSTOM);
    }

    public void rotateImage(RotateDegrees degrees) {
        // Adding 360 keeps the sum non-negative for -90, so % stays within 0 to 359: from 0, 0 -
        // 90 + 360 = 270; from 270, 270 + 90 + 360 = 720, which gives 0.
        angle = (angle + degrees.degrees + 360) % 360;
        // A quarter turn swaps imageWidth and imageHeight, so the old frame may no longer fit.
        resetFrame();
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        // Rotating the whole source by angle gives the bitmap whose pixel space the frame uses; at
        // 90 or 270 its sides are swapped, and createBitmap shifts the result so it starts at 0,0.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        Rect region = new Rect();
        // Rounds the fractional frame to whole pixels, then clips it to the rotated bitmap so a
        // rounded edge cannot pass the bitmap's size.
        frame.round(region);
        region.intersect(0, 0, rotated.getWidth(), rotated.getHeight());
        Bitmap cropped = Bitmap.createBitmap(rotated, region.left, region.top, region.width(), region.height());
        if (cropMode != CropMode.CIRCLE) {
            return cropped;
        }
        // For CIRCLE, an opaque oval fills a blank bitmap the size of the crop; SRC_IN then keeps
        // the cropped pixels only inside the oval, which leaves the corners fully transparent.
        Bitmap circle = Bitmap.createBitmap(region.width(), region.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(circle);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, region.width(), region.height()), mask);
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, mask);
        return circle;
    }

    /**
     * Width of the image as shown; at 90 and 270 degrees it is swapped with the height.
     */
    private float imageWidth() {
        return angle % 180 == 0 ? bitmap.getWidth() : bitmap.getHeight();
    }

    private float imageHeight() {
        return angle % 180 == 0 ? bitmap.getHeight() : bitmap.getWidth();
    }

    /* width : height of the frame, or null when it is free */
    private float[] ratio() {
        switch (cropMode) {
            case FIT_IMAGE:
                return new float[]{imageWidth(), imageHeight()};
            case FREE:
                return null;
            case RATIO_3_4:
                return new float[]{3, 4};
            case RATIO_4_3:
                return new float[]{4, 3};
            case RATIO_9_16:
                return new float[]{9, 16};
            case RATIO_16_9:
                return new float[]{16, 9};
            case CUSTOM:
                return new float[]{customWidth, customHeight};
            default:
                return new float[]{1, 1};
        }
    }

    /* the frame centred on the image, as large as the ratio allows; the constructor makes it for a layout's android:src */
    private void resetFrame() {
        if (bitmap != null && frame != null) {
            float width = imageWidth(), height = imageHeight();
            float[] ratio = ratio();
            // Shrinks whichever side is too long for the ratio. For a 360 by 640 image at 1:1, 360
            // > 640 is false, so height becomes 360 and the frame is 0,140,360,500; at 16:9 height
            // becomes 202.5. FIT_IMAGE and FREE both keep the whole image.
            if (ratio != null && width * ratio[1] > height * ratio[0]) {
                width = height * ratio[0] / ratio[1];
            } else if (ratio != null) {
                height = width * ratio[1] / ratio[0];
            }
            frame.set((imageWidth() - width) / 2, (imageHeight() - height) / 2,
                    (imageWidth() + width) / 2, (imageHeight() + height) / 2);
        }
        invalidate();
    }

    /**
     * The largest factor that fits the whole rotated image inside the view, taken as the smaller
     * of the two axis scales.
     */
    private float scale() {
        return Math.min(getWidth() / imageWidth(), getHeight() / imageHeight());
    }

    /**
     * The rotated image at that scale, centred in the view with equal margins on the sides that
     * have room left.
     */
    private RectF imageInView() {
        float scale = scale();
        float left = (getWidth() - imageWidth() * scale) / 2, top = (getHeight() - imageHeight() * scale) / 2;
        return new RectF(left, top, left + imageWidth() * scale, top + imageHeight() * scale);
    }

    /**
     * Maps the frame from image pixels to view pixels using the image's offset in the view and the
     * scale.
     */
    private RectF frameInView() {
        RectF image = imageInView();
        float scale = scale();
        return new RectF(image.left + frame.left * scale, image.top + frame.top * scale,
                image.left + frame.right * scale, image.top + frame.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Before layout the view is 0 wide, which would make scale 0.
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float scale = scale();
        // After translate, scale and rotate, the bitmap is drawn centred on the origin, so it
        // turns about its own centre and lands exactly on imageInView. super.onDraw is not called,
        // so this is the only drawing of the image.
        canvas.save();
        canvas.translate(getWidth() / 2f, getHeight() / 2f);
        canvas.scale(scale, scale);
        canvas.rotate(angle);
        canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
        canvas.restore();

        RectF shown = frameInView();
        boolean circle = cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE;
        // With even-odd filling, the frame's shape inside the image rectangle becomes a hole, so
        // only the part of the image outside the frame is darkened.
        shade.reset();
        shade.setFillType(Path.FillType.EVEN_ODD);
        shade.addRect(imageInView(), Path.Direction.CW);
        if (circle) {
            shade.addOval(shown, Path.Direction.CW);
        } else {
            shade.addRect(shown, Path.Direction.CW);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawPath(shade, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.WHITE);
        if (circle) {
            canvas.drawOval(shown, paint);
        } else {
            canvas.drawRect(shown, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                RectF shown = frameInView();
                // A touch inside the frame starts a move; the corner checks below override that,
                // so a touch within the handle radius of a corner resizes the frame even when it
                // lands just outside it.
                touched = shown.contains(event.getX(), event.getY()) ? MOVE : -1;
                for (int corner = 0; corner < 4; corner++) {
                    // An odd index means the right edge and 2 or 3 mean the bottom edge, so 0 is
                    // top-left and 3 is bottom-right; when several corners are in reach, the last
                    // one checked wins.
                    float x = corner % 2 == 1 ? shown.right : shown.left, y = corner >= 2 ? shown.bottom : shown.top;
                    if (Math.hypot(event.getX() - x, event.getY() - y) < HANDLE_DP * density) {
                        touched = corner;
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                // Returning false for a touch away from the frame and its handles lets the rest of
                // that gesture go elsewhere.
                return touched != -1;
            case MotionEvent.ACTION_MOVE:
                // Dividing the view distance by scale gives image pixels: at scale 2, a finger
                // move of 10 shifts the frame by 5.
                float dx = (event.getX() - lastX) / scale(), dy = (event.getY() - lastY) / scale();
                lastX = event.getX();
                lastY = event.getY();
                if (touched == MOVE) {
                    // Each offset is clamped so that no edge leaves the image: dx lies between
                    // -left and the room left on the right.
                    frame.offset(clamp(dx, -frame.left, imageWidth() - frame.right),
                            clamp(dy, -frame.top, imageHeight() - frame.bottom));
                } else if (touched != -1) {
                    // Decodes the corner index into the edges that move, using the same rule as in
                    // ACTION_DOWN.
                    resize(touched % 2 == 1, touched >= 2, dx, dy);
                }
                invalidate();
                return true;
            default:
                // Up, cancel and every other action release the held part.
                touched = -1;
                return true;
        }
    }

    /* moves the touched corner; the opposite corner stays */
    private void resize(boolean right, boolean bottom, float dx, float dy) {
        // The corner opposite the touched one is the anchor, and the frame can grow from it only
        // as far as the image edge on the touched side.
        float anchorX = right ? frame.left : frame.right, anchorY = bottom ? frame.top : frame.bottom;
        float maxWidth = right ? imageWidth() - anchorX : anchorX, maxHeight = bottom ? imageHeight() - anchorY : anchorY;
        float min = MIN_FRAME_DP * density / scale();
        // Dragging a left or top corner outward gives a negative delta, hence the sign flip.
        float width = clamp(frame.width() + (right ? dx : -dx), min, maxWidth);
        float height = clamp(frame.height() + (bottom ? dy : -dy), min, maxHeight);
        float[] ratio = ratio();
        if (ratio != null) {
            // With a fixed ratio the height follows the width, so a vertical move alone does
            // nothing; if that height does not fit, the height is capped and the width recomputed.
            // For example, dragging the bottom-right corner of a 360 square at 0,140 in a 360 by
            // 640 image left by 60 gives an anchor of 0,140, a width of 300, a height of 300 and a
            // frame of 0,140,300,440.
            height = width * ratio[1] / ratio[0];
            if (height > maxHeight) {
                height = maxHeight;
                width = height * ratio[0] / ratio[1];
            }
        }
        frame.set(right ? anchorX : anchorX - width, bottom ? anchorY : anchorY - height,
                right ? anchorX + width : anchorX, bottom ? anchorY + height : anchorY);
    }

    /**
     * When min is larger than max the result is max, so in resize the image edge wins over the
     * minimum size.
     */
    private static float clamp(float value, float min, float max) {
        return Math.min(max, Math.max(min, value));
    }
}
