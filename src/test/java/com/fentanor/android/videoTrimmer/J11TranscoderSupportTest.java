package com.fentanor.android.videoTrimmer;

import static org.junit.Assert.assertEquals;

import host.JsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class J11TranscoderSupportTest {
  @Test
  public void robolectricsCodecsStartEveryAvcDecoderSoSupportIsHardware() throws Exception {
    JsHost js = new JsHost(RuntimeEnvironment.getApplication());
    assertEquals("resolve {\"transcoderSupport\":\"hardware\"}",
        js.call("VideoProcessor.getTranscoderSupport", "[]").await(10_000));
  }
}
