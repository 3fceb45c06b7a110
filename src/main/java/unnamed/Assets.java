/*
 * Runs one level of a shooting game on a path of walkers. load() fetches shared images and calls
 * startLevel(), which builds the bow, the level's path, its sprite layers and its spawn count.
 * After that, update() runs once per frame and paint() draws the result. Each update handles at
 * most one key, moves the path and bow, appends queued walkers, and checks for an empty path. It
 * also moves the single shot, which on reaching a walker is inserted and matched, or, while the
 * bow's state slot 2 is 3, burns the units around the hit. unload() drops images and the parser,
 * so a later load() recreates them.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Assets {
	public GameContext	game;
	public Image		background;
	/**
	 * Shared by all instances and filled from /c0.png to /c2.png by load(); unload() nulls it, so
	 * the next load() reads the images again.
	 */
	public static Image[] 	ballImages = null;
	
	public int				timer;
	/**
	 * Set by advanceLevel() and cleared by startLevel(); while true, fire() does nothing and the
	 * flag is passed to the path's append, tryMerge and insertAt calls.
	 */
	public boolean			levelDone;
	/**
	 * Frames since load(), wrapped to 0 past 1,000,000; it paces itemCountdown.
	 */
	public int				frameCount;
	
	/**
	 * The one shot in flight, or null; fire() makes a new one only while this is null, so at most
	 * one shot moves at a time.
	 */
	private Walker			shot;
	/**
	 * Becomes true the first time the head walker is seen within 10 pixels of the start node;
	 * startLevel() is the only place that clears it.
	 */
	private boolean			armed;
	/**
	 * Walkers still to be appended, taken from Geometry.spawnCounts; the empty-path check in
	 * update() runs only once this reaches 0.
	 */
	public int				pendingSpawns;
	private Image			capImage;
	private FrameSetParser	sprites;
	private Formation		path;
	/**
	 * Starts from Geometry.itemDelays for the level; update() lowers it every 10 frames with no
	 * lower bound.
	 */
	public int				itemCountdown;
	private static Image	liveImage;
	/**
	 * The parent-linked constructor sets this to 1, so unless setLives() changes it, the first
	 * time the head reaches the path end sets retreat instead of restarting.
	 */
	private int				livesLeft;
	/**
	 * Frames left before the next empty-path check; it is reset to 5, so the check runs every
	 * sixth frame.
	 */
	private int				cooldown;
	/**
	 * Horizontal offset of the background; it changes only on screens narrower than 320 pixels and
	 * is copied into clipX every update.
	 */
	public int				scrollX;
	/**
	 * Clip origin used by paint(); clipX follows scrollX, and clipY is never changed in this
	 * class.
	 */
	public static int 		clipX=0;
	public static int 		clipY=0;
	public Bow 				player;
	public boolean matchPending;
	
	/**
	 * The no-argument constructor below leaves game null and livesLeft at 0.
	 */
	public Assets( GameContext parent ) {
		game = parent;
		livesLeft = 1;
	}
	
	public Assets() {}
	
	/**
	 * Must run before update() or paint(), since startLevel() creates the bow both of them use.
	 */
	public final void load() {
		timer = 0;
		frameCount = 0;
		levelDone = false;
		
		// Images load only when one is missing, so repeated loads reuse them; an IOException is
		// printed and leaves the images after the failing one unset.
		if (capImage == null || liveImage == null || ballImages == null ) {
			try {
				capImage = Image.createImage( "/cap.png" );
				liveImage = Image.createImage( "/live.png" );
				ballImages = new Image[3];
				for( int i = 0; i < 3; i++ )
					ballImages[i] = Image.createImage( "/c" + i + ".png" );
			} 
			catch( IOException error ) { error.printStackTrace(); }
		}
		// After unload() the parser is null, so a new one is made instead of reset.
		if (sprites != null) sprites.reset();
		else sprites = new FrameSetParser();
		if( path == null ) path = new Formation();
		startLevel();
	}
	
	/**
	 * Order matters: keys, path movement, bow tick, spawning, item timer, then the shot, which is
	 * tested against the path after it has moved this frame.
	 */
	public final void update()
	{
		frameCount++;
		if( frameCount > 1000000 ) frameCount = 0;
		
		// Keeps the paint clip aligned with the scrolled background.
		clipX = scrollX;
		
		// Only the first pressed key in this chain is handled per frame; keys 12, 13 and 18 are
		// cleared after use, while 14 and 15 are not.
		if ( Core.Keys.isPressed((short) 15) ) {
			scrollRight();
		}
		else if ( Core.Keys.isPressed((short) 14) ) {
			scrollLeft();
		}
		else if ( Core.Keys.isPressed((short) 12) ) {
			player.syncArrowState();
			Core.Keys.clear();
		}
		else if ( Core.Keys.isPressed((short) 13) ) {
			player.syncArrowState();
			Core.Keys.clear();
		}
		else if ( Core.Keys.isPressed((short) 18) )
		{
			fire();
			Core.Keys.clear();
		}
		
		// The path stands still while the bow's state slot 1 is 2.
		if (player.getState(1) != 2) {
			path.update();
		}
		player.tick();
		Walker newWalker; PathNode node; boolean match;
		// queued walkers enter the path once the head has left the start node
		if( pendingSpawns > 0 ) {
			// An empty path takes its first walker at once.
			if( path.units.size() <= 0 ) {
				newWalker = new Walker();
				newWalker.reset();
				path.append( newWalker, levelDone );
				pendingSpawns--;
			} else {
				Walker head = (Walker)path.units.getFirst();
				// The head has moved past the start node, so another walker can follow.
				if( head.pathIndex > 0 ) {
					newWalker = new Walker();
					newWalker.reset();
					path.append( newWalker, levelDone );
					pendingSpawns--;
				} else {
					node = path.path[head.pathIndex];
					// Near means within 10 pixels on both axes; with the node at (0,25), a head at
					// (12,30) is not near because x differs by 12.
					match = head.pathIndex == 0 && (head.x - 10.0 <= node.x && node.x <= head.x + 10.0) && (head.y - 10.0 <= node.y && node.y <= head.y + 10.0);
					// The head must first be seen at the start node, which arms spawning, and then
					// be off it while still at index 0 before a walker is added.
					if( armed ) {
						if( !match ) {
							newWalker = new Walker();
							newWalker.reset();
							path.append( newWalker, levelDone );
							pendingSpawns--;
						}
					} else if( match )
						armed = true;
				}
			}
		} else if( --cooldown < 0 ) {
			cooldown = 5;
			if( path.units.size() == 0 ) {
				this.game.levelCleared = true;
				return;
			}
		}
		// itemCountdown drops by 1 every 10 frames.
		if( frameCount % 10 == 0 ) itemCountdown--;
		if( shot != null ) {
			// fire() sets dirY to -10, so the shot rises 10 units per frame.
			shot.y += shot.dirY;
			// Leaving the top ends burning mode and skips the hit test for this frame.
			if( shot.y < 0.0 ) {
				shot = null;
				if ( GameContext.world.player.getState(2) == 3 )
					GameContext.world.player.setState(2, 0);
				return;
			}
			// A null result leaves the shot flying.
			Walker closest = path.findNear( shot );
			if( closest != null ) {
				int rangeEnd, rangeStart;
				// When burning, the shot is not inserted. The units around the hit are removed
				// instead, and the shot keeps flying (see below).
				boolean burn = (GameContext.world.player.getState(2) == 3);
				int merge;
				if( burn ) {
					// For example, with five units, a hit at index 0 removes (1,2), and a hit at
					// index 3 whose pathIndex is above 1 removes (2,3).
					rangeEnd = path.units.indexOf( closest );
					// A hit on the last unit after it has left the start node passes the index
					// before it as both bounds, with the first bound clamped at 0.
					if( rangeEnd == path.units.size() - 1 && closest.pathIndex > 0 ) {
						rangeStart = rangeEnd - 1;
						path.removeRange( rangeStart < 0 ? 0 : rangeStart, rangeStart );
					} else {
						// A path of one unit gives (0,0).
						if( path.units.size() <= 1 ) {
							rangeStart = 0;
							rangeEnd = path.units.size() - 1;
						} else if( rangeEnd == 0 || closest.pathIndex <= 1 ) {
							rangeStart = rangeEnd + 1 < path.units.size() ? rangeEnd + 1 : path.units.size() - 1;
							rangeEnd = rangeEnd + 2 < path.units.size() ? rangeEnd + 2 : path.units.size() - 1;
						} else {
							rangeStart = rangeEnd - 1;
							if( rangeStart < 0 ) rangeStart = 0;
						}
						path.removeRange( rangeStart, rangeEnd );
					}
				} else {
					// A tryMerge result of 3 or more is a match; it is scored, and the shot goes
					// to path.tracker instead of the chain.
					merge = path.tryMerge( closest, shot.kind, levelDone );
				
					if( merge >= 3 ) {
						addScore( merge );
						path.tracker.spawn( shot );
					} else {
						// Otherwise the shot joins the chain at the hit walker's index.
						path.insertAt( path.units.indexOf( closest ), shot, levelDone );
						// If the hit walker was in pathBuffer and now lies after the shot, the
						// shot replaces it there.
						if( path.pathBuffer.indexOf( closest,0)>=0 && path.units.indexOf( closest ) > path.units.indexOf( shot ) ) {
							path.pathBuffer.remove( closest );
							path.pathBuffer.add( shot );
						}
						// This is a one-off wider removal while state slot 0 is 1, which is then
						// reset to 0. For example, size 6 with the shot at index 0 gives (1,3).
						if ( GameContext.world.player.getState(0) == 1 ) {
							rangeEnd = path.units.indexOf( shot );
							if( rangeEnd == path.units.size() - 1 && shot.pathIndex > 0 ) {
								// When the shot is last and has left the start node, both bounds
								// are two places before it.
								rangeStart = rangeEnd - 2;
								path.removeRange( rangeStart < 0 ? 0 : rangeStart, rangeStart );
							} else {
								if( path.units.size() <= 2 ) {
									rangeStart = 0;
									rangeEnd = path.units.size() - 1;
								} else if( rangeEnd == 0 || shot.pathIndex <= 1 ) {
									rangeStart = rangeEnd + 1 < path.units.size() ? rangeEnd + 1 : path.units.size() - 1;
									rangeEnd = rangeEnd + 3 < path.units.size() ? rangeEnd + 3 : path.units.size() - 1;
								} else {
									// The shot cannot be last here, since that case took the first
									// branch, so rangeEnd + 1 is a valid index; a shot at 3 gives
									// (2,4).
									rangeStart = rangeEnd - 1;
									if( rangeStart < 0 ) rangeStart = 0;
									rangeEnd = rangeEnd + 1;
								}
								path.removeRange( rangeStart, rangeEnd );
							}
							GameContext.world.player.setState(0, 0);
						}
						// The shot is grouped after the optional removal, so the group is counted
						// on the chain as it now stands.
						merge = path.tryGroup( shot, false );
						if( merge >= 3 ) addScore( merge );
					}
				}
				// Outside burning mode a hit ends the shot, while a burning shot keeps rising.
				if( GameContext.world.player.getState(2) != 3 ) shot = null;
			}
		}
	}
	
	/**
	 * The background scrolls only while the bow is right of the view centre and scrollX is above
	 * -60; from -58 with step 6, one more move gives -64.
	 */
	public final void scrollRight() {
		if ( player.bowX > game.viewX + ( game.viewWidth >> 1 ) && scrollX > -60 ) {
			if (Core.MainCanvas.screenWidth < 320) {
				scrollX -= player.moveStep;
			}
		}
		player.moveRight();
		
	}
	
	public final void scrollLeft() {
		// Scrolls back toward 0 while scrollX is negative; the centre test adds |scrollX|.
		if( player.bowX < game.viewX + ( game.viewWidth >> 1 ) + Math.abs(scrollX) && scrollX < 0 ) {
			if (Core.MainCanvas.screenWidth < 320) {
				scrollX += player.moveStep;
			}
			player.moveLeft();
		} else {
			player.moveLeft();
			// A step can overshoot past 0, for example -4 + 6 = 2, and the next call takes this
			// branch and sets it back to 0 on small screens.
			scrollX = scrollX > 0 && Core.MainCanvas.screenWidth < 320 ? 0 : scrollX;
		}
	}
	
	public final void fire() {
		// The path's carrier, split and merge flags are cleared even when a shot is already
		// flying.
		if( levelDone || this.game.pullDirection != 0 ) return;
		
		this.matchPending = false;
		path.hasCarrier = false;
		path.splitting = false;
		path.merging = false;
		int count, choice;
		
		if (shot == null ) {
			shot = player.releaseArrow();
			shot.dirY = -10.0;
			shot.setState(0);

			// With no spawns pending and six or fewer units, the loaded arrow and the next arrow
			// each get the kind of a randomly picked unit, so both hold kinds that are still on
			// the path.
			if (pendingSpawns <= 0) {
				count = path.units.size();
				// A shot fired at an empty path marks the level cleared.
				if (count <= 0) {
					this.game.levelCleared = true;
					return;
				}
				if (count <= 6) {
					choice = Geometry.random.nextInt(path.units.size());
					player.nextArrow.setKind(((Walker) path.units.get(choice)).kind);
					choice = Geometry.random.nextInt(path.units.size());
					player.arrow.setKind(((Walker) path.units.get(choice)).kind);
				}
			}
		}
	}
	
	public final void paint(Graphics graphics)
	{
		// Draw order sets the layering: background, frames, path, placements, bow, shot, then the
		// HUD.
		graphics.setClip(clipX, clipY, 320, 240);
		
	    if (background != null)
	    	graphics.drawImage(background,scrollX,this.game.viewY, Graphics.TOP | Graphics.LEFT);
	    
	    // layers drawn beneath the path
	    if (sprites.frames != null) {
	    	for (int i = 0; i < sprites.frames.length; i++)
	    		sprites.frames[i].draw(graphics, sprites.bgImage);
	    }
	    
		path.render(graphics);
		
		// objects drawn above the path
		for (int i = 0; i < sprites.placements.size(); i++) {
			Placement object = (Placement) sprites.placements.elementAt(i);
			if (object != null)
				object.draw(graphics, sprites.bgImage);
		}
		
		player.render(graphics);
		if (shot != null)
		{
			shot.paintShoot(graphics);
		}
		
		// The image ends at viewX+35 and the level number starts at viewX+40; the score is
		// right-aligned 15 pixels from the view's right edge.
		graphics.drawImage( capImage, this.game.viewX+35, this.game.viewY+10, Graphics.TOP | Graphics.RIGHT );
		GameUtils.drawNumber( graphics, GameContext.currentLevel, this.game.viewX+40, this.game.viewY+10, Graphics.TOP | Graphics.LEFT, false );
		GameUtils.drawNumber( graphics, this.game.currentScore, this.game.viewX+this.game.viewWidth-15, this.game.viewY+10, Graphics.TOP | Graphics.RIGHT, false );
	}
	
	/**
	 * path and player stay in place, and path is only disposed; load() recreates the parser and
	 * images that are nulled here.
	 */
	public final void unload() {
		path.dispose();
		player.arrow = null;
		player.nextArrow = null;
		for (int i=0; i < Bow.bowFrames.length; i++)
			Bow.bowFrames[i] = null;
		Bow.bowBodyImage = null;
        Bow.bowFrames = null;
        Bow.exImage = null;
        Bow.banxuyenImage = null;
		liveImage = null;
		
		sprites.reset();
		sprites = null;
		background = null;
		capImage = null;
		liveImage = null;
		shot = null;
		for (int i=0; i<3; i++) {
			ballImages[i] = null;
		}
		ballImages = null;
		
	}
		
	/**
	 * Needs path and sprites to exist, which load() ensures; the Geometry tables are indexed by
	 * the clamped level, and cooldown 0 makes the first empty-path check immediate.
	 */
	public final void startLevel() {
		player = null;
		timer = 0;
		levelDone = false;
		// Clamps the level to 1..MAX_LEVEL before the item delay, speed, path and spawn tables are read.
		if (GameContext.currentLevel <= 0) GameContext.currentLevel = 1;
		else if (GameContext.currentLevel > GameContext.MAX_LEVEL) GameContext.currentLevel = GameContext.MAX_LEVEL;
		itemCountdown = Geometry.itemDelays[GameContext.currentLevel];

		player = new Bow(100,235);
		player.moveStep = 6;
		
		cooldown = 0;
		path.dispose();
		double levelSpeed = Geometry.speeds[GameContext.currentLevel];
		int[][] pathPoints;
		// Levels 1, 2 and 11 hold their points inline, and level n from 3 to 10 uses
		// getPathPoints(n - 2).
		if( GameContext.currentLevel == 1 ) {
			pathPoints = new int[][] {
					{0,25},{18,32},{24,34},{29,35},{35,33},
					{42,32},{47,33},{51,32},{56,33},{60,32},
					{64,33},{66,32},{70,33},{74,34},
					{79,33},{85,35},{89,37},{93,38},{96,39},
					{98,41},{102,42},{107,41},{111,43},{118,46},
					{122,48},{124,51},{127,53},{130,56},{132,59},
					{137,61},{140,63},{141,65},{143,68},{144,71},
					{144,75},{142,78},{140,81},{135,82},{131,83},
					{126,84},{123,85},{121,86},{118,87},{114,86},
					{109,88},{105,89},{101,90},{97,92},{95,94},{92,95},{90,99},{87,101},
					{85,104},{84,107},{82,110},{85,114},{89,116},{93,119},{95,122},
					{99,125},{103,126},{107,127},{111,128},{114,129},{118,130},
					{121,131},{126,133},{131,135},{133,138},{137,141},{139,143},
					{142,147},{147,149},{153,150},{159,151},{165,150},{169,151},
					{173,150},{177,151},{181,149},{184,150},{187,148},{190,147},{192,145},
					{195,143},{198,140},{203,137},{205,134},{210,131},{213,130},{217,128},
					{221,129},{226,127},{231,128},{234,125},{237,123},{240,121},{243,120},
					{248,119},{251,116},{251,112},{249,109},{248,106},{245,103},{243,100},
					{242,99},{237,96},{233,93},{229,91},{224,90},{220,88},{216,85},{212,86},
					{207,85},{203,83},{197,82},{193,80},{188,77},{184,73},{182,69},{183,65},
					{183,62},{185,59},{186,56},{190,53},{194,51},{197,48},{201,46},{206,45},
					{210,44},{213,43},{219,41},{223,40},
					{230,39},{234,38},{238,35},{244,36},
					{246,35},{251,33},{253,32},{256,31},{260,28},{270,29},
					};
			} else if( GameContext.currentLevel == 2 ) {
			pathPoints = new int[][] {
					{0,75},{20,76},{26,73},{33,72},{40,69},{49,68},{53,69},{60,67},{65,64},{72,63},
					{78,62},{85,61},{90,60},{98,59},{104,57},{115,55},{121,54},{128,52},{138,51},
					{147,52},{155,50},{164,49},{170,47},{178,46},{184,48},{191,50},{199,51},{206,54},
					{212,58},{217,59},{224,60},{231,62},{240,60},{249,62},{256,67},{267,68},{275,69},
					{283,70},{291,73},{296,75},{300,79},{300,83},{302,86},{302,91},{294,92},{286,93},
					{276,92},{267,94},{258,92},{252,91},{246,90},{237,89},{228,88},{220,87},{212,86},
					{204,87},{198,88},{189,87},{178,86},{170,87},{162,88},{154,87},{146,88},{139,87},
					{132,88},{124,87},{115,86},{106,88},{96,89},{89,93},{87,98},{87,101},{88,104},{90,108},
					{95,109},{102,110},{108,112},{115,111},{126,110},{132,111},{140,109},
					{150,108},{161,107},{169,104},{174,105},{181,106},{190,107},{198,108},
					{206,107},{214,109},{222,112},{229,114},{236,116},{245,118},{250,122},{252,124},{252,128},
					{248,130},{243,132},{238,136},{228,135},{220,134},{212,132},{198,131},{186,130},{171,129},{158,128},
					{147,129},{138,128},{133,131},{130,137},{129,144},{135,147},{141,146},{152,145},{159,147},{168,148},{175,149},{183,150},{190,151},
					{202,153},{210,154},{223,155},{231,159},{239,162},{242,167},{240,172},{231,173},{220,174},{214,175},{204,173},{198,171},{189,172},
					{179,171},{170,172},{165,171},{157,172},{150,175},{139,178},{130,179},{121,178},{110,179},{102,176},{95,175},{85,174},{69,172},{60,171},
					{52,168},{48,169},{42,168},{35,165},{20,164}
					};
			} else if( GameContext.currentLevel == 3 ) {
				pathPoints = CurveData.getPathPoints1();
			} else if( GameContext.currentLevel == 4 ) {
				pathPoints = CurveData.getPathPoints2();
			} else if( GameContext.currentLevel == 5 ) {
				pathPoints = CurveData.getPathPoints3();
			} else if( GameContext.currentLevel == 6 ) {
				pathPoints = CurveData.getPathPoints4();
			} else if( GameContext.currentLevel == 7 ) {
				pathPoints = CurveData.getPathPoints5();
			} else if( GameContext.currentLevel == 8 ) {
				pathPoints = CurveData.getPathPoints6();
			}  else if( GameContext.currentLevel == 9 ) {
				pathPoints = CurveData.getPathPoints7();
			}  else if( GameContext.currentLevel == 10 ) {
				pathPoints = CurveData.getPathPoints8();
			} else if( GameContext.currentLevel == 11 ) {
				pathPoints = new int[][] {
					{272,13}, {244,14}, {238,15}, {229,16}, {222,15}, {214,16}, {209,18}, {202,20}, {196,22},
					{189,18}, {183,16}, {175,15}, {166,14}, {156,15}, {148,18}, {142,20}, {137,24}, {132,25},
					{124,24}, {118,26}, {111,27}, {104,28}, {98,29}, {91,30}, {82,31}, {72,32}, {64,33}, {59,37}, {56,41},
					{52,43}, {47,48}, {40,51}, {34,58}, {31,62}, {30,66}, {30,71}, {30,74}, {29,79}, {28,84}, {26,90},
					{23,95}, {22,100}, {17,106}, {23,109}, {27,113}, {29,116}, {30,118}, {38,122}, {46,124}, {54,129}, {56,135},
					{60,138}, {64,142}, {65,147}, {68,152}, {68,157}, {74,159}, {84,162}, {89,166}, {97,170}, {101,173}, {108,174},
					{113,175}, {119,170}, {123,169}, {129,167}, {134,166}, {140,165}, {147,164}, {154,169}, {162,168},
					{170,172}, {175,174}, {180,173}, {189,174}, {195,172}, {200,173}, {210,172}, {215,168}, {222,163}, {224,156},
					{225,151}, {226,148}, {228,143}, {231,138}, {238,134}, {243,132}, {251,131}, {256,130}, {264,128}, {269,127},
					{273,123}, {276,119}, {280,114}, {283,109}, {288,103}, {292,99}, {295,95}, {298,90}, {299,82}, {299,75}, {295,72},
					{288,67}, {281,61}, {276,58}, {267,57}, {258,58}, {253,53}, {248,49}, {240,46}, {232,45}, {222,46}, {212,45}, {204,47},
					{198,50}, {192,54}, {191,62}, {188,69}, {184,75}, {180,79}, {173,78}, {166,79}, {160,78}, {152,77}
					};
			}
			else {
				pathPoints = null;
			}
		PathNode[] levelPath = PathNode.fromPoints( pathPoints, levelSpeed, Geometry.spacing );
		path.start(levelPath, 2);
		
		
        sprites.reset();
        // For level 4 this reads /map/lvl4.sprite under the name Level4.
        sprites.init("/map/lvl"+GameContext.currentLevel+".sprite",GameContext.currentLevel,"Level"+GameContext.currentLevel);
        sprites.parse();
        try{
        	background = null;
            // Without bgImagePath the background stays null and paint() skips it.
            if (sprites.bgImagePath != null)
            	background = Image.createImage("/"+sprites.bgImagePath);
        }
        catch (java.io.IOException error) { error.printStackTrace();}
		shot = null;
		pendingSpawns = Geometry.spawnCounts[GameContext.currentLevel];
		
		
		armed = false;
	}
	
	/**
	 * Restarts only when the first walker has reached the last node; for a 120-node path, a head
	 * at pathIndex 119 costs a life, and the score is restored from game.levelScores[currentLevel
	 * - 1].
	 */
	public final void advanceLevel() {
		levelDone = true;
		if( path.units != null && path.units.size() > 0 && ((Walker)path.units.get(0)).pathIndex + 1 >= path.path.length ) {
			if( --livesLeft <= 0 ) {
				this.game.retreat = true;
				return;
			}
			this.game.currentScore = this.game.levelScores[GameContext.currentLevel - 1];
			startLevel();
		}
	}
	
	/**
	 * 3, 4 and 5 give 10, 20 and 40; any other count gives ten per unit, so 6 gives 60.
	 */
	public final void addScore( int streak ) {
		switch( streak )
		{
		case 3: this.game.currentScore += 10; break;
		case 4: this.game.currentScore += 20; break;
		case 5: this.game.currentScore += 40; break;
		default: this.game.currentScore += streak * 10; break;
		}
	}
	
	public final void setLives( int livesLeft ) { this.livesLeft = livesLeft; }
	public final int getLives() { return livesLeft; }
	
	/**
	 * The text after the last delimiter is always added, so ("a,,b", ",") gives {"a", "", "b"}, a
	 * trailing delimiter yields a final empty string, and input without the delimiter comes back
	 * as one element.
	 */
	public static String[] splitString(String str, String delimiter) {
        Vector _return = new Vector();

        for (int i = str.indexOf(delimiter); i >= 0; i = str.indexOf(delimiter)) {
            _return.addElement(str.substring(0, i));

            str = str.substring(i + delimiter.length());
        }
        _return.addElement(str);
        String[] return_str = new String[_return.size()];
        if(_return.size()>0)
        {
        	for(int i = 0;i<_return.size();i++) return_str[i] = (String)_return.elementAt(i);
        }
        return return_str;
    }
	
	/**
	 * Each character is compared as a one-character string, so only a single-character findString
	 * can match: ("a-b-c", "-", "+") gives "a+b+c", while a longer findString returns an equal
	 * copy of str.
	 */
	public static String replaceString(String str, String findString, String replaceString) {
        String newstr = "";

         for (int i = 0; i < str.length(); i++) {  
             if ((str.charAt(i) + "").equals(findString)) {
                 newstr += replaceString;
             } else {
                 newstr += str.charAt(i);
             }     
         }

         return newstr;
    }
}
