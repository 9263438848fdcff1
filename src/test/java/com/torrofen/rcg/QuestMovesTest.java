/*
 * Shared helpers and screen tests for quest moves at 480x800. get reads private fields by
 * reflection; enter opens a chosen sublevel by saving results and tapping through the menus;
 * engine, field and cell locate the engine, the field sprite and cell centres. swipe drags between
 * those centres, so each test acts through real touch handling and then checks the engine's
 * stones, angles, moves and points. The tests cover the board layout, press and cancel, rotation,
 * the two swap types, field scrolling and the cost of a move that links nothing.
 */
package com.torrofen.rcg;

import static org.junit.Assert.*;

import android.view.MotionEvent;

import com.torrofen.rcg.levels.LevelsManager;
import com.torrofen.rcg.levels.QuestSublevel;
import com.torrofen.rcg.levels.Sublevel;
import com.torrofen.rcg.quest.QuestEngine;
import com.torrofen.rcg.quest.QuestStone;
import com.torrofen.rcg.quest.SmartField;
import com.torrofen.rcg.util.GameResult;

import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Quest moves through the screen at 480x800; cells are 116 px. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-port")
public class QuestMovesTest {

	static Object get(Object o, String name) {
		// Walks up from the object's class, because the field may be declared in a superclass, and
		// throws IllegalArgumentException naming the field if no class declares it.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException(name);
	}

	/** Starts the game, opens world level+1 and its sublevel sub+1 by saving results as play does, taps through to it and closes its hint. */
	static Game enter(int level, int sub) {
		// Seed 7 makes the dealt boards the same in every run.
		MathUtils.RANDOM.setSeed(7);
		Game g = Game.start();
		LevelsManager lm = g.activity.levelsManager;
		for (int l = 0; l <= level; l++) {
			List<Sublevel> s = lm.getLevel(l).getSublevels();
			// Earlier worlds get all their sublevels, and the target world only those before sub;
			// null entries are skipped.
			for (int k = 0; k < (l < level ? s.size() : sub); k++) {
				if (s.get(k) == null) continue;
				lm.setCurrentLevelNum(l);
				lm.setCurrentSublevelNum(k);
				// Earlier worlds save 3 per sublevel so their totals open the next world, while
				// the target world's earlier sublevels save 0.
				lm.saveGameResult(new GameResult(l < level ? 3 : 0, 0, 0, 0, 0));
			}
		}
		g.tap("Play");
		g.waitS(0.6);
		g.tap("" + (level + 1));
		g.waitS(0.6);
		g.tap((level + 1) + "-" + (sub + 1));
		g.waitS(0.6);
		assertEquals("GAME", g.scene());
		// A first entry opens the hint, and Play closes it so that swipes reach the field.
		if (g.dialog() != null) {
			g.tap("Play");
			g.waitS(0.1);
		}
		return g;
	}

	static QuestEngine engine(Game g) {
		return (QuestEngine) get(g.activity.sceneGame, "bEngine");
	}

	static SmartField field(Game g) {
		return (SmartField) get(g.activity.sceneGame, "levelField");
	}

	/** Every gem empty, so nothing links until a test sets gems. */
	static QuestEngine clear(Game g) throws Exception {
		QuestEngine e = engine(g);
		for (QuestStone[] col : e.field) for (QuestStone s : col) java.util.Arrays.fill(s.gems, -1);
		return e;
	}

	/** Screen centre of cell (i, j), as the scene maps touches to stones. */
	static float[] cell(Game g, int i, int j) {
		SmartField f = field(g);
		int delta = (Integer) get(g.activity.sceneGame, "delta");
		// The centre is the field's position plus the scene's delta plus half a cell past i or j
		// cells of stoneWH.
		return new float[] { f.getX() + delta + (i + 0.5f) * f.stoneWH, f.getY() + delta + (j + 0.5f) * f.stoneWH };
	}

	static void swipe(Game g, int i, int j, float dx, float dy) {
		float[] p = cell(g, i, j);
		g.drag(p[0], p[1], p[0] + dx, p[1] + dy);
	}

