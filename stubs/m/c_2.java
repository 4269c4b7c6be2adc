// Stand-in for an obfuscated library type: the card's rounded-rect background drawable.
package m;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class c_2 extends Drawable {
    public float a;  // elevation (shadow padding)
    public float e;  // corner radius
    public boolean f; // inset for padding
    public boolean g; // inset for radius
    public final Paint b = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final RectF d = new RectF();
    public final Rect h = new Rect();

    public c_2(int color, float radius) {
        b.setColor(color);
        e = radius;
    }

    // Recomputes the drawn bounds from the given bounds, or from getBounds() when null.
    public void c(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        h.set(bounds);
        if (f) {
            float vInset = d_2.b(a, e, g);
            float hInset = d_2.a(a, e, g);
            h.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
        }
        d.set(h);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        c(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(d, e, e, b);
    }

    @Override
    public void setAlpha(int alpha) {
        b.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        b.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
