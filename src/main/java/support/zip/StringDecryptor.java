package support.zip;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.cardview.widget.CardView$a;

import com.belnono.sksuperking.R;

import base.StringUtil;

import d0.l;

import i.z0_2;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;

import m.d_2;

import o2.g_2;
import o2.m_2;

public class StringDecryptor implements l, m.b_2 {
	
    //<editor-fold defaultstate="collapsed" desc="Public Static Constants">
	public static final int[] COLOR_ALPHA_ATTRS = {android.R.attr.color, android.R.attr.alpha, R.attr.alpha};
	public static final int[] FONT_PROVIDER_ATTRS = {R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr
            .fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery};
	public static final int[] FONT_FAMILY_ATTRS = {android.R.attr.font, android.R.attr.fontWeight, android.R.attr.fontStyle,
            android.R.attr.ttcIndex, android.R.attr.fontVariationSettings, R.attr.font, R.attr.fontStyle,
            R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex};
	public static final int[] GRADIENT_ATTRS = {android.R.attr.startColor, android.R.attr.endColor, android.R.attr.type,
            android.R.attr.centerX, android.R.attr.centerY, android.R.attr.gradientRadius, android.R.attr.tileMode,
            android.R.attr.centerColor, android.R.attr.startX, android.R.attr.startY, android.R.attr.endX, android.R.attr.endY};
	public static final int[] COLOR_OFFSET_ATTRS = {android.R.attr.color, android.R.attr.offset};
    //</editor-fold>



    //<editor-fold defaultstate="collapsed" desc="Public Methods">
    // XORs the input with the repeating key.
    public static String decrypt(String inputToDecode,String key) {
        byte[] a=inputToDecode.getBytes(StandardCharsets.UTF_8);
        byte[] b=key.getBytes(StandardCharsets.UTF_8);
        int aLength = a.length;
        int bLength = b.length;
        for (int aIndex = 0, bIndex = 0; aIndex < aLength; aIndex++, bIndex++) {
            if (bIndex >= bLength) {
                bIndex = 0;
            }
            a[aIndex] ^= b[bIndex];
        }
        return new String(a,StandardCharsets.UTF_8);
    }

    public static g_2 findFileHeader(o2.l zipModel, String fileName) throws k2.a_2 {
        if (zipModel == null) {
            throw new k2.a_2(StringUtil.concat("zip model is null, cannot determine file header with exact match for fileName: ", fileName));
        }
        if (!a.a_2.t(fileName)) {
            throw new k2.a_2(StringUtil.concat("file name is null, cannot determine file header with exact match for fileName: ", fileName));
        }
        if (zipModel.c == null) {
            throw new k2.a_2(StringUtil.concat("central directory is null, cannot determine file header with exact match for fileName: ", fileName));
        }
        if (zipModel.c.a == null) {
            throw new k2.a_2(StringUtil.concat("file Headers are null, cannot determine file header with exact match for fileName: ", fileName));
        }
        if (((List<?>) zipModel.c.a).size() == 0) {
            return null;
        }
        List<g_2> fileHeaders = (List<g_2>) zipModel.c.a;
        g_2 fileHeader = null;
        for (g_2 fh : fileHeaders) {
            String entryFileName = fh.k;

            if (!a.a_2.t(entryFileName)) {
                continue;
            }

            if (!fileName.equalsIgnoreCase(entryFileName)) {
                continue;
            }

            fileHeader = fh;
            break;
        }

        return fileHeader;
    }
    
    public static long getDataSize(o2.l zipModel) {
        if (zipModel.j) {
            return zipModel.f.j;
        }
        
        return zipModel.d.f;
    }

    public o2.a_2 createAesEntry(m_2 zipParameters) throws k2.a_2 {
        o2.a_2 aesEntry = new o2.a_2();
        if (zipParameters.h != 0) {
            aesEntry.c = zipParameters.h;
        }

        switch (zipParameters.g) {
            case 1:
                aesEntry.e = 1;
                break;
            case 2:
                aesEntry.e = 2;
                break;
            case 3:
                aesEntry.e = 3;
                break;
            default:
                throw new k2.a_2("invalid AES key strength");
        }

        aesEntry.f = zipParameters.a;

        return aesEntry;
    }

    public byte getGeneralPurposeFlags(boolean shouldByteArrayOutputStreamUseZip64, m_2 parameters) {
        byte generalPurposeFlags = 0;
        if (shouldByteArrayOutputStreamUseZip64) {
            generalPurposeFlags = a.a_2.A(generalPurposeFlags, 0);
        }

        if (o.g_2.a(2, parameters.a)) {
            if (o.g_2.a(6, parameters.b)) {
                generalPurposeFlags = a.a_2.C(generalPurposeFlags, 1);
                generalPurposeFlags = a.a_2.C(generalPurposeFlags, 2);
            } else if (o.g_2.a(8, parameters.b)) {
                generalPurposeFlags = a.a_2.A(generalPurposeFlags, 1);
                generalPurposeFlags = a.a_2.C(generalPurposeFlags, 2);
            } else if (o.g_2.a(4, parameters.b)) {
                generalPurposeFlags = a.a_2.C(generalPurposeFlags, 1);
                generalPurposeFlags = a.a_2.A(generalPurposeFlags, 2);
            } else if (o.g_2.a(2, parameters.b) || o.g_2.a(10, parameters.b)) {
                generalPurposeFlags = a.a_2.A(generalPurposeFlags, 1);
                generalPurposeFlags = a.a_2.A(generalPurposeFlags, 2);
            }
        }

        if (parameters.o) {
            generalPurposeFlags = a.a_2.A(generalPurposeFlags, 3);
        }
        return generalPurposeFlags;
    }

