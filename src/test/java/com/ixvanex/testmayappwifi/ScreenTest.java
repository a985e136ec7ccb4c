package com.ixvanex.testmayappwifi;

import org.junit.After;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;

/** Each test starts on the open Sender screen of the phone, and closes it after. */
public abstract class ScreenTest {
    ActivityController<MainActivity2> controller;
    MainActivity2 activity;

    @Before
    public void open() {
        Phone.setUp();
        controller = Phone.open();
        activity = controller.get();
    }

    @After
    public void close() {
        controller.pause().stop().destroy();
    }
}
