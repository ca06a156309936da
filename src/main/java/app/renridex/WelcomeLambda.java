/*
 * Captures a context, an i_2 holder and twelve d0_2 values. On a no-argument invoke it passes all
 * fourteen, unchanged and in constructor order, to WelcomeKt.saveSettings for kind 0 or to
 * WelcomeKt.saveWelcome for any other kind.
 */
package app.renridex;

import F.d0_2;

import V2.a_2;

import android.content.Context;

import c.i_2;

public final class WelcomeLambda implements a_2 {
    public final int kind;
    public final Context context;
    public final i_2 holder;
    /**
     * The twelve d0_2 fields are positional only. Both routines take them as first through
     * twelfth, so swapping two constructor arguments silently changes which value each routine
     * reads.
     */
    public final d0_2 first;
    public final d0_2 second;
    public final d0_2 third;
    public final d0_2 fourth;
    public final d0_2 fifth;
    public final d0_2 sixth;
    public final d0_2 seventh;
    public final d0_2 eighth;
    public final d0_2 ninth;
    public final d0_2 tenth;
    public final d0_2 eleventh;
    public final d0_2 twelfth;

    /**
     * kind is the last parameter, after all twelve states, even though it is the first field
     * assigned.
     */
    public WelcomeLambda(Context context, i_2 holder, d0_2 first, d0_2 second, d0_2 third, d0_2 fourth, d0_2 fifth, d0_2 sixth, d0_2 seventh, d0_2 eighth, d0_2 ninth, d0_2 tenth, d0_2 eleventh, d0_2 twelfth, int kind) {
        this.kind = kind;
        this.context = context;
        this.holder = holder;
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
                return WelcomeKt.saveSettings(this.context, this.holder, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, this.ninth, this.tenth, this.eleventh, this.twelfth);
            default:
                return WelcomeKt.saveWelcome(this.context, this.holder, this.first, this.second, this.third, this.fourth, this.fifth, this.sixth, this.seventh, this.eighth, this.ninth, this.tenth, this.eleventh, this.twelfth);
        }
    }
}
