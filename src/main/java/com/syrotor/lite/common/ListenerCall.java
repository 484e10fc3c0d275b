package com.syrotor.lite.common;

/**
 * One notification, delivered by an EventDispatcher to each of its listeners in turn.
 */
public interface ListenerCall {
    void invoke(Object listener);
}
