package com.fenvabex.jni;

/**
 * Answers the game's channel questions through the handler the platform registers.
 */
public abstract class JNICNChannelHandler {

    /**
     * Only one handler is held, and each register call replaces the last.
     */
    private static JNICNChannelHandler handler;

    public static void register(JNICNChannelHandler channelHandler) {
        handler = channelHandler;
    }

    /**
     * From the game: may the more-games button show? "Y" or "N".
     */
    public static String isMoreGameButtonEnabled() {
        // With no handler registered the answer is "N".
        return handler == null ? "N" : handler.enableMoreGameButton();
    }

    public abstract String enableMoreGameButton();
}
