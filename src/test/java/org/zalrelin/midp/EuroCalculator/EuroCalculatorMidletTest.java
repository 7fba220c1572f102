/*
 * Starts the MIDlet once for the whole class and keeps it and its calculator canvas in static
 * fields that every test shares. Before each test the canvas is brought back to the front and
 * reset, so that tests run in any order. Tests press keys, hand private commands straight to the
 * MIDlet's listener, and poll the display until the expected screen appears. start must run before
 * showing or command, and EuroCalculatorExitTest reuses all three helpers.
 */
package org.zalrelin.midp.EuroCalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// Starts the MIDlet in MicroEmulator as its host does, then works its screens.
public class EuroCalculatorMidletTest {
  static EuroCalculatorMidlet midlet;
  static CalculatorCanvas calculator;

  // Starts the MIDlet headless and waits until it is the current MIDlet.
  static EuroCalculatorMidlet start() throws Exception {
    // The MIDlet comes up on the emulator's own threads, so the loop below polls up to 100 times
    // 50 ms, about five seconds; if it never becomes current, the cast at the return fails or
    // yields null.
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system",
        EuroCalculatorMidlet.class.getName()});
    for (int i = 0; i < 100 && !(MIDletBridge.getCurrentMIDlet() instanceof EuroCalculatorMidlet); i++) {
      Thread.sleep(50);
    }
    return (EuroCalculatorMidlet) MIDletBridge.getCurrentMIDlet();
  }

  // Waits for the MIDlet's display to show a screen of the given type.
  static Displayable showing(EuroCalculatorMidlet midlet, Class<?> type) throws Exception {
    // Screen changes are applied later by the display, so this polls for up to about five seconds
    // instead of checking once.
    for (int i = 0; i < 100; i++) {
      Displayable current = Display.getDisplay(midlet).getCurrent();
      if (type.isInstance(current)) return current;
      Thread.sleep(50);
    }
    fail("not showing a " + type.getSimpleName() + ": " + Display.getDisplay(midlet).getCurrent());
    // Never reached, since fail throws; it only satisfies the compiler.
    return null;
  }

  // Hands one of the MIDlet's private commands to its listener.
  static void command(EuroCalculatorMidlet midlet, String name, Displayable screen) throws Exception {
    // getDeclaredField sees only fields declared on EuroCalculatorMidlet itself, so name must
    // match such a field exactly.
    Field field = EuroCalculatorMidlet.class.getDeclaredField(name);
    field.setAccessible(true);
    // Runs the listener synchronously on the test thread, not through the emulator's event queue.
    midlet.commandAction((Command) field.get(midlet), screen);
  }

  // The start: after startApp the calculator canvas is current.
  @BeforeClass
  public static void startMidlet() throws Exception {
    midlet = start();
    calculator = (CalculatorCanvas) showing(midlet, CalculatorCanvas.class);
  }

  /**
   * Every expected number below assumes this rate of 1.9558, euro-to-currency direction and empty
   * input; freshInput is static on the canvas, so it is reset too.
   */
  @Before
  public void clearCalculator() throws Exception {
    // setCurrent is queued: asked while the calculator shows, it could land over a later alert.
    if (Display.getDisplay(midlet).getCurrent() != calculator) {
      Display.getDisplay(midlet).setCurrent(calculator);
    }
    showing(midlet, CalculatorCanvas.class);
    calculator.input = "";
    calculator.rate = "1.9558";
    calculator.conversionDirection = true;
    CalculatorCanvas.freshInput = true;
  }

  private void press(int[] keys) {
    for (int i = 0; i < keys.length; i++) {
      calculator.keyPressed(keys[i]);
    }
  }

  private String converted(String input) {
    calculator.input = input;
    calculator.updateResult();
    return calculator.result;
  }

  @Test
  public void numberKeysBuildTheInputAndConvertIt() {
    // 12 × 1.9558 = 23.4696, shown as 23.46, so the result is cut, not rounded.
    press(new int[] {Canvas.KEY_NUM1, Canvas.KEY_NUM2});
    assertEquals("12", calculator.input);
    assertEquals("23.46", calculator.result);
  }

  @Test
  public void starKeyAddsOnePoint() {
    // The second star adds no point; 12.50 × 1.9558 = 24.4475 gives 24.44.
    press(new int[] {Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_STAR,
        Canvas.KEY_NUM5, Canvas.KEY_STAR, Canvas.KEY_NUM0});
    assertEquals("12.50", calculator.input);
    assertEquals("24.44", calculator.result);
  }

  @Test
  public void resultConvertsBothWaysCutAtTwoDecimals() {
    assertEquals("1955.80", converted("1000"));
    assertEquals("0.00", converted(""));
    calculator.conversionDirection = false;
    // Going back, 195.58 / 1.9558 = 100; with an empty rate the result is 0.00 rather than an
    // error.
    assertEquals("100.00", converted("195.58"));
    calculator.rate = "";
    assertEquals("0.00", converted("195.58"));
  }

  @Test
  public void convertSwapsTheLinesAndTheDirection() throws Exception {
    // Leaves input "12" and result "23.46"; convert swaps the two texts as they stand and flips
    // the direction.
    converted("12");
    command(midlet, "convertCommand", calculator);
    assertFalse(calculator.conversionDirection);
    assertEquals("23.46", calculator.input);
    assertEquals("12", calculator.result);
    command(midlet, "convertCommand", calculator);
    assertTrue(calculator.conversionDirection);
    assertEquals("12", calculator.input);
  }

  @Test
  public void listShowsTheCurrenciesAndBackReturns() throws Exception {
    command(midlet, "listCommand", calculator);
    List list = (List) showing(midlet, List.class);
    assertEquals(12, list.size());
    assertEquals(4, list.getSelectedIndex());
    command(midlet, "backCommand", list);
    showing(midlet, CalculatorCanvas.class);
  }

  @Test
  public void aboutAndHelpShowAlertsOverTheCalculator() throws Exception {
    String[] commands = {"aboutCommand", "helpCommand"};
    for (int i = 0; i < commands.length; i++) {
      command(midlet, commands[i], calculator);
      Alert alert = (Alert) showing(midlet, Alert.class);
      // The alert's listener is reached by reflection so that the dismiss command takes the same
      // path a user's press would, and the same canvas instance must come back.
      Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
      listener.setAccessible(true);
      ((CommandListener) listener.invoke(alert)).commandAction(Alert.DISMISS_COMMAND, alert);
      assertSame(calculator, showing(midlet, CalculatorCanvas.class));
    }
  }

  @Test
  public void keyEchoShowsTheKeyNameAndBackReturns() throws Exception {
    command(midlet, "keyEchoCommand", calculator);
    KeyEchoCanvas echo = (KeyEchoCanvas) showing(midlet, KeyEchoCanvas.class);
    echo.keyPressed(Canvas.KEY_NUM7);
    assertEquals("7", echo.lastKey);
    command(midlet, "backCommand", echo);
    showing(midlet, CalculatorCanvas.class);
  }
}
