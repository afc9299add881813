/*
 * Contract through which ApiClient's listeners report a request's start, its parsed result or its
 * failure.
 */
package cn.lorrilin.callback;

import cn.lorrilin.entity.Entity;

public interface ApiCallback
{
    public abstract void onSuccess(Entity entity);

    public abstract void onFailure();

    public abstract void onStart();
}
