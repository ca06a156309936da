/*
 * Turns audio samples into A-weighted samples one at a time and reports the filter's power gain at
 * any frequency; the constructor derives every coefficient via the bilinear transform and
 * normalises them through rawPower, after which next keeps per-section history between calls.
 */
package app.renridex;

/**
 * A-weighting filter built from six cascaded first-order sections, scaled to unity
 * gain at 1 kHz.
 */
public final class AWeight {
    private final int sampleRate;
    private final double[] b0;
    private final double[] b1;
    private final double[] a1;

    /**
     * Previous input and output of each section, carried between calls to next, so one instance
     * must see a single stream of samples in order.
     */
    private final double[] x;
    private final double[] y;
    private final double scale;

    public AWeight(int sampleRate) {
        this.sampleRate = sampleRate;
        this.b0 = new double[6];
        this.b1 = new double[6];
        this.a1 = new double[6];
        this.x = new double[6];
        this.y = new double[6];

        double fs = 2.0 * sampleRate;
        double[] freqs = new double[] { 20.6, 20.6, 107.7, 737.9 };
        int index = 0;
        int section = 0;

        while (index < 4) {
            double omega = freqs[index] * 6.283185307179586;
            double denominator = fs + omega;
            // Sections 0 to 3 are high-pass: b1 is the negative of b0, so a constant input decays
            // to zero.
            this.b0[section] = fs / denominator;
            this.b1[section] = -fs / denominator;
            this.a1[section] = (omega - fs) / denominator;
            ++index;
            ++section;
        }

        index = 0;

        while (index < 2) {
            // Pre-warped pole at 12194 Hz (38308.58... = 12194 * pi).
            double warped = Math.tan(38308.58081787394 / sampleRate) * fs;
            double denominator = fs + warped;
            // These last two sections are identical low-pass stages with b1 equal to b0, which
            // gives a gain of exactly one at zero frequency.
            this.b0[index + 4] = warped / denominator;
            this.b1[index + 4] = warped / denominator;
            this.a1[index + 4] = (warped - fs) / denominator;
            ++index;
        }

        this.scale = 1.0 / Math.sqrt(this.rawPower(1000.0));
    }

    private final double rawPower(double frequency) {
        double cos = Math.cos(6.283185307179586 * frequency / sampleRate);
        int index = 0;
        double power = 1.0;

        do {
            if (index >= 6) {
                return power;
            }

            double forward0 = b0[index];
            double forward1 = b1[index];
            double feedback = a1[index];
            // Squared magnitude of a first-order section (b0 + b1 z^-1) / (1 + a1 z^-1) on the
            // unit circle, multiplied across all six sections.
            power *= (forward0 * forward0 + forward1 * forward1 + 2 * forward1 * forward0 * cos) / (1 + feedback * feedback + 2 * feedback * cos);
            index = index + 1;
        } while (true);
    }

    public final double next(double sample) {
        double output = sample;

        for (int section = 0; section < 6; ++section) {
            output = this.b0[section] * sample + this.b1[section] * this.x[section] - this.a1[section] * this.y[section];
            this.x[section] = sample;
            this.y[section] = output;
            sample = output;
        }

        return output * this.scale;
    }

    public final double power(double frequency) {
        double rawPower = this.rawPower(frequency);
        // Multiplying by scale squared makes power(1000.0) return 1.
        return rawPower * this.scale * this.scale;
    }
}
