/*
 * Forwards the start, running and complete callbacks of Aria download tasks to the DownBookService
 * that setListener stored.
 */
package com.prinenix.laoweiread.customnotification;

import com.arialyy.aria.core.scheduler.AptNormalTaskListener;
import com.arialyy.aria.core.task.DownloadTask;

public final class DownBookService$$DownloadListenerProxy extends AptNormalTaskListener<DownloadTask> {
  /**
   * Stays null until setListener runs, so a callback that arrives before then fails with a
   * NullPointerException.
   */
  private DownBookService obj;

  @Override
  public void onTaskRunning(DownloadTask task) {
    obj.onTaskRunning(task);
  }

  @Override
  public void onTaskStart(DownloadTask task) {
    obj.onTaskStart(task);
  }

  @Override
  public void onTaskComplete(DownloadTask task) {
    obj.onTaskComplete(task);
  }

  @Override
  public void setListener(Object obj) {
    this.obj = (DownBookService) obj;
  }
}
