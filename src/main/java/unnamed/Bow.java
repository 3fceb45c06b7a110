package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Bow holding the current arrow and the next one. Images are static, loaded by the first
 * constructor and shared.
 */
public final class Bow
{
  private int resetCountdown;
  public static Image bowBodyImage;
  public static Image[] bowFrames;
  private int frameIndex;
  private int frameTimer;
  private boolean animating;
  private int imageWidth;
  public int moveStep;
  private int[] states = new int[4];
  public static Image exImage; 
  public static Image banxuyenImage;
  public double arrowY; // chiều cao hiện tại của mũi tên đang bay.
  /**
   * This is the location of the ARROW HEAD on the x axis.
   */
  public int bowX;
  
  /**
  * This is the location of the ARROW HEAD on the y axis.
  */
  public int bowY;
  
  /**
   * This is a predefined object with its properties for the arrow to fly as an arrow.
   */
  public Walker arrow;
  
  /**
   * This is a predefined object with its properties for the next arrow to fly as an arrow.
   */
  public Walker nextArrow;

  /**
   * Creates the bow at its fixed start location and loads it with two arrows.
   * The bow images are loaded once and shared.
   */
  public Bow(int xPosition, int yPosition)
  {
    this.resetCountdown = 100;
    this.bowY = 235;
    this.bowX = 100;
    
    int frame = 0;
    
    this.arrow = new Walker();
    this.nextArrow = new Walker();
    this.arrow.reset();
    this.nextArrow.reset();
    this.arrow.state = 0;
    this.nextArrow.state = 0;
    this.arrow.setKind(-1);
    this.nextArrow.setKind(-1);
    this.arrow.x = this.bowX; // tọa độ đầu mũi tên
    this.arrow.y = 217.0D; // chiều cao hiện tại của mũi tên đang bay.
    this.nextArrow.x = this.bowX;
    this.nextArrow.y = 240.0D;
    //các frame animation đang ở vị trí đầu tiên là 0.
    this.frameIndex = 0;
    this.frameTimer = 0;
    this.animating = false;
    if(bowBodyImage == null || bowFrames == null) // cung va cung quan
    {
      try
      {
        bowBodyImage = Image.createImage("/bowBody.png");
        exImage = Image.createImage("/ex.png");
        banxuyenImage = Image.createImage("/banxuyen.png");
        // The array length sets the 3 animation frames, /bow0.png to /bow2.png.
        bowFrames = new Image[3];
        frame = bowFrames.length;

        while(--frame >= 0)
        {
          bowFrames[frame] = Image.createImage("/bow" + frame + ".png");
        }
      } catch (IOException e) {
				System.out.println(e);
      }
    }

    // moveRight uses half this width to limit the bow on narrow screens.
    this.imageWidth = bowFrames[0].getWidth();
  }

  /**
   * Advances the shooting animation and the state timer; called every frame.
   */
  public final void tick()
  {
    if(this.animating)
    {
      if(--this.frameTimer < 0)
      {
        // The timer resets to 0, so the frame advances every tick. After the third frame,
        // animation stops on frame 0 and render shows the current arrow again.
        this.frameTimer = 0;
        if(++this.frameIndex >= bowFrames.length)
        {
          this.animating = false;
          this.frameIndex = 0;
        }
      }
    }

    // State slot 1 at value 2 returns to 0 after 100 ticks.
    if(this.states[1] == 2)
    {
      --this.resetCountdown;
      if(this.resetCountdown <= 0)
      {
        this.states[1] = 0;
        this.resetCountdown = 100;
      }
    }

  }

