// Stand-in for the hyphenate-chat SDK's com.hyphenate.chat.EMTextMessageBody (see EMMessageBody): the AAR's class keeps
// its text in the SDK's native library, which can't be loaded here.
package com.hyphenate.chat;

/** A text message's body. */
public class EMTextMessageBody extends EMMessageBody {

    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
