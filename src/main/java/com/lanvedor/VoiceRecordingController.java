package com.lanvedor;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvedor.core.AppPreferences;
import com.lanvedor.core.Clock;
import com.lanvedor.core.locale.AccountInfo;
import com.lanvedor.jid.Jid;
import com.lanvedor.messaging.MessageTransport;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.protocol.messages.FMessageAudio;
import com.lanvedor.util.Log;
import com.lanvedor.voice.VoiceRecorder;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice note while the chat's mic button is held: the recorder starts (StartRecordingRunnable),
 * a timer shows the time recorded, and on release the note is sent to the chat as a voice-note
 * message with its file. A tap on the lock while recording keeps it going without the button
 * (handleLock); a locked recording is cancelled, sent, or stopped for a preview that plays before
 * it is sent or cancelled.
 */
public final class VoiceRecordingController {
    static SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 0);
    int startSoundStreamId;
    long recordingStartTime;
    VoiceRecorder voiceRecorder;
    final Activity activity;
    final Jid chatJid;
    /** The recording panel: timer, recording dot, lock, the locked and preview controls. */
    final View recordingView;
    final View container;
    final TextView timerView;
    final VoiceNoteButton recordButton;
    final Ui ui = new Ui();
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final AppPreferences appPreferences = AppPreferences.getInstance();
    final AccountInfo localeInfo = AccountInfo.getInstance();
    final VoiceNoteEventHub voiceNoteEvents = VoiceNoteEventHub.instance;
    final com.lanvedor.data.MessageStore messageStore = com.lanvedor.data.MessageStore.getInstance();
    final ChatActivity.ChatUpdater chatUpdater = ChatActivity.getInstance().chatUpdater;
    final MediaFileStore mediaFileStore = MediaFileStore.getInstance();
    /** The recording dot's blink stops at this point of each cycle. */
    float maxInterpolation = 1.0f;
    VoiceNotePlayer previewPlayer;
    final Handler previewHandler = new Handler(Looper.getMainLooper());
    final LockUi lockUi = new LockUi(this);
    private final BatteryLevelListener batteryListener = new BatteryLevelListener(this);
    private boolean pending;
    private boolean locked;
    private boolean animationEnabled;
    private ObjectAnimator blink;
    /** The stopped recording a preview plays: its file and length in ms. */
    private File previewFile;
    private long previewLength;

    /** Shows the time recorded, once a second while recording. */
    final Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (voiceRecorder != null && recordingStartTime > 0) {
                long seconds = (SystemClock.elapsedRealtime() - recordingStartTime) / 1000;
                timerView.setText(formatTime(seconds));
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /** Shows where the preview's playback stands, while it plays. */
    final Runnable previewProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updatePreviewUi();
            if (previewPlayer != null && previewPlayer.isPlaying()) {
                previewHandler.postDelayed(this, 100);
            }
        }
    };

    /** Errors of the recording, as toasts. */
    final class Ui {
        void showError(int message) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** The lock above the mic button, and the cancel of a locked recording. */
    static final class LockUi {
        final VoiceRecordingController controller;

        LockUi(VoiceRecordingController controller) {
            this.controller = controller;
        }

        void bind() {
            controller.recordingView.findViewById(R.id.voice_note_lock).setOnClickListener(new LockClickListener(controller));
            controller.recordingView.findViewById(R.id.voice_note_cancel).setOnClickListener(new LockDismissClickListener(this, true));
        }

        void show() {
            controller.recordingView.findViewById(R.id.voice_note_lock_container).setVisibility(View.VISIBLE);
        }

        void hide() {
            controller.mainHandler.post(new HideLockContainerRunnable(this));
        }
    }

    /** Shows the lock tip when a recording starts (LockTipRunnable counts how often). */
    static final class LockTipPresenter {
        final VoiceRecordingController controller;

        LockTipPresenter(VoiceRecordingController controller) {
            this.controller = controller;
        }

        void present() {
            controller.mainHandler.post(new LockTipRunnable(this));
        }
    }

    public VoiceRecordingController(Activity activity, Jid chatJid, View recordingView, VoiceNoteButton recordButton) {
        this.activity = activity;
        this.chatJid = chatJid;
        this.recordingView = recordingView;
        this.container = recordingView;
        this.recordButton = recordButton;
        this.timerView = (TextView) recordingView.findViewById(R.id.voice_note_timer);
        lockUi.bind();
        recordingView.findViewById(R.id.voice_note_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopForPreview();
            }
        });
        recordingView.findViewById(R.id.voice_note_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                stopRecording(true, true, false);
            }
        });
        recordingView.findViewById(R.id.voice_note_preview_play).setOnClickListener(new PreviewClickListener(this));
    }

    boolean isRecordingPending() {
        return pending;
    }

    public boolean isLocked() {
        return locked;
    }

    /** The mic button is pressed: a new recorder for a file in the voice-notes folder starts. */
    public void startRecording() {
        File dir = new File(activity.getFilesDir(), "Media/Voice Notes");
        dir.mkdirs();
        voiceRecorder = new VoiceRecorder(new File(dir, "PTT-" + MessageTransport.getInstance().idGenerator.nextId()).getPath());
        pending = true;
        locked = false;
        recordingStartTime = 0;
        mainHandler.post(new StartRecordingRunnable(this));
        mainHandler.post(new RecordingUiRunnable(this));
        new LockTipPresenter(this).present();
        enableAnimation();
        BatteryMonitor.getInstance().register(batteryListener);
        voiceNoteEvents.notifyStarted();
    }

    /** The lock was tapped: the recording goes on without the button, with cancel, stop and send. */
    void handleLock(boolean lock) {
        if (voiceRecorder == null || locked == lock) {
            return;
        }
        locked = lock;
        lockUi.hide();
        refreshUi(true);
    }

    /** A locked recording stops and its file is kept for a preview, to send or cancel. */
    void stopForPreview() {
        VoiceRecorder recorder = voiceRecorder;
        if (recorder == null) {
            return;
        }
        voiceRecorder = null;
        pending = false;
        timerHandler.removeMessages(0);
        BatteryMonitor.getInstance().unregister(batteryListener);
        stopAnimation();
        long length;
        try {
            length = recorder.recorder.stop();
        } catch (IOException e) {
            Log.e("voicenote/preview/stopfailed", e);
            length = -1;
        }
        if (length < 0) {
            locked = false;
            recorder.file.delete();
            refreshUi(false);
            voiceNoteEvents.notifyCancelled();
            return;
        }
        previewFile = recorder.file;
        previewLength = length;
        try {
            previewPlayer = new VoiceNotePlayer(previewFile);
        } catch (IOException e) {
            Log.e("voicenote/preview/playerfailed", e);
        }
        refreshUi(true);
        updatePreviewUi();
    }

    /**
     * Ends the recording: with send the note goes to the chat, else its file is deleted. fromLock
     * and failed tell where the stop came from (the lock bar, a recorder that did not start).
     */
    public void stopRecording(boolean send, boolean fromLock, boolean failed) {
        pending = false;
        locked = false;
        VoiceRecorder recorder = voiceRecorder;
        voiceRecorder = null;
        timerHandler.removeMessages(0);
        BatteryMonitor.getInstance().unregister(batteryListener);
        stopAnimation();
        File file;
        long length;
        if (recorder != null) {
            file = recorder.file;
            try {
                length = recorder.recorder.stop();
            } catch (java.io.IOException e) {
                Log.e("voicenote/stop/failed", e);
                length = -1;
            }
        } else if (previewFile != null) {
            file = previewFile;
            length = previewLength;
        } else {
            return;
        }
        boolean previewed = previewFile != null;
        previewFile = null;
        if (previewPlayer != null) {
            pausePreview();
            previewPlayer.release();
            previewPlayer = null;
        }
        refreshUi(false);
        if (!send || failed || length < 0) {
            file.delete();
            if (previewed) {
                voiceNoteEvents.notifyPreviewCancelled();
            } else {
                voiceNoteEvents.notifyCancelled();
            }
            return;
        }
        ProtocolMessage.MessageKey key = new ProtocolMessage.MessageKey(chatJid, true, MessageTransport.getInstance().idGenerator.nextId());
        FMessageAudio note = new FMessageAudio(key, Clock.getInstance().currentTimeMillis());
        note.subtype = 1;
        note.file = file;
        note.duration = (int) (length / 1000);
        com.lanvedor.media.MediaTransferManager.getInstance().sendFile(note, file, com.lanvedor.data.MessageStore.VOICE_NOTE_MIME_TYPE);
        voiceNoteEvents.notifyStopped();
    }

    /** Shows the panel's parts for the state: recording, locked, previewing, or none. */
    void refreshUi(boolean recording) {
        recordingView.setVisibility(recording ? View.VISIBLE : View.GONE);
        boolean previewing = recording && previewFile != null;
        if (recording && !locked && !previewing) {
            lockUi.show();
        }
        if (!recording) {
            recordingView.findViewById(R.id.voice_note_lock_container).setVisibility(View.GONE);
            recordingView.findViewById(R.id.voice_note_tip).setVisibility(View.GONE);
            timerView.setText("");
        }
        recordingView.findViewById(R.id.voice_note_locked_controls).setVisibility(recording && (locked || previewing) ? View.VISIBLE : View.GONE);
        recordingView.findViewById(R.id.voice_note_stop).setVisibility(previewing ? View.GONE : View.VISIBLE);
        recordingView.findViewById(R.id.voice_note_preview).setVisibility(previewing ? View.VISIBLE : View.GONE);
        recordButton.setExpanded(recording && !locked && !previewing);
    }

    /** The preview's play button and where its playback stands. */
    void updatePreviewUi() {
        if (previewPlayer == null) {
            return;
        }
        ((TextView) recordingView.findViewById(R.id.voice_note_preview_play)).setText(previewPlayer.isPlaying() ? R.string.voice_note_preview_pause : R.string.voice_note_preview_play);
        ((TextView) recordingView.findViewById(R.id.voice_note_preview_time)).setText(formatTime(previewPlayer.getCurrentPosition() / 1000) + " / " + formatTime(previewPlayer.getDuration() / 1000));
    }

    void pausePreview() {
        previewHandler.removeCallbacks(previewProgressRunnable);
        previewPlayer.pause();
    }

    /** A tip with its background and text, moved from its place by the offsets. */
    void showTooltip(int background, int text, float translationY, float translationX) {
        TextView tip = (TextView) recordingView.findViewById(R.id.voice_note_tip);
        tip.setBackgroundResource(background);
        tip.setText(text);
        tip.setTranslationY(translationY);
        tip.setTranslationX(translationX);
        tip.setVisibility(View.VISIBLE);
    }

    boolean isAnimationEnabled() {
        return animationEnabled;
    }

    /** The recording dot blinks (off while the battery is low, see BatteryLevelListener). */
    void enableAnimation() {
        animationEnabled = true;
        blink = ObjectAnimator.ofFloat(recordingView.findViewById(R.id.voice_note_dot), View.ALPHA, 1.0f, 0.0f);
        blink.setDuration(1000);
        blink.setRepeatCount(ValueAnimator.INFINITE);
        blink.setRepeatMode(ValueAnimator.REVERSE);
        blink.setInterpolator(new ThresholdInterpolator(this));
        blink.start();
    }

    void disableAnimation() {
        animationEnabled = false;
        blink.cancel();
        recordingView.findViewById(R.id.voice_note_dot).setAlpha(1.0f);
    }

    private void stopAnimation() {
        if (animationEnabled) {
            disableAnimation();
        }
    }

    static String formatTime(long seconds) {
        return String.format(java.util.Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
