package com.lanvedor;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedor.core.Clock;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageAudio;
import com.lanvedor.util.Log;
import com.lanvedor.voice.VoiceRecorder;

import java.io.File;

/**
 * Records a voice note while the chat's mic button is held: the recorder starts (StartRecordingRunnable),
 * a timer shows the time recorded, and on release the note is sent to the chat as a voice-note
 * message with its file.
 */
public final class VoiceRecordingController {
    static SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
    int startSoundStreamId;
    long recordingStartTime;
    VoiceRecorder voiceRecorder;
    final Activity activity;
    final Jid chatJid;
    final TextView recordingView;
    final Ui ui = new Ui();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean pending;

    /** Shows the time recorded, once a second while recording. */
    final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (voiceRecorder != null && recordingStartTime > 0) {
                long seconds = (SystemClock.elapsedRealtime() - recordingStartTime) / 1000;
                recordingView.setText(String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60));
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /** Errors of the recording, as toasts. */
    final class Ui {
        void showError(int message) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public VoiceRecordingController(Activity activity, Jid chatJid, TextView recordingView) {
        this.activity = activity;
        this.chatJid = chatJid;
        this.recordingView = recordingView;
    }

    boolean isRecordingPending() {
        return pending;
    }

    /** The mic button is pressed: a new recorder for a file in the voice-notes folder starts. */
    public void startRecording() {
        File dir = new File(activity.getFilesDir(), "Media/Voice Notes");
        dir.mkdirs();
        voiceRecorder = new VoiceRecorder(new File(dir, "PTT-" + MessageTransport.getInstance().idGenerator.nextId()).getPath());
        pending = true;
        recordingStartTime = 0;
        mainHandler.post(new StartRecordingRunnable(this));
    }

    /**
     * Ends the recording: with send the note goes to the chat, else its file is deleted. fromLock
     * and failed tell where the stop came from (the lock bar, a recorder that did not start).
     */
    public void stopRecording(boolean send, boolean fromLock, boolean failed) {
        pending = false;
        VoiceRecorder recorder = voiceRecorder;
        voiceRecorder = null;
        timerHandler.removeMessages(0);
        recordingView.setText("");
        if (recorder == null) {
            return;
        }
        long length;
        try {
            length = recorder.recorder.stop();
        } catch (java.io.IOException e) {
            Log.e("voicenote/stop/failed", e);
            length = -1;
        }
        if (!send || failed || length < 0) {
            recorder.file.delete();
            return;
        }
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(chatJid, true, MessageTransport.getInstance().idGenerator.nextId());
        FMessageAudio note = new FMessageAudio(key, Clock.getInstance().currentTimeMillis());
        note.subtype = 1;
        note.file = recorder.file;
        note.duration = (int) (length / 1000);
        MessageTransport.getInstance().messageSender.send(note);
    }
}
