/*
 * Enumerates display states for a content view, including separate thread variants.
 */
package cc.velleto.enums;

public enum ContentViewState {
    STATE_DEFAULT,
    STATE_UPDATING,
    STATE_NO_DATA,
    STATE_NO_CONNECTION,

    STATE_THREAD_DEFAULT,
    STATE_THREAD_NO_CONNECTION
}
