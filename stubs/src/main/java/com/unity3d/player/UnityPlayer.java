// Stand-in for the Unity engine's UnityPlayer (the engine is not rebuilt): it records and prints
// each message sent to a script.
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Unlike Unity's UnityPlayer, which is a FrameLayout that runs the engine, this stub is a plain
 * class holding only the message list.
 */
public class UnityPlayer {
    /** Each message as "object method message", in the order sent. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * No GameObject gets the message here, so sending has no effect but the record; in Unity the
     * named object's method runs.
     */
    public static void UnitySendMessage(String object, String method, String message) {
        String line = object + " " + method + " " + message;
        messages.add(line);
        System.out.println("UnitySendMessage: " + line);
    }
}
