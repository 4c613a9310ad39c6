import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 4: the hero moves and swings the gun, the shot fires by itself, enemies come nearer and
 * fire, hits score and cost health, the HUD shows score and time.
 */
public class Job04PlayTest {

	private static final int HERO = 0xFADC00;
	private static final int SHOT = 0x00FFFF;
	private static final int FX = 0xFFFFDC;
	private static final int ENEMY = 0xDC0000;
	private static final int ENEMY_FIRE = 0xFF96C8;

	/** Left, top, right and bottom of the pixels of colour rgb within the rows top..bottom. */
	private static int[] box(Screen screen, int rgb, int top, int bottom) {
		int[] box = { 176, 208, -1, -1 };
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < 176; x++) {
				if (screen.rgb(x, y) == rgb) {
					box = new int[] { Math.min(box[0], x), Math.min(box[1], y), Math.max(box[2], x),
							Math.max(box[3], y) };
				}
			}
		}
		return box;
	}

	private static int enemyPixels(Screen screen) {
		return screen.count(ENEMY) + screen.count(0xE600C8) + screen.count(0xFF7800);
	}

	@Test
	public void heroMovesShotFiresEnemiesNearAndHitsCount() throws Exception {
		Screen screen = Phone.newGame(4);
		assertTrue(screen.shows("0"));
		int far = enemyPixels(screen);
		int shotY = box(screen, SHOT, 0, 208)[1];
		assertTrue(shotY > 150 && box(Phone.frame(), SHOT, 0, 208)[1] < shotY);
		int frames = 3;
		while (!screen.shows("1")) {
			screen = Phone.frame();
			frames++;
		}
		assertTrue(screen.shows(String.valueOf((1000 - frames) >> 4)));
		assertTrue(Phone.frame().count(FX) > 0);
		screen = Phone.frames(Math.max(1, 110 - frames));
		assertTrue(enemyPixels(screen) > 2 * far);
		int[] hero = box(screen, HERO, 172, 203);
		int[] gun = box(screen, HERO, 30, 170);
		Phone.canvas.keyPressed(54);
		screen = Phone.frames(10);
		Phone.canvas.keyReleased(54);
		assertEquals(hero[0] + 30, box(screen, HERO, 172, 203)[0]);
		int[] swung = box(screen, HERO, 30, 170);
		assertTrue(swung[0] > gun[0] + 40 && swung[1] > gun[1] + 15);
		int bar = screen.healthBar;
		boolean fired = false;
		boolean refired = false;
		while (screen.healthBar == bar) {
			int y = box(screen, SHOT, 0, 208)[1];
			screen = Phone.frame();
			refired |= box(screen, SHOT, 0, 208)[1] > y;
			fired |= screen.count(ENEMY_FIRE) > 0;
		}
		assertTrue(refired && fired);
		assertEquals(bar - 2, screen.healthBar);
	}

	@Test
	public void anEnemyPastTheLeftEdgeHidesNoLiveEnemy() throws Exception {
		Phone.menu();
		Phone.choose("New Game");
		Phone.put("enemyX", new int[] { -60, 5, 5, 5, 120 });
		Phone.put("enemyY", new int[] { 0, 5, 30, 55, 60 });
		Phone.put("enemyType", new int[5]);
		// After this frame's count-down: sprite frames 3, 3, 2, 1 and 0, enemy 0 restarting as it is
		// past the left edge. Enemy 4, the nearest, sorts into the draw slot of enemy 0, now dead.
		Phone.put("enemyAnimTimer", new int[] { 50, 100, 80, 60, 2 });
		assertEquals(ENEMY, Phone.frame().rgb(140, 69));
	}

	@Test
	public void enemiesMovingWithTheHeroKeepToItsDirectionOrHeadLeft() throws Exception {
		Phone.menu();
		Phone.choose("New Game");
		int[] moveType = (int[]) Phone.field(Phone.canvas, "enemyMoveType");
		java.util.Arrays.fill(moveType, 3);
		Phone.canvas.keyPressed(52);
		for (int i = 0; i < 400; i++) {
			Phone.frame();
			for (int n = 0; n < 5; n++) {
				assertTrue(moveType[n] == 2 || moveType[n] == 3);
			}
		}
	}

}
