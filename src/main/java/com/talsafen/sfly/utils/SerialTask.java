/*
 * Wraps one task so its executor advances in a finally block, and a task that throws still lets
 * the next start.
 */
package com.talsafen.sfly.utils;

class SerialTask implements Runnable {
  final SerialExecutor owner;
  final Runnable task;

  SerialTask(SerialExecutor owner, Runnable task) {
    this.owner = owner;
    this.task = task;
  }

  @Override
  public void run() {
    try {
      task.run();
    } finally {
      owner.scheduleNext();
    }
  }
}
