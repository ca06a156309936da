/*
 * A two-argument ContentLambda whose only state is kind. Kind 0 treats the arguments as text and
 * an action result, and any other kind treats them as a feed and a note. Both paths forward to
 * HomeCallbacks.
 */
package app.renridex;

import actions.ActionResult;

import functions.ContentLambda;

import app.renridex.core.Feed;

public final class PairFunction implements ContentLambda {
    public final int kind;

    public PairFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return HomeCallbacks.ignoreTextAndResult((String) first, (ActionResult) second);
            default:
                return HomeCallbacks.ignoreFeedNote((Feed) first, (String) second);
        }
    }
}
