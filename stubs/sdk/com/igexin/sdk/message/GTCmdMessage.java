// Stand-in for Getui's GTCmdMessage: the result of a push command. This stand-in sends none.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
