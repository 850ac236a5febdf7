package com.lanvedor.fieldstats.events;

/** An action the user took on a message in a session. */
public final class MessageActionEvent {
    public long sessionId;
    public int action;

    @Override
    public String toString() {
        return "MessageActionEvent" + " sessionId=" + sessionId + " action=" + action;
    }
}
