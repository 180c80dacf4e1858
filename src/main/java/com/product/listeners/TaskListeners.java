package com.product.listeners;

import com.product.model.ResponseStatus;

/**
 * Told on the main thread when a server task has finished.
 */
public interface TaskListeners {
    void completedTask(ResponseStatus res);
}
