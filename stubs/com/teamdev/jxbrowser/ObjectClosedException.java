package com.teamdev.jxbrowser;

// Stand-in for the JxBrowser engine, which no registry serves.
public class ObjectClosedException extends RuntimeException {
}
