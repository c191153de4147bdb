/*
 * Declares the calls a playback controller must answer: binding a
 * MediaController.MediaPlayerControl and an anchor view, enabling, showing with or without a
 * timeout, hiding and reporting visibility.
 */
package com.selnelor.tv.media;

import android.view.View;
import android.widget.MediaController;

public interface IMediaController {
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setAnchorView(View view);

    void show(int timeout);

    void setEnabled(boolean enabled);

    void show();

    void hide();

    void showOnce(View view);

    boolean isShowing();
}
