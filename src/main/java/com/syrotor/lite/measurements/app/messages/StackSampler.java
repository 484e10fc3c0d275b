package com.syrotor.lite.measurements.app.messages;

/**
 * Samples the main thread's stack every sampleIntervalMs while stack polling is on and a message
 * is in progress; WorkerLoop attaches the sample to that message's trace when it finishes.
 */
final class StackSampler implements Runnable
{
    private MessageMonitor monitor;

    StackSampler(MessageMonitor monitor, byte unused)
    {
        this.monitor = monitor;
    }

    @Override
    public final void run()
    {
        while (true)
        {
            try
            {
                Thread.sleep(this.monitor.sampleIntervalMs);
            }
            catch (InterruptedException e)
            {
                return;
            }

            MessageTrace current = this.monitor.current;

            // A recycled trace has no message, so only a trace holding one is in progress.
            if (this.monitor.stackPolling && current != null && current.getMessage() != null)
            {
                StackTraceElement[] trace = this.monitor.mainThread.getStackTrace();

                // WorkerLoop clears traceRequested when a message finishes, so a clear flag means
                // this is the first sample of the message in progress.
                if (this.monitor.traceRequested == false)
                {
                    this.monitor.mainTrace = trace;
                    this.monitor.altTrace = null;
                }
                else
                {
                    this.monitor.altTrace = trace;
                }

                this.monitor.traceRequested = true;
            }
        }
    }
}
