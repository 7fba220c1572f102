/*
 * Shows four fixed text rows and, beneath them, the name of the most recently pressed key.
 * keyPressed stores that name from getKeyName with a suffix and requests a repaint, and paint then
 * draws it back.
 */
package org.zalrelin.midp.EuroCalculator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class KeyEchoCanvas extends Canvas {
  private final EuroCalculatorMidlet midlet;
  
  String lastKey;
  
  KeyEchoCanvas(EuroCalculatorMidlet midlet){
    this.midlet = midlet;
    // Starts empty, so the first paint has a string for the fifth row before any key is pressed.
    lastKey = "";
  }
  
  public void paint(Graphics g){
    int width = getWidth();
    int height = getHeight();
      
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, height);
    
  g.setColor(0x000000);
  Font f = Font.getDefaultFont();
    
   g.drawString(xorString(""), 5, 5, Graphics.TOP|Graphics.LEFT);
   g.drawString(xorString(""), 5, 5 + (f.getHeight() * 1) , Graphics.TOP|Graphics.LEFT);
   
   g.drawString(xorString(""), 5, 5 + (f.getHeight() * 2) , Graphics.TOP|Graphics.LEFT);
   g.drawString(xorString(""), 5, 5 + (f.getHeight() * 3) , Graphics.TOP|Graphics.LEFT);
   
   // The fifth row, one font height below the last fixed row.
   g.drawString(lastKey, 5, 5 + (f.getHeight() * 4) , Graphics.TOP|Graphics.LEFT);
  }
  
  public void keyPressed(int keyCode){
    String keyName = getKeyName(keyCode);
      
    lastKey = keyName + xorString("");
    
    repaint();
  }
  
    // Decodes a string obfuscated with a repeating five-character XOR key.
    private static String xorString(String message) { 
        char[] ca = message.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            ca[i] = (char)(ca[i] ^ "H\021\013\r&".charAt(i%5));
        }
        return new String(ca);
    }
}
