/* Stand-in for the Play Core library (no registry serves it): the store is not rebuilt. */
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