	@Test
	public void buildsBoard() throws Exception {
		Game g = enter(0, 0);
		QuestEngine e = engine(g);
		SmartField f = field(g);
		assertEquals(3, e.field.length);
		assertEquals(3, e.field[0].length);
		assertEquals(116, f.stoneWH);
		// With three 116 px cells the field is 348 px wide, and (480 - 348) / 2 = 66 centres it.
		assertEquals(66, f.getX(), 0);
		assertEquals(256, f.getY(), 0);
		for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) {
			assertEquals("type", 0, e.field[i][j].type);
			for (int gem : e.field[i][j].gems) assertTrue("gem " + gem, gem >= 0 && gem < 3);
			assertNotNull("sprite", f.stones[i][j]);
		}
		// The panel shows the points, the target after a slash, the moves left and the clock.
		assertTrue(g.texts().containsAll(List.of("0000", "/0260", "99", "03:00")));
	}

	/** At scale 1 the frame's edge strips fit on its bars: 160 px cells and 25 px corners leave a 430 px bar, so a centred 384 px strip. */
	@Test
	@Config(qualifiers = "w640dp-h1000dp-port")
	public void frameAtScaleOne() throws Exception {
		Game g = enter(0, 0);
		assertEquals(1f, RCGActivity.scale, 0);
		assertEquals(160, field(g).stoneWH);
		IEntity frame = (IEntity) get(g.activity.sceneGame, "levelUnderground");
		for (int k : new int[] { 0, 4 }) {
			org.andengine.entity.sprite.Sprite bar = (org.andengine.entity.sprite.Sprite) frame.getChildByIndex(k), strip = (org.andengine.entity.sprite.Sprite) frame.getChildByIndex(k + 3);
			// The bar is 430 px and the strip 384 px, so centring leaves (430 - 384) / 2 = 23 px
			// on each side.
			assertEquals(bar.getX() + 23, strip.getX(), 0);
			assertEquals(384, strip.getWidth(), 0);
		}
	}

	@Test
	public void pressAims() throws Exception {
		Game g = enter(0, 0);
		Object scene = g.activity.sceneGame;
		IEntity arrow = (IEntity) get(((com.torrofen.rcg.scenes.SceneGameQuest) scene).levelPoints, "rotateLeft");
		// 240 and 430 lie 174 px past the field's 66 and 256, or 1.5 cells of 116, so the press
		// picks stone (1,1).
		g.touch(MotionEvent.ACTION_DOWN, 240, 430);
		assertEquals(true, get(scene, "isPressed"));
		assertEquals(1, get(scene, "stoneX"));
		assertEquals(1, get(scene, "stoneY"));
		assertTrue("rotate arrows", arrow.isVisible());
		g.touch(MotionEvent.ACTION_CANCEL, 240, 430);
		assertEquals(false, get(scene, "isPressed"));
		assertFalse(arrow.isVisible());
		// y = 200 is above the field's top at 256, so no stone is pressed.
		g.touch(MotionEvent.ACTION_DOWN, 240, 200);
		assertEquals("above the grid", false, get(scene, "isPressed"));
		assertFalse(arrow.isVisible());
	}

	@Test
	public void swipeRotatesTypeZero() throws Exception {
		Game g = enter(0, 0);
		QuestEngine e = clear(g);
		QuestStone s = e.field[1][1];
		s.gems = new int[] { 0, 1, 2, 1 };
		field(g).stones[1][1].setInternalAngle(1);
		// A type-0 stone only turns on horizontal swipes.
		swipe(g, 1, 1, 0, 60);
		g.waitS(0.3);
		assertArrayEquals("vertical swipe ignored", new int[] { 0, 1, 2, 1 }, s.gems);
		swipe(g, 1, 1, 60, 0);
		g.waitS(0.3);
		assertArrayEquals("turned cw", new int[] { 1, 0, 1, 2 }, s.gems);
		assertEquals(1, s.angle);
		assertEquals("type overlay: a quarter turn inside, one with the stone", 180f, get(get(field(g).stones[1][1], "type"), "mRotation"));
		// A leftward swipe turns the stone counter-clockwise, undoing the earlier turn.
		swipe(g, 1, 1, -60, 0);
		g.waitS(0.3);
		assertArrayEquals("turned back", new int[] { 0, 1, 2, 1 }, s.gems);
		assertEquals(0, s.angle);
	}

	@Test
	public void swipeSwapsTypeOne() throws Exception {
		// Sublevel 1-5 has a type-1 stone at (1,1), which swaps with a neighbour instead of
		// turning.
		Game g = enter(0, 4);
		QuestEngine e = clear(g);
		SmartField f = field(g);
		QuestStone a = e.field[1][1], b = e.field[2][1];
		assertEquals(1, a.type);
		// The larger component decides the direction, so 60 right and 10 down swaps with the right
		// neighbour.
		swipe(g, 1, 1, 60, 10);
		g.waitS(0.6);
		assertSame("right", a, e.field[2][1]);
		assertSame(b, e.field[1][1]);
		assertEquals(2 * f.stoneWH, ((IEntity) get(f.stones[2][1], "stone")).getX(), 0.5);
		swipe(g, 2, 1, -10, 60);
		g.waitS(0.6);
		assertSame("down", a, e.field[2][2]);
	}

	@Test
	public void swipeSwapsTypeTwoDiagonally() throws Exception {
		// Sublevel 2-7 has a type-2 stone, which swaps diagonally.
		Game g = enter(1, 6);
		QuestEngine e = clear(g);
		QuestStone a = e.field[1][1], b = e.field[2][2];
		assertEquals(2, a.type);
		swipe(g, 1, 1, 40, 40);
		g.waitS(0.6);
		assertSame("down-right", a, e.field[2][2]);
		assertSame(b, e.field[1][1]);
		swipe(g, 2, 2, -40, -40);
		g.waitS(0.6);
		assertSame("up-left", a, e.field[1][1]);
	}

	@Test
	public void dragScrollsFieldWiderThanScreen() throws Exception {
		MathUtils.RANDOM.setSeed(7);
		Game g = Game.start();
		// 29 columns get 17 px cells (scale 3/32): 493 px, wider than the 480 px screen.
		g.activity.levelsManager.getLevel(0).getSublevels().set(0, new QuestSublevel(0, Sublevel.SLStatus.OPENED, 0, 29, 5, 3, 0f, new float[] { 1f, 1f }, 180000, 260, 99, 0));
		g.tap("Play");
		g.waitS(0.6);
		g.tap("1");
		g.waitS(0.6);
		g.tap("1-1");
		g.waitS(0.6);
		SmartField f = field(g);
		assertEquals(17, f.stoneWH);
		// Centring 493 px on 480 px gives (480 - 493) / 2 = -6.5, placed at -6.
		assertEquals(-6, f.getX(), 0);
		float y = f.getY();
		g.drag(100, y + 30, 300, y + 30);
		// Dragging right stops when the field's left edge reaches the screen's.
		assertEquals("right edge stop", 0, f.getX(), 0);
		g.drag(300, y + 30, 40, y + 30);
		// Dragging left stops at 480 - 493 = -13, where the right edges meet.
		assertEquals("left edge stop", 480 - 29 * 17, f.getX(), 0);
		assertEquals("height fits", y, f.getY(), 0);
		// The field's height fits the screen, so a vertical drag leaves y unchanged.
		g.drag(300, y + 30, 300, y - 100);
		assertEquals(y, f.getY(), 0);
		for (QuestStone[] col : engine(g).field) for (QuestStone s : col) assertEquals("no turn", 0, s.angle);
	}

	@Test
	public void emptyMoveCostsMoveThenSpringsBack() throws Exception {
		Game g = enter(0, 1);
		QuestEngine e = clear(g);
		e.moves = 1;
		e.points = 60;
		// A turn that links nothing costs one move and 10 points, from 60 down to 50.
		swipe(g, 0, 1, 60, 0);
		g.waitS(0.3);
		assertEquals(0, e.moves);
		assertEquals("minus 10", 50, e.points);
		assertTrue(g.texts().containsAll(List.of("00", "0050")));
		// With no moves left the turn costs 40 points and springs back, so the angle stays at 1
		// from the first turn.
		swipe(g, 0, 1, 60, 0);
		g.waitS(0.5);
		assertEquals(0, e.moves);
		assertEquals("minus 40", 10, e.points);
		assertEquals("sprang back", 1, e.field[0][1].angle);
		assertTrue(g.texts().contains("0010"));
	}
}
