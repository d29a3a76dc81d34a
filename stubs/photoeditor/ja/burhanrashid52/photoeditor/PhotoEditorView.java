// Stand-in for PhotoEditor (not served here): PhotoEditorView, the view the editor works in. It
// holds the photo (getSource) and, above it, the views the editor adds.
package ja.burhanrashid52.photoeditor;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PhotoEditorView extends RelativeLayout {
    private final ImageView source;

    public PhotoEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        source = new ImageView(context);
        source.setAdjustViewBounds(true);
        source.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(source, params);
    }

    public ImageView getSource() {
        return source;
    }

    /**
     * Gives the photo the look of the filter: a colour matrix, or for the flips and the rotation a
     * mirror or half turn. NONE shows the photo as it is. Filters replace each other.
     */
    void setFilterEffect(PhotoFilter filter) {
        // Here every filter is a colour-matrix tint or a view flip or turn on the photo, unlike
        // the library, which renders filters with Android's media effects; so FISH_EYE, GRAIN,
        // SHARPEN and VIGNETTE only shift colours and never distort, add noise, sharpen or darken
        // just the edges.
        source.setColorFilter(null);
        source.setScaleX(1f);
        source.setScaleY(1f);
        source.setRotation(0f);
        switch (filter) {
            case NONE:
                break;
            case FLIP_HORIZONTAL:
                source.setScaleX(-1f);
                break;
            case FLIP_VERTICAL:
                source.setScaleY(-1f);
                break;
            case ROTATE:
                source.setRotation(180f);
                break;
            default:
                source.setColorFilter(new ColorMatrixColorFilter(look(filter)));
                break;
        }
    }

    private static ColorMatrix look(PhotoFilter filter) {
        switch (filter) {
            case AUTO_FIX:
                return chain(contrast(1.1f), saturation(1.15f));
            case BRIGHTNESS:
                return offset(30f);
            case CONTRAST:
                return contrast(1.4f);
            case DOCUMENTARY:
                return chain(saturation(0.3f), contrast(1.1f));
            case DUE_TONE:
                return chain(saturation(0f), scale(1.1f, 0.85f, 1.25f));
            case FILL_LIGHT:
                return chain(contrast(0.85f), offset(20f));
            case FISH_EYE:
                return chain(saturation(1.2f), contrast(1.05f));
            case GRAIN:
                return chain(saturation(0.8f), contrast(1.2f));
            case GRAY_SCALE:
                return saturation(0f);
            case LOMISH:
                return chain(saturation(1.3f), contrast(1.3f), offset(-15f));
            case NEGATIVE:
                return new ColorMatrix(new float[]{
                        -1, 0, 0, 0, 255,
                        0, -1, 0, 0, 255,
                        0, 0, -1, 0, 255,
                        0, 0, 0, 1, 0});
            case POSTERIZE:
                return chain(contrast(2f), saturation(1.4f));
            case SATURATE:
                return saturation(1.8f);
            case SEPIA:
                return chain(saturation(0f), scale(1.07f, 0.89f, 0.7f));
            case SHARPEN:
                return contrast(1.2f);
            case TEMPERATURE:
                return scale(1.1f, 1f, 0.85f);
            case TINT:
                return scale(1f, 1.1f, 1f);
            case VIGNETTE:
                return scale(0.85f, 0.85f, 0.85f);
            case CROSS_PROCESS:
                return chain(contrast(1.2f), scale(1.1f, 1.05f, 0.8f));
            case BLACK_WHITE:
                return chain(saturation(0f), contrast(2f));
            default:
                return new ColorMatrix();
        }
    }

    private static ColorMatrix chain(ColorMatrix... steps) {
        ColorMatrix result = new ColorMatrix();
        for (ColorMatrix step : steps) {
            result.postConcat(step);
        }
        return result;
    }

    private static ColorMatrix saturation(float value) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(value);
        return matrix;
    }

    private static ColorMatrix scale(float red, float green, float blue) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setScale(red, green, blue, 1f);
        return matrix;
    }

    private static ColorMatrix contrast(float value) {
        float shift = (1f - value) * 128f;
        return new ColorMatrix(new float[]{
                value, 0, 0, 0, shift,
                0, value, 0, 0, shift,
                0, 0, value, 0, shift,
                0, 0, 0, 1, 0});
    }

    private static ColorMatrix offset(float value) {
        return new ColorMatrix(new float[]{
                1, 0, 0, 0, value,
                0, 1, 0, 0, value,
                0, 0, 1, 0, value,
                0, 0, 0, 1, 0});
    }
}
