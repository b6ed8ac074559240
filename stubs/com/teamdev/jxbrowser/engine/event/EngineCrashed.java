package com.teamdev.jxbrowser.engine.event;

// Stand-in for the JxBrowser engine, which no registry serves.
public interface EngineCrashed {
}
