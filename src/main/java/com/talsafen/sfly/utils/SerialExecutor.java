/*
 * Runs submitted tasks one at a time in submission order on a delegate executor. execute queues
 * each task wrapped in a SerialTask, and each wrapper calls scheduleNext when it finishes.
 */
package com.talsafen.sfly.utils;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SerialExecutor implements Executor {
  final Queue<Runnable> queue = new ArrayDeque<Runnable>();
  final Executor delegate;
  Runnable active;

  public SerialExecutor(Executor delegate) {
    this.delegate = delegate;
  }

  public static SerialExecutor createWithDefaultExecutor() {
    return new SerialExecutor(Executors.newCachedThreadPool());
  }

  @Override
  public synchronized void execute(final Runnable r) {
    queue.offer(new SerialTask(this, r));
    // active is null only when nothing is running, so this starts the chain.
    if (active == null) {
      scheduleNext();
    }
  }

  protected synchronized void scheduleNext() {
    if ((active = queue.poll()) != null) {
      delegate.execute(active);
    }
  }
}
