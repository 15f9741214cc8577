// Stand-in for the hyphenate-chat SDK's com.hyphenate.util.EMLog: the AAR's classes have no StackMapTable, which this
// JVM refuses. Compiled into target/classes after the AARs are unpacked there, it takes the AAR class's place.
package com.hyphenate.util;

/** The SDK's log switch. */
public class EMLog {

    public static boolean debugMode;
}
