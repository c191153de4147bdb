/*
 * Neither method takes arguments, so a body carries all of its own data.
 */
package com.pridelix.StreamPusher.command;

/**
 * Body of a command request: getContent is what CommandSender writes out, format the record's text.
 */
public interface CommandBody {
    String getContent();

    String format();
}
