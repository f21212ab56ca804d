// Stand-in for RxFFmpeg's RxFFmpegInvoke: runs the command with the machine's ffmpeg program instead of the bundled library.
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.\\d+)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.\\d+)");

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /**
     * RxFFmpeg returns a Flowable here. This Command offers only subscribe, nothing calls
     * onCancel, and no running command can be stopped, as RxFFmpeg's exit() stops one.
     */
    public Command runCommandRxJava(String[] command) {
        return new Command(command);
    }

    /** A command not yet started: subscribe runs it on a thread of its own. */
    public static final class Command {
        private final List<String> args = new ArrayList<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        Command(String[] command) {
            args.add("ffmpeg");
            List<String> given = Arrays.asList(command);
            args.addAll(!given.isEmpty() && "ffmpeg".equals(given.get(0)) ? given.subList(1, given.size()) : given);
        }

        public void subscribe(final RxFFmpegSubscriber subscriber) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    execute(subscriber);
                }
            }, "ffmpeg").start();
        }

        /** ffmpeg reports the input's duration, then "time=" as it goes; the share of the two is the progress. */
        private void execute(final RxFFmpegSubscriber subscriber) {
            String lastLine = "";
            try {
                Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
                // No keyboard: ffmpeg reads end of input where it would wait for 'q'.
                process.getOutputStream().close();
                long duration = 0;
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        lastLine = line.isEmpty() ? lastLine : line;
                        Matcher matcher = DURATION.matcher(line);
                        if (duration == 0 && matcher.find()) {
                            duration = micros(matcher);
                        }
                        matcher = TIME.matcher(line);
                        if (matcher.find()) {
                            final long time = micros(matcher);
                            final int progress = duration > 0 ? (int) Math.min(100, time * 100 / duration) : -1;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    subscriber.onProgress(progress, time);
                                }
                            });
                        }
                    }
                }
                int exit = process.waitFor();
                if (exit == 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            subscriber.onFinish();
                        }
                    });
                    return;
                }
                lastLine = "ffmpeg exited with " + exit + ": " + lastLine;
            } catch (IOException | InterruptedException e) {
                lastLine = String.valueOf(e.getMessage());
            }
            final String message = lastLine;
            post(new Runnable() {
                @Override
                public void run() {
                    subscriber.onError(message);
                }
            });
        }

        private void post(Runnable runnable) {
            mainHandler.post(runnable);
        }

        private static long micros(Matcher matcher) {
            double seconds = Integer.parseInt(matcher.group(1)) * 3600 + Integer.parseInt(matcher.group(2)) * 60
                    + Double.parseDouble(matcher.group(3));
            return (long) (seconds * 1000000);
        }
    }
}
