/*
 * Lazily creates one shared MyThread and starts each given Runnable on a Thread kept in a public
 * field.
 */
package com.prinenix.laoweiread.mythread;

public class MyThread {

    private volatile static MyThread singleton;

    /**
     * Double-checked locking: volatile on singleton keeps other threads from seeing a partly built
     * instance.
     */
    public static MyThread getDoubleLock(){
        if (singleton == null) {
            synchronized (MyThread.class) {
                if (singleton == null) {
                    singleton = new MyThread();
                }
            }
        }
        return singleton;
    }

    public Thread newRunnable;


    public void newRunnable(Runnable runnable){
        // A new Thread is made unless the stored one was never started, since a Thread may be
        // started only once.
        if(newRunnable==null || newRunnable.getState()!=Thread.State.NEW){
            newRunnable=new Thread( runnable );
        }
        newRunnable.start();
    }

}
