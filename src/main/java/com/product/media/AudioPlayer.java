/*
 * Wraps a MediaPlayer in a control row built in code. The button toggles play and pause, the seek
 * bar seeks when dragged, and a runnable on a main-looper Handler refreshes the bar and the time
 * every half second while playing. play, pause, stop and the completion listener keep the button
 * icon, the updater and the mediaPlayer field in step. stop is the one place that cancels the
 * updater, releases the player and resets the row.
 */
package com.product.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * Plays a local audio file with a small control row built in code: a play/pause button, a seek
 * bar and the elapsed / total time. The MediaPlayer is created on the first play and released by
 * stop() or when the file ends, so a player that is only shown holds no MediaPlayer.
 */
public class AudioPlayer {

    /**
     * Refresh period of progressUpdater while playing.
     */
    private static final int UPDATE_INTERVAL_MS = 500;

    private final String filePath;
    // Callers pass 1 (dialog, chat row, voice broadcast preview) or 2 (campaign report); nothing
    // in them tells the two apart, so both play the same way.
    private final int mode;
    /**
     * Bound to the main looper, so the updater always touches the views on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayout audioView;
    private final ImageButton btnPlay;
    private final SeekBar seekBar;
    private final TextView txtTime;
    /**
     * Null whenever the player is stopped.
     */
    private MediaPlayer mediaPlayer;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // The runnable reschedules itself only while a player exists, so once stop() nulls the
            // field, any remaining run ends the loop.
            if (mediaPlayer != null) {
                seekBar.setProgress(mediaPlayer.getCurrentPosition());
                showTime(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, UPDATE_INTERVAL_MS);
            }
        }
    };

    public AudioPlayer(Context context, String filePath, int mode) {
        this.filePath = filePath;
        this.mode = mode;
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);

        audioView = new LinearLayout(context);
        audioView.setOrientation(LinearLayout.HORIZONTAL);
        audioView.setGravity(Gravity.CENTER_VERTICAL);
        audioView.setPadding(pad, pad, pad, pad);

        btnPlay = new ImageButton(context);
        btnPlay.setImageResource(android.R.drawable.ic_media_play);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no player, or a paused one, a tap plays; play() creates the player when
                // needed.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
        audioView.addView(btnPlay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek; the updater's own setProgress calls arrive with
                // fromUser false, so they don't seek back. Before the first play there is no
                // player, and dragging does nothing.
                if (fromUser && mediaPlayer != null) {
                    mediaPlayer.seekTo(progress);
                    showTime(progress, mediaPlayer.getDuration());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Zero width with weight 1 lets the bar take the room left over by the button and the
        // time.
        audioView.addView(seekBar, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        txtTime = new TextView(context);
        txtTime.setPadding(pad, 0, 0, 0);
        audioView.addView(txtTime, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // Shows 00:00 / 00:00 until a file is loaded.
        showTime(0, 0);
    }

    public View getAudioView() {
        return audioView;
    }

    /**
     * Starts or resumes playback. A file that cannot be opened leaves the player stopped.
     */
    public void play() {
        try {
            // The file is opened and prepared only on the first play after construction or stop().
            // A resume skips this and continues from the paused position.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        stop();
                    }
                });
                // The bar's range is the duration in milliseconds, the same unit
                // getCurrentPosition uses, so positions map straight onto it: a 90000 ms file
                // gives max 90000.
                seekBar.setMax(mediaPlayer.getDuration());
            }
            mediaPlayer.start();
            btnPlay.setImageResource(android.R.drawable.ic_media_pause);
            // Removing any pending run first keeps a single updater loop when play() is called
            // while already playing.
            handler.removeCallbacks(progressUpdater);
            handler.post(progressUpdater);
        } catch (Exception e) {
            e.printStackTrace();
            // Releases the half-built player and resets the row, so the next tap tries to open the
            // file again.
            stop();
        }
    }

    private void pause() {
        // Called only from the click handler, when the player exists and is playing.
        mediaPlayer.pause();
        handler.removeCallbacks(progressUpdater);
        btnPlay.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Stops playback and releases the MediaPlayer; the next play() starts from the beginning.
     */
    public void stop() {
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            // stop() throws IllegalStateException in some player states, such as after a failed
            // prepare; catching it lets release still run.
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        btnPlay.setImageResource(android.R.drawable.ic_media_play);
        seekBar.setProgress(0);
        showTime(0, 0);
    }

    private void showTime(int positionMs, int durationMs) {
        txtTime.setText(formatTime(positionMs) + " / " + formatTime(durationMs));
    }

    private static String formatTime(int ms) {
        // Negative values count as 0, and minutes are not wrapped into hours: 3725000 ms is 3725
        // s, shown as 62:05.
        int seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
