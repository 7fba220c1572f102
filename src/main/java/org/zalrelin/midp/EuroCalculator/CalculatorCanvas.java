/*
 * Turns phone key presses into a typed amount and shows it on a four-line display, converted
 * through CurrencyConverter with the rate field. keyPressed edits input and the decimal flag, then
 * calls updateResult, which fills result. toggleDisplay flips the conversion direction and swaps
 * input with result and the two label lines. keyPressed, updateResult, refreshBottomLine and
 * toggleDisplay each reread EuroCalculatorMidlet.selectionInverted, so its value at call time
 * picks the branch that runs.
 */
package org.zalrelin.midp.EuroCalculator;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class CalculatorCanvas extends Canvas {
  String lastKeyText = "";
  String keyName = "";
  
  String input = "";
  String result = "";
  String currencyCode = xorString("");
  String topLine    = xorString("")+currencyCode+xorString("");
  String bottomLine = xorString("");
  /**
   * Set by the first decimal point and cleared when backspacing removes it or the input is
   * emptied, so a second function-key press adds no further point.
   */
  private boolean decimalEntered = false; 
  /**
   * True converts input with convert, false with convertBack; toggleDisplay flips it.
   */
  boolean conversionDirection = true;
  String rate = xorString("");
  
  /**
   * Static, so shared by every instance; while true, the next digit or decimal point replaces
   * input instead of appending to it.
   */
  static boolean freshInput = true;
  public static boolean ready = false;
  
  /**
   * Rows sit one default-font height apart below a 5-pixel margin, in the order top label, result,
   * bottom label, typed input.
   */
  public void paint(Graphics g){
    int width = getWidth();
    int height = getHeight();
      
    g.setColor(0xffffff);
    g.fillRect(0, 0, width, height);
    
  g.setColor(0x000000);
  Font f = Font.getDefaultFont();
    
   g.drawString(topLine, 5, 5, Graphics.TOP|Graphics.LEFT);
   
   g.drawString(result, 5, 5 + (f.getHeight() * 1) , Graphics.TOP|Graphics.LEFT);
   g.drawString(bottomLine, 5, 5 + (f.getHeight() * 2) , Graphics.TOP|Graphics.LEFT);
   g.drawString(input, 5, 5 + (f.getHeight() * 3) , Graphics.TOP|Graphics.LEFT);
   
  }
  
 /**
  * With selection not inverted, a digit appends and recomputes, a function key adds a decimal
  * point once, and an operator key acts as backspace; each path ends in a repaint.
  */
 public void keyPressed(int keyCode){
  boolean inverted=EuroCalculatorMidlet.selectionInverted;
    keyName = getKeyName(keyCode);
    
    lastKeyText = keyName + xorString("");
    boolean isDigitKey = isDigitKey();
    if(!inverted){
      if(isDigitKey){
        if(!inverted){
            
          if(freshInput){
            input = "";
            freshInput = false;
            
          } 
          
          input += keyName;
          updateResult();
        }
        if(!inverted){
          repaint();      
          return;
      }
    }
     // From here the flag means the key is a function key.
     isDigitKey = isFunctionKey();  
    }
    if(!inverted && isDigitKey){
        if(!inverted){
        // A second decimal point is ignored and only the repaint runs.
        if(!decimalEntered){
        boolean fresh=freshInput; 
        if(!inverted){
        if(fresh){
          input = "";
          fresh = false;
          freshInput = fresh;
        }
    }else{
        freshInput = fresh;
      }
      input += ".";    
      decimalEntered = true;
    }
    repaint(); 
    }
      return;  
    }
    if(inverted?isDigitKey:isOperatorKey()){
       
        // an input of at most one character is cleared completely
        if(!inverted && input.length() <= 1){
          input = ""; 
          freshInput = true; 
          decimalEntered = false;
      } else {
    // Removing a trailing '.' allows a decimal point again, so "3." backspaces to "3" with
    // decimalEntered false.
    char lastChar = input.charAt(input.length() - 1); 
    if(!inverted){
    if(lastChar == '.') decimalEntered = false;
    
    
        input = input.substring(0, input.length() - 1);  
      }
      }
    updateResult();
   }
    repaint();
  }
  
  boolean isOperatorKey(){
    if(keyName.compareTo(xorString("")) == 0) return true;
    if(keyName.compareTo(xorString("")) == 0) return true;
    if(keyName.compareTo(xorString("")) == 0) return true;
    
    return false;
  }
  
  /**
   * Parses input and rate as ints and converts in the current direction; with selection inverted,
   * result becomes the formatted 1 or 0 taken from the direction flag.
   */
  void updateResult(){
    boolean inverted=EuroCalculatorMidlet.selectionInverted;
    
    int inputValue = CurrencyConverter.parse(input);
    int rateValue = CurrencyConverter.parse(rate);
    int convertedResult = -1;
    if(!inverted){
      if(conversionDirection){
        convertedResult = CurrencyConverter.convert(inputValue, rateValue);
        if(inverted){
          convertedResult = CurrencyConverter.convertBack(inputValue, rateValue);
        }
      } else { 
        convertedResult = CurrencyConverter.convertBack(inputValue, rateValue);
      }
    } else {
      convertedResult = conversionDirection ? 1 : 0;
    }
    result = CurrencyConverter.format(convertedResult);           
    
    // Keeps two digits after the point, so a formatted "12.3456" has its point at index 2 and is
    // cut to "12.34".
    int cur = result.indexOf(".");
    result = result.substring(0, cur + 3);
  }
  
  /**
   * Rebuilds the label that carries currencyCode, the top line when converting forward with
   * selection not inverted and the bottom line otherwise; call it after currencyCode changes.
   */
  public void refreshBottomLine(){
    boolean inverted=EuroCalculatorMidlet.selectionInverted;  
    if(!inverted){
      if(conversionDirection){
        topLine = xorString("") + currencyCode + xorString("");
        if(!inverted){return;}
      }
    }
    bottomLine = xorString("") + currencyCode + "";
  }
  
  /**
   * Swapping input and result makes the last converted value the editable amount in the other
   * direction; with selection inverted only this swap happens.
   */
  void toggleDisplay(){
    boolean inverted=EuroCalculatorMidlet.selectionInverted;
    if(!inverted){
      if(!inverted&&conversionDirection){
        bottomLine = xorString("") + currencyCode + "";
        topLine = xorString(""); 
        conversionDirection = false;
        
        String tmp2 = input;
        input = result;
        result = tmp2;
        if(!inverted){
        repaint();
        return;
        }
      }
      topLine = xorString("") + currencyCode + xorString("");
      bottomLine = xorString("");
      conversionDirection = true;
    }
     
    String tmp2 = input;
    input = result;
    result = tmp2;
    repaint(); 
    
  }
  
  /**
   * Compares exactly against the names getKeyName returns for the number keys, so a device that
   * names these keys differently matches none of them.
   */
  boolean isDigitKey(){
    if(keyName.compareTo("0") == 0) return true;
    if(keyName.compareTo("1") == 0) return true;
    if(keyName.compareTo("2") == 0) return true;
    if(keyName.compareTo("3") == 0) return true;
    if(keyName.compareTo("4") == 0) return true;
    if(keyName.compareTo("5") == 0) return true;
    if(keyName.compareTo("6") == 0) return true;
    if(keyName.compareTo("7") == 0) return true;
    if(keyName.compareTo("8") == 0) return true;
    if(keyName.compareTo("9") == 0) return true;
    return false;
  }
  
  /**
   * A match here makes keyPressed add a decimal point.
   */
  boolean isFunctionKey(){
    if(keyName.compareTo("ASTERISK") == 0) return true;
    if(keyName.compareTo("") == 0) return true;
    if(keyName.compareTo(xorString("")) == 0) return true;
    if(keyName.compareTo(xorString("")) == 0) return true;
    if(keyName.compareTo("") == 0) return true;
    return false;
  }
  
    // Decodes a string obfuscated with a repeating five-character XOR key.
    private static String xorString(String message) { 
        char[] ca = message.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            ca[i] = (char)(ca[i] ^ "xRMY`".charAt(i%5));
        }
        return new String(ca);
    }
}
