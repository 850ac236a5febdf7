/*
 * Downloads the media of a message being forwarded, then continues the forward. It builds a
 * normal-priority download request from the message's URL and its media type name, takes a runner
 * from the activity's transfer manager after making sure it is initialized, and runs the download
 * on the current thread. When the download reports COMPLETE, the downloaded file is attached to
 * the message and prepareForward continues with a ForwardCompletionTask that stores the copies.
 * Any other status shows a toast saying the media is missing and discards the message instead.
 */
package com.lanvedor;

import com.lanvedor.R;
import com.lanvedor.transfer.request.DownloadParams;
import com.lanvedor.transfer.request.DownloadRequest;
import com.lanvedor.media.RetryingRequestRunner;
import com.lanvedor.media.transfer.MediaDownloadJob;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.protocol.MessageTypes;
import com.lanvedor.protocol.ProtocolMessage;
import com.lanvedor.util.Checks;

import java.util.List;

final class ForwardMediaTask
implements Runnable {
    private final ChatActivity activity;
    private final ProtocolMessage message;
    private final List messages;

    ForwardMediaTask(ChatActivity chatActivity, ProtocolMessage protocolMessage, List list) {
        this.activity = chatActivity;
        this.message = protocolMessage;
        this.messages = list;
    }

    @Override
    public final void run() {
        ChatActivity activity = this.activity;
        MediaMessage mediaMessage = (MediaMessage) this.message;
        Checks.checkNotNull(mediaMessage.url);
        DownloadParams.Builder builder = new DownloadParams.Builder();
        builder.settings = activity.mediaSettings;
        builder.url = mediaMessage.url;
        // The same media type name is computed again for the runner below, so the request and the
        // runner agree on the type.
        builder.mediaType = MessageTypes.getMediaTypeName(mediaMessage.type, mediaMessage.origin);
        builder.highPriority = false;
        DownloadRequest request = builder.build();
        activity.mediaTransferManager.ensureInitialized();
        RetryingRequestRunner runner = activity.mediaTransferManager.createRunner(MessageTypes.getMediaTypeName(mediaMessage.type, mediaMessage.origin), null, null, true);
        // Forward only once the media is fully available locally
        MediaDownloadJob.Result result = new MediaDownloadJob(activity.clock, activity.connectivity, activity.mediaFileManager, activity.httpClientFactory, activity.mediaStorage, runner, mediaMessage.url, request, mediaMessage.type, mediaMessage.origin).download();
        if (result.status == MediaDownloadJob.Result.Status.COMPLETE) {
            // The local file is stored on the message before prepareForward, so the forward works
            // from the downloaded copy.
            mediaMessage.mediaData.file = result.file;
            ChatActivity.prepareForward(activity, mediaMessage, this.messages, null, new ForwardCompletionTask(activity, mediaMessage, this.messages));
            return;
        }
        activity.toaster.show(activity.stringResolver.getString(R.string.message_forward_media_missing), 1);
        activity.chatUpdater.discardMessage(mediaMessage);
    }
}
