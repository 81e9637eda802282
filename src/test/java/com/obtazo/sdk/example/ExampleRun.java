/*
 * Starts the example game through W43TestCase and prints the game's shown text, so one run shows
 * what initSDK leaves on screen.
 */
package com.obtazo.sdk.example;

import com.obtazo.sdk.W43TestCase;

import org.junit.Test;

/**
 * Not part of the test suite: the README's one command runs it to start the stand-in server and
 * the example game under Robolectric and print what the game shows after initSDK.
 */
public class ExampleRun extends W43TestCase {
    @Test
    public void run() {
        startGame();
        System.out.println("---- the game shows ----\n" + shown());
    }
}
