// Stand-in for the hyphenate-chat SDK's com.hyphenate.chat.EMMessageBody: the AAR's classes have no StackMapTable,
// which this JVM refuses, and keep a body's content in the SDK's native library. Compiled into target/classes after
// the AARs are unpacked there, it takes the AAR class's place.
package com.hyphenate.chat;

/** The body of a message: its text, image or command. */
public abstract class EMMessageBody {
}
