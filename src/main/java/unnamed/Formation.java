package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Formation {
	public ParticleList units, pathBuffer;
	public ParticleEmitter tracker;
	public PathNode[] path;
	public boolean hasCarrier, splitting = false, merging = false;
	private double maxSpread = 20;
	private Debris[] particles;
	private Scheduler scheduler;

	public final void start(final PathNode[] path, int path_index) {
		pathBuffer = new ParticleList();
		hasCarrier = splitting = merging = false;
		if(path == null || path == null) return;
		this.path = null;
		this.path = path;
		units = new ParticleList();
		tracker = new ParticleEmitter();
		tracker.reset();
		Particle p = new Particle();
		p.reset();
		append(p, GameState.context.reversing);

		// Two more units follow the first. Each append places the new unit 20 behind the current
		// head and inserts it at index 0, so the head ends up at the back.
		for(int i = 0; i < 2; i++) {
			p = new Particle();
			p.reset();
			append(p, GameState.context.reversing);
		}

		if(scheduler == null) scheduler = new Scheduler();
		scheduler.setPath(path);
		scheduler.setPeriod(15);
	}

	public final void update() {
		Particle p = null;
		int first_idx = -1, limit = 0;
		double first_dist = Integer.MAX_VALUE;
		int n = units.size();
		if(!GameState.context.reversing) {
			for(int i = 0; i < units.size(); i++) {
				p = (Particle) units.get(i);
				// Only while the pointer is in state 4. It picks the unit closest to the pointer
				// whose horizontal span, from itself to its next unit or within ±10 of it,
				// contains pointer.x.
				if(GameState.context.pointer.get(3) == 4 && GameState.context.pointer.y - p.posY <= first_dist) {

					int longd = GameState.context.pointer.x;
					Particle p2 = null, p1 = (Particle) this.units.get(i);
					if(longd < 0 || i >= this.units.size() || distanceToNext(p1, false) > 30.0) limit = 0;
					else if(i + 1 < this.units.size()) {
						p2 = (Particle) this.units.get(i+1);
						limit = (longd >= p1.posX && longd <= p2.posX || longd >= p2.posX && longd <= p1.posX) ||
								(longd >= p1.posX-10 && longd <= p1.posX+10) ? 1 : 0;
					} else if(longd >= p1.posX-10 && longd <= p1.posX+10) { limit = 1; }
					else limit = 0;
					if(limit != 0) {
						first_idx = i;
						first_dist = Geometry.distance(p.posX,p.posY, GameState.context.pointer.x, GameState.context.pointer.y);
					}
				}
				if(!p.follower) {
					p.compressed = false;
					if(!p.isAtEnd()) {
						// diff is how far p has already overshot its current node: the node's
						// forward length minus the distance still left. After advancing to the
						// next node, p is pushed by that overshoot so the excess movement is not
						// lost.
						double distance_ = Geometry.distance(p.posX - p.anchorX, p.posY - p.anchorY, p.targetX, p.targetY), diff = path[p.pathIndex].forwardLength - distance_;
						p.advanceTo(p.pathIndex + 1, path);
						pushBack(p, diff, false);
					}
					settleAhead(i, false);
				} else if(p.compressed) {
					// A compressed follower whose leader is more than 20 ahead steps back one
					// node. When it cannot step back, it stops being compressed.
					if(i - 1 >= 0 && distanceToNext((Particle) units.get(i - 1), false) > 20.0) {
						// gap ahead is too wide: step this unit back one path node
						int back = p.pathIndex - 1;
						if(p.follower && back > 0 && back < path.length) {
							p.targetX = path[p.pathIndex].x;
							p.targetY = path[p.pathIndex].y;
							p.pathIndex = back;
							p.posX = path[p.pathIndex].x;
							p.posY = path[p.pathIndex].y;
							p.anchorX = path[p.pathIndex].anchorX;
							p.anchorY = path[p.pathIndex].anchorY;
							p.lagX = path[p.pathIndex].lagX;
							p.lagY = path[p.pathIndex].lagY;
						} else {
							p.compressed = false;
							p.follower = true;
						}
					}
					settleBack(i, false);
				}
			}

		} else {
			for(int i = 0; i < n; i++) {
				p = (Particle) units.get(i);
				if(!p.isAtEnd()) {
					// This is the reversing pass. It uses lagX/lagY and backLength in place of
					// anchor/forwardLength. The method returns straight afterward, so the pointer
					// targeting and debris updates do not run while reversing.
					double distance_ = Geometry.distance(p.posX - p.lagX, p.posY - p.lagY, p.targetX, p.targetY), diff = path[p.pathIndex].backLength - distance_;
					p.advanceTo(p.pathIndex + 1, path);
					pushBack(p, diff, true);
				}
			}
			return;
		}
		// The pointer target is set only when the chosen unit is within maxSpread horizontally.
		// Otherwise it is reset to 0.
		if(first_idx >= 0 && first_idx < units.size()) {
			if(Math.abs((int)((Particle) units.get(first_idx)).posX - GameState.context.pointer.x) <= maxSpread ) GameState.context.pointer.target = (int)((Particle) units.get(first_idx)).posY;
			else GameState.context.pointer.target = 0;
		} else GameState.context.pointer.target = 0;

		if(particles != null) for(int i = 0; i < particles.length; i++) {
			if(particles[i] == null ) continue;
			particles[i].posX += particles[i].spin;
			particles[i].posY += particles[i].speed;
		}
	}

	public final void render(Graphics g) {
		int s = units.size();
		for(int i = 0; i < s; i++) ((Particle) units.get(i)).draw(g);
		scheduler.dispose2(g);
		tracker.draw(g);
		if(particles != null) for(int i = 0; i < particles.length; i++) {
			if(particles[i] == null ) continue;
			g.drawImage(StringUtil.sprites[particles[i].kind], (int)particles[i].posX + StringUtil.offsetX, (int)particles[i].posY + StringUtil.offsetY, Graphics.HCENTER|Graphics.VCENTER);
			GameState.context.effects.frameCount++;
			// Debris leaving the screen bounds is dropped after its last draw.
			if(particles[i].posX > Core.p.b || particles[i].posX < 0 || particles[i].posY < 0 || particles[i].posY > Core.p.c) particles[i] = null;
		}
	}

	public final void dispose() {
		if(units != null)units.clear();
		units = null;
		path = null;
		if(tracker != null) {
			tracker.particles.clear();
			tracker.particles = null;
		}
		tracker = null;
		if(scheduler != null) scheduler.dispose();
		scheduler = null;
	}


	private void markFrom(int index) {
		if(index >= 0 && index < units.size()) {
			Particle p = null;
			int n = units.size();
			for(int i = index; i < n; i++) {
				p = (Particle) units.get(i);
				p.follower = true;
				p.compressed = true;
			}
		}
	}

	public final void append(Particle p, boolean reverse) {
		if(p == null) return;
		if(units.size() <= 0) {
			p.follower = false;
			p.advanceTo(0, path);
			units.insert(p, 0);
			return;
		}
		// units.first() is the rearmost unit. The new unit is placed 20 behind it along the node's
		// heading and becomes index 0.
		Particle last = (Particle) units.first();
		PathNode node = path[last.pathIndex];
		Vector2 offset = Geometry.scratch;
		offset.reset();
		double spacing = reverse ? node.backSpeed : node.forwardSpeed;
		offset.setPolar(spacing, 20);
		p.advanceTo(last.pathIndex, path);
		p.follower = last.follower;
		p.posX = last.posX - offset.x();
		p.posY = last.posY - offset.y();
		units.insert(p, 0);
	}

	public final void insertAt(int index, Particle p, boolean reverse) {
		if(p == null) return;
		if(index < 0) { append(p, reverse); return; }
		if(index >= units.size()) {
			if(p == null) return;
			if(units.size() <= 0) {
				append(p, reverse);
				return;
			}
			Particle last = (Particle) units.last();
			PathNode node = path[last.pathIndex];
			Vector2 offset = Geometry.scratch;
			offset.reset();
			double spacing = reverse ? node.backSpeed : node.forwardSpeed;
			offset.setPolar(spacing, 20);
			p.advanceTo(last.pathIndex, path);
			p.follower = last.follower;
			p.posX = last.posX + offset.x();
			p.posY = last.posY + offset.y();
			units.add(p);
			return;
		}
		// The new unit takes the place of the one at index. Everything from index onward is then
		// pushed 20 forward, so spacing is restored without moving the units behind.
		Particle next = (Particle) units.get(index);
		p.advanceTo(next.pathIndex, path);
		p.posX = next.posX;
		p.posY = next.posY;
		p.follower = next.follower;
		units.insert(p, index);
		pushForward(next, 20, false);
	}

	private int countAhead(Particle ref, boolean reverse) {
		if(ref == null) return 0;
		int count = 0, idx = units.indexOf(ref);
		Particle pivot = ref;
		// Counts consecutive same-group units ahead of ref. Between followers, the chain continues
		// only while both are compressed or the gap is at most 40.
		for(int i = idx + 1; i < units.size(); i++) {
			Particle q = (Particle) units.get(i);
			if(q.groupId != pivot.groupId) break;
			if(q.follower || pivot.follower) {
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

	private int countBehind(Particle ref, boolean reverse) {
		if(ref == null) return 0;
		int idx = units.indexOf(ref), count = 0;
		Particle pivot = ref;
		double dist;
		for(int i = idx - 1; i >= 0; i--) {
			Particle q = (Particle) units.get(i);
			if(q.groupId != pivot.groupId) break;
			if(q.follower || pivot.follower) {
				if(q.compressed && pivot.compressed) { count++; pivot = q; continue; }
				// Measures from q to the unit after it, which is the current pivot, because
				// distanceToNext always looks forward.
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



	public final void rebalance(int start_, int end) {
		// Does nothing for an inverted or negative range, or when end is past the last unit.
		if(start_ > end || start_ < 0 || end < 0) return;
		if(end >= units.size()) return;
		int start = start_;
		int range = Math.abs(end - start);
		Particle fruit = null;
		//fill secondary emitter
		this.tracker.reset();

		// Removes range units at the same index start, since each removal shifts the next one
		// down. The unit at end is then handled separately as carrier.
		for(int i = 0; i < range; i++) {
			if(start < units.size()) {
				if((fruit = (Particle) units.get(start)).kind == 1) {
					GameState.context.dirty = true;
					tracker.spawn(fruit);
				}
				else if(fruit.kind == 2 && !hasCarrier) {
					// Only the first kind 2 unit becomes the tracker's selected carrier. Later
					// ones are spawned like any other unit.
					splitting = merging = hasCarrier = true;
					tracker.spawn(fruit);
					tracker.selectedIndex = tracker.particles.indexOf(fruit);
					tracker.originX = fruit.posX;
					tracker.originY = fruit.posY;
				}
				else tracker.spawn(fruit);
				units.removeAt(start);
			}
		}

		if(start < units.size()) {
			Particle carrier = (Particle) units.get(start);
			if(carrier.kind == 1) {
				GameState.context.dirty = true;
				tracker.spawn(carrier);
			}
			else if(carrier.kind == 2 && !hasCarrier) {
				splitting = merging = hasCarrier = true;
				tracker.selectedIndex = start;
				tracker.spawn(carrier);
				tracker.selectedIndex = tracker.particles.indexOf(carrier);
				tracker.originX = carrier.posX;
				tracker.originY = carrier.posY;
			}
			else tracker.spawn(carrier);
			if(start - 1 >= 0 && start + 1 < units.size()) {
				Particle before = (Particle) units.get(start - 1), after = (Particle) units.get(start + 1);
				if(before.groupId == after.groupId) GameState.context.dirty = true;
			}
			if(carrier != null) {
				int carrier_index = units.indexOf(carrier), count = units.size();
				// When the head unit is removed with no spawn credit, the new head must lead, so
				// it is made a non-follower.
				if(carrier_index == 0 && GameState.context.spawnCredit <= 0) {
					units.removeAt(0);
					if(units.size() > 0 ) ((Particle) units.get(0)).follower = false;
				}
				else {
					units.removeAt(carrier_index);
					// Units after the removed one become followers. When a match is pending
					// (dirty), they also become compressed so they close the gap.
					for(int i = carrier_index, c = count - 1; i < c; i++) {
						((Particle) units.get(i)).follower = true;
						if(GameState.context.dirty) ((Particle) units.get(i)).compressed = true;
					}
				}
			}
			else {
				units.removeAt(units.size() - 1);
			}
		}

		tracker.active = (tracker.particles.size() > 0);

		// When the front was cleared and spawn credit remains, a fresh leader is inserted at the
		// path start.
		if(start == 0 && GameState.context.spawnCredit > 0) {
			if(fruit != null) {
				Particle p = new Particle();
				p.reset();
				p.follower = false;
				p.advanceTo(0, path);
				units.insert(p, 0);
			}
		}
		// These recursive calls re-check the neighbours that now touch after the removal. The
		// flags are cleared first so the recursion cannot repeat this step.
		if(start > 0 && splitting) {
			splitting = false;
			int prev = start - 1;
			start = prev - 1 > 0 ? prev - 1 : 0;
			if(((Particle) units.get(start)).pathIndex > 0) rebalance(start, prev);
		}
		if(start+1 <= units.size() && merging && units.size() > 0) {
			merging = false;
			rebalance(start, (start+1)<units.size()?(start+1)+1:units.size()-1);
		}
		if(start >= 0 && start < units.size()) {
			Particle post = (Particle) units.get(start);
			// Kinds 3 and 5 are converted to kind 0 when exposed. Kind 5 also emits debris.
			// Following same-group units become compressed followers.
			if(post.kind == 3 ||post.kind == 5) {
				post.setFrame(Particle.frames[post.kind]);
				if(post.kind == 5) spawnParticles(post.posX, post.posY);
				post.kind = 0;
				post.setTimer(-1);
				post.setActive(true);
				if(start+1<units.size()){
					if(post.groupId == ((Particle)units.get(start+1)).groupId &&
							((Particle)units.get(start+1)).follower) {
						markFrom(start+1);
					}
				}
			}
			else if(post.kind == 4) {
				post.setFrame(Particle.frames[post.kind]);
				post.setStage(3);
				post.setActive(true);
			}
		}
		if((start - 1) >= 0 && (start - 1) < units.size()) {
			Particle pre = (Particle) units.get(start - 1);
			if(pre.kind == 3 ||pre.kind == 5) {
				pre.setFrame(Particle.frames[pre.kind]);
				if(pre.kind == 5) spawnParticles(pre.posX, pre.posY);
				pre.kind = 0;
				pre.setTimer(-1);
				pre.setActive(true);
				if(start<units.size()){
					if(pre.groupId == ((Particle)units.get(start)).groupId &&((Particle)units.get(start)).follower){
						markFrom(start);
					}
				}
			}
			else if(pre.kind == 4) {
				pre.setFrame(Particle.frames[pre.kind]);
				pre.setStage(3);
				pre.setActive(true);
			}
		}
		if(start >= 0 && start < units.size()) {
			Particle t = (Particle) units.get(start);
			// The unit now at the seam is queued so cleanup can test it for a match once it
			// settles.
			pathBuffer.add(t);
		}
	}

	private void spawnParticles(double posX, double posY) {
		// Reuses one array of five debris slots. A new burst overwrites any earlier one.
		if(particles == null) particles = new Debris[5];
		particles[0] = new Debris(posX, posY, Geometry.random.nextInt(StringUtil.sprites.length));
		particles[1] = new Debris(posX+10, posY, Geometry.random.nextInt(StringUtil.sprites.length));
		particles[2] = new Debris(posX-10, posY, Geometry.random.nextInt(StringUtil.sprites.length));
		particles[3] = new Debris(posX+20, posY, Geometry.random.nextInt(StringUtil.sprites.length));
		particles[4] = new Debris(posX-20, posY, Geometry.random.nextInt(StringUtil.sprites.length));
	}


	public final int tryMerge(Particle seed, int group, boolean reverse) {
		if(seed == null) return 0;
		int idx = units.indexOf(seed);
		if(seed.groupId == group) {
			int behind = countBehind(seed, reverse), ahead = countAhead(seed, reverse);
			if(behind + ahead > 0) {
				rebalance(idx - behind, idx + ahead);
				// The return value counts the removed run plus the seed, with the bonus included.
				return 2 + behind + ahead;
			}
			return 0;
		} else {
			int prev = idx - 1;
			Particle p = null;
			if(prev > 0) {
				p = (Particle) units.get(prev);
				if(p.groupId == group) {
					double y = distanceToNext(p, reverse);
					if(y <= 20) {
						int behind = countBehind(p, reverse);
						if(behind > 0) {
							rebalance(prev - behind, prev);
							return 2 + behind;
						}
					}
				}
			}
			return 0;
		}
	}

	public final int tryGroup(Particle seed, boolean b) {
		if(seed == null) return 0;
		// With b set, a unit with nothing matching behind it never triggers a group. Otherwise a
		// run of three or more, counting seed itself, is removed.
		int idx = units.indexOf(seed), behind = countBehind(seed, false);
		if(b && behind <= 0) return 0;
		int ahead = countAhead(seed, false);
		int total = behind + ahead + 1;
		if(total >= 3) {
			rebalance(idx - behind, idx + ahead);
		}
		return total;
	}

	public final Particle findNear(Particle p) {
		if(p == null) return null;
		Particle candidate = null;
		int n = units.size();
		for(int i = 0; i < n; i++) {
			candidate = (Particle) units.get(i);
			boolean noIntersect = p == null ? false : (p.posX > candidate.posX ? p.posX-candidate.posX : candidate.posX
					-p.posX) <= 10 && (p.posY > candidate.posY ? p.posY-candidate.posY : candidate.posY-p.posY) <= 10;
			if(noIntersect) {
				return candidate;
			}
		}
		return null;
	}

	private void settleBack(int index, boolean reverse) {
		if(index >= 0 && index < units.size()) {
			if(index - 1 >= 0) {
				Particle behind = (Particle) units.get(index - 1);
				// A compressed unit stops compressing once the uncompressed unit behind it is
				// within 21. The release then propagates forward.
				if(!behind.compressed){
					Particle p = (Particle) units.get(index);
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

	private void settleAhead(int index, boolean reverse) {
		if(index >= 0 && index + 1 < units.size()) {
			Particle mover = (Particle) units.get(index);
			if(!mover.follower){
				Particle ahead = (Particle) units.get(index + 1);
				// A leader that reaches a follower within 20 absorbs it. The follower is pushed
				// out to exactly 20 and becomes a leader, then the next pair is checked.
				if(!ahead.follower) return;
				double gap = distanceToNext(mover, reverse);
				if(gap > 20.0) return;
				else {
					ahead.follower = false;
					pushBack(ahead, 20 - gap, reverse);
					settleAhead(index + 1, reverse);
					cleanup(true);
				}
			}
		}
	}

	private void cleanup(boolean firstPass) {
		double matched = 0.0;
		for(int i = 0; i < pathBuffer.size(); i++) {
			Particle p = (Particle) pathBuffer.get(i);
			// After each removal, i restarts at 0 because the buffer shifted. First passes test
			// settled leaders. Other passes test followers no longer compressed.
			if(firstPass && p != null && !p.follower) {
				int behind;
				if((behind = countBehind(p, false)) > 0) {
					matched = tryGroup(p, true);
					if(matched >= 3) { GameState.context.recordMatch((int) matched); tracker.spawn(p); }
				}
				pathBuffer.remove(p);
				i = 0;
			} else if(!firstPass && p != null && p.follower && !p.compressed) {
				matched = tryGroup(p, true);
				if(matched >= 3) { GameState.context.recordMatch((int) matched); tracker.spawn(p); }
				pathBuffer.remove(p);
				i = 0;
			}
		}
	}

	private void pushForward(Particle p, double diff, boolean reverse) {
		if(p == null) return;
		// p_index is the unit after p. When p is last there is nothing to push ahead, so p alone
		// moves.
		int p_index = units.indexOf(p) + 1;
		if(p_index >= units.size()) {
			pushBack(p, diff, reverse);
			return;
		}

		Particle display = (Particle) units.get(p_index);
		double distance_ = distanceToNext(p, reverse);

		// An exact gap of 20 is the resting spacing. The neighbour is pushed by the same amount,
		// so the pair keeps that spacing.
		if(distance_ == 20.0) {
			pushForward(display, diff, reverse);
			pushBack(p, diff, reverse);
		} else if(distance_ > 40) pushBack(p, diff, reverse);
		else {
			// The neighbour is pushed just enough to restore a gap of 20 after p moves. For
			// example, a distance of 15 and a diff of 5 push the neighbour 20 - (15 - 5) = 10.
			double a = 20.0 - (distance_ - diff);
			pushForward(display, a, reverse);
			pushBack(p, diff, reverse);
		}
	}

	private void pushBack(Particle p1, double diff, boolean reverse) {
		// Walks p1 forward along the path by diff. It consumes whole segments up to each target
		// node and places the remainder inside the segment where it runs out. For example, with 12
		// left to the target and a diff of 30, p1 advances one node and 18 remains.
		while(p1 != null && diff != 0) {
			double phi = Geometry.distance(p1.posX, p1.posY, p1.targetX, p1.targetY);
			// A unit already sitting on its target cannot move, and returning here keeps the loop
			// from spinning with phi 0.
			if(phi <= 0) return;
			if(phi == diff) {
				p1.advanceTo(p1.pathIndex + 1, path);
				return;
			} else if(phi > diff) {
				Vector2 offset = Geometry.scratch;
				offset.reset();
				double spacing = reverse ? path[p1.pathIndex].backSpeed : path[p1.pathIndex].forwardSpeed;
				offset.setPolar(spacing, diff);
				p1.posX += offset.x();
				p1.posY += offset.y();
				return;
			} else {
				p1.advanceTo(p1.pathIndex + 1, path);
				diff -= phi;
			}
		}
	}

	// Path distance from p to the unit after it; negative when that unit sits on an earlier path node.
	private double distanceToNext(Particle p, boolean reverse) {
		if(p == null) return 0.0;
		int next_index = this.units.indexOf(p) + 1;
		if(next_index >= this.units.size()) return 0.0;
		Particle next = (Particle) this.units.get(next_index);
		if(p.pathIndex == next.pathIndex) {
			return Geometry.distance(p.posX, p.posY, next.posX, next.posY);
		}
		double dist;
		if(p.pathIndex < next.pathIndex) {
			dist = Geometry.distance(p.posX, p.posY, p.targetX, p.targetY);
			int i = p.pathIndex + 1;
			int last = next.pathIndex;
			for(; i < last; i++) {
				dist += reverse ? path[i].backSpan : path[i].forwardSpan;
			}
			if(i == last) {
				dist += Geometry.distance(path[i].x, path[i].y, next.posX, next.posY);
			}
		} else {
			double back = Geometry.distance(next.posX, next.posY, path[next.pathIndex].x, path[next.pathIndex].y);
			int i = p.pathIndex - 1;
			int last = next.pathIndex;
			for(; i > last; i--) {
				back += reverse ? path[i].backSpan : path[i].forwardSpan;
			}
			if(i == last) {
				back += Geometry.distance(p.posX, p.posY, p.targetX, p.targetY);
			}
			dist = -back;
		}
		return dist;
	}

}
