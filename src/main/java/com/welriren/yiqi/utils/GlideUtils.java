/*
 * Loads images into an ImageView with Glide 3. Each image can be loaded as is, cropped to a circle
 * by GlideCircleTransform, or center-cropped and then given rounded corners by the nested
 * RoundTransform. Every call takes its request manager from the ImageView's own context. The
 * round-corner path converts the dp radius to pixels once and hands that pixel value to
 * RoundTransform.
 */
package com.welriren.yiqi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.welriren.yiqi.widget.zoomview.GlideCircleTransform;

/**
 * Glide (3.7) image loading into ImageViews: plain, circle-cropped and round-cornered.
 */
public class GlideUtils {

    /** 加载网络图片 */
    public static void loadImage(ImageView imageView, String url) {
        // Glide ties the request to the target view, so a later load into the same ImageView
        // replaces this one.
        Glide.with(imageView.getContext())
                .load(url)
                .into(imageView);
    }

    /** 加载圆形图片 */
    public static void loadCircleImg(ImageView imageView, String url) {
        Context context = imageView.getContext();
        Glide.with(context)
                .load(url)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }

    /** 加载圆形图片（本地字节，如裁剪后的头像） */
    public static void loadCircleImg(ImageView imageView, byte[] bytes) {
        Context context = imageView.getContext();
        Glide.with(context)
                .load(bytes)
                .transform(new GlideCircleTransform(context))
                .into(imageView);
    }

    /** 加载圆角图片，radius 单位为 dp */
    public static void loadRoundImg(ImageView imageView, String url, int radius) {
        Context context = imageView.getContext();
        // CenterCrop runs first, so the corners are cut from the bitmap already cropped to the
        // view's shape; in the other order the rounded edges could be cropped off again.
        Glide.with(context)
                .load(url)
                .transform(new CenterCrop(context), new RoundTransform(context, DisplayUtils.dp2px(radius)))
                .into(imageView);
    }

    /** Rounds the corners of the (already cropped) bitmap. */
    private static class RoundTransform extends BitmapTransformation {

        /**
         * Corner radius in pixels, already converted from dp by the caller.
         */
        private final float radius;

        RoundTransform(Context context, int radiusPx) {
            super(context);
            this.radius = radiusPx;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            if (toTransform == null) {
                return null;
            }
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // A free pooled bitmap of the source's size is reused when Glide has one; otherwise a
            // new one is allocated. The output keeps the input size and ignores outWidth and
            // outHeight.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            Canvas canvas = new Canvas(result);
            // Only the rounded rectangle is painted, so the four corners outside it stay
            // transparent in the ARGB_8888 result.
            canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 builds its cache key from this id, so putting the radius in it keeps a 4 px
            // and an 8 px rounding of the same image from sharing one cached bitmap.
            return getClass().getName() + radius;
        }
    }
}
