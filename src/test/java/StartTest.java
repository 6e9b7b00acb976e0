import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void startReachesTheMainMenuWithTheSaveLoaded() throws Exception {
		// The checks below read static fields, so this startup run must fill them first.
		GameHarness.toMainMenu();
		// The sound prompt was answered "off" and the core tables of groups 0 and 2 are loaded.
		assertTrue(MidiPlayer.muted);
		assertNotNull(ResourceManager.getTextInfo("SYSTEM_MESSAGE"));
		assertNotNull(ResourceManager.getTextInfo("MENU_CONTENT"));
		assertEquals(500, GameState.heroType);
	}
}
