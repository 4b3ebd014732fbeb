package com.prinenix.laoweiread.mynetwork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the queued request tasks one after another on a background thread.
 */
public class DnThreadManage {

    private static DnThreadManage instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DnThreadManage() {
    }

    public static synchronized DnThreadManage getInstance() {
        if (instance == null) {
            instance = new DnThreadManage();
        }
        return instance;
    }

    public void addTask(Runnable task) {
        if (task != null) {
            executor.execute(task);
        }
    }
}
