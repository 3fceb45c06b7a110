/*
 * Runs one play session. The constructors choose classic or resume mode and lay out the view.
 * load() resets counters, builds the shared world and restores scores, level and lives from the
 * save store. update() turns key and drag input into scrolling, bow movement and level changes,
 * then hands off to the result screen, while paint() draws the world, frame, corner images and the
 * dropping level banner. The static world and currentLevel are read by other classes, so load()
 * must run before paint, update or any pointer handler.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final public class GameContext extends Core.Screen {
	
	public static int MAX_LEVEL = 11;
	
	public int currentScore;
	public static int currentLevel = 1;
	
	private int[] highScores = new int[7];
	private byte levelResults[] = new byte[MAX_LEVEL+1];
	private boolean classicMode = true;

	// Touch controls
	private int pullSteps;
	private int pullRemainder;
	public int pullDirection;

	public int[] levelScores = new int[MAX_LEVEL+1];
	private int startLevel;

	private int maxLevelReached;

	private boolean levelWon;
	public  boolean retreat;
	public  boolean levelCleared;
	private boolean levelPassing;

	public static Assets world;

	private Image passLevelImage;
	private Image inImage;
	private Image outImage;
	private int animTimer;
	private int animOffset;
	private int animSpeed;
	private int bounceCount;
	
	public GameContext(int mode) {
	    // Mode 6 turns classic mode off, so load() resumes the saved level instead of restarting
	    // at level 1.
	    if(mode == 6) {
	      this.classicMode = false;
	    } else {
	      this.classicMode = true;
	    }

	    currentLevel = 1;
	    this.currentScore = 0;

	    int pivX = 320, pivY = 260;//chieu rong vung can bang
	    int totalH = 0; //tính luôn cả các ngoại vi màn hình
	    // Non-touch devices pass 20 instead of 0 as the third layout argument; layout() repeats
	    // the same choice.
	    if(!Core.MainCanvas.touchScreen) {
	      totalH = 20;
	    }
	    layout(pivX,pivY,totalH);
	  }

	  public GameContext(int mode, int level) {
	    // A startLevel above 0 overrides whatever level load() restores from the store.
	    this.startLevel = level;
	    // This constructor treats both 24 and 6 as resume mode, while the one-argument constructor
	    // checks only 6.
	    if(mode == 24 || mode == 6) {
	      this.classicMode = false;
	    } else {
	      this.classicMode = true;
	    }

	    currentLevel = 1;
	    this.currentScore = 0;

	    int pivX = 320, pivY = 260;
	    int totalH = 0;
	    if(!Core.MainCanvas.touchScreen) {
	      totalH = 20;
	    }
	    layout(pivX,pivY,totalH);
	  }
		
	  public final void load() {
		    // Clears pending keys and every score, result and flag before anything is restored, so
		    // a second load() starts from the same state as the first.
		    Core.Keys.clear();
		    this.maxLevelReached = 1;
		    this.currentScore = 0;
		    currentLevel = 1;
		    this.levelWon = false;
		    this.retreat = false;
		    this.levelCleared = false;
		    this.levelPassing = false;

		    int index;
		    for(index = 0; index < this.highScores.length; ++index) {
		      this.highScores[index] = 0;
		    }

		    for(index = 0; index < this.levelResults.length; ++index) {
		      this.levelResults[index] = 0;
		    }

		    for(index = 0; index < this.levelScores.length; ++index) {
		      this.levelScores[index] = 0;
		    }

		    if(inImage == null) {
		    	try {
					this.inImage = Image.createImage("/in.png");
					this.outImage = Image.createImage("/out.png");
				} catch (IOException e) {
					e.printStackTrace();
				}
		    }

		    // The world must exist before the store is read, because the classic branch and the
		    // lives search below call setLives on it.
		    world = new Assets(this);

		    Core.DataStore store;
		    if((store = Core.MainCanvas.instance.saveData).open(false)) {
		      // The store is read in this order: a leading flag that is discarded, seven high
		      // scores, MAX_LEVEL+1 level scores, the highest level reached, MAX_LEVEL+1 result
		      // bytes, and in resume mode the saved level.
		      store.readBoolean();

		      for(index = 0; index < this.highScores.length; ++index) {
		        this.highScores[index] = store.readInt();
		      }

		      for(index = 0; index < this.levelScores.length; ++index) {
		        this.levelScores[index] = store.readInt();
		      }

		      this.maxLevelReached = store.readInt();

		      for(index = 0; index < this.levelResults.length; ++index) {
		        this.levelResults[index] = store.readByte();
		      }

		      // Classic mode restarts at level 1, writes true to the store, closes it and sets
		      // lives to 1; resume mode reads the level stored after the result bytes.
		      if(this.classicMode) {
		        currentLevel = 1;
		        store.writeBoolean(true);
		        store.close();
		        world.setLives(1);
		      } else {
		        currentLevel = store.readInt();
		      }

		      if(currentLevel <= 0) {
		        currentLevel = 1;
		      }

		      if(this.startLevel > 0) {
		        currentLevel = this.startLevel;
		      }

		      world.load();
		    } else {
		      if(currentLevel <= 0) {
		        currentLevel = 1;
		      }

		      if(this.startLevel > 0) {
		        currentLevel = this.startLevel;
		      }

		      world.load();
		    }

		    // The score comes from the nearest level at or below the current one with a positive
		    // saved score; for level 4 the loop checks levelScores[3], then [2], [1] and [0].
		    index = currentLevel - 1;

		    for(int level = index; level >= 0; --level) {
		      if(this.levelScores[level] > 0) {
		        this.currentScore = this.levelScores[level];
		        break;
		      }
		    }

		    // Setting levelResults[0] to 1 guarantees that the search below finds a positive
		    // entry, so setLives is called even when no later level has a saved result.
		    this.levelResults[0] = 1;

		    for(index = currentLevel - 1; index >= 0; --index) {
		      if(this.levelResults[index] > 0) {
		        world.setLives(this.levelResults[index]);
		        break;
		      }
		    }

		    this.layout();
		    titleBar.select(0, -1);
		    levelResults[0] = 1;
		  }

		  /**
		   * Recomputes the view rectangle, then copies viewX and viewY into the world scroll and
		   * the static clip offsets that drawing code such as Bow adds to its coordinates.
		   */
		  public final void layout() {
		    int pivX = 320, pivY = 260;
		    int totalH = 0;
		    if(!Core.MainCanvas.touchScreen) {
		      totalH = 20;
		    }

		    layout(pivX, pivY, totalH);
		    world.scrollX = viewX;
		    Assets.clipX = viewX;
		    Assets.clipY = viewY;
		    
		  }

		  public final void unload() {
		    world.background = null;
		    world.unload();
		    this.inImage = null;
		    this.outImage = null;
		  }

		  public final void onPointerDragged(int x, int y) {
		    // Only drags within 20 pixels above or below the bow row count. The distance is split
		    // into whole moveStep counts plus a remainder that update() later applies; moveStep
		    // must be nonzero for the division.
		    if(y >= world.player.bowY - 20 && y <= world.player.bowY + 20) {
		      this.pullSteps = Math.abs(x - world.scrollX - world.player.bowX) / world.player.moveStep;
		      this.pullRemainder = Math.abs(x - world.scrollX - world.player.bowX) % world.player.moveStep;
		      if(Math.abs(x - world.scrollX - world.player.bowX) != 0) {
		        // Example: with moveStep 10 and a touch 37 pixels left of the bow, pullSteps is 3,
		        // pullDirection 1 and pullRemainder -7; to the right the remainder stays positive.
		        // A drag exactly on the bow leaves the earlier values unchanged.
		        this.pullDirection = x - world.scrollX < world.player.bowX?1:2;
		        if(this.pullDirection == 1) {
		          this.pullRemainder = -this.pullRemainder;
		          return;
		        }
		      }

		    }
		  }

		  public final void onPointerPressed(int x, int pointerId, int y) {
		    System.out.println("touch down");
		  }

		  public final void onPointerReleased(int x, int y) {
		    // Releasing near the bow row, at x no greater than 320, fires.
		    if(y >= world.player.bowY - 20 && y <= world.player.bowY + 20 && x <= 320) {
		      world.fire();
		    }
		  }

		  public final void onPointerTap(int touchId, int x, int y, int x0, int y0, int moveMode) {
		    if(y >= world.player.bowY - 20 && y <= world.player.bowY + 20 && x <= 320) {
		      world.fire();
		    }
		  }

		  public final void onEvent(int buttonId, int x, int y) {
		    switch(buttonId) {
		    case 0:
		      // Button 0 (bottom-left in defineSoftKeyRegion) maps to key 19, handled as left in update.
		      // Button 2 (bottom-right) maps to key 20, handled as right.
		      Core.Keys.press(19);
		      break;
		    case 2:
		      Core.Keys.press(20);
		    }
		  }

		  public final void defineSoftKeyRegion() {
		    // touch buttons in the two bottom corners
		    if(Core.MainCanvas.touchScreen) {
		      // Rebuilds the two 30 by 30 corner zones only on touch screens, with id 2 at the
		      // bottom right and id 0 at the bottom left, matching the ids onEvent handles.
		      Core.TouchZones.clear();
		      int buttonX = Core.MainCanvas.screenWidth - 30;
		      int buttonY = Core.MainCanvas.screenHeight - 30;
		      int buttonWidth = 30;
		      int buttonHeight = 30;
		      Core.TouchZones.add(2, buttonX, buttonY, buttonWidth, buttonHeight);
		      Core.TouchZones.add(0, 0, Core.MainCanvas.screenHeight - 30, 30, 30);
		    }
		  }

		  public final void paint(Graphics graphics) {
		    // Clears to black and draws the world before clipping to the view, so the border and
		    // everything after it stay inside the view rectangle.
		    graphics.setColor(0);
		    graphics.fillRect(0, 0, Core.MainCanvas.screenWidth, Core.MainCanvas.screenHeight);
		    world.paint(graphics);
		    graphics.setClip(viewX, viewY, viewWidth, viewHeight);
		    drawBorder(graphics);

		    
		    graphics.drawImage(this.inImage, Core.MainCanvas.screenWidth - 3, Core.MainCanvas.screenHeight - 3, Graphics.BOTTOM | Graphics.RIGHT);
		    graphics.drawImage(this.outImage, 0, Core.MainCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		    
		    if(this.levelCleared) {
		      if(this.animTimer > 0 && this.passLevelImage != null) {
		        graphics.drawImage(this.passLevelImage, Core.MainCanvas.screenWidth >> 1, this.viewY + this.animOffset, Graphics.HCENTER | Graphics.VCENTER);
		        // Each frame the banner falls by animSpeed, which then grows by 3, giving offsets
		        // 3, 9, 18, 30 and so on. The offset stops at half the view height, and every
		        // frame spent there counts, so the seventh such frame ends the banner by zeroing
		        // animTimer.
		        this.animOffset += this.animSpeed;
		        this.animSpeed += 3;
		        if(this.animOffset >= this.viewHeight >> 1) {
		          this.animOffset = this.viewHeight >> 1;
		          ++this.bounceCount;
		          if(this.bounceCount > 6) {
		            this.animTimer = 0;
		          }
		        }
		      }
		    }
		  }

		  public final void update() {
		    /*cap nhat trang thai game trong qua trinh ban:
		    ban su dung ban phim de dieu khien
		            */
		    if(!this.retreat && !this.levelWon) {
		      // During play only one key is handled per frame and then cleared: 20 moves right
		      // unless world.levelDone is set, 19 moves left, 1 marks the level cleared and 3
		      // retreats. With no key, the world updates and any pending drag is consumed.
		      if(!this.levelCleared) {
		    	  	if(Core.Keys.isPressed((short) 20) && !world.levelDone) {
			        navigate((short)3);
			 
			        System.out.println("right");
			        Core.Keys.clear();
			      } 
		    	  	else if(Core.Keys.isPressed((short) 19)) {
			        	navigate((short)25);

			        System.out.println("left");
			        Core.Keys.clear();
			      }
		      		else if (Core.Keys.isPressed((short) 1)) {
			        this.levelCleared = true;
			        Core.Keys.clear();
			      } 
		      		else if (Core.Keys.isPressed((short) 3)) {
			        this.retreat = true;
			        Core.Keys.clear();
			      } else {
			        if(!this.levelCleared) {
			          world.update();
			          // A drag is consumed one scroll per frame; with pullSteps 3, three frames
			          // scroll, and the fourth adds the remainder to bowX and both arrows
			          // together, then clears pullDirection.
			          if(this.pullDirection != 0) {
			            if(this.pullSteps > 0) {
			              if(this.pullDirection == 1) {
			                world.scrollLeft();
			              } else {
			                world.scrollRight();
			              }

			              --this.pullSteps;
			            } else {
			            	//di chuyen cung ban (bow,player,arrow)
			              world.player.bowX += this.pullRemainder;
			              world.player.arrow.x += this.pullRemainder;
			              world.player.nextArrow.x += this.pullRemainder;
			              this.pullDirection = 0;
			            }
			          }

			        }
			      }
		      }
		    }

		    if(!this.retreat && !this.levelWon) {
		      if(this.levelCleared) {
		        // Key 18 skips the banner by zeroing animTimer, which otherwise only paint() does.
		        if(Core.Keys.isPressed((short) 18)) {
		          if(this.animTimer > 0) {
		            this.animTimer = 0;
		          }
		        }

		        // On the last level, clearing it ends the game as won, with no banner.
		        if(currentLevel == MAX_LEVEL) {
		          //neu qua level tra ve true
		          this.levelWon = true;
		        } else if (!this.levelPassing) {
		          this.levelPassing = true;
		          this.animTimer = 3;
		          this.animOffset = 0;
		          this.animSpeed = 3;
		          this.bounceCount = 0;
		          if(this.passLevelImage == null) {
		            try {
						this.passLevelImage = Image.createImage("/passLevel.png");
					} catch (IOException e) {
						 System.out.println("Load imgPassLevel error: " + e.toString());
					}
		          }
		        } else if(this.animTimer <= 0) {
		          // Levels 1 to 4 advance in place, restart the world and save progress; from
		          // level 5 on, control passes to state 2 instead.
		          if(currentLevel < 5) {
		            if(++currentLevel > MAX_LEVEL) {
		              this.levelWon = true;
		            } else {
		              this.levelWon = false;
		              this.retreat = false;
		              this.levelCleared = false;
		              this.levelPassing = false;
		              world.startLevel();
		              world.scrollX = this.viewX;
		              this.defineSoftKeyRegion();
		              this.saveProgress();
		            }
		          } else {
		            this.changeState((short)2);
		          }

		          // Both branches reset the clear flags and drop the banner image so the next
		          // clear starts a fresh banner.
		          this.levelCleared = false;
		          this.passLevelImage = null;
		          this.levelPassing = false;
		        }

		        Core.Keys.clear();
		      }
		    } else {
		      // Reached on retreat or a win: the game is saved, screen 12 is shown, and the
		      // current screen is cast to SubmitScreen to show result 0 for a retreat or 1 for a
		      // win.
		      this.saveGame();
		      this.changeState((short)12);
		      if(this.retreat) {
		        ((SubmitScreen)Core.MainCanvas.instance.currentScreen).showResult(0, this.currentScore);
		      } else if(this.levelWon) {
		        ((SubmitScreen)Core.MainCanvas.instance.currentScreen).showResult(1, this.currentScore);
		      }

		      Core.Keys.clear();
		    }
		  }
		  
		  /**
		   * Keeps highScores in descending order. For [90, 50, 20, 0, ...] a score of 60 lands in
		   * slot 1, 50 and 20 shift down and the last entry drops; a score equal to an existing
		   * entry goes after it, and one not above any entry is discarded.
		   */
		  public final void insertHighScore(int score) {
			    int shift;
			    for(int slot = 0; slot < this.highScores.length; ++slot) {
			      if(score > this.highScores[slot]) {
			        for(shift = this.highScores.length - 1; shift > slot; --shift) {
			          this.highScores[shift] = this.highScores[shift - 1];
			        }

			        this.highScores[slot] = score;
			        break;
			      }
			    }

			  }

		  /**
		   * Stores the current score and lives for this level, then rewrites the record from byte
		   * 29, which is the flag byte plus seven 4-byte high scores, leaving those untouched.
		   */
		  private void saveProgress() {
			    Core.DataStore store = Core.MainCanvas.instance.saveData;
			    this.levelScores[currentLevel - 1] = this.currentScore;
			    this.levelResults[currentLevel - 1] = (byte)world.getLives();
			    if(store.open(true)) {
			      // skip the flag byte and the high scores
			      int offset = 1;

			      for(int slot = 0; slot < this.highScores.length; ++slot) {
			        offset += 4;
			      }

			      store.seek(offset, (byte)7);

			      for(offset = 0; offset < this.levelScores.length; ++offset) {
			        store.writeInt(this.levelScores[offset]);
			      }

			      store.writeInt(currentLevel > this.maxLevelReached?currentLevel:this.maxLevelReached);

			      for(offset = 0; offset < this.levelResults.length; ++offset) {
			        store.writeByte(this.levelResults[offset]);
			      }

			      store.close();
			    }

			  }
		  public final void saveGame() {
			    Core.DataStore store;
			    if((store = Core.MainCanvas.instance.saveData).open(true)) {
			      // Since && binds tighter, this is true on a win, on a retreat, or on level 1
			      // with a score of 0.
			      boolean finished = this.levelWon || this.retreat || currentLevel == 1 && this.currentScore == 0;
			      int offset = 0;
			      store.writeBoolean(finished);
			      ++offset;

			      int index;
			      for(index = 0; index < this.highScores.length; ++index) {
			        store.writeInt(this.highScores[index]);
			        offset += 4;
			      }

			      // skip the level scores, the reached level and the level results
			      for(index = 0; index < this.levelScores.length; ++index) {
			        offset += 4;
			      }

			      offset += 4;

			      for(index = 0; index < this.levelResults.length; ++index) {
			        ++offset;
			      }

			      // The skipped bytes total 1 + 28 + 48 + 4 + 12 = 93 for twelve level scores and
			      // results, placing the write where load() reads the saved level; a finished game
			      // stores 1 there.
			      store.seek(offset, (byte)7);
			      store.writeInt(finished?1:currentLevel);
			      store.close();
			    }
			  }

}
