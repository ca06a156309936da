/*
 * Captures a Status, seven state values and a time. On a three-argument invoke it adds a text, a
 * detail and a Long amount, then forwards all eleven values to MainActivityKt.onSubmitNap.
 */
package app.renridex;

import F.Y0_2;
import F.d0_2;

import V2.f_2;

import app.renridex.core.Status;

public final class StatusCallback3 implements f_2 {
    public final Status status;
    /**
     * first is declared as Y0_2, but the constructor receives it as d0_2; the assignment compiles
     * because d0_2 is assignable to Y0_2.
     */
    public final Y0_2 first;
    public final d0_2 second;
    public final d0_2 third;
    public final long time;
    public final d0_2 fourth;
    public final d0_2 fifth;
    public final d0_2 sixth;

    public StatusCallback3(Status status, d0_2 first, d0_2 second, d0_2 third, long time, d0_2 fourth, d0_2 fifth, d0_2 sixth) {
        this.status = status;
        this.first = first;
        this.second = second;
        this.third = third;
        this.time = time;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public final Object invoke(Object text, Object detail, Object amount) {
        Long l = (Long) amount;
        return MainActivityKt.onSubmitNap(this.status, this.first, this.second, this.third, this.time, this.fourth, this.fifth, this.sixth, (String) text, (String) detail, l);
    }
}
