// Stand-in for an obfuscated library type: the CardView's delegate (its inner class).
package androidx.cardview.widget;

import android.graphics.drawable.Drawable;

import m.a_2;

public class CardView$a implements a_2 {
    public final CardView this$0;
    public Drawable a; // card background

    public CardView$a(CardView cardView, Drawable background) {
        this$0 = cardView;
        a = background;
    }

    // Whether corner overlap is prevented.
    public boolean a() {
        return this$0.getPreventCornerOverlap();
    }

    // Records the shadow padding on the card.
    public void b(int left, int top, int right, int bottom) {
        this$0.mShadowBounds.set(left, top, right, bottom);
    }
}