  /**
   * This subroutine is used to draw the state of a bow with an arrow to fly as an arrow
   * and also predefined offset in vertical axis.
   */
  public final void render(Graphics graphics)
  {
    graphics.drawImage(bowBodyImage, this.bowX + Assets.clipX, this.bowY + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
    
    // The frame is drawn 20 px above the body. All positions are offset by the Assets clip origin.
    graphics.drawImage(bowFrames[this.frameIndex], this.bowX + Assets.clipX,
    					this.bowY-20 + Assets.clipY, Graphics.HCENTER | Graphics.VCENTER);
    
    if(!this.animating) //vẽ mũi tên ban đầu.
    {
      this.arrow.paintCanon(graphics);
    }
    this.nextArrow.paintCanon(graphics);
    if(this.states[3] == 4)
    {
      // arrow.kind must be a valid index into Geometry.colors here.
      graphics.setColor(Geometry.colors[this.arrow.kind]);
      graphics.fillTriangle((int)this.arrow.x + Assets.clipX, (int)this.arrowY + 8 + Assets.clipY,
    		  					(int)this.arrow.x + Assets.clipX - 5, (int)this.arrowY + 18 + Assets.clipY,
    		  					(int)this.arrow.x + Assets.clipX + 5, (int)this.arrowY + 18 + Assets.clipY);
      graphics.drawLine((int)this.arrow.x + Assets.clipX, (int)this.arrow.y + Assets.clipY, 
    		  			(int)this.arrow.x + Assets.clipX, (int)this.arrowY + 8 + Assets.clipY);
    }

  }

  /**
  	 * Moves the bow and its arrows left by one step,
  	 * keeping the x value not less than 0.
   */
  public final void moveLeft()
  {
    int newX;
    
    if((newX = this.bowX - this.moveStep) >= 0)
    {
      this.bowX = newX;
    } else
    {
      this.bowX = 0;
    }

    this.arrow.x = this.bowX;
    this.nextArrow.x = this.bowX;
  }

  /**
  	 * Moves the bow and its arrows right by one step,
  	 * keeping the x value within the 320 wide play area.
   */
  public final void moveRight()
  {
    int newX;
    // The limit is 320 on screens at least 320 wide. Narrower screens subtract half the image
    // width, so a 40 px image gives 300. Both arrows follow bowX.
    if((newX = this.bowX + this.moveStep) <= 320 - (Core.MainCanvas.screenWidth < 320?this.imageWidth / 2:0))
    {
      this.bowX = newX;
    } else
    {
      this.bowX = 320 - (Core.MainCanvas.screenWidth < 320?this.imageWidth / 2:0);
    }

    this.arrow.x = this.bowX;
    this.nextArrow.x = this.bowX;
  }

  /**
   * Values outside 0..4 are ignored and index must be 0..3. Value 3 also sets the world player's
   * slot 0 to 0. Value 1 repeats as slot 2 set to 0 on the world player. Both values copy into
   * arrow.mode.
   */
  public final void setState(int index, int value)
  {
    Bow target = this;
    while(true)
    {
      System.out.println("=====" + value);
      if(value < 0 || value > 4)
      {
        return;
      }

      target.states[index] = value;
      if(value == 3)
      {
    	  GameContext.world.player.setState(0, 0);
        target.arrow.mode = value;
        return;
      }

      if(value != 1)
      {
        return;
      }

      target.arrow.mode = value;
      // continue with state 2 of the world's player
      target = GameContext.world.player;
      value = 0;
      index = 2;
    }
  }

  /**
   * This subroutine is used to fly the arrow from the bow.
   */
  public final Walker releaseArrow()
  {
	  
    // The next arrow becomes current, raised to 18 px above bowY. A fresh next arrow sits 5 px
    // below. The restarted animation hides the current arrow until it ends.
    Walker released = this.arrow;
    this.arrow = this.nextArrow;
    this.arrow.y = this.bowY-18;

    this.nextArrow = new Walker();
    this.nextArrow.reset();
    this.nextArrow.state = 0;
    this.nextArrow.setKind(-1);
    this.nextArrow.x = this.bowX;
    this.nextArrow.y = this.bowY+5;
    this.animating = true;
    this.frameIndex = 0;
    this.frameTimer = 0;
    return released;
  }

  public final void syncArrowState()
  {
    int arrowKind;
    // Swaps the two arrows' kinds, and does nothing when they are equal.
    if((arrowKind = this.arrow.kind) == this.nextArrow.kind)
    {
      return;
    }

    this.arrow.setKind(this.nextArrow.kind);
    this.nextArrow.setKind(arrowKind);
  }

  public final int getState(int index)
  {
    return this.states[index];
  }
}
