package com.teamdev.jxbrowser.event;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface Observer<E> {
    void on(E event);
}
