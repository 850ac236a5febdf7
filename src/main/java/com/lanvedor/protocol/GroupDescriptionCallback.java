package com.lanvedor.protocol;

/** Told how a request to set a group's description ended. */
public interface GroupDescriptionCallback {
    void onSuccess();

    void onFailure(int code);
}
