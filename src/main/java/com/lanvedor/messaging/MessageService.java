package com.lanvedor.messaging;

import com.lanvedor.AddParticipantsTask;
import com.lanvedor.ConnectionState;
import com.lanvedor.GroupCreateBase;
import com.lanvedor.OnFailureCallback;
import com.lanvedor.OnSuccessCallback;
import com.lanvedor.OnTimeoutCallback;
import com.lanvedor.RowRequest;
import com.lanvedor.jid.Jid;
import com.lanvedor.protocol.ContactManager;
import com.lanvedor.protocol.IqKey;
import com.lanvedor.protocol.ProtocolAttribute;
import com.lanvedor.protocol.ProtocolNode;
import com.lanvedor.protocol.message.MediaMessage;
import com.lanvedor.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The group task queue: the group, status and media requests that the web client asks the phone
 * to make, sent as iqs to the chat server one after another; each request hears how its iq ended.
 */
public final class MessageService {
    static final long TIMEOUT_MS = 32000L;
    private static volatile MessageService instance;
    public final ConnectionState connection = ConnectionState.instance;
    public final SendQueue sendQueue = new SendQueue();
    final MessageTransport transport;

    public static MessageService getInstance() {
        if (instance == null) {
            synchronized (MessageService.class) {
                if (instance == null) {
                    instance = new MessageService(MessageTransport.getInstance());
                }
            }
        }
        return instance;
    }

    MessageService(MessageTransport transport) {
        this.transport = transport;
    }

    /** Runs the queued sends in order. */
    public static final class SendQueue {
        private final Executor executor = Executors.newSingleThreadExecutor();

        public void enqueue(Runnable send) {
            executor.execute(send);
        }
    }

    private static ProtocolNode node(String tag, List<String> jids, String... pairs) {
        ArrayList<ProtocolAttribute> attributes = new ArrayList<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) {
                attributes.add(new ProtocolAttribute(pairs[i], pairs[i + 1]));
            }
        }
        ProtocolNode[] children = new ProtocolNode[jids == null ? 0 : jids.size()];
        for (int i = 0; i < children.length; i++) {
            children[i] = new ProtocolNode("participant", new ProtocolAttribute[]{new ProtocolAttribute("jid", jids.get(i))});
        }
        return new ProtocolNode(tag, attributes.toArray(new ProtocolAttribute[0]), children);
    }

    /** Sends an iq to the group (or the server for a null group) and tells the request how it ended. */
    public void sendGroupIq(final String id, String to, String xmlns, ProtocolNode request, final GroupRequest callback) {
        final ProtocolNode iq = new ProtocolNode("iq", new ProtocolAttribute[]{new ProtocolAttribute("id", id),
                new ProtocolAttribute("type", "set"), new ProtocolAttribute("xmlns", xmlns),
                new ProtocolAttribute("to", to == null ? MessageTransport.SERVER_DOMAIN : to)}, request);
        sendQueue.enqueue(new Runnable() {
            @Override
            public void run() {
                transport.sendIq(0, id, iq, new ContactManager() {
                    @Override
                    public void onSuccess(String tag, ProtocolNode node) {
                        ProtocolNode child = node.getChild(0);
                        // a group reply (a create's) names the group's subject, which the phone keeps
                        if (child != null && "group".equals(child.tag)) {
                            com.lanvedor.data.BusinessProfileStore.getInstance().setGroupSubject(
                                    com.lanvedor.jid.JidFactory.getInstance().fromString(child.getAttribute("id", null)), child.getAttribute("subject", null));
                        }
                        callback.onResult(200, child == null ? null : child.getAttribute("id", null));
                    }

                    @Override
                    public void onError(String tag, ProtocolNode node) {
                        ProtocolNode error = node.getChild("error");
                        callback.onResult(error == null ? 500 : Integer.parseInt(error.getAttribute("code", "500")), null);
                    }

                    @Override
                    public void onDeliveryFailure(String tag) {
                        callback.onResult(0, null);
                    }
                }, TIMEOUT_MS);
            }
        });
    }

    /** Told how a queued request ended: its code (200 done, 0 not delivered) and the id it created. */
    public interface GroupRequest {
        void onResult(int code, String createdId);
    }

    private void sendRow(RowRequest request, String tag, String... pairs) {
        sendGroupIq(request.iqKey.id, request.groupJid.rawString, "w:g2", node(tag, request.participants, pairs), request);
    }

    public void addParticipants(AddParticipantsTask task) {
        sendRow(task, "add");
    }

    public void removeParticipants(RowRequest request) {
        sendRow(request, "remove");
    }

    public void promote(RowRequest request) {
        sendRow(request, "promote");
    }

    public void demote(RowRequest request) {
        sendRow(request, "demote");
    }

    public void leaveGroup(RowRequest request) {
        sendRow(request, "leave");
    }

    public void setSubject(RowRequest request) {
        sendRow(request, "subject", "value", request.subject);
    }

    public void setAnnouncement(Jid group, boolean announce, RowRequest request) {
        sendRow(request, announce ? "announcement" : "not_announcement");
    }

    public void setRestrict(Jid group, boolean restrict, RowRequest request) {
        sendRow(request, restrict ? "locked" : "unlocked");
    }

    /** Asks the server to create the group with its subject and participants. */
    public void createGroup(final GroupCreateBase task) {
        List<String> jids = new ArrayList<>();
        for (Object jid : task.participants) {
            jids.add(((Jid) jid).rawString);
        }
        sendGroupIq(task.iqKey.id, null, "w:g2", node("create", jids, "subject", task.subject, "id", task.groupJid.rawString),
                new GroupRequest() {
                    @Override
                    public void onResult(int code, String createdId) {
                        if (code == 200) {
                            task.onCreated(createdId);
                        } else {
                            task.onFailure(code);
                        }
                    }
                });
    }

    /** Sets the status text of this account; exactly one of the callbacks hears how it ended. */
    public void setStatusText(final String text, final OnSuccessCallback onSuccess, final OnFailureCallback onFailure,
            final OnTimeoutCallback onTimeout, IqKey iqKey) {
        sendGroupIq(iqKey.id, null, "status", new ProtocolNode("status", null, text), new GroupRequest() {
            @Override
            public void onResult(int code, String createdId) {
                if (code == 200) {
                    onSuccess.run();
                } else if (code == 0) {
                    onTimeout.run();
                } else {
                    onFailure.onFailure(code);
                }
            }
        });
    }

    /** Fetches a received media file again: the message is asked for from its sender once more. */
    public void downloadMedia(MediaMessage message, boolean userRequested, long delayMs) {
        Log.i("messageservice/download " + message.key + " " + userRequested);
        transport.sendReceipt(message.key, null, "retry");
    }

    /** A group request node: the tag, its attributes in name-value pairs and one participant per jid. */
    public static ProtocolNode groupRequest(String tag, List<String> jids, String... pairs) {
        return node(tag, jids, pairs);
    }
}
