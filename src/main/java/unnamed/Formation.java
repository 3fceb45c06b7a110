/*
 * Keeps an ordered chain of Walker units moving along a path of PathNode points, with index 0 the
 * rearmost unit and higher indices further along the path. start builds the chain and the
 * scheduler. update advances each unit every frame and lets moving units push resting units ahead
 * of them. render draws the units, the scheduler, the tracker and any debris. removeRange,
 * tryGroup and tryMerge take runs of same-kind units out, hand them to the tracker and flag
 * matches in GameContext.world. The unit left at each cut goes into pathBuffer, which cleanup
 * later checks for a new run. Gaps between neighbours are measured along the path by
 * distanceToNext, and 20 is the standard spacing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Formation {
	/**
	 * units is the chain, with index 0 at the rear. pathBuffer holds units left beside a removal
	 * until cleanup tests them for a new group.
	 */
	public SortedList units, pathBuffer;
	public ParticleEmitter tracker;
	public PathNode[] path;
	/**
	 * hasCarrier stops a second state-2 unit in the same removal from setting the flags again.
	 * splitting and merging each trigger one extra removeRange call and are then cleared.
	 */
	public boolean hasCarrier, splitting = false, merging = false;
	/**
	 * Horizontal tolerance in update between the aimed unit's x and bowX before arrowY is set.
	 */
	private double maxSpread = 20;
	/**
	 * Debris slots filled by spawnParticles, moved in update and cleared in render once they leave
	 * the screen.
	 */
	private Debris[] particles;
	private Scheduler scheduler;

	/**
	 * Resets the flags and pathBuffer first. With a null path it stops there, before units and
	 * tracker exist. Otherwise three Walkers are appended: the first starts moving from node 0,
	 * and each later one sits 20 behind the previous rear unit.
	 */
	public final void start(final PathNode[] path, int path_index) {
		pathBuffer = new SortedList();
		hasCarrier = splitting = merging = false;
		if(path == null) return;
		this.path = path;
		units = new SortedList();
		tracker = new ParticleEmitter();
		tracker.reset();
		Walker p = new Walker();
		p.reset();
		// levelDone is passed as reverse, so the spacing uses the back heading when the level is
		// done.
		append(p, GameContext.world.levelDone);

		for(int i = 0; i < 2; i++) {
			p = new Walker();
			p.reset();
			append(p, GameContext.world.levelDone);
		}

		// The scheduler is created once and reused by later starts; dispose nulls it, so the next
		// start makes a new one.
		if(scheduler == null) scheduler = new Scheduler();
		scheduler.load(path);
		scheduler.seek(15);
	}

	public final void update() {
		Walker p = null;
		int aimIndex = -1;
		boolean inSpan = false;
		// Starts at the largest int, so the first in-span unit is accepted. Each later candidate
		// must have bowY - p.y no greater than the distance stored for the previous pick.
		double aimDistance = Integer.MAX_VALUE;
		int n = units.size();
		if(!GameContext.world.levelDone) {
			for(int i = 0; i < units.size(); i++) {
				p = (Walker) units.get(i);
				// Only while the pointer is in state 4. It picks the unit closest to the pointer
				// whose horizontal span, from itself to its next unit or within ±10 of it,
				// contains the bow's bowX.
				if(GameContext.world.player.getState(3) == 4 && GameContext.world.player.bowY - p.y <= aimDistance) {

					int bowX = GameContext.world.player.bowX;
					Walker p2 = null, p1 = (Walker) this.units.get(i);
					// A path gap over 30 from this unit to the next one rules this unit out.
					if(bowX < 0 || i >= this.units.size() || distanceToNext(p1, false) > 30.0) inSpan = false;
					else if(i + 1 < this.units.size()) {
						p2 = (Walker) this.units.get(i+1);
						inSpan = (bowX >= p1.x && bowX <= p2.x || bowX >= p2.x && bowX <= p1.x) ||
								(bowX >= p1.x-10 && bowX <= p1.x+10);
					} else if(bowX >= p1.x-10 && bowX <= p1.x+10) { inSpan = true; }
					else inSpan = false;
					if(inSpan) {
						aimIndex = i;
						aimDistance = Geometry.distance(p.x,p.y, GameContext.world.player.bowX, GameContext.world.player.bowY);
					}
				}
				// Moving units step forward. Resting, compressed units may be pulled back one
				// node. Other resting units stay where they are.
				if(!p.atRest) {
					p.compressed = false;
					if(!p.move()) {
						// diff is the part of the node's forwardLength step left over after
						// reaching the target from the pre-step position (x - dirX, y - dirY). It
						// is carried onto the next node. Example: forwardLength 3 with the target
						// 1 away gives diff 2.
						double distance_ = Geometry.distance(p.x - p.dirX, p.y - p.dirY, p.targetX, p.targetY), diff = path[p.pathIndex].forwardLength - distance_;
						p.followPath(p.pathIndex + 1, path);
						moveAlong(p, diff, false);
					}
					// After moving, the unit may catch a resting unit ahead; settleAhead wakes
					// that unit and spaces it.
					settleAhead(i, false);
				} else if(p.compressed) {
					// distanceToNext of the unit at i - 1 is the path gap from that unit to this
					// one.
					if(i - 1 >= 0 && distanceToNext((Walker) units.get(i - 1), false) > 20.0) {
						// gap ahead is too wide: step this unit back one path node
						int back = p.pathIndex - 1;
						// back > 0 keeps the unit off node 0. When the step is not possible, the
						// unit stops being compressed and stays at rest.
						if(p.atRest && back > 0 && back < path.length) {
							p.targetX = path[p.pathIndex].x;
							p.targetY = path[p.pathIndex].y;
							p.pathIndex = back;
							p.x = path[p.pathIndex].x;
							p.y = path[p.pathIndex].y;
							p.dirX = path[p.pathIndex].dirX;
							p.dirY = path[p.pathIndex].dirY;
							p.flyX = path[p.pathIndex].flyX;
							p.flyY = path[p.pathIndex].flyY;
						} else {
							p.compressed = false;
							p.atRest = true;
						}
					}
					// settleBack clears the compressed state once the unit behind is uncompressed
					// and within 21.
					settleBack(i, false);
				}
			}

		} else {
			for(int i = 0; i < n; i++) {
				p = (Walker) units.get(i);
				if(!p.move()) {
					// This is the reversing pass. It uses flyX/flyY and backLength in place of
					// dirX/dirY/forwardLength. The method returns straight afterward, so the pointer
					// targeting and debris updates do not run while reversing.
					double distance_ = Geometry.distance(p.x - p.flyX, p.y - p.flyY, p.targetX, p.targetY), diff = path[p.pathIndex].backLength - distance_;
					p.followPath(p.pathIndex + 1, path);
					moveAlong(p, diff, true);
				}
			}
			return;
		}
		// arrowY takes the aimed unit's y only when that unit's x is within maxSpread of bowX.
		// Every other case resets arrowY to 0.
		if(aimIndex >= 0 && aimIndex < units.size()) {
			if(Math.abs((int)((Walker) units.get(aimIndex)).x - GameContext.world.player.bowX) <= maxSpread ) GameContext.world.player.arrowY = (int)((Walker) units.get(aimIndex)).y;
			else GameContext.world.player.arrowY = 0;
		} else GameContext.world.player.arrowY = 0;

		// Each debris piece drifts by spin horizontally and by speed vertically each frame.
		if(particles != null) for(int i = 0; i < particles.length; i++) {
			if(particles[i] == null ) continue;
			particles[i].x += particles[i].spin;
			particles[i].y += particles[i].speed;
		}
	}

	/**
	 * Draws units first, then the scheduler, the tracker and the debris, so debris lies on top.
	 * Debris positions are shifted by the Assets clip offsets.
	 */
	public final void render(Graphics g) {
		int s = units.size();
		for(int i = 0; i < s; i++) ((Walker) units.get(i)).paint(g);
		scheduler.paint(g);
		tracker.draw(g);
		if(particles != null) for(int i = 0; i < particles.length; i++) {
			if(particles[i] == null ) continue;
			g.drawImage(Assets.ballImages[particles[i].kind], (int)particles[i].x + Assets.clipX, (int)particles[i].y + Assets.clipY, Graphics.HCENTER|Graphics.VCENTER);
			// frameCount grows by one for each debris piece drawn.
			GameContext.world.frameCount++;
			// The check runs after drawing, so a piece is still drawn in the frame its position is
			// found off screen, then freed.
			if(particles[i].x > Core.MainCanvas.screenWidth || particles[i].x < 0 || particles[i].y < 0 || particles[i].y > Core.MainCanvas.screenHeight) particles[i] = null;
		}
	}

	/**
	 * After this, units and scheduler are null, so start must run again before update or render.
	 */
	public final void dispose() {
		if(units != null)units.clear();
		units = null;
		path = null;
		if(tracker != null) {
			tracker.particles.clear();
			tracker.particles = null;
		}
		tracker = null;
		if(scheduler != null) scheduler.release();
		scheduler = null;
	}


	/**
	 * Sets every unit from index to the front at rest and compressed, which sends them through
	 * update's compressed branch. An index outside the chain does nothing.
	 */
	private void markFrom(int index) {
		if(index >= 0 && index < units.size()) {
			Walker p = null;
			int n = units.size();
			for(int i = index; i < n; i++) {
				p = (Walker) units.get(i);
				p.atRest = true;
				p.compressed = true;
			}
		}
	}

	/**
	 * An empty chain gets p moving from node 0. Otherwise p copies the rear unit's node and rest
	 * state and sits 20 behind it, along that node's forward heading, or its back heading when
	 * reverse is set.
	 */
	public final void append(Walker p, boolean reverse) {
		if(p == null) return;
		if(units.size() <= 0) {
			p.atRest = false;
			p.followPath(0, path);
			units.insertAt(p, 0);
			return;
		}
		// units.getFirst() is the rearmost unit. The new unit is placed 20 behind it along the node's
		// heading and becomes index 0.
		Walker last = (Walker) units.getFirst();
		PathNode node = path[last.pathIndex];
		// Geometry.scratch is reused across methods here, so it is reset before each use.
		Vector2 offset = Geometry.scratch;
		offset.reset();
		double heading = reverse ? node.backHeading : node.forwardHeading;
		offset.setPolar(heading, 20);
		p.followPath(last.pathIndex, path);
		p.atRest = last.atRest;
		p.x = last.x - offset.x();
		p.y = last.y - offset.y();
		units.insertAt(p, 0);
	}

	/**
	 * A negative index adds p at the rear through append. An index at or past the end places p 20
	 * ahead of the front unit along its node's heading. Otherwise p takes the place of the unit at
	 * index, and pushForward then moves that unit and the units ahead of it forward by 20.
	 */
	public final void insertAt(int index, Walker p, boolean reverse) {
		if(p == null) return;
		if(index < 0) { append(p, reverse); return; }
		if(index >= units.size()) {
			if(p == null) return;
			if(units.size() <= 0) {
				append(p, reverse);
				return;
			}
			Walker last = (Walker) units.getLast();
			PathNode node = path[last.pathIndex];
			Vector2 offset = Geometry.scratch;
			offset.reset();
			double heading = reverse ? node.backHeading : node.forwardHeading;
			offset.setPolar(heading, 20);
			p.followPath(last.pathIndex, path);
			p.atRest = last.atRest;
			p.x = last.x + offset.x();
			p.y = last.y + offset.y();
			units.add(p);
			return;
		}
		Walker next = (Walker) units.get(index);
		p.followPath(next.pathIndex, path);
		p.x = next.x;
		p.y = next.y;
		p.atRest = next.atRest;
		units.insertAt(p, index);
		pushForward(next, 20, false);
	}

	/**
	 * Counts same-kind units in a row ahead of ref and stops at the first different kind. Two
	 * neighbours that are both moving always count. If either one rests, they count only when both
	 * are compressed or their path gap is at most 40.
	 */
	private int countAhead(Walker ref, boolean reverse) {
		if(ref == null) return 0;
		int count = 0, idx = units.indexOf(ref);
		Walker pivot = ref;
		for(int i = idx + 1; i < units.size(); i++) {
			Walker q = (Walker) units.get(i);
			if(q.kind != pivot.kind) break;
			if(q.atRest || pivot.atRest) {
				if(q.compressed && pivot.compressed) { count++; pivot = q; continue; }
				double dist = distanceToNext(pivot, reverse);
				if(dist <= 40.0) {
					count++;
					pivot = q;
					continue;
				}
				break;
			} else { count++; pivot = q; }
		}
		return count;
	}

	/**
	 * Mirrors countAhead toward index 0. Here the gap is measured from the rear unit q forward to
	 * pivot.
	 */
	private int countBehind(Walker ref, boolean reverse) {
		if(ref == null) return 0;
		int idx = units.indexOf(ref), count = 0;
		Walker pivot = ref;
		double dist;
		for(int i = idx - 1; i >= 0; i--) {
			Walker q = (Walker) units.get(i);
			if(q.kind != pivot.kind) break;
			if(q.atRest || pivot.atRest) {
				if(q.compressed && pivot.compressed) { count++; pivot = q; continue; }
				dist = distanceToNext(q, reverse);
				if(dist <= 40.0) {
					count++;
					pivot = q;
					continue;
				}
				break;
			} else { count++; pivot = q; }
		}
		return count;
	}



	/**
	 * Removes end - start + 1 units. The loop takes range = end - start units, always from index
	 * start, and the unit then at start (the former end) is handled as the carrier. Example:
	 * removeRange(3, 5) removes the units at 3 and 4 in the loop and the former 5 afterwards.
	 * Every removed unit goes to the tracker. State 1 sets matchPending. The first state-2 unit
	 * sets splitting, merging and hasCarrier, which trigger the extra removals below.
	 */
	public final void removeRange(int start, int end) {
		if(start > end || start < 0 || end < 0) return;
		// end must be a valid index, so a unit is still at start after the loop.
		if(end >= units.size()) return;
		int range = Math.abs(end - start);
		Walker removed = null;
		//fill secondary emitter
		this.tracker.reset();

		for(int i = 0; i < range; i++) {
			if(start < units.size()) {
				if((removed = (Walker) units.get(start)).state == 1) {
					GameContext.world.matchPending = true;
					tracker.spawn(removed);
				}
				else if(removed.state == 2 && !hasCarrier) {
					splitting = merging = hasCarrier = true;
					tracker.spawn(removed);
					tracker.selectedIndex = tracker.particles.indexOf(removed);
					tracker.originX = removed.x;
					tracker.originY = removed.y;
				}
				else tracker.spawn(removed);
				units.removeAt(start);
			}
		}

		if(start < units.size()) {
			Walker carrier = (Walker) units.get(start);
			if(carrier.state == 1) {
				GameContext.world.matchPending = true;
				tracker.spawn(carrier);
			}
			else if(carrier.state == 2 && !hasCarrier) {
				splitting = merging = hasCarrier = true;
				tracker.selectedIndex = start;
				tracker.spawn(carrier);
				tracker.selectedIndex = tracker.particles.indexOf(carrier);
				tracker.originX = carrier.x;
				tracker.originY = carrier.y;
			}
			else tracker.spawn(carrier);
			// The units on both sides of the carrier are compared while the carrier is still in
			// place; equal kinds mean the gap can close into a match.
			if(start - 1 >= 0 && start + 1 < units.size()) {
				Walker before = (Walker) units.get(start - 1), after = (Walker) units.get(start + 1);
				if(before.kind == after.kind) GameContext.world.matchPending = true;
			}
			if(carrier != null) {
				int carrier_index = units.indexOf(carrier), count = units.size();
				// When the carrier is the rearmost unit and no spawns are pending, the new rear
				// unit is set moving. Otherwise every unit from the gap forward is set at rest,
				// and also compressed while a match is pending.
				if(carrier_index == 0 && GameContext.world.pendingSpawns <= 0) {
					units.removeAt(0);
					if(units.size() > 0 ) ((Walker) units.get(0)).atRest = false;
				}
				else {
					units.removeAt(carrier_index);
					// Units after the removed one become followers. When a match is pending,
					// they also become compressed so they close the gap.
					for(int i = carrier_index, c = count - 1; i < c; i++) {
						((Walker) units.get(i)).atRest = true;
						if(GameContext.world.matchPending) ((Walker) units.get(i)).compressed = true;
					}
				}
			}
			else {
				units.removeAt(units.size() - 1);
			}
		}

		tracker.active = (tracker.particles.size() > 0);

		// removed is set only when the loop ran. So a fresh unit enters from node 0 only when at
		// least one unit left the chain in the loop and spawns are pending.
		if(start == 0 && GameContext.world.pendingSpawns > 0) {
			if(removed != null) {
				Walker p = new Walker();
				p.reset();
				p.atRest = false;
				p.followPath(0, path);
				units.insertAt(p, 0);
			}
		}
		if(start > 0 && splitting) {
			splitting = false;
			// Example: start 5 gives prev 4 and a new start of 3, so removeRange(3, 4) takes two
			// more units, provided the unit at 3 is past node 0. start keeps this new value for
			// every step below.
			int prev = start - 1;
			start = prev - 1 > 0 ? prev - 1 : 0;
			if(((Walker) units.get(start)).pathIndex > 0) removeRange(start, prev);
		}
		// end is start + 2 when start + 1 is inside the list, otherwise the last index.
		// removeRange ignores an end past the last unit.
		if(start+1 <= units.size() && merging && units.size() > 0) {
			merging = false;
			removeRange(start, (start+1)<units.size()?(start+1)+1:units.size()-1);
		}
		if(start >= 0 && start < units.size()) {
			// States 3 and 5 on the unit now at start are consumed. Its overlay plays, state 5
			// also throws debris, its state drops to 0 and setKind(-1) is applied. If the next
			// unit has the same kind and rests, the run from there is marked so it closes up.
			// State 4 only steps down to 3.
			Walker post = (Walker) units.get(start);
			if(post.state == 3 ||post.state == 5) {
				post.setOverlayFrames(Walker.itemFrames[post.state]);
				if(post.state == 5) spawnParticles(post.x, post.y);
				post.state = 0;
				post.setKind(-1);
				post.startOverlay(true);
				if(start+1<units.size()){
					if(post.kind == ((Walker)units.get(start+1)).kind &&
							((Walker)units.get(start+1)).atRest) {
						markFrom(start+1);
					}
				}
			}
			else if(post.state == 4) {
				post.setOverlayFrames(Walker.itemFrames[post.state]);
				post.setState(3);
				post.startOverlay(true);
			}
		}
		if((start - 1) >= 0 && (start - 1) < units.size()) {
			// Applies the same handling to the unit just behind start, marking from start.
			Walker pre = (Walker) units.get(start - 1);
			if(pre.state == 3 ||pre.state == 5) {
				pre.setOverlayFrames(Walker.itemFrames[pre.state]);
				if(pre.state == 5) spawnParticles(pre.x, pre.y);
				pre.state = 0;
				pre.setKind(-1);
				pre.startOverlay(true);
				if(start<units.size()){
					if(pre.kind == ((Walker)units.get(start)).kind &&((Walker)units.get(start)).atRest){
						markFrom(start);
					}
				}
			}
			else if(pre.state == 4) {
				pre.setOverlayFrames(Walker.itemFrames[pre.state]);
				pre.setState(3);
				pre.startOverlay(true);
			}
		}
		// The unit at the cut goes into pathBuffer so cleanup can test it for a new group once it
		// moves or settles.
		if(start >= 0 && start < units.size()) {
			Walker t = (Walker) units.get(start);
			pathBuffer.add(t);
		}
	}

	/**
	 * Fills five slots in a horizontal row at offsets 0, +10, -10, +20 and -20, each with a random
	 * image kind. A later call overwrites any pieces still on screen.
	 */
	private void spawnParticles(double posX, double posY) {
		if(particles == null) particles = new Debris[5];
		particles[0] = new Debris(posX, posY, Geometry.random.nextInt(Assets.ballImages.length));
		particles[1] = new Debris(posX+10, posY, Geometry.random.nextInt(Assets.ballImages.length));
		particles[2] = new Debris(posX-10, posY, Geometry.random.nextInt(Assets.ballImages.length));
		particles[3] = new Debris(posX+20, posY, Geometry.random.nextInt(Assets.ballImages.length));
		particles[4] = new Debris(posX-20, posY, Geometry.random.nextInt(Assets.ballImages.length));
	}


	/**
	 * When seed is of kind group, its matching neighbours on both sides are removed together with
	 * seed, and 2 + behind + ahead is returned. Example: one behind and one ahead removes three
	 * units and returns 4. Otherwise only the unit just behind seed is checked. It must be at
	 * index 1 or higher, of kind group and within 20 of seed, and then it and its matching run
	 * behind it are removed. 0 means nothing was removed.
	 */
	public final int tryMerge(Walker seed, int group, boolean reverse) {
		if(seed == null) return 0;
		int idx = units.indexOf(seed);
		if(seed.kind == group) {
			int behind = countBehind(seed, reverse), ahead = countAhead(seed, reverse);
			if(behind + ahead > 0) {
				removeRange(idx - behind, idx + ahead);
				return 2 + behind + ahead;
			}
			return 0;
		} else {
			int prev = idx - 1;
			Walker p = null;
			if(prev > 0) {
				p = (Walker) units.get(prev);
				if(p.kind == group) {
					double gap = distanceToNext(p, reverse);
					if(gap <= 20) {
						int behind = countBehind(p, reverse);
						if(behind > 0) {
							removeRange(prev - behind, prev);
							return 2 + behind;
						}
					}
				}
			}
			return 0;
		}
	}

	/**
	 * Returns behind + ahead + 1 whether or not anything was removed, so callers compare the
	 * result with 3 themselves. Gaps are always measured forward here.
	 */
	public final int tryGroup(Walker seed, boolean needBehind) {
		if(seed == null) return 0;
		// With needBehind set, a unit with nothing matching behind it never triggers a group. Otherwise a
		// run of three or more, counting seed itself, is removed.
		int idx = units.indexOf(seed), behind = countBehind(seed, false);
		if(needBehind && behind <= 0) return 0;
		int ahead = countAhead(seed, false);
		int total = behind + ahead + 1;
		if(total >= 3) {
			removeRange(idx - behind, idx + ahead);
		}
		return total;
	}

	/**
	 * Returns the first unit, counted from the rear, whose x and y both lie within 10 of p's. If p
	 * is in the chain and no earlier unit qualifies, p itself is returned.
	 */
	public final Walker findNear(Walker p) {
		if(p == null) return null;
		Walker candidate = null;
		int n = units.size();
		for(int i = 0; i < n; i++) {
			candidate = (Walker) units.get(i);
			boolean near = p == null ? false : (p.x > candidate.x ? p.x-candidate.x : candidate.x
					-p.x) <= 10 && (p.y > candidate.y ? p.y-candidate.y : candidate.y-p.y) <= 10;
			if(near) {
				return candidate;
			}
		}
		return null;
	}

	/**
	 * Clears compressed on the unit at index once the unit behind it is uncompressed and at most
	 * 21 away. It then repeats one unit further ahead, so the release runs forward through the
	 * chain, and afterwards runs cleanup for resting units.
	 */
	private void settleBack(int index, boolean reverse) {
		if(index >= 0 && index < units.size()) {
			if(index - 1 >= 0) {
				Walker behind = (Walker) units.get(index - 1);
				if(!behind.compressed){
					Walker p = (Walker) units.get(index);
					if(!p.compressed) return;
					double gap = distanceToNext(behind, reverse);
					if(gap > 21.0) return;
					else {
						p.compressed = false;
						settleBack(index + 1, reverse);
						cleanup(false);
					}
				}
			}
		}
	}

	/**
	 * When the moving unit at index comes within 20 of a resting unit ahead, that unit is set
	 * moving and shifted by 20 - gap, which makes the gap 20. Example: a gap of 17 moves it 3. The
	 * check then continues forward, and cleanup tests moving units.
	 */
	private void settleAhead(int index, boolean reverse) {
		if(index >= 0 && index + 1 < units.size()) {
			Walker mover = (Walker) units.get(index);
			if(!mover.atRest){
				Walker ahead = (Walker) units.get(index + 1);
				if(!ahead.atRest) return;
				double gap = distanceToNext(mover, reverse);
				if(gap > 20.0) return;
				else {
					ahead.atRest = false;
					moveAlong(ahead, 20 - gap, reverse);
					settleAhead(index + 1, reverse);
					cleanup(true);
				}
			}
		}
	}

	/**
	 * The first pass handles buffered units that are moving and have a matching unit behind them.
	 * The other pass handles resting, uncompressed units. A group of three or more adds its size
	 * to the score. Each handled unit leaves pathBuffer and the scan restarts at 0, because
	 * removal shifts the indices. Units that fit neither case stay buffered.
	 */
	private void cleanup(boolean firstPass) {
		int matched = 0;
		for(int i = 0; i < pathBuffer.size(); i++) {
			Walker p = (Walker) pathBuffer.get(i);
			if(firstPass && p != null && !p.atRest) {
				if(countBehind(p, false) > 0) {
					matched = tryGroup(p, true);
					if(matched >= 3) { GameContext.world.addScore(matched); tracker.spawn(p); }
				}
				pathBuffer.remove(p);
				i = -1;
			} else if(!firstPass && p != null && p.atRest && !p.compressed) {
				matched = tryGroup(p, true);
				if(matched >= 3) { GameContext.world.addScore(matched); tracker.spawn(p); }
				pathBuffer.remove(p);
				i = -1;
			}
		}
	}

	/**
	 * Moves p by diff, but first moves its neighbour ahead by whatever keeps their gap at 20. A
	 * gap of exactly 20 passes diff on unchanged, and beyond 40 the neighbour is left alone.
	 * Otherwise the neighbour gets 20 - (gap - diff). Example: gap 25 and diff 20 would leave 5
	 * after p moves, so the next unit is pushed 15. The front unit simply moves.
	 */
	private void pushForward(Walker p, double diff, boolean reverse) {
		if(p == null) return;
		int p_index = units.indexOf(p) + 1;
		if(p_index >= units.size()) {
			moveAlong(p, diff, reverse);
			return;
		}

		Walker next = (Walker) units.get(p_index);
		double distance_ = distanceToNext(p, reverse);

		if(distance_ == 20.0) {
			pushForward(next, diff, reverse);
			moveAlong(p, diff, reverse);
		} else if(distance_ > 40) moveAlong(p, diff, reverse);
		else {
			double a = 20.0 - (distance_ - diff);
			pushForward(next, a, reverse);
			moveAlong(p, diff, reverse);
		}
	}

	/**
	 * Walks p1 diff units along the path. Inside the current segment it slides along the node's
	 * heading. When diff reaches or passes the target, it steps to the next node with followPath
	 * and carries over the rest. Example: 8 to the target and diff 15 steps to the next node with
	 * 7 left. It stops when p1 already sits on its target, and a negative diff slides p1 back
	 * along the heading.
	 */
	private void moveAlong(Walker p1, double diff, boolean reverse) {
		while(p1 != null && diff != 0) {
			double phi = Geometry.distance(p1.x, p1.y, p1.targetX, p1.targetY);
			if(phi <= 0) return;
			if(phi == diff) {
				p1.followPath(p1.pathIndex + 1, path);
				return;
			} else if(phi > diff) {
				Vector2 offset = Geometry.scratch;
				offset.reset();
				double heading = reverse ? path[p1.pathIndex].backHeading : path[p1.pathIndex].forwardHeading;
				offset.setPolar(heading, diff);
				p1.x += offset.x();
				p1.y += offset.y();
				return;
			} else {
				p1.followPath(p1.pathIndex + 1, path);
				diff -= phi;
			}
		}
	}

	// Path distance from p to the unit after it; negative when that unit sits on an earlier path node.
	private double distanceToNext(Walker p, boolean reverse) {
		// A null p or the front unit yields 0.
		if(p == null) return 0.0;
		int next_index = this.units.indexOf(p) + 1;
		if(next_index >= this.units.size()) return 0.0;
		Walker next = (Walker) this.units.get(next_index);
		if(p.pathIndex == next.pathIndex) {
			return Geometry.distance(p.x, p.y, next.x, next.y);
		}
		double dist;
		// Adds the rest of p's segment, then the span of each node strictly between the two units,
		// then the straight distance from next's node point to next. Example: 5 left for p on node
		// 2, a forwardSpan of 20 on node 3 and 7 from node 4's point gives 32.
		if(p.pathIndex < next.pathIndex) {
			dist = Geometry.distance(p.x, p.y, p.targetX, p.targetY);
			int i = p.pathIndex + 1;
			int last = next.pathIndex;
			for(; i < last; i++) {
				dist += reverse ? path[i].backSpan : path[i].forwardSpan;
			}
			if(i == last) {
				dist += Geometry.distance(path[i].x, path[i].y, next.x, next.y);
			}
		} else {
			// The backward case sums the same kinds of pieces from next's side and returns the
			// total negated.
			double back = Geometry.distance(next.x, next.y, path[next.pathIndex].x, path[next.pathIndex].y);
			int i = p.pathIndex - 1;
			int last = next.pathIndex;
			for(; i > last; i--) {
				back += reverse ? path[i].backSpan : path[i].forwardSpan;
			}
			if(i == last) {
				back += Geometry.distance(p.x, p.y, p.targetX, p.targetY);
			}
			dist = -back;
		}
		return dist;
	}

}
