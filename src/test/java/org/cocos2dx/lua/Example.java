/*
 * main runs the play test with JUnit and exits with the number of failures, 0 when it passes. play
 * launches AppActivity, then for each input line sends the request, lets the main looper run for
 * two seconds, and prints every reply queued so far.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts AppActivity and plays the game's Lua side: each line of standard input is one request. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        result.getFailures().forEach(System.err::println);
        System.exit(result.getFailureCount());
    }

    @Test
    public void play() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            AsynSdkReq.sdkReq(line);
            // Two seconds also runs work delayed up to that long, such as the first 2 s ad load
            // retry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            for (String ret; (ret = AsynSdkReq.getRet()) != null; ) {
                System.out.println(ret);
            }
        }
    }
}
