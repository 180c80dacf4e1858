/*
 * Records microphone audio into a file path the caller passes as the "path" extra, and hands that
 * same path back as the activity result. onCreate reads the path, binds the views, then wires
 * three buttons: the record button toggles startRecording and stopRecording, cancel returns
 * RESULT_CANCELED, and submit returns RESULT_OK only once a recording has started. isRecording
 * tracks whether the MediaRecorder is running, and isStarted whether any recording ever began.
 * stopRecording releases the recorder each time, so every start builds a new one.
 */
package com.product.activities;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.LinearLayout;

import com.norrorex.spear.R;

/**
 * The Class AudioRecordingActivity records the audio and return,
 * audio file path.
 */
public class AudioRecordingActivity extends Activity {

    /* Views */
    /**
     * Text box which indicate time.
     */
    private Chronometer txtTimer;
    /**
     * ACtualy layout which holds record button, audio record and player time.
     */
    private LinearLayout audio_play_back;
    /**
     * Start Record and stop recording.
     */

    private Button btnRecording, btnCancel, btnSubmit;
    /**
     * Field record for all the use of Audio Recording.
     */
    private MediaRecorder mediaRecorder;
    private String recordignFilePath = "";
    /**
     * True only between a successful prepare/start and the next stopRecording; the buttons and
     * onDestroy use it to decide whether the recorder must be stopped.
     */
    private boolean isRecording = false;
    /**
     * Set on the first successful start and never cleared, so submit keeps working after the
     * recording is stopped.
     */
    private boolean isStarted = false;

    /* Life Cycles */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_audio_recording);
        // startUp runs first so the path is known, and initGUI runs before setEvents because the
        // listeners are attached to the views it looks up.
        startUp();
        initGUI();
        setEvents();

    }

    /*UIs*/

    /**
     * Inits the ui.
     */
    private void initGUI() {

        txtTimer = (Chronometer) findViewById(R.id.txt_recording_timer);
        audio_play_back = (LinearLayout) findViewById(R.id.lay_audio_playback);
        btnRecording = (Button) findViewById(R.id.btn_recording);
        btnCancel = (Button) findViewById(R.id.cancel);
        btnSubmit = (Button) findViewById(R.id.submit);

    }

    private void startUp() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            recordignFilePath = bundle.getString("path");
        }
    }

    private void setEvents() {
        btnRecording.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button both starts and stops, chosen by the current recording state.
                if (isRecording) {
                    stopRecording();
                } else {
                    startRecording(recordignFilePath);
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping first finishes the file before leaving; the path is still returned, but
                // with RESULT_CANCELED.
                if (isRecording)
                    stopRecording();
                final Intent intent = new Intent();
                intent.putExtra("path", recordignFilePath);
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isRecording)
                    stopRecording();
                // Before any recording has started, submit does nothing and the screen stays open.
                if (isStarted) {
                    final Intent intent = new Intent();
                    intent.putExtra("path", recordignFilePath);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /* Utilities */
    private void startRecording(final String filepath) {
        try {
            btnRecording.setText("Stop Recording");
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            // MediaRecorder needs this order: source, output format, output file, encoder, then
            // prepare. Setting the encoder before the format throws IllegalStateException.
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setOutputFile(filepath + "");
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.prepare();
        } catch (final Exception e) {
            e.printStackTrace();
            // Not prepared (e.g. no writable path): nothing is recorded and the button offers
            // recording again.
            mediaRecorder.release();
            btnRecording.setText(R.string.start_recording);
            return;
        }
        // Reached only when prepare succeeded; the flags and timer change only after recording has
        // really begun.
        mediaRecorder.start();
        isRecording = true;
        isStarted = true;
        // Resetting the base to the current elapsed time makes the timer count from zero.
        txtTimer.setBase(SystemClock.elapsedRealtime());
        txtTimer.start();
    }

    private void stopRecording() {
        try {
            // Hiding the button allows one recording per screen visit; only cancel or submit
            // remain.
            btnRecording.setVisibility(View.GONE);
            mediaRecorder.stop();
        } catch (final Exception e) {
            // stop throws when nothing was captured yet (stopped right after the start).
            e.printStackTrace();
        } finally {
            // Runs even when stop threw. After release this recorder cannot be used again.
            mediaRecorder.reset();
            mediaRecorder.release();
            txtTimer.stop();
            isRecording = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen (back, rotation) while recording frees the microphone.
        if (isRecording)
            stopRecording();
        super.onDestroy();
    }

}
