/*
 * Predicate that decides whether an InterstitialEvent qualifies. InterstitialThrottle implements
 * it and also takes one as an argument.
 */
package app.appbrain;

import proto.InterstitialEvent;

public interface EventFilter {
    boolean accept(InterstitialEvent event);
}
