/*
 * Static helpers that wrap single calls on an Android DynamicsProcessing effect, its Eq stages and
 * bands, or a JobInfo.Builder. Channel index, band index, gain and cutoff frequencies are fixed in
 * the code rather than passed in. Two of the helpers have empty bodies.
 */
package app.player;

import android.app.job.JobInfo;
import android.media.audiofx.DynamicsProcessing;
import android.net.NetworkRequest;

/**
 * Static wrappers around DynamicsProcessing / EqBand and JobInfo.Builder calls.
 */
public abstract class DynamicsEqUtils {

    public static void muteBand(DynamicsProcessing.EqBand eqBand) {
        // DynamicsProcessing band gain is in decibels, so 0 leaves the band's level unchanged.
        eqBand.setGain(0.0f);
    }

    public static void enableBand(DynamicsProcessing.EqBand eqBand) {
        eqBand.setEnabled(true);
    }

    public static DynamicsProcessing.Eq getPreEq(DynamicsProcessing dynamicsProcessing) {
        // Index 0 selects the pre-EQ stage of the first channel only; other channels' pre-EQ is
        // not returned.
        return dynamicsProcessing.getPreEqByChannelIndex(0);
    }

    public static DynamicsProcessing.EqBand getThirdBand(DynamicsProcessing.Eq eq) {
        // Bands are zero-indexed, so 2 selects the third band.
        return eq.getBand(2);
    }

    public static DynamicsProcessing create(
            int audioSessionId, DynamicsProcessing.Config config) {
        // The first constructor argument is the effect priority, fixed at 0. The effect attaches
        // to the given audio session using the supplied config.
        return new DynamicsProcessing(0, audioSessionId, config);
    }

    public static void noOp() {}

    public static void setHighCutoff(DynamicsProcessing.EqBand eqBand) {
        // Cutoff frequencies are in hertz, so this sets the band's cutoff to 6000 Hz.
        eqBand.setCutoffFrequency(6000.0f);
    }

    public static void noOpAlt() {}

    public static void setImportantForeground(JobInfo.Builder builder) {
        builder.setImportantWhileForeground(true);
    }

    public static void setNetwork(JobInfo.Builder builder, NetworkRequest networkRequest) {
        builder.setRequiredNetwork(networkRequest);
    }

    public static void setLowCutoff(DynamicsProcessing.EqBand eqBand) {
        // Same hertz unit as setHighCutoff, with a 1500 Hz cutoff.
        eqBand.setCutoffFrequency(1500.0f);
    }
}
