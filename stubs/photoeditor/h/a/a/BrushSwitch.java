// Stand-in for PhotoEditor (not served here): the brush-drawing switch the editor keeps. This
// stand-in draws no brush strokes; the app only switches the mode off before adding text.
package h.a.a;

public class BrushSwitch {
    public void setBrushDrawingMode(boolean enabled) {
        // No brush strokes here, so there is no mode to keep.
    }
}
