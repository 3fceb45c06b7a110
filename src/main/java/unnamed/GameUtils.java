/*
 * Static helpers for the game: loading and dropping the digit strip image and the decrypted
 * SubmitScreen.operatorCode, painting non-negative integers from that strip, splitting strings on
 * a separator, and building an encrypted token from time, session start, id and score. drawNumber
 * reads the shared static numberImage, so it needs loadResources to have run and releaseResources
 * not to have cleared it since.
 */
package unnamed;

import Core.Cipher;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameUtils {
   private static Image numberImage = null;

   /**
    * Each step catches its own exception, so a missing image does not stop the operator code from
    * being set.
    */
   public static void loadResources() {
      try {
         numberImage = Image.createImage("/numbers.png");
      } catch (IOException e) {
         e.printStackTrace();
      }

      try {
         String str = "AAAABgnh6CMgJtRL";
         SubmitScreen.operatorCode = new String(new Cipher().decrypt(str.getBytes("UTF-8")), "UTF-8");
      } catch (UnsupportedEncodingException e1) {
         e1.printStackTrace();
      }

   }

   public static void releaseResources() {
      numberImage = null;
   }

   // Draws a number using the 15x19 digit glyphs of numbers.png.
   public static void drawNumber(Graphics g, int number, int x, int y, int anchor, boolean flag) {
      // Clamping to zero keeps the string made only of digit characters, which the glyph lookup
      // below relies on.
      if (number < 0) {
         number = 0;
      }

      String s = String.valueOf(number);
      int x1 = x;
      int y1 = y;
      if (anchor == 0) {
         anchor = Graphics.LEFT | Graphics.TOP;
      }

      // The anchor checks run in order and a later match overwrites x1 or y1; for example, 123
      // with RIGHT|TOP at x=100 gives x1 = 100 - 3*15 = 55.
      if ((anchor & Graphics.LEFT) == Graphics.LEFT) {
         x1 = x;
      }

      if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
         x1 = x - s.length() * 15;
      }

      if ((anchor & Graphics.TOP) == Graphics.TOP) {
         y1 = y;
      }

      if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
         y1 = y - 19;
      }

      if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
         // Centering uses integer halves of the digit run: three digits span 45 px, so x1 = x -
         // 22.
         x1 = x - s.length() * 15 / 2;
      }

      if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
         y1 = y - 9;
      }

      if (number < 0) {
         g.drawRegion(numberImage, 180, 0, 15, 19, 0, x1, y1, Graphics.LEFT | Graphics.TOP);
      }

      int n = s.length();
      int unit = number < 0 ? 1 : 0;

      while (unit < n) {
         // Digit d sits at column d*15 of the strip, so '7' is read from x=105, and each glyph is
         // placed 15 px right of the previous one.
         g.drawRegion(numberImage, (s.charAt(unit) - 48) * 15, 0, 15, 19, 0, x1 + unit * 15, y1, Graphics.LEFT | Graphics.TOP);
         ++unit;
      }

   }

   /**
    * Splitting "a,,b" on "," gives ["a", "", "b"]; input without the separator gives a one-element
    * array, and a trailing separator adds a trailing empty string.
    */
   public static String[] split(String original, String separator) {
      Vector<String> nodes = new Vector<>();

      for(int index = original.indexOf(separator); index >= 0; index = original.indexOf(separator)) {
         nodes.addElement(original.substring(0, index));
         original = original.substring(index + separator.length());
      }

      nodes.addElement(original);
      String[] result = new String[nodes.size()];
      if (nodes.size() > 0) {
         for(int loop = 0; loop < nodes.size(); ++loop) {
            result[loop] = nodes.elementAt(loop);
         }
      }

      return result;
   }

   public static String buildToken(String type, int id) {
      // Plaintext layout is "now,startTime,id,score|type|id", with the id appearing twice.
      String invitationCode = System.currentTimeMillis() + "," + SubmitScreen.startTime + "," + id + "," + GameContext.world.game.currentScore;
      invitationCode = invitationCode + "|" + type + "|" + id;
      Cipher cipher = new Cipher(Secrets.tokenKey().getBytes());
      // Both getBytes here and the String built from the ciphertext use the platform default
      // charset.
      byte[] data = cipher.encrypt(invitationCode.getBytes());
      String s = new String(data);
      return s;
   }
}
