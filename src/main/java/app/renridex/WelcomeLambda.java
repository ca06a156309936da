/*
 * Captures a context, a launcher and twelve MutableState values. On a no-argument invoke it passes all
 * fourteen, unchanged and in constructor order, to WelcomeKt.saveSettings for kind 0 or to
 * WelcomeKt.saveWelcome for any other kind.
 */
package app.renridex;

import androidx.activity.result.ActivityResultLauncher;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import android.content.Context;

public final class WelcomeLambda implements Function0 {
    public final int kind;
    public final Context context;
    public final ActivityResultLauncher launcher;
    /**
     * The twelve MutableState fields are positional only. Both routines take them as first through
     * twelfth, so swapping two constructor arguments silently changes which value each routine
     * reads.
     */
    public final MutableState first;
    public final MutableState second;
    public final MutableState third;
    public final MutableState fourth;
    public final MutableState fifth;
    public final MutableState sixth;
    public final MutableState seventh;
    public final MutableState eighth;
    public final MutableState ninth;
    public final MutableState tenth;
    public final MutableState eleventh;
    public final MutableState twelfth;

    /**
     * kind is the last parameter, after all twelve states, even though it is the first field
     * assigned.
     */
    public WelcomeLambda(Context context, ActivityResultLauncher launcher, MutableState first, MutableState second, MutableState third, MutableState fourth, MutableState fifth, MutableState sixth, MutableState seventh, MutableState eighth, MutableState ninth, MutableState tenth, MutableState eleventh, MutableState twelfth, int kind) {
        this.kind = kind;
        this.context = context;
        this.launcher = launcher;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventh;
        this.eighth = eighth;
        this.ninth = ninth;
        this.tenth = tenth;
        this.eleventh = eleventh;
        this.twelfth = twelfth;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                WelcomeKt.saveSettings(this.context, this.launcher, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, this.ninth, this.tenth, this.eleventh, this.twelfth);
                return Unit.INSTANCE;
            default:
                WelcomeKt.saveWelcome(this.context, this.launcher, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, this.ninth, this.tenth, this.eleventh, this.twelfth);
                return Unit.INSTANCE;
        }
    }
}
