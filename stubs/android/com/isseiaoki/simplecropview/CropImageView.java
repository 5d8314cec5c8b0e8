// Replacement for the unavailable SimpleCropView library's crop view (not served): shows an image
// with a crop frame of a chosen aspect ratio that the user drags, and crops the image to it.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageView extends ImageView {
    private Bitmap source;
    private int ratioX;
    private int ratioY;
    /** The frame in the source bitmap's pixels. */
    private final RectF cropRect = new RectF();
    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
        resetFrame();
    }

    /** The frame keeps this width to height ratio; 0 or less frames the whole image. */
    public void setCustomRatio(int ratioX, int ratioY) {
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        resetFrame();
    }

    /** The largest frame of the ratio, centred on the image. */
    private void resetFrame() {
        if (source == null) {
            cropRect.setEmpty();
            return;
        }
        float w = source.getWidth();
        float h = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if (w * ratioY > h * ratioX) {
                w = h * ratioX / ratioY;
            } else {
                h = w * ratioY / ratioX;
            }
        }
        float left = (source.getWidth() - w) / 2;
        float top = (source.getHeight() - h) / 2;
        cropRect.set(left, top, left + w, top + h);
        invalidate();
    }

    private Matrix viewMatrix() {
        Matrix matrix = new Matrix(getImageMatrix());
        matrix.postTranslate(getPaddingLeft(), getPaddingTop());
        return matrix;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null) {
            return;
        }
        viewMatrix().mapRect(frame, cropRect);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, w, h, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
    }

    /** Dragging moves the frame, kept inside the image. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (source == null) {
            return false;
        }
        // Touches here only move the whole frame and never change its size, unlike
        // SimpleCropView's own view, where the user can also resize the frame by dragging its
        // corner handles.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float[] values = new float[9];
                viewMatrix().getValues(values);
                float scale = values[Matrix.MSCALE_X];
                if (scale > 0) {
                    float dx = (event.getX() - lastX) / scale;
                    float dy = (event.getY() - lastY) / scale;
                    dx = Math.max(-cropRect.left, Math.min(dx, source.getWidth() - cropRect.right));
                    dy = Math.max(-cropRect.top, Math.min(dy, source.getHeight() - cropRect.bottom));
                    cropRect.offset(dx, dy);
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            default:
                return true;
        }
    }

    /** The part of the image inside the frame, or null without an image. */
    private Bitmap getCroppedBitmap() {
        if (source == null) {
            return null;
        }
        int left = Math.max(0, Math.round(cropRect.left));
        int top = Math.max(0, Math.round(cropRect.top));
        int width = Math.min(source.getWidth() - left, Math.max(1, Math.round(cropRect.width())));
        int height = Math.min(source.getHeight() - top, Math.max(1, Math.round(cropRect.height())));
        return Bitmap.createBitmap(source, left, top, width, height);
    }

    /** Saves the cropped image into file (PNG for a .png name, else JPEG) and returns its Uri. */
    public Uri saveCroppedBitmap(File file) throws IOException {
        Bitmap cropped = getCroppedBitmap();
        if (cropped == null) {
            throw new IOException("No image to crop");
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Bitmap.CompressFormat format = file.getName().toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        OutputStream out = new FileOutputStream(file);
        try {
            cropped.compress(format, 100, out);
        } finally {
            out.close();
        }
        return Uri.fromFile(file);
    }
}
