/*
 * Base of the filters here. A sink receives buffers and formats, passes them to the subclass's
 * processBuffer and changeFormat, and forwards the results to the output dispatcher. Finishing
 * with unsubscribe set releases the subclass and finishes every downstream subscriber, so teardown
 * travels along the graph.
 */
package com.pridelix.StreamPusher.audio.filter;

import com.pridelix.StreamPusher.buffer.AudioBuffer;

public abstract class BaseFilter {
    protected FilterListener<AudioFormat, AudioBuffer> sink;
    protected Dispatcher<AudioFormat, AudioBuffer> output;

    protected abstract AudioBuffer processBuffer(AudioBuffer win);

    protected abstract AudioFormat changeFormat(AudioFormat format);

    protected abstract void release();

    public BaseFilter() {
        sink = new FilterSink();
        output = new Dispatcher<>();
    }

    public FilterListener<AudioFormat, AudioBuffer> getSink() {
        return sink;
    }

    public Dispatcher<AudioFormat, AudioBuffer> getOutput() {
        return output;
    }

    private class FilterSink extends FilterListener<AudioFormat, AudioBuffer> {
        @Override
        public void accept(AudioBuffer win) {
            pushBuffer(win);
        }

        public void pushBuffer(AudioBuffer win) {
            if (win == null) {
                return;
            }
            // Empty buffers are recycled here, so processBuffer never receives one.
            if (win.getLength() <= 0) {
                win.recycle();
                return;
            }
            AudioBuffer wout = processBuffer(win);
            // A null result means the subclass kept or consumed the input, so nothing is
            // dispatched.
            if (wout != null) {
                output.dispatch(wout);
            }
        }

        @Override
        public void acceptFormat(AudioFormat format) {
            pushFormat(format);
        }

        public void pushFormat(AudioFormat format) {
            AudioFormat foutput = changeFormat(format);
            // The dispatcher stores the returned format and replays it to listeners that subscribe
            // later.
            output.setFormat(foutput);
        }

        @Override
        public void finish(boolean unsubscribe) {
            // finish(false) does nothing.
            if (unsubscribe) {
                release();
                output.unsubscribeAll(true);
            }
        }
    }
}