    public m.c_2 getCardBackground(m.a_2 cardView) {
        CardView$a delegate = (CardView$a) cardView;
        return (m.c_2) delegate.a;
    }

    public float getRadius(m.a_2 cardView) {
        return getCardBackground(cardView).e;
    }

    public float getElevation(m.a_2 cardView) {
        return getCardBackground(cardView).a;
    }

    public void setRadius(m.a_2 cardView, float radius) {
        final m.c_2 cardViewBackground = getCardBackground(cardView);
        final CardView$a delegate = (CardView$a) cardView;
        final boolean useCompatPadding = delegate.this$0.getUseCompatPadding();
        final boolean b = delegate.a();
        if (radius != cardViewBackground.e || cardViewBackground.f != useCompatPadding || cardViewBackground.g != b) {
            cardViewBackground.e = radius;
            cardViewBackground.f = useCompatPadding;
            cardViewBackground.g = b;
            cardViewBackground.c(null);
            cardViewBackground.invalidateSelf();
        }
        if (!delegate.this$0.getUseCompatPadding()) {
            delegate.b(0, 0, 0, 0);
        } else {
            float maxShadowSize = getCardBackground(cardView).e;
            float elevation = getCardBackground(cardView).a;
            int hPadding = (int) Math.ceil(d_2.a(maxShadowSize, elevation, delegate.a()));
            int vPadding = (int) Math.ceil(d_2.b(maxShadowSize, elevation, delegate.a()));
            delegate.b(hPadding, vPadding, hPadding, vPadding);
        }
    }
    
    public int getByteLength(String fileName, Charset charset) {
        return getBytes(fileName, charset).length;
    }

    public byte[] getHeaderBytes(boolean isEncrypted, m_2 zipParameters, Charset charset) {
        byte[] buff = new byte[2];
        buff[0] = getGeneralPurposeFlags(isEncrypted, zipParameters);
        if (charset == null || s2.b_2.b.equals(charset)) {
            // Set bit 3 of the second flag byte when no charset or the default one is given.
            buff[1] = a.a_2.A(buff[1], 3);
        }
        return buff;
    }

    @Override
    public void b(View view) {

    }

    @Override
    public void c(View view) {

    }

    public String checkFileNameInZip(String fileNameInZip) throws k2.a_2 {
        if (!a.a_2.t(fileNameInZip)) {
            throw new k2.a_2("fileNameInZip is null or empty");
        }
        return fileNameInZip;
    }
    //</editor-fold>




    //<editor-fold defaultstate="collapsed" desc="Public Static Methods">
    public static String decodeString(byte[] dataToDecode, boolean isCharSetNull, Charset charset) {
        if (charset != null) {
            return new String(dataToDecode, charset);
        }
        if (isCharSetNull) {
            return new String(dataToDecode, s2.b_2.b);
        }
        return new String(dataToDecode, s2.b_2.c);
    }

    public static byte[] getBytes(String str, Charset charset) {
        if (charset == null) {
            return str.getBytes(s2.b_2.c);
        }
        return str.getBytes(charset);
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getPackageName()+ decrypt("",""),4);
    }

    public static g_2 findFileHeaderAnySeparator(o2.l zipModel, String fileName) throws k2.a_2 {
        g_2 fileHeader = findFileHeader(zipModel, fileName);

        if (fileHeader != null) {
            return fileHeader;
        }

        fileName = fileName.replaceAll("\\\\", "/");
        fileHeader = findFileHeader(zipModel, fileName);

        if (fileHeader != null) {
            return fileHeader;
        }

        fileName = fileName.replaceAll("/", "\\\\");
        return findFileHeader(zipModel, fileName);
    }

    public static InputConnection attachHintText(InputConnection ic, EditorInfo outAttrs, View view) {
        if (ic == null || outAttrs.hintText != null) {
            return ic;
        }
        // If we don't have one set already, try and reverse engineer from
        // the parent view.
        ViewParent parent = view.getParent();
        while (parent instanceof View) {
            if (parent instanceof z0_2) {
                outAttrs.hintText = ((z0_2) parent).a();
                return ic;
            }
            parent = parent.getParent();
        }
        return ic;
    }

    public static String formatFileSize(long fileSizeInBytes) {
        float fileSizeInKB = fileSizeInBytes;
        String postFix;
        if (fileSizeInKB >= 1E12F) {
            fileSizeInKB /= (1024 * 1024 * 1024 * 1024.0f);
            postFix = decrypt("","");
        } else if (fileSizeInKB >= 1E9F) {
            fileSizeInKB /= (1024 * 1024 * 1024f);
            postFix = decrypt("","");
        } else if (fileSizeInKB >= 1E6F) {
            fileSizeInKB /= (1024 * 1024f);
            postFix = decrypt("","");
        } else if (fileSizeInKB >= 1000) {
            fileSizeInKB /= 1024f;
            postFix = decrypt("","");
        } else
            return String.format(decrypt("",""), fileSizeInKB);
        return String.format(decrypt("",""), fileSizeInKB, postFix);
    }
    //</editor-fold>
}
