package org.zalrelin.midp.EuroCalculator;

// Fixed-point amounts for CLDC (no float or double): an int holds
// ten-thousandths, so 12.5 is 125000.
class CurrencyConverter {
  static final int SCALE = 10000;
  static final int DECIMALS = 4;

  // Reads digits with at most one '.'; "" reads as 0.
  static int parse(String text) {
    int value = 0;
    int decimals = -1;
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      if (c == '.') {
        decimals = 0;
      } else if (decimals < DECIMALS) {
        value = value * 10 + (c - '0');
        if (decimals >= 0) decimals++;
      }
    }
    for (int i = decimals < 0 ? 0 : decimals; i < DECIMALS; i++) {
      value *= 10;
    }
    return value;
  }

  // Euro to currency: amount times rate.
  static int convert(int amount, int rate) {
    return (int) ((long) amount * rate / SCALE);
  }

  // Currency to euro: amount divided by rate; 0 while there is no rate.
  static int convertBack(int amount, int rate) {
    if (rate == 0) return 0;
    return (int) ((long) amount * SCALE / rate);
  }

  // Writes a value with a '.' and its four decimals.
  static String format(int value) {
    return value / SCALE + "." + String.valueOf(SCALE + value % SCALE).substring(1);
  }
}
