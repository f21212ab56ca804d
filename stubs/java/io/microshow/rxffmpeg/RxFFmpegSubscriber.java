// Stand-in for RxFFmpeg's RxFFmpegSubscriber: receives a command's progress and its end on the main thread.
package io.microshow.rxffmpeg;

public abstract class RxFFmpegSubscriber {
    public abstract void onFinish();

    /** progress is 0 to 100, or -1 while the input's duration is unknown; progressTime is the output time reached, in microseconds. */
    public abstract void onProgress(int progress, long progressTime);

    public abstract void onCancel();

    public abstract void onError(String message);
}
