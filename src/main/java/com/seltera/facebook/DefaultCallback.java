package com.seltera.facebook;

/**
 * End of a chain whose result nobody shows; it drops whatever it gets.
 */
final class DefaultCallback implements ResourceListener
{
    public final void notifyResourceAvailable(Object data)
    {
    }
}
