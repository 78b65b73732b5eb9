/*
 * Clips everything this image view draws to a rounded rectangle the size of the view, with 8 dp
 * corners.
 */
package com.quadarex.shuang.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose picture is clipped to rounded corners.
 */
public class YuanJiaoImageView extends ImageView {

    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float radius;

    public YuanJiaoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp converted to pixels once, at construction; at density 3.0 this gives 24 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is cleared on every draw so it holds only the current bounds; without it,
        // rectangles from earlier sizes would accumulate in the clip.
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
