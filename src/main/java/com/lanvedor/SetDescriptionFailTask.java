package com.lanvedor;

import com.lanvedor.util.Log;

/** On the main thread after a group description could not be set: the chat screens show the group again. */
final class SetDescriptionFailTask implements Runnable {
    final WebClientMessageHandler.SetGroupDescriptionTask task;
    final int code;

    SetDescriptionFailTask(WebClientMessageHandler.SetGroupDescriptionTask task, int code) {
        this.task = task;
        this.code = code;
    }

    @Override
    public void run() {
        Log.w("web/web-action/setgroupdescription/failed " + task.groupJid + " " + code);
        ChatActivity.getInstance().notifyChanged(task.groupJid);
    }
}
