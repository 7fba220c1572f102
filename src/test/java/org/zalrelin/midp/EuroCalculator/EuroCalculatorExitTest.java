package org.zalrelin.midp.EuroCalculator;

import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

// In its own class, and so its own JVM: after exit the launcher is the current MIDlet.
public class EuroCalculatorExitTest {
  @Test
  public void exitDestroysTheMidlet() throws Exception {
    EuroCalculatorMidlet midlet = EuroCalculatorMidletTest.start();
    EuroCalculatorMidletTest.command(midlet, "exitCommand",
        EuroCalculatorMidletTest.showing(midlet, CalculatorCanvas.class));
    for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
      Thread.sleep(50);
    }
    assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
  }
}
