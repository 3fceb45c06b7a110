/*
 * Checks Formation's chain rules and PathNode.fromPoints inside the running emulator. Before each
 * test, screen 24 is opened with argument 1, and a new Formation is started on a 60-point path and
 * updated 60 times. The tests rely on this leaving three Walker units about 20 apart. Index 0 is
 * the rear of the units list and the highest index is its front, so each test can set kinds and
 * assert exact sizes.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

public class ChainRulesTest {
	private Formation chain;

	@Before
	public void start() throws Exception {
		Emulator.start();
		Emulator.open(24, 1);
		int[][] points = new int[60][];
		// Each point lies 5 right and 3 down of the one before: (0,1), (5,4), (10,7) and so on, so
		// every step moves on both axes.
		for (int i = 0; i < points.length; i++) points[i] = new int[] { 5 * i, 3 * i + 1 };
		chain = new Formation();
		chain.start(PathNode.fromPoints(points, 1, Geometry.spacing), 2);
		for (int i = 0; i < 60; i++) chain.update();
		// No bird waits to enter, so a cleared front gets no fresh leader.
		GameContext.world.pendingSpawns = 0;
	}

	private Walker unit(int index) {
		return (Walker) chain.units.get(index);
	}

	@Test
	public void fromPointsKeepsNodesThatMoveOnBothAxes() {
		// The asserts place node 1 at x 10 and node 2 at y 12. Node 1's forward step is (10,7),
		// with span √149 ≈ 12.207. dir is that unit vector times forwardLength 2: dirX ≈ 1.638 and
		// dirY ≈ 1.147. The heading is atan2(7,10) ≈ 0.611 rad.
		int[][] points = { { 0, 0 }, { 2, 1 }, { 10, 5 }, { 10, 9 }, { 20, 12 }, { 25, 12 }, { 30, 20 } };
		PathNode[] path = PathNode.fromPoints(points, 2, 4);
		assertEquals(4, path.length);
		assertEquals(10, path[1].x, 0);
		assertEquals(12, path[2].y, 0);
		double span = Math.sqrt(10 * 10 + 7 * 7);
		assertEquals(span, path[1].forwardSpan, 1e-9);
		assertEquals(2, path[1].forwardLength, 0);
		assertEquals(2 * 10 / span, path[1].dirX, 1e-9);
		assertEquals(2 * 7 / span, path[1].dirY, 1e-9);
		assertEquals(Math.atan2(7, 10), path[1].forwardHeading, 1e-9);
		assertTrue(path[1].backLength > path[1].forwardLength);
		// flyX is the same direction stretched by backLength/forwardLength, so it is longer than
		// dirX.
		assertEquals(path[1].dirX * path[1].backLength / path[1].forwardLength, path[1].flyX, 1e-9);
		// The last node keeps the step that led to it.
		assertEquals(path[2].dirX, path[3].dirX, 0);
	}

	@Test
	public void insertionTakesThePlaceAndPushesTheRestTwentyOn() {
		double gap = Geometry.distance(unit(1).x, unit(1).y, unit(2).x, unit(2).y);
		assertEquals(20, gap, 0.5);
		Walker shot = new Walker();
		shot.reset();
		double x = unit(1).x;
		// The shot takes index 1 at the displaced unit's x. The loop then checks pairs (1,2) and
		// (2,3), so the units behind it stay 20 apart instead of overlapping.
		chain.insertAt(1, shot, false);
		assertEquals(4, chain.units.size());
		assertSame(shot, unit(1));
		assertEquals(x, shot.x, 1e-9);
		for (int i = 1; i < 3; i++) {
			assertEquals(20, Geometry.distance(unit(i).x, unit(i).y, unit(i + 1).x, unit(i + 1).y), 0.5);
		}
	}

	/**
	 * tryGroup returns the length of the same-kind run through the given unit. Two kind-1 units
	 * give 2, and nothing is removed. Once unit 2 is kind 1 too, the run is 3 and all three units
	 * go.
	 */
	@Test
	public void aGroupCountsItsRunAndOnlyThreeOrMoreVanish() {
		unit(0).setKind(1);
		unit(1).setKind(1);
		unit(2).setKind(2);
		assertEquals(2, chain.tryGroup(unit(1), false));
		assertEquals(3, chain.units.size());
		unit(2).setKind(1);
		assertEquals(3, chain.tryGroup(unit(1), false));
		assertEquals(0, chain.units.size());
	}

	/**
	 * With the flag true, unit 0 is a single kind-1 unit at the rear with kind-2 neighbours.
	 * tryGroup yields 0, not 1, and removes nothing.
	 */
	@Test
	public void aGroupWithNothingBehindIsLeftWhenAsked() {
		unit(0).setKind(1);
		unit(1).setKind(2);
		unit(2).setKind(2);
		assertEquals(0, chain.tryGroup(unit(0), true));
		assertEquals(3, chain.units.size());
	}

	/**
	 * tryMerge counts the run of the shot's kind plus the shot. Units 1 and 2 of kind 1 give 3,
	 * and both are removed. A kind-1 shot against the remaining kind-3 unit gives 0.
	 */
	@Test
	public void aMergeOfTheSameKindRemovesTheRunAndCountsTheShot() {
		unit(0).setKind(3);
		unit(1).setKind(1);
		unit(2).setKind(1);
		assertEquals(3, chain.tryMerge(unit(1), 1, false));
		assertEquals(1, chain.units.size());
		assertEquals(0, chain.tryMerge(unit(0), 1, false));
	}

	/**
	 * All three units are kind 1 and the buffer holds units 0 and 1, both in the same run.
	 * cleanup(true) must still leave the chain and the buffer empty.
	 */
	@Test
	public void aCleanupAfterARemovalStillTestsTheNextBufferedUnit() throws Exception {
		for (int i = 0; i < 3; i++) unit(i).setKind(1);
		chain.pathBuffer.clear();
		chain.pathBuffer.add(unit(0));
		chain.pathBuffer.add(unit(1));
		// cleanup is not public, so it is reached by reflection.
		java.lang.reflect.Method cleanup = Formation.class.getDeclaredMethod("cleanup", boolean.class);
		cleanup.setAccessible(true);
		cleanup.invoke(chain, true);
		assertEquals(0, chain.units.size());
		assertEquals(0, chain.pathBuffer.size());
	}

	/**
	 * Passes as long as seek(15) on a 12-point path returns without throwing.
	 */
	@Test
	public void theFoxTrailWaitsOnAShortPath() {
		int[][] points = new int[12][];
		for (int i = 0; i < points.length; i++) points[i] = new int[] { 5 * i, 3 * i + 1 };
		Scheduler trail = new Scheduler();
		trail.load(PathNode.fromPoints(points, 1, Geometry.spacing));
		trail.seek(15);
	}

	/**
	 * A kind-1 unit is added at the front, at rest, then moved (60,36), about 70 away, far beyond
	 * the usual 20. The run of three behind it is counted and removed, and the far unit is left
	 * alone at index 0.
	 */
	@Test
	public void aWideGapBreaksARun() {
		unit(0).setKind(1);
		unit(1).setKind(1);
		unit(2).setKind(1);
		unit(1).atRest = true;
		unit(2).atRest = true;
		chain.insertAt(3, new Walker(), false);
		Walker far = unit(3);
		far.setKind(1);
		far.atRest = true;
		far.x += 60;
		far.y += 36;
		assertEquals(3, chain.tryGroup(unit(1), false));
		assertEquals(1, chain.units.size());
		assertSame(far, unit(0));
	}
}
