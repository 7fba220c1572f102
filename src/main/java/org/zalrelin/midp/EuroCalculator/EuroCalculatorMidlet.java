/*
 * Builds a currency calculator MIDlet that moves the user between a calculator canvas, a currency
 * list, two information alerts and a key echo screen. Every screen shares this object as its
 * command listener, so commandAction chooses what to do by which Command object fired. Picking a
 * currency writes the rate, currency code and selection text into the canvas's fields, then asks
 * the canvas to redraw and recompute. All labels, names and rates come from decryptString while
 * the fields are initialised, which happens before the constructor body runs.
 */
package org.zalrelin.midp.EuroCalculator;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public class EuroCalculatorMidlet extends MIDlet implements CommandListener {
    
    private static final String unusedText = "";
    private static final String emptyText = ""; 

    /**
     * The Command objects are matched by reference in commandAction, so two commands with the same
     * label and type still trigger different branches.
     */
    private Command convertCommand = new Command(decryptString(unusedText), 
            Command.OK, 1);
    private Command listCommand = new Command(decryptString(unusedText), 
            Command.OK, 2);
    private Command exitCommand = new Command(decryptString(unusedText), 
            Command.OK, 2);
    private Command aboutCommand = new Command(decryptString(unusedText), 
            Command.HELP, 2);
    private Command backCommand = new Command(decryptString(unusedText), 
            Command.OK, 2);
    private Command selectCommand = new Command(decryptString(unusedText), 
            Command.OK, 2);
    private Command helpCommand = new Command(decryptString(unusedText), 
            Command.HELP, 2);
    private Command keyEchoCommand = new Command(decryptString(unusedText), 
            Command.OK, 2);
    
    private Display display;
    private CalculatorCanvas calculatorScreen;
    
    /**
     * Both alerts are shown with calculatorScreen as the next screen, so dismissing an alert
     * returns to the calculator.
     */
    private Alert aboutAlert = new Alert(decryptString(unusedText),
            decryptString(emptyText),
            null, AlertType.INFO);
    private Alert helpAlert = new Alert(decryptString(unusedText), 
            decryptString(emptyText),
            null, AlertType.INFO);
    /**
     * currencyNames and currencyRates are parallel arrays of twelve entries, indexed by the list
     * selection. Each name needs at least three characters, because the first three become the
     * currency code.
     */
    private String [] currencyNames = {decryptString(unusedText), 
            decryptString(unusedText), decryptString(unusedText), 
            decryptString(unusedText), decryptString(unusedText),
            decryptString(unusedText), decryptString(unusedText), 
            decryptString(unusedText), decryptString(unusedText),
            decryptString(unusedText), decryptString(unusedText), 
            decryptString(unusedText) };
    private String [] currencyRates = { decryptString(unusedText),
            decryptString(unusedText), decryptString(unusedText), 
            decryptString(unusedText), decryptString(unusedText), 
            decryptString(unusedText), decryptString(unusedText), 
            decryptString(unusedText), decryptString(unusedText),
            decryptString(unusedText), decryptString(unusedText),
            decryptString(unusedText), };
    private List currencyList = null;

    // When set, the canvas' shared flag is flipped on construction.
    public static boolean selectionInverted;
    
    /**
     * Field initialisers have already filled currencyNames at this point, which is what lets the
     * List be built from them here.
     */
    public EuroCalculatorMidlet() {
        currencyList = new List(decryptString(unusedText), List.IMPLICIT,
                currencyNames, null);
        currencyList.addCommand(backCommand);
        currencyList.addCommand(selectCommand);
        currencyList.setCommandListener(this);
        // Preselects index 4, the fifth currency, so the list must hold at least five names.
        currencyList.setSelectedIndex(4, true);
        
        display = Display.getDisplay(this);
        calculatorScreen = new CalculatorCanvas();
        calculatorScreen.addCommand(convertCommand);
        calculatorScreen.addCommand(backCommand);
        calculatorScreen.addCommand(listCommand);
        calculatorScreen.addCommand(exitCommand);
        calculatorScreen.addCommand(aboutCommand);
        calculatorScreen.addCommand(helpCommand);
        calculatorScreen.addCommand(keyEchoCommand);
        calculatorScreen.setCommandListener(this);
        
        // The flag must be set before construction to take effect. Each construction with it set
        // flips the shared static CalculatorCanvas.ready again, so two instances would cancel each
        // other out.
        if (selectionInverted == true) {
            CalculatorCanvas.ready = !CalculatorCanvas.ready;
        }
    }

    /**
     * This can run again after a pause, and each call shows the calculator canvas.
     */
    public void startApp() {
        display.setCurrent(calculatorScreen);
    }

    public void pauseApp() {
    }

    public void commandAction(Command com, Displayable disp) {
        if (com == exitCommand) {
            // notifyDestroyed does not call destroyApp itself, so destroyApp is called first to
            // run any shutdown work.
            destroyApp(false);
            notifyDestroyed();
        } else if (com == aboutCommand) {
            Display.getDisplay(this).
                setCurrent(aboutAlert, 
                    calculatorScreen);
        } else if (com == listCommand) {
            Display.getDisplay(this).setCurrent(currencyList);
        } else if (com == backCommand) {
            Display.getDisplay(this).setCurrent(calculatorScreen);
        } else if (com == selectCommand) {
            // selectCommand is only added to currencyList, so disp is that List here.
            int sel = ((List) disp).getSelectedIndex();
            // The selection index is turned into decimal text and followed by the decoded text;
            // for example, selecting index 4 starts the string with "4".
            calculatorScreen.lastKeyText =
                new StringBuffer().append(sel).append(decryptString(emptyText)).toString();
            // The rate and code are assigned before refreshBottomLine and updateResult so that
            // both methods read the new currency.
            calculatorScreen.rate = currencyRates[sel];
            calculatorScreen.currencyCode = currencyNames[sel].substring(0, 3);
            calculatorScreen.refreshBottomLine();
            calculatorScreen.updateResult();
            Display.getDisplay(this).setCurrent(calculatorScreen);
        } else if (com == helpCommand) {
            Display.getDisplay(this).
                setCurrent(helpAlert, 
                    calculatorScreen);
        } else if (com == convertCommand) {
            calculatorScreen.toggleDisplay();
        } else if (com == keyEchoCommand) {
            // A new KeyEchoCanvas is made on every request. Its back command reuses the
            // backCommand branch to return to the calculator.
            KeyEchoCanvas keyEchoScreen = new KeyEchoCanvas(this);
            keyEchoScreen.addCommand(backCommand);
            keyEchoScreen.setCommandListener(this);
            Display.getDisplay(this).setCurrent(keyEchoScreen);
        }
    }

    public void destroyApp(boolean unconditional) {
    }

    // Decodes a string by XOR-ing each char with a repeating 5-value key.
    private static String decryptString (String encryptedText) {
        int j = 0;
        char [] buffer = encryptedText.toCharArray();
        int bufferSize = buffer.length;
        for (int i = 0; i < bufferSize; i++) {
            j = i % 5;
            switch (j) {
                case 0  : buffer[i] ^= 59;
                    break;
                case 1  : buffer[i] ^= 127;
                    break;
                case 2  : buffer[i] ^= 12;
                    break;
                case 3  : buffer[i] ^= 86;
                    break;
                default : buffer[i] ^= 24;
            }
        }
        return new String(buffer);
    }

}
