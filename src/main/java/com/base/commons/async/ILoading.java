package com.base.commons.async;

import android.content.Context;

/** The interface that the caller of SimpleAsyncTask should implements optionally */
public interface ILoading {
    /** should return the context used for loading */
    public abstract Context getLoadingContext();
    /** initialize a Loading */
    public abstract Loading initLoading();
    /** get loading */
    public abstract Loading getLoading();

}
