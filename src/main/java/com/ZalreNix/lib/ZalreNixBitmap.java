/*
 * Lays out a byte-array string with Android's StaticLayout and either reports the size of the box
 * it needs or renders it into an ARGB_8888 bitmap whose pixels go to native code. Both text
 * methods follow the same steps: decode the bytes, map the alignment and bold/italic flags onto
 * Android values, build a paint through newPaint, fix the layout width, then fix the box height.
 * Given the same arguments they reach the same width and height, so a size from measureTextSize
 * matches the bitmap that createTextBitmap produces. Two further helpers derive a font size from a
 * pixel height and shorten a string with an ellipsis.
 */
package com.ZalreNix.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;

public final class ZalreNixBitmap {
    /**
     * Codes outside 0..2 match no switch case, so they act like left or top alignment.
     */
    private static final int HORIZONTAL_ALIGN_LEFT = 0;
    private static final int HORIZONTAL_ALIGN_CENTER = 1;
    private static final int HORIZONTAL_ALIGN_RIGHT = 2;

    private static final int VERTICAL_ALIGN_TOP = 0;
    private static final int VERTICAL_ALIGN_CENTER = 1;
    private static final int VERTICAL_ALIGN_BOTTOM = 2;

    /**
     * Combinable flags, so 3 asks for bold italic.
     */
    private static final int FONT_STYLE_BOLD = 1 << 0;
    private static final int FONT_STYLE_ITALIC = 1 << 1;

    private static final HashMap<String, Typeface> sTypefaceCache = new HashMap<String, Typeface>();

    /**
     * Returns the width in the high 16 bits and the height in the low 16, or 0 for empty text or
     * an empty box. For example, width 120 and height 30 give 120 * 65536 + 30 = 7864350, so both
     * values must fit in 16 bits to be split apart.
     */
    public static int measureTextSize(byte[] text, String font, int fontSize, int fontStyle, int horizontalAlign, int verticalAlign,
                                      int maxWidth, int maxHeight) {
        if (text == null || text.length == 0) {
            return 0;
        }
        String textString = new String(text);

        Layout.Alignment hAlignment = Layout.Alignment.ALIGN_NORMAL;
        switch (horizontalAlign) {
            case HORIZONTAL_ALIGN_LEFT:
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                hAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case HORIZONTAL_ALIGN_CENTER:
                hAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }

        int fontStyleEnum = Typeface.NORMAL;
        if ((fontStyle & FONT_STYLE_BOLD) != 0) {
            fontStyleEnum |= Typeface.BOLD;
        }
        if ((fontStyle & FONT_STYLE_ITALIC) != 0) {
            fontStyleEnum |= Typeface.ITALIC;
        }
        TextPaint textPaint = newPaint(font, fontSize, fontStyleEnum);

        // Without a limit, the layout takes the width of the widest line, rounded up to whole
        // pixels, so 87.3 becomes 88.
        if (maxWidth <= 0) {
            maxWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(textString, textPaint));
        }

        // Line spacing 1.0 plus 0 keeps the font's own line height, and false drops the font
        // padding; lines wider than maxWidth wrap.
        StaticLayout staticLayout = new StaticLayout(textString, textPaint, maxWidth, hAlignment, 1.0f, 0.0f, false);
        int width = staticLayout.getWidth();
        int height = staticLayout.getLineTop(staticLayout.getLineCount());

        width = Math.max(width, maxWidth);
        // A positive maxHeight replaces the measured height whether it is larger or smaller: a
        // layout of 40 with maxHeight 100 gives 100.
        height = maxHeight > 0 ? maxHeight : height;

        if (width == 0 || height == 0) {
            return 0;
        }

