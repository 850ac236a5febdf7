package com.lanvedor.ads;

import com.lanvedor.util.ListenerRegistry;

/**
 * Told on the main thread when a ranking refresh starts.
 */
public final class RankingObservers extends ListenerRegistry<Runnable> {
    public static final RankingObservers INSTANCE = new RankingObservers();

    public void notifyObservers() {
        for (Runnable observer : listeners) {
            observer.run();
        }
    }
}
