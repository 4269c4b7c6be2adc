// Stand-in for an obfuscated library type: the rounded-rect shadow padding helper.
package m;

public class d_2 {
    static final double COS_45 = Math.cos(Math.toRadians(45));

    // Horizontal shadow padding.
    public static float a(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize;
    }

    // Vertical shadow padding.
    public static float b(float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
        if (addPaddingForCorners) {
            return (float) (maxShadowSize * 1.5f + (1 - COS_45) * cornerRadius);
        }
        return maxShadowSize * 1.5f;
    }
}
