package com.obteria.amw.ca;

/**
 * A callback interface which is invoked when a watermark is rendered through the CA system. The event
 * contains some additional parameters of the watermark and the bitmap to be displayed on the screen.
 */
public interface WatermarkEventListener {
    /**
     * A callback-called when watermark bitmap is available.
     * @param watermarkRenderBitmapEvent - is a
     *            {@link WatermarkRenderBitmapEvent}.
     */
    void onWatermarkRenderBitmapEvent(WatermarkRenderBitmapEvent watermarkRenderBitmapEvent);
}
