/*
 * Collects time-stamped samples of a download value. It remembers the time of the first sample and
 * of the first sample whose value is 100; both stay -1 until seen. setLength stores the expected
 * length and logs it in units of 1024. Samples are appended to the list while holding the list's
 * lock.
 */
package com.fenrovel.component.download;

import java.util.ArrayList;

import app.util.Logger;
import app.util.LoggerFactory;

public class SpeedRecorder {
    private Logger log = LoggerFactory.getLogger(SpeedRecorder.class);
    private int length;
    private long firstTime = -1L;
    private long completeTime = -1L;
    private ArrayList<SpeedSample> samples = new ArrayList<SpeedSample>();

    SpeedRecorder () {
    }

    final void addSample (long time, int value) {
        if (this.firstTime < 0L)
            this.firstTime = time;
        // Only the first sample with value 100 is recorded; later ones leave completeTime
        // unchanged.
        if ((this.completeTime < 0L) && (value == 100))
            this.completeTime = time;
        SpeedSample sample = new SpeedSample();
        sample.time = time;
        sample.speed = value;
        synchronized (samples) {
            samples.add(sample);
            this.log.debug("speed add:{},{}", Long.valueOf(time), Integer.valueOf(value));
            return;
        }
    }

    public final void setLength (int length) {
        this.log.debug("speed set length:{}", Integer.valueOf(length / 1024));
        this.length = length;
    }

    /**
     * One recorded sample; compareTo orders samples by time, using the difference of the two times
     * cast to int.
     */
    private final class SpeedSample implements Comparable {
        private long time;
        private float speed;

        private SpeedSample () {
        }

        @Override
        public final int compareTo (Object object) {
            SpeedSample sample = (SpeedSample) object;
            return (int) (this.time - sample.time);
        }
    }
}
