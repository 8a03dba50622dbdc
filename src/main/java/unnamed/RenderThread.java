/*
 * Background loop that renders frames for a GameScreen until the app is no longer active. It runs
 * at priority 9 and shows loading once. Each pass waits in one-second slices until a render is
 * pending or the app stops, then renders the next frame. The pending flag is then set from the
 * owner's redraw-needed flag, so a redraw asked for during a frame triggers another pass without
 * waiting. The redraw flag is cleared at the end of every pass.
 */
package unnamed;

import com.seltera.facebook.Facebook;

final class RenderThread extends Thread
{
    private final GameScreen owner;

    RenderThread(GameScreen parent)
    {
        this.owner = parent;
    }

    public final void run()
    {
        // MIN_PRIORITY is 1, so this is 9, one below MAX_PRIORITY.
        this.setPriority(MIN_PRIORITY + 8);
        this.owner.showLoading();

        do
        {
            try
            {
                synchronized (this)
                {
                    while (!GameScreen.isRenderPending(this.owner) && Facebook.isActive())
                    {
                        try
                        {
                            // The timed wait lets the loop recheck Facebook.isActive even when
                            // nobody calls notify.
                            this.wait(1000L);
                        }
                        catch (InterruptedException ie)
                        {
                        }
                    }
                }

                GameScreen.renderNext(this.owner);
                GameScreen.setRenderPending(this.owner,
                                            GameScreen.isRedrawNeeded(this.owner));
            }
            catch (Throwable t)
            {
                // After a failed render, pending is dropped so the loop waits instead of retrying
                // at once.
                GameScreen.setRenderPending(this.owner, false);
            }

            GameScreen.clearRedrawNeeded(this.owner, false);
        }
        while (Facebook.isActive());
    }
}
