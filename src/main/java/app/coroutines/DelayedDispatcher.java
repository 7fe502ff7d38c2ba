/*
 * Abstract base that extends c0_2 and implements kotlinx Delay; it can only be built through the
 * f_2-taking constructor.
 */
package app.coroutines;

import i3.f_2;

import kotlinx.coroutines.Delay;

import n3.c0_2;

public abstract class DelayedDispatcher
extends c0_2
implements Delay {
    private DelayedDispatcher() {
    }

    public /* synthetic */ DelayedDispatcher(f_2 marker) {
        this();
    }
}
