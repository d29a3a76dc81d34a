// Stand-in for PhotoEditor (not served here): SaveSettings and its Builder.
package ja.burhanrashid52.photoeditor;

import android.graphics.Bitmap;

/** How PhotoEditor.saveAsFile writes the composed photo. */
public class SaveSettings {
    final boolean transparencyEnabled;
    final boolean clearViewsEnabled;
    final Bitmap.CompressFormat compressFormat;
    final int compressQuality;

    private SaveSettings(Builder builder) {
        transparencyEnabled = builder.transparencyEnabled;
        clearViewsEnabled = builder.clearViewsEnabled;
        compressFormat = builder.compressFormat;
        compressQuality = builder.compressQuality;
    }

    /** Defaults: transparency enabled, views cleared after saving, PNG, quality 100. */
    public static class Builder {
        private boolean transparencyEnabled = true;
        private boolean clearViewsEnabled = true;
        private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
        private int compressQuality = 100;

        public Builder setTransparencyEnabled(boolean transparencyEnabled) {
            this.transparencyEnabled = transparencyEnabled;
            return this;
        }

        /** Whether the added views are cleared after saving. */
        public Builder setClearViewsEnabled(boolean clearViewsEnabled) {
            this.clearViewsEnabled = clearViewsEnabled;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat compressFormat) {
            this.compressFormat = compressFormat;
            return this;
        }

        /** Quality 0-100. */
        public Builder setCompressQuality(int compressQuality) {
            this.compressQuality = compressQuality;
            return this;
        }

        public SaveSettings build() {
            return new SaveSettings(this);
        }
    }
}
