// Stands in for the box's subtitles service; with no stream playing there are no subtitles to
// hand to an external renderer.
package com.obteria.tvinput;

import com.obteria.amw.subtitles.impl.ISubtitlesService;

public class BoxSubtitlesService extends ISubtitlesService.Stub {
    @Override
    public void handleExternalTeletextSubtitlesDisplay(boolean show) {
    }

    @Override
    public void handleExternalDvbSubtitlesDisplay(boolean show) {
    }
}
