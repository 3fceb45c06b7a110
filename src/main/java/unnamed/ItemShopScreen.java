/*
 * Item shop overlay whose list of four items opens and closes as a growing and shrinking clip of
 * items.png, with a frame cursor over the selected row. load reads item codes from code.dat into
 * the static itemCodes and loads the images; update drives the open and close animation and a
 * message countdown; paint draws the current state. Keys and taps move the selection or start an
 * SMS purchase through SmsSender, with listeners built on this screen. While a message is visible,
 * input is ignored. When the message timer runs out, the shop starts closing and, if
 * refreshPending was set through markRefreshPending, the player's state is changed for the chosen
 * item.
 */
package unnamed;

import Core.GMain;
import Core.SmsSender;
import Core.Screen;
import Core.TouchZones;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemShopScreen extends Screen {
   private Image itemsImage = null;
   private Image frameImage = null;
   private int selectedIndex = 0;
   private int rowHeight = 30;
   private int listY = 0;
   private int listX;
   private int scrollWidth;
   private int scrollHeight;
   private boolean closing;
   private int cursorX;
   private Image footerImage;
   private boolean refreshPending;
   private Image tabImage;
   private int messageY;
   /**
    * Static, so the codes persist across instances; index i matches itemNames[i] and list row i.
    */
   private static String[] itemCodes = new String[4];
   private static String[] itemNames = new String[]{"Gây nổ", "Ngưng chuyển động", "Quay ngược lại", "Chỉ mục tiêu"};
   private int messageTimer = 0;
   private int messageVisible = 0;
   private String messageText = "";

   public final void load() {
      try {
         if (this.itemsImage == null || this.frameImage == null) {
            try {
               String s = "";
               // The file is read byte by byte, dropping tab, LF and CR, then split on ':'; for
               // "a:b:c:X1:X2:X3:X4", itemCodes becomes X1..X4.
               InputStream inputStream = GMain.gMidlet.getClass().getResourceAsStream("/code.dat");

               int ch;
               while((ch = inputStream.read()) != -1) {
                  if (ch != 10 && ch != 13 && ch != 9) {
                     s = s + (char)ch;
                  }
               }

               inputStream.close();
               s = s.trim();
               String[] items = Assets.splitString(s, ":");

               // item codes start at the fourth field of code.dat
               for(int j = 3; j < items.length && j - 3 < itemCodes.length; ++j) {
                  itemCodes[j - 3] = items[j];
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

            this.itemsImage = Image.createImage("/items.png");
            this.frameImage = Image.createImage("/f.png");
            this.footerImage = Image.createImage("/out.png");
            this.tabImage = Image.createImage("/tab.png");
         }

         // layout runs on every load, even when the images are already present, so positions
         // follow the current screen size; image load errors are swallowed by the empty catch.
         this.layout();
      } catch (IOException e) {
      }

      // Resetting the clip to zero makes update replay the opening animation each time the shop is
      // shown.
      this.scrollHeight = 0;
      this.scrollWidth = 0;
      this.closing = false;
      this.selectedIndex = 0;
      this.refreshPending = false;
   }

   public final void unload() {
      this.itemsImage = null;
      this.frameImage = null;
      this.footerImage = null;
      this.tabImage = null;
   }

   public final void onPointerPressed(int pointerId, int x, int y) {
      if (this.messageVisible != 1) {
         // The row is found by integer division: with rowHeight 30, a tap at listY+65 selects row
         // 2. Tapping the already-selected row acts as the buy key (18).
         if (x >= this.listX && x <= this.listX + this.itemsImage.getWidth() && y >= this.listY && y <= this.listY + this.itemsImage.getHeight()) {
            int clickedIndex = (y - this.listY) / this.rowHeight;
            if (clickedIndex == this.selectedIndex) {
               this.onKeyPressed(18);
               return;
            }

            if (clickedIndex < 4) {
               this.selectedIndex = clickedIndex;
            }
         }

      }
   }

   // Registers the touch area of the close button in the bottom-left corner.
   public final void defineSoftKeyRegion() {
      if (!Core.MainCanvas.touchScreen) {
         return;
      }

      TouchZones.clear();
      // Zone 0 is the one onEvent treats as close.
      TouchZones.add(0, 0, Core.MainCanvas.screenHeight - 30, 30, 30);
   }

   public final void onEvent(int zone, int x, int y) {
      if (this.messageVisible != 1) {
         switch (zone) {
            case 0:
               this.selectedIndex = 0;
               this.closing = true;
            // Case 0 falls into an empty default, so only zone 0 has any effect.
            default:
         }
      }
   }

   public final void layout() {
      this.listY = Core.MainCanvas.screenHeight - this.itemsImage.getHeight() - 10;
      // This centers a span of at most 320 px: a 240-wide screen gives listX 0, and a 480-wide
      // screen gives 240 - 160 = 80.
      this.listX = Core.MainCanvas.screenWidth / 2 - (320 > Core.MainCanvas.screenWidth ? Core.MainCanvas.screenWidth / 2 : 160);
      this.cursorX = this.listX + 5;
      this.messageY = Core.MainCanvas.screenHeight / 2 - 10;
   }

   public final void paint(Graphics g) {
      // The top-left scrollWidth by scrollHeight part of the image is drawn bottom-anchored at
      // screenHeight-20, so the list grows upward as it opens.
      g.drawRegion(this.itemsImage, 0, 0, this.scrollWidth, this.scrollHeight, 0, this.listX, Core.MainCanvas.screenHeight - 20, Graphics.LEFT | Graphics.BOTTOM);
      // The cursor appears only once the clip reaches full size, at listY + 30 * selectedIndex.
      if (this.scrollWidth == this.itemsImage.getWidth() && this.scrollHeight == this.itemsImage.getHeight()) {
         g.drawImage(this.frameImage, this.cursorX, this.listY + this.rowHeight * this.selectedIndex, Graphics.LEFT | Graphics.TOP);
      }

      g.drawImage(this.footerImage, 0, Core.MainCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
      if (this.messageVisible == 1) {
         g.drawImage(this.tabImage, Core.MainCanvas.screenWidth >> 1, Core.MainCanvas.screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
         // The text blinks, showing on 7 of every 10 timer values.
         if (this.messageTimer % 10 > 2) {
            this.drawText(g, this.messageText, this.viewX + (this.viewWidth >> 1) + 10, this.messageY, 2, 0);
         }
      }

   }

   public final void update() {
      if (!this.closing) {
         // Opening adds 8 px of width and 10 px of height per update, clamped to the image size;
         // closing subtracts the same, and at 0x0 resume() is called and closing is cleared.
         this.scrollWidth += 8;
         this.scrollHeight += 10;
         if (this.scrollWidth >= this.itemsImage.getWidth()) {
            this.scrollWidth = this.itemsImage.getWidth();
         }

         if (this.scrollHeight >= this.itemsImage.getHeight()) {
            this.scrollHeight = this.itemsImage.getHeight();
         }
      } else {
         this.scrollWidth -= 8;
         this.scrollHeight -= 10;
         if (this.scrollWidth <= 0) {
            this.scrollWidth = 0;
         }

         if (this.scrollHeight <= 0) {
            this.scrollHeight = 0;
         }

         if (this.scrollWidth == 0 && this.scrollHeight == 0) {
            this.resume();
            this.closing = false;
         }
      }

      if (this.messageVisible == 1) {
         --this.messageTimer;
         // After 30 updates the message ends and the shop starts closing; a pending purchase then
         // calls setState(selectedIndex, selectedIndex + 1).
         if (this.messageTimer < 0) {
            this.closing = true;
            this.messageVisible = 0;
            if (this.refreshPending) {
               System.out.println("Index " + this.selectedIndex);
               GameContext.world.player.setState(this.selectedIndex, this.selectedIndex + 1);
               this.refreshPending = false;
            }
         }
      }

   }

   public final void onKeyPressed(int commandId) {
      if (this.messageVisible != 1) {
         switch (commandId) {
            case 12:
               // Up and down wrap around, going from 0 to 3 and from 3 to 0.
               this.selectedIndex = --this.selectedIndex >= 0 ? this.selectedIndex : 3;
               break;
            case 13:
               this.selectedIndex = ++this.selectedIndex < 4 ? this.selectedIndex : 0;
               break;
            case 18:
               if (this.selectedIndex < 0 || this.selectedIndex > itemCodes.length) {
                  return;
               }

               // An empty code shows a failure message instead of sending an SMS.
               if (itemCodes[this.selectedIndex].length() == 0) {
                  this.showMessage("Không mua được Item!");
                  return;
               }

               String name = Session.accountId;
               System.out.println("dang mua item----" + itemNames[this.selectedIndex] + " gui : " + itemCodes[this.selectedIndex]);
               // The message body is the account id, a space and operatorCode. The call falls
               // through to default's break.
               SmsSender.send(name + " " + SubmitScreen.operatorCode, itemCodes[this.selectedIndex], new BuyItemCallback(this), new PurchaseFailListener(this));
            default:
               break;
            // Key 19 resets the selection and starts the close animation.
            case 19:
               this.selectedIndex = 0;
               this.closing = true;
         }

      }
   }

   private void showMessage(String str) {
      this.messageText = str;
      // The message stays for 30 update calls.
      this.messageTimer = 30;
      this.messageVisible = 1;
   }

   /**
    * Sets the flag to true and returns true whatever value is passed.
    */
   static boolean markRefreshPending(ItemShopScreen screen, boolean value) {
      screen.refreshPending = true;
      return true;
   }

   /**
    * Static entry to the private showMessage for other classes in the package.
    */
   static void showMessage(ItemShopScreen screen, String text) {
      screen.showMessage(text);
   }
}