        return (width << 16) | height;
    }

    public static boolean createTextBitmap(byte[] text, String font, int fontSize, int fontStyle, int horizontalAlign, int verticalAlign,
                                           int maxWidth, int maxHeight) {
        if (text == null || text.length == 0) {
            return false;
        }
        String textString = new String(text);

        Layout.Alignment hAlignment = Layout.Alignment.ALIGN_NORMAL;
        switch (horizontalAlign) {
            case HORIZONTAL_ALIGN_LEFT:
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                hAlignment = Layout.Alignment.ALIGN_OPPOSITE;
                break;
            case HORIZONTAL_ALIGN_CENTER:
                hAlignment = Layout.Alignment.ALIGN_CENTER;
                break;
        }

        int fontStyleEnum = Typeface.NORMAL;
        if ((fontStyle & FONT_STYLE_BOLD) != 0) {
            fontStyleEnum |= Typeface.BOLD;
        }
        if ((fontStyle & FONT_STYLE_ITALIC) != 0) {
            fontStyleEnum |= Typeface.ITALIC;
        }
        TextPaint textPaint = newPaint(font, fontSize, fontStyleEnum);

        if (maxWidth <= 0) {
            maxWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(textString, textPaint));
        }

        StaticLayout staticLayout = new StaticLayout(textString, textPaint, maxWidth, hAlignment, 1.0f, 0.0f, false);
        int width = staticLayout.getWidth();
        int height = staticLayout.getLineTop(staticLayout.getLineCount());

        width = Math.max(width, maxWidth);
        height = maxHeight > 0 ? maxHeight : height;

        if (width == 0 || height == 0) {
            return false;
        }

        // paint
        int paintX = 0;
        int paintY = 0;
        switch (horizontalAlign) {
            case HORIZONTAL_ALIGN_LEFT:
                paintX = 0;
                break;
            case HORIZONTAL_ALIGN_CENTER:
                // Moves the layout box only if the bitmap is wider than it; aligning the lines
                // inside the box is left to hAlignment.
                paintX = (width - staticLayout.getWidth()) / 2;
                break;
            case HORIZONTAL_ALIGN_RIGHT:
                paintX = width - staticLayout.getWidth();
                break;
        }
        switch (verticalAlign) {
            case VERTICAL_ALIGN_TOP:
                paintY = 0;
                break;
            case VERTICAL_ALIGN_CENTER:
                // Height 100 with a layout height of 40 gives 30. A maxHeight below the text
                // height makes this negative, which shifts the text up past the top edge.
                paintY = (height - staticLayout.getHeight()) / 2;
                break;
            case VERTICAL_ALIGN_BOTTOM:
                paintY = height - staticLayout.getHeight();
                break;
        }

        // A new ARGB_8888 bitmap starts transparent, so only the white glyphs carry colour.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.translate(paintX, paintY);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setARGB(0xFF, 0xFF, 0xFF, 0xFF);
        staticLayout.draw(canvas);

        // Four bytes per pixel; an array smaller than this would make copyPixelsToBuffer throw.
        byte[] pixels = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];
        ByteBuffer buffer = ByteBuffer.wrap(pixels);
        buffer.order(ByteOrder.nativeOrder());
        bitmap.copyPixelsToBuffer(buffer);
        nativeInitBitmapDC(bitmap.getWidth(), bitmap.getHeight(), pixels);

        return true;
    }

    /**
     * A font starting with a slash is a file path: it is taken from sTypefaceCache if present, or
     * else loaded from the file. If loading throws, the path is tried as a family name with normal
     * style, and on this branch the requested style is never applied. Any other font is used as a
     * family name combined with the style.
     */
    private static TextPaint newPaint(String font, int fontSize, int fontStyle) {
        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        paint.setAntiAlias(true);

        Typeface tf;

        if(font.startsWith("/"))
        {
            if(! sTypefaceCache.containsKey(font)) 
            {
                try
                {
                    tf = Typeface.createFromFile(font);                
                }
                catch(Exception e)
                {
                    tf = Typeface.create(font, Typeface.NORMAL);
                }
            }
            else
            {
                tf = sTypefaceCache.get(font);
            }
        }
        else
        {
            tf = Typeface.create(font, fontStyle);
        }

        paint.setTypeface(tf);
        return paint;


    }

    private static native void nativeInitBitmapDC(int width, int height, byte[] pixels);

    /**
     * Grows the text size from 1 until the bounds of sample text with ascending and descending
     * letters come within 2 pixels of height. The size is raised before the check, so the result
     * is one above the last size measured; a height of 2 or less stops on the first pass and
     * returns 2.
     */
    public static int getFontSizeAccordingHeight(final int height) {
        TextPaint paint = new TextPaint();
        Rect bounds = new Rect();
        paint.setTypeface(Typeface.DEFAULT);

        int incTextSizeThresHold = 2;
        int incTextSize = 1;

        boolean isfilter = false;
        while (!isfilter) {
            paint.setTextSize(incTextSize);
            String text = "SghMNy"; //string with g j y and so on.


            paint.getTextBounds(text, 0, text.length(), bounds);

            incTextSize++;

            if ((height - bounds.height()) <= incTextSizeThresHold) {
                isfilter = true;
            }
        }
        return incTextSize;
    }
    /**
     * Null or empty input gives an empty string; otherwise the text is cut at the end to fit width
     * pixels at textSize, with an ellipsis added.
     */
    private static String getStringWithEllipsis(String stringOriginal,
                                                float width, float textSize) {

        if (TextUtils.isEmpty(stringOriginal)) {
            return "";
        }

        TextPaint pp = new TextPaint();
        pp.setTypeface(Typeface.DEFAULT);
        pp.setTextSize(textSize);

       return TextUtils.ellipsize(stringOriginal, pp, width, TextUtils.TruncateAt.END).toString();

    }
}
