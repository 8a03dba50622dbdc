/*
 * Callback that receives a loaded result as an untyped object, which each implementation casts.
 */
package com.seltera.facebook;

public interface ResourceListener
{
    void notifyResourceAvailable(Object data);
}
