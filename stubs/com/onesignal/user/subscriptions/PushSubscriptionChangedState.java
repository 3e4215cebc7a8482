// Stand-in for the OneSignal SDK: only what this app calls.
package com.onesignal.user.subscriptions;

/**
 * Empty here; the SDK's class carries the previous and current subscription state.
 */
public final class PushSubscriptionChangedState {
}
